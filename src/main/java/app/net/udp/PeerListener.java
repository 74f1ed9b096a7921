package app.net.udp;

import app.net.udp.types.DebugLevel;

public interface PeerListener {

	public void log(DebugLevel level, String message);
	public void onEntry(ChannelTable entry);
	public void onStatus(SessionMessage status);
	public void onEvent(ConnectionEvent event);

}
