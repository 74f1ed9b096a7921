/*
 * Handles the join button of a room invitation popup. It checks coins first, then closes the
 * popup. If the player has a saved name, it stores the general category, round duration and
 * multiplier, and joins or creates the PRV_ room derived from friendName. Without a saved name it
 * posts the name-required alert instead. The duration and multiplier come from what
 * RoomInvitePopupRunnable loaded into the menu before it built this listener.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.soltador.billing.DialogReason;
import com.soltador.common.AppUtils;
import com.soltador.store.log.SoltadorLog;

import java.util.Locale;

class InviteJoinClickListener implements View.OnClickListener {
	private final Button  button;
	private final Dialog  dialog;
	private final SharedPreferences.Editor  editor;
	private final String  friendName;
	final RoomInvitePopupRunnable     owner;

	InviteJoinClickListener(RoomInvitePopupRunnable runnable, Button button, Dialog dialog2, SharedPreferences.Editor editor2, String friendName2) {
		owner = runnable;
		this.button = button;
		dialog = dialog2;
		editor = editor2;
		friendName = friendName2;
	}

	public void onClick(View v) {
		// When purchaseDb reports a non-free version and fewer than 10 coins were counted today,
		// the subscription dialog opens. The popup then stays up with its button still enabled.
		if (!owner.menu.purchaseDb.isFreeVersion() && AppUtils.getCoinsToday(owner.menu) < 10) {
			owner.menu.showSubscriptionDialog(DialogReason.RAN_OUT_OF_COIN);
			return;
		}
		button.setEnabled(false);
		dialog.dismiss();

		// An empty or unset sketchWithFriendName counts as no name. By this point the popup has
		// already been dismissed.
		if (owner.menu.prefs.getString("sketchWithFriendName", "").length() > 0) {
			ApplicationManager.setGameMode(EntryComparable.ZERO);
			ApplicationManager.setCategoryName("General");
			editor.putInt("round_duration", owner.menu.roundDuration);
			editor.putFloat("multipler", (float) owner.menu.multiplier);
			editor.commit();
			SoltadorLog.logInfo(new StringBuilder("Duration : ").append(ApplicationManager.getPreferences().getInt("round_duration", 60)).toString());
			SoltadorLog.logInfo(new StringBuilder("Factor : ").append(ApplicationManager.getPreferences().getFloat("multipler", 1.0F)).toString());

			// join the room if it already exists, otherwise create it
			String roomName = new StringBuilder("PRV_").append(friendName.toLowerCase(Locale.ENGLISH).replace(" ", "_")).toString();
			// For example, friendName "Art Club" gives PRV_art_club. An existing room is joined;
			// otherwise the room is created under that name.
			if (owner.menu.hasRoomContaining(roomName)) {
				ApplicationManager.getGameSettings().joinRoom(roomName);
			} else {
				ApplicationManager.getGameSettings().createRoom(roomName);
			}

		} else {
			owner.menu.runOnUiThread(new InviteNameAlertRunnable(this));

		}
	}
}
