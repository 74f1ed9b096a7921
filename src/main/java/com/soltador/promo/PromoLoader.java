/*
 * Downloads the promo configuration XML on a background thread, stores it as a file in the promo
 * directory and parses that file into a PromoData that is handed to a PromoListener on the main
 * thread. load sets the listener and starts the task, and doInBackground runs fetchConfig.
 * fetchConfig tries the network first and then always parses whatever cached file exists, so an
 * older copy still yields a result when the download fails or the device is offline. Each failing
 * step records its message in errorMessage, and deliverConfig passes that message to onError when
 * parsing produced no result.
 */
package com.soltador.promo;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.soltador.ads.AdManager;

/**
 * PromoLoader task fetches the configuration xml from remote server, caches and parses it.
 * the result is sent to PromoListener.
 */
@SuppressWarnings({ 
		"rawtypes", 
		"unchecked" })
class PromoLoader extends AsyncTask {
	// Read by PromoXmlHandler to pick the seed element whose package attribute matches this app.
	String packageName;
	private Context context;
	private PromoListener listener;
	// Holds the last failure message from any step, so later failures overwrite earlier ones; it
	// stays null if nothing threw.
	private String errorMessage;

	public PromoLoader(Context context) {
		this.context = context;
		packageName = context.getPackageName();
	}

	// Returns null when no cached file exists, and parseConfig turns that into a null result.
	private FileInputStream openCachedFile() {
		try {
			File file = new File(CrossPromoUtil.getPromoDirectory(), CrossPromoUtil.toHexUpper("promo"));
			if (file.exists()) {
				FileInputStream fin = new FileInputStream(file);
				return fin;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		}
		return null;
	}

	private void cacheStream(InputStream content) {
		try {
			BufferedInputStream in = new BufferedInputStream(content);
			File file = new File(CrossPromoUtil.getPromoDirectory(), CrossPromoUtil.toHexUpper("promo"));
			// The download goes to a separate file that replaces the cache only once it is complete,
			// so a partial download leaves the previous copy in place.
			File part = new File(file.getPath() + ".part");
			file.createNewFile();
			FileOutputStream fout;
			fout = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[1024];
				int read = -1;
				// Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
				while ((read = in.read(buffer)) > -1) {
					fout.write(buffer, 0, read);
				}
			} finally {
				fout.close();
				in.close();
			}
			part.renameTo(file);

		} catch (IOException e) {
			this.errorMessage = e.getMessage();
		}
	}

	// Returns the handler's result, or null when content is null or any parse step throws; a
	// non-null stream is closed in every case.
	private PromoData parseConfig(InputStream content) {
		if (content == null)
			return null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;

			sp = spf.newSAXParser();
			XMLReader xr;
			xr = sp.getXMLReader();

			/* Create a new ContentHandler and apply it to the XML-Reader */
			PromoXmlHandler xmlHandler = new PromoXmlHandler(this);
			xr.setContentHandler(xmlHandler);

			/* Parse the cached xml data. */
			xr.parse(new InputSource(content));
			/* Parsing has finished. */

			return xmlHandler.result;
		} catch (SAXException | IOException | RuntimeException e) {
			// A missing or non-numeric attribute throws from the handler and is reported the same way.
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		} finally {
			try {
				content.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// The cache is replaced only on an HTTP 200, so any other status keeps the old file; every
	// path then falls through to reading the cache.
	protected PromoData fetchConfig(Void... params) {
		HttpParams httpParameters;
		DefaultHttpClient client = null;
		try {
			if (AdManager.isNetworkAvailable(context)) {
				httpParameters = new BasicHttpParams();
				// Waits up to 5000 ms to connect and up to 10000 ms for data on the socket.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				client = new DefaultHttpClient(httpParameters);

				// The base URL comes from the "Promo_Url" preference, with a default host when it
				// is unset; the fixed path is appended directly, so a stored value must end with a
				// slash.
				HttpGet request = new HttpGet(context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE).getString("Promo_Url", "https://www.promo-host.example/") + "app/CrossPromotionV2/promo_android.xml");
				HttpResponse httpResponse = client.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = httpResponse.getEntity().getContent();
					cacheStream(in);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		}
		FileInputStream fin = openCachedFile();
		return parseConfig(fin);
	}

	// Runs on the main thread. With no listener the result is dropped, and a null result becomes
	// onError with the recorded message, which may be null.
	protected void deliverConfig(PromoData result) {
		if (listener != null) {
			if (result != null) {
				listener.onConfigLoaded(result);
			} else {
				listener.onError(this.errorMessage);
			}
		}
	}

	// Call this once per instance, because AsyncTask.execute throws if the task has already been
	// run.
	public void load(PromoListener resultListener) {
		this.listener = resultListener;
		this.execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchConfig((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverConfig((PromoData) result);
	}
}
