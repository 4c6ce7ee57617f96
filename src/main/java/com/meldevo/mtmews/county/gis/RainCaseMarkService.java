/*
 * Plots rainfall stations on an ArcGIS map, sorting each station by its rainfall value (DRP) into
 * six bands, and each band has one icon layer and one label layer. setRainCase stores the station
 * list, the layers and a handler, then startMark adds a tap listener, adds every layer with the
 * label layers hidden, and runs the plotting loop on a new thread. The loop turns inflated layouts
 * into marker bitmaps and records the uid of each graphic in grPointMap, which the tap listener
 * reads later to fill a station callout. When the loop ends it sends message 3 to the handler. A
 * second path, set up through the three-argument constructor, shows a callout for one station
 * through showStationHandler.
 */
package com.meldevo.mtmews.county.gis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.meldevo.mtmews.county.model.RainGIS;
import com.meldevo.mtmews.county.model.RainGraphicGis;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @Description:(雨量case标绘) 
 */
public class RainCaseMarkService extends GisService implements Runnable{

	/**
	 * Stations to plot, set by setRainCase and read only by run on the worker thread.
	 */
	private List<RainGIS> rainGisList = null;
	/**
	 * Icon layers sit at even indexes 0 to 10 and label layers at odd indexes 1 to 11, one pair
	 * per rainfall band, so the array needs at least 12 entries.
	 */
	private GraphicsLayer[] gLayers = null;
	/**
	 * Receives message 3 once run has gone through the whole list.
	 */
	private Handler mHandler;
	/**
	 * Maps a graphic uid to its station and showType (0 for an icon, 1 for a label). run writes to
	 * it on the worker thread while the tap listener reads it on the UI thread, which is why a
	 * concurrent map is used.
	 */
	private Map<Long, RainGraphicGis> grPointMap = new ConcurrentHashMap<Long, RainGraphicGis>();
	/**
	 * Holds the label bitmap built last in run, and the tap listener uses its size to place
	 * callouts for label graphics.
	 */
	private Bitmap labelBitmap = null;
	/**
	 * These three fields are static, so every instance shares them and the instance created or
	 * configured last sets their values.
	 */
	private static Context mContext;
	private static RainGIS rainGis;
	private static MapView mapView;
	
	
	/**
	 * Builds a service for plotting, which still needs setRainCase to receive its data and start.
	 */
	public RainCaseMarkService(Context context) {
		super(context);
	}
	
	
	
	/**
	 * Sets the shared station and map view that showOneStation reads, for showing a single
	 * station's callout.
	 */
	public RainCaseMarkService(Context context, RainGIS rainGis, MapView mapView){
		super(context);
		this.rainGis = rainGis;
		this.mContext = context;
		this.mapView = mapView;
		
	}
	
	
	
	/**
	 * Must run before any tap or plot, because startMark and run read gLayers and rainGisList
	 * without a null check. It closes the activity's dialog first and then starts plotting.
	 */
	public void setRainCase(Context context , List < RainGIS > rainGisList , GraphicsLayer[] gLayers , Handler handler) {
		this.mContext = context;
		this.rainGisList = rainGisList;
		this.gLayers = gLayers;
		this.mHandler = handler;
		PrivateDialog.dismissDialog(GisActivity.dialog);
		startMark();
	}
	
	/*
	 * 设置点击弹出站信息，添加图层（标签图层默认隐藏），并在后台线程中标绘站点
	 */
	@Override
	protected void startMark() {
		super.startMark();
		// A tap checks the layers in index order and shows the callout for the first layer that
		// has a graphic within 50 pixels of the tap point.
		mMapView.setOnSingleTapListener(new OnSingleTapListener()
		{
			@Override
			public void onSingleTap(float x, float y)
			{
				// Each layer with no hit hides the callout, so a tap that hits no layer leaves the
				// callout hidden. A hit on a later layer still shows it, because show comes after
				// the earlier hides.
				for (int i = 0; i < gLayers.length; i++){
					int[] uids = gLayers[i].getGraphicIDs(x, y, 50);
					if (uids != null && uids.length > 0){
						LayoutInflater inflater = LayoutInflater.from(mContext);
						View v = inflater.inflate(R.layout.callout, null);
						TextView stationName = (TextView) v.findViewById(R.id.station_name);
						TextView stationCode = (TextView) v.findViewById(R.id.station_code);
						// When several graphics fall inside the tolerance, only the first returned
						// id is used.
						Graphic gr = gLayers[i].getGraphic(uids[0]);
						long uid = gr.getUid();
						Log.e("uid====>", uid + "");
						// Every graphic added in run is stored in grPointMap under the uid its
						// layer returned, just after it is added; a graphic tapped before its
						// entry is stored, or left without one when plotting stopped, is passed
						// over.
						if (grPointMap.get(uid) == null)
							break;
						RainGIS r = grPointMap.get(uid).getRainGISInfo();
						int showType = grPointMap.get(uid).getShowType();
						stationName.setText(r.getSTNM());
						stationCode.setText(r.getSTCD());
						// The station's stored degrees are converted, then projected from WGS 84
						// (wkid 4326) into the map's spatial reference, so the callout sits where
						// run placed the graphic.
						Point wgspoint = new Point(StringUtils.convertDegreeValue(r.getLGTD()),StringUtils.convertDegreeValue(r.getLTTD()));	
						Point mapPoint = (Point) GeometryEngine.project(wgspoint,SpatialReference.create(4326),mMapView.getSpatialReference());
						Callout callout = mMapView.getCallout();
	
						callout.setStyle(R.xml.call);
						// Icon callouts move 10 pixels. Label callouts move by half the width and
						// the full height of labelBitmap, so a 40 by 20 label gives an offset of
						// (-18, 20).
						if(showType == 0){
							callout.setOffset(0, 10);
						}else{
							callout.setOffset(-labelBitmap.getWidth()/2+2, labelBitmap.getHeight());
						}
						
						callout.setMaxHeight(20000);
						callout.setMaxWidth(10000);
						callout.show(mapPoint, v);
						break;
					}else{
						Callout callout = mMapView.getCallout();
						callout.hide();
					}
				}

			}
		});
		// Layers are added in array order, so a higher index draws above a lower one.
		for(int i = 0; i < gLayers.length; i++){
			mMapView.addLayer(gLayers[i]);
		}
		// Label layers (odd indexes) start hidden and only icons show at first. Toggling them is
		// left to code outside this class.
		gLayers[1].setVisible(false);
		gLayers[3].setVisible(false);
		gLayers[5].setVisible(false);
		gLayers[7].setVisible(false);
		gLayers[9].setVisible(false);
		gLayers[11].setVisible(false);
		
		// Plotting runs off the UI thread, so graphics appear while the loop is still going and a
		// tap can happen before all uids are in grPointMap.
		new Thread(this).start();
	}

	
	/*
	 * 按雨量等级标绘站点图标和标签
	 */
	@Override
	public void run() {

		// A station without coordinates or rainfall is skipped, and so is one with a bad value (e.g.
		// a DRP that is not a number); the stations after it are still drawn.
		long uid;
		// A station is placed in the first band whose range contains its parsed DRP. A negative
		// value or NaN matches no band, so nothing is drawn for it and nothing goes into the map.
		for (int i = 0; i < rainGisList.size(); i++) {
			try {
				// All three fields must be present before the station's DRP is parsed or its
				// position projected.
				if (StringUtils.isNotNull(rainGisList.get(i).getLGTD())
						&& StringUtils.isNotNull(rainGisList.get(i).getLTTD())
						&& StringUtils.isNotNull(rainGisList.get(i).getDRP())) {
					// Longitude comes first as x and latitude second as y.
					Point wgspoint = new Point(
							StringUtils.convertDegreeValue(rainGisList
									.get(i).getLGTD()),
							StringUtils.convertDegreeValue(rainGisList
									.get(i).getLTTD()));
					Point mapPoint = (Point) GeometryEngine.project(wgspoint,
							SpatialReference.create(4326),
							mMapView.getSpatialReference());
					
					Bitmap iconBitmap = null;
					// The band tests run in ascending order and each lower bound is inclusive, so
					// 10 lands in the 10 to 25 band, not 0 to 10.
					if(Double.parseDouble(rainGisList.get(i).getDRP()) >= 0 && Double.parseDouble(rainGisList.get(i).getDRP()) < 10){
						// In the 0 to 10 band the label is drawn before the icon and goes to layer
						// 1, while the icon goes to layer 0 after the branches.
						if("危险".equals(rainGisList.get(i).getSTATUS()) || "警戒".equals(rainGisList.get(i).getSTATUS())){
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_0to10_alert);
							// This compares strings, so only the exact text "0" gets no label,
							// while "0.0" or "0.00" still gets one.
							if(!rainGisList.get(i).getDRP().equals("0") && rainGisList.get(i).getDRP() != null){
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#89c5fe");
								Drawable labelDrawable = new BitmapDrawable(labelBitmap);
								PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
								// Each label is moved by half its size less and more 3.5 pixels: a
								// 40 by 20 bitmap gets offsets 16.5 and 13.5, which moves it away
								// from the icon at the same point.
								labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
								labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
								Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
								// Each label graphic's uid is stored with showType 1, so a tap on
								// a label opens the same station's callout with the label offset.
								uid = gLayers[1].addGraphic(labelGraphic);
								RainGraphicGis rainGraphicGis1 = new RainGraphicGis();
								rainGraphicGis1.setShowType(1);
								rainGraphicGis1.setRainGISInfo(rainGisList.get(i));
								grPointMap.put(uid, rainGraphicGis1);	
							}
						}else{
							// A non-empty status other than the two alert values still gets the
							// alert icon, so only an empty or missing status shows the plain icon.
							if(rainGisList.get(i).getSTATUS() != null && !rainGisList.get(i).getSTATUS().equals("")){
								// Unlike the alert branch above, this branch labels a station even
								// when its DRP is "0".
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_0to10_alert);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#89c5fe");
								Drawable labelDrawable = new BitmapDrawable(labelBitmap);
								PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
								labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
								labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
								Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
								uid = gLayers[1].addGraphic(labelGraphic);
								RainGraphicGis rainGraphicGis1 = new RainGraphicGis();
								rainGraphicGis1.setShowType(1);
								rainGraphicGis1.setRainGISInfo(rainGisList.get(i));
								grPointMap.put(uid, rainGraphicGis1);	
							}else{
								// With an empty status and DRP "0" the station gets the plain icon
								// and no label.
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_0to10);
								if(!rainGisList.get(i).getDRP().equals("0")){
									labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#89c5fe");		
									Drawable labelDrawable = new BitmapDrawable(labelBitmap);
									PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
									labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
									labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
									Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
									uid = gLayers[1].addGraphic(labelGraphic);
									RainGraphicGis rainGraphicGis1 = new RainGraphicGis();
									rainGraphicGis1.setShowType(1);
									rainGraphicGis1.setRainGISInfo(rainGisList.get(i));
									grPointMap.put(uid, rainGraphicGis1);	
								}	
							}
						}
						
						// Every station that reaches this band gets an icon, even one with no
						// label.
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol);
						uid = gLayers[0].addGraphic(iconGraphic);
						RainGraphicGis rainGraphicGis0 = new RainGraphicGis();
						rainGraphicGis0.setShowType(0);
						rainGraphicGis0.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis0);	
						

					}else if(Double.parseDouble(rainGisList.get(i).getDRP()) >= 10 && Double.parseDouble(rainGisList.get(i).getDRP()) < 25){
						// From this band up, the status chooses only the alert or plain icon. All
						// three branches build the same label, so each station gets both an icon
						// and a label. For example, a DRP of "12" goes to layers 2 and 3 with
						// colour #01ba70.
						Log.e("10-20", String.valueOf(rainGisList.get(i).getSTATUS()));
						if("危险".equals(rainGisList.get(i).getSTATUS()) || "警戒".equals(rainGisList.get(i).getSTATUS())){
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_10to25_alert);
							labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#01ba70");
						}else{
							if(rainGisList.get(i).getSTATUS() != null && !rainGisList.get(i).getSTATUS().equals("")){
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_10to25_alert);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#01ba70");
							}else{
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_10to25);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#01ba70");
							}
						}
						// Icon goes to the even layer of the band and its uid is stored with
						// showType 0.
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol);
						uid = gLayers[2].addGraphic(iconGraphic);
						RainGraphicGis rainGraphicGis2 = new RainGraphicGis();
						rainGraphicGis2.setShowType(0);
						rainGraphicGis2.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis2);	
						
						Drawable labelDrawable = new BitmapDrawable(labelBitmap);
						PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
						Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
						// Label goes to the odd layer, which startMark hid.
						uid = gLayers[3].addGraphic(labelGraphic);
						RainGraphicGis rainGraphicGis3 = new RainGraphicGis();
						rainGraphicGis3.setShowType(1);
						rainGraphicGis3.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis3);	
						
					}else if(Double.parseDouble(rainGisList.get(i).getDRP()) >= 25 && Double.parseDouble(rainGisList.get(i).getDRP()) < 50){
						// A DRP of 30, for example, lands in layers 4 and 5 with label colour
						// #0bcdfd.
						if("危险".equals(rainGisList.get(i).getSTATUS()) || "警戒".equals(rainGisList.get(i).getSTATUS())){
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_25to50_alert);
							labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#0bcdfd");
						}else{
							if(rainGisList.get(i).getSTATUS() != null && !rainGisList.get(i).getSTATUS().equals("")){
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_25to50_alert);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#0bcdfd");
							}else{
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_25to50);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#0bcdfd");
							}
						}
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol);
						uid = gLayers[4].addGraphic(iconGraphic);
						RainGraphicGis rainGraphicGis4 = new RainGraphicGis();
						rainGraphicGis4.setShowType(0);
						rainGraphicGis4.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis4);	
						
						Drawable labelDrawable = new BitmapDrawable(labelBitmap);
						PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
						Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
						uid = gLayers[5].addGraphic(labelGraphic);
						RainGraphicGis rainGraphicGis5 = new RainGraphicGis();
						rainGraphicGis5.setShowType(1);
						rainGraphicGis5.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis5);	
						
					}else if(Double.parseDouble(rainGisList.get(i).getDRP()) >= 50 && Double.parseDouble(rainGisList.get(i).getDRP()) < 100){
						// Bands of 50 to 100 use layers 6 and 7 with colour #ffcc00.
						Log.e("50-1100", String.valueOf(rainGisList.get(i).getSTATUS()));
						if("危险".equals(rainGisList.get(i).getSTATUS()) || "警戒".equals(rainGisList.get(i).getSTATUS())){
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_50to100_alert);
							labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#ffcc00");
						}else{
							if(rainGisList.get(i).getSTATUS() != null && !rainGisList.get(i).getSTATUS().equals("")){
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_50to100_alert);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#ffcc00");
							}else{
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_50to100);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#ffcc00");
							}
						}
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol);
						uid = gLayers[6].addGraphic(iconGraphic);
						RainGraphicGis rainGraphicGis6 = new RainGraphicGis();
						rainGraphicGis6.setShowType(0);
						rainGraphicGis6.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis6);	
						
						Drawable labelDrawable = new BitmapDrawable(labelBitmap);
						PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
						Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
						uid = gLayers[7].addGraphic(labelGraphic);
						RainGraphicGis rainGraphicGis7 = new RainGraphicGis();
						rainGraphicGis7.setShowType(1);
						rainGraphicGis7.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis7);	
					}else if(Double.parseDouble(rainGisList.get(i).getDRP()) >= 100 && Double.parseDouble(rainGisList.get(i).getDRP()) < 250){
						if("危险".equals(rainGisList.get(i).getSTATUS()) || "警戒".equals(rainGisList.get(i).getSTATUS())){
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_100to250_alert);
							labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#fd8535");
						}else{
							if(rainGisList.get(i).getSTATUS() != null && !rainGisList.get(i).getSTATUS().equals("")){
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_100to250_alert);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#fd8535");
							}else{
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_100to250);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#fd8535");
							}
						}
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol);
						uid = gLayers[8].addGraphic(iconGraphic);
						RainGraphicGis rainGraphicGis8 = new RainGraphicGis();
						rainGraphicGis8.setShowType(0);
						rainGraphicGis8.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis8);	
						
						Drawable labelDrawable = new BitmapDrawable(labelBitmap);
						PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
						Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
						uid = gLayers[9].addGraphic(labelGraphic);
						RainGraphicGis rainGraphicGis9 = new RainGraphicGis();
						rainGraphicGis9.setShowType(1);
						rainGraphicGis9.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis9);	
					}else if(Double.parseDouble(rainGisList.get(i).getDRP()) >= 250){
						if("危险".equals(rainGisList.get(i).getSTATUS()) || "警戒".equals(rainGisList.get(i).getSTATUS())){
							iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_250_alert);
							labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#ff0000");
						}else{
							if(rainGisList.get(i).getSTATUS() != null && !rainGisList.get(i).getSTATUS().equals("")){
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_250_alert);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#ff0000");
							}else{
								iconBitmap = getIconBitmapMarkerBitmap(R.drawable.gis_rain_250);
								labelBitmap = getLabelMarkerBitmap(rainGisList.get(i).getDRP(), "#ff0000");
							}
						}
						Drawable iconDrawable = new BitmapDrawable(iconBitmap);
						PictureMarkerSymbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
						Graphic iconGraphic = new Graphic(mapPoint, iconSymbol);
						uid = gLayers[10].addGraphic(iconGraphic);
						RainGraphicGis rainGraphicGis10 = new RainGraphicGis();
						rainGraphicGis10.setShowType(0);
						rainGraphicGis10.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis10);	
						
						Drawable labelDrawable = new BitmapDrawable(labelBitmap);
						PictureMarkerSymbol labelSymbol = new PictureMarkerSymbol(labelDrawable);
						labelSymbol.setOffsetX(labelSymbol.getWidth() / 2f - 3.5f);
						labelSymbol.setOffsetY(labelSymbol.getHeight() / 2f + 3.5f);
						Graphic labelGraphic = new Graphic(mapPoint, labelSymbol);
						uid = gLayers[11].addGraphic(labelGraphic);
						RainGraphicGis rainGraphicGis11 = new RainGraphicGis();
						rainGraphicGis11.setShowType(1);
						rainGraphicGis11.setRainGISInfo(rainGisList.get(i));
						grPointMap.put(uid, rainGraphicGis11);	
					}
				}
			} catch (RuntimeException e) {
				// Any runtime failure stops only the current station. Graphics and map entries
				// already added for it stay in place, and the loop goes on to the next one.
				e.printStackTrace();
			}
		}
		// Sent once after the loop ends, even if every station failed or the list was empty.
		mHandler.sendEmptyMessage(3);
	}
	
	/**
	 * @Description:(雨量case站图标) 
	 * @param iconResId
	 * @return Bitmap
	 */
	private Bitmap getIconBitmapMarkerBitmap(int iconResId){
		// Inflates a new station layout on each call, sets the given drawable on its image view,
		// and returns the view drawn as a bitmap by ImageUtil.viewToImage.
		LinearLayout markerLy = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.map_station, null);
		// The holder is attached when the inflated view has no tag and is read back through getTag
		// just after.
		if(markerLy.getTag() == null){
			ViewHoler holder = new ViewHoler();
			holder.ivSiteD = (ImageView) markerLy.findViewById(R.id.imageView_gis_loc);
			markerLy.setTag(holder);
		}
		ViewHoler holder = (ViewHoler) markerLy.getTag();
        
		holder.ivSiteD.setImageResource(iconResId);
		return ImageUtil.viewToImage(markerLy);
	}
	
	/**
	 * @Description:(雨量case站标签) 
	 * @param drp
	 * @param color
	 * @return Bitmap
	 */
	private Bitmap getLabelMarkerBitmap(String drp,String color){
		// Builds a label bitmap from a new rain marker layout, with the DRP text as given and no
		// rounding or units added.
		LinearLayout markerLy = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.map_overlay_marker_rain, null);
		if(markerLy.getTag() == null){
			ViewHoler holder = new ViewHoler();
			holder.rain_drp = (TextView) markerLy.findViewById(R.id.tv_gis_rain_drp);
            holder.mMarkerLayout = (LinearLayout) markerLy.findViewById(R.id.marker_layout);
			markerLy.setTag(holder);
        }
		ViewHoler holder = (ViewHoler) markerLy.getTag();
        
		// Text is always black, and only the background takes the band colour passed in as a hex
		// string.
		holder.rain_drp.setText(drp);
		holder.rain_drp.setTextColor(Color.parseColor("#000000"));
		// Color.parseColor throws IllegalArgumentException on a bad colour string, which run's
		// catch handles for that station.
		holder.mMarkerLayout.setBackgroundColor(Color.parseColor(color));

		return ImageUtil.viewToImage(markerLy);
	}
	
	/**
	 * Holds the views found in a marker layout. Icon layouts fill only ivSiteD, and label layouts
	 * fill only rain_drp and mMarkerLayout.
	 */
	class ViewHoler {
		TextView rain_drp;
		LinearLayout mMarkerLayout;
		ImageView ivSiteD;
		
	}
	
	/*
	 * 展示匹配成功的站信息
	 */
	@SuppressLint("HandlerLeak")
	public Handler showStationHandler =  new Handler(){
		// Any message, whatever its what or data, shows the shared station's callout.
		public void handleMessage(Message msg) {
			showOneStation();
		};
	};
	
	/***
	 * 展示匹配成功的站信息
	 */
	private void showOneStation(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.callout, null);
		TextView stationName = (TextView) v.findViewById(R.id.station_name);
		TextView stationCode = (TextView) v.findViewById(R.id.station_code);
		// Reads the static station and map view set by the three-argument constructor, not the
		// list used by run.
		RainGIS r = rainGis;
		stationName.setText(r.getSTNM());
		stationCode.setText(r.getSTCD());
		Point wgspoint = new Point(StringUtils.convertDegreeValue(r.getLGTD()),StringUtils.convertDegreeValue(r.getLTTD()));	
		// Uses the same WGS 84 projection as the tap listener, so this callout lines up with the
		// plotted icon.
		Point mapPoint = (Point) GeometryEngine.project(wgspoint,SpatialReference.create(4326),mapView.getSpatialReference());
		Callout callout = mapView.getCallout();
		callout.setStyle(R.xml.call);
		// Matches the offset of an icon callout, since this station is shown as if its icon had
		// been tapped.
		callout.setOffset(0, 10);
		callout.setMaxHeight(20000);
		callout.setMaxWidth(10000);
		callout.show(mapPoint, v);
	}
}
