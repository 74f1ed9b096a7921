/*
 * Base of the ad SDK's HTTP tasks. run() calls the subclass's execute() and, when it throws and
 * the task is retryable, calls it again, until one attempt returns or MAX_TRIES attempts have been
 * made. The helpers open connections with a ten-second connect and read timeout, write a JSON POST
 * body, and read a reply body as UTF-8 text.
 */
package com.purplebrain.adbuddiz.sdk.task;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * One request to the ad server. Running the task executes it, and executes it again after a failure, up to
 * MAX_TRIES times in all, when the task is retryable.
 */
public abstract class HttpTask implements Runnable {

	/**
	 * Counts attempts in all, the first included, so a retryable task that keeps failing runs
	 * execute() three times.
	 */
	static final int MAX_TRIES = 3;
	static final int TIMEOUT = 10000;

	protected abstract void execute() throws AdDownloadException, IOException, JSONException;

	protected abstract boolean isRetryable();

	protected abstract String getTaskName();

	public void run() {
		for (int tries = 1;; tries++) {
			try {
				execute();
				return;
			} catch (Exception e) {
				// Every failure, runtime exceptions included, is logged with its 1-based attempt
				// number and never rethrown. A non-retryable task stops after its first failure.
				Log.w("AdBuddiz", getTaskName() + " failed (try " + tries + ")", e);
				if (!isRetryable() || tries >= MAX_TRIES)
					return;
			}
		}
	}

	protected HttpURLConnection openGetConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * The body is written and its stream closed before the connection is returned, so the caller
	 * has only the reply left to read.
	 */
	protected HttpURLConnection openPostConnection(String url, String body) throws IOException {
		HttpURLConnection conn = openGetConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return conn;
	}

	protected String readResponse(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			in.transferTo(bytes);
		}
		return bytes.toString("UTF-8");
	}
}
