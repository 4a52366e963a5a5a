/*
 * Adds a GLSL section that moves pixel colours toward or away from grey. When `value` is below
 * 0.5, each pixel blends toward its weighted grey. When it is above 0.5, the same blend is
 * mirrored around the original colour, which pushes the colour away from grey.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class SaturationFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                // Reports its condition as met in every case.
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> programVariables = new ArrayList<ProgramConstructor.ProgramVariable>();
                // The GLSL below uses both names as four-component colours, reading and writing
                // `.rgb` and `.a`.
                programVariables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                programVariables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return programVariables;
            }

            @Override
            public String getMain() {
                // The value is mapped so that 0.5 gives 0, 0 gives 1 and 1 gives -1. Its sign
                // picks the direction and `abs(s)` is the blend weight.
                float s = -2 * (value - 0.5f);

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb,"newColor = color;");
                // The grey level is a dot product with weights that sum to 1. For rgb (0.6, 0.3,
                // 0.0) this is 0.198 + 0.102 + 0 = 0.3, and with s = 0.5 the result is (0.45, 0.3,
                // 0.15).
                ProgramConstructor.addLine(sb,"newColor = vec4(mix(newColor.rgb, vec3(dot(vec3(0.33, 0.34, 0.33), newColor.rgb)), abs(" + s + ")), newColor.a);");
                // Undo change if negative
                if (s < 0){
                    // This reflects the change around the original colour. With s = -1, the same
                    // pixel goes to grey (0.3, 0.3, 0.3) and then to (0.9, 0.3, -0.3), since
                    // nothing here clamps the result.
                    ProgramConstructor.addLine(sb,"newColor.rgb = color.rgb - (newColor.rgb - color.rgb);");
                }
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
