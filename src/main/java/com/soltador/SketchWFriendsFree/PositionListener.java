/*
 * Callback with one method that receives an integer position.
 */
package com.soltador.SketchWFriendsFree;

public interface PositionListener {
	public void onPosition(int position);
}
