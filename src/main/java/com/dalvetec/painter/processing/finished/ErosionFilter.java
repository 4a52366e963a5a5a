/*
 * Generates a shader that replaces each pixel with the minimum of the stroke texture sampled over
 * a disc around it, with every tap unrolled into the shader source in Java. Each sample is
 * multiplied by a factor that grows with its distance from the centre before the minimum is taken,
 * so a distant sample must be darker to win. The disc radius comes from value.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class ErosionFilter extends GLFilter {	

	/**
	 * Returns (1 + d/r)^0.1, which is 1 at the centre and about 1.07 at the edge; beyond r it
	 * returns 2, though the disc test in getMain never passes such points.
	 */
	public float getGaussianFactor(float effectingDistance, float x, float y){
		float distance = UsefulMethods.dist(0, 0, x, y);
		return distance > effectingDistance ? 2 : (float)Math.pow((1 + distance/effectingDistance), 0.1f);
	}
	
	@Override
	public void populateProgram(List<ProgramSection> finalSections) {
		// Value 0.5 gives 5 blur pixels and a radius of 3. Value 0 still gives radius 1 (five
		// taps), and value 1 gives radius 6, which emits 113 taps, so the shader length grows with
		// the square of the radius.
		final int blurPixels = (int)(value*10.0);
		final int numBlurPixelsPerSide = blurPixels/2+1;
		
		finalSections.add(new ProgramSection() {
			
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				vars.add(new ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				
				vars.add(new ProgramVariable("color", 4, 0));
				vars.add(new ProgramVariable("newColor", 4, 0));
				
				vars.add(new ProgramVariable("texcoordOffset", 2, 0, "1.0 / u_TextureSize"));
				vars.add(new ProgramVariable("minValue", 4, 0, "vec4(1.0)"));
				vars.add(new ProgramVariable("f", 1, 0));
				
				return vars;
			}
			
			public String getMain() {			
				int radius = numBlurPixelsPerSide;
				StringBuilder program = new StringBuilder();
				
				addLine(program, "newColor = color;");
				// Starting from the unsampled colour means the result can only be darker than it
				// or equal to it.
				addLine(program, "minValue = newColor;");
				// Take the weighted minimum over the disc of the given radius
				for(int x = -radius; x <= radius; x++) {
					for(int y = -radius; y <= radius; y++) {
						if (x * x + y * y > radius * radius) continue;
						float gaussianFactor = getGaussianFactor(radius, x, y);
						addLine(program, "f = " + gaussianFactor + ";");
						addLine(program, "minValue = min(" +
								"texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + ( ((float)x) ) + "," + ( ((float)y) ) + ") * " + "texcoordOffset" + ")" +
								" * f, minValue);");
					}
				}
				addLine(program, "newColor = minValue;");
				addLine(program, "color = newColor;");
				return program.toString();
			}
			
			public boolean meetsCondition() {
				return true;
			}
		});
	}

	protected boolean usesOpacity() {
		return true;
	}
	
}
