/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Polyline: open paths (patrol
 * tracks, isolines). */
package com.esri.core.geometry;

public class Polyline extends MultiPath {

	public Polyline() {
	}

	@Override
	Geometry copy() {
		Polyline copy = new Polyline();
		copyPathsTo(copy);
		return copy;
	}
}
