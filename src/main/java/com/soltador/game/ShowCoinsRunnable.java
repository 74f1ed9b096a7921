/*
 * Runnable that acts on the activity currently in front rather than on the client it is built
 * with.
 */
package com.soltador.game;

import android.view.View;

import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.FingerPaint;

/**
 * Hides the coins view on FingerPaint.
 */
class ShowCoinsRunnable implements Runnable{

	final PhotonGameClient client;
	ShowCoinsRunnable(PhotonGameClient client){
		this.client = client;
	}
	public void run() {
		// On any other activity this does nothing, so posting it after leaving the drawing screen
		// has no effect.
		if(ApplicationManager.getCurrentActivity() instanceof FingerPaint)
			((FingerPaint)ApplicationManager.getCurrentActivity()).setCoinsVisibility(View.GONE);
	}
}
