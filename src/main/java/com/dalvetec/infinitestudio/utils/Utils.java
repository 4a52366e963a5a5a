package com.dalvetec.infinitestudio.utils;

public class Utils {

	/**
	 * The smallest power of two not below value, e.g. 5 gives 8 and 8 gives 8.
	 */
	public static int nextPowerOf2(int value) {
		int power = 1;
		while (power < value) power <<= 1;
		return power;
	}
}
