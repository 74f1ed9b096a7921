/*
 * Runnable that starts the client's turn rotation when it is run.
 */
package com.soltador.game;

class RotateTurnRunnable implements Runnable{
	final PhotonGameClient client;
	RotateTurnRunnable(PhotonGameClient client){
		this.client = client;
	}
	public void run() {
		this.client.rotateTurn();
	}

}
