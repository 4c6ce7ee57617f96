/*
 * Stores notices in a local SQLite table and reads them back. getInstance builds one shared
 * instance on first use, and its NoticeDbHelper holds the application context rather than the
 * caller's. saveNotice maps each Notice field to a column of im_notice, and getNoticeList maps the
 * rows back in descending id order. The column names used in both must match the create statement
 * in onCreate, because a missing name fails the insert or the column lookup.
 */
package com.meldevo.mtmews.county.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldevo.mtmews.county.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps notices such as friend requests in the SQLite database "notice.db".
 */
public class NoticeManager {

	private static final String DB_NAME = "notice.db";
	/**
	 * When this value is higher than the version stored in an existing database, SQLiteOpenHelper
	 * runs onUpgrade; onCreate runs only when the database file is new.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "im_notice";

	private static NoticeManager noticeManager = null;

	private NoticeDbHelper dbHelper;

	private NoticeManager(Context context) {
		dbHelper = new NoticeDbHelper(context.getApplicationContext());
	}

	/**
	 * The method is synchronized so that two threads calling it at once cannot build two
	 * instances. Only the context of the first call is used, and later callers' contexts are
	 * ignored.
	 */
	public static synchronized NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new NoticeManager(context);
		}
		return noticeManager;
	}

	/**
	 * 保存通知, returns the new row id, or -1 when it could not be stored.
	 */
	public long saveNotice(Notice notice) {
		ContentValues values = new ContentValues();
		values.put("title", notice.getTitle());
		values.put("content", notice.getContent());
		values.put("notice_from", notice.getFrom());
		values.put("notice_to", notice.getTo());
		values.put("notice_time", notice.getNoticeTime());
		values.put("type", notice.getNoticeType());
		values.put("status", notice.getStatus());
		// The first call to getWritableDatabase creates the database file and runs onCreate, so
		// the table exists before the insert.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.insert(TABLE, null, values);
	}

	/**
	 * All notices, newest first.
	 */
	public List<Notice> getNoticeList() {
		List<Notice> list = new ArrayList<Notice>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The null columns argument reads every column. Autoincrement ids grow with each insert,
		// so sorting by "_id desc" returns the newest notice first.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			Notice notice = new Notice();
			// _id is an integer column, and getString returns its text form, so id "12" is the row
			// with _id 12.
			notice.setId(cursor.getString(cursor.getColumnIndex("_id")));
			notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
			notice.setFrom(cursor.getString(cursor.getColumnIndex("notice_from")));
			notice.setTo(cursor.getString(cursor.getColumnIndex("notice_to")));
			notice.setNoticeTime(cursor.getString(cursor.getColumnIndex("notice_time")));
			notice.setNoticeType(cursor.getInt(cursor.getColumnIndex("type")));
			notice.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			list.add(notice);
		}
		cursor.close();
		return list;
	}

	private static class NoticeDbHelper extends SQLiteOpenHelper {

		NoticeDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table has these columns: the key _id, the text columns title, content,
			// notice_from, notice_to and notice_time, and the integer columns type and status.
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, title text, content text, "
					+ "notice_from text, notice_to text, notice_time text, type integer, status integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
