/*
 * Stand-in for the app store's details page that the update check reads: an HTML page, served through
 * WebApi, that carries the version the store offers.
 */
package standin;

import java.nio.charset.StandardCharsets;

public class StorePage {

	/** Publishes the page offering the given version; returns the value for the app's Store_Url setting. */
	public static String publish(WebApi api, String version) {
		api.file("/store/apps/details", ("<html><body><div class=\"content\" itemprop=\"softwareVersion\"> " + version
				+ " </div></body></html>").getBytes(StandardCharsets.UTF_8));
		return api.url() + "store/apps/details?id=";
	}
}
