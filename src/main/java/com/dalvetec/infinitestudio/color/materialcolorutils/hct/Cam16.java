package com.dalvetec.infinitestudio.color.materialcolorutils.hct;

/**
 * The CAM16 colour appearance model (Li et al., 2017) under fixed viewing conditions: the sRGB
 * white point, an adapting luminance of 200 / pi times the luminance of L* 50, a background of
 * L* 50 and an average surround. It turns linear sRGB into lightness J, chroma C and hue h, and
 * back.
 */
final class Cam16 {

    private static final double[][] SRGB_TO_XYZ = {
            {0.41233895, 0.35762064, 0.18051042},
            {0.2126, 0.7152, 0.0722},
            {0.01932141, 0.11916382, 0.95034478}};
    private static final double[][] XYZ_TO_SRGB = invert(SRGB_TO_XYZ);
    private static final double[][] M16 = {
            {0.401288, 0.650173, -0.051461},
            {-0.250268, 1.204414, 0.045854},
            {-0.002079, 0.048952, 0.953127}};
    private static final double[][] M16_INV = invert(M16);

    /**
     * The adapted responses (Ra, Ga, Ba) give the achromatic signal p2 = 2 Ra + Ga + Ba / 20 and
     * the opponent signals a and b; this is the matrix of that step and its inverse.
     */
    private static final double[][] OPPONENT = {
            {2, 1, 1 / 20.0},
            {1, -12 / 11.0, 1 / 11.0},
            {1 / 9.0, 1 / 9.0, -2 / 9.0}};
    private static final double[][] OPPONENT_INV = invert(OPPONENT);

    private static final double[] WHITE = {95.047, 100.0, 108.883};
    private static final double F = 1.0, C = 0.69, NC = 1.0;
    private static final double FL, N, Z, NBB, AW;
    private static final double[] D_RGB = new double[3];

    static {
        double la = 200.0 / Math.PI * Hct.yFromLstar(50.0) / 100.0;
        double yb = Hct.yFromLstar(50.0);
        double[] rgbW = multiply(M16, WHITE);
        double d = F * (1.0 - (1.0 / 3.6) * Math.exp((-la - 42.0) / 92.0));
        d = Math.max(0, Math.min(1, d));
        for (int i = 0; i < 3; i++) D_RGB[i] = d * 100.0 / rgbW[i] + 1.0 - d;
        double k = 1.0 / (5.0 * la + 1.0);
        double k4 = k * k * k * k;
        FL = k4 * la + 0.1 * (1.0 - k4) * (1.0 - k4) * Math.cbrt(5.0 * la);
        N = yb / WHITE[1];
        Z = 1.48 + Math.sqrt(N);
        NBB = 0.725 / Math.pow(N, 0.2);
        double[] aw = adapt(rgbW);
        AW = (2 * aw[0] + aw[1] + aw[2] / 20.0) * NBB;
    }

    private Cam16() {
    }

    private static double[] multiply(double[][] m, double[] v) {
        return new double[] {
                m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2],
                m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2],
                m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
    }

    private static double[][] invert(double[][] m) {
        double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
                - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
                r[i][j] = (m[i1][j1] * m[i2][j2] - m[i1][j2] * m[i2][j1]) / det;
            }
        }
        return r;
    }

    /**
     * Cone responses after the adaptation to the white point, compressed.
     */
    private static double[] adapt(double[] rgb) {
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            double c = D_RGB[i] * rgb[i];
            double p = Math.pow(FL * Math.abs(c) / 100.0, 0.42);
            out[i] = Math.signum(c) * 400.0 * p / (p + 27.13);
        }
        return out;
    }

    private static double[] unadapt(double[] adapted) {
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            double a = Math.abs(adapted[i]);
            double base = Math.max(0, 27.13 * a / (400.0 - a));
            out[i] = Math.signum(adapted[i]) * 100.0 / FL * Math.pow(base, 1.0 / 0.42) / D_RGB[i];
        }
        return out;
    }

    private static double linearize(int channel) {
        double c = channel / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static int delinearize(double c) {
        c = Math.max(0, Math.min(1, c));
        double v = c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
        return (int) Math.round(v * 255.0);
    }

    static double yFromArgb(int argb) {
        return 100.0 * (0.2126 * linearize((argb >> 16) & 0xFF) + 0.7152 * linearize((argb >> 8) & 0xFF) + 0.0722 * linearize(argb & 0xFF));
    }

    static int argbFromLinear(double[] rgb) {
        return 0xFF000000 | delinearize(rgb[0]) << 16 | delinearize(rgb[1]) << 8 | delinearize(rgb[2]);
    }

    private static double eccentricity(double hueRadians) {
        return 0.25 * (Math.cos(hueRadians + 2.0) + 3.8);
    }

    /**
     * {J, C, h (degrees)} of an sRGB colour.
     */
    static double[] fromArgb(int argb) {
        double[] linear = {linearize((argb >> 16) & 0xFF), linearize((argb >> 8) & 0xFF), linearize(argb & 0xFF)};
        double[] xyz = multiply(SRGB_TO_XYZ, linear);
        for (int i = 0; i < 3; i++) xyz[i] *= 100.0;
        double[] adapted = adapt(multiply(M16, xyz));
        double[] opponent = multiply(OPPONENT, adapted);
        double a = opponent[1], b = opponent[2];
        double hue = Math.toDegrees(Math.atan2(b, a));
        if (hue < 0) hue += 360;
        double achromatic = opponent[0] * NBB;
        double j = 100.0 * Math.pow(Math.max(0, achromatic / AW), C * Z);
        double denominator = adapted[0] + adapted[1] + 1.05 * adapted[2];
        double t = denominator == 0 ? 0 : 50000.0 / 13.0 * NC * NBB * eccentricity(Math.toRadians(hue)) * Math.hypot(a, b) / denominator;
        double chroma = Math.pow(t, 0.9) * Math.sqrt(j / 100.0) * Math.pow(1.64 - Math.pow(0.29, N), 0.73);
        return new double[] {j, chroma, hue};
    }

    /**
     * Linear sRGB (0..1 when in gamut) of the CAM16 colour with lightness j, chroma and hue.
     */
    static double[] linearFromJch(double j, double chroma, double hue) {
        double h = Math.toRadians(hue);
        double t = j == 0 ? 0 : Math.pow(chroma / (Math.sqrt(j / 100.0) * Math.pow(1.64 - Math.pow(0.29, N), 0.73)), 1.0 / 0.9);
        double p2 = AW * Math.pow(j / 100.0, 1.0 / (C * Z)) / NBB;
        // With a = g cos h and b = g sin h, t = e g / (Ra + Ga + 1.05 Ba) and that sum is linear in
        // (p2, a, b): alpha p2 + g (beta cos h + delta sin h). Solving for g:
        double[] w = {1, 1, 1.05};
        double alpha = w[0] * OPPONENT_INV[0][0] + w[1] * OPPONENT_INV[1][0] + w[2] * OPPONENT_INV[2][0];
        double beta = w[0] * OPPONENT_INV[0][1] + w[1] * OPPONENT_INV[1][1] + w[2] * OPPONENT_INV[2][1];
        double delta = w[0] * OPPONENT_INV[0][2] + w[1] * OPPONENT_INV[1][2] + w[2] * OPPONENT_INV[2][2];
        double e = 50000.0 / 13.0 * NC * NBB * eccentricity(h);
        double g = t == 0 ? 0 : t * alpha * p2 / (e - t * (beta * Math.cos(h) + delta * Math.sin(h)));
        double[] adapted = multiply(OPPONENT_INV, new double[] {p2, g * Math.cos(h), g * Math.sin(h)});
        double[] xyz = multiply(M16_INV, unadapt(adapted));
        double[] rgb = multiply(XYZ_TO_SRGB, xyz);
        for (int i = 0; i < 3; i++) rgb[i] /= 100.0;
        return rgb;
    }
}
