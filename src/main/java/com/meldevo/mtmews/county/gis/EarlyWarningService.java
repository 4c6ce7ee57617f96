/*
 * Draws two kinds of warning markers on a map and shows a detail callout for whichever marker is
 * tapped. The setter stores the context, station warning list and layers, then startMark adds
 * every layer to the map, installs the tap listener and starts a thread whose run method places
 * the markers. run puts a station marker in gLayers[0] for each GisEarlyWarning that has both
 * coordinates, and an administrative-area marker in gLayers[1] for each entry of
 * GisActivity.mGisAdminiEarlyWarning whose ADCD is found in Constants.townMap or countryMap. Two
 * concurrent maps link graphic uids to their warnings; the tap handler checks grPointMapAlarm
 * first and falls back to grPointMap to pick the callout layout.
 */
package com.meldevo.mtmews.county.gis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.GisActivity;
import com.meldevo.mtmews.county.model.GisAdminiEarlyWarning;
import com.meldevo.mtmews.county.model.GisEarlyWarning;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**预警服务类
 */
public class EarlyWarningService extends GisService implements Runnable{
	private Context mContext = null;
	private List<GisEarlyWarning> mEarlyWarning = null;
	private GraphicsLayer[] gLayers = null;
	/**
	 * Graphic uid mapped to the station warning it marks, for markers built from mEarlyWarning;
	 * checked first on tap.
	 */
	private Map<Long, GisEarlyWarning> grPointMapAlarm = new ConcurrentHashMap<Long, GisEarlyWarning>();
	//区县站预警点
	private Map<Long, GisAdminiEarlyWarning> grPointMap = new ConcurrentHashMap<Long, GisAdminiEarlyWarning>();
	/**
	 * Scratch coordinate text shared by run's administrative pass and the tap handler; station
	 * warnings carry their own coordinates and do not use these.
	 */
	private String LGTD = null,// 经度
			LTTD = null;// 纬度
	private Bitmap iconBitmap = null;
	public EarlyWarningService(Context context) {
		super(context);
	}
	
	/**
	 * 参数赋值
	 * @param mEarlyWarning
	 * @param gLayers
	 */
	public void setEarlyWarningService(Context context,List<GisEarlyWarning> mEarlyWarning,GraphicsLayer[] gLayers){
		mContext = context;
		this.mEarlyWarning = mEarlyWarning;
		// gLayers needs at least two entries, because run writes station markers to index 0 and
		// administrative markers to index 1.
		this.gLayers = gLayers;
		PrivateDialog.dismissDialog(GisActivity.dialog);
		startMark();
	}

	protected void startMark() {
		super.startMark();
		// Layers are added to the map before the thread starts, so graphics that run adds land on
		// layers already shown.
		for (int i = 0; i < gLayers.length; i++) {
			mMapView.addLayer(gLayers[i]);
		}
		// Callout点功能
		mMapView.setOnSingleTapListener(new OnSingleTapListener() {
			public void onSingleTap(float x, float y) {// 点击地图触发
				for (int i = 0; i < gLayers.length; i++) {
					// Hits within 50 pixels of the tap; only the first id of the first layer with
					// any hit is used.
					int[] graphicIds = gLayers[i].getGraphicIDs(x, y, 50);
					
					if (graphicIds != null && graphicIds.length > 0) {
						Graphic gr = gLayers[i].getGraphic(graphicIds[0]);
						long uid = gr.getUid();
						// A uid found here is a station warning; any other hit is treated as an
						// administrative marker and looked up in grPointMap.
						GisEarlyWarning pointAlarm = grPointMapAlarm.get(uid);
						if (pointAlarm != null) {
							LayoutInflater inflater = LayoutInflater.from(mContext);
							View view = inflater.inflate(R.layout.early_warning,null);
							TextView stationName = (TextView) view.findViewById(R.id.station_name);// 站名  
							TextView stationCode = (TextView) view.findViewById(R.id.station_code);// 站码  
							TextView stationGrade = (TextView) view.findViewById(R.id.station_grade);// 预警等级  
							TextView stationGradeValue = (TextView) view.findViewById(R.id.station_grade_value);// 预警值 
							TextView warnInfo = (TextView) view.findViewById(R.id.ifons);// 预警信息  
							stationName.setText(pointAlarm.getSTNM());
							stationCode.setText(pointAlarm.getStcd());
							stationGrade.setText(pointAlarm.getWarnGradeNm());
							stationGradeValue.setText(pointAlarm.getWarnValue());
							warnInfo.setText(pointAlarm.getSTWarnDESC()); 
							// Without both coordinates the filled view is never shown.
							if (pointAlarm.getLGTD() != null && pointAlarm.getLTTD() != null) {
								// StringUtils.convertDegreeValue turns the stored text into the
								// numeric longitude (x) and latitude (y) in WGS 84, wkid 4326.
								Point wgspoint = new Point(StringUtils.convertDegreeValue(pointAlarm.getLGTD()),  
										StringUtils.convertDegreeValue(pointAlarm.getLTTD())); 
								Point mapPoint = (Point) GeometryEngine.project(wgspoint,
												SpatialReference.create(4326),
												mMapView.getSpatialReference()); 
								Callout callout = mMapView.getCallout(); 
								callout.setStyle(R.xml.call);// 设置气泡style  
								callout.setOffset(0, 10); // 设置callout偏移量  
								callout.setMaxHeight(20000); 
								callout.setMaxWidth(10000); 
								callout.show(mapPoint, view); // 显示气泡, 展示点的位置, 还有内容view  
							}
						} else {
							LayoutInflater inflater = LayoutInflater
									.from(mContext);
							View view = inflater.inflate(
									R.layout.early_warning_xian, null);
							TextView stationName = (TextView) view.findViewById(R.id.station_name);// 站名  
							TextView stationCode = (TextView) view.findViewById(R.id.station_code);// 站码  
							TextView stationGrade = (TextView) view.findViewById(R.id.station_grade);// 预警等级  
							TextView stationGradeName = (TextView) view.findViewById(R.id.station_grade_name);// 告警类型  
							TextView stationGradeState = (TextView) view.findViewById(R.id.station_grade_state);// 告警状态  
							GisAdminiEarlyWarning point = grPointMap.get(uid);
							// A marker that run has not yet entered in either map is passed over.
							if (point == null)
								break;
							stationName.setText(point.getADNM());
							stationCode.setText(point.getADCD());
							stationGrade.setText(point.getWarnGradeNm());
							stationGradeName.setText(point.getWarnNM());
							stationGradeState.setText(point.getItem_name());
							// The town test comes first, so a grade name containing both 镇 and 县
							// uses townMap.
							if (point.getWarnGradeNm().contains("镇")
									|| point.getWarnGradeNm().contains("乡")) {
								LGTD = Constants.townMap.get(point.getADCD()).getX();
								LTTD = Constants.townMap.get(point.getADCD()).getY();
							} else if (point.getWarnGradeNm().contains("县")
									|| point.getWarnGradeNm().contains("区")) {
								LGTD = Constants.countryMap.get(point.getADCD())
										.getX();
								LTTD = Constants.countryMap.get(point.getADCD())
										.getY();
							}
							// When the grade name matches neither test, LGTD and LTTD still hold
							// the last values written by run or an earlier tap, so this check
							// passes once any lookup has happened.
							if (LGTD != null && LTTD != null) {
								Point wgspoint = new Point(
										StringUtils.convertDegreeValue(LGTD),
										StringUtils.convertDegreeValue(LTTD));
								Point mapPoint = (Point) GeometryEngine
										.project(wgspoint, SpatialReference
												.create(4326), mMapView
												.getSpatialReference()); // 转换为地图坐标点
								Callout callout = mMapView.getCallout();
								callout.setStyle(R.xml.call);// 设置气泡style
								callout.setOffset(0, 10); // 设置callout偏移量
								callout.setMaxHeight(20000);
								callout.setMaxWidth(10000);
								callout.show(mapPoint, view); // 显示气泡, 展示点的位置, 还有内容view
							}
						}
						// Stops at the first layer with a hit, whichever map the uid was found in.
						break;
					}
					// Reached only for a layer with no hit, so a miss on gLayers[0] hides the
					// callout before gLayers[1] is searched.
					mMapView.getCallout().hide();
				}
			}
		});
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		// First pass: station warnings, skipped when either coordinate is null.
		if (mEarlyWarning.size() > 0) {
			for (int i = 0; i < mEarlyWarning.size(); i++) {
				if (mEarlyWarning.get(i).getLGTD() != null && mEarlyWarning.get(i).getLTTD() != null) {
					Point wgspoint = new Point(StringUtils
							.convertDegreeValue(mEarlyWarning.get(i).getLGTD()),
							StringUtils.convertDegreeValue(mEarlyWarning.get(i)
									.getLTTD()));
					Point mapPoint = (Point) GeometryEngine.project(wgspoint,
							SpatialReference.create(4326), 
							mMapView.getSpatialReference()); 
					// Station markers use gis_early_alarm and administrative ones
					// gis_early_warning, so the two kinds look different on the map.
					Bitmap iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_early_alarm);
					Drawable iconDrawable = new BitmapDrawable(iconBitmap);
					PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(
							iconDrawable);
					Graphic iconGraphic = new Graphic(mapPoint, iconSymbol); 
					// The returned uid is the key the tap handler reads back from Graphic.getUid.
					long uid = gLayers[0].addGraphic(iconGraphic);
					grPointMapAlarm.put(uid, mEarlyWarning.get(i));
				}
			}
		}
		// The second pass reads the static list on GisActivity rather than a setter argument, so
		// it draws whatever that list holds when the thread reaches this point; a null or empty
		// list adds nothing.
		if (GisActivity.mGisAdminiEarlyWarning != null
				&& GisActivity.mGisAdminiEarlyWarning.size() > 0) {
			for (int i = 0; i < GisActivity.mGisAdminiEarlyWarning.size(); i++) {
				if (GisActivity.mGisAdminiEarlyWarning.get(i).getWarnGradeNm().contains("镇")
						|| GisActivity.mGisAdminiEarlyWarning.get(i).getWarnGradeNm().contains("乡")) {
					// Warnings whose ADCD has no townMap entry, or whose grade name contains none
					// of 镇, 乡, 县 or 区, get no marker.
					if (Constants.townMap.get(GisActivity.mGisAdminiEarlyWarning.get(i).getADCD()) != null) {
						LGTD = Constants.townMap.get(GisActivity.mGisAdminiEarlyWarning.get(i).getADCD()).getX();
						LTTD = Constants.townMap.get(GisActivity.mGisAdminiEarlyWarning.get(i).getADCD()).getY();
						Point wgspoint = new Point(StringUtils
								.convertDegreeValue(LGTD),
								StringUtils.convertDegreeValue(LTTD));
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_early_warning);
						Point mapPoint = (Point) GeometryEngine.project(wgspoint,
								SpatialReference.create(4326), 
								mMapView.getSpatialReference()); 
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(
								iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol); 
						// Administrative markers go on the second layer, so their uids are
						// recorded in grPointMap rather than grPointMapAlarm.
						long uid = gLayers[1].addGraphic(iconGraphic); 
						grPointMap.put(uid, GisActivity.mGisAdminiEarlyWarning.get(i));
					}
				} else if (GisActivity.mGisAdminiEarlyWarning.get(i).getWarnGradeNm().contains("县")
						|| GisActivity.mGisAdminiEarlyWarning.get(i).getWarnGradeNm().contains("区")) {
					// Same steps as the town branch, with coordinates from countryMap.
					if (Constants.countryMap.get(GisActivity.mGisAdminiEarlyWarning.get(i).getADCD()) != null) {
						LGTD = Constants.countryMap.get(GisActivity.mGisAdminiEarlyWarning.get(i).getADCD()).getX();
						LTTD = Constants.countryMap.get(GisActivity.mGisAdminiEarlyWarning.get(i).getADCD()).getY();
						Point wgspoint = new Point(StringUtils
								.convertDegreeValue(LGTD),
								StringUtils.convertDegreeValue(LTTD));
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_early_warning);
						Point mapPoint = (Point) GeometryEngine.project(wgspoint,
								SpatialReference.create(4326), 
								mMapView.getSpatialReference()); 
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(
								iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol); 
						long uid = gLayers[1].addGraphic(iconGraphic); 
						grPointMap.put(uid, GisActivity.mGisAdminiEarlyWarning.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * 获取Marker图标bitmap
	 * @param iconResId 图标资源id
	 * @return
	 */
	private Bitmap getIconBitmapMarkerBitmap(int iconResId){
		// 加载图标布局
		ViewHoler holder = null;
		// Inflates a new map_station layout per call, sets its ImageView to iconResId and renders
		// it with ImageUtil.viewToImage; mContext must already be set.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout markerLy = (LinearLayout) inflater.inflate(
				R.layout.map_station, null);
		// A fresh view has no tag unless its layout sets one, so a holder is normally made and
		// attached here on each call.
		if (markerLy.getTag() == null) {
			holder = new ViewHoler();
			holder.ivSiteD = (ImageView) markerLy
					.findViewById(R.id.imageView_gis_loc);
			markerLy.setTag(holder);
		}
		holder = (ViewHoler) markerLy.getTag();
		holder.ivSiteD.setImageResource(iconResId);
		// 将View对象转换成Bitmap
		return ImageUtil.viewToImage(markerLy);
	}
	
	/**
	 * Holds the marker layout's ImageView; only ivSiteD is ever assigned.
	 */
	class ViewHoler {
		LinearLayout mMarkerLayout;
		ImageView ivSiteD;
		TextView rain_drp;
	}

}
