package com.meldevo.mtmews.county.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * 图片的上传与加载
 */
public class ImageLoadUtil {

	/**
	 * 上传成功, obj 为服务器返回的说明
	 */
	public static final int UPLOAD_SUCCESS = 17;
	/**
	 * 上传失败, obj 为失败说明
	 */
	public static final int UPLOAD_FAILURE = 18;

	public ImageLoadUtil() {
	}

	/**
	 * 上传图片: posts params together with the picture as the multipart file part "data_files", the same
	 * part name the audio and video upload uses, with the same client classes (the old Apache client of
	 * Android and httpmime). Blocks, so the caller runs it on a worker thread. The reply {"retCode","retDesc"}
	 * goes to handler as what=17 (retCode "0") or what=18, with retDesc as obj.
	 */
	public void imageUpload(String url, AjaxParams params, String filePath, Handler handler) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("data_files", new FileBody(new File(filePath), "application/octet-stream"));
			// Each name=value pair of the encoded params becomes a text part, decoded back:
			// "b=x%20y" gives part b with "x y".
			for (String pair : params.getParamString("UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				// Skips pairs without "=" and those with an empty name.
				if (eq > 0) {
					entity.addPart(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							new StringBody(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), Charset.forName("UTF-8")));
				}
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			String json = EntityUtils.toString(response.getEntity(), "utf-8");
			JSONObject jsonObject = new JSONObject(json);
			// Android's getString also yields "0" for a numeric 0.
			if ("0".equals(jsonObject.getString("retCode"))) {
				// A missing retDesc throws and is reported as "上传失败！".
				sendMessage(handler, UPLOAD_SUCCESS, jsonObject.getString("retDesc"));
			} else {
				sendMessage(handler, UPLOAD_FAILURE, jsonObject.getString("retDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Covers a network error, a reply that is not JSON, and an unreadable file.
			sendMessage(handler, UPLOAD_FAILURE, "上传失败！");
		} finally {
			// A new client per call, so its connections are released each time.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static void sendMessage(Handler handler, int what, String text) {
		// The message is handled on the handler's thread.
		Message msg = handler.obtainMessage(what);
		msg.obj = text;
		handler.sendMessage(msg);
	}

	/**
	 * 简单的图片显示配置: cached in memory and on disk, decoded as RGB_565 and scaled down to the view.
	 */
	public static DisplayImageOptions getSimpleOption() {
		// RGB_565 uses 2 bytes per pixel and drops alpha; EXACTLY scales the picture down to the
		// target size of the view.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
