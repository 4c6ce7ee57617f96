/*
 * Shows satellite pictures as a timed slideshow. When the view is created, a worker thread fetches
 * the picture URLs and posts GET_PICT_URL to the main-thread handler. The handler then starts a
 * second thread, which records one file name per URL, prunes the cache folder, downloads the
 * pictures not yet cached and posts DOWNLOAD_PICT, which shows the time range and the first frame.
 * The play button posts PLAY_PICT, which re-posts itself each second until the list ends, or
 * PLAY_STOP to cancel. The threads and the handler share str_url, fileNames and pictIndex.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.GetSatellitePicture;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("ValidFragment")
public class WeatherSatelliteFragment extends BaseFragment implements
		View.OnClickListener {

	private RelativeLayout relativeLayout_gone = null;
	private LinearLayout linearLayout_watting = null;
	private ImageView imageView = null;
	private ImageButton imgBtnPlay = null;
	private View view;
	private String sdcardDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Cache folder on external storage; every picture is stored here under the name built by
	 * getFileName.
	 */
	private String satelliteDir = sdcardDir + "/satellite/";
	private Button button_play = null;
	private String[] str_url;
	private boolean isPlaying = false;
	/**
	 * Starts at 1 because DOWNLOAD_PICT already shows frame 0; after the last frame it is reset to
	 * 0, so a replay starts at the first frame.
	 */
	private int pictIndex = 1;
	/**
	 * Filled by DownloadPict on its thread in URL order, and read by the handler only after
	 * DOWNLOAD_PICT arrives.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();
	private TextView tvDuration = null;
	private TextView tvCurrentTime = null;
	private RelativeLayout relativeLayoutPlay = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.weather_satellite, container, false);
		init();
		// 显示加载条
		PrivateDialog.showProcessDialog(getActivity(), relativeLayout_gone, linearLayout_watting);
		if (NetworkState.hasInternet(getActivity())) {
			// Each new view fetches the frames into an empty list.
			fileNames.clear();
			new GetPictUrl().start();
		} else {
			Toast("无网络");
			// Without a network no fetch starts, and the host activity is closed.
			getActivity().finish();
		}

		return view;
	}

	private void init() {

		relativeLayoutPlay = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_satellite_play);
		tvDuration = (TextView) view
				.findViewById(R.id.textView_satellite_time);
		tvCurrentTime = (TextView) view
				.findViewById(R.id.textView_satellite_currentTime);
		imgBtnPlay = (ImageButton) view
				.findViewById(R.id.imageBtn_satellite_play);

		imgBtnPlay.setOnClickListener(this);
		imageView = (ImageView) view.findViewById(R.id.ImageView_satellite_img);
		button_play = (Button) view.findViewById(R.id.Button_satellite_play);
		button_play.setOnClickListener(this);

		linearLayout_watting = (LinearLayout) view
				.findViewById(R.id.LinearLayout_weather_satellite_watting);
		relativeLayout_gone = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_weather_satellite_gone);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case GET_PICT_URL:

				// str_url was set by GetPictUrl before it posted this message, so the download
				// thread gets the full URL list.
				new DownloadPict(str_url).start();
				break;

			case DOWNLOAD_PICT:

				relativeLayout_gone.setVisibility(View.VISIBLE);
				relativeLayoutPlay.setVisibility(View.VISIBLE);
				// Any exception here leaves the labels unchanged; an empty list fails at get(0),
				// and formatTime errors are swallowed the same way.
				try {
					String startTime = DateUtil.formatTime(fileNames.get(0));
					String endTime = DateUtil.formatTime(fileNames
							.get(fileNames.size() - 1));
					tvDuration.setText(startTime + " - " + endTime);
					tvCurrentTime.setText(getCurrentTime(fileNames.get(0)));
				} catch (Exception e) {
				}

				// With no URLs fileNames is empty and no first picture is shown.
				if (fileNames.size() > 0) {
					String first = satelliteDir + fileNames.get(0);
					String firstPictUrl = ImageDownloader.Scheme.FILE
							.wrap(first);
					imageLoader.displayImage(firstPictUrl, imageView);
				}
				break;

			case PLAY_PICT:

				if (pictIndex < fileNames.size()) {
					tvCurrentTime.setText(getCurrentTime(fileNames.get(pictIndex)));
				}
				isPlaying = true;
				imgBtnPlay.setBackgroundResource(R.drawable.btn_stop_selector);
				// Shows one frame and schedules the next one 1000 ms later; with three names and
				// pictIndex 1, frames 1 and 2 are shown, then index 3 ends playback.
				if (fileNames != null && pictIndex < fileNames.size()) {

					String image_Path = satelliteDir
							+ fileNames.get(pictIndex);
					String image_Url = ImageDownloader.Scheme.FILE
							.wrap(image_Path);
					imageLoader.displayImage(image_Url, imageView);

					pictIndex++;

					Message newMsg = mHandler.obtainMessage();
					newMsg.what = PLAY_PICT;
					mHandler.sendMessageDelayed(newMsg, 1000);

				} else if (pictIndex >= fileNames.size()) {

					imgBtnPlay
							.setBackgroundResource(R.drawable.btn_play_selector);
					isPlaying = false;
					// Rewinds so the next press replays from frame 0.
					pictIndex = 0;
				}
				break;

			case PLAY_STOP:
				isPlaying = false;
				imgBtnPlay.setBackgroundResource(R.drawable.btn_play_selector);
				// Drops the pending frame message; pictIndex is kept, so pressing play again
				// resumes at the next frame.
				mHandler.removeMessages(PLAY_PICT);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private class GetPictUrl extends Thread {

		@Override
		public void run() {

			str_url = GetSatellitePicture.getPicturesURL();

			// On null nothing is posted, so no download starts and the loading view stays as it
			// is.
			if (str_url != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = GET_PICT_URL;
				mHandler.sendMessage(msg);
			}
		}

	}

	// Takes the hour from the file name and shifts it by 8 hours
	private String getCurrentTime(String timeStr) {
		// Takes the text between the first underscore and the first dot, drops its last two
		// characters, reads the hour from characters 8–9 and the minutes from character 10 on;
		// hour 17 becomes 25, minus 24 gives 1, shown as "01" with the minutes.
		String startTimeTemp = timeStr.substring(
				timeStr.indexOf("_") + 1, timeStr.indexOf("."));
		String startTime = startTimeTemp.substring(0,
				startTimeTemp.length() - 2);
		
		String hour = startTime.substring(8, 10);
		String minute = startTime.substring(10, startTime.length());
		int h = Integer.parseInt(hour);
		h += 8;
		// Hours 16–23 wrap past midnight; 24 and above come back into 0–23.
		if (h == 24) {
			h = 0;
		}
		if (h > 24) {
			h = h - 24;
		}
		String time;
		if (h < 10) {
			time = "0" + h + ":" + minute;
		} else {
			time = h + ":" + minute;
		}

		return "当前 " + time;
	}

	private static final int GET_PICT_URL = 0x10001;
	private static final int DOWNLOAD_PICT = 0x10002;

	private static final int PLAY_PICT = 0x10004;
	private static final int PLAY_FAILED = 0x10005;
	private static final int PLAY_STOP = 0x10006;

	private String getFileName(String url) {
		String[] arr = url.split("/");
		// Joins the fourth and fifth "/"-separated parts, so "/a/b/c/d.jpg" gives "c_d.jpg"; a URL
		// with fewer parts throws ArrayIndexOutOfBoundsException.
		return arr[3] + "_" + arr[4];
	}

	private class DownloadPict extends Thread {

		private String[] pictUrls;

		public DownloadPict(String[] pictUrls) {

			this.pictUrls = pictUrls;
		}

		@Override
		public void run() {
			List<String> missingPictUrls = new ArrayList<String>();

			File fileDir = new File(satelliteDir);
			if (!fileDir.exists())
				fileDir.mkdirs();

			// Each URL adds its name, even when the file is already cached, so fileNames always
			// matches the URL order used for playback.
			for (String url : pictUrls) {

				String fileName = getFileName(url);
				fileNames.add(fileName);
				File file = new File(satelliteDir + fileName);
				if (!file.exists()) {
					missingPictUrls.add(url);
				}
			}

			// Deletes every file in the folder whose name matches none of the current URLs, so the
			// cache holds only the current set of pictures; a folder that could not be created or
			// read lists nothing.
			File[] files = fileDir.listFiles();
			if (files == null) {
				files = new File[0];
			}
			for (File file : files) {

				boolean isFind = false;

				for (String url : pictUrls) {

					if (file.getName().equals(getFileName(url))) {
						isFind = true;
					}
				}

				if (!isFind) {
					file.delete();
				}
			}

			// One client serves all downloads in turn; each request gets a 5 s connect timeout and
			// a 10 s read timeout.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			for (int i = 0; i < missingPictUrls.size(); i++) {

				// The URLs are host-relative paths, so the host is prepended here.
				HttpGet httpget = new HttpGet("http://tianqi.2345.com"
						+ missingPictUrls.get(i));
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 10000);
				httpget.setParams(params);
				HttpResponse resp;
				try {

					resp = httpclient.execute(httpget);
					// A non-200 reply writes no file, so that name stays in fileNames without a
					// picture behind it.
					if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

						HttpEntity entity = resp.getEntity();
						InputStream in = entity.getContent();
						File file = new File(satelliteDir
								+ getFileName(missingPictUrls.get(i)));
						OutputStream out = new FileOutputStream(file);

						// Copies the body in 64-byte chunks until read returns end of stream.
						byte[] buf = new byte[64];

						int len;

						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();

					}

				} catch (ClientProtocolException e) {
					// A failed download is only logged; the loop moves on to the next URL.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Frees the client's single connection when a reply was not read to its end.
					httpget.abort();
				}
			}

			// Posted whether or not the downloads succeeded, so the display step runs even after a
			// failure.
			mHandler.sendEmptyMessage(DOWNLOAD_PICT);
		}

	}

	@Override
	public void onClick(View view) {

		if (view == imgBtnPlay) {

			// The same button toggles between playing and stopping, based on isPlaying.
			if (!isPlaying) {

				Message msg = mHandler.obtainMessage();
				msg.what = PLAY_PICT;
				mHandler.sendMessage(msg);

			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = PLAY_STOP;
				mHandler.sendMessage(msg);

			}
		}
	}

}
