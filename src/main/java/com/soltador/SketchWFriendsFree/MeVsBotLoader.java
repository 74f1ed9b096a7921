package com.soltador.SketchWFriendsFree;

import android.os.AsyncTask;

/**
 * Fetches the bot's drawings off the main thread, then queues them. The first load starts the
 * game; a load made because the queue ran empty starts the next round once drawings came; a
 * top-up only queues.
 */
class MeVsBotLoader extends AsyncTask<Void, Void, Boolean> {
	final MeVsBot bot;

	MeVsBotLoader(MeVsBot bot) {
		this.bot = bot;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Any Throwable, errors included, is logged and turned into false.
		try {
			bot.fetchDrawings();
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean fetched) {
		// Runs on the main thread; the fetch result is ignored, so the file is read even after a
		// failed fetch.
		bot.loadDrawingsFromFile("mevsbot.xml");
		if (bot.roundNumber == 0) {
			bot.startRound();
			bot.startRoundTimer();
		} else if (bot.scheduler == null && bot.drawingQueue.size() > 0) {
			bot.nextRound();
		}
	}
}
