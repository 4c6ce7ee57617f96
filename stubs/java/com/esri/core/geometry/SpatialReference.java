/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.SpatialReference: a coordinate
 * system known by its well-known id (the app uses 4326 WGS84 and 4490 CGCS2000, both geographic degrees). */
package com.esri.core.geometry;

public class SpatialReference {
	private final int wkid;

	private SpatialReference(int wkid) {
		this.wkid = wkid;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid);
	}

	public int getID() {
		return wkid;
	}
}
