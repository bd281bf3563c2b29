/*
 * Stand-in for the Facebook Graph API, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers GET me, me/friends and {page id}/feed for the user whose
 * access_token the query carries, from the users, friendships and wall posts that a run
 * gives it, in pages of the size that the run sets. An unknown or missing token gets
 * HTTP 400 with {"error": {...}}. Point HttpContent.graphApiUrl at url().
 */
package graphapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphApiStandIn {

	private final HttpServer server;
	private final int pageSize;
	private final Map<String, String> idByToken = new HashMap<>();
	private final Map<String, String> nameById = new HashMap<>();
	private final Map<String, List<String>> friendsById = new HashMap<>();
	private final Map<String, List<JSONObject>> feedByPage = new HashMap<>();

	public GraphApiStandIn(int pageSize) throws IOException {
		this.pageSize = pageSize;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addUser(String token, String id, String name) {
		idByToken.put(token, id);
		nameById.put(id, name);
		friendsById.put(id, new ArrayList<>());
	}

	public synchronized void befriend(String id, String otherId) {
		friendsById.get(id).add(otherId);
		friendsById.get(otherId).add(id);
	}

	/** updatedTime as yyyy-MM-dd'T'HH:mm:ssZ, in UTC, so that it sorts as text */
	public synchronized void post(String pageId, String posterId, String message,
			String updatedTime) throws JSONException {
		List<JSONObject> feed = feedByPage.computeIfAbsent(pageId, k -> new ArrayList<>());
		JSONObject from = new JSONObject().put("id", posterId).put("name", nameById.get(posterId));
		feed.add(new JSONObject().put("id", pageId + "_" + (feed.size() + 1)).put("from", from)
				.put("message", message).put("updated_time", updatedTime));
		feed.sort((a, b) -> b.optString("updated_time").compareTo(a.optString("updated_time")));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath().substring(1);
		String me = idByToken.get(query.get("access_token"));
		int status = 200;
		JSONObject body;
		try {
			if (me == null) {
				status = 400;
				// The Graph API's error for a bad token also carries a numeric code, 190, and an
				// fbtrace_id; this body has only message and type.
				body = error("Invalid OAuth access token.", "OAuthException");
			} else if (path.equals("me")) {
				body = new JSONObject().put("id", me).put("name", nameById.get(me));
			} else if (path.equals("me/friends")) {
				List<JSONObject> friends = new ArrayList<>();
				for (String id : friendsById.get(me)) {
					friends.add(new JSONObject().put("id", id).put("name", nameById.get(id)));
				}
				body = page(friends, path, query);
			} else if (path.endsWith("/feed")) {
				List<JSONObject> feed = feedByPage.get(path.substring(0, path.length() - 5));
				// A page id with no posts gets an empty data array here, whereas the Graph API
				// answers an id it does not know with an error.
				body = page(feed == null ? new ArrayList<>() : feed, path, query);
			} else {
				status = 404;
				body = error("Unknown path components: /" + path, "GraphMethodException");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** one page from offset, with paging.next while more remain */
	private JSONObject page(List<JSONObject> all, String path, Map<String, String> query)
			throws JSONException {
		int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		int end = Math.min(all.size(), offset + pageSize);
		JSONObject paging = new JSONObject();
		// Paging here moves by a plain offset and gives only a next link; the Graph API also gives
		// previous links and, for friends, before and after cursors.
		if (end < all.size()) {
			paging.put("next", url() + path + "?access_token="
					+ URLEncoder.encode(query.get("access_token"), StandardCharsets.UTF_8)
					+ "&offset=" + end);
		}
		return new JSONObject().put("data", new JSONArray(all.subList(Math.min(offset, end), end)))
				.put("paging", paging);
	}

	private static JSONObject error(String message, String type) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message)
				.put("type", type));
	}
}
