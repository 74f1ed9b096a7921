package com.soltador.resources;

/**
 * Hard coded resource id(s).
 * 
 * {@link IdResources} native view(s) identifiers.
 * 
 * {@link DrawableResources} native drawable child(s) image identifiers.
 * 
 * 
 */
public final class LayoutResources {
	/**
	 * Layout ids must match the build's generated values; cs_app_grid through cs_support run from
	 * 0x7f03000e to 0x7f030016.
	 */
	public static final int cs_detail_view = 0x7f030011;
	public static final int cs_feedback_view = 0x7f030012;
	public static final int cs_subscribe_view = 0x7f030015;
	public static final int cs_support = 0x7f030016;
	public static final int cs_bonus_coin_dialog = 0x7f03000f;
	public static final int cs_cross_sell_popup = 0x7f030010;

	public static final int cs_single_app_item = 0x7f030013;

	public static final int cs_single_image_page = 0x7f030014;

	public static final int cs_app_grid = 0x7f03000e;

	/**
	 * A public constructor here allows instances, but all members are static.
	 */
	public LayoutResources() {
	}

	/**
	 * Kept apart from the cs_ block, it still carries the same 0x7f03 layout prefix.
	 */
	public static final int appirater = 0x7f030004;
}
