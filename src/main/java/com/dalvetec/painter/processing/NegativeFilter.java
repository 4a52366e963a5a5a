/*
 * Inverts colors: it adds one shader section that flips rgb and rescales it by alpha, and offers
 * only the mask tile as a control.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class NegativeFilter extends GLFilter {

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

                float value = 2f * NegativeFilter.this.value;

                StringBuilder stringBuilder = new StringBuilder();

                // Works on a copy so the inversion lands in newColor while color.a stays available
                // for the final step.
                ProgramConstructor.addLine(stringBuilder, "newColor = color;");
                ProgramConstructor.addLine(stringBuilder, "newColor.rgb = 1.0 - newColor.rgb;");
                // Mixing from zero by alpha multiplies the inverted rgb by alpha and sets alpha to
                // color.a: (0.1, 0.2, 0.3, 0.5) inverts to (0.9, 0.8, 0.7) and ends as (0.45, 0.4,
                // 0.35, 0.5).
                ProgramConstructor.addLine(stringBuilder, "color = mix(vec4(0.0), vec4(newColor.rgb, 1.0), color.a);");

                return stringBuilder.toString();
            }
        });

    }

    //NOTE add for any filter that needs controls
    @Override
    public void populateControls(Activity act, ViewGroup controls, final SimpleUI simpleUI) {
        // Only the mask tile is added, so the inversion has no strength slider.
        controls.addView(getMaskTile(act, simpleUI));
    }

    @Override
    protected boolean useMiddlePivot() {
        return true;
    }

}
