/*
 * Warms or cools the image by blending each pixel toward orange or blue. Which tint is used
 * depends on which side of the midpoint the inherited value lies. The strength grows with the
 * distance of value from 0.5. The chosen tint and amounts are written into the shader text as
 * literals.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class TemperatureFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                // n maps value 0..1 to -1..1, and c is its magnitude, so value 0.5 gives c = 0 and
                // no change.
                float n = 2f * (value - 0.5f);
                float c =  Math.abs(n);
                float step = 0.2f;
                String color = "vec4(1.0, .5, 0.0, 1.0)";
                if(n < 0) {
                    color = "vec4(0.0, .5, 1.0, 1.0)";
                }
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                // The tint is scaled by the pixel's alpha and blended in by at most 0.2. At value
                // 1, an opaque gray of 0.5 becomes red 0.6, green 0.5, blue 0.4. A pixel with
                // alpha 0 blends toward zero and keeps alpha 0.
                ProgramConstructor.addLine(sb, "newColor = mix(color, vec4((" + color + ").xyz, " + c + ") * color.a, " + step + " * " + c + ");");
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

    @Override
    protected boolean useMiddlePivot() {
        return true;
    }

}
