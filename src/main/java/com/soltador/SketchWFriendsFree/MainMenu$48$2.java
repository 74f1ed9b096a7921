package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.content.DialogInterface;

class MainMenu$48$2 implements DialogInterface.OnCancelListener
{
	final MainMenu$48 outer;
	private final Dialog dialog;

	MainMenu$48$2(MainMenu$48 mainmenu_48, Dialog dialog1)
	{
		outer = mainmenu_48;
		dialog = dialog1;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		dialog.dismiss();
	}
}
