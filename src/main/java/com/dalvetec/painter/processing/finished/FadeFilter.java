/*
 * Multiplies all four channels, alpha included, by value, fading the colour toward transparent
 * black; the default value of 1 leaves it unchanged and 0 makes it fully transparent.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class FadeFilter extends GLFilter {
	
	public FadeFilter() {
		this.value = 1;
	}
	
	@Override
	public void populateProgram(List<ProgramSection> finalSections) {
		finalSections.add(new ProgramSection() {			
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("color", 4, 0));
				return vars;
			}
			
			public String getMain() {				
				// Read each time getMain runs, so a new value takes effect only when the shader
				// source is rebuilt.
				float fadeAmnt = value;
				StringBuilder program = new StringBuilder();
				addLine(program, "color = mix(vec4(0.0), color, " + fadeAmnt + ");");
				return program.toString();
			}
			
			public boolean meetsCondition() {
				return true;
			}
		});
	}

	@Override
	protected boolean useMiddlePivot() {
		return false;
	}

	
}
