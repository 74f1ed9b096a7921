package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.lobby.session.PeerState;

import com.soltador.StartApp;
import com.soltador.game.PhotonGameClient;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;
import standin.WebApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerPaintTest {
	private GameServer server;
	private WebApi api;
	private final PhotonGameClient client = ApplicationManager.getGameSettings();

	@After
	public void stopStandIns() throws Exception {
		client.disconnect();
		server.close();
		api.stop();
	}

	private void serviceUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			client.service();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out in state " + client.getState(), done.getAsBoolean());
	}

	@Test
	public void roomScreenOpensOnTheJoinedRoom() throws Exception {
		server = new GameServer(0);
		api = new WebApi();
		StartApp.pointSettingsAt(api);
		// the screen before the room (the main menu) is the current one while the room is joined, with
		// the menu's quick-play choices
		ApplicationManager.pushActivity(Robolectric.buildActivity(Activity.class).setup().get());
		ApplicationManager.setBrushSize(EntryComparable.ZERO);
		ApplicationManager.setPlayerName("General");
		client.setMasterServerAddress(server.masterAddress());
		client.connectToMaster("app", "v1.0", "ann");
		serviceUntil(() -> client.getState() == PeerState.JoinedLobby);
		client.createRoom("SWFv1_1room_1", true, true, (byte) 0, null, new String[] { "room" });
		serviceUntil(() -> ApplicationManager.getPlayerProfile().getPlayerCount() == 1);
		// the lone player's turn to draw is due half a second after the join; let it pass on the menu
		Thread.sleep(1500);

		FingerPaint paint = Robolectric.buildActivity(FingerPaint.class).setup().get();
		serviceUntil(() -> paint.singleCellList.getAdapter() != null);
		assertEquals(202, paint.requestCode);
		assertEquals(0, paint.viewFlipper.getDisplayedChild());
		assertEquals(1, paint.singleCellList.getAdapter().getCount());
		assertTrue(paint.singleCellList.getAdapter().getItem(0).toString().startsWith("ann"));
	}
}
