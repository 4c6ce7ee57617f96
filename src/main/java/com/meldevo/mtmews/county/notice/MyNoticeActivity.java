/*
 * Builds a read-only screen listing the notices held by NoticeManager, in the order the manager
 * returns them. Each notice becomes a map with the keys title and content. SimpleAdapter binds
 * these keys to the two text lines of the platform's two-line list row.
 */
package com.meldevo.mtmews.county.notice;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.BaseActivity;
import com.meldevo.mtmews.county.manager.NoticeManager;
import com.meldevo.mtmews.county.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: the stored notices (friend requests), newest first, each as title, time and text.
 */
public class MyNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notice);
		RelativeLayout headLeft = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		// The header's left area gets the click listener inherited from BaseActivity.
		headLeft.setOnClickListener(backButtonListener);
		TextView title = (TextView) findViewById(R.id.TextView_head_center);
		title.setText("我的消息");

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// The list is read only once, here, so notices that arrive while the screen is open appear
		// only when it is created again.
		for (Notice notice : NoticeManager.getInstance(this).getNoticeList()) {
			Map<String, String> item = new HashMap<String, String>();
			// Two spaces join the title and the time on the first row line; for example, title T
			// and time 10:30 show as "T  10:30".
			item.put("title", notice.getTitle() + "  " + notice.getNoticeTime());
			item.put("content", notice.getContent());
			data.add(item);
		}
		ListView noticeList = (ListView) findViewById(R.id.notice_list);
		// The key order must match the id order: title goes to text1 and content to text2.
		noticeList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

}
