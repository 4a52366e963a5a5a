package com.dalvetec.painter.engine;

/**
 * Part of the stand-in for the native painting engine (see Engine): the colour conversions it
 * does. HSB and CMYK components run from 0 to 1, Lab's L from 0 to 100 and a and b from -128 to
 * 128 (sRGB, D65 white).
 */
public class ColorMath {
    public static int rgb(float r, float g, float b) {
        return 0xFF000000 | (channel(r) << 16) | (channel(g) << 8) | channel(b);
    }

    private static int channel(float v) {
        return Math.round(Math.max(0, Math.min(1, v)) * 255);
    }

    public static float[] toRgb(int color) {
        return new float[]{((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f};
    }

    public static int fromHsb(float[] hsb) {
        float h = (hsb[0] - (float) Math.floor(hsb[0])) * 6, s = hsb[1], v = hsb[2];
        int sector = (int) h;
        float f = h - sector, p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        switch (sector) {
            case 0: return rgb(v, t, p);
            case 1: return rgb(q, v, p);
            case 2: return rgb(p, v, t);
            case 3: return rgb(p, q, v);
            case 4: return rgb(t, p, v);
            default: return rgb(v, p, q);
        }
    }

    public static float[] toHsb(int color) {
        float[] c = toRgb(color);
        float max = Math.max(c[0], Math.max(c[1], c[2])), min = Math.min(c[0], Math.min(c[1], c[2]));
        float d = max - min, h = 0;
        if (d > 0) {
            if (max == c[0]) h = ((c[1] - c[2]) / d) / 6f;
            else if (max == c[1]) h = ((c[2] - c[0]) / d + 2) / 6f;
            else h = ((c[0] - c[1]) / d + 4) / 6f;
            if (h < 0) h += 1;
        }
        return new float[]{h, max == 0 ? 0 : d / max, max};
    }

    public static int fromCmyk(float[] cmyk) {
        float k = 1 - cmyk[3];
        return rgb((1 - cmyk[0]) * k, (1 - cmyk[1]) * k, (1 - cmyk[2]) * k);
    }

    public static float[] toCmyk(int color) {
        float[] c = toRgb(color);
        float k = 1 - Math.max(c[0], Math.max(c[1], c[2]));
        if (k >= 1) return new float[]{0, 0, 0, 1};
        return new float[]{(1 - c[0] - k) / (1 - k), (1 - c[1] - k) / (1 - k), (1 - c[2] - k) / (1 - k), k};
    }

    private static final float XN = 0.95047f, YN = 1f, ZN = 1.08883f;

    public static int fromLab(float[] lab) {
        float fy = (lab[0] + 16) / 116f, fx = fy + lab[1] / 500f, fz = fy - lab[2] / 200f;
        float x = XN * labInverse(fx), y = YN * labInverse(fy), z = ZN * labInverse(fz);
        return rgb(gamma(3.2404542f * x - 1.5371385f * y - 0.4985314f * z),
                gamma(-0.9692660f * x + 1.8760108f * y + 0.0415560f * z),
                gamma(0.0556434f * x - 0.2040259f * y + 1.0572252f * z));
    }

    public static float[] toLab(int color) {
        float[] c = toRgb(color);
        float r = linear(c[0]), g = linear(c[1]), b = linear(c[2]);
        float fx = labForward((0.4124564f * r + 0.3575761f * g + 0.1804375f * b) / XN);
        float fy = labForward((0.2126729f * r + 0.7151522f * g + 0.0721750f * b) / YN);
        float fz = labForward((0.0193339f * r + 0.1191920f * g + 0.9503041f * b) / ZN);
        return new float[]{116 * fy - 16, 500 * (fx - fy), 200 * (fy - fz)};
    }

    private static float labForward(float t) {
        return t > 216f / 24389f ? (float) Math.cbrt(t) : (24389f / 27f * t + 16) / 116f;
    }

    private static float labInverse(float t) {
        return t * t * t > 216f / 24389f ? t * t * t : (116 * t - 16) / (24389f / 27f);
    }

    private static float linear(float v) {
        return v <= 0.04045f ? v / 12.92f : (float) Math.pow((v + 0.055f) / 1.055f, 2.4f);
    }

    private static float gamma(float v) {
        return v <= 0.0031308f ? 12.92f * v : (float) (1.055f * Math.pow(v, 1 / 2.4f) - 0.055f);
    }
}
