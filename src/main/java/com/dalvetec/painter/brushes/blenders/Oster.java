/*
 * Blender preset named Oster, brush id 1100, on the tube head. It uses spacing 0.025 and
 * step-angle jitter 0.1, lets pressure drive both alpha and size, and sets full static smudge and
 * blend opacity.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.brushes.PainterHeads;

public class Oster extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		headSettings.spacing = 0.025f;
		jitterSettings.jitterStepAngle = 0.1f;
		dynamicsSettings.pressureEffectsAlpha = true;
		dynamicsSettings.pressureEffectsSize = true;
		BlendSettings.smudge = 1.0f;
		BlendSettings.blendOpacity = 1.0f;
	}

	@Override
	public String getDefaultName()
	{
		return "Oster";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_TUBE;
	}

	@Override
	public int getBrushId()
	{
		return 1100;
	}

	/**
	 * Supplies the base class's circle program, built with 0.5, as this brush's head program; the
	 * other presets shown keep whatever Blender provides.
	 */
	@Override
	public ProgramConstructor.ProgramSection getHeadProgram()
	{
		return getCircleProgram(0.5f);
	}
}
