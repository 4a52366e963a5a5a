/*
 * Durian charcoal brush: the charcoal template defaults with head spacing 0.08 and jitter angle
 * step 0.2, head id 24 and brush id 357.
 */
package com.dalvetec.painter.brushes.charcoals;

import com.dalvetec.bristle.brushes.templates.Charcoal;

public class Durian extends Charcoal {
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = 0.08f;
		jitterSettings.jitterStepAngle = 0.2f;
	}

	@Override
	public String getDefaultName() {
		return "Durian";
	}

	@Override
	public int getHeadId() {
		return 24;
	}

	@Override
	public int getBrushId() {
		return 357;
	}

}
