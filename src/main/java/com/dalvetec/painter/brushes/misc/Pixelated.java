/*
 * Sets up a particle brush shown as "Clusters", on head 49 with brush id 505. Its spacing and
 * jitter values match the Fibers preset, so the two differ only in head and id.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Pixelated extends ParticleStandard {

	public int getHeadId() {
		return 49;
	}
	
	public int getBrushId() {
		return 505;
	}

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = .18f;
		jitterSettings.jitterStepAngle = .5f;
	}

	@Override
	public String getDefaultName() {
		return "Clusters";
	}
}
