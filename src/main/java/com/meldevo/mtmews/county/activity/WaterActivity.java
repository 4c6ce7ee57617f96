/*
 * Water-information screen that pages between two fragments, HeDaoWaterFragment at index 0 and
 * ShuiKuWaterFragment at index 1, in a ViewPager. Two transparent views over the header act as
 * tabs: each MyOnClickListener jumps the pager to its fixed index. Whether the page changes by tap
 * or by swipe, MyOnPageChangeListener swaps the switch image to match the page. Those indices must
 * stay in the order the fragments are added to fragmentList. The right header icon opens
 * WaterQueryActivity.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.WaterFragmentPagerAdapter;
import com.meldevo.mtmews.county.fragment.HeDaoWaterFragment;
import com.meldevo.mtmews.county.fragment.ShuiKuWaterFragment;

import java.util.ArrayList;

/**
 * 
 * 水情信息
  */
public class WaterActivity extends BaseFragmentActivity implements OnClickListener {
	private RelativeLayout relativeLayout_left;
	private TextView textView_center;
	private ImageView imageView_query;
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Written only by onPageSelected; nothing here reads it except that method's own branches.
	 */
	private int currIndex = 0;// 当前页卡编号
	private View view_TransparentOne;
	private View view_TransparentTwo;
	private ImageView imageView_Switch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_water);
		init();
		initViewPager();
	}

	private void init() {
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_rain_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		textView_center = (TextView) findViewById(R.id.TextView_rain_head_center);
		textView_center.setText("水情信息");
		imageView_query = (ImageView) findViewById(R.id.ImageView_rain_head_right);
		imageView_query.setOnClickListener(this);
		imageView_Switch = (ImageView) findViewById(R.id.ImageView_waterInfomation_switchingDetails);
		// Set here because the pager starts on page 0 and no page-selected callback fires for that
		// initial page.
		imageView_Switch.setBackgroundResource(R.drawable.switch_hedao);
		view_TransparentOne = findViewById(R.id.View_waterInfomation_TransparentOne);
		// Index 0 and 1 match the order the fragments are added in initViewPager.
		view_TransparentOne.setOnClickListener(new MyOnClickListener(0));
		view_TransparentTwo = findViewById(R.id.View_waterInfomation_TransparentTwo);
		view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.Viewpage_waterInfomation);
		fragmentList = new ArrayList<Fragment>();
		HeDaoWaterFragment heDaoFragment = new HeDaoWaterFragment();
		ShuiKuWaterFragment shuiKuFragment = new ShuiKuWaterFragment();
		fragmentList.add(heDaoFragment);
		fragmentList.add(shuiKuFragment);
		mViewPager.setAdapter(new WaterFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The listener is attached after selecting page 0, so only later page changes update the
		// switch image.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		// Only the query icon is handled; the tab views use their own MyOnClickListener instances.
		if (v == imageView_query) {
			Intent intent = new Intent();
			intent.setClass(WaterActivity.this, WaterQueryActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Holds a fixed page index; tapping the view selects that page, and the page-change listener
	 * then updates the image.
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
	
	private class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		/**
		 * Indices other than 0 and 1 leave the image unchanged; with two fragments none occur.
		 */
		public void onPageSelected(int index) {
			currIndex = index;
			if (currIndex == 0) {
				imageView_Switch.setBackgroundResource(R.drawable.switch_hedao);
			} else if (currIndex == 1) {
				imageView_Switch.setBackgroundResource(R.drawable.switch_shuiku);
			}
		}
	}
	
}
