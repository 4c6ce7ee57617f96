package com.meldevo.mtmews.county.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 视频文件选择列表适配器: the same rows as the audio chooser, one per file path.
 */
public class VideoChooseAdapter extends AudioChooseAdapter {

	public VideoChooseAdapter(Context context, ArrayList<String> paths) {
		// Same rows, layout and holder as AudioChooseAdapter.
		super(context, paths);
	}
}
