package com.soltador.SketchWFriendsFree;

import android.view.View;

	 class FingerPaint$20$1 implements View.OnClickListener {
		final FingerPaint$20 owner;
		FingerPaint$20$1(FingerPaint$20 fingerPaint$20) {owner=fingerPaint$20;}
			public void onClick(View v) {
				// The help button is re-enabled when the popup closes, and the reference is
				// dropped so it can be opened again.
				owner.paint.helpButton.setEnabled(true);
				owner.paint.popupWindow.dismiss();
				owner.paint.popupWindow = null;
				
			}
		};
