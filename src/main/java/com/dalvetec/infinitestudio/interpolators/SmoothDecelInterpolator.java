/*
 * Maps a frame count to a value that follows a transform interpolator plus a half-sine bump,
 * inside a window set by a delay and an early arrival, both given as fractions of the duration.
 * Setters store fields and return this; save writes type, reverse, delay and early arrival
 * separated by colons.
 */
package com.dalvetec.infinitestudio.interpolators;

import java.io.BufferedWriter;
import java.io.IOException;

public class SmoothDecelInterpolator implements Interpolator {
	
	float delay_ = 0, preArrive_ = 0;
	int loops_ = 0, loopsCount_ = 0;
	boolean reverse_ = false;
	
	public Interpolator getTransform(){ return transform_; }

	public int getType() { return 4; }
	
	public float interpolate(float start, float current, float duration) {
		float preArriveFrames = preArrive_*duration;
		float delayFrames = delay_*duration;
		// With the default delay 0 and early arrival 0, the window end falls back to the whole
		// duration; NaN also falls back because the tests are negated.
		if(!(preArriveFrames > delayFrames)) preArriveFrames = duration;
		if(!(preArriveFrames < duration)) preArriveFrames = duration;
		if(delayFrames < 0) delayFrames = 0;
		if(delayFrames > preArriveFrames) delayFrames = preArriveFrames;
		float elapsed = current - delayFrames;
		if(!(elapsed > 0)) elapsed = 0;
		// Reduces to preArriveFrames minus delayFrames: duration 100, delay 0.1 and early arrival
		// 0.8 give 80-10=70.
		float activeDuration = duration - (duration - preArriveFrames) - delayFrames;
		// Once the window has passed, progress sticks at its end so the value holds.
		float progress = elapsed >= preArriveFrames - delayFrames ? activeDuration : elapsed;
				
		// The bump peaks at 2π·start/active, so a shorter window gives a taller bump.
		double offset = start / (activeDuration/2) / 1.0 * Math.PI;
		double frequency = 1.0/activeDuration * Math.PI;
		
		// sin(progress·π/active) is 0 at both ends of the window, so the bump changes only the
		// middle.
		double want = transform_.interpolate(start, progress, activeDuration) + Math.sin(progress*frequency) * offset;
		// Reverse returns start minus the value.
		return (float) (reverse_ ? -1*want+start : want);
	}
	
	public SmoothDecelInterpolator loop(int count){ loops_ = count; return this; }
	
	public SmoothDecelInterpolator reverse(){ reverse_ = !reverse_; return this; }
	
	public void save(BufferedWriter buff) throws IOException {
		buff.write(Integer.toString(getType()));
		buff.write(":");
		
		//Save primary attributes
		buff.write(Boolean.toString(reverse_));
		buff.write(":");
		buff.write(Float.toString(delay_));
		buff.write(":");
		buff.write(Float.toString(preArrive_));
	}
	
	public SmoothDecelInterpolator setDelay(float delay) { delay_ = delay; return this; }
	
	public SmoothDecelInterpolator setPrematureArrival(float preArrive) { preArrive_ = preArrive; return this; }
	
	Interpolator transform_ = new LinearInterpolator();
	public SmoothDecelInterpolator setTransform(Interpolator transform) { transform_ = transform; return this; }
}
