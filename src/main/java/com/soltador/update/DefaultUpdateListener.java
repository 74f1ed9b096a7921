/*
 * Handles the outcomes of a store version check, and every callback except onVersionFound only
 * logs. onVersionFound marks the check as done on the UpdateChecker, so later checkForUpdate calls
 * skip. It also uses the "UpdateChecker" preferences to remember when a newer version was first
 * seen, and passes the days since then to showUpdateDialog.
 */
package com.soltador.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltador.store.log.SoltadorLog;

import java.util.concurrent.TimeUnit;

/**
 * 
 * Default update listener handles the UI for action like displays alert dialog and firing intent for store
 * 
 */
class DefaultUpdateListener implements UpdateListener {
	
	final UpdateChecker checker;
	
	DefaultUpdateListener(UpdateChecker checker) {
		super();
		this.checker = checker;
	}

	/* (non-Javadoc)
	 * @see com.soltador.update.UpdateListener#onVersionUnavailable()
	 */
	@Override
	public void onVersionUnavailable() {
		SoltadorLog.logTaggedInfo("CrossPromo", "UpdateChecker: Can't get the versionName from Play Store");
	}

	/* (non-Javadoc)
	 * @see com.soltador.update.UpdateListener#onVersionFound()
	 */
	@Override
	public void onVersionFound(String newVersion) {
		SoltadorLog.logTaggedInfo("CrossPromo", "UpdateChecker: Version in Play Store is: " + newVersion);
		// versionChecked is static, so this stops further checks for the process even when no
		// update turns out to be available.
		checker.versionChecked = true;
		SharedPreferences pref = checker.context.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE);
		if (VersionUtils.isUpdateAvailable(checker.context, newVersion)) {
			long days = 0L;
			// The first sighting stores the current time and shows the dialog with 0 days. The
			// stored version is never read back, so a still newer release seen later keeps
			// counting from this time.
			if (pref.getBoolean("isFirstCheck", true)) {
				pref.edit().putBoolean("isFirstCheck", false).putString("version", newVersion).putLong("time", System.currentTimeMillis()).commit();
			} else {
				// Whole days come from integer division: 2.5 days since the first sighting gives
				// 2. showUpdateDialog drops the LATER button once this exceeds 10.
				days = (System.currentTimeMillis() - pref.getLong("time", System.currentTimeMillis())) / TimeUnit.DAYS.toMillis(1);
			}
			SoltadorLog.logDebug("CrossPromo", "UpdateChecker: UpdateAvailable show Dialog");
			checker.showUpdateDialog(newVersion, (int) days);
		} else {
			// Once the app is current, the next available update starts a fresh day count.
			pref.edit().putBoolean("isFirstCheck", true).commit();
			SoltadorLog.logDebug("CrossPromo", "UpdateChecker: It was already updated!");
		}
	}

	/* (non-Javadoc)
	 * @see com.soltador.update.UpdateListener#onDownloadFailed()
	 */
	@Override
	public void onDownloadFailed() {
		SoltadorLog.logTaggedInfo("CrossPromo", "UpdateChecker: Can't download the store page");
	}

	/* (non-Javadoc)
	 * @see com.soltador.update.UpdateListener#onStorePageNotFound()
	 */
	@Override
	public void onStorePageNotFound() {
		
		SoltadorLog.logTaggedInfo("CrossPromo", "UpdateChecker: Can't find the store page for this app.");
		
	}

	/* (non-Javadoc)
	 * @see com.soltador.update.UpdateListener#onNullVersion()
	 */
	@Override
	public void onNullVersion() {
		SoltadorLog.logTaggedInfo("CrossPromo", "UpdateChecker: The check returns null for new version downloadble");
	}

}
