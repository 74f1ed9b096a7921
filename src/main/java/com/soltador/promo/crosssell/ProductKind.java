package com.soltador.promo.crosssell;

/**
 * Product categories.
 */
enum ProductKind {
	DEFAULT, FEEDBACK, SUPPORT
}
