/*
 * Shrinks bright areas with a single generated min filter. Each texel becomes the per-channel
 * minimum of its own colour and the samples in a disc around it, spaced one texel apart.
 * getGaussianFactor scales farther samples up slightly, so the rim of the disc pulls the result
 * down less than nearby texels.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class ErosionFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		// Same radius rule as DilationFilter: value 0 gives 1 and value 1 gives 6.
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
				variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, "1.0 / u_TextureSize"));
				// getMain overwrites this initializer with color before any tap is compared.
				variables.add(new ProgramConstructor.ProgramVariable("minValue", 4, 0, "vec4(1.0)"));
				variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				
				ProgramConstructor.addLine(sb, "newColor = color;");
				ProgramConstructor.addLine(sb, "minValue = newColor;");
				
				int r = numBlurPixelsPerSide;
				for (int x=-r; x<=r; x++) {
					for (int y=-r; y<=r; y++) {
						// Taps outside the disc are skipped before they are emitted, so the 2 that
						// getGaussianFactor returns for them is never used; radius 1 emits 5 of
						// the 9 grid taps.
						if (x * x + y * y > r * r) continue;
						float f = getGaussianFactor(r, x, y);
						ProgramConstructor.addLine(sb, "f = " + f +";");
						// min works per component, and each sample is multiplied by f, which is at
						// least 1 before the comparison, so distant samples must be darker to win.
						ProgramConstructor.addLine(sb, "minValue = min(texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset) * f, minValue);");
					}
				}
				
				ProgramConstructor.addLine(sb, "newColor = minValue;");

				ProgramConstructor.addLine(sb, "color = newColor;");
				
				return sb.toString();
			}
		};
		sections.add(section);
	}

	public float getGaussianFactor(float radius, float x, float y) {
		float distance = UsefulMethods.dist(0, 0, x, y);
		// Returns (1 + d/r)^0.1, rising from 1 at the centre to about 1.072 at the rim; with r 6,
		// a tap at distance 3 gets 1.5^0.1, about 1.041.
		return distance > radius ? 2 : (float)Math.pow(1f + distance / radius, .1f);
	}

	protected boolean usesOpacity() {
		return true;
	}
}
