/*
 * Callback that CommonDialog runs when its close button is pressed, before dismissing.
 */
package com.soltador.common;

public interface CloseListener {
	abstract void onClose();
}
