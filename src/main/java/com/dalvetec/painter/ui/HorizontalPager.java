/*
 * A horizontal scroll container that, when a touch ends, snaps smoothly to the left edge of one
 * child of its single content group instead of stopping mid-item. It also shows or hides two
 * optional edge hint views depending on how far it can still scroll. Only the two-argument
 * constructor, the one used for XML inflation, sets up snapping and the scroll and layout
 * listeners. Those listeners are registered on attach and removed on detach, and each callback
 * re-evaluates the hints.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class HorizontalPager extends HorizontalScrollView {
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private GestureDetector mGestureDetector;
	/**
	 * Page index from the last snap, computed as the nearest multiple of this view's own width.
	 */
	private int mActiveFeature = 0;
	private ViewTreeObserver.OnScrollChangedListener mScrollListener;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	public HorizontalPager(Context context) {
		super(context);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Only the end of a gesture triggers a snap; returning false for other events
            	// leaves ordinary dragging to the scroll view.
            	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    // Rounds to the nearest page of the viewport width: with width 300 and scrollX
                    // 130, (130+150)/300 gives 0, and with scrollX 160 it gives 1. This page-based
                    // target is kept only if the child walk below finds nothing.
                    mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
                    int scrollTo = mActiveFeature*featureWidth;
                    
                    // snap to the start of the first child whose midpoint has not been scrolled past
                    ViewGroup vg = ((ViewGroup)getChildAt(0));
                    int children = vg.getChildCount();
                    int x = 0;
                    boolean better = false;
                    // x tracks each child's left edge. With widths 100, 100, 100 and scrollX 130,
                    // the first child is skipped (130 is not below 50, so x becomes 100) and the
                    // walk stops at the second (130 < 150), giving a target of 100. If scrollX is
                    // past every midpoint, the page-based target stays.
                    for(int i = 0; i < children; i++) {
                    	int w = vg.getChildAt(i).getMeasuredWidth();
                    	if(scrollX < (x+(w/2))) {
                    		better = true;
                    	} else x += w;
                    	if(better) {
                            scrollTo = x;
                            break;
                    	}
                    }
                    smoothScrollTo(scrollTo, 0);
                    // Consuming the up event keeps the scroll view's own handling, including a
                    // fling, from running, so the smooth snap is the only motion.
                    return true;
                } else {
                	return false;
                }
            }
        });
        
        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				updateArrows();
			}
		};
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				updateArrows();
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check covers the one- and three-argument constructors, which never create the
		// listeners.
		if (mScrollListener != null) {
			getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
			getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mScrollListener != null) {
			getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
			getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
		}
		super.onDetachedFromWindow();
	}

	public HorizontalPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private View leftHint, rightHint;
	
    /**
     * Expects a content child at index 0. Hides the left hint at the start and the right hint once
     * scrollX reaches the end.
     */
    private void updateArrows() {
        int scrollX = getScrollX();
        // Negative when the content is narrower than the viewport; since scrollX is then not below
        // it, the right hint is hidden.
        int maxScroll = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        if(leftHint != null) {
            if(scrollX <= 0) {
            	leftHint.setVisibility(View.GONE);
            } else {
            	leftHint.setVisibility(View.VISIBLE);
            }
        }
        if(rightHint != null) {
            if(scrollX >= maxScroll) {
            	rightHint.setVisibility(View.GONE);
            } else {
            	rightHint.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Either view may be null and is then skipped. Visibility is refreshed at once rather than
     * waiting for the next scroll or layout.
     */
    public void setHintArrows(View left, View right) {
    	this.leftHint = left;
    	this.rightHint = right;
    	updateArrows();
    }
	
}
