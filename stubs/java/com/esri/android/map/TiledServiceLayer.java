/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.TiledServiceLayer: a base map cut
 * into square tiles on a fixed grid (TileInfo). The subclass sets the grid in initLayer and fetches each
 * tile's image bytes in getTile; the map asks for the tiles it shows, which are fetched on the service
 * executor and kept in memory until clearTiles. */
package com.esri.android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.io.UserCredentials;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class TiledServiceLayer extends Layer {
	private static final int MAX_CACHED_TILES = 256;
	private static final ExecutorService SERVICE_EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TiledServiceLayer");
			t.setDaemon(true);
			return t;
		}
	});

	/** The tile grid: origin (top-left corner), the scale and resolution (map units per pixel) of each level, tile size. */
	public static class TileInfo {
		private final Point origin;
		private final double[] scales;
		private final double[] resolutions;
		private final int levels;
		private final int dpi;
		private final int tileWidth;
		private final int tileHeight;

		public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth,
				int tileHeight) {
			this.origin = origin;
			this.scales = scales;
			this.resolutions = resolutions;
			this.levels = levels;
			this.dpi = dpi;
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
		}

		public Point getOrigin() {
			return origin;
		}

		public double[] getResolutions() {
			return resolutions;
		}

		public int getTileWidth() {
			return tileWidth;
		}

		public int getTileHeight() {
			return tileHeight;
		}
	}

	private final String url;
	private UserCredentials credentials;
	private volatile boolean initialized;
	private volatile TileInfo tileInfo;
	private volatile Envelope fullExtent;
	private volatile Envelope initialExtent;
	private volatile SpatialReference defaultSpatialReference;
	private final Map<String, Bitmap> tiles = new ConcurrentHashMap<String, Bitmap>();
	private final Set<String> requested = ConcurrentHashMap.newKeySet();

	public TiledServiceLayer(String url) {
		this.url = url;
	}

	public void setCredentials(UserCredentials credentials) {
		this.credentials = credentials;
	}

	public ExecutorService getServiceExecutor() {
		return SERVICE_EXECUTOR;
	}

	/** Marks the layer ready; subclasses set the grid and extents first, then call this. */
	protected void initLayer() {
		initialized = true;
		repaint();
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** Forgets every fetched tile, so the shown ones are fetched again. */
	public void clearTiles() {
		tiles.clear();
		requested.clear();
		repaint();
	}

	public TileInfo getTileInfo() {
		return tileInfo;
	}

	protected void setTileInfo(TileInfo tileInfo) {
		this.tileInfo = tileInfo;
	}

	public Envelope getFullExtent() {
		return fullExtent;
	}

	protected void setFullExtent(Envelope fullExtent) {
		this.fullExtent = fullExtent;
	}

	protected void setInitialExtent(Envelope initialExtent) {
		this.initialExtent = initialExtent;
	}

	public SpatialReference getDefaultSpatialReference() {
		return defaultSpatialReference;
	}

	protected void setDefaultSpatialReference(SpatialReference sr) {
		this.defaultSpatialReference = sr;
	}

	/** The image bytes of one tile, or null when there is none. */
	protected abstract byte[] getTile(int level, int col, int row) throws Exception;

	/**
	 * The tile's bitmap if fetched; otherwise null, and the first call for the tile starts its fetch (one try
	 * per tile until clearTiles). A fetched tile repaints the map.
	 */
	Bitmap tile(final int level, final int col, final int row) {
		final String key = level + "/" + col + "/" + row;
		Bitmap bitmap = tiles.get(key);
		if (bitmap == null && requested.add(key)) {
			getServiceExecutor().submit(new Runnable() {
				@Override
				public void run() {
					try {
						byte[] data = getTile(level, col, row);
						Bitmap fetched = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
						if (fetched != null) {
							if (tiles.size() >= MAX_CACHED_TILES) {
								tiles.clear();
								requested.clear();
							}
							tiles.put(key, fetched);
							repaint();
						}
					} catch (Exception e) {
						// the tile stays blank
					}
				}
			});
		}
		return bitmap;
	}
}
