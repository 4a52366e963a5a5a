/*
 * Adds the incoming colour, scaled by value, onto the colour sampled from u_StrokeTexture at the
 * same coordinate, in one pass. drawProgram only activates the generated program, passes the
 * adjustment and target textures, and draws the surface into whatever framebuffer is already
 * bound.
 */
package com.dalvetec.painter.processing.filters.photography;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlowFilter extends GLFilter {

	public GlowFilter() {
		value = 0f;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, 
			GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
			GLFramebuffer tempBuffer, GLTexture tempTexture,
			GLTexture targetTexture) {
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		// Unlike the blur filters, nothing here switches or clears a framebuffer, so the output
		// goes to the currently bound target.
		sendDataToProgram(adjustmentTexture, targetTexture);
		surface.draw(gl);
		PainterProgramManager.restore();
	}

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				// Samples the same coordinate with no offsets, so nothing spreads to neighbouring
				// texels.
				ProgramConstructor.addLine(sb, "newColor = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
				// This code does not clamp the sum: a sample of 0.4 plus a colour of 0.6 at value
				// 0.5 gives 0.7, and at the default value 0 only the sampled texture remains.
				ProgramConstructor.addLine(sb, "newColor += color * "+value+";");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		};
		sections.add(section);
	}

	@Override
	public void populateControls(Activity activity, ViewGroup container, SimpleUI ui) {
		super.populateControls(activity, container, ui);
	}

	protected boolean usesOpacity() {
		return false;
	}

}
