/* Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.OnStatusChangedListener:
 * told when the map (source = the MapView) becomes ready. */
package com.esri.android.map.event;

public interface OnStatusChangedListener {

	/**
	 * The SDK's STATUS also has failure values, which this stub leaves out.
	 */
	enum STATUS {
		INITIALIZED,
		LAYER_LOADED
	}

	void onStatusChanged(Object source, STATUS status);
}
