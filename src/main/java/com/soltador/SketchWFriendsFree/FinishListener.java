/*
 * Callback with one method, onFinished, for signalling completed work.
 */
package com.soltador.SketchWFriendsFree;

public interface FinishListener {
	void onFinished();
}
