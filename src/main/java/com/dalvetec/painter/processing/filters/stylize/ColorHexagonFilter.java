/*
 * Pixelates the image into flat cells on a skewed triangular lattice, filling each cell with the
 * color sampled at its lattice point. getVariables declares the scratch vectors, and getMain
 * writes the GLSL with the current value embedded as a literal cell scale. Each fragment's
 * position is centred, divided by the scale and skewed into lattice space. It is then matched to
 * the nearest of three candidate lattice points, unskewed and scaled back to sample
 * u_AdjustmentTexture there. As a result, every fragment nearest the same point gets identical
 * color.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class ColorHexagonFilter extends GLFilter {

    /**
     * Value 0 gives a cell scale of 1, so cells are about one pixel across.
     */
    public ColorHexagonFilter(){
        value = 0;
    }

    @Override
    public void populateProgram( List<ProgramConstructor.ProgramSection> sections) {

        sections.add( new ProgramConstructor.ProgramSection(){
            public boolean meetsCondition(){
                return true;
            }
            public List<ProgramConstructor.ProgramVariable> getVariables(){
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add( new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1) );
                list.add( new ProgramConstructor.ProgramVariable("u_TextureSize",2, 1) );
                list.add( new ProgramConstructor.ProgramVariable("v_TexCoordinate",2, 2) );
                list.add( new ProgramConstructor.ProgramVariable("color",4, 0) );
                list.add( new ProgramConstructor.ProgramVariable("tex",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("a",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("b",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("c",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("TEX",3, 0) );
                list.add( new ProgramConstructor.ProgramVariable("A",3, 0) );
                list.add( new ProgramConstructor.ProgramVariable("B",3, 0) );
                list.add( new ProgramConstructor.ProgramVariable("C",3, 0) );
                list.add( new ProgramConstructor.ProgramVariable("alen",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("blen",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("clen",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("choice",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("scale",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("value",1, 0) );
                return list;
            }
            public String getMain(){

                StringBuilder sb = new StringBuilder();
                // The GLSL local value is fixed at 1.0. The filter's own value enters only as the
                // literal on the next line, giving scale = 1 + 99 * value, for example 50.5 for
                // value 0.5.
                ProgramConstructor.addLine(sb,"value = 1.0;");
                ProgramConstructor.addLine(sb,"scale = 1.0 + value * "+ColorHexagonFilter.this.value+" * 99.0;");
                // These are offsets from the texture centre in pixels, shrunk by scale so that one
                // lattice unit covers scale pixels.
                ProgramConstructor.addLine(sb,"tex = (v_TexCoordinate * u_TextureSize - u_TextureSize * .5) / scale;");
                // These two steps skew pixel space into lattice coordinates. The pair after the
                // nearest-point search undoes them in reverse order.
                ProgramConstructor.addLine(sb,"tex.y /= 0.866025404;");
                ProgramConstructor.addLine(sb,"tex.x -= tex.y * 0.5;");

                // The fractional parts tell which triangle of the skewed unit square the point
                // lies in. Below the diagonal the floor corner is a candidate, otherwise the ceil
                // corner is; b and c are the two corners both triangles share.
                ProgramConstructor.addLine(sb,"if (tex.x + tex.y - floor(tex.x) - floor(tex.y) < 1.0)");
                ProgramConstructor.addLine(sb,"a = vec2(floor(tex.x), floor(tex.y));");
                ProgramConstructor.addLine(sb,"else");
                ProgramConstructor.addLine(sb,"a = vec2(ceil(tex.x), ceil(tex.y));");

                ProgramConstructor.addLine(sb,"b = vec2(ceil(tex.x), floor(tex.y));");
                ProgramConstructor.addLine(sb,"c = vec2(floor(tex.x), ceil(tex.y));");
                // Each point gets a third coordinate, 1 - x - y, before distances are measured, so
                // the lengths are taken over three components.
                ProgramConstructor.addLine(sb,"TEX = vec3(tex.x, tex.y, 1.0 - tex.x - tex.y);");
                ProgramConstructor.addLine(sb,"A = vec3(a.x, a.y, 1.0 - a.x - a.y);");
                ProgramConstructor.addLine(sb,"B = vec3(b.x, b.y, 1.0 - b.x - b.y);");
                ProgramConstructor.addLine(sb,"C = vec3(c.x, c.y, 1.0 - c.x - c.y);");
                ProgramConstructor.addLine(sb,"alen = length(TEX - A);");
                ProgramConstructor.addLine(sb,"blen = length(TEX - B);");
                ProgramConstructor.addLine(sb,"clen = length(TEX - C);");

                // The comparisons are strict, so ties go to the later candidate. When alen equals
                // blen, the choice is between b and c.
                ProgramConstructor.addLine(sb,"if (alen < blen) {");
                ProgramConstructor.addLine(sb,"if (alen < clen)");
                ProgramConstructor.addLine(sb,"choice = a;");
                ProgramConstructor.addLine(sb,"else");
                ProgramConstructor.addLine(sb,"choice = c;");
                ProgramConstructor.addLine(sb,"} else {");
                ProgramConstructor.addLine(sb,"if (blen < clen)");
                ProgramConstructor.addLine(sb,"choice = b;");
                ProgramConstructor.addLine(sb,"else");
                ProgramConstructor.addLine(sb,"choice = c;");
                ProgramConstructor.addLine(sb,"}");

                // Undoes the skew and converts lattice units back to texture coordinates. Adding
                // half the size over the size restores the 0.5 centring offset removed earlier.
                ProgramConstructor.addLine(sb,"choice.x += choice.y * 0.5;");
                ProgramConstructor.addLine(sb,"choice.y *= 0.866025404;");
                ProgramConstructor.addLine(sb,"choice *= scale / u_TextureSize;");
                ProgramConstructor.addLine(sb,"color = texture2D(u_AdjustmentTexture, choice + (u_TextureSize * .5) / u_TextureSize);");

                return sb.toString();
            }
        });
    }

}
