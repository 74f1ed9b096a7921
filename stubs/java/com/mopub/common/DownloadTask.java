/*
 * Stand-in for MoPub's DownloadTask (MoPub SDK, not on Maven Central): runs one HTTP request off the main
 * thread and hands the response (null on failure) to its listener on the main thread.
 */
package com.mopub.common;

import android.os.AsyncTask;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadTask extends AsyncTask<HttpUriRequest, Void, DownloadResponse> {

	private final DownloadTaskListener listener;
	private String url;

	public DownloadTask(DownloadTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected DownloadResponse doInBackground(HttpUriRequest... requests) {
		url = requests[0].getURI().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) requests[0].getURI().toURL().openConnection();
			conn.setRequestMethod(requests[0].getMethod());
			for (Header header : requests[0].getAllHeaders())
				conn.setRequestProperty(header.getName(), header.getValue());
			int status = conn.getResponseCode();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				try (InputStream stream = in) {
					stream.transferTo(body);
				}
			}
			return new DownloadResponse(status, body.toByteArray());
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(DownloadResponse response) {
		listener.onComplete(url, response);
	}
}
