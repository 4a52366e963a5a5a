/*
 * Snaps each pixel to the nearest entry of the color book. The shader section is unrolled at build
 * time into one distance test per entry, with the colors written in as constants.
 */
package com.dalvetec.painter.processing;

import android.graphics.Color;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.color.ColorBook;

import java.util.ArrayList;
import java.util.List;

public class QuantizeFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> programSections) {

        programSections.add(new ProgramConstructor.ProgramSection() {
            public boolean meetsCondition() { return true; }
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();

                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));

                variables.add(new ProgramConstructor.ProgramVariable("closest", 3, 0));

                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));

                variables.add(new ProgramConstructor.ProgramVariable("value", 1, 0));

                return variables;
            }
            public String getMain() {

                // value picks how many book entries take part: 20 entries at value 0.5 gives 10,
                // and value 0 gives 0, leaving the pixel its own rgb.
                int steps = (int)(QuantizeFilter.this.value * ColorBook.colors.size() + 2f - 2f);

                StringBuilder stringBuilder = new StringBuilder();

                ProgramConstructor.addLine(stringBuilder, "newColor = color;");
                ProgramConstructor.addLine(stringBuilder, "closest = color.rgb;");

                // Keep whichever color book entry lies nearest to the pixel color
                for(int i = 0; i < steps; i++) {
                    // Color.red, green and blue give 0 to 255 per channel, which is divided down
                    // to the 0 to 1 range the shader uses.
                    int color = ColorBook.colors.get(i);
                    float r = (float) Color.red(color) / 255f, g = (float) Color.green(color) / 255f, b = (float) Color.blue(color) / 255f;
                    String c = "vec3(" + r + "," + g + "," + b + ")";

                    if(i == 0) {
                        // The first entry is taken outright, so the pixel's own color never wins
                        // once steps is at least 1.
                        ProgramConstructor.addLine(stringBuilder, "closest = " + c + ";");
                    } else {
                        // The strict less-than keeps the earlier entry on a tie.
                        ProgramConstructor.addLine(stringBuilder, "if (distance(color.rgb, " + c + ") < distance(color.rgb, closest)) closest = " + c + ";");
                    }
                }

                // The output rgb is the chosen color times alpha, and alpha is kept.
                ProgramConstructor.addLine(stringBuilder, "color = mix(vec4(0.0), vec4(closest, 1.0), color.a);");

                return stringBuilder.toString();
            }
        });

    }

}
