/*
 * Adapts the forecast list inside one WeatherInfo for a list view, one row per entry, built from
 * the weather_new_list_item layout. Rows show the date, the type, the trimmed high and low
 * temperatures and an icon chosen from the type. The first entry is treated as the current day: it
 * gets a tinted background and a fixed label in place of its date. Nothing is cached; each call
 * reads through getData().getForecast().
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.WeatherInfo;

public class WeatherNewAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private WeatherInfo.Forecast mInfo;
	private ViewHolder mHolder;
	private WeatherInfo weatherInfo;
	protected Context context;
	
	public WeatherNewAdapter(Context context,WeatherInfo weatherInfo){
		this.inflater = LayoutInflater.from(context);
		this.weatherInfo = weatherInfo;
		this.context = context;	
	}
	
	@Override
	public int getCount() {
		// A null data or forecast object throws here, since nothing is checked.
		return weatherInfo.getData().getForecast().size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the entry.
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
		// The holder is rebuilt and the views looked up again on every call, new or recycled.
		mHolder = new ViewHolder();
		mHolder.textView_date = (TextView) convertView.findViewById(R.id.TextView_weather_item_date);
		mHolder.textView_temp_high = (TextView) convertView.findViewById(R.id.TextView_weather_item_temp_high);
		mHolder.textView_temp_low = (TextView) convertView.findViewById(R.id.TextView_weather_item_temp_low);
		mHolder.textView_weather = (TextView) convertView.findViewById(R.id.TextView_weather_item_weather);
		mHolder.imageView_weather = (ImageView) convertView.findViewById(R.id.ImageView_weather_item_picture);
		convertView.setTag(mHolder);
		
		mInfo = weatherInfo.getData().getForecast().get(position);
		
		// Only the first row is highlighted; other rows clear it, as a recycled view may carry it.
		if(position == 0){//第一条为当日
			// Tints the row with a fixed hex color parsed on each bind of position 0.
			convertView.setBackgroundColor(Color.parseColor("#FFEDE6"));
			// The fixed label replaces the entry's own date for position 0.
			mHolder.textView_date.setText("今日");
		}else{	
			convertView.setBackgroundColor(Color.TRANSPARENT);
			mHolder.textView_date.setText(mInfo.getDate());
		}
		mHolder.textView_weather.setText(mInfo.getType());
		// Cuts the first two characters off each temperature; a null value or one shorter than two
		// characters throws.
		mHolder.textView_temp_high.setText(mInfo.getHigh().substring(2));
		mHolder.textView_temp_low.setText(mInfo.getLow().substring(2));
		// Icons come from an exact match on the type, and any other type falls through to the last
		// drawable.
		if(mInfo.getType().equals("晴")){
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_qingtian);
		}else if(mInfo.getType().equals("多云") || mInfo.getType().equals("阴")){
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_duoyun);
		}else if(mInfo.getType().equals("阵雨")){
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_qingzhuanyu);
		}else{
			// Every branch sets the background, so a recycled row's icon is always replaced.
			mHolder.imageView_weather.setBackgroundResource(R.drawable.tianqi_xiayu);
		}
		return convertView;
	}

	class ViewHolder{
		TextView textView_date;
		TextView textView_temp_high;
		TextView textView_temp_low;
		TextView textView_weather;
		ImageView imageView_weather;
	}

}
