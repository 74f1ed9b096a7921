/*
 * Stand-in for MoPub's MraidView (MoPub SDK, not on Maven Central), the view that renders an HTML creative:
 * here a WebView that loads the creative and reports itself ready when the page has loaded.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MraidView extends WebView {

	public enum ViewState {
		LOADING, DEFAULT, EXPANDED, HIDDEN
	}

	public interface MraidListener {
		void onReady(MraidView view);

		void onFailure(MraidView view);

		void onExpand(MraidView view);

		void onOpen(MraidView view);

		void onClose(MraidView view, ViewState newState);
	}

	private MraidListener listener;

	public MraidView(Context context, AdConfiguration adConfiguration) {
		super(context);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (listener != null)
					listener.onReady(MraidView.this);
			}
		});
	}

	public void setMraidListener(MraidListener listener) {
		this.listener = listener;
	}

	public void loadHtmlData(String html) {
		loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	public boolean getIsVisible() {
		return isShown();
	}
}
