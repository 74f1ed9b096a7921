/*
 * Callbacks for the possible outcomes of a store version check; only onVersionFound receives the
 * version string.
 */
package com.soltador.update;

public interface UpdateListener {
	
	abstract void onVersionFound(String newVersion);
	
	abstract void onVersionUnavailable();

	abstract void onDownloadFailed();

	abstract void onStorePageNotFound();

	abstract void onNullVersion();
	
}
