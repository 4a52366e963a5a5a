/*
 * Adds the incoming color, weighted by the filter value, on top of a sample of the stroke texture
 * at the same coordinate. drawProgram replaces the inherited drawing with a single pass that sets
 * this program, sends the opacity and result texture, and draws.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlowFilter extends GLFilter {

	public GlowFilter() {
		// Value starts at 0, so a new filter outputs only the stroke texture sample.
		value = 0;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable glDrawable, int opacity, int workingBuffer, int workingTexture, int resultTexture) {
		// The save and restore bracket the program switch and the draw, so the switch stays local
		// to this call.
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		sendDataToProgram(opacity, resultTexture);
		glDrawable.draw(gl);
		PainterProgramManager.restore();
	}

	@Override
	public void populateProgram(List<ProgramSection> programSections) {
		programSections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> programVariables = new ArrayList<ProgramVariable>();
				programVariables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				programVariables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				programVariables.add(new ProgramVariable("color", 4, 0));
				programVariables.add(new ProgramVariable("newColor", 4, 0));
				return programVariables;
			}
			@Override
			public String getMain() {
				float alpha = value;
				StringBuilder programBuilder = new StringBuilder();
				ProgramConstructor.addLine(programBuilder, "newColor = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
				// The sum is not clamped here. For example, value 1 with two inputs of 0.5 gives
				// 1.0 per channel, and brighter inputs go above 1.
				ProgramConstructor.addLine(programBuilder, "newColor += color * " + alpha + ";");
				ProgramConstructor.addLine(programBuilder, "color = newColor;");
				return programBuilder.toString();
			}
		});
	}

	@Override
	public void populateControls(Activity activity, ViewGroup container, SimpleUI ui) {
		super.populateControls(activity, container, ui);
	}

	@Override
	protected boolean usesOpacity() { return false; }

}
