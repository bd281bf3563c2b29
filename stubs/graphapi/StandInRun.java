/*
 * Starts the app under Robolectric on the Graph API stand-in, with a token stored as the
 * Facebook login would store it: the launcher, then the scores screen, printing what its
 * "Friends" and "Worldwide" buttons list. mvn test -Dtest=StandInRun
 */
package graphapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.galrifen.games.frutcoctail.FruitCocktailActivity;
import ru.galrifen.games.frutcoctail.SplashScreenActivity;
import ru.galrifen.games.frutcoctail.content.HttpContent;

@RunWith(RobolectricTestRunner.class)
public class StandInRun {

	@Test
	public void run() throws Exception {
		GraphApiStandIn graph = new GraphApiStandIn(2);
		graph.addUser("player-token", "1", "Player");
		graph.addUser("friend-token", "2", "Friend");
		graph.addUser("stranger-token", "3", "Stranger");
		graph.befriend("1", "2");
		String page = FruitCocktailActivity.Fb_Page_id;
		graph.post(page, "3", FruitCocktailActivity.FB_Wall_Message + "300", "2026-12-03T10:00:00+0000");
		graph.post(page, "2", FruitCocktailActivity.FB_Wall_Message + "200", "2026-12-02T10:00:00+0000");
		graph.post(page, "1", FruitCocktailActivity.FB_Wall_Message + "100", "2026-12-01T10:00:00+0000");
		HttpContent.graphApiUrl = graph.url();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit()
				.putString("access_token", "player-token").commit();

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent game = shadowOf(splash).getNextStartedActivity();
		Activity scores = Robolectric.buildActivity(FruitCocktailActivity.class, game).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) scores.findViewById(android.R.id.content)).getChildAt(0);
		for (int button = 0; button < 2; button++) {
			View view = layout.getChildAt(button);
			view.performClick();
			// the update runs on AsyncTask's own threads while its "Loading...." dialog shows
			for (int wait = 0; wait < 100 && ShadowDialog.getLatestDialog().isShowing(); wait++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			ListView list = (ListView) layout.getChildAt(2);
			StringBuilder rows = new StringBuilder();
			for (int row = 0; row < list.getAdapter().getCount(); row++) {
				rows.append("\n  ").append(list.getAdapter().getItem(row));
			}
			System.out.println("=== " + ((android.widget.Button) view).getText() + ":" + rows);
		}
		graph.stop();
	}
}
