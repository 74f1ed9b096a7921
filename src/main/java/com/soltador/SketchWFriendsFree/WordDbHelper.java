/*
 * Provides the word database by copying a prebuilt file from the app's assets into its database
 * directory the first time it is needed, then opening that file read-only. The SQLiteOpenHelper
 * machinery is used only to create the empty file and its directory before the copy, and the
 * schema in onCreate and onUpgrade applies to that helper-managed database.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WordDbHelper extends SQLiteOpenHelper {
	Context context;
	private SQLiteDatabase db;

	/**
	 * Database properties
	 */
	private static final String DATABASE_NAME = "sketchworddata.db";
	public static final int DATABASE_VERSION = 2;

	WordDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Sets the shared path to the directory Android uses for this database, which WordDatabase
		// and the methods below read.
		WordDatabase.databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	private void copyDatabaseFromAssets() throws IOException {
		InputStream mInput = context.getAssets().open(DATABASE_NAME);
		String outFileName = WordDatabase.databasePath + DATABASE_NAME;
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// Copies in 1 KB chunks until read returns -1 at the end of the stream.
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	public void openDatabase() {
		String myPath = WordDatabase.databasePath + DATABASE_NAME;
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}

	public void createDatabase() throws IOException {
		boolean mDataBaseExist = checkDatabase();
		if (!mDataBaseExist) {
			// Creates an empty database through the helper so that its directory exists; the asset
			// copy then overwrites that file.
			this.getReadableDatabase();
			try {
				copyDatabaseFromAssets();
			} catch (IOException mIOException) {
				throw new Error("Error copying database");
			}
		}
	}

	public boolean checkDatabase() {
		String myPath = WordDatabase.databasePath + DATABASE_NAME;
		File file = new File(myPath);
		return file.exists();
	}

	public synchronized void close() {

		if (db != null)
			db.close();

		super.close();

	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS word"
				+ "(id integer primary key autoincrement, word text,"
				+ "isDifficult boolean,usedWordFlag boolean,categoryid integer not null references category(id),UNIQUE(word,categoryid));");
		db.execSQL("CREATE TABLE IF NOT EXISTS category"
				+ "(id integer primary key,name text,inc text,time int,multiplier real,UNIQUE(name));");
		db.execSQL("CREATE INDEX mytest_id "
				+ "ON word(categoryid)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w("WordDbAdapter", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// Drops only the word table. The category table is kept because onCreate creates it only
		// if missing, and dropping word also drops its index.
		db.execSQL("DROP TABLE IF EXISTS word");
		onCreate(db);

	}

}
