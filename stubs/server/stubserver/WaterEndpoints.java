/*
 * Part of the stand-in server (see StubServer): the water area. River (STTP ZZ) and reservoir (STTP RR) stations with
 * their readings (table "water": STCD, TM, Z/Q for rivers, RZ/W for reservoirs): latest reading per station, status
 * against the warning value (WRZ for rivers, FSLTDZ for reservoirs), trend against the reading before, history
 * windows with maxima and minima, paging.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class WaterEndpoints {

	private WaterEndpoints() {
	}

	static void register() {
		// Real-time lists (WaterActivity's pages, the query result, FloodWaterActivity): paramJson filters, paged.
		StubServer.on("/servlet/RealRiverServlet", r -> pagedOrNone(filter(latestWater(r.any("type")), r), r));
		// History query: every reading inside [startTime, endTime], newest first, paged.
		StubServer.on("/servlet/FindRealTimeRiver", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject st : stations(r.any("type"))) {
				List<JSONObject> all = readings(st.getString("STCD"), null, r.any("endTime"));
				for (int i = 0; i < all.size(); i++) {
					if (inWindow(all.get(i), r.any("startTime"), null)) {
						rows.add(waterRow(st, all.get(i), i > 0 ? all.get(i - 1) : null));
					}
				}
			}
			Collections.sort(rows, Comparator.comparing((JSONObject o) -> o.getString("TM")).reversed());
			return pagedOrNone(filter(rows, r), r);
		});
		// A station's real-time process: its readings of the last 24 hours, oldest first.
		StubServer.on("/findRiverMonitorDetail", r -> series(r.any("stcd"),
				StubServer.time(System.currentTimeMillis() - 24 * 3600000L), null));
		// A station's history process inside [startTime, endTime], oldest first, with the window's maximum and minimum.
		StubServer.on("/findRiverMonitorOldDetail", r -> series(r.any("stcd"), r.any("startTime"), r.any("endTime")));
	}

	/** Stations of a list type: "1" rivers, "2" reservoirs, anything else both. */
	public static List<JSONObject> stations(String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject st : StubServer.table("stations")) {
			String sttp = st.getString("STTP");
			if ("1".equals(type) ? "ZZ".equals(sttp) : "2".equals(type) ? "RR".equals(sttp)
					: "ZZ".equals(sttp) || "RR".equals(sttp)) {
				out.add(st);
			}
		}
		return out;
	}

	/** A station's readings with TM in [from, to] (null: open end), oldest first. */
	public static List<JSONObject> readings(String stcd, String from, String to) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject w : StubServer.where("water", "STCD", stcd)) {
			if (!empty(stcd) && inWindow(w, from, to)) {
				out.add(w);
			}
		}
		Collections.sort(out, Comparator.comparing((JSONObject o) -> o.getString("TM")));
		return out;
	}

	/**
	 * The latest reading of each river ("1") or reservoir ("2") station joined with its station (see waterRow); a
	 * station without readings is left out.
	 */
	public static List<JSONObject> latestWater(String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject st : stations(type)) {
			List<JSONObject> rs = readings(st.getString("STCD"), null, null);
			if (!rs.isEmpty()) {
				int n = rs.size();
				out.add(waterRow(st, rs.get(n - 1), n > 1 ? rs.get(n - 2) : null));
			}
		}
		return out;
	}

	/**
	 * A reading joined with its station: the station's fields, TM and Z/Q (river) or RZ/W (reservoir), WARN_VALUE (WRZ
	 * or FSLTDZ), STATUS "1" when the level is over it (else "0") and RWPTNNM 涨/落/平 against the previous reading.
	 */
	public static JSONObject waterRow(JSONObject station, JSONObject reading, JSONObject previous) {
		JSONObject row = new JSONObject(true);
		row.putAll(station);
		row.putAll(reading);
		row.remove("minutesAgo");
		String level = "RR".equals(station.getString("STTP")) ? "RZ" : "Z";
		Double warn = station.getDouble("RR".equals(station.getString("STTP")) ? "FSLTDZ" : "WRZ");
		Double z = reading.getDouble(level);
		row.put("WARN_VALUE", warn);
		row.put("STATUS", warn != null && z != null && z > warn ? "1" : "0");
		Double before = previous == null ? null : previous.getDouble(level);
		row.put("RWPTNNM", z == null || before == null ? null : z > before ? "涨" : z < before ? "落" : "平");
		return row;
	}

	/** The rows matching the form's stcd (prefix), stnm and rvnm (part), addvcd (region and below) and warnStatus. */
	static List<JSONObject> filter(List<JSONObject> rows, Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (starts(row.getString("STCD"), r.any("stcd")) && contains(row.getString("STNM"), r.any("stnm"))
					&& contains(row.getString("RVNM"), r.any("rvnm"))
					&& starts(row.getString("ADCD"), region(r.any("addvcd")))
					&& (empty(r.any("warnStatus")) || r.any("warnStatus").equals(row.getString("STATUS")))) {
				out.add(row);
			}
		}
		return out;
	}

	/** A region code without its trailing "00" pairs (510000 → 51), so a province or city covers its counties. */
	static String region(String code) {
		while (code != null && code.length() > 2 && code.endsWith("00")) {
			code = code.substring(0, code.length() - 2);
		}
		return code;
	}

	/** A station's readings in the window with each row's trend, and the window's maxz/minz (or maxrz/minrz). */
	static Reply series(String stcd, String from, String to) {
		List<JSONObject> st = StubServer.where("stations", "STCD", stcd);
		List<JSONObject> all = st.isEmpty() ? new ArrayList<JSONObject>() : readings(stcd, null, to);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.size(); i++) {
			if (inWindow(all.get(i), from, null)) {
				rows.add(waterRow(st.get(0), all.get(i), i > 0 ? all.get(i - 1) : null));
			}
		}
		if (rows.isEmpty()) {
			return Reply.noMore();
		}
		String level = "RR".equals(st.get(0).getString("STTP")) ? "RZ" : "Z";
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		for (JSONObject row : rows) {
			Double z = row.getDouble(level);
			if (z != null) {
				max = Math.max(max, z);
				min = Math.min(min, z);
			}
		}
		for (JSONObject row : rows) {
			row.put("max" + level.toLowerCase(), max);
			row.put("min" + level.toLowerCase(), min);
		}
		return Reply.ok(rows);
	}

	/** A page of rows, or "1001" when it is empty (the app's lists show their "nothing found" view for it). */
	static Reply pagedOrNone(List<JSONObject> rows, Req r) {
		List<JSONObject> p = StubServer.page(rows, r);
		return p == null || p.isEmpty() ? Reply.noMore() : Reply.ok(p);
	}

	static boolean inWindow(JSONObject reading, String from, String to) {
		String tm = reading.getString("TM");
		return (empty(from) || tm.compareTo(from) >= 0) && (empty(to) || tm.compareTo(to) <= 0);
	}

	static boolean starts(String value, String part) {
		return empty(part) || value != null && value.startsWith(part);
	}

	static boolean contains(String value, String part) {
		return empty(part) || value != null && value.contains(part);
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
