package com.soltador.promo;

/**
 * The seed entry of the promo configuration for this package (id, T1, T2, T3 and units).
 */
class AppEntry {
	/**
	 * Unset fields keep Java's defaults: 0 for the ints and null for the strings.
	 */
	public int id, priority, rank, status;
	public String units, packageName;
}
