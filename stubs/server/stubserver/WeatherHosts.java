/*
 * Part of the stand-in server (see StubServer): the outside web hosts of the weather screens, answered on port 80 by
 * Host header. Every reply is computed from the tables of data/weather.json and the request:
 * - wthrcdn.etouch.cn  /weather_mini?citykey=  5-day forecast from the city's climate row (table weatherCities),
 *   gzip-compressed as the real host sends it;
 * - api.map.baidu.com  /geocoder/v2/?location=lat,lng  the nearest place of table places (city, district), or empty
 *   names when no place lies within PLACE_RADIUS_KM;
 * - www.nmc.cn  /publish/precipitation/<page>.html  pages with img#imgpath (table rainMaps), and the maps they name;
 * - tianqi.2345.com  /t/wxyt/wxyt.htm  satellite page whose select#wxyt options are frame paths, and those frames;
 * - pi.weather.com.cn  radar frames by the time in their name.
 * Frame times are UTC (the app adds 8 hours), on the steps of table loops. Images are plain generated PNGs whose
 * colour and band follow their time, so each frame differs from the next.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class WeatherHosts {

	/** A position farther than this from every place has no known city. */
	static final double PLACE_RADIUS_KM = 100;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final Pattern RAIN_PAGE = Pattern.compile("/publish/precipitation/(\\w+-day)\\.html");
	private static final Pattern RAIN_MAP = Pattern.compile("/product/.*_P9_(\\d{10})00(\\d{3})00\\.png");
	private static final Pattern SATELLITE_FRAME = Pattern.compile("/tqpic/wxyt/\\d{8}/(\\d{12})00\\.png");
	private static final Pattern RADAR_FRAME = Pattern.compile("/i/product/pic/l/\\w+_pi_(\\d{12})00001\\.png");

	private WeatherHosts() {
	}

	static void register() {
		System.setProperty("java.awt.headless", "true");
		StubServer.onHost("wthrcdn.etouch.cn", r -> "/weather_mini".equals(r.path) ? forecast(r.get("citykey")) : null);
		StubServer.onHost("api.map.baidu.com", r -> r.path.startsWith("/geocoder/v2") ? geocode(r.get("location")) : null);
		StubServer.onHost("www.nmc.cn", WeatherHosts::nmc);
		StubServer.onHost("tianqi.2345.com", WeatherHosts::satellite);
		StubServer.onHost("pi.weather.com.cn", r -> {
			Matcher m = RADAR_FRAME.matcher(r.path);
			return m.matches() ? frame("radar", m.group(1)) : null;
		});
	}

	/** The weather_mini reply: {"data":{"city","wendu","yesterday","forecast":[5 days]},"status":1000,"desc":"OK"}. */
	static Reply forecast(String citykey) throws Exception {
		// Only citykey is read here, so a request that names the city with city= gets
		// invalid-citykey. The real host also answers by city name.
		List<JSONObject> rows = StubServer.where("weatherCities", "citykey", citykey == null ? "-" : citykey);
		JSONObject reply = new JSONObject(true);
		if (rows.isEmpty()) {
			reply.put("status", 1002);
			reply.put("desc", "invalid-citykey");
		} else {
			JSONObject city = rows.get(0);
			JSONObject data = new JSONObject(true);
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, -1);
			data.put("yesterday", day(city, day));
			data.put("city", city.getString("city"));
			day.add(Calendar.DATE, 1);
			int[] today = highLow(city, day);
			data.put("wendu", String.valueOf((today[0] + today[1]) / 2));
			JSONArray days = new JSONArray();
			for (int i = 0; i < 5; i++) {
				days.add(day(city, day));
				day.add(Calendar.DATE, 1);
			}
			data.put("forecast", days);
			reply.put("data", data);
			reply.put("status", 1000);
			reply.put("desc", "OK");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		gzip.close();
		return Reply.bytes(out.toByteArray(), "application/json; charset=utf-8");
	}

	/** One day of a city's forecast, in the shape of the real host. */
	private static JSONObject day(JSONObject city, Calendar c) {
		int[] highLow = highLow(city, c);
		JSONObject d = new JSONObject(true);
		d.put("date", c.get(Calendar.DAY_OF_MONTH) + "日星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
		d.put("high", "高温 " + highLow[0] + "℃");
		d.put("fengli", "<![CDATA[" + city.getString("fengli") + "]]>");
		d.put("low", "低温 " + highLow[1] + "℃");
		d.put("fengxiang", city.getString("fengxiang"));
		d.put("type", type(city, c));
		return d;
	}

	/** The type cycles through the city's types by day of the year. */
	private static String type(JSONObject city, Calendar c) {
		JSONArray types = city.getJSONArray("types");
		return types.getString(c.get(Calendar.DAY_OF_YEAR) % types.size());
	}

	/** The month's mean high and low, raised on clear days and lowered on rainy ones. */
	private static int[] highLow(JSONObject city, Calendar c) {
		String type = type(city, c);
		int shift = "晴".equals(type) ? 2 : type.contains("雨") ? -2 : 0;
		return new int[] { city.getJSONArray("high").getIntValue(c.get(Calendar.MONTH)) + shift,
				city.getJSONArray("low").getIntValue(c.get(Calendar.MONTH)) + shift / 2 };
	}

	/** Baidu reverse geocoding of "lat,lng": the nearest place's names (empty ones when none is near). */
	static Reply geocode(String location) {
		JSONObject reply = new JSONObject(true);
		// Only location is read, and any other parameter is ignored. The real Baidu service
		// rejects a request that lacks a valid ak key, but this stub answers it.
		String[] latLng = location == null ? new String[0] : location.split(",");
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(latLng[0]);
			lng = Double.parseDouble(latLng[1]);
		} catch (RuntimeException e) {
			reply.put("status", 2);
			reply.put("message", "Parameter Invalid");
			return Reply.raw(reply.toJSONString());
		}
		JSONObject nearest = null;
		double best = PLACE_RADIUS_KM;
		for (JSONObject p : StubServer.table("places")) {
			double km = distanceKm(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
			if (km <= best) {
				best = km;
				nearest = p;
			}
		}
		JSONObject address = new JSONObject(true);
		for (String field : new String[] { "country", "province", "city", "district", "adcode" }) {
			address.put(field, nearest == null ? "" : nearest.getString(field));
		}
		address.put("street", "");
		address.put("street_number", "");
		JSONObject at = new JSONObject(true);
		at.put("lng", lng);
		at.put("lat", lat);
		JSONObject result = new JSONObject(true);
		result.put("location", at);
		result.put("formatted_address", nearest == null ? ""
				: nearest.getString("province") + nearest.getString("city") + nearest.getString("district"));
		result.put("business", "");
		result.put("addressComponent", address);
		reply.put("status", 0);
		reply.put("result", result);
		return Reply.raw(reply.toJSONString());
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}

	/** The nmc rain forecast pages (img#imgpath naming the map of the latest 08/20 o'clock issue) and their maps. */
	static Reply nmc(Req r) throws Exception {
		Matcher page = RAIN_PAGE.matcher(r.path);
		if (page.matches()) {
			List<JSONObject> rows = StubServer.where("rainMaps", "page", page.group(1));
			if (rows.isEmpty()) {
				return null;
			}
			Calendar issue = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			int hour = issue.get(Calendar.HOUR_OF_DAY);
			issue.add(Calendar.DATE, hour < 8 ? -1 : 0);
			issue.set(Calendar.HOUR_OF_DAY, hour >= 8 && hour < 20 ? 8 : 20);
			String stamp = format("yyyyMMddHH", issue.getTime(), "GMT+8");
			String src = "http://www.nmc.cn/product/" + format("yyyy/MM/dd", issue.getTime(), "GMT+8")
					+ "/STFC/SEVP_NMC_STFC_SFER_ER24_ACHN_L88_P9_" + stamp + "00"
					+ String.format("%03d", rows.get(0).getIntValue("hours")) + "00.png";
			return html("<html><head><meta charset=\"utf-8\"><title>" + rows.get(0).getString("title")
					+ "</title></head><body><div class=\"imgblock\"><img id=\"imgpath\" src=\"" + src + "\" alt=\""
					+ rows.get(0).getString("title") + "\"/></div></body></html>");
		}
		Matcher map = RAIN_MAP.matcher(r.path);
		if (!map.matches() || StubServer.where("rainMaps", "hours", String.valueOf(Integer.parseInt(map.group(2))))
				.isEmpty()) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHH");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date issued = f.parse(map.group(1));
		return png(issued.getTime() / 3600000L + Integer.parseInt(map.group(2)), Integer.parseInt(map.group(2)));
	}

	/** The 2345 satellite page: select#wxyt with the paths of the latest frames, oldest first; and those frames. */
	static Reply satellite(Req r) throws Exception {
		if ("/t/wxyt/wxyt.htm".equals(r.path)) {
			JSONObject loop = loop("satellite");
			long step = loop.getLongValue("stepMinutes") * 60000L;
			long last = (System.currentTimeMillis() - loop.getLongValue("lagMinutes") * 60000L) / step * step;
			StringBuilder options = new StringBuilder();
			for (int i = loop.getIntValue("frames") - 1; i >= 0; i--) {
				Date t = new Date(last - i * step);
				options.append("<option value=\"/tqpic/wxyt/").append(format("yyyyMMdd", t, "UTC")).append('/')
						.append(format("yyyyMMddHHmm", t, "UTC")).append("00.png\">")
						.append(format("HH:mm", t, "GMT+8")).append("</option>\n");
			}
			// Each option on a line of its own, as a written page has them.
			return html("<html><head><meta charset=\"utf-8\"><title>卫星云图</title></head><body>"
					+ "<select id=\"wxyt\" name=\"wxyt\">" + options + "</select></body></html>");
		}
		Matcher m = SATELLITE_FRAME.matcher(r.path);
		return m.matches() ? frame("satellite", m.group(1)) : null;
	}

	/** A frame of a loop, when its UTC time (yyyyMMddHHmm) is on the loop's step and not in the future. */
	static Reply frame(String name, String time) throws Exception {
		JSONObject loop = loop(name);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long t = f.parse(time).getTime();
		long minute = t / 60000L;
		if (minute % loop.getLongValue("stepMinutes") != 0 || t > System.currentTimeMillis()) {
			return null;
		}
		return png(minute / loop.getLongValue("stepMinutes"), (int) (minute % 1440 / 60));
	}

	private static JSONObject loop(String name) {
		return StubServer.where("loops", "name", name).get(0);
	}

	/** A plain 240x180 PNG: a colour from seed (neighbouring seeds differ) and a dark band placed by band. */
	static Reply png(long seed, int band) throws Exception {
		BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((float) (seed * 0.6180339887 % 1), 0.6f, 0.9f)));
		g.fillRect(0, 0, 240, 180);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 10 + band * 7 % 150, 240, 12);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Reply.bytes(out.toByteArray(), "image/png");
	}

	private static Reply html(String text) {
		return Reply.bytes(text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	private static String format(String pattern, Date date, String zone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone(zone));
		return f.format(date);
	}
}
