/*
 * Scales the incoming colour, alpha included, by value in a one-line generated shader; the default
 * value of 1 leaves the image unchanged.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class FadeFilter extends GLFilter {

    public FadeFilter() {
        value = 1;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                return variables;
            }

            @Override
            public String getMain() {
                // value is read when getMain runs and written into the shader as a literal. mix
                // with vec4(0.0) equals color * s, so s 0.5 turns (0.8, 0.4, 0.2, 1.0) into (0.4,
                // 0.2, 0.1, 0.5).
                float s = value;
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), color, " + s + ");");
                return sb.toString();
            }
        };
        sections.add(section);
    }

    @Override
    public boolean useMiddlePivot() {
        return false;
    }

}
