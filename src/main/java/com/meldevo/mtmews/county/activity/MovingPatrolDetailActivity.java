/*
 * Shows one patrol task on a map. The task id and legend text come from the launching intent, then
 * a track request draws the route, and its arrival starts the sign-point query and the media
 * query. App delivers request results through onDataUpdate and onDataError, keyed by Constants
 * request types, while sign points are fetched directly with FinalHttp. Media markers are stored
 * in map_result by graphic id, so a map tap can open a picture or voice popup or download a video,
 * whose outcome returns to mHandler on the main thread.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.gis.GisService;
import com.meldevo.mtmews.county.gis.ImageUtil;
import com.meldevo.mtmews.county.model.MovingPatrol;
import com.meldevo.mtmews.county.model.MovingPatrolPointsInfo;
import com.meldevo.mtmews.county.model.MovingPatrolResultsInfo;
import com.meldevo.mtmews.county.model.TaskSignPoint;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.HttpRequest;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.Logger;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.widget.MovingPicPopView;
import com.meldevo.mtmews.county.widget.MovingVoicePopView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 巡查详情
 */
public class MovingPatrolDetailActivity extends BaseActivity implements View.OnClickListener {
	private Logger logger=new Logger(MovingPatrolDetailActivity.class);
	private TextView textView_person;
	private TextView textView_status;
	private TextView textView_address;
	private TextView textView_center;
	private RelativeLayout relativeLayout_left;
	private String taskId;// 当前巡查事件的编号
	private List<MovingPatrolPointsInfo> list_points;
	private List<MovingPatrolResultsInfo> list_results;
	private MapView mGisMap = null;
	private String baseMapUrl = null;
	/**
	 * Static and shared by the track request and the video download; mHandler and onDataError
	 * dismiss whatever dialog it holds at that moment.
	 */
	public static Dialog dialog = null;
	private GisService gisService = null;
	private LinearLayout mTuglieLayout = null;
	private Button mTuglieButton = null;
	private View mRainTuglieView = null;
	private LinearLayout linearLayout_resultList;
	/**
	 * Keys are the ids returned by pic_layer.addGraphic, so a tapped graphic's uid leads back to
	 * the media record it was drawn for.
	 */
	private Map<Long, MovingPatrolResultsInfo> map_result = new HashMap<Long, MovingPatrolResultsInfo>();
	private static String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Directory whose path mHandler joins with a downloaded file's name to build the local path it
	 * plays.
	 */
	private static String summitMovingPatrol = sdcardDir + "/MovingPatrolResult/";
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				String path = (String) msg.obj;
				// The URI is built only from the file name after the last slash, so the file is
				// expected directly under summitMovingPatrol.
				Uri uri = Uri.parse("file://" + summitMovingPatrol + path);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(MovingPatrolDetailActivity.this,
							PlayerVideoActivity.class);
					intent.putExtra("path", summitMovingPatrol + path);
					startActivityForResult(intent, 100);
				}
				break;
			case 2:
				Toast("视频下载失败，请重试!");
				break;
			}
		}
	};
	private FinalHttp finalHttp = new FinalHttp();
	private MovingPicPopView popPicView;
	private MovingVoicePopView popVoiView;
	private MovingPatrol movingInfo;// 巡查数据
	private String member;// 巡查人员
	private String address;// 巡查目的地
	private GraphicsLayer pic_layer;
	private LinearLayout sign_point_layout;// 巡查任务签到点的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moving_patrol_detail);
		init();
		if (NetworkState.hasInternet(this)) {
			// This dialog is shared by the track request and the tap-to-download flow; it is
			// dismissed when the -908 track result or error arrives, so the -909 media result
			// never closes it. Sign points and media are asked for once the track has set up the map.
			dialog = PrivateDialog.showProcessDialog(this);
			App.get().getMovingPatrolDatail("/servlet/PatrolTrackMediaSetvlet", Constants.MOVING_TASK_DETAIL,
					getAjaxParams(taskId));
		} else {
			Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
 
	/**
	 * 获取签到点信息
	 */
	 public void getSignPoint() {
		 // This local dialog hides the shared static field, so the query has its own progress
		 // dialog and closes it on both success and failure.
		 final Dialog dialog = PrivateDialog.showProcessDialog(this);
		 AjaxParams params =new AjaxParams();
		 params.put("task_id",taskId);
		 params.put("method","query");
		 String url = GlobalVariable.getDomainName(this) + "/servlet/TaskSignServlet";
		 finalHttp.get(url, params, new AjaxCallBack<String>() {
			 @Override
			 public void onSuccess(String jsonobj) {
				 super.onSuccess(jsonobj);
				 logger.debug("jsonobj:"+jsonobj);
				 Map map = JSON.parseObject(jsonobj, HashMap.class);
				 	//关闭进度条
				 	PrivateDialog.dismissDialog(dialog);
					// Only a retCode equal to the string "0" counts as success. In that case the
					// data entry is parsed as a TaskSignPoint array and drawn.
					if (!map.get("retCode").equals("0")) {
						Toast.makeText(MovingPatrolDetailActivity.this, "签到点查询失败", Toast.LENGTH_SHORT).show();
					} else {
						String dataStr = map.get("data").toString();
						List<TaskSignPoint> list = JSON.parseArray(dataStr, TaskSignPoint.class);
						showSignPoint(list);
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				//关闭进度条
				PrivateDialog.dismissDialog(dialog);
				Toast.makeText(MovingPatrolDetailActivity.this, "签到点查询失败", Toast.LENGTH_SHORT).show();
				Log.e("onNetError", "Exception：" + t.toString() + "\n ErrorCode：" + errorNo + "\n ErrorMsg：" + strMsg);	
			 }	 
		 });	 
	 }
	 
	 /**
	  * 在地图上显示签到点
	 */
	public void showSignPoint(List<TaskSignPoint> list) {
		 // Numbering starts at 1, so the first point is listed as "签到点1 : name".
		 int i=1;
		 Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_more);
		 GraphicsLayer layer=new GraphicsLayer();
		 for(TaskSignPoint point:list) {
			 TextView textView=new TextView(this);
			 textView.setText("签到点"+i+" : "+point.getPoint_name());
			 textView.setTextColor(Color.WHITE);
			 // Each point gets a line in the legend's sign-point list as well as a marker on the
			 // map.
			 sign_point_layout.addView(textView);
			 
			 i++;
			 // Every marker uses the same decoded bitmap. Each point is converted from spatial
			 // reference 4326 into the map's spatial reference, which gisService sets up when the
			 // track arrives.
			 Drawable iconDrawable = new BitmapDrawable(bmp);
			 PictureMarkerSymbol IconSymbol = new PictureMarkerSymbol(iconDrawable);		 
			 Point locPoint = new Point(point.getPoint_lon(),point.getPoint_lat());
			 Point mapPoint = (Point) GeometryEngine.project(locPoint, SpatialReference.create(4326),
						mGisMap.getSpatialReference());
			 Graphic graphic = new Graphic(mapPoint, IconSymbol);
			 layer.addGraphic(graphic);
		 }
		 // A new layer is added on every call, so repeated calls stack duplicate markers.
		 mGisMap.addLayer(layer);						 
	 }

	/**
	 * 控件资源初始化
	 */
	@SuppressLint("InflateParams")
	private void init() {
		// Extras arrive in one of two forms: a serialized MovingPatrol, or separate taskId, member
		// and address strings. Without extras taskId stays null.
		Bundle bundle = this.getIntent().getExtras();// 获取数据
		if(bundle != null){
			movingInfo = (MovingPatrol) bundle.getSerializable("movingInfo");
			if(movingInfo != null){
				taskId = movingInfo.getId(); // 父页面传来的任务ID号
			}else{
				taskId = bundle.getString("taskId"); // 父页面传来的任务ID号
				member = bundle.getString("member");//父页面传来的巡查人员信息
				address = bundle.getString("address");//父页面传来的巡查目的地信息
			}
		}
		relativeLayout_left = (RelativeLayout) this.findViewById(R.id.RelativeLayout_head_left);
		relativeLayout_left.setOnClickListener(backButtonListener);
		textView_center = (TextView) this.findViewById(R.id.TextView_head_center);
		textView_center.setText("巡查详情");
		mGisMap = (MapView) findViewById(R.id.gis_maps);
		baseMapUrl = getResources().getString(R.string.base_map_url);
		mTuglieLayout = (LinearLayout) this.findViewById(R.id.moving_tulie);
		mTuglieButton = (Button) this.findViewById(R.id.tuglie_btn);
		mRainTuglieView = LayoutInflater.from(this).inflate(R.layout.movingpatrol_detail_tuglie,
				null);
		textView_person = (TextView) mRainTuglieView.findViewById(R.id.TextView_moving_tulie_person);
		textView_status = (TextView) mRainTuglieView.findViewById(R.id.TextView_moving_tulie_status);
		textView_address = (TextView) mRainTuglieView
				.findViewById(R.id.TextView_moving_tulie_address);
		sign_point_layout = (LinearLayout) mRainTuglieView.findViewById(R.id.sign_point_layout);		
		if(movingInfo != null){
			textView_person.setText(movingInfo.getPerson());
			textView_status.setText(movingInfo.getStatus());
			textView_address.setText(movingInfo.getDestination());
		}else{
			textView_person.setText(member);
			textView_address.setText(address);
			// Without a MovingPatrol the status text is not passed in, so it is fixed to "进行中".
			textView_status.setText("进行中");
		}
		linearLayout_resultList = (LinearLayout) mRainTuglieView
				.findViewById(R.id.RelativeLayout_Movingpatrol_tulie_result);
		// Tapping the result area of the legend opens the media list through onClick.
		linearLayout_resultList.setOnClickListener(this); 
		// The legend view is inflated separately and inserted into the moving_tulie container,
		// which click shows and hides.
		mTuglieLayout.addView(mRainTuglieView);
	}

	/**
	 * 图例点击事件
	 */
	public void click(View v) {
		// Toggles the legend and swaps the button background so it matches the open or closed
		// state.
		if (mTuglieLayout.getVisibility() == View.GONE) {
			mTuglieLayout.setVisibility(View.VISIBLE);
			mTuglieButton.setBackgroundResource(R.drawable.put_away_tuglie);
		} else {
			mTuglieLayout.setVisibility(View.GONE);
			mTuglieButton.setBackgroundResource(R.drawable.tuglie_btn);
		}
	}

	@Override
	public void onDataUpdate(int fromType, String result) {
		super.onDataUpdate(fromType, result);
		/** 移动巡查的轨迹信息 */
		if (fromType == Constants.MOVING_TASK_DETAIL) {
			list_points = JsonUtil.JsonStrToObjectList(result, MovingPatrolPointsInfo.class);
			if (list_points != null && list_points.size() > 0) {
				// The middle point centres the map. For example, 5 points give index 2 and 1 point
				// gives index 0.
				MovingPatrolPointsInfo info = list_points.get(list_points.size()/2);
				double centerLocX = info.getX();
				double centerLocY = info.getY();
				gisService = new GisService(this, centerLocX, centerLocY, true);
				gisService.initMap(mGisMap, baseMapUrl);
				// The route is built only when at least one point exists, which doInBackground
				// relies on when it reads index 0.
				new AsyncQueryTask().execute(list_points);
			}else{
				Toast("无巡查路线信息");
			}
			dialog.dismiss();
			// The markers are projected with the map's spatial reference, which exists only now.
			getSignPoint();
			App.get().getMovingPatrolDatail("/servlet/PatrolResultMediaSetvlet", Constants.MOVING_TASK_RESULT,
					getAjaxParams(taskId));
		}
		/** 移动巡查的多媒体信息 */
		else if (fromType == Constants.MOVING_TASK_RESULT) {
			// Each media record becomes a marker whose icon depends on its media type string: "1",
			// "2" and "3" each pick a different drawable.
			list_results = JsonUtil.JsonStrToObjectList(result, MovingPatrolResultsInfo.class);
			pic_layer = new GraphicsLayer();
			Bitmap iconBitmap = null;
			if (list_results != null && list_results.size() > 0) {
				for (int i = 0; i < list_results.size(); i++) {
					if (list_results.get(i).getMediaType().equals("1")) {
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.map_mus);
					} else if (list_results.get(i).getMediaType().equals("2")) {
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.map_avi);
					} else if (list_results.get(i).getMediaType().equals("3")) {
						iconBitmap = getIconBitmapMarkerBitmap(R.drawable.map_pic);
					} else if (list_results.get(i).getMediaType().equals("4")) {
					}
					// For any other type, iconBitmap keeps the previous record's icon, or null for
					// the first record.
					Drawable iconDrawable = new BitmapDrawable(iconBitmap);
					PictureMarkerSymbol IconSymbol = new PictureMarkerSymbol(iconDrawable);
					Point locPoint = new Point(list_results.get(i).getX(), list_results.get(i).getY());
					Point mapPoint = (Point) GeometryEngine.project(locPoint,
							SpatialReference.create(4326), mGisMap.getSpatialReference());
					Graphic graphic = new Graphic(mapPoint, IconSymbol);
					long uid = pic_layer.addGraphic(graphic);
					map_result.put(uid, list_results.get(i));
				}
				// The tap listener is installed only when media exists, so without media, taps on
				// the map do nothing here.
				mGisMap.addLayer(pic_layer);
				mGisMap.setOnSingleTapListener(new OnSingleTapListener() {
					@Override
					public void onSingleTap(float x, float y) {
						try {
							// Looks for graphics within 50 pixels of the tap and uses the first. A
							// tap with none nearby throws on uids[0], and the catch below absorbs
							// it, so nothing happens.
							int uids[] = pic_layer.getGraphicIDs(x, y, 50);
							Graphic gr = pic_layer.getGraphic(uids[0]);
							long uid = gr.getUid();
							final MovingPatrolResultsInfo resultsInfo = map_result.get(uid);
							if (resultsInfo != null) {
								// Type "3" opens a picture popup and type "1" opens a voice popup,
								// both with the server URL plus the record's path. Type "2"
								// downloads the file on a background thread.
								if (resultsInfo.getMediaType().equals("3")) {
									popPicView = new MovingPicPopView(GlobalVariable
											.getMovingPatrolUrl(MovingPatrolDetailActivity.this)
											+ resultsInfo.getPath(), resultsInfo.getShootTime());
									popPicView.show(getFragmentManager(), "gisDialog");
								} else if (resultsInfo.getMediaType().equals("2")) {
									// Replaces the shared static dialog, which mHandler dismisses
									// when the download thread reports back.
									dialog = PrivateDialog.showProcessDialog(MovingPatrolDetailActivity.this);
									Runnable runable = new Runnable() {
										@Override
										public void run() {
											// The blocking download runs off the main thread. Its
											// result goes to mHandler as what 1 for success or 2
											// for failure, with the file name as the message
											// object.
											boolean status = HttpRequest.getVoice(
													GlobalVariable.getMovingPatrolUrl(MovingPatrolDetailActivity.this)
															+ resultsInfo.getPath(),
													resultsInfo.getShootTime());
											if (status) {
												mHandler.obtainMessage(
														1,
														getFileName(resultsInfo.getPath()))
														.sendToTarget();
											} else {
												mHandler.obtainMessage(
														2,
														getFileName(resultsInfo.getPath()))
														.sendToTarget();
											}
										}
									};
									Thread th = new Thread(runable);
									th.start();
								} else if (resultsInfo.getMediaType().equals("1")) {
									popVoiView = new MovingVoicePopView(GlobalVariable
											.getMovingPatrolUrl(MovingPatrolDetailActivity.this)
											+ resultsInfo.getPath(), resultsInfo.getShootTime());
									popVoiView.show(getFragmentManager(), "gisDialog");
								}
							}
						} catch (Exception e) {

						}
					}
				});
			}
		}
	}

	@Override
	public void onDataError(int fromType) {
		super.onDataError(fromType);
		// Only a failed track request closes the shared dialog. The sign-point query closes its
		// own dialog, and the media request opens none.
		if (fromType == Constants.MOVING_TASK_DETAIL) {
			dialog.dismiss();
		}
	}

	/**
	 * 构造带任务ID的请求参数
	 */
	private AjaxParams getAjaxParams(String taskId) {
		// Wraps the task id in a one-entry map serialized by JsonUtil and sent as the single
		// paramJson parameter.
		AjaxParams ajaxParams = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("taskId", taskId);
		ajaxParams.put("paramJson", JsonUtil.ObjectToJsonStr(map));
		return ajaxParams;
	}

	private Bitmap getIconBitmapMarkerBitmap(int id) {
		ViewHoler holder;
		// The layout is freshly inflated on each call, so its tag starts null and a new holder is
		// attached every time. The chosen drawable is then set and the whole view is rendered to a
		// bitmap.
		LinearLayout markerLy = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.map_station, null);
		if (markerLy.getTag() == null) {
			holder = new ViewHoler();
			holder.ivSiteD = (ImageView) markerLy.findViewById(R.id.imageView_gis_loc);
			markerLy.setTag(holder);
		}
		holder = (ViewHoler) markerLy.getTag();
		holder.ivSiteD.setImageResource(id);
		return ImageUtil.viewToImage(markerLy);
	}

	/**
	 * Only ivSiteD is set and read in this class.
	 */
	class ViewHoler {
		LinearLayout mMarkerLayout;
		TextView rain_drp;
		ImageView ivSiteD;

	}

	private static String getFileName(String path) {
		// Returns the text after the last slash, for example "media/2/a.mp4" gives "a.mp4". A path
		// with no slash gives lastIndexOf -1, so the whole string is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	private class AsyncQueryTask extends AsyncTask<List<MovingPatrolPointsInfo>, Void, Polyline> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Polyline doInBackground(List<MovingPatrolPointsInfo>... list) {
			// Starts the path at the first point and adds a segment to each later point in list
			// order. The x and y values are used as given, with no projection step.
			Polyline poly = new Polyline();
			poly.startPath(new Point(list[0].get(0).getX(), list[0].get(0).getY()));
			for (int i = 1; i < list[0].size(); i++) {
				poly.lineTo(new Point(list[0].get(i).getX(), list[0].get(i).getY()));
			}
			return poly;
		}

		/**
		 * Runs on the main thread after doInBackground and draws the route as a 2-pixel solid red
		 * line on a new layer.
		 */
		protected void onPostExecute(Polyline poly) {
			SimpleLineSymbol sls = new SimpleLineSymbol(Color.RED, 2,
					SimpleLineSymbol.STYLE.SOLID);
			Graphic gp = new Graphic(poly, sls);
			GraphicsLayer layer = new GraphicsLayer();
			layer.addGraphic(gp);
			mGisMap.addLayer(layer);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == linearLayout_resultList) {
			Intent intent = new Intent();
			intent.setClass(MovingPatrolDetailActivity.this, MovingPatrolResultListActivity.class);
			// Passes the media records loaded by the MOVING_TASK_RESULT response. Before that
			// response arrives, list_results is still null.
			intent.putExtra("list", (Serializable) list_results);
			startActivity(intent);
		}
	}

}
