/* Stand-in for achartengine's AbstractChart: a chart over the data and settings the app gives it. */
package org.achartengine.chart;

import java.io.Serializable;

public abstract class AbstractChart implements Serializable {
	private static final long serialVersionUID = 1L;
}
