/*
 * Hosts the water query screen, where a ViewPager holds a live-data fragment at index 0 and a
 * history fragment at index 1. onCreate binds the header and two transparent tap areas, then
 * builds the pager. Swiping fires MyOnPageChangeListener, which swaps the switch image to match
 * the page. Tapping either transparent area moves the pager to its page through MyOnClickListener.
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
import com.meldevo.mtmews.county.fragment.WaterHistroyFragment;
import com.meldevo.mtmews.county.fragment.WaterRealTimeFragment;

import java.util.ArrayList;

/**
 * 
 * @包名：com.meldevo.mtmews.county.activity
 * @类名：WaterQueryActivity
 * @describe：水情要素采集___界面
 */
public class WaterQueryActivity extends BaseFragmentActivity{

	private RelativeLayout relativeLayout_left;
	private TextView textView_center;
	private ImageView imageView_Switch;//切换实时或者历史图片控件
	private View view_TransparentOne;//左侧透明区域
	private View view_TransparentTwo;//右侧透明区域
	private ViewPager mViewPager;//承载切换的控件组
	
	private ArrayList<Fragment> fragmentList;//切换控件的集合
	
	/**
	 * Index of the selected page, updated only by onPageSelected.
	 */
	private int currIndex=0;//控件当前序号
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_query);
		init();
		initViewPager();
	}

	/**
	 * 初始化视图
	 */
	private void init(){
		relativeLayout_left=(RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		
		textView_center=(TextView)findViewById(R.id.TextView_head_center);
		textView_center.setText("水情查询");
		
		imageView_Switch=(ImageView) findViewById(R.id.ImageView_waterInfomation_switchingDetails);
		//初始化界面
		imageView_Switch.setBackgroundResource(R.drawable.switch_water_one);
		
		view_TransparentOne=findViewById(R.id.View_waterInfomation_TransparentOne);
		// The left area jumps to page 0 and the right area to page 1. A tap that changes the page
		// also fires onPageSelected, so the image follows.
		view_TransparentOne.setOnClickListener(new MyOnClickListener(0));
		view_TransparentTwo=findViewById(R.id.View_waterInfomation_TransparentTwo);
		view_TransparentTwo.setOnClickListener(new MyOnClickListener(1));
	}
	
	/**
	 * 初始化ViewPage 使之可以左右滑动
	 */
	private void initViewPager(){
		
		mViewPager=(ViewPager) findViewById(R.id.Viewpage_waterInfomation);	//容器控件
		
		fragmentList=new ArrayList<Fragment>();	//容器控件的集合
		
		WaterRealTimeFragment realTimeFragment=new WaterRealTimeFragment();	//水情实时数据
		WaterHistroyFragment histroyFragment=new WaterHistroyFragment();	//水情历史数据
		
		// The order of adding sets the page indices that the switch image and the tap areas depend
		// on.
		fragmentList.add(realTimeFragment);
		fragmentList.add(histroyFragment);
		
		mViewPager.setAdapter(new WaterFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mViewPager.setCurrentItem(0);//初始位置
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());//切换监听
	}
	
	/**
	 * 滑动切换监听事件
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Only indices 0 and 1 exist, so each selection sets one of the two images.
			currIndex=position;
			if(currIndex==0){
				imageView_Switch.setBackgroundResource(R.drawable.switch_water_one);
			}else if(currIndex==1){
				imageView_Switch.setBackgroundResource(R.drawable.switch_water_two);
			}
		}
	}
	
	/**
	 * 点击透明区域触发的事件
	 */
	private class MyOnClickListener implements View.OnClickListener{
		/**
		 * Page index this listener moves to, fixed when the listener is built.
		 */
		private int index=0;
		public MyOnClickListener(int position){
			index=position;
		}
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);// 切换到对应position的Tab项
		}
	
	}
	
}
