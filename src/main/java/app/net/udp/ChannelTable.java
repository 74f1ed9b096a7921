package app.net.udp;

public class ChannelTable {

	public Byte channelId;
	public TypeMap channels;

	public Object lookup(Byte channelId) {
		return channels.get(channelId);
	}

}
