/*
 * Shows rainfall data rows in a list and picks one of two data sources from the flag given to the
 * constructor. When the flag is true, rows come from dataInfos, which must be set through
 * setDataInfos before the view is created, and they are shown only when
 * RainDetailActivity.rainDetailInfo is non-null. When the flag is false, rows come from the static
 * RainHistroyDetailActivity.rainHistroyDetailInfo and are shown in reverse order. If the relevant
 * static is null, no adapter is set and the list stays empty.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.RainDetailActivity;
import com.meldevo.mtmews.county.activity.RainHistroyDetailActivity;
import com.meldevo.mtmews.county.adapter.DetailListAdapter;
import com.meldevo.mtmews.county.adapter.DetailListHistroyAdapter;
import com.meldevo.mtmews.county.model.RainDetailInfo;
import com.meldevo.mtmews.county.model.RainHistroyDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class RainListFragmemnt extends Fragment {
    private View view;
    private ListView mListView;
    private DetailListAdapter adapter;
    private DetailListHistroyAdapter hisAdapter;
    private boolean fromRainDetail;
    /**
     * Read only once, by setAdapter during onCreateView, so setting it later does not refresh the
     * list.
     */
    private List<RainDetailInfo.data> dataInfos;

    public List<RainDetailInfo.data> getDataInfos() {
        return dataInfos;
    }

    public void setDataInfos(List<RainDetailInfo.data> dataInfos) {
        this.dataInfos = dataInfos;
    }

    public RainListFragmemnt(boolean fromRainDetail) {
        super();
        this.fromRainDetail = fromRainDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rain_list, container, false);
        init();
        setAdapter();
        return view;
    }

    private void init() {
        mListView = (ListView) view.findViewById(R.id.list_tongqiyuliang);
    }

    private void setAdapter() {
        if (fromRainDetail) {
            if (RainDetailActivity.rainDetailInfo != null) {
                // The null check is on the activity's static info, but the adapter receives this
                // fragment's own dataInfos.
                adapter = new DetailListAdapter(getActivity(), dataInfos);
                mListView.setAdapter(adapter);
            }
        }else {
            if (RainHistroyDetailActivity.rainHistroyDetailInfo != null) {
                // Reverses a copy, so the shared list keeps its order for the graph and later views.
                List<RainHistroyDetailInfo.data> hisData = new ArrayList<RainHistroyDetailInfo.data>(RainHistroyDetailActivity.rainHistroyDetailInfo.getData());
                Collections.reverse(hisData);
                hisAdapter = new DetailListHistroyAdapter(getActivity(), hisData);
                mListView.setAdapter(hisAdapter);
            }
        }
    }

}
