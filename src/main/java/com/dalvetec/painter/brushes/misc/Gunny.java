/*
 * Particle preset with wide 0.5f spacing and rotator rotation set to 0f, overriding the parent
 * defaults. It is registered under head 11 and brush 501.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Gunny extends ParticleStandard{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.5f;
		this.headSettings.rotator.rotation = 0f;
	}

	public String getDefaultName(){
		return "Gunny";
	}
	
	public int getHeadId() {
		return 11;
	}
	
	public int getBrushId() {
		return 501;
	}

}
