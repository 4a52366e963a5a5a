/*
 * Builds a single shader section, always enabled, that shifts a pixel's RGB channels by an amount
 * derived from the inherited value field. That amount is written into the shader source as a
 * literal. populateProgram adds the section, getVariables declares the color and newColor slots,
 * and getMain emits three lines that copy color, offset it and write it back.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class BrightnessFilter extends GLFilter {
	
	@Override
	public void populateProgram(List<ProgramSection> programSections) {
		programSections.add(new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				// A value of 0.5 leaves the colour unchanged. At 0.0 every RGB channel drops by
				// 0.5, and at 1.0 it rises by 0.5, each scaled by the pixel's alpha.
				float brightness = value - 0.5f;
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "newColor = color;");
				// Multiplying by alpha keeps the offset in proportion to coverage, so a pixel with
				// alpha 0 stays unchanged. For value 0.8 this adds 0.3 * color.a, which raises
				// each channel of a pixel with alpha 0.5 by 0.15.
				ProgramConstructor.addLine(sb, "newColor.rgb += (" + brightness + ") * color.a;");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		});
	}
	
	/**
	 * Returns true, as the contrast, exposure and gamma filters do; each of them leaves the colour
	 * unchanged at value 0.5.
	 */
	@Override
	public boolean useMiddlePivot() {
		return true;
	}

}
