/*
 * Opaque ARGB colour constants for the interface's drawing code. Every value has alpha 0xFF; the
 * HOLO_ entries form a second palette beside the first five.
 */
package com.dalvetec.infinitestudio.color;

/**
 * The colours the interface draws with.
 */
public class Colors {

	public static final int DARK = 0xFF212121;
	public static final int WHITE = 0xFFFFFFFF;
	public static final int BLUE = 0xFF2196F3;
	public static final int RED = 0xFFF44336;
	public static final int ORANGE = 0xFFFF9800;

	public static final int HOLO_BLUE = 0xFF33B5E5;
	public static final int HOLO_RED = 0xFFFF4444;
	public static final int HOLO_GREEN = 0xFF99CC00;
	public static final int HOLO_ORANGE = 0xFFFFBB33;
	public static final int HOLO_PURPLE = 0xFFAA66CC;
}
