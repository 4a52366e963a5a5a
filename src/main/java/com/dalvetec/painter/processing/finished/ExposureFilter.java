/*
 * Scales the red, green and blue channels by twice value and leaves alpha untouched, so value 0.5
 * leaves colours unchanged, 1 doubles them and 0 turns them black.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class ExposureFilter extends GLFilter {	
	
	@Override
	public void populateProgram(List<ProgramSection> finalSections) {
		finalSections.add(new ProgramSection() {			
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("color", 4, 0));
				vars.add(new ProgramVariable("newColor", 4, 0));				
				return vars;
			}
			
			public String getMain() {
				// Computed when getMain runs, so the current value is baked into the shader source
				// as a literal.
				final float v = value*2;
				StringBuilder program = new StringBuilder();
				addLine(program, "newColor = color;");
				addLine(program, "newColor = vec4(newColor.rgb * " + v + ", newColor.a);");
				addLine(program, "color = newColor;");
				return program.toString();
			}
			
			public boolean meetsCondition() {
				return true;
			}
		});
	}

	@Override
	protected boolean useMiddlePivot() {
		return true;
	}
	
}
