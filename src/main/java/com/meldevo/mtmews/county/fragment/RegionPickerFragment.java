/*
 * Dialog with three wheels, province, city and county, built from a single RegionInfo. Each wheel
 * starts with a blank slot at index 0 meaning "nothing chosen", so a wheel position k refers to
 * list entry k-1. Changing a wheel rebuilds every wheel below it and resets them to their blank
 * slot. changeAddress then sets region_name and region_value from the deepest non-blank wheel.
 * Confirming sends these two strings to the caller's Handler in a Message whose what is the
 * constructor's flag; cancelling sends nothing.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.RegionInfo;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("ValidFragment")
public class RegionPickerFragment extends DialogFragment implements
		View.OnClickListener {

	private static int stayle = DialogFragment.STYLE_NO_TITLE;
	private TextView cancel, determine;
	private String region_name, region_value;
	private View view;

	private WheelView region_province_selector, region_city_selector,
			region_county_selector;
	private boolean region_province_scrolling;
	private boolean region_city_scrolling;
	private boolean region_county_scrolling;

	/**
	 * Counties of the currently chosen city, set only when a city is chosen. changeAddress indexes
	 * it only when the county wheel is past 0, which the county wheel allows only after a city has
	 * filled it.
	 */
	private List<RegionInfo.COUNTY> list_county;

	private RegionInfo regionInfo;
	private Handler mHandler;
	private int flag;

	/**
	 * Used by the system when it restores the picker; such a copy has no handler to report to,
	 * so it closes at once.
	 */
	public RegionPickerFragment() {
	}

	@SuppressLint("ValidFragment")
	public RegionPickerFragment(Handler handler, RegionInfo regionInfo, int flag) {
		this.regionInfo = regionInfo;
		mHandler = handler;// 获取传递进来的Handler对象
		this.flag = flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate, before the dialog is created, so the no-title style takes
		// effect.
		setStyle(stayle, R.style.GisDialogFragment);
		if (mHandler == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.regions_dialog, container, false);

		init();

		if (regionInfo != null) {
			// 全国行政省初始化
			String[] provinces = new String[] { " ", regionInfo.getNAME() };
			ArrayWheelAdapter<String> rootAdapter = new ArrayWheelAdapter<String>(
					getActivity(), provinces);
			rootAdapter.setTextSize(16);
			rootAdapter.setTextColor(0xff003333);
			region_province_selector.setViewAdapter(rootAdapter);
			region_province_selector.setVisibleItems(5);
			region_province_selector.setCurrentItem(0);
			// With the province wheel on 0, this reduces both lower wheels to a single blank slot
			// and clears the selection to empty strings.
			updateProvinceSelector();
		} else {
			Toast.makeText(getActivity(), "行政区域无数据", Toast.LENGTH_SHORT).show();
		}

		// 注册选择器监听
		initRegionSelector();

		return view;
	}

	private void init() {
		region_province_selector = (WheelView) view
				.findViewById(R.id.region_province_selector);
		region_city_selector = (WheelView) view
				.findViewById(R.id.region_city_selector);
		region_county_selector = (WheelView) view
				.findViewById(R.id.region_county_selector);

		cancel = (TextView) view
				.findViewById(R.id.TextView_regionsdialog_Cancel);
		cancel.setOnClickListener(this);
		determine = (TextView) view
				.findViewById(R.id.TextView_regionsdialog_Determine);
		determine.setOnClickListener(this);
	}

	private void initRegionSelector() {

		region_province_selector
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Changes that arrive mid-scroll are skipped. onScrollingFinished does the
						// single rebuild once the wheel settles, while taps that do not scroll
						// update at once.
						if (!region_province_scrolling) {
							updateProvinceSelector();
						}
					}
				});
		region_province_selector
				.addScrollingListener(new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {
						region_province_scrolling = true;
					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						region_province_scrolling = false;
						updateProvinceSelector();
					}
				});

		region_city_selector.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!region_city_scrolling) {
					updateCitySelector();
				}
			}
		});

		region_city_selector.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				region_city_scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				region_city_scrolling = false;
				updateCitySelector();
			}
		});

		region_county_selector
				.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

						if (!region_county_scrolling) {
							changeAddress();
						}
					}
				});
		region_county_selector
				.addScrollingListener(new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {
						region_county_scrolling = true;
					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						region_county_scrolling = false;
						changeAddress();
					}
				});
	}

	/**
	 * With the root region chosen and a city list present, the city wheel gets n+1 entries; for
	 * example, three cities give ["", c1, c2, c3]. If the city list is null, the city wheel keeps
	 * its previous adapter.
	 */
	private void updateProvinceSelector() {

		int currentItem = region_province_selector.getCurrentItem();

		if (currentItem != 0) { // 点选省

			if (regionInfo.getCITY() != null) {
				String[] cityArr = new String[regionInfo.getCITY().size() + 1];
				cityArr[0] = "";

				for (int i = 0; i < regionInfo.getCITY().size(); i++) {
					cityArr[i + 1] = regionInfo.getCITY().get(i).getNAME();
				}

				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						getActivity(), cityArr);
				adapter.setTextSize(15);
				adapter.setTextColor(0xff003333);
				region_city_selector.setViewAdapter(adapter);
				region_city_selector.setCurrentItem(0);
				region_city_selector.setVisibleItems(5);
				// The city wheel was just reset to 0, so this call empties the county wheel as
				// well.
				updateCitySelector();
			}
		} else { // 没有选省
			String[] cityArr = new String[1];
			cityArr[0] = "";

			// 市初始化
			ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
					getActivity(), cityArr);
			cityAdapter.setTextSize(15);
			region_city_selector.setViewAdapter(cityAdapter);
			region_city_selector.setCurrentItem(0);
			region_city_selector.setVisibleItems(5);
			updateCitySelector();
		}
		changeAddress();
	}

	private void updateCitySelector() {

		if (region_city_selector.getCurrentItem() != 0) { // 点选市
			// City wheel position k maps to city k-1. For example, position 2 loads the second
			// city's counties into list_county.
			list_county = regionInfo.getCITY()
					.get(region_city_selector.getCurrentItem() - 1).getCOUNTY();

			String[] countyArr = new String[list_county.size() + 1];
			// 县初始化
			countyArr[0] = "";
			for (int i = 0; i < list_county.size(); i++) {

				countyArr[i + 1] = list_county.get(i).getNAME();
			}
			// 县初始化
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), countyArr);
			adapter.setTextSize(15);
			adapter.setTextColor(0xff003333);
			region_county_selector.setViewAdapter(adapter);
			region_county_selector.setCurrentItem(0);
			region_county_selector.setVisibleItems(5);
			changeAddress();
		} else { // 没有选市
			String[] countyArr = new String[1];
			countyArr[0] = "";
			// 县初始化
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), countyArr);
			adapter.setTextSize(15);
			region_county_selector.setViewAdapter(adapter);
			region_county_selector.setCurrentItem(0);
			region_county_selector.setVisibleItems(5);
			changeAddress();
		}
		changeAddress();
	}

	/**
	 * The deepest non-blank wheel wins. For example, province 1, city 2, county 0 yields the
	 * second city's name and code. With every wheel on 0, both values become "".
	 */
	private void changeAddress() {

		int county_current_item = region_county_selector.getCurrentItem();

		if (county_current_item != 0) { // 点选县
			region_name = list_county.get(county_current_item - 1).getNAME();
			region_value = list_county.get(county_current_item - 1).getCODE();

		} else { // 没有选县

			int city_current_item = region_city_selector.getCurrentItem();
			if (city_current_item != 0) { // 点选市
				region_name = regionInfo.getCITY().get(city_current_item - 1)
						.getNAME();
				region_value = regionInfo.getCITY().get(city_current_item - 1)
						.getCODE();
			} else { // 没有选市
				int province_current_item = region_province_selector
						.getCurrentItem();
				if (province_current_item != 0) { // 点选省
					region_name = regionInfo.getNAME();
					region_value = regionInfo.getCODE();
				} else { // 没有选省
					region_name = "";
					region_value = "";
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Cancel dismisses without sending a message, so the caller keeps its previous selection.
		if (view == cancel) {
			dismiss();
		} else if (view == determine) {
			Message msg = new Message();
			// The flag becomes what. Both query forms pass 1 and handle only case 1.
			msg.what = flag;

			Bundle bundle = new Bundle();
			bundle.putString("region_name", region_name);
			bundle.putString("region_value", region_value);
			msg.setData(bundle);
			mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
			dismiss();
		}
	}
}
