/*
 * Reads a position from the "Latitude" and "Longitude" extras and shows it on a Baidu map with one
 * marker there, zoomed in close; the header's left area uses backButtonListener.
 */
package com.meldevo.mtmews.county.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.meldevo.mtmews.county.R;

/**
 * 位置: a map centred on the position sent in chat, extras "Longitude" and "Latitude" (double).
 */
public class LocationActivity extends BaseActivity {

	private MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		// A missing extra becomes 0, which puts the marker at latitude 0, longitude 0.
		double longitude = getIntent().getDoubleExtra("Longitude", 0);
		double latitude = getIntent().getDoubleExtra("Latitude", 0);

		RelativeLayout headLeft = (RelativeLayout) findViewById(R.id.RelativeLayout_head_left);
		headLeft.setOnClickListener(backButtonListener);
		TextView title = (TextView) findViewById(R.id.TextView_head_center);
		title.setText("位置");

		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap baiduMap = mMapView.getMap();
		// LatLng takes latitude first, the reverse of the order in which the extras are read.
		LatLng point = new LatLng(latitude, longitude);
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.sale_location)));
		// Each setMapStatus call applies one change: first zoom level 18, then the centre moves to
		// the marker's point.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

}
