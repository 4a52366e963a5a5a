/*
 * Builds a GLSL shader section that pushes each pixel's colour away from, or toward, mid-grey by a
 * contrast factor of twice the filter value, then weights the result by the pixel's alpha. getMain
 * emits the statements and getVariables declares every name they use, so the two lists must change
 * together.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class ContrastFilter extends GLFilter{
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection(){

			@Override
			public String getMain() {
				
				// Read once so the emitted text holds a fixed literal: contrast = 2 * value, so
				// 0.5 gives 1.0 (no change), 0 gives flat grey and 1 doubles each channel's
				// distance from 0.5.
				final float mV = value;
				
				StringBuilder sb = new StringBuilder();
		
				// Brightness and saturation stay at 1.0, so brtColor equals the input rgb and
				// satColor equals brtColor; only contrast changes the output.
				ProgramConstructor.addLine(sb, "bright = 1.0;");
				ProgramConstructor.addLine(sb, "saturation = 1.0;");
				ProgramConstructor.addLine(sb, "contrast = "+2f * mV+";");
				
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "avgLumin = vec3(0.5, 0.5, 0.5);");
				
				ProgramConstructor.addLine(sb, "brtColor = newColor.rgb * bright;");
				ProgramConstructor.addLine(sb, "intensity = vec3(dot(brtColor, vec3(0.2125, 0.7154, 0.0721)));");
				ProgramConstructor.addLine(sb, "satColor = mix(intensity, brtColor, saturation);");
				// mix(avg, c, k) is avg + (c - avg) * k, so with k = 2 a channel of 0.7 becomes
				// 0.9 and one of 0.3 becomes 0.1.
				ProgramConstructor.addLine(sb, "conColor = mix(avgLumin, satColor, contrast);");
				
				ProgramConstructor.addLine(sb, "newColor = vec4(conColor, 1.0);");
				// Scales every channel, alpha included, by the source alpha; because newColor.a is
				// 1.0 the output alpha equals color.a, and a fully transparent pixel becomes
				// vec4(0).
				ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), newColor, color.a);");
				
				return sb.toString();
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				
				variables.add(new ProgramConstructor.ProgramVariable("bright", 1, 0));//brightness
				variables.add(new ProgramConstructor.ProgramVariable("saturation", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("contrast", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("avgLumin", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("brtColor", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("satColor", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("conColor", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("intensity", 3, 0));
				
				return variables;
			}
			
			@Override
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
