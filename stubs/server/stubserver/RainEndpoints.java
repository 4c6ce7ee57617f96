/*
 * Part of the stand-in server (see StubServer): the rain endpoints. Rainfall is summed from the "rain" table
 * (readings STCD, TM, DRP; a reading at TM counts for the span ending at TM) for the rain stations (STTP "PP") of the
 * "stations" table, whose WARN_VALUE and DANGER_VALUE give the warning state; regions come from the "regions" table.
 */
package stubserver;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class RainEndpoints {

	private RainEndpoints() {
	}

	static void register() {
		// Rain per station over the last `duration` minutes (RainActivity, FloodRainActivity).
		StubServer.on("/queryRealTimeRainfallInfo", r -> {
			String duration = r.any("duration");
			int minutes = duration == null || duration.isEmpty() ? 60 : Integer.parseInt(duration);
			long now = System.currentTimeMillis();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject st : rainStations(r)) {
				double drp = rainSum(st.getString("STCD"), now - minutes * 60000L, now);
				if (!matches(st, drp, r)) {
					continue;
				}
				JSONObject o = station(st, drp, "ADNM", "ADCD");
				o.put("INTV", String.valueOf(minutes));
				o.put("DRP", drp);
				o.put("TM", StubServer.time(now));
				rows.add(o);
			}
			return pagedByRain(rows, r);
		});
		// Rain per station between startTime and endTime (RainHistroyActivity, TodayRainActivity).
		StubServer.on("/queryAnyTimeRainfallInfo", r -> {
			Long from = millis(r.any("startTime"));
			Long to = millis(r.any("endTime"));
			if (from == null || to == null) {
				return Reply.error("时间格式错误");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject st : rainStations(r)) {
				double drp = rainSum(st.getString("STCD"), from, to);
				if (!matches(st, drp, r)) {
					continue;
				}
				JSONObject o = station(st, drp, "ADDVNM", "ADDVCD");
				o.put("DRP", text(drp));
				o.put("TM", r.any("endTime"));
				rows.add(o);
			}
			return pagedByRain(rows, r);
		});
		// One station: its rain per `duration`-minute interval over the last day (at least one interval).
		StubServer.on("/servlet/QueryRainfallInfoByStcd", r -> {
			JSONObject st = rainStation(r.any("stcd"));
			if (st == null) {
				return Reply.noMore();
			}
			String duration = r.any("duration");
			long step = (duration == null || duration.isEmpty() ? 60 : Integer.parseInt(duration)) * 60000L;
			long now = System.currentTimeMillis();
			int n = (int) Math.max(1, 1440 * 60000L / step);
			JSONArray data = new JSONArray();
			double sum = 0;
			double last = 0;
			for (int i = n - 1; i >= 0; i--) {
				long end = now - i * step;
				last = rainSum(st.getString("STCD"), end - step, end);
				sum += last;
				JSONObject p = new JSONObject(true);
				p.put("TM", StubServer.time(end));
				p.put("DRP", text(last));
				data.add(p);
			}
			int grade = grade(st, last);
			JSONObject o = new JSONObject(true);
			o.put("stnm", st.getString("STNM"));
			o.put("stcd", st.getString("STCD"));
			o.put("adnm", st.getString("ADNM"));
			o.put("rvnm", st.getString("RVNM"));
			o.put("sumDrp", text(sum));
			o.put("status", grade > 0 ? "1" : "0");
			o.put("warnGradeNm", gradeName(grade));
			o.put("lgtd", st.getString("LGTD"));
			o.put("lttd", st.getString("LTTD"));
			o.put("data", data);
			return Reply.ok(o);
		});
		// One station: its rain per day or per month ("timeSpace") between startTime and endTime.
		StubServer.on("/servlet/QueryHistoryRainfallInfoByStcd", r -> {
			JSONObject st = rainStation(r.any("stcd"));
			if (st == null) {
				return Reply.noMore();
			}
			Long from = millis(r.any("startTime"));
			Long to = millis(r.any("endTime"));
			if (from == null || to == null) {
				return Reply.error("时间格式错误");
			}
			boolean month = "month".equals(r.any("timeSpace"));
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(from);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (month) {
				c.set(Calendar.DAY_OF_MONTH, 1);
			}
			JSONArray data = new JSONArray();
			double sum = 0;
			while (c.getTimeInMillis() <= to) {
				long start = c.getTimeInMillis();
				c.add(month ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
				double drp = rainSum(st.getString("STCD"), Math.max(from, start), Math.min(to, c.getTimeInMillis()));
				sum += drp;
				JSONObject p = new JSONObject(true);
				p.put("TM", StubServer.time(start));
				p.put("DRP", text(drp));
				data.add(p);
			}
			JSONObject o = new JSONObject(true);
			o.put("stnm", st.getString("STNM"));
			o.put("stcd", st.getString("STCD"));
			o.put("adnm", st.getString("ADNM"));
			o.put("sumDrp", text(sum));
			o.put("data", data);
			return Reply.ok(o);
		});
		// The region tree below the top regions that have a single child: NAME, CODE, CITY[{..., COUNTY[]}].
		StubServer.on("/getAdministrativeAreaInfo", r -> {
			List<JSONObject> level = StubServer.where("regions");
			level.removeIf(x -> !empty(x.getString("PARENT")));
			if (level.isEmpty()) {
				return Reply.noMore();
			}
			JSONObject root = level.get(0);
			for (List<JSONObject> kids; (kids = children(root)).size() == 1;) {
				root = kids.get(0);
			}
			JSONObject o = region(root);
			JSONArray cities = new JSONArray();
			for (JSONObject city : children(root)) {
				JSONObject c = region(city);
				JSONArray counties = new JSONArray();
				for (JSONObject county : children(city)) {
					counties.add(region(county));
				}
				c.put("COUNTY", counties);
				cities.add(c);
			}
			o.put("CITY", cities);
			return Reply.ok(o);
		});
	}

	/**
	 * Rainfall of one station from its readings with from < TM <= to (millis), rounded to 0.1 mm. Shared helper for
	 * other areas' endpoints.
	 */
	public static double rainSum(String stcd, long from, long to) {
		double sum = 0;
		for (JSONObject row : StubServer.where("rain", "STCD", stcd)) {
			Long tm = millis(row.getString("TM"));
			if (tm != null && tm > from && tm <= to) {
				sum += row.getDoubleValue("DRP");
			}
		}
		return round(sum);
	}

	/** Rainfall of one station over the last `minutes` minutes. */
	public static double rainSum(String stcd, int minutes) {
		long now = System.currentTimeMillis();
		return rainSum(stcd, now - minutes * 60000L, now);
	}

	/** Warning grade of a rainfall at a station: 0 normal, 1 at or over WARN_VALUE, 2 at or over DANGER_VALUE. */
	public static int grade(JSONObject station, double drp) {
		if (station.containsKey("DANGER_VALUE") && drp >= station.getDoubleValue("DANGER_VALUE")) {
			return 2;
		}
		return station.containsKey("WARN_VALUE") && drp >= station.getDoubleValue("WARN_VALUE") ? 1 : 0;
	}

	/** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as millis; null when absent or in another form. */
	static Long millis(String tm) {
		if (tm == null) {
			return null;
		}
		ParsePosition at = new ParsePosition(0);
		Date d = new SimpleDateFormat(tm.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(tm, at);
		return d == null || at.getIndex() != tm.length() ? null : d.getTime();
	}

	static double round(double v) {
		return Math.round(v * 10) / 10.0;
	}

	/** A rainfall as the service writes it in text: "12", "0.5", "0". */
	static String text(double v) {
		double x = round(v);
		return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
	}

	private static String gradeName(int grade) {
		List<JSONObject> l = StubServer.where("warnLevels", "WarnGradeID", String.valueOf(grade));
		return grade == 0 || l.isEmpty() ? "" : l.get(0).getString("WarnGradeNm");
	}

	private static JSONObject rainStation(String stcd) {
		List<JSONObject> l = StubServer.where("stations", "STTP", "PP", "STCD", stcd == null ? "-" : stcd);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Rain stations matching the station filters stcd (prefix), stnm and rvnm (part), addvcd (region code prefix). */
	private static List<JSONObject> rainStations(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject st : StubServer.where("stations", "STTP", "PP")) {
			if (starts(st.getString("STCD"), r.any("stcd")) && part(st.getString("STNM"), r.any("stnm"))
					&& part(st.getString("RVNM"), r.any("rvnm")) && starts(st.getString("ADCD"), r.any("addvcd"))) {
				out.add(st);
			}
		}
		return out;
	}

	/** The rainfall filters: minDRP (at least), nqDRP (not equal), warnStatus (0 normal, 1 over warning, 2 over danger). */
	private static boolean matches(JSONObject st, double drp, Req r) {
		String min = r.any("minDRP");
		String nq = r.any("nqDRP");
		String status = r.any("warnStatus");
		int grade = grade(st, drp);
		return (empty(min) || drp >= Double.parseDouble(min)) && (empty(nq) || drp != Double.parseDouble(nq))
				&& (empty(status) || ("0".equals(status) ? grade == 0 : grade >= Integer.parseInt(status)));
	}

	/** A result row: the station's fields under the keys the reply uses, and STATUS "1" when over its warning value. */
	private static JSONObject station(JSONObject st, double drp, String nameKey, String codeKey) {
		JSONObject o = new JSONObject(true);
		o.put("STCD", st.getString("STCD"));
		o.put("STNM", st.getString("STNM"));
		o.put(nameKey, st.getString("ADNM"));
		o.put(codeKey, st.getString("ADCD"));
		o.put("RVNM", st.getString("RVNM"));
		o.put("WARN_VALUE", st.containsKey("WARN_VALUE") ? st.getString("WARN_VALUE") : "");
		o.put("STATUS", grade(st, drp) > 0 ? "1" : "0");
		return o;
	}

	/** Rows sorted by rainfall, most first, then paged; "1001" when nothing matches. */
	private static Reply pagedByRain(List<JSONObject> rows, Req r) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(b.getDoubleValue("DRP"), a.getDoubleValue("DRP"));
				return c != 0 ? c : a.getString("STCD").compareTo(b.getString("STCD"));
			}
		});
		return rows.isEmpty() ? Reply.noMore() : StubServer.paged(rows, r);
	}

	private static List<JSONObject> children(JSONObject region) {
		return StubServer.where("regions", "PARENT", region.getString("CODE"));
	}

	private static JSONObject region(JSONObject row) {
		JSONObject o = new JSONObject(true);
		o.put("NAME", row.getString("NAME"));
		o.put("CODE", row.getString("CODE"));
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean starts(String value, String filter) {
		return empty(filter) || value != null && value.startsWith(filter.trim());
	}

	private static boolean part(String value, String filter) {
		return empty(filter) || value != null && value.contains(filter.trim());
	}
}
