/*
 * Hunter chalk brush: it keeps the chalk template defaults unchanged and uses head id 23 and brush
 * id 354.
 */
package com.dalvetec.painter.brushes.chalks;

import com.dalvetec.bristle.brushes.templates.Chalk;

public class Hunter extends Chalk {
	
	public void loadDefaultSettings() {
		// This override only defers to the template.
		super.loadDefaultSettings();
	}

	@Override
	public String getDefaultName() {
		return "Hunter";
	}

	@Override
	public int getHeadId() {
		return 23;
	}

	@Override
	public int getBrushId() {
		return 354;
	}

}
