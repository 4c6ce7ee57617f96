/* Part of the stand-in server (see StubServer): the station reporting (unblocked) rate. */
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import com.alibaba.fastjson.JSONObject;

final class RateEndpoints {

	private RateEndpoints() {
	}

	static void register() {
		// Each station is expected to report once an hour; its rate is the share of that day's hours it reported in.
		StubServer.on("/servlet/UnblockedRateServlet", r -> {
			String day = r.get("queryDate");
			boolean today = StubServer.time(System.currentTimeMillis()).startsWith(day);
			int expected = today ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 : 24;
			List<JSONObject> items = new ArrayList<JSONObject>();
			double sum = 0;
			boolean any = false;
			for (JSONObject station : StubServer.table("stations")) {
				TreeSet<String> times = new TreeSet<String>();
				for (String readings : new String[] { "rain", "water" }) {
					for (JSONObject row : StubServer.where(readings, "STCD", station.getString("STCD"))) {
						if (row.getString("TM").startsWith(day)) {
							times.add(row.getString("TM"));
						}
					}
				}
				TreeSet<String> hours = new TreeSet<String>();
				for (String tm : times) {
					hours.add(tm.substring(0, 13));
				}
				double rate = 100.0 * Math.min(hours.size(), expected) / expected;
				sum += rate;
				any |= !times.isEmpty();
				JSONObject item = new JSONObject(true);
				item.put("STNM", station.getString("STNM"));
				item.put("STCD", station.getString("STCD"));
				item.put("lastestTM", times.isEmpty() ? "" : times.last() + ".0");
				item.put("stRepRate", String.format("%.1f%%", rate));
				items.add(item);
			}
			if (!any) {
				return StubServer.Reply.envelope("10001", "没有记录", "");
			}
			JSONObject data = new JSONObject(true);
			data.put("repRate", String.format("%.1f%%", sum / items.size()));
			data.put("stRepRate", items);
			return StubServer.Reply.ok(data);
		});
	}
}
