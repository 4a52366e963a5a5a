/*
 * Sets up a particle brush on head 33 with brush id 503. Head spacing is set to 0.18 and jitter
 * step angle to 0.5, on top of the parent's defaults.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Fibers extends ParticleStandard {

	public int getHeadId() {
		return 33;
	}
	
	public int getBrushId() {
		return 503;
	}

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = .18f;
		jitterSettings.jitterStepAngle = .5f;
	}

	@Override
	public String getDefaultName() {
		return "Fibers";
	}
}
