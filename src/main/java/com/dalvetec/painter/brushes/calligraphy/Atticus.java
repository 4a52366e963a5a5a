/*
 * Atticus calligraphy brush: the calligraphy template defaults with head spacing 0.02, head id 12
 * and brush id 406.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Atticus extends Calligraphy {
	
	public void loadDefaultSettings() {
		// The template defaults load first; the line below then replaces only the spacing.
		super.loadDefaultSettings();
		headSettings.spacing = 0.02f;
	}

	@Override
	public String getDefaultName() {
		return "Atticus";
	}

	@Override
	public int getHeadId() {
		return 12;
	}

	@Override
	public int getBrushId() {
		return 406;
	}

}
