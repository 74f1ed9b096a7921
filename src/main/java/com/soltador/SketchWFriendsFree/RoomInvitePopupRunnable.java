/*
 * Builds and shows the invitation popup from prepared HTML. First it loads the General category's
 * time and multiplier into menu.roundDuration and menu.multiplier, which InviteJoinClickListener
 * later commits. It then wires the close and join buttons, giving the join listener a new
 * preferences editor and the room name.
 */
package com.soltador.SketchWFriendsFree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Html;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soltador.common.CharCipher;

class RoomInvitePopupRunnable implements Runnable {
	private final String                    html;
	private final String                    name;
	final MainMenu                          menu;

	RoomInvitePopupRunnable(MainMenu mainMenu, String html, String name) {
		menu = mainMenu;
		this.html = html;
		this.name = name;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	public void run() {

		Dialog dialog = new Dialog(menu, R.style.Theme_Dialog_Bg);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_request_popup);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Not cancelable, so the back key does not close it; only the close or join button does.
		dialog.setCancelable(false);

		Cursor cursor = menu.wordDb.queryCategory("General");

		// Each row overwrites the two menu fields, so the last General row wins. With no rows, the
		// fields keep their earlier values.
		if (cursor.moveToFirst()) {
			do {

				menu.roundDuration = cursor.getInt(cursor.getColumnIndex("time"));
				// The multiplier column is stored encoded and is decoded with CharCipher before
				// parsing. A non-numeric result throws NumberFormatException out of run().
				menu.multiplier = Float.parseFloat(CharCipher.decode(cursor.getString(cursor.getColumnIndex("multiplier"))));
			} while (cursor.moveToNext());
		}

		cursor.close();
		((TextView) dialog.findViewById(R.id.PendingText)).setText(Html.fromHtml(html));
		SharedPreferences.Editor editor = ApplicationManager.getPreferences().edit();
		((Button) dialog.findViewById(R.id.PendingPopClose)).setOnClickListener(new InvitePopupCloseListener(this, dialog));
		Button JoinRoomBtn = (Button) dialog.findViewById(R.id.PendingJoinRoomBtn);

		JoinRoomBtn.setOnClickListener(new InviteJoinClickListener(this, JoinRoomBtn, dialog, editor, name));
		dialog.show();

	}
}
