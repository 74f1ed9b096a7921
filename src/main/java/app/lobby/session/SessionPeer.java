package app.lobby.session;

import app.net.udp.ChannelTable;
import app.net.udp.ConnectionEvent;
import app.net.udp.PeerListener;
import app.net.udp.SessionMessage;
import app.net.udp.TypeMap;
import app.net.udp.types.ConnectionProtocol;
import app.net.udp.types.DebugLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the master and game servers: connects and authenticates to the master, joins its lobby
 * and keeps the room list; a create or join goes to the master, which names the game server, then
 * the client moves there and repeats it. Leaving a room closes the game-server connection and goes
 * back to the master. Subclasses override the PeerListener callbacks and call super first.
 */
public class SessionPeer extends LobbyPeer implements PeerListener {

	/**
	 * Starts as PeerCreated; disconnect() does nothing in this state or in Disconnected.
	 */
	private PeerState state = PeerState.PeerCreated;
	/** The Disconnect event of a requested disconnect has been handled. */
	private boolean disconnected;
	/**
	 * Which server the current or next connection goes to. It decides how Connect and Authenticate
	 * answers are handled, and whether player properties are sent with a create or join.
	 */
	private ServerType server = ServerType.MasterServer;
	/**
	 * On the game server, CreateRoom repeats the create. Any other type repeats a join by room
	 * name, so a random join is repeated by the name the master returned.
	 */
	private JoinType lastJoinType;

	private String appId = "";
	private String appVersion;
	private String masterServerAddress;
	private String gameServerAddress;

	private final Player localPlayer;
	private Room currentRoom;
	private final TypeMap rooms = new TypeMap(String.class, RoomInfo.class);
	private int playersOnMaster;
	private int playersInRooms;

	public SessionPeer() {
		this(ConnectionProtocol.Tcp);
	}

	public SessionPeer(ConnectionProtocol protocol) {
		super(protocol);
		setListener(this);
		// Name "" and actor number -1 until connectToMaster sets the name and the game server's
		// join answer sets the number.
		localPlayer = new Player("", -1, true);
		localPlayer.peer = this;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public PeerState getState() {
		return state;
	}

	public Room getCurrentRoom() {
		return currentRoom;
	}

	public Player getLocalPlayer() {
		return localPlayer;
	}

	/**
	 * Rooms listed in the lobby, by name.
	 */
	public TypeMap getRooms() {
		return rooms;
	}

	public int getPlayersOnMaster() {
		return playersOnMaster;
	}

	public int getPlayersInRooms() {
		return playersInRooms;
	}

	/**
	 * @param address "host:port" of the master server
	 */
	public void setMasterServerAddress(String address) {
		masterServerAddress = address;
	}

	public boolean connectToMaster(String appId, String appVersion, String playerName) {
		this.appId = appId;
		this.appVersion = appVersion;
		localPlayer.setName(playerName);
		server = ServerType.MasterServer;
		// set before the attempt: a refused one is handled on the servicing thread, which may run before connect returns
		PeerState before = state;
		state = PeerState.ConnectingToMasterserver;
		if (!connect(masterServerAddress, appId)) {
			// The refused attempt leaves the state it found.
			state = before;
			return false;
		}
		return true;
	}

	public boolean createRoom(String roomName, boolean isVisible, boolean isOpen, byte maxPlayers, HashMap customRoomProperties, String[] propsListedInLobby) {
		state = PeerState.Joining;
		lastJoinType = JoinType.CreateRoom;
		currentRoom = new Room(roomName, customRoomProperties, isVisible, isOpen, maxPlayers, propsListedInLobby);
		// Null here while on the master; the player's properties go only with the repeated request
		// on the game server.
		return super.createRoom(roomName, isVisible, isOpen, maxPlayers, customRoomProperties, playerPropertiesForServer(), propsListedInLobby);
	}

	@Override
	public boolean joinRoom(String roomName, HashMap playerProperties) {
		state = PeerState.Joining;
		lastJoinType = JoinType.JoinRoom;
		currentRoom = new Room(roomName, null);
		// Merged into the local player so the same properties are sent again when the join is
		// repeated on the game server.
		PropertyUtils.mergeAll(localPlayer.customProperties, playerProperties);
		return super.joinRoom(roomName, playerPropertiesForServer());
	}

	/**
	 * Only from the lobby: false (nothing sent) while the client is in a room, leaves it or goes back
	 * to the master.
	 */
	@Override
	public boolean joinRandomRoom(HashMap expectedProperties, byte maxPlayers) {
		if (state != PeerState.JoinedLobby) {
			return false;
		}
		state = PeerState.Joining;
		lastJoinType = JoinType.JoinRandomRoom;
		// Nameless until the master's answer names the room it picked.
		currentRoom = new Room();
		return super.joinRandomRoom(expectedProperties, maxPlayers);
	}

	/**
	 * Leaves the room by sending what is queued and closing the game-server connection; the client
	 * then goes back to the master. False when not in a room.
	 */
	public boolean opLeaveRoom() {
		if (state != PeerState.Joined) {
			return false;
		}
		state = PeerState.DisconnectingFromGameserver;
		// Queued operations are sent before the connection is closed.
		sendOutgoing();
		super.disconnect();
		return true;
	}

	/**
	 * Also applies the properties to the local copy of the room, as the server sends them to the
	 * others only.
	 */
	@Override
	public boolean setRoomProperties(HashMap props) {
		if (currentRoom != null) {
			currentRoom.updateFromProperties(props);
		}
		return super.setRoomProperties(props);
	}

	/**
	 * The state stays Disconnecting until the Disconnect event has been handled, so a subclass can
	 * tell a requested disconnect from a lost connection.
	 */
	@Override
	public void disconnect() {
		if (state == PeerState.Disconnected || state == PeerState.PeerCreated) {
			return;
		}
		state = PeerState.Disconnecting;
		super.disconnect();
	}

	/**
	 * After a requested disconnect, the state is Disconnected once the Disconnect event has been
	 * handled (unless its handler connected again), so that the client can connect again.
	 */
	@Override
	public void service() {
		super.service();
		if (disconnected) {
			disconnected = false;
			if (state == PeerState.Disconnecting) {
				state = PeerState.Disconnected;
			}
		}
	}

	private HashMap playerPropertiesForServer() {
		// Example: on the master this gives null; on the game server, all of the local player's
		// properties.
		return server == ServerType.GameServer ? localPlayer.getAllProperties() : null;
	}

	@Override
	public void log(DebugLevel level, String message) {
		System.out.println(level + ": " + message);
	}

	@Override
	public void onEvent(ConnectionEvent event) {
		switch (event) {
		case Connect:
			// Only a pending game-server connect counts as the game server; every other Connect is
			// taken as the master.
			if (state == PeerState.ConnectingToGameserver) {
				state = PeerState.ConnectedToGameserver;
				server = ServerType.GameServer;
			} else {
				state = PeerState.ConnectedToMaster;
				server = ServerType.MasterServer;
			}
			// Both servers are authenticated on connect; the answer drives the next step in
			// onOperationResponse.
			authenticate(appId, appVersion);
			break;
		case Disconnect:
			// A game-server disconnect drops the room, so room events are ignored afterwards. A
			// master disconnect clears the lobby list unless it is the hop to a game server.
			if (server == ServerType.GameServer) {
				currentRoom = null;
			} else if (state != PeerState.DisconnectingFromMasterserver) {
				// the lobby's last list stays while the client is in a room
				rooms.clear();
			}
			if (state == PeerState.DisconnectingFromMasterserver) {
				// Set before connecting so the Connect event and the Authenticate answer are taken
				// as the game server's.
				server = ServerType.GameServer;
				state = connect(gameServerAddress, appId) ? PeerState.ConnectingToGameserver : PeerState.Disconnected;
			} else if (state == PeerState.DisconnectingFromGameserver) {
				// After leaving a room or a failed game-server join, the client reconnects to the
				// master with the same app id, version and name.
				connectToMaster(appId, appVersion, localPlayer.getName());
			} else if (state != PeerState.Disconnecting) {
				state = PeerState.Disconnected;
			} else {
				// Requested disconnect: service() turns Disconnecting into Disconnected once this
				// handler has returned.
				disconnected = true;
			}
			break;
		case ExceptionOnConnect:
		case Exception:
		case DisconnectByServer:
		case DisconnectByServerLogic:
		case DisconnectByServerUserLimit:
		case TimeoutDisconnect:
			// Errors set Disconnected without clearing the room or the lobby list.
			state = PeerState.Disconnected;
			break;
		default:
			break;
		}
	}

	@Override
	public void onOperationResponse(SessionMessage response) {
		TypeMap p = response.parameters;
		switch (response.operationCode) {
		case -26: // Authenticate
			if (response.returnCode != 0) {
				log(DebugLevel.ERROR, "Authentication failed: " + response.debugMessage);
				disconnect();
			} else if (server == ServerType.MasterServer) {
				state = PeerState.Authenticated;
				joinLobby();
			} else {
				// The create or join the master accepted is sent again to the game server, now
				// with all player properties.
				state = PeerState.Joining;
				if (lastJoinType == JoinType.CreateRoom) {
					super.createRoom(currentRoom.getName(), currentRoom.isVisible(), currentRoom.isOpen(), currentRoom.getMaxPlayers(),
							currentRoom.getCustomProperties(), localPlayer.getAllProperties(), currentRoom.getExpectedUsers());
				} else {
					super.joinRoom(currentRoom.getName(), localPlayer.getAllProperties());
				}
			}
			break;
		case -27: // JoinLobby
			state = PeerState.JoinedLobby;
			break;
		case -29: // CreateGame
		case -30: // JoinGame
		case -31: // JoinRandomGame
			if (server == ServerType.GameServer) {
				if (response.returnCode != 0) {
					log(DebugLevel.ERROR, (response.operationCode == -29 ? "Create" : "Join")
							+ " failed on GameServer. Changing back to MasterServer. " + response.debugMessage);
					// The Disconnect event that follows reconnects to the master.
					state = PeerState.DisconnectingFromGameserver;
					super.disconnect();
				} else {
					onRoomJoined(p);
				}
			} else if (response.returnCode != 0) {
				// 32760: no room matched a random join; the subclass handles it.
				if (response.returnCode != 32760) {
					log(DebugLevel.ERROR, "Getting into game failed, client stays on masterserver: " + response.debugMessage);
				}
				// Back in the lobby, so joinRandomRoom is accepted again.
				state = PeerState.JoinedLobby;
			} else {
				// The master's answer names the game server and, when it chose the room, the
				// room's name.
				gameServerAddress = (String) p.get((byte) -26);
				if (p.get((byte) -1) != null) {
					currentRoom.setName((String) p.get((byte) -1));
				}
				// The Disconnect event that follows connects to the game server.
				state = PeerState.DisconnectingFromMasterserver;
				super.disconnect();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The game server's answer holds the local actor number, the room's properties and every
	 * actor's properties.
	 */
	private void onRoomJoined(TypeMap p) {
		state = PeerState.Joined;
		localPlayer.setActorNumber((Integer) p.get((byte) -2));
		currentRoom.peer = this;
		currentRoom.updateFromProperties((HashMap) p.get((byte) -8));
		// The local player is added before the others; addRemotePlayer skips its actor number.
		currentRoom.addPlayer(localPlayer);
		HashMap actors = (HashMap) p.get((byte) -7);
		if (actors != null) {
			for (Object o : actors.entrySet()) {
				Map.Entry actor = (Map.Entry) o;
				addRemotePlayer((Integer) actor.getKey(), (HashMap) actor.getValue());
			}
		}
	}

	private void addRemotePlayer(int actorNumber, HashMap properties) {
		// Skips the local actor and actors already in the room, as join lists can repeat known
		// players.
		if (actorNumber != localPlayer.getActorNumber() && currentRoom.getPlayer(actorNumber) == null) {
			Player player = new Player("", actorNumber, false);
			player.peer = this;
			player.updateProperties(properties);
			currentRoom.addPlayer(player);
		}
	}

	@Override
	public void onServerEvent(ChannelTable event) {
		TypeMap p = event.parameters;
		switch (event.code) {
		case -26: // GameList
			// GameList replaces the whole list; GameListUpdate only merges into it.
			rooms.clear();
			// fall through
		case -27: // GameListUpdate
			for (Object o : ((HashMap) p.get((byte) -34)).entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				String name = (String) entry.getKey();
				HashMap props = (HashMap) entry.getValue();
				// A room flagged as removed is dropped; a known room is updated, and an unknown
				// one is added.
				if (Boolean.TRUE.equals(props.get((byte) -5))) {
					rooms.remove(name);
				} else if (rooms.containsKey(name)) {
					((Room) rooms.get(name)).updateFromProperties(props);
				} else {
					rooms.put(name, new Room(name, props));
				}
			}
			break;
		case -30: // AppStats
			playersOnMaster = (Integer) p.get((byte) -29);
			playersInRooms = (Integer) p.get((byte) -27);
			break;
		case -1: // Join
			if (currentRoom != null) {
				addRemotePlayer((Integer) p.get((byte) -2), (HashMap) p.get((byte) -7));
				// Actors listed here that are not yet known are added without properties.
				if (p.get((byte) -4) instanceof int[]) {
					for (int actorNumber : (int[]) p.get((byte) -4)) {
						addRemotePlayer(actorNumber, null);
					}
				}
			}
			break;
		case -2: // Leave
			if (currentRoom != null) {
				currentRoom.removePlayer(((Integer) p.get((byte) -2)).intValue());
			}
			break;
		case -3: // PropertiesChanged
			if (currentRoom != null) {
				Integer target = (Integer) p.get((byte) -3);
				// A positive target is a player, and a change for an unknown actor is ignored; a
				// missing or non-positive target changes the room.
				if (target != null && target > 0) {
					if (currentRoom.getPlayer(target) != null) {
						currentRoom.getPlayer(target).updateProperties((HashMap) p.get((byte) -5));
					}
				} else {
					currentRoom.updateFromProperties((HashMap) p.get((byte) -5));
				}
			}
			break;
		default:
			break;
		}
	}
}
