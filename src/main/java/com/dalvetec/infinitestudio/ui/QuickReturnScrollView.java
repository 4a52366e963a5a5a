/*
 * Extends ScrollView to report scroll starts, scroll ends and every position change to one
 * listener, and lets over-scroll be switched off. onScrollChanged raises a start once per run
 * using the isStarting flag. It raises an end when the step is zero or the position is 0 or at
 * least the measured height, then forwards each change. QuickReturnScrollListener is one such
 * listener. It adds up scroll deltas into an offset that slides a header up and a footer down by
 * at most their heights, and brings them back as the user scrolls toward the top.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class QuickReturnScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView quickReturnScrollView, int newX, int newY, int oldX, int oldY);

		void onScrollEnded();

		void onScrollStarted();
	}

	public class QuickReturnScrollListener implements OnScrollChangedListener {
		
		private View mHeader;

		private View mFooter;

		private int mMinHeaderTranslation;

		private int mMinFooterTranslation;

		/**
		 * Running offset, kept between mMinHeaderTranslation (minus the header height) and 0. At 0
		 * the header is fully shown.
		 */
		private int mHeaderDiffTotal = 0;

		private int mFooterDiffTotal = 0;

		@Override
		public void onScrollChanged(final ScrollView view, final int newX, final int newY, final int oldX,
				final int oldY) {

			// Positive when scrolling toward the top. For example, oldY 300 and newY 340 give -40,
			// so a 120 px header moves from 0 to -40.
			final int diff = oldY - newY;

			if (mHeader != null) {

				// The bound is taken from the header height on first use. While the height is
				// still 0 the bound stays 0, and the check repeats on later calls until a nonzero
				// height is read.
				if (mMinHeaderTranslation == 0)
					mMinHeaderTranslation = -mHeader.getHeight();

				// When diff is not positive the sum cannot rise above 0, so only the lower bound
				// needs clamping. The else branch also caps at 0.
				if (diff <= 0) {
					mHeaderDiffTotal = Math.max(mHeaderDiffTotal + diff, mMinHeaderTranslation);
				}
				else {
					mHeaderDiffTotal = Math.min(Math.max(mHeaderDiffTotal + diff, mMinHeaderTranslation), 0);
				}

				mHeader.setTranslationY(mHeaderDiffTotal);
			}

			if (mFooter != null) {

				if (mMinFooterTranslation == 0)
					mMinFooterTranslation = -mFooter.getHeight();

				if (diff <= 0) {
					mFooterDiffTotal = Math.max(mFooterDiffTotal + diff, mMinFooterTranslation);
				}
				else {
					mFooterDiffTotal = Math.min(Math.max(mFooterDiffTotal + diff, mMinFooterTranslation), 0);
				}

				// The footer uses the negated offset, so it slides down out of view while the
				// header slides up.
				mFooter.setTranslationY(-mFooterDiffTotal);
			}
		}

		@Override
		public void onScrollEnded() {
			
		}

		@Override
		public void onScrollStarted() {
			
		}

		public void setFooterView(final View footer) {
			this.mFooter = footer;
		}

		public void setHeaderView(final View header) {
			this.mHeader = header;
		}
	}

	private boolean mIsFling;

	private boolean mIsOverScrollEnabled = false;

	private OnScrollChangedListener mOnScrollChangedListener;
	
	/**
	 * True until the first change of a scroll run is reported. It is reset with each end, so the
	 * next change raises onScrollStarted again.
	 */
	private boolean isStarting = true;

	public QuickReturnScrollView(final Context context) {
		super(context);
	}

	public QuickReturnScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickReturnScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	private void onEndScroll() {
		if (mOnScrollChangedListener != null)
			mOnScrollChangedListener.onScrollEnded();
	}

	private void onStartScroll() {
		if (mOnScrollChangedListener != null)
			mOnScrollChangedListener.onScrollStarted();
	}
	
	@Override
	public void fling(final int velocityY) {
		super.fling(velocityY);
		mIsFling = true;
	}

	public boolean isOverScrollEnabled() {
		return mIsOverScrollEnabled;
	}

	@Override
	protected void onScrollChanged(final int newX, final int newY, final int oldX, final int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);
		
		if (isStarting) {
			onStartScroll();
			isStarting = false;
		}
		
		// For int positions the .5 test means the step is zero. Because the change is still
		// forwarded below, the listener gets onScrollEnded before that final onScrollChanged.
		if (Math.abs(newY - oldY) < .5 || newY >= this.getMeasuredHeight() || newY == 0) {
			onEndScroll();
			isStarting = true;
			mIsFling = false;
		}

		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, newX, newY, oldX, oldY);
		}
	}

	@Override
	protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY,
			final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX,
			final int maxOverScrollY, final boolean isTouchEvent) {

		// While over-scroll is disabled, zero maximums are passed, so the view cannot move past
		// its content edges.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				mIsOverScrollEnabled ? maxOverScrollX : 0, mIsOverScrollEnabled ? maxOverScrollY : 0,
				isTouchEvent);
	}

	public void setOnScrollChangedListener(final OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setOverScrollEnabled(final boolean enabled) {
		mIsOverScrollEnabled = enabled;
	}
}
