/*
 * Loads the app's light and bold typefaces from assets once and shares them through a lazily
 * created singleton held on the application context. CommonDialog reads boldFont from it.
 */
package com.soltador.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {		
	Context context;
	private static FontLoader instance;
	public final Typeface lightFont;
	public final Typeface boldFont;

	public FontLoader(Context context) {
		super();
		this.context = context;

		// Both asset files must exist under these exact paths, including the spaces in the bold
		// file's name.
		lightFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/DoctorSoosLight.ttf");		
		boldFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Doctor Soos Bold 2.0.ttf");
	}

	/**
	 * The first caller's application context is kept, not an activity; later contexts are ignored.
	 */
	public static FontLoader getInstance(Context context) {
		if (instance == null) {
			instance = new FontLoader(context.getApplicationContext());
		}
		return instance;
	}

}
