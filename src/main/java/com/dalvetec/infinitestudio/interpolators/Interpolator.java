package com.dalvetec.infinitestudio.interpolators;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A curve over time: interpolate gives the part of start reached at current out of duration, from
 * 0 at the beginning to start at the end (for the curves that arrive).
 */
public interface Interpolator {

	float interpolate(float start, float current, float duration);

	Interpolator getTransform();

	int getType();

	Interpolator loop(int count);

	Interpolator reverse();

	void save(BufferedWriter buff) throws IOException;

	/**
	 * The curve starts after this fraction of the duration.
	 */
	Interpolator setDelay(float delay);

	/**
	 * The curve arrives at this fraction of the duration.
	 */
	Interpolator setPrematureArrival(float preArrive);

	/**
	 * The time is first bent by this interpolator.
	 */
	Interpolator setTransform(Interpolator transform);
}
