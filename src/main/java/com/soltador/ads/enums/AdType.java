/*
 * Names the banner and interstitial slot sizes and picks a banner size from the screen width in
 * pixels, storing the chosen pixel size on the constant.
 */
package com.soltador.ads.enums;

import android.content.Context;
import android.util.DisplayMetrics;

import com.soltador.ads.AdManager;

public enum AdType {


    SMALL,
    MEDIUM,
    LARGE,
    INTERSTITIAL;

    /**
     * Stored on the shared constant, so getWidth and getHeight return whatever the last getAdType
     * call wrote for it.
     */
    private int width;
    private int height;

    public static AdType getAdType(final Context context, boolean isTablet, Platform platform) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        AdType adType = SMALL;
        // On Samsung tablets, 800 px or wider gives LARGE 728x90, and 480 to 799 gives MEDIUM
        // 480x60 unless AdManager reports a smartphone; anything else gives SMALL 320x50. On other
        // devices, 1080 px gives LARGE 1024x50, 720 gives MEDIUM 600x90 and 480 gives SMALL.
        if (isTablet && (platform == Platform.SAMSUNG)) {
            adType.width = 320;
            adType.height = 50;
            if (displaymetrics.widthPixels >= 800) {
                adType = AdType.LARGE;
                adType.width = 728;
                adType.height = 90;
            } else if (displaymetrics.widthPixels >= 480) {
                if (!AdManager.isSmartphone(context)) {
                    adType = AdType.MEDIUM;
                    adType.width = 480;
                    adType.height = 60;
                }

            }

        } else {
            adType.width = 320;
            adType.height = 50;
            if (displaymetrics.widthPixels >= 1024) {
                adType = AdType.LARGE;
                adType.width = 1024;
                adType.height = 50;
            } else if (displaymetrics.widthPixels >= 600) {
                adType = AdType.MEDIUM;
                adType.width = 600;
                adType.height = 90;
            }
        }


        return adType;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }



}
