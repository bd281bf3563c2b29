package ru.galrifen.games.frutcoctail.content;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import ru.galrifen.games.frutcoctail.SplashScreenActivity;

public class HttpContent {

	public static String faceBookUrl;
	// the Graph API that the parsers' addresses start with
	public static String graphApiUrl = "https://graph.facebook.com/";

    public static String getSplashScreenWvUrl(String countryCode, String lang){
    	String emeralian = Locale.getDefault().getLanguage();
    	String emeralcou = Locale.getDefault().getCountry();
    	String countryCode1 = null;
    	TelephonyManager m_telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
    	if (m_telephonyManager != null) {
    		countryCode1 = m_telephonyManager.getSimCountryIso();
    	}
    	if (countryCode1 == null || countryCode1.equals("")) {
    		countryCode1 = emeralcou;
    	}
    	countryCode = (countryCode1 == null || countryCode1.equals(""))?"ZZ":countryCode1;
    	String langCodee = (emeralian == null || emeralian.equals(""))?"ZZ":emeralian;
    	countryCode = countryCode.toUpperCase(Locale.US);
    	langCodee = langCodee.toUpperCase(Locale.US);
    	
    	String url = SplashScreenActivity.DSS_Prefix + langCodee +  "-" + countryCode + "/";
    	return url;
	}

	private static TelephonyManager getSystemService(
			String telephonyService) {
		return null;
	}
}
