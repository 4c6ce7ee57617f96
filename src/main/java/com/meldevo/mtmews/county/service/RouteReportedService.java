/*
 * Runs a patrol-tracking service that sends the device's latest location to a server every 15
 * seconds while a task is active. A location client listener keeps two static coordinates current
 * and appends a line to a text file in app storage on every callback. A looper thread reads those
 * coordinates on a self-rescheduling message and sends them, with the task id, device id and user
 * id, as one JSON GET parameter. A start command posts an ongoing notification and takes a wake
 * lock, and a bound client begins and ends a task through the binder's startTask and endTask. If
 * the report thread dies from an uncaught exception, a handler replaces it and resumes tracking
 * when a task is still set.
 */
package com.meldevo.mtmews.county.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.MovingPatrolDetailActivity;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RouteReportedService extends Service {

	/**
	 * These start at the error sentinels and only GPS or network fixes overwrite them; being
	 * static, they are shared by the listener, the report thread and the static getters.
	 */
	private static double mLatitude =Constants.ERROR_LATITUDE;
	private static double mLongitude =Constants.ERROR_LONGITUDE;
	private LocationClient mLocationClient;
	/**
	 * taskId is set only through the binder and decides whether reports go out; member, address
	 * and notifaTaskId come from the start intent and only fill the notification.
	 */
	private String taskId,address,member,notifaTaskId;
	private String imei = null;
	private NotificationManager manager;
	private SharedPreferences preferences = null;
	private LooperThread trackThread;
	private PowerManager pm = null;
	private PowerManager.WakeLock wakeLock;
	private ExceptionHandler exceptionHandler;
	File file;
	private FileWriter mFileWriter = null;
	private BufferedWriter mBufferedWriter = null;
	@Override
	public void onCreate() {
		super.onCreate();
		//将每次上报经纬度的地址存入txt
		file = new File(getFilesDir(), "山脉移动巡查log.txt");
		try {
			// Opened in append mode, so entries build up across service restarts; if opening fails
			// the writer stays null.
			mFileWriter = new FileWriter(file, true);
			mBufferedWriter = new BufferedWriter(mFileWriter);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		TelephonyManager telephonyManager = ((TelephonyManager) (getSystemService(TELEPHONY_SERVICE)));
		// Sent as the sn field of every report.
		imei = telephonyManager.getDeviceId();
		preferences = getSharedPreferences("loginId", MODE_PRIVATE);
		// Set at creation, so that endTask can cancel the notification of a service that is only bound.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mLocationClient = new LocationClient(getApplicationContext());
		initLocation();
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Any other fix type leaves the previous coordinates in place and logs them
				// unchanged, so the report thread keeps sending the last good fix.
				if(location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation){
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
					String info = getTime(System.currentTimeMillis())+"registerLocationListener"+"经度=>"+mLongitude+"纬度=>"+mLatitude+" LocType: "+location.getLocType()+"\n";
					try {
						mBufferedWriter.write(info);
						mBufferedWriter.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					String info = getTime(System.currentTimeMillis())+"registerLocationListener "+"无效经度=>"+mLongitude+"纬度=>"+mLatitude+" LocType: "+location.getLocType()+"\n";
					try {
						mBufferedWriter.write(info);
						mBufferedWriter.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		//创建未知异常处理类
		exceptionHandler = new ExceptionHandler();
		trackThread = new LooperThread();
		//初始化未知异常处理
		trackThread.setUncaughtExceptionHandler(exceptionHandler);
		trackThread.start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_REDELIVER_INTENT the system resends this intent when it restarts the service,
		// so these extras come back after the process is killed.
		member = intent.getStringExtra("member");
		address = intent.getStringExtra("address");
		notifaTaskId = intent.getStringExtra("taskId");
		Intent detailIntent = new Intent(this, MovingPatrolDetailActivity.class);
		detailIntent.putExtra("member", member);
		detailIntent.putExtra("address", address);
		detailIntent.putExtra("taskId", notifaTaskId);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
		// opens the detail screen with this command's extras rather than older ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				detailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.moving_notification);
		remoteViews.setImageViewResource(R.id.notification_image, R.drawable.monitor_search_off);
		remoteViews.setTextViewText(R.id.notification_text, "正在巡查--->"+" "+address);
		remoteViews.setTextViewText(R.id.notification_name, "负责人:"+member);
		remoteViews.setTextViewText(R.id.notification_time, DateUtil.time());
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
		notifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
		notifyBuilder.setContent(remoteViews);
		notifyBuilder.setSmallIcon(R.drawable.ic_launcher);
		notifyBuilder.setTicker("您有一个任务正在巡查");
		notifyBuilder.setContentTitle("正在巡查--->"+" "+address);
		notifyBuilder.setContentText("负责人:"+member);
		notifyBuilder.setContentIntent(pendingIntent);
		notifyBuilder.setOngoing(true);
		notifyBuilder.setPriority(Notification.PRIORITY_MAX);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Id 100 is the id stopTrack cancels; a later start command replaces this notification
		// instead of adding a second one.
		manager.notify(100,notifyBuilder.build());
		pm = (PowerManager) getSystemService(POWER_SERVICE);   
		// One partial wake lock is taken by the first start command and held until onDestroy
		// releases it.
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
			wakeLock.acquire();
		}
		return START_REDELIVER_INTENT;
	}

	class LooperThread extends Thread {
		/**
		 * Starts false, so a newly built thread sends nothing until startTrack sets it; each tick
		 * checks it before reporting.
		 */
		private boolean isTrack = false;
		public volatile Handler mHandler;

		/**
		 * Waits until run() has built mHandler after Looper.prepare(), then returns it.
		 */
		private Handler handler() {
			// The service calls in right after start(), possibly before run() has created the
			// handler; the field is volatile so the assignment made on the new thread becomes
			// visible to this loop.
			while (mHandler == null) {
				Thread.yield();
			}
			return mHandler;
		}

		public void startTrack(){
			isTrack =true;
			// Sends the first tick at once and handleMessage reschedules it from then on; location
			// starts only afterwards, so the first tick usually still sees the sentinels and just
			// reschedules.
			handler().sendEmptyMessage(0);
			if(mLocationClient !=null){
				Log.e("百度定位","-----已开启 百度定位服务");
				mLocationClient.start();
			}
		}

		public void stopTrack(){
			isTrack = false;
			// Removing message 0 drops the pending tick and so breaks the 15-second chain.
			handler().removeMessages(0);
			String info = "============停止巡查=============\n";
			trackLog(info, false);
			if(mLocationClient !=null){
				mLocationClient.stop();
				// Cancels the notification that onStartCommand posted under the same id.
				manager.cancel(100);
				Log.e("百度定位","-----已关闭 百度定位服务");
			}
		}


		@SuppressLint("HandlerLeak") @Override
		public void run() {
			Looper.prepare();
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					String info = "isTrack:"+isTrack+"\n";
					trackLog(info, false);
					// Example: before any valid fix both coordinates still equal the sentinels, so
					// nothing is sent and only the next tick is scheduled.
					if(isTrack && mLatitude != Constants.ERROR_LATITUDE && mLongitude !=Constants.ERROR_LONGITUDE){
						Map<String, String> map = new HashMap<String, String>();
						map.put("taskId", taskId);
						// x carries the longitude and y the latitude.
						map.put("x", mLongitude + "");
						map.put("y", mLatitude + "");
						map.put("sn", imei);
						// Falls back to an empty user id when the login preferences hold none.
						map.put("excuteId", preferences.getString("userId", ""));
						String jsonStr = JsonUtil.ObjectToJsonStr(map);

						FinalHttp finalhttp = new FinalHttp();
						AjaxParams params = new AjaxParams();
						params.put("paramJson", jsonStr);
						String url = GlobalVariable.getDomainName(RouteReportedService.this)+ "/servlet/PatrolTrackUploadServlet";
						// The request is asynchronous: the tick reschedules without waiting, and
						// the callbacks read the static coordinates when they fire, which may
						// differ from the values sent.
						finalhttp.get(url,params, new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) { 
								Toast.makeText(getApplicationContext(), "上报经纬度失败", Toast.LENGTH_SHORT).show();
								Log.e("上报失败","经度=>"+mLongitude +"纬度=>"+mLatitude);
								String info = "上报失败=====";
								info = getTime(System.currentTimeMillis())+info+"经度=>"+mLongitude +"纬度=>"+mLatitude+"\n";
								trackLog(info, false);

							}

							@Override
							public void onSuccess(String t) {
								Log.e("上报成功","经度=>"+mLongitude +"纬度=>"+mLatitude);
								String info = "上报成功====";
								info = getTime(System.currentTimeMillis())+info+"经度=>"+mLongitude +"纬度=>"+mLatitude+"\n";
								trackLog(info, false);
							}
						});
						info = "再次上报\n";
						trackLog(info, false);
					}
					// Rescheduling happens on every message, whether or not a report was sent, so
					// the loop keeps ticking every 15 seconds until stopTrack removes message 0 or
					// onDestroy ends the thread.
					mHandler.sendEmptyMessageDelayed(0, 15 *1000);
					super.handleMessage(msg);
				}
			};
			// Blocks here handling ticks until onDestroy quits this looper.
			Looper.loop();
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every one acts on the same taskId and report thread of
		// this service.
		return new MyIBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	private void trackLog(String info,boolean ifLast){
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			  mLocationClient.stop();
		}
		// Null when the service was only bound, never started.
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Ends the report thread, whose ticks would otherwise go on after the service is gone.
		trackThread.handler().getLooper().quit();
		String info = "onDestroy停止巡查"; 
		trackLog(info, true);
		Log.e("前台服务已停止","前台服务已停止!!!");
	}

	public class MyIBinder extends Binder{
		public boolean startTask(String taskid){
			boolean isStart = false;
			// Only one task runs at a time. Example: startTask("A") returns true, then
			// startTask("B") returns false and leaves tracking unchanged until endTask clears the
			// id.
			if(taskId ==null){
				taskId = taskid;
				isStart =true;
				String info = "上报的taskid为:"+taskid+"\n";
				trackLog(info, false);
				trackThread.startTrack();
			}
			return isStart;

		}

		public boolean endTask(String taskid){
			boolean isStop = false;
			// Any non-null id ends the current task, whether or not it matches the one started;
			// null returns false and changes nothing.
			if(taskid !=null){
				taskId =null;
				isStop =true;
				trackThread.stopTrack();
			}
			return isStop;

		}
	}


	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		// Asks for a fix about every 1000 ms, so each 15-second report uses roughly the newest of
		// some fifteen fixes.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);//可选，默认false，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(long time){
		// A new formatter on each call means the listener, report and exception threads never
		// share one SimpleDateFormat; the output is 19 characters in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}

	private final class ExceptionHandler implements Thread.UncaughtExceptionHandler{

		/**
		 * 记录上报线程的未知异常，并重新开启上报线程
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				String info = "捕获上报线程未知异常....";
				mBufferedWriter.write(info);
				mBufferedWriter.flush();
				// The new thread begins with isTrack false, so it is started tracking when a task
				// is still set.
				trackThread = new LooperThread();
				// The replacement reuses this same handler, so a later crash in the new thread is
				// caught and recovered the same way.
				trackThread.setUncaughtExceptionHandler(exceptionHandler);
				trackThread.start();
				if (taskId != null) {
					trackThread.startTrack();
				}
				info = "开启新的上报线程....";
				mBufferedWriter.write(info);
				mBufferedWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}    



	/**
	 * Returns the last valid fix, or the error sentinel if none has arrived, to readers outside
	 * the service.
	 */
	public static double getmLatitude() {
		return mLatitude;
	}


	public static double getmLongitude() {
		return mLongitude;
	}

}
