/*
 * Decodes an image stream within a pixel limit by reading it fully into memory, measuring its
 * bounds, and then decoding it at a power-of-two sample size. It also holds a process-wide limit
 * in two static fields, which isMaxSizeSet and the getters expose. decodeStream takes its limits
 * as arguments, so callers choose between that shared limit and their own.
 */
package com.mivorio.dev623845.app673474;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos no larger than a limit, sampling big ones down by powers of two.
 */
public final class BitmapUtils {

	/**
	 * The decode limit in pixels; 0 while unset.
	 */
	static int maxWidth;
	/**
	 * Follows the same rule as maxWidth: a pixel limit, 0 while unset.
	 */
	static int maxHeight;

	private BitmapUtils() {
	}

	/**
	 * Both sides must be positive; a limit set on one side only counts as unset.
	 */
	static boolean isMaxSizeSet() {
		return maxWidth > 0 && maxHeight > 0;
	}

	static int getMaxWidth() {
		return maxWidth;
	}

	static int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Reads the whole stream, then decodes it at the smallest power-of-two sample that fits within
	 * maxW x maxH; a limit of 0 or less leaves that side unbounded. Returns null when the data is
	 * no image.
	 */
	static Bitmap decodeStream(InputStream in, int maxW, int maxH) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// The whole stream is buffered because it is decoded twice, once for bounds and once for
		// pixels, and a stream cannot be read twice.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		byte[] data = out.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass fills outWidth and outHeight without allocating pixels; for data that is
		// no image they stay -1, so the loop below never runs and the second decode returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Integer division; for a 4000x3000 photo with a limit of 1080x1920: 4000 > 1080 gives 2,
		// 2000 > 1080 gives 4, then 1000 and 750 fit, so the sample is 4.
		while ((maxW > 0 && options.outWidth / sample > maxW) || (maxH > 0 && options.outHeight / sample > maxH)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
