/*
 * Click handler for the help popup's button. It re-enables the help button and closes the popup.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

	 class HelpPopupCloseClickListener implements View.OnClickListener {
		final HelpPopupRunnable owner;
		HelpPopupCloseClickListener(HelpPopupRunnable helpPopupRunnable) {owner=helpPopupRunnable;}
			public void onClick(View v) {
				owner.paint.helpButton.setEnabled(true);
				owner.paint.popupWindow.dismiss();
				// Clearing the field drops the reference to the dismissed window, so code checking
				// popupWindow sees no open popup.
				owner.paint.popupWindow = null;
				
			}
		};
