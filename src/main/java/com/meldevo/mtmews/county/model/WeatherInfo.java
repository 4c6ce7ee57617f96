/*
 * Maps the weather reply onto nested beans: a WeatherInfo wraps one Data, which holds the city
 * name and a list of Forecast, one for each day. Every value stays a string exactly as sent, so
 * temperatures keep their text and unit, and any parsing into numbers is left to the caller. No
 * getter checks its value.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

/**
 * 天气预报(weather_mini接口原样返回的内容): {"data":{"city":"…","forecast":[{"date","high","low","type"}…]}}
 */
public class WeatherInfo {
	/**
	 * Null until setData is called, so readers of getData() must allow for a reply that set no
	 * data.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * 城市及其逐日预报
	 */
	public static class Data {
		private String city;//城市名称
		private List<Forecast> forecast;//逐日预报, 第一条为当日

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public List<Forecast> getForecast() {
			return forecast;
		}

		public void setForecast(List<Forecast> forecast) {
			this.forecast = forecast;
		}
	}

	/**
	 * 一天的预报
	 */
	public static class Forecast {
		private String date;//日期, 如"1日星期五"
		private String high;//最高温, 如"高温 30℃"
		private String low;//最低温, 如"低温 20℃"
		private String type;//天气, 如"多云"

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getHigh() {
			return high;
		}

		public void setHigh(String high) {
			this.high = high;
		}

		public String getLow() {
			return low;
		}

		public void setLow(String low) {
			this.low = low;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
