/*
 * Either pulls colour channels toward mid-grey or pushes them away from it, depending on which
 * side of 0.5 value lies, through one generated GLSL section.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

public class ClampFilter extends GLFilter {

    @Override
    public boolean useMiddlePivot() {
        return true;
    }

    @Override
    public void populateProgram(List<ProgramSection> sections) {
        sections.add(new ProgramSection() {
            @Override
            public String getMain() {

                // s maps value from 0..1 to −1..1, and the clamp range is [0.5|s|, 1 − 0.5|s|].
                // Value 0.9 gives s = 0.8 and range [0.4, 0.6]. Value 1 collapses every channel to
                // 0.5, and value 0.5 gives [0, 1].
                final float s = 2 * (value - 0.5f);
                final StringBuilder sb = new StringBuilder();
                addLine(sb, "newColor = color;");
                addLine(sb, "newColor = vec4(clamp(newColor.rgb, vec3(.5 * " + Math.abs(s) + "), vec3(1.0 - .5 * " + Math.abs(s) + ")), newColor.a);");
                // For negative s the clamp shift is mirrored, so the result is 2·color − clamped.
                // At value 0.1 (range [0.4, 0.6]), a channel of 0.2 becomes 0.0 and a channel of
                // 0.9 becomes 1.2.
                if (s < 0) addLine(sb, "newColor.rgb = color.rgb - (newColor.rgb - color.rgb);");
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
