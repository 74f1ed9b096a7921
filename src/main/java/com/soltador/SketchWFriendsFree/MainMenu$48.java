package com.soltador.SketchWFriendsFree;

import android.app.Dialog;
import android.widget.Button;

class MainMenu$48 implements Runnable
{
	final MainMenu menu;

	MainMenu$48(MainMenu mainmenu)
	{
		menu = mainmenu;
	}

	@Override
	public void run()
	{
		Dialog dialog = new Dialog(menu, R.style.Theme_Dialog_Bg);
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.rules_layout);
		dialog.getWindow().setLayout(-1, -2);
		dialog.setCancelable(true);
		((Button) dialog.findViewById(R.id.rulesCloseBtn))
				.setOnClickListener(new MainMenu$48$1(this, dialog));
		dialog.setOnCancelListener(new MainMenu$48$2(this, dialog));
		dialog.show();
	}
}
