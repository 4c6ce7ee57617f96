/*
 * Adapts the forecast list inside one WeatherInfo for a list view, one row per forecast entry,
 * built from the weather_new_list_item layout. Each row shows the date, the weather type, the high
 * and low temperatures with their first two characters cut off, and an icon chosen from the type.
 * Every row also repeats the city name. Both getCount and getView read through
 * getData().getForecast() on each call.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.WeatherInfo;

public class WeatherAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private WeatherInfo.Forecast mInfo;
	private ViewHolder mHolder;
	private WeatherInfo weatherInfo;
	protected Context context;
	
	public WeatherAdapter(Context context,WeatherInfo weatherInfo){
		this.inflater = LayoutInflater.from(context);
		this.weatherInfo = weatherInfo;
		this.context = context;	
	}
	
	@Override
	public int getCount() {
		// Prints the data and forecast objects to standard output every time the list view asks
		// for the count; a null data or forecast throws a NullPointerException at this point.
		System.out.println(weatherInfo.getData());
		System.out.println(weatherInfo.getData().getForecast());
		return weatherInfo.getData().getForecast().size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the forecast entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weather_new_list_item, null);	
		}
		// The holder is rebuilt and the views looked up again on every call.
		mHolder = new ViewHolder();
		mHolder.textView_city = (TextView) convertView.findViewById(R.id.TextView_weather_item_city);
		mHolder.textView_date = (TextView) convertView.findViewById(R.id.TextView_weather_item_date);
		mHolder.textView_temp_high = (TextView) convertView.findViewById(R.id.TextView_weather_item_temp_high);
		mHolder.textView_temp_low = (TextView) convertView.findViewById(R.id.TextView_weather_item_temp_low);
		mHolder.textView_weather = (TextView) convertView.findViewById(R.id.TextView_weather_item_weather);
		mHolder.imageView_weather = (ImageView) convertView.findViewById(R.id.ImageView_weather_item_picture);
		convertView.setTag(mHolder);
		
		mInfo = weatherInfo.getData().getForecast().get(position);
		
		// The city comes from the shared data object, so every row shows the same value.
		mHolder.textView_city.setText(weatherInfo.getData().getCity());
		mHolder.textView_date.setText(mInfo.getDate());
		mHolder.textView_weather.setText(mInfo.getType());
		// substring(2) drops the first two characters, e.g. a five-character value keeps its last
		// three; a null value or one shorter than two characters throws.
		mHolder.textView_temp_high.setText(mInfo.getHigh().substring(2));
		mHolder.textView_temp_low.setText(mInfo.getLow().substring(2));
		// Only exact type matches choose the first three icons; any other type, including an
		// unknown one, gets the last drawable.
		if(mInfo.getType().equals("晴")){
			// Every branch sets a background, so a recycled row never keeps an old icon.
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_qingtian);
		}else if(mInfo.getType().equals("多云") || mInfo.getType().equals("阴")){
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_duoyun);
		}else if(mInfo.getType().equals("阵雨")){
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_qingzhuanyu);
		}else{
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_xiayu);
		}
		return convertView;
	}

	class ViewHolder{
		TextView textView_city;
		TextView textView_date;
		TextView textView_temp_high;
		TextView textView_temp_low;
		TextView textView_weather;
		ImageView imageView_weather;
	}

}
