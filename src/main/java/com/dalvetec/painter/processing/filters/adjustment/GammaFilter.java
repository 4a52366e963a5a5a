/*
 * Emits one shader section, always enabled, that raises each pixel's alpha-divided RGB to an
 * exponent derived from the inherited value and then multiplies alpha back in. getMain works out
 * the exponent in Java and writes it into the pow call as a literal.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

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
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				// The exponent is 1 at value 0.5, 2.5 at value 1.0 and 0.25 at value 0.0, because
				// the lower half uses the smaller slope 0.75. For example, value 0.25 gives
				// adjusted -0.5 and exponent 0.625.
				float adjustedGamma = 2 * (value - 0.5f);
				float newGamma = 1 + 1.5f * adjustedGamma;
				if(adjustedGamma < 0) {
					newGamma = 1 + 0.75f * adjustedGamma;
				}
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "newColor = color;");
				// rgb is divided by alpha (when nonzero) before pow. The mix below multiplies it by alpha again
				// and restores alpha from the 1.0 set here.
				ProgramConstructor.addLine(sb, "newColor = vec4(pow((color.a > 0.0 ? newColor.rgb / color.a : vec3(0.0)), vec3(" + newGamma + ")), 1.0);");
				// mix with vec4(0.0) scales the whole vector by alpha, giving rgb * alpha and
				// alpha 1.0 * alpha.
				ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), newColor, color.a);");
				return sb.toString();
			}
		});
	}
	
	@Override
	public boolean useMiddlePivot() {
		return true;
	}

}
