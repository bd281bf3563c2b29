/*
 * Holds process-wide static values that the parsers write and read, such as the Facebook user id
 * and name and the stored and seen post dates. It also offers helpers for network state, date
 * order and opening a WebView cache database.
 */
package ru.galrifen.games.frutcoctail.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaticData {
	public static String isLastdatefromDB;
	/**
	 * Updated time that a parser copies from a scored feed post; starts empty.
	 */
	public static String Lastdate = "";
	public static int currentposition = 1;
	public static int flage = 0;
	public static String accesstoken;
	public static String username;
	public static String userid;
	public static String hosturl = "http://games-host.example/vue/";
public static String country;
public static String language;

	/**
	 * True when the Wi-Fi or the mobile network is both available and connected; Wi-Fi is checked
	 * first, and other network types are never looked at.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return true;
		}
		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1, -1 or 0 as firstDate is after, before or equal to oldDate, and -99 when either
	 * string fails to parse. For example, "2013-01-05T10:00:00+0000" against
	 * "2012-08-31T12:37:04+0000" gives 1. Only a ParseException is caught; other exceptions reach
	 * the caller.
	 */
	public static int compareDate(String firstDate, String oldDate) {
		int returnResult = -99;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ");

			Date first = sdf.parse(firstDate);
			Date old = sdf.parse(oldDate);

			System.out.println(sdf.format(first));
			System.out.println(sdf.format(old));

			if (first.compareTo(old) > 0) {
				System.out.println("firstDate is after secondDate");
				returnResult = 1;
			} else if (first.compareTo(old) < 0) {
				System.out.println("firstDate is before secondDate");
				returnResult = -1;
			} else if (first.compareTo(old) == 0) {
				System.out.println("firstDate is equal to secondDate");
				returnResult = 0;
			}

		} catch (ParseException exception) {
			exception.printStackTrace();
		}
		return returnResult;
	}
	/**
	 * Returns false when webviewCache.db can be opened or created, and true when that call returns
	 * null or throws; an opened database is closed at once.
	 */
	public static final boolean webViewIsProbablyCorrupt(Context context) {
        try {
            final SQLiteDatabase webviewCache = context.openOrCreateDatabase("webviewCache.db", 0, null);
            if (webviewCache != null) {
               webviewCache.close();
               return false;
            }
        } catch (Throwable ex) {
            Log.w("TAG", ex);
        }
        return true;
    }

}
