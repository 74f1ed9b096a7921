/*
 * Callback that receives a decoded bitmap together with any error message from loading it.
 */
package com.soltador.promo;

import android.graphics.Bitmap;

interface BitmapListener {
	void onBitmapLoaded(Bitmap bm, String errorMessage);
}
