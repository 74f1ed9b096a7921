/*
 * Shows the settings dialog from the main menu once a player name is saved, and otherwise asks for
 * a name. The dialog's toggles start from the saved preferences, and each tap writes its new value
 * through one shared editor and commits it at once, so no save step is needed on close. The
 * settings button stays disabled while the dialog is open and is re-enabled on cancel or when the
 * Twitter sign-in button closes it.
 */
package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.facebook.AccessToken;

class SettingsClickListener implements View.OnClickListener {
	final MainMenu menu;

	SettingsClickListener(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	@Override
	public void onClick(View view) {
		this.menu.refreshPlayerName();
		this.menu.setNameEditMode(false);
		if (this.menu.prefs.getString("sketchWithFriendName", "").length() > 0) {
			this.menu.settingBtn.setEnabled(false);
			final Dialog dialog = new Dialog(this.menu, R.style.Theme_Dialog_setting);
			dialog.requestWindowFeature(1);
			dialog.setContentView(R.layout.settings);
			// Window feature 1 removes the title bar; -2 wraps the window to its content in both
			// directions.
			dialog.getWindow().setLayout(-2, -2);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					Log.d("Dialog", "oncancel");
					SettingsClickListener.this.menu.settingBtn.setEnabled(true);
					dialogInterface.dismiss();
				}
			});
			final SharedPreferences.Editor edit = this.menu.prefs.edit();
			final ToggleButton toggleButton = (ToggleButton) dialog.findViewById(R.id.SoundBtn);
			final ToggleButton toggleButton2 = (ToggleButton) dialog.findViewById(R.id.clueBtn);
			final ToggleButton toggleButton3 = (ToggleButton) dialog.findViewById(R.id.AvatarBtn);
			LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.TwitterBtnLayout);
			Button button = (Button) dialog.findViewById(R.id.twitterSignInbtn);
			SharedPreferences sharedPreferences = this.menu.getSharedPreferences("TW_PREFS_NAME", 0);
			String string = sharedPreferences.getString("access_token", null);
			String string2 = sharedPreferences.getString("access_token_secret", null);
			// The Twitter sign-in row is shown (0, VISIBLE) when either stored token is missing
			// and removed (8, GONE) when both exist.
			if (string == null || string2 == null) {
				linearLayout.setVisibility(0);
			} else {
				linearLayout.setVisibility(8);
			}
			// The avatar toggle can be used only with a current Facebook access token; in every
			// branch below it ends up checked exactly when avatarOnOff is true, whatever FbUrl
			// holds.
			if (AccessToken.getCurrentAccessToken() != null) {
				if (this.menu.prefs.getString("FbUrl", "").length() <= 0 || this.menu.prefs.getBoolean("avatarOnOff", false)) {
					if (this.menu.prefs.getBoolean("avatarOnOff", false)) {
						toggleButton3.setChecked(true);
					} else {
						toggleButton3.setChecked(false);
					}
				} else {
					toggleButton3.setChecked(false);
				}
				toggleButton3.setEnabled(true);
			} else {
				toggleButton3.setEnabled(false);
			}

			// The sound and clue toggles default to off when their preferences are unset.
			if (this.menu.prefs.getBoolean("soundOnOff", false)) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			if (this.menu.prefs.getBoolean("clueOnOff", false)) {
				toggleButton2.setChecked(true);
			} else {
				toggleButton2.setChecked(false);
			}
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (toggleButton.isChecked()) {
						edit.putBoolean("soundOnOff", true);
					} else {
						edit.putBoolean("soundOnOff", false);
					}
					// commit() writes synchronously, so the value is kept even if the dialog is
					// cancelled right after.
					edit.commit();
				}
			});
			toggleButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (toggleButton2.isChecked()) {
						edit.putBoolean("clueOnOff", true);
					} else {
						edit.putBoolean("clueOnOff", false);
					}
					edit.commit();
				}
			});
			// Closes the dialog and starts the Twitter sign-in; the toggle values are already
			// committed.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// dismiss() does not fire the cancel listener, so the button is re-enabled
					// here by hand.
					SettingsClickListener.this.menu.settingBtn.setEnabled(true);
					dialog.dismiss();
					SettingsClickListener.this.menu.loginToTwitter();
				}
			});
			// Turning the avatar on loads the Facebook avatar when a FbUrl is stored and otherwise
			// shows the default image; turning it off shows the default image.
			toggleButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (toggleButton3.isChecked()) {
						if (ApplicationManager.getPreferences().getString("FbUrl", "").length() > 0) {
							SettingsClickListener.this.menu.loadFbAvatar();
						} else {
							SettingsClickListener.this.menu.userImg.setImageResource(R.drawable.avatar_default_user);
						}
						edit.putBoolean("avatarOnOff", true);
					} else {
						SettingsClickListener.this.menu.userImg.setImageResource(R.drawable.avatar_default_user);
						edit.putBoolean("avatarOnOff", false);
					}
					edit.commit();
				}
			});
			dialog.show();
			return;
		}
		this.menu.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SettingsClickListener.this.menu.showNameRequiredAlert();
			}
		});
	}
}
