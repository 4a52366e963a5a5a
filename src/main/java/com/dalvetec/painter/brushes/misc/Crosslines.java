/*
 * Particle preset shown as "Crossed Lines", with 0.18f spacing, 0.75f flow and rotator rotation
 * 1f. Its settings match Lines, so only the name and ids differ.
 */
package com.dalvetec.painter.brushes.misc;

import com.dalvetec.bristle.brushes.ParticleStandard;

public class Crosslines extends ParticleStandard{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		this.headSettings.spacing = 0.18f;
		this.headSettings.flow = 0.75f;
		this.headSettings.rotator.rotation = 1f;
	}
	
	public String getDefaultName(){
		return "Crossed Lines";
	}
	
	public int getHeadId() {
		return 32;
	}
	
	public int getBrushId() {
		return 513;
	}
	
}
