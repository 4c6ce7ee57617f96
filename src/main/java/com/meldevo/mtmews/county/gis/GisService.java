/*
 * Draws a boundary line over an ArcGIS MapView. initMap prepares the map and registers a status
 * listener that zooms to the center point and then calls the startMark hook. The boundary text
 * comes either from a cached file or from the server. The cache is reused only when its length
 * matches the value saved under fileLength in the "gis" preferences; otherwise a GisServlet
 * request precedes getGISBorder, which downloads the text, caches it and hands it to
 * AsyncQueryTask. AsyncQueryTask parses it as a JSON FeatureSet in the background and adds a
 * geometry to mMapView, so initMap must run before any boundary arrives.
 */
package com.meldevo.mtmews.county.gis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Point;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;
import com.meldevo.mtmews.county.model.GisPointInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

/**
 * 
 * @category 地图服务基类
 */
public class GisService {
	/**
	 * Background and grid colors passed to setMapBackground in initMap.
	 */
	private int mapBgColor = 15922684;
	private int mapGridColor = 16777215;
	protected MapView mMapView;
	/**
	 * Scale denominators for zoomToScale: minScale 2999999 shows a wide area and maxScale 3000 a
	 * close view; zoomToMaxScale picks between them.
	 */
	private int minScale = 2999999;
	/**
	 * Stays null when Constants.countryMap is empty and no coordinates are given to a constructor.
	 */
	private Point centerPt = null;
	private Context mContext = null;
	private double centerLocx;
	private double centerLocy;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor mEditor = null;
	private boolean zoomToMaxScale = false;
	private int maxScale = 3000;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * Cache file for the boundary text under the app files directory; getGISBorder writes it and
	 * initMap reads it.
	 */
	private String mtextPath;

	/**
	 * Takes the center from the entry the countryMap iterator returns last, since each pass
	 * overwrites centerLocx and centerLocy; parseDouble throws when X or Y is not numeric.
	 */
	public GisService(Context mContext) {
		if(Constants.countryMap.size()>0)
		{
			Iterator<Entry<String, GisPointInfo>> iter = Constants.countryMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, GisPointInfo> entry = iter
						.next();
				centerLocx = Double.parseDouble(entry.getValue().getX());
				centerLocy = Double.parseDouble(entry.getValue().getY());
			}
			centerPt = new Point(centerLocx, centerLocy);
		}
		
		this.mContext = mContext;

		mtextPath = mContext.getFilesDir()+"/summit/doc/cityBound.txt";

		preferences = mContext.getSharedPreferences("gis",
				Context.MODE_PRIVATE);
		mEditor = preferences.edit();

	}

	/**
	 * Runs the same countryMap pass, then replaces the center with the given coordinates, so the
	 * arguments win whenever both exist.
	 */
	public GisService(Context mContext, double centerLocx, double centerLocy) {
		if(Constants.countryMap.size()>0)
		{
			Iterator<Entry<String, GisPointInfo>> iter = Constants.countryMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, GisPointInfo> entry = iter
						.next();
				this.centerLocx = Double.parseDouble(entry.getValue().getX());
				this.centerLocy = Double.parseDouble(entry.getValue().getY());
			}
			centerPt = new Point(this.centerLocx, this.centerLocy);
		}
		
		this.mContext = mContext;
		
		 preferences = mContext.getSharedPreferences("gis",
				Context.MODE_PRIVATE);

		mtextPath = mContext.getFilesDir()+"/summit/doc/cityBound.txt";
		mEditor = preferences.edit();

		this.centerLocx = centerLocx;
		this.centerLocy = centerLocy;

		centerPt = new Point(centerLocx, centerLocy);
	}

	/**
	 * As the two-argument form, but zoomToMaxScale selects the zoom scale used once the map is
	 * ready: true uses maxScale (3000), false uses minScale (2999999).
	 */
	public GisService(Context mContext, double centerLocx, double centerLocy,
			boolean zoomToMaxScale) {
		
		if(Constants.countryMap.size()>0)
		{
			Iterator<Entry<String, GisPointInfo>> iter = Constants.countryMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, GisPointInfo> entry = iter
						.next();
				this.centerLocx = Double.parseDouble(entry.getValue().getX());
				this.centerLocy = Double.parseDouble(entry.getValue().getY());
			}
			centerPt = new Point(this.centerLocx, this.centerLocy);
		}

		mtextPath = mContext.getFilesDir()+"/summit/doc/cityBound.txt";
		preferences = mContext.getSharedPreferences("gis",
				Context.MODE_PRIVATE);
		mEditor = preferences.edit();
		
		this.mContext = mContext;

		this.centerLocx = centerLocx;
		this.centerLocy = centerLocy;
		this.zoomToMaxScale = zoomToMaxScale;

		centerPt = new Point(centerLocx, centerLocy);
	}

	/**
	 * 初始化底图
	 * 
	 * @param mapView
	 * @param baseMapUrl
	 */
	public void initMap(final MapView mapView, String baseMapUrl) {
		// Kept for AsyncQueryTask, which adds the boundary layer to this view.
		mMapView = mapView;
		// The tile layers and the boundary go on a map once; later services on it reuse them.
		final boolean mapLoaded = mapView.getLayers().length > 0;
		if (!mapLoaded)
			TiandituLayerUtil.initTianDiTu(mapView);

		mapView.setMapBackground(mapBgColor, mapGridColor, 0, 0);
		
		// The listener is registered even for a map that already has layers, before the early
		// return below.
		mapView.setOnStatusChangedListener(new OnStatusChangedListener() {

			@Override
			public void onStatusChanged(Object source, STATUS status) {

				// INITIALIZED zooms and calls startMark; LAYER_LOADED only zooms again, so each
				// loaded layer re-centers the view without repeating the marks.
				if (STATUS.INITIALIZED == status) {
					if (zoomToMaxScale)
						mapView.zoomToScale(centerPt, maxScale);
					else {
						mapView.zoomToScale(centerPt, minScale);
					}
					startMark();
				} else if (STATUS.LAYER_LOADED == status) {
					if (zoomToMaxScale)
						mapView.zoomToScale(centerPt, maxScale);
					else {

						mapView.zoomToScale(centerPt, minScale);

					}
				}
			}
		});
		// A map that already had layers skips the boundary fetch, so no second boundary layer is
		// added.
		if (mapLoaded)
			return;
		
			final File file = new File(mtextPath);
			// No cache yet: a type 0 GisServlet request runs first, and getGISBorder follows
			// whether it succeeds or fails; its response body is not used.
			if (!file.exists()) {
				StringBuffer urlBuff = new StringBuffer();
				urlBuff.append(GlobalVariable.getDomainName(mContext));
				urlBuff.append("/servlet/GisServlet");
				String url = urlBuff.toString();
				AjaxParams params = new AjaxParams();
				params.put("type", "0");
				finalHttp.get(url, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);
						getGISBorder();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						getGISBorder();
					}
				});
			
			}else {
			
			String result = readFile(file);
			// This is -1 when nothing was saved, which no string length equals, so a file without
			// a saved length is always fetched again.
			final int fileLength = preferences.getInt("fileLength", -1);
			// readFile drops line breaks, so this match holds only when the downloaded text held
			// none and its char count equals the stored count.
			if (fileLength == result.length()) {
				// The cached text matches, so it is parsed without any network call.
				new AsyncQueryTask().execute(result);
				Log.e("=======>", "ok");
				
			} else {
				// 访问接口获取边界
				StringBuffer urlBuff = new StringBuffer();
				urlBuff.append(GlobalVariable.getDomainName(mContext));
				urlBuff.append("/servlet/GisServlet");
				String url = urlBuff.toString();
				AjaxParams params = new AjaxParams();
				params.put("type", "0");
				finalHttp.get(url, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);
						getGISBorder();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						getGISBorder();
					}
				});
			}
		}

	}

	/**
	 * Joins the file's lines with no separators; if reading fails partway, the lines read so far
	 * are returned, or an empty string if there are none.
	 */
	private String readFile(File file) {
		String result = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = null;
			while ((s = br.readLine()) != null) {
				result = result + s;
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 开始标点
	 */
	protected void startMark() {

	}

	/**
	 * Downloads cityBound.txt. An empty body or a failure sends a type 1 request to GisServlet,
	 * then one more download; a body is cached only when it is not empty.
	 */
	private void getGISBorder() {
		// A boundary reaches AsyncQueryTask only through a download onSuccess; a failed type 1
		// request or a failed second download ends the chain with nothing drawn.
		StringBuffer downloadUrlBuff = new StringBuffer();
		downloadUrlBuff.append(GlobalVariable.getDomainName(mContext));
		downloadUrlBuff.append("/servlet/DownLoadServlet");
		String downloadUrl = downloadUrlBuff.toString();
		AjaxParams downloadParams = new AjaxParams();
		downloadParams.put("fileName", "cityBound.txt");
		finalHttp.get(downloadUrl, downloadParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (!result.equals("")) {
							File dir = new File(mContext.getFilesDir()+"/summit/doc/");
							if (!dir.exists()) {
								dir.mkdirs();

							}
							File file = new File(mtextPath);
							try {
								byte[] byteStr = result.getBytes();
								// The saved value is the string's char count, which initMap
								// compares with the char count of the file read back; it is
								// committed before the write, so a failed write still updates it.
								mEditor.putInt("fileLength", result.length());
								mEditor.commit();
								FileOutputStream fos = new FileOutputStream(
										file);
								fos.write(byteStr);
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// Parses the downloaded text directly, even when writing the cache
							// failed.
							new AsyncQueryTask()
									.execute(result);
						} else {
							StringBuffer urlBuff = new StringBuffer();
							urlBuff.append(GlobalVariable
									.getDomainName(mContext));
							urlBuff.append("/servlet/GisServlet");
							String url = urlBuff.toString();
							AjaxParams params = new AjaxParams();
							// Type 1 is requested only after an empty or failed download, and the
							// download is then tried once more.
							params.put("type", "1");
							finalHttp.get(url, params, new AjaxCallBack<String>() {

										@Override
										public void onSuccess(final String t) {
											super.onSuccess(t);
											StringBuffer downloadUrlBuff = new StringBuffer();
											downloadUrlBuff.append(GlobalVariable
													.getDomainName(mContext));
											downloadUrlBuff.append("/servlet/DownLoadServlet");
											String downloadUrl = downloadUrlBuff.toString();
											AjaxParams downloadParams = new AjaxParams();
											downloadParams.put("fileName","cityBound.txt");
											finalHttp.get(
													downloadUrl,
													downloadParams,
													new AjaxCallBack<String>() {

														@Override
														public void onSuccess(
																String result) {
															super.onSuccess(result);
															if (!result.equals("")) {
																File dir = new File(
																		mContext.getFilesDir()+"/summit/doc/");
																if (!dir.exists()) {
																	dir.mkdirs();

																}
																File file = new File(
																		mtextPath);
																try {
																	byte[] byteStr = result
																			.getBytes();
																	mEditor.putInt(
																			"fileLength",
																			result.length());
																	mEditor.commit();
																	FileOutputStream fos = new FileOutputStream(
																			file);
																	fos.write(byteStr);
																	fos.close();
																} catch (IOException e) {
																	e.printStackTrace();
																}
															}

															// This runs outside the empty check, so an empty
															// second download is still passed to the parse.
															new AsyncQueryTask()
																	.execute(result);

														}
													});
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);
										}
									});
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The first download failed outright, so it is handled like an empty body:
						// a type 1 request and one more download.
						StringBuffer urlBuff = new StringBuffer();
						urlBuff.append(GlobalVariable
								.getDomainName(mContext));
						urlBuff.append("/servlet/GisServlet");
						String url = urlBuff.toString();
						AjaxParams params = new AjaxParams();
						params.put("type", "1");	
						finalHttp.get(url, params, new AjaxCallBack<String>() {

									@Override
									public void onSuccess(final String t) {
										super.onSuccess(t);
										StringBuffer downloadUrlBuff = new StringBuffer();
										downloadUrlBuff.append(GlobalVariable
												.getDomainName(mContext));
										downloadUrlBuff.append("/servlet/DownLoadServlet");
										String downloadUrl = downloadUrlBuff.toString();
										AjaxParams downloadParams = new AjaxParams();
										downloadParams.put("fileName",
												"cityBound.txt");										
										finalHttp.get(
												downloadUrl,
												downloadParams,
												new AjaxCallBack<String>() {

													@Override
													public void onSuccess(
															String result) {
														super.onSuccess(result);
														if (!result.equals("")) {
															File dir = new File(
																	mContext.getFilesDir()+"/summit/doc/");
															if (!dir.exists()) {
																dir.mkdirs();

															}
															File file = new File(
																	mtextPath);
															try {
																byte[] byteStr = result
																		.getBytes();
																mEditor.putInt(
																		"fileLength",
																		result.length());
																mEditor.commit();
																FileOutputStream fos = new FileOutputStream(
																		file);
																fos.write(byteStr);
																fos.close();
															} catch (IOException e) {
																e.printStackTrace();
															}
														}

														new AsyncQueryTask()
																.execute(result);

													}
												});
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
									}
								});
					}
				});
	}

	/**
	 * Turns boundary JSON text into a FeatureSet in doInBackground and draws it in onPostExecute
	 * on the UI thread.
	 */
	private class AsyncQueryTask extends AsyncTask<String, Void, FeatureSet> {
		private String featureSetStr = null;
		private JsonParser jsonParser = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected FeatureSet doInBackground(String... params) {
			FeatureSet fSet = null;
			// With no argument there is no result, and onPostExecute then draws nothing.
			if (params == null || params.length < 1) {
				return null;
			}

			try {
				featureSetStr = params[0];
				JsonFactory jsonFactory = new JsonFactory();

				// For a null string, fromJson receives a null parser; any exception it throws is
				// caught below and the task returns null.
				if (featureSetStr != null) {
					jsonParser = jsonFactory.createJsonParser(featureSetStr);
				}
				fSet = FeatureSet.fromJson(jsonParser);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return fSet;
		}

		@Override
		protected void onPostExecute(
				FeatureSet fSet) {
			// A null set, as after a parse error, draws nothing and shows no message; the toast
			// below is only for a parsed set with no first graphic.
			if (fSet != null) {
				Graphic[] grs = fSet.getGraphics();

				// Only the first graphic's geometry is drawn, restyled as a line of width 3 in a
				// new GraphicsLayer, and each run adds another layer.
				if (grs != null && grs.length > 0 && grs[0] != null) {
					SimpleLineSymbol simplelinesymbol = new SimpleLineSymbol(
							0x990000FF, 3);
					Graphic gr = new Graphic(grs[0].getGeometry(),
							simplelinesymbol);
					GraphicsLayer gLayer = new GraphicsLayer();
					gLayer.addGraphic(gr);
					mMapView.addLayer(gLayer);
				} else {
					Toast.makeText(mContext, "边界获取失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

}
