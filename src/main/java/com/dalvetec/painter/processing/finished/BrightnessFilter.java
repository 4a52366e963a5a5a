/*
 * Shifts red, green and blue by value − 0.5, scaled by alpha, through one generated GLSL section.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

public class BrightnessFilter extends GLFilter {

    @Override
    protected boolean useMiddlePivot() {
        return true;
    }

    @Override
    public void populateProgram(List<ProgramSection> sections) {
        sections.add(new ProgramSection() {
            @Override
            public String getMain() {

                // Value 0.5 is neutral. Value 0.8 adds 0.3·a to each colour channel, and 0.2
                // subtracts 0.3·a. Scaling by alpha leaves fully transparent pixels (a = 0)
                // untouched, and alpha itself is not changed.
                final float s = value - 0.5f;

                final StringBuilder sb = new StringBuilder();
                addLine(sb, "newColor = color;");
                addLine(sb, "newColor.rgb += (" + s + ") * color.a;");
                addLine(sb, "color = newColor;");

                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                final List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("newColor", 4, 0));
                return variables;
            }

            @Override
            public boolean meetsCondition() {
                return true;
            }
        });
    }
}
