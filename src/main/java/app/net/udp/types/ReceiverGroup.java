package app.net.udp.types;

/**
 * Which players of the room receive a raised event; Others is the default and is not sent.
 */
public enum ReceiverGroup {
	Others(0), All(1), MasterClient(2);

	private final byte value;

	private ReceiverGroup(int value) {
		// Others (0) is the default and is left out of a request.
		this.value = (byte) value;
	}

	public byte getValue() {
		return value;
	}
}
