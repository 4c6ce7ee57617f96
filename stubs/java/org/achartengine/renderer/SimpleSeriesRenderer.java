/* Stand-in for achartengine's SimpleSeriesRenderer: the settings of one series (colour, whether its values are shown). */
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mColor;
	private boolean mDisplayChartValues;

	public void setColor(int color) {
		mColor = color;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}
}
