package com.dalvetec.painter.brushes.pens;

import com.dalvetec.bristle.brushes.RealParticlesBrush;

public class Svetlana extends RealParticlesBrush {
	
	public Svetlana() {
		super();
	}

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		// Set after super so the template's defaults cannot replace this icon.
		iconId = 5;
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
