/*
 * Fetches a URL over HTTP and returns the whole body as UTF-8 text, or null when an IOException
 * occurs.
 */
package ru.galrifen.games.frutcoctail.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

	public String getJSONFromUrl(String url) {
		try {
			// Statuses of 400 and up are read from the error stream because getInputStream throws
			// for them.
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			// the Graph API answers a bad token with an error code and a JSON body
			InputStream is = connection.getResponseCode() < 400 ? connection
					.getInputStream() : connection.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// Each line, the last one included, gets a trailing newline, so the one-line body
			// {"a":1} comes back as {"a":1} plus "\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
