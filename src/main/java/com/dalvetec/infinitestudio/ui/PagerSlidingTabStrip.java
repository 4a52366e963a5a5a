/*
 * Builds one equal-width TextView tab per ViewPager page and draws a 3 dp indicator bar under
 * them. A private page listener on the pager stores the current page and slide offset, scrolls the
 * strip and redraws, then forwards each event to the optional delegate. onDraw reads that stored
 * position and offset to slide the indicator from one tab toward the next. setViewPager builds the
 * tabs once from the adapter's count at call time, so a pager without an adapter gets no tabs.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * The tabs of a ViewPager: one title per page, a tap selects the page, and an indicator under the
 * tabs follows the pages as they slide, scrolling the strip to keep the current tab in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * The page at the left of the current slide, and how far (0 to 1) the pager has moved toward
     * the next page; onDraw uses both.
     */
    private int currentPosition;
    private float currentOffset;
    private int textColor = ThemeManager.getTopBarIconColor();

    private final ViewPager.OnPageChangeListener follower = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Position and offset are stored before invalidate, so the next onDraw places the
            // indicator at this point of the slide.
            currentPosition = position;
            currentOffset = offset;
            scrollToTab(position, offset);
            invalidate();
            if (delegate != null) delegate.onPageScrolled(position, offset, offsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            if (delegate != null) delegate.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) delegate.onPageScrollStateChanged(state);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the tabs stretch to the strip's full width when their content is
        // narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed because a scroll view with no background skips onDraw, which is where the
        // indicator is drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(ThemeManager.getHighlightColor());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps the follower from being added twice when setViewPager is called
        // again with the same pager.
        pager.removeOnPageChangeListener(follower);
        pager.addOnPageChangeListener(follower);
        currentPosition = pager.getCurrentItem();
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) ResourceHelper.dp(16);
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(textColor);
            tab.setPadding(pad, 0, pad, 0);
            // Each tab captures its own page index through the final copy, so a click selects that
            // page.
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        invalidate();
    }

    /** Hears the pager's page changes along with the strip. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        // The colour is stored so tabs built by a later setViewPager call get it too.
        textColor = color;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(color);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabs.getChildAt(position);
        if (tab == null) return;
        // Centres the tab in view, moved along by the slide: tab left 300, width 100, offset 0.5
        // and strip width 400 give 300 + 50 - 150 = 200.
        int x = tab.getLeft() + Math.round(tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(currentPosition + 1);
        // During a slide the indicator's edges move linearly toward the next tab's: left 0 and
        // next left 100 at offset 0.25 give 25.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        float height = ResourceHelper.dp(3);
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicator);
    }
}
