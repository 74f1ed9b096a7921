/*
 * Static front end for Google Analytics screen-view hits. init must run first: it fills AppInfo,
 * picks the test or live tracker id from resources by the logging flag, creates a tracker with
 * automatic activity tracking and logs a summary banner. trackScreen sends the name as given,
 * while trackEvent first builds an app/device/event/version path through AppInfo. Both end in
 * send, which sets the text as the screen name and sends an app-view hit. Logcat output appears
 * only when init was given logging enabled.
 */
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soltador.resources.AnalyticsResources;
import com.soltador.store.Market;
import com.soltador.store.log.SoltadorLog;

public class AnalyticsTracker {
	
	private static Tracker tracker;
	private static Context context;	
	private static final String TAG = AnalyticsTracker.class.getSimpleName();	
	private static boolean initialized = false;
	private static boolean debugEnabled = false;	
	
	public static Context getContext() {
		return context;
	}
	
	
	/**
	 * The same flag that turns on logcat output also routes hits to the test tracker id instead of
	 * the live one.
	 */
	public static void init(Context _context, String _appName, String _appVersion, Market _store, boolean enableLog) {
		
		context = _context;
		
		AppInfo.initialize(_context, _appName, _appVersion, _store);
		
		debugEnabled = enableLog;
		
		String id = enableLog ? getContext().getResources().getString(AnalyticsResources.ga_test_id) : getContext().getResources().getString(AnalyticsResources.ga_live_id);
		GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
		if (enableLog)
			ga.getLogger().setLogLevel(0);
		tracker = ga.newTracker(id);
		tracker.enableAutoActivityTracking(true);		
		initialized = true;
		
		// The banner is built after AppInfo.initialize, so it shows this device's code and type.
		StringBuilder builder = new StringBuilder();
		builder.append("\n************************************************************\n");
		builder.append("** Application Name          : ");
		builder.append(AppInfo.appName);
		builder.append("\n");
		builder.append("** Application Version       : ");
		builder.append(AppInfo.appVersion);
		builder.append("\n");
		builder.append("** Device code for Analytics : ");
		builder.append(AppInfo.deviceCode);
		builder.append("\n");
		builder.append("** Device Type               : ");
		builder.append(AppInfo.isPhone ? "Smart Phone" : "Tablet");
		builder.append("\n");
		builder.append("************************************************************");
		
		logInfo(builder.toString());
	}
	
	public static void initWithLogging(Context _context, String _appName, String _appVersion, Market _store, boolean enableAnalyticsLogging, boolean enable_LOGCAT_Logging, boolean enable_Log_toFile_logging) {
		
		init(_context, _appName, _appVersion, _store, enableAnalyticsLogging);
		SoltadorLog.configure(_appName, enable_LOGCAT_Logging, enable_Log_toFile_logging);
	}	
	
	public static void trackScreen(String _screenName) {
		send(_screenName);
	}
	
	public static void trackEvent(String _event) {
		// Example: with appName "Sketch", device code "ammob" and version "v2.1", the event
		// "Share" is sent as "Sketch/ammob/Share/v2.1".
		send(AppInfo.buildPath(AppInfo.deviceCode, _event));
	}
	
	private static void send(String data) {
		// Calling before init throws an Error. Nothing is logged then, because debugEnabled is
		// still false.
		if(!initialized) {
			logError("Class not initialized!!!");
			throw new Error("First call init() method.");
		}
		
		logInfo(data);
		
		try {
			if(tracker != null) {
				tracker.setScreenName(data);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}	

	private static void logError(String msg) {
		if(debugEnabled)
		Log.e(TAG, " =>>>>> " + msg);
	}
	
	private static void logInfo(String msg) {
		if(debugEnabled)
		Log.i(TAG, " =>>>>> " + msg);
	}
}
