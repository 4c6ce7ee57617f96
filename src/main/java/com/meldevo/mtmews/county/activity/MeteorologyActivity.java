/*
 * Shows four weather pages in a swipeable ViewPager, with a tappable strip above it. Four
 * transparent views jump the pager to pages 0 to 3. The page-change listener swaps the indicator
 * image to weather_one through weather_four to match the selected page. The header's left area
 * uses the base back listener, and the title is fixed.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.WaterFragmentPagerAdapter;
import com.meldevo.mtmews.county.fragment.WeatherNewFragment;
import com.meldevo.mtmews.county.fragment.WeatherRadarFragment;
import com.meldevo.mtmews.county.fragment.WeatherRainFragment;
import com.meldevo.mtmews.county.fragment.WeatherSatelliteFragment;

import java.util.ArrayList;

/**
 * <p>Title: MeteorologyActivity.java<／p>
 *
 * <p>Description:气象信息界面／<p>
 *
 */
public class MeteorologyActivity extends BaseFragmentActivity{

	//Fragment
	private ViewPager mViewPager;//页卡内容
	/**
	 * The order of this list fixes the page indices: 0 today, 1 rain, 2 satellite, 3 radar; the
	 * tap targets and indicator images rely on it.
	 */
	private ArrayList<Fragment> fragmentList;// Tab页面列表

	private RelativeLayout relativeLayout_left;
	private TextView textView_center;

	/**
	 * Indicator whose background image shows which of the four pages is selected.
	 */
	private ImageView imageView_Switch;

    /**
     * Invisible tap targets, one per page in order 0 to 3.
     */
    private View view_TransparentOne;
    private View view_TransparentTwo;
    private View view_TransparentThree;
    private View view_TransparentFour;

    /**
     * Last selected page index, updated in onPageSelected.
     */
    private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_meteorology);

        init();

        initViewPager();

	}

	/**
	 * <p>Title: init<／p>
	 * <p>Description: 初始化／<p>
	 */
	private void init() {
		//返回按钮
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);

		//标题
		textView_center = (TextView) findViewById(R.id.TextView_head_center);
		textView_center.setText("气象信息");

		//切换箭头
		imageView_Switch = (ImageView) findViewById(R.id.ImageView_weather_switch);
		// Set directly because the initial setCurrentItem(0) runs before the page listener is
		// attached, so that call does not update the indicator.
		imageView_Switch.setBackgroundResource(R.drawable.weather_one);

        //切换框
        view_TransparentOne = findViewById(R.id.View_weather_TransparentOne);
        view_TransparentOne.setOnClickListener(new MyOnClickListener(0));

        view_TransparentTwo = findViewById(R.id.View_weather_TransparentTwo);
        view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));

        view_TransparentThree = findViewById(R.id.View_weather_TransparentThree);
        view_TransparentThree.setOnClickListener(new MyOnClickListener(2));

        view_TransparentFour = findViewById(R.id.View_weather_TransparentFour);
        view_TransparentFour.setOnClickListener(new MyOnClickListener(3));

	}

	/**
	 * 初始化ViewPager
	 *
	 */
	private void initViewPager(){

		mViewPager = (ViewPager) findViewById(R.id.Viewpage_weather);

		fragmentList = new ArrayList<Fragment>();

		WeatherNewFragment todayFragment = new WeatherNewFragment();
		WeatherSatelliteFragment satelliteFragment = new WeatherSatelliteFragment();
		WeatherRainFragment rainFragment = new WeatherRainFragment();
		WeatherRadarFragment radarFragment = new WeatherRadarFragment();

		fragmentList.add(todayFragment);
		// Rain is added before satellite even though it was created after it, so rain is page 1
		// and satellite page 2.
		fragmentList.add(rainFragment);
		fragmentList.add(satelliteFragment);
		fragmentList.add(radarFragment);

		mViewPager.setAdapter(new WaterFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

		mViewPager.setCurrentItem(0);

		// Keeps one page on each side of the current page alive; pages further away may have their
		// views destroyed and rebuilt.
		mViewPager.setOffscreenPageLimit(1);

		// Attached last, so the setup above does not trigger onPageSelected.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

    //点击事件
    private class MyOnClickListener implements View.OnClickListener{
        /**
         * Page that this tap target opens, 0 to 3, fixed at construction.
         */
        private int index=0;
        public MyOnClickListener(int i){
            index=i;
        }
        @Override
        public void onClick(View v) {
            // When the page changes, this also fires onPageSelected, so the indicator follows taps
            // as well as swipes.
            mViewPager.setCurrentItem(index);
        }
    }

	//页卡切换监听
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageSelected(int position) {
			currIndex = position;

            // There is a case for each of the pager's four pages; any other index leaves the
            // indicator unchanged.
            switch (currIndex) {
                case 0:
                    imageView_Switch.setBackgroundResource(R.drawable.weather_one);
                    break;
                case 1:
                    imageView_Switch.setBackgroundResource(R.drawable.weather_two);
                    break;
                case 2:
                    imageView_Switch.setBackgroundResource(R.drawable.weather_three);
                    break;
                case 3:
                    imageView_Switch.setBackgroundResource(R.drawable.weather_four);
                    break;
            }

		}
	}

}
