/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Polygon: closed rings (county
 * boundary, rain isosurfaces read from Esri JSON). */
package com.esri.core.geometry;

public class Polygon extends MultiPath {

	public Polygon() {
	}

	@Override
	Geometry copy() {
		Polygon copy = new Polygon();
		copyPathsTo(copy);
		return copy;
	}
}
