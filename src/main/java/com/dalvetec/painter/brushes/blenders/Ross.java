/*
 * Blender preset named Ross, brush id 1102, on the palette-knife head. It uses spacing 0.025,
 * rotation from the start angle, maximum size 2.0 and no step-angle jitter. Pressure does not
 * drive alpha, smudge is 1.0 and blend opacity is 0.5.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.painter.brushes.PainterHeads;

public class Ross extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		headSettings.spacing = 0.025f;
		headSettings.rotator.useStartAngle = true;
        strokeSettings.maximumSize = 2.0f;
		jitterSettings.jitterStepAngle = 0.0f;
		dynamicsSettings.pressureEffectsAlpha = false;
		BlendSettings.smudge = 1.0f;
		BlendSettings.blendOpacity = 0.5f;
	}

	@Override
	public String getDefaultName()
	{
		return "Ross";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_PALETTE_KNIFE;
	}

	@Override
	public int getBrushId()
	{
		return 1102;
	}

}
