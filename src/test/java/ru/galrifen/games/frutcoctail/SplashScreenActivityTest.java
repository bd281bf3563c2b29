/*
 * Checks the launch path. The launcher intent must name SplashScreenActivity. With a network, the
 * splash shows its localized page in a WebView for three seconds before it starts
 * FruitCocktailActivity; with none, it starts the game at once.
 */
package ru.galrifen.games.frutcoctail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private SplashScreenActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest's launcher activity is anything other than the splash screen.
		assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
	}

	private void assertStartsTheGame(SplashScreenActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FruitCocktailActivity.class.getName(), next.getComponent().getClassName());
		// finish() must have been called, so the splash leaves the back stack.
		assertTrue(splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "ru-rRU")
	public void showsTheSplashPageForTheLanguageAndCountryThenTheGame() {
		SplashScreenActivity splash = launch();
		ViewGroup content = splash.findViewById(android.R.id.content);
		WebView webView = (WebView) content.getChildAt(0);
		// The URL expected for the ru-rRU locale, built by getSplashScreenWvUrl from
		// StaticData.country and language.
		assertEquals("http://games-host.example/vue/RU-RU/", shadowOf(webView).getLastLoadedUrl());
		// Before the delay has passed, nothing has started and the splash is still open.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		// Advancing the clock by SPLASH_TIME runs the posted start.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertStartsTheGame(splash);
	}

	@Test
	public void offlineStartsTheGameAtOnceWithNoWebView() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no Wi-Fi or mobile network info, StaticData.isOnline is expected to report offline.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		SplashScreenActivity splash = launch();
		// No content view is set when offline, and with a zero delay the start needs no clock
		// advance.
		assertEquals(0, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
		assertStartsTheGame(splash);
	}
}
