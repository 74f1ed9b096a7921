/*
 * Stand-in for the AdBuddiz SDK's URL builder (not on Maven Central). The server is the "AdBuddiz_Url" setting
 * (swf_preferrence), an example address by default.
 */
package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.AdModel;

public class UrlBuilder {

	private static String base() {
		return AdBuddiz.getActivity().getSharedPreferences("swf_preferrence", 0)
				.getString("AdBuddiz_Url", "https://adbuddiz.example/");
	}

	public static String getConfigUrl() {
		return base() + "conf";
	}

	public static String getAdImageUrl(AdModel ad, ABOrientation o) {
		return base() + "img/" + ad.id + "/" + o.name().toLowerCase();
	}
}
