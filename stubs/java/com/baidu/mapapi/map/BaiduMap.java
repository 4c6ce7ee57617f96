/* Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView's map (centre, zoom level, markers, UI settings,
 * touch listener). Changes redraw the MapView; animated changes take effect at once. No tiles are fetched. */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private OnMapTouchListener touchListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only markers are kept. The SDK also draws other overlays and returns the Overlay it added,
	 * where this stub returns nothing.
	 */
	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions) {
			synchronized (markers) {
				markers.add((MarkerOptions) options);
			}
		}
		mapView.postInvalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = Math.max(3, Math.min(21, update.zoom));
		}
		if (update.target != null) {
			target = update.target;
		}
		mapView.postInvalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	OnMapTouchListener getOnMapTouchListener() {
		return touchListener;
	}

	LatLng getTarget() {
		return target;
	}

	void setTarget(LatLng target) {
		this.target = target;
	}

	float getZoom() {
		return zoom;
	}

	List<MarkerOptions> getMarkers() {
		synchronized (markers) {
			return new ArrayList<MarkerOptions>(markers);
		}
	}
}
