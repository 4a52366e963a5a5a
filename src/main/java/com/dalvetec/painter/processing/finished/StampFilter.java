/*
 * Turns the image into a black stamp: pixels darker than a threshold become opaque black and the
 * rest become transparent. The inherited value sets the threshold. One shader section measures
 * darkness as one minus the average of red, green and blue, and passes it through a narrow
 * smoothstep band.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class StampFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                // The threshold is 1 - value, widened by 0.01 on each side. Value 0.7 gives a band
                // of about 0.29 to 0.31. A pixel averaging 0.5 (darkness 0.5) becomes opaque, and
                // one averaging 0.8 (darkness 0.2) becomes transparent.
                float n = 1.0f - value;
                float smooth = 0.01f;
                float lower = Math.abs(n) - smooth;
                float upper = Math.abs(n) + smooth;
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                ProgramConstructor.addLine(sb, "newColor = vec4(smoothstep(" + lower + ", " + upper + ", 1.0 - (color.r + color.g + color.b) / 3.0));");
                ProgramConstructor.addLine(sb, "newColor.rgb = vec3(0.0);");
                // Mixing from transparent by the source alpha scales every channel by it, so
                // pixels that were transparent stay transparent.
                ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), newColor, color.a);");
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

    protected boolean usesOpacity() {
        return true;
    }

}
