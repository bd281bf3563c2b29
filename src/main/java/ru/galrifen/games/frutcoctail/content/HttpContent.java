/*
 * Builds a splash-screen address by appending an upper-case language-country tag to
 * SplashScreenActivity.DSS_Prefix. It also holds the Graph API base and the feed address that the
 * parsers share.
 */
package ru.galrifen.games.frutcoctail.content;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import ru.galrifen.games.frutcoctail.SplashScreenActivity;

public class HttpContent {

	/**
	 * Feed page address that the parsers set before each fetch and read in parseallvalues.
	 */
	public static String faceBookUrl;
	// the Graph API that the parsers' addresses start with
	public static String graphApiUrl = "https://graph.facebook.com/";

    public static String getSplashScreenWvUrl(String countryCode, String lang){
    	String localeLanguage = Locale.getDefault().getLanguage();
    	String localeCountry = Locale.getDefault().getCountry();
    	String country = null;
    	TelephonyManager telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
    	if (telephonyManager != null) {
    		country = telephonyManager.getSimCountryIso();
    	}
    	// The SIM country is used when a TelephonyManager is found, else the default locale's
    	// country; "ZZ" is used when both are empty.
    	if (country == null || country.equals("")) {
    		country = localeCountry;
    	}
    	countryCode = (country == null || country.equals(""))?"ZZ":country;
    	String langCode = (localeLanguage == null || localeLanguage.equals(""))?"ZZ":localeLanguage;
    	countryCode = countryCode.toUpperCase(Locale.US);
    	langCode = langCode.toUpperCase(Locale.US);
    	
    	// Example: default locale en_US with no SIM country gives the prefix followed by "EN-US/".
    	return SplashScreenActivity.DSS_Prefix + langCode +  "-" + countryCode + "/";
	}

	private static TelephonyManager getSystemService(
			String telephonyService) {
		return null;
	}
}
