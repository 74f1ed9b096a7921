/*
 * Builds lobby and room requests on top of NetworkPeer. Each method logs at INFO when that level
 * is enabled, packs its arguments into a byte-keyed TypeMap and passes it with a byte operation
 * code to sendOperation, returning that call's boolean. Fixed fields such as room name, max
 * players or flags go under negative byte keys. Caller-supplied maps pass through PropertyUtils in
 * joinRandomRoom, createRoom and setRoomProperties, so only their String-keyed entries are sent
 * and they cannot collide with those byte keys.
 */
package app.lobby.session;

import app.net.udp.NetworkPeer;
import app.net.udp.TypeMap;
import app.net.udp.types.ConnectionProtocol;
import app.net.udp.types.DebugLevel;
import app.net.udp.types.EventCaching;
import app.net.udp.types.ReceiverGroup;

import java.util.HashMap;

public abstract class LobbyPeer extends NetworkPeer {
	public LobbyPeer(ConnectionProtocol proto) {
		super(proto);
	}

	/**
	 * Sends a reliable request that carries no parameters at all.
	 */
	public boolean joinLobby() {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpJoinLobby()");
		
		return this.sendOperation((byte) -27, null, true);
	}

	/**
	 * Uses the defaults DoNotCache and Others, which the full overload leaves out, so the request
	 * carries only the data map and the event code.
	 */
	public boolean raiseEvent(final byte eventCode, final HashMap rdata, boolean reliable, final byte channelID) {
		return this.raiseEvent(eventCode, rdata, reliable, channelID, EventCaching.DoNotCache, ReceiverGroup.Others);
	}

	public boolean raiseEvent(final byte eventCode, final HashMap rdata, boolean reliable, final byte channelID, final EventCaching cacheOp, final ReceiverGroup targetActors) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpRaiseEvent()");
		TypeMap op = new TypeMap(Byte.class, Object.class);
		op.put((byte) -11, rdata);
		op.put((byte) -12, eventCode);
		// Receiver group and caching are written only when they differ from Others and DoNotCache.
		// The default call therefore sends exactly two entries: the data under -11 and the event
		// code under -12.
		if (targetActors != ReceiverGroup.Others) {
			op.put((byte) -10, targetActors.getValue());
		}
		if (cacheOp != EventCaching.DoNotCache) {
			op.put((byte) -9, cacheOp.getValue());
		}
		return this.sendOperation((byte) -3, op, reliable, channelID);
	}

	public boolean raiseEvent(final byte eventCode, final HashMap rdata, final boolean reliable, final byte channelID, final int[] targetActors) {
		return raiseEvent(eventCode, rdata, reliable, channelID, targetActors, EventCaching.DoNotCache);
	}

	/**
	 * This variant addresses actors by number and never writes a receiver group. With a null array
	 * it sends the same keys as the Others default of the other overload.
	 */
	public boolean raiseEvent(final byte eventCode, final HashMap rdata, final boolean reliable, final byte channelID, final int[] targetActors, final EventCaching cacheOp) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpRaiseEvent()");
		TypeMap op = new TypeMap(Byte.class, Object.class);
		op.put((byte) -11, rdata);
		op.put((byte) -12, eventCode);
		if (cacheOp != EventCaching.DoNotCache) {
			op.put((byte) -9, cacheOp.getValue());
		}
		if (targetActors != null) {
			op.put((byte) -4, targetActors);
		}
		return this.sendOperation((byte) -3, op, reliable, channelID);
	}

	/**
	 * Always reliable on channel 0, with false as the final sendOperation argument. The actor
	 * number and the flag under -6 travel alongside the property map.
	 */
	protected boolean setPropertiesOfActor(final int actorNumber, final HashMap properties) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpSetPropertiesOfActor()");
		TypeMap opp = new TypeMap(Byte.class, Object.class);
		opp.put((byte) -5, properties);
		opp.put((byte) -2, actorNumber);
		opp.put((byte) -6, true);
		return this.sendOperation((byte) -4, opp, true, (byte) 0, false);
	}

	public boolean authenticate(final String appId, final String appVersion) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpAuthenticate()");
		TypeMap opp = new TypeMap(Byte.class, Object.class);
		opp.put((byte) -36, appVersion);
		opp.put((byte) -32, appId);
		// Only this request passes isEncrypted(), so whether it is encrypted follows that
		// setting.
		boolean res = this.sendOperation((byte) -26, opp, true, (byte) 0, isEncrypted());
		return res;
	}

	public boolean joinRoom(final String roomName, final HashMap playerProperties) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpJoinRoom()");
		// A null or empty name fails before anything is sent. The error is logged without checking
		// the debug level, so it appears at every level.
		if (roomName == null || roomName.length() == 0) {
			this.getListener().log(DebugLevel.ERROR, "OpJoinRoom() failed. Please specify a roomname.");
			return false;
		}

		TypeMap opParameters = new TypeMap(Byte.class, Object.class);
		opParameters.put((byte) -1, roomName);
		opParameters.put((byte) -6, true);
		// Player properties are optional and their key is omitted when they are null.
		if (playerProperties != null) {
			opParameters.put((byte) -7, playerProperties);
		}
		boolean res = this.sendOperation((byte) -30, opParameters, true);
		return res;
	}

	/**
	 * Asks the master for any open room whose String-keyed properties hold the expected values; a
	 * maxPlayers of zero or less matches any size.
	 */
	public boolean joinRandomRoom(final HashMap expectedProperties, final byte maxPlayers) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpJoinRandomRoom()");
		// The map starts empty, so only the caller's String keys survive. Max players is then
		// added under a byte key: with maxPlayers 4 and {"map": "a"}, the request holds {"map":
		// "a", -1: 4}.
		HashMap expected = new HashMap();
		PropertyUtils.mergeStringKeys(expected, expectedProperties);
		if (maxPlayers > 0) {
			expected.put((byte) -1, maxPlayers);
		}
		TypeMap opParameters = new TypeMap(Byte.class, Object.class);
		opParameters.put((byte) -8, expected);
		return this.sendOperation((byte) -31, opParameters, true);
	}

	public boolean createRoom(final String roomName, final boolean isVisible, final boolean isOpen, final byte maxPlayers, final HashMap customProperties, final HashMap playerProperties, String[] expectedUsers) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpCreateRoom()");
		// Always true, so every call sends the create flag under -6.
		boolean createIfDoesntExist = true;
		HashMap roomOptions = new HashMap();
		roomOptions.put((byte) -3, isOpen);
		roomOptions.put((byte) -2, isVisible);
		if (maxPlayers > 0) {
			roomOptions.put((byte) -1, maxPlayers);
		}
		// A null list becomes an empty array, so the key is present in every request.
		if (expectedUsers == null) {
			expectedUsers = new String[0];
		}
		roomOptions.put((byte) -6, expectedUsers);
		// Custom properties are merged last and only by String keys, so they never replace the
		// byte-keyed options set above.
		PropertyUtils.mergeStringKeys(roomOptions, customProperties);

		TypeMap opParameters = new TypeMap(Byte.class, Object.class);
		opParameters.put((byte) -8, roomOptions);
		opParameters.put((byte) -6, createIfDoesntExist);
		if (playerProperties != null) {
			opParameters.put((byte) -7, playerProperties);
		}
		// A null or empty name is simply left out rather than rejected, unlike joinRoom.
		if (roomName != null && roomName.length() > 0) {
			opParameters.put((byte) -1, roomName);
		}
		boolean res = this.sendOperation((byte) -29, opParameters, true);
		return res;
	}

	/**
	 * Sends the map as given, with no key filtering. It uses the same operation code as
	 * setPropertiesOfActor but carries no actor number.
	 */
	protected boolean sendRoomProperties(final HashMap updatedProps) {
		if (this.getDebugLevel().includes(DebugLevel.INFO))
			this.getListener().log(DebugLevel.INFO, "OpSetPropertiesOfRoom()");

		TypeMap opParameters = new TypeMap(Byte.class, Object.class);
		opParameters.put((byte) -5, updatedProps);
		opParameters.put((byte) -6, true);
		boolean res = this.sendOperation((byte) -4, opParameters, true, (byte) 0, false);
		return res;
	}

	/**
	 * Keeps only String keys before sending. A null map throws NullPointerException in
	 * copyStringKeys.
	 */
	public boolean setRoomProperties(HashMap props) {
		return sendRoomProperties(PropertyUtils.copyStringKeys(props));
	}
}
