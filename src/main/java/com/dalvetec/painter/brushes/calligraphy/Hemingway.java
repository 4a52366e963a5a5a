/*
 * Hemingway calligraphy brush: the calligraphy template defaults with head flow 0.5, head id 16
 * and brush id 403.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Hemingway extends Calligraphy {
	
	public void loadDefaultSettings() {
		// The template defaults load first; the line below then replaces only the flow.
		super.loadDefaultSettings();
		headSettings.flow = 0.5f;
	}

	@Override
	public String getDefaultName() {
		return "Hemingway";
	}

	@Override
	public int getHeadId() {
		return 16;
	}

	@Override
	public int getBrushId() {
		return 403;
	}

}
