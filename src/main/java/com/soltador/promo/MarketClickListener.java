/*
 * Click handler that opens a promoted app's Play Store details page and closes the promo dialog.
 * When the clicked view has a tag, it tracks an analytics screen built from the promo name: tag 0
 * is DownloadNow and any other value is PlayForFree. After launching the market intent, it saves a
 * referer through CrossPromoUtil for the promo and this app's package.
 */
package com.soltador.promo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.store.log.SoltadorLog;

class MarketClickListener implements View.OnClickListener {

    private Dialog dialog;
    final CrossPromo host;
    private PromoConfig promo;

    public MarketClickListener(CrossPromo host, Dialog dialog, PromoConfig promo) {
        this.host = host;
        this.promo = promo;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {

        try {

            SoltadorLog.logDebug("CrossPromo", "Launching promotion app on Market!");
            if (v.getTag() != null) {
                try {
                    // A tag that is not an Integer throws ClassCastException, which the empty
                    // catch absorbs so the market launch still happens.
                    if ((Integer) v.getTag() == 0) {
                        AnalyticsTracker.trackScreen((new StringBuilder("CrossPromoV2-Android/")).append(promo.name).append("/DownloadNow").toString());

                    } else {
                        AnalyticsTracker.trackScreen((new StringBuilder("CrossPromoV2-Android/")).append(promo.name).append("/PlayForFree").toString());

                    }
                } catch (Exception cace) {

                }
            }

            // If startActivity throws, for example ActivityNotFoundException, the referer is not
            // saved and the dialog stays open.
            host.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(promo.id).toString())));

            CrossPromoUtil.saveReferer(promo, host.context.getPackageName(), false);
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
