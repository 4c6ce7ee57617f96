package com.meldevo.mtmews.county.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 移动巡查结果文件的下载. Both methods block, so callers run them on a worker thread.
 */
public class HttpRequest {

	/**
	 * Applies to the connect and to each read separately, not to the whole download.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * 下载巡查结果的音频或视频文件到 /sdcard/MovingPatrolResult/, named as the last segment of the url, which
	 * is where the callers look for it afterwards.
	 *
	 * @param url  文件地址
	 * @param time 上报时间 of the file, as the callers have it
	 * @return true when the whole file was saved
	 */
	public static boolean getVoice(String url, String time) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MovingPatrolResult/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Named by the last URL segment, so two URLs ending alike overwrite the same file.
		File file = new File(dir, StringUtils.getFileName(url));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Returns before the file is opened, so an earlier file of that name is kept.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file would otherwise be played as if it were complete.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 获取网络图片
	 *
	 * @return the decoded picture, or null when it could not be fetched or decoded
	 */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data that is not a picture, so null covers that too.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
