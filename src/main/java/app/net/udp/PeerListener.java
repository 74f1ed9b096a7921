/*
 * Callback interface through which the peer reports log lines, server events, operation responses
 * and connection events.
 */
package app.net.udp;

import app.net.udp.types.DebugLevel;

public interface PeerListener {

	public void log(DebugLevel level, String message);
	public void onServerEvent(ChannelTable event);
	public void onOperationResponse(SessionMessage response);
	public void onEvent(ConnectionEvent event);

}
