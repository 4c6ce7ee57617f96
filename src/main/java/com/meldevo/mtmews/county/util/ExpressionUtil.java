package com.meldevo.mtmews.county.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情: the faces are the Unicode emoticons U+1F600..U+1F62D, sent as plain text. A face page is a
 * grid of columns x rows cells whose last cell deletes backwards in the input box.
 */
public class ExpressionUtil {

	private static final int FIRST_FACE = 0x1F600;
	private static final int FACE_COUNT = 46;
	/** Text of the delete cell. */
	private static final String DELETE = "\u232B";
	/** Faces are shown a bit larger than the text around them. */
	private static final float FACE_SCALE = 1.3f;

	private static List<String> faces = null;

	/**
	 * 初始化表情列表
	 */
	public static List<String> initStaticFaces(Context context) {
		if (faces == null) {
			faces = new ArrayList<String>();
			// 46 faces, U+1F600 to U+1F62D.
			for (int i = 0; i < FACE_COUNT; i++) {
				// Outside the BMP, so each face is a surrogate pair: a String of length 2.
				faces.add(new String(Character.toChars(FIRST_FACE + i)));
			}
		}
		return faces;
	}

	/**
	 * Number of pages for size faces; each page holds columns * rows - 1 faces.
	 */
	public static int getPagerCount(int size, int columns, int rows) {
		int pageSize = columns * rows - 1;
		// Rounds up: 46 faces with 7 columns by 3 rows gives pageSize 20 and 3 pages (20, 20, 6).
		// columns * rows must be at least 2.
		return (size + pageSize - 1) / pageSize;
	}

	/**
	 * 表情页: a grid of the faces of page position; tapping a face inserts it at the cursor of input.
	 */
	public static View viewPagerItem(final Context context, int position, List<String> staticFacesList, int columns,
			int rows, final EditText input) {
		int pageSize = columns * rows - 1;
		// The last page may be short; position must be below getPagerCount, or subList throws.
		int end = Math.min((position + 1) * pageSize, staticFacesList.size());
		// Copied, so adding DELETE does not write into the shared faces list behind the subList
		// view.
		final List<String> pageFaces = new ArrayList<String>(staticFacesList.subList(position * pageSize, end));
		// On a short last page the delete cell follows the last face, not the final grid cell.
		pageFaces.add(DELETE);

		GridView gridView = new GridView(context);
		gridView.setNumColumns(columns);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pageFaces.size();
			}

			public Object getItem(int position) {
				return pageFaces.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = (TextView) convertView;
				if (textView == null) {
					textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(24);
					textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
				}
				textView.setText(pageFaces.get(position));
				return textView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String face = pageFaces.get(position);
				if (DELETE.equals(face)) {
					// Acts like the keyboard delete key on the cursor or selection.
					input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				} else {
					// getSelectionStart is -1 without a cursor; such text goes in at the start.
					int start = Math.max(input.getSelectionStart(), 0);
					input.getText().insert(start, prase(context, input, face));
				}
			}
		});
		return gridView;
	}

	/**
	 * 解析表情: the text with every face in it enlarged.
	 */
	public static CharSequence prase(Context context, TextView textView, String content) {
		SpannableString spannable = new SpannableString(content);
		for (String face : initStaticFaces(context)) {
			int index = content.indexOf(face);
			while (index >= 0) {
				spannable.setSpan(new RelativeSizeSpan(FACE_SCALE), index, index + face.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after each match, so every occurrence is enlarged once.
				index = content.indexOf(face, index + face.length());
			}
		}
		return spannable;
	}

}
