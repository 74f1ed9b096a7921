package com.soltador.SketchWFriendsFree;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class UsernameInputFilter implements InputFilter
{
	final MainMenu menu;

	UsernameInputFilter(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	// accepts only letters, digits and spaces; any other character rejects the whole input
	@Override
	public CharSequence filter(CharSequence charsequence, int i, int j,
			Spanned spanned, int k, int l)
	{
		// Only ASCII letters match, so é rejects the input too. Pasting ab-c inserts nothing at
		// all.
		for (int i1 = i; i1 < j; i1++)
			if (!Pattern.matches("[a-z0-9A-Z ]",
					(new StringBuilder("")).append(charsequence.charAt(i1))
							.toString()))
				return "";

		return null;
	}
}
