package com.soltador.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 
 * A set of static utility methods related to version
 * 
 */
class VersionUtils {

	/**Compares a to b version strings
	 * @param a
	 * @param b
	 * @return 1 if a > b, 0 if a==b, -1 if a < b
	 */
	public static Integer compareVersions(String a, String b) {
		// A version with no dots splits into a single part, so "2" against "1.9" compares 2 with
		// 1.
		String[] mainA = a.split("\\.");
		String[] mainB = b.split("\\.");

		int n = 0;

		// Skips the leading parts that match as text; "1.02" and "1.2" differ here and are then
		// compared as numbers.
		while (n < mainA.length && n < mainB.length && mainA[n].equals(mainB[n])) {
			n++;
		}

		try {
			if (n < mainA.length && n < mainB.length) {
				return Integer.signum(Integer.valueOf(mainA[n]).compareTo(Integer.valueOf(mainB[n])));
			} else {
				// When one version is a prefix of the other, the longer wins: "1.2.1" is newer
				// than "1.2".
				return Integer.signum(mainA.length - mainB.length);
			}
		} catch (NumberFormatException e) {
			// A part that is not a number makes the two versions count as equal.
			return 0;
		}
	}

	/**
	 * @return true only if the version of the parameter given is not equals to the current version and if it is greater
	 */
	public static boolean isUpdateAvailable(Context context, String appVersion) {
		String myVersion = null;
		try {
			myVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// This must not happen because you're asking for your own package!!
		}
		// The equality check comes before the compare, so identical strings never report an
		// update.
		if (myVersion.equals(appVersion)) {
			return false;
		}
		return VersionUtils.compareVersions(appVersion, myVersion) > 0;
	}
}
