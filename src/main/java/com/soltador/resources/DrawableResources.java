/*
 * Holds drawable resource ids as hard coded int constants for code that refers to images by
 * number. They are static final ints set from literals, so Java inlines them into every class that
 * reads them at compile time. A changed value therefore reaches callers only after those callers
 * are rebuilt. All values share the leading digits 0x7f02. Most runs of like-named constants count
 * up by one with no gaps, but the blank-line groups do not follow numeric order.
 */
package com.soltador.resources;

/**
 * Hard coded resource id(s).
 * 
 * {@link IdResources} native view(s) identifiers.
 * 
 * {@link LayoutResources} native screen(s) layout identifiers.
 * 
 * 
 */
public final class DrawableResources {
	/**
	 * Stands apart from the peel run that follows it: 0x7f020033 here against 0x7f02011a for the
	 * first frame.
	 */
	public static final int button_appirator = 0x7f020033;
	/**
	 * The nine frames 01 to 09 take the consecutive values 0x7f02011a to 0x7f020122. The two-digit
	 * suffix keeps their names in the same order as their values.
	 */
	public static final int peel_animation_01 = 0x7f02011a;
	public static final int peel_animation_02 = 0x7f02011b;
	public static final int peel_animation_03 = 0x7f02011c;
	public static final int peel_animation_04 = 0x7f02011d;
	public static final int peel_animation_05 = 0x7f02011e;
	public static final int peel_animation_06 = 0x7f02011f;
	public static final int peel_animation_07 = 0x7f020120;
	public static final int peel_animation_08 = 0x7f020121;
	public static final int peel_animation_09 = 0x7f020122;

	/**
	 * The cs_ run covers 0x7f020070 to 0x7f0200a6 with no gap: 55 values, listed in the same order
	 * as their names. A value typed out of sequence here stands out against its neighbours.
	 */
	public static final int cs_arrow_left = 0x7f020070;
	public static final int cs_arrow_right = 0x7f020071;
	public static final int cs_btn_close = 0x7f020072;
	public static final int cs_btn_green = 0x7f020073;
	public static final int cs_btn_ok_bg = 0x7f020074;
	public static final int cs_btn_red = 0x7f020075;
	public static final int cs_close_btn = 0x7f020076;
	public static final int cs_dialog_bg = 0x7f020077;
	public static final int cs_download_now = 0x7f020078;
	public static final int cs_fb_button = 0x7f020079;
	public static final int cs_field = 0x7f02007a;
	public static final int cs_fs_btn_close = 0x7f02007b;
	public static final int cs_fs_btn_tick = 0x7f02007c;
	public static final int cs_fulltransparent = 0x7f02007d;
	public static final int cs_home_button = 0x7f02007e;
	public static final int cs_home_selected = 0x7f02007f;
	public static final int cs_ic_fb = 0x7f020080;
	public static final int cs_ic_fb_bg = 0x7f020081;
	public static final int cs_ic_fb_large = 0x7f020082;
	public static final int cs_ic_home = 0x7f020083;
	public static final int cs_ic_home_bg = 0x7f020084;
	public static final int cs_ic_home_large = 0x7f020085;
	public static final int cs_ic_normal_bg = 0x7f020086;
	public static final int cs_ic_normal_left_bg = 0x7f020087;
	public static final int cs_ic_normal_right_bg = 0x7f020088;
	public static final int cs_ic_rating = 0x7f020089;
	public static final int cs_ic_rating_bg = 0x7f02008a;
	public static final int cs_ic_rating_large = 0x7f02008b;
	public static final int cs_ic_subscribe = 0x7f02008c;
	public static final int cs_ic_subscribe_bg = 0x7f02008d;
	public static final int cs_ic_subscribe_large = 0x7f02008e;
	public static final int cs_ic_support = 0x7f02008f;
	public static final int cs_ic_support_bg = 0x7f020090;
	public static final int cs_ic_support_large = 0x7f020091;
	public static final int cs_ic_tw = 0x7f020092;
	public static final int cs_ic_tw_large = 0x7f020093;
	public static final int cs_ic_twitter_bg = 0x7f020094;
	public static final int cs_ic_website = 0x7f020095;
	public static final int cs_icon_newsletter = 0x7f020096;
	public static final int cs_icon_rate = 0x7f020097;
	public static final int cs_icon_support = 0x7f020098;
	public static final int cs_letter_button = 0x7f020099;
	public static final int cs_logo = 0x7f02009a;
	public static final int cs_play_for_free = 0x7f02009b;
	public static final int cs_promo_dialog_bg = 0x7f02009c;
	public static final int cs_rate_button = 0x7f02009d;
	public static final int cs_shadow = 0x7f02009e;
	public static final int cs_shadow2 = 0x7f02009f;
	public static final int cs_shadow3 = 0x7f0200a0;
	/**
	 * Different from the unprefixed stub at the end of the class (0x7f0200a1 here against
	 * 0x7f020140), so the prefix decides which image a caller gets.
	 */
	public static final int cs_stub = 0x7f0200a1;
	public static final int cs_support_button = 0x7f0200a2;
	public static final int cs_tag_free = 0x7f0200a3;
	public static final int cs_tag_new = 0x7f0200a4;
	public static final int cs_tag_sale = 0x7f0200a5;
	public static final int cs_tw_button = 0x7f0200a6;

	/**
	 * This run is contiguous too, with 26 values from 0x7f020053 to 0x7f02006c. It sits
	 * numerically below the cs_ run listed before it.
	 */
	public static final int common_full_open_on_phone = 0x7f020053;
	public static final int common_ic_googleplayservices = 0x7f020054;
	public static final int common_signin_btn_icon_dark = 0x7f020055;
	public static final int common_signin_btn_icon_disabled_dark = 0x7f020056;
	public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020057;
	public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020058;
	public static final int common_signin_btn_icon_disabled_light = 0x7f020059;
	public static final int common_signin_btn_icon_focus_dark = 0x7f02005a;
	public static final int common_signin_btn_icon_focus_light = 0x7f02005b;
	public static final int common_signin_btn_icon_light = 0x7f02005c;
	public static final int common_signin_btn_icon_normal_dark = 0x7f02005d;
	public static final int common_signin_btn_icon_normal_light = 0x7f02005e;
	public static final int common_signin_btn_icon_pressed_dark = 0x7f02005f;
	public static final int common_signin_btn_icon_pressed_light = 0x7f020060;
	public static final int common_signin_btn_text_dark = 0x7f020061;
	public static final int common_signin_btn_text_disabled_dark = 0x7f020062;
	public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020063;
	public static final int common_signin_btn_text_disabled_focus_light = 0x7f020064;
	public static final int common_signin_btn_text_disabled_light = 0x7f020065;
	public static final int common_signin_btn_text_focus_dark = 0x7f020066;
	public static final int common_signin_btn_text_focus_light = 0x7f020067;
	public static final int common_signin_btn_text_light = 0x7f020068;
	public static final int common_signin_btn_text_normal_dark = 0x7f020069;
	public static final int common_signin_btn_text_normal_light = 0x7f02006a;
	public static final int common_signin_btn_text_pressed_dark = 0x7f02006b;
	public static final int common_signin_btn_text_pressed_light = 0x7f02006c;
	/**
	 * Four consecutive values, 0x7f0200ca to 0x7f0200cd, apart from the run above.
	 */
	public static final int ic_plusone_medium_off_client = 0x7f0200ca;
	public static final int ic_plusone_small_off_client = 0x7f0200cb;
	public static final int ic_plusone_standard_off_client = 0x7f0200cc;
	public static final int ic_plusone_tall_off_client = 0x7f0200cd;
	/**
	 * A pair at 0x7f02012f and 0x7f020130. They come numerically after the peel frames, though
	 * they are listed last in this block.
	 */
	public static final int powered_by_google_dark = 0x7f02012f;
	public static final int powered_by_google_light = 0x7f020130;

	/**
	 * The highest value in the class; no other constant here repeats it.
	 */
	public static final int stub = 0x7f020140;

}
