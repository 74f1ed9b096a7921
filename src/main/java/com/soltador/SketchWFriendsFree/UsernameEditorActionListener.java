/*
 * Hides the soft keyboard 400 ms after the username field's editor action, using a one-shot Timer
 * whose task runs on the timer's own thread.
 */
package com.soltador.SketchWFriendsFree;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

class UsernameEditorActionListener implements TextView.OnEditorActionListener {
	final MainMenu menu;

	UsernameEditorActionListener(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		try {
			// hide the keyboard shortly after the editor action; the timer's thread then ends
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					((InputMethodManager) UsernameEditorActionListener.this.menu.getSystemService("input_method")).hideSoftInputFromWindow(UsernameEditorActionListener.this.menu.usernameEdit.getWindowToken(), 0);
					timer.cancel();
				}
			}, 400L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the action unconsumed, so the field's default handling for it
		// still runs.
		return false;
	}
}
