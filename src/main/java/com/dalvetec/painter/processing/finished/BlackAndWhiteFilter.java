/*
 * Converts each pixel to grayscale with weighted luminance, then blends toward the darkest or
 * brightest channel. Which one depends on which side of 0.5 value lies, and how far away it is.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class BlackAndWhiteFilter extends GLFilter {
	
	@Override
	public void populateProgram(List<ProgramSection> sections) {
		sections.add(new ProgramSection() {
			
			@Override
			public String getMain() {
				
				// Maps value from 0..1 onto -1..1. Value 0.75 gives 0.5, value 0.25 gives -0.5,
				// and value 0.5 gives 0, which leaves plain luminance.
				float mix = 2 * (value - 0.5f);
				
				StringBuilder builder = new StringBuilder();
				// The original color is kept in newColor so the min and max below use the
				// unconverted channels.
				addLine(builder, "newColor = color;");
				addLine(builder, "color = vec4(vec3(dot(vec3(0.3, 0.59, 0.11), newColor.rgb)), newColor.a);");
				// A positive mix blends toward the smallest channel (darker gray). Otherwise it
				// blends toward the largest channel, with abs turning the sign into an amount.
				if(mix > 0) {
				addLine(builder, "newColor = mix(color, vec4(vec3(min(min(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + mix + "));");
				} else {
				addLine(builder, "newColor = mix(color, vec4(vec3(max(max(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + mix + "));");
				}
				addLine(builder, "color = newColor;");
				return builder.toString();
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
	}
	
	protected boolean useMiddlePivot() {
		return true;
	}
	
}
