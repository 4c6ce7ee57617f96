/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.GraphicsLayer: graphics drawn by
 * the map, kept in the order added. Graphics may be added from any thread. */
package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
	private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();

	public GraphicsLayer() {
	}

	/** Adds the graphic and returns its id, unique across all layers (adding the same graphic again keeps one). */
	public int addGraphic(Graphic graphic) {
		synchronized (graphics) {
			graphics.put(graphic.getUid(), graphic);
		}
		repaint();
		return graphic.getUid();
	}

	/** The graphic with this id, or null. */
	public Graphic getGraphic(int uid) {
		synchronized (graphics) {
			return graphics.get(uid);
		}
	}

	/** Ids of all graphics, in the order added. */
	public int[] getGraphicIDs() {
		List<Graphic> all = snapshot();
		int[] ids = new int[all.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = all.get(i).getUid();
		}
		return ids;
	}

	/**
	 * Ids of the graphics drawn within tolerance pixels of the view position (x, y), topmost first. A hidden
	 * layer or one not on a map hits nothing (empty array).
	 */
	public int[] getGraphicIDs(float x, float y, int tolerance) {
		MapView m = map;
		if (m == null || !isVisible()) {
			return new int[0];
		}
		List<Graphic> all = snapshot();
		List<Integer> hits = new ArrayList<Integer>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (m.hits(all.get(i), x, y, tolerance)) {
				hits.add(all.get(i).getUid());
			}
		}
		int[] ids = new int[hits.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = hits.get(i);
		}
		return ids;
	}

	List<Graphic> snapshot() {
		synchronized (graphics) {
			return new ArrayList<Graphic>(graphics.values());
		}
	}
}
