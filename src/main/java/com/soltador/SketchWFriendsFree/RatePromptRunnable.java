/*
 * Runs on the UI thread when RatePromptTimerTask fires. It calls AppRater.countAndPrompt and
 * prints any exception rather than letting it propagate.
 */
package com.soltador.SketchWFriendsFree;

class RatePromptRunnable implements Runnable {
	RatePromptRunnable(RatePromptTimerTask task) {
		timerTask = task;
	}

	final RatePromptTimerTask timerTask;
	@Override
	public void run() {
		try
		{
			AppRater.countAndPrompt(timerTask.menu);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
