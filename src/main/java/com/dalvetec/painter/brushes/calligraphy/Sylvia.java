/*
 * Sylvia calligraphy brush: the calligraphy template defaults with head spacing 0.06, head id 20
 * and brush id 401.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Sylvia extends Calligraphy {
	
	public void loadDefaultSettings() {
		// The template defaults load first; the line below then replaces only the spacing.
		super.loadDefaultSettings();
		headSettings.spacing = 0.06f;
	}

	@Override
	public String getDefaultName() {
		return "Sylvia";
	}

	@Override
	public int getHeadId() {
		return 20;
	}

	@Override
	public int getBrushId() {
		return 401;
	}

}
