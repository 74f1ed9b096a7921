/*
 * Gives read access to the bundled word database. open must run first; it copies the file from
 * assets if missing and opens it read-only. The query methods then return cursors over categories
 * and words, moved to their first row and left open for the caller to close.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.store.log.SoltadorLog;

import java.io.IOException;

public class WordDatabase {

	private SQLiteDatabase database;
	private final Context context;
	private WordDbHelper helper;

	/**
	 * Default location; each WordDbHelper constructor replaces it with the app's real database
	 * directory.
	 */
	static String databasePath = "/data/data/com.soltador.SketchWFriendsFree/databases/";

	public WordDatabase(Context context) {
		this.context = context;
	}

	public Cursor queryCategory(String categoryName) {
		Cursor cursor = null;

		cursor = database.rawQuery("SELECT * FROM category WHERE name = ?",
				new String[] { String.valueOf(categoryName) });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public WordDatabase open() {
		helper = new WordDbHelper(context);
		try {
			helper.createDatabase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}

		try {
			helper.openDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		this.database = helper.getDatabase();

		return this;
	}

	/**
	 * Matches any category whose name contains the text, and returns the id of the last row read,
	 * or 0 when none matches.
	 */
	public int findCategoryId(String category) {
		Cursor cursor = null;
		int id = 0;
		cursor = database.rawQuery("SELECT id FROM category WHERE name like ?",
				new String[] { "%" + category + "%" });
		if ((cursor != null) && cursor.moveToFirst())
		{
			do {
				id = cursor.getInt(cursor.getColumnIndex("id"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return id;

	}

	public void close() {
		helper.close();

	}

	public Cursor getRandomWords() {
		Cursor cursor = null;
		// Three random rows from the whole word table, regardless of category.
		cursor = database.rawQuery("SELECT id," + "word," + "isDifficult,"
				+ "categoryid," + "usedWordFlag "
				+ "FROM word ORDER BY RANDOM() LIMIT 3", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getCategoryWords(String category) {
		Cursor cursor = null;
		String catids = "0";

		// Builds a comma list from the category's id and its inc column, trimming a trailing
		// comma: id 5 with inc "7,9" gives "5,7,9". If no name matches, catids stays "0".
		cursor = database
				.rawQuery(
						"select rtrim(id ||\",\" || inc , \",\") as categoryIds from  category where lower(name)=?",
						new String[] { String.valueOf(category).toLowerCase() });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if ((cursor.moveToFirst())) {
			do {
				catids = cursor
						.getString(cursor.getColumnIndex("categoryIds"));
				SoltadorLog.logInfo("-> " + catids);

			} while (cursor.moveToNext());
		}
		cursor.close();
		// Unions one random easy word with up to three random words from those categories, then
		// sorts easy words first and keeps three, so an easy word is included whenever the
		// categories have one.
		cursor = database
				.rawQuery(
						"select distinct  * "
								+ "from (select * "
								+ "from (select* from word where categoryid in ("
								+ catids
								+ ")"
								+ "and isDifficult = 0 "
								+ "order by random() "
								+ "limit 0,1) as t1 "
								+ "union "
								+ "select * from (select *  from word "
								+ "where categoryid in ("
								+ catids
								+ ") "
								+ "order by random() limit 0,3) as t2) as t3 "
								+ " order by t3.isDifficult limit 0,3", null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

}
