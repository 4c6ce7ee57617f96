/*
 * Lists audio files from external storage and returns the path the user taps. onCreate queries the
 * MediaStore, sorted by title key, and copies each DATA path into audioPaths before attaching the
 * adapter. The launching intent is reused as the result, carrying the path in "name" with
 * RESULT_OK.
 */
package com.meldevo.mtmews.county.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.AudioChooseAdapter;

import java.util.ArrayList;

public class AudioChooseActivity extends BaseActivity {
	
	private RelativeLayout mExitButton = null;
	
	private TextView mTitleTextView = null;
	
	private ListView mAudioList = null;
	
	/**
	 * Index i holds the file path for list row i, because the adapter is built from this same
	 * list.
	 */
	private ArrayList<String> audioPaths = null;
	
	private Intent intent = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_choose);
		intent = getIntent();
		audioPaths = new ArrayList<String>();
		initView();
		// Queries all columns with no filter, ordered by Media.TITLE_KEY.
		Cursor cursor = this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, Media.TITLE_KEY);
		cursor.moveToFirst();
		int num = cursor.getCount();
		// The loop is bounded by the row count and reads the DATA column, which holds the file
		// path.
		for (int i = 0; i < num; i++) {
			audioPaths.add(cursor.getString(cursor.getColumnIndex(Media.DATA)));
			cursor.moveToNext();
		}
		cursor.close();
		// The adapter is attached only after every path has been collected.
		setAdapter();
	}
	
	private void initView() {
		mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		mExitButton.setOnClickListener(backButtonListener);
		mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
		mTitleTextView.setText("选择文件");
		
		mAudioList = (ListView) findViewById(R.id.audio_list);
		mAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes audioPaths directly and returns that path to the
				// caller.
				intent.putExtra("name", audioPaths.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void setAdapter() {
		AudioChooseAdapter audioChooseAdapter = new AudioChooseAdapter(this, audioPaths);
		mAudioList.setAdapter(audioChooseAdapter);
	}

}
