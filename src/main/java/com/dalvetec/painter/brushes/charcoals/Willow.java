/*
 * Willow charcoal brush: the charcoal template defaults with head spacing 0.08 and jitter angle
 * step 0.2, head id 3 and brush id 353.
 */
package com.dalvetec.painter.brushes.charcoals;

import com.dalvetec.bristle.brushes.templates.Charcoal;

public class Willow extends Charcoal {
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = 0.08f;
		jitterSettings.jitterStepAngle = 0.2f;
	}

	@Override
	public String getDefaultName() {
		return "Willow";
	}

	@Override
	public int getHeadId() {
		return 3;
	}

	@Override
	public int getBrushId() {
		return 353;
	}

}
