/*
 * Builds a dilation pass as a shader section. populateProgram turns the inherited value into a
 * kernel radius. The section's getMain then emits one unrolled texture lookup per grid offset and
 * keeps the per-channel maximum of the incoming color and every weighted sample. getGaussianFactor
 * gives each offset a weight of 1 or 0, so only offsets inside a circle of that radius can raise
 * the result.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class DilationFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramSection> programSections) {
		// The radius is fixed when populateProgram runs and the section keeps it. For example,
		// value 0.5 gives kernelSize 5 and 3 pixels per side, which is a 7x7 grid of 49 taps;
		// value 0 still gives radius 1 and a 3x3 grid.
		int kernelSize = (int)(value * 10.0);
		final int numBlurPixelsPerSide = kernelSize / 2 + 1;

		programSections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> programVariables = new ArrayList<ProgramVariable>();
				programVariables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				programVariables.add(new ProgramVariable("u_TextureSize", 2, 1));
				programVariables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				programVariables.add(new ProgramVariable("color", 4, 0));
				programVariables.add(new ProgramVariable("newColor", 4, 0));
				programVariables.add(new ProgramVariable("texcoordOffset", 2, 0, "1.0 / u_TextureSize"));
				programVariables.add(new ProgramVariable("maxValue", 4, 0, "vec4(0.0)"));
				programVariables.add(new ProgramVariable("f", 1, 0));
				return programVariables;
			}
			@Override
			public String getMain() {
				StringBuilder programBuilder = new StringBuilder();
				ProgramConstructor.addLine(programBuilder, "newColor = color;");

				int min = -numBlurPixelsPerSide;
				int max = numBlurPixelsPerSide;
				
				// Seeding the maximum with the incoming color means the result is never darker
				// than that color in any channel.
				ProgramConstructor.addLine(programBuilder, "maxValue = newColor;");

				for(int x = min; x <= max; x++) {
					for(int y = min; y <= max; y++) {
						float f = getGaussianFactor(max, x, y);
						ProgramConstructor.addLine(programBuilder, "f = " + f + ";");
						// The offset is cast to float so the emitted literal reads like -3.0, a
						// GLSL float. With texcoordOffset as 1.0 / u_TextureSize, each step moves
						// one texel. An offset outside the circle gets f 0 and adds a zero vector
						// to the max.
						ProgramConstructor.addLine(programBuilder, "maxValue = max(texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset) * f, maxValue);");
					}
				}

				ProgramConstructor.addLine(programBuilder, "newColor = maxValue;");
				ProgramConstructor.addLine(programBuilder, "color = newColor;");

				return programBuilder.toString();
			}
		});
	}

	@Override
	protected boolean usesOpacity() { return true; }
	
	// 1 inside the circular kernel, 0 outside
	public float getGaussianFactor(float max, float x, float y) {
		float d = UsefulMethods.dist(0,0,x,y);
		return (d > max) ? 0 : 1.0f;
	}

}
