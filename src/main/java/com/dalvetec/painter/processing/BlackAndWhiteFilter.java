/*
 * Adds one shader section that turns the pixel into luminance gray and then blends toward a darker
 * or lighter gray, steered by value.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class BlackAndWhiteFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramSection> sections) {
		sections.add(new ProgramSection() {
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
				// Maps value onto a signed blend amount centred on 0.5; value 0.75 gives 0.5,
				// value 0.5 gives 0 and so plain luminance gray.
				float saturation = 2.0f * (value - 0.5f);
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "newColor = color;");
				// Weighted luminance with weights 0.3, 0.59 and 0.11, keeping the original alpha.
				ProgramConstructor.addLine(builder, "color = vec4(vec3(dot(vec3(0.3, 0.59, 0.11), newColor.rgb)), newColor.a);");
				// A positive amount blends toward the smallest channel, which is darker, and a
				// negative one toward the largest channel, which is lighter; the blend weight is
				// the absolute amount.
				if(saturation > 0) {
					ProgramConstructor.addLine(builder, "newColor = mix(color, vec4(vec3(min(min(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + saturation + "));");
				} else {
					ProgramConstructor.addLine(builder, "newColor = mix(color, vec4(vec3(max(max(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + saturation + "));");
				}
				ProgramConstructor.addLine(builder, "color = newColor;");
				return builder.toString();
			}

		});

	}
	
	protected boolean useMiddlePivot() {
		return true;
	}

}
