/*
 * Inverts each colour channel and outputs it premultiplied by the input alpha. The value is
 * computed in getMain but takes no part in the generated code. The controls show only the mask
 * tile, because the base populateControls is not called.
 */
package com.dalvetec.painter.processing.filters.photography;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class NegativeFilter extends GLFilter {

    public NegativeFilter() {

    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return variables;
            }

            @Override
            public String getMain() {
                float v = 2f * value;
                StringBuilder builder = new StringBuilder();
                ProgramConstructor.addLine(builder, "newColor = color;");
                ProgramConstructor.addLine(builder, "newColor.rgb = 1.0 - newColor.rgb;");
                // The inverted colour gets alpha 1 and is then scaled by the input alpha. For
                // (0.2, 0.6, 1.0, 0.5) this gives (0.4, 0.2, 0.0, 0.5).
                ProgramConstructor.addLine(builder, "color = mix(vec4(0.0), vec4(newColor.rgb, 1.0), color.a);");
                return builder.toString();
            }
        });
    }

    @Override
    public void populateControls(Activity activity, ViewGroup parent, SimpleUI ui) {
        // Replaces the base controls completely, so only the mask tile appears.
        parent.addView(getMaskTile(activity, ui));
    }

    @Override
    public boolean useMiddlePivot() {
        return true;
    }

}
