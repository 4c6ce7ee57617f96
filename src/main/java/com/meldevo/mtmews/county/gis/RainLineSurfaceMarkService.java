/*
 * Builds a query URL from a base address and parameters, fetches a feature set as JSON on a
 * background thread, and draws each feature into one of several graphics layers chosen by its
 * GRADE attribute. setRainLineSurface stores the inputs and calls startMark, which adds the layers
 * to the map view, installs a no-op single-tap listener and launches AsyncQueryTask. The task's
 * onPostExecute runs on the UI thread and reads the shared layer array and showType there;
 * showType 1 draws filled surfaces and 2 draws lines, both coloured from the same seven-entry
 * palette. The progress dialog is closed when drawing ends.
 */
package com.meldevo.mtmews.county.gis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.Symbol;
import com.meldevo.mtmews.county.activity.GisActivity;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class RainLineSurfaceMarkService extends GisService { 
	private Context mContext ;
	private GraphicsLayer[] gLayers = null;
	private String address = null;
	private Map<String,String> map = null;
	private String mUrl = null;
	private int showType;
	/**
	 * Seven colours indexed by grade 0 to 6, shared by the fill and line symbol builders.
	 */
	private Integer [] colors = {-1728052993, -1727988998, -1723957954, -1727987968, -1711605248, -1711668998, -1711341568};
	
	
	public RainLineSurfaceMarkService(Context context) {
		super(context);
	}
	
	/**
	 * 根据地址和参数拼接查询地址并开始标绘
	 * @param context
	 * @param address
	 * @param map
	 * @param gLayers
	 * @param showType
	 */
	public void setRainLineSurface(Context context,String address, Map<String,String> map, GraphicsLayer[] gLayers,int showType){
		this.mContext = context;
		this.gLayers = gLayers;
		this.address = address;
		this.showType = showType;
		this.map = map;
		// Example: address "svc" with entries a=1 and b=2 gives "svc?a=1&b=2", in the map's
		// iteration order; keys and values are appended without URL encoding.
		StringBuffer buf = new StringBuffer();
		buf.append(address).append("?");
		for (Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			buf.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		// Drops the trailing '&', or the '?' when the map is empty, so an empty map yields the
		// bare address.
		buf.deleteCharAt(buf.length()-1);
		mUrl = buf.toString();
		Log.e("=====mUrl链接=====>", mUrl);
		// Drawing starts at once, so gLayers must already hold a layer for every grade that can
		// arrive.
		startMark();
	}
	
	@Override
	protected void startMark() {
		super.startMark();
		for(int i=0; i<gLayers.length; i++){
			mMapView.addLayer(gLayers[i]);
		}
		// Replaces any earlier single-tap handler with one that ignores taps while these layers
		// are shown.
		mMapView.setOnSingleTapListener(new OnSingleTapListener() {
			@Override
			public void onSingleTap(float x, float y) {
			}
		});
		// mUrl is set only by setRainLineSurface, so calling startMark before it adds the layers
		// but runs no query.
		if(mUrl != null){
			new AsyncQueryTask().execute(mUrl);
		}
	}

	/**
	 * 获取查询的结果集 
	 */
	private class AsyncQueryTask extends AsyncTask<String, Void, FeatureSet>{
		private JsonParser jsonParser = null;
		/**
		 * Zero-based layer and palette index, recomputed for each graphic in onPostExecute.
		 */
		private int grade;
		
		public AsyncQueryTask(){}

		@Override
		protected void onPreExecute() {

		}
		
		/**
		 * 在后台执行查询图形操作
		 * @param params 查询地址
		 * @return 返回值集合
		 */
		@Override
		protected FeatureSet doInBackground(String... params) {
			FeatureSet result = null;
			// With no URL the task yields null; onPostExecute then draws nothing but still
			// dismisses the dialog.
			if(params==null || params.length<1)
				return result;
			try{
				// Spaces are the only characters escaped; the escaped form is also written back to
				// the outer mUrl.
				mUrl = params[0].replace(" ", "%20");
				URL mapURL = new URL(mUrl);
				// 查询结构集
				JsonFactory jsonFactory = new JsonFactory();
				if(mapURL != null){
					jsonParser = jsonFactory.createJsonParser(mapURL);
				}
				// Any parse, I/O or other failure is printed and leaves result null.
				result = FeatureSet.fromJson(jsonParser);
			} catch (JsonParseException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(FeatureSet rsltFeatureSet) {
			if (rsltFeatureSet != null){
				Graphic[] grs =rsltFeatureSet.getGraphics();
				if (grs.length>0){
					Symbol symbol;
					for (Graphic graphic:grs){
						// showType 1 expects GRADE values 1 to 7, shifted to indices 0 to 6;
						// showType 2 uses 0 to 6 as is. Example: GRADE "3" gives index 2 for
						// surfaces and 3 for lines. Any other showType leaves grade unchanged and
						// draws nothing.
						if(showType == 1){
							grade = Integer.parseInt(graphic.getAttributeValue("GRADE").toString())-1;
						}else if(showType == 2){
							grade = (Integer.parseInt(graphic.getAttributeValue("GRADE").toString()));
						}
						
						if(showType == 1){
							// Each grade goes to the layer with the same index, so grade 6 needs a
							// seventh layer; grades outside 0 to 6 are skipped. The new Graphic
							// carries only the geometry and symbol, not the source attributes.
							switch(grade){
							case 0:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic1 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[0].addGraphic(graphic1);					
								break;
							case 1:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic2 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[1].addGraphic(graphic2);					
								break;
							case 2:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic3 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[2].addGraphic(graphic3);
								break;
							case 3:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic4 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[3].addGraphic(graphic4);
								break;
							case 4:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic5 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[4].addGraphic(graphic5);
								break;
							case 5:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic6 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[5].addGraphic(graphic6);
								break;
							case 6:
								symbol = getISOSurfaceSymbol(grade);
								Graphic graphic7 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[6].addGraphic(graphic7);
								break;
							}
						}else if(showType == 2){
							// Same layer routing as the surface branch, with line symbols instead
							// of fills.
							switch(grade){
							case 0:
								symbol = getISOLineSymbol(grade);
								Graphic graphic1 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[0].addGraphic(graphic1);					
								break;
							case 1:
								symbol = getISOLineSymbol(grade);
								Graphic graphic2 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[1].addGraphic(graphic2);					
								break;
							case 2:
								symbol = getISOLineSymbol(grade);
								Graphic graphic3 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[2].addGraphic(graphic3);
								break;
							case 3:
								symbol = getISOLineSymbol(grade);
								Graphic graphic4 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[3].addGraphic(graphic4);
								break;
							case 4:
								symbol = getISOLineSymbol(grade);
								Graphic graphic5 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[4].addGraphic(graphic5);
								break;
							case 5:
								symbol = getISOLineSymbol(grade);
								Graphic graphic6 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[5].addGraphic(graphic6);
								break;
							case 6:
								symbol = getISOLineSymbol(grade);
								Graphic graphic7 = new Graphic(graphic.getGeometry(), symbol);
								gLayers[6].addGraphic(graphic7);
								break;
							}
						}
					}
				}
			}
			// Runs whether or not the query returned features, so the dialog also closes after a
			// failed download.
			PrivateDialog.dismissDialog(GisActivity.dialog);
		}
		
		private SimpleFillSymbol getISOSurfaceSymbol(int grade){
			// Outline colour and width are both 0; only the fill colour set below varies by grade.
			SimpleFillSymbol symbolTmp = new SimpleFillSymbol(0);
			SimpleLineSymbol outLineSymbol = new SimpleLineSymbol(0, 0);
			symbolTmp.setOutline(outLineSymbol);
			switch(grade){
			case 0:
				symbolTmp.setColor(colors[0]);
				break;
			case 1:
				symbolTmp.setColor(colors[1]);
				break;
			case 2:
				symbolTmp.setColor(colors[2]);
				break;
			case 3:
				symbolTmp.setColor(colors[3]);
				break;
			case 4:
				symbolTmp.setColor(colors[4]);
				break;
			case 5:
				symbolTmp.setColor(colors[5]);
				break;
			case 6:
				symbolTmp.setColor(colors[6]);
				break;
			}
			return symbolTmp;
		}
		
		private SimpleLineSymbol getISOLineSymbol(int grade){
			// Every grade gets width 2.0; a grade outside 0 to 6 would return null, though the
			// caller passes only 0 to 6.
			SimpleLineSymbol symbolTmp = null;
			switch(grade){
			case 0:
				symbolTmp = new SimpleLineSymbol(colors[0], (float) 2.0);
				break;
			case 1:
				symbolTmp = new SimpleLineSymbol(colors[1], (float) 2.0);
				break;
			case 2:
				symbolTmp = new SimpleLineSymbol(colors[2], (float) 2.0);
				break;
			case 3:
				symbolTmp = new SimpleLineSymbol(colors[3], (float) 2.0);
				break;
			case 4:
				symbolTmp = new SimpleLineSymbol(colors[4], (float) 2.0);
				break;
			case 5:
				symbolTmp = new SimpleLineSymbol(colors[5], (float) 2.0);
				break;
			case 6:
				symbolTmp = new SimpleLineSymbol(colors[6], (float) 2.0);
				break;
			}
			return symbolTmp;
		}
	}
}
