/*
 * Lets the user pick people from a list passed in the intent and returns the choice to the caller
 * with result code 101. The "type" extra selects the mode. "1" shows a single-choice list whose
 * tapped row is tracked in selectedIndex, and "2" shows a checklist whose ticks are read from the
 * adapter's static list_flag. Submitting returns the picked names in "person", plus "userId" in
 * single mode, or shows a toast when nothing is chosen.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.MovingChoosePersonAdapter;
import com.meldevo.mtmews.county.adapter.MovingSinglePersonAdapter;
import com.meldevo.mtmews.county.model.SystemPesonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>Title: MovingChoosePersonActivity.java<／p>
 *
 * <p>Description:选择人员／<p>
 *
 */
public class MovingChoosePersonActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mExitButton = null;
	private TextView mTitleTextView = null;
	private ListView mListView;
	private MovingChoosePersonAdapter adapter;
	private MovingSinglePersonAdapter sAdapter;
	/**
	 * From the Serializable "list" extra; it is null when no extras or no list were given, and
	 * then no adapter is set.
	 */
	private List<SystemPesonInfo> list_person;
	
	private TextView textView_submit;
	
	/**
	 * Selection mode from the "type" extra: "1" for single, "2" for multiple.
	 */
	private String type;
	
	private int selectedIndex = -1;//选中项, -1 until a row is picked
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.moving_choose_person);

		init();
		
		if(list_person != null){
			setAdapter();
		}
		
	}

	private void init(){
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The extra must hold a List of SystemPesonInfo for this unchecked cast to hold.
			list_person = (List<SystemPesonInfo>) bundle.getSerializable("list");
			type = bundle.getString("type");
		}
		
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("任务添加");
		
		mListView = (ListView) findViewById(R.id.moving_patrol_person_list);
		
		textView_submit = (TextView) findViewById(R.id.TextView_head_right_center);
		textView_submit.setVisibility(View.VISIBLE);
		textView_submit.setOnClickListener(this);
		
	}
	
	private void setAdapter(){
		
		// Only single mode sets an item listener here; in multiple mode the selection is read
		// later from the adapter's list_flag.
		if(type.equals("1")){
			sAdapter = new MovingSinglePersonAdapter(this, list_person);
			mListView.setAdapter(sAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The adapter and this activity both record the tapped position; submit reads
					// only selectedIndex.
					sAdapter.setSelectedIndex(position);
					
					selectedIndex = position;
				}
			});
			
		}else if(type.equals("2")){
			adapter = new MovingChoosePersonAdapter(this, list_person);
			mListView.setAdapter(adapter);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == textView_submit){
			
			if(type.equals("2")){
				// With no adapter (no list given) nobody is ticked on this screen.
				List<MovingChoosePersonAdapter.CheckFlag> list_flag = adapter == null ? new ArrayList<MovingChoosePersonAdapter.CheckFlag>() : MovingChoosePersonAdapter.list_flag;
				List<SystemPesonInfo> mList = new ArrayList<SystemPesonInfo>();
				// list_flag is indexed like list_person, so flag i with type 1 selects person i.
				for(int i = 0; i < list_flag.size(); i++){
					if(list_flag.get(i).getType() == 1){
						SystemPesonInfo info = list_person.get(i);
						mList.add(info);
					}
				}
				
				if(mList.size() > 0){
					
					// Names are joined with a trailing comma: ticking A and B returns "A,B,".
					StringBuffer sb= new StringBuffer();
					for(int i = 0; i < mList.size(); i++){
						sb.append(mList.get(i).getName()+ ",");
					}
					
					Intent intent = new Intent();
					intent.putExtra("person", sb.toString());
					// Code 101 marks a completed selection; leaving by the back button returns no
					// 101 result.
					setResult(101, intent);
					finish();
					
				}else{
					Toast("请选择一个用户");
				}
			}else if(type.equals("1")){
				
				Intent intent = new Intent();
				// Submit is refused until a row has been tapped.
				if(list_person != null && selectedIndex >= 0){
					
					// Single mode also returns the picked person's userId alongside the name.
					intent.putExtra("userId", list_person.get(selectedIndex).getUserid());
					intent.putExtra("person", list_person.get(selectedIndex).getName());
					setResult(101, intent);
					finish();
				}else{
					Toast("请选择一个用户");
				}
				
			}
			
		}
	}

}
