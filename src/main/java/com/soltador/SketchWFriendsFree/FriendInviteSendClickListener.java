/*
 * Send button handler for the friend invite dialog: it closes that dialog and opens a Facebook
 * app-requests web dialog addressed to the given recipient, carrying the typed message.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.internal.WebDialog;

class FriendInviteSendClickListener implements View.OnClickListener
{
	final MainMenu menu;
	private final Dialog dialog;
	private final String recipient;
	private final EditText messageInput;

	FriendInviteSendClickListener(MainMenu mainmenu, Dialog dialog1, String s,
			EditText edittext)
	{
		menu = mainmenu;
		dialog = dialog1;
		recipient = s;
		messageInput = edittext;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putString("to", recipient);
		bundle.putString("title", "Confirm Invitation");
		// The text is read at click time, so every edit made before the tap is included.
		bundle.putString("message", messageInput.getText().toString());
		bundle.putInt("max_receipents", 1);
		new WebDialog.Builder(menu, "apprequests", bundle).build().show();
	}
}
