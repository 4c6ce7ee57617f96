/*
 * Fetches the phone book with search filters and shows the matches as an expandable list grouped
 * by a header field, with every group expanded. Filters come from the launching intent's extras,
 * and again from the query screen's result when the header icon is used to search anew.
 * setContacts copies the current filter fields into each request. The async reply comes back
 * through onDataUpdate, which for searchType "0" parses people and groups them by GROUP, or for
 * "1" parses warning-machine phones and groups them by department name. Errors only show the list
 * again.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.BroadCastPhoneAdapter;
import com.meldevo.mtmews.county.adapter.ContactsAdapter;
import com.meldevo.mtmews.county.model.BroadCastPhoneInfo;
import com.meldevo.mtmews.county.model.ContactesInfo;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.meldevo.mtmews.county.util.PrivateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsQueryResultActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView imageView_query;
    private TextView tvTitle;
    private RelativeLayout relativeLayout_back;
    private ExpandableListView mListView;
    private String searchType = "0";  // 0:人员查询,  1:预警机查询
    private String username;
    private String deptname;
    /**
     * Group names in first-seen order; the adapter's group positions follow it.
     */
    private List<String> groupList = null;
    private List<ContactesInfo> list_contactes;
    private List<BroadCastPhoneInfo> list_broadCast;
    /**
     * Department name to its warning-machine entries, in response order; built together with
     * groupList.
     */
    private HashMap<String, List<BroadCastPhoneInfo>> map_broadCast;
    private LinearLayout linearLayout_waiting;
    /**
     * Group name to its people, in response order; built together with groupList.
     */
    private HashMap<String, List<ContactesInfo>> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_query_result);
        init();
        PrivateDialog.showProcessDialog(this, mListView, linearLayout_waiting);
        // Request code TELEPHONE_BOOK ties the async contacts call to the branch in onDataUpdate and
        // onDataError; both must use the same value.
        App.get().getContactsData(setContacts(), Constants.TELEPHONE_BOOK);
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Without a searchType extra the search is for people ("0").
        if (bundle != null) {
            searchType = bundle.getString("searchType", searchType);
            username = bundle.getString("username");
            deptname = bundle.getString("deptname");
        }
        tvTitle = (TextView) findViewById(R.id.TextView_rain_head_center);
        tvTitle.setText("查询结果");
        relativeLayout_back = (RelativeLayout) findViewById(R.id.RelativeLayout_rain_head_left);
        relativeLayout_back.setOnClickListener(backButtonListener);
        imageView_query = (ImageView) findViewById(R.id.ImageView_rain_head_right);
        imageView_query.setOnClickListener(this);
        mListView = (ExpandableListView) findViewById(R.id.listview_query_result);
        linearLayout_waiting = (LinearLayout) findViewById(R.id.LinearLayout_contactes_Waitting);
    }

    @Override
    public void onDataUpdate(int type, String result) {
        super.onDataUpdate(type, result);
        // Replies for other request types get only the base class handling.
        if (type == Constants.TELEPHONE_BOOK) {
            // A searchType other than "0" or "1" leaves the list as it was.
            if (searchType.equals("0")) {
                list_contactes = JsonUtil.JsonStrToObjectList(result,
                        ContactesInfo.class);
                map = new HashMap<String, List<ContactesInfo>>();
                groupList = new ArrayList<String>();
                // Groups by GROUP in first-seen order. For example, GROUP values A, B, A give
                // groupList [A, B], with A holding the first and third entries and B the second.
                for (int i = 0; i < list_contactes.size(); i++) {
                    ContactesInfo info = list_contactes.get(i);
                    String groupName = info.getGROUP();
                    // contains is a linear scan, so grouping costs about entries times groups.
                    if (groupList.contains(groupName)) {
                        List<ContactesInfo> childList = map.get(groupName);
                        childList.add(info);
                    } else {
                        List<ContactesInfo> childList = new ArrayList<ContactesInfo>();
                        childList.add(info);
                        map.put(groupName, childList);
                        groupList.add(groupName);
                    }
                }
                // Made visible again because onActivityResult hides the list before refetching.
                mListView.setVisibility(View.VISIBLE);
                // A new adapter per reply replaces any earlier results instead of merging with
                // them.
                mListView.setAdapter(new ContactsAdapter(groupList, map, this));
                for (int i = 0; i < groupList.size(); i++) {
                    // 默认展开二级列表
                    mListView.expandGroup(i);
                }
            } else if (searchType.equals("1")) {
                list_broadCast = JsonUtil.JsonStrToObjectList(result,
                        BroadCastPhoneInfo.class);
                map_broadCast = new HashMap<String, List<BroadCastPhoneInfo>>();
                groupList = new ArrayList<String>();
                // Same grouping as the people branch, keyed by department name instead.
                for (int i = 0; i < list_broadCast.size(); i++) {
                    BroadCastPhoneInfo info = list_broadCast.get(i);
                    String groupName = info.getDepartmentName();
                    if (groupList.contains(groupName)) {
                        List<BroadCastPhoneInfo> childList = map_broadCast
                                .get(groupName);
                        childList.add(info);
                    } else {
                        List<BroadCastPhoneInfo> childList = new ArrayList<BroadCastPhoneInfo>();
                        childList.add(info);
                        map_broadCast.put(groupName, childList);
                        groupList.add(groupName);
                    }
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.setAdapter(new BroadCastPhoneAdapter(groupList,
                        map_broadCast, this));
                for (int i = 0; i < groupList.size(); i++) {
                    // 默认展开二级列表
                    mListView.expandGroup(i);
                }
            }
        }
    }

    @Override
    public void onDataError(int type) {
        super.onDataError(type);
        if (type == Constants.TELEPHONE_BOOK) {
            // The adapter is left untouched, so a failed re-search still shows the previous
            // results.
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code from onClick. Only result code 101 triggers a refetch; other
        // results, such as a plain back press returning RESULT_CANCELED, leave the list alone.
        if (requestCode == 100 && resultCode == 101) {
            // Unlike init, this has no "0" fallback, so searchType takes whatever the result
            // holds.
            searchType = data.getStringExtra("searchType");
            username = data.getStringExtra("username");
            deptname = data.getStringExtra("deptname");
            // Hidden while the new request runs; onDataUpdate or onDataError shows it again.
            mListView.setVisibility(View.GONE);
            App.get().getContactsData(setContacts(), Constants.TELEPHONE_BOOK);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == imageView_query) {
            Intent intent = new Intent();
            intent.setClass(ContactsQueryResultActivity.this,
                    WarningQueryActivity.class);
            // type "1" marks a launch from the results screen, while ContactsActivity sends "0".
            intent.putExtra("type", "1");
            // Started for a result, unlike ContactsActivity, so this screen stays open and reloads
            // in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Builds request parameters from the current fields; username and deptname may be null if
     * no extras were given.
     */
    private Map<String, String> setContacts() {
        // A new local map on each call, separate from the field map that holds grouped people.
        Map<String, String> map = new HashMap<String, String>();
        map.put("searchType", searchType);
        map.put("username", username);
        map.put("deptname", deptname);
        return map;
    }
}
