/*
 * Inverts colours. The mask tile is its only control, and it adds one always-active shader section
 * that replaces each pixel's rgb with 1.0 minus it.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class NegativeFilter extends GLFilter {
	
	@Override
	public void populateControls(Activity activity, ViewGroup container, SimpleUI gui) {
		container.addView(getMaskTile(activity, gui));
	}
	
	@Override
	protected boolean useMiddlePivot() {
		return true;
	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				// Always true, so the inversion is included whatever the filter's value.
				return true;
			}
			@Override
			public String getMain() {
				float weight = value * 2f;
				StringBuilder builder = new StringBuilder();
				// Inverts a copy in newColor, so the untouched alpha in color is still there for
				// the final mix.
				ProgramConstructor.addLine(builder, "newColor = color;");
				ProgramConstructor.addLine(builder, "newColor.rgb = 1.0 - newColor.rgb;");
				// Same as vec4(newColor.rgb, 1.0) * color.a, so a fully transparent pixel comes out as all zeros.
				ProgramConstructor.addLine(builder, "color = mix(vec4(0.0), vec4(newColor.rgb, 1.0), color.a);");
				return builder.toString();
			}
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				return variables;
			}
		});
	}
	
}
