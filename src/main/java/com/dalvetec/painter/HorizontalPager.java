/*
 * Horizontal scroll view that snaps to a child's left edge when a touch ends, and shows or hides
 * left and right hint views at the scroll ends. Only the two-argument constructor installs the
 * snapping touch listener and the scroll and layout listeners that keep the hints in step; those
 * listeners are registered only while the view is attached.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * magnetic
 * 
 */
public class HorizontalPager extends HorizontalScrollView {
	
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private int mActiveFeature = 0;
	private GestureDetector mGestureDetector;
	private View leftHint;
	private View rightHint;
	private ViewTreeObserver.OnScrollChangedListener scrollListener;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public HorizontalPager(Context context) {
		super(context);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only up and cancel are handled; returning false for other events leaves
				// scrolling to HorizontalScrollView, while returning true here puts the snap in
				// place of its own release handling.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					int scrollX = getScrollX();
					int featureWidth = v.getMeasuredWidth();
					// Fallback target: the scroll rounded to the nearest multiple of this view's
					// width, used only when no child's midpoint lies beyond scrollX.
					mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
					int scrollTo = mActiveFeature * featureWidth;
					ViewGroup parent = (ViewGroup) getChildAt(0);
					int count = parent.getChildCount();
					int total = 0;
					// snap to the first child whose midpoint lies beyond the scroll position
					for (int i=0;i < count;i++) {
						View child = parent.getChildAt(i);
						int width = child.getMeasuredWidth();
						int widthOffset = width/2;
						// With children 300px wide and scrollX 400, child 0's midpoint 150 is
						// passed and child 1's midpoint 450 is not, so the snap goes to 300.
						if (scrollX < total+widthOffset) {
							scrollTo = total;
							break;
						}
						total += width;
					}
					smoothScrollTo(scrollTo, 0);
					return true;
				} else {
					return false;
				}
			}
		});
		scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				updateArrows();
			}
		};
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateArrows();
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listeners exist only when the view was built through the two-argument constructor.
		if (scrollListener != null) {
			getViewTreeObserver().addOnScrollChangedListener(scrollListener);
			getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scrollListener != null) {
			getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
			getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		super.onDetachedFromWindow();
	}

	public HorizontalPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void updateArrows() {
		int scrollX = getScrollX();
		// Holds the maximum scroll offset, content width minus view width: 900 - 300 = 600.
		int featureWidth = (getChildAt(0)).getMeasuredWidth() - getMeasuredWidth(); 
		if (leftHint != null) {
			if (scrollX <= 0) {
				leftHint.setVisibility(GONE);
			} else {
				leftHint.setVisibility(VISIBLE);
			}
		}
		if (rightHint != null) {
			if (scrollX >= featureWidth) {
				rightHint.setVisibility(GONE);
			} else {
				rightHint.setVisibility(VISIBLE);
			}
		}
	}
	
	/**
	 * Either view may be null; the hints update at once rather than waiting for the next scroll or
	 * layout.
	 */
	public void setHintArrows(View left, View right) {
		leftHint = left;
		rightHint = right;
		updateArrows();
	}
}
