/*
 * Shows two swipeable pages, the real-time GIS fragment at index 0 and the history GIS fragment at
 * index 1. The order they are added to `fragmentList` fixes these indices. `MyOnClickListener` and
 * `onPageSelected` rely on the same indices. Two transparent views act as tab hit areas that jump
 * to a page, and every page change swaps the icon in `imageView_Switch`.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.fragment.GisActualtimeFragment;
import com.meldevo.mtmews.county.fragment.GisHistoryFragment;
import com.meldevo.mtmews.county.adapter.WaterFragmentPagerAdapter;

import java.util.ArrayList;

public class SurfaceActivity extends BaseFragmentActivity {

	private ImageView imageView_Switch;
	private View view_TransparentOne;
	private View view_TransparentTwo;
	/** The m view pager. */
	private ViewPager mViewPager = null;
	/** The fragment list. */
	private ArrayList<Fragment> fragmentList = null;
	private int currIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_surface);
		initView();
	}

	private void initView() {

		imageView_Switch = (ImageView) findViewById(R.id.ImageView_realTime_switch); 
		// The icon is set here because the page listener is attached only after
		// `setCurrentItem(0)`. No callback fires for the first page.
		imageView_Switch.setBackgroundResource(R.drawable.ic_actual_time);
		//滑动控制
		mViewPager = (ViewPager) findViewById(R.id.Viewpage_line);

		fragmentList = new ArrayList<Fragment>();
		//得到实时和历史的实例		
		GisActualtimeFragment gisActualtimeFragment = new GisActualtimeFragment(this);
		GisHistoryFragment gisHistoryFragment = new GisHistoryFragment(this);
		//添加碎片
		fragmentList.add(gisActualtimeFragment);
		fragmentList.add(gisHistoryFragment);
		//设置适配器
		mViewPager.setAdapter(new WaterFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentList));
		//设置默认显示第一项
		mViewPager.setCurrentItem(0);
		//右左滑动监听
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		view_TransparentOne = findViewById(R.id.View_realTime_TransparentOne);
		// Tapping this view jumps to page 0, and tapping the second view jumps to page 1, matching
		// the list order.
		view_TransparentOne.setOnClickListener(new MyOnClickListener(0));
		view_TransparentTwo = findViewById(R.id.View_realTime_TransparentTwo);
		view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));
	}
	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * @param index
		 * index 是哪个界面。
		 */
		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {

			// Positions other than 0 and 1 leave the icon unchanged. The adapter holds only two
			// pages.
			currIndex=position;
			if (currIndex==0) {			
				imageView_Switch.setBackgroundResource(R.drawable.ic_actual_time);
			} else if (currIndex==1) {

				imageView_Switch.setBackgroundResource(R.drawable.ic_history);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
}
