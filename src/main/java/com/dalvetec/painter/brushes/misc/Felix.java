/*
 * Particle preset whose settings equal Cirrus (0.18f spacing, 0.5f jitter step angle). Only the
 * name, head id 51 and brush id 506 tell them apart.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Felix extends ParticleStandard{
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.18f;
		this.jitterSettings.jitterStepAngle = 0.5f;
	}

	public String getDefaultName(){
		return "Felix";
	}

	public int getHeadId() {
		return 51;
	}
	
	public int getBrushId() {
		return 506;
	}
	
}
