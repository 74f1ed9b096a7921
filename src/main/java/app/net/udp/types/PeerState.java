package app.net.udp.types;

/**
 * State of the low-level connection of a peer.
 */
public enum PeerState {
	/**
	 * SessionPeer's states such as Joining belong to a separate PeerState of its own package.
	 */
	Disconnected, Connecting, Connected, Disconnecting
}
