package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

class MainMenu$36$1 implements DialogInterface.OnClickListener
{
	final MainMenu$36 outer;

	MainMenu$36$1(MainMenu$36 mainmenu_36)
	{
		outer = mainmenu_36;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
