/*
 * Part of the stand-in server (see StubServer): the GIS map's endpoints. Real-time rain per rain station over a
 * duration, the latest water levels with trends and alert statuses, graded rain isosurfaces and isolines as Esri
 * FeatureSet JSON, the county boundary file (cityBound.txt, made from table "boundary" into table "gisFiles") and the
 * TianDiTu map tiles (hosts t0..t7.tianditu.com), drawn as plain PNGs.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class GisEndpoints {

	/** Thresholds behind a river's (ZZ/ZQ) STATUS1..4: reading field, station field. */
	private static final String[][] RIVER_CHECKS = { { "Z", "WRZ" }, { "Z", "GRZ" }, { "Q", "WRQ" }, { "Z", "OBHTZ" } };
	/** The same for a reservoir (RR). */
	private static final String[][] RESERVOIR_CHECKS = { { "RZ", "FSLTDZ" }, { "RZ", "NORMZ" }, { "RZ", "DAMEL" },
			{ "RZ", "CKFLZ" } };

	private GisEndpoints() {
	}

	static void register() {
		StubServer.on("/servlet/GisRainServlet", GisEndpoints::rain);
		StubServer.on("/servlet/GisRiverServlet", GisEndpoints::water);
		StubServer.on("/servlet/GisIsoAnalyzeServlet", GisEndpoints::iso);
		StubServer.on("/servlet/GisServlet", GisEndpoints::makeBoundaryFiles);
		StubServer.on("/servlet/DownLoadServlet", GisEndpoints::download);
		for (int i = 0; i <= 7; i++) {
			StubServer.onHost("t" + i + ".tianditu.com", GisEndpoints::tile);
		}
	}

	/**
	 * -202: each rain station's rain over the last paramJson.intv minutes (RainEndpoints' sum), with STATUS "危险",
	 * "警戒" or "0" (normal) by its thresholds.
	 */
	static Reply rain(Req r) {
		long to = System.currentTimeMillis();
		long from = to - Long.parseLong(r.json().getString("intv")) * 60000L;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject st : StubServer.where("stations", "STTP", "PP")) {
			double drp = RainEndpoints.rainSum(st.getString("STCD"), from, to);
			JSONObject o = copy(st, "STCD", "STNM", "LGTD", "LTTD");
			o.put("DRP", RainEndpoints.text(drp));
			o.put("STATUS", new String[] { "0", "警戒", "危险" }[RainEndpoints.grade(st, drp)]);
			out.add(o);
		}
		return Reply.ok(out);
	}

	private static boolean reached(double v, JSONObject row, String threshold) {
		return row.get(threshold) != null && v >= row.getDoubleValue(threshold);
	}

	private static JSONObject copy(JSONObject from, String... fields) {
		JSONObject o = new JSONObject(true);
		for (String f : fields) {
			o.put(f, from.get(f));
		}
		return o;
	}

	/**
	 * -203: every river (ZZ/ZQ) and reservoir (RR) station with its latest reading (Z, Q or RZ, W), the trend
	 * against the reading before (WPTN/RWPTN: "5" rising, "4" falling, "6" steady, "" unknown) and STATUS1..4
	 * ("1" when the reading reaches the station's threshold).
	 */
	static Reply water(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject st : StubServer.table("stations")) {
			String sttp = st.getString("STTP");
			boolean reservoir = "RR".equals(sttp);
			if (!reservoir && !"ZZ".equals(sttp) && !"ZQ".equals(sttp)) {
				continue;
			}
			List<JSONObject> readings = StubServer.where("water", "STCD", st.getString("STCD"));
			Collections.sort(readings, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.getString("TM").compareTo(a.getString("TM"));
				}
			});
			JSONObject last = readings.isEmpty() ? new JSONObject() : readings.get(0);
			String level = reservoir ? "RZ" : "Z";
			JSONObject o = copy(st, "STCD", "STNM", "STTP", "LGTD", "LTTD");
			o.put("STTPNM", reservoir ? "水库" : "河道");
			o.putAll(copy(last, "TM", level, reservoir ? "W" : "Q"));
			String trend = "";
			if (readings.size() > 1 && last.get(level) != null && readings.get(1).get(level) != null) {
				int c = last.getBigDecimal(level).compareTo(readings.get(1).getBigDecimal(level));
				trend = c > 0 ? "5" : c < 0 ? "4" : "6";
			}
			o.put(reservoir ? "RWPTN" : "WPTN", trend);
			String[][] checks = reservoir ? RESERVOIR_CHECKS : RIVER_CHECKS;
			for (int i = 0; i < checks.length; i++) {
				boolean alert = last.get(checks[i][0]) != null
						&& reached(last.getDoubleValue(checks[i][0]), st, checks[i][1]);
				o.put("STATUS" + (i + 1), alert ? "1" : "0");
			}
			out.add(o);
		}
		return Reply.ok(out);
	}

	/**
	 * GisIsoAnalyzeServlet (raw Esri FeatureSet): the rain of each rain station over spanTime minutes (or
	 * beginTime..endTime), graded by breakValues. isosurfaceAnalyze: one polygon per band that has stations, GRADE
	 * 1..n for [b0,b1) .. [bn-1,∞), a ring around each of its stations. isolineAnalyze: one polyline per break value
	 * that some station reaches, GRADE 0..n-1, a closed path around each station reaching it, wider for the
	 * lower values.
	 */
	static Reply iso(Req r) {
		long to;
		long from;
		if (r.get("spanTime") != null) {
			to = System.currentTimeMillis();
			from = to - Long.parseLong(r.get("spanTime")) * 60000L;
		} else {
			from = RainEndpoints.millis(r.get("beginTime"));
			to = RainEndpoints.millis(r.get("endTime"));
		}
		String[] parts = r.get("breakValues").split(",");
		double[] breaks = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			breaks[i] = Double.parseDouble(parts[i].trim());
		}
		boolean lines = "isolineAnalyze".equals(r.get("method"));
		if (!lines && !"isosurfaceAnalyze".equals(r.get("method"))) {
			return null;
		}
		List<JSONObject> stations = StubServer.where("stations", "STTP", "PP");
		double[] drp = new double[stations.size()];
		for (int s = 0; s < drp.length; s++) {
			drp[s] = RainEndpoints.rainSum(stations.get(s).getString("STCD"), from, to);
		}
		JSONArray features = new JSONArray();
		for (int k = 0; k < breaks.length; k++) {
			JSONArray shapes = new JSONArray();
			for (int s = 0; s < drp.length; s++) {
				boolean inBand = drp[s] >= breaks[k] && (lines || k + 1 == breaks.length || drp[s] < breaks[k + 1]);
				if (inBand) {
					int above = 0;
					while (lines && k + above + 1 < breaks.length && drp[s] >= breaks[k + above + 1]) {
						above++;
					}
					JSONObject st = stations.get(s);
					shapes.add(octagon(st.getDoubleValue("LGTD"), st.getDoubleValue("LTTD"), 0.006 * (1 + above)));
				}
			}
			if (!shapes.isEmpty()) {
				JSONObject geometry = new JSONObject(true);
				geometry.put(lines ? "paths" : "rings", shapes);
				JSONObject attributes = new JSONObject(true);
				attributes.put("GRADE", lines ? k : k + 1);
				JSONObject feature = new JSONObject(true);
				feature.put("attributes", attributes);
				feature.put("geometry", geometry);
				features.add(feature);
			}
		}
		return Reply.raw(featureSet(lines ? "esriGeometryPolyline" : "esriGeometryPolygon", features));
	}

	private static String featureSet(String geometryType, JSONArray features) {
		JSONObject o = new JSONObject(true);
		o.put("geometryType", geometryType);
		o.put("spatialReference", JSONObject.parseObject("{\"wkid\":4326}"));
		o.put("features", features);
		return o.toJSONString();
	}

	/** A closed ring of eight corners around (x, y). */
	private static JSONArray octagon(double x, double y, double radius) {
		JSONArray ring = new JSONArray();
		for (int i = 0; i <= 8; i++) {
			double a = Math.PI / 4 * (i % 8);
			JSONArray xy = new JSONArray();
			xy.add(BigDecimal.valueOf(x + radius * Math.cos(a)).setScale(5, BigDecimal.ROUND_HALF_UP));
			xy.add(BigDecimal.valueOf(y + radius * Math.sin(a)).setScale(5, BigDecimal.ROUND_HALF_UP));
			ring.add(xy);
		}
		return ring;
	}

	/**
	 * GisServlet: type "0" makes each boundary's file (FeatureSet JSON of the county polygon) into table gisFiles
	 * when it is missing, type "1" makes it again.
	 */
	static Reply makeBoundaryFiles(Req r) {
		List<String> made = new ArrayList<String>();
		for (JSONObject b : StubServer.table("boundary")) {
			List<JSONObject> old = StubServer.where("gisFiles", "fileName", b.getString("fileName"));
			if ("1".equals(r.get("type")) || old.isEmpty()) {
				StubServer.table("gisFiles").removeAll(old);
				JSONObject geometry = new JSONObject(true);
				geometry.put("rings", Collections.singletonList(b.get("ring")));
				JSONObject feature = new JSONObject(true);
				feature.put("attributes", copy(b, "CODE", "NAME"));
				feature.put("geometry", geometry);
				JSONObject file = new JSONObject(true);
				file.put("fileName", b.getString("fileName"));
				file.put("content", featureSet("esriGeometryPolygon", new JSONArray(Collections.<Object>singletonList(feature))));
				StubServer.table("gisFiles").add(file);
				made.add(b.getString("fileName"));
			}
		}
		return Reply.ok(made);
	}

	/** DownLoadServlet: the stored file's text, or an empty body when it has not been made. */
	static Reply download(Req r) {
		String name = r.get("fileName");
		if (name == null || name.isEmpty()) {
			return null;
		}
		List<JSONObject> files = StubServer.where("gisFiles", "fileName", name);
		return Reply.raw(files.isEmpty() ? "" : files.get(0).getString("content"));
	}

	/**
	 * A TianDiTu tile (/DataServer?T=vec_c|img_c|cva_c|cia_c&X=col&Y=row&L=level): base maps (vec, img) are filled
	 * with a colour from level, row and column; annotation layers (cva, cia) are transparent with a frame.
	 */
	static Reply tile(Req r) throws Exception {
		String type = r.get("T");
		int x = Integer.parseInt(r.get("X"));
		int y = Integer.parseInt(r.get("Y"));
		int level = Integer.parseInt(r.get("L"));
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		if (type.startsWith("vec") || type.startsWith("img")) {
			g.setColor(Color.getHSBColor(((level * 37 + x * 13 + y * 7) % 360) / 360f, 0.25f, 0.95f));
			g.fillRect(0, 0, 256, 256);
		} else if (!type.startsWith("cva") && !type.startsWith("cia")) {
			return null;
		}
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, 255, 255);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.bytes(out.toByteArray(), "image/png");
	}
}
