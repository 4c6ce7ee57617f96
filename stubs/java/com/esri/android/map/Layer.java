/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.Layer: something a MapView draws,
 * which can be hidden. */
package com.esri.android.map;

public abstract class Layer {
	private volatile boolean visible = true;
	/** The map the layer is on, or null. */
	volatile MapView map;

	public boolean isVisible() {
		return visible;
	}

	/** May be called from any thread. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		repaint();
	}

	void repaint() {
		MapView m = map;
		if (m != null) {
			m.postInvalidate();
		}
	}
}
