/*
 * Hosts one fragment area whose content is chosen from a drop-down of five query kinds. onCreate
 * puts RainWaterFragmen(0) into gis_content_layout. Tapping the query-type bar builds a new
 * PopupWindow that lists mQueryTypeArray. Picking row n replaces the fragment with one built from
 * n and stores the row text in selectQueryTypeName. When the popup closes, its dismiss listener
 * copies that name into the header label.
 */
package com.meldevo.mtmews.county.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.EarlyWarningFragment;
import com.meldevo.mtmews.county.fragment.RainLineSurfaceFragment;
import com.meldevo.mtmews.county.fragment.RainWaterFragmen;

/**
 * GIS查询
 */
public class GisQueryActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RelativeLayout relativeLayout_left;
	private TextView textView_center;

	// 查询切换的布局
	private RelativeLayout mQueryTypeLayot = null;
	// 查询名字的布局
	private LinearLayout mQueryNameLayout = null;
	// 切换查询
	private PopupWindow mPopupWindow = null;
	// 主界面布局，用于放Fragment
	private LinearLayout mGisContentLayout = null;
	// 查询类型名称文本框
	private TextView mQueryNameTextView = null;
	// 查询类型数组
	private String[] mQueryTypeArray = { "实时雨情", "实时水情", "实时预警", "雨量等值面",
			"雨量等值线" };
	// 选中的查询类型名
	private String selectQueryTypeName = null;

	// ------------------FragmentManager-----------------
	private FragmentManager mFragmentManager = null;
	/**
	 * A new transaction is begun for each change, because a FragmentTransaction can be committed
	 * only once.
	 */
	private FragmentTransaction mTransaction = null;

	/**
	 * These fields hold the last fragment of each kind and are used only as arguments to replace.
	 */
	private RainWaterFragmen rainWaterFragment = null;
	private RainLineSurfaceFragment rainLineSurfaceFragment = null;
	private EarlyWarningFragment earlyWarningFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gis_query);
		initView();
		registView();
	}

	private void initView() {
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		textView_center = (TextView) findViewById(R.id.TextView_head_center);
		textView_center.setText("GIS查询");
		// GIS查询主界面
		mGisContentLayout = (LinearLayout) findViewById(R.id.gis_content_layout);
		mQueryNameLayout = (LinearLayout) findViewById(R.id.LinearLayout_biaoshi);
		// 选择查询类型布局
		mQueryTypeLayot = (RelativeLayout) findViewById(R.id.RelativeLayout_rainInfo_qiehuan);
		// 当前查询名称
		mQueryNameTextView = (TextView) findViewById(R.id.TextView_rainInfo_qiehuan);

		// ----------------------------------FragmentManager-------------
		rainWaterFragment = new RainWaterFragmen(0);
		// 添加初始化Fragment
		mFragmentManager = getSupportFragmentManager();
		// Starts on index 0, the real-time rain type, which is also the label the dismiss listener
		// falls back to when nothing has been picked.
		mTransaction = mFragmentManager.beginTransaction();
		mTransaction.replace(R.id.gis_content_layout, rainWaterFragment);
		mTransaction.commit();
	}

	private void registView() {
		mQueryTypeLayot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查询类型切换
		case R.id.RelativeLayout_rainInfo_qiehuan:
			// The width spans both header parts minus 35 pixels; for example, layouts 200 and 120
			// wide give a 285-pixel popup, shown 20 pixels right of the name layout.
			int popupWidth = mQueryNameLayout.getWidth() + mQueryTypeLayot.getWidth()
					- 35;
			getQueryTypePopupWindow(popupWidth, mQueryTypeArray);
			mPopupWindow.showAsDropDown(mQueryNameLayout, 20, 0);
			// Closing without a pick leaves selectQueryTypeName as it was, so the label keeps the
			// last choice, or shows the first type if none was ever chosen.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (selectQueryTypeName != null) {
						mQueryNameTextView.setText(selectQueryTypeName);
					} else {
						mQueryNameTextView.setText("实时雨情");
					}
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * 查询切换
	 * 
	 * @param width 弹窗宽度
	 */
	private void getQueryTypePopupWindow(int width, String[] queryTypes) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// A new view, adapter and PopupWindow are built on every tap, and mPopupWindow always
		// refers to the latest one.
		View view = inflater.inflate(R.layout.pop_low_water, null);
		ListView popupList = (ListView) view
				.findViewById(R.id.pop_low_water_list);

		PopupWindowAdapter adapter = new PopupWindowAdapter(queryTypes);
		popupList.setAdapter(adapter);

		mPopupWindow = new PopupWindow(view, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable and has a background drawable, so the back key and touches
		// outside it close it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView tvName = (TextView) view
						.findViewById(R.id.popup_list_tv);
				// The name is read from the tapped row's TextView, because the adapter's getItem
				// returns null.
				selectQueryTypeName = tvName.getText().toString().trim();

				mTransaction = mFragmentManager.beginTransaction();

				// Row positions follow mQueryTypeArray: 0 and 1 share RainWaterFragmen, 2 opens
				// the warning fragment, and 3 and 4 share RainLineSurfaceFragment, with the
				// position passed in to tell each pair apart.
				if (position == 0 || position == 1) {
					rainWaterFragment = new RainWaterFragmen(position);
					mTransaction.replace(R.id.gis_content_layout, rainWaterFragment);
					mTransaction.commit();
					
				}
				else if (position == 2) {
					earlyWarningFragment = new EarlyWarningFragment(position);
					mTransaction.replace(R.id.gis_content_layout, earlyWarningFragment);
					mTransaction.commit();
				}
				else if (position == 3 || position == 4) {
					rainLineSurfaceFragment = new RainLineSurfaceFragment(position);
					mTransaction.replace(R.id.gis_content_layout, rainLineSurfaceFragment);
					mTransaction.commit();
				} 

				// Dismissing runs the listener set in onClick, which writes the chosen name into
				// the header.
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * popuWindow 数据绑定
	 */
	class PopupWindowAdapter extends BaseAdapter {
		private String[] types = null;

		public PopupWindowAdapter(String[] types) {
			this.types = types;
		}

		@Override
		public int getCount() {
			// One row per query type, which is five rows for mQueryTypeArray.
			return types.length;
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
			// A new row is inflated on each call, and convertView is not reused.
			LayoutInflater inflater = LayoutInflater.from(GisQueryActivity.this);
			View view = inflater.inflate(R.layout.popup_content_list_item,
					null);
			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			// Position is always below types.length here, so the modulo leaves it unchanged; for
			// example, 3 % 5 is 3.
			String name = types[position % types.length];
			textView.setText(name);
			return view;
		}
	}
}
