package com.soltador.promo;

/**
 * A promoted app from the targets or badges list; description holds its store URL and rank its tier.
 */
public class RewardApp extends PromoBase {
	public String iconUrl, description;
	public int rank;
}
