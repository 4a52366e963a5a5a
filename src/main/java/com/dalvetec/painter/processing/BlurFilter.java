/*
 * Blurs the adjustment image over several GPU passes. drawProgram sets a sample offset, renders
 * the filter program into tempBuffer, then clears adjustmentBuffer and draws tempTexture into it
 * before the next pass. populateProgram supplies the shader body. In the default mode that body is
 * a box average over a square of taps. In smart mode it is a 3x3 average that drops any neighbor
 * differing from the center pixel by the threshold or more. The offset lives in the sampleSize
 * field, which the sections read whenever getVariables runs, while the tap radius and threshold
 * are captured when populateProgram runs.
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

public class BlurFilter extends GLFilter {
	
	/**
	 * When true, populateProgram emits the threshold-gated 3x3 average instead of the box average;
	 * BlurSmartFilter sets it in its constructor.
	 */
	boolean smart = false;
	/**
	 * Scales value into the starting sample offset: sampleSize starts at 1 + value * size, so
	 * value 1 gives 64 before the first shrink.
	 */
	int size = 63;
	/**
	 * Number of render passes, and also the root used to shrink sampleSize on each pass.
	 */
	int iterations = 6;
	/**
	 * Scales value into the kernel width of the box average; only the non-smart branch reads it.
	 */
	float sizeMultiplier = 3f;

	/**
	 * Multiplied by value to give the per-channel difference at which a neighbor stops counting in
	 * smart mode.
	 */
	float threshold = .2f;
	
	public BlurFilter(){
		super();
		value = 0f;
	}
	
	/**
	 * Shared between drawProgram and the anonymous sections: each texcoordOffset declaration turns
	 * the current value into "sampleSize / u_TextureSize" at the moment getVariables is called.
	 */
	private int sampleSize = 0;
	public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture){
		// Recomputed from value on every call, so repeated draws start from the same offset. With
		// value 0 it is 1, and 1 divided by any power of 1 stays 1, so every pass samples
		// neighbors one unit apart.
		sampleSize = (int) (1 + value * size);
		for(int i = 0; i < iterations; i++){
			// the sample offset shrinks geometrically with each pass
			sampleSize = (int)((double) sampleSize / Math.pow(sampleSize, 1.0f / iterations));
			PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
			if(i > 0){
				GL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}

			// The filter program is active only between save and restore, so the tempTexture draw
			// into adjustmentBuffer below runs with the previously active program.
			PainterProgramManager.save();
			PainterProgramManager.set(getProgram());
			
			// Both texture arguments are adjustmentTexture, so every pass, the first included,
			// samples the adjustment image rather than targetTexture.
			sendDataToProgram(adjustmentTexture, adjustmentTexture);

			surface.draw(gl);
			
			PainterProgramManager.restore();
			
			// adjustmentBuffer is cleared before tempTexture is drawn into it, so after the last
			// pass it holds only that pass's output.
			PainterGraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
			GL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			surface.draw(gl, tempTexture);
			
		}
		
		// Leaves tempBuffer bound when the method returns.
		PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
	}

	protected boolean usesOpacity(){
		return true;
	}
	
	public void populateProgram(List<ProgramConstructor.ProgramSection> program){
		
		// Truncates. With the default multiplier 3, value 1 gives kernelSize 3 and radius 2, a 5x5
		// square of 25 taps. Any value below 2/3 gives radius 1, a 3x3 square.
		int kernelSize = (int)(value * sizeMultiplier);
        final int numBlurPixelsPerSide = kernelSize / 2 + 1;
		
        // Shadows the field and is captured as a constant by the smart section; value 0 makes it
        // 0.
        final float threshold = this.threshold * value;
        
		if(smart){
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
					variables.add(new ProgramConstructor.ProgramVariable("avgValue", 4, 0, "vec4(0.0)"));
					variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
					variables.add(new ProgramConstructor.ProgramVariable("coefficientSum", 1, 0));
					variables.add(new ProgramConstructor.ProgramVariable("rgba1", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("rgba2", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("dRgba", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("mx", 1, 0));
					
					return variables;
				}
				
				public String getMain(){
					int r = 1;
					StringBuilder sb = new StringBuilder();
					ProgramConstructor.addLine(sb, "newColor = color;");
					// The center color enters avgValue before the loop and is counted by starting
					// coefficientSum at 1, so the divisor matches the number of contributions.
					ProgramConstructor.addLine(sb, "avgValue += newColor;");
					
					ProgramConstructor.addLine(sb, "coefficientSum = 1.0;");

					// rgba1 keeps the center color so that every tap is compared against it.
					ProgramConstructor.addLine(sb, "rgba1 = newColor;");
					// Radius is fixed at 1 here, so the smart branch always emits 9 taps whatever
					// value is; the (0,0) tap samples the center position again.
					for(int x = -r; x <= r; x++){
						for(int y = -r; y <= r; y++){
							float f = 1;
							ProgramConstructor.addLine(sb, "f = " + f + ";");
							ProgramConstructor.addLine(sb, "rgba2 = texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2("+ (float) x + "," + (float) y + ") * texcoordOffset);");
							ProgramConstructor.addLine(sb, "dRgba = rgba1 - rgba2;");
							// step(t, d) is 1 when d >= t, so mx is 0 if any channel differs from
							// the center by at least the threshold, and 1 otherwise. With value 0
							// the threshold is 0 and step(0.0, 0.0) is 1, so every tap is rejected
							// and the pixel keeps its color.
							ProgramConstructor.addLine(sb, "mx = 1.0 - max(step("+ threshold + ", abs(dRgba.r)), max(step("+ threshold + ", abs(dRgba.g)), max(step("+ threshold + ", abs(dRgba.b)), step("+ threshold + ", abs(dRgba.a)))));");
							
							ProgramConstructor.addLine(sb, "avgValue += f * rgba2 * mx;");
							ProgramConstructor.addLine(sb, "coefficientSum += f * mx;");
						}
					}
					// coefficientSum is at least 1, so this division never divides by zero.
					ProgramConstructor.addLine(sb, "newColor = avgValue / coefficientSum;");
					ProgramConstructor.addLine(sb, "color = newColor;");
					return sb.toString();
				}
			});
		} else {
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
					variables.add(new ProgramConstructor.ProgramVariable("avgValue", 4, 0, "vec4(0.0)"));
					variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
					variables.add(new ProgramConstructor.ProgramVariable("coefficientSum", 1, 0));
					
					return variables;
				}
				
				public String getMain(){
					// The loops unroll (2r+1)^2 taps into the shader text; with r = 2 the result
					// is (color + 25 samples) / 26.
					int r = numBlurPixelsPerSide; //sample radius
					StringBuilder sb = new StringBuilder();
					ProgramConstructor.addLine(sb, "newColor = color;");
					ProgramConstructor.addLine(sb, "avgValue += newColor;");
					
					ProgramConstructor.addLine(sb, "coefficientSum = 1.0;");

					for(int x = -r; x <= r; x++){
						for(int y = -r; y <= r; y++){
							float f = 1;
							ProgramConstructor.addLine(sb, "f = " + f + ";");
							// Every tap has weight 1, so this is a plain box average.
							ProgramConstructor.addLine(sb, "avgValue += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2("+ (float) x + "," + (float) y + ") * texcoordOffset) * f;");
							ProgramConstructor.addLine(sb, "coefficientSum += f;");
						}
					}
					ProgramConstructor.addLine(sb, "newColor = avgValue / coefficientSum;");
					ProgramConstructor.addLine(sb, "color = newColor;");
					return sb.toString();
				}
			});
		}
	}
	
	
	/**
	 * sigma is radius / 3 and the weight is zero outside the circle. For radius 3 the weights are
	 * about 0.399 at (0,0), 0.004 at (3,0) and 0 at (3,1). Radius 0 gives 0/0, which is NaN, at
	 * the origin.
	 */
	public float getGaussianFactor(float radius, float x, float y){
    	float sigma = radius / 3;
    	float sigma22 = 2 * sigma * sigma;
    	float sigmaPi2 = 6.2831855f * sigma;
    	float sqrtSigmaPi2 = (float) Math.sqrt(sigmaPi2);
    	// radius2 holds the distance from the origin, not its square; the exponent squares it.
    	float radius2 = (float) UsefulMethods.dist(0,0,x,y);
    	if(radius2 > radius)
    		return 0;
    	else
    		return (float) Math.exp(-radius2 * radius2 / sigma22) / sqrtSigmaPi2;
	}
	
	/**
	 * Adds every weight in the (2r+1)-wide square to a starting 1, the same center-first
	 * convention the generated shader uses for coefficientSum; r = 0 yields NaN through the origin
	 * weight.
	 */
	public float getCoefficientSum(int r){
		float sum = 1;
    	for(int x = -r; x <= r; x++)
    		for(int y = -r; y <= r; y++){
    			float f = getGaussianFactor(r,x,y);
    			sum += f;
    		}
		return sum;
	}
	
}
