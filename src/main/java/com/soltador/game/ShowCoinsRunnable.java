package com.soltador.game;

import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.FingerPaint;

/**
 * Hides the coins view on FingerPaint; 8 is View.GONE.
 */
class ShowCoinsRunnable implements Runnable{

	final PhotonGameClient client;
	ShowCoinsRunnable(PhotonGameClient client){
		this.client = client;
	}
	public void run() {
		if(ApplicationManager.getCurrentActivity() instanceof FingerPaint)
			((FingerPaint)ApplicationManager.getCurrentActivity()).setCoinsVisibility(8);
	}
}
