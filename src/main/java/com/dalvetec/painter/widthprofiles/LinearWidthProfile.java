/*
 * Tapers both stroke ends, leaving width 1 in the middle.
 */
package com.dalvetec.painter.widthprofiles;

public class LinearWidthProfile extends WidthProfile {

	float taper = 0f;

	public LinearWidthProfile(float taper) {
		this.taper = taper;
	}

	@Override
	public WidthProfile copy() {
		LinearWidthProfile copy = new LinearWidthProfile(taper);
		copyDynamicValueTo(copy);
		return copy;
	}

	@Override
	public float getWidth(float t) {
		float p = 1f;
		// With taper 0.2, t=0.1 reads dynamicValue at 0.5; taper 0 skips both branches.
		if(t < taper) {
			p = dynamicValue.getValue(t/taper);
		}
		else if(t > 1f - taper) {
			p = dynamicValue.getValue((1f - t)/taper);
		}
		return p;
	}
	
}
