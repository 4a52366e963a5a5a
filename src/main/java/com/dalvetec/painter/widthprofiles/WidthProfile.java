package com.dalvetec.painter.widthprofiles;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.DynamicValue;

public abstract class WidthProfile {

	public DynamicValue dynamicValue = new DynamicValue();

	public abstract float getWidth(float t);

	public abstract WidthProfile copy();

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
