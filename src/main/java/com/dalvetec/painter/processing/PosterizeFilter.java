/*
 * Posterizes color: one shader section cuts each channel to a fixed number of levels, with the
 * level count taken from value when the variables are built.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class PosterizeFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> programSections) {

        programSections.add(new ProgramConstructor.ProgramSection() {
            public boolean meetsCondition() { return true; }
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                // Ranges from 2 at value 0 to 10 at value 1, and is baked into the source as the
                // starting value of numColors.
                float numberOfColors = 2f + 8f * PosterizeFilter.this.value;
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c", 3, 0));
                variables.add(new ProgramConstructor.ProgramVariable("gamma", 1, 0, "1.0"));
                variables.add(new ProgramConstructor.ProgramVariable("numColors", 1, 0, "" + numberOfColors));
                return variables;
            }
            public String getMain() {

                StringBuilder stringBuilder = new StringBuilder();

                // Divides alpha out before banding; a fully clear pixel becomes black instead of
                // dividing by zero.
                ProgramConstructor.addLine(stringBuilder, "c = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);");
                // gamma is 1.0, so both pow steps leave the channels as they are.
                ProgramConstructor.addLine(stringBuilder, "c = pow(c, vec3(gamma, gamma, gamma));");
                ProgramConstructor.addLine(stringBuilder, "c = c * numColors;");
                // With 4 colors, a channel of 0.6 becomes 2.4, floors to 2 and returns as 0.5.
                ProgramConstructor.addLine(stringBuilder, "c = floor(c);");
                ProgramConstructor.addLine(stringBuilder, "c = c / numColors;");
                ProgramConstructor.addLine(stringBuilder, "c = pow(c, vec3(1.0 / gamma));");
                // Alpha is multiplied back in and kept unchanged.
                ProgramConstructor.addLine(stringBuilder, "c *= color.a;");
                ProgramConstructor.addLine(stringBuilder, "color = vec4(c, color.a);");

                return stringBuilder.toString();
            }
        });

    }

    @Override
    protected boolean useMiddlePivot() {
        return true;
    }

}
