/*
 * Input filter for the room name field. It checks each inserted character on its own against a
 * single-character pattern.
 */
package com.soltador.SketchWFriendsFree;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class RoomNameInputFilter implements InputFilter {
	final MainMenu menu;
	RoomNameInputFilter(MainMenu mainMenu) {
		menu = mainMenu;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// accept only letters, digits, hyphens and spaces
		for (int i = start; i < end; i++) {
			if (!Pattern.matches("[a-zA-Z0-9- ]", new StringBuilder().append( source.charAt(i)).toString())) {
				// Returning empty drops the whole inserted chunk if any one character fails. For
				// example, pasting "my_room" inserts nothing because of the underscore. Returning
				// null keeps the source unchanged.
				return "";
			}
		}

		return null;
	}

}
