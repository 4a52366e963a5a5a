/*
 * Fades the incoming color toward transparent black by the filter value, using one shader line.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class FadeFilter extends GLFilter {

	public FadeFilter() {
		// Value starts at 1, which leaves the color unchanged until it is lowered.
		value = 1;
	}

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
				return programVariables;
			}
			@Override
			public String getMain() {
				float opacity = value;
				StringBuilder programBuilder = new StringBuilder();
				// Mixing with vec4(0.0) scales all four channels, alpha included, by opacity. For
				// example, value 0.25 turns (1, 0.5, 0, 1) into (0.25, 0.125, 0, 0.25).
				ProgramConstructor.addLine(programBuilder, "color = mix(vec4(0.0), color, " + opacity + ");");
				return programBuilder.toString();
			}
		});
	}

	@Override
	protected boolean useMiddlePivot() { return false; }

}
