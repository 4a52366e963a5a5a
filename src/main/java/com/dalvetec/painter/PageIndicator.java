/*
 * Contract for a view that tracks a ViewPager's pages; because it extends OnPageChangeListener,
 * the indicator itself can receive the pager's page callbacks.
 */
package com.dalvetec.painter;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	public void setViewPager(ViewPager view);
	
	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	public void setCurrentItem(int item);
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
