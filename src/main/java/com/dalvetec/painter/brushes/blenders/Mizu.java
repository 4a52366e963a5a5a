/*
 * Blender preset named Mizu, brush id 1105, on the cloudy head. After the base defaults, it sets
 * spacing 0.18, flow 0.4, step-angle jitter 0.5 and a static smudge of 0.5.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.painter.brushes.PainterHeads;

public class Mizu extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		BlendSettings.smudge = 0.5f;
		headSettings.spacing = 0.18f;
		headSettings.flow = 0.4f;
		jitterSettings.jitterStepAngle = 0.5f;
		BlendSettings.smudge = 0.5f;
	}

	@Override
	public String getDefaultName()
	{
		return "Mizu";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_CLOUDY;
	}

	@Override
	public int getBrushId()
	{
		return 1105;
	}

}
