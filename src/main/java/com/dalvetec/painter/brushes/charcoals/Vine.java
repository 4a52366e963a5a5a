/*
 * Vine charcoal brush: the charcoal template defaults with head spacing 0.02 and jitter angle step
 * 0.04, head id 63 and brush id 352.
 */
package com.dalvetec.painter.brushes.charcoals;

import com.dalvetec.bristle.brushes.templates.Charcoal;

public class Vine extends Charcoal {
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = 0.02f;
		jitterSettings.jitterStepAngle = 0.04f;
	}

	@Override
	public String getDefaultName() {
		return "Vine";
	}

	@Override
	public int getHeadId() {
		return 63;
	}

	@Override
	public int getBrushId() {
		return 352;
	}

}
