/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.GeometryEngine: only the
 * projection the app calls. */
package com.esri.core.geometry;

public class GeometryEngine {

	private GeometryEngine() {
	}

	/**
	 * Projects the geometry from one spatial reference to another. The app only projects between the
	 * geographic references WGS84 (4326) and CGCS2000 (4490), whose degree coordinates agree to well under a
	 * metre, so the result is a same-shape copy with the coordinates unchanged.
	 */
	public static Geometry project(Geometry geometry, SpatialReference inputSR, SpatialReference outputSR) {
		// The SDK's project transforms the coordinates; this stub returns them unchanged.
		return geometry == null ? null : geometry.copy();
	}
}
