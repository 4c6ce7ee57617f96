/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.MultiPath: the vertices of one
 * or more paths (Polyline) or rings (Polygon), kept in one list with the start index of each path. */
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
	private final List<Point> points = new ArrayList<Point>();
	private final List<Integer> pathStarts = new ArrayList<Integer>();

	/** Begins a new path at the given point. */
	public void startPath(Point point) {
		pathStarts.add(points.size());
		points.add(new Point(point.getX(), point.getY()));
	}

	/** Adds a vertex to the current (last started) path. */
	public void lineTo(Point point) {
		if (pathStarts.isEmpty()) {
			throw new IllegalStateException("lineTo before startPath");
		}
		points.add(new Point(point.getX(), point.getY()));
	}

	public int getPathCount() {
		return pathStarts.size();
	}

	public int getPointCount() {
		return points.size();
	}

	/** Index of the first vertex of the path. */
	public int getPathStart(int pathIndex) {
		return pathStarts.get(pathIndex);
	}

	/** Index one past the last vertex of the path. */
	public int getPathEnd(int pathIndex) {
		return pathIndex + 1 < pathStarts.size() ? pathStarts.get(pathIndex + 1) : points.size();
	}

	public Point getPoint(int index) {
		return points.get(index);
	}

	/** Copies every path of this geometry into target. */
	void copyPathsTo(MultiPath target) {
		for (int p = 0; p < getPathCount(); p++) {
			target.startPath(points.get(getPathStart(p)));
			for (int i = getPathStart(p) + 1; i < getPathEnd(p); i++) {
				target.lineTo(points.get(i));
			}
		}
	}
}
