/* Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.MapView, a renderer: a view that
 * keeps its layers in order and draws only the tiles of its tiled layers over a background colour (the graphics
 * it holds are not drawn). The map shows a centre at a resolution (map units per pixel); map and view positions
 * are linked linearly (x to the right, y upwards). Until zoomed, the whole world (-180..180, -90..90) fits the
 * view. A single tap goes to the single-tap listener. The status listener hears INITIALIZED once, posted to the
 * main thread after the first layer is added. */
package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends ViewGroup {
	/** Scale = resolution in degrees per pixel * METERS_PER_DEGREE * pixels per metre at 96 dpi. */
	private static final double METERS_PER_DEGREE = 2 * Math.PI * 6371000 / 360;
	private static final double PIXELS_PER_METER = 96 / 0.0254;
	private static final int MAX_TILES_DRAWN = 100;

	private final List<Layer> layers = new CopyOnWriteArrayList<Layer>();
	private final Callout callout = new Callout(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;
	private volatile double centerX;
	private volatile double centerY;
	/** Map units per pixel; 0 until zoomed (the world then fits the view). */
	private volatile double resolution;
	private int backgroundColor = 0xFFFFFFFF;
	private boolean initializedPosted;
	private OnStatusChangedListener statusListener;
	private OnSingleTapListener singleTapListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Only single taps are handled. The SDK's MapView also pans with a drag and zooms with a
		// pinch.
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTap(e.getX(), e.getY());
				}
				return true;
			}

		});
	}

	/** Adds the layer on top; a layer already on the map stays where it is. Returns its position. */
	public int addLayer(Layer layer) {
		return addLayer(layer, layers.size());
	}

	/** Adds the layer at the position (clamped to 0..count); a layer already on the map stays where it is. */
	public int addLayer(Layer layer, int index) {
		synchronized (layers) {
			if (layers.contains(layer)) {
				return layers.indexOf(layer);
			}
			index = Math.max(0, Math.min(index, layers.size()));
			layers.add(index, layer);
		}
		layer.map = this;
		postInitialized();
		postInvalidate();
		return index;
	}

	/** Removes the layer; a layer not on the map is ignored. */
	public void removeLayer(Layer layer) {
		if (layers.remove(layer)) {
			if (layer.map == this) {
				layer.map = null;
			}
			postInvalidate();
		}
	}

	public Layer[] getLayers() {
		return layers.toArray(new Layer[0]);
	}

	public Callout getCallout() {
		return callout;
	}

	/** Background colour (RGB, drawn opaque); the grid arguments are not drawn. */
	public void setMapBackground(int bkColor, int gridColor, float gridSize, float gridLineSize) {
		this.backgroundColor = 0xFF000000 | bkColor;
		postInvalidate();
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		this.statusListener = listener;
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	/** Centres the map on the point (kept when null) at the scale (1 : scale at 96 dpi). */
	public void zoomToScale(Point centerPt, double scale) {
		if (centerPt != null) {
			centerX = centerPt.getX();
			centerY = centerPt.getY();
		}
		// Map units are always taken as degrees, whatever the spatial reference. The SDK converts
		// by the map's own units.
		resolution = scale / (METERS_PER_DEGREE * PIXELS_PER_METER);
		requestLayout();
		invalidate();
	}

	/** The spatial reference of the first tiled layer that has one, else WGS84 (4326). Any thread. */
	public SpatialReference getSpatialReference() {
		for (Layer layer : layers) {
			if (layer instanceof TiledServiceLayer
					&& ((TiledServiceLayer) layer).getDefaultSpatialReference() != null) {
				return ((TiledServiceLayer) layer).getDefaultSpatialReference();
			}
		}
		return SpatialReference.create(4326);
	}

	/** The view position (pixels) of a map point. */
	public Point toScreenPoint(Point mapPoint) {
		double res = resolution();
		return new Point(getWidth() / 2.0 + (mapPoint.getX() - centerX) / res,
				getHeight() / 2.0 - (mapPoint.getY() - centerY) / res);
	}

	/** The map point at a view position (pixels). */
	public Point toMapPoint(float screenX, float screenY) {
		double res = resolution();
		return new Point(centerX + (screenX - getWidth() / 2.0) * res, centerY - (screenY - getHeight() / 2.0) * res);
	}

	private double resolution() {
		double res = resolution;
		if (res > 0) {
			return res;
		}
		int w = getWidth();
		int h = getHeight();
		return w > 0 && h > 0 ? Math.max(360.0 / w, 180.0 / h) : 1;
	}

	private void postInitialized() {
		synchronized (this) {
			if (initializedPosted) {
				return;
			}
			initializedPosted = true;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					// This stub only ever sends INITIALIZED. The SDK also reports layer statuses
					// such as LAYER_LOADED.
					statusListener.onStatusChanged(MapView.this, OnStatusChangedListener.STATUS.INITIALIZED);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		View content = callout.content;
		if (content != null) {
			content.measure(calloutSpec(callout.maxWidth, w), calloutSpec(callout.maxHeight, h));
		}
	}

	private static int calloutSpec(int max, int size) {
		int limit = size > 0 ? Math.min(max, size) : max;
		return limit == Integer.MAX_VALUE ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = callout.content;
		Point anchor = callout.anchor;
		if (content != null && anchor != null) {
			Point at = toScreenPoint(anchor);
			int w = content.getMeasuredWidth();
			int h = content.getMeasuredHeight();
			int left = (int) Math.round(at.getX()) - w / 2 + callout.offsetX;
			int top = (int) Math.round(at.getY()) - h - callout.offsetY;
			content.layout(left, top, left + w, top + h);
		}
	}

	/** Requests and draws the tiles of the visible tiled layers over the background colour. */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		for (Layer layer : layers) {
			if (layer.isVisible() && layer instanceof TiledServiceLayer) {
				drawTiles(canvas, (TiledServiceLayer) layer);
			}
		}
	}

	/** Draws the tiles of the level nearest the map's resolution that cover the view. */
	private void drawTiles(Canvas canvas, TiledServiceLayer layer) {
		TiledServiceLayer.TileInfo info = layer.getTileInfo();
		if (!layer.isInitialized() || info == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		double res = resolution();
		double[] resolutions = info.getResolutions();
		int level = 0;
		for (int i = 1; i < resolutions.length; i++) {
			if (Math.abs(resolutions[i] - res) < Math.abs(resolutions[level] - res)) {
				level = i;
			}
		}
		double spanX = resolutions[level] * info.getTileWidth();
		double spanY = resolutions[level] * info.getTileHeight();
		double ox = info.getOrigin().getX();
		double oy = info.getOrigin().getY();
		Point topLeft = toMapPoint(0, 0);
		Point bottomRight = toMapPoint(getWidth(), getHeight());
		int col0 = (int) Math.floor((topLeft.getX() - ox) / spanX);
		int col1 = (int) Math.floor((bottomRight.getX() - ox) / spanX);
		int row0 = (int) Math.floor((oy - topLeft.getY()) / spanY);
		int row1 = (int) Math.floor((oy - bottomRight.getY()) / spanY);
		col0 = Math.max(col0, 0);
		row0 = Math.max(row0, 0);
		Envelope full = layer.getFullExtent();
		if (full != null) {
			col1 = Math.min(col1, (int) Math.ceil((full.getXMax() - ox) / spanX) - 1);
			row1 = Math.min(row1, (int) Math.ceil((oy - full.getYMin()) / spanY) - 1);
		}
		// With this many tiles in view, nothing is drawn at all, where the SDK would still draw
		// the tiles.
		if ((long) (col1 - col0 + 1) * (row1 - row0 + 1) > MAX_TILES_DRAWN) {
			return;
		}
		for (int row = row0; row <= row1; row++) {
			for (int col = col0; col <= col1; col++) {
				Bitmap tile = layer.tile(level, col, row);
				if (tile != null) {
					Point a = toScreenPoint(new Point(ox + col * spanX, oy - row * spanY));
					Point b = toScreenPoint(new Point(ox + (col + 1) * spanX, oy - (row + 1) * spanY));
					canvas.drawBitmap(tile, null,
							new RectF((float) a.getX(), (float) a.getY(), (float) b.getX(), (float) b.getY()), null);
				}
			}
		}
	}

	/** Where a picture marker is drawn: centred on the point, moved right by offsetX and up by offsetY. */
	private static RectF markerBounds(PictureMarkerSymbol symbol, Point at) {
		float cx = (float) at.getX() + symbol.getOffsetX();
		float cy = (float) at.getY() - symbol.getOffsetY();
		return new RectF(cx - symbol.getWidth() / 2, cy - symbol.getHeight() / 2, cx + symbol.getWidth() / 2,
				cy + symbol.getHeight() / 2);
	}

	/**
	 * Whether the graphic as drawn lies within tolerance pixels of the view position: a picture marker's
	 * box, another point's position, a line's segments, or the inside or edge of a polygon.
	 */
	boolean hits(Graphic graphic, float x, float y, int tolerance) {
		Geometry geometry = graphic.getGeometry();
		if (geometry instanceof Point) {
			Point at = toScreenPoint((Point) geometry);
			if (graphic.getSymbol() instanceof PictureMarkerSymbol) {
				RectF r = markerBounds((PictureMarkerSymbol) graphic.getSymbol(), at);
				r.inset(-tolerance, -tolerance);
				return r.contains(x, y);
			}
			return Math.hypot(at.getX() - x, at.getY() - y) <= tolerance;
		}
		if (!(geometry instanceof MultiPath)) {
			return false;
		}
		MultiPath multiPath = (MultiPath) geometry;
		boolean closed = multiPath instanceof Polygon;
		boolean inside = false;
		for (int p = 0; p < multiPath.getPathCount(); p++) {
			int start = multiPath.getPathStart(p);
			int end = multiPath.getPathEnd(p);
			int last = closed ? end : end - 1;
			for (int i = start; i < last; i++) {
				Point a = toScreenPoint(multiPath.getPoint(i));
				Point b = toScreenPoint(multiPath.getPoint(i + 1 < end ? i + 1 : start));
				if (segmentDistance(x, y, a, b) <= tolerance) {
					return true;
				}
				if (closed && (a.getY() > y) != (b.getY() > y)
						&& x < a.getX() + (y - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY())) {
					inside = !inside;
				}
			}
		}
		return inside;
	}

	private static double segmentDistance(double x, double y, Point a, Point b) {
		double dx = b.getX() - a.getX();
		double dy = b.getY() - a.getY();
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.getX()) * dx + (y - a.getY()) * dy) / len2));
		return Math.hypot(a.getX() + t * dx - x, a.getY() + t * dy - y);
	}
}
