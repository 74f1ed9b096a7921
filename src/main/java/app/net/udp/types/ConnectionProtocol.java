package app.net.udp.types;

/**
 * Transport a peer talks over.
 */
public enum ConnectionProtocol {
	/**
	 * NetworkPeer builds a ProtocolPeer for Tcp and a UdpPeer for Udp.
	 */
	Udp, Tcp
}
