/*
 * Adds a GLSL section that tints each pixel toward a fixed warm colour or a fixed cool colour.
 * Above 0.5 it uses the warm colour and below 0.5 the cool one, and the distance from 0.5 sets how
 * strong the tint is. At most the pixel is blended one fifth of the way toward the tint, because
 * of the `strength` factor.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class TemperatureFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> programVariables = new ArrayList<ProgramConstructor.ProgramVariable>();
                programVariables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                programVariables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return programVariables;
            }

            @Override
            public String getMain() {
                // The value is mapped to -1 to 1, centred on 0.5. Its sign selects the tint and
                // `t` is its size, so 0.25 gives s = -0.5 and t = 0.5.
                float s = 2 * (value - 0.5f);
                float t = Math.abs(s);
                // The blend weight is `strength * t`, so it can be at most 0.2. At value 0.5, t is
                // 0, the weight is 0 and the pixel is left unchanged.
                float strength = 0.2f;

                String blue = "vec4(0.0, .5, 1.0, 1.0)";
                String red = "vec4(1.0, .5, 0.0, 1.0)";
                String temperature = red;
                // An `s` of exactly 0 keeps the warm tint, but with a weight of 0 it has no
                // effect.
                if (s  < 0){
                    temperature = blue;
                }

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb,"newColor = color;");
                // The tint target's alpha is `t`, and the whole target is multiplied by `color.a`,
                // so alpha is blended too. For t = 0.5 and alpha 1, the target is (cool rgb, 0.5),
                // mixed in with weight 0.1.
                ProgramConstructor.addLine(sb,"newColor = mix(color, vec4((" + temperature + ").xyz, " + t + ") * color.a, " + strength + " * " + t + ");");
                ProgramConstructor.addLine(sb,"color = newColor;");

                return sb.toString();
            }
        });
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }

}
