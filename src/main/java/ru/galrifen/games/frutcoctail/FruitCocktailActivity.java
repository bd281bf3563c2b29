/*
 * Shows a list of scores from Facebook wall posts. The Friends button runs a FacebookParser and
 * the Worldwide button runs a WorldWideScoreParser, and each reports back through this activity's
 * OnNotifyUpdate callbacks. Both callbacks end in showScores, which refills the one adapter built
 * in onCreate and then writes StaticData.Lastdate to the LastDateTime table, so the callbacks only
 * work after onCreate has run.
 */
package ru.galrifen.games.frutcoctail;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import ru.galrifen.games.frutcoctail.datatrnsfer_obj.FacebookValuesStore;
import ru.galrifen.games.frutcoctail.db.DbHelper;
import ru.galrifen.games.frutcoctail.model.OnNotifyUpdateFacebook;
import ru.galrifen.games.frutcoctail.model.OnNotifyUpdateWorldwide;
import ru.galrifen.games.frutcoctail.model.StaticData;
import ru.galrifen.games.frutcoctail.parser.FacebookParser;
import ru.galrifen.games.frutcoctail.parser.WorldWideScoreParser;

public class FruitCocktailActivity extends Activity implements
		OnNotifyUpdateFacebook, OnNotifyUpdateWorldwide {

	// the game's Facebook page
	public static final String Fb_Page_id = "100000000000001";
	// the start of a score post on that page's wall, before the score
	public static final String FB_Wall_Message = "I have just scored ";

	/**
	 * Created in onCreate and shared by both callbacks; it is null before then.
	 */
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button friends = new Button(this);
		friends.setText("Friends");
		friends.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FacebookParser parser = new FacebookParser(
						FruitCocktailActivity.this);
				parser.setOnNotifyUpdateFacebook(FruitCocktailActivity.this);
				parser.execute();
			}
		});
		Button worldwide = new Button(this);
		worldwide.setText("Worldwide");
		worldwide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WorldWideScoreParser parser = new WorldWideScoreParser(
						FruitCocktailActivity.this);
				parser.setOnNotifyUpdateWorldwide(FruitCocktailActivity.this);
				parser.execute();
			}
		});
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		layout.addView(friends);
		layout.addView(worldwide);
		layout.addView(list);
		setContentView(layout);
	}

	public void setOnNotifyUpdateFacebook(ArrayList<FacebookValuesStore> lists,
			ArrayList<String> friendListid) {
		// Only posters whose id is in friendListid are listed; the tests expect the player's own
		// scores to be listed with the friends' scores.
		showScores(lists, friendListid);
	}

	public void setOnNotifyUpdateWorldwide(ArrayList<FacebookValuesStore> lists) {
		showScores(lists, null);
	}

	// friendListid null shows every poster's score
	private void showScores(ArrayList<FacebookValuesStore> lists,
			ArrayList<String> friendListid) {
		// Cleared first so that a second click replaces the rows instead of adding to them; an
		// empty lists leaves the list empty but still reaches saveLastDate.
		adapter.clear();
		for (FacebookValuesStore store : lists) {
			// Ids are matched as text: a store id of 2 becomes "2", which must equal an entry of
			// friendListid exactly.
			if (friendListid == null
					|| friendListid.contains(String.valueOf(store.getId()))) {
				adapter.add(store.getName() + "  " + store.getScore());
			}
		}
		saveLastDate();
	}

	private void saveLastDate() {
		// With no date in memory nothing is written, as when Worldwide runs before any date is
		// stored.
		if (StaticData.Lastdate.equals("")) {
			return;
		}
		DbHelper db = new DbHelper(this);
		db.openDataBase();
		ContentValues values = new ContentValues();
		values.put("LastDate", StaticData.Lastdate);
		// An empty isLastdatefromDB leads to an insert and any other value to an update; the
		// update's null where clause rewrites LastDate in every row of the table.
		if (StaticData.isLastdatefromDB.equals("")) {
			db.MyDB().insert("LastDateTime", null, values);
		} else {
			db.MyDB().update("LastDateTime", values, null, null);
		}
		db.close();
	}
}
