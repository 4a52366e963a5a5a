package com.dalvetec.infinitestudio.color.materialcolorutils.temperature;

import com.dalvetec.infinitestudio.color.materialcolorutils.hct.Hct;

import java.util.ArrayList;
import java.util.List;

/**
 * How warm or cool colours look, for a colour and its neighbours on the hue circle. Warmth
 * follows Ou et al.'s colour-emotion formula on CIELAB: -0.5 + 0.02 C^1.07 cos(h - 50 degrees).
 */
public class TemperatureCache {

    private static final int ANALOGOUS_COUNT = 5;
    private static final double ANALOGOUS_STEP = 15;

    private final Hct input;
    private double coldest = Double.NaN, warmest;

    public TemperatureCache(Hct input) {
        this.input = input;
    }

    /**
     * The colour and its neighbours 15 and 30 degrees of hue either side, at the same chroma and
     * tone, going round the hue circle.
     */
    public List<Hct> getAnalogousColors() {
        List<Hct> colors = new ArrayList<>();
        for (int i = -(ANALOGOUS_COUNT / 2); i <= ANALOGOUS_COUNT / 2; i++) {
            if (i == 0) colors.add(input);
            else colors.add(Hct.from(input.getHue() + i * ANALOGOUS_STEP, input.getChroma(), input.getTone()));
        }
        return colors;
    }

    /**
     * The warmth of the colour from 0 (the coolest hue at the input's chroma and tone) to 1 (the
     * warmest).
     */
    public double getRelativeTemperature(Hct color) {
        if (Double.isNaN(coldest)) {
            coldest = Double.MAX_VALUE;
            warmest = -Double.MAX_VALUE;
            for (int hue = 0; hue < 360; hue += 2) {
                double t = rawTemperature(Hct.from(hue, input.getChroma(), input.getTone()));
                coldest = Math.min(coldest, t);
                warmest = Math.max(warmest, t);
            }
        }
        double range = warmest - coldest;
        return range == 0 ? 0.5 : (rawTemperature(color) - coldest) / range;
    }

    /**
     * The warmth of a colour by the formula above.
     */
    public static double rawTemperature(Hct color) {
        double[] lab = lab(color.toInt());
        double hue = Math.toDegrees(Math.atan2(lab[2], lab[1]));
        double chroma = Math.hypot(lab[1], lab[2]);
        return -0.5 + 0.02 * Math.pow(chroma, 1.07) * Math.cos(Math.toRadians(hue - 50));
    }

    private static double linearize(int channel) {
        double c = channel / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double f(double t) {
        return t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16) / 116.0;
    }

    /**
     * CIELAB of an sRGB colour, with the D65 white.
     */
    private static double[] lab(int argb) {
        double r = linearize((argb >> 16) & 0xFF), g = linearize((argb >> 8) & 0xFF), b = linearize(argb & 0xFF);
        double x = (0.4124 * r + 0.3576 * g + 0.1805 * b) / 0.95047;
        double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double z = (0.0193 * r + 0.1192 * g + 0.9505 * b) / 1.08883;
        double fy = f(y);
        return new double[] {116 * fy - 16, 500 * (f(x) - fy), 200 * (fy - f(z))};
    }
}
