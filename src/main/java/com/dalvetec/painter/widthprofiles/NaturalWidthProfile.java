/*
 * Builds a random pressure curve at construction, using the parent's point storage and width
 * lookup.
 */
package com.dalvetec.painter.widthprofiles;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class NaturalWidthProfile extends PressureWidthProfile {

	public NaturalWidthProfile() {
		dynamicValue.setInterpolationCurve(4f);
		dynamicValue.setMin(.25f);
		dynamicValue.setMax(1f);
		float startP = UsefulMethods.rand(0f, 1f);
		float p = startP;
		for(float t = 0; t < .9f; t += UsefulMethods.rand(.1f, .2f)) {
			add(new Point(t, p));
			p = UsefulMethods.rand(.5f, 1f);
		}
		// The closing point at 1 repeats the starting pressure, so both ends match.
		p = startP;
		add(new Point(1f, p));
	}

}
