/*
 * When run, shows the name-required alert of the listener's menu.
 */
package com.soltador.SketchWFriendsFree;

class LeaderNameAlertRunnable implements Runnable
{
	final LeaderBoardClickListener outer;

	LeaderNameAlertRunnable(LeaderBoardClickListener listener)
	{
		outer = listener;
	}

	@Override
	public void run()
	{
		outer.menu.showNameRequiredAlert();
	}
}
