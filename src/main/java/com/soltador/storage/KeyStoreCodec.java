package com.soltador.storage;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the settings file: the JSON text as one line of Base64.
 */
public class KeyStoreCodec {

	public static String encode(Context context, String data) {
		// NO_WRAP keeps the output on one line, e.g. "{}" encodes to "e30=".
		return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(Context context, String data) {
		// Input that is not valid Base64 throws IllegalArgumentException.
		return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
