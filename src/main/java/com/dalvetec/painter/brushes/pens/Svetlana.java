/*
 * Defines a particle brush that keeps the RealParticlesBrush defaults and uses head id 3 and brush
 * id 309.
 */
package com.dalvetec.painter.brushes.pens;

import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.bristle.brushes.HeadManager;

public class Svetlana extends RealParticlesBrush {
	
	public Svetlana() {
		super();
	}

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		// Set after the base defaults load, so the pen icon replaces whatever icon id the base
		// assigned.
		iconId = HeadManager.ICON_PEN;
	}

	@Override
	public int getHeadId() {
		return 3;
	}

	@Override
	public String getDefaultName() {
		return "Svetlana";
	}

	@Override
	public int getBrushId() {
		return 309;
	}

}
