/*
 * Robolectric tests of the scores screen against a local Graph server that setUp fills: the player
 * (id 1) has the friends Anna, Vera and Boris, and the page feed holds ten posts from four users.
 * AsyncTask work runs inline, so click() can press a button, drain the main looper and read the
 * list rows at once.
 */
package ru.galrifen.games.frutcoctail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import graphapi.GraphApiStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.galrifen.games.frutcoctail.content.HttpContent;
import ru.galrifen.games.frutcoctail.model.StaticData;

@RunWith(RobolectricTestRunner.class)
public class FruitCocktailActivityTest {
	private static final String WRONG_TOKEN = "Wrong access token.Please try again";

	private GraphApiStandIn graph;
	private SharedPreferences credentials;
	private FruitCocktailActivity activity;

	@Before
	public void setUp() throws Exception {
		// pages of two: the player's third friend and most of the feed come through paging
		graph = new GraphApiStandIn(2);
		graph.addUser("player-token", "1", "Player");
		graph.addUser("anna-token", "2", "Anna");
		graph.addUser("boris-token", "3", "Boris");
		graph.addUser("stranger-token", "4", "Stranger");
		graph.addUser("vera-token", "5", "Vera");
		graph.befriend("1", "2");
		graph.befriend("1", "5");
		graph.befriend("1", "3");
		String page = FruitCocktailActivity.Fb_Page_id;
		String score = FruitCocktailActivity.FB_Wall_Message;
		// The feed is kept newest first: Stranger 40, Boris 30 on level 2, Anna Hello 99, Player
		// 20, Stranger 7, Anna 10, Stranger 5, Boris 9, Boris 4, Anna 6, in five pages of two.
		graph.post(page, "4", score + "40", "2026-12-06T10:00:00+0000");
		graph.post(page, "3", score + "30 on level 2", "2026-12-05T10:00:00+0000");
		graph.post(page, "2", "Hello 99", "2026-12-04T10:00:00+0000");
		graph.post(page, "1", score + "20", "2026-12-03T10:00:00+0000");
		graph.post(page, "4", score + "7", "2026-12-02T10:00:00+0000");
		graph.post(page, "2", score + "10", "2026-12-01T10:00:00+0000");
		graph.post(page, "4", score + "5", "2026-11-30T10:00:00+0000");
		graph.post(page, "3", score + "9", "2026-11-29T10:00:00+0000");
		graph.post(page, "3", score + "4", "2026-11-28T10:00:00+0000");
		graph.post(page, "2", score + "6", "2026-11-27T10:00:00+0000");
		HttpContent.graphApiUrl = graph.url();
		// Clears the stored date in memory, so each test starts as if none had been saved.
		StaticData.Lastdate = "";
		// Runs AsyncTask background work on the calling thread, so an update finishes within the
		// click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(FruitCocktailActivity.class).setup().get();
		// what the Facebook login leaves behind
		credentials = activity.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
		// Stored after the activity is built; the token only has to be in place by the time a
		// button is clicked.
		credentials.edit().putString("access_token", "player-token").commit();
	}

	@After
	public void tearDown() {
		graph.stop();
	}

	private List<String> click(String label) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof Button
					&& ((Button) layout.getChildAt(i)).getText().toString().equals(label)) {
				layout.getChildAt(i).performClick();
				// Idles the main looper so that posted results reach the list before it is read;
				// the buttons come before the list in the layout, so the rows are read after the
				// click.
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (layout.getChildAt(i) instanceof ListView) {
				ListView list = (ListView) layout.getChildAt(i);
				for (int row = 0; row < list.getAdapter().getCount(); row++) {
					rows.add((String) list.getAdapter().getItem(row));
				}
			}
		}
		return rows;
	}

	@Test
	public void friendsListsThePlayersAndFriendsScoresOnceThenOnlyThoseAfterTheStoredDate() {
		// Six rows in feed order: Stranger's posts are left out, "Hello 99" has no score prefix,
		// and "30 on level 2" is expected as 302.
		assertEquals(Arrays.asList("Boris  302", "Player  20", "Anna  10", "Boris  9", "Boris  4", "Anna  6"),
				click("Friends"));
		assertEquals(0, ShadowToast.shownToastCount());
		// the stored date is the last score read: the second update stops there, on the feed's
		// last page, and lists what came before it once
		assertEquals(Arrays.asList("Boris  302", "Player  20", "Anna  10", "Boris  9", "Boris  4"),
				click("Friends"));
	}

	@Test
	public void worldwideListsEveryPostersScoreFromFourPagesOnceADateIsStored() {
		// With no stored date Worldwide lists nothing; the Friends click then stores Anna 6's
		// date.
		assertEquals(Arrays.asList(), click("Worldwide"));
		click("Friends");
		// Seven rows from the first four pages, which hold eight posts less "Hello 99"; Boris 4
		// and Anna 6 on the fifth page are not listed.
		assertEquals(Arrays.asList("Stranger  40", "Boris  302", "Player  20", "Stranger  7", "Anna  10",
				"Stranger  5", "Boris  9"), click("Worldwide"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void wrongOrMissingTokenShowsTheToastOnBothUpdates() {
		click("Friends");
		// The server answers an unknown token with 400 and an error body.
		credentials.edit().putString("access_token", "expired").commit();
		assertEquals(Arrays.asList(), click("Worldwide"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(WRONG_TOKEN, ShadowToast.getTextOfLatestToast());
		// A missing token gets the same answer, and a count of 2 shows that a second toast
		// appeared.
		credentials.edit().remove("access_token").commit();
		assertEquals(Arrays.asList(), click("Friends"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(WRONG_TOKEN, ShadowToast.getTextOfLatestToast());
	}
}
