/*
 * Runnable that shows a short toast with its message at the bottom of the screen. It shows nothing
 * unless FingerPaint.requestCode is 201.
 */
package com.soltador.SketchWFriendsFree;

import android.view.Gravity;
import android.widget.Toast;

	class DrawerToastRunnable implements Runnable{
		final FingerPaint paint;
		private final String message;
		DrawerToastRunnable(FingerPaint fingerPaint, String message) {paint = fingerPaint; this.message = message;}
			public void run() {
				
				if(paint.requestCode == 201){
				 	Toast toast=Toast. makeText(paint.getApplicationContext(), message, Toast.LENGTH_SHORT);

				 	toast. setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				}
				   
		}};
