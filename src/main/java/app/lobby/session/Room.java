/*
 * Extends RoomInfo with the room's players, keyed by actor number, and the expected-user list
 * given at creation. Players are stored and removed by their getPlayerId value at the time of the
 * call. A player whose number changes after being added therefore stays under its old key.
 */
package app.lobby.session;

import app.net.udp.TypeMap;

import java.util.HashMap;

public class Room extends RoomInfo {

	private TypeMap players = new TypeMap(Integer.class, Player.class);

	private String[] expectedUsers;
	protected SessionPeer peer;

	/**
	 * Leaves name and properties null; RoomInfo's update ignores a null map.
	 */
	protected Room() {
		super(null, null);
	}

	protected Room(String roomName, HashMap roomProperties) {
		super(roomName, roomProperties);

	}

	/**
	 * These assignments run after super, so they override any values the property map supplied for
	 * the same fields.
	 */
	protected Room(String roomName, HashMap roomProperties, boolean isVisible, boolean isOpen, byte maxPlayers, String[] expectedUsers) {
		super(roomName, roomProperties);
		this.isVisible = isVisible;
		this.isOpen = isOpen;
		this.maxPlayers = maxPlayers;
		this.expectedUsers = expectedUsers;
	}

	public TypeMap getPlayers() {
		return this.players;
	}

	public void removePlayer(int id) {
		this.players.remove(Integer.valueOf(id));
	}

	public void removePlayer(Player p) {
		this.players.remove(Integer.valueOf(p.getPlayerId()));
	}

	public void setName(String m) {
		this.name = m;
	}

	protected Player getPlayer(final int id) {
		return (Player) this.players.get(id);
	}

	public void addPlayer(Player playerCopy) {
		this.players.put(playerCopy.getPlayerId(), playerCopy);
	}

	public String[] getExpectedUsers() {
		return this.expectedUsers;
	}
}
