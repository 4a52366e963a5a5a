/*
 * Adjusts contrast by pushing each color toward or away from mid gray with weight 2 × value, so
 * value 0.5 leaves colors unchanged. Colors are treated as scaled by alpha: the gray is 0.5 ×
 * alpha, and the result is divided by alpha and multiplied back.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class ContrastFilter extends GLFilter {
	public void populateProgram(List<ProgramConstructor.ProgramSection> program){
		program.add(new ProgramConstructor.ProgramSection() {
			public boolean meetsCondition(){
				return true;
			}
			public List<ProgramConstructor.ProgramVariable> getVariables(){
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("bright", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("saturation", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("contrast", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("avgLumin", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("brtColor", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("satColor", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("conColor", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("intensity", 3, 0));
				return variables;
			}
			
			public String getMain(){

				float s = value;

				StringBuilder sb = new StringBuilder();

				ProgramConstructor.addLine(sb, "bright = 1.0;");
				ProgramConstructor.addLine(sb, "saturation = 1.0;");
				// Value 0 gives contrast 0 and a flat gray; value 1 gives 2, doubling each
				// channel's distance from gray.
				ProgramConstructor.addLine(sb, "contrast = " + (2 * s) + ";");

				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "avgLumin = vec3(0.5, 0.5, 0.5) * color.a;");
				ProgramConstructor.addLine(sb, "brtColor = newColor.rgb * bright;");
				ProgramConstructor.addLine(sb, "intensity = vec3(dot(brtColor, vec3(0.2125, 0.7154, 0.0721)));");
				// With saturation 1, mix returns brtColor, and brightness 1 leaves rgb unchanged,
				// so intensity has no effect at these settings.
				ProgramConstructor.addLine(sb, "satColor = mix(intensity, brtColor, saturation);");
				ProgramConstructor.addLine(sb, "conColor = mix(avgLumin, satColor, contrast);");

				// Alpha 0 takes the vec3(0.0) branch instead of dividing by zero, and the
				// following mix then yields vec4(0.0). Otherwise, dividing by color.a here and
				// mixing with color.a next leaves rgb equal to conColor and alpha equal to
				// color.a.
				ProgramConstructor.addLine(sb, "newColor = vec4(color.a > 0.0 ? conColor / color.a : vec3(0.0), 1.0);");
				ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), newColor, color.a);");

				return sb.toString();
			}
		});
	}
	
	protected boolean useMiddlePivot(){
		return true;
	}
}
