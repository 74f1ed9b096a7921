/*
 * Static holder of app and device facts used in analytics paths, filled by initialize. initialize
 * stores name, version and market, derives a device code from screen size, store and
 * Build.MANUFACTURER, replaces the version with "v" plus the installed versionName, and records
 * whether the screen counts as phone-sized. isSmallScreen caches its answer, so the device code
 * and isPhone share one measurement. getDeviceCodeForStore reads isPhone and so depends on
 * initialize having run.
 */
package com.soltador.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soltador.store.Market;

public class AppInfo {
	
	/** Name of the application */	
	public static String appName = null;
	/** Current Version of the application */	
	public static String appVersion = null;
	/**
	 * Cache for isSmallScreen: once set, later calls ignore their context.
	 */
	private static boolean smallScreenChecked = false;
	private static boolean smallScreen = false;	
	/** Device type code used in analytics paths */
	public static String deviceCode = null;
	public static boolean isPhone = false;
	public static Market store = Market.GOOGLE_PLAY;
			
	
	/**
	 * Example: versionName "2.1" gives "v2.1". If the package lookup throws, the value passed to
	 * initialize is kept.
	 */
	protected static String getAppVersion(Context _context) {		
		String appversion = appVersion;
		
		try {			
			appversion = "v" + _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;		
		} 
	
		catch(Exception e) {
			e.printStackTrace();
		}
		
		finally {
		
			if(TextUtils.isEmpty(appversion))
				appversion = appVersion;
		}		
		
		return appversion;
	}
	
	

	/**
	 * Starts from "anmob" and overrides it by market and manufacturer, with the small-screen test
	 * choosing the phone or tablet branch. Both branches give "ammob" when the manufacturer equals
	 * the store's label or the store is AMAZON.
	 */
	protected static String getDeviceCode(Context _context, Market store) {
		
		String manufacturer = store.getLabel();	
		String code = "anmob";
		
		if(isSmallScreen(_context)) {			
			if(store == Market.OTHERS) {
				code = "ormob";
			}
			
			else if(Build.MANUFACTURER.equals(Market.BLACKBERRY.getLabel())) {
				code = "bb10";
			}
			
			else {				
				if(Build.MANUFACTURER.equals(manufacturer) || store == Market.AMAZON)
					code = "ammob";
			}
		}
		
		else {
			
			if(store == Market.OTHERS) {
				code = "ortab";
			}
			
			else if(Build.MANUFACTURER.equals(Market.BLACKBERRY.getLabel())) {
				code = "pb";
			}
			
			else {
				if(Build.MANUFACTURER.equals(manufacturer) || store == Market.AMAZON)
					code = "ammob";
			}			
		}
		
		return code;		
	}
	
	
	
	
	
	
	
	/**
	 * Same scheme as getDeviceCode but keyed on the cached isPhone, with SAMSUNG as the special
	 * store and a case-insensitive manufacturer match. Tablets fall through to "kf", "amtab" or
	 * "antab". Example: a tablet whose maker does not match, with store AMAZON, gets "amtab".
	 */
	public static String getDeviceCodeForStore(Market store) {
		String manufacturer = store.getLabel();
		String code = "anmob";
		
		if(isPhone) {
			
			if(store == Market.SAMSUNG) {
				code = "ss";
			}
			
			else if(Build.MANUFACTURER.equals(Market.BLACKBERRY.getLabel())) {
				code = "bb10";
			}
			
			else {
				
				if(Build.MANUFACTURER.equalsIgnoreCase(manufacturer) || store == Market.AMAZON)
					code = "ammob";
			}			
		}
		
		else {
			
			if(store == Market.SAMSUNG) {
				code = "ss";
			}
			
			else if(Build.MANUFACTURER.equals(Market.BLACKBERRY.getLabel())) {
				code = "pb";
			}
			
			else {				
				if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer))
					code = "kf";
				
				else if(store == Market.AMAZON) {
					code = "amtab";
				}
				
				else {
					code = "antab";
				}
			}
		}
		
		return code;
	}
	
	
	
	
	
	
	/**
	 * Null parts are appended as the text "null" rather than failing.
	 */
	public static String buildPath(String _screenName, String _event) {
		return new StringBuilder(String.valueOf(appName)).append("/").
		append(_screenName).append("/").
		append(_event).append("/").append(appVersion).toString();			
	}
	
	/**Initialize AppInfo class. Must call this before logging anything
	 * @param _appName
	 * @param _appVersion
	 * @param _store
	 * @param _context
	 */
	protected static void initialize(Context _context, String _appName, String _appVersion, Market _store) {
		// Exceptions from the lookups become an Error. Afterwards, an empty name, version or
		// device code raises NullPointerException.
		try {
			appName = _appName;
			appVersion = _appVersion;	
			store = _store;
			
			deviceCode = getDeviceCode(_context, _store);
			// This runs after appVersion is assigned, so the supplied version is the fallback when
			// the package lookup fails.
			appVersion = getAppVersion(_context);
			isPhone = isSmallScreen(_context);
		}
		
		catch(Exception e) {
			throw new Error(e.getMessage());
		}
		
		finally {			
			if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(deviceCode))
				throw new NullPointerException("One or more feilds are either null or empty!");
		}
	}	
	
	

	
	/**
	 * Measures the shorter screen side in density-independent pixels, and under 450 counts as
	 * small. Example: 1080×1920 at density 3.0 gives 360, which is small. 1600×2560 at 2.0 gives
	 * 800, which is not small.
	 */
	protected static boolean isSmallScreen(Context _context) {
		
		if(smallScreenChecked)
			return smallScreen;
		
		else {
			DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
			
			int width  = metrics.widthPixels;
	        int height = metrics.heightPixels;
	        int smallest;
	        
	        if (width < height)
	            smallest = (int) (width / metrics.density);
	        else
	            smallest = (int) (height /  metrics.density);
	        
	        if (smallest < 450)
	        	smallScreen = true;
	        else
	        	smallScreen = false;
	        
	        smallScreenChecked = true;
	        
	        return smallScreen;
		}
	}
}
