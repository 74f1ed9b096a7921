package com.soltador.promo.crosssell;

/**
 * The tab a CrossSellDialog opens on: the app list, feedback or support.
 */
enum CrossSellMode {
	/**
	 * DEFAULT opens the app list, and the other two open their own tabs.
	 */
	DEFAULT, FEEDBACK, SUPPORT
}
