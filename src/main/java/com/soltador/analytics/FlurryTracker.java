/*
 * Static wrapper over FlurryAgent. startSession initialises the agent and opens a session, using a
 * fixed test key instead of apiKey when debug logging is on. It also stores the context that
 * endSession later passes back. Both logEvent methods throw an Error until startSession has run.
 */
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracker {
	
	private static Context context;
	private static final String TAG = FlurryTracker.class.getSimpleName();
	private static boolean initialized = false;
	private static boolean debugEnabled = false;
	
	/**
	 * Closes the session for the context saved by startSession. Any exception is swallowed.
	 */
	public static void endSession(Context context) {
		try {
			FlurryAgent.onEndSession(FlurryTracker.context);
		}
		
		catch(Exception e) {
			
		}
	}
	
	public static void startSession(Context _context, String apiKey, boolean enableDebugLogging) {
		FlurryAgent.init(_context, (enableDebugLogging ? "YOUR_FLURRY_TEST_API_KEY" : apiKey));
		FlurryAgent.onStartSession(_context, (enableDebugLogging ? "YOUR_FLURRY_TEST_API_KEY" : apiKey));
		FlurryTracker.context = _context;
		initialized = true;
		debugEnabled = enableDebugLogging;
	}
	
	public static void logEvent(String eventName) {
		
		if(!initialized) {
			logError("Class not initialized!!!");
			throw new Error("First call init method");
		}
		
		logInfo(eventName);
		
		try {	
			FlurryAgent.logEvent(eventName);
		} 
		
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the single param and value in a one-entry map sent with the event.
	 */
	public static void logEvent(String _event, String param, String value) {
		
		if(!initialized) {
			logError("Class not initialized!!!");
			throw new Error("First call init method");
		}
		
		logInfo(_event);
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put(param, value);			
			FlurryAgent.logEvent(_event, params);
		} 
		
		catch(Exception e) {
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
