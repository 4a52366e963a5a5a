/*
 * Shakespeare calligraphy brush: the calligraphy template defaults with head spacing 0.03, head id
 * 15 and brush id 408.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Shakespeare extends Calligraphy {
	
	public void loadDefaultSettings() {
		// The template defaults load first; the line below then replaces only the spacing.
		super.loadDefaultSettings();
		headSettings.spacing = 0.03f;
	}

	@Override
	public String getDefaultName() {
		return "Shakespeare";
	}

	@Override
	public int getHeadId() {
		return 15;
	}

	@Override
	public int getBrushId() {
		return 408;
	}

}
