/*
 * Lists every video the device's media store reports on external storage and returns the chosen
 * file path to the caller. onCreate fills videoPaths from a cursor that holds only the DATA
 * column, ordered by title, then hands the list to VideoChooseAdapter. A row tap puts that path
 * into the launching intent under "name", sets RESULT_OK and finishes.
 */
package com.meldevo.mtmews.county.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.adapter.VideoChooseAdapter;

import java.util.ArrayList;

public class VideoChooseActivity extends BaseActivity {

    private RelativeLayout mExitButton = null;
    private TextView mTitleTextView = null;
    private ListView mVideoList = null;

    private ArrayList<String> videoPaths = null;

    /**
     * Launching intent, kept so the chosen path goes back in it rather than in a new intent.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shares the audio chooser's layout; initView looks up its header views and the audio_list
        // list view.
        setContentView(R.layout.activity_audio_choose);
        intent = getIntent();

        videoPaths = new ArrayList<String>();
        initView();

        ContentResolver cr = VideoChooseActivity.this.getContentResolver();
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.TITLE);

        // The loop runs getCount times from the first row, so an empty result adds nothing and the
        // list stays empty.
        cursor.moveToFirst();
        int fileNum = cursor.getCount();
        for (int i = 0; i < fileNum; i++) {

            videoPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));

            cursor.moveToNext();
        }
        cursor.close();

        // Runs after the loop so the adapter starts with the full path list.
        setAdapter();
    }

    private void initView() {
        mExitButton = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
        mExitButton.setOnClickListener(backButtonListener);

        mTitleTextView = (TextView) findViewById(R.id.TextView_head_center);
        mTitleTextView.setText("选择文件");

        mVideoList = (ListView) findViewById(R.id.audio_list);
        mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter is built over videoPaths itself, so the clicked position indexes the
                // same path that row shows.
                intent.putExtra("name", videoPaths.get(position));
                VideoChooseActivity.this.setResult(Activity.RESULT_OK, intent);
                VideoChooseActivity.this.finish();

            }
        });
    }

    private void setAdapter() {
        VideoChooseAdapter adAdapter = new VideoChooseAdapter(this, videoPaths);
        mVideoList.setAdapter(adAdapter);
    }
}
