package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class MainMenu$35$1$1 implements DialogInterface.OnClickListener
{
	final MainMenu$35$1 outer;

	MainMenu$35$1$1(MainMenu$35$1 mainmenu_35_1)
	{
		outer = mainmenu_35_1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.cancel();
	}
}
