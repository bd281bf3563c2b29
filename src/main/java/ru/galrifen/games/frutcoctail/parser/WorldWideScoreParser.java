/*
 * Once a last date is stored in LastDateTime, reads up to four pages of a fixed page feed from the
 * Graph API in the background. It collects a score from every post whose message starts with
 * FB_Wall_Message, whatever its date or author. onPreExecute shows a progress dialog,
 * doInBackground calls parseID then parseData, and onPostExecute hands the list to an
 * OnNotifyUpdateWorldwide listener and dismisses the dialog. With no stored date, nothing is
 * fetched and the listener gets an empty list.
 */
package ru.galrifen.games.frutcoctail.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.galrifen.games.frutcoctail.FruitCocktailActivity;
import ru.galrifen.games.frutcoctail.content.HttpContent;
import ru.galrifen.games.frutcoctail.datatrnsfer_obj.FacebookValueArrayList;
import ru.galrifen.games.frutcoctail.datatrnsfer_obj.FacebookValuesStore;
import ru.galrifen.games.frutcoctail.db.DbHelper;
import ru.galrifen.games.frutcoctail.model.OnNotifyUpdateWorldwide;
import ru.galrifen.games.frutcoctail.model.StaticData;

public class WorldWideScoreParser extends AsyncTask<Void, Void, Void> {
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";

	DbHelper db;

	ProgressDialog dialog;
	String jsonString;
	FacebookValuesStore facebookValuesStore;
	OnNotifyUpdateWorldwide onNotifyUpdateWorldwide;
	/**
	 * Next feed page to read, or "Next" once the feed reports no further page.
	 */
	String url = "";

	FacebookValueArrayList facebookValueArrayList = new FacebookValueArrayList();
	/**
	 * Set when a response lacks "data"; onPostExecute shows it as a toast.
	 */
	private boolean iserror = false;
	Context context;

	public WorldWideScoreParser(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		parseID();
		parseData();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Throws when no listener was set through setOnNotifyUpdateWorldwide; the catch lets
			// the dialog still close.
			onNotifyUpdateWorldwide.setOnNotifyUpdateWorldwide(facebookValueArrayList
					.getValuesStores());
		} catch (Exception e) {
			e.printStackTrace();

		}
		dialog.dismiss();
		if (iserror) {
			Toast.makeText(context, "Wrong access token.Please try again",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = ProgressDialog.show(context, "", "Loading....");

	}

	public void setOnNotifyUpdateWorldwide(
			OnNotifyUpdateWorldwide onNotifyUpdateWorldwide) {
		this.onNotifyUpdateWorldwide = onNotifyUpdateWorldwide;
	}

	/**
	 * The first page plus at most three loop passes gives at most four fetches; the loop breaks
	 * early once url is "Next".
	 */
	public void parseData() {

		String isvalue = checkDatabase();
		StaticData.isLastdatefromDB = isvalue;
		// An empty stored date skips all fetching, while FacebookParser falls back to a fixed
		// cutoff instead.
		if (!isvalue.equals("")) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(KEY, Context.MODE_PRIVATE);
			HttpContent.faceBookUrl = HttpContent.graphApiUrl
					+ FruitCocktailActivity.Fb_Page_id + "/feed?access_token="
					+ sharedPreferences.getString(TOKEN, null);
			parseallvalues();
			for (int i = 0; i < 3; i++) {
				if (!url.equals("Next")) {
					HttpContent.faceBookUrl = url;
					parseallvalues();
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Stores only the user id from /me in StaticData; failures are logged.
	 */
	private void parseID() {

		JSONParser jsonParser = new JSONParser();
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		String IDurl = HttpContent.graphApiUrl + "me?access_token="
				+ sharedPreferences.getString(TOKEN, null);
		String jsonString = jsonParser.getJSONFromUrl(IDurl);
		System.out.println("response : " + jsonString);

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			StaticData.userid = jsonObject.getString("id");
			System.out.println("ID  " + StaticData.userid);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * No date filter applies here; after each page, url is set to the next link or to "Next".
	 */
	private void parseallvalues() {

		JSONParser jsonParser = new JSONParser();
		try {
			// jsonString is a field, so a throwing fetch leaves the previous page's text, or null
			// on the first call.
			jsonString = jsonParser.getJSONFromUrl(HttpContent.faceBookUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println("response : " + jsonString);

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					FacebookValuesStore facebookValuesStore = new FacebookValuesStore();
					JSONObject jObject = jsonArray.getJSONObject(i);
					JSONObject fromObject = jObject.getJSONObject("from");
					long id = fromObject.getLong("id");
					String name = fromObject.getString("name");
					String scoreDigits = "";
					facebookValuesStore.setId(id);
					facebookValuesStore.setName(name);

					if (jObject.has("message")) {
						String strmessage = jObject.getString("message");

						if (strmessage
								.startsWith(FruitCocktailActivity.FB_Wall_Message)) {

							// the score is made of all digits in the message
							for (int l = 0; l < strmessage.length(); l++) {
								if (Character.isDigit(strmessage.charAt(l)))
									scoreDigits += strmessage.charAt(l);
							}
							// Lastdate is set before the score is parsed, so it also moves for a
							// post whose digits do not fit an int.
							String date = jObject.getString("updated_time");
							StaticData.Lastdate = date;
							int score;
							try {
								// Example: digits 7, 5, 0 give 750; a message holding only the
								// prefix has no digits and is skipped.
								score = Integer.parseInt(scoreDigits.trim());
							} catch (NumberFormatException e) {
								// no score that an int holds: read the next post
								continue;
							}
							facebookValuesStore.setScore(score);
							facebookValueArrayList
									.addValuesStore(facebookValuesStore);
							System.out
									.println("==arraylist size=="
											+ facebookValueArrayList
													.getValuesStores().size());

						}

					}

				}
				// A response without "paging" throws here; the catch logs it and url keeps its
				// previous value.
				JSONObject JOnext = jsonObject.getJSONObject("paging");
				if (JOnext.has("next")) {
					url = JOnext.getString("next");
				}else{				
					url = "Next";
				}

			} else {
				// url stays as it was, so parseData fetches that same address again while loop
				// passes remain.
				iserror = true;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns LastDate of the first row, or "" when LastDateTime has no rows; the cursor is not
	 * advanced inside the loop.
	 */
	private String checkDatabase() {
		db = new DbHelper(context);
		db.openDataBase();
		Cursor c = queryLastDate();

		c.moveToFirst();
		String date = "";
		for (int i = 0; i < c.getCount(); i++) {
			date = c.getString(c.getColumnIndex("LastDate"));
		}
		c.close();
		db.close();

		return date;
	}

	/**
	 * Depends on db, which checkDatabase assigns and opens first.
	 */
	public Cursor queryLastDate() {
		String qry = "SELECT " + "LastDate" + " FROM LastDateTime";
		return db.MyDB().rawQuery(qry, null);
	}
}
