package app.net.udp.types;

/**
 * Level of debug output; a level includes every level with a lower value.
 */
public enum DebugLevel {
	OFF(0), ERROR(1), WARNING(2), INFO(3), ALL(5);

	private final int value;

	private DebugLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public boolean includes(DebugLevel level) {
		// Example: WARNING includes ERROR (2 >= 1); ERROR does not include WARNING.
		return value >= level.value;
	}
}
