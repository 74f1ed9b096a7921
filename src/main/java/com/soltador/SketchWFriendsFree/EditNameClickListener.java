/*
 * When the allowEditUsername preference is true, or unset, a tap starts username editing and taps
 * the edit field. Otherwise it restores the shown name and keeps edit mode off.
 */
package com.soltador.SketchWFriendsFree;

import android.view.View;

class EditNameClickListener implements View.OnClickListener {
	final MainMenu menu;
	EditNameClickListener(MainMenu mainMenu) {
		menu = mainMenu;
	}
	@Override
	public void onClick(View v) {
					if(!ApplicationManager.getPreferences().getBoolean("allowEditUsername",true)){
						menu.refreshPlayerName();
						 menu.setNameEditMode(false);
					}else{
					menu.setNameEditMode(true);
					menu.simulateTap(menu.usernameEdit);
					 
					}
	}
}
