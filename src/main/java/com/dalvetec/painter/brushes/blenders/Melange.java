/*
 * Blender preset named Melange, brush id 1101, on the bristle head. After the base defaults, it
 * sets head spacing 0.04 and rotation 1.0, turns off step-angle jitter, and raises the static
 * smudge and blend opacity to 1.0.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.painter.brushes.PainterHeads;

public class Melange extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		BlendSettings.blendOpacity = 1.0f;
		headSettings.spacing = 0.04f;
		headSettings.rotator.rotation = 1.0f;
		jitterSettings.jitterStepAngle = 0.0f;
		BlendSettings.smudge = 1.0f;
		BlendSettings.blendOpacity = 1.0f;
	}

	@Override
	public String getDefaultName()
	{
		return "Melange";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_BRISTLE;
	}

	@Override
	public int getBrushId()
	{
		return 1101;
	}

}
