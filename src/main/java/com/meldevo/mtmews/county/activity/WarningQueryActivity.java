/*
 * Search form that either opens a contact search result screen or hands the search terms back to
 * its caller, depending on the "type" extra. A pop-up on the type row switches between person
 * search and warning-device search, which sets searchType and relabels the two input fields. The
 * query button then sends searchType, username and deptname: for type "0" it starts
 * ContactsQueryResultActivity, for type "1" it returns them with result code 101, and either way
 * the screen closes.
 */
package com.meldevo.mtmews.county.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WarningQueryActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mExitButton;
	private TextView mTitleTextView;
	private EditText editText_name;
	private EditText editText_dept;
	private Button button_query;
	private RelativeLayout relativeLayout_type;
	private TextView textView_type;
	private TextView textView_name;
	private TextView textView_depament;

	/**
	 * Index of the last row picked in the type pop-up; -1 until a pick is made.
	 */
	private int postion = -1;

	private PopupWindow pop_person;

	private String type;  // 0 通讯录查询        1 预警查询
	/**
	 * Defaults to "0", so a query made without opening the pop-up searches people.
	 */
	private String searchType = "0";  // 0:人员查询,  1:预警机查询
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_phonebook);
		init();
	}

	private void init() {
		// Without extras type stays null, and the query button then matches neither branch and
		// does nothing.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			type = bundle.getString("type");
		}
		
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);

		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("通讯录查询");

		textView_type = (TextView) findViewById(R.id.TextView_phoneBook_query_type);
		textView_name = (TextView) findViewById(R.id.TextView_phoneBook_query_name);
		textView_depament = (TextView) findViewById(R.id.TextView_phoneBook_query_bumen);
		editText_name = (EditText) findViewById(R.id.EditText_name);
		editText_dept = (EditText) findViewById(R.id.EditText_address);

		relativeLayout_type = (RelativeLayout) findViewById(R.id.RelativeLayout_phoneBook_query_Type);
		relativeLayout_type.setOnClickListener(this);

		button_query = (Button) findViewById(R.id.Button_phoneBook_query);
		button_query.setOnClickListener(this);
	}





	@SuppressLint("InflateParams") 
	private void getUserPopupWindow(int popWindowWidth,int popWindowHeight,
			final List<String> list,final TextView textView,boolean boo)
	{
		// Builds a new window on every call and stores it in pop_person, replacing the previous
		// one; the caller shows it afterwards.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_low_water, null);
		ListView popupList = (ListView) view.findViewById(R.id.pop_low_water_list);
		popupList.setAdapter(new PopupWindowAdapter(list));

		// Width arrives already in pixels, while the height argument is in dip and converted
		// below; onClick passes 180 dip converted to pixels and 160 dip.
		pop_person = new PopupWindow(view,popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a background drawable lets the back key and outside touches
		// close the pop-up.
		pop_person.setFocusable(true);
		pop_person.setBackgroundDrawable(new BitmapDrawable());
		pop_person.setHeight(ScreenUtil.dip2px(WarningQueryActivity.this, popWindowHeight));

		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				postion = position;
				textView.setText(list.get(postion));
				// Rows map to search types one to one: row 0 is person search and row 1 device
				// search; any other row would keep the old type and labels.
				switch (position) {
					case 0:
						searchType = "0"; 
						textView_name.setText("人员姓名：");
						textView_depament.setText("部门名称：");
					break;
					case 1:
						searchType = "1"; 
						textView_name.setText("预警机名称：");
						textView_depament.setText("所属的乡镇：");
					break;
				}
				pop_person.dismiss();

			}
		});

	}


	@Override
	public void onClick(View v) {

		if (v == relativeLayout_type) {
			final List<String> searchTypes = new ArrayList<String>();
			searchTypes.add("预警人员查询");
			searchTypes.add("预警机查询");
			getUserPopupWindow(ScreenUtil.dip2px(WarningQueryActivity.this, 180), 160,
					searchTypes, textView_type,true);
			// Shown 15 pixels below the type text view.
			pop_person.showAsDropDown(textView_type, 0, 15);
		} else if (v==button_query) {
			// 用户信息查询
			Intent intent = new Intent();
			// The trimmed name and department go out under the same keys in both branches, so the
			// receiver reads username and deptname the same way.
			if("0".equals(type)){   //   0 通讯录查询  从通讯录查询            
			intent.setClass(WarningQueryActivity.this, ContactsQueryResultActivity.class);	
			intent.putExtra("searchType", searchType);
			intent.putExtra("username", editText_name.getText().toString().trim());
			intent.putExtra("deptname", editText_dept.getText().toString().trim());
			startActivity(intent);
			finish();
			}else if("1".equals(type)){            //   1 预警查询   查询 回传到预警中
		    intent.putExtra("searchType", searchType);
			intent.putExtra("username", editText_name.getText().toString().trim());
			intent.putExtra("deptname", editText_dept.getText().toString().trim());
			// 101 is the result code the caller has to check; RESULT_OK is not used here.
			setResult(101, intent);
			finish();
			}
		}
	}

	/**
	 * Adapter over a plain list of strings; only getCount and getView carry data, and each row
	 * inflates popup_content_list_item afresh.
	 */
	class PopupWindowAdapter extends BaseAdapter {

		private List<String> list = null;

		public PopupWindowAdapter(List<String> list) {
			this.list = list;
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(WarningQueryActivity.this).inflate(
					R.layout.popup_content_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.popup_list_tv);
			textView.setText(list.get(position));
			return view;
		}
	}
}
