package com.zaldebex.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.PlanObserver;
import unnamed.ScaleListener;
import unnamed.TouchListener;

/**
 * Image view that fits its drawable inside the view and lets it be panned and
 * pinch-zoomed through the image matrix. The translation is clamped so the
 * image cannot be moved out of the view's borders.
 */
public class TouchImageView extends ImageView {

	// Scale of image ranges from minScale to maxScale
	public float minScale = 1;
	public float maxScale = 3;

	// size of the image fitted into the view at zoom 1
	public float imageWidth;
	public float imageHeight;

	/**
	 * Zoom relative to the fitted image. At 1, onMeasure fits the drawable again.
	 */
	public float currentZoom = 1;

	// pinch zooming
	public ScaleGestureDetector scaleDetector;

	// size of view and previous view size (ie before rotation)
	public int viewWidth;
	public int viewHeight;
	int prevWidth, prevHeight;

	// this matrix is used to translate between the screen and
	// bitmap positions
	public Matrix matrix;

	public PointF lastTouchPoint = new PointF();
	public PointF startTouchPoint = new PointF();
	public int touchMode = 0;
	// Remember some things for zooming (pinch zooming)
	float[] matrixValues;
	Context context;

	private PlanObserver touchListener;

	/**
	 * Returns 0 when the content fits into the view, the given translation
	 * otherwise.
	 */
	public static float zeroIfContentFits(float translate, float viewSize,
			float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return translate;
	}

	public static void fixTranslation(TouchImageView view) {
		view.clampTranslation();
	}

	public static PlanObserver touchListenerOf(TouchImageView view) {
		return view.touchListener;
	}

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlanObserver getTouchEventListener() {
		return touchListener;
	}

	public void setTouchEventListener(PlanObserver touchEventListener) {
		touchListener = touchEventListener;
	}

	/**
	 * Set the max zoom for this view. This is the max multiple of the original
	 * image's size by which the bitmap can be scaled when zoomed
	 * 
	 * @param maxZoom
	 */
	public void setMaxZoom(float maxZoom) {
		maxScale = maxZoom;
	}

	private void init(Context context) {
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleListener(this, (byte) 0));
		matrix = new Matrix();
		matrixValues = new float[9];
		// With ScaleType.MATRIX the view draws through this matrix rather than fitting the
		// drawable itself.
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new TouchListener(this));
	}

	/**
	 * Shifts the matrix just enough to bring the translation back into the allowed range. The size
	 * comes from currentZoom, not from the matrix scale, so both must stay in step.
	 */
	private void clampTranslation() {
		matrix.getValues(matrixValues);
		float translationX = matrixValues[Matrix.MTRANS_X];
		float translationY = matrixValues[Matrix.MTRANS_Y];

		float scale = currentZoom;

		float xOffset = computeOffset(translationX, viewWidth, scale
				* imageWidth);
		float yOffset = computeOffset(translationY, viewHeight, scale
				* imageHeight);
		if (xOffset != 0 || yOffset != 0) {
			matrix.postTranslate(xOffset, yOffset);
		}
	}

	/**
	 * Returns the correction to add to offset. Content smaller than the view may sit in [0, view -
	 * content] and larger content in [view - content, 0]. Example: view 500, content 800 allows
	 * [-300, 0]; offset 20 returns -20 and offset -350 returns 50.
	 */
	private static float computeOffset(float offset, float viewSize,
			float contentSize) {
		float minOffset = 0;
		float maxOffset = 0;
		if (contentSize <= viewSize) {
			maxOffset = viewSize - contentSize;
		} else {
			minOffset = viewSize - contentSize;
		}

		float contentOffset = 0;
		// If the content can move
		if (offset < minOffset) {
			contentOffset = -offset + minOffset;
		} else if (offset > maxOffset) {
			contentOffset = -offset + maxOffset;
		}

		return contentOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The sizes used for fitting are 40 px smaller than the measured size.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec) - 40;
		viewHeight = MeasureSpec.getSize(heightMeasureSpec) - 40;

		//
		// Rescales image on rotation
		//
		if (prevHeight == viewWidth && prevHeight == viewHeight
				|| viewWidth == 0 || viewHeight == 0)
			return;

		prevHeight = viewHeight;
		prevWidth = viewWidth;

		// Gets the original image size
		if (currentZoom == 1) {
			Drawable drawable = getDrawable();
			// Zero intrinsic sizes are skipped, which avoids dividing by zero.
			if (drawable != null && drawable.getIntrinsicWidth() != 0
					&& drawable.getIntrinsicHeight() != 0) {
				int bmWidth = drawable.getIntrinsicWidth();
				int bmHeight = drawable.getIntrinsicHeight();

				float scaleX = (float) viewWidth / bmWidth;
				float scaleY = (float) viewHeight / bmHeight;
				// The smaller factor keeps the whole image inside, so one axis fills and the other
				// gets spare space.
				float scale = Math.min(scaleX, scaleY);
				matrix.setScale(scale, scale);

				// Center the image
				float redundantYSpace = viewHeight
						- (scale * (float) bmHeight)
						+ 40;
				float redundantXSpace = viewWidth
						- (scale * (float) bmWidth)
						+ 40;
				
				redundantYSpace /= (float) 2;
				redundantXSpace /= (float) 2;

				matrix.postTranslate(redundantXSpace, redundantYSpace);	
				
				// With the numbers above this gives 960x360, 40 less than the scaled bitmap on
				// each axis.
				imageWidth = viewWidth - 2 * redundantXSpace;
				imageHeight = viewHeight - 2 * redundantYSpace;
				setImageMatrix(matrix);
			}
		}
		// Runs even when the fit was skipped, e.g. when the size changes while zoomed.
		clampTranslation();
	}
}
