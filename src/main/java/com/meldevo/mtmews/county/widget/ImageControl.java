package com.meldevo.mtmews.county.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片控件. The owning activity passes its touch events in through mouseDown,
 * mousePointDown, mouseMove and mouseUp; the picture is moved and scaled with the image matrix.
 */
public class ImageControl extends ImageView {

	/**
	 * 缩放状态变化的回调
	 */
	public interface ICustomMethod {
		/**
		 * @param currentStatus true while the picture is shown larger than its fitted size
		 */
		void customMethod(Boolean currentStatus);
	}

	/**
	 * Touch state: NONE between gestures, DRAG with one finger, ZOOM with two.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** 最大放大倍数, relative to the fitted size */
	private static final float MAX_ZOOM = 4f;

	private int mode = NONE;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float startX;
	private float startY;
	private float startDistance;
	private float midX;
	private float midY;
	/** scale that fits the whole picture into the screen area */
	private float fitScale = 1f;
	private int screenW;
	private int screenH;
	private ICustomMethod mCustomMethod;

	public ImageControl(Context context) {
		super(context);
	}

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化: shows bitmap fitted and centred in a screenW x screenH area below the status bar. Touch
	 * points are taken relative to this view's place in the window, so statusBarHeight needs no further use.
	 */
	public void imageInit(Bitmap bitmap, int screenW, int screenH, int statusBarHeight, ICustomMethod customMethod) {
		this.screenW = screenW;
		this.screenH = screenH;
		this.mCustomMethod = customMethod;
		setImageBitmap(bitmap);
		setScaleType(ScaleType.MATRIX);
		// Example: a 1600x1200 bitmap in an 800x1000 area gives min(0.5, 0.833) = 0.5, so it shows
		// as 800x600.
		fitScale = Math.min((float) screenW / bitmap.getWidth(), (float) screenH / bitmap.getHeight());
		resetMatrix(bitmap.getWidth(), bitmap.getHeight());
	}

	private void resetMatrix(int bitmapW, int bitmapH) {
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		// Centres the picture. In the example above it is moved by (0, 200).
		matrix.postTranslate((screenW - bitmapW * fitScale) / 2, (screenH - bitmapH * fitScale) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * 单指按下: starts dragging.
	 */
	public void mouseDown(MotionEvent event) {
		// Each move is applied to this snapshot, not to the last move, so offsets do not add up.
		savedMatrix.set(matrix);
		startX = event.getX();
		startY = event.getY();
		mode = DRAG;
	}

	/**
	 * 第二个手指按下: starts zooming around the middle of the two fingers.
	 */
	public void mousePointDown(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		startDistance = distance(event);
		// Fingers under 10 px apart do not start a zoom, because startDistance later divides. The
		// mode stays as it was, so a drag continues.
		if (startDistance > 10f) {
			savedMatrix.set(matrix);
			int[] location = new int[2];
			getLocationInWindow(location);
			// The events come from the activity in window coordinates. Subtracting the view's
			// window position gives the pivot in view coordinates.
			midX = (event.getX(0) + event.getX(1)) / 2 - location[0];
			midY = (event.getY(0) + event.getY(1)) / 2 - location[1];
			mode = ZOOM;
		}
	}

	/**
	 * 手指移动: moves or scales the picture.
	 */
	public void mouseMove(MotionEvent event) {
		if (getDrawable() == null) {
			return;
		}
		if (mode == DRAG) {
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			setImageMatrix(matrix);
		} else if (mode == ZOOM && event.getPointerCount() >= 2) {
			float scale = distance(event) / startDistance;
			// MSCALE_X is the scale because only uniform scales and translations are ever applied.
			float current = currentScale(savedMatrix);
			// Keeps the picture between its fitted size and MAX_ZOOM times that.
			if (current * scale > fitScale * MAX_ZOOM) {
				scale = fitScale * MAX_ZOOM / current;
			} else if (current * scale < fitScale) {
				scale = fitScale / current;
			}
			matrix.set(savedMatrix);
			matrix.postScale(scale, scale, midX, midY);
			setImageMatrix(matrix);
		}
	}

	/**
	 * 手指抬起: a picture at its fitted size goes back to the centre; the callback learns whether it is
	 * still enlarged.
	 */
	public void mouseUp() {
		// Reset before the drawable check, so a stray move after lifting does nothing.
		mode = NONE;
		if (getDrawable() == null) {
			return;
		}
		// The 1% tolerance absorbs float rounding after zooming back to the fitted size.
		boolean zoomed = currentScale(matrix) > fitScale * 1.01f;
		if (!zoomed) {
			resetMatrix(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		}
		// mCustomMethod is set only by imageInit, which must run before the first mouseUp.
		mCustomMethod.customMethod(zoomed);
	}

	private static float currentScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
