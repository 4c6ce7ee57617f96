/*
 * Places a marker for each administrative-area warning on a map and shows that warning's details
 * in a callout when its marker is tapped. The setter stores the context, warning list and graphics
 * layers, then startMark installs the tap listener, adds every layer to the map and starts a
 * background thread whose run method builds the markers. run and the tap handler share grPointMap,
 * which links each marker's graphic uid to its warning; the concurrent map lets run fill it while
 * taps read it. Coordinates come from Constants.townMap or Constants.countryMap by the warning's
 * ADCD code, chosen by characters in the grade name, and are projected from WGS 84 (wkid 4326) to
 * the map's spatial reference.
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
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**区县站预警服务类
 */
public class AdminiEarlyWarningService extends GisService implements Runnable{
	private Context mContext = null;
	private List<GisAdminiEarlyWarning> mEarlyWarning = null;
	/**
	 * Layers the markers are drawn in; run writes only to element 0, so the array needs at least
	 * one layer, while every element is added to the map and searched on tap.
	 */
	private GraphicsLayer[] gLayers = null;
	/**
	 * Graphic uid returned by addGraphic, mapped to the warning it marks; written on the run
	 * thread and read by the tap handler.
	 */
	private Map<Long, GisAdminiEarlyWarning> grPointMap = new ConcurrentHashMap<Long, GisAdminiEarlyWarning>();
	/**
	 * Longitude and latitude text from the most recent lookup, used as scratch by both run and the
	 * tap handler.
	 */
	private String LGTD=null, //经度
			LTTD = null; //纬度
	/**
	 * Last marker bitmap rendered by run; a new one is built for each warning placed.
	 */
	private Bitmap iconBitmap=null;
	Point wgspoint = null;

	public AdminiEarlyWarningService(Context context) {
		super(context);
	}
	
	/**
	 * 参数赋值
	 * @param mEarlyWarning
	 * @param gLayers
	 */
	public void setAdminiEarlyWarningService(Context context,List<GisAdminiEarlyWarning> mEarlyWarning,GraphicsLayer[] gLayers){
		// The fields must be set before startMark, because the tap listener and run both read
		// mContext, mEarlyWarning and gLayers.
		mContext = context;
		this.mEarlyWarning = mEarlyWarning;
		this.gLayers = gLayers;
		PrivateDialog.dismissDialog(GisActivity.dialog);
		startMark();
	}

	/**
	 * Order matters here: the listener is registered and all layers are added to the map before
	 * the thread starts, so markers that run adds to gLayers[0] land on a layer already shown.
	 */
	protected void startMark() {
		super.startMark();
		// Callout点功能  
		mMapView.setOnSingleTapListener(new OnSingleTapListener() { 
			public void onSingleTap(float x, float y) { 
				// Layers are searched in array order, and only the first layer with a hit opens a
				// callout; each layer with no graphic near the tap hides the callout before the
				// next layer is tried.
				for (int i = 0; i < gLayers.length; i++) {
					// Graphics within 50 pixels of the tap point count as hits.
					int[] graphicIds = gLayers[i].getGraphicIDs(x, y, 50);
					if (graphicIds != null && graphicIds.length > 0) {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						View view = inflater.inflate(R.layout.early_warning_xian,
								null);
						TextView stationName = (TextView) view.findViewById(R.id.station_name);// 站名
						TextView stationCode = (TextView) view.findViewById(R.id.station_code);// 站码
						TextView stationGrade = (TextView) view.findViewById(R.id.station_grade);// 预警等级
						TextView stationGradeName = (TextView) view.findViewById(R.id.station_grade_name);// 告警类型
						TextView stationGradeState = (TextView) view.findViewById(R.id.station_grade_state);// 告警状态
						// Only the first id returned is used, so where markers overlap just one
						// callout opens.
						Graphic gr = gLayers[i].getGraphic(graphicIds[0]);
						long uid = gr.getUid();
						GisAdminiEarlyWarning point = grPointMap.get(uid);
						// A marker that run has not yet entered in grPointMap is passed over.
						if (point == null)
							break;
						stationName.setText(point.getADNM()); 
						stationCode.setText(point.getADCD()); 
						stationGrade.setText(point.getWarnGradeNm());
						stationGradeName.setText(point.getWarnNM()); 
						stationGradeState.setText(point.getItem_name()); 
						// The tests run in order, so a grade name containing both 乡 and 区 takes
						// the townMap branch.
						if (point.getWarnGradeNm().contains("镇") || point.getWarnGradeNm().contains("乡")) {
							// Looked up by the ADCD code, the same key run used, so a placed
							// marker has an entry here.
							LGTD = Constants.townMap.get(point.getADCD()).getX();
							LTTD = Constants.townMap.get(point.getADCD()).getY();
						}else if (point.getWarnGradeNm().contains("县") || point.getWarnGradeNm().contains("区")) {
							LGTD = Constants.countryMap.get(point.getADCD()).getX();
							LTTD = Constants.countryMap.get(point.getADCD()).getY();
						} 
						// x is longitude and y latitude; both strings go through
						// Double.parseDouble, so "103.5" gives 103.5 before the point is projected
						// from WGS 84 (wkid 4326) to the map's reference.
						wgspoint = new Point(Double.parseDouble(LGTD),
								Double.parseDouble(LTTD)); 

						Point mapPoint = (Point) GeometryEngine
								.project(wgspoint, SpatialReference
										.create(4326), mMapView.getSpatialReference());  //转换为地图坐标点
						Callout callout = mMapView.getCallout();
						callout.setStyle(R.xml.call);// 气泡样式
						callout.setOffset(0, 10);// 偏移量
						// The large height and width limits leave the bubble size to the inflated
						// detail view.
						callout.setMaxHeight(20000);
						callout.setMaxWidth(10000);
						callout.show(mapPoint, view);
						break;
					}
					mMapView.getCallout().hide();
				}
			}
		});
		for (int i = 0; i < gLayers.length; i++) {
			mMapView.addLayer(gLayers[i]);
		}
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		// Markers all go to gLayers[0]; warnings whose ADCD is not found in townMap or countryMap
		// are skipped and get no marker.
		if (mEarlyWarning.size() > 0) {
			// Each warning is tried against townMap when its grade name contains 镇 or 乡, otherwise
			// against countryMap when it contains 县 or 区; a name with none of these gets no
			// marker.
			for (int i = 0; i < mEarlyWarning.size(); i++) {
				if (mEarlyWarning.get(i).getWarnGradeNm().contains("镇") || mEarlyWarning.get(i).getWarnGradeNm().contains("乡")) {
					if (Constants.townMap.get(mEarlyWarning.get(i).getADCD()) != null) {
						LGTD = Constants.townMap.get(mEarlyWarning.get(i).getADCD()).getX();
						LTTD = Constants.townMap.get(mEarlyWarning.get(i).getADCD()).getY();
						wgspoint = new Point(Double.parseDouble(LGTD),
								Double.parseDouble(LTTD));
						// getIconBitmapMarkerBitmap inflates a fresh layout each call, so a new
						// bitmap is rendered for every marker.
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_early_warning);
						Point mapPoint = (Point) GeometryEngine.project(wgspoint,
								SpatialReference.create(4326), 
								mMapView.getSpatialReference()); 
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(
								iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol); 
						// addGraphic returns the uid the tap handler later reads back with
						// Graphic.getUid, so storing it here is what lets a tap find this warning.
						long uid = gLayers[0].addGraphic(iconGraphic); 
						grPointMap.put(uid, mEarlyWarning.get(i));
					}
				} else if (mEarlyWarning.get(i).getWarnGradeNm().contains("县") || mEarlyWarning.get(i).getWarnGradeNm().contains("区")) {
					// Same steps as the town branch, with coordinates from countryMap.
					if (Constants.countryMap.get(mEarlyWarning.get(i).getADCD()) != null) {
						LGTD = Constants.countryMap.get(mEarlyWarning.get(i).getADCD()).getX();
						LTTD = Constants.countryMap.get(mEarlyWarning.get(i).getADCD()).getY();
						wgspoint = new Point(Double.parseDouble(LGTD),
								Double.parseDouble(LTTD));
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_early_warning);
						Point mapPoint = (Point) GeometryEngine.project(wgspoint,
								SpatialReference.create(4326),
								mMapView.getSpatialReference()); 
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(
								iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol); 
						long uid = gLayers[0].addGraphic(iconGraphic); 
						grPointMap.put(uid, mEarlyWarning.get(i));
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
		// Builds the marker image by inflating map_station, setting its ImageView to iconResId and
		// rendering the view with ImageUtil.viewToImage; mContext must already be set.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout markerLy = (LinearLayout) inflater.inflate(
				R.layout.map_station, null);
		// A freshly inflated view has no tag unless its layout sets one, so a holder is normally
		// created and attached here on each call.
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
	 * Holds the marker layout's ImageView; getIconBitmapMarkerBitmap assigns only ivSiteD.
	 */
	class ViewHoler {
		LinearLayout mMarkerLayout;
		ImageView ivSiteD;
		TextView rain_drp;
	}

}
