/*
 * Stand-in for MoPub's MraidActivity (MoPub SDK, not on Maven Central): shows an HTML interstitial creative
 * full screen.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MraidActivity extends Activity {

	static final String HTML = "Html-Response-Body";

	public static void start(Context context, String html, AdConfiguration adConfiguration) {
		context.startActivity(new Intent(context, MraidActivity.class).putExtra(HTML, html)
				.putExtra("Ad-Configuration", adConfiguration).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MraidView view = new MraidView(this, null);
		view.loadHtmlData(getIntent().getStringExtra(HTML));
		setContentView(view);
	}
}
