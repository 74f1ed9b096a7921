package com.soltador.SketchWFriendsFree;

/**
 * Shows the name-required alert on the UI thread.
 */
class MainMenu$23$2$1 implements Runnable {
	MainMenu$23$2$1(MainMenu$23$2 runnable$2) {
		parent = runnable$2;
	}

	final MainMenu$23$2 parent;

	public void run() {
		parent.owner.menu.showNameRequiredAlert();
	}
}
