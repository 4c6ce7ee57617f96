/*
 * Shows a sequence of weather radar images and plays them as a one-frame-per-second animation. On
 * create, a GetPictUrl thread fetches the frame URLs and posts them to mHandler, which starts a
 * DownloadPict thread. That thread syncs a folder on external storage with the list, downloads the
 * frames that are missing, and posts DOWNLOAD_PICT so the UI thread shows the time range and the
 * first frame. The play button then sends PLAY_PICT, which re-posts itself once per frame, and
 * PLAY_STOP cancels the pending frame. fileNames and pictIndex are shared state: fileNames is
 * filled on the download thread before it posts, and read by the handler afterwards.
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

/**
 * 天气雷达界面
 * 
 */
@SuppressLint("ValidFragment")
public class WeatherRadarFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView imageView_radar;// 天气图形
	private Button button_play;// 播放按钮
	private LinearLayout linearLayout_watting;// 等待
	private RelativeLayout relativeLayout_gone;// 显示或者隐藏控件最外层的布局
	private View view;
	/**
	 * Message codes routed through mHandler: URL list ready, downloads done, show the next frame,
	 * and stop; PLAY_FAILED reaches an empty case.
	 */
	private static final int GET_PICT_URL = 0x00010001;
	private static final int DOWNLOAD_PICT = 0x00010002;
	private static final int PLAY_PICT = 0x00010004;
	private static final int PLAY_FAILED = 0x00010005;
	private static final int PLAY_STOP = 0x00010006;
	private String sdcardDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Frame cache folder: each frame is stored under its URL's last path segment, and DownloadPict
	 * deletes any file here that is not in the current list.
	 */
	private String radarDir = sdcardDir + "/LeiDa/";
	private boolean isPlaying = false;
	/**
	 * Index of the next frame PLAY_PICT will show, read and changed only inside the handler.
	 */
	private int pictIndex = 0;
	/**
	 * Frame file names in URL order, appended by DownloadPict on its own thread and read by the
	 * handler once DOWNLOAD_PICT arrives.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();

	private TextView tvDuration = null;
	private TextView tvCurrentTime = null;
	private ImageButton imgBtnPlay;
	private RelativeLayout relativeLayoutPlay = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PICT_URL:
				String[] pictUrls = msg.getData().getStringArray("pict_arr");
				// Downloading runs off the UI thread; DownloadPict posts DOWNLOAD_PICT when it is
				// done.
				new DownloadPict(pictUrls).start();
				break;
			case DOWNLOAD_PICT:
				relativeLayout_gone.setVisibility(View.VISIBLE);
				relativeLayoutPlay.setVisibility(View.VISIBLE);

				// 设置时间显示
				try {
					// Runs only after DownloadPict has filled fileNames; an empty list makes
					// get(0) throw here, which the catch swallows, and no first frame is shown
					// below.
					String startTime = formatTime(fileNames.get(0));
					String endTime = formatTime(fileNames.get(fileNames.size() - 1));
					
					// Both ends go through DateUtil.addDate with 8. When the result keeps the
					// yyyy-MM-dd HH:mm:ss layout, substring(11, 16) takes characters 11 to 15,
					// which is the HH:mm part.
					String shownStartTime = DateUtil.addDate(startTime, 8);
					String shownEndTime = DateUtil.addDate(endTime, 8);
					tvDuration.setText(shownStartTime + " - " + shownEndTime);
					tvCurrentTime.setText(shownStartTime.substring(11, 16));
				} catch (Exception e) {

				}
				// The first frame is read from the local cache through a file-scheme URI built by
				// the image loader's scheme helper.
				if (fileNames.size() > 0) {
					String imagePath = radarDir + fileNames.get(0);
					String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
					
					imageLoader.displayImage(imageUrl, imageView_radar);
				}
				break;
			case PLAY_PICT:
				
				// Updates the clock label for the frame about to be shown; this is skipped once
				// the index has passed the last frame.
				if(pictIndex < fileNames.size()){
					String shownFrameTime = DateUtil.addDate(
							formatTime(fileNames.get(pictIndex)), 8);

					tvCurrentTime.setText(shownFrameTime.substring(11, 16));
				}
				
				
				
				isPlaying = true;
				imgBtnPlay.setBackgroundResource(R.drawable.btn_stop_selector);
				// Shows frame pictIndex, advances the index and re-posts PLAY_PICT one second
				// later. With 10 frames the loop shows indices 0 to 9 over about ten seconds, and
				// the eleventh message takes the end branch.
				if (fileNames != null && pictIndex < fileNames.size()) {
					
					String image_Path = radarDir + fileNames.get(pictIndex);
					String image_Url = ImageDownloader.Scheme.FILE.wrap(image_Path);
					imageLoader.displayImage(image_Url, imageView_radar);
					
					pictIndex++;
					Message newMsg = mHandler.obtainMessage();
					newMsg.what = PLAY_PICT;
					mHandler.sendMessageDelayed(newMsg, 1000);
				} else if (pictIndex >= fileNames.size()) {
					// At the end of the list, restores the play icon and rewinds to frame 0, so
					// the next press replays from the start.
					imgBtnPlay.setBackgroundResource(R.drawable.btn_play_selector);
					
					isPlaying = false;
					pictIndex = 0;
				}
				break;
			case PLAY_FAILED:

				break;
			case PLAY_STOP:
				isPlaying = false;
				imgBtnPlay.setBackgroundResource(R.drawable.btn_play_selector);
				
				// Removing the queued PLAY_PICT ends the loop; pictIndex is left as it is, so
				// pressing play again resumes at that frame.
				mHandler.removeMessages(PLAY_PICT);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取图片的文件名
	 * 
	 * @param url
	 *            图片的链接格式
	 * @return
	 */
	private String getFileName(String url) {
		// Keeps the text after the last slash, so "a/b/c.png" gives "c.png". With no slash,
		// lastIndexOf returns -1 and the whole string comes back.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Takes the segment after the last underscore up to its first dot and reads its digits by
	 * position: 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11 minute, with seconds fixed at 00. A
	 * segment with no dot or fewer than 12 characters throws.
	 */
	private String formatTime(String timeStr) {
		// Z_RADA_I_Z9560_20130929081226_O_DOR_SAD_CAP.PNG
		String[] arr = timeStr.split("_");
		String lastPart = arr[arr.length - 1];
		String stamp = lastPart.substring(0, lastPart.indexOf("."));

		String year = stamp.substring(0, 4);
		String month = stamp.substring(4, 6);
		String day = stamp.substring(6, 8);
		String hour = stamp.substring(8, 10);
		String minute = stamp.substring(10, 12);
		return year + "-" + month + "-" + day + " " + hour + ":" + minute
				+ ":" + "00";
	}

	/**
	 * 获取图片的url
	 */
	private class GetPictUrl extends Thread {

		@Override
		public void run() {
			// Fetches the URL list on this worker thread and hands it to mHandler in a Bundle
			// under "pict_arr"; the loop only prints each URL.
			String[] pictUrls = GetSatellitePicture.getRadarURL();
			for (int i = 0; i < pictUrls.length; i++) {
				System.out.println(pictUrls[i]);
			}
			// notify main ui
			Message msg = mHandler.obtainMessage();
			msg.what = GET_PICT_URL;
			Bundle bundle = new Bundle();
			bundle.putStringArray("pict_arr", pictUrls);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 下载图片
	 * 
	 */
	private class DownloadPict extends Thread {

		private String[] pictUrls;

		public DownloadPict(String[] pictUrls) {
			this.pictUrls = pictUrls;
		}

		@Override
		public void run() {

			// A name is recorded for every URL, including frames already on disk, so fileNames
			// follows the server list; only files not yet present are queued for download.
			List<String> missingPictUrls = new ArrayList<String>();
			File fileDir = new File(radarDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			if (pictUrls != null) {
				for (String url : pictUrls) {
					String fileName = getFileName(url);
					fileNames.add(fileName);
					File file = new File(radarDir + fileName);
					if (!file.exists()) {
						missingPictUrls.add(url);
					}
				}
			}

			// listFiles returns null if the folder could not be created or read; then there is
			// nothing to delete.
			File[] files = fileDir.listFiles();
			if (files == null) {
				files = new File[0];
			}
			// Deletes each file in the folder whose name matches no current URL's last segment, so
			// frames from earlier lists don't pile up.
			for (File file : files) {
				boolean isFind = false;
				if (pictUrls != null) {
					for (String url : pictUrls) {
						if (file.getName().equals(getFileName(url))) {
							isFind = true;
						}
					}
				}
				if (!isFind) {
					file.delete();
				}
			}

			// One client serves every request in turn; DOWNLOAD_PICT is posted after the loop
			// whether or not any download succeeded.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			for (int i = 0; i < missingPictUrls.size(); i++) {
				HttpGet httpget = new HttpGet(missingPictUrls.get(i));
				// 设置超时
				HttpParams params = new BasicHttpParams();
				// Allows 5 s to connect and 10 s between reads. A request over either limit
				// throws, the exception is printed, and the loop moves on to the next URL.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 10000);
				httpget.setParams(params);
				try {
					HttpResponse resp = httpclient.execute(httpget);
					// Only a 200 reply is written to disk. Any other status leaves that frame
					// missing, while its name stays in fileNames.
					if (HttpStatus.SC_OK == resp.getStatusLine()
							.getStatusCode()) {
						HttpEntity entity = resp.getEntity();
						InputStream in = entity.getContent();
						File file = new File(radarDir
								+ getFileName(missingPictUrls.get(i)));
						OutputStream out = new FileOutputStream(file);
						// Copies in 64-byte chunks until read returns -1 at the end of the stream.
						byte b[] = new byte[64];
						int len = -1;
						while ((len = in.read(b)) > 0) {
							out.write(b, 0, len);
						}
						in.close();
						out.close();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Frees the client's single connection when a reply was not read to its end.
					httpget.abort();
				}
			}
			// notify main ui
			mHandler.sendEmptyMessage(DOWNLOAD_PICT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.weather_radar, container, false);
		init();
		PrivateDialog
				.showProcessDialog(
						getActivity(),
						relativeLayout_gone, linearLayout_watting);
		// Without a connection, the host activity is finished instead of loading.
		if (NetworkState.hasInternet(getActivity())) {
			// Each new view fetches the frames into an empty list.
			fileNames.clear();
			new GetPictUrl().start();
		} else {
			Toast("无网络");
			getActivity().finish();
		}
		return view;
	}

	private void init() {

		relativeLayoutPlay = (RelativeLayout)view.findViewById(R.id.RelativeLayout_radar_play);
		
		tvDuration = (TextView) view.findViewById(R.id.textView_radar_time);
		tvCurrentTime = (TextView) view.findViewById(R.id.textView_radar_currentTime);
		imgBtnPlay = (ImageButton)view.findViewById(R.id.imageBtn_radar_play);
		imgBtnPlay.setOnClickListener(this);
		
		imageView_radar = (ImageView)view.findViewById(R.id.ImageView_weather_radar);
		button_play = (Button) view.findViewById(R.id.Button_weather_radar);
		button_play.setOnClickListener(this);
		linearLayout_watting = (LinearLayout) view
				.findViewById(R.id.LinearLayout_weather_radar_watting);
		relativeLayout_gone = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_weather_radar_gone);
	}

	@Override
	public void onClick(View view) {
		// The image button toggles, sending PLAY_PICT when idle and PLAY_STOP while playing.
		// Clicks on button_play also arrive here but match no branch.
		if (view == imgBtnPlay) {
			if (!isPlaying) {
				// start play image
				Message msg = mHandler.obtainMessage();
				msg.what = PLAY_PICT;
				mHandler.sendMessage(msg);
			} else {
				// stop play
				Message msg = mHandler.obtainMessage();
				msg.what = PLAY_STOP;
				mHandler.sendMessage(msg);
			}
		}
	}
}
