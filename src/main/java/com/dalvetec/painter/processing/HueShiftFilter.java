/*
 * Rotates each pixel's hue while keeping its luminance. The generated GLSL converts RGB to YIQ,
 * turns the I-Q chroma vector by an angle taken from value, and converts back. The six conversion
 * vectors have fixed initial values, and the angle is written into the source as a literal when
 * getMain runs.
 */
package com.dalvetec.painter.processing;

import com.dalvetec.bristle.program.ProgramConstructor;

import java.util.ArrayList;
import java.util.List;

public class HueShiftFilter extends GLFilter{

    public HueShiftFilter() {
        // A value of 0 gives zero rotation, so the default leaves colors unchanged.
        this.value = 0.0f;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> list) {

        list.add(new ProgramConstructor.ProgramSection() {


            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("kRGBToYPrime", 4, 3, "vec4 (0.299, 0.587, 0.114, 0.0)"));
                list.add(new ProgramConstructor.ProgramVariable("kRGBToI", 4, 3, "vec4 (0.596, -0.275, -0.321, 0.0)"));
                list.add(new ProgramConstructor.ProgramVariable("kRGBToQ", 4, 3, "vec4 (0.212, -0.523, 0.311, 0.0)"));
                list.add(new ProgramConstructor.ProgramVariable("kYIQToR", 4, 3, "vec4 (1.0, 0.956, 0.621, 0.0)"));
                list.add(new ProgramConstructor.ProgramVariable("kYIQToG", 4, 3, "vec4 (1.0, -0.272, -0.647, 0.0)"));
                list.add(new ProgramConstructor.ProgramVariable("kYIQToB", 4, 3, "vec4 (1.0, -1.107, 1.704, 0.0)"));
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("YPrime", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("I", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("Q", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("hue", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("chroma", 1, 0));
                list.add(new ProgramConstructor.ProgramVariable("yIQ", 4, 0));
                return list;
            }

            @Override
            public String getMain() {
                // One full turn per unit of value: .25 gives about 1.5708 radians, a quarter turn,
                // and 1.0 gives 2π, which returns to the original hue.
                float s = (float)(2.0f * value * Math.PI);
                StringBuilder contentBuilder = new StringBuilder();
                ProgramConstructor.addLine(contentBuilder, "newColor = color;");
                ProgramConstructor.addLine(contentBuilder, "YPrime = dot (color, kRGBToYPrime);");
                ProgramConstructor.addLine(contentBuilder, "I = dot (color, kRGBToI);");
                ProgramConstructor.addLine(contentBuilder, "Q = dot (color, kRGBToQ);");
                // In polar form the shift is a plain addition to the angle, while chroma, the
                // radius, stays fixed, so saturation is kept.
                ProgramConstructor.addLine(contentBuilder, "hue = atan (Q, I);");
                ProgramConstructor.addLine(contentBuilder, "chroma  = sqrt (I * I + Q * Q);");
                ProgramConstructor.addLine(contentBuilder, "hue += " + s + ";");
                ProgramConstructor.addLine(contentBuilder, "Q = chroma * sin (hue);");
                ProgramConstructor.addLine(contentBuilder, "I = chroma * cos (hue);");
                // w is 0 to match the conversion vectors; newColor.a still holds the alpha copied
                // from color at the start.
                ProgramConstructor.addLine(contentBuilder, "yIQ = vec4 (YPrime, I, Q, 0.0);");
                ProgramConstructor.addLine(contentBuilder, "newColor.r = dot (yIQ, kYIQToR);");
                ProgramConstructor.addLine(contentBuilder, "newColor.g = dot (yIQ, kYIQToG);");
                ProgramConstructor.addLine(contentBuilder, "newColor.b = dot (yIQ, kYIQToB);");
                ProgramConstructor.addLine(contentBuilder, "color = newColor;");
                return contentBuilder.toString();
            }

        });
    }

}
