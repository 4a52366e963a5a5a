package com.dalvetec.infinitestudio.color;

import android.graphics.Color;

/**
 * Conversions between colour ints and float arrays (alpha, red, green, blue, each 0..1).
 */
public class ColorUtils {

	/**
	 * The colour with its alpha replaced by alpha (0..255).
	 */
	public static int getTransparentColor(int color, int alpha) {
		return (color & 0x00FFFFFF) | (alpha << 24);
	}

	public static int getOpaqueColor(int color) {
		return color | 0xFF000000;
	}

	public static float[] getARGBArray(int color) {
		return new float[] {Color.alpha(color) / 255f, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
	}

	public static int getARGBInt(float[] argb) {
		return Color.argb(Math.round(clamp(argb[0]) * 255), Math.round(clamp(argb[1]) * 255),
				Math.round(clamp(argb[2]) * 255), Math.round(clamp(argb[3]) * 255));
	}

	/**
	 * Clamps to 0..1.
	 */
	public static float clamp(float value) {
		return value < 0 ? 0 : value > 1 ? 1 : value;
	}

	/**
	 * Blends each channel: f = 0 gives from, 1 gives to.
	 */
	public static int interpolate(int from, int to, float f) {
		return Color.argb(
				Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
	}

	/**
	 * Perceived brightness, 0 (black) to 1 (white).
	 */
	public static float getBrightness(int color) {
		return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
	}
}
