/*
 * Opens the word database shipped in the app's assets and checks two categories. Each category
 * query gives three distinct words, each decoded through CharCipher and found in that category's
 * list of expected words. The General category's row holds a round time of 60 and a decoded
 * multiplier of exactly 1.0.
 */
package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.soltador.common.CharCipher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WordDatabaseTest {

	private static void assertThreeWordsOf(WordDatabase db, String category, String... words) {
		List<String> known = Arrays.asList(words);
		Set<String> seen = new HashSet<String>();
		// The loop reads before it moves, so it relies on getCategoryWords returning the cursor
		// already on its first row; three rows and three distinct words rule out repeats.
		Cursor cursor = db.getCategoryWords(category);
		assertEquals(3, cursor.getCount());
		do {
			String word = CharCipher.decode(cursor.getString(cursor.getColumnIndex("word")));
			assertTrue(category + ": " + word, known.contains(word));
			seen.add(word);
		} while (cursor.moveToNext());
		cursor.close();
		assertEquals(3, seen.size());
	}

	@Test
	public void theShippedAssetGivesThreeDecodedWordsPerCategory() {
		CharCipher.getInstance();
		WordDatabase db = new WordDatabase(RuntimeEnvironment.getApplication()).open();
		assertThreeWordsOf(db, "General", "cat", "house", "tree", "sun", "car", "apple", "fish", "chair",
				"volcano", "lighthouse", "ice cream", "rainbow");
		assertThreeWordsOf(db, "Animals", "dog", "cow", "duck", "horse", "giraffe", "octopus", "kangaroo", "penguin");

		// the round settings of a category, read as the main menu reads them
		Cursor general = db.queryCategory("General");
		// Read without moving, so queryCategory is relied on to leave the cursor on the General
		// row; the multiplier is stored encoded and compared with no tolerance.
		assertEquals(60, general.getInt(general.getColumnIndex("time")));
		assertEquals(1.0f, Float.parseFloat(CharCipher.decode(general.getString(general.getColumnIndex("multiplier")))), 0f);
		general.close();
		db.close();
	}
}
