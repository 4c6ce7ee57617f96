/*
 * Shows a pull-to-refresh list of area warnings fetched from the RealtimeWarningServlet under the
 * configured domain. Requests go through App, and results come back to onDataUpdate or
 * onDataError, filtered by Constants.WARNNING_AREA_LIST, because BaseFragment registers the
 * fragment as a data listener. The first request is sent only when the page becomes visible and no
 * rows have arrived yet. Pull-down resets to page 1 and builds a new adapter, while pull-up raises
 * page and appends. page and isLoadMore are set before each request and decide how the next
 * response is applied.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.WarnAreaAdapter;
import com.meldevo.mtmews.county.model.WarnAreaInfo;
import com.meldevo.mtmews.county.refresh.CustomListView;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.NetworkState;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("ValidFragment")
public class AreaWarningFragment extends BaseFragment implements CustomListView.IXListViewListener
{

    private CustomListView mListView;
    /**
     * init binds both names to the same waiting layout: one is handed to the loading dialog, the
     * other to the nothing dialog.
     */
    private LinearLayout linearLayout_waitting, linearLayout_waiting;
    private View view;
    private List<WarnAreaInfo> list_areaInfo;
    private WarnAreaAdapter adapter;
    /**
     * Page number sent with load-more requests. It is 1 after a refresh, is raised before each
     * load-more, and is lowered again if that load fails.
     */
    private int page = 1;
    /**
     * Decides in onDataUpdate between appending to the existing adapter (true) and building a new
     * one (false).
     */
    private boolean isLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.warning_station_list, container, false);
        
        init();
        // Hands the list and waiting layout to PrivateDialog for the loading state; onDataUpdate
        // makes the list visible once rows arrive.
        PrivateDialog.showProcessDialog(getActivity(), mListView,
                linearLayout_waiting);
        
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // list_areaInfo stays null until the first parsed response, so coming back to this page
        // does not send the request again once rows have loaded.
        if (isVisibleToUser && list_areaInfo == null)
        {
            App.get().onRefreshData(
                    Constants.WARNNING_AREA_LIST,
                    GlobalVariable.getDomainName(getActivity())
                            + "/servlet/RealtimeWarningServlet",
                    getAjaxParams());
            
        }
    }

    private void init()
    {
        linearLayout_waiting = (LinearLayout) view
                .findViewById(R.id.LinearLayout_warning_station_Waitting);
        mListView = (CustomListView) view
                .findViewById(R.id.listview_warning_station);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        linearLayout_waitting = (LinearLayout) view
                .findViewById(R.id.LinearLayout_warning_station_Waitting);
    }

    @Override
    public void onDataUpdate(int type, String result)
    {
        super.onDataUpdate(type, result);
        if (type == Constants.WARNNING_AREA_LIST)
        {
            // A result of "1001" is not parsed. Before any rows exist it opens the nothing dialog
            // with the back-button listener; otherwise it only shows a toast and stops the
            // spinners.
            if (result.equals("1001") && list_areaInfo == null)
            {
                PrivateDialog.showNothingDialog(getActivity(),
                        linearLayout_waitting, backButtonListener);
            }
            else if (result.equals("1001") && list_areaInfo != null)
            {
                Toast("没有了");
                onLoad();
            }
            else
            {
                // Any other result is parsed as a JSON list. list_areaInfo then holds only this
                // latest page, and on load-more that page is appended to the adapter's rows.
                list_areaInfo = JsonUtil.JsonStrToObjectList(result,
                        WarnAreaInfo.class);
                if (isLoadMore == true)
                {
                    onLoad();
                    adapter.addArray(list_areaInfo);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    mListView.setVisibility(View.VISIBLE);
                    adapter = new WarnAreaAdapter(getActivity(), list_areaInfo);
                    mListView.setAdapter(adapter);
                    // 刷新系统时间
                    Date curDate = new Date(System.currentTimeMillis());
                    // Records the time of this successful reload, which the list shows as its last
                    // refresh time.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    mListView.setRefreshTime(formatter.format(curDate));
                }
            }
        }
    }

    @Override
    public void onDataError(int type)
    {
        super.onDataError(type);
        if (type == Constants.WARNNING_AREA_LIST)
        {
            // A failed first load leaves the list hidden with the waiting layout as it is; a failed
            // refresh or load-more keeps the rows shown, and a failed load-more asks for the same
            // page again next time.
            if (adapter == null)
            {
                mListView.setVisibility(View.GONE);
            }
            else if (isLoadMore == true)
            {
                page--;
            }
            onLoad();
        }
    }

    /**
     * Every request uses the same filter; onLoadMoreData passes the page number separately.
     */
    private AjaxParams getAjaxParams()
    {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("type", "2");
        ajaxParams.put("startTime", "");
        ajaxParams.put("endTime", "");
        ajaxParams.put("adcd", "");
        return ajaxParams;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        // Before the first response there are no rows to clear yet.
        if (adapter != null)
        {
            list_areaInfo.clear();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        isLoadMore = false;
        App.get().onRefreshData(
                Constants.WARNNING_AREA_LIST,
                GlobalVariable.getDomainName(getActivity())
                        + "/servlet/RealtimeWarningServlet", getAjaxParams());
        // Stops the refresh spinner right away instead of waiting for the response.
        onLoad();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore()
    {
        if (NetworkState.hasInternet(getActivity()))
        {
            // Raised before the request is sent: the first pull-up turns page 1 into 2, and
            // onDataError lowers it back to 1 if that request fails.
            page++;
            isLoadMore = true;
            App.get()
                    .onLoadMoreData(
                            Constants.WARNNING_AREA_LIST,
                            GlobalVariable.getDomainName(getActivity())
                                    + "/servlet/RealtimeWarningServlet", page,
                            getAjaxParams());
        }
        else
        {
            Toast.makeText(getActivity(), R.string.net_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoad()
    {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
