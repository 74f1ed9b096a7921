package com.soltador.SketchWFriendsFree;

/**
 * UI-thread body of the timer task; it runs the rating prompt.
 */
class MainMenu$11$1 implements Runnable {
	MainMenu$11$1(MainMenu$11 mainMenu$11) {
		timerTask = mainMenu$11;
	}

	final MainMenu$11 timerTask;
	@Override
	public void run() {
		// An exception is only printed, so a failing prompt never ends the UI thread.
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
