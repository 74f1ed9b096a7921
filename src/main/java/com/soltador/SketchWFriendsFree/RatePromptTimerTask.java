/*
 * Timer callback that runs on the timer thread and hands the rate prompt to the UI thread through
 * RatePromptRunnable.
 */
package com.soltador.SketchWFriendsFree;

import java.util.TimerTask;

class RatePromptTimerTask extends TimerTask {
	RatePromptTimerTask(MainMenu paramMainMenu) {
		menu = paramMainMenu;
	}

	final MainMenu menu;

	public void run() {
		menu.runOnUiThread(new RatePromptRunnable(this));
	}
}
