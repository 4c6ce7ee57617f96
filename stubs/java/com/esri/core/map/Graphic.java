/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.Graphic: a geometry with the symbol
 * that draws it and its attributes. Each graphic gets an id, unique in the process, when it is made; a
 * GraphicsLayer hands that id out from addGraphic, so ids never clash between layers. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Graphic {
	private static final AtomicInteger NEXT_UID = new AtomicInteger(1);

	private final int uid = NEXT_UID.getAndIncrement();
	private final Geometry geometry;
	private final Symbol symbol;
	private final Map<String, Object> attributes;

	public Graphic(Geometry geometry, Symbol symbol) {
		this(geometry, symbol, null);
	}

	public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
		this.geometry = geometry;
		this.symbol = symbol;
		this.attributes = attributes == null ? Collections.<String, Object>emptyMap()
				: Collections.unmodifiableMap(new HashMap<String, Object>(attributes));
	}

	public int getUid() {
		return uid;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	/** The attribute's value as read (String, Integer, Long, Double, Boolean), or null when absent. */
	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}
}
