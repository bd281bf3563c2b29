/*
 * Callback that WorldWideScoreParser calls with the scores it collected from the feed.
 */
package ru.galrifen.games.frutcoctail.model;

import java.util.ArrayList;

import ru.galrifen.games.frutcoctail.datatrnsfer_obj.FacebookValuesStore;

public interface OnNotifyUpdateWorldwide {
	public void setOnNotifyUpdateWorldwide(ArrayList<FacebookValuesStore> lists);
}
