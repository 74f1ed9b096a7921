/*
 * Looks up the device advertising ID through Play services off the main thread and reports it to a
 * listener. start stores the listener and executes the task. doInBackground calls
 * fetchAdvertisingId, which stores the exception message in a field when the lookup throws.
 * onPostExecute then hands the ID to deliverResult, which picks onError or onSuccess.
 */
package com.soltador.promo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.soltador.store.log.SoltadorLog;

import java.io.IOException;

class AdIdTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private AdIdListener listener;
	private String errorMessage;

	public AdIdTask(Context context) {
		this.context = context;

	}

	protected String fetchAdvertisingId(Void... arg0) {
		String adId = null;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient
					.getAdvertisingIdInfo(context);
			adId = adInfo.getId();

		} catch (IllegalStateException e) {
			SoltadorLog.logException(e);
			errorMessage = e.getMessage();

		} catch (GooglePlayServicesNotAvailableException e) {
			SoltadorLog.logException(e);
			errorMessage = e.getMessage();
		} catch (IOException e) {
			SoltadorLog.logException(e);
			errorMessage = e.getMessage();
		} catch (GooglePlayServicesRepairableException e) {
			SoltadorLog.logException(e);
			errorMessage = e.getMessage();
		}
		// A failed lookup leaves adId null. An empty ID with no exception reaches onError with a
		// null message.
		return adId;

	}

	public void start(AdIdListener listener) {
		this.listener = listener;
		// An AsyncTask can be executed only once, so each lookup needs a new AdIdTask.
		execute();

	}

	protected void deliverResult(String result) {

		if (listener != null) {
			// TextUtils.isEmpty treats both null and "" as failure.
			if (TextUtils.isEmpty(result)) {
				listener.onError(errorMessage);
			} else {
				listener.onSuccess(result);
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchAdvertisingId(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
