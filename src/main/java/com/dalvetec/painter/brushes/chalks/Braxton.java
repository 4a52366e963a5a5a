/*
 * Braxton chalk brush: it keeps the chalk template defaults unchanged and uses head id 21 and
 * brush id 356.
 */
package com.dalvetec.painter.brushes.chalks;

import com.dalvetec.bristle.brushes.templates.Chalk;

public class Braxton extends Chalk {
	
	public void loadDefaultSettings() {
		// This override only defers to the template.
		super.loadDefaultSettings();
	}

	@Override
	public String getDefaultName() {
		return "Braxton";
	}

	@Override
	public int getHeadId() {
		return 21;
	}

	@Override
	public int getBrushId() {
		return 356;
	}

}
