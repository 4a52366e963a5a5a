/*
 * Emits one shader section, always enabled, that multiplies each pixel's RGB channels by twice the
 * inherited value and keeps alpha. The factor is written into the shader source as a literal.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class ExposureFilter extends GLFilter {
	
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
				// Value 0.5 gives a multiplier of 1.0 and no change. Value 0 turns rgb black, and
				// value 1.0 doubles it, so a channel of 0.3 becomes 0.6. The shown lines do not
				// clamp results above 1.0.
				float exposure = 2 * value;
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "newColor = vec4(newColor.rgb * " + exposure + ", newColor.a);");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		});
	}
	
	/**
	 * Returns true, matching the filter's neutral point at value 0.5.
	 */
	@Override
	public boolean useMiddlePivot() {
		return true;
	}

}
