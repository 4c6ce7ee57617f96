/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.Callout: a view shown over the map
 * with its bottom centre at a map point, moved by the offset (x to the right, y upwards, in pixels). */
package com.esri.android.map;

import android.view.View;

import com.esri.core.geometry.Point;

public class Callout {
	private final MapView map;
	View content;
	Point anchor;
	int offsetX;
	int offsetY;
	int maxWidth = Integer.MAX_VALUE;
	int maxHeight = Integer.MAX_VALUE;

	Callout(MapView map) {
		this.map = map;
	}

	/** The style XML (frame colours, corner sizes) is not applied: the content view is shown as it is. */
	public void setStyle(int xmlResId) {
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
		map.requestLayout();
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		map.requestLayout();
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		map.requestLayout();
	}

	/** Shows the view at the map point, replacing what the callout showed before. Main thread only. */
	public void show(Point mapPoint, View view) {
		if (content != view) {
			if (content != null) {
				map.removeView(content);
			}
			content = view;
			map.addView(view);
		}
		anchor = mapPoint;
		map.requestLayout();
		map.invalidate();
	}

	public void hide() {
		if (content != null) {
			map.removeView(content);
			content = null;
		}
		anchor = null;
	}

	public boolean isShowing() {
		return content != null;
	}
}
