/*
 * Adds a GLSL section that spreads the colour channels of each pixel apart or pulls them together.
 * First it blends the colour toward its lowest or its highest channel, depending on which side of
 * 0.5 `value` is. Then it mirrors that change around the original colour, so the pixel is pushed
 * away from that extreme and not toward it.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class VibranceFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> programVariables = new ArrayList<ProgramConstructor.ProgramVariable>();
                programVariables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                programVariables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return programVariables;
            }

            @Override
            public String getMain() {
                // The value is mapped to -1 to 1, centred on 0.5, so 1 gives s = 1 and 0.5 gives s
                // = 0.
                float s = 2 * (value - 0.5f);

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb,"newColor = color;");
                // An `s` of exactly 0 takes the else branch. It blends with weight `abs(0)`, which
                // is 0, so the mirror below returns the original colour.
                if (s > 0){
                    // Min filter
                    ProgramConstructor.addLine(sb,"newColor = mix(newColor, vec4(vec3(min(min(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + s + "));");
                } else {
                    // Max the colors, blend
                    ProgramConstructor.addLine(sb,"newColor = mix(newColor, vec4(vec3(max(max(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + s + "));");
                }
                // Invert the change
                ProgramConstructor.addLine(sb,"newColor.rgb = color.rgb - (newColor.rgb - color.rgb);");
                ProgramConstructor.addLine(sb,"color = newColor;");

                return sb.toString();
            }
        });
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }

}
