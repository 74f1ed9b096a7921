/*
 * Converts values to and from a tagged binary format in which each value is a one-byte type code
 * followed by its payload. Writing goes through DataOutputStream, which is big-endian; reading
 * takes values from a ByteBuffer, so readers expect big-endian order. writeObject picks a writer
 * from the runtime class, and readValueOfType picks a reader from the code. The writeKey flag
 * decides whether a writer emits its code, so containers with a fixed element type can leave out
 * per-element codes. Top-level messages are a code byte, a short count and byte-keyed entries. Two
 * static registries supply TypeAdapters for custom values tagged 'c'.
 */
package app.net.udp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Serializer {

	/**
	 * Readers look up adapters here by the mode byte that follows a 'c' code. A round trip works
	 * only if the same adapter is also in adaptersByType, keyed by the class that writers see.
	 */
	static TypeMap adaptersByCode = new TypeMap(Byte.class, TypeAdapter.class);
	/**
	 * Writers look up adapters here by the exact runtime class of the value, so a subclass does
	 * not match its parent's adapter.
	 */
	static TypeMap adaptersByType = new TypeMap(Class.class, TypeAdapter.class);

	/**
	 * Gives boxed and primitive forms the same code. Byte arrays get 'x' and every other array
	 * gets 'y'. Any class not listed returns 0, which typed maps and writeArray read as "no fixed
	 * element type".
	 */
	private static char typeCodeOf(Class classObj) {
		
		if (classObj.equals(Byte.class) || classObj.equals(byte.class)) {
			return 'b';
		} else if (classObj.equals(Short.class) || classObj.equals(short.class)) {
			return 'k';
		} else if (classObj.equals(Integer.class) || classObj.equals(int.class)) {
			return 'i';
		} else if (classObj.equals(Long.class) || classObj.equals(long.class)) {
			return 'l';
		} else if (classObj.equals(String.class)) {
			return 's';
		} else if (classObj.equals(Boolean.class) || classObj.equals(boolean.class)) {
			return 'o';
		} else if (classObj.equals(Float.class) || classObj.equals(float.class)) {
			return 'f';
		} else if (classObj.equals(Double.class) || classObj.equals(double.class)) {
			return 'd';
		} else if (classObj.equals(HashMap.class)) {
			return 'h';
		} else if (classObj.isArray()) {
			Class componentType = classObj.getComponentType();

			if (componentType.equals(Byte.class) || componentType.equals(byte.class)) {
				return 'x';
			}

			return 'y';
		} else if (classObj.equals(TypeMap.class)) {
			return 'D';
		} else if (classObj.equals(ChannelTable.class)) {
			return 'e';
		} else if (classObj.equals(ResponseMessage.class)) {
			return 'q';
		} else if (classObj.equals(SessionMessage.class)) {
			return 'p';
		}

		return 0;
	}

	/**
	 * Inverse lookup, used to pick the component class for typed maps and arrays. Codes 0 and '*'
	 * both map to Object. An unknown code prints a message and throws, which stops the whole read.
	 */
	private static Class classOfTypeCode(byte typecode) {
		Class rv;

		switch (typecode) {

		case 'D':
			rv = TypeMap.class;
			break;
		case 'b':
			rv = Byte.class;
			break;
		case 'k':
			rv = Short.class;
			break;
		case 'i':
			rv = Integer.class;
			break;
		case 'l':
			rv = Long.class;
			break;
		case 's':
			rv = String.class;
			break;
		case 'f':
			rv = Float.class;
			break;
		case 'd':
			rv = Double.class;
			break;
		case 'o':
			rv = Boolean.class;
			break;
		case 'n':
			rv = Integer[].class;
			break;
		case 'h':
			rv = HashMap.class;
			break;
		case 'a':
			rv = String[].class;
			break;
		case '*':
			rv = Object.class;
			break;
		case 0:
			rv = Object.class;
			break;
		case 'z':
			rv = Object[].class;
			break;
		case 'x':
			rv = Byte[].class;
			break;
		case 'y':
			rv = Array.class;
			break;
		case 'c':
			rv = TypeAdapter.class;
			break;
		case 'e':
			rv = ChannelTable.class;
			break;
		case 'q':
			rv = ResponseMessage.class;
			break;
		case 'p':
			rv = SessionMessage.class;
			break;
		default:
			System.out.println("missing type: " + typecode);
			throw new RuntimeException("deserialize(): " + typecode);
		}
		return rv;
	}

	/**
	 * Builds an array of the class classOfTypeCode gives; e.g. 'i' with size 3 yields an
	 * Integer[3]. A negative size makes Array.newInstance throw NegativeArraySizeException.
	 */
	public static Object newArray(char type, short size) {
		return Array.newInstance(classOfTypeCode((byte) type), size);
	}

	public static Object readValue(ByteBuffer buffer) {
		char type = (char) buffer.get();
		return readValueOfType(buffer, type);
	}

	@SuppressWarnings("rawtypes")
	private static Object readCustomValue(ByteBuffer buffer, byte typeCode) {
		Object item = null;
		short datalen = buffer.getShort();

		if (datalen <= 0) {
			return null;
		}

		byte[] bb = new byte[datalen];
		buffer.get(bb, 0, datalen);

		if (!adaptersByCode.containsKey(typeCode)) {
			return null;
		}

		try {
			item = ((TypeAdapter) adaptersByCode.get(typeCode)).readMethod.invoke(null, new Object[] { bb });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return item;
	}

	@SuppressWarnings("unchecked")
	public static Object readValueOfType(ByteBuffer buffer, char type) {
		Object retval;

		switch (type) {
		case 0:
		case '*':
			retval = null;
			break;

		case 's':
			retval = readString(buffer);
			break;

		case 'b':
			retval = buffer.get();
			break;

		case 'k':
			retval = buffer.getShort();
			break;

		case 'i':
			retval = buffer.getInt();
			break;

		case 'l':
			retval = buffer.getLong();
			break;

		case 'o':
			// Any nonzero byte reads as true; writeBooleanValue writes 1 or 0.
			retval = buffer.get() != 0 ? true : false;
			break;

		case '\f':
		case 'f':
			retval = buffer.getFloat();
			break;

		case 'd':
			retval = buffer.getDouble();
			break;

		case 'h':
			retval = readHashMap(buffer);
			break;

		case 'a':
			retval = readStringArray(buffer);
			break;

		case 'v':
			retval = readVector(buffer);
			break;

		case 'x':
			retval = readByteArray(buffer);
			break;

		case 'y':
			retval = readArray(buffer);
			break;

		case 'z':
			retval = readObjectArray(buffer);
			break;

		case 'n':
			retval = readIntArray(buffer);
			break;

		case 'D':
			retval = readTypedHashMapWithTypes(buffer);
			break;

		case 'c':
			// buffer.get() runs before the call, so it consumes the mode byte that
			// writeCustomObject put right after 'c'.
			retval = readCustomValue(buffer, buffer.get());
			break;

		case 'e':
			retval = readRequestMessage(buffer);
			break;

		case 'q':
			retval = readResponseMessage(buffer);
			break;

		case 'p':
			retval = readSessionMessage(buffer);
			break;

		default:
			throw new RuntimeException("Unsupported value type: " + (byte) type);
		}
		return retval;
	}

	@SuppressWarnings("unchecked")
	private static void writeRequestMessage(DataOutputStream out, ChannelTable table, boolean writeKey) {
		try {
			if (writeKey) {
				out.write('e');
			}

			byte[] bb = Serializer.serialize(table.parameters, table.code);

			out.write(bb);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout as writeRequestMessage, using operationCode; readResponseMessage is the matching
	 * reader.
	 */
	private static void writeResponseMessage(DataOutputStream out, ResponseMessage msg, boolean writeKey) {
		try {
			if (writeKey) {
				out.write('q');
			}
			byte[] bb = Serializer.serialize(msg.parameters, msg.operationCode);

			out.write(bb);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the code byte, the return code as a short, the debug message (a tagged string, or '*'
	 * when null or empty) and then the count and byte-keyed tagged entries. An empty debug message
	 * therefore reads back as null.
	 */
	private static void writeSessionMessage(DataOutputStream out, SessionMessage msg, boolean writeKey) {
		try {
			if (writeKey) {
				out.write('p');
			}

			// write(int) keeps only the low 8 bits, so the operation code must fit in a byte.
			out.write(msg.operationCode);
			out.writeShort(msg.returnCode);

			if (msg.debugMessage == null || msg.debugMessage.length() == 0) {
				out.write('*');
			} else {
				writeString(out, msg.debugMessage, true);
			}

			if (msg.parameters == null) {
				// Replaces a null map on the caller's message object itself, so the message is
				// changed as a side effect of writing it.
				msg.parameters = new TypeMap(Byte.class, Object.class);
			}

			// The count goes out as a short, so the map must hold at most 32767 entries to be
			// counted correctly.
			Serializer.writeShortValue(out, (short) msg.parameters.size(), false);

			Enumeration<Byte> keys = Collections.enumeration(msg.parameters.keySet());
			while (keys.hasMoreElements()) {
				Byte key = keys.nextElement();
				out.write(key);
				writeObject(out, msg.parameters.get(key), true);
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Header is 'D', a key code and a value code, then a short count. A code of 0 stands for
	 * Object, in which case each key or value carries its own code; otherwise the payloads are
	 * untagged. Example: {1="a"} in a Byte-to-Object map gives 'D','b',0,00 01,01,'s',00 01,'a'.
	 */
	private static void writeTypedHashMap(DataOutputStream out, TypeMap map, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('D');
		}

		if (map.getKeyType().equals(Object.class)) {
			out.writeByte(0);
		} else {
			out.writeByte(typeCodeOf(map.getKeyType()));
		}

		if (map.getValueType().equals(Object.class)) {
			out.writeByte(0);
		} else {
			out.writeByte(typeCodeOf(map.getValueType()));
		}

		out.writeShort(map.size());

		Enumeration<Object> keys = Collections.enumeration(map.keySet());

		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (key == null) {
				// A null key is rejected before anything of the entry is written; null values go
				// out as '*'.
				throw new UnsupportedOperationException("Null keys are now allowed for TypedHashMap!");
			}

			writeObject(out, key, map.getKeyType().equals(Object.class));

			writeObject(out, map.get(key), map.getValueType().equals(Object.class));
		}
	}

	/**
	 * Unboxing a null Boolean throws NullPointerException, so callers pass null only through
	 * writeObject, which writes '*' instead.
	 */
	private static void writeBooleanValue(DataOutputStream out, Boolean value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('o');
		}
		out.writeBoolean(value);
	}

	private static void writeByteValue(DataOutputStream out, Byte value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('b');
		}
		out.writeByte(value);
	}

	private static void writeDoubleValue(DataOutputStream out, Double value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('d');
		}
		out.writeDouble(value);
	}

	private static void writeFloatValue(DataOutputStream out, Float value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('f');
		}

		out.writeFloat(value);
	}

	private static void writeIntValue(DataOutputStream out, Integer value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('i');
		}
		out.writeInt(value);
	}

	private static void writeLongValue(DataOutputStream out, Long value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('l');
		}
		out.writeLong(value);
	}

	/**
	 * A null value always writes '*', whatever writeKey says. Strings, maps, boxed numbers, arrays
	 * and message types each have their own writer. Anything else falls back to a custom adapter,
	 * and the method throws when no adapter serializes it.
	 */
	private static void writeObject(DataOutputStream out, Object value, boolean writeKey) throws IOException {
		
		if (value == null) {
			out.writeByte('*');
		} else if (value.getClass().isPrimitive()) {
			throw new UnsupportedOperationException("Primitive types are not allowed! Please use same wrap classes instead (Short for short, Integer for int etc).");
		} else if (value instanceof String) {
			writeString(out, (String) value, writeKey);
		} else if (value instanceof HashMap) {
			writeHashMap(out, (HashMap) value, writeKey);
		} else if (value instanceof TypeMap) {
			writeTypedHashMap(out, (TypeMap) value, writeKey);
		} else if (value instanceof Boolean) {
			writeBooleanValue(out, (Boolean) value, writeKey);
		} else if (value instanceof Byte) {
			writeByteValue(out, (Byte) value, writeKey);
		} else if (value instanceof Short) {
			writeShortValue(out, (Short) value, writeKey);
		} else if (value instanceof Integer) {
			writeIntValue(out, (Integer) value, writeKey);
		} else if (value instanceof Long) {
			writeLongValue(out, (Long) value, writeKey);
		} else if (value.getClass().isArray()) {
			// int[] goes out as 'n' and byte[] as 'x'. Reference arrays go out as 'z' only when
			// the component type is exactly Object, so String[] and Integer[] use writeArray
			// ('y'). Other primitive arrays throw.
			if (value instanceof int[]) {
				writeIntArray(out, (int[]) value, writeKey);
			} else if (value instanceof byte[]) {
				writeByteArray(out, (byte[]) value, writeKey);
			} else if (!value.getClass().getComponentType().isPrimitive()) {
				if (value.getClass().getComponentType().equals(Object.class)) {
					writeObjectArray(out, (Object[]) value, writeKey);
				}
				else {
					writeArray(out, value, writeKey);
				}
			} else {
				throw new UnsupportedOperationException("Primitive types are not allowed! Please use same wrap classes instead (Short for short, Integer for int etc). " + value.getClass().toString() + " "
						+ value.getClass().getComponentType().toString());
			}
		} else if (value instanceof Float) {
			writeFloatValue(out, (Float) value, writeKey);
		} else if (value instanceof Double) {
			writeDoubleValue(out, (Double) value, writeKey);
		} else if (value instanceof ChannelTable) {
			writeRequestMessage(out, (ChannelTable) value, writeKey);
		} else if (value instanceof ResponseMessage) {
			writeResponseMessage(out, (ResponseMessage) value, writeKey);
		} else if (value instanceof SessionMessage) {
			writeSessionMessage(out, (SessionMessage) value, writeKey);
		} else {
			// writeCustomObject always writes its own 'c' and mode byte, even when writeKey is
			// false.
			if (!writeCustomObject(out, value)) {
				throw new RuntimeException("Cannot serialize: " + value.getClass().toString());
			}
		}
	}

	private static void writeShortValue(DataOutputStream out, Short value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('k');
		}
		out.writeShort(value);
	}

	/**
	 * writeUTF writes a two-byte unsigned length followed by modified UTF-8; a string that encodes
	 * to more than 65535 bytes throws UTFDataFormatException.
	 */
	private static void writeString(DataOutputStream out, String value, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('s');
		}
		out.writeUTF(value);
	}

	
	@SuppressWarnings("unchecked")
	public static void writeHashMap(DataOutputStream out, HashMap map, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('h');
		}
		
		out.writeShort(map.size());

		Enumeration<Object> keys = Collections.enumeration(map.keySet());
		
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();

			if (key == null)
				throw new UnsupportedOperationException("Null keys are now allowed for HashMap!");

			writeObject(out, key, true);
			writeObject(out, map.get(key), true);
		}
	}

	/**
	 * The length goes out as an int, unlike the short counts used elsewhere, followed by the raw
	 * bytes; readByteArray mirrors this.
	 */
	private static void writeByteArray(DataOutputStream out, byte[] array, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('x');
		}
		out.writeInt(array.length);
		out.write(array);
	}

	/**
	 * Writes an int length followed by each element as 4 untagged bytes, which is what
	 * readIntArray reads.
	 */
	private static void writeIntArray(DataOutputStream out, int[] array, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('n');
		}
		out.writeInt(array.length);
		for (int i = 0; i < array.length; i++) {
			writeIntValue(out, array[i], false);
		}
	}

	/**
	 * Writes a short length, then each element with its own code; a null element becomes '*'.
	 */
	private static void writeObjectArray(DataOutputStream out, Object[] array, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('z');
		}

		Serializer.writeShortValue(out, (short) array.length, false);

		for (int i = 0; i < array.length; i++) {
			writeObject(out, array[i], true);
		}
	}

	/**
	 * The adapter's static writeMethod runs before anything is written, so a reflection failure
	 * leaves the stream untouched and returns false. On success the output is 'c', the mode byte,
	 * a short length and the bytes.
	 */
	private static boolean writeCustomObject(DataOutputStream out, Object value) {

		if (adaptersByType.containsKey(value.getClass())) {

			TypeAdapter adapter = (TypeAdapter) adaptersByType.get(value.getClass());

			try {
				byte[] bb;

				bb = (byte[]) adapter.writeMethod.invoke(null, value);

				out.write('c');
				out.write(adapter.mode);

				Serializer.writeShortValue(out, (short) bb.length, false);
				out.write(bb);

				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}

		return false;
	}

	@SuppressWarnings("unchecked")
	public static byte[] serialize(TypeMap map, byte code) {
		byte[] data = null;

		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteOut);

			if (map == null) {
				map = new TypeMap(Byte.class, Object.class);
			}

			out.write(code);
			Serializer.writeShortValue(out, (short) map.size(), false);

			Enumeration<Byte> keys = Collections.enumeration(map.keySet());
			while (keys.hasMoreElements()) {
				Byte key = keys.nextElement();
				out.write(key);
				writeObject(out, map.get(key), true);
			}

			out.close();
			byteOut.close();

			data = byteOut.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Reads the code byte and then the byte-keyed map that serialize writes.
	 */
	public static ResponseMessage readResponseMessage(ByteBuffer buffer) {
		ResponseMessage msg = new ResponseMessage();

		msg.operationCode = buffer.get();
		msg.parameters = readTypedHashMap(buffer);

		return msg;
	}

	@SuppressWarnings("rawtypes")
	private static void writeArray(DataOutputStream out, Object array, boolean writeKey) throws IOException {
		if (writeKey) {
			out.writeByte('y');
		}
		
		int l = java.lang.reflect.Array.getLength(array);
	     out.writeShort(l);
		Class componentType = array.getClass().getComponentType();

		char type = typeCodeOf(componentType);

		if (type != 0) {
			out.writeByte(type);
			for (int i = 0; i < l; i++) {
				if (java.lang.reflect.Array.get(array, i) == null) {
					throw new UnsupportedOperationException("Null values allowed only for Object variables!");
				}
				// With writeKey false a nested array carries no leading 'y' or 'x', which matches
				// readArray reading the inner arrays directly.
				writeObject(out, java.lang.reflect.Array.get(array, i), false);
			}
		} else {

			TypeAdapter adapter = (TypeAdapter) Serializer.adaptersByType.get(componentType);
			if (adapter == null) {
				throw new UnsupportedOperationException("cannot serialize array of type " + componentType);
			}
			out.write('c');
			out.write(adapter.mode);

			for (int i = 0; i < l; i++) {
				Object item = java.lang.reflect.Array.get(array, i);

				try {
					byte[] data = (byte[]) adapter.writeMethod.invoke(null, item);
					Serializer.writeShortValue(out, (short) data.length, false);
					out.write(data);
				} catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | IllegalAccessException
						| InvocationTargetException e) {
					throw new RuntimeException("Cannot serialize: " + item, e);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static byte[] serializeSafe(TypeMap map, byte code) {

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);

		try {

			out.write(code);

			if (map == null) {
				map = new TypeMap(Byte.class, Object.class);
			}

			writeShortValue(out, (short) map.size(), false);

			for (Object o : map.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				out.write((Byte) entry.getKey());
				writeObject(out, entry.getValue(), true);
			}

			out.close();
			byteOut.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteOut.toByteArray();
	}

	/**
	 * Mirrors writeSessionMessage. The debug message is read as a tagged value, so '*' gives null
	 * and the cast succeeds.
	 */
	public static SessionMessage readSessionMessage(ByteBuffer buffer) {
		SessionMessage msg = new SessionMessage();
		
		msg.operationCode = buffer.get();
		msg.returnCode = buffer.getShort();
		msg.debugMessage = (String) readValue(buffer);
		msg.parameters = readTypedHashMap(buffer);

		return msg;
	}

	@SuppressWarnings("rawtypes")
	public static ChannelTable readRequestMessage(ByteBuffer buffer) {
		ChannelTable msg = new ChannelTable();

		msg.code = buffer.get();

		if (msg.code == 'h') {
			msg.parameters = Serializer.readTypedHashMap(buffer);
		} else {
			msg.parameters = Serializer.readTypedHashMap(buffer);
		}

		return msg;
	}

	/**
	 * Reads a short count and then tagged keys and values. A duplicate key keeps the last value,
	 * and a negative count yields an empty map.
	 */
	public static HashMap readHashMap(ByteBuffer buffer) {
		HashMap map = new HashMap();
		short maplen = buffer.getShort();		
		
		for (int i = 0; i < maplen; i++) {

			Object key = readValue(buffer);
			Object value = readValue(buffer);

			map.put(key, value);
		}
		return map;
	}

	/**
	 * Keys are raw bytes with no code and values are tagged, mirroring the entry loop in
	 * serialize.
	 */
	public static TypeMap readTypedHashMap(ByteBuffer buffer) {
		TypeMap map = new TypeMap(Byte.class, Object.class);
		short maplen = buffer.getShort();

		for (int i = 0; i < maplen; i++) {
			Byte key = buffer.get();
			
			Object value;
			value = readValue(buffer);
			map.put(key, value);
		}

		return map;
	}

	/** Reads a string as writeString wrote it: DataOutputStream.writeUTF's length and modified UTF-8. */
	private static String readString(ByteBuffer buffer) {
		// The absolute getShort peeks at the length without moving the position, and the mask
		// makes it unsigned. The 2+length bytes copied then hold both the length and the text;
		// e.g. 00 03 'a' 'b' 'c' copies 5 bytes.
		byte[] bb = new byte[2 + (buffer.getShort(buffer.position()) & 0xFFFF)];
		buffer.get(bb);
		try {
			return new DataInputStream(new ByteArrayInputStream(bb)).readUTF();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String[] readStringArray(ByteBuffer buffer) {
		// A short count followed by untagged strings; a negative count makes the array allocation
		// throw.
		short strlen = buffer.getShort();
		String[] strings = new String[strlen];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = readString(buffer);
		}
		return strings;
	}

	private static byte[] readByteArray(ByteBuffer buffer) {
		int arraylen = buffer.getInt();
		// The remaining-bytes check runs before allocation, so a length larger than the buffer
		// fails without allocating that many bytes.
		if (arraylen > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[arraylen];
		buffer.get(bytes, 0, arraylen);
		return bytes;
	}

	private static int[] readIntArray(ByteBuffer buffer) {
		int arraylen = buffer.getInt();
		// Dividing remaining by 4 avoids overflow in arraylen*4; e.g. 10 remaining bytes allow at
		// most 2 ints.
		if (arraylen > buffer.remaining() / 4) {
			throw new BufferUnderflowException();
		}
		int[] ints = new int[arraylen];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = buffer.getInt();
		}
		return ints;
	}

	@SuppressWarnings("rawtypes")
	private static Vector readVector(ByteBuffer buffer) {
		// A short count and one code shared by all elements, which then follow untagged.
		short veclen = buffer.getShort();
		char type = (char) buffer.get();
		
		Vector vec = new Vector(veclen);
		
		for (int i = 0; i < veclen; i++) {
			vec.add(readValueOfType(buffer, type));
		}
		
		return vec;
	}

	@SuppressWarnings("unchecked")
	private static TypeMap readTypedHashMapWithTypes(ByteBuffer buffer) {
		TypeMap map = null;
		
		byte keyType = buffer.get();
		byte valueType = buffer.get();
		
		// The entry count is a short, matching writeTypedHashMap.
		short dataLen = buffer.getShort();

		// a type code of 0 or '*' means every entry carries its own type code
		boolean isUniformKeys = false;
		boolean isUniformValues = false;

		if (keyType != 0 && keyType != '*') {
			isUniformKeys = true;
		}

		if (valueType != 0 && valueType != '*') {
			isUniformValues = true;
		}

		// classOfTypeCode throws on an unknown key or value code before any entry is read.
		map = new TypeMap(classOfTypeCode(keyType), classOfTypeCode(valueType));

		for (int i = 0; i < dataLen; i++) {
			// For each entry the key's code, if present, comes before the key, and the value's
			// code comes after the key.
			char type = isUniformKeys ? (char) keyType : (char) buffer.get();
			Object key;
			key = readValueOfType(buffer, type);

			type = isUniformValues ? (char) valueType : (char) buffer.get();	
			map.put(key, readValueOfType(buffer, type));			
		}

		return map;
	}

	@SuppressWarnings("unchecked")
	private static Object readArray(ByteBuffer buffer) {
		Object returnValue = null;

		short arrayLength = buffer.getShort();
		
		char type = (char) buffer.get();

		if (type == 'y') {
			if (arrayLength == 0) {
				// an empty array carries no inner array to tell their type
				return new Object[0][];
			}
			// The first inner array is read first so its runtime class can serve as the component
			// type; e.g. two String[] give a String[][] of length 2. A later inner array of
			// another class makes Array.set throw IllegalArgumentException.
			Object arr = Serializer.readArray(buffer);
			returnValue = java.lang.reflect.Array.newInstance(arr.getClass(), arrayLength);
			java.lang.reflect.Array.set(returnValue, 0, arr);

			for (int i = 1; i < arrayLength; i++) {
				Object obj = Serializer.readArray(buffer);
				java.lang.reflect.Array.set(returnValue, i, obj);
			}

		} else if (type == 'x') {
			returnValue = java.lang.reflect.Array.newInstance(byte[].class, arrayLength);

			for (int i = 0; i < arrayLength; i++) {
				Object obj = Serializer.readByteArray(buffer);
				java.lang.reflect.Array.set(returnValue, i, obj);
			}
		} else if (type == 'c') {
			byte typeCode = buffer.get();
			if (!adaptersByCode.containsKey(typeCode)) {
				return null;
			}

			try {
				TypeAdapter adapter = ((TypeAdapter) adaptersByCode.get(typeCode));
				returnValue = java.lang.reflect.Array.newInstance(adapter.targetClass, arrayLength);

				for (int i = 0; i < arrayLength; i++) {
					// Each adapter-encoded element carries its own short length.
					short datalen = buffer.getShort();
					byte[] bb = new byte[datalen];
					buffer.get(bb, 0, datalen);
					Object obj = adapter.readMethod.invoke(null, new Object[] { bb });
					java.lang.reflect.Array.set(returnValue, i, obj);
				}

			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
				throw new RuntimeException("deserialize(): array element of type " + typeCode, e);
			}
		} else {

			// For example 'i' builds an Integer[] and reads 4 bytes per element; 0 or '*' builds
			// an Object[] of nulls and consumes nothing.
			returnValue = Serializer.newArray(type, arrayLength);
			for (int i = 0; i < arrayLength; i++) {
				Object obj = Serializer.readValueOfType(buffer, type);
				java.lang.reflect.Array.set(returnValue, i, obj);
			}
		}

		return returnValue;
	}

	private static Object[] readObjectArray(ByteBuffer buffer) {
		// Mirrors writeObjectArray: a short length, then each element read through its own code.
		short arrayLength = buffer.getShort();
		Object[] cc = new Object[arrayLength];

		for (int i = 0; i < cc.length; i++) {
			cc[i] = readValueOfType(buffer, (char) buffer.get());
		}

		return cc;
	}

}
