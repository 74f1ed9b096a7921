/*
 * Handles the friends login button. It records a page view and dispatches it right away, then
 * disables the button and starts the Facebook login. Finally it re-enables facebookFriendBtn,
 * dismisses the friends dialog and clears menu.fbFriendsDialog.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;
import android.widget.Button;

class FriendsLoginClickListener implements View.OnClickListener {
	private final Button button;
	final MainMenu menu;
	FriendsLoginClickListener(MainMenu mainMenu, Button button) {
		menu = mainMenu;
		this.button = button;
	}
	@Override
	public void onClick(View v) {
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackPageView("fb-friend-login");
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().dispatch();
		button.setEnabled(false);
		menu.loginToFacebook();
		menu.facebookFriendBtn.setEnabled(true);
		menu.fbFriendsDialog.dismiss();
		menu.fbFriendsDialog = null;

	}

}
