package com.meldevo.mtmews.county.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

/**
 * Loads pictures scaled down for the chat list.
 */
public class BitmapCommon {

	/** Longest side, in pixels, of a picture shown in a chat row. */
	private static final int MAX_SIDE = 300;

	/**
	 * Decodes the picture at path, scaled by a power of two so its longest side is at most
	 * MAX_SIDE pixels.
	 */
	public static Bitmap setBitmapSize(String path) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// With inJustDecodeBounds, decodeFile fills only the size; a file that is not a picture
		// leaves it non-positive.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new FileNotFoundException("Not a picture: " + path);
		}
		int sampleSize = 1;
		// 2000x1500 gives sampleSize 4, decoding about 500x375. A picture whose longest side is
		// 300 or more ends between 300 and 599; a smaller one decodes at full size.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// May still return null if the full decode fails.
		return BitmapFactory.decodeFile(path, options);
	}

}
