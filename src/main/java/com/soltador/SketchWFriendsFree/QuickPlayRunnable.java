/*
 * Starts quick play after leaving name edit mode. When the purchase database reports the free
 * version, or at least 10 coins were earned today, it joins or creates a room and logs an
 * analytics page view; otherwise it shows the out-of-coins subscription dialog.
 */
package com.soltador.SketchWFriendsFree;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.soltador.billing.DialogReason;
import com.soltador.common.AppUtils;

class QuickPlayRunnable implements Runnable
{
	final PlayClickListener outer;

	QuickPlayRunnable(PlayClickListener listener)
	{
		outer = listener;
	}

	@Override
	public void run()
	{
		outer.menu.refreshPlayerName();
		outer.menu.setNameEditMode(false);
		if (outer.menu.purchaseDb.isFreeVersion()
				|| AppUtils.getCoinsToday(outer.menu) >= 10)
		{
			outer.menu.joinOrCreateRoom();
			outer.menu.logMode("Salon");
			EasyTracker.getTracker().trackPageView(
					"AndroidGP-Free/v3.2.5/Salon");
			EasyTracker.getTracker().dispatch();
			return;
		} else
		{
			outer.menu
					.showSubscriptionDialog(DialogReason.RAN_OUT_OF_COIN);
			return;
		}
	}
}
