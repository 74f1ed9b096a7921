/*
 * Static helpers shared across the app: typed reads and writes on one private SharedPreferences
 * file, XPath evaluation that absorbs expression errors, a pressed-state tint for views, email
 * validation, and coin totals kept through SettingsStore. Each SettingsStore helper builds and
 * loads a fresh store on every call rather than keeping one, so it sees whatever the last save
 * wrote.
 */
package com.soltador.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import com.soltador.storage.SettingsStore;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class AppUtils {

	/**
	 * A missing key reads as 0, so a stored 0 and an absent key look the same to callers.
	 */
	public static int getPrefInt(Context context, String key) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}
	
	/**
	 * Reads through SettingsStore, not from the preference file the getPref helpers use, so the
	 * key must have been saved there.
	 */
	public static String getUuid(Context context){
		SettingsStore store=new SettingsStore(context);
		store.load();
		return store.getString("NewApiUUID");
	}

	public static void putPrefInt(Context context, String key, int value) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		// commit writes synchronously and blocks the calling thread until the write finishes; the
		// other put helpers behave the same way.
		pref.edit().putInt(key, value).commit();
	}

	public static void putPrefLong(Context context, String key, long value) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		pref.edit().putLong(key, value).commit();
	}

	public static void putPrefString(Context context, String key, String value) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		pref.edit().putString(key, value).commit();
	}

	public static void putPrefBoolean(Context context, String key, boolean value) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		pref.edit().putBoolean(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		// A missing key reads as false.
		return pref.getBoolean(key, false);
	}

	public static String getPrefString(Context context, String key, String defValue) {

		SharedPreferences pref = context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE);
		// defValue comes back only when the key is absent, not when a stored value is empty.
		return pref.getString(key, defValue);
	}
	
	
	/**
	 * Evaluates the XPath expression on the document, returning an empty string on error.
	 */
	public static String evaluateXPath(String path, Document doc, XPath xPath) {
		XPathExpression compile;
		try {
			compile = xPath.compile(path);
			// evaluate converts the result to a string, so a path that matches nothing also yields
			// an empty string, the same as an error here.
			return compile.evaluate(doc);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Evaluates the XPath expression on the document, returning defValue on error.
	 */
	public static String evaluateXPathWithDefault(String path, Document doc, XPath xPath, String defValue) {
		XPathExpression compile;
		try {
			compile = xPath.compile(path);
			return compile.evaluate(doc);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		// Reached only on a compile or evaluation error; a path that matches no node still returns
		// the empty string, not defValue.
		return defValue;
	}

	/**
	 * Darkens the view's background while it is pressed.
	 */
	public static void enableTouchFeedback(final View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false lets the view still handle clicks; a cancelled touch clears the
				// filter as a release does.
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Requires a non-null background; SRC_ATOP paints the translucent black only
					// over the drawable's existing pixels, so transparent areas stay transparent.
					Drawable bg = button.getBackground();
					bg.setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
					button.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					button.getBackground().clearColorFilter();
					button.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	public final static boolean isValidEmail(CharSequence target) {
		// Null is rejected here because the matcher is not given a null input.
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static int getCoinsToday(Context context) {
		SettingsStore store=new SettingsStore(context);
		store.load();
		return store.getInt("totalCoinsToday");
	}
	
	/**
	 * Stores the given value as today's coin total.
	 */
	public static void setCoinsToday(Context context,int coins) {
		SettingsStore store=new SettingsStore(context);
		store.load();
		// Overwrites the stored total, unlike addCoins, which adds to its own key.
		store.putInt("totalCoinsToday",coins);
		store.save();
	}
	
	public static void addCoins(Context context,int coins) {
		SettingsStore store=new SettingsStore(context);
		store.load();
		// Read-modify-write on totalCoins: with 40 stored and coins 10, 50 is saved;
		// totalCoinsToday is left unchanged, so callers must update it separately.
		store.putInt("totalCoins",store.getInt("totalCoins")+coins);
		store.save();
	}

}
