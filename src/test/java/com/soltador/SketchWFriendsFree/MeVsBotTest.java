package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soltador.StartApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Drawings;
import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeVsBotTest {
	private WebApi api;

	@After
	public void stopStandIn() {
		api.stop();
		Drawings.saved.clear();
	}

	@Test
	public void botGameStartsWithADrawingFromTheServer() throws Exception {
		api = new WebApi();
		Drawings.register(api);
		StartApp.pointSettingsAt(api);
		Map<String, String> drawing = new HashMap<String, String>();
		drawing.put("data", "[{\"action\":false,\"thickness\":3,\"shape\":50,\"color\":\"0x000000\","
				+ "\"screen\":{\"MAXX\":\"480\",\"MAXY\":\"800\"},\"data\":[{\"x\":\"10\",\"y\":\"10\"},{\"x\":\"300\",\"y\":\"300\"}],\"time\":1500}]");
		drawing.put("keyword", "apple");
		drawing.put("duration", "30");
		Drawings.saved.add(drawing);

		MeVsBot bot = Robolectric.buildActivity(MeVsBot.class).setup().get();
		for (int i = 0; i < 200 && bot.roundNumber == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("1 / 10", bot.counterText.getText().toString());
		assertEquals("apple", bot.correctAnswer);
		assertEquals(30, bot.roundSeconds);
	}
}
