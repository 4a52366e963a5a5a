/*
 * Blender preset named Blick, brush id 1103, using the pencil-2H head. loadDefaultSettings applies
 * the Blender defaults first so that its head spacing of 0.4 and step-angle jitter of 0.2 replace
 * them.
 */
package com.dalvetec.painter.brushes.blenders;

import com.dalvetec.bristle.brushes.templates.Blender;
import com.dalvetec.painter.brushes.PainterHeads;

public class Blick extends Blender
{

	@Override
	public void loadDefaultSettings()
	{
		super.loadDefaultSettings();
		headSettings.spacing = 0.4f;
		jitterSettings.jitterStepAngle = 0.2f;
	}

	@Override
	public String getDefaultName()
	{
		return "Blick";
	}

	@Override
	public int getHeadId()
	{
		return PainterHeads.HEAD_PENCIL_2H;
	}

	@Override
	public int getBrushId()
	{
		return 1103;
	}

}
