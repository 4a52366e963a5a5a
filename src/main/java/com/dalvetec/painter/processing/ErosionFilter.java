/*
 * Builds an erosion pass as a shader section. It keeps the per-channel minimum of the incoming
 * color and of unrolled texture samples over a circular neighbourhood. The radius comes from
 * value, with 3 pixels per side at value 0.5. Each sample is scaled by getGaussianFactor before
 * the min, which pushes distant samples slightly up so they erode less.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class ErosionFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramSection> programSections) {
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
				programVariables.add(new ProgramVariable("minValue", 4, 0, "vec4(1.0)"));
				programVariables.add(new ProgramVariable("f", 1, 0));
				return programVariables;
			}
			@Override
			public String getMain() {
				StringBuilder programBuilder = new StringBuilder();
				ProgramConstructor.addLine(programBuilder, "newColor = color;");

				int min = -numBlurPixelsPerSide;
				int max = numBlurPixelsPerSide;
				
				// Seeding the minimum with the incoming color means the result is never brighter
				// than that color in any channel.
				ProgramConstructor.addLine(programBuilder, "minValue = newColor;");

				for(int x = min; x <= max; x++) {
					for(int y = min; y <= max; y++) {
						// Offsets outside the circle are dropped before any code is emitted; with
						// radius 3, only 29 of the 49 grid offsets remain.
						if (x * x + y * y > max * max) continue;
						// Inside the circle the factor is (1 + d/max)^0.1. It is 1.0 at the centre
						// and about 1.072 at the rim, so a rim sample must be roughly 7% darker
						// than the current minimum to replace it.
						float f = getGaussianFactor(max, x, y);
						ProgramConstructor.addLine(programBuilder, "f = " + f + ";");
						ProgramConstructor.addLine(programBuilder, "minValue = min(texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset) * f, minValue);");
					}
				}

				ProgramConstructor.addLine(programBuilder, "newColor = minValue;");

				ProgramConstructor.addLine(programBuilder, "color = newColor;");

				return programBuilder.toString();
			}
		});
	}

	@Override
	protected boolean usesOpacity() { return true; }
	
	// 2 outside the kernel so those samples never win the min
	public float getGaussianFactor(float max, float x, float y) {
		float d = UsefulMethods.dist(0,0,x,y);
		return (d > max) ? 2 : (float)Math.pow(1 + d / max, 0.1f);
	}

}
