/*
 * Substitutes each character through a fixed one-to-one table: encode maps a key character to the
 * value at the same index, and decode searches the table in reverse. The table lives in a static
 * field that only the constructor fills, so getInstance must be called once before encode or
 * decode.
 */
package com.soltador.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CharCipher {

	static HashMap charMap;
	private static CharCipher instance;

	CharCipher() {
		buildMap();
	}

	public static CharCipher getInstance() {
		if (instance == null) {
			instance = new CharCipher();
		}
		return instance;
	}

	/**
	 * Linear scan of all entries, so decoding costs up to one pass over the table per character;
	 * returns null when no entry holds the value.
	 */
	public static Character findKey(HashMap map, Character value) {

		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			if (value.equals(entry.getValue())) {
				return (Character) entry.getKey();
			}
		}
		return null;
	}

	public static String encode(String inString) {
		StringBuilder stringBuilder = new StringBuilder(inString);
		for (int index = 0; index < inString.length(); index++) {
			char key = inString.charAt(index);
			// The input may contain only characters from keyChars, because any other character has
			// no mapping.
			stringBuilder.setCharAt(index, (Character) charMap.get(key));
		}
		return stringBuilder.toString();
	}

	public static String decode(String inString) {
		StringBuilder stringBuilder = new StringBuilder(inString);
		for (int index = 0; index < inString.length(); index++) {
			char element = inString.charAt(index);
			stringBuilder.setCharAt(index, findKey(charMap, element));
		}
		return stringBuilder.toString();
	}

	public static void buildMap() {
		charMap = new HashMap();
		String keyChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ";
		String valueChars = "qSf3gI84WBtd1x|6.o0iZjFYOcu+kb9KC=mA$7vznUpl2yhwTJr5-s#aMEe*%!_?";
		for (int index = 0; index < keyChars.length(); index++) {
			char keyChar = keyChars.charAt(index);
			char valueChar = valueChars.charAt(index);
			charMap.put(keyChar, valueChar);
		}
	}

}
