/*
 * Particle preset with close 0.05f spacing and an impasto layer at 0.8f opacity. It uses head 57
 * for the tip and head 56 for impasto through getImpastoId.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Mario extends ParticleStandard{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.05f;
		this.headSettings.impastoOpacity = 0.8f;
	}

	public String getDefaultName(){
		return "Mario";
	}
	
	public int getHeadId() {
		return 57;
	}
	
	public int getImpastoId() {
		return 56;
	}
	
	public int getBrushId() {
		return 508;
	}
	
}
