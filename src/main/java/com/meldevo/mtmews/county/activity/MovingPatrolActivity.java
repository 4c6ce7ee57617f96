/*
 * Shows the signed-in user's moving-patrol tasks in a pull-to-refresh list and drives the
 * route-reporting service that sends coordinates for an active task. Server replies all come
 * through onDataUpdate, keyed by a request id. List replies fill or extend the adapter, while
 * has-task, start and end replies start, bind or stop RouteReportedService. The Myconn callback
 * finishes start or end work once the binder arrives, using taskId and isLiving stored before
 * bindService. enterFlag and mLoadMore are set by refresh, load-more and query results, and they
 * choose which request is sent next and whether its reply replaces or appends rows.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.MovingPatrolAdapter;
import com.meldevo.mtmews.county.model.MovingPatrol;
import com.meldevo.mtmews.county.model.SystemPesonInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.service.RouteReportedService;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * description：移动巡查
 */
@SuppressLint("InflateParams")
public class MovingPatrolActivity extends BaseActivity implements View.OnClickListener, CustomListView.IXListViewListener {
	
	/** 退出按钮	 */
	private RelativeLayout mExitButton = null;
	/** 标题	 */
	private TextView mTitleTextView = null;
	/** 移动巡查列表	 */
	private CustomListView mPatrolListView = null;
	/** 移动巡查适配器	 */
	private MovingPatrolAdapter mPatrolAdapter = null;
	/** 右边添加按钮	 */
	private ImageView imageView_right = null;
	/** 移动巡查数据	 */
	private List<MovingPatrol> mMovingPatrolList = new ArrayList<MovingPatrol>();
	/** 移动巡查等待	 */
	private LinearLayout lienaLayout_waitting = null;
	/** 首选项数据	 */
	private SharedPreferences preferences = null;
	/** 页数	 */
	private int page = 1;
	/**
	 * Rebuilt by getMenuPopupWindow each time the header button is tapped, so it must be created
	 * before showAsDropDown is called.
	 */
	private PopupWindow mPopupWindow = null;
	/** 重新进入页面，刷新标志位	 */
	private boolean enterFlag = true;
	
	// ----------查询参数------
	private String excuteId;
	/**
	 * Query fields copied from the query screen's result in onActivityResult and sent by
	 * setQueryRefreshMap; they stay null until a query result has come back.
	 */
	private String status;
	private String seachType;
	private String startTm;
	private String endTm;
	
	// ------service----
	private Intent intent;
	/**
	 * One shared connection instance, so the unbindService call in onDestroy undoes the same
	 * binding that the reply handlers made.
	 */
	private Myconn conn = new Myconn();
	/** 巡查任务编号 */
	private String taskId;
	/**
	 * Null until onServiceConnected runs; the start and end branches test it to decide whether to
	 * act now or leave the work to the connection callback.
	 */
	private RouteReportedService.MyIBinder iBinder;
	/** 巡查人员列表 */
	private List<SystemPesonInfo> list_person;
	/**
	 * Static and shared: set true after a task ends and false on a START reply.
	 */
	public static boolean flag = true;
	/**
	 * True once bindService reports success; it guards unbindService in onDestroy.
	 */
	private boolean isBind = false;
	/**
	 * Tells onServiceConnected that the binding was made to end a task rather than to start one.
	 */
	private boolean isLiving = false;
	/** 加载更多的标识 */
	private boolean mLoadMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moving_patrol);
		// The "loginId" preferences hold the userId that every request map and the has-task check
		// send.
		preferences = getSharedPreferences("loginId", MODE_PRIVATE);
		
		// Views must be looked up first, because registView attaches a listener to
		// imageView_right.
		intiView();
		registView();
		PrivateDialog.showProcessDialog(this, mPatrolListView, lienaLayout_waitting);//展示系统等待dialog  
		// First page of the task list; its reply lands in the MOVING_PSTROL branch of
		// onDataUpdate.
		App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet",setRefreshMap());//移动巡查
		// Person list that the add and query screens receive as an extra.
		App.get().getSystemPerson("/servlet/SearchUserServlet", Constants.SYSTEM_PERSON, null);//巡查人员
		// Asks whether this user already has a running task; a success reply starts reporting if
		// the service is not running.
		App.get().getHasTask(Constants.IS_HAVE_TASK, GlobalVariable.getDomainName(MovingPatrolActivity.this) + "/servlet/PatrolTaskUserCheckServlet",getAjaxParams());
	}
	
	/**
	 * description：下拉刷新map
	 * @return
	 */
	private Map<String, String> setRefreshMap(){
		// Every -103 first-page request starts paging again, so its reply replaces the list.
		page = 1;
		// Cleared so the reply replaces the adapter's rows instead of appending to them.
		mLoadMore = false;
        Map<String, String> map = new HashMap<String, String>();
        // An empty string is sent when no userId is stored.
        map.put("excuteId", preferences.getString("userId",""));//巡查人的id
        return map;
    }


    /**
     * description：加载更多map
     * @return
     */
    private Map<String, String> setLoadMoreMap(){
        // Unlike setRefreshMap it leaves page and mLoadMore alone; the page number goes to
        // onLoadJsonMoreData as its own argument.
        Map<String, String> map = new HashMap<String, String>();
        map.put("excuteId", preferences.getString("userId",""));//巡查人的id
        return map;
    }
	
	@SuppressLint("NewApi")
	private void intiView(){
		mExitButton = (RelativeLayout)findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView)findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("移动巡查");
		imageView_right = (ImageView)findViewById(R.id.ImageView_head_right_center);
		
		lienaLayout_waitting = (LinearLayout)findViewById(R.id.moving_patrol_layout);
		mPatrolListView = (CustomListView)findViewById(R.id.moving_patrol_list);
		mPatrolListView.setPullRefreshEnable(true);
        mPatrolListView.setPullLoadEnable(true);
        mPatrolListView.setXListViewListener(this);
		// The adapter starts out bound to mMovingPatrolList, which is empty at this point.
		setAdapter();
	}
	
	private void registView(){
		imageView_right.setOnClickListener(this);
	}
	
	@Override
	public void onRefresh() {
		// 查询后列表可能被置为空
		if (mMovingPatrolList != null) {
			mMovingPatrolList.clear();
		}
		page = 1;
		mLoadMore = false;
		// enterFlag becomes false after the first query result and is never set back, so from then
		// on refresh repeats the query instead of the plain task list.
		if(enterFlag){
			App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet",setRefreshMap());//移动巡查
		}else{
			App.get().onRefreshJsonData(Constants.MOVING_QUERY, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet",setQueryRefreshMap());//移动巡查
		}
	}

	@Override
	public void onLoadMore() {
		mLoadMore = true;
		// The page is raised before the request: after the first page (1), the first load-more
		// asks for page 2.
		page++;
		if(enterFlag){
			App.get().onLoadJsonMoreData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(this)+ "/servlet/PatrolTaskSetvlet",page, setLoadMoreMap());//移动巡查
		}else {
			// The query map carries no page, so paging depends only on the page argument.
			App.get().onLoadJsonMoreData(Constants.MOVING_QUERY,GlobalVariable.getDomainName(this)+ "/servlet/PatrolTaskSetvlet",page, setQueryRefreshMap());
		}
	}
	
	/**
	 * Stops both the pull and the load-more indicators; it runs at the end of every onDataUpdate
	 * call, whatever the reply id.
	 */
	private void onLoad() {
		mPatrolListView.stopRefresh();
		mPatrolListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ImageView_head_right_center://增加按钮
			List<String> list = new ArrayList<String>();
			list.add("添加");
			list.add("查询");
			// 120 dp is converted to pixels for the popup width; the menu order must match the
			// positions handled in onItemClick.
			getMenuPopupWindow(ScreenUtil.dip2px(this, 120), list);
			mPopupWindow.showAsDropDown(imageView_right,0,15);
			break;
		default:
			break;
		}
	}
	
	/**
	 * description：右上角弹出菜单
	 * @param width
	 * @param list
	 */
	private void getMenuPopupWindow(int width, List<String> list) {

		View view = LayoutInflater.from(this).inflate(R.layout.pop_low_water, null);
		ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
		popupList.setAdapter(new PopupWindowAdapter(list));
		mPopupWindow = new PopupWindow(view,width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus together with a background drawable lets a touch outside the popup, or Back,
		// dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setHeight(ScreenUtil.dip2px(this,100));
		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Dismissed before either screen opens, so the popup is not left over the
				// activity.
				mPopupWindow.dismiss();
					switch (position) {
					case 0://添加
						Intent addTaskIntent = new Intent(MovingPatrolActivity.this, AddTaskActivity.class);
						// list_person stays null until the SYSTEM_PERSON reply has been parsed.
						addTaskIntent.putExtra("list", (Serializable) list_person);
						SharedPreferences sp = getSharedPreferences("loginId",MODE_PRIVATE);
						String createId = sp.getString("userId","");
						addTaskIntent.putExtra("createId", createId);
						// Both screens use request code 200; onActivityResult tells them apart by
						// result code, 100 for add and 101 for query.
						startActivityForResult(addTaskIntent, 200);
						break;

					case 1:

                            //查询
                            Intent queryIntent = new Intent(MovingPatrolActivity.this,MovingPatrolQueryActivity.class);
                            queryIntent.putExtra("list", (Serializable) list_person);
                            startActivityForResult(queryIntent, 200);

						break;
					default:
						break;
					}
			}
			
		});
	}

	/**
	 * description：展示adapter
	 */
	private void setAdapter(){
		
		mPatrolAdapter = new MovingPatrolAdapter(this, mMovingPatrolList);
		mPatrolListView.setAdapter(mPatrolAdapter);	
	}
	
	@Override
	public void onDataUpdate(int ref_id, String json) {
		super.onDataUpdate(ref_id, json);
		if (ref_id==Constants.MOVING_PSTROL){
			// NO_MORE marks a reply with no rows.
			if(json.equals(Constants.NO_MORE)){
				Toast.makeText(this, "没数据····", Toast.LENGTH_SHORT).show();
				mPatrolListView.setVisibility(View.VISIBLE);// 展示
				// A first page without rows leaves the list empty; a later one leaves it as it is.
				if(!mLoadMore){
					mPatrolAdapter.setmPatrolList(new ArrayList<MovingPatrol>());
				}
				mPatrolAdapter.notifyDataSetChanged();
			}else{
				// The parsed page replaces the field; the adapter then either appends it
				// (load-more) or swaps it in (refresh).
				mMovingPatrolList = JsonUtil.JsonStrToObjectList(json,MovingPatrol.class);
				mPatrolListView.setVisibility(View.VISIBLE);// 展示
				// An empty parsed list leaves the adapter's rows as they were.
				if(mMovingPatrolList.size()>0){
					if(mLoadMore){
						mPatrolAdapter.addArray(mMovingPatrolList);
						mPatrolAdapter.notifyDataSetChanged();
					}else{
						mPatrolAdapter.setmPatrolList(mMovingPatrolList);
					}
				}
				mPatrolAdapter.notifyDataSetChanged();
			}
		} else if(ref_id==Constants.IS_HAVE_TASK){//判断-----------------------------
			try {
				JSONObject object = new JSONObject(json);
				// retCode "0" means success; any other code skips service start here without a
				// message.
				if(object.getString("retCode").equals("0")){
					taskId = object.getString("taskId");
					String member = object.getString("excuteName");
					String address = object.getString("destination");
					// Matched by class name, so a service still running from an earlier session is
					// not started a second time.
					if(!isServiceRunning(this, "com.meldevo.mtmews.county.service.RouteReportedService")){
					    Log.e("服务未开启","-----巡查服务未开启，当前存在巡查任务，开启巡查服务上报坐标!!!");
                        intent = new Intent(this,RouteReportedService.class);
                        intent.putExtra("member", member);
                        intent.putExtra("address", address);
                        intent.putExtra("taskId", taskId);
                        // startService keeps the service alive after unbinding; bindService then
                        // hands the binder to Myconn, which calls startTask because isLiving is
                        // false.
                        startService(intent);
                        isBind = bindService(intent, conn, BIND_AUTO_CREATE);
                    }else{
                        Log.e("服务已开启","-----存在巡查任务，巡查服务已开启！！！");
                    }
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		}  else if(ref_id==Constants.START_PSTROL){//开始
			try {
				JSONObject object = new JSONObject(json);
				if (object.getString("retCode").equals("0")) {
					taskId = object.getString("taskId");
					String member = object.getString("excuteName");
					String address = object.getString("destination");
					intent = new Intent(this,RouteReportedService.class);
					intent.putExtra("member", member);
					intent.putExtra("address", address);
					intent.putExtra("taskId", taskId);
					startService(intent);
					isBind = bindService(intent, conn, BIND_AUTO_CREATE);
					// iBinder is non-null only when an earlier binding already connected;
					// otherwise onServiceConnected starts the task when the binder arrives.
					if (iBinder!=null){
						if (iBinder.startTask(taskId)){
						    Toast("任务开启成功正在上报数据!");
						}else {
						    Toast("该任务正在巡查中!");
						}
					}
					// Reload the first page so the list shows the task's new state.
					App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet",setRefreshMap());
				} else {
					Toast(object.getString("retDesc"));
				}
				// The progress dialog is a static field of MovingPatrolAdapter, so it can be
				// closed from this activity.
				PrivateDialog.dismissDialog(MovingPatrolAdapter.mDialog);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		} else if (ref_id == Constants.OVER_PSTROL) {
			try {
				JSONObject object = new JSONObject(json);
				if (object.getString("retCode").equals("0")) {
					String task = object.getString("taskId");
					// Without a binder the end must wait: taskId and isLiving are stored so
					// onServiceConnected ends the task and stops the service after binding.
					if (iBinder == null){
						isLiving = true;
						taskId = task;
                        intent = new Intent(this, RouteReportedService.class);
                        // Bound without startService, only to reach the binder.
                        isBind = bindService(intent, conn, BIND_AUTO_CREATE);
                    }else {
                        if (iBinder != null) {
                            if (iBinder.endTask(task)) {
                                Toast("巡查任务已结束!");
                            } else {
                                Toast("巡查任务结束失败!");
                            }
                        }
                        App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet", setRefreshMap());
                        // intent is the last service intent built in this activity and is null if
                        // none was built.
                        if (intent != null) {
                            stopService(intent);
                            Log.e("结束服务","-----未经处理的结束任务");
                        }
                    }
					flag = true;
				} else {
					Toast(object.getString("retDesc"));
				}
			} catch (JSONException e) {
			    // Malformed JSON is reported as an end failure.
			    Toast.makeText(this, "结束失败", Toast.LENGTH_SHORT).show();
			    e.printStackTrace();
			}
			// Runs whether the reply succeeded, failed or could not be parsed.
			PrivateDialog.dismissDialog(MovingPatrolAdapter.mDialog);//取消
		} else if (ref_id == Constants.START) {
			// A START reply is not parsed; it only closes the adapter's other dialog and clears
			// flag.
			PrivateDialog.dismissDialog(MovingPatrolAdapter.dialog);
			flag = false;
		}else if (ref_id == Constants.DELETE_SERVLET) {
			try {
				JSONObject object = new JSONObject(json);
				PrivateDialog.dismissDialog(MovingPatrolAdapter.mDialog);
				// Success reloads the list; any other retCode is shown as the user not being the
				// task's creator.
				if (object.getString("retCode").equals("0")) {
					// 当此用户是任务创建人的时候才能删除
					App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(MovingPatrolActivity.this) + "/servlet/PatrolTaskSetvlet", setRefreshMap());
				} else {
					Toast("该任务不是您创建的无法删除!");
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		}else if (ref_id == Constants.SYSTEM_PERSON){//人员
			list_person = JsonUtil.JsonStrToObjectList(json, SystemPesonInfo.class);
		}else if (ref_id == Constants.MOVING_QUERY) {//查询
			Log.e("查询------",json);
			// A null list marks a query sent from onActivityResult with no rows received yet, so a
			// full "nothing found" dialog is shown; a non-null list means a later page ran out.
			if (json.equals(Constants.NO_MORE) && mMovingPatrolList ==null){
				PrivateDialog.showNothingDialog(this, lienaLayout_waitting, mPatrolListView, backButtonListener);//查询
			}else if(json.equals(Constants.NO_MORE) && mMovingPatrolList !=null){
				Toast("没有了");
			}else{
				mMovingPatrolList = JsonUtil.JsonStrToObjectList(json, MovingPatrol.class);//查询结果
				if(mLoadMore){
					mPatrolAdapter.addArray(mMovingPatrolList);
					mPatrolAdapter.notifyDataSetChanged();
				}else{
					mPatrolListView.setVisibility(View.VISIBLE);// 展示
					// A first query page builds a new adapter instead of calling setmPatrolList.
					mPatrolAdapter = new MovingPatrolAdapter(this, mMovingPatrolList);
					mPatrolListView.setAdapter(mPatrolAdapter);	
				}
			}
		}
		onLoad();
	}

	@Override
	public void onDataError(int ref_id) {
		super.onDataError(ref_id);
		// The list was hidden when the query was sent, so a failed query makes it visible again.
		if (ref_id == Constants.MOVING_QUERY) {
			mPatrolListView.setVisibility(View.VISIBLE);// 展示
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(100 == resultCode && requestCode==200){//添加任务的包
			// Hidden until the reply arrives and the reply handler shows it again.
			mPatrolListView.setVisibility(View.GONE);
			App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet",setRefreshMap());//移动巡查
		}else if(101 == resultCode && requestCode==200){//查询任务的包
			enterFlag = false;
			mPatrolListView.setVisibility(View.GONE);
			
			/**
			 * 把传过来的查询字段传递
			 */
			mMovingPatrolList = null;//置为空
			page = 1;
			mLoadMore = false;
			excuteId = data.getStringExtra("excuteId");
			Log.e("查询任务的用户id------", excuteId);
			status = data.getStringExtra("status");
			// Status maps to seachType: "新建" gives "0", any other value gives "1".
			if(status.equals("新建")){
				seachType = "0";
			}else{
				seachType = "1";
			}
			
			startTm = data.getStringExtra("startTm");
			endTm = data.getStringExtra("endTm");
			App.get().onRefreshJsonData(Constants.MOVING_QUERY, GlobalVariable.getDomainName(this) + "/servlet/PatrolTaskSetvlet",setQueryRefreshMap());//移动巡查---查询
		}
	}
	
	/**
	 * description：判断是否存在巡查任务的请求参数
	 * @return
	 */
	private AjaxParams getAjaxParams(){
		AjaxParams ajaxParams = new AjaxParams();
		// Sent under the key "userid", not the "excuteId" key the list maps use.
		ajaxParams.put("userid",preferences.getString("userId", ""));
		return ajaxParams;
	}
	
	/**
	 * description：查询map
	 * @return
	 */
	private Map<String, String> setQueryRefreshMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("excuteId", excuteId);
		map.put("status", status);
		map.put("seachType", seachType);
		map.put("startTm", startTm);
		map.put("endTm", endTm);
		return map;
	}
	
	@Override
	protected void onDestroy() {
		// Only unbinds; a service started with startService keeps running after the activity is
		// gone.
		if(isBind){
			unbindService(conn);
			Log.e("解除服务绑定","-----销毁activity后解除与服务的绑定");
			isBind = false;
		}
		super.onDestroy();
	}
	
	/**
	 * description：判断某一服务是否开启
	 * @param context
	 * @param service_String
	 * @return
	 */
	private boolean isServiceRunning(Context context, String service_String) { 
		ActivityManager activityManager = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE); 
		// Integer.MAX_VALUE asks for every running service.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE); 
		boolean isRunning=false; 
		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList){
			// Only the class name is compared, not the package of the ComponentName.
			if(service_String.equals(runningServiceInfo.service.getClassName())){
				isRunning = true;
				break;
			}
		}
		return isRunning; 
	}
	
	/**
	 * description：activity与service通讯所需要弄得类
	 *
	 */
	class Myconn implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is kept so later start and end replies can call it directly.
			iBinder = (RouteReportedService.MyIBinder)service;
			Log.e("绑定成功", "-----activity与service绑定成功!!!");
			// isLiving was set by the OVER_PSTROL branch when no binder existed yet.
			if (isLiving){
				if (iBinder!=null){
					if (iBinder.endTask(taskId)){
						Toast("巡查任务已结束!");
					}else {
						Toast("巡查任务结束失败!");
					}
				}else {
					Toast("服务未开启!");
				}
				if (intent!=null){
					stopService(intent);
					Log.e("结束服务","-----在绑定服务后结束任务");
				}
				// Reset so that later bindings start tasks instead of ending them.
				isLiving = false;
			}else {
				if (iBinder!=null){
					if (iBinder.startTask(taskId)){
					    Toast("任务开启成功正在上报数据!");
					}else {
					    Toast("该任务正在巡查中!");
					}
				}else {
				    Toast("服务未开启!");
				}
			}
			// After either path the first page is reloaded so the list shows the task's new state.
			App.get().onRefreshJsonData(Constants.MOVING_PSTROL, GlobalVariable.getDomainName(MovingPatrolActivity.this) + "/servlet/PatrolTaskSetvlet",setRefreshMap());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only logs; iBinder keeps its last value.
			Log.e("解除绑定", "-----activity绑定service已解除!!!");
		}
	}
	
	/**
	 * Backs the header popup menu. The click handler works from position alone, which is why
	 * getItem returns null and getItemId returns 0.
	 */
	class PopupWindowAdapter extends BaseAdapter {
		private List<String> list = null;

		public PopupWindowAdapter(List<String> datalist) {
			this.list = datalist;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored.
			convertView = LayoutInflater.from(MovingPatrolActivity.this).inflate(R.layout.popup_content_list_item,null);
			TextView textView = (TextView) convertView.findViewById(R.id.popup_list_tv);
			textView.setText(list.get(position));
			return convertView;
		}
	}
}
