/* Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.android.map.event.OnSingleTapListener:
 * told of a single tap on the map, in view pixels. */
package com.esri.android.map.event;

public interface OnSingleTapListener {

	void onSingleTap(float x, float y);
}
