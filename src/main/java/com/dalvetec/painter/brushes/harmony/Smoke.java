/*
 * Chain brush set up with a taper of 100 and a maximum alpha of 0.2, under its own brush id.
 */
package com.dalvetec.painter.brushes.harmony;

import com.dalvetec.bristle.brushes.ChainBrush;

public class Smoke extends ChainBrush {

	 public Smoke() {
		 super();
	 }
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		strokeSettings.taper = 100;
		strokeSettings.maximumAlpha = 0.2f;
	}
	
	public String getDefaultName() {
		return "Smoke";
	}
	
	@Override
	public int getBrushId() {
		return 1500;
	}

}
