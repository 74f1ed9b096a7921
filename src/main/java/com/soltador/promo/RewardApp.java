package com.soltador.promo;

/**
 * A promoted app from the targets or badges list; rank holds its tier.
 */
public class RewardApp extends PromoBase {
	/**
	 * storeUrl may be empty; openStore then builds a market URL from id.
	 */
	public String iconUrl, storeUrl;
	public int rank;
}
