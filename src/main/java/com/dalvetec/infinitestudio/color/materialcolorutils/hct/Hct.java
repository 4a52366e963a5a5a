package com.dalvetec.infinitestudio.color.materialcolorutils.hct;

/**
 * A colour as hue, chroma and tone: hue (0..360) and chroma as the CAM16 colour appearance model
 * sees them under average viewing conditions, tone as the CIE L* lightness (0..100). from() finds
 * the sRGB colour nearest to the asked hue, chroma and tone: the tone is kept, and the chroma is
 * lowered as far as the colour must to stay in sRGB.
 */
public class Hct {

    private final double hue, chroma, tone;
    private final int argb;

    private Hct(int argb) {
        this.argb = argb;
        double[] cam = Cam16.fromArgb(argb);
        hue = cam[2];
        chroma = cam[1];
        tone = lstarFromY(Cam16.yFromArgb(argb));
    }

    public static Hct fromInt(int argb) {
        return new Hct(argb);
    }

    public static Hct from(double hue, double chroma, double tone) {
        return new Hct(solve(((hue % 360) + 360) % 360, Math.max(0, chroma), tone));
    }

    public double getHue() {
        return hue;
    }

    public double getChroma() {
        return chroma;
    }

    public double getTone() {
        return tone;
    }

    public int toInt() {
        return argb;
    }

    static double lstarFromY(double y) {
        double t = y / 100.0;
        double f = t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16) / 116.0;
        return 116.0 * f - 16.0;
    }

    static double yFromLstar(double lstar) {
        double f = (lstar + 16.0) / 116.0;
        return 100.0 * (f * f * f > 216.0 / 24389.0 ? f * f * f : (116.0 * f - 16) / (24389.0 / 27.0));
    }

    /**
     * The sRGB colour with the hue and tone, and the chroma or the most sRGB allows below it.
     */
    private static int solve(double hue, double chroma, double tone) {
        if (tone <= 0.0001) return 0xFF000000;
        if (tone >= 99.9999) return 0xFFFFFFFF;
        double y = yFromLstar(tone);
        if (chroma < 0.0001) return Cam16.argbFromLinear(new double[] {y / 100, y / 100, y / 100});
        double[] rgb = linearAt(hue, chroma, y);
        if (inGamut(rgb)) return Cam16.argbFromLinear(rgb);
        // The highest chroma still in sRGB, by halving.
        double low = 0, high = chroma;
        double[] best = new double[] {y / 100, y / 100, y / 100};
        for (int i = 0; i < 24; i++) {
            double mid = (low + high) / 2;
            double[] candidate = linearAt(hue, mid, y);
            if (inGamut(candidate)) {
                low = mid;
                best = candidate;
            } else {
                high = mid;
            }
        }
        return Cam16.argbFromLinear(best);
    }

    private static boolean inGamut(double[] rgb) {
        for (double c : rgb) {
            if (Double.isNaN(c) || c < -1e-4 || c > 1 + 1e-4) return false;
        }
        return true;
    }

    /**
     * Linear sRGB of the CAM16 colour with hue and chroma whose luminance is y: the lightness J is
     * found by halving, as luminance grows with J.
     */
    private static double[] linearAt(double hue, double chroma, double y) {
        double low = 0, high = 100;
        double[] rgb = null;
        for (int i = 0; i < 40; i++) {
            double j = (low + high) / 2;
            rgb = Cam16.linearFromJch(j, chroma, hue);
            double yj = 100 * (0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2]);
            if (Double.isNaN(yj) || yj > y) high = j;
            else low = j;
        }
        return rgb;
    }
}
