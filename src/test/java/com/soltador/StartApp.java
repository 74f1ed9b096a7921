package com.soltador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.registration.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Accounts;
import standin.Leaderboard;
import standin.Purchases;
import standin.Twitter;
import standin.WebApi;

/**
 * Starts the app (README, "Start"): the stand-in servers from stubs/ on this machine, the app's settings
 * pointed at them, then the launcher activity under Robolectric; what shows is saved to
 * target/start.png. Not part of the test run (its name is not a test's): run it with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Starts the web-API stand-in with every part's methods and the version list of this version. */
	public static WebApi startWebApi() throws Exception {
		WebApi api = new WebApi();
		Accounts.register(api);
		Leaderboard.register(api);
		Purchases.register(api);
		Twitter.register(api);
		api.file("/versions.xml", ("<versions><anmob><free url=\"market://details?id=com.soltador.SketchWFriendsFree\">"
				+ "<version code=\"3.2.5\" forceUpdate=\"0\">This version</version></free></anmob></versions>").getBytes(StandardCharsets.UTF_8));
		return api;
	}

	/** Points the app's settings at the stand-ins. */
	public static void pointSettingsAt(WebApi api) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("swf_preferrence", Context.MODE_PRIVATE).edit()
				.putString("Api_Url", api.url())
				.putString("Versions_Url", api.url() + "versions.xml")
				.putString("Twitter_Url", api.url())
				.putString("photon_url", "127.0.0.1")
				.commit();
	}

	/** Runs the main thread's queue until the view is shown, for at most ten seconds. */
	public static View waitFor(Activity activity, int id) throws InterruptedException {
		for (int i = 0; i < 200 && activity.findViewById(id) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return activity.findViewById(id);
	}

	@Test
	public void start() throws Exception {
		WebApi api = startWebApi();
		pointSettingsAt(api);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (waitFor(login, R.id.GoBtn) == null) {
			throw new AssertionError("the sign-in screen did not show");
		}
		View root = login.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Sign-in screen saved to " + file.getAbsolutePath() + "; web API stand-in at " + api.url());
	}
}
