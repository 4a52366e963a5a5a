/*
 * Adds a shader step that turns colour into grey and then pushes the result toward either the
 * darkest or the brightest channel of the pixel, depending on the filter value. Values near the
 * middle give a plain weighted grey.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class BlackAndWhiteFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> vars = new ArrayList<ProgramConstructor.ProgramVariable>();
				vars.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				vars.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				return vars;
			}

			@Override
			public String getMain() {
				// s maps value 0..1 onto -1..1. For example, value 0.75 gives s 0.5, a halfway
				// mix.
				float s = 2f * (BlackAndWhiteFilter.this.value - 0.5f);
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "newColor = color;");
				// This is a weighted luminance grey. The original colour is kept in newColor for
				// the channel tests that follow.
				ProgramConstructor.addLine(sb, "color = vec4(vec3(dot(vec3(0.3, 0.59, 0.11), newColor.rgb)), newColor.a);");
				// A positive s darkens toward the minimum channel, and zero or a negative s
				// lightens toward the maximum channel.
				if(s > 0)
					ProgramConstructor.addLine(sb, "newColor = mix(color, vec4(vec3(min(min(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + s + "));");
				else
					ProgramConstructor.addLine(sb, "newColor = mix(color, vec4(vec3(max(max(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + s + "));");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		});
	}

	@Override
	public boolean useMiddlePivot() {
		return true;
	}
}
