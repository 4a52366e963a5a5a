/*
 * Produces an edge map by running a 3x3 Laplacian over the stroke texture: the eight neighbours at
 * a configurable step each weigh 1, and the current color weighs -8. The signed sum is averaged
 * over its red, green and blue channels. The filter then writes black with that average as alpha,
 * so flat areas come out transparent. drawProgram overrides the inherited drawing to set this
 * program, send the opacity and result texture, and draw once.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EdgeFilter extends GLFilter {

	protected GLFilter blurFilter;

	/**
	 * Value starts at 0, which makes the sampling step exactly one texel.
	 */
	public EdgeFilter() {
		blurFilter = new BlurFilter();
		value = 0;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable glDrawable, int opacity, int workingBuffer, int workingTexture, int resultTexture) {
		// Program state is saved before this filter's program is set and restored after the draw,
		// so the program switch stays local to this call.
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
				// This is read each time getVariables runs. Value 0 gives a 1-texel step and value
				// 1 gives 6 texels, which widens the neighbourhood being compared.
				float offset = 1 + value * 5;
				List<ProgramVariable> programVariables = new ArrayList<ProgramVariable>();
				programVariables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				programVariables.add(new ProgramVariable("u_TextureSize", 2, 1));
				programVariables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				programVariables.add(new ProgramVariable("color", 4, 0));
				programVariables.add(new ProgramVariable("newColor", 4, 0));
				programVariables.add(new ProgramVariable("step_w", 1, 0, offset + " / u_TextureSize.x"));
				programVariables.add(new ProgramVariable("step_h", 1, 0, offset + " / u_TextureSize.y"));
				programVariables.add(new ProgramVariable("sum", 4, 0));
				return programVariables;
			}
			@Override
			public String getMain() {
				StringBuilder programBuilder = new StringBuilder();
				
				ProgramConstructor.addLine(programBuilder, "newColor = color;");
				
				ProgramConstructor.addLine(programBuilder, "sum = vec4(0.0);");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, -step_h)) * 1.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, -step_h)) * 1.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, -step_h)) * 1.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, 0.0)) * 1.0;");
				// The centre term uses the incoming color, not a texture lookup, so it cancels the
				// neighbours only when color equals them: eight equal neighbours c give 8c - 8c =
				// 0.
				ProgramConstructor.addLine(programBuilder, "sum += newColor * -8.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, 0.0)) * 1.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, step_h)) * 1.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, step_h)) * 1.0;");
				ProgramConstructor.addLine(programBuilder, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, step_h)) * 1.0;");
				
				// Every component, alpha included, becomes the mean of the red, green and blue
				// sums. The next line keeps only that mean, as alpha over black.
				ProgramConstructor.addLine(programBuilder, "sum = vec4((sum.r + sum.g + sum.b) / 3.0);");
				ProgramConstructor.addLine(programBuilder, "sum = vec4(0.0, 0.0, 0.0, sum.a);");
				
				ProgramConstructor.addLine(programBuilder, "newColor = sum;");
				ProgramConstructor.addLine(programBuilder, "color = newColor;");
				
				return programBuilder.toString();
			}
		});
	}

	@Override
	protected boolean usesOpacity() { return true; }

}
