/*
 * Sets up a marker preset with tight head spacing, half opacity and maximum size 1. Pen pressure
 * drives size and stroke speed drives alpha, and it uses head 30 under brush id 308.
 */
package com.dalvetec.painter.brushes.markers;

import com.dalvetec.bristle.brushes.templates.Marker;

public class Celine extends Marker{

	@Override
	public int getBrushId() {
		return 308;
	}

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

		headSettings.spacing = .05f;

		strokeSettings.maximumSize = 1;
		strokeSettings.opacity = .5f;

		dynamicsSettings.pressureEffectsSize = true;
		dynamicsSettings.velocityEffectsAlpha = true;
	}

	@Override
	public int getHeadId() {
		return 30;
	}

	@Override
	public String getDefaultName() {
		// The accented letter is written as a Unicode escape, and concatenating it with the
		// strings gives the single name "Cèline".
		return "C"+'\u00E8'+"line";
	}

}
