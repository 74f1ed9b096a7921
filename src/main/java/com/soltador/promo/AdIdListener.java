/*
 * Callback pair receiving either an advertising ID or an error message.
 */
package com.soltador.promo;

interface AdIdListener {
	public void onSuccess(String adId);

	public void onError(String errorMessage);
}
