/*
 * Converts between colour ints and hue, saturation and lightness. fromRGB writes into a caller's
 * array and ignores alpha; toRGB always returns an opaque colour.
 */
package com.dalvetec.infinitestudio.color;

import android.graphics.Color;

/**
 * Hue, saturation and lightness, each 0..1.
 */
public class HSLColor {

	public static void fromRGB(int color, float[] hsl) {
		float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
		float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		float l = (max + min) / 2f;
		float h = 0, s = 0;
		float d = max - min;
		if (d != 0) {
			// The divisor is never zero here: d > 0 means max > min, so l lies strictly between 0
			// and 1.
			s = d / (1 - Math.abs(2 * l - 1));
			// Example: magenta (1, 0, 1) gives -1 here and -1/6 after the division; adding 1 gives
			// 5/6, that is 300°.
			if (max == r) h = ((g - b) / d) % 6;
			else if (max == g) h = (b - r) / d + 2;
			else h = (r - g) / d + 4;
			h /= 6f;
			if (h < 0) h += 1;
		}
		hsl[0] = h;
		hsl[1] = s;
		hsl[2] = l;
	}

	public static int toRGB(float[] hsl) {
		return toRGB(hsl[0], hsl[1], hsl[2]);
	}

	/**
	 * The opaque colour of the given hue, saturation and lightness.
	 */
	public static int toRGB(float h, float s, float l) {
		float c = (1 - Math.abs(2 * l - 1)) * s;
		// Wraps any hue into 0..1 first. Example: -0.25 becomes 0.75, so hp = 4.5.
		float hp = (((h % 1) + 1) % 1) * 6;
		float x = c * (1 - Math.abs(hp % 2 - 1));
		float r = 0, g = 0, b = 0;
		if (hp < 1) { r = c; g = x; }
		else if (hp < 2) { r = x; g = c; }
		else if (hp < 3) { g = c; b = x; }
		else if (hp < 4) { g = x; b = c; }
		else if (hp < 5) { r = x; b = c; }
		else { r = c; b = x; }
		// m lifts all three channels so the lightness comes out as l. Example: hue 0, s = 1, l =
		// 0.5 gives c = 1 and m = 0, which is pure red.
		float m = l - c / 2;
		return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
	}
}
