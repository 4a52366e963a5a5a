/*
 * Scales the red, green and blue of the incoming color by twice the filter value, leaving alpha
 * untouched, in a single shader section.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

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
				List<ProgramVariable> programVariables = new ArrayList<ProgramVariable>();
				programVariables.add(new ProgramVariable("color", 4, 0));
				programVariables.add(new ProgramVariable("newColor", 4, 0));
				return programVariables;
			}
			@Override
			public String getMain() {
				// This is read when getMain runs. Value 0.5 gives factor 1.0 and no change, value
				// 1 doubles the channels, and value 0 turns them black.
				float exposure = value * 2;
				StringBuilder programBuilder = new StringBuilder();
				ProgramConstructor.addLine(programBuilder, "newColor = color;");
				// exposure is concatenated as a Java float, so it prints with a decimal point,
				// such as 1.0 or 2.0, and the GLSL product stays a float.
				ProgramConstructor.addLine(programBuilder, "newColor = vec4(newColor.rgb * " + exposure + ", newColor.a);");
				ProgramConstructor.addLine(programBuilder, "color = newColor;");
				return programBuilder.toString();
			}
		});
	}

	@Override
	protected boolean useMiddlePivot() { return true; }

}
