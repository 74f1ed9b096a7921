/*
 * Query listener that holds the menu and overrides no callbacks.
 */
package com.soltador.SketchWFriendsFree;

import com.soltador.billing.QueryListener;

class EmptyQueryListener implements QueryListener
{
	final MainMenu menu;

	EmptyQueryListener(MainMenu mainmenu)
	{
		menu = mainmenu;
	}
}
