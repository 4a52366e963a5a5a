package com.dalvetec.infinitestudio.utils;

import java.util.Random;

/**
 * Small maths helpers shared by the drawing code.
 */
public class UsefulMethods {

	private static final Random random = new Random();

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * A random value from min up to max.
	 */
	public static float rand(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * Scales value by the same ratio that turns from into to, e.g. a height for a new width:
	 * getAdjustedValue(200, 100, 50) gives 25.
	 */
	public static float getAdjustedValue(float from, float to, float value) {
		return value * to / from;
	}
}
