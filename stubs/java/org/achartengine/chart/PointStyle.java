/* Stand-in for achartengine's PointStyle: the marker at each point of a line series. */
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
