/*
 * Holds parsed promo configuration and filters its untyped lists by priority. getAppsByPriority
 * returns the PromoConfig entries of promoList whose priority matches. getAvailableAppsByPriority
 * returns the RewardApp entries of appList whose rank matches and that CrossPromoUtil does not
 * report as a pending reward, and it logs the count. Both return null when their source list is
 * null and an empty list when nothing matches, so callers must handle both cases.
 */
package com.soltador.promo;

import android.content.Context;

import com.soltador.store.log.SoltadorLog;

import java.util.ArrayList;
import java.util.Iterator;

class PromoData {

    public boolean badgesRandomized;
    public String baseUrl;
    public AppEntry config;
    public ArrayList promoList;
    public ArrayList appList;
    public ArrayList badgeList;
    public boolean launchRandomized;
    public boolean targetsRandomized;

    public ArrayList getAppsByPriority(int Priority) {

        if (promoList != null) {
            ArrayList r = new ArrayList<>();
            Iterator iterator = promoList.iterator();
            boolean hasNext = iterator.hasNext();


            PromoConfig c;
            while (hasNext) {
                // The list is raw, so an element that is not a PromoConfig throws
                // ClassCastException here.
                c = (PromoConfig) iterator.next();
                if (c.priority == Priority) {
                    r.add(c);
                }
                hasNext = iterator.hasNext();
            }

            return r;
        } else {
            return null;
        }
    }

    public ArrayList getAvailableAppsByPriority(Context context, int Priority) {

        if (appList != null) {
            ArrayList r = new ArrayList<>();
            Iterator iterator = appList.iterator();
            boolean hasNext = iterator.hasNext();


            RewardApp c;
            while (hasNext) {
                c = (RewardApp) iterator.next();
                // For example, ranks 1, 2, 1 with the third app pending give only the first app
                // for Priority 1.
                if (c.rank == Priority && !CrossPromoUtil.isPendingReward(context, c)) {
                    r.add(c);
                }
                hasNext = iterator.hasNext();
            }
            if (r.size() == 0) {
                SoltadorLog.logTaggedInfo("CrossPromo", (new StringBuilder("No app present for Priority: ")).append(Priority).toString());
            } else {
                SoltadorLog.logTaggedInfo("CrossPromo", (new StringBuilder(String.valueOf(r.size()))).append(" apps present for Priority: ").append(Priority).toString());
            }
            return r;
        } else {
            SoltadorLog.logTaggedInfo("CrossPromo", "Traget applist is empty!");
            return null;
        }
    }
}
