/*
 * Product id strings. Each contains "sub" or "adfree", the substrings sendPurchaseToServer uses to
 * pick the purchase type; the anmob set pairs with the deviceType sent for GOOGLE_PLAY, the ammob
 * set with other stores.
 */
package com.soltador.billing;

public class SkuIds {
    
    public static String SUB_MONTHLY_PAID_ANMOB = "xlb_swfp_anmob_sub_monthly";
    public static String SUB_MONTHLY_FREE_ANMOB = "xlb_swff_anmob_sub_monthly";
    public static String ADFREE_ANMOB = "xlb_swff_anmob_adfree";

    public static String SUB_MONTHLY_ALT_ANMOB = "soltador_swff_anmob_sub_monthly";

    public static String SUB_MONTHLY_PAID_AMMOB = "xlb_swfp_ammob_sub_monthly";
    public static String SUB_MONTHLY_FREE_AMMOB = "xlb_swff_ammob_sub_monthly";
    public static String ADFREE_AMMOB = "xlb_swff_ammob_adfree";
    public static String SUB_MONTHLY_ALT_AMMOB = "soltador_swff_ammob_sub_monthly";

}
