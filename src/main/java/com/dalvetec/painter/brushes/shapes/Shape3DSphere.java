/*
 * Stamp brush that returns head id 59 and the name "3D Sphere", and keeps the inherited default
 * settings.
 */
package com.dalvetec.painter.brushes.shapes;

import com.dalvetec.bristle.brushes.GLStampBrush;

public class Shape3DSphere extends GLStampBrush {
	
	@Override
	public int getHeadId() {
		return 59;
	}
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
	}
	
	@Override
	public String getDefaultName() {
		return "3D Sphere";
	}
}
