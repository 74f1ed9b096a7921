/*
 * Turns a choice in a list dialog into the drawing view's stroke width, parsing the chosen string
 * as a float, then closes the dialog.
 */
package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

	 class BrushWidthChoiceListener implements DialogInterface.OnClickListener {
		final FingerPaint paint;
	   BrushWidthChoiceListener(FingerPaint fingerPaint,	final String[] items) 
	   {
		   paint = fingerPaint;
		   this.items = items;
		}
	   private final String[] items;
	    public void onClick(DialogInterface dialog, int item) {

	    	// The clicked index selects from the same items array the dialog was built with. Each
	    	// entry must parse as a float, or Float.valueOf throws NumberFormatException before
	    	// the dialog is cancelled.
	    	paint.paintView.setStrokeWidth(Float.valueOf(items[item]));
	        dialog.cancel();
	   }
	};
