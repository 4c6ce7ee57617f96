/*
 * Robolectric tests of the map screen GisActivity in its modes (real-time rain, real-time water,
 * warnings, isosurfaces and isolines), of their filter dialogs and picker screens, and of the
 * query form GisQueryActivity that opens the map. Screens are opened the way the app opens them:
 * from the home tile, from a station's detail screen, or from the form. Data comes from StubServer
 * tables, which the tests edit before a screen loads. The tests then wait with TestSupport.until
 * for the MapView's layers to fill and read the graphics back through the helpers at the end of
 * the file. layers leaves out the tile layers and the county-boundary layer, so every layer index
 * in the tests counts only the current mode's layers. Points are compared as coordinates rounded
 * to two decimals by key.
 */
package com.meldevo.mtmews.county.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.gis.RainCaseMarkService;
import com.meldevo.mtmews.county.gis.TianDiTuLayer;
import com.meldevo.mtmews.county.model.RainGIS;
import com.meldevo.mtmews.county.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The GIS map (GisActivity) in its five modes, its filters and pickers, and the GIS query form, checked by what the
 * ArcGIS stand-in holds: the graphics of each layer, their symbols and the callout.
 */
@RunWith(RobolectricTestRunner.class)
public class GisActivityTest {

	/**
	 * Station positions as "longitude,latitude" in the two-decimal form key produces, so they
	 * compare directly with what points returns.
	 */
	private static final String CHENGGUAN = "103.78,29.42";
	private static final String HEKOU = "103.87,29.36";
	private static final String SHIQIAO = "103.74,29.35";
	private static final String QINGSHAN = "103.78,29.41";

	@Test
	public void homeTileOpensRealTimeRainOnTheTiledCountyMap() throws Exception {
		TestSupport.server();
		rain("60101002", 1, 35); // 河口: 3 + 35 mm in the hour, over its 30 mm warning value
		MainActivity home = home();
		home.findViewById(R.id.gis_query_layout).performClick();
		GisActivity gis = Robolectric.buildActivity(GisActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		MapView map = map(gis);
		// Waits for all 14 rain layers, one graphic on layer 5 (the labels of 河口's band), that
		// layer visible, and the boundary drawn.
		TestSupport.until(() -> layers(map).size() == 14 && points(layers(map).get(5)).size() == 1
				&& layers(map).get(5).isVisible() && boundary(map) != null);

		// Base map: the vector tiles and their labels, served as PNGs by the tile host.
		List<TianDiTuLayer> tiles = tiles(map);
		assertEquals(2, tiles.size());
		assertEquals(TianDiTuLayer.MapType.VEC_C, tiles.get(0).getMapType());
		assertEquals(TianDiTuLayer.MapType.CVA_C, tiles.get(1).getMapType());
		// getTile is private, so it is called by reflection with three int arguments. Bytes 1 to 3
		// of the PNG signature read "PNG", which is what is checked.
		Method getTile = TianDiTuLayer.class.getDeclaredMethod("getTile", int.class, int.class, int.class);
		getTile.setAccessible(true);
		byte[] png = (byte[]) getTile.invoke(tiles.get(0), 8, 421, 78);
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.ISO_8859_1));

		// The county boundary, cached in files/summit/doc with its length in prefs "gis".
		File cached = new File(gis.getFilesDir(), "summit/doc/cityBound.txt");
		String file = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
		// The cached file holds exactly the server's boundary content.
		assertEquals(StubServer.table("gisFiles").get(0).getString("content"), file);
		// The saved length is the character count of that content.
		assertEquals(file.length(), gis.getSharedPreferences("gis", Context.MODE_PRIVATE).getInt("fileLength", -1));
		Graphic line = graphics(boundary(map)).get(0);
		// The boundary polygon keeps all 11 points of the server's data and is drawn with a line
		// symbol.
		assertEquals(11, ((Polygon) line.getGeometry()).getPointCount());
		assertEquals(0x990000FF, ((SimpleLineSymbol) line.getSymbol()).getColor());

		// Rain of the last hour by band (icon layer 2k, label layer 2k+1): normal icons 20 px, alert icons 24 px;
		// 石桥's 0 mm gets its icon but no label.
		List<GraphicsLayer> rain = layers(map);
		// Icon layers are the even indexes and label layers the odd ones. 石桥 with 0 mm is on icon
		// layer 0 but not on label layer 1, while 青山 is on both.
		assertEquals(set(SHIQIAO, QINGSHAN), points(rain.get(0)));
		assertEquals(set(QINGSHAN), points(rain.get(1)));
		assertEquals(set(CHENGGUAN), points(rain.get(2)));
		assertEquals(set(HEKOU), points(rain.get(4)));
		assertEquals(set(HEKOU), points(rain.get(5)));
		// Only 河口, over its warning value, gets the larger 24 px icon.
		assertEquals(Arrays.asList(20f, 20f, 20f, 24f), Arrays.asList(size(rain.get(0), SHIQIAO),
				size(rain.get(0), QINGSHAN), size(rain.get(2), CHENGGUAN), size(rain.get(4), HEKOU)));
		// Layers 6 to 13 belong to bands no station reaches in this data.
		for (int i = 6; i < 14; i++) {
			assertTrue(graphics(rain.get(i)).isEmpty());
		}
		// The last band's two layers start hidden.
		assertFalse(rain.get(12).isVisible() || rain.get(13).isVisible());

		// Tapping a station (zoomed in) shows its callout.
		tap(map, HEKOU);
		// Reads the callout's texts in order: label, station name, label, station code.
		assertEquals(Arrays.asList("站名：", "河口雨量站", "站码：", "60101002"), TestSupport.texts(map));

		// Picking real-time rain again reloads it on the same base map and boundary.
		pick(gis, 0);
		// Layer 2 must be a new layer object, which shows the rain was loaded again rather than
		// left in place.
		TestSupport.until(() -> layers(map).size() == 14 && !layers(map).get(2).equals(rain.get(2))
				&& points(layers(map).get(2)).size() == 1);
		assertEquals(2, tiles(map).size());
		// 17 layers = 2 tile layers + 1 boundary layer + 14 rain layers, so the reload replaced
		// the old rain layers instead of adding to them.
		assertEquals(17, map.getLayers().length);
		assertEquals("实时雨情", text(gis, R.id.TextView_gis_infomation));
	}

	@Test
	public void emptyBoundaryFileIsNotKeptAndTheNextMapDrawsTheBoundary() throws Exception {
		TestSupport.server();
		// No boundary on the server: both downloads of the boundary file come back empty.
		List<JSONObject> rows = new ArrayList<JSONObject>(StubServer.table("boundary"));
		StubServer.table("boundary").clear();
		GisActivity first = openDefault();
		// Nothing on screen signals that the empty downloads are over, so the test waits a fixed 2
		// seconds.
		long settled = System.currentTimeMillis() + 2000;
		TestSupport.until(() -> System.currentTimeMillis() > settled);
		assertFalse(new File(first.getFilesDir(), "summit/doc/cityBound.txt").exists());

		// With the rows back, a new map must download and draw the boundary. The empty result was
		// therefore not kept as a cached file.
		StubServer.table("boundary").addAll(rows);
		MapView map = map(openDefault());
		TestSupport.until(() -> boundary(map) != null);
	}

	@Test
	public void rainStationsWithoutOrWithUnreadableRainfallAreLeftOffAndTheStationsAfterThemAreDrawn() throws Exception {
		TestSupport.server();
		GisActivity gis = openDefault();
		// 青山 without a rainfall value and with an unreadable one, then 河口 with 12 mm and no status, drawn on
		// the open map.
		List<RainGIS> stations = new ArrayList<RainGIS>();
		// Each row is STCD, "x,y", DRP and STATUS. The first has no rainfall, the second has
		// "1,5", which is not a number, and the third has 12 mm and no status.
		for (String[] s : new String[][] { { "60101004", QINGSHAN, null, "0" }, { "60101004", QINGSHAN, "1,5", "0" },
				{ "60101002", HEKOU, "12", null } }) {
			RainGIS r = new RainGIS();
			r.setSTCD(s[0]);
			r.setLGTD(s[1].split(",")[0]);
			r.setLTTD(s[1].split(",")[1]);
			r.setDRP(s[2]);
			r.setSTATUS(s[3]);
			stations.add(r);
		}
		// Fourteen fresh layers are passed in, the same count the rain mode uses, and are never
		// added to the map.
		GraphicsLayer[] layers = new GraphicsLayer[14];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new GraphicsLayer();
		}
		List<Integer> done = new ArrayList<Integer>();
		RainCaseMarkService service = new RainCaseMarkService(gis);
		service.initMap(map(gis), null);
		// The handler runs on the main looper and records each message code. Code 3 is taken as
		// the end of drawing.
		service.setRainCase(gis, stations, layers, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done.add(msg.what);
			}
		});
		TestSupport.until(() -> done.contains(3));
		// Both 青山 rows are left off. 河口's 12 mm is still drawn on layer 2, the 10–25 mm band's
		// icon layer.
		assertTrue(graphics(layers[0]).isEmpty());
		assertEquals(set(HEKOU), points(layers[2]));
	}

	@Test
	public void rainStationDetailOpensTheRainMapCentredOnTheStation() throws Exception {
		TestSupport.server();
		RainActivity list = RainSteps.openRain();
		RainSteps.row(list.findViewById(R.id.listview_rain), 0).findViewById(R.id.Button_rainInfo_item_details)
				.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		RainDetailActivity detail = Robolectric.buildActivity(RainDetailActivity.class, open).setup().get();
		// The detail screen's data must arrive before its map button has a station to pass on.
		loaded();
		detail.findViewById(R.id.into_gis_image).performClick();
		GisActivity gis = Robolectric.buildActivity(GisActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		MapView map = map(gis);
		// Waits for the callout, the 14 rain layers, one station on layer 2, and the boundary.
		TestSupport.until(() -> map.getCallout().isShowing() && layers(map).size() == 14
				&& points(layers(map).get(2)).size() == 1 && boundary(map) != null);
		assertEquals(Arrays.asList("站名：", "城关雨量站", "站码：", "60101001"), TestSupport.texts(map));
		Point centre = map.toScreenPoint(point(CHENGGUAN));
		// The station's screen position is the map's centre to within half a pixel.
		assertEquals(map.getWidth() / 2.0, centre.getX(), 0.5);
		assertEquals(map.getHeight() / 2.0, centre.getY(), 0.5);
		assertEquals(set(CHENGGUAN), points(layers(map).get(2)));
		assertEquals(20f, size(layers(map).get(2), CHENGGUAN), 0);

		// A station without coordinates sends the county centre, where no station is: no callout.
		StubServer.where("stations", "STCD", "60101001").get(0).remove("LGTD");
		RainDetailActivity again = Robolectric.buildActivity(RainDetailActivity.class, open).setup().get();
		loaded();
		again.findViewById(R.id.into_gis_image).performClick();
		GisActivity county = Robolectric
				.buildActivity(GisActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		MapView countyMap = map(county);
		// Waits for three stations on layer 0 and visible labels on layer 1, so the rain data is
		// fully drawn before the absence checks.
		TestSupport.until(() -> layers(countyMap).size() == 14 && points(layers(countyMap).get(0)).size() == 3
				&& layers(countyMap).get(1).isVisible());
		assertTrue(graphics(layers(countyMap).get(2)).isEmpty());
		assertFalse(countyMap.getCallout().isShowing());
	}

	@Test
	public void reservoirDetailOpensRealTimeWaterWithTrendsAndTheWaterFilter() throws Exception {
		WaterActivity water = WaterActivityTest.open();
		StubServer.table("water").add(reading("60102002", "Z", 98.4, "Q", 420)); // 河口水位站 holds its level
		water.findViewById(R.id.View_waterInfomation_TransparentTwo).performClick();
		View reservoirs = water.findViewById(R.id.listview_water_shuiku);
		TestSupport.until(() -> reservoirs.getVisibility() == View.VISIBLE);
		RainSteps.row(reservoirs, 0).findViewById(R.id.Button_water_hedao_item_details).performClick();
		WaterShuiKuDetailActivity detail = Robolectric
				.buildActivity(WaterShuiKuDetailActivity.class, shadowOf(water).getNextStartedActivity()).setup()
				.get();
		loaded();
		detail.findViewById(R.id.into_gis_image).performClick();
		GisActivity gis = Robolectric.buildActivity(GisActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		MapView map = map(gis);
		// Water mode has four layers. Both the river labels (3) and the reservoir labels (1) must
		// hold two graphics before the checks.
		TestSupport.until(() -> map.getCallout().isShowing() && layers(map).size() == 4
				&& graphics(layers(map).get(3)).size() == 2 && graphics(layers(map).get(1)).size() == 2);
		assertEquals(Arrays.asList("站名：", "青龙水库", "站码：", "60103001"), TestSupport.texts(map));
		assertEquals("实时水情", text(gis, R.id.TextView_gis_infomation));

		// Reservoirs on layers 0/1, rivers on 2/3; alert icons 28 px; labels hidden, their width telling the
		// trend arrow: rising (32 px wide) > falling (20 px) > steady (none).
		List<GraphicsLayer> w = layers(map);
		String qinglong = "103.72,29.35";
		String baishi = "103.87,29.36";
		String chengguanZ = "103.79,29.42";
		String hekouZ = "103.88,29.36";
		assertEquals(set(qinglong, baishi), points(w.get(0)));
		assertEquals(set(chengguanZ, hekouZ), points(w.get(2)));
		// Alert icons are 28 px and normal icons 24 px. 青龙 and 城关 are alerting, while 白石 and 河口
		// are not.
		assertEquals(Arrays.asList(28f, 24f, 28f, 24f), Arrays.asList(size(w.get(0), qinglong),
				size(w.get(0), baishi), size(w.get(2), chengguanZ), size(w.get(2), hekouZ)));
		assertFalse(w.get(1).isVisible() || w.get(3).isVisible());
		// Rising, falling and steady trends make the label symbols progressively narrower, so
		// these comparisons check trend order without exact widths.
		assertTrue(size(w.get(1), qinglong) > size(w.get(1), baishi));
		assertTrue(size(w.get(1), baishi) > size(w.get(3), hekouZ));

		// The water filter: rivers only, with icons and labels.
		gis.findViewById(R.id.filtrate_image).performClick();
		// The filter is a DialogFragment tagged "gisWater". dialog waits until its view exists.
		DialogFragment filter = dialog(gis, "gisWater");
		((CheckBox) filter.getView().findViewById(R.id.checkbox_gis_water_river)).setChecked(true);
		((CheckBox) filter.getView().findViewById(R.id.checkbox_gis_water_reservoir)).setChecked(false);
		((CheckBox) filter.getView().findViewById(R.id.checkbox_gis_water_icon)).setChecked(true);
		((CheckBox) filter.getView().findViewById(R.id.checkbox_gis_water_label)).setChecked(true);
		filter.getView().findViewById(R.id.Button_gis_water_query).performClick();
		// Applying the filter is asynchronous; layer 3 turning visible marks that it has taken
		// effect.
		TestSupport.until(() -> w.get(3).isVisible());
		assertEquals(Arrays.asList(false, false, true, true),
				Arrays.asList(w.get(0).isVisible(), w.get(1).isVisible(), w.get(2).isVisible(), w.get(3).isVisible()));
	}

	@Test
	public void switchShowsStationAlarmsAndDistrictWarningsOfThisRequest() throws Exception {
		TestSupport.server();
		// The district warning of 河口镇 names a town-level grade: it is placed at the town's point (城关镇's
		// "立即转移" names no level and gets no marker).
		StubServer.where("warnings", "WARNID", "W4").get(0).put("WARNGRADENM", "乡镇级预警");
		GisActivity gis = openDefault();
		MapView map = map(gis);
		// Item 2 of the mode switch is warnings.
		pick(gis, 2);
		// Two layers: station alarms (two points) and district warnings (one point).
		TestSupport.until(() -> layers(map).size() == 2 && graphics(layers(map).get(0)).size() == 2
				&& graphics(layers(map).get(1)).size() == 1);
		assertEquals("实时预警", text(gis, R.id.TextView_gis_infomation));
		assertEquals(set(CHENGGUAN, "103.79,29.42"), points(layers(map).get(0)));
		assertEquals(set("103.86,29.37"), points(layers(map).get(1)));
		assertEquals(28f, size(layers(map).get(1), "103.86,29.37"), 0);
		// This mode has no filter, so the filter button is hidden.
		assertEquals(View.GONE, gis.findViewById(R.id.filtrate_image).getVisibility());

		tap(map, "103.79,29.42");
		assertTrue(TestSupport.texts(map).toString(), TestSupport.texts(map).contains("城关水位站"));
		tap(map, "103.86,29.37");
		assertTrue(TestSupport.texts(map).toString(),
				TestSupport.texts(map).containsAll(Arrays.asList("河口镇", "511123102", "乡镇级预警", "清溪县")));
	}

	@Test
	public void isosurfacesAndIsolinesFollowTheRainTheLegendAndThePickers() throws Exception {
		TestSupport.server();
		// The table is emptied so that only the three readings added below count.
		StubServer.table("rain").clear();
		rain("60101001", 120, 120); // 城关 120 mm two hours ago
		rain("60101002", 120, 30); // 河口 30 mm
		rain("60101004", 180, 5); // 青山 5 mm three hours ago
		GisActivity gis = openDefault();
		MapView map = map(gis);

		// Isosurfaces of the last hour: no rain anywhere, one grade-1 polygon ringing the four stations.
		pick(gis, 3);
		TestSupport.until(() -> layers(map).size() == 7 && !graphics(layers(map).get(0)).isEmpty());
		assertEquals("雨量等值面", text(gis, R.id.TextView_gis_infomation));
		// One count per layer of rings or paths. With no rain in the last hour, layer 0 alone
		// holds rings.
		assertEquals(Arrays.asList(4, 0, 0, 0, 0, 0, 0), rings(map));

		// The picker (24 hours) redraws them by band: 0-10 (石桥, 青山), 25-50 (河口), 100-200 (城关).
		gis.findViewById(R.id.filtrate_image).performClick();
		// The picker is started for a result, which is handed back below as the map would receive
		// it.
		Intent picker = shadowOf(gis).getNextStartedActivityForResult().intent;
		LineSurfaceActivity surface = Robolectric.buildActivity(LineSurfaceActivity.class, picker).setup().get();
		surface.findViewById(R.id.time_frame_textview).performClick();
		// Item 6 of the duration list is the 24-hour duration, as the label checked next shows.
		pickInList(R.id.pop_low_water_list, 6);
		assertEquals("24小时", text(surface, R.id.time_frame_textview));
		surface.findViewById(R.id.Button_gis_rain_query).performClick();
		assertTrue(surface.isFinishing());
		shadowOf(gis).receiveResult(picker, shadowOf(surface).getResultCode(), shadowOf(surface).getResultIntent());
		// In 24 hours, layer 0 has two rings (石桥, 青山), layer 2 one ring (河口) and layer 4 one ring
		// (城关).
		TestSupport.until(() -> rings(map).equals(Arrays.asList(2, 0, 1, 0, 1, 0, 0)));
		Graphic band = graphics(layers(map).get(4)).get(0);
		assertEquals(-1711605248, ((SimpleFillSymbol) band.getSymbol()).getColor());
		CheckBox legend = (CheckBox) gis.findViewById(R.id.checkBox_five);
		// Unticking legend entry five hides layer 4 and leaves the box unchecked.
		legend.performClick();
		assertFalse(legend.isChecked() || layers(map).get(4).isVisible());

		// Isolines of a time range picked on the history page: a line per break value some station reaches,
		// around each station reaching it.
		pick(gis, 4);
		TestSupport.until(() -> layers(map).size() == 7 && !graphics(layers(map).get(0)).isEmpty());
		gis.findViewById(R.id.filtrate_image).performClick();
		picker = shadowOf(gis).getNextStartedActivityForResult().intent;
		SurfaceActivity lines = Robolectric.buildActivity(SurfaceActivity.class, picker).setup().get();
		// Switches the picker to its history page, where the start and end time fields appear.
		lines.findViewById(R.id.View_realTime_TransparentTwo).performClick();
		TestSupport.until(() -> lines.findViewById(R.id.start_time_textview) != null);
		lines.findViewById(R.id.start_time_textview).performClick();
		TestSupport.until(() -> lines.getFragmentManager().findFragmentByTag("startTime") != null);
		AlertDialog when = (AlertDialog) ((DialogFragment) lines.getFragmentManager().findFragmentByTag("startTime"))
				.getDialog();
		// The first child of the date dialog's view is taken as the year picker. Moving it back
		// one year widens the range so every reading falls in it.
		NumberPicker year = (NumberPicker) ((ViewGroup) shadowOf(when).getView()).getChildAt(0);
		year.setValue(year.getValue() - 1);
		when.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> true);
		lines.findViewById(R.id.Button_gis_query).performClick();
		shadowOf(gis).receiveResult(picker, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
		// A line is drawn around each station for every break value it reaches, so the low breaks
		// hold the most paths.
		TestSupport.until(() -> rings(map).equals(Arrays.asList(4, 2, 2, 1, 1, 0, 0)));
		assertTrue(graphics(layers(map).get(0)).get(0).getGeometry() instanceof Polyline);
		// Isoline layers hold polylines; layer 3's line is 2 px wide.
		assertEquals(2f, ((SimpleLineSymbol) graphics(layers(map).get(3)).get(0).getSymbol()).getWidth(), 0);
	}

	@Test
	public void rainFilterReloadsTheFirstDurationAndKeepsTheChosenBands() throws Exception {
		TestSupport.server();
		GisActivity gis = openDefault();
		MapView map = map(gis);
		List<GraphicsLayer> before = layers(map);
		// 青山 moves into the 10–25 mm band, but only after the filter's reload.
		rain("60101004", 1, 20); // 青山 gets 1 + 20 mm: 10-25 band after a reload

		// Icons of the 10-25 band only, for the first duration (1 hour).
		gis.findViewById(R.id.filtrate_image).performClick();
		DialogFragment filter = dialog(gis, "gisRain");
		View v = filter.getView();
		v.findViewById(R.id.time_frame_textview).performClick();
		// Position 0 is the first duration, one hour.
		pickInList(R.id.pop_low_water_list, 0);
		((CheckBox) v.findViewById(R.id.RadioButton_gis_yuQing_tuBiao)).setChecked(true);
		((CheckBox) v.findViewById(R.id.RadioButton_gis_yuQing_biaoZhu)).setChecked(false);
		// All bands except the second are unticked and labels are turned off. Only layer 2, the
		// second band's icons, should stay visible.
		for (int id : new int[] { R.id.checkbox_one, R.id.checkbox_three, R.id.checkbox_four, R.id.checkbox_five,
				R.id.checkbox_six }) {
			((CheckBox) v.findViewById(id)).setChecked(false);
		}
		((CheckBox) v.findViewById(R.id.checkbox_two)).setChecked(true);
		v.findViewById(R.id.Button_gis_rain_query).performClick();

		// The reload draws new layers, and the filter still holds on them.
		TestSupport.until(() -> layers(map).size() == 14 && !layers(map).get(2).equals(before.get(2))
				&& points(layers(map).get(2)).size() == 2 && !layers(map).get(0).isVisible());
		assertEquals(set(CHENGGUAN, QINGSHAN), points(layers(map).get(2)));
		List<Boolean> shown = new ArrayList<Boolean>();
		for (GraphicsLayer l : layers(map)) {
			shown.add(l.isVisible());
		}
		Boolean[] expected = new Boolean[14];
		Arrays.fill(expected, false);
		expected[2] = true;
		assertArrayEquals(expected, shown.toArray());
		// The chosen duration's label is kept in the shared Constants.TIME.
		assertEquals("1小时", Constants.TIME);
	}

	@Test
	public void rainFilterOpenOnARotationClosesAndOpensAgain() throws Exception {
		TestSupport.server();
		MainActivity home = home();
		home.findViewById(R.id.gis_query_layout).performClick();
		ActivityController<GisActivity> rotated = Robolectric
				.buildActivity(GisActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		rotated.get().findViewById(R.id.filtrate_image).performClick();
		dialog(rotated.get(), "gisRain");
		// recreate rebuilds the activity as a rotation would. The filter dialog must not come back
		// on its own, and the button must still open it afterwards.
		GisActivity gis = rotated.recreate().get();
		TestSupport.until(() -> true);
		assertNull(gis.getFragmentManager().findFragmentByTag("gisRain"));
		gis.findViewById(R.id.filtrate_image).performClick();
		dialog(gis, "gisRain");
	}

	@Test
	public void gisQueryFormOpensTheMapInTheModeItNames() throws Exception {
		TestSupport.server();
		home();
		// The size of the shared duration list is taken before the form uses it.
		int durations = Constants.DURATION_TIME.size();
		GisQueryActivity form = Robolectric.buildActivity(GisQueryActivity.class).setup().get();
		form.findViewById(R.id.RelativeLayout_rainInfo_qiehuan).performClick();
		// Item 4 of the form's mode list is isolines. The duration field exists only after the
		// switch.
		pickInList(R.id.pop_low_water_list, 4);
		TestSupport.until(() -> form.findViewById(R.id.TextView_duration_time) != null);
		assertEquals("雨量等值线", text(form, R.id.TextView_rainInfo_qiehuan));
		form.findViewById(R.id.TextView_duration_time).performClick();
		pickInList(R.id.pop_low_water_list, 0);
		// The form's "累计雨量" entry stays its own.
		assertEquals(durations, Constants.DURATION_TIME.size());
		// The first duration keeps code "60" after the form is used.
		assertEquals("60", Constants.DURATION_TIME.get(0).getItem_code());

		form.findViewById(R.id.query_button).performClick();
		GisActivity gis = Robolectric.buildActivity(GisActivity.class, shadowOf(form).getNextStartedActivity())
				.setup().get();
		MapView map = map(gis);
		// The map opens straight in the form's mode: 7 layers with polylines.
		TestSupport.until(() -> layers(map).size() == 7 && !graphics(layers(map).get(0)).isEmpty());
		assertEquals("雨量等值线", text(gis, R.id.TextView_gis_infomation));
		assertTrue(graphics(layers(map).get(0)).get(0).getGeometry() instanceof Polyline);
		// The contour legend area is shown in this mode.
		assertEquals(View.VISIBLE, gis.findViewById(R.id.gis_line_surface_layout).getVisibility());
	}

	// ---------------------------------------------------------------------------------------------------------

	/** The home screen, its loads (durations, county and town points) answered. */
	private static MainActivity home() throws Exception {
		// Logs in user "1", then waits until the three shared Constants collections the home
		// screen loads are filled.
		TestSupport.loggedIn("1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.until(() -> !Constants.DURATION_TIME.isEmpty() && !Constants.countryMap.isEmpty()
				&& !Constants.townMap.isEmpty());
		return home;
	}

	/** The map opened from the home tile, real-time rain drawn. */
	private static GisActivity openDefault() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.gis_query_layout).performClick();
		GisActivity gis = Robolectric.buildActivity(GisActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		MapView map = map(gis);
		// Ready once the 14 rain layers exist and layer 1, the first label layer, is visible.
		TestSupport.until(() -> layers(map).size() == 14 && layers(map).get(1).isVisible());
		return gis;
	}

	/** Picks an item of the map's mode switch. */
	private static void pick(GisActivity gis, int item) throws Exception {
		gis.findViewById(R.id.RelativeLayout_gis_qiehuan).performClick();
		pickInList(R.id.popup_gis_list, item);
	}

	/** Taps the item at a position of the list in the popup shown last. */
	private static void pickInList(int listId, int position) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		// The item is clicked with a view freshly made by the adapter for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		TestSupport.until(() -> true);
	}

	private static DialogFragment dialog(Activity a, String tag) throws Exception {
		// A DialogFragment has a view only once it is shown, so the wait checks both the fragment
		// and its view.
		TestSupport.until(() -> a.getFragmentManager().findFragmentByTag(tag) != null
				&& a.getFragmentManager().findFragmentByTag(tag).getView() != null);
		return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
	}

	/** Until the screen shown last has its reply (its progress dialog closed). */
	private static void loaded() throws Exception {
		// Reads ShadowDialog's latest dialog, so a screen must already have shown its progress
		// dialog.
		TestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A rain reading of a station some minutes ago. */
	private static void rain(String stcd, int minutesAgo, double drp) {
		JSONObject row = new JSONObject();
		row.put("STCD", stcd);
		// The minute count is multiplied as a long; 180 minutes gives 10,800,000 ms.
		row.put("TM", StubServer.time(System.currentTimeMillis() - minutesAgo * 60000L));
		row.put("DRP", drp);
		StubServer.table("rain").add(row);
	}

	/** A water reading of a station now. */
	private static JSONObject reading(String stcd, String level, double z, String flow, double q) {
		JSONObject row = new JSONObject();
		row.put("STCD", stcd);
		row.put("TM", StubServer.time(System.currentTimeMillis()));
		// The caller names the level and flow fields, for example "Z" and "Q".
		row.put(level, z);
		row.put(flow, q);
		return row;
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.gis_maps);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<TianDiTuLayer> tiles(MapView map) {
		List<TianDiTuLayer> out = new ArrayList<TianDiTuLayer>();
		for (Layer l : map.getLayers()) {
			if (l instanceof TianDiTuLayer) {
				out.add((TianDiTuLayer) l);
			}
		}
		return out;
	}

	/** The county boundary's layer: a polygon drawn as a line. */
	private static GraphicsLayer boundary(MapView map) {
		for (Layer l : map.getLayers()) {
			if (l instanceof GraphicsLayer && isBoundary((GraphicsLayer) l)) {
				return (GraphicsLayer) l;
			}
		}
		return null;
	}

	/**
	 * The boundary is recognised by shape alone: one polygon drawn with a line symbol. Any mode
	 * layer with the same single graphic would be taken for it.
	 */
	private static boolean isBoundary(GraphicsLayer l) {
		List<Graphic> g = graphics(l);
		return g.size() == 1 && g.get(0).getGeometry() instanceof Polygon
				&& g.get(0).getSymbol() instanceof SimpleLineSymbol;
	}

	/** The graphics layers of the current mode, in map order: all but the base map and the boundary. */
	private static List<GraphicsLayer> layers(MapView map) {
		List<GraphicsLayer> out = new ArrayList<GraphicsLayer>();
		for (Layer l : map.getLayers()) {
			// Keeps every other graphics layer in map order, so tile layers and the boundary do
			// not shift the mode's indexes.
			if (l instanceof GraphicsLayer && !isBoundary((GraphicsLayer) l)) {
				out.add((GraphicsLayer) l);
			}
		}
		return out;
	}

	private static List<Graphic> graphics(GraphicsLayer l) {
		List<Graphic> out = new ArrayList<Graphic>();
		for (int id : l.getGraphicIDs()) {
			out.add(l.getGraphic(id));
		}
		return out;
	}

	/** Where a layer's point graphics are, as "x,y". */
	private static TreeSet<String> points(GraphicsLayer l) {
		TreeSet<String> out = new TreeSet<String>();
		for (Graphic g : graphics(l)) {
			// Every geometry is cast to Point, so this fits only point layers; a polygon layer
			// throws ClassCastException.
			out.add(key((Point) g.getGeometry()));
		}
		return out;
	}

	/** The number of rings or paths per layer of the contour modes. */
	private static List<Integer> rings(MapView map) {
		List<Integer> out = new ArrayList<Integer>();
		for (GraphicsLayer l : layers(map)) {
			int n = 0;
			for (Graphic g : graphics(l)) {
				// Polygons count rings and polylines count paths, both through
				// MultiPath.getPathCount.
				n += ((MultiPath) g.getGeometry()).getPathCount();
			}
			out.add(n);
		}
		return out;
	}

	/** The width of the picture of the layer's graphic at a point. */
	private static float size(GraphicsLayer l, String at) {
		for (Graphic g : graphics(l)) {
			if (key((Point) g.getGeometry()).equals(at)) {
				return ((PictureMarkerSymbol) g.getSymbol()).getWidth();
			}
		}
		// Fails the test when no graphic on the layer lies at that two-decimal position.
		throw new AssertionError("nothing at " + at);
	}

	private static String key(Point p) {
		// Rounds both coordinates to two decimals, so 103.784 becomes "103.78" and nearby points
		// compare equal.
		return String.format("%.2f,%.2f", p.getX(), p.getY());
	}

	private static Point point(String xy) {
		String[] p = xy.split(",");
		return new Point(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
	}

	private static TreeSet<String> set(String... s) {
		return new TreeSet<String>(Arrays.asList(s));
	}

	/** Zooms in on a map point, as a user would, and taps it. */
	private static void tap(MapView map, String at) throws Exception {
		// The map is zoomed in to scale 5000 around the point first, so the tap lands on the
		// station.
		map.zoomToScale(point(at), 5000);
		Point s = map.toScreenPoint(point(at));
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart at the same screen position make one tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) s.getX(), (float) s.getY(), 0));
		map.dispatchTouchEvent(
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) s.getX(), (float) s.getY(), 0));
		TestSupport.until(() -> true);
	}
}
