/*
 * Shows a full-screen dialog with five pages on one ViewFlipper: child 0 is a product grid, 1 a
 * product detail page, 2 subscribe, 3 feedback and 4 support. onCreate sets up the window and the
 * shared image loader, binds the widgets of every page, then opens the support or feedback tab or
 * loads the product list, depending on the mode. onClick sends every tap to a branch, matching
 * tabs by widget and other buttons by id. onItemClick fills the detail page from the tapped
 * product. Subscribe and support forms are posted on background tasks, and parseResponse turns
 * each XML reply into the message shown in an alert.
 */
package com.soltador.promo.crosssell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.AppInfo;
import com.soltador.promo.CrossPromo;
import com.soltador.resources.DrawableResources;
import com.soltador.resources.IdResources;
import com.soltador.resources.LayoutResources;
import com.soltador.store.Market;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("NewApi")
@SuppressWarnings({ "deprecation" })
public class CrossSellDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// Copied from AppInfo when the dialog is built; sent with every request and used as the label
	// of most analytics events.
	protected String appName, appVersion;
	// platform is the store's device code from the constructor; deviceId is read in onCreate and
	// falls back to "" when reading it fails.
	String platform, deviceId;

	GridView appGrid;
	private ViewFlipper mainFlipper;

	private ImageButton homeButton, fbButton, tweetButton, subscribeButton,
			feedbackButton, supportButton;

	private TextView salesPriceText, normalPriceText, freeText,
			appNameText, captionText, descriptionText;
	private ImageView iconImage;
	private LinearLayout imageHolder;
	ProgressBar loadingBar;
	static boolean cachesEnabled = false;
	// Chosen by the constructor and read once in onCreate to decide which page opens first.
	private CrossSellMode mode;
	

	// Kept so loadApps does not start a second load while one exists, and so the close buttons can
	// cancel an unfinished load.
	private ProductLoader appListTask;

	Context context;
	
	// Static, so every instance of the dialog shares one loader. initImageLoader sets it in
	// onCreate, and onItemClick needs it to be set before any product is tapped.
	public static com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	ProgressBar csProgressBar;
	TextView resultText;

	/** Variables for View in AppDetail **/

	private FrameLayout buyButton;

	// Set by onItemClick and read by the link and buy branches of onClick; the three link buttons
	// get this dialog as their listener only in onItemClick, after this field is set.
	private Product selectedApp;
	@SuppressLint("NewApi")
	public CrossSellDialog(Context context) {
		// Opens in default mode, with the product list rather than the feedback page.
		this(context, false);
	}
	
	@SuppressLint("NewApi")
	public CrossSellDialog(Context context, boolean asFeedback){
		// Uses the store recorded in AppInfo as the market.
		this(context, AppInfo.store,asFeedback);
	}
	
	public CrossSellDialog(Context context, Market market, boolean asFeedback){
		// Maps the flag to FEEDBACK or DEFAULT; the SUPPORT mode can only be passed through the
		// four-argument constructor.
		this(context,market,asFeedback ? CrossSellMode.FEEDBACK: CrossSellMode.DEFAULT);
	}
	@SuppressLint("NewApi")
	public CrossSellDialog(Context context, Market market, CrossSellMode mode) {
		// Only stores values here; no view exists until onCreate calls setContentView and binds
		// the pages.
		super(context);
		this.context = context;
		appName = AppInfo.appName;
		appVersion = AppInfo.appVersion;

		this.store = market;
		// Computed once, so every request and event of this dialog carries the same platform code.
		this.platform = AppInfo.getDeviceCodeForStore(market);
		this.mode = mode;
	}

	// Returns the trimmed text of the first child node of the first Result element anywhere under
	// the root. For example, a reply whose root holds a Result element with text " Thanks " yields
	// "Thanks". Any failure is caught and turned into "": malformed XML, no Result element, or a
	// Result with no child, where item(0) is null and the call on it throws. Callers then show an
	// alert with an empty message.
	private String parseResponse(String response) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Merges CDATA sections into the neighbouring text, so the single child node read
			// below holds the whole text of Result.
			factory.setCoalescing(true);
			// Refuse document type declarations so no external entities are resolved
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException unsupported) {
				// Used when the parser rejects that feature: entity references are then kept as
				// nodes instead of being replaced by their content.
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(response));
			Document dom = builder.parse(source);
			Element root = dom.getDocumentElement();
			NodeList itemNodes = root.getElementsByTagName("Result");
			Element itemNode = (Element) itemNodes.item(0);
			Node node = itemNode.getChildNodes().item(0);
			String nodeValue = node.getNodeValue().trim();
			Log.d("PRINT", "" + nodeValue);
			return nodeValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Basic tab selection Operations **/
	private void updateTabSelection(int viewId) {
		// All four tabs are cleared before one is selected, so at most one stays highlighted. The
		// Facebook and tweet buttons are never selected, and an id outside the four tabs leaves
		// none selected.
		homeButton.setSelected(false);
		subscribeButton.setSelected(false);
		feedbackButton.setSelected(false);
		supportButton.setSelected(false);

		if (viewId == IdResources.cs_homeBtn) {
			homeButton.setSelected(true);
		} else if (viewId == IdResources.cs_subcribeBtn) {
			subscribeButton.setSelected(true);
		} else if (viewId == IdResources.cs_feedbackBtn) {
			feedbackButton.setSelected(true);
		} else if (viewId == IdResources.cs_supportBtn) {
			supportButton.setSelected(true);
		}

	}

	/** Reports a cross promotion event to the analytics tracker **/
	final void trackEvent(String category, String label) {
		// Builds a screen path from platform, category and label; with platform P, category
		// "Launch" and label "Game" it sends "CrossPromotion/P/Launch/Game".
		AnalyticsTracker.trackScreen("CrossPromotion/"+platform+"/" +category + "/" + label);
	}

	/** When set, the shared image loader is used without applying this dialog's configuration **/
	
	private static boolean useDefaultLoader = false;
	// Only matters when set before a dialog's onCreate runs, because initImageLoader reads the
	// flag there.
	public static void setUseDefaultLoader(boolean useDefaultLoader) {
		CrossSellDialog.useDefaultLoader = useDefaultLoader;
	}
	public static boolean isUseDefaultLoader(){
		return useDefaultLoader;
	}
	/************************************************************
	 * Validating Email
	 ************************************************************/
	private static boolean isValidEmail(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/** Progress Dialog Util **/
	private ProgressDialog progressDialog;

	// Any dialog that is showing is closed first, so at most one is open. The new dialog is
	// indeterminate and cannot be cancelled with back; it stays up until hideProgress runs.
	final void showProgress(String message) {
		hideProgress();

		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getContext(), "", message,
					true, false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	/***************************
	 * Views bindings
	 ***************************/
	/** Tabs bindings **/
	// Feedback
	private void bindFeedbackViews() {
		// Sure and later are handled in onClick; the close button goes to the shared closing
		// branch.
		findViewById(IdResources.feedback_close_btn).setOnClickListener(this);
		findViewById(IdResources.cs_sureBtn).setOnClickListener(this);
		findViewById(IdResources.cs_laterBtn).setOnClickListener(this);
	}

	// Subscribe
	EditText subscribeEmail;

	private void bindSubscribeViews() {
		findViewById(IdResources.cs_SubcriberBtn).setOnClickListener(this);
		// Read by onClick for validation and again by subscribe's background thread when the body
		// is built.
		subscribeEmail = (EditText) findViewById(IdResources.cs_SubcribeEmail);
		findViewById(IdResources.subscrib_close_btn).setOnClickListener(this);
	}

	// support
	EditText userName, supportEmail, supportMessage;

	private void bindSupportViews() {

		// These three fields are validated in onClick and read by sendSupportRequest's background
		// thread.
		userName = (EditText) findViewById(IdResources.cs_UserName_ETxt);
		supportEmail = (EditText) findViewById(IdResources.cs_SupportEmail_ETxt);
		supportMessage = (EditText) findViewById(IdResources.cs_SupportMessage_Etxt);
		findViewById(IdResources.cs_RequestSupportBtn).setOnClickListener(this);

		findViewById(IdResources.support_close_btn).setOnClickListener(this);

	}

	/**** Main Views ******/

	private void bindMainViews() {
		// The grid page is shown first; the tabs switch children by index in onClick.
		mainFlipper = (ViewFlipper) findViewById(IdResources.cs_MainFlipper);
		mainFlipper.setDisplayedChild(0);

		appGrid = (GridView) findViewById(IdResources.cs_AppGrid);
		appGrid.setOnItemClickListener(this);

		homeButton = (ImageButton) findViewById(IdResources.cs_homeBtn);
		homeButton.setSelected(true);

		fbButton = (ImageButton) findViewById(IdResources.cs_fbBtn);
		tweetButton = (ImageButton) findViewById(IdResources.cs_tweetBtn);
		subscribeButton = (ImageButton) findViewById(IdResources.cs_subcribeBtn);
		feedbackButton = (ImageButton) findViewById(IdResources.cs_feedbackBtn);
		supportButton = (ImageButton) findViewById(IdResources.cs_supportBtn);

		findViewById(IdResources.close_btn).setOnClickListener(this);

		// Phones get one grid column and the small icons; other devices get two columns and the
		// large icon set.
		if (AppInfo.isPhone) {
			appGrid.setNumColumns(1);
			homeButton.setImageResource(DrawableResources.cs_ic_home);
			fbButton.setImageResource(DrawableResources.cs_ic_fb);
			tweetButton.setImageResource(DrawableResources.cs_ic_tw);
			subscribeButton
					.setImageResource(DrawableResources.cs_ic_subscribe);
			feedbackButton.setImageResource(DrawableResources.cs_ic_rating);
			supportButton.setImageResource(DrawableResources.cs_ic_support);
		} else {
			appGrid.setNumColumns(2);
			homeButton.setImageResource(DrawableResources.cs_ic_home_large);
			fbButton.setImageResource(DrawableResources.cs_ic_fb_large);
			tweetButton.setImageResource(DrawableResources.cs_ic_tw_large);
			subscribeButton
					.setImageResource(DrawableResources.cs_ic_subscribe_large);
			feedbackButton
					.setImageResource(DrawableResources.cs_ic_rating_large);
			supportButton
					.setImageResource(DrawableResources.cs_ic_support_large);
		}

		homeButton.setOnClickListener(this);
		fbButton.setOnClickListener(this);
		tweetButton.setOnClickListener(this);
		subscribeButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		supportButton.setOnClickListener(this);

		// Bound here, but only used by code outside this dialog, if anywhere.
		csProgressBar = (ProgressBar) findViewById(IdResources.cs_CSprogressBar);
		resultText = (TextView) findViewById(IdResources.cs_ResultText);
	}

	/******** Detail Views ********/
	private void bindDetailViews() {
		iconImage = (ImageView) findViewById(IdResources.cs_iconImg);

		appNameText = (TextView) findViewById(IdResources.cs_AppNameTxt);
		captionText = (TextView) findViewById(IdResources.cs_CaptionTxt);
		descriptionText = (TextView) findViewById(IdResources.cs_Desctxt);
		buyButton = (FrameLayout) findViewById(IdResources.buy_btn);

		findViewById(IdResources.back_btn).setOnClickListener(this);
		findViewById(IdResources.details_close_btn).setOnClickListener(this);
		buyButton.setOnClickListener(this);

		salesPriceText = (TextView) findViewById(IdResources.cs_salesPriceTxt);
		freeText = (TextView) findViewById(IdResources.free_txt);
		normalPriceText = (TextView) findViewById(IdResources.cs_normalPriceTxt);

		imageHolder = (LinearLayout) findViewById(IdResources.cs_ImageHolderLayout);
		loadingBar = (ProgressBar) findViewById(IdResources.cs_loading);
	}

	/***************************************************************************
	 * Apps Management
	 ***************************************************************************/
	private Market store;
	// final, so the list object is never swapped; loadApps starts a reload whenever it is empty.
	final ArrayList<Product> apps = new ArrayList<Product>();

	/** Loading Apps **/
	private void loadApps() {
		// A new load starts when the list is empty or when no task is held, for example after a
		// close cancelled it. When the list has items and a task is held, the home and back
		// buttons show the list as it is.
		if (apps.size() <= 0 || appListTask == null) {
			appListTask = new ProductLoader(this);
			appListTask.execute(new Void[0]);
		}
	}


	/*************************************************************
	 * Subscribe to server
	 *************************************************************/
	private void subscribe() {

		// onPreExecute runs on the UI thread and shows the progress dialog. doInBackground posts
		// the form and reads the reply, then returns to the UI thread through runOnUiThread. That
		// step casts the dialog's context to Activity, so the dialog must be built with an
		// Activity.
		new AsyncTask<Void, Void, Void>() {
		
			@Override
			protected void onPreExecute() {
				showProgress("Please Wait...");
			}
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpContext httpContext = new BasicHttpContext();
					// The base address comes from the "CrossSell_Api_Url" preference, with a
					// built-in default. The REST path is appended directly, so a stored base must
					// end with a slash.
					HttpPost httpPost = new HttpPost(context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE)
							.getString("CrossSell_Api_Url", "https://promo-api.example/") + "app/crosspromote/public/api/rest");
					// 12 is only the starting capacity; six pairs are added.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							12);
					nameValuePairs.add(new BasicNameValuePair("method",
							"subscribe"));
					nameValuePairs.add(new BasicNameValuePair("emailId"
							, subscribeEmail.getText().toString()));
					nameValuePairs
							.add(new BasicNameValuePair("platform", platform));
					nameValuePairs.add(new BasicNameValuePair("appName", appName));
					nameValuePairs.add(new BasicNameValuePair("appVersion",
							appVersion));
					// A null and an empty device id are both sent as an empty value.
					nameValuePairs
							.add(new BasicNameValuePair("deviceId",
									deviceId != null && deviceId.length() > 0 ? deviceId
											: ""));
					// Sends the pairs as an application/x-www-form-urlencoded body.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse httpresponce = httpClient.execute(httpPost,
							httpContext);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpresponce.getEntity()
									.getContent(), "UTF-8"), 8192);

					// Reply lines are joined with '\r'; parseResponse trims the Result text, so
					// these separators only matter inside it.
					String line = null;
					final StringBuffer buffer = new StringBuffer();
					while ((line = reader.readLine()) != null) {
						buffer.append(line).append('\r');
					}
					reader.close();
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							// The progress dialog is closed before the result alert opens, so the
							// two never overlap.
							hideProgress();
							try {
								// If the alert cannot be built or shown, the same parsed text is
								// shown as a short toast instead.
								new AlertDialog.Builder(context)
										.setMessage(
												parseResponse(buffer
														.toString()))
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										context,
										parseResponse(buffer.toString()), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				} catch (Exception e) {
					// Reached on any failure while building, sending or reading the request; the
					// failure is tracked and a generic connection message is shown.
					trackEvent("SubscribeFailed", appName);
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							try {
							hideProgress();
							new AlertDialog.Builder(context)
							.setMessage(
									"Please check your internet connection and try again later.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
							}catch(Exception ex){
								// The progress dialog is hidden again here because the call inside
								// the try may have been what threw.
								hideProgress();
								ex.printStackTrace();
								try {
							Toast.makeText(
									context,
									"Please check your internet connection and try again later.",
									Toast.LENGTH_SHORT).show();
								} catch(Exception error){
									error.printStackTrace();
								}
							}
						}
					});
					
				} finally {
					// Also releases the connection and its stream when the read failed.
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}
		}.execute();
	}

	/*************************************************************
	 * Support
	 *************************************************************/
	private void sendSupportRequest() {

		// Follows the same steps as subscribe but sends method "support" with the user's name,
		// email and message. The connection manager is shut down in finally on both success and
		// failure.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showProgress("Please Wait...");
			};

			@Override
			protected Void doInBackground(Void... params) {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpContext httpContext = new BasicHttpContext();
					HttpPost httpPost = new HttpPost(context.getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE)
							.getString("CrossSell_Api_Url", "https://promo-api.example/") + "app/crosspromote/public/api/rest");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							12);
					nameValuePairs.add(new BasicNameValuePair("method"
							, "support"));
					nameValuePairs.add(new BasicNameValuePair("name",
							userName.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("emailId",
							supportEmail.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("message",
							supportMessage.getText().toString()));
					nameValuePairs
							.add(new BasicNameValuePair("platform", platform));
					nameValuePairs.add(new BasicNameValuePair("appName", appName));
					nameValuePairs.add(new BasicNameValuePair("appVersion",
							appVersion));
					nameValuePairs
							.add(new BasicNameValuePair("deviceId",
									deviceId != null && deviceId.length() > 0 ? deviceId
											: ""));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse httpresponce = httpClient.execute(httpPost,
							httpContext);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpresponce.getEntity()
									.getContent(), "UTF-8"), 8192);

					String line = null;
					final StringBuffer buffer = new StringBuffer();
					while ((line = reader.readLine()) != null) {
						buffer.append(line).append('\r');
					}
					reader.close();
					// Logs the raw reply before it is parsed for the alert.
					Log.d("REGISTER", buffer.toString());
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
							try {
								new AlertDialog.Builder(context)
										.setMessage(
												parseResponse(buffer
														.toString()))
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							} catch (Exception e) {
								e.printStackTrace();
								try {
								Toast.makeText(
										context,
										parseResponse(buffer.toString()), Toast.LENGTH_SHORT)
										.show();
								} catch(Exception error){
									error.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					trackEvent("SupportFailed", appName);
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
							try {
							new AlertDialog.Builder(context)
									.setMessage(
											"Your message could not be sent. Please check your internet connection and try again later.")
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
							} catch (Exception ex) {
								ex.printStackTrace();
								Toast.makeText(
										context,
										"Your message could not be sent. Please check your internet connection and try again later.",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}
		}.execute();
	}


	// Only a dialog that is showing is dismissed and cleared; a dialog that exists but is not
	// showing stays in the field.
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	// With the default-loader flag set, the global instance is used with whatever configuration it
	// already has. Otherwise this dialog builds its own options and configuration and passes them
	// to init on the same global instance.
	private void initImageLoader() {
		
		if (isUseDefaultLoader()) {
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		} else {
			// Images are decoded as ARGB_8888, cached in memory and on disk, loaded after a 1000
			// ms delay and downsampled by powers of two. A transparent stub is shown while they
			// load.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
					.cacheOnDisk(true).delayBeforeLoading(1000).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2).showStubImage(DrawableResources.cs_fulltransparent).build();

			// The memory cache is an LRU of 3145728 bytes (3 x 1024 x 1024, that is 3 MiB). Images
			// are held in memory at 266 by 480 at most and loaded first in, first out on 3
			// threads, with only one cached size per image.
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions)
					.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(3145728)).memoryCacheExtraOptions(266, 480).tasksProcessingOrder(QueueProcessingType.FIFO)
					.threadPoolSize(3).threadPriority(4).writeDebugLogs().build();
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	// ////////////////////////////
	// Dialog Callbacks
	// ////////////////////////////
	
	@Override
	public void onBackPressed() {
		// Back from the detail page returns to the grid; on any other page the default handling
		// runs, which closes the dialog because it is cancelable.
		if (mainFlipper != null && mainFlipper.getDisplayedChild() == 1) {
			mainFlipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View widget) {
		// Tab buttons are matched by widget identity; every other button is matched by its id.
		int id = widget.getId();
		if (widget.equals(homeButton)) {
			// Shows the grid and reloads the product list only under the conditions in loadApps.
			loadApps();
			mainFlipper.setDisplayedChild(0);
			updateTabSelection(id);
		} else if (widget.equals(fbButton)) {
			trackEvent("FB", appName);
			// Opens the Facebook page through a VIEW intent; the same pattern follows for Twitter.
			getContext().startActivity(
					new Intent("android.intent.action.VIEW",
							Uri.parse("http://m.facebook.com/examplestudio")));
		} else if (widget.equals(tweetButton)) {
			trackEvent("TW", appName);
			getContext().startActivity(
					new Intent("android.intent.action.VIEW",
							Uri.parse("https://mobile.twitter.com/examplestudio")));
		} else if (widget.equals(subscribeButton)) {
			mainFlipper.setDisplayedChild(2);
			updateTabSelection(id);
		} else if (widget.equals(feedbackButton)) {
			mainFlipper.setDisplayedChild(3);
			updateTabSelection(id);
		} else if (widget.equals(supportButton)) {
			mainFlipper.setDisplayedChild(4);
			updateTabSelection(id);
		} else if ((id == IdResources.close_btn)
				|| (id == IdResources.feedback_close_btn)
				|| (id == IdResources.subscrib_close_btn)
				|| (id == IdResources.support_close_btn)
				|| (id == IdResources.details_close_btn)) {
			// An unfinished load is cancelled and dropped so the next loadApps starts fresh. Only
			// the close buttons do this; the later button dismisses without it.
			if (appListTask != null && appListTask.getStatus() != AsyncTask.Status.FINISHED) {
				appListTask.cancel(true);
				appListTask = null;
			}
			dismiss();
		} else if (id == IdResources.cs_webLinkBtn) {
			// These three links read selectedApp, which onItemClick set before attaching their
			// listeners.
			getContext().startActivity(
					new Intent("android.intent.action.VIEW", Uri
							.parse(selectedApp.webUrl)));
		} else if (id == IdResources.cs_FbLinkBtn) {
			getContext().startActivity(
					new Intent("android.intent.action.VIEW", Uri
							.parse(selectedApp.facebookUrl)));
		} else if (id == IdResources.cs_TwLinkBtn) {
			getContext().startActivity(
					new Intent("android.intent.action.VIEW", Uri
							.parse(selectedApp.twitterUrl)));
		} else if (widget.equals(buyButton)) {
			trackEvent("buyFrom", appName);
			// The second event is labelled with the chosen product's folder, so one purchase tap
			// produces two events.
			trackEvent("buyTo", selectedApp.folder);
			getContext().startActivity(
					new Intent("android.intent.action.VIEW", Uri
							.parse(selectedApp.url)));
		} else if (id == IdResources.cs_sureBtn) {
			trackEvent("FeedbackSure", appName);
			// Opens this app's own store page. Samsung and Amazon get their own URI schemes, and
			// Google Play and any other store keep the market scheme. Errors, such as no app being
			// able to open the URI, are only printed.
			String packageName = context.getPackageName();
			try {
				String baseUrl = "market://details?id=";
				switch(store){
				case SAMSUNG : baseUrl="samsungapps://productId="; break;
				case AMAZON : baseUrl="amzn://apps/android?p="; break;
				case GOOGLE_PLAY: 
				}
				getContext().startActivity(
						new Intent("android.intent.action.VIEW",
								Uri.parse(baseUrl
										+ packageName)));
			} catch (Exception ignore) {ignore.printStackTrace();}
		} else if (id == IdResources.cs_laterBtn) {
			trackEvent("FeedbackLater", appName);
			dismiss();
		}// Subscribe
		else if (id == IdResources.cs_SubcriberBtn) {
			// The email must be non-empty and pass isValidEmail. The trimmed address is stored
			// through CrossPromo before the request starts, and invalid input only sets an error
			// on the field.
			if (subscribeEmail.getText().toString().length() > 0
					&& isValidEmail(subscribeEmail.getText().toString())) {
				trackEvent("Subscribe", appName);
				CrossPromo.updateEmail(subscribeEmail.getText().toString().trim());
				subscribe();
			} else {
				subscribeEmail.setError("Please provide valid email address!");
			}
		}// Support
		else if (id == IdResources.cs_RequestSupportBtn) {
			// The request is sent only when the name, email and message are all non-empty and the
			// email is valid. Otherwise each failing field gets its own error, so several fields
			// can show errors at once.
			if (userName.getText().toString().length() > 0
					&& supportEmail.getText().toString().length() > 0
					&& isValidEmail(supportEmail.getText().toString())
					&& supportMessage.getText().toString().length() > 0) {
				
					trackEvent("Support", appName);

				sendSupportRequest();
			} else {
				if (userName.getText().toString().length() <= 0) {
					userName.setError("Please provide username.");
				}
				if (supportEmail.getText().toString().length() <= 0) {
					supportEmail.setError("Please provide valid email address!");
				}

				// A non-empty but malformed address gets the same error as an empty one.
				if (supportEmail.getText().toString().length() > 0
						&& !isValidEmail(supportEmail.getText().toString())) {
					supportEmail.setError("Please provide valid email address!");
				}
				if (supportMessage.getText().toString().length() <= 0) {
					supportMessage.setError("Please provide valid message.");
				}
			}
		} else if (id == IdResources.back_btn) {
			// Works like the home tab: the grid is shown and the home tab is highlighted again.
			loadApps();
			mainFlipper.setDisplayedChild(0);
			updateTabSelection(homeButton.getId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {

		// requestWindowFeature has to come before setContentView. The window is then stretched to
		// full size, centred and given a transparent background so only the layout's own drawing
		// shows, and the fullscreen flag hides the status bar.
		super.onCreate(savedInstance);
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutResources.cs_cross_sell_popup);

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow()
				.setFlags(LayoutParams.FLAG_FULLSCREEN,
						LayoutParams.FLAG_FULLSCREEN);

		setCancelable(true);

		// The image loader is set up before the views are bound and before any product can be
		// tapped, because onItemClick uses it right away.
		initImageLoader();

		// Every page is bound before the mode is applied, because performClick below runs onClick,
		// which uses these fields.
		bindMainViews();
		bindDetailViews();
		bindFeedbackViews();
		bindSubscribeViews();
		bindSupportViews();

		// ANDROID_ID is read here and sent with subscribe and support requests; any exception
		// leaves the id empty.
		try {
			deviceId = Secure.getString(context.getContentResolver(),
					Secure.ANDROID_ID);
		} catch (Exception ignore) {
			ignore.printStackTrace();
			deviceId = "";
		}

		// On API 9 and later, the StrictMode policy of the thread running onCreate is replaced
		// with one that permits every operation, and this lasts beyond the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// SUPPORT and FEEDBACK click their tab, which switches the page and highlights the tab
		// without loading products. DEFAULT and any other mode load the product list on the grid
		// page.
		switch(mode){
		case SUPPORT:supportButton.performClick();break;
		case FEEDBACK : feedbackButton.performClick();break;
		default: loadApps();
		}		
		// Tracked once per onCreate, whichever page opened first.
		trackEvent("Launch", appName);

	}// End of ONCreat

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Shows the detail page before it is filled; back or the back button returns to child 0.
		mainFlipper.setDisplayedChild(1);

		// Taken from the grid's adapter, so it matches what was shown at that position.
		selectedApp = (Product) appGrid.getItemAtPosition(position);
			trackEvent("from", appName);
			trackEvent("to", selectedApp.folder);
		appNameText.setText(selectedApp.name);
		captionText.setText(selectedApp.caption);

		descriptionText.setText(selectedApp.description);
		// Clears the previous product's icon, so it does not stay visible while the new one loads.
		iconImage.setImageDrawable(null);
		ImageButton webLinkButton = (ImageButton) findViewById(IdResources.cs_webLinkBtn);
		// Each link button is hidden when its URL is null or empty and gets this dialog as its
		// listener.
		webLinkButton.setVisibility(TextUtils.isEmpty(selectedApp.webUrl) ? View.GONE : View.VISIBLE);
		webLinkButton.setOnClickListener(this);
		ImageButton fbLinkButton = (ImageButton) findViewById(IdResources.cs_FbLinkBtn);
		fbLinkButton.setVisibility(TextUtils.isEmpty(selectedApp.facebookUrl) ? View.GONE : View.VISIBLE);
		fbLinkButton.setOnClickListener(this);
		ImageButton twLinkButton = (ImageButton) findViewById(IdResources.cs_TwLinkBtn);
		twLinkButton.setVisibility(TextUtils.isEmpty(selectedApp.twitterUrl) ? View.GONE : View.VISIBLE);
		twLinkButton.setOnClickListener(this);
		imageLoader.displayImage(selectedApp.getIconUrl(), iconImage);

		// The price views are reused between products, so they are first reset to a state with
		// only the free text showing.
		salesPriceText.setVisibility(View.GONE);
		normalPriceText.setVisibility(View.GONE);
		freeText.setVisibility(View.VISIBLE);

		// Removes a strikethrough left over from an earlier sale product.
		if ((normalPriceText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0)
			normalPriceText.setPaintFlags(normalPriceText.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));

		// FREE shows a white " FREE ". SALE shows both prices: salePrice "0.99" and price "2.99"
		// display "$0.99" and a struck-through "$2.99". Any other status parses price: "0" or
		// "0.00" shows "FREE", and "1.99" shows "$1.99".
		if (selectedApp.status == ProductStatus.FREE) {
			freeText.setText(Html
					.fromHtml("<font color=#ffffff> FREE </font>"));
		} else if (selectedApp.status == ProductStatus.SALE) {
			freeText.setVisibility(View.GONE);
			salesPriceText.setVisibility(View.VISIBLE);
			salesPriceText.setText("$" + selectedApp.salePrice);

			normalPriceText.setVisibility(View.VISIBLE);
			normalPriceText.setText("$" + selectedApp.price);
			normalPriceText.setPaintFlags(normalPriceText.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			if (Float.parseFloat(selectedApp.price) != 0)
				freeText.setText("$" + selectedApp.price);
			else
				freeText.setText("FREE");
		}
		// Removes the previous product's screenshots before the new ones are added.
		imageHolder.removeAllViews();
		// One page is inflated per screenshot, and getImageUrl turns each entry into the address
		// to load.
		for (String imageurl : selectedApp.screenshots) {
			View layout = LayoutInflater.from(context).inflate(
					LayoutResources.cs_single_image_page, imageHolder, false);
			ImageView imgView = (ImageView) layout.findViewById(IdResources.cs_image);
			
			
			// Each image stays hidden until it loads. loadingBar is one bar shared by all
			// screenshots: every start shows it and every completion or cancellation hides it, so
			// it follows the most recent event.
			imgView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			imageLoader.displayImage(selectedApp.getImageUrl(imageurl), imgView,
					new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

								@Override
								public void onLoadingStarted(
										String imageUri,
										View targetView) {
									loadingBar
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingComplete(
										String imageUri,
										View targetView,
										Bitmap loadedImage) {
									loadingBar.setVisibility(View.GONE);
									targetView.setVisibility(View.VISIBLE);
								}

								// On failure the image stays hidden and the bar is left as it is.
								@Override
								public void onLoadingFailed(
										String imageUri,
										View targetView,
										com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								}

								@Override
								public void onLoadingCancelled(
										String imageUri,
										View targetView) {
									loadingBar.setVisibility(View.GONE);
								}
							});
			
			// Pages are added in the order of the screenshots list.
			imageHolder.addView(layout);

		}

	}

}
