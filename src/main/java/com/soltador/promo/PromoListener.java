package com.soltador.promo;

/**
 * Listener interface for parsed promo configuration
 */
public interface PromoListener {

	/**
	 * Fired when data is available for promo
	 */
	public void onConfigLoaded(PromoData result);
	
	/**
	 * Fired when error on load promo config
	 */
	public void onError(String msg);

}
