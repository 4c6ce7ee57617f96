/*
 * Lets the user attach one audio, video or picture file, write a description and upload it with
 * the device's latest location and device id. Tapping a media tile sets mFileType and opens a
 * choice popup. Its buttons launch a picker or recorder, and onActivityResult stores the returned
 * path in mFilePath and posts message 3 so mHandler shows the file row. Submit validates the form,
 * fills paramMap and starts a worker thread: pictures go through ImageLoadUtil and audio or video
 * go as a multipart POST, each reporting back through mHandler, which shows the outcome in a
 * dialog. The launch intent's "type" extra (1 or 2) picks the header text, hints and title field,
 * and whether taskId is sent.
 */
package com.meldevo.mtmews.county.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.ImageLoadUtil;
import com.meldevo.mtmews.county.util.Logger;
import com.meldevo.mtmews.county.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Serves as the one click listener for every view wired in registView, and onClick dispatches on
 * the view id.
 */
public class DangerReprotActivity extends BaseActivity implements View.OnClickListener {

	//跳转时intent参数:intent.putExtra("type",1);
	private RelativeLayout relativeLayout_left;
	private TextView textView_center;
	
	/**
	 * Reused by onClick for the picker and recorder launches that go through
	 * startActivityForResult.
	 */
	private Intent intent = null;

	/**
	 * Read once in onCreate from TelephonyManager and sent as the "sn" field of every upload.
	 */
	private String imei = null;

	private LinearLayout mVoiceLayout = null;
	private LinearLayout mVideoLayout = null;
	private LinearLayout mPictureLayout = null;
	private PopupWindow mPopupWindow = null;

	private View mChoiceView = null;
	private Button mFileChoiceButton = null;
	private Button mMediumType = null;
	private Button mCancelButton = null;

	/**
	 * 文件类型：1 音频，2 视频，3 图片
	 */
	private int mFileType = -1;

	/**
	 * Set only when the camera is launched, and read back by the TAKE_CAMERA branch of
	 * onActivityResult.
	 */
	private Uri photoUri = null;

	/**
	 * The launch intent, whose "type" extra is read again in onCreate, on submit, in mHandler and
	 * in mediaUploadRunnable.
	 */
	private Intent mIntent = null;

	private Button mSubmitButton = null;
	private EditText mContentEditText = null;

	/**
	 * Path of the single attachment, where null means none. It gates submit, the viewer and
	 * whether the file row is visible.
	 */
	private String mFilePath = null;

	/**
	 * Built on each submit and read by both upload runnables on their worker thread.
	 */
	String urlServer = null;

	/**
	 * When non-blank, mediaUploadRunnable names the file part with it in UTF-8; otherwise the
	 * two-argument FileBody constructor is used.
	 */
	String fileName = null;

	/**
	 * Form fields built on submit. For type 2 it has no "taskId", so paramMap.get("taskId") yields
	 * null there.
	 */
	Map<String, String> paramMap = null;

	/**
	 * Shown on submit and dismissed either by mHandler on UPLOAD_SUCCESS or UPLOAD_FAILURE, or
	 * inside mediaUploadRunnable.
	 */
	ProgressDialog mProgressDialog = null;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int AUDIO = 1001;
	private final static int VIDEO = 1002;
	private final static int GALLERY = 1003;
	private final static int TAKE_AUDIO = 1004;
	private final static int TAKE_VIDEO = 1005;
	private final static int TAKE_CAMERA = 1006;

	/**
	 * Latest fix from the location listener. Both stay 0.0 until the first GPS or network fix, so
	 * a submit before then sends "0.0" for x and y.
	 */
	private double mLatitude;
	private double mLongitude;

	/**
	 * Created in onCreate before its options are set and its listener registered.
	 */
	private LocationClient mLocationClient;

	/**
	 * Entries of the type dropdown, shown in this order by PopupWindowAdapter.
	 */
	private String[] mQueryTypeArray = { "防汛", "抗旱", "抢险", "救灾" };

	private RelativeLayout mTopLayout = null;
	private RelativeLayout mTypeLayout = null;
	private LinearLayout mQueryNameLayout = null;
	private LinearLayout mFilePathLayout = null;

	private RelativeLayout mQueryTypeLayot = null;
	private ImageView mAddIco = null;
	private EditText mTitleEditText = null;

	private TextView mQueryNameTextView = null;
	/**
	 * Last item picked in the dropdown. While it is null, closing the dropdown shows 防汛 as the
	 * label.
	 */
	private String selectQueryTypeName = null;

	/**
	 * File row views: the clickable name opens the viewer, the icon reflects mFileType, and the
	 * delete image clears the attachment.
	 */
	private TextView mFileName = null;
	private ImageView mFileIconImage = null;
	private ImageView mDeleteImage = null;

	private Logger logger = new Logger(DangerReprotActivity.class);

	/**
	 * Stops location requests while hidden; onRestart starts them again.
	 */
	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Location updates start again when the screen comes back, so the upload's x/y stay current.
		mLocationClient.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danger_reprot);
		mIntent = getIntent();
		// The client must exist before initLocation sets its options and before the listener is
		// registered.
		mLocationClient = new LocationClient(getApplicationContext());
		// initView must run before registView and before the type branch below, because both use
		// the views it looks up.
		initView();
		registView();
		initLocation();
		// Only the latest fix is kept. Updates arrive about every 1000 ms, as set in initLocation.
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS and network fixes are kept.
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
				}
			}
		});
		// Started only after the options and listener are in place, so the first fix already
		// reaches the listener.
		mLocationClient.start();
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		mContentEditText = (EditText)findViewById(R.id.et_content);

		// Type 1 shows the result-report form with the add icon, and type 2 shows the collection
		// form with the type dropdown and title field. Any other value leaves the layout defaults
		// and no header text is set.
		if (mIntent.getIntExtra("type", 0) == 1) {
			textView_center = (TextView) findViewById(R.id.TextView_head_center);
			textView_center.setText("结果上报");
			mContentEditText.setHint("请输入巡查结果内容");
			mTopLayout.setBackgroundColor(Color.WHITE);
			mAddIco.setVisibility(View.VISIBLE);
			mTitleEditText.setVisibility(View.GONE);
		} else if (mIntent.getIntExtra("type", 0) == 2) {
			textView_center = (TextView) findViewById(R.id.TextView_head_center);
			textView_center.setText("多媒体采集");
			mContentEditText.setHint("请输入内容");
			mTopLayout.setBackgroundColor(Color.parseColor("#DEF2FE"));
			mTypeLayout.setVisibility(View.VISIBLE);
			mAddIco.setVisibility(View.GONE);
			mTitleEditText.setVisibility(View.VISIBLE);
		}

		// On a fresh create mFilePath is null, so the file row starts hidden until a result
		// arrives.
		if (mFilePath != null) {
			mFilePathLayout.setVisibility(View.VISIBLE);
		} else {
			mFilePathLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Must run before mLocationClient.start() in onCreate so the first request already uses these
	 * options.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02"); // 设置返回的坐标类型为gcj02
		option.setOpenGps(true);
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	private void initView() {
		mVoiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
		mVideoLayout = (LinearLayout) findViewById(R.id.video_layout);
		mPictureLayout = (LinearLayout) findViewById(R.id.picture_layout);
		// Inflated once; every PopupWindow built by getPopupWindow wraps this same view, so the
		// button labels set in onClick persist between showings.
		mChoiceView = getLayoutInflater().inflate(R.layout.pop_choice_photo, null);
		mFileChoiceButton = (Button) mChoiceView.findViewById(R.id.file_choice);
		mMediumType = (Button) mChoiceView.findViewById(R.id.medium_type);
		mCancelButton = (Button) mChoiceView.findViewById(R.id.cancel_button);
		mSubmitButton = (Button) findViewById(R.id.add_submit);
		mQueryTypeLayot = (RelativeLayout) findViewById(R.id.RelativeLayout_rainInfo_qiehuan);
		mQueryNameLayout = (LinearLayout) findViewById(R.id.LinearLayout_biaoshi);
		mFilePathLayout = (LinearLayout) findViewById(R.id.file_path_layout);
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mAddIco = (ImageView) findViewById(R.id.iv_add_ico);
		mTypeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		mTitleEditText = (EditText) findViewById(R.id.title_edit);
		mQueryNameTextView = (TextView) findViewById(R.id.TextView_rainInfo_qiehuan);
		mFileName = (TextView) findViewById(R.id.file_name);
		mFileName.setSelected(true);
		mFileIconImage = (ImageView) findViewById(R.id.file_icon_image);
		mDeleteImage = (ImageView) findViewById(R.id.delete_image);
		// Puts the cursor after any preset title text.
		mTitleEditText.setSelection(mTitleEditText.getText().toString().length());
	}

	/**
	 * The back area is wired separately in onCreate, with backButtonListener rather than this.
	 */
	private void registView() {
		mVoiceLayout.setOnClickListener(this);
		mVideoLayout.setOnClickListener(this);
		mPictureLayout.setOnClickListener(this);
		mFileChoiceButton.setOnClickListener(this);
		mMediumType.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mQueryTypeLayot.setOnClickListener(this);
		mDeleteImage.setOnClickListener(this);
		mFileName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RelativeLayout_rainInfo_qiehuan:
			// Width is the label area plus the switcher minus 35 px; for example 300 + 100 − 35
			// gives a 365 px dropdown, shown 20 px right of the label area.
			getQueryTypePopupWindow(mQueryNameLayout.getWidth() + mQueryTypeLayot.getWidth() - 35, mQueryTypeArray);
			mPopupWindow.showAsDropDown(mQueryNameLayout, 20, 0);

			// Set after showing. The item click handler compares the selection with this label
			// before dismissing, so the label is only updated here.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (selectQueryTypeName != null) {
						mQueryNameTextView.setText(selectQueryTypeName);
					} else {
						mQueryNameTextView.setText("防汛");
					}
				}
			});
			break;
		case R.id.voice_layout:
			// mFileType is set before the popup shows (by getAlertDialoghint once the current file is
			// given up). file_choice, medium_type, the viewer and the upload all branch on it later,
			// so it must be set before either popup button can be pressed.
			// Only one attachment is kept at a time. An existing one must be confirmed away in
			// getAlertDialoghint before a new one can be chosen.
			if (mFilePath != null) {
				getAlertDialoghint(1);
			} else {
				mFileType = 1;
				mFileChoiceButton.setText("文件选择");
				mMediumType.setText("录音");
				getPopupWindow(mChoiceView);
				mPopupWindow.showAtLocation(mVoiceLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		// Same flow as the audio tile, with type 2 and recording labels for video.
		case R.id.video_layout:
			if (mFilePath != null) {
				getAlertDialoghint(2);
			} else {
				mFileType = 2;
				mFileChoiceButton.setText("文件选择");
				mMediumType.setText("录像");
				getPopupWindow(mChoiceView);
				mPopupWindow.showAtLocation(mVoiceLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		// Same flow with type 3; the popup buttons become gallery pick and camera capture.
		case R.id.picture_layout:
			if (mFilePath != null) {
				getAlertDialoghint(3);
			} else {
				mFileType = 3;
				mFileChoiceButton.setText("相册中选择");
				mMediumType.setText("自己拍一张");
				getPopupWindow(mChoiceView);
				mPopupWindow.showAtLocation(mVoiceLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		// Launches the picker that matches mFileType. Results return under AUDIO, VIDEO or
		// GALLERY, and the popup is dismissed even when no case matched.
		case R.id.file_choice:
			switch (mFileType) {
			case 1:
				intent = new Intent(this, AudioChooseActivity.class);
				startActivityForResult(intent, AUDIO);
				break;
			case 2:
				intent = new Intent(this, VideoChooseActivity.class);
				startActivityForResult(intent, VIDEO);
				break;
			case 3:
				intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, GALLERY);
				break;
			default:
				break;
			}
			mPopupWindow.dismiss();
			break;
		case R.id.file_name:
			//查看文件
			if (mFilePath != null) {
				switch (mFileType) {
				case 1:
					Intent audioIntent = new Intent(Intent.ACTION_VIEW);
					audioIntent.setDataAndType(Uri.parse("file://" + mFilePath), "audio/*");
					startActivity(audioIntent);
					break;
				case 2:
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					videoIntent.setDataAndType(Uri.parse("file://" + mFilePath), "video/*");
					startActivity(videoIntent);
					break;
				case 3:
					Intent imageIntent = new Intent(Intent.ACTION_VIEW);
					imageIntent.setDataAndType(Uri.parse("file://" + mFilePath), "image/*");
					startActivity(imageIntent);
					break;
				}
			}
			break;
		// Clears only the path; mFileType keeps its value until a tile is tapped again.
		case R.id.delete_image:
			//删除文件
			mFilePath = null;
			mFilePathLayout.setVisibility(View.GONE);
			break;
		// Records or captures new media; results return under TAKE_AUDIO, TAKE_VIDEO or
		// TAKE_CAMERA.
		case R.id.medium_type:
			switch (mFileType) {
			case 1: // 录音
				// Audio recording and photo capture require mounted external storage, while video
				// recording is launched without this check.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					intent = new Intent(this, RecordActivity.class);
					startActivityForResult(intent, TAKE_AUDIO);
				} else {
					showToast("请检查是否安装了SD卡");
				}
				break;
			case 2: // 录像
				Intent videoIntent = new Intent(this, VideoActivity.class);
				startActivityForResult(videoIntent, TAKE_VIDEO);
				break;
			case 3: // 拍摄
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String mImagPath = null;
					// Photos go to /summit/photo/ on external storage under a UUID name. The
					// folder and an empty file are created first so Uri.fromFile points at an
					// existing file.
					File dir = new File(Environment.getExternalStorageDirectory().toString() + "/summit/photo/");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					mImagPath = Environment.getExternalStorageDirectory().toString() + "/summit/photo/"
							+ StringUtils.getUUID() + ".jpg";
					File file = new File(mImagPath);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Kept in a field so that onActivityResult can resolve the path without the
					// result Intent.
					photoUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, TAKE_CAMERA);
				} else {
					showToast("请检查是否安装了SD卡");
				}
				break;
			default:
				break;
			}
			mPopupWindow.dismiss();
			break;
		case R.id.cancel_button:
			mPopupWindow.dismiss();
			break;
		// Checks run in order: a file must be attached, then the description must be non-empty.
		// For a type other than 1 or 2, an empty description stops the submit without any dialog.
		case R.id.add_submit:
			if (mFilePath == null) {
				openDailog("操作提示", "您没有选择上传文件！");
				break;
			} else if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
				if (mIntent.getIntExtra("type", 0) == 1) {
					openDailog("操作提示", "请输入巡查结果内容");
				} else if (mIntent.getIntExtra("type", 0) == 2) {
					openDailog("操作提示", "请输入内容");
				}
				break;
			}

			urlServer = GlobalVariable.getDomainName(DangerReprotActivity.this)
					+ "/servlet/PatrolTrackResultUploadServlet";

			try {
				// Rebuilt on every submit, so x and y carry the fix current at the moment of the
				// tap. mediaType is "1", "2" or "3" from mFileType.
				paramMap = new HashMap<String, String>();
				if (mIntent.getIntExtra("type", 0) == 1) {
					paramMap.put("x", String.valueOf(mLongitude));
					paramMap.put("y", String.valueOf(mLatitude));
					paramMap.put("sn", imei);
					paramMap.put("taskId", mIntent.getStringExtra("taskId"));
					paramMap.put("excuteId", mIntent.getStringExtra("excuteId"));
					paramMap.put("mediaType", "" + mFileType);
					paramMap.put("description", mContentEditText.getText().toString());
				} else if (mIntent.getIntExtra("type", 0) == 2) {
					paramMap.put("x", String.valueOf(mLongitude));
					paramMap.put("y", String.valueOf(mLatitude));
					paramMap.put("sn", imei);
					paramMap.put("excuteId", mIntent.getStringExtra("excuteId"));
					paramMap.put("mediaType", "" + mFileType);
					paramMap.put("description", mContentEditText.getText().toString());
				}
				// Pictures go through ImageLoadUtil, while audio and video are posted as multipart
				// by mediaUploadRunnable. Both run off the UI thread because they do network I/O. Their
				// replies come back through mHandler.
				if (mFilePath != null && urlServer != null && paramMap != null) {
					// Shown before the thread starts; the upload path in use is responsible for
					// dismissing it.
					mProgressDialog = ProgressDialog.show(DangerReprotActivity.this, "请稍等", "...Loading...");
					if (mFileType == 3) {
						new Thread(imageUploadRunnable).start();
					} else if (mFileType == 1 || mFileType == 2) {
						new Thread(mediaUploadRunnable).start();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new full-width popup around the shared mChoiceView. Being focusable with a
	 * background drawable lets a touch outside or the back key close it.
	 */
	private void getPopupWindow(View v) {
		mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.animation);
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result with code 100 is read as a recorded video whose path is in
		// "viodFileName"; any other non-OK result is ignored.
		if (resultCode != RESULT_OK) {
			if (resultCode != 100) {
				return;
			}
			// 录制视频返回
			mFilePath = data.getStringExtra("viodFileName");
			Log.e("录制视频", data.getStringExtra("viodFileName"));
			Message recordedVideoMsg = new Message();
			recordedVideoMsg.what = 3;
			recordedVideoMsg.obj = mFilePath;
			mHandler.sendMessage(recordedVideoMsg);
		}
		// After the code-100 case control still reaches this switch, where AUDIO and VIDEO skip
		// because they require RESULT_OK. Each branch that accepts a file sets mFilePath and posts
		// what=3 to refresh the file row.
		switch (requestCode) {
		case AUDIO:
			if (resultCode == RESULT_OK) {
				mFilePath = data.getStringExtra("name");
				Log.e("录音文件", mFilePath);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mFilePath;
				mHandler.sendMessage(msg);
			}
			break;
		case VIDEO:
			if (resultCode == RESULT_OK) {
				mFilePath = data.getStringExtra("name");
				File file = new File(mFilePath);
				long length = file.length();
				// Integer division floors to whole megabytes. For example 10.9 MB (11,429,478
				// bytes) gives 10 and is accepted, while 11 MB gives 11 and is rejected, so files
				// up to just under 11 MB pass.
				long size = length / 1024 / 1024;
				if (size <= 10) {
					Log.e("视频文件", mFilePath);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = mFilePath;
					mHandler.sendMessage(msg);
				} else {
					// Clearing the path keeps the oversized video from being submitted.
					mFilePath = null;
					// 自定义对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("上传文件不能大于10M");
					builder.setIcon(R.drawable.ic_launcher);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}

			}
			break;
		case GALLERY:
			// The gallery returns a content Uri, which getRealPathFromURI turns into a file path.
			mFilePath = getRealPathFromURI(data.getData());
			Log.e("图片文件", String.valueOf(mFilePath));
			Message galleryMsg = new Message();
			galleryMsg.what = 3;
			galleryMsg.obj = mFilePath;
			mHandler.sendMessage(galleryMsg);
			break;
		case TAKE_AUDIO:
			// RecordActivity returns its file path in the "soundPath" extra.
			mFilePath = data.getStringExtra("soundPath");
			Log.e("录制录音", data.getStringExtra("soundPath"));
			Message recordedAudioMsg = new Message();
			recordedAudioMsg.what = 3;
			recordedAudioMsg.obj = mFilePath;
			mHandler.sendMessage(recordedAudioMsg);
			break;
		case TAKE_CAMERA:
			// With EXTRA_OUTPUT set, the camera writes into photoUri and returns no data Intent or
			// an empty one. The path is therefore taken from the Uri prepared before launch, not
			// from the result.
			if (photoUri != null) {
				mFilePath = getRealPathFromURI(photoUri);
				Log.e("拍摄图片", getRealPathFromURI(photoUri));
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mFilePath;
				mHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		String filepath = null;
		if (contentUri.toString().contains("sdcard")) {
			int index = contentUri.toString().indexOf("sdcard");
			filepath = contentUri.toString().substring(index - 1, contentUri.toString().length());
		} else if (contentUri.toString().contains("content://media/external/")) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filepath = cursor.getString(column_index);
			}
		} else if (contentUri.toString().contains("file:///")) {
			filepath = contentUri.toString().substring(7, contentUri.toString().length());
		}
		return filepath;
	}

	/**
	 * Builds the type dropdown at the given width, reusing the mPopupWindow field that the choice
	 * popup also uses.
	 */
	private void getQueryTypePopupWindow(int width, String[] queryTypes) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_low_water, null);
		ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
		popupList.setAdapter(new PopupWindowAdapter(queryTypes));

		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tvName = (TextView) view.findViewById(R.id.popup_list_tv);

				// The text is read from the row's TextView because the adapter's getItem returns
				// null.
				selectQueryTypeName = tvName.getText().toString().trim();
				mTitleEditText.setText("【" + selectQueryTypeName + "】");
				mTitleEditText.setSelection(mTitleEditText.getText().toString().length());

				// The content field is cleared only when the pick differs from the label still
				// shown, which the dismiss listener has not yet updated.
				if (!selectQueryTypeName.equals(mQueryNameTextView.getText().toString())) {
					mContentEditText.setText("");
				}
				mPopupWindow.dismiss();

			}
		});

	}

	/**
	 * Supplies the dropdown rows from the given array; getItem and getItemId return placeholders
	 * because the click handler reads the row's TextView instead.
	 */
	class PopupWindowAdapter extends BaseAdapter {
		private String[] queryTypes = null;

		public PopupWindowAdapter(String[] queryTypes) {
			this.queryTypes = queryTypes;
		}

		@Override
		public int getCount() {
			return queryTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(DangerReprotActivity.this).inflate(R.layout.popup_content_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			// position is always below getCount, so the modulo leaves it unchanged.
			textView.setText(queryTypes[position % queryTypes.length]);
			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the attachment path when the screen is destroyed.
		mFilePath = null;
	}

	/**
	 * 消息处理 类
	 */
	private Handler mHandler = new Handler() {
		/*
		 * 自定义消息处理
		 */
		@Override
		public void handleMessage(Message msg) {
			// UPLOAD_SUCCESS and UPLOAD_FAILURE are the codes expected from ImageLoadUtil, 1 and 2
			// are posted by mediaUploadRunnable after it has already closed the progress dialog,
			// and 3 refreshes the file row. On image success, type 1 shows the text the server
			// returned, while type 2 shows a fixed success text.
			if (msg.what == ImageLoadUtil.UPLOAD_SUCCESS) {
				mProgressDialog.dismiss();
				if (mIntent.getIntExtra("type", 0) == 1) {
					openDailog("操作提示", (String) msg.obj);
				} else if (mIntent.getIntExtra("type", 0) == 2) {
					openDailog("操作提示", "采集成功");
				}
			} else if (msg.what == 1 || msg.what == 2) {
				openDailog("操作提示", (String) msg.obj);
			} else if (msg.what == ImageLoadUtil.UPLOAD_FAILURE) {
				mProgressDialog.dismiss();
				openDailog("操作提示", (String) msg.obj);
			}else if (msg.what == 3) {
				if (mFilePath != null) {
					mFilePathLayout.setVisibility(View.VISIBLE);
					// The shown name is the last "/" segment, for example
					// "/sdcard/summit/photo/ab.jpg" becomes "ab.jpg".
					String[] pathArray = ((String)msg.obj).split("/");
					mFileName.setText(pathArray[pathArray.length - 1]);
					switch (mFileType) {
					case 1:
						mFileIconImage.setImageResource(R.drawable.ic_voice);
						break;
					case 2:
						mFileIconImage.setImageResource(R.drawable.ic_video);
						break;
					case 3:
						mFileIconImage.setImageResource(R.drawable.ic_picture);
						break;
					}
				} else {
					mFilePathLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Copies the paramMap fields into AjaxParams and hands them, the file path and mHandler to
	 * ImageLoadUtil, which is expected to reply on mHandler.
	 */
	private Runnable imageUploadRunnable = new Runnable() {

		@Override
		public void run() {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("y", paramMap.get("y"));
			ajaxParams.put("x", paramMap.get("x"));
			ajaxParams.put("taskId", paramMap.get("taskId"));
			ajaxParams.put("sn", paramMap.get("sn"));
			ajaxParams.put("excuteId", paramMap.get("excuteId"));
			ajaxParams.put("description", paramMap.get("description"));
			ajaxParams.put("mediaType", paramMap.get("mediaType"));
			ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
			imageLoadUtil.imageUpload(urlServer, ajaxParams, mFilePath, mHandler);
		}
	};

	/**
	 * Posts the file as part "data_files" together with text parts for location, device id, ids,
	 * media type and description. taskId is added only for type 1, and description alone is given
	 * UTF-8 explicitly.
	 */
	private Runnable mediaUploadRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost httppost = new HttpPost(urlServer);
				File file = new File(mFilePath);
				MultipartEntity mpEntity = new MultipartEntity();
				ContentBody cbFile = null;
				if (fileName != null && fileName.trim().length() != 0) {
					cbFile = new FileBody(
							file,
							fileName,
							"application/octet-stream",
							HTTP.UTF_8);
				} else {
					cbFile = new FileBody(
							file,
							"application/octet-stream");
				}
				mpEntity.addPart("data_files", cbFile);
				ContentBody cbY = new StringBody(paramMap.get("y"));
				mpEntity.addPart("y", cbY);
				ContentBody cbX = new StringBody(paramMap.get("x"));
				mpEntity.addPart("x", cbX);
				if (mIntent.getIntExtra("type", 0) == 1) {
					ContentBody cbTaskId = new StringBody(paramMap.get("taskId"));
					mpEntity.addPart("taskId", cbTaskId);
				}
				ContentBody cbSn = new StringBody(paramMap.get("sn"));
				mpEntity.addPart("sn", cbSn);
				ContentBody cbExcuteId = new StringBody(paramMap.get("excuteId"));
				mpEntity.addPart("excuteId", cbExcuteId);
				ContentBody cbMediaType = new StringBody(paramMap.get("mediaType"));
				mpEntity.addPart("mediaType", cbMediaType);
				ContentBody cbDescription = new StringBody(paramMap.get("description"), Charset.forName(HTTP.UTF_8));
				mpEntity.addPart("description", cbDescription);

				httppost.setEntity(mpEntity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				// A 200 status is only logged; the outcome the user sees comes from retCode in the
				// JSON body.
				if (statusCode == HttpStatus.SC_OK) {
					Log.e("结果上报", "巡查音频或视频保存成功");
				}
				if (resEntity != null) {
					String json = EntityUtils.toString(resEntity, "utf-8");
					Log.e("json==========>", json);
					JSONObject jsonObject = new JSONObject(json);
					// retCode "0" posts what=1, and anything else posts what=2; both carry
					// retDesc, which mHandler shows in a dialog.
					if (jsonObject.getString("retCode").equals("0")) {
						mProgressDialog.dismiss();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = jsonObject.getString("retDesc");
						mHandler.sendMessage(msg);
					} else {
						mProgressDialog.dismiss();
						Message msg = new Message();
						msg.what = 2;
						msg.obj =  jsonObject.getString("retDesc");
						mHandler.sendMessage(msg);
					}
				}

				// Consuming the entity and then shutting down the connection manager releases this
				// one-off client's connection.
				if (resEntity != null) {
					resEntity.consumeContent();
				}
				// 关闭连接
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				Message msg = new Message();
				msg.what = 2;
				msg.obj =  "上传失败！";
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * The null button listener just closes the dialog.
	 */
	private void openDailog(String title, String content) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton("确定", null).show();

	}

	/**
	 * Shown when a media tile is tapped while a file is attached; fileType is that tile's type and
	 * takes effect only if the user confirms.
	 */
	private void getAlertDialoghint(final int fileType) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("你已选择了一个文件,是否重新选择").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming discards the current file and opens the choice popup for the new type;
				// "否" keeps the file and its type.
				mFilePath = null;
				mFileType = fileType;
				mFilePathLayout.setVisibility(View.GONE);
				switch (mFileType) {
				case 1:
					mFileChoiceButton.setText("文件选择");
					mMediumType.setText("录音");
					getPopupWindow(mChoiceView);
					mPopupWindow.showAtLocation(mVoiceLayout, Gravity.BOTTOM, 0, 0);
					break;
				case 2:
					mFileChoiceButton.setText("文件选择");
					mMediumType.setText("录像");
					getPopupWindow(mChoiceView);
					mPopupWindow.showAtLocation(mVoiceLayout, Gravity.BOTTOM, 0, 0);
					break;
				case 3:
					mFileChoiceButton.setText("相册中选择");
					mMediumType.setText("自己拍一张");
					getPopupWindow(mChoiceView);
					mPopupWindow.showAtLocation(mVoiceLayout, Gravity.BOTTOM, 0, 0);
					break;
				}
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

}
