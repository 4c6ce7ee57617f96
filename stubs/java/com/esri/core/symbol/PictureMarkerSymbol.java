/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.PictureMarkerSymbol: a point
 * shown as a picture of a size centred on the point, shifted by an offset (x to the right, y upwards), in pixels. */
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol implements Symbol {
	private final float width;
	private final float height;
	private float offsetX;
	private float offsetY;

	/** The size is the drawable's own size; a drawable without a bitmap gives 0. */
	public PictureMarkerSymbol(Drawable drawable) {
		this.width = Math.max(0, drawable.getIntrinsicWidth());
		this.height = Math.max(0, drawable.getIntrinsicHeight());
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
