/*
 * Spreads bright values by taking, per channel, the maximum of the samples on a disk of radius 3
 * around each pixel, repeated over passes with a shrinking offset. drawProgram renders into
 * tempBuffer and then draws tempTexture into the cleared adjustmentBuffer, as BlurFilter does, but
 * with four passes and a base size of 35. populateProgram unrolls the 7x7 grid into shader text,
 * and getGaussianFactor masks out the taps that fall outside the disk.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BokehFilter extends GLFilter {
	
	public BokehFilter(){
		super();
		value = 0f;
	}

	private int sampleSize = 0;
	public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture){
		// The first pass hands targetTexture to the program as the second texture; every later
		// pass hands adjustmentTexture instead.
		int targTex = targetTexture;
		int size = 35;
		int iterations = 4;
		// With value 1 the offset starts at 36 and the four passes use 14, 7, 4 and 2 (36/36^0.25
		// = 14.7 truncates to 14, and so on). With value 0 every pass uses 1.
		sampleSize = (int) (1 + value * size);
		for(int i = 0; i < iterations; i++){
			// the sample offset shrinks geometrically with each pass
			sampleSize = (int)((double) sampleSize / Math.pow(sampleSize, 1.0 / iterations));
			PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
			if(i > 0){
				targTex = adjustmentTexture;
				GL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
			
			PainterProgramManager.save();
			PainterProgramManager.set(getProgram());
			
			sendDataToProgram(adjustmentTexture, targTex);

			surface.draw(gl);
			
			PainterProgramManager.restore();
			
			PainterGraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
			GL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			
			surface.draw(gl, tempTexture);
			
		}
		
		PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
	}
	

	protected boolean usesOpacity(){
		return true;
	}

	public void populateProgram(List<ProgramConstructor.ProgramSection> program){
		program.add(new ProgramConstructor.ProgramSection() {
			public boolean meetsCondition(){
				return true;
			}
			public List<ProgramConstructor.ProgramVariable> getVariables(){
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				
				variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, (float) sampleSize + " / u_TextureSize"));
				variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("maxValue", 4, 0, "vec4(0.0)"));
				
				return variables;
			}
			
			public String getMain(){
				// The radius is fixed, so value changes only the sample offset, not the number of
				// taps.
				int r = 3; 
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "maxValue = newColor;");
				
				for(int x = -r; x <= r; x++){
					for(int y = -r; y <= r; y++){
						// 29 of the 49 taps lie within distance 3 and get weight 1. For example
						// (3,0) counts, while (3,1), at about 3.16, gets 0.
						float f = getGaussianFactor(r, x, y);
						ProgramConstructor.addLine(sb, "f = " + f + ";");
						// A tap with weight 0 contributes vec4(0.0), which for non-negative colors
						// never raises maxValue, so taps outside the disk drop out.
						ProgramConstructor.addLine(sb, "maxValue = max(texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2("+ (float) x + "," + (float) y + ") * texcoordOffset) * f, maxValue);");
					}
				}
				ProgramConstructor.addLine(sb, "newColor = maxValue;");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		});
	}
	
	
	/**
	 * A disk mask rather than a Gaussian: it returns 1 when (x, y) lies within radius of the
	 * origin, boundary included, and 0 otherwise.
	 */
	public float getGaussianFactor(float radius, float x, float y){
		float radius2 = UsefulMethods.dist(0,0,x,y);
    	if(radius2 > radius)
    		return 0;
    	else
    		return 1;
	}

}
