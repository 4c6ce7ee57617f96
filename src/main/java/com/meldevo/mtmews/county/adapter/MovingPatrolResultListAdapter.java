/*
 * Shows each dynamic patrol result as a row with its path, a shortened shoot time and an open
 * button, and dispatches that button by file extension. Image and audio extensions open a
 * MovingPicPopView or MovingVoicePopView built from the patrol URL from GlobalVariable joined with
 * the item path, plus the shoot time. Video extensions put a progress dialog into
 * MovingPatrolResultListActivity.dialog, download on a new thread through HttpRequest.getVoice,
 * and post message 1 or 2 to mHandler. The handler dismisses that dialog and, on success, opens
 * the file under summitMovingPatrol with an external video viewer, falling back to
 * PlayerVideoActivity.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.MovingPatrolResultListActivity;
import com.meldevo.mtmews.county.activity.PlayerVideoActivity;
import com.meldevo.mtmews.county.model.MovingPatrolResultsInfo;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.HttpRequest;
import com.meldevo.mtmews.county.util.PrivateDialog;
import com.meldevo.mtmews.county.util.StringUtils;
import com.meldevo.mtmews.county.widget.MovingPicPopView;
import com.meldevo.mtmews.county.widget.MovingVoicePopView;

import java.util.List;

/**
 * 动态巡检历史记录ListView适配器
 */
public class MovingPatrolResultListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<MovingPatrolResultsInfo> list_movingResult = null;

    /**
     * Must be an Activity, because the popup branches cast it to get a FragmentManager; the
     * handler also starts activities from it.
     */
    protected Context context;

    /**
     * mHolder and mInfo are overwritten on every getView call, so they hold only the last bound
     * row; per-row data survives only inside each ClickEnvent.
     */
    private ViewHolder mHolder;
    private MovingPatrolResultsInfo mInfo;
    /**
     * Keep the most recently created popup; a new one replaces the reference on each click.
     */
    private MovingVoicePopView popVoiView;
    private MovingPicPopView popPicView;

    /**
     * Resolved once, when the class loads.
     */
    private static String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();  //指定SD卡的路径
    /**
     * Download folder for videos; the handler builds the file path from this prefix plus the file
     * name sent in the message.
     */
    private static String summitMovingPatrol = sdcardDir + "/MovingPatrolResult/";

    public MovingPatrolResultListAdapter(Context context, List<MovingPatrolResultsInfo> list_movingResult) {
        inflater = LayoutInflater.from(context);
        this.list_movingResult = list_movingResult;
        this.context = context;
    }

    public int getCount() {
        return list_movingResult.size();
    }

    /**
     * Returns the position itself, not the list entry, so callers must index list_movingResult on
     * their own.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, but the holder is still rebuilt with findViewById on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.moving_result_list_item, null);
        }
        mHolder = new ViewHolder();

        mHolder.textView_name = (TextView) convertView.findViewById(R.id.TextView_movingResult_Name);
        mHolder.textView_time = (TextView) convertView.findViewById(R.id.TextView_movingResult_time);
        mHolder.button_open = (Button) convertView.findViewById(R.id.Button_movingResult_open);

        convertView.setTag(mHolder);

        mInfo = list_movingResult.get(position);

        mHolder.textView_name.setText(mInfo.getPath());
        // Drops the last two characters of the shoot time, so a 10-character value shows its first
        // 8; a value shorter than two characters throws StringIndexOutOfBoundsException.
        mHolder.textView_time.setText(mInfo.getShootTime().substring(0, mInfo.getShootTime().length() - 2));
        // A fresh listener captures this row's info, so a later click acts on the right item even
        // after mInfo moves on.
        mHolder.button_open.setOnClickListener(new ClickEnvent(mInfo));

        return convertView;
    }

    /**
     * Routes an open-button click to a popup or a download, depending on the captured item's path
     * suffix.
     */
    class ClickEnvent implements View.OnClickListener {
        private MovingPatrolResultsInfo info;

        ClickEnvent(MovingPatrolResultsInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.Button_movingResult_open) {
                // Suffix matching is case-sensitive, so a path ending in ".JPG" or any unlisted
                // type matches no branch and the click does nothing.
                if (info.getPath().endsWith(".jpg") || info.getPath().endsWith(".png") ||
                        info.getPath().endsWith(".bmp")) {
                    popPicView = new MovingPicPopView(
                            GlobalVariable.getMovingPatrolUrl(context) + info.getPath(),info.getShootTime());
                    // Both popups are shown under the same "gisDialog" tag.
                    popPicView.show(((Activity) context).getFragmentManager(), "gisDialog");
                } else if (info.getPath().endsWith(".mp3") || info.getPath().endsWith(".wav") ||
                        info.getPath().endsWith(".wma") || info.getPath().endsWith(".amr")) {
                    popVoiView = new MovingVoicePopView(
                            GlobalVariable.getMovingPatrolUrl(context) + info.getPath(), info.getShootTime());
                    popVoiView.show(((Activity) context).getFragmentManager(), "gisDialog");
                } else if (info.getPath().endsWith(".mp4") || info.getPath().endsWith(".avi") ||
                        info.getPath().endsWith(".wmv")) {
                    // The dialog is stored before the thread starts so the handler has something
                    // to dismiss when the result arrives.
                    MovingPatrolResultListActivity.dialog = PrivateDialog.showProcessDialog(context);
                    Runnable runable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the main thread because it is a network download; only its
                            // true/false result is passed on.
                            boolean status = HttpRequest.getVoice(
                                    GlobalVariable.getMovingPatrolUrl(context) + info.getPath(), info.getShootTime());
                            if (status) {
                                // Only the file name part of the path is sent; the handler joins
                                // it to summitMovingPatrol to find the local file.
                                mHandler.obtainMessage(1, StringUtils.getFileName(info.getPath())).sendToTarget();
                            } else {
                                mHandler.obtainMessage(2, StringUtils.getFileName(info.getPath())).sendToTarget();
                            }
                        }
                    };
                    Thread th = new Thread(runable);
                    th.start();
                }
            }
        }
    }

    /**
     * 视频下载后打开操作
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        // Runs on the thread that created the adapter, normally the main thread, so it may touch
        // the dialog and start activities.
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            // Dismisses for every message, which relies on the video branch having set the dialog
            // first.
            MovingPatrolResultListActivity.dialog.dismiss();
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    Uri uri = Uri.parse("file://" + summitMovingPatrol + path);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can view video, the built-in player gets the plain path
                        // rather than the URI.
                        Intent intent = new Intent(context, PlayerVideoActivity.class);
                        intent.putExtra("path", summitMovingPatrol + path);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    // Message 2 means HttpRequest.getVoice returned false.
                    Toast.makeText(context, "下载视频失败，请重试！", 1000).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 控件容器
     */
    class ViewHolder {
        Button button_open;
        TextView textView_name;
        TextView textView_time;
    }

}
