/*
 * Pixelates the texture by snapping every fragment to one sample per square block. The block size
 * in texels comes from the Java value, which is written into the shader source as a literal. The
 * generated program text therefore changes whenever the value changes.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class PixelateFilter extends GLFilter {

	public PixelateFilter() {
		super();
		// The default of 0 gives pixelSize 1.0, one texel per block, so a new filter leaves the
		// image unchanged.
		value = 0;
	}

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				// The shader's own value is fixed at 1.0, so the block size depends only on the
				// Java value baked into the next line.
				ProgramConstructor.addLine(builder, "value = 1.0;");
				// pixelSize runs from 1 texel at value 0 to 50 at value 1, e.g. value 0.5 gives 1
				// + 24.5 = 25.5.
				ProgramConstructor.addLine(builder, "pixelSize = 1.0 + value * " + PixelateFilter.this.value + " * 49.0;");
				ProgramConstructor.addLine(builder, "d = 0.5 / pixelSize;");
				// int() truncates, so fx is the index of the block holding this fragment.
				// Fragments in the same block share fx and fy and so read the same texel.
				ProgramConstructor.addLine(builder, "fx = int(v_TexCoordinate.s * u_TextureSize.x / pixelSize);");
				ProgramConstructor.addLine(builder, "fy = int(v_TexCoordinate.t * u_TextureSize.y / pixelSize);");
				// Samples the centre of each block's first texel. With pixelSize 10, d is 0.05 and
				// block fx 3 maps to 10 * 3.05 = 30.5, the centre of texel 30.
				ProgramConstructor.addLine(builder, "color = texture2D(u_AdjustmentTexture, vec2(pixelSize * (float(fx) + d) / u_TextureSize.x, pixelSize * (float(fy) + d) / u_TextureSize.y));");
				return builder.toString();
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("fx", 0, 0));
				variables.add(new ProgramConstructor.ProgramVariable("fy", 0, 0));
				variables.add(new ProgramConstructor.ProgramVariable("value", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("pixelSize", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
				return variables;
			}
		});
	}
}
