/*
 * Renders chat messages as rows, picking an incoming or outgoing bubble by message type. It then
 * shows text with expressions, a picture or a small location map, according to a marker in the
 * content. Pictures are read from a folder on external storage and are written there from the
 * message data when not yet present; a tap opens ImageShowerActivity with the file path. A
 * location row sets up a Baidu map with a marker and opens LocationActivity when a touch is
 * released. The constructor hooks the ListView so that rows leaving it release their maps.
 */
package com.meldevo.mtmews.county.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.activity.ImageShowerActivity;
import com.meldevo.mtmews.county.activity.LocationActivity;
import com.meldevo.mtmews.county.model.IMMessage;
import com.meldevo.mtmews.county.model.User;
import com.meldevo.mtmews.county.util.BitmapCommon;
import com.meldevo.mtmews.county.util.ExpressionUtil;
import com.meldevo.mtmews.county.util.ImageUtils;
import com.meldevo.mtmews.county.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MessageListAdapter extends BaseAdapter{
	
	/**
	 * Folder for cached chat pictures, each stored as <name>.jpg under the name carried in its
	 * picture message. The path is read once, when the class loads.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().toString() + "/summit/Record/IM/";
	private Context context;
	private LayoutInflater inflater;
	private List<IMMessage> items;
	private ListView adapterList;
	private User user = null;
	private String to = null;
	private Bitmap bitmap = null;
	/**
	 * One Intent shared by every click handler. Extras set by earlier clicks stay on it; each
	 * handler only sets its own keys and target class before starting it.
	 */
	private Intent mIntent = null;
	
	public MessageListAdapter(Context context, List<IMMessage> items, ListView adapterList, User user, String to) {
		this.context = context;
		this.items = items;
		this.adapterList = adapterList;
		this.user = user;
		this.to = to;
		mIntent = new Intent();
		// The ListView is kept so refreshList can scroll it, and it gets RELEASE_MAP as its
		// recycler listener.
		adapterList.setRecyclerListener(RELEASE_MAP);
	}

	/** getView never reuses a row, so a row leaving the list releases its map here, once. */
	static final AbsListView.RecyclerListener RELEASE_MAP = new AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			MapView map = (MapView) view.findViewById(R.id.bmapView);
			if (map != null) {
				map.onDestroy();
				((ViewGroup) map.getParent()).removeView(map);
			}
		}
	};
	
	/**
	 * Replaces the list reference, redraws, then scrolls to the last message. With an empty list
	 * the selection index is -1.
	 */
	public void refreshList(List<IMMessage> items) {
		this.items = items;
		this.notifyDataSetChanged();
		adapterList.setSelection(items.size() - 1);
	}

	/**
	 * Appends the new items, then sorts the whole list by IMMessage's natural order, so new items
	 * land by that order rather than at the end. Neither notifyDataSetChanged nor a scroll happens
	 * here.
	 */
	public void addArray(List<IMMessage> list) {
		items.addAll(list);
		Collections.sort(items);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Resolves the folder and the candidate file to canonical paths, following .. and symbolic
	 * links, and accepts the name only if the file lies below the folder. For example, "a" maps to
	 * PATH + "a.jpg" and passes, while "../a" resolves beside the folder and fails. An IOException
	 * while resolving also gives false.
	 */
	private static boolean isInImFolder(String name) {
		try {
			File base = new File(PATH).getCanonicalFile();
			File file = new File(base, name + ".jpg").getCanonicalFile();
			return file.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater and the list of cached picture paths are fetched again on every bind. Each
		// row is inflated fresh, so convertView is never used.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		IMMessage chat = items.get(position);
		List<String> pathList = ImageUtils.getImagePathFromSD();
		
		View vi;
		// Type 0 is an incoming message; every other value is treated as outgoing.
		if (chat.getMsgType() == 0) {
			vi = inflater.inflate(R.layout.formclient_chat_in, null);
		} else {
			vi = inflater.inflate(R.layout.formclient_chat_out, null);
		}

		TextView useridView = (TextView) vi.findViewById(R.id.formclient_row_userid);
		TextView dateView = (TextView) vi.findViewById(R.id.formclient_row_date);
		TextView msgView = (TextView) vi.findViewById(R.id.formclient_row_msg);
		ImageView msgImg = (ImageView) vi.findViewById(R.id.send_picture);
		RelativeLayout mMapLayout = (RelativeLayout) vi.findViewById(R.id.map_layout);
		MapView mMapView = (MapView) vi.findViewById(R.id.bmapView);
		
		if (chat.getMsgType() == 0) {
			// With no User, the sender name is derived from the to address by StringUtils.
			if(user == null){
				useridView.setText(StringUtils.getUserNameByJid(to));
			}else{
				useridView.setText(user.getName());
			}
		} else {
			useridView.setText("我");
		}
		dateView.setText(chat.getTime());
		
		if(chat.getMsgType() == 0){
			// Markers are tested in the order picture, voice, location. Content holding more than
			// one is handled by the first that matches, and content holding none is shown as text.
			if(chat.getContent().contains("<picture_YY>")){		
				msgView.setVisibility(View.GONE);
				mMapLayout.setVisibility(View.GONE);
				// Content after the marker is "<data>@<name>": photo[0] is passed to GenerateImage,
				// photo[1] names the file.
				String photo[] = chat.getContent().split("<picture_YY>", -1)[1].split("@");
				// If the name is missing or fails the check, the image view stays empty and gets no
				// click handler.
				if(photo.length > 1 && isInImFolder(photo[1])){
				String imgFilePath = PATH+photo[1]+".jpg";
				// not cached on the SD card yet: decode it from the message
				if(!ImageUtils.judge(pathList, imgFilePath)){
				imgFilePath = ImageUtils.GenerateImage(photo[0], photo[1]);
				}
				try {
					// If scaling or loading fails, the error is printed and the image stays empty,
					// but the click handler below is still attached with the path.
					bitmap = BitmapCommon.setBitmapSize(imgFilePath);
					msgImg.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String dir = imgFilePath;
				msgImg.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						mIntent.putExtra("dir", dir);
						mIntent.setClass(context, ImageShowerActivity.class);
						context.startActivity(mIntent);
					}
				});
				}
			}else
			if(chat.getContent().contains("<voice_YY>")){
				// voice messages are left as inflated
			}else
			if(chat.getContent().contains("<location_YY>")){
				msgView.setVisibility(View.GONE);
				msgImg.setVisibility(View.GONE);
				String location[] = chat.getContent().split("<location_YY>")[1].split("@");
				final double mLongitude = Double.parseDouble(location[0]);
				final double mLatitude = Double.parseDouble(location[1]);
			
				// Controls and all gestures are turned off, so the small map acts as a fixed
				// preview and a touch goes to the handler below instead of moving it.
				mMapView.showZoomControls(false);
				mMapView.showScaleControl(false);
				BaiduMap mBaiduMap = mMapView.getMap();
			    UiSettings settings = mBaiduMap.getUiSettings(); 
				settings.setAllGesturesEnabled(false);	
				
				LatLng point = new LatLng(mLatitude, mLongitude);
				BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.sale_location);
				OverlayOptions option = new MarkerOptions().position(point).icon(markerIcon);
				mBaiduMap.addOverlay(option);
				// Zoom is set at once to level 18, then the centre is animated to the point, which
				// puts the marker in the middle.
				MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(18);
				mBaiduMap.setMapStatus(zoomUpdate);
				MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude));
				mBaiduMap.animateMapStatus(centerUpdate);
				mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
					@Override
					public void onTouch(MotionEvent event) {
						// Only ACTION_UP starts LocationActivity, so one tap starts it once rather
						// than on every event of the gesture.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							mIntent.putExtra("Longitude", mLongitude);
							mIntent.putExtra("Latitude", mLatitude);
							mIntent.setClass(context, LocationActivity.class);
							context.startActivity(mIntent);
						}					
					}
				});
			}else{
				msgImg.setVisibility(View.GONE);
				mMapLayout.setVisibility(View.GONE);
				// ExpressionUtil.prase builds the displayed text from the content and the view, so
				// plain text goes through it as well.
				msgView.setText(ExpressionUtil.prase(context, msgView, chat.getContent()));
			}
			
		}else{	
			// Outgoing messages use the same marker dispatch and parsing as incoming ones; only
			// the sender label and the bubble layout differ.
			if(chat.getContent().contains("<picture_YY>")){
				msgView.setVisibility(View.GONE);
				mMapLayout.setVisibility(View.GONE);
				String photo[] = chat.getContent().split("<picture_YY>", -1)[1].split("@");
				if(photo.length > 1 && isInImFolder(photo[1])){
				String imgFilePath = PATH+photo[1]+".jpg";
				// not cached on the SD card yet: decode it from the message
				if(!ImageUtils.judge(pathList, imgFilePath)){
				imgFilePath = ImageUtils.GenerateImage(photo[0], photo[1]);
				}
				try {
				bitmap = BitmapCommon.setBitmapSize(imgFilePath);
				msgImg.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String dir = imgFilePath;
				msgImg.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						mIntent.putExtra("dir", dir);
						mIntent.setClass(context, ImageShowerActivity.class);
						context.startActivity(mIntent);
					}
				});
				}
			}else
			if(chat.getContent().contains("<voice_YY>")){
				// voice messages are left as inflated
			}else
			if(chat.getContent().contains("<location_YY>")){
				msgImg.setVisibility(View.GONE);
				msgView.setVisibility(View.GONE);
				String location[] = chat.getContent().split("<location_YY>")[1].split("@");
				final double mLongitude = Double.parseDouble(location[0]);
				final double mLatitude = Double.parseDouble(location[1]);
			
				mMapView.showZoomControls(false);
				mMapView.showScaleControl(false);
				BaiduMap mBaiduMap = mMapView.getMap();
			    UiSettings settings = mBaiduMap.getUiSettings(); 
				settings.setAllGesturesEnabled(false);	
				
				LatLng point = new LatLng(mLatitude, mLongitude);
				BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.sale_location);
				OverlayOptions option = new MarkerOptions().position(point).icon(markerIcon);
				mBaiduMap.addOverlay(option);
				MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(18);
				mBaiduMap.setMapStatus(zoomUpdate);
				MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude));
				mBaiduMap.animateMapStatus(centerUpdate);
				mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
					@Override
					public void onTouch(MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							mIntent.putExtra("Longitude", mLongitude);
							mIntent.putExtra("Latitude", mLatitude);
							mIntent.setClass(context, LocationActivity.class);
							context.startActivity(mIntent);
						}					
					}
				});
			}else{
				msgImg.setVisibility(View.GONE);
				mMapLayout.setVisibility(View.GONE);
				msgView.setText(ExpressionUtil.prase(context, msgView, chat.getContent()));
			}
		}	
		return vi;
	}
}
