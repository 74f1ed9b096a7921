package app.net.udp.types;

/**
 * How the server caches a raised event for players who join later; DoNotCache is not sent.
 */
public enum EventCaching {
	DoNotCache(0), MergeCache(1), ReplaceCache(2), RemoveCache(3), AddToRoomCache(4);

	private final byte value;

	private EventCaching(int value) {
		// The value is narrowed to a byte for sending, so it must fit in one.
		this.value = (byte) value;
	}

	public byte getValue() {
		return value;
	}
}
