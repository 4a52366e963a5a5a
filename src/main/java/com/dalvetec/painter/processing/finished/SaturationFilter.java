/*
 * Raises or lowers color saturation with one shader section that blends each pixel toward its gray
 * value. For increases, the section also mirrors the result away from gray. The blend amount comes
 * from the inherited value and is inserted into the shader source as a literal.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class SaturationFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                // n maps value 0..1 to 1..-1. Value 0 gives full desaturation (n = 1), 0.5 gives n
                // = 0 and leaves color unchanged, and 1 gives n = -1.
                float n = -2f * (value - 0.5f);
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                ProgramConstructor.addLine(sb, "newColor = vec4(mix(newColor.rgb, vec3(dot(vec3(0.33, 0.34, 0.33), newColor.rgb)), abs(" + n + ")), newColor.a);");
                // For n below zero the gray blend is reflected through the original, giving
                // 2*color - gray. A channel of 0.8 with gray 0.5 at n = -1 becomes 1.1, which is
                // not clamped here.
                if(n < 0) ProgramConstructor.addLine(sb, "newColor.rgb = color.rgb - (newColor.rgb - color.rgb);");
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
