/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.SimpleFillSymbol: an area filled
 * with one colour (ARGB), with an optional outline. */
package com.esri.core.symbol;

public class SimpleFillSymbol implements Symbol {
	private int color;
	private SimpleLineSymbol outline;

	public SimpleFillSymbol(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setOutline(SimpleLineSymbol outline) {
		this.outline = outline;
	}
}
