/*
 * Runnable that, when the drawing screen is in front, makes the local player the server, refreshes
 * the player list and starts a new round.
 */
package com.soltador.game;

import com.soltador.SketchWFriendsFree.ApplicationManager;
import com.soltador.SketchWFriendsFree.FingerPaint;
import com.soltador.store.log.SoltadorLog;

class SoleServerRunnable implements Runnable{
	final PhotonGameClient client;
	SoleServerRunnable(PhotonGameClient client){
		this.client = client;
	}

	public void run() {
		// The calls run in this order so the list refresh and the new round come after this device
		// has taken the server role.
		if(ApplicationManager.getCurrentActivity() instanceof FingerPaint){
			SoltadorLog.logInfo("only one player so he is server now");
			((FingerPaint)ApplicationManager.getCurrentActivity()).becomeServer();
			((FingerPaint)ApplicationManager.getCurrentActivity()).refreshPlayerList();
			((FingerPaint)ApplicationManager.getCurrentActivity()).startNewRound();
		}	
	}
}
