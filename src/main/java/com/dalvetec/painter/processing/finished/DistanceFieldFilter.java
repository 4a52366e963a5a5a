/*
 * Grows a gradient outward from painted pixels over repeated render passes. The first pass turns
 * every non-empty texel into 1.0, and each later pass gives an empty texel beside a filled one a
 * value one step below its smallest filled neighbour. drawProgram ping-pongs between tempBuffer
 * and adjustmentBuffer and stores the pass number in index, which getMain reads to choose which
 * shader body to emit. The pass count and step size both come from value.
 */
package com.dalvetec.painter.processing.finished;

import android.opengl.GLES20;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class DistanceFieldFilter extends GLFilter{
	
	/**
	 * index is written by drawProgram and read by getMain; iterations is the pass count at value
	 * 1.0.
	 */
	int index = 0, iterations = 200;

	public DistanceFieldFilter(){
		// At value 0 no passes run.
		value = 0;
	}
	
	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, GLFramebuffer tempBuffer, GLTexture tempTexture, GLTexture targetTexture){
		GLTexture lTargetTexture = targetTexture;
		
		// value 0.5 gives 100 passes; value 0 gives none, and the method only binds tempBuffer.
		int times = (int) (value * iterations);
		for(int i = 0; i < times; i++){
			index = i;

			//Set destination
			GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
			
			//Start with first iteration lower, then switch over to saved texture after
			if(i > 0) {
				// From the second pass on, the input is the previous pass's copy in
				// adjustmentTexture; the first pass reads targetTexture and does not clear
				// tempBuffer.
				lTargetTexture = adjustmentTexture;
				
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
			
			PainterProgramManager.save();
			PainterProgramManager.set(getProgram());
			sendDataToProgram(adjustmentTexture, lTargetTexture);
			surface.draw(gl);
			PainterProgramManager.restore();
			
			//Switch
			GraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
			GL.glClearColor(0, 0, 0, 0);
			GL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// This copy has to come before the next pass, which reads adjustmentTexture while it
			// renders into tempBuffer.
			surface.draw(gl, tempTexture);//Copy this iteration's result into the adjustment buffer
		}
		// Leaves tempBuffer bound, holding the last pass's output.
		GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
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
				
				// ceil raises any channel above 0.0 to 1.0 for inputs in 0..1, seeding the field.
				if(index == 0){
					ProgramConstructor.addLine(sb, "newColor = ceil(texture2D(u_StrokeTexture, v_TexCoordinate.st"
							+"));");
				}else if(value > 0){
					// The value > 0 test keeps 1/(value*iterations) below from dividing by zero.
					ProgramConstructor.addLine(sb, "newColor = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
					// 1.1 is above any alpha, so it still means no filled neighbour was found.
					ProgramConstructor.addLine(sb, "minValue = 1.1;");
					
					int numBlurPixelsPerSide = 1;
					for (int x = -numBlurPixelsPerSide; x <= numBlurPixelsPerSide; x++) {
						for (int y = -numBlurPixelsPerSide; y <= numBlurPixelsPerSide; y++) {
							// The centre texel is skipped, leaving its eight neighbours.
							if(Math.abs(x) == 0 && Math.abs(y) == 0) continue;
							ProgramConstructor.addLine(sb, "color = texture2D(u_StrokeTexture, v_TexCoordinate.st"
									+" + vec2("+(float)x+","+(float)y+") * texcoordOffset);");
							ProgramConstructor.addLine(sb, "if (color.a > 0.0) minValue = min(color.a, minValue);");
						}
					}
					// With value 0.5 the step is 0.01, so a texel beside a 1.0 seed becomes 0.99
					// and the next ring 0.98, one ring per pass; texels already filled keep their
					// value.
					ProgramConstructor.addLine(sb, "if (newColor.a == 0.0 && minValue < 1.1) "
							+ "newColor = vec4(minValue - "+(1f/(value*iterations))+");");
				}
				

				ProgramConstructor.addLine(sb, "color = newColor;");
				
				return sb.toString();
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
			
				variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));

				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));

				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				
				variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, 
						"1.0 / u_TextureSize"));
				
				variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
				
				// The emitted body sets minValue to 1.1 before any use.
				variables.add(new ProgramConstructor.ProgramVariable("minValue", 1, 0, "1.0"));
				
				return variables;
			}

			@Override
			public boolean meetsCondition() {
				return true;
			}
			
		});
	}
}
