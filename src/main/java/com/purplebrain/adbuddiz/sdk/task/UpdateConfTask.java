/*
 * Posts a JSON description of the app and device to the config URL and hands the reply to a
 * ConfigCallback. buildRequestBody gathers the fields, first waiting briefly for NetworkState to
 * become ready. execute then sends them, reports the status code, and passes a non-empty 200 body
 * on as the configuration. setCallback must be called before execute, because every outcome that
 * reaches the callback, including the -1 code for lookup, connect and timeout failures, uses it
 * without a null check. isRetryable returns false, unlike the image download task.
 */
package com.purplebrain.adbuddiz.sdk.task;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.util.UrlBuilder;
import com.purplebrain.adbuddiz.sdk.util.NetworkState;
import com.purplebrain.adbuddiz.sdk.util.PackageInfoHelper;
import com.purplebrain.adbuddiz.sdk.util.TimeInfo;
import com.purplebrain.adbuddiz.sdk.util.device.ABScreenHelper;
import com.purplebrain.adbuddiz.sdk.util.device.CountryInfo;
import com.purplebrain.adbuddiz.sdk.util.device.DeviceCapabilities;
import com.purplebrain.adbuddiz.sdk.util.device.DeviceInfo;
import com.purplebrain.adbuddiz.sdk.util.device.HardwareInfo;
import com.purplebrain.adbuddiz.sdk.util.device.LocaleInfo;
import com.purplebrain.adbuddiz.sdk.util.device.NetworkOperatorInfo;
import com.purplebrain.adbuddiz.sdk.util.device.OsInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfTask extends HttpTask {
	
	private ConfigCallback callback;
	
	/**
	 * Each key holds one value from a helper, and the object is turned into one string for the
	 * POST body. A JSONException raised while building propagates out of execute.
	 */
	private String buildRequestBody() throws JSONException {
		
		final Context context = AdBuddiz.getActivity();

		JSONObject body = new JSONObject();
		//timeInfo
		body.put("tm", TimeInfo.get(context));
		
		// wait up to one second for NetworkState to become ready
		long totalTime = 0;
		// Polls every 10 ms and gives up after about 100 sleeps, building the body with whatever
		// NetworkState has by then. The advertising id and limit-ad-tracking fields below come
		// from NetworkState, which is why they are read after this wait. An interrupted sleep does
		// not add 10, so that pass does not count toward the one-second limit.
		while(!NetworkState.isReady(context)) {
			if (totalTime<1000) { 
				try {
					Thread.sleep(10);
					totalTime += 10;
				} catch (InterruptedException e) {}
			} else {
				break;
			}
		} 
		
		body.put("p", context.getPackageName());
		body.put("pk", PackageInfoHelper.getInfo(context));
		body.put("a", DeviceInfo.getAndroidId(context));
		body.put("ai", NetworkState.getAdvertisingId(context));
		body.put("lat", NetworkState.isLimitAdTrackingEnabled(context));
		body.put("w", DeviceInfo.getWifiAddress(context));
		body.put("uw", DeviceCapabilities.getInfo(context));
		body.put("i", DeviceInfo.getImei(context));
		body.put("no", NetworkOperatorInfo.getOperator(context));
		body.put("non", NetworkOperatorInfo.getOperatorName(context));
		body.put("c", CountryInfo.getCountry(context));
		body.put("l", LocaleInfo.getLocale(context));
		body.put("v", OsInfo.getVersion());
		body.put("s", ABScreenHelper.getScreenSize(context));
		body.put("ma", HardwareInfo.getManufacturer());
		body.put("mo", HardwareInfo.getModel());
		body.put("cp", HardwareInfo.getCpu());
		body.put("sv", AdBuddiz.getVersion());
		body.put("st", AdBuddiz.getType());
		
		return body.toString();
	}
	
	@Override
	protected void execute() throws AdDownloadException, IOException, JSONException  {
		HttpURLConnection conn = null;
		try {
			conn = openPostConnection(UrlBuilder.getConfigUrl(), buildRequestBody());
			int responseCode = conn.getResponseCode();
			// The callback sees every status code before any body is read, including 4xx codes
			// that otherwise end the task with no exception.
			callback.onResponseCode(responseCode);
	    	if (responseCode == HttpURLConnection.HTTP_OK) {
	    		String confStr = readResponse(conn);
	    		// A null or empty body is not passed on, so onConfigReceived is only called with
	    		// text.
	    		if (confStr!=null && confStr.length()>0) {
	    			callback.onConfigReceived(confStr);
	    		}
	    	} else if (responseCode >= 500) {
	    		throw new AdDownloadException("Server Error : "+responseCode);
	    	}
		} catch (UnknownHostException e) {
			callback.onResponseCode(-1);
			throw e;
		} catch (ConnectException e) {
			callback.onResponseCode(-1);
			throw e;
		} catch (SocketTimeoutException e) {
			callback.onResponseCode(-1);
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
	}
	
	public void setCallback(ConfigCallback _callback) {
		this.callback = _callback;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.purplebrain.adbuddiz.sdk.task.HttpTask#isRetryable()
	 */
	@Override
	protected boolean isRetryable() {
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.purplebrain.adbuddiz.sdk.task.HttpTask#getTaskName()
	 */
	@Override
	protected String getTaskName() {
		return "UpdateConf";
	}
	
}
