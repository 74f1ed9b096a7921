package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.view.View;

class MainMenu$48$1 implements View.OnClickListener
{
	final MainMenu$48 outer;
	private final Dialog dialog;

	MainMenu$48$1(MainMenu$48 mainmenu_48, Dialog dialog1)
	{
		outer = mainmenu_48;
		dialog = dialog1;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
