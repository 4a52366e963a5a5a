/*
 * Particle preset shown with the paintbrush icon, using 0.05f spacing and a jitter step angle of
 * 1f. Velocity, not pressure, drives size, with velocityInvert turned on.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;
import com.dalvetec.bristle.brushes.HeadManager;

public class Shufa extends ParticleStandard{
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		// The icon is assigned after the parent defaults, so it replaces any icon the parent set.
		iconId = HeadManager.ICON_PAINTBRUSH;
		this.headSettings.spacing = 0.05f;
		this.jitterSettings.jitterStepAngle = 1f;

		this.dynamicsSettings.velocityInvert = true;
		this.dynamicsSettings.pressureEffectsSize = false;
		this.dynamicsSettings.velocityEffectsSize = true;
	}
	
	public String getDefaultName(){
		return "Shufa";
	}
	
	public int getHeadId() {
		return 3;
	}
	
	public int getBrushId() {
		return 511;
	}
}
