/*
 * Builds a forecast page by chaining three asynchronous steps. First a location fix, then a
 * reverse-geocoding reply that names the district and city, then a forecast request keyed by a
 * city code found in a local SQLite table. onDataUpdate tells the two network replies apart by
 * their Constants type. The loaded WeatherInfo is kept in a field, so a rebuilt view shows it
 * again without locating. A failure to locate, to match a city or to fetch leads to the retry
 * panel, whose listener starts over from the location step.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.WeatherNewAdapter;
import com.meldevo.mtmews.county.model.WeatherInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description 天气预报: 定位 → 百度逆地理编码得到所在县/市 → weather.db 查城市代码 → 5天天气预报
 */
@SuppressLint("ValidFragment")
public class WeatherNewFragment extends BaseFragment {
	/**
	 * Database copied by App.copyDatabaseFile from R.raw.weather; table city(name, citykey) maps a
	 * place name without its 市/区/县 suffix (e.g. "海淀") to the 9-digit weather city code.
	 */
	private static final String DATABASE_NAME = "weather.db";
	private View view;
	private TextView textView_city;
	private ListView mListView;
	private LinearLayout linearLayout_waiting;
	/**
	 * Created once and reused. The listener is registered only when the client is created, so a
	 * retry restarts the same client without adding another listener.
	 */
	private LocationClient mLocationClient;
	private WeatherInfo weatherInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.weather_new, container, false);
		init();
		if (weatherInfo != null) {
			// The view was rebuilt after paging away: show the forecast already loaded.
			showWeather();
		} else {
			PrivateDialog.showProcessDialog(getActivity(), mListView, linearLayout_waiting);
			startLocation();
		}
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		textView_city = (TextView) view.findViewById(R.id.TextView_weather_new_city);
		mListView = (ListView) view.findViewById(R.id.listview_weather_new);
		linearLayout_waiting = (LinearLayout) view.findViewById(R.id.LinearLayout_weather_new_watting);
	}

	/**
	 * 开始定位, 取到第一个位置后停止并查询所在城市
	 */
	private void startLocation() {
		if (!NetworkState.hasInternet(getActivity())) {
			Toast("无网络");
			PrivateDialog.netError(getActivity(), linearLayout_waiting, retryListener);
			return;
		}
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getActivity().getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");// 百度逆地理编码默认使用bd09ll坐标
			// A scan span of 1000 ms asks for repeated fixes. The listener stops the client on its
			// first fix, so the chain runs from that fix.
			option.setScanSpan(1000);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					mLocationClient.stop();
					// This result type is treated as giving no usable coordinates, so no lookup is
					// made.
					if (location.getLocType() == BDLocation.TypeCriteriaException) {
						showNoCity("无法获取当前位置");
						return;
					}
					// 百度接口的location参数为"纬度,经度"
					App.get().getCityName(location.getLatitude() + "," + location.getLongitude());
				}
			});
		}
		mLocationClient.start();
	}

	private View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			linearLayout_waiting.removeAllViews();
			PrivateDialog.showProcessDialog(getActivity(), mListView, linearLayout_waiting);
			startLocation();
		}
	};

	@Override
	public void onDataUpdate(int type, String result) {
		super.onDataUpdate(type, result);
		// A reply that arrives before the view exists is dropped, because the text and list fields
		// have not been looked up yet.
		if (view == null) {
			return;
		}
		if (type == Constants.WEATHER_TODAY_REPLAY) {
			String cityKey = null;
			String cityName = null;
			try {
				JSONObject address = new JSONObject(result).getJSONObject("result")
						.getJSONObject("addressComponent");
				// The county is tried first, then its city.
				String district = address.optString("district");
				String city = address.optString("city");
				// For a district such as "海淀区" the lookup also tries "海淀". If neither form
				// matches, the city name is tried the same way, and whichever matches becomes the
				// shown name.
				cityKey = findCityKey(district);
				cityName = district;
				if (cityKey == null) {
					cityKey = findCityKey(city);
					cityName = city;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (cityKey != null) {
				textView_city.setText(cityName);
				// The matched district or city is shown until showWeather replaces it with the
				// city named in the forecast.
				App.get().getweather(cityKey);
			} else {
				showNoCity("无法确定所在城市");
			}
		} else if (type == Constants.WEATHER_TODAY) {
			WeatherInfo info = JsonUtil.JsonStrToObject(result, WeatherInfo.class);
			// Only a reply with at least one forecast day is kept. Anything else shows the
			// nothing-found panel instead of the retry panel.
			if (info != null && info.getData() != null && info.getData().getForecast() != null
					&& info.getData().getForecast().size() > 0) {
				weatherInfo = info;
				showWeather();
			} else {
				PrivateDialog.showNothingDialog(getActivity(), linearLayout_waiting, backButtonListener);
			}
		}
	}

	@Override
	public void onDataError(int type) {
		super.onDataError(type);
		// Errors for other request types are ignored here.
		if (view != null && (type == Constants.WEATHER_TODAY_REPLAY || type == Constants.WEATHER_TODAY)) {
			PrivateDialog.netError(getActivity(), linearLayout_waiting, retryListener);
		}
	}

	/**
	 * 没有位置或查不到城市: 页面给出原因, 点击可重新定位
	 */
	private void showNoCity(String reason) {
		textView_city.setText(reason);
		PrivateDialog.netError(getActivity(), linearLayout_waiting, retryListener);
	}

	/**
	 * 显示城市和预报列表
	 */
	private void showWeather() {
		linearLayout_waiting.removeAllViews();
		textView_city.setText(weatherInfo.getData().getCity());
		mListView.setVisibility(View.VISIBLE);
		mListView.setAdapter(new WeatherNewAdapter(getActivity(), weatherInfo));
	}

	/**
	 * 在weather.db中按名称查城市代码; 名称末尾的"市""区""县"去掉后再查。查不到返回null
	 */
	private String findCityKey(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		String shortName = name;
		// Only names longer than two characters lose the suffix, so a two-character name is looked
		// up as it stands.
		if (name.length() > 2 && (name.endsWith("市") || name.endsWith("区") || name.endsWith("县"))) {
			shortName = name.substring(0, name.length() - 1);
		}
		String cityKey = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(getActivity().getDatabasePath(DATABASE_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
			// The full and shortened names are bound as parameters. When several rows match, the
			// first one returned is used.
			cursor = db.rawQuery("SELECT citykey FROM city WHERE name = ? OR name = ?",
					new String[] { name, shortName });
			if (cursor.moveToFirst()) {
				cityKey = cursor.getString(0);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so a failed query does not leave the cursor or the database open.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cityKey;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any location still in progress, so no fix arrives after the fragment is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
}
