package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArtistryModeTest {

	@Test
	public void firstVisitOffersThreeWordsAndKeepsThePickedOne() {
		ArtistryMode artistry = Robolectric.buildActivity(ArtistryMode.class).setup().get();

		Dialog words = artistry.wordDialog;
		assertTrue(words.isShowing());
		Button first = (Button) words.findViewById(R.id.Artwordbtn1);
		String word = first.getText().toString();
		assertFalse(word.isEmpty());
		assertFalse(((Button) words.findViewById(R.id.Artwordbtn2)).getText().toString().isEmpty());
		assertFalse(((Button) words.findViewById(R.id.Artwordbtn3)).getText().toString().isEmpty());

		first.performClick();
		assertFalse(words.isShowing());
		assertEquals(word, artistry.selectedWordText.getText().toString());
		assertEquals(word, RuntimeEnvironment.getApplication().getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE)
				.getString("artistry_word", ""));
	}
}
