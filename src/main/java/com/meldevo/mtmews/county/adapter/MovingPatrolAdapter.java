/*
 * Backs a list of moving patrol tasks: each row shows a task's place, principal, creation day and
 * status, and its buttons act on that task. A row's status ("新建", "进行" or "结束") decides which
 * buttons are shown and what they do. A click builds a JSON payload into the shared field
 * mJsonStr, asks for confirmation, then hands the request to App.get().getMovingPatrol with a
 * request code and servlet URL. Adding a sign-in point is posted directly through finalHttp
 * instead. mDialog holds the progress dialog shown during requests, and the static positions holds
 * the row last clicked for start or end.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.DangerReprotActivity;
import com.meldevo.mtmews.county.activity.MovingPatrolDetailActivity;
import com.meldevo.mtmews.county.model.MovingPatrol;
import com.meldevo.mtmews.county.service.RouteReportedService;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The widget fields and mPatrol are overwritten on every getView call, so they describe only the
 * most recently built row; click listeners read the task from mPatrolList by their captured
 * position at click time instead.
 */
public class MovingPatrolAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<MovingPatrol> mPatrolList = null;
    private LayoutInflater mInflater = null;
    TextView mPatrolPlace = null;
    TextView mPrincipalTextView = null;
    TextView mPatrolResult = null;
    Button mPatrolState = null;
    Button mResultReported = null;
    Button mPatrolSign=null;
    RelativeLayout mPatrolDetail = null;
    TextView mEstablishTextView = null;
    /**
     * Payload read by getAjaxParams; each action must assign it before its request is sent.
     */
    private String mJsonStr = null;
    private MovingPatrol mPatrol;
    public static Dialog mDialog;
    private FinalHttp finalHttp;

    /**
     * Index of the row whose start or end button was last clicked; used only to log the task id
     * once the action is confirmed.
     */
    public static int positions = 0;
    public static Dialog dialog = null;
    private SharedPreferences preferences = null;

    /**
     * The user id sent as executor or login id is read from the "loginId" preferences file under
     * key "userId", with "" as the fallback when absent.
     */
    public MovingPatrolAdapter(Context context,
                               List<MovingPatrol> mMovingPatrolList) {
        finalHttp = new FinalHttp();
        mContext = context;
        mPatrolList = mMovingPatrolList;
        mInflater = LayoutInflater.from(context);
        preferences = mContext.getSharedPreferences("loginId", Context.MODE_PRIVATE);
    }

    /**
     * Appends to the same list object the adapter reads, which may be the caller's list; the
     * adapter does not refresh itself, so the caller must notify the view afterwards.
     */
    public void addArray(List<MovingPatrol> list) {
        mPatrolList.addAll(list);
    }

    @Override
    public int getCount() {
        return mPatrolList.size();
    }

    /**
     * Always returns null, and getItemId always returns 0; rows fetch their task from mPatrolList
     * by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners are bound to fresh widgets.
        View itemView = mInflater.inflate(R.layout.moving_patrol_list_item,
                null);
        mPatrolPlace = (TextView) itemView
                .findViewById(R.id.moving_patrol_place);
        mPrincipalTextView = (TextView) itemView
                .findViewById(R.id.principal_tv);
        mPatrolResult = (TextView) itemView
                .findViewById(R.id.moving_patrol_result);
        mPatrolState = (Button) itemView.findViewById(R.id.moving_patrol_state);
        mPatrolSign=(Button)itemView.findViewById(R.id.moving_patrol_sign);
        // The sign button gets a listener holding this row's position, so a later tap adds a
        // sign-in point to the matching task.
        mPatrolSign.setOnClickListener(new ItemOnClickListener(position));
        mResultReported = (Button) itemView
                .findViewById(R.id.result_reported);
        mPatrolDetail = (RelativeLayout) itemView
                .findViewById(R.id.Re_MovingDetail_right);
        mEstablishTextView = (TextView) itemView
                .findViewById(R.id.establish_tv);
        mPatrol = mPatrolList.get(position);
        mPatrolPlace.setText(mPatrol.getDestination());
        mPrincipalTextView.setText(mContext.getResources().getString(
                R.string.principal, mPatrol.getPerson()));
        // Only the text before the first space of the creation time is shown; for "D T" the row
        // shows "D", and a value with no space is shown whole.
        mEstablishTextView.setText(mContext.getResources().getString(
                R.string.establish_time, mPatrol.getCreateTime().split(" ")[0]));
        // The raw status is shown first; a status other than the three handled below keeps this
        // text and the layout's default buttons.
        mPatrolResult.setText(mPatrol.getStatus());
        // A new task: start and delete are offered, and sign-in is hidden because the patrol has
        // not begun.
        if (mPatrol.getStatus().equals("新建")) {
            mPatrolResult.setText("未巡查");
            mPatrolResult.setTextColor(Color.parseColor("#01b135"));
            mPatrolState.setText("开始巡查");
            mResultReported.setText("删除");
            mPatrolSign.setVisibility(View.GONE);

        } else if (mPatrol.getStatus().equals("进行")) {
            mPatrolResult.setText("巡查中");
            mPatrolResult.setTextColor(Color.parseColor("#ff6600"));
            mPatrolDetail.setVisibility(View.VISIBLE);

        } else if (mPatrol.getStatus().equals("结束")) {
            mPatrolState.setVisibility(View.GONE);
            mResultReported.setVisibility(View.GONE);
            mPatrolSign.setVisibility(View.GONE);
            mPatrolResult.setTextColor(Color.parseColor("#a3bfe4"));
            mPatrolResult.setText("已巡查");
            mPatrolDetail.setVisibility(View.VISIBLE);

        }
        //开始任务或者结束任务
        mPatrolState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status is re-read at click time rather than taken from mPatrol, which may
                // already describe another row.
                if (mPatrolList.get(position).getStatus().equals("新建")) {
                    positions = position;
                    // Start and end both send taskId and excuteId; the JSON is built before the
                    // confirmation, so getAjaxParams picks it up when the user confirms.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("taskId", mPatrolList.get(position).getId());
                    map.put("excuteId", preferences.getString("userId", ""));
                    mJsonStr = JsonUtil.ObjectToJsonStr(map);
                    new AlertDialog.Builder(mContext)
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle("开始巡查提示框")
                            .setMessage("确认开启巡查任务吗？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Order here: progress dialog, start request, log,
                                            // then the GPS check, so the GPS prompt appears after
                                            // the request is sent.
                                            mDialog = PrivateDialog
                                                    .showProcessDialog(mContext);
                                            // The request code selects the request kind for
                                            // App.get().getMovingPatrol: start, end or delete.
                                            // This adapter never dismisses mDialog
                                            // after these calls.
                                            App.get()
                                                    .getMovingPatrol(
                                                            Constants.START_PSTROL,
                                                            GlobalVariable
                                                                    .getDomainName(mContext)
                                                                    + "/servlet/PatrolTrackStartServlet",
                                                            getAjaxParams());
                                            // Logs via positions, which was set to this row's
                                            // index on the click that opened this dialog.
                                            Log.e("任务开始ID", mPatrolList.get(positions).getId());
                                            //判断是否开启GPS
                                            initGPS();
                                        }

                                    }).setNegativeButton("取消", null).show();
                } else if (mPatrolList.get(position).getStatus()
                        .equals("进行")) {
                    positions = position;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("taskId", mPatrolList.get(position).getId());
                    map.put("excuteId", preferences.getString("userId", ""));
                    mJsonStr = JsonUtil.ObjectToJsonStr(map);
                    new AlertDialog.Builder(mContext)
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle("结束巡查提示框")
                            .setMessage("确认结束巡查任务？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Log.e("任务停止ID",
                                                    mPatrolList
                                                            .get(positions)
                                                            .getId());
                                            // Unlike start, the end request is sent before the
                                            // progress dialog is shown, and no GPS check follows.
                                            App.get()
                                                    .getMovingPatrol(
                                                            Constants.OVER_PSTROL,
                                                            GlobalVariable
                                                                    .getDomainName(mContext)
                                                                    + "/servlet/PatrolTrackEndServlet",
                                                            getAjaxParams());
                                            mDialog = PrivateDialog
                                                    .showProcessDialog(mContext);

                                        }
                                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        //巡查中上报结果，新建时删除任务
        mResultReported.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPatrolList.get(position).getStatus()
                        .equals("进行")) {
                    // 巡查中的状态下上报结果
                    Intent intent = new Intent(mContext,
                            DangerReprotActivity.class);
                    // type 1 and the task and executor ids are passed to the report screen.
                    intent.putExtra("type", 1);
                    intent.putExtra("taskId", mPatrolList.get(position)
                            .getId());
                    intent.putExtra("excuteId",
                            preferences.getString("userId", ""));
                    // Only the user recorded as executor of the task may report; others get an
                    // explanatory dialog instead.
                    if (mPatrolList.get(position).getExcuteId()
                            .equals(preferences.getString("userId", ""))) {
                        mContext.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示").setMessage("该任务不是您开启的不能上报结果").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();

                    }

                } else if (mPatrolList.get(position).getStatus()
                        .equals("新建")) {
                    new AlertDialog.Builder(mContext)
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle("删除提示框")
                            .setMessage("确认删除该数据？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Delete sends id and loginId rather than taskId and
                                            // excuteId, and its JSON is built only after the user
                                            // confirms.
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("id", mPatrolList.get(position).getId());
                                            map.put("loginId", preferences.getString("userId", ""));
                                            mJsonStr = JsonUtil.ObjectToJsonStr(map);
                                            App.get().getMovingPatrol(
                                                    Constants.DELETE_SERVLET,
                                                    GlobalVariable
                                                            .getDomainName(mContext)
                                                            + "/servlet/PatrolTaskDeleteServlet",
                                                    getAjaxParams());
                                            mDialog = PrivateDialog
                                                    .showProcessDialog(mContext);
                                        }

                                    }).setNegativeButton("取消", null).show();
                }
            }
        });
        //任务的详细
        mPatrolDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A task that is running or ended opens its details; the status check happens at
                // click time.
                if (mPatrolList.get(position).getStatus()
                        .equals("新建")) {
                    // A new task has no track, so the details screen is refused.
                    Toast.makeText(mContext, "该巡查任务还未开启！", Toast.LENGTH_LONG).show();

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MovingPatrolDetailActivity.class);
                    // The whole MovingPatrol is put in the intent, which requires the model to be
                    // Serializable or Parcelable for this overload to compile.
                    intent.putExtra(
                            "movingInfo",
                            mPatrolList.get(position));
                    mContext.startActivity(intent);
                }
            }
        });
        return itemView;
    }

    /**
     * Wraps the current mJsonStr as the single form field "paramJson"; it holds whatever the last
     * action stored.
     */
    private AjaxParams getAjaxParams() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("paramJson", mJsonStr);
        return ajaxParams;
    }

    /**
     * Replaces the list reference; a later addArray then appends to this new list.
     */
    public void setmPatrolList(List<MovingPatrol> mPatrolList) {
        this.mPatrolList = mPatrolList;
    }
    /**
     * Checks only the GPS provider; when it is off, the user is offered the system location
     * settings. The settings screen is launched with startActivityForResult on mContext cast to
     * Activity, so the adapter must be built with an Activity context.
     */
    private void initGPS(){
        //判断GPS是否正常启动
        LocationManager mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setMessage("为确保位置的精确度，请打开GPS");
            builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    //跳转GPS设置界面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
                    ((Activity)mContext).startActivityForResult(intent,0); 
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }
    /**
     * 签到点名称输入
     */
    public void signNameInput(final String task_id){
    	final EditText et= new EditText(mContext);
    	et.setHint("请输入签到点名称");
    	new AlertDialog.Builder(mContext)
		    .setTitle("添加签到点")
		    .setIcon(android.R.drawable.ic_dialog_info)
		    .setView(et)
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    	
		        public void onClick(DialogInterface dialog, int which) {
		            //按下确定键后的事件
		        	String input =et.getText().toString();  
		        	if(input.equals("")){   
		        		Toast.makeText(mContext, "签到点名称不能为空"+input,Toast.LENGTH_LONG).show();   
		            }else{
		            	addSignPoint(task_id, input);
		            }
		        }
		    }).setNegativeButton("取消",null)  
		    .show();
    }
    /**
     * The point's coordinates are the current latitude and longitude held by RouteReportedService,
     * turned into strings by concatenation with "", so the server receives their default string
     * form.
     */
    public void addSignPoint(String task_id,String pointName){
    	// mDialog is dismissed in both the success and failure callbacks, so the progress dialog
    	// closes whatever the outcome.
    	mDialog = PrivateDialog.showProcessDialog(mContext);
    	AjaxParams params = new AjaxParams();
		params.put("point_lat",""+RouteReportedService.getmLatitude());
		params.put("point_lon",""+RouteReportedService.getmLongitude());
		params.put("task_id",task_id);
		params.put("point_name",pointName);
		String url = GlobalVariable.getDomainName(mContext)+ "/servlet/TaskSignServlet?method=add";
		finalHttp.post(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The response is parsed as a JSON object; retCode "1002" is shown as the
				// three-point limit, and any other retCode is treated as success.
				Map<String, Object> map = JSON.parseObject(json);
				PrivateDialog.dismissDialog(mDialog);
				if(map.get("retCode").equals("1002")){
					Toast.makeText(mContext, "签到点不能超过3个", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "签到点添加成功", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				PrivateDialog.dismissDialog(mDialog);
				Toast.makeText(mContext, "签到点添加失败，请重试！", Toast.LENGTH_SHORT).show();
				// Network failures are logged with the exception, error number and message.
				Log.e("onNetError", "Exception：" + t.toString() + "\n ErrorCode："
						+ errorNo + "\n ErrorMsg：" + strMsg);
			}
		});
    	
    		
    }
    /**
     * Keeps the row position for one row; the switch acts only on the sign button id, so any other
     * view using this listener does nothing.
     */
    private class ItemOnClickListener implements View.OnClickListener{
    	private int position;
    	public ItemOnClickListener(int position){
    		this.position=position;
    	}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.moving_patrol_sign:
				signNameInput(mPatrolList.get(position).getId());
				break;
		
			default:
				break;
			}
		}
    	
    }
}
