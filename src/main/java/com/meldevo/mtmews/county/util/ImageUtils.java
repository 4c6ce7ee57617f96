package com.meldevo.mtmews.county.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures sent in chat: a picture travels as the text "<picture_YY>" + Base64 JPEG + "@" + name
 * and is kept on external storage as /summit/Record/IM/<name>.jpg.
 */
public class ImageUtils {

	/**
	 * Evaluated once when the class loads. It ends with "/", and the other methods build paths
	 * from it with new File.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().toString() + "/summit/Record/IM/";
	/** Longest side, in pixels, of a picture before it is sent. */
	private static final int SEND_MAX_SIDE = 800;

	/**
	 * Paths of the pictures already kept in the chat picture folder.
	 */
	public static List<String> getImagePathFromSD() {
		List<String> paths = new ArrayList<String>();
		// listFiles returns null when the folder does not exist or cannot be read; the list is
		// then empty.
		File[] files = new File(PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".jpg")) {
					paths.add(file.getPath());
				}
			}
		}
		return paths;
	}

	/**
	 * Whether path is one of the kept pictures.
	 */
	public static boolean judge(List<String> paths, String path) {
		// new File(path).getPath() normalises the separators the same way the listed paths were
		// built. The match is still exact and case-sensitive.
		return paths.contains(new File(path).getPath());
	}

	/**
	 * Decodes a received picture and writes it as <name>.jpg in the chat picture folder; returns
	 * the path written.
	 */
	public static String GenerateImage(String imgStr, String name) {
		File dir = new File(PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A picture already kept under the same name is overwritten.
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			// Malformed Base64 throws IllegalArgumentException out of this method. A failed write
			// is only logged, and the path is still returned.
			byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
			out = new FileOutputStream(file);
			out.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getPath();
	}

	/**
	 * The message text of the picture at filePath: the picture scaled to at most SEND_MAX_SIDE
	 * pixels, as Base64 JPEG, between the picture mark and suffix ("@" + name).
	 */
	public static String getImageBase64(String filePath, String suffix) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels. outWidth and outHeight
		// stay non-positive when the file is not a decodable picture.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Not a picture: " + filePath);
		}
		int sampleSize = 1;
		// sampleSize doubles because the decoder uses powers of two. Example: 3000x2000 gives 1
		// (3000), 2 (1500), then 4 (750 ≤ 800), so 4 is used.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > SEND_MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// The JPEG bytes are already in out, so the pixels can be freed before encoding.
		bitmap.recycle();
		// NO_WRAP keeps the Base64 on one line with no line breaks, so suffix follows it directly.
		return Constants.PIC_SIGN + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + suffix;
	}

}
