/*
 * Shows the warning-communication screen as a two-page swipe view, with people contacts on page 0
 * and warning machines on page 1, and a header image that mirrors the selected page. init binds
 * the header views and two transparent tab overlays, then initViewPager builds the pager. Swipes
 * report through the page-change listener, and taps on the overlays move the pager directly, so
 * both routes end in the same image update. The header's right icon leaves for the query screen
 * and closes this one.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.WaterFragmentPagerAdapter;
import com.meldevo.mtmews.county.fragment.WarningMachineFragment;
import com.meldevo.mtmews.county.fragment.WarningPeopleFragment;
import com.meldevo.mtmews.county.model.ContactesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView imageView_query;
	private ImageView imageView_Switch;
	private View view_TransparentOne;
	private View view_TransparentTwo;
	private TextView tvTitle;
	private RelativeLayout relativeLayout_back;
	private ViewPager mViewPager;
	HashMap<String, List<ContactesInfo>> map;
	List<String> groupList = null;
	/**
	 * Index of the selected page, written only by onPageSelected.
	 */
	private int currIndex = 0;
	/**
	 * The order of this list fixes the page indices used by the overlays and by onPageSelected.
	 */
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning_communication);
		// init must run first because it finds imageView_Switch, which the page-change listener
		// set in initViewPager writes to.
		init();
		initViewPager();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.TextView_rain_head_center);
		tvTitle.setText("预警通讯");
		relativeLayout_back = (RelativeLayout) findViewById(R.id.RelativeLayout_rain_head_left);
		relativeLayout_back.setOnClickListener(backButtonListener);
		imageView_query = (ImageView) findViewById(R.id.ImageView_rain_head_right);
		imageView_query.setOnClickListener(this);
		imageView_Switch = (ImageView) findViewById(R.id.ImageView_waterInfomation_switchingDetails);
		// Matches the pager's starting page 0.
		imageView_Switch.setBackgroundResource(R.drawable.yujing_one);
		view_TransparentOne = findViewById(R.id.View_waterInfomation_TransparentOne);
		// Each transparent overlay jumps the pager to a fixed page; 0 is the people fragment and 1
		// the machine fragment, per the add order in initViewPager.
		view_TransparentOne.setOnClickListener(new MyOnClickListener(0));
		view_TransparentTwo = findViewById(R.id.View_waterInfomation_TransparentTwo);
		view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.Viewpage_yujing_tongxunlu);
		fragmentList = new ArrayList<Fragment>();
		WarningPeopleFragment peopleFragment = new WarningPeopleFragment();
		WarningMachineFragment machineFragment = new WarningMachineFragment();
		fragmentList.add(peopleFragment);
		fragmentList.add(machineFragment);
		mViewPager.setAdapter(new WaterFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mViewPager.setCurrentItem(0);
		// Registered after setCurrentItem(0), so the initial selection is not reported here; init
		// has already set the matching image.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View view) {
		// Only the query icon is routed here; the back layout uses backButtonListener.
		if (view == imageView_query) {
			Intent intent = new Intent();
			intent.setClass(ContactsActivity.this, WarningQueryActivity.class);
			// type "0" marks a launch from this screen, while the results screen sends "1".
			intent.putExtra("type", "0");
			startActivity(intent);
			// finish() removes this screen from the back stack once the query screen is started.
			finish();
		}
	}

	/**
	 * Tap handler bound to one fixed page index.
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

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// state的状态有三个，0表示什么都没做，1正在滑动，2滑动完毕
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比
		// offsetPixels:当前页面偏移的像素位置
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			// Positions other than 0 and 1 leave the image unchanged; fragmentList holds just two
			// pages.
			if (currIndex == 0) {
				imageView_Switch.setBackgroundResource(R.drawable.yujing_one);
			} else if (currIndex == 1) {
				imageView_Switch.setBackgroundResource(R.drawable.yujing_two);
			}
		}
	}
}
