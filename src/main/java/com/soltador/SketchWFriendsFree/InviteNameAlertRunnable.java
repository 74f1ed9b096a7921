/*
 * InviteJoinClickListener posts this to the UI thread when a player with no saved name accepts an
 * invitation. It shows the name-required alert.
 */
package com.soltador.SketchWFriendsFree;

class InviteNameAlertRunnable implements Runnable {
	InviteNameAlertRunnable(InviteJoinClickListener listener) {
		parent = listener;
	}

	final InviteJoinClickListener parent;

	public void run() {
		parent.owner.menu.showNameRequiredAlert();
	}
}
