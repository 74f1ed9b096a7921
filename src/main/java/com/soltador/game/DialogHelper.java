/*
 * Builds indeterminate, non-cancelable progress dialogs and keeps the latest one in a static
 * field, so dismiss can close it without a reference. Building a new dialog replaces the stored
 * one, so dismiss only reaches the most recent.
 */
package com.soltador.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.soltador.SketchWFriendsFree.ApplicationManager;

public class DialogHelper {
	static ProgressDialog dialog = null;
	public static ProgressDialog createDialog(Context context, String message){
		dialog = new ProgressDialog(context);
		// The context must be an Activity, because any other Context fails this cast.
		dialog.setOwnerActivity((Activity)context);	
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
	public static ProgressDialog createAppDialog(String message){
		dialog = new ProgressDialog(ApplicationManager.getCurrentActivity());
		dialog.setOwnerActivity(ApplicationManager.getCurrentActivity());	
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
	
	public static void dismiss(){
		if(dialog != null){
			if(dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
	}
}
