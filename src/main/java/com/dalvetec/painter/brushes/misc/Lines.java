/*
 * Particle preset labelled "Slanted Lines", with 0.18f spacing, 0.75f flow and rotation 1f. These
 * are the same values as Crossed Lines, but this preset uses head 36 and brush 512.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Lines extends ParticleStandard{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.18f;
		this.headSettings.flow = 0.75f;
		this.headSettings.rotator.rotation = 1f;
	}
	
	public String getDefaultName(){
		return "Slanted Lines";
	}
	
	public int getHeadId() {
		return 36;
	}
	
	public int getBrushId() {
		return 512;
	}
	
}
