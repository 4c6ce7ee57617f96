/*
 * Draws water monitoring stations on an ArcGIS map and shows a popup with a station's name and
 * code when one is tapped. setWaterCase stores the station list and the graphics layers and then
 * calls startMark. startMark adds the layers to the map, hides the two label layers, starts run on
 * a background thread and installs the tap listener. run builds an icon bitmap and a water level
 * label bitmap for each station, adds them to layers by station type, and records each graphic's
 * uid in grPointMap; the tap listener reads that map to find the station behind a tapped graphic.
 * Separately, showStationHandler shows the popup for the one station passed to the three-argument
 * constructor.
 */
package com.meldevo.mtmews.county.gis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.GisActivity;
import com.meldevo.mtmews.county.model.WaterGIS;
import com.meldevo.mtmews.county.model.WaterGraphicGis;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WaterCaseMarkService extends GisService implements Runnable {

	/**
	 * Static, so every instance shares these three fields; a later three-argument constructor or
	 * setWaterCase call overwrites what an earlier instance stored.
	 */
	private static Context mContext;
	private static MapView mapView;
	private static WaterGIS waterGIS;

	List<WaterGIS> waterGisList = null;
	/**
	 * Used by index: 0 holds RR station icons, 1 their labels, 2 ZZ and ZQ station icons, 3 their
	 * labels, so startMark and run need at least four layers.
	 */
	GraphicsLayer gLayers[] = null;
	/**
	 * Maps the uid returned by addGraphic to the station and its show type. run writes it on the
	 * background thread while the tap listener reads it on the UI thread, which the concurrent map
	 * allows.
	 */
	private Map<Long, WaterGraphicGis> grPointMap = new ConcurrentHashMap<Long, WaterGraphicGis>();

	/**
	 * Overwritten for every label built in run, so the tap listener places every label callout
	 * using the size of the last label drawn.
	 */
	private Bitmap labelBitmap = null;

	public WaterCaseMarkService(Context context) {
		super(context);

	}

	/**
	 * Sets the static station and map view that showOneStation reads.
	 */
	public WaterCaseMarkService(Context context, WaterGIS watergis,
			MapView mapView) {
		super(context);
		waterGIS = watergis;
		mContext = context;
		this.mapView = mapView;
	}

	/**
	 * The activity's progress dialog is dismissed before drawing starts. waterGisList must not be
	 * null, and gLayers needs four entries, or startMark throws.
	 */
	public void setWaterCase(Context context, List<WaterGIS> waterGisList,
			GraphicsLayer[] gLayers) {
		mContext = context;
		this.waterGisList = waterGisList;
		this.gLayers = gLayers;
		PrivateDialog.dismissDialog(GisActivity.dialog);

		startMark();
	}

	@Override
	protected void startMark() {
		super.startMark();
		// Every layer is on the map before the thread starts adding graphics to it.
		for (int i = 0; i < gLayers.length; i++) {

			mMapView.addLayer(gLayers[i]);
		}

		// 默认不显示水位标签
		gLayers[1].setVisible(false);
		gLayers[3].setVisible(false);
		
		// An empty list starts no thread, but the tap listener below is still installed.
		if(waterGisList.size() > 0) {
			new Thread(this).start();
		}

		mMapView.setOnSingleTapListener(new OnSingleTapListener() {

			@Override
			public void onSingleTap(float x, float y) {
				for (int j = 0; j < gLayers.length; j++) {
					// 50 is the tolerance around the tap. Layers are checked in index order and
					// the first layer with a hit shows the callout, so an icon in layer 0 wins
					// over an overlapping label in layer 1.
					int[] graphicIDs = gLayers[j].getGraphicIDs(x, y, 50);
					// A miss hides the callout and moves on to the next layer, so a tap that hits
					// nothing in any layer leaves the callout hidden.
					if (graphicIDs == null || graphicIDs.length <= 0) {
						Callout callout = mMapView.getCallout();
						callout.hide();
					} else {
						LayoutInflater inflater = LayoutInflater
								.from(mContext);
						View view = inflater.inflate(R.layout.callout, null);

						TextView stationName = (TextView) view
								.findViewById(R.id.station_name);
						TextView stationCode = (TextView) view
								.findViewById(R.id.station_code);

						// Only the first graphic found under the tap is used.
						Graphic gr = gLayers[j].getGraphic(graphicIDs[0]);

						long uid = gr.getUid();
						Log.e("uid====>", uid + "");
						// Every graphic added in run() is recorded here under the uid its layer
						// returned, with show type 0 for a station icon and 1 for a water level
						// label, just after it is added; a graphic tapped before its entry is
						// stored is passed over.
						if (grPointMap.get(uid) == null)
							break;
						int type = grPointMap.get(uid).getShowType();
						WaterGIS point = grPointMap.get(uid).getWaterInfo();

						stationName.setText(point.getSTNM());
						stationCode.setText(point.getSTCD());

						// The callout is anchored at the station's own coordinates, converted from
						// degree strings and projected from WGS 84 (wkid 4326) into the map's
						// reference, not at the tapped point.
						Point wgspoint = new Point(
								StringUtils.convertDegreeValue(point.getLGTD()),
								StringUtils.convertDegreeValue(point.getLTTD()));

						Point mapPoint = (Point) GeometryEngine.project(
								wgspoint, SpatialReference.create(4326),
								mMapView.getSpatialReference());

						Callout callout = mMapView.getCallout();
						callout.setStyle(R.xml.call);
						// Icons get a fixed offset. Labels use labelBitmap's size; for example, a
						// 60 by 20 bitmap gives (-60/2 + 8, 20 - 10) = (-22, 10).
						if (type == 0) {
							callout.setOffset(0, 10);
						} else {
							callout.setOffset(-labelBitmap.getWidth() / 2 + 8,
									labelBitmap.getHeight() - 10);
						}
						callout.setMaxHeight(20000);
						callout.setMaxWidth(10000);
						callout.show(mapPoint, view);
						break;
					}
				}
			}
		});

	}

	/**
	 * Renders a freshly inflated marker layout to a bitmap that shows "Z:" followed by the water
	 * level, or "Z:" alone when the level is null. rwptn chooses the arrow: null, empty or "6"
	 * hide it, "5" shows the up arrow, "4" the down arrow, and any other value leaves the image
	 * the layout defines.
	 */
	private Bitmap getLabelMarkerBitmap(String waterLevel, String flow, String rwptn,
			int type) {

		LayoutInflater inflater = LayoutInflater
				.from(mContext);
		LinearLayout markerLy = (LinearLayout) inflater.inflate(
				R.layout.map_overlay_marker_d, null);

		ViewHoler holder = null;
		// The layout is inflated anew on each call, so the holder is normally built here and then
		// read back through the tag.
		if (markerLy.getTag() == null) {
			holder = new ViewHoler();
			holder.tvCodeD = (TextView) markerLy
					.findViewById(R.id.tv_gis_siteCode);
			holder.flowWater = (ImageView) markerLy
					.findViewById(R.id.flow_water_image);
			// 设置水情箭头
			if (rwptn == null || rwptn.equals("6") || rwptn.equals("")) {
				holder.flowWater.setVisibility(View.GONE);
			} else if (rwptn.equals("5")) {
				holder.flowWater.setImageResource(R.drawable.arrows_up);
			} else if (rwptn.equals("4")) {
				holder.flowWater.setImageResource(R.drawable.arrows_down);
			}

			markerLy.setTag(holder);
		}
		holder = (ViewHoler) markerLy.getTag();
		if (waterLevel == null) {
			holder.tvCodeD.setText("Z:");
		} else {
			holder.tvCodeD.setText("Z:" + waterLevel);
		}

		return ImageUtil.viewToImage(markerLy);
	}

	/**
	 * Follows the same render path for a station icon: the map_station layout with its image set
	 * to resId.
	 */
	private Bitmap getIconBitmapMarkerBitmap(int resId) {

		LayoutInflater inflater = LayoutInflater
				.from(mContext);
		LinearLayout markerLy = (LinearLayout) inflater.inflate(
				R.layout.map_station, null);

		ViewHoler holder = null;
		if (markerLy.getTag() == null) {
			holder = new ViewHoler();
			holder.ivSiteD = (ImageView) markerLy
					.findViewById(R.id.imageView_gis_loc);
			markerLy.setTag(holder);
		}
		holder = (ViewHoler) markerLy.getTag();
		holder.ivSiteD.setImageResource(resId);

		return ImageUtil.viewToImage(markerLy);
	}

	/**
	 * Holds the views found in a marker layout so they can be reached again through the layout's
	 * tag.
	 */
	class ViewHoler {
		TextView tvCodeD;// 水位有效数据
		ImageView ivSiteD;// 水文站位置图标
		ImageView flowWater;// 水情箭头标记
	}

	@Override
	public void run() {
		try {
			for (WaterGIS watergis : waterGisList) {
				/**
				 * 有经纬度的才显示
				 */
				if (watergis.getLGTD() != null && watergis.getLTTD() != null) {

					// Runs on a background thread. A bad or missing value (coordinates, STTP,
					// STATUS1..4) stops the loop, and stations already drawn stay on the map.
					Point wgspoint = new Point(
							StringUtils.convertDegreeValue(watergis.getLGTD()),
							StringUtils.convertDegreeValue(watergis.getLTTD()));

					Point mapPoint = (Point) GeometryEngine.project(wgspoint,
							SpatialReference.create(4326),
							mMapView.getSpatialReference());
					// STTP chooses where a station goes: RR goes to layers 0 and 1, ZZ and ZQ go
					// to layers 2 and 3, and any other type is drawn nowhere.
					Bitmap iconBitmap = null;
					long uid = 0L;
					Drawable iconDrawable = null;
					PictureMarkerSymbol iconSymbol = null;
					Graphic iconGraphic = null;
					Drawable labelDrawable = null;
					PictureMarkerSymbol labelSymbol = null;
					Graphic labelGraphic = null;
					WaterGraphicGis waterGraphicGis = null;
					long labelUid = 0L;
					WaterGraphicGis labelGis = null;
					// 根据station类型图标
					if (watergis.getSTTP().equals("RR")) {
						// 根据告警状态选择图标
						if (watergis.getSTATUS1().equals("1")
								|| watergis.getSTATUS2().equals("1")
								|| watergis.getSTATUS3().equals("1")
								|| watergis.getSTATUS4().equals("1")) {
							// If any of STATUS1 to STATUS4 equals "1", the alert icon is chosen.
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_alert_station_res);
						} else {
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_station_res);
						}
						iconDrawable = new BitmapDrawable(iconBitmap);
						iconSymbol = new PictureMarkerSymbol(iconDrawable);
						iconGraphic = new Graphic(mapPoint, iconSymbol);
						// 添加图标到第一层
						uid = gLayers[0].addGraphic(iconGraphic);
						waterGraphicGis = new WaterGraphicGis();
						waterGraphicGis.setShowType(0);
						waterGraphicGis.setWaterInfo(watergis);
						// The entry is stored right after addGraphic so the tap listener can
						// resolve this uid; show type 0 gives the callout the icon offset.
						grPointMap.put(uid, waterGraphicGis);

						// 添加水位文字

						labelBitmap = getLabelMarkerBitmap(watergis.getRZ(),
								watergis.getW(), watergis.getRWPTN(), 2);
						labelDrawable = new BitmapDrawable(labelBitmap);
						// The label is shifted beside the icon by half its width minus 3.5 across
						// and half its height plus 3.5 up or down; for example, a 60 by 20 label
						// gives (26.5, 13.5).
						labelSymbol = new PictureMarkerSymbol(labelDrawable);
						// 设置标签相对图标的偏移
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2.0f
								- 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2.0f
								+ 3.5f);

						labelGraphic = new Graphic(mapPoint, labelSymbol);
						labelUid = gLayers[1].addGraphic(labelGraphic);
						labelGis = new WaterGraphicGis();
						labelGis.setShowType(1);
						labelGis.setWaterInfo(watergis);
						// Show type 1 makes the tap listener offset the callout by labelBitmap's
						// size.
						grPointMap.put(labelUid, labelGis);

					} else if (watergis.getSTTP().equals("ZZ")
							|| watergis.getSTTP().equals("ZQ")) {
						// 根据告警状态选择图标
						if (watergis.getSTATUS1().equals("1")
								|| watergis.getSTATUS2().equals("1")
								|| watergis.getSTATUS3().equals("1")
								|| watergis.getSTATUS4().equals("1")) {
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_alert_station_riv);
						} else {
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_station_riv);
						}
						iconDrawable = new BitmapDrawable(iconBitmap);
						iconSymbol = new PictureMarkerSymbol(iconDrawable);
						iconGraphic = new Graphic(mapPoint, iconSymbol);
						// Unlike RR stations, these use Z and WPTN for the label text and arrow.
						uid = gLayers[2].addGraphic(iconGraphic);
						waterGraphicGis = new WaterGraphicGis();
						waterGraphicGis.setShowType(0);
						waterGraphicGis.setWaterInfo(watergis);
						grPointMap.put(uid, waterGraphicGis);

						// 添加水位文字

						labelBitmap = getLabelMarkerBitmap(watergis.getZ(),
								watergis.getQ(), watergis.getWPTN(), 1);
						labelDrawable = new BitmapDrawable(labelBitmap);
						labelSymbol = new PictureMarkerSymbol(labelDrawable);
						// 设置标签相对图标的偏移
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2.0f
								- 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2.0f
								+ 3.5f);
						labelGraphic = new Graphic(mapPoint, labelSymbol);
						labelUid = gLayers[3].addGraphic(labelGraphic);
						labelGis = new WaterGraphicGis();
						labelGis.setShowType(1);
						labelGis.setWaterInfo(watergis);
						grPointMap.put(labelUid, labelGis);

					}

				}
			}
		} catch (RuntimeException e) {
			// The exception is only printed; nothing reaches the UI and the remaining stations are
			// not drawn.
			e.printStackTrace();
		}
	}

	/**
	 * Any message, whatever its content, shows the single station's callout. The no-argument
	 * Handler binds to the looper of the thread that creates this object.
	 */
	@SuppressLint("HandlerLeak")
	public Handler showStationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showOneStation();
		}
	};

	// 显示单个站
	private void showOneStation() {

		LayoutInflater inflater = LayoutInflater
				.from(mContext);
		View view = inflater.inflate(R.layout.callout, null);

		TextView stationName = (TextView) view.findViewById(R.id.station_name);
		TextView stationCode = (TextView) view.findViewById(R.id.station_code);

		// Reads the static waterGIS and mapView, not mMapView, so the three-argument constructor
		// must have run first, and the station of the most recently constructed instance is shown.
		WaterGIS point = waterGIS;

		stationName.setText(point.getSTNM());
		stationCode.setText(point.getSTCD());

		Point wgspoint = new Point(
				StringUtils.convertDegreeValue(point.getLGTD()),
				StringUtils.convertDegreeValue(point.getLTTD()));

		Point mapPoint = (Point) GeometryEngine.project(wgspoint,
				SpatialReference.create(4326), mapView.getSpatialReference());

		Callout callout = mapView.getCallout();

		callout.setStyle(R.xml.call);

		// Uses the same fixed offset as a tapped station icon.
		callout.setOffset(0, 10);
		callout.setMaxHeight(20000);
		callout.setMaxWidth(10000);
		callout.show(mapPoint, view);
	}

}
