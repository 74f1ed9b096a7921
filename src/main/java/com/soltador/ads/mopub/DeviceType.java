/*
 * Classifies the device from two boolean resources: isLargeTablet and isSmallTablet read them
 * directly, and isMobile is true only when neither is set.
 */
package com.soltador.ads.mopub;

import android.content.Context;

import com.soltador.ads.R;

public class DeviceType {

    public static boolean isLargeTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isXLTablet);
    }

    public static boolean isMobile(Context context) {

        return !(isSmallTablet(context) || isLargeTablet(context));
    }

    public static boolean isSmallTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isLTablet);

    }
}
