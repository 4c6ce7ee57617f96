/* Stand-in for the Baidu map SDK's MapView: a ViewGroup (inflatable from XML) holding a BaiduMap. It draws a plain
 * background with the map's markers placed around its centre in Web-Mercator pixels for the zoom level; touches go to
 * the map's OnMapTouchListener, and a drag pans the map while gestures are enabled. No tiles are fetched. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws marker icons over a flat colour, with each icon's bottom centre at the marker's
 * Web-Mercator pixel offset from the map centre. showZoomControls and showScaleControl only store
 * a flag and draw no controls, unlike the Baidu SDK view, which shows or hides them. onPause does
 * nothing.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;
	private float lastX;
	private float lastY;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public void onResume() {
		invalidate();
	}

	public void onPause() {
	}

	public void onDestroy() {
		icons.clear();
	}

	private double worldSize() {
		return 256 * Math.pow(2, map.getZoom());
	}

	private double mercatorX(double lng) {
		return (lng + 180) / 360 * worldSize();
	}

	private double mercatorY(double lat) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LatLng center = map.getTarget();
		double cx = mercatorX(center.longitude);
		double cy = mercatorY(center.latitude);
		for (MarkerOptions marker : map.getMarkers()) {
			if (marker.position == null || marker.icon == null) {
				continue;
			}
			Bitmap icon = icons.get(marker.icon.resourceId);
			if (icon == null) {
				icon = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
				if (icon == null) {
					continue;
				}
				icons.put(marker.icon.resourceId, icon);
			}
			float px = (float) (getWidth() / 2.0 + mercatorX(marker.position.longitude) - cx);
			float py = (float) (getHeight() / 2.0 + mercatorY(marker.position.latitude) - cy);
			// The icon's bottom centre is the marker's position.
			canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaiduMap.OnMapTouchListener listener = map.getOnMapTouchListener();
		if (listener != null) {
			listener.onTouch(event);
		}
		if (map.getUiSettings().isAllGesturesEnabled() && event.getAction() == MotionEvent.ACTION_MOVE) {
			double x = mercatorX(map.getTarget().longitude) - (event.getX() - lastX);
			double y = mercatorY(map.getTarget().latitude) - (event.getY() - lastY);
			double lng = x / worldSize() * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
			map.setTarget(new LatLng(lat, lng));
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
