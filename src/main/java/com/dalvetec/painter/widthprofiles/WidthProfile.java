package com.dalvetec.painter.widthprofiles;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.DynamicValue;

public abstract class WidthProfile {

	public DynamicValue dynamicValue = new DynamicValue();

	public abstract float getWidth(float t);

	public abstract WidthProfile copy();

	/**
	 * Gives a copy this profile's dynamic value settings, so both give the same widths.
	 */
	protected void copyDynamicValueTo(WidthProfile copy) {
		copy.dynamicValue.max = dynamicValue.max;
		copy.dynamicValue.min = dynamicValue.min;
		copy.dynamicValue.jitter = dynamicValue.jitter;
		copy.dynamicValue.reverse = dynamicValue.reverse;
		copy.dynamicValue.interpolationMethod = dynamicValue.interpolationMethod;
		copy.dynamicValue.interpolationCurve = dynamicValue.interpolationCurve;
	}

	/**
	 * Only point-based profiles override add and clear; others ignore them.
	 */
	public void add(Point point) {
		// no-op by default
	}

	public void clear() {
		// no-op by default
	}

}
