/*
 * Part of the stand-in server (see StubServer): log in (web service and chat account) and the home dashboard's
 * summaries, plus the shared reading helpers other areas may call (latest reading per station, rain sums in a window,
 * the hydrological day that starts at 08:00).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class CoreEndpoints {

	private CoreEndpoints() {
	}

	static void register() {
		StubServer.on("/servlet/LoginServlet", r -> {
			JSONObject user = user(r);
			JSONObject o = new JSONObject(true);
			o.put("userId", user == null ? "" : user.getString("userId"));
			return Reply.raw(o.toJSONString());
		});
		StubServer.on("/servlet/LoginOpenfireServlet", r -> {
			if (user(r) == null) {
				return Reply.error("用户名或密码错误");
			}
			if (!StubServer.hasAccount(r.get("userName"))) {
				StubServer.syncAccounts();
			}
			return Reply.ok("");
		});
		StubServer.on("/servlet/GetAboutMaxRainfallInfoServlet", r -> rainSummary());
		StubServer.on("/servlet/FindWorningStatServlet", r -> waterSummary());
		StubServer.on("/servlet/RealtimeWarningSummary", r -> warningSummary());
		StubServer.on("/servlet/QueryIntvServlet", r -> Reply.ok(StubServer.table("intervals")));
		StubServer.on("/servlet/SendHttpServlet", r -> features("1".equals(r.get("type")) ? "county" : "town"));
		StubServer.on("/servlet/GetStationServlet", r -> stations(r.get("type")));
		StubServer.on("/servlet/FindPatrolSummary", r -> patrolSummary(r.get("excuteId")));
	}

	/** The user whose userName and password the request gives, or null. */
	private static JSONObject user(Req r) {
		String name = r.get("userName");
		String password = r.get("password");
		for (JSONObject u : StubServer.table("users")) {
			if (u.getString("userName").equals(name) && u.getString("password").equals(password)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Rain stations (TOTAL), those with rain today since 08:00 (RAN_ST_TOTAL) and in the last hour (ONE_HOUR_TOTA),
	 * and the station with the most rain today (data[0]; no row when none had rain).
	 */
	private static Reply rainSummary() {
		List<JSONObject> stations = StubServer.where("stations", "STTP", "PP");
		String now = StubServer.time(System.currentTimeMillis());
		Map<String, Double> today = rainSums(dayStart(), now);
		Map<String, Double> hour = rainSums(StubServer.time(System.currentTimeMillis() - 3600000L), now);
		JSONObject max = null;
		double maxDrp = 0;
		for (JSONObject s : stations) {
			Double drp = today.get(s.getString("STCD"));
			if (drp != null && drp > maxDrp) {
				maxDrp = drp;
				max = s;
			}
		}
		JSONArray data = new JSONArray();
		if (max != null) {
			JSONObject m = new JSONObject(true);
			m.put("MAXDRP", num(maxDrp));
			m.put("MAXSTNM", max.getString("STNM"));
			m.put("MAXSTCD", max.getString("STCD"));
			data.add(m);
		}
		JSONObject o = new JSONObject(true);
		o.put("TOTAL", String.valueOf(stations.size()));
		o.put("RAN_ST_TOTAL", String.valueOf(rained(stations, today)));
		o.put("ONE_HOUR_TOTA", String.valueOf(rained(stations, hour)));
		o.put("data", data);
		JSONObject body = new JSONObject(true);
		body.put("DATA", o);
		return Reply.raw(body.toJSONString());
	}

	private static int rained(List<JSONObject> stations, Map<String, Double> sums) {
		int n = 0;
		for (JSONObject s : stations) {
			Double drp = sums.get(s.getString("STCD"));
			if (drp != null && drp > 0) {
				n++;
			}
		}
		return n;
	}

	/** River and reservoir stations, rivers whose latest Z reaches WRZ, reservoirs whose latest RZ is above FSLTDZ. */
	private static Reply waterSummary() {
		Map<String, JSONObject> latest = latest("water");
		List<JSONObject> rivers = StubServer.where("stations", "STTP", "ZZ");
		List<JSONObject> reservoirs = StubServer.where("stations", "STTP", "RR");
		int warnRivers = 0;
		for (JSONObject s : rivers) {
			JSONObject w = latest.get(s.getString("STCD"));
			if (w != null && w.get("Z") != null && s.get("WRZ") != null && w.getDoubleValue("Z") >= s.getDoubleValue("WRZ")) {
				warnRivers++;
			}
		}
		int warnReservoirs = 0;
		for (JSONObject s : reservoirs) {
			JSONObject w = latest.get(s.getString("STCD"));
			if (w != null && w.get("RZ") != null && s.get("FSLTDZ") != null
					&& w.getDoubleValue("RZ") > s.getDoubleValue("FSLTDZ")) {
				warnReservoirs++;
			}
		}
		JSONObject stat = new JSONObject(true);
		stat.put("RIVERTOTAL", String.valueOf(rivers.size()));
		stat.put("RSVRTOTAL", String.valueOf(reservoirs.size()));
		stat.put("WARNRIVERTOTAL", String.valueOf(warnRivers));
		stat.put("WARNRSVRTOTAL", String.valueOf(warnReservoirs));
		JSONObject data = new JSONObject(true);
		data.put("WorningStat", list(stat));
		return Reply.ok(data);
	}

	/**
	 * Area warnings (type "2", those the summary's numbers open as lists): all of them, new ones (warnStatus "0"),
	 * internally warned ("10") and externally warned ("20").
	 */
	private static Reply warningSummary() {
		List<JSONObject> area = StubServer.where("warnings", "type", "2");
		JSONObject s = new JSONObject(true);
		s.put("warnTotal", String.valueOf(area.size()));
		s.put("newTotal", String.valueOf(StubServer.where("warnings", "type", "2", "warnStatus", "0").size()));
		s.put("innerWarn", String.valueOf(StubServer.where("warnings", "type", "2", "warnStatus", "10").size()));
		s.put("outWarn", String.valueOf(StubServer.where("warnings", "type", "2", "warnStatus", "20").size()));
		JSONObject data = new JSONObject(true);
		data.put("RealtimeWarningSummary", list(s));
		return Reply.ok(data);
	}

	/** Town or county points as Esri JSON features. */
	private static Reply features(String kind) {
		JSONArray features = new JSONArray();
		for (JSONObject f : StubServer.where("features", "kind", kind)) {
			JSONObject attributes = new JSONObject(true);
			attributes.put("CODE", f.getString("CODE"));
			attributes.put("NAME", f.getString("NAME"));
			JSONObject geometry = new JSONObject(true);
			geometry.put("x", f.get("x"));
			geometry.put("y", f.get("y"));
			JSONObject feature = new JSONObject(true);
			feature.put("attributes", attributes);
			feature.put("geometry", geometry);
			features.add(feature);
		}
		JSONObject body = new JSONObject(true);
		body.put("features", features);
		return Reply.raw(body.toJSONString());
	}

	/** Stations of type 0 rain (PP), 1 river (ZZ), 2 reservoir (RR). */
	private static Reply stations(String type) {
		String sttp = "1".equals(type) ? "ZZ" : "2".equals(type) ? "RR" : "PP";
		JSONArray out = new JSONArray();
		for (JSONObject s : StubServer.where("stations", "STTP", sttp)) {
			JSONObject o = new JSONObject(true);
			o.put("STCD", s.getString("STCD"));
			o.put("STNM", s.getString("STNM"));
			o.put("RVNM", s.getString("RVNM"));
			o.put("ADDVNM", s.getString("ADNM"));
			o.put("STTP", s.getString("STTP"));
			out.add(o);
		}
		return Reply.ok(out);
	}

	/** Patrol tasks of one executor by status: all, 新建, 进行, 结束. */
	private static Reply patrolSummary(String excuteId) {
		JSONObject o = new JSONObject(true);
		o.put("TOTAL", String.valueOf(StubServer.where("tasks", "excuteId", excuteId).size()));
		o.put("NEWTOTAL", String.valueOf(StubServer.where("tasks", "excuteId", excuteId, "status", "新建").size()));
		o.put("RUNTOTAL", String.valueOf(StubServer.where("tasks", "excuteId", excuteId, "status", "进行").size()));
		o.put("ENDTOTAL", String.valueOf(StubServer.where("tasks", "excuteId", excuteId, "status", "结束").size()));
		return Reply.ok(list(o));
	}

	private static JSONArray list(JSONObject o) {
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	// ---- shared helpers ----

	/** The latest row (greatest TM) per STCD of a readings table ("rain" or "water"), in the table's station order. */
	public static Map<String, JSONObject> latest(String table) {
		Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
		for (JSONObject row : StubServer.table(table)) {
			JSONObject had = out.get(row.getString("STCD"));
			if (had == null || had.getString("TM").compareTo(row.getString("TM")) < 0) {
				out.put(row.getString("STCD"), row);
			}
		}
		return out;
	}

	/**
	 * Rain per STCD summed over the hourly readings whose TM lies in (from, to] ("yyyy-MM-dd HH:mm:ss"; a reading
	 * is the rain of the hour that ends at its TM). Stations without a reading in the window are absent.
	 */
	public static Map<String, Double> rainSums(String from, String to) {
		Map<String, Double> out = new LinkedHashMap<String, Double>();
		for (JSONObject row : StubServer.table("rain")) {
			String tm = row.getString("TM");
			if (tm.compareTo(from) > 0 && tm.compareTo(to) <= 0) {
				Double had = out.get(row.getString("STCD"));
				out.put(row.getString("STCD"), (had == null ? 0 : had) + row.getDoubleValue("DRP"));
			}
		}
		return out;
	}

	/** The start of today's rain day: the latest 08:00 not after now ("yyyy-MM-dd HH:mm:ss"). */
	public static String dayStart() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		if (c.get(Calendar.HOUR_OF_DAY) < 8) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 08:00:00";
	}

	/** A number as the service writes it: no trailing ".0", at most one decimal. */
	public static String num(double v) {
		return new java.math.BigDecimal(v).setScale(1, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
