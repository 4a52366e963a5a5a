/*
 * Pixelates the adjustment texture into hexagonal cells by snapping each fragment to the nearest
 * point of a triangular lattice centred on the texture middle, then sampling the texture there.
 * The generated GLSL first scales pixel coordinates by the cell size and skews them into lattice
 * space. It then picks the nearest of the three surrounding lattice corners. Finally it undoes the
 * skew and scale to get the texture coordinate to sample.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

public class ColorHexagonFilter extends GLFilter {

    public ColorHexagonFilter() {
        this.value = 0;
    }

    @Override
    public void populateProgram(List<ProgramSection> sections) {
        sections.add(new ProgramSection() {
            @Override
            public String getMain() {

                final StringBuilder sb = new StringBuilder();

                // The shader's own value is fixed at 1.0, so scale is 1 + 99 times the Java value.
                // That gives about 50.5 pixels per cell at 0.5 and the finest cells, 1 pixel, at
                // 0.
                addLine(sb, "value = 1.0;");
                addLine(sb, "scale = 1.0 + value * " + value + " * 99.0;");

                // Pixel position relative to the texture centre, measured in cells.
                addLine(sb, "tex = (v_TexCoordinate * u_TextureSize - u_TextureSize * .5) / scale;");

                // Dividing y by √3/2 and shearing x by half of y maps the triangular lattice onto
                // integer coordinates, so lattice points are where both components are whole
                // numbers.
                addLine(sb, "tex.y /= 0.866025404;");
                addLine(sb, "tex.x -= tex.y * 0.5;");

                // Each unit square splits into two triangles along its diagonal. If the fractional
                // parts sum below 1, the point lies in the lower triangle, whose third corner is
                // the floor-floor point; otherwise that corner is the ceil-ceil point. b and c are
                // the two corners both triangles share.
                addLine(sb, "if (tex.x + tex.y - floor(tex.x) - floor(tex.y) < 1.0)");
                addLine(sb, "a = vec2(floor(tex.x), floor(tex.y));");
                addLine(sb, "else");
                addLine(sb, "a = vec2(ceil(tex.x), ceil(tex.y));");
                addLine(sb, "b = vec2(ceil(tex.x), floor(tex.y));");
                addLine(sb, "c = vec2(floor(tex.x), ceil(tex.y));");

                // The squared length of (dx, dy, −dx − dy) is twice dx² + dx·dy + dy², which is
                // the true squared distance before the skew. Picking the smallest length therefore
                // picks the genuinely nearest lattice point, and the regions nearest each point
                // are hexagons.
                addLine(sb, "TEX = vec3(tex.x, tex.y, 1.0 - tex.x - tex.y);");
                addLine(sb, "A = vec3(a.x, a.y, 1.0 - a.x - a.y);");
                addLine(sb, "B = vec3(b.x, b.y, 1.0 - b.x - b.y);");
                addLine(sb, "C = vec3(c.x, c.y, 1.0 - c.x - c.y);");

                addLine(sb, "alen = length(TEX - A);");
                addLine(sb, "blen = length(TEX - B);");
                addLine(sb, "clen = length(TEX - C);");

                // On equal distances the later corner wins: c over a or b, and b over a.
                addLine(sb, "if (alen < blen) {");
                addLine(sb, "if (alen < clen)");
                addLine(sb, "choice = a;");
                addLine(sb, "else");
                addLine(sb, "choice = c;");
                addLine(sb, "} else {");
                addLine(sb, "if (blen < clen)");
                addLine(sb, "choice = b;");
                addLine(sb, "else");
                addLine(sb, "choice = c;");
                addLine(sb, "}");

                // Undoes the shear and stretch, then converts cells to a texture-coordinate offset
                // from the centre; the 0.5 added below moves it back to absolute coordinates.
                addLine(sb, "choice.x += choice.y * 0.5;");
                addLine(sb, "choice.y *= 0.866025404;");
                addLine(sb, "choice *= scale / u_TextureSize;");

                addLine(sb, "color = texture2D(u_AdjustmentTexture, choice + (u_TextureSize * .5) / u_TextureSize);");

                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                final List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("tex", 2, 0));
                variables.add(new ProgramVariable("a", 2, 0));
                variables.add(new ProgramVariable("b", 2, 0));
                variables.add(new ProgramVariable("c", 2, 0));
                variables.add(new ProgramVariable("TEX", 3, 0));
                variables.add(new ProgramVariable("A", 3, 0));
                variables.add(new ProgramVariable("B", 3, 0));
                variables.add(new ProgramVariable("C", 3, 0));
                variables.add(new ProgramVariable("alen", 1, 0));
                variables.add(new ProgramVariable("blen", 1, 0));
                variables.add(new ProgramVariable("clen", 1, 0));
                variables.add(new ProgramVariable("choice", 2, 0));
                variables.add(new ProgramVariable("scale", 1, 0));
                variables.add(new ProgramVariable("value", 1, 0));
                return variables;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }
        });
    }
}
