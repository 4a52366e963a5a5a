/*
 * Adjusts color intensity by pushing each channel away from the pixel's darkest or brightest
 * channel. The inherited value sets direction and strength around its midpoint. One shader section
 * first blends toward that extreme channel and then mirrors the result through the original color.
 */
package com.dalvetec.painter.processing.finished;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

public class VibranceFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramSection> program) {
        program.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }


            @Override
            public String getMain() {
                // n maps value 0..1 to -1..1. Value 0.5 gives n = 0, which takes the else branch
                // with a zero blend and leaves the pixel unchanged.
                float n = 2f * (value - 0.5f);
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");
                if(n > 0) {
                    ProgramConstructor.addLine(sb, "newColor = mix(newColor, vec4(vec3(min(min(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + n + "));");
                }else {
                    ProgramConstructor.addLine(sb, "newColor = mix(newColor, vec4(vec3(max(max(newColor.r, newColor.g), newColor.b)), newColor.a), abs(" + n + "));");
                }
                // Reflection gives 2*color - blend. At value 1, color 0.8, 0.5, 0.2 blends to 0.2
                // gray and comes out 1.4, 0.8, 0.2. At value 0 it blends to 0.8 gray and comes out
                // 0.8, 0.2, -0.4. Alpha is unchanged because the blend target uses newColor.a.
                ProgramConstructor.addLine(sb, "newColor.rgb = color.rgb - (newColor.rgb - color.rgb);");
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
