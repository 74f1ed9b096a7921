/*
 * Handles the save button for the username field. When editing is allowed, it trims the entry and
 * checks it in order: length under 3, ultra profanity (only when SwfMinimumBlacklistWarn is above
 * 0), ordinary profanity, then equality with the saved name. A name that passes every check goes
 * to menu.showNameConfirmDialog.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

import com.soltador.common.AppUtils;
import com.soltador.common.CommonDialog;

class SaveNameClickListener implements View.OnClickListener {
	final MainMenu menu;
	SaveNameClickListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onClick(View v) {
		if(!ApplicationManager.getPreferences().getBoolean("allowEditUsername",true)){
			menu.refreshPlayerName();
			 menu.setNameEditMode(false);
		}else{
			 String uName = menu.usernameEdit.getText().toString().trim();
			 // An empty entry restores the displayed name and then still fails the length check
			 // below, so the short-name dialog appears.
			 if(uName.length()==0) menu.refreshPlayerName();
			 
			 // This branch leaves edit mode on and the keyboard open. For example, "ab" is
			 // rejected here while "abc" moves on to the profanity checks.
			 if(uName.length()<3){
				 new CommonDialog(menu, "Invalid User Name", "Username should have a minimum of 3 characters.").show();
			 }else if(AppUtils.getPrefInt(menu.getApplicationContext(), "SwfMinimumBlacklistWarn")>0 && ApplicationManager.containsUltraProfanity(uName)){
				 new CommonDialog(menu, "Profanity Warning!", "Foul language not tolerated here! Repeated usage of profane words could get your account suspended! Let's keep Sketch W Friends a clean & player-friendly game!").show();
				  menu.refreshPlayerName();
				  menu.setNameEditMode(false);
				  menu.hideKeyboard(menu.usernameEdit);
			 }else if(ApplicationManager.containsProfanity(uName)){
					 // Ordinary profanity restores the old name without showing a warning dialog.
					 menu.refreshPlayerName();
					 menu.setNameEditMode(false);
					 menu.hideKeyboard(menu.usernameEdit);
			 
			 }
			 else if(uName.equals(AppUtils.getPrefString(menu, "sketchWithFriendName", ""))){
					  menu.refreshPlayerName();
					  menu.setNameEditMode(false);
					  menu.hideKeyboard(menu.usernameEdit);
			 }
			 else{
				 if(!uName.equals(AppUtils.getPrefString(menu, "sketchWithFriendName", ""))){
					 menu.showNameConfirmDialog(uName);
				 }
				 menu.hideKeyboard(menu.usernameEdit);
			 }
		}
	}
}
