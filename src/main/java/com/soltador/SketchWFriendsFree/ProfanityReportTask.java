/*
 * Runs MainMenu.sendProfanityWord off the UI thread with the first two execute arguments, so
 * execute needs at least two strings.
 */
package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

public class ProfanityReportTask extends AsyncTask<String, Void, Void>{

	final MainMenu menu;
	
	public ProfanityReportTask(MainMenu menu) {
		this.menu = menu;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		menu.sendProfanityWord(params[0], params[1]);
		return null;
	}

}
