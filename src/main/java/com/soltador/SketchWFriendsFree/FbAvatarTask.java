/*
 * Loads the user's square Facebook profile picture off the UI thread and then shows it in the
 * menu's user image view. The raw AsyncTask callbacks cast and forward to the two typed methods,
 * and the bitmap passes between them through a field.
 */
package com.soltador.SketchWFriendsFree;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.facebook.android.Utility;

class FbAvatarTask extends AsyncTask
{
	Bitmap bitmap;
	final MainMenu menu;

	FbAvatarTask(MainMenu mainmenu)
	{
		menu = mainmenu;
		bitmap = null;
	}

	protected Void fetchProfilePicture(Void avoid[])
	{
		bitmap = Utility
				.getBitmap((new StringBuilder(
						"https://graph.facebook.com/")).append(
						ApplicationManager.getPreferences().getString(
								"FbUID", "")).append("/picture?type=square")
						.toString());
		return null;
	}

	protected void showProfilePicture(Void void2)
	{
		// A failed load leaves the current image unchanged.
		if (bitmap != null)
			menu.userImg.setImageBitmap(bitmap);
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		return fetchProfilePicture((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		showProfilePicture((Void) obj);
	}
}
