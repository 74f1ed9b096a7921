/*
 * Stand-in for the cross-promotion servers (the promo host and the cross-sell API), served through WebApi:
 * the promo configuration XML and the cross-sell products XML are built from the apps it holds, with their
 * images; the cross-sell API methods "subscribe" and "support" keep what they receive and answer from it.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CrossSell {
	public final List<String> subscribers = new CopyOnWriteArrayList<>();
	public final List<String> supportRequests = new CopyOnWriteArrayList<>();
	private final WebApi api;
	private final StringBuilder products = new StringBuilder();
	private final StringBuilder launch = new StringBuilder(), targets = new StringBuilder(), badges = new StringBuilder();
	private String seed = "";

	private CrossSell(WebApi api) {
		this.api = api;
	}

	public static CrossSell register(WebApi api) {
		CrossSell crossSell = new CrossSell(api);
		api.method("subscribe", crossSell::subscribe);
		api.method("support", crossSell::support);
		crossSell.publish();
		return crossSell;
	}

	/**
	 * Adds an app to the products list, sold for the given device codes, with an icon, and per device code a
	 * thumbnail and the given number of screenshots.
	 */
	public void addProduct(String folder, String name, String caption, String status, String price, int screenshots,
			String... deviceCodes) throws IOException {
		StringBuilder shots = new StringBuilder(), stores = new StringBuilder();
		for (int i = 1; i <= screenshots; i++) {
			shots.append("<image>shot").append(i).append(".png</image>");
		}
		image("/products/" + folder + "/icon.png", Color.BLUE);
		for (String code : deviceCodes) {
			stores.append('<').append(code).append(" url=\"market://details?id=").append(folder).append("\" status=\"")
					.append(status).append("\" price=\"").append(price).append("\" saleprice=\"").append(price).append("\"/>");
			image("/products/" + folder + "/" + code + "/thumb.png", Color.GREEN);
			for (int i = 1; i <= screenshots; i++) {
				image("/products/" + folder + "/" + code + "/shot" + i + ".png", Color.ORANGE);
			}
		}
		products.append("<app folder=\"").append(folder).append("\"><name>").append(name).append("</name><caption>")
				.append(caption).append("</caption><desc>").append(name).append(": ").append(caption)
				.append("</desc><thumbnail>thumb.png</thumbnail><icon>icon.png</icon><screenshots>").append(shots)
				.append("</screenshots><storeDetails>").append(stores).append("</storeDetails></app>");
		publish();
	}

	/** Adds a promoted app to one list of the promo configuration: "launch", "targets" or "badges". */
	public void addTarget(String list, String name, String packageName, int order, int tier) throws IOException {
		String target = "<target name=\"" + name + "\" package=\"" + packageName + "\" order=\"" + order + "\" tier=\""
				+ tier + "\" icon=\"" + packageName + ".png\" url=\"market://details?id=" + packageName + "\"";
		image("/promo/" + packageName + ".png", Color.MAGENTA);
		if (list.equals("launch")) {
			launch.append(target).append('>');
			for (String type : new String[] { "small", "large" }) {
				image("/promo/" + packageName + "_" + type + "_0.png", Color.CYAN);
				launch.append("<props type=\"").append(type).append("\" imageMaxRange=\"1\" imagePattern=\"")
						.append(packageName).append("_").append(type).append("_%d.png\" url=\"\"/>");
			}
			launch.append("</target>");
		} else {
			(list.equals("targets") ? targets : badges).append(target).append("/>");
		}
		publish();
	}

	/** Sets the seed entry for the given package. */
	public void seed(String packageName, int id, int t1, int t2, int t3, String units) {
		seed = "<seed package=\"" + packageName + "\" id=\"" + id + "\" T1=\"" + t1 + "\" T2=\"" + t2 + "\" T3=\"" + t3
				+ "\" units=\"" + units + "\"/>";
		publish();
	}

	private void publish() {
		api.file("/app/crosspromote/products.xml",
				("<apps baseurl=\"" + api.url() + "products/\">" + products + "</apps>").getBytes(StandardCharsets.UTF_8));
		api.file("/app/CrossPromotionV2/promo_android.xml", ("<CrossPromo baseurl=\"" + api.url() + "promo\">"
				+ "<launch isRandomized=\"0\">" + launch + "</launch><targets isRandomized=\"0\">" + targets
				+ "</targets><badges isRandomized=\"0\">" + badges + "</badges>" + seed + "</CrossPromo>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private void image(String path, Color color) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		api.file(path, out.toByteArray());
	}

	private String subscribe(Map<String, String> form) {
		String email = form.get("emailId");
		if (subscribers.contains(email)) {
			return reply(email + " is already subscribed.");
		}
		subscribers.add(email);
		return reply("Thank you! " + email + " is subscribed to the " + form.get("appName") + " newsletter.");
	}

	private String support(Map<String, String> form) {
		supportRequests.add(form.get("name") + " <" + form.get("emailId") + ">: " + form.get("message"));
		return reply("Thank you " + form.get("name") + ", your request #" + supportRequests.size() + " has been received.");
	}

	private static String reply(String result) {
		return "<Response><Result>" + result + "</Result></Response>";
	}
}
