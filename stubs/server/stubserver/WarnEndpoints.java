/* Part of the stand-in server (see StubServer): real-time warnings, warning types and levels, the phone book. */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class WarnEndpoints {

	private WarnEndpoints() {
	}

	static void register() {
		StubServer.on("/servlet/RealtimeWarningServlet", r -> {
			List<JSONObject> rows = warnings(r.any("type"), r.any("warnStatus"), r.any("adcd"), r.any("startTime"),
					r.any("endTime"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject w : rows) {
				out.add("2".equals(w.getString("type")) ? areaWarning(w) : stationWarning(w));
			}
			return out.isEmpty() && r.any("startRow") != null ? Reply.noMore() : StubServer.paged(out, r);
		});
		StubServer.on("/servlet/YjlxServlet", r -> Reply.ok(StubServer.table("warnTypes")));
		StubServer.on("/servlet/YjdjServlet", r -> Reply.ok(StubServer.table("warnLevels")));
		StubServer.on("/queryPhoneBook", r -> {
			JSONObject q = r.json();
			String searchType = q.getString("searchType");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : StubServer.where("phonebook", "searchType", searchType)) {
				if (!contains(p.getString("username"), q.getString("username"))
						|| !contains(p.getString("deptname"), q.getString("deptname"))) {
					continue;
				}
				JSONObject o = new JSONObject(true);
				if ("1".equals(searchType)) {
					o.put("BroadcastName", p.getString("username"));
					o.put("BroadCastPhone", p.getString("phone"));
					o.put("DepartmentName", p.getString("deptname"));
					o.put("DetailedAddress", p.getString("address"));
				} else {
					o.put("NAME", p.getString("username"));
					o.put("PHONE_NUMBER", p.getString("phone"));
					o.put("GROUP", p.getString("GROUP"));
				}
				out.add(o);
			}
			return Reply.ok(out);
		});
	}

	/**
	 * Rows of table warnings of a type ("1" station, "2" area; empty: both) with the given status, inside a region
	 * (code prefix) and a time window (TM between startTime and endTime, compared on their length), newest first.
	 */
	public static List<JSONObject> warnings(String type, String warnStatus, String adcd, String startTime,
			String endTime) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : StubServer.where("warnings", "type", type, "warnStatus", warnStatus)) {
			String tm = w.getString("TM");
			if ((adcd == null || String.valueOf(w.getString("ADCD")).startsWith(adcd))
					&& (startTime == null || startTime.isEmpty() || tm.compareTo(startTime) >= 0)
					&& (endTime == null || endTime.isEmpty()
							|| tm.substring(0, Math.min(tm.length(), endTime.length())).compareTo(endTime) <= 0)) {
				rows.add(w);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("TM").compareTo(a.getString("TM"));
			}
		});
		return rows;
	}

	/** An area warning as WarnAreaInfo / GisAdminiEarlyWarning read it; WarnNM counts the station warnings inside. */
	static JSONObject areaWarning(JSONObject w) {
		JSONObject o = new JSONObject(true);
		String adcd = w.getString("ADCD");
		o.put("ADCD", adcd);
		o.put("ADNM", w.getString("ADNM"));
		o.put("WarnGradeNm", w.getString("WARNGRADENM"));
		o.put("WarnNM", String.valueOf(warnings("1", null, adcd, null, null).size()));
		List<JSONObject> self = StubServer.where("regions", "CODE", adcd);
		List<JSONObject> parent = self.isEmpty() ? self
				: StubServer.where("regions", "CODE", self.get(0).getString("PARENT"));
		o.put("item_name", parent.isEmpty() ? null : parent.get(0).getString("NAME"));
		o.put("WarnDesc", w.getString("WARNDESC"));
		o.put("WarnSTM", w.getString("TM"));
		return o;
	}

	/** A station warning as WarnStationInfo / GisEarlyWarning read it: the value as drp (rain) or z (water). */
	static JSONObject stationWarning(JSONObject w) {
		JSONObject o = new JSONObject(true);
		String stcd = w.getString("STCD");
		List<JSONObject> st = StubServer.where("stations", "STCD", stcd);
		String sttp = st.isEmpty() ? null : st.get(0).getString("STTP");
		o.put("STNM", w.getString("STNM"));
		o.put("stcd", stcd);
		o.put("WarnGradeNm", w.getString("WARNGRADENM"));
		o.put("level", w.getString("WARNGRADEID"));
		o.put("warnValue", w.getString("warnValue"));
		o.put("intv", w.getString("intv"));
		o.put("PP".equals(sttp) ? "drp" : "z", sttp == null ? null : w.getString("warnValue"));
		o.put("sttp", sttp);
		o.put("STWarnSTM", w.getString("TM"));
		o.put("STWarnDESC", w.getString("WARNDESC"));
		o.put("LGTD", st.isEmpty() ? null : st.get(0).getString("LGTD"));
		o.put("LTTD", st.isEmpty() ? null : st.get(0).getString("LTTD"));
		return o;
	}

	private static boolean contains(String value, String part) {
		return part == null || part.isEmpty() || (value != null && value.contains(part));
	}
}
