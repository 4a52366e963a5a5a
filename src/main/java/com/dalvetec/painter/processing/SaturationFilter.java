/*
 * Changes saturation through one shader section that blends each pixel toward or away from its
 * weighted grey.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class SaturationFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> programSections) {

        programSections.add(new ProgramConstructor.ProgramSection() {
            public boolean meetsCondition() { return true; }
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();

                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));

                return variables;
            }
            public String getMain() {

                // Value 0.5 gives 0, meaning no change; value 0 gives 1, full grey; value 1 gives
                // -1.
                float s = -2f * (SaturationFilter.this.value - 0.5f);

                StringBuilder stringBuilder = new StringBuilder();

                ProgramConstructor.addLine(stringBuilder, "newColor = color;");
                // The blend weight is abs(s), so positive and negative amounts both first move the
                // same distance toward the grey from the 0.33, 0.34, 0.33 weighted sum.
                ProgramConstructor.addLine(stringBuilder, "newColor = vec4(mix(newColor.rgb, vec3(dot(vec3(0.33, 0.34, 0.33), newColor.rgb)), abs(" + s + ")), newColor.a);");

                // A negative amount boosts saturation by pushing the color away from grey
                if(s < 0f) ProgramConstructor.addLine(stringBuilder, "newColor.rgb = color.rgb - (newColor.rgb - color.rgb);");

                // For value 0.75, s is -0.5 and the result is color + 0.5 * (color - grey).
                ProgramConstructor.addLine(stringBuilder, "color = newColor;");

                return stringBuilder.toString();
            }
        });

    }

    @Override
    protected boolean useMiddlePivot() {
        return true;
    }

}
