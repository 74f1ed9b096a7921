package com.soltador.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.soltador.store.log.SoltadorLog;

public class UpdateChecker {

	/**
	 * Singleton instance
	 */
	private static UpdateChecker instance;

	/**
	 * UpdateListener for callbacks from check result
	 */
	private UpdateListener listener;
	Context context;
	static boolean versionChecked = false;

	/**
	 * Lazily created and not synchronized, so it should be called from one thread.
	 */
	private static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	private UpdateChecker() {
		this.listener = new DefaultUpdateListener(this);
	}

	/**
	 * Starts a background check for the latest store version unless a version
	 * was already found.
	 * 
	 * @param context
	 */
	public static void checkForUpdate(Context context) {

		// Set by the listener once a store version is found; later calls in the same process then
		// start no new task.
		if (!versionChecked) {
			SoltadorLog.logDebug("CrossPromo", "UpdateChecker: Start checking for latest version...");
			UpdateChecker instance = getInstance();
			// The latest caller's context replaces the previous one and is used for the dialog and
			// the store intent.
			instance.context = context;
			new VersionCheckTask(instance.listener, context).execute();
		}
		
	}

	/**
	 * Shows the update dialog. The LATER button is offered only while at most
	 * 10 days have passed since the update was first seen.
	 */
	final void showUpdateDialog(String newVersion, int days) {

		try {

			AlertDialog.Builder ad = new AlertDialog.Builder(context);
			String label = null;

			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				label = (String) context.getPackageManager().getApplicationLabel(applicationInfo);
			} catch (PackageManager.NameNotFoundException e) {
			}

			ad.setTitle("Update Available")
					.setMessage("There is a newer version of " + (TextUtils.isEmpty(label) ? "this app" : label) + " available. Please update now.")
					.setCancelable(false).setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							openStore(context);
							dialog.cancel();
						}
					});
			// "days" counts whole days since the update was first seen; from day 11 on the dialog
			// offers only UPDATE and cannot be cancelled.
			if (days <= 10) {
				ad.setNegativeButton("LATER", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}

			ad.create().show();
		} catch (NullPointerException e) {
			// field context in this class may be null
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// Activity ... has leaked window com.android.internal.policy ...
			e.printStackTrace();
		} catch (WindowManager.BadTokenException e) {
			// Unable to add window -- token is not valid; is your activity running?
			e.printStackTrace();
		}
	}

	static void openStore(Context context) {
		// Uses the market scheme with this package name; startActivity throws if no app handles
		// it.
		Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(storeIntent);
	}

}
