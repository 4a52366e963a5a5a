/*
 * Emits one shader section, always enabled, that pushes each pixel toward or away from mid grey by
 * a factor of twice the inherited value. The brightness and saturation steps are fixed at 1.0, so
 * they pass the colour through, and only the contrast mix changes it. The last two lines remove
 * alpha from the result and then apply it again.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class ContrastFilter extends GLFilter {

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
				variables.add(new ProgramVariable("bright", 1, 0));
				variables.add(new ProgramVariable("saturation", 1, 0));
				variables.add(new ProgramVariable("contrast", 1, 0));
				variables.add(new ProgramVariable("avgLumin", 3, 0));
				variables.add(new ProgramVariable("brtColor", 3, 0));
				variables.add(new ProgramVariable("satColor", 3, 0));
				variables.add(new ProgramVariable("conColor", 3, 0));
				variables.add(new ProgramVariable("intensity", 3, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "bright = 1.0;");
				ProgramConstructor.addLine(sb, "saturation = 1.0;");		
				// Value 0.5 gives contrast 1.0, which returns satColor unchanged. Value 0.0 gives
				// 0.0, which collapses every pixel to mid grey. Value 1.0 gives 2.0, which doubles
				// each channel's distance from grey.
				ProgramConstructor.addLine(sb, "contrast = " + (value * 2) + ";");
				ProgramConstructor.addLine(sb, "newColor = color;");
				// Grey is scaled by alpha to match the colour channels, which the later division
				// by alpha treats as premultiplied.
				ProgramConstructor.addLine(sb, "avgLumin = vec3(0.5, 0.5, 0.5) * color.a;");
				ProgramConstructor.addLine(sb, "brtColor = newColor.rgb * bright;");
				// The weighted luminance only feeds the saturation mix. With saturation fixed at
				// 1.0 that mix returns brtColor, so this value does not reach the output.
				ProgramConstructor.addLine(sb, "intensity = vec3(dot(brtColor, vec3(0.2125, 0.7154, 0.0721)));");
				ProgramConstructor.addLine(sb, "satColor = mix(intensity, brtColor, saturation);");
				ProgramConstructor.addLine(sb, "conColor = mix(avgLumin, satColor, contrast);");
				// Dividing by alpha is guarded: alpha 0 gives black. Setting alpha to 1.0 lets the
				// next mix restore both the rgb scale and the original alpha. For example, alpha
				// 0.5 and a channel of 0.3 give 0.6 here and 0.3 again after the mix.
				ProgramConstructor.addLine(sb, "newColor = vec4(color.a > 0.0 ? conColor / color.a : vec3(0.0), 1.0);");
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
