/*
 * Static helpers that keep no shared state: some turn maps, byte arrays and exceptions into text
 * for logging, and others write big-endian integers into a byte array the caller supplies, at a
 * given offset.
 */
package app.net.udp;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class ByteUtils {
	
	/**
	 * Renders entries as "{k=v, k=v}". A null map gives the text "null" and a null value prints as
	 * null. Values that are TypeMap or HashMap are rendered by recursion instead of by their own
	 * toString.
	 */
	public static String toMapString(HashMap map) {
		if (map == null) {
			return "null";
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		
		for (Object key : map.keySet()) {
			// A length above 1 means the opening brace plus at least one entry, so the separator
			// goes only between entries.
			if (builder.length() > 1) {
				builder.append(", ");
			}
			
			String strValue = null;
			
			if (map.get(key) == null) {
				strValue = "null";
			} else {
				strValue = map.get(key).toString();
			}
			
			if ((map.get(key) instanceof TypeMap) || (map.get(key) instanceof HashMap)) {
				strValue = toMapString((HashMap) map.get(key));
			}
			
			builder.append(key + "=" + strValue);
		}
		
		builder.append("}");
		
		return builder.toString();
	}

	/**
	 * Each byte becomes two uppercase hex digits followed by a dash, the last byte included; e.g.
	 * {0x0A, 0xFF} gives "0A-FF-". A null array returns null.
	 */
	public static String toHexString(byte[] array) {
		if (array == null) {
			return null;
		}
		
		final String hexchars = "0123456789ABCDEF";
		
		StringBuilder sb = new StringBuilder(array.length * 2);
		for (final byte b : array) {
			// Masking with 0xF0 before the shift keeps the sign extension of negative bytes out of
			// the index: (byte)0xFF gives indices 15 and 15.
			sb.append(hexchars.charAt((b & 0xF0) >> 4)).append(hexchars.charAt(b & 0x0F));
			sb.append('-');
        }
		
		return sb.toString();
	}
	
	public static void printException(Exception e, PrintStream out) {
		out.println(e.toString());
		e.printStackTrace(out);
		out.flush();
	}
	
	/**
	 * Writes the value big-endian into array[offset..offset+3]; e.g. 258 gives 00 00 01 02. The
	 * caller must leave four bytes of room, or ArrayIndexOutOfBoundsException is thrown after the
	 * earlier bytes are already stored.
	 */
	public static void writeIntAt(byte[] array, int offset, int value) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(value);
		
		for (byte field : buffer.array()) {
			array[offset++] = field;
		}
	}
	
	/**
	 * Works like writeIntAt but for two bytes: (short)0x1234 stores 0x12 at offset and 0x34 at
	 * offset+1.
	 */
	public static void writeShortAt(byte[] array, int offset, short value) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putShort(value);
		array[offset++] = buffer.array()[0];
		array[offset] = buffer.array()[1];
	}
	
	/**
	 * Unlike toHexString, a null array gives an empty string, so callers never receive null.
	 */
	public static String toSafeString(byte[] array) {
		
		if (array == null) {
			return new String();
		}
		
		return toHexString(array);
	}
}
