/*
 * Edgar chalk brush: the chalk template defaults with the jitter angle step raised to 1, head id
 * 22 and brush id 355.
 */
package com.dalvetec.painter.brushes.chalks;

import com.dalvetec.bristle.brushes.templates.Chalk;

public class Edgar extends Chalk {

	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		jitterSettings.jitterStepAngle = 1f;
	}
	
	@Override
	public int getHeadId() {
		return 22;
	}

	@Override
	public String getDefaultName() {
		return "Edgar";
	}

	@Override
	public int getBrushId() {
		return 355;
	}

}
