/*
 * Wraps the app's SQLite file, whose single table LastDateTime holds LastDate as text; callers
 * call openDataBase before MyDB and close when done.
 */
package ru.galrifen.games.frutcoctail.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "frutcoctail.db";
	private SQLiteDatabase myDataBase;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created, at version 1.
		db.execSQL("CREATE TABLE LastDateTime (LastDate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		myDataBase = getWritableDatabase();
	}

	/**
	 * Returns null until openDataBase has been called.
	 */
	public SQLiteDatabase MyDB() {
		return myDataBase;
	}
}
