/*
 * Holds view id constants as hard coded ints for code that finds views by number. Like the other
 * resource classes, they are static final literals inlined into callers at compile time, so
 * changing one means rebuilding its callers. All values share the leading digits 0x7f0d. The blank
 * lines group them by name rather than by value. Some names also appear in DrawableResources with
 * different values, so a reference needs the class name to pick the right one.
 */
package com.soltador.resources;

/**
 * Hard coded resource id(s).
 * 
 * 
 * {@link LayoutResources} native screen(s) layout identifiers.
 * 
 * {@link DrawableResources} native drawable child(s) image identifiers.
 * 
 * {@link ValueResources} native ValueResources identifiers.
 * 
 * 
 * 
 */
public final class IdResources {

	/**
	 * The values in this block are scattered between 0x7f0d008b and 0x7f0d00c1. cs_arrow_right
	 * here is 0x7f0d00ba, unlike DrawableResources.cs_arrow_right at 0x7f020071.
	 */
	public static final int cs_progressBar1 = 0x7f0d00a8;
	public static final int cs_scrollView1 = 0x7f0d00a5;
	public static final int cs_arrow_right = 0x7f0d00ba;
	public static final int cs_imageView1 = 0x7f0d00b2;
	public static final int cs_main_view = 0x7f0d009f;
	public static final int cs_tabbar = 0x7f0d0097;
	public static final int cs_textView1 = 0x7f0d008b;
	public static final int cs_textView2 = 0x7f0d00c1;

	/**
	 * Values here run from 0x7f0d0000 (adjust_height) up to 0x7f0d00bd (shadow), not in listing
	 * order; for example, none is 0x7f0d0002 and hybrid is 0x7f0d0003.
	 */
	public static final int adjust_height = 0x7f0d0000;
	public static final int adjust_width = 0x7f0d0001;
	public static final int buyButton = 0x7f0d000c;
	public static final int buy_now = 0x7f0d0011;
	public static final int book_now = 0x7f0d0010;
	public static final int buy_with_google = 0x7f0d0012;
	public static final int cancel = 0x7f0d0051;
	public static final int classic = 0x7f0d0014;
	public static final int dialog_container = 0x7f0d0090;
	public static final int donate_with_google = 0x7f0d0013;
	public static final int grayscale = 0x7f0d0015;
	public static final int holo_dark = 0x7f0d0007;
	public static final int holo_light = 0x7f0d0008;
	public static final int hybrid = 0x7f0d0003;
	public static final int wrap_content = 0x7f0d000f;
	public static final int monochrome = 0x7f0d0016;
	public static final int none = 0x7f0d0002;
	public static final int normal = 0x7f0d0004;
	public static final int production = 0x7f0d0009;
	public static final int sandbox = 0x7f0d000a;
	public static final int satellite = 0x7f0d0005;
	public static final int second_layout = 0x7f0d00b3;
	public static final int selectionDetails = 0x7f0d000d;
	public static final int shadow = 0x7f0d00bd;
	public static final int strict_sandbox = 0x7f0d000b;
	public static final int terrain = 0x7f0d0006;
	public static final int match_parent = 0x7f0d000e;

	/**
	 * rate and rateLater are 0x7f0d004f and 0x7f0d0050. They sit between message at 0x7f0d004e and
	 * cancel at 0x7f0d0051, so these four form one contiguous run spread across blocks.
	 */
	public static final int rate = 0x7f0d004f;
	public static final int rateLater = 0x7f0d0050;

	public static final int message = 0x7f0d004e;

	public static final int logo = 0x7f0d008a;
	public static final int promo_desc = 0x7f0d0092;
	public static final int promo_icon = 0x7f0d0093;
	public static final int promo_coins = 0x7f0d0094;
	/**
	 * The promo ids run from promo_title at 0x7f0d0091 to promo_close at 0x7f0d0096, right after
	 * dialog_container at 0x7f0d0090, though they are listed out of that order.
	 */
	public static final int promo_title = 0x7f0d0091;
	public static final int promo_btn = 0x7f0d0095;
	public static final int promo_close = 0x7f0d0096;
	public static final int cs_AppNameTxt = 0x7f0d00aa;
	public static final int cs_CSprogressBar = 0x7f0d008e;
	public static final int cs_CaptionTxt = 0x7f0d00ab;
	public static final int cs_Desctxt = 0x7f0d00b0;
	public static final int cs_FbLinkBtn = 0x7f0d00a2;
	public static final int cs_MainFlipper = 0x7f0d009e;
	public static final int cs_RequestSupportBtn = 0x7f0d00c7;
	public static final int cs_ResultText = 0x7f0d008f;
	public static final int cs_SubcribeEmail = 0x7f0d00c0;
	public static final int cs_SubcriberBtn = 0x7f0d00c2;
	public static final int cs_SupportEmail_ETxt = 0x7f0d00c5;
	public static final int cs_SupportMessage_Etxt = 0x7f0d00c6;
	public static final int cs_TwLinkBtn = 0x7f0d00a3;
	public static final int cs_UserName_ETxt = 0x7f0d00c4;
	public static final int cs_app_icon_image = 0x7f0d00b7;
	public static final int cs_app_name = 0x7f0d00b8;

	public static final int cs_description = 0x7f0d00b9;
	public static final int cs_iconImg = 0x7f0d00a9;
	public static final int cs_image = 0x7f0d00be;
	public static final int cs_laterBtn = 0x7f0d00b5;
	public static final int cs_salesPriceTxt = 0x7f0d00ad;
	public static final int cs_sureBtn = 0x7f0d00b4;
	public static final int cs_tag_image = 0x7f0d00bb;
	public static final int cs_thumbnail_image = 0x7f0d00bc;
	public static final int free_txt = 0x7f0d00ae;

	public static final int cs_normalPriceTxt = 0x7f0d00af;
	public static final int feedback_close_btn = 0x7f0d00b1;
	/**
	 * cs_homeBtn through cs_supportBtn take 0x7f0d0098 to 0x7f0d009d in listing order, right after
	 * cs_tabbar at 0x7f0d0097. cs_MainFlipper and cs_main_view continue the run at 0x7f0d009e and
	 * 0x7f0d009f.
	 */
	public static final int cs_homeBtn = 0x7f0d0098;
	public static final int cs_fbBtn = 0x7f0d0099;
	public static final int cs_tweetBtn = 0x7f0d009a;
	public static final int cs_subcribeBtn = 0x7f0d009b;
	public static final int cs_feedbackBtn = 0x7f0d009c;
	public static final int cs_supportBtn = 0x7f0d009d;
	public static final int support_close_btn = 0x7f0d00c3;
	public static final int subscrib_close_btn = 0x7f0d00bf;

	public static final int buy_btn = 0x7f0d00ac;
	public static final int details_close_btn = 0x7f0d00a4;
	public static final int cs_ImageHolderLayout = 0x7f0d00a6;
	public static final int cs_loading = 0x7f0d00a7;
	public static final int back_btn = 0x7f0d00a0;
	public static final int close_btn = 0x7f0d008c;
	public static final int cs_AppGrid = 0x7f0d008d;
	public static final int setbgColor = 0x7f0d00b6;
	/**
	 * Fills 0x7f0d00a1, between back_btn at 0x7f0d00a0 and cs_FbLinkBtn at 0x7f0d00a2.
	 */
	public static final int cs_webLinkBtn = 0x7f0d00a1;

}
