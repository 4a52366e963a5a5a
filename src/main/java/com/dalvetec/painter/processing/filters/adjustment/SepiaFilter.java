/*
 * Adds one always-active shader section that blends each pixel's RGB toward sepia by the filter's
 * value and writes the result back into color. The value is pasted into the shader source as a
 * literal, so a new value reaches the shader only when getMain runs again.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class SepiaFilter extends GLFilter {

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                // newColor holds the results, so all three channel formulas read the unchanged
                // color.
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                return variables;
            }

            @Override
            public String getMain() {
                float value = SepiaFilter.this.value;
                StringBuilder shader = new StringBuilder();
                // Copying first keeps alpha, since only r, g and b are rewritten below.
                ProgramConstructor.addLine(shader, "newColor = color;");
                // At value 0 each channel reduces to itself (red weight 1.0 - 0); at value 1 red
                // becomes 0.393r + 0.769g + 0.189b. Only the upper bound is clamped.
                ProgramConstructor.addLine(shader, "newColor.r = min(1.0, color.r * (1.0 - (0.607 * " + value + ")) + color.g * (0.769 * " + value + ") + color.b * (0.189 * " + value + "));");
                ProgramConstructor.addLine(shader, "newColor.g = min(1.0, color.r * (0.349 * " + value + ") + color.g * (1.0 - (0.314 * " + value + ")) + color.b * (0.168 * " + value + "));");
                ProgramConstructor.addLine(shader, "newColor.b = min(1.0, color.r * (0.272 * " + value + ") + color.g * (0.534 * " + value + ") + color.b * (1.0 - (0.869 * " + value + ")));");
                ProgramConstructor.addLine(shader, "color = newColor;");
                return shader.toString();
            }
        });
    }
}
