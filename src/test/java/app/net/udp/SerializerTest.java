package app.net.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.net.udp.types.DebugLevel;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * Values written by the Serializer, as the app and the game server send them, read back by it; and the UDP peer's
 * handling of a command that arrives twice.
 */
public class SerializerTest {

	/** A value the Serializer writes through a type adapter: its name's bytes. */
	public static class Tag {
		final String name;

		Tag(String name) {
			this.name = name;
		}

		public static byte[] write(Tag tag) {
			return tag.name.getBytes();
		}

		public static Tag read(byte[] bytes) {
			if (bytes.length == 0) {
				throw new IllegalArgumentException("no name");
			}
			return new Tag(new String(bytes));
		}
	}

	private static TypeMap roundTrip(TypeMap parameters) {
		return Serializer.readResponseMessage(ByteBuffer.wrap(Serializer.serialize(parameters, (byte) 7))).parameters;
	}

	private static TypeMap parameters(Object first, Object second) {
		TypeMap parameters = new TypeMap(Byte.class, Object.class);
		parameters.put((byte) 1, first);
		parameters.put((byte) 2, second);
		return parameters;
	}

	@Test
	public void textWithCharactersBeyondAsciiReadsBackAsWritten() {
		TypeMap read = roundTrip(parameters("Zoë drew 🎨\u0000", "next"));
		assertEquals("Zoë drew 🎨\u0000", read.get((byte) 1));
		assertEquals("next", read.get((byte) 2));
	}

	@Test
	public void anEmptyArrayOfArraysLeavesTheNextValueToBeRead() {
		TypeMap read = roundTrip(parameters(new String[0][], "next"));
		assertEquals(0, ((Object[]) read.get((byte) 1)).length);
		assertEquals("next", read.get((byte) 2));
	}

	@Test
	public void anArrayElementTheAdapterCannotWriteOrReadFailsTheWholeMessage() throws Exception {
		TypeAdapter adapter = new TypeAdapter();
		adapter.targetClass = Tag.class;
		adapter.mode = 'T';
		adapter.writeMethod = Tag.class.getMethod("write", Tag.class);
		adapter.readMethod = Tag.class.getMethod("read", byte[].class);
		Serializer.adaptersByType.put(Tag.class, adapter);
		Serializer.adaptersByCode.put(adapter.mode, adapter);
		try {
			assertThrows(RuntimeException.class, () -> Serializer.serialize(parameters(new Tag[] { new Tag("a"), null }, "next"), (byte) 7));
			// an element with an empty name is written, but cannot be read
			byte[] written = Serializer.serialize(parameters(new Tag[] { new Tag(""), new Tag("b") }, null), (byte) 7);
			assertThrows(RuntimeException.class, () -> Serializer.readResponseMessage(ByteBuffer.wrap(written)));
		} finally {
			Serializer.adaptersByType.remove(Tag.class);
			Serializer.adaptersByCode.remove(adapter.mode);
		}
	}

	@Test
	public void anUnreliableCommandThatArrivesTwiceIsDroppedWithItsLog() {
		UdpPeer peer = new UdpPeer();
		peer.reset();
		peer.debugLevel = DebugLevel.INFO;
		StringBuilder log = new StringBuilder();
		peer.setListener(new PeerListener() {
			public void log(DebugLevel level, String message) {
				log.append(message).append('\n');
			}

			public void onServerEvent(ChannelTable event) {
			}

			public void onOperationResponse(SessionMessage response) {
			}

			public void onEvent(ConnectionEvent event) {
			}
		});
		// an unreliable command (type 7) on channel 0 with unreliable number 5 and a 4-byte payload
		byte[] command = ByteBuffer.allocate(20).put((byte) 7).put((byte) 0).put((byte) 0).put((byte) 0).putInt(20).putInt(0).putInt(5)
				.putInt(42).array();
		assertTrue(peer.queueIncoming(new Command(peer, ByteBuffer.wrap(command))));
		assertFalse(peer.queueIncoming(new Command(peer, ByteBuffer.wrap(command))));
		assertTrue(log.toString().contains("command was received before!"));
	}
}
