/*
 * Subclasses supply curve(t) on 0..1; interpolate turns a frame count into t through the delay,
 * early arrival, loops and an optional transform, then scales curve(t) by start and may reverse
 * it. The setters return this so calls can be chained.
 */
package com.dalvetec.infinitestudio.interpolators;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The delay, early arrival, loops, reversal and time transform shared by the interpolators that
 * follow a curve f(t) over t = 0..1.
 */
abstract class CurveInterpolator implements Interpolator {

	float delay_ = 0, preArrive_ = 0;
	int loops_ = 0;
	boolean reverse_ = false;
	Interpolator transform_;

	protected abstract float curve(float t);

	public float interpolate(float start, float current, float duration) {
		float delayFrames = delay_ * duration;
		float arriveFrames = preArrive_ * duration;
		// An arrival that is not after the delay or not before the end falls back to the full
		// duration; the negated comparisons also catch NaN.
		if (!(arriveFrames > delayFrames) || !(arriveFrames < duration)) arriveFrames = duration;
		if (delayFrames < 0) delayFrames = 0;
		float t = arriveFrames > delayFrames ? (current - delayFrames) / (arriveFrames - delayFrames) : 1;
		if (t < 0) t = 0;
		if (t > 1) t = 1;
		// With loops_ = 1, t runs over 0..1 twice: 0.75 becomes 1.5 % 1 = 0.5, while t = 1 stays
		// at the end.
		if (loops_ > 0 && t < 1) t = (t * (loops_ + 1)) % 1f;
		if (transform_ != null) t = transform_.interpolate(1, t, 1);
		float value = start * curve(t);
		return reverse_ ? start - value : value;
	}

	public Interpolator getTransform() {
		return transform_;
	}

	public Interpolator loop(int count) {
		loops_ = count;
		return this;
	}

	public Interpolator reverse() {
		reverse_ = !reverse_;
		return this;
	}

	/**
	 * Writes "type:reverse:delay:preArrive".
	 */
	public void save(BufferedWriter buff) throws IOException {
		buff.write(getType() + ":" + reverse_ + ":" + delay_ + ":" + preArrive_);
	}

	public Interpolator setDelay(float delay) {
		delay_ = delay;
		return this;
	}

	public Interpolator setPrematureArrival(float preArrive) {
		preArrive_ = preArrive;
		return this;
	}

	public Interpolator setTransform(Interpolator transform) {
		transform_ = transform;
		return this;
	}
}
