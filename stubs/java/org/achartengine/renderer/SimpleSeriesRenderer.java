/* Stand-in for achartengine's SimpleSeriesRenderer: how one series is drawn (colour, whether its values are written). */
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mColor = 0xFF0000FF;
	private boolean mDisplayChartValues;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}
}
