/*
 * Stand-in for Google Analytics v4's Logger (Play services, not on Maven Central): its log level, kept.
 */
package com.google.android.gms.analytics;

public class Logger {

	private int logLevel;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
