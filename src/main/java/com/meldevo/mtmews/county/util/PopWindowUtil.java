/*
 * Gives a row of station search fields drop-down suggestions from the local station database. The
 * constructor pairs each field with a column (code, name, river, by position) and its own pop-up.
 * setSearchReminder then attaches one text watcher per field. On each edit the watcher queries
 * stations of the chosen type whose column starts with the typed text and, for the code field,
 * calls showPopWindow. A tapped suggestion fills all the fields and closes every pop-up. The
 * shared resultStations list carries results from the watcher to showPopWindow.
 */
package com.meldevo.mtmews.county.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.PopAdapter;
import com.meldevo.mtmews.county.model.EditTextInfo;
import com.meldevo.mtmews.county.model.StationDB;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 ***类描述：输入提示框
 */
public class PopWindowUtil {


	private Context mContext;
	private ArrayList<EditText> mEts;
	private ArrayList<EditTextInfo> mEtInfos;
	/**
	 * Field i is matched with columns[i], so the constructor takes at most three fields, in the
	 * order code, name, river.
	 */
	private String [] columns = new String[]{"STCD","STNM","RVNM"};
    private FinalDb db;
    private List<StationDB> resultStations;
	
	
	/**
	 * Each field starts unselected with an empty PopupWindow; later calls reuse these objects
	 * rather than creating new ones.
	 */
	public PopWindowUtil(ArrayList<EditText> ets, Context context){
		this.mContext = context;
		this.mEts = ets;
		mEtInfos =  new ArrayList<EditTextInfo>();
		for (int i = 0; i < mEts.size(); i++) {
			EditTextInfo etInfo = new EditTextInfo(mEts.get(i),
					false, new PopupWindow(), columns[i]);
			mEtInfos.add(etInfo);
		}
	}

	/**
	 * 水文查询时有输入框时的查询提示
	 */
	@SuppressLint("NewApi")
	public void setSearchReminder(final String stationType){

		for (int i = 0; i < mEts.size(); i++) {
			final EditTextInfo etInfo = mEtInfos.get(i);
			TextWatcher watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// A pick in the pop-up sets this flag, so the text change it causes in this
					// field skips one lookup; the flag is then cleared for the next edit.
					if(etInfo.isSelected()){
						etInfo.setSelected(false);
					}else{
						if(!" ".equals(etInfo.getEt().getText())){
							try {
								String sql = null;
								db = FinalDb.create(mContext, "station_all.db");
								// The station type chooses the TYPE value, and any other type
								// leaves sql null. For example, "ZZ" in the name field with "O'B"
								// typed gives TYPE = '1' and STNM like 'O''B%': quotes are doubled
								// and the text is matched as a prefix.
								if(stationType.equals("PP")){
									sql = "TYPE = '0' and "+etInfo.getColumn()+" like '"+etInfo.getEt().getText().toString().replace("'", "''")+"%'";
								}else if(stationType.equals("ZZ")){
									sql = "TYPE = '1' and "+etInfo.getColumn()+" like '"+etInfo.getEt().getText().toString().replace("'", "''")+"%'";
								}else if(stationType.equals("RR")){
									sql = "TYPE = '2' and "+etInfo.getColumn()+" like '"+etInfo.getEt().getText().toString().replace("'", "''")+"%'";
								}
								// Any exception is swallowed, so resultStations then keeps the
								// results of the previous lookup.
								resultStations = db.findAllByWhere(StationDB.class, sql);
							} catch (Exception e) {
							}

							if(resultStations != null){
								// Only the code field opens a pop-up; the name and river branches
								// do nothing.
								if("STCD".equals(etInfo.getColumn())){
									showPopWindow(etInfo,Constants.POP_CODE);
								}else if("STNM".equals(etInfo.getColumn())){

								}else if("RVNM".equals(etInfo.getColumn())){

								}
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					// The pop-up closes when the field is emptied by typing, or once the text is
					// exactly 8 characters long.
					if(!etInfo.isSelected() && etInfo.getEt().getText().length() <= 0){
						etInfo.getPopWindow().dismiss();
					}
					if(etInfo.getEt().getText().length() == 8 ){
						etInfo.getPopWindow().dismiss();
					}
				}
			};
			// The watcher of an earlier call (kept as the tag, with its station type) is replaced, not
			// kept beside this one.
			etInfo.getEt().removeTextChangedListener((TextWatcher) etInfo.getEt().getTag());
			etInfo.getEt().setTag(watcher);
			etInfo.getEt().addTextChangedListener(watcher);
		}
	}

	/**
	 * Builds the list from resultStations, which the watcher must fill first; with no results
	 * nothing is shown and any open pop-up stays open.
	 */
	protected void showPopWindow(final EditTextInfo etInfo,int flag) {
		ListView listViewPop = (ListView) LayoutInflater.from(mContext).inflate(R.layout.pop_query_history, null);
		if(resultStations.size() != 0){
            PopAdapter adapter = new PopAdapter(resultStations,mContext,flag);
            listViewPop.setAdapter(adapter);
            listViewPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The station of the tapped row, from this pop-up's own adapter.
                    StationDB stationInfo = (StationDB) parent.getItemAtPosition(position);
                    etInfo.setSelected(true);
                    // Fields are filled by position, whichever field was typed in, so the order
                    // must match columns.
                    for(int i = 0; i < mEtInfos.size(); i++){
                        EditTextInfo info = mEtInfos.get(i);
                        if(i == 0){
                            info.getEt().setText(stationInfo.getSTCD());
                        }else if(i == 1){
                            info.getEt().setText(stationInfo.getSTNM());
                        }else if(i == 2){
                            info.getEt().setText(stationInfo.getRVNM());
                        }

                    }
                    // Moves the cursor to the end of the text just filled in.
                    etInfo.getEt().setSelection(etInfo.getEt().getText().toString().length());
                    for(int i = 0; i < mEtInfos.size(); i++){
                        PopupWindow pw = mEtInfos.get(i).getPopWindow();
                        if (pw != null && pw.isShowing()) {
                            pw.dismiss();
                        }
                    }
                }
            });
            if (etInfo.getPopWindow().isShowing()) {
                etInfo.getPopWindow().dismiss();
            }
            etInfo.getPopWindow().setContentView(listViewPop);
            // The pop-up is 120 px narrower than its field; its height is 160 dp converted to
            // pixels for this screen.
            etInfo.getPopWindow().setWidth(etInfo.getEt().getWidth()-120);
            etInfo.getPopWindow().setHeight(ScreenUtil.dip2px(mContext, 160));
            etInfo.getPopWindow().setOutsideTouchable(true);
            // A background is set along with outside-touchable, so a touch outside the pop-up can
            // close it.
            etInfo.getPopWindow().setBackgroundDrawable(new BitmapDrawable());
            etInfo.getPopWindow().showAsDropDown(etInfo.getEt(),0,0);
        }
	}

}
