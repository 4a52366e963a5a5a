/*
 * Posterizes the image by snapping each pixel to the nearest of the first few ColorBook palette
 * colours, measured by RGB distance. getMain reads the palette when the shader text is built and
 * unrolls one comparison per colour into the generated code, so palette changes only show in code
 * generated afterwards. The value setting chooses how many colours take part, from 2 up to the
 * whole palette.
 */
package com.dalvetec.painter.processing.filters.stylize;

import android.graphics.Color;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class PosterizeFilter extends GLFilter  {

    @Override
    public void populateProgram(final List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() { return true; }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("closest", 3, 0));
                list.add(new ProgramConstructor.ProgramVariable("minD", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("c", 3, 0));
                list.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("f", 1, 0));

                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));

                list.add(new ProgramConstructor.ProgramVariable("value", 1, 0));
                return list;
            }

            @Override
            public String getMain() {
                // The palette needs at least two colours. For example, with 12 colours and value
                // 0.5, size is (int)(2 + 0.5 × 10) = 7; value 1 uses all 12, and the cast
                // truncates any fraction.
                int minColors = 2;
                int maxColors = ColorBook.colors.size();
                int size = (int)(minColors + value * (maxColors - minColors));
                StringBuilder stringBuilder = new StringBuilder();

                ProgramConstructor.addLine(stringBuilder, "newColor = color;");

                // Pick the palette color closest to the pixel color
                for(int i = 0; i < size; i++) {
                    // This loop runs in Java, so the shader gets one straight block of lines per
                    // colour with no loop of its own.
                    int colorRGB = ColorBook.colors.get(i);
                    float r = Color.red(colorRGB) / 255f;
                    float g = Color.green(colorRGB) / 255f;
                    float b = Color.blue(colorRGB) / 255f;
                    // Channels are converted to the 0 to 1 range the shader uses, so a channel of
                    // 255 becomes 1.0 in the literal.
                    String colorString = "vec3(" + r + "," + g + "," + b + ")";
                    ProgramConstructor.addLine(stringBuilder, "d = distance(color.rgb, " + colorString + ");");
                    // The first colour seeds closest and minD, so the later comparisons always
                    // have a previous best to test against.
                    if(i == 0) {
                        ProgramConstructor.addLine(stringBuilder, "closest = " + colorString + ";");
                        ProgramConstructor.addLine(stringBuilder, "minD = d;");
                    } else {
                        // step(d, minD) is 1 when d is less than or equal to minD, so on a tie the
                        // later palette colour wins.
                        ProgramConstructor.addLine(stringBuilder, "f = step(d, minD);");
                        // A branch-free select: with f at 1 the new colour replaces closest, and
                        // with f at 0 closest stays as it was.
                        ProgramConstructor.addLine(stringBuilder, "closest = closest * (1.0 - f) + " + colorString + " * f;");
                        ProgramConstructor.addLine(stringBuilder, "minD = min(d, minD);");
                    }
                }

                // Gives vec4(closest * a, a) for source alpha a, so transparent pixels stay
                // transparent.
                ProgramConstructor.addLine(stringBuilder, "color = mix(vec4(0.0), vec4(closest, 1.0), color.a);");
                return stringBuilder.toString();
            }
        });
    }

}
