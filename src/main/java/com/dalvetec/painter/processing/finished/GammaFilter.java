/*
 * Gamma adjustment: the slider value becomes an exponent baked into the shader text. Each color's
 * RGB is raised to that power and then scaled by its alpha.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class GammaFilter extends GLFilter{
    /**
     * Middle pivot, because 0.5 is the neutral setting (exponent 1).
     */
    @Override
    protected boolean useMiddlePivot() {
        return true;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                // Maps value to an exponent. 0.5 gives 1.0, 1.0 gives 1 + 1.5 = 2.5, and 0 gives 1
                // - 0.75 = 0.25, because negative offsets are halved.
                float gamma = 2F * (value - .5F);
                float multi = 1;
                if(gamma < 0) multi = .5F;
                gamma = gamma * 1.5F * multi;
                gamma = 1F + gamma;

                StringBuilder sb = new StringBuilder();

                ProgramConstructor.addLine(sb, "newColor = color;");
                ProgramConstructor.addLine(sb, "newColor = vec4(pow(newColor.rgb, vec3(" + gamma + ")), newColor.a);");
                ProgramConstructor.addLine(sb, "color = newColor;");
                // Mixing with vec4(0.0) by alpha multiplies every channel, alpha included, by
                // alpha.
                ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), color, color.a);");

                return sb.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable(
                        "color",
                        4,
                        0
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "newColor",
                        4,
                        0
                ));
                return variables;
            }
        });
    }
}
