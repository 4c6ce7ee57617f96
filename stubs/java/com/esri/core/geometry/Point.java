/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Point: an x/y position
 * (longitude/latitude in the app's geographic references, or pixels for MapView.toScreenPoint). */
package com.esri.core.geometry;

public class Point extends Geometry {
	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	Geometry copy() {
		return new Point(x, y);
	}
}
