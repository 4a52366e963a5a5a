/*
 * Grows bright areas with a single generated max filter. Each texel becomes the per-channel
 * maximum of its own colour and the samples in a disc around it, spaced one texel apart. The disc
 * radius comes from value, and getGaussianFactor zeroes the taps outside it.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class DilationFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		// The radius is (int)(value * 10) / 2 + 1: value 0 gives 1, value 0.5 gives 3, and value 1
		// gives 6, so there is always at least a 3x3 neighbourhood.
		final int kernelSize = (int)(value * 10.0);
		final int numBlurPixelsPerSide = kernelSize / 2 + 1;

		ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));

				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				// Unlike the blur filters, the steps here are exactly one texel.
				variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, "1.0 / u_TextureSize"));
				variables.add(new ProgramConstructor.ProgramVariable("maxValue", 4, 0, "vec4(0.0)"));
				variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				
				ProgramConstructor.addLine(sb, "newColor = color;");
				// Starting from color means the result is never darker than the incoming colour in
				// any channel.
				ProgramConstructor.addLine(sb, "maxValue = newColor;");
				
				int r = numBlurPixelsPerSide;
				for (int x=-r; x<=r; x++) {
					for (int y=-r; y<=r; y++) {
						// Taps outside the disc get f 0 and contribute only zero vectors, yet each
						// still costs a texture read.
						float f = getGaussianFactor(r, x, y);
						ProgramConstructor.addLine(sb, "f = " + f +";");
						ProgramConstructor.addLine(sb, "maxValue = max(texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset) * f, maxValue);");
					}
				}

				ProgramConstructor.addLine(sb, "newColor = maxValue;");

				ProgramConstructor.addLine(sb, "color = newColor;");
				
				return sb.toString();
			}
		};
		sections.add(section);
	}

	/**
	 * Returns 1 within radius and 0 beyond; for radius 6, the tap (4, 5) at distance 6.4 is masked
	 * out.
	 */
	public float getGaussianFactor(float radius, float x, float y) {
		float distance = UsefulMethods.dist(0, 0, x, y);
		return distance > radius ? 0 : 1f;
	}

	protected boolean usesOpacity() {
		return true;
	}
}
