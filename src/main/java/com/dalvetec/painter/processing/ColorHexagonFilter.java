/*
 * Pixelates the adjustment image into hexagonal cells, each filled with the color sampled at its
 * cell's center. The shader measures each position from the texture center, skews it onto a
 * triangular lattice with integer coordinates, picks the nearest of the surrounding lattice
 * points, and maps that point back to a texture coordinate to sample. value sets the cell scale,
 * from 1 at value 0 to 100 at value 1.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class ColorHexagonFilter extends GLFilter {
	
	public ColorHexagonFilter(){
		super();
		value = 0f;
	}


	public void populateProgram(List<ProgramConstructor.ProgramSection> program){
		program.add(new ProgramConstructor.ProgramSection() {
			public boolean meetsCondition(){
				return true;
			}
			public List<ProgramConstructor.ProgramVariable> getVariables(){
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();

				variables.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				
				variables.add(new ProgramConstructor.ProgramVariable("tex", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("a", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("b", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("c", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("TEX", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("A", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("B", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("C", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("alen", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("blen", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("clen", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("choice", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("scale", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("value", 1, 0));
				
				return variables;
			}
			
			public String getMain(){
				StringBuilder sb = new StringBuilder();
				
				// The shader-side variable named value is set to 1.0, so the scale depends only on
				// the Java value written into the next line.
				ProgramConstructor.addLine(sb, "value = 1.0;");
				
				// For example, value 0.5 gives a scale of 50.5.
				ProgramConstructor.addLine(sb, "scale = 1.0 + value * " + value + " * 99.0;");
				// Positions are taken relative to the texture center in u_TextureSize units and
				// divided by scale, so one lattice step spans scale units.
				ProgramConstructor.addLine(sb, "tex = (v_TexCoordinate * u_TextureSize - u_TextureSize * .5) / scale;");
				// These two steps map a triangular lattice of unit spacing onto integer
				// coordinates; the choice.x and choice.y lines near the end undo them in reverse
				// order.
				ProgramConstructor.addLine(sb, "tex.y /= 0.866025404;");
				ProgramConstructor.addLine(sb, "tex.x -= tex.y * 0.5;");
				// Fractional parts summing below 1 put the point in the lower triangle of its unit
				// cell, whose third corner is the floor corner; otherwise it is the ceil corner. b
				// and c are the two corners both triangles share.
				ProgramConstructor.addLine(sb, "if (tex.x + tex.y - floor(tex.x) - floor(tex.y) < 1.0)");
				ProgramConstructor.addLine(sb, "a = vec2(floor(tex.x), floor(tex.y));");
				ProgramConstructor.addLine(sb, "else");
				ProgramConstructor.addLine(sb, "a = vec2(ceil(tex.x), ceil(tex.y));");
				ProgramConstructor.addLine(sb, "b = vec2(ceil(tex.x), floor(tex.y));");
				ProgramConstructor.addLine(sb, "c = vec2(floor(tex.x), ceil(tex.y));");
				// In the (x, y, 1 − x − y) form, the squared length of a difference is twice the
				// squared unskewed distance, so comparing these lengths picks the truly nearest
				// corner.
				ProgramConstructor.addLine(sb, "TEX = vec3(tex.x, tex.y, 1.0 - tex.x - tex.y);");
				ProgramConstructor.addLine(sb, "A = vec3(a.x, a.y, 1.0 - a.x - a.y);");
				ProgramConstructor.addLine(sb, "B = vec3(b.x, b.y, 1.0 - b.x - b.y);");
				ProgramConstructor.addLine(sb, "C = vec3(c.x, c.y, 1.0 - c.x - c.y);");
				ProgramConstructor.addLine(sb, "alen = length(TEX - A);");
				ProgramConstructor.addLine(sb, "blen = length(TEX - B);");
				ProgramConstructor.addLine(sb, "clen = length(TEX - C);");
				// Ties resolve toward c because every comparison is strict.
				ProgramConstructor.addLine(sb, "if (alen < blen) {");
				ProgramConstructor.addLine(sb, "if (alen < clen)");
				ProgramConstructor.addLine(sb, "choice = a;");
				ProgramConstructor.addLine(sb, "else");
				ProgramConstructor.addLine(sb, "choice = c;");
				ProgramConstructor.addLine(sb, "} else {");
				ProgramConstructor.addLine(sb, "if (blen < clen)");
				ProgramConstructor.addLine(sb, "choice = b;");
				ProgramConstructor.addLine(sb, "else");
				ProgramConstructor.addLine(sb, "choice = c;");
				ProgramConstructor.addLine(sb, "}");
				// Reverses the shear and then the vertical squash, giving the chosen lattice
				// point's offset from the texture center.
				ProgramConstructor.addLine(sb, "choice.x += choice.y * 0.5;");
				ProgramConstructor.addLine(sb, "choice.y *= 0.866025404;");
				// Converting back to texture units and adding 0.5 (half the size over the size)
				// re-centers the point, so every pixel of a cell samples the same spot.
				ProgramConstructor.addLine(sb, "choice *= scale / u_TextureSize;");

				ProgramConstructor.addLine(sb, "color = texture2D(u_AdjustmentTexture, choice + (u_TextureSize * .5) / u_TextureSize);");
				
				return sb.toString();
			}
		});
	}
	
}
