/*
 * Tapered texture pen with cap 0.2 and warp 2 set over the inherited defaults, using head id 19
 * and the inherited brush id.
 */
package com.dalvetec.painter.brushes.experimental;

import com.dalvetec.bristle.brushes.TaperedTexturePen;

public class Alexia extends TaperedTexturePen {

	public void loadDefaultSettings() {
		super.loadDefaultSettings();

		cap = 0.2f;
		warp = 2f;
		
	}
	
	@Override
	public String getDefaultName() {
		return "Alexis";
	}
	
	@Override
	public int getHeadId() {
		return 19;
	}
	
}
