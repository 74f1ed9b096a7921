package com.soltador.store.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logging helper writing to logcat and optionally to a file on external
 * storage.
 * 
 * 
 */
public class SoltadorLog {

	private static String tag = "SOLTADOR";
	private static boolean debugEnabled = false;
	private static boolean fileLoggingEnabled = false;
	/**
	 * Fixed when the class loads, so one process writes to one file; a later configure() changes
	 * the tag inside each line but not the file name.
	 */
	private static final String logFileName = tag + "_"
			+ System.currentTimeMillis() + ".log";

	/**
	 * Exception logger. The stack trace is printed only if debugging is
	 * enabled; the entry is still written to the log file.
	 * 
	 * @param exp
	 *            Exception
	 */
	public static void logException(Exception exp) {
		if (debugEnabled && exp != null) {
			exp.printStackTrace();
		}
		// Still runs when exp is null, writing the text "null".
		writeEntry("Exception", exp + "");
	}

	/**
	 * Takes effect for later calls only; lines written before this use the default "SOLTADOR" tag and
	 * stay off file.
	 */
	public static void configure(String appTag, boolean debug, boolean withFile) {
		tag = appTag;
		debugEnabled = debug;
		fileLoggingEnabled = withFile;
	}

	public static void logInfo(String msg) {
		if (debugEnabled) {
			// Appending "" turns a null msg into the text "null" so Log.i does not receive null.
			Log.i(tag, msg + "");
		}
		writeInfo(msg + "");
	}

	private static void writeInfo(String msg) {
		writeLogLine(tag, "Info", msg);
	}

	public static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg + "");
		}
		writeLogLine(tag, "Debug", msg);
	}

	public static void logTaggedInfo(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, msg + "");
		}
		writeLogLine(tag, "Info", msg);
	}

	public static void logError(String tag, String errorMsg) {
		if (debugEnabled) {
			Log.e(tag, errorMsg + "");
		}
		writeLogLine(tag, "Error", errorMsg);
	}

	private static void writeEntry(String type, String errorMsg) {
		writeLogLine(tag, type, errorMsg);
	}

	/**
	 * Line format, for example: 1700000000000 <-> Error <-> MyTag <-> message. Every call opens,
	 * appends to and closes the file.
	 */
	private static void writeLogLine(String app_tag, String type, String msg) {
		if (fileLoggingEnabled) {
			try {
				File logDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				File file = new File(logDir.getAbsolutePath() + File.separator
						+ logFileName);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					// BufferedWriter for performance, true to set append to
					// file flag
					try (BufferedWriter buf = new BufferedWriter(new FileWriter(file,
							true))) {
						buf.append(System.currentTimeMillis() + " <-> " + type
								+ " <-> " + app_tag + " <-> " + msg);
						buf.newLine();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}
	}
}
