/*
 * Shows two fragment pages in a ViewPager, GisActualtimeFragment first and GisHistoryFragment
 * second. Two transparent views jump to page 0 or page 1 when tapped. The page-change listener
 * swaps the switch image between the real-time and history icons to match the visible page.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.GisActualtimeFragment;
import com.meldevo.mtmews.county.fragment.GisHistoryFragment;
import com.meldevo.mtmews.county.adapter.WaterFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 雨量等值线，等值面
 */
public class LineSurfaceActivity extends BaseFragmentActivity {
	private ImageView imageView_Switch;
	private View view_TransparentOne;
	private View view_TransparentTwo;
	// ViewPager控件
	private ViewPager mViewPager = null;
	// fragment数组
	private ArrayList<Fragment> fragmentList = null;
	// 当前选中编号
	private int currIndex = 0;
	// 标题名称
	private TextView mTitleTextView = null;// 标题

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_surface);
		initView();
	}

	private void initView() {
		imageView_Switch = (ImageView) findViewById(R.id.ImageView_realTime_switch);
		// The icon is set here because page 0 is shown at start and onPageSelected does not fire
		// for it.
		imageView_Switch.setBackgroundResource(R.drawable.ic_actual_time);
		// 标题
		mTitleTextView = (TextView) findViewById(R.id.title_textview);
		mTitleTextView.setText("雨量等值面");
		// ViewPager
		mViewPager = (ViewPager) findViewById(R.id.Viewpage_line);
		// 页卡fragment
		fragmentList = new ArrayList<Fragment>();
		// Both fragments receive the activity through their constructors, and their order in
		// fragmentList fixes the page indices used below.
		GisActualtimeFragment gisActualtimeFragment = new GisActualtimeFragment(
				this);
		GisHistoryFragment gisHistoryFragment = new GisHistoryFragment(this);
		fragmentList.add(gisActualtimeFragment);
		fragmentList.add(gisHistoryFragment);
		// 适配
		mViewPager.setAdapter(new WaterFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// Index 0 is the real-time page, which matches the icon set above.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 透明按钮
		view_TransparentOne = findViewById(R.id.View_realTime_TransparentOne);
		// The indices 0 and 1 given to these listeners must match the order of fragmentList.
		view_TransparentOne.setOnClickListener(new MyOnClickListener(0));
		view_TransparentTwo = findViewById(R.id.View_realTime_TransparentTwo);
		view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 透明切换
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 界面滑动监听
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only two pages exist, so these two branches cover every selection and keep the icon
			// in step with the page.
			currIndex = position;
			if (currIndex == 0) {// 滑到第一个
				imageView_Switch.setBackgroundResource(R.drawable.ic_actual_time);
			} else if (currIndex == 1) {// 滑到第二个
				imageView_Switch.setBackgroundResource(R.drawable.ic_history);
			}
		}
	}
}
