/*
 * Runnable that opens the full-screen help popup. It measures the display, inflates the
 * help_screen layout into a PopupWindow of that exact size, sets the background image and wires
 * the button to HelpPopupCloseClickListener. It then shows the popup centered. Any exception is
 * printed and the popup is not shown.
 */
package com.soltador.SketchWFriendsFree;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

	 class HelpPopupRunnable implements Runnable {
		final FingerPaint paint;
		
		HelpPopupRunnable (FingerPaint fingerPaint) {paint = fingerPaint;}
			public void run() {
				
				try {
					DisplayMetrics metrics = new DisplayMetrics();
					
					paint.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
					int screenHeight = metrics.heightPixels;
			    	int screenWidth = metrics.widthPixels;
			    	
					LayoutInflater layoutInflater = (LayoutInflater) paint
							.getSystemService(paint.LAYOUT_INFLATER_SERVICE);
					View layout = layoutInflater.inflate(R.layout.help_screen,
							(ViewGroup) paint.findViewById(R.id.popup_element));
					
					// The focusable flag is true, so the popup takes input until it is dismissed.
					// Its size is the full display width and height in pixels.
					paint.popupWindow = new PopupWindow(layout, screenWidth,screenHeight, true);												
					
					ImageView helpBgImg = (ImageView) layout.findViewById(R.id.helpBgImg);
					
					Button helpGotItButton = (Button) layout.findViewById(R.id.helpBtnTap);
					
					helpBgImg.setImageResource(R.drawable.gaming_zone);
					// The listener gets this runnable and reaches FingerPaint through it to close
					// the popup.
					helpGotItButton.setOnClickListener(new HelpPopupCloseClickListener(this));
					paint.popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);																												
							
				}catch (Exception e) {
					// A failure after popupWindow is assigned leaves that field set to a window
					// that was never shown.
					e.printStackTrace();
				}
				
			}
		};
