/*
 * Fitzgerald calligraphy brush: the calligraphy template defaults with head spacing 0.03, head id
 * 19 and brush id 404.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Fitzgerald extends Calligraphy {
	
	public void loadDefaultSettings() {
		// The template defaults load first; the line below then replaces only the spacing.
		super.loadDefaultSettings();
		headSettings.spacing = 0.03f;
	}

	@Override
	public String getDefaultName() {
		return "Fitzgerald";
	}

	@Override
	public int getHeadId() {
		return 19;
	}

	@Override
	public int getBrushId() {
		return 404;
	}

}
