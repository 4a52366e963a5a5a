/*
 * Builds a shader section that applies a 3x3 Laplacian kernel, eight neighbours weighted 1 and the
 * centre weighted -8, then outputs black with alpha equal to the mean rgb response, so flat areas
 * go transparent and edges show. Sample spacing comes from value in getVariables. The drawProgram
 * here runs one pass with this program into whatever framebuffer is bound.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EdgeFilter extends GLFilter{

	protected GLFilter blurFilter = new BlurFilter();
	
	public EdgeFilter(){
		// At value 0 the samples are one texel apart.
		value = 0;
	}
	
	/**
	 * Saves the active program, sets this filter's, draws the surface once and restores, so the
	 * caller's program is back in place afterwards.
	 */
	public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture){
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		sendDataToProgram(adjustmentTexture, targetTexture);
		surface.draw(gl);
		PainterProgramManager.restore();
	}
	
	protected boolean usesOpacity(){
		return true;
	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection(){

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				
				
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "sum = vec4(0.0);");
				
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, -step_h)) * 1.0;");
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, -step_h)) * 1.0;");
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, -step_h)) * 1.0;");
				
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, 0.0)) * 1.0;");
				// The neighbour weights add up to 8, so a uniform area gives a sum of 0.
				ProgramConstructor.addLine(sb, "sum += newColor * -8.0;");
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, 0.0)) * 1.0;");
				
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, step_h)) * 1.0;");
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, step_h)) * 1.0;");
				ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, step_h)) * 1.0;");
				
				
				// Average the energy change.
				ProgramConstructor.addLine(sb, "sum = vec4((sum.r + sum.g + sum.b) / 3.0);");
				// The statement before filled all four components with the mean of r, g and b, so
				// sum.a now holds that mean and is kept as alpha over black.
				ProgramConstructor.addLine(sb, "sum = vec4(0.0, 0.0, 0.0, sum.a);");
				
				ProgramConstructor.addLine(sb, "newColor = sum;");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				
				// value 0 gives a spacing of 1 and value 1 gives 6 texels between samples.
				float width = 5 * value + 1;
				
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
			
				variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));

				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				
				// For example, width 1 on a 512-texel-wide texture gives step_w = 1/512.
				variables.add(new ProgramConstructor.ProgramVariable("step_w", 
						1, 0, width + " / u_TextureSize.x"));
				variables.add(new ProgramConstructor.ProgramVariable("step_h", 
						1, 0, width + " / u_TextureSize.y"));
				
				variables.add(new ProgramConstructor.ProgramVariable("sum", 4, 0));
				
				return variables;
			}

			@Override
			public boolean meetsCondition() {
				return true;
			}
			
		});
	}
}
