/*
 * Counts calls in the "apprater" preferences and shows a cross-sell dialog on every fifth one; the
 * context must be a MainMenu.
 */
package com.soltador.SketchWFriendsFree;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltador.promo.crosssell.CrossSellDialog;

public class AppRater {

	public static void countAndPrompt(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("apprater", 0);

		SharedPreferences.Editor editor = preferences.edit();
		int count = preferences.getInt("count", 1);
		// The stored count defaults to 1, so calls one to four store 2 to 5, and the fifth call
		// shows the dialog and resets the count to 1.
		if (count == 5) {

			CrossSellDialog crossSellDialog = new CrossSellDialog(
					(MainMenu) context, StoreKeys.store, true);
			crossSellDialog.show();
			editor.putInt("count", 1);
		} else {
			count++;
			editor.putInt("count", count);
		}
		editor.commit();

	}
}
