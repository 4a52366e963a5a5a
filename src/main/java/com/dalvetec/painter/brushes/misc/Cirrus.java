/*
 * Particle preset that keeps the standard particle defaults except for 0.18f spacing and a 0.5f
 * jitter step angle, registered as head 28 and brush 502.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Cirrus extends ParticleStandard{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.18f;
		this.jitterSettings.jitterStepAngle = 0.5f;
	}
	
	public String getDefaultName(){
		return "Cirrus";
	}
	
	public int getHeadId() {
		return 28;
	}
	
	public int getBrushId() {
		return 502;
	}
	
}
