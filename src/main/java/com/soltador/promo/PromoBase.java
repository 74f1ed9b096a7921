/*
 * Shared id, name and priority fields for promo entries such as PromoConfig.
 */
package com.soltador.promo;

class PromoBase {
	public String id, name;
	public int priority;

}
