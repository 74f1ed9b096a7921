/*
 * Handles the join button of the private room dialog. For text that is non-empty and free of
 * profanity, it commits the typed name, round duration and multiplier to preferences. It then
 * joins the PRV_ room if one with that name is listed, or creates it otherwise. After that it
 * disables the join button and closes the dialog. Any other text goes to ProfanityReportTask and
 * the field is cleared.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.soltador.game.DialogHelper;
import com.soltador.common.AppUtils;
import com.soltador.store.log.SoltadorLog;

import java.util.Locale;

class JoinRoomClickListener implements View.OnClickListener {
	private final EditText text;
	private final SharedPreferences.Editor editor;
	final MainMenu menu;
	JoinRoomClickListener(MainMenu mainMenu, EditText text, SharedPreferences.Editor editor) {
		menu = mainMenu;
		this.text = text;
		this.editor = editor;
	}
	public void onClick(View v) {
		if ((text.getText().toString().length() > 0) && (!ApplicationManager.containsProfanity(text.getText().toString()))) {
			// privateRoomBtn is re-enabled before the room call, so it is usable again whichever
			// branch runs.
			menu.privateRoomBtn.setEnabled(true);
			// The existence check, the join and the create branch (which also trims) lowercase
			// with Locale.ENGLISH, so all three name the same room.
			if (menu.hasRoomContaining(new StringBuilder("PRV_").append(text.getText().toString().toLowerCase(Locale.ENGLISH).replace(" ", "_")).toString())) {

				// The join runs while holding the gameSettings monitor, the same lock
				// RoomListItemClickListener holds when it joins. Joins started through these two
				// listeners therefore cannot overlap.
				synchronized (ApplicationManager.getGameSettings()) {

					editor.putString("private_room", text.getText().toString());
					ApplicationManager.setGameMode(EntryComparable.ZERO);
					ApplicationManager.setCategoryName("General");
					editor.putInt("round_duration", menu.roundDuration);
					editor.putFloat("multipler", (float) menu.multiplier);
					// commit() writes synchronously, so the logging read-back below sees the new
					// values when this editor belongs to ApplicationManager's preferences.
					editor.commit();
					SoltadorLog.logInfo(new StringBuilder("Duration : ").append(ApplicationManager.getPreferences().getInt("round_duration", 60)).toString());
					SoltadorLog.logInfo(new StringBuilder("Factor : ").append(ApplicationManager.getPreferences().getFloat("multipler", 1.0F)).toString());

					boolean ret = ApplicationManager.getGameSettings().joinRoom(new StringBuilder("PRV_").append(text.getText().toString().toLowerCase(Locale.ENGLISH).replace(" ", "_")).toString());
					if (!ret) {
						// A false return means no room is entered, so any dialog DialogHelper is
						// showing is closed.
						DialogHelper.dismiss();
					}
				}
			} else {

				editor.putString("private_room", text.getText().toString());
				ApplicationManager.setGameMode(EntryComparable.ZERO);
				ApplicationManager.setCategoryName("General");
				editor.putInt("round_duration", menu.roundDuration);
				editor.putFloat("multipler", (float) menu.multiplier);
				editor.commit();
				SoltadorLog.logInfo(new StringBuilder("Duration : ").append(ApplicationManager.getPreferences().getInt("round_duration", 60)).toString());
				SoltadorLog.logInfo(new StringBuilder("Factor : ").append(ApplicationManager.getPreferences().getFloat("multipler", 1.0F)).toString());

				ApplicationManager.getGameSettings().createRoom(new StringBuilder("PRV_").append(text.getText().toString().toLowerCase(Locale.ENGLISH).replace(" ", "_").trim()).toString());
			}

			menu.prvJoinBtn.setEnabled(false);
			menu.privateRoomDialog.dismiss();
			// The field is cleared after dismissal because RefreshViewRunnable null-checks
			// privateRoomDialog before it touches the dialog's buttons.
			menu.privateRoomDialog = null;
		} else {

			new ProfanityReportTask(menu).execute(new String[]{text.getText().toString(), AppUtils.getUuid(menu)});
			text.setText("");

		}
	}
}
