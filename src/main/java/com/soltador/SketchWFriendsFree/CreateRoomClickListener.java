/*
 * Handles the create button of the private room dialog. Text that is non-empty and free of
 * profanity closes the dialog. Unless a room with the derived PRV_ name already exists, it then
 * sets the general mode and category, asks the game settings to create the room, and commits the
 * typed name, round duration and multiplier to preferences. Any other text goes to
 * ProfanityReportTask together with AppUtils.getUuid(menu), and the field is cleared.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soltador.common.AppUtils;
import com.soltador.store.log.SoltadorLog;

import java.util.Locale;

class CreateRoomClickListener implements View.OnClickListener {
	private final EditText text;
	private final SharedPreferences.Editor   editor;
	final MainMenu menu;
	CreateRoomClickListener(MainMenu paramMainMenu, EditText text, SharedPreferences.Editor editor) {
		menu = paramMainMenu;
		this.text = text;
		this.editor = editor;
	}

	public void onClick(View v) {
		if ((text.getText().toString().length() > 0) && (!ApplicationManager.containsProfanity(text.getText().toString()))) {

			// The dialog closes before the name check, so a taken name ends with only a toast on
			// screen. privateRoomBtn is re-enabled in both outcomes.
			menu.prvCreateBtn.setEnabled(false);
			menu.privateRoomDialog.dismiss();
			menu.privateRoomDialog = null;

			// Room names are derived as PRV_ plus the text lowercased with Locale.ENGLISH, spaces
			// made underscores, e.g. "My Room" becomes PRV_my_room.
			if (menu.hasRoomContaining(new StringBuilder("PRV_").append(text.getText().toString().toLowerCase(Locale.ENGLISH).replace(" ", "_")).toString())) {
				Toast.makeText(ApplicationManager.getCurrentContext(), "Room name is already exist.", Toast.LENGTH_SHORT).show();
			} else {

				ApplicationManager.setGameMode(EntryComparable.ZERO);
				ApplicationManager.setCategoryName("General");
				// Preferences are committed after createRoom is called here, whereas
				// JoinRoomClickListener commits them before its room call.
				ApplicationManager.getGameSettings().createRoom(new StringBuilder("PRV_").append(text.getText().toString().toLowerCase(Locale.ENGLISH).replace(" ", "_")).toString());
				// The stored private_room value is the text as typed, not the PRV_ form.
				editor.putString("private_room", text.getText().toString());
				editor.putInt("round_duration", menu.roundDuration);
				editor.putFloat("multipler", (float) menu.multiplier);
				editor.commit();
				SoltadorLog.logInfo(new StringBuilder("Duration : ").append(ApplicationManager.getPreferences().getInt("round_duration", 60)).toString());
				SoltadorLog.logInfo(new StringBuilder("Factor : ").append(ApplicationManager.getPreferences().getFloat("multipler", 1.0F)).toString());

			}

			menu.privateRoomBtn.setEnabled(true);

		} else {

			// Empty text also reaches this branch and is reported in the same way.
			new ProfanityReportTask(this.menu).execute(new String[]{text.getText().toString(), AppUtils.getUuid(menu)});
			text.setText("");
		}
	}
}
