/*
 * Shows a paged rainfall history for one station between the start and end dates given as intent
 * extras. onCreate shows a waiting view and requests the first page from App. Pull-to-refresh and
 * load-more on the CustomListView send the same query again, and answers come back through
 * onDataUpdate and onDataError with type RAIN_HISTROY_LIST. The page counter and the isLoadMore
 * flag are set before each request, and they decide whether an answer replaces the adapter or is
 * appended to it.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.RainHistroyAdapter;
import com.meldevo.mtmews.county.model.RainHistroyInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.DateUtil;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class RainHistroyActivity extends BaseActivity implements CustomListView.IXListViewListener {

    private TextView textView_center;
    private RainHistroyAdapter adapter;    
    private RelativeLayout relativeLayout_left;
    private LinearLayout linearLayout_waitting;
    private TextView textView_ShiJianDuan;    
    private CustomListView mListView;
    /**
     * Holds only the most recently parsed page. It is non-null once any page has arrived, which
     * separates an empty first answer from the end of the data.
     */
    private List<RainHistroyInfo>list_histroyInfo;
    
    
    private String stcd;
    private String stnm;
    private String rvnm;
    private String addvcd;
    private String startTime;
    private String endTime;
    
    /**
     * page counts the pages loaded; isLoadMore is true while a load-more response is expected, so the
     * result is appended instead of replacing the adapter.
     */
    private int page = 1;
    private boolean isLoadMore = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rain_histroy);  
        init();    
        
        PrivateDialog.showProcessDialog(this,mListView,linearLayout_waitting);
        App.get().onRefreshData(Constants.RAIN_HISTROY_LIST, GlobalVariable.getDomainName(this)+"/queryAnyTimeRainfallInfo", getAjaxParams());

    }
    
    private void init(){    
        
        Bundle bundle=this.getIntent().getExtras();
        
        if(bundle!= null){
            stcd = bundle.getString("stcd");
            stnm = bundle.getString("stnm");
            addvcd = bundle.getString("addvcd");
            rvnm = bundle.getString("rvnm");
            startTime = bundle.getString("startTime");
            endTime = bundle.getString("endTime");
        }        
        
        linearLayout_waitting = (LinearLayout)findViewById(R.id.LinearLayout_rainHistroy_Waitting);
        
        relativeLayout_left = (RelativeLayout)findViewById(R.id.RelativeLayout_head_back);
        relativeLayout_left.setOnClickListener(backButtonListener);
        
        textView_center = (TextView)findViewById(R.id.TextView_head_center);
        textView_center.setText("历史雨情");           
       
        textView_ShiJianDuan= (TextView)findViewById(R.id.TextView_RainHistroy_ShiJianDuan);
        textView_ShiJianDuan.setText(startTime+" 至 " + endTime);                
                
        mListView = (CustomListView)findViewById(R.id.listview_rain_histroy);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);        
    }
    
    public void onDataUpdate(int type, String result) {
        if(type == Constants.RAIN_HISTROY_LIST){
            mListView.setVisibility(View.VISIBLE);
            // NO_MORE before any page shows the nothing view with a back action. After a page has
            // arrived, it shows a toast and stops the indicators.
            if(result.equals(Constants.NO_MORE) && list_histroyInfo == null){                
                PrivateDialog.showNothingDialog(this,linearLayout_waitting,backButtonListener);                
            }else if(result.equals(Constants.NO_MORE) && list_histroyInfo != null){                
                Toast("没有了");
                this.onLoad();
            }else{
                list_histroyInfo = JsonUtil.JsonStrToObjectList(result, RainHistroyInfo.class);                
                if(isLoadMore){
                    this.onLoad();
                    // Appending needs an adapter made by an earlier first-page response; isLoadMore is
                    // true only after onLoadMore.
                    adapter.addArray(list_histroyInfo);
                    adapter.notifyDataSetChanged();
                }else{
                    // The first page, or a refresh, builds a new adapter and drops any pages
                    // appended earlier.
                    adapter = new RainHistroyAdapter(this, list_histroyInfo,startTime,endTime);
                    mListView.setAdapter(adapter);
                }
            }
        }
    }

    public void onDataError(int type) {
        if(type == Constants.RAIN_HISTROY_LIST){
            mListView.setVisibility(View.VISIBLE);
            // A failed load-more gives its page back, so the next load-more asks for it again.
            if(isLoadMore){
                page--;
                this.onLoad();
            }
        }
    }

    private AjaxParams getAjaxParams(){
        AjaxParams params = new AjaxParams();
        params.put("stcd", stcd);
        params.put("stnm", stnm);
        params.put("addvcd", addvcd);
        params.put("rvnm", rvnm);
        params.put("startTime", startTime + " 08:00:00");
        // The start is always 08:00:00 on startTime. When gapDays(today, endTime) is zero or less,
        // the end hour comes from the first two characters of getTimeOfDay, so 14 gives endTime
        // plus " 14:00:00". Otherwise the end is 08:00:00 on endTime. The page number is not in
        // these params; onLoadMoreData receives it separately.
        if(StringUtils.gapDays(DateUtil.getTodayDate(), endTime)<=0 ){
        	params.put("endTime", endTime+" "+DateUtil.getTimeOfDay().substring(0, 2)+":00:00");
        }else{
        	params.put("endTime", endTime + " 08:00:00");
        }
        
        return params;
    }    
     
    public void onRefresh() {
        if(NetworkState.hasInternet(this)){
            // Resets paging so the answer replaces the list. Without internet, only a toast is
            // shown and the state stays unchanged.
            page = 1;
            isLoadMore = false;
            App.get().onRefreshData(Constants.RAIN_HISTROY_LIST, GlobalVariable.getDomainName(this)+"/queryAnyTimeRainfallInfo", getAjaxParams());            
            // The refresh indicator is stopped right after sending, not when the answer arrives.
            this.onLoad();            
        }else{
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoadMore() {
        if(NetworkState.hasInternet(this)){
            // page is advanced before the request and is rolled back in onDataError if it fails.
            page++;
            isLoadMore = true;
            App.get().onLoadMoreData(Constants.RAIN_HISTROY_LIST, GlobalVariable.getDomainName(this)+"/queryAnyTimeRainfallInfo",page,getAjaxParams());
        }else{
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }        
    }
    
    /**
     * Stops both the pull-to-refresh and the load-more indicators, whichever is running.
     */
    private void onLoad() {       
        mListView.stopRefresh();       
        mListView.stopLoadMore();
    }    
    
}
