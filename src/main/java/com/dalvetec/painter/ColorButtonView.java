package com.dalvetec.painter;

/**
 * The colour button's setting: what a sweep over the button changes. wheelMode indexes the
 * "PREF_WHEEL_MODE" entries of the workflow preferences (R.array.sweepArray): 0 the shade, 1 the
 * opacity.
 */
public class ColorButtonView {

	public static int wheelMode = 0;
}
