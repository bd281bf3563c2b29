/*
 * Shows a launch screen. When the device is online and the WebView passes StaticData's check, it
 * shows the splash page for StaticData.country and language for three seconds; otherwise the delay
 * is zero. Either way it then starts FruitCocktailActivity and finishes itself, so Back does not
 * return to it.
 */
package ru.galrifen.games.frutcoctail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import ru.galrifen.games.frutcoctail.content.HttpContent;
import ru.galrifen.games.frutcoctail.model.StaticData;

public class SplashScreenActivity extends Activity {

	// the splash pages on the game's host
	public static final String DSS_Prefix = StaticData.hosturl;
	/**
	 * Milliseconds the splash page stays up.
	 */
	private static final int SPLASH_TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int delay = 0;
		if (StaticData.isOnline(this)
				&& !StaticData.webViewIsProbablyCorrupt(this)) {
			WebView webView = new WebView(this);
			setContentView(webView);
			webView.loadUrl(HttpContent.getSplashScreenWvUrl(
					StaticData.country, StaticData.language));
			delay = SPLASH_TIME;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashScreenActivity.this,
						FruitCocktailActivity.class));
				finish();
			}
		}, delay);
	}
}
