/*
 * Applies a gamma curve to the unpremultiplied color. The shader divides rgb by alpha, raises it
 * to a gamma built from the filter value, then multiplies by alpha again through a mix with zero.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class GammaFilter extends GLFilter {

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
				// Value maps to gamma piecewise around 0.5. Value 0 gives adjusted -1 and gamma
				// 0.25, 0.5 gives 1.0 (no change), and 1 gives 2.5.
				float adjusted = 2 * (value - 0.5f);
				float mult = 1.5f;
				if (adjusted < 0) mult = 0.75f;
				float gamma = 1.0f + mult * adjusted;
				
				
				StringBuilder programBuilder = new StringBuilder();
				ProgramConstructor.addLine(programBuilder, "newColor = color;");
				// Pixels with zero alpha become black instead of dividing by zero. Alpha is set to
				// 1 here and restored to color.a by the mix on the next line.
				ProgramConstructor.addLine(programBuilder, "newColor = vec4(color.a > 0.0 ? pow(newColor.rgb / color.a, vec3(" + gamma + ")) : vec3(0.0), 1.0);");

				ProgramConstructor.addLine(programBuilder, "color = mix(vec4(0.0), newColor, color.a);");
				return programBuilder.toString();
			}
		});
	}

	@Override
	protected boolean useMiddlePivot() { return true; }

}
