/*
 * Brightens or darkens by adding value − 0.5, scaled by alpha, to each color channel, so value 0.5
 * leaves colors unchanged.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class BrightnessFilter extends GLFilter {
	public void populateProgram(List<ProgramConstructor.ProgramSection> program){
		program.add(new ProgramConstructor.ProgramSection() {
			public boolean meetsCondition(){
				return true;
			}
			public List<ProgramConstructor.ProgramVariable> getVariables(){
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				
				return variables;
			}
			
			public String getMain(){

				// For example, value 0.8 gives +0.3: an opaque pixel gains 0.3 per channel, a
				// half-transparent one gains 0.15, and a fully transparent one is untouched.
				float s = value - .5f;

				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "newColor.rgb += (" + s + ") * color.a;");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		});
	}
	
	protected boolean useMiddlePivot(){
		return true;
	}
}
