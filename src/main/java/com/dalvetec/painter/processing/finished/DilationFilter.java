/*
 * Builds a shader section that spreads bright areas outward by taking, per channel, the largest
 * texel value inside a disc around each pixel. The disc size is fixed from the filter value when
 * populateProgram runs, and the neighbour loop is unrolled in Java into two GLSL lines per offset,
 * so larger values emit much longer shader text.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class DilationFilter extends GLFilter{
	
	/**
	 * Returns 1 inside the disc of the given radius and 0 outside it, with no falloff in between.
	 */
	public float getGaussianFactor(float radius, float x, float y){
		float d = UsefulMethods.dist(0, 0, x, y);
		if(d > radius) return 0;
		return 1;
	}
	
	protected boolean usesOpacity(){
		return true;
	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		// value 0.35 gives kernelSize 3 and 2 pixels per side, a 5x5 grid of 25 samples; value 0
		// still gives a 3x3 grid.
		final int kernelSize = (int) (value * 10);
		final int numBlurPixelsPerSide = (kernelSize / 2) + 1;
		sections.add(new ProgramConstructor.ProgramSection(){

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "maxValue = newColor;");
				
				for (int x = -numBlurPixelsPerSide; x <= numBlurPixelsPerSide; x++) {
					for (int y = -numBlurPixelsPerSide; y <= numBlurPixelsPerSide; y++) {
						// A factor of 0 zeroes the sample, and because max keeps the larger value,
						// offsets outside the disc cannot raise maxValue.
						float f = getGaussianFactor(numBlurPixelsPerSide, x, y);
						ProgramConstructor.addLine(sb, "f = "+f+";");
						// max works per component, so each channel of the result may come from a
						// different neighbour.
						ProgramConstructor.addLine(sb, "maxValue = max(texture2D(u_StrokeTexture, v_TexCoordinate.st"
								+" + vec2("+(float)x+","+(float)y+") * texcoordOffset) * f, maxValue);");
					}
				}
				

				ProgramConstructor.addLine(sb, "newColor = maxValue;");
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
				
				// One texel per unit of offset, so vec2(x, y) steps whole texels.
				variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, 
						"1.0 / u_TextureSize"));
				
				variables.add(new ProgramConstructor.ProgramVariable("maxValue", 4, 0, 
						"vec4(0.0)"));
				variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
				
				return variables;
			}

			@Override
			public boolean meetsCondition() {
				return true;
			}
			
		});
	}
}
