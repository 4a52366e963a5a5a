/*
 * Julian charcoal brush: the charcoal template defaults with head spacing 0.2, head rotation 1,
 * jitter steps 0.1 normal and 0.05 angle, head id 27 and brush id 350.
 */
package com.dalvetec.painter.brushes.charcoals;

import com.dalvetec.bristle.brushes.templates.Charcoal;

public class Julian extends Charcoal {
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = 0.2f;
		headSettings.rotator.rotation = 1f;
		jitterSettings.jitterStepNormal = 0.1f;
		jitterSettings.jitterStepAngle = 0.05f;
	}

	@Override
	public String getDefaultName() {
		return "Julian";
	}

	@Override
	public int getHeadId() {
		return 27;
	}

	@Override
	public int getBrushId() {
		return 350;
	}

}
