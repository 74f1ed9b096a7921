/*
 * Stand-in for the AdBuddiz SDK's image cache (not on Maven Central): keeps a downloaded ad image, if it is one,
 * in the app's files.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.AdModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSaver {

	static File file(Context context, AdModel ad, ABOrientation o) {
		return new File(new File(context.getFilesDir(), "adbuddiz"), ad.id + "_" + o.name().toLowerCase());
	}

	public static boolean save(Context context, InputStream in, AdModel ad, ABOrientation o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size(), bounds);
		if (bounds.outWidth <= 0)
			return false;
		File file = file(context, ad, o);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bytes.writeTo(out);
		}
		return true;
	}
}
