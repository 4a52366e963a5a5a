package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * A filter that changes a bitmap's pixels in place, with the controls it puts into a container.
 */
public abstract class PhotoFilter {

	/**
	 * Adds the filter's controls to the container.
	 */
	public abstract void addLayout(Activity activity, ViewGroup container);

	public abstract void apply(Bitmap bitmap);

	/**
	 * True when each pixel changes on its own, without its neighbours.
	 */
	public abstract boolean isLinear();

	/**
	 * The margin in pixels this filter reads beyond a strip of the given width, for filters run
	 * strip by strip.
	 */
	public abstract int chain(int width);
}
