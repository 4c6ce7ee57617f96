package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.TodayRainHistroyAdapter;
import com.meldevo.mtmews.county.model.RainHistroyInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 今日降雨
 * 
 */
public class TodayRainActivity extends BaseActivity implements CustomListView.IXListViewListener {

	// 显示名称的标题视图
	private TextView mTitleTextView = null;
	// 标题的名称
	private String mTitle = null;

	// 初始时间
	private String startTime;
	// 结束时间
	private String endTime;

	// 当前页码
	private int page = 1;
	// 用来判断是否（刷新 布局） or (加载更多 和 点击事件)
	private boolean isLoadMore = false; // false：刷新 布局 ，true：加载更多 和 点击事件
	// 用来显示每个时间段的实时降雨
	private TodayRainHistroyAdapter adapter;
	private List<RainHistroyInfo> list_histroyInfo;

	// 控件
	// 上下拉的listView
	private CustomListView mListView;
	// 返回按钮
	private RelativeLayout relativeLayout_left;
	// 线性布局：用来显示“正在加载中的提示信息”
	private LinearLayout linearLayout_waitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_rain);
		// 第二个界面接收 第一个界面 的数据
		mTitle = getIntent().getStringExtra("title");

		// 设定 时间
		endTime = getTime();
		startTime = DateUtil.getTodayDate() + " 08:00:00";
		// before 08:00 the rain day began at 08:00 of the day before
		if (startTime.compareTo(endTime) > 0) {
			startTime = DateUtil.addDate(startTime, -24);
		}
		initView();
		// 显示等待加载进度条
		PrivateDialog.showProcessDialog(this, mListView, linearLayout_waitting);
		// 指定数据接口及参数
		App.get().onRefreshData(Constants.TODAY_RAIN,
				GlobalVariable.getDomainName(this) + "/queryAnyTimeRainfallInfo", getAjaxParams());
	}

	/***
	 * 指定请求参数
	 */
	private AjaxParams getAjaxParams() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("startTime", startTime);
		ajaxParams.put("endTime", endTime);
		return ajaxParams;
	}

	/***
	 * 获取结束时间
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(System.currentTimeMillis());
	}

	/***
	 * 初始化视图控件
	 */
	private void initView() {
		// 标题
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText(mTitle);

		// 返回按钮
		relativeLayout_left = (RelativeLayout) findViewById(R.id.RelativeLayout_head_back);
		relativeLayout_left.setOnClickListener(backButtonListener); // onclick
																	// back

		// 列表控件
		mListView = (CustomListView) findViewById(R.id.listview_rain_histroy);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// “正在加载中的提示信息”控件
		linearLayout_waitting = (LinearLayout) findViewById(R.id.LinearLayout_rainHistroy_Waitting);
	}

	/***
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 清除 集合中所有数据
		if (list_histroyInfo != null) {
			list_histroyInfo.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (NetworkState.hasInternet(this)) {
			page = 1; // 下拉刷新，页码复位
			isLoadMore = false;
			// The end time moves to this refresh, so rain since the screen opened is included.
			endTime = getTime();
			App.get().onRefreshData(Constants.TODAY_RAIN,
					GlobalVariable.getDomainName(this) + "/queryAnyTimeRainfallInfo", getAjaxParams());
			// Stops the pull indicators as soon as the request is sent, not when the response
			// arrives.
			onLoad();
		} else {
			Toast.makeText(TodayRainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		if (NetworkState.hasInternet(this)) {
			// The page number is advanced before the request; onDataError rolls it back when the
			// request fails, a "1001" answer does not.
			page++; // 加载更多，页码++
			isLoadMore = true;
			App.get().onLoadMoreData(Constants.TODAY_RAIN,
					GlobalVariable.getDomainName(this) + "/queryAnyTimeRainfallInfo", page, getAjaxParams());
		} else {
			Toast.makeText(TodayRainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 停止刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/***
	 * 
	 * 网络请求成功之后回调的方法
	 */
	@Override
	public void onDataUpdate(int updateTag, String json) {
		super.onDataUpdate(updateTag, json);
		switch (updateTag) {
		case Constants.TODAY_RAIN:
			mListView.setVisibility(View.VISIBLE);
			// The server answers "1001" when there is no more data; a null list means nothing has
			// arrived yet, so the "no information" placeholder is shown, otherwise it just reports
			// the end of the list.
			if (json.equals(Constants.NO_MORE) && (list_histroyInfo == null)) { // 服务器数据已经全部到了--加载更多之前没有返回数据
				// 添加一个“暂无信息”的提示
				PrivateDialog.showNothingDialog(this, linearLayout_waitting, backButtonListener);
			} else if (json.equals(Constants.NO_MORE) && (list_histroyInfo != null)) { // 刷新或加载更多的时候到底了，停止刷新或加载更多
				Toast("没有了");
				onLoad();
			} else {
				// Holds only the latest page after parsing; isLoadMore decides whether it is appended to
				// the existing adapter or becomes the list of a new adapter.
				list_histroyInfo = JsonUtil.JsonStrToObjectList(json, RainHistroyInfo.class);
				if (isLoadMore) { // 用来判断是否（刷新 布局）or (加载更多 和 点击事件)
					// 停止刷新
					onLoad();
					// 添加历史实时降雨数据到集合中
					adapter.addArray(list_histroyInfo);
					adapter.notifyDataSetChanged();
				} else { // 刷新布局
					// 创建适配器
					adapter = new TodayRainHistroyAdapter(TodayRainActivity.this, list_histroyInfo, startTime, endTime);
					// 给mListView添加适配器,显示列表
					mListView.setAdapter(adapter);
				}
			}
			break;
		}
	}

	/***
	 * 网络请求失败后的回调。
	 */
	@Override
	public void onDataError(int updateTag) {
		// Makes the list visible again; a failed load-more gives its page back and ends the
		// indicator, while the waiting view is left as it is.
		super.onDataError(updateTag);
		mListView.setVisibility(View.VISIBLE);
		if (updateTag == Constants.TODAY_RAIN && isLoadMore) {
			page--;
			onLoad();
		}
	}

}
