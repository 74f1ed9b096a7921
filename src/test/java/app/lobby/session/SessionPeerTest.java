/*
 * Runs two RecordingPeer clients on one thread against a GameServer on a free local port, calling
 * each client's service() in serviceUntil until a condition holds. The tests cover quick play: a
 * random join that finds no room, creating a room, and a second client joining it. They also cover
 * an event relayed between clients, leaving a room, refusing an address without a port, and server
 * frames split by a slow proxy.
 */
package app.lobby.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.net.udp.ChannelTable;
import app.net.udp.SessionMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import standin.GameServer;

/**
 * Two clients against the game-server stand-in: lobby, quick play, joins, events, leaving.
 */
public class SessionPeerTest {

	/** Records what reaches the client, after the client's own handling. */
	static class RecordingPeer extends SessionPeer {
		/**
		 * Kept in arrival order; the lookups below return the first match, or null when there is
		 * none.
		 */
		final List<ChannelTable> events = new ArrayList<>();
		final List<SessionMessage> responses = new ArrayList<>();

		@Override
		public void onServerEvent(ChannelTable event) {
			// The client's own handling runs first, so its state is already updated by the time a
			// condition sees the recorded entry.
			super.onServerEvent(event);
			events.add(event);
		}

		@Override
		public void onOperationResponse(SessionMessage response) {
			super.onOperationResponse(response);
			responses.add(response);
		}

		SessionMessage response(int code) {
			for (SessionMessage response : responses) {
				if (response.operationCode == code) {
					return response;
				}
			}
			return null;
		}

		ChannelTable event(int code) {
			for (ChannelTable event : events) {
				if (event.code == code) {
					return event;
				}
			}
			return null;
		}

		boolean hasEvent(int code, int actorNr) {
			for (ChannelTable event : events) {
				// Parameter key -2 is compared with the actor number, which is how the tests check
				// both the sender and the joining or leaving actor. equals on a boxed value gives
				// false for a missing parameter instead of throwing.
				if (event.code == code && Integer.valueOf(actorNr).equals(event.parameters.get((byte) -2))) {
					return true;
				}
			}
			return false;
		}
	}

	private GameServer server;
	private final RecordingPeer first = new RecordingPeer();
	private final RecordingPeer second = new RecordingPeer();

	@After
	public void tearDown() throws Exception {
		first.disconnect();
		second.disconnect();
		// The server is closed only after both clients have disconnected.
		server.close();
	}

	private void connect(RecordingPeer peer, String name) {
		// masterAddress is "host:port", as the proxy test's split shows.
		peer.setMasterServerAddress(server.masterAddress());
		assertTrue(peer.connectToMaster("app", "v1.0", name));
	}

	private void serviceUntil(BooleanSupplier done) throws InterruptedException {
		// Ten-second deadline; the failure message names both clients' states.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; states " + first.getState() + " / " + second.getState());
			}
			// Both clients are serviced every round, since several conditions need both of them to
			// process incoming traffic.
			first.service();
			second.service();
			Thread.sleep(10);
		}
	}

	@Test
	public void quickPlayCreatesThenJoinsRoomAndRelaysEvents() throws Exception {
		// Port 0 lets the server take any free port.
		server = new GameServer(0);
		connect(first, "alice");
		connect(second, "bob");
		serviceUntil(() -> first.getState() == PeerState.JoinedLobby && second.getState() == PeerState.JoinedLobby);

		// quick play: no room matches yet, so the first creates one, as the game does on "No match found"
		HashMap expected = new HashMap();
		expected.put("room", "SWFv1_1room");
		first.joinRandomRoom(expected, (byte) 0);
		// -31 is the operation code that the random join's response carries.
		serviceUntil(() -> first.response(-31) != null);
		SessionMessage noMatch = first.response(-31);
		// A failed random join comes back as return code 32760 with "No match found", and the
		// client stays in the lobby.
		assertEquals(32760, noMatch.returnCode);
		assertTrue(noMatch.debugMessage.contains("No match found"));
		assertEquals(PeerState.JoinedLobby, first.getState());

		// The room carries the same "room" value the random join expects. The wait below also
		// needs the second client's room list to show it before the second client tries to join.
		first.createRoom("SWFv1_1room_1", true, true, (byte) 0, expected, new String[] { "room" });
		serviceUntil(() -> first.getState() == PeerState.Joined && second.getRooms().containsKey("SWFv1_1room_1"));
		int firstActor = first.getLocalPlayer().getActorNumber();

		second.joinRandomRoom(expected, (byte) 0);
		// Both clients must have seen event -1 for the second client's actor number before the
		// room is inspected.
		serviceUntil(() -> second.hasEvent(-1, second.getLocalPlayer().getActorNumber())
				&& first.hasEvent(-1, second.getLocalPlayer().getActorNumber()));
		int secondActor = second.getLocalPlayer().getActorNumber();
		assertEquals(PeerState.Joined, second.getState());
		assertEquals(2, first.getCurrentRoom().getPlayers().size());
		assertEquals(2, second.getCurrentRoom().getPlayers().size());
		assertEquals("SWFv1_1room_1", second.getCurrentRoom().getName());
		assertEquals("SWFv1_1room", second.getCurrentRoom().getCustomProperties().get("room"));
		// The players map is keyed by actor number.
		assertEquals("bob", ((Player) first.getCurrentRoom().getPlayers().get(secondActor)).getName());
		assertEquals("alice", ((Player) second.getCurrentRoom().getPlayers().get(firstActor)).getName());

		HashMap data = new HashMap();
		data.put("data", "{\"message\":\"hi\",\"type\":\"message\"}");
		// Event code 20 carries a chat-style JSON payload.
		first.raiseEvent((byte) 20, data, true, (byte) 0);
		serviceUntil(() -> second.event(20) != null);
		// Key -11 holds the sent data and key -2 holds the sender's actor number.
		assertEquals(data, second.event(20).parameters.get((byte) -11));
		assertEquals(firstActor, second.event(20).parameters.get((byte) -2));
		// The sender does not receive its own event.
		assertTrue(first.event(20) == null);

		assertTrue(first.opLeaveRoom());
		// Waits for event -2 for the leaving actor, and for the first client to be back in the
		// lobby.
		serviceUntil(() -> second.hasEvent(-2, firstActor) && first.getState() == PeerState.JoinedLobby);
		assertEquals(1, second.getCurrentRoom().getPlayers().size());
	}

	@Test
	public void anAddressWithoutAPortIsRefusedAndTheClientCanConnectAgain() throws Exception {
		server = new GameServer(0);
		first.setMasterServerAddress("127.0.0.1");
		assertFalse(first.connectToMaster("app", "v1.0", "alice"));
		connect(first, "alice");
		serviceUntil(() -> first.getState() == PeerState.JoinedLobby);
	}

	/** Copies in to out; with pause, each read's first five bytes go 300 ms (more than the client's read timeout) before the rest. */
	private static void pump(InputStream in, OutputStream out, boolean pause) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				for (int n; (n = in.read(buffer)) > 0;) {
					// A 40-byte read is written as 5 bytes, a 300 ms pause, then 35. Without
					// pause, all n bytes go at once and the second write is empty.
					int split = pause ? Math.min(n, 5) : n;
					out.write(buffer, 0, split);
					out.flush();
					Thread.sleep(pause ? 300 : 0);
					out.write(buffer, split, n - split);
					out.flush();
				}
			} catch (Exception e) {
				// a side closed
			}
		});
		// Daemon threads still blocked on read do not keep the JVM running after the test.
		thread.setDaemon(true);
		thread.start();
	}

	@Test
	public void framesThatPauseHalfwayThroughStillReachTheClient() throws Exception {
		server = new GameServer(0);
		// Bound to loopback on a free port; the backlog holds the client's connection until accept
		// below takes it.
		try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			first.setMasterServerAddress("127.0.0.1:" + proxy.getLocalPort());
			assertTrue(first.connectToMaster("app", "v1.0", "alice"));
			Socket client = proxy.accept();
			String[] master = server.masterAddress().split(":");
			Socket upstream = new Socket(master[0], Integer.parseInt(master[1]));
			pump(client.getInputStream(), upstream.getOutputStream(), false);
			// Only traffic from server to client is split, so only the client's reads see partial
			// frames.
			pump(upstream.getInputStream(), client.getOutputStream(), true);
			serviceUntil(() -> first.getState() == PeerState.JoinedLobby);
		}
	}
}
