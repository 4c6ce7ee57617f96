/* Stand-in for the kankan wheel library's WheelView: a vertical picker View. It draws the visible items of its adapter
 * around the current one (centred, with a selection band), holds the current item, and tells its listeners when the
 * current item changes and when a drag starts and ends. Dragging moves one item per item height; tapping an item above
 * or below the centre selects it. Written from the app's calls. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel, which keeps moving after a fling and then animates to rest on the
 * nearest item, this stub moves only while a finger drags, and on release any partial offset drops
 * to zero at once.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final int touchSlop;

	private float downY;
	private float lastY;
	private float dragOffset;
	private boolean isScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x33000000);
		bandPaint.setStrokeWidth(2);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item at index current and tells the changing listeners when it differs from the old one. An index out
	 * of range is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= itemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private float textSizePx() {
		int sp = viewAdapter == null ? 24 : viewAdapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		int visible = Math.max(visibleItems, 1);
		if (getHeight() > 0) {
			return Math.max(getHeight() / visible, 1);
		}
		return Math.max((int) (textSizePx() * 2), 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (textSizePx() * 2) * Math.max(visibleItems, 1) + getPaddingTop() + getPaddingBottom();
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, bandPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		textPaint.setTextSize(textSizePx());
		int color = viewAdapter.getTextColor();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			// Each item is painted here as the adapter's text, with the others dimmed to a
			// translucent colour, where the library lays out the adapter's item views and shades
			// the top and bottom with gradient shadows.
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight - dragOffset;
			textPaint.setColor(i == 0 ? color : (color & 0x00FFFFFF) | 0x88000000);
			canvas.drawText(text.toString(), centerX, y + baselineShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
			}
			if (isScrolling) {
				dragOffset += lastY - event.getY();
				int itemHeight = itemHeight();
				int steps = (int) (dragOffset / itemHeight);
				if (steps != 0) {
					setCurrentItem(Math.max(0, Math.min(itemsCount() - 1, currentItem + steps)));
					dragOffset -= steps * itemHeight;
				}
				if ((currentItem == 0 && dragOffset < 0) || (currentItem == itemsCount() - 1 && dragOffset > 0)) {
					dragOffset = 0;
				}
				invalidate();
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!isScrolling) {
				int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
				if (offset != 0) {
					startScrolling();
					setCurrentItem(currentItem + offset);
				}
			}
			// Listeners hear the scroll end here as the finger lifts; the library reports it only
			// after its settling animation has finished.
			finishScrolling();
			return true;
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			return true;
		default:
			return true;
		}
	}

	private void startScrolling() {
		isScrolling = true;
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		dragOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
