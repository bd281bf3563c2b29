/*
 * Holds one score read from a wall post: the poster's numeric id, name and score, which stay 0,
 * null and 0 until set.
 */
package ru.galrifen.games.frutcoctail.datatrnsfer_obj;

public class FacebookValuesStore {

	long id;
	String name;
	int score;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
