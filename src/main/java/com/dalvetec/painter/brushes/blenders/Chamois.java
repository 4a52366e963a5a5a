/*
 * Blender preset named Chamois, brush id 1104, on the airbrush head. After the base defaults, it
 * sets spacing 0.18, maximum size 3.0 and step-angle jitter 0.5.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.painter.brushes.PainterHeads;

public class Chamois extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		headSettings.spacing = 0.18f;
        strokeSettings.maximumSize = 3.0f;
		jitterSettings.jitterStepAngle = 0.5f;
		// These are written through the class, so smudge and blend opacity are static values
		// shared by every brush, not this instance's own.
		BlendSettings.smudge = 0.5f;
		BlendSettings.blendOpacity = 0.5f;
	}

	@Override
	public String getDefaultName()
	{
		return "Chamois";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_AIRBRUSH;
	}

	@Override
	public int getBrushId()
	{
		return 1104;
	}

}
