package com.soltador.SketchWFriendsFree;

import android.app.AlertDialog;

class MainMenu$35$1 implements Runnable
{
	final MainMenu$35 outer;

	MainMenu$35$1(MainMenu$35 mainmenu_35)
	{
		outer = mainmenu_35;
	}

	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.menu);
		builder.setTitle("WARNING!");
		builder.setMessage(R.string.KickWarning);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new MainMenu$35$1$1(this));
		builder.create().show();
	}
}
