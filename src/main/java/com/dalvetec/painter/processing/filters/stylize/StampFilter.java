/*
 * Turns the image into a black stamp: pixels darker than a threshold set by value become opaque
 * black and the rest become transparent. A narrow smoothstep band around the threshold softens the
 * edge, and the result is scaled by the source alpha.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class StampFilter extends GLFilter {

    @Override
    public void populateProgram(final List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() { return true; }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));

                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return list;
            }

            @Override
            public String getMain() {
                float f = .01f;
                // The threshold sits at |1 - value|, with a 0.01 band on each side; value 0.3
                // gives a band from 0.69 to 0.71.
                float low = Math.abs(1.0f - value) - f;
                float high = Math.abs(1.0f - value) + f;

                StringBuilder stringBuilder = new StringBuilder();
                ProgramConstructor.addLine(stringBuilder, "newColor = color;");

                // The input is darkness, one minus the mean of the RGB channels; a mid-grey of 0.5
                // passes the threshold only when the band lies below 0.5, that is when value is
                // above about 0.51.
                ProgramConstructor.addLine(stringBuilder, "newColor = vec4(smoothstep(" + low + ", " + high + ", 1.0 - (color.r + color.g + color.b) / 3.0));");

                // Only alpha keeps the smoothstep mask, so the stamp is always black and its shape
                // lives entirely in alpha.
                ProgramConstructor.addLine(stringBuilder, "newColor.rgb = vec3(0.0);");

                // Multiplies by the source alpha, so areas that were transparent stay transparent
                // however dark their RGB was.
                ProgramConstructor.addLine(stringBuilder, "color = mix(vec4(0.0), newColor, color.a);");
                return stringBuilder.toString();
            }
        });
    }

    protected boolean usesOpacity() {
        return true;
    }
}
