/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.FeatureSet: the features of an Esri
 * JSON feature set ({"features":[{"geometry":{...},"attributes":{...}}, ...]}) as graphics without symbols.
 * Geometries: points {"x","y"}, polylines {"paths"}, polygons {"rings"}. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's FeatureSet, which also reads the set's spatial reference and field definitions,
 * this stub keeps only each feature's geometry and attributes.
 */
public class FeatureSet {
	private final Graphic[] graphics;

	private FeatureSet(Graphic[] graphics) {
		this.graphics = graphics;
	}

	/** Reads one JSON object from the parser. Features without a readable geometry keep a null geometry. */
	public static FeatureSet fromJson(JsonParser parser) throws Exception {
		JsonNode root = new ObjectMapper().readTree(parser);
		if (root == null || !root.isObject()) {
			throw new IllegalArgumentException("not a feature set: " + root);
		}
		List<Graphic> graphics = new ArrayList<Graphic>();
		JsonNode features = root.path("features");
		for (JsonNode feature : features) {
			Map<String, Object> attributes = new LinkedHashMap<String, Object>();
			Iterator<Map.Entry<String, JsonNode>> fields = feature.path("attributes").getFields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				attributes.put(field.getKey(), value(field.getValue()));
			}
			graphics.add(new Graphic(geometry(feature.path("geometry")), null, attributes));
		}
		return new FeatureSet(graphics.toArray(new Graphic[graphics.size()]));
	}

	public Graphic[] getGraphics() {
		return graphics;
	}

	/**
	 * Esri JSON multipoints ("points") and envelopes ("xmin" and the other corners) come out null
	 * here, where the SDK's parser builds them.
	 */
	private static Geometry geometry(JsonNode node) {
		if (node.has("x") && node.has("y")) {
			return new Point(node.get("x").asDouble(), node.get("y").asDouble());
		}
		if (node.has("paths")) {
			return paths(node.get("paths"), new Polyline());
		}
		if (node.has("rings")) {
			return paths(node.get("rings"), new Polygon());
		}
		return null;
	}

	/** Each path is an array of [x, y, ...] coordinate arrays. */
	private static MultiPath paths(JsonNode paths, MultiPath target) {
		for (JsonNode path : paths) {
			boolean first = true;
			for (JsonNode xy : path) {
				Point point = new Point(xy.get(0).asDouble(), xy.get(1).asDouble());
				if (first) {
					target.startPath(point);
					first = false;
				} else {
					target.lineTo(point);
				}
			}
		}
		return target;
	}

	private static Object value(JsonNode node) {
		if (node.isNull()) {
			return null;
		}
		if (node.isInt()) {
			return node.getIntValue();
		}
		if (node.isLong()) {
			return node.getLongValue();
		}
		if (node.isIntegralNumber()) {
			return node.getBigIntegerValue();
		}
		if (node.isNumber()) {
			return node.getDoubleValue();
		}
		if (node.isBoolean()) {
			return node.getBooleanValue();
		}
		if (node.isTextual()) {
			return node.getTextValue();
		}
		return node.toString();
	}
}
