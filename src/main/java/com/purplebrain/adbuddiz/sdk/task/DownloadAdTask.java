/*
 * Downloads one ad image for a single orientation over HTTP GET, stores it through ImageSaver, and
 * then tells the registered delegate that the ad is cached. setAd and setOrientation must be
 * called before execute runs, because the URL, the saved file and the delegate check all read
 * those two fields. An image that cannot be saved, or a 5xx response, becomes an
 * AdDownloadException, and isRetryable returns true for this task.
 */
package com.purplebrain.adbuddiz.sdk.task;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.AdModel;
import com.purplebrain.adbuddiz.sdk.util.ImageSaver;
import com.purplebrain.adbuddiz.sdk.util.OrientationChecker;
import com.purplebrain.adbuddiz.sdk.util.UrlBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DownloadAdTask extends HttpTask {
	
	private ABOrientation orientation;
	private AdModel ad;
		
	/**
	 * Posts the callback to the current activity's UI thread, so the delegate is called there
	 * whatever thread execute runs on.
	 */
	private void notifyDelegate(final AdBuddizDelegate delegate) {
		AdBuddiz.getActivity().runOnUiThread(new Runnable () {
			public void run() {
				delegate.didCacheAd();
			}
		});
	}
	
	private void deliverToDelegate() {
		// With no delegate registered, nothing is reported, but the image has already been saved.
		AdBuddizDelegate delegate = AdBuddiz.getDelegate();
		if (delegate != null) {
			// an ad for both orientations is only reported once the other orientation is available too
			if (ABOrientation.BOTH.equals(ad.orientation)) {
				if (OrientationChecker.isImageAvailable(AdBuddiz.getActivity(), ad, ABOrientation.otherOrientation(orientation))) {
					notifyDelegate(delegate);
				}
			} else {
				notifyDelegate(delegate);
			}
		}
	}
	
	@Override
	protected void execute() throws AdDownloadException, IOException {
		HttpURLConnection conn = null;
		try {
			conn = openGetConnection(UrlBuilder.getAdImageUrl(this.ad, this.orientation));
			int responseCode = conn.getResponseCode();
			// Only a 200 response saves the image. Other codes below 500, such as 404, end the
			// task quietly with no save and no exception.
			if (responseCode == HttpURLConnection.HTTP_OK) {
	    		if (ImageSaver.save(AdBuddiz.getActivity(), conn.getInputStream(), this.ad, this.orientation)) {
		    		deliverToDelegate();
	    		} else {
	    			throw new AdDownloadException("Invalid Bitmap");
	    		}
	    	} else if (responseCode >= 500) {
	    		throw new AdDownloadException("Server Error : "+responseCode);
	    	}
		} finally {
			// Disconnecting in finally releases the connection on success, on AdDownloadException
			// and on IOException alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
		
	}
	
	public void setOrientation(ABOrientation _orientation) {
		this.orientation = _orientation;
	}
	
	public void setAd(AdModel _ad) {
		this.ad = _ad;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.purplebrain.adbuddiz.sdk.task.HttpTask#isRetryable()
	 */
	@Override
	protected boolean isRetryable() {
		return true;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.purplebrain.adbuddiz.sdk.task.HttpTask#getTaskName()
	 */
	@Override
	protected String getTaskName() {
		return "DownloadAd";
	}

}
