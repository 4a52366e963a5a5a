/*
 * Blender preset named Shel, brush id 1106, on the flat copic head. It matches Ross's spacing,
 * start-angle rotation, maximum size, zero jitter, smudge and blend opacity. Unlike Ross, pressure
 * drives alpha but not size, and velocity also drives alpha.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.painter.brushes.PainterHeads;

public class Shel extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		headSettings.spacing = 0.025f;
		headSettings.rotator.useStartAngle = true;
        strokeSettings.maximumSize = 2.0f;
		jitterSettings.jitterStepAngle = 0.0f;
		dynamicsSettings.pressureEffectsAlpha = true;
		dynamicsSettings.pressureEffectsSize = false;
		dynamicsSettings.velocityEffectsAlpha = true;
		BlendSettings.smudge = 1.0f;
		BlendSettings.blendOpacity = 0.5f;
	}

	@Override
	public String getDefaultName()
	{
		return "Shel";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_COPIC_FLAT;
	}

	@Override
	public int getBrushId()
	{
		return 1106;
	}

}
