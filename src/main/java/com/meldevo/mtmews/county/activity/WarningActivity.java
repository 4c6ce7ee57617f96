/*
 * Real-time warning screen with two swipeable pages: page 0 holds AreaWarningFragment and page 1
 * StationWarningFragment. Two transparent views over the header switch select a page by index, and
 * the page listener keeps the switch image in step with the page shown. The warn_type intent extra
 * picks the starting page.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.AreaWarningFragment;
import com.meldevo.mtmews.county.fragment.StationWarningFragment;
import com.meldevo.mtmews.county.adapter.WaterFragmentPagerAdapter;

import java.util.ArrayList;

public class WarningActivity extends BaseFragmentActivity {
	private TextView textView_center;
	private RelativeLayout relativeLayout_back;
	private ImageView imageView_Switch;
	private View view_TransparentOne, view_TransparentTwo;
	private ViewPager mViewPager;
	/**
	 * Last page reported by onPageSelected; starts at 0 to match the area page.
	 */
	private int currIndex = 0;
	private ArrayList<Fragment> fragmentList;
	private ImageView iv_Add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_realtime);
		init();
		addListener();
		initViewPager();

	}

	private void addListener() {

	}

	private void init() {
		textView_center = (TextView) findViewById(R.id.TextView_head_center);
		textView_center.setText("实时预警");
		relativeLayout_back = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_back.setOnClickListener(backButtonListener);
		imageView_Switch = (ImageView) findViewById(R.id.ImageView_realTime_switch);
		// Starts with the area image because page 0 is the default.
		imageView_Switch.setBackgroundResource(R.drawable.switch_area);
		view_TransparentOne = findViewById(R.id.View_realTime_TransparentOne);
		view_TransparentOne.setOnClickListener(new MyOnClickListener(0));
		view_TransparentTwo = findViewById(R.id.View_realTime_TransparentTwo);
		view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));

	}

	/**
	 * 初始化ViewPager
	 * */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.Viewpage_realTime);
		fragmentList = new ArrayList<Fragment>();
		StationWarningFragment stationFragment = new StationWarningFragment();
		AreaWarningFragment areaFragment = new AreaWarningFragment();
		// Add order fixes the page indexes: area is 0 and station is 1, matching the 0 and 1 given
		// to MyOnClickListener.
		fragmentList.add(areaFragment);
		fragmentList.add(stationFragment);
		// 给ViewPager设置适配器
		mViewPager.setAdapter(new WaterFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// "1" opens on the station page; "2" or a missing extra opens on the area page; any other
		// value keeps the pager's default, page 0. The switch image is set here by hand because
		// the page listener is attached only afterwards.
		if ("1".equals(getIntent().getStringExtra("warn_type"))) {
			mViewPager.setCurrentItem(1);
			imageView_Switch.setBackgroundResource(R.drawable.switch_station);
		} else if ("2".equals(getIntent().getStringExtra("warn_type"))
				|| getIntent().getStringExtra("warn_type") == null) {
			mViewPager.setCurrentItem(0);
		}
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page this view jumps to: 0 for the first transparent view, 1 for the second.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}

	}

	/* 请注意这个是内部类 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Log.e("=========arg0=========>", "" + position);
			currIndex = position;
			// Positions other than 0 and 1 leave the image unchanged; fragmentList holds only
			// those two pages.
			if (currIndex == 0) {
				imageView_Switch.setBackgroundResource(R.drawable.switch_area);
			} else if (currIndex == 1) {
				imageView_Switch
						.setBackgroundResource(R.drawable.switch_station);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
