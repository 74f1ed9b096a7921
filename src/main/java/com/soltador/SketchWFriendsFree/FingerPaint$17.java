package com.soltador.SketchWFriendsFree;

import android.content.DialogInterface;

	 class FingerPaint$17 implements DialogInterface.OnClickListener {
		final FingerPaint paint;
	   FingerPaint$17(FingerPaint fingerPaint,	final String[] items) 
	   {
		   paint = fingerPaint;
		   this.items = items;
		}
	   private final String[] items;
	    public void onClick(DialogInterface dialog, int item) {

	    	// The chosen label is parsed as the stroke width, so every item must be a number.
	    	paint.paintView.setStrokeWidth(Float.valueOf(items[item]));
	        dialog.cancel();
	   }
	};
