/*
 * Runnable that writes a separator line to the log and then tells the game client to end the round
 * and poll.
 */
package com.soltador.game;

import com.soltador.store.log.SoltadorLog;

class ChooseServerRunnable implements Runnable{

	final PhotonGameClient client;
	ChooseServerRunnable(PhotonGameClient client){
		this.client = client;
	}
	public void run() {
		SoltadorLog.logInfo(" ---------------------- CHOOSE THE NEXT SERVER -----------------------");
		this.client.endRoundAndPoll();
	}
	
}
