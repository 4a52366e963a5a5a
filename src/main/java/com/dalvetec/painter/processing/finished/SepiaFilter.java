package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class SepiaFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                // At value 0 the matrix below is the identity. At value 1 it is the common sepia
                // matrix, with diagonal 0.393, 0.686 and 0.131.
                float n = value;
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                // Every row reads from color, not newColor, so writing r first does not feed into
                // g or b. Only the upper end is clamped, since all weights are non-negative for
                // value in 0..1. Alpha is untouched.
                ProgramConstructor.addLine(sb, "newColor.r = min(1.0, color.r * (1.0 - (0.607 * " + n + ")) + color.g * (0.769 * " + n + ") + color.b * (0.189 * " + n + "));");
                ProgramConstructor.addLine(sb, "newColor.g = min(1.0, color.r * (0.349 * " + n + ") + color.g * (1.0 - (0.314 * " + n + ")) + color.b * (0.168 * " + n + "));");
                ProgramConstructor.addLine(sb, "newColor.b = min(1.0, color.r * (0.272 * " + n + ") + color.g * (0.534 * " + n + ") + color.b * (1.0 - (0.869 * " + n + ")));");
                ProgramConstructor.addLine(sb, "color = newColor;");
                return sb.toString();
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("newColor", 4, 0));
                return variables;
            }

        });
    }

}
