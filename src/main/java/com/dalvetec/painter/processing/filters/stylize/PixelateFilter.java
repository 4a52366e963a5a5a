/*
 * Pixelates the adjustment texture by snapping each fragment to a square cell and sampling one
 * texel per cell. The cell size is written into the generated shader from value, so 0 leaves the
 * image at one pixel per cell and 1 gives cells 50 pixels wide.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class PixelateFilter extends GLFilter {

    public PixelateFilter() {
        // With value 0 the cell size is 1, so a new filter starts with no visible effect.
        value = 0f;
    }

    @Override
    public void populateProgram(final List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() { return true; }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));

                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                // fx and fy receive int() results in main, so they hold whole cell indices rather
                // than fractional positions.
                list.add(new ProgramConstructor.ProgramVariable("fx", 0, 0));
                list.add(new ProgramConstructor.ProgramVariable("fy", 0, 0));
                list.add(new ProgramConstructor.ProgramVariable("value", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("pixelSize", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("d", 1, 0));

                return list;
            }

            @Override
            public String getMain() {
                StringBuilder stringBuilder = new StringBuilder();
                // This shader-side value is always 1.0, so the cell size depends only on the Java
                // value written into the next line.
                ProgramConstructor.addLine(stringBuilder, "value = 1.0;");
                // Value 0.5 gives a pixelSize of 1 + 24.5 = 25.5 pixels, and value 1 gives 50.
                ProgramConstructor.addLine(stringBuilder, "pixelSize = 1.0 + value * " + value + " * 49.0;");
                ProgramConstructor.addLine(stringBuilder, "d = 0.5 / pixelSize;");

                // Cell index along x; on a 1000-pixel-wide texture with pixelSize 10, a coordinate
                // of 0.347 is pixel 347 and lands in cell 34.
                ProgramConstructor.addLine(stringBuilder, "fx = int(v_TexCoordinate.s * u_TextureSize.x / pixelSize);");
                ProgramConstructor.addLine(stringBuilder, "fy = int(v_TexCoordinate.t * u_TextureSize.y / pixelSize);");

                // pixelSize * d is always 0.5, so each cell samples the centre of its first pixel.
                // With pixelSize 10, cell 3 samples pixel 30 on that axis.
                ProgramConstructor.addLine(stringBuilder, "color = texture2D(u_AdjustmentTexture, vec2(pixelSize * (float(fx) + d) / u_TextureSize.x, pixelSize * (float(fy) + d) / u_TextureSize.y));");
                return stringBuilder.toString();
            }
        });
    }

}
