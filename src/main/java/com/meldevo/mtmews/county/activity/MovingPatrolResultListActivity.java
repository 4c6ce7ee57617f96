/*
 * Shows the media files reported for a patrol task and lets the user filter them by kind. onCreate
 * reads the result list extra, sorts its entries by file extension into picture, audio and video
 * lists, and shows the full list first. Picking a kind in the dropdown swaps in a new
 * MovingPatrolResultListAdapter over the matching list. Entries with any other extension appear
 * only under "全部".
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.MovingPatrolResultListAdapter;
import com.meldevo.mtmews.county.model.MovingPatrolResultsInfo;
import com.meldevo.mtmews.county.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务上报列表
 */
public class MovingPatrolResultListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout relativeLayout_type;
	private TextView textView_type;
	/**
	 * list_result holds every entry; the other three are subsets built by getData that share the
	 * same item objects.
	 */
	private List<MovingPatrolResultsInfo> list_result, list_pic, list_mp3, list_mp4;
	private ListView mListView;
	private MovingPatrolResultListAdapter adpter;
	private RelativeLayout mExitButton = null;
	private TextView mTitleTextView = null;
	private PopupWindow mPopupWindow;
	private static String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static String summitMovingPatrol = sdcardDir + "/MovingPatrolResult/";
	public static Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movingpatrol_resultlist);
		// Order matters: init sets list_result and mListView, getData splits list_result, and
		// setAdapter needs mListView.
		init();
		getData();
		setAdapter();
	}

	@SuppressLint("NewApi")
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			list_result = (List<MovingPatrolResultsInfo>) bundle.getSerializable("list");
		}
		// No list (the media had not arrived yet): an empty one, as the adapter needs a list.
		if (list_result == null) {
			list_result = new ArrayList<MovingPatrolResultsInfo>();
		}
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("巡查上报文件");
		relativeLayout_type = (RelativeLayout) findViewById(R.id.Re_detail_moving_result_list);
		relativeLayout_type.setOnClickListener(this);
		textView_type = (TextView) findViewById(R.id.TextView_moving_reslut_list_type);
		textView_type.setText("全部");
		mListView = (ListView) findViewById(R.id.moving_patrol_result_list);
	}

	private void getData() {
		list_pic = new ArrayList<MovingPatrolResultsInfo>();
		list_mp3 = new ArrayList<MovingPatrolResultsInfo>();
		list_mp4 = new ArrayList<MovingPatrolResultsInfo>();
		if (list_result != null && list_result.size() > 0) {
			for (int i = 0; i < list_result.size(); i++) {
				// Matching is a case-sensitive suffix test on the path: "a.jpg" goes to pictures,
				// "b.amr" to audio, while "c.JPG" lands in no sublist.
				if (list_result.get(i).getPath().endsWith(".jpg")
						|| list_result.get(i).getPath().endsWith(".png")
						|| list_result.get(i).getPath().endsWith(".bmp")) {
					list_pic.add(list_result.get(i));
				} else if (list_result.get(i).getPath().endsWith(".mp3")
						|| list_result.get(i).getPath().endsWith(".wav")
						|| list_result.get(i).getPath().endsWith(".wma")
						|| list_result.get(i).getPath().endsWith(".amr")) {
					list_mp3.add(list_result.get(i));
				} else if (list_result.get(i).getPath().endsWith(".mp4")
						|| list_result.get(i).getPath().endsWith(".avi")
						|| list_result.get(i).getPath().endsWith(".wmv")) {
					list_mp4.add(list_result.get(i));
				}
			}
		}
	}

	private void setAdapter() {
		// The full list is shown first, matching the "全部" label set in init.
		adpter = new MovingPatrolResultListAdapter(this, list_result);
		mListView.setAdapter(adpter);
	}

	@Override
	public void onClick(View view) {
		// 巡查事件类型
		if (view == relativeLayout_type) {
			List<String> list = new ArrayList<>();
			list.add("全部");
			list.add("图片");
			list.add("音频");
			list.add("视频");
			// 120 dp wide; the popup height is fixed at 200 dp inside getTypePopupWindow.
			getTypePopupWindow(ScreenUtil.dip2px(this, 120), list);
			mPopupWindow.showAsDropDown(relativeLayout_type, 0, 5);
		}
	}

	/**
	 * 带巡查类型的悬浮框
	 */
	@SuppressLint("InflateParams") 
	private void getTypePopupWindow(int width, List<String> list) {
		// A new popup is built on every open and replaces mPopupWindow before showAsDropDown is
		// called on it.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_low_water, null);
		final ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
		popupList.setAdapter(new PopupWindowAdapter(list));
		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setHeight(ScreenUtil.dip2px(this, 200));
		popupList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				mPopupWindow.dismiss();
				// Positions follow the label order built in onClick: 0 all, 1 pictures, 2 audio, 3
				// video.
				switch (position) {
				case 0:
					textView_type.setText("全部");
					// A new adapter is created for each choice rather than changing the data of
					// the current one; the lists themselves are not rebuilt.
					adpter = new MovingPatrolResultListAdapter(MovingPatrolResultListActivity.this, list_result);
					mListView.setAdapter(adpter);
					break;
				case 1:
					textView_type.setText("图片");
					adpter = new MovingPatrolResultListAdapter(MovingPatrolResultListActivity.this, list_pic);
					mListView.setAdapter(adpter);
					break;
				case 2:
					textView_type.setText("音频");
					adpter = new MovingPatrolResultListAdapter(MovingPatrolResultListActivity.this, list_mp3);
					mListView.setAdapter(adpter);
					break;
				case 3:
					textView_type.setText("视频");
					adpter = new MovingPatrolResultListAdapter(MovingPatrolResultListActivity.this, list_mp4);
					mListView.setAdapter(adpter);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Same single-text-row adapter as the query screen's; rows are identified only by position.
	 */
	class PopupWindowAdapter extends BaseAdapter {
		private List<String> list = null;

		public PopupWindowAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			View view = LayoutInflater.from(MovingPatrolResultListActivity.this).inflate(R.layout.popup_content_list_item,
					null);
			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			textView.setText(list.get(position));
			return view;
		}
	};
}
