/*
 * Turns a list of RoomMsg objects into group chat rows for a ListView. Each message of type 0 gets
 * the incoming layout and the sender's name; every other type gets the outgoing layout and a fixed
 * label. Text is shown with its expressions parsed. Picture content is split into data and a name,
 * written as a JPEG under PATH if it is not already on the SD card, and then decoded into the row.
 * refreshList redraws from the list the adapter already holds and then scrolls to the last row.
 */
package com.meldevo.mtmews.county.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.RoomMsg;
import com.meldevo.mtmews.county.util.BitmapCommon;
import com.meldevo.mtmews.county.util.ExpressionUtil;
import com.meldevo.mtmews.county.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 功能：即时通信适配器
 */
public class MessageRoomListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference: refreshList never replaces it, so new messages must be added to this same
     * list before calling refreshList.
     */
    private List<RoomMsg> mRoomMsgList = null;
    private ListView adapterList;
    /**
     * Holds only the most recently decoded picture and is overwritten by each row that shows one.
     */
    private Bitmap bitmap = null;
    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().toString()+"/summit/Record/IM/";

    public MessageRoomListAdapter(Context context, List<RoomMsg> mRoomMsgList, ListView adapterList) {
        this.context = context;
        this.mRoomMsgList = mRoomMsgList;
        this.adapterList = adapterList;
        // A row leaving the list releases its map, as in one-to-one chat.
        adapterList.setRecyclerListener(MessageListAdapter.RELEASE_MAP);
    }

    public void refreshList(List<RoomMsg> msgList) {
        notifyDataSetChanged();
        // Only the size of msgList is used, to pick the last position; the rows themselves come
        // from mRoomMsgList.
        adapterList.setSelection(msgList.size() - 1);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return null == mRoomMsgList ? 0 : mRoomMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoomMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an item's id changes when messages are inserted before it.
        return position;
    }

    @Override
    public View getView(int index, View row, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 取得聊天信息索引值
        RoomMsg msg = mRoomMsgList.get(index);
        // Read again for every row, so judge checks against the files present at that moment.
        List<String> pathList = ImageUtils.getImagePathFromSD();
        // 对方发言使用接收布局
        if (msg.getMsgType() == 0) {
            // A new row is inflated on every call and the recycled one is ignored, so a row never
            // keeps the other direction's layout.
            row = inflater.inflate(R.layout.formclient_chat_in, null);
        } else {
            row = inflater.inflate(R.layout.formclient_chat_out, null);
        }
        TextView userid = (TextView) row.findViewById(R.id.formclient_row_userid);
        TextView date = (TextView) row.findViewById(R.id.formclient_row_date);
        TextView message = (TextView) row.findViewById(R.id.formclient_row_msg);
        ImageView msgImg = (ImageView) row.findViewById(R.id.send_picture);
        // group chat sends no locations, so the rows' map box stays hidden
        row.findViewById(R.id.map_layout).setVisibility(View.GONE);

        // 设定发言名称
        if (msg.getMsgType() == 0) {
            userid.setText(msg.getFrom());
        } else {
            userid.setText("我");
        }
        // 设定发言时间
        date.setText(msg.getTime());
        // 处理发送信息
        if (msg.getMsgType() == 0) {
            if (msg.getContent().contains("<picture_YY>")) {
                // The -1 limit keeps trailing empty pieces. For example, "x<picture_YY>DATA@pic7"
                // gives "DATA@pic7", which splits into ["DATA", "pic7"].
                String[] photo = msg.getContent().split("<picture_YY>", -1)[1].split("@");
                // The image is only loaded when there is a name and it resolves inside PATH.
                if (photo.length > 1 && isInImFolder(photo[1])) {
                    String localPath = PATH + photo[1] + ".jpg";
                    if (!ImageUtils.judge(pathList, localPath)) {
                        // If judge does not find the file among the SD paths, GenerateImage
                        // creates it from photo[0] and photo[1], and the path it returns is used.
                        localPath = ImageUtils.GenerateImage(photo[0], photo[1]);
                    }
                    try {
                        bitmap = BitmapCommon.setBitmapSize(localPath);
                        msgImg.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.getContent().contains("<voice_YY>")) {
            } else {
                msgImg.setVisibility(View.GONE);
                message.setText(ExpressionUtil.prase(context, message, msg.getContent()));
            }
        } else {
            if (msg.getContent().contains("<picture_YY>")) {
                // Only outgoing pictures hide the text view; incoming ones leave it visible.
                message.setVisibility(View.GONE);
                String[] photo = msg.getContent().split("<picture_YY>", -1)[1].split("@");
                if (photo.length > 1 && isInImFolder(photo[1])) {
                    String localPath = PATH + photo[1] + ".jpg";
                    if (!ImageUtils.judge(pathList, localPath)) {
                        localPath = ImageUtils.GenerateImage(photo[0], photo[1]);
                    }
                    try {
                        bitmap = BitmapCommon.setBitmapSize(localPath);
                        msgImg.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.getContent().contains("<voice_YY>")) {
            } else {
                msgImg.setVisibility(View.GONE);
                message.setText(ExpressionUtil.prase(context, message, msg.getContent()));
            }
        }
        return row;
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. "pic7" resolves to
     * PATH/pic7.jpg and passes, while "../../x" resolves outside PATH and fails. The added
     * separator keeps a sibling folder whose name starts with "IM" from matching. An IOException
     * returns false, so no image is loaded.
     */
    private static boolean isInImFolder(String name) {
        try {
            File base = new File(PATH).getCanonicalFile();
            File target = new File(base, name + ".jpg").getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
