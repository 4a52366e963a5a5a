/*
 * Blends each pixel from its own colour toward fixed sepia weights, using the filter's value as
 * the blend amount. The alpha channel passes through unchanged because newColor starts as a copy
 * of color.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class SepiaFilter extends GLFilter {

    public SepiaFilter() {

    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return variables;
            }

            @Override
            public String getMain() {
                float v = value;
                StringBuilder builder = new StringBuilder();
                ProgramConstructor.addLine(builder, "newColor = color;");
                // Each coefficient moves linearly from identity at value 0 to the full sepia
                // weights at value 1; for red these are 0.393, 0.769 and 0.189. At value 1, mid
                // grey 0.5 becomes red 0.6755, green 0.6015 and blue 0.4685. min caps any channel
                // that would pass 1.0.
                ProgramConstructor.addLine(builder, "newColor.r = min(1.0, color.r * (1.0 - (0.607 * " + v + ")) + color.g * (0.769 * " + v + ") + color.b * (0.189 * " + v + "));");
                ProgramConstructor.addLine(builder, "newColor.g = min(1.0, color.r * (0.349 * " + v + ") + color.g * (1.0 - (0.314 * " + v + ")) + color.b * (0.168 * " + v + "));");
                ProgramConstructor.addLine(builder, "newColor.b = min(1.0, color.r * (0.272 * " + v + ") + color.g * (0.534 * " + v + ") + color.b * (1.0 - (0.869 * " + v + ")));");
                ProgramConstructor.addLine(builder, "color = newColor;");
                return builder.toString();
            }
        });
    }

}
