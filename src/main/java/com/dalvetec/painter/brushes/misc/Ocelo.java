/*
 * Particle preset with 0.25f spacing, full flow of 1f, a 0.5f jitter step angle and a 4f size cap.
 * It uses head 53 and brush 507.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Ocelo extends ParticleStandard{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.25f;
		this.headSettings.flow = 1f;
		this.jitterSettings.jitterStepAngle = 0.5f;
		this.strokeSettings.maximumSize = 4f;
	}
	
	public String getDefaultName(){
		return "Ocelo";
	}
	
	public int getHeadId() {
		return 53;
	}
	
	public int getBrushId() {
		return 507;
	}

}
