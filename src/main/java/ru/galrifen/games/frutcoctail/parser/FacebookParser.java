/*
 * Reads the signed-in user's id and name, their friend ids and score posts from a fixed page feed
 * on the Graph API in the background. The scores and ids then go to an OnNotifyUpdateFacebook
 * listener. onPreExecute shows a progress dialog, and doInBackground calls parseID, parseFriendID
 * and parseData in that order. onPostExecute delivers the results and closes the dialog. Only
 * posts newer than the date kept in the LastDateTime table, or than a fixed cutoff when none is
 * kept, are scored, and reading stops at the first post that is not newer.
 */
package ru.galrifen.games.frutcoctail.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.galrifen.games.frutcoctail.FruitCocktailActivity;
import ru.galrifen.games.frutcoctail.content.HttpContent;
import ru.galrifen.games.frutcoctail.datatrnsfer_obj.FacebookValueArrayList;
import ru.galrifen.games.frutcoctail.datatrnsfer_obj.FacebookValuesStore;
import ru.galrifen.games.frutcoctail.db.DbHelper;
import ru.galrifen.games.frutcoctail.model.OnNotifyUpdateFacebook;
import ru.galrifen.games.frutcoctail.model.StaticData;

public class FacebookParser extends AsyncTask<Void, Void, Void> {
	/**
	 * Preferences file and key that hold the Graph API access token.
	 */
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";
	/**
	 * Friends-list address; readNextFriendPage swaps in each next-page link before parseFriendID
	 * runs again.
	 */
	private String IDurl;
	DbHelper db;
	SharedPreferences sharedPreferences;
	ProgressDialog dialog;
	String jsonString;
	FacebookValuesStore facebookValuesStore;
	OnNotifyUpdateFacebook onNotifyUpdateFacebook;
	/**
	 * Next feed page to read, or the marker "Next" once reading must stop; parseData compares
	 * against that marker.
	 */
	String url = "";
	/**
	 * Newest stored post date from checkDatabase, or an empty string when the table has no rows.
	 */
	String isvalue;
	String urlID = "";
	FacebookValueArrayList facebookValueArrayList = new FacebookValueArrayList();
	/**
	 * Set when a feed response has no "data" array; onPostExecute then shows a toast.
	 */
	private boolean iserror = false;
	Context context;
	/**
	 * Ids handed to the listener: the user's own id first, then each friend's id in page order.
	 */
	ArrayList<String> friendID = new ArrayList<String>();
	String tag = "fb";
	/**
	 * Its entries are only counted: it starts with one and gains one per next-page link found, and
	 * its size bounds parseData's loop.
	 */
	ArrayList<String> feedlist=new ArrayList<String>();

	public FacebookParser(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d(tag,"doInBackground");
		feedlist.add("check");
		parseID();
		// The user's own id from parseID goes in ahead of the friends that parseFriendID adds.
		friendID.add(StaticData.userid);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Must be set before parseFriendID, which reads this field rather than taking a parameter.
		IDurl = HttpContent.graphApiUrl + "me/friends?access_token="
				+ sharedPreferences.getString(TOKEN, null);
				parseFriendID();
		parseData();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.d(tag,"onPostExecute "+74);
		super.onPostExecute(result);
		try {
			// A listener not set through setOnNotifyUpdateFacebook makes this call throw; the
			// catch logs it so the dialog is still dismissed.
			onNotifyUpdateFacebook.setOnNotifyUpdateFacebook(facebookValueArrayList.getValuesStores(),friendID);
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
		Log.d(tag,"onPreExecute "+89);
		super.onPreExecute();
		dialog = ProgressDialog.show(context, "", "Loading....");

	}

	public void setOnNotifyUpdateFacebook(
			OnNotifyUpdateFacebook onNotifyUpdateFacebook) {
		this.onNotifyUpdateFacebook = onNotifyUpdateFacebook;
	}

	/**
	 * Loads the stored last date, reads the first feed page, then follows next-page links while
	 * url is not "Next". feedlist.size() is read on each pass and grows as links are found. For
	 * example, the first page links onward, so the size becomes 2 and the second page is read at
	 * i=0; if that page also links onward, the size becomes 3 and the third page is read at i=1.
	 */
	public void parseData() {
		Log.d(tag,"parseData "+102);

		isvalue = checkDatabase();
		// Published through StaticData before any page is read.
		StaticData.isLastdatefromDB = isvalue;
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Address of the first feed page; later pages use the link kept in url.
		HttpContent.faceBookUrl = HttpContent.graphApiUrl
				+ FruitCocktailActivity.Fb_Page_id + "/feed?access_token="
				+ sharedPreferences.getString(TOKEN, null);
		parseallvalues();
		for (int i = 0; i < feedlist.size(); i++) {
			if (!url.equals("Next")) {
				HttpContent.faceBookUrl = url;
				parseallvalues();
			} else {
				break;
			}
		}
		
	}

	/**
	 * Reads the /me object for the token and stores its id and name in StaticData; any failure,
	 * including a response without those keys, is only logged.
	 */
	private void parseID() {
		Log.d(tag,"parseID "+134);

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
			StaticData.username = jsonObject.getString("name");
			System.out.println("ID  " + StaticData.userid);
			System.out.println("Name  " + StaticData.username);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Reads one friends page from IDurl and appends each entry's id to friendID. It recurses
	 * through readNextFriendPage while a next link exists, so the call depth grows by one per
	 * page. A response without "paging" throws at getJSONObject and ends the walk after that
	 * page's ids are added.
	 */
	private void parseFriendID() {
	Log.d(tag,"parseFriendID "+102);

		JSONParser jsonParser = new JSONParser();

		String jsonString = jsonParser.getJSONFromUrl(IDurl);
		System.out.println("response : " + jsonString);

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				String ID = jObject.getString("id");
			

				friendID.add(ID);
			}
			JSONObject JOnext=jsonObject.getJSONObject("paging");
			if (JOnext.has("next")) {
				
				readNextFriendPage(JOnext);
              
			}
			

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	private void readNextFriendPage(JSONObject obj){

		try {
			
		// Replaces the address that the following parseFriendID call fetches.
		IDurl = obj.getString("next");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		parseFriendID();
	
}
	/**
	 * Fetches HttpContent.faceBookUrl, turns each qualifying post into a score entry, then sets
	 * url to the next page link or to "Next". It returns early with url set to "Next" at the first
	 * post that is not newer than the cutoff, including one whose date fails to parse (compareDate
	 * gives -99). That skips the rest of the page and all later pages.
	 */
	private void parseallvalues() {
		Log.d(tag,"parseallvalues "+208);

		JSONParser jsonParser = new JSONParser();
		try {
			 // jsonString is a field, so if this fetch throws it keeps the text of the previous
			 // page, or null on the first call.
			 jsonString = jsonParser.getJSONFromUrl(HttpContent.faceBookUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println("response : " + jsonString);

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// stays empty until a post newer than the stored date is seen
			String paging = "";
			if (jsonObject.has("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					FacebookValuesStore facebookValuesStore = new FacebookValuesStore();

					JSONObject jObject = jsonArray.getJSONObject(i);
					JSONObject fromObject = jObject.getJSONObject("from");
					String date = jObject.getString("updated_time");

					// With no stored date, posts are measured against a fixed cutoff; otherwise
					// the else branch measures them against the stored date.
					if (isvalue.equalsIgnoreCase("")) {
						int checkdate = StaticData.compareDate(date,
								"2012-08-31T12:37:04+0000");
						if (checkdate == 1) {
							paging = "paging";
							// The store is filled before the message check, but it is added only
							// when the message starts with FB_Wall_Message.
							long id = fromObject.getLong("id");
							String name = fromObject.getString("name");
							String scoreDigits = "";
							facebookValuesStore.setId(id);
							facebookValuesStore.setName(name);
							if (jObject.has("message")) {
								String strmessage = jObject
										.getString("message");

								if (strmessage
										.startsWith(FruitCocktailActivity.FB_Wall_Message)) {

									// the score is made of all digits in the message
									for (int l = 0; l < strmessage.length(); l++) {
										if (Character.isDigit(strmessage
												.charAt(l)))
											scoreDigits += strmessage.charAt(l);
									}

									// Example: a message whose digits read 2, 0, 1, 5 in order
									// yields score 2015; no digits leaves an empty string, which
									// parseInt rejects.
									int score;
									try {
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
															.getValuesStores()
															.size());
									// Lastdate moves only for posts that were added.
									StaticData.Lastdate = date;

								}

							}
						}else{
							url = "Next";
							return;
						}
					} else {
						// Same handling as the cutoff branch, but against the date read from the
						// database.
						int checkdate = StaticData.compareDate(date, isvalue);

						if (checkdate == 1) {
							paging = "paging";
							long id = fromObject.getLong("id");
							String name = fromObject.getString("name");
							String scoreDigits = "";
							facebookValuesStore.setId(id);
							facebookValuesStore.setName(name);
							if (jObject.has("message")) {
								String strmessage = jObject
										.getString("message");

								if (strmessage
										.startsWith(FruitCocktailActivity.FB_Wall_Message)) {

									for (int l = 0; l < strmessage.length(); l++) {
										if (Character.isDigit(strmessage
												.charAt(l)))
											scoreDigits += strmessage.charAt(l);
									}

									int score;
									try {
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
															.getValuesStores()
															.size());
									StaticData.Lastdate = date;

								}

							}
							
						}else{
							url = "Next";
							return;
							
						}	
								
					}

				}
				// The next link is looked up only after some post on this page passed the date
				// check; a found link also adds an entry to feedlist so parseData's loop runs once
				// more.
				JSONObject JOnext=jsonObject.optJSONObject(paging);
				if (JOnext != null && JOnext.has("next")) {
					feedlist.add("check");
					url = JOnext.getString("next");	
				
				}else{				
					// Marker that ends parseData's loop.
					url = "Next";
				}
				
			}else{
				// A response without "data" adds nothing and leaves url unchanged.
				iserror = true;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns LastDate from the first row of LastDateTime, or "" when the table is empty; the
	 * cursor is never advanced, so each loop pass reads that same row.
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
	 * Needs db opened by checkDatabase first; it selects the LastDate column of every row.
	 */
	public Cursor queryLastDate() {
		String qry = "SELECT " + "LastDate" + " FROM LastDateTime";
		return db.MyDB().rawQuery(qry, null);
	}
}
