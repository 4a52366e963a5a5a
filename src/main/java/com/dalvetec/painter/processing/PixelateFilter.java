/*
 * Pixelates the image: one shader section splits the texture into square blocks and gives each
 * fragment the color sampled at the center of its block.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class PixelateFilter extends GLFilter {

    {
        // With value 0 each block is one texel, so a new filter leaves the image as it is until
        // value is raised.
        value = 0;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> programSections) {

        programSections.add(new ProgramConstructor.ProgramSection() {
            public boolean meetsCondition() { return true; }
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();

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
            public String getMain() {

                StringBuilder stringBuilder = new StringBuilder();

                // The shader-side value is fixed at 1.0, so block size depends only on the Java
                // value. That value is written into the source as a literal, so changing it needs
                // the program rebuilt.
                ProgramConstructor.addLine(stringBuilder, "value = 1.0;");
                // Block size runs from 1 at value 0 to 50 at value 1; value 0.2 gives 1 + 0.2 * 49
                // = 10.8 texels.
                ProgramConstructor.addLine(stringBuilder, "pixelSize = 1.0 + value * " + PixelateFilter.this.value + " * 49.0;");
                // d is half a block in block units, so the sample lands mid-block rather than on
                // its corner.
                ProgramConstructor.addLine(stringBuilder, "d = 0.5 / pixelSize;");
                // int() truncates toward zero, giving the block index along each axis.
                ProgramConstructor.addLine(stringBuilder, "fx = int(v_TexCoordinate.s * u_TextureSize.x / pixelSize);");
                ProgramConstructor.addLine(stringBuilder, "fy = int(v_TexCoordinate.t * u_TextureSize.y / pixelSize);");
                // Every fragment in a block samples the same point. With pixelSize 10, width 1000
                // and s 0.123: fx is 12, and x is 10 * 12.05 / 1000, which is 0.1205.
                ProgramConstructor.addLine(stringBuilder, "color = texture2D(u_AdjustmentTexture, vec2(pixelSize * (float(fx) + d) / u_TextureSize.x, pixelSize * (float(fy) + d) / u_TextureSize.y));");

                return stringBuilder.toString();
            }
        });

    }

}
