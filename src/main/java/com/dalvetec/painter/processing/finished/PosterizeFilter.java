/*
 * Posterizes colour by cutting each channel into a small number of steps. It does this in one
 * always-active shader section whose step count comes from value.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class PosterizeFilter extends GLFilter {
	
	@Override
	protected boolean useMiddlePivot() {
		return true;
	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				// Undoes premultiplied alpha before quantizing. Fully transparent pixels become
				// black to avoid dividing by zero, and alpha is multiplied back in before output.
				ProgramConstructor.addLine(builder, "c = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);");
				// With gamma fixed at 1.0, this pow and its inverse below leave c unchanged. They
				// stay paired so that any other gamma cancels out.
				ProgramConstructor.addLine(builder, "c = pow(c, vec3(gamma, gamma, gamma));");
				ProgramConstructor.addLine(builder, "c = c * numColors;");
				// e.g. numColors 6 and c 0.7: 4.2 floors to 4, and dividing back gives 0.667.
				ProgramConstructor.addLine(builder, "c = floor(c);");
				ProgramConstructor.addLine(builder, "c = c / numColors;");
				ProgramConstructor.addLine(builder, "c = pow(c, vec3(1.0 / gamma));");
				ProgramConstructor.addLine(builder, "c *= color.a;");
				ProgramConstructor.addLine(builder, "color = vec4(c, color.a);");
				return builder.toString();
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				// Ranges from 2 at value 0 to 10 at value 1. It is passed as numColors' initial
				// value rather than written into the main body.
				float numberOfColors = 2 + 8 * value;
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("c", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("gamma", 1, 0, "1.0"));
				variables.add(new ProgramConstructor.ProgramVariable("numColors", 1, 0, "" + numberOfColors));
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
	}
}
