/*
 * Background task that fetches the product XML, keeps a copy in the app's files directory, parses
 * it with ProductXmlHandler and fills CrossSellDialog.apps on the main thread. The static
 * CrossSellDialog.cachesEnabled flag decides the source. While the flag is false and the network
 * is up, the server is queried, and a completed download sets the flag to true so later runs read
 * only the cache; a malformed document sets it back to false. onPreExecute shows the progress bar,
 * and onProductsLoaded hides it, drops products that are inactive on this platform and attaches a
 * new ProductAdapter.
 */
package com.soltador.promo.crosssell;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.soltador.ads.AdManager;
import com.soltador.store.log.SoltadorLog;

/**
 * ProductLoader is async task for pulling product configuration data from remote
 * server and parse it to store result in CrossSellDialog.apps
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class ProductLoader extends AsyncTask {
	// Set only when a download is attempted; onCancelled uses it to shut down the connection, and
	// its catch also covers the case where no request was ever made.
	private DefaultHttpClient httpClient;
	final CrossSellDialog owner;

	ProductLoader(CrossSellDialog owner) {
		this.owner = owner;
	}

	// Returns null when no cached file exists or reading fails; lines are joined without
	// separators, so line breaks inside text content are lost.
	private String readCache() {
		String xmlData = null;
		// Creates the cache directory if needed; this is the same path writeCache uses.
		File file = new File(owner.getContext().getFilesDir(), ".crosspromo");
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(file, Integer.toHexString("CSWidgetXML".hashCode()));
		if (file.exists()) {
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(file));
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				xmlData = sb.toString();
			} catch (Exception e) {
				SoltadorLog.logTaggedInfo("CrossPromoWidget", "Unable to load from Cache!\n" + e.getMessage());
			}
		}
		return xmlData;
	}

	// Returns null for empty input or a failed parse; the empty and malformed cases show a message
	// through the main thread, since this runs on the background thread.
	private ArrayList parseProducts(String response) {
		ArrayList products = null;
		if (TextUtils.isEmpty(response)) {
			// xml is empty. may be server didn't return response or no cached xml data.
			owner.resultText.post(new Runnable() {
				public void run() {
					owner.resultText.setVisibility(View.VISIBLE);
					owner.resultText.setText("Unable to load data. Try again later.");
				}
			});
		
		} else {
			// parse the xml data from server
			try {
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();
		        ProductXmlHandler xmlHandler = new ProductXmlHandler(owner);
		        xr.setContentHandler(xmlHandler);

		        xr.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
		        // The handler's list is returned even when the document holds no app elements,
		        // giving an empty list rather than null.
		        products = xmlHandler.products;
		    } catch (SAXException se) {
		        se.printStackTrace();
		        // Malformed XML does not count as cached, and shows the same message as an empty one.
		        CrossSellDialog.cachesEnabled = false;
		        return parseProducts(null);
		    } catch (ParserConfigurationException pce) {

		        // A parser setup failure is only logged, and the method returns null without
		        // showing the message.
		        pce.printStackTrace();

		    } catch (IOException ie) {
		        ie.printStackTrace();
		    }
		}
		return products;
	}

	private void writeCache(String content) {
		try {
			File file = new File(owner.getContext().getFilesDir(), ".crosspromo");
			if (!file.exists()) {
				file.mkdir();
			}
			file = new File(file, Integer.toHexString("CSWidgetXML".hashCode()));
			// Overwrites any earlier cache; failures are logged and swallowed, so callers never
			// see them.
			FileWriter writer = new FileWriter(file);
			writer.write(content);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			SoltadorLog.logTaggedInfo("CrossPromoWidget", "Error on write xml cache");
			SoltadorLog.logException(e);
		}
	}
	
	// On the network path, any download failure falls back to readCache. Only an exception that
	// escapes parseProducts reaches the outer catch, which clears apps, logs a tracking event and
	// returns null.
	protected ArrayList loadProducts(Void... params) {
		String xmlData = null;
		if (!CrossSellDialog.cachesEnabled && AdManager.isNetworkAvailable(owner.context)) {
			try {
				try {
					String url = owner.context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE).getString("Promo_Url", "https://www.promo-host.example/") + "app/crosspromote/products.xml";
					httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);

					HttpResponse response = httpClient.execute(request);

					// Get the response
					xmlData = EntityUtils.toString(response.getEntity());
					try {
						// cache the server response and enabled cache
						writeCache(xmlData);
						// This is set even when writing the cache failed, because writeCache
						// swallows its own errors.
						CrossSellDialog.cachesEnabled = true;
					} catch (Exception e) {
						SoltadorLog.logTaggedInfo("CrossPromoWidget", "Unable to save Cache!\n" + e.getMessage());
					}

				} catch (Exception e) {
					SoltadorLog.logTaggedInfo("CrossPromoWidget", "Error!\n" + e.getMessage());
					SoltadorLog.logTaggedInfo("CrossPromoWidget", "Load from Cache!");
					xmlData = readCache();
				}
				return parseProducts(xmlData);
			} catch (Exception err) {
				CrossSellDialog.cachesEnabled = false;
				SoltadorLog.logTaggedInfo("CrossPromoWidget", "Unable to XML data!\n" + err.getMessage());
				owner.trackEvent("XMLLoadingFailed", owner.appName);
				owner.apps.clear();
				return null;// Disable CrossSell Widget.
			}
		} else {
			// offline or already cached, load from cache
			xmlData = readCache();
			return parseProducts(xmlData);
		}
	}

	// Runs on the main thread before the background work starts.
	protected void onPreExecute() {
		owner.csProgressBar.setVisibility(View.VISIBLE);
		owner.resultText.setVisibility(View.INVISIBLE);
	}

	protected void onCancelled() {
		try {
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onProductsLoaded(ArrayList result) {
		// The apps are replaced, not merged, so a null result leaves the list empty.
		owner.apps.clear();
		if (result != null) {
			owner.apps.addAll(result);
		}
		Log.d("Print", "On post exceute :" + owner.apps.size());
		owner.csProgressBar.setVisibility(View.INVISIBLE);
		// The progress bar is hidden in every case, but the grid is refreshed only while the
		// dialog is showing and has products.
		if (owner != null && owner.isShowing() && owner.apps.size() > 0) {
			owner.appGrid.invalidate();

			// keep only products available on this platform
			Iterator it = owner.apps.iterator();
			// A product's active flag is set only when the XML has an entry for this platform
			// inside storeDetails.
			while (it.hasNext()) {
				Product app = (Product) it.next();
				if (!app.active) {
					it.remove();
				}
			}

			ProductAdapter adapter = new ProductAdapter(owner.getContext(), owner.apps);
			owner.appGrid.setAdapter(adapter);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadProducts((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onProductsLoaded((ArrayList) result);
	}
}
