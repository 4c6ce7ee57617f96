/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.SimpleLineSymbol: a line of one
 * colour (ARGB) and width in pixels. */
package com.esri.core.symbol;

public class SimpleLineSymbol implements Symbol {

	public enum STYLE {
		SOLID
	}

	/**
	 * The SDK's STYLE also has dashed and dotted styles; this stub has SOLID only.
	 */
	private final int color;
	private final float width;
	private final STYLE style;

	public SimpleLineSymbol(int color, float width) {
		this(color, width, STYLE.SOLID);
	}

	public SimpleLineSymbol(int color, float width, STYLE style) {
		this.color = color;
		this.width = width;
		this.style = style;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

}
