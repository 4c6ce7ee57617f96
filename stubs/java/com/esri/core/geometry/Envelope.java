/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Envelope: an axis-aligned
 * rectangle given by its corners. */
package com.esri.core.geometry;

public class Envelope extends Geometry {
	private final double xmin;
	private final double ymin;
	private final double xmax;
	private final double ymax;

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = Math.min(xmin, xmax);
		this.ymin = Math.min(ymin, ymax);
		this.xmax = Math.max(xmin, xmax);
		this.ymax = Math.max(ymin, ymax);
	}

	public double getYMin() {
		return ymin;
	}

	public double getXMax() {
		return xmax;
	}

	@Override
	Geometry copy() {
		return new Envelope(xmin, ymin, xmax, ymax);
	}
}
