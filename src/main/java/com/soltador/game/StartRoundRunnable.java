package com.soltador.game;

import android.app.Activity;

import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.FingerPaint;

/**
 * Starts a round only when the current activity is FingerPaint; otherwise it does nothing and the
 * client is not told.
 */
class StartRoundRunnable implements Runnable{

	final PhotonGameClient client;
	private final long time;
	StartRoundRunnable(PhotonGameClient client,long time){
		this.client = client;
		this.time = time;
	}
	public void run() {
		Activity a = ApplicationManager.getCurrentActivity();
		if(a instanceof FingerPaint){
			// The screen's round state is reset before preparing so the new round begins from a cleared
			// state.
			((FingerPaint)a).resetRound();
			((FingerPaint)a).prepareRound();
			((FingerPaint)a).startRound(time);
			client.onRoundStarted(time);
		}
	}
}
