/*
 * Quantizes each color channel of the image to a fixed number of levels by adding one
 * fragment-shader section to the filter's program. The level count is computed in Java from the
 * inherited value and written into the shader text as a literal. The section reads and writes the
 * shared color variable.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class ResizeFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }



            @Override
            public String getMain() {
                // The level count is 2 raised to 8*value, rounded up: value 0.5 gives 2^4 = 16,
                // value 1 gives 256, and value 0 gives 1.
                float bits = (float)Math.ceil(Math.pow(2, 8f * value));
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                // With 16 levels, floor(c*16)/16 snaps a channel of 0.53 down to 0.5. Only an
                // exact 1.0 stays at 1.0, so the highest step below it is 15/16.
                ProgramConstructor.addLine(sb, "newColor = floor(newColor * " + bits + ") / " + bits + ";");
                ProgramConstructor.addLine(sb, "color = newColor;");
                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramVariable("value", 1, 0));
                return variables;
            }

        });
    }

}
