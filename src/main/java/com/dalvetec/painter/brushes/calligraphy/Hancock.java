/*
 * Hancock calligraphy brush: the calligraphy template defaults with head spacing 0.06, head id 17
 * and brush id 402.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Hancock extends Calligraphy {
	
	public void loadDefaultSettings() {
		// The template defaults load first; the line below then replaces only the spacing.
		super.loadDefaultSettings();
		headSettings.spacing = 0.06f;
	}

	@Override
	public String getDefaultName() {
		return "Hancock";
	}

	@Override
	public int getHeadId() {
		return 17;
	}

	@Override
	public int getBrushId() {
		return 402;
	}

}
