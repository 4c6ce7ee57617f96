/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Geometry: common base of the
 * geometry types the app builds or reads (Point, Polyline, Polygon, Envelope). */
package com.esri.core.geometry;

public abstract class Geometry {

	/** Same-shape copy, used by GeometryEngine.project. */
	abstract Geometry copy();
}
