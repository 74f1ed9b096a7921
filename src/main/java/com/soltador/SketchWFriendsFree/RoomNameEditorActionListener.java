/*
 * Editor action handler that returns false for every action, so the view's default handling still
 * runs.
 */
package com.soltador.SketchWFriendsFree;

import android.view.KeyEvent;
import android.widget.TextView;

class RoomNameEditorActionListener implements TextView.OnEditorActionListener {
	final MainMenu menu;
	RoomNameEditorActionListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		return false;
	}
}
