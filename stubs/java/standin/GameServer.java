/*
 * Stand-in for the real-time game servers the app's client (app.lobby.session.SessionPeer) talks to, which cannot
 * be reached here: a master and a game server over plain TCP on this machine, in the framing of app.net.udp.ProtocolPeer
 * and with the project's own Serializer. The master answers authenticate, join lobby (then the room list and its
 * updates, and the player counts), create, join and join-random (handing out the game server's address); the game
 * server creates and joins rooms, keeps actors and properties in memory, relays raised events and sends join and
 * leave events. Leaving a room is closing the game-server connection. No encryption, no pings answered.
 */
package standin;

import app.net.udp.ByteUtils;
import app.net.udp.ResponseMessage;
import app.net.udp.Serializer;
import app.net.udp.TypeMap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer {
	private static final byte[] INIT_RESPONSE = { (byte) 0xFB, 0, 0, 0, 9, 0, 1, (byte) 0xF3, 1 };

	private final ServerSocket master;
	private final ServerSocket game;
	private final List<Client> clients = new ArrayList<>();
	private final Map<String, Room> rooms = new LinkedHashMap<>();

	/** One open room: its game properties (byte-keyed options and String custom ones) and actors. */
	private static class Room {
		final String name;
		final HashMap props;
		final Map<Integer, Client> actors = new LinkedHashMap<>();
		int nextActor = 1;

		Room(String name, HashMap props) {
			this.name = name;
			this.props = props;
		}

		boolean is(int key) {
			return !Boolean.FALSE.equals(props.get((byte) key));
		}

		int maxPlayers() {
			Object max = props.get((byte) -1);
			return max == null ? 0 : (Byte) max;
		}
	}

	/** One connection, to the master or to the game server. */
	private class Client extends Thread {
		final Socket socket;
		final boolean onMaster;
		boolean inLobby;
		Room room;
		int actorNr;
		HashMap actorProps = new HashMap();

		Client(Socket socket, boolean onMaster) {
			this.socket = socket;
			this.onMaster = onMaster;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int magic = in.readUnsignedByte();
					if (magic == 0xF0) {
						in.readInt(); // ping with the client's time
						continue;
					}
					byte[] frame = new byte[in.readInt() - 5];
					in.readFully(frame);
					// frame: channel, reliable, 0xF3, message type, body
					if (frame[3] == 0) {
						send(INIT_RESPONSE);
					} else if (frame[3] == 2) {
						ResponseMessage op = Serializer.readResponseMessage(ByteBuffer.wrap(frame, 4, frame.length - 4));
						synchronized (GameServer.this) {
							handle(this, op.operationCode, op.parameters);
						}
					}
				}
			} catch (IOException e) {
				// closed by the client or by close()
			} finally {
				synchronized (GameServer.this) {
					leave(this);
				}
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}

		void send(byte[] frame) {
			synchronized (socket) {
				try {
					OutputStream out = socket.getOutputStream();
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					// the reader thread sees the closed socket
				}
			}
		}
	}

	/**
	 * @param masterPort the master's TCP port (0 for any free one); the game server takes a free port
	 */
	public GameServer(int masterPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		master = new ServerSocket(masterPort, 50, loopback);
		game = new ServerSocket(0, 50, loopback);
		accept(master, true);
		accept(game, false);
	}

	/** The master's address, in the "host:port" form the client connects to. */
	public String masterAddress() {
		return master.getInetAddress().getHostAddress() + ":" + master.getLocalPort();
	}

	private String gameAddress() {
		return game.getInetAddress().getHostAddress() + ":" + game.getLocalPort();
	}

	public void close() throws IOException {
		master.close();
		game.close();
		synchronized (this) {
			for (Client client : new ArrayList<>(clients)) {
				client.socket.close();
			}
		}
	}

	private void accept(final ServerSocket server, final boolean onMaster) {
		Thread acceptor = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Client client = new Client(server.accept(), onMaster);
						synchronized (GameServer.this) {
							clients.add(client);
						}
						client.start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void handle(Client client, byte opCode, TypeMap p) {
		TypeMap result = new TypeMap(Byte.class, Object.class);
		if (opCode == -26) { // Authenticate
			respond(client, opCode, 0, null, result);
		} else if (opCode == -27 && client.onMaster) { // JoinLobby
			respond(client, opCode, 0, null, result);
			client.inLobby = true;
			HashMap list = new HashMap();
			for (Room room : rooms.values()) {
				if (room.is(-2)) {
					list.put(room.name, lobbyProps(room));
				}
			}
			TypeMap event = new TypeMap(Byte.class, Object.class);
			event.put((byte) -34, list);
			client.send(frame(4, Serializer.serializeSafe(event, (byte) -26)));
			client.send(frame(4, Serializer.serializeSafe(appStats(), (byte) -30)));
		} else if (opCode == -29 || opCode == -30 || opCode == -31) {
			String name = (String) p.get((byte) -1);
			Room room = name == null ? null : rooms.get(name);
			if (opCode == -31) {
				room = findRandom((HashMap) p.get((byte) -8));
				if (room == null) {
					respond(client, opCode, 32760, "No match found", result);
					return;
				}
			} else if (opCode == -29 && room != null) {
				respond(client, opCode, 32766, "A game with the specified id already exists.", result);
				return;
			} else if (opCode == -30 && room == null) {
				respond(client, opCode, 32758, "Game does not exist", result);
				return;
			} else if (opCode == -30 && (!room.is(-3) || room.maxPlayers() > 0 && room.actors.size() >= room.maxPlayers())) {
				respond(client, opCode, 32765, "Game closed or full", result);
				return;
			}
			if (client.onMaster) {
				result.put((byte) -26, gameAddress());
				result.put((byte) -1, room != null ? room.name : name != null ? name : UUID.randomUUID().toString());
				respond(client, opCode, 0, null, result);
			} else {
				if (room == null) {
					room = new Room(name != null ? name : UUID.randomUUID().toString(), new HashMap((HashMap) p.get((byte) -8)));
					rooms.put(room.name, room);
				}
				join(client, opCode, room, (HashMap) p.get((byte) -7));
			}
		} else if (opCode == -3 && client.room != null) { // RaiseEvent
			// The event goes only to actors in the room at this moment and is never stored, so an
			// actor who joins later gets none of the earlier events; the real server can cache
			// events for later joiners when the sender asks for it, and this stub reads no such
			// option.
			TypeMap event = new TypeMap(Byte.class, Object.class);
			event.put((byte) -11, p.get((byte) -11));
			event.put((byte) -2, client.actorNr);
			byte[] frame = frame(4, Serializer.serializeSafe(event, (Byte) p.get((byte) -12)));
			int[] targets = (int[]) p.get((byte) -4);
			byte group = p.containsKey((byte) -10) ? (Byte) p.get((byte) -10) : 0;
			int masterClient = client.room.actors.keySet().iterator().next();
			for (Client other : client.room.actors.values()) {
				boolean receives = targets != null ? contains(targets, other.actorNr)
						: group == 1 || group == 0 && other != client || group == 2 && other.actorNr == masterClient;
				if (receives) {
					other.send(frame);
				}
			}
		} else if (opCode == -4 && client.room != null) { // SetProperties
			HashMap props = (HashMap) p.get((byte) -5);
			TypeMap event = new TypeMap(Byte.class, Object.class);
			event.put((byte) -5, props);
			event.put((byte) -2, client.actorNr);
			Client target = p.containsKey((byte) -2) ? client.room.actors.get(p.get((byte) -2)) : null;
			if (target != null) {
				target.actorProps.putAll(props);
				event.put((byte) -3, target.actorNr);
			} else {
				for (Object key : props.keySet()) {
					if (key instanceof String) {
						client.room.props.put(key, props.get(key));
					}
				}
			}
			respond(client, opCode, 0, null, result);
			if (Boolean.TRUE.equals(p.get((byte) -6))) {
				sendToOthers(client, frame(4, Serializer.serializeSafe(event, (byte) -3)));
			}
			lobbyUpdate(client.room, false);
		} else {
			respond(client, opCode, 32767, "Operation not supported here", result);
		}
	}

	private void join(Client client, byte opCode, Room room, HashMap actorProps) {
		client.room = room;
		client.actorNr = room.nextActor++;
		if (actorProps != null) {
			client.actorProps.putAll(actorProps);
		}
		room.actors.put(client.actorNr, client);

		HashMap allActors = new HashMap();
		int[] actorNrs = new int[room.actors.size()];
		int i = 0;
		for (Client actor : room.actors.values()) {
			allActors.put(actor.actorNr, actor.actorProps);
			actorNrs[i++] = actor.actorNr;
		}
		TypeMap result = new TypeMap(Byte.class, Object.class);
		result.put((byte) -2, client.actorNr);
		result.put((byte) -8, gameProps(room));
		result.put((byte) -7, allActors);
		respond(client, opCode, 0, null, result);

		TypeMap event = new TypeMap(Byte.class, Object.class);
		event.put((byte) -2, client.actorNr);
		event.put((byte) -4, actorNrs);
		event.put((byte) -7, client.actorProps);
		byte[] frame = frame(4, Serializer.serializeSafe(event, (byte) -1));
		for (Client actor : room.actors.values()) {
			actor.send(frame);
		}
		lobbyUpdate(room, false);
	}

	private void leave(Client client) {
		clients.remove(client);
		Room room = client.room;
		if (room == null || room.actors.remove(client.actorNr) == null) {
			return;
		}
		client.room = null;
		TypeMap event = new TypeMap(Byte.class, Object.class);
		event.put((byte) -2, client.actorNr);
		byte[] frame = frame(4, Serializer.serializeSafe(event, (byte) -2));
		for (Client actor : room.actors.values()) {
			actor.send(frame);
		}
		if (room.actors.isEmpty()) {
			rooms.remove(room.name);
		}
		lobbyUpdate(room, room.actors.isEmpty());
	}

	private Room findRandom(HashMap expected) {
		for (Room room : rooms.values()) {
			boolean matches = room.is(-3) && (room.maxPlayers() == 0 || room.actors.size() < room.maxPlayers());
			if (expected != null) {
				for (Object key : expected.keySet()) {
					matches &= expected.get(key).equals(room.props.get(key));
				}
			}
			if (matches) {
				return room;
			}
		}
		return null;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	private void sendToOthers(Client client, byte[] frame) {
		for (Client actor : client.room.actors.values()) {
			if (actor != client) {
				actor.send(frame);
			}
		}
	}

	private HashMap gameProps(Room room) {
		HashMap props = new HashMap(room.props);
		props.put((byte) -4, (byte) room.actors.size());
		return props;
	}

	/** The room as the lobby lists it: size, flags, count and the properties listed in the lobby. */
	private HashMap lobbyProps(Room room) {
		HashMap props = new HashMap();
		for (byte key = -4; key <= -1; key++) {
			if (room.props.containsKey(key)) {
				props.put(key, room.props.get(key));
			}
		}
		props.put((byte) -4, (byte) room.actors.size());
		String[] listed = (String[]) room.props.get((byte) -6);
		for (int i = 0; listed != null && i < listed.length; i++) {
			if (room.props.containsKey(listed[i])) {
				props.put(listed[i], room.props.get(listed[i]));
			}
		}
		return props;
	}

	private TypeMap appStats() {
		int onMaster = 0;
		int inRooms = 0;
		for (Client client : clients) {
			if (client.onMaster) {
				onMaster++;
			} else if (client.room != null) {
				inRooms++;
			}
		}
		TypeMap stats = new TypeMap(Byte.class, Object.class);
		stats.put((byte) -29, onMaster);
		stats.put((byte) -28, rooms.size());
		stats.put((byte) -27, inRooms);
		return stats;
	}

	private void lobbyUpdate(Room room, boolean removed) {
		HashMap props;
		if (removed || !room.is(-2)) {
			props = new HashMap();
			props.put((byte) -5, true);
		} else {
			props = lobbyProps(room);
		}
		HashMap list = new HashMap();
		list.put(room.name, props);
		TypeMap event = new TypeMap(Byte.class, Object.class);
		event.put((byte) -34, list);
		byte[] update = frame(4, Serializer.serializeSafe(event, (byte) -27));
		byte[] stats = frame(4, Serializer.serializeSafe(appStats(), (byte) -30));
		for (Client client : clients) {
			if (client.inLobby) {
				client.send(update);
				client.send(stats);
			}
		}
	}

	/** Operation response: code, return code, debug message, parameters. */
	private void respond(Client client, byte opCode, int returnCode, String debugMessage, TypeMap params) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(opCode);
			out.writeShort(returnCode);
			if (debugMessage == null) {
				out.writeByte('*');
			} else {
				out.writeByte('s');
				out.writeUTF(debugMessage);
			}
			byte[] body = Serializer.serializeSafe(params, opCode);
			out.write(body, 1, body.length - 1);
			client.send(frame(3, bytes.toByteArray()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A TCP frame: 0xFB, total length, channel 0, reliable, 0xF3, message type, body. */
	private static byte[] frame(int messageType, byte[] body) {
		byte[] frame = new byte[9 + body.length];
		frame[0] = (byte) 0xFB;
		ByteUtils.writeIntAt(frame, 1, frame.length);
		frame[6] = 1;
		frame[7] = (byte) 0xF3;
		frame[8] = (byte) messageType;
		System.arraycopy(body, 0, frame, 9, body.length);
		return frame;
	}

	/** Runs the stand-in with the master on the given port (default 5055) until the process ends. */
	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 5055);
		System.out.println("game server stand-in, master at " + server.masterAddress());
		Thread.currentThread().join();
	}
}
