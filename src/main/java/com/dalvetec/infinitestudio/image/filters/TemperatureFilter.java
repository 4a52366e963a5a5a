/*
 * Tints a bitmap toward the color of a black-body temperature in kelvin while keeping each pixel's
 * lightness. apply converts the temperature once with tempToRGB. For every pixel it blends the RGB
 * toward that color, takes hue and saturation from the blend and lightness from the original, and
 * converts back, reattaching the original alpha. The hsl field is a scratch array reused for every
 * pixel.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;

/**
 * Converts temps to actual R,G,B colors
 * Can handle temp range of 1000-40000K
 * Not linear
 */
public class TemperatureFilter extends PhotoFilter {
    int temp = 0;
    float[] hsl;
    float str = 0;
    Interpolator interp = new AccelInterpolator(1);
    Interpolator rInterp = new DecelInterpolator(1);
    /**
     * strength is divided by 200 to give the blend fraction, so 100 gives 0.5 and 200 replaces hue
     * and saturation fully.
     */
    public TemperatureFilter(int temp, int strength){
        this.temp = temp;
        this.str = strength/200f;
        hsl = new float[3];
    }

    private int getInitialProgress(){
        return 1500;
    }

    private int getInitialProgress2(){
        return 60;
    }

    private int getMax(){
        return 15000;
    }

    private int getMax2(){
        return 200;
    }

    private float getValue(int total){
        return getInitialProgress() + interp.interpolate(getMax() - getInitialProgress(), total - getInitialProgress(), getMax() - getInitialProgress());
    }

    private float getValue2(int total){
        return total;
    }

	//Not linear
	@Override
	public boolean isLinear() {
		return false;
	}

	@Override
	public int chain(int pixel) {
		return 0;
	}

	@Override
	public void addLayout(Activity activity, ViewGroup container) {
	}

	@Override
    public void apply(Bitmap bitmap) {
        int rgb = tempToRGB();
        float[] hsl2 = new float[3];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int c = 0; c < height; c++) {
            for (int r = 0; r < width; r++) {
                int pix = pixels[c * width + r];
                rgbToHsl(pix, hsl);
                int a = Color.alpha(pix);
                int r2 = Color.red(pix);
                int g2 = Color.green(pix);
                int b2 = Color.blue(pix);
                // This is a linear blend per channel; e.g. str 0.5 with red 100 and tint red 255
                // gives (int)(50 + 127.5) = 177.
                int rgb2 = Color.argb(a, (int)(r2 * (1-str) + Color.red(rgb) * str), (int)(g2 * (1-str) + Color.green(rgb) * str), (int)(b2 * (1-str) + Color.blue(rgb) * str));
                rgbToHsl(rgb2, hsl2);
                // Copying the original lightness means the tint shifts hue and saturation without
                // brightening or darkening the pixel.
                hsl2[2] = hsl[2];
                // hslToRgb returns only the low 24 bits, so the original alpha is shifted back
                // into the top byte.
                pixels[c * width + r] = a << 24 | (hslToRgb(hsl2));
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Chroma-based HSL to RGB with h in degrees and s, l in 0..1; e.g. h=120, s=1, l=0.5 gives
     * c=1, hp=2, x=0, the third branch, and 0x00FF00.
     */
    public int hslToRgb(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float c = (1.0f - Math.abs(2.0f * l - 1.0f)) * s;
        float hp = h / 60;

        // This reduces hp to hp mod 2 for hp below 6, which the x term needs.
        float hptmod2 = hp;
        if (hptmod2 >= 4) {
            hptmod2 = hptmod2 - 4;
        } else if (hptmod2 >= 2) {
            hptmod2 = hptmod2 - 2;
        }

        float x = c * (1.0f - Math.abs(hptmod2 - 1.0f));
        float r1;
        float g1;
        float b1;
        if (hp < 1.0f) {
            r1 = c;
            g1 = x;
            b1 = 0.0f;
        } else if (hp < 2.0f) {
            r1 = x;
            g1 = c;
            b1 = 0.0f;
        } else if (hp < 3.0f) {
            r1 = 0.0f;
            g1 = c;
            b1 = x;
        } else if (hp < 4.0f) {
            r1 = 0.0f;
            g1 = x;
            b1 = c;
        } else if (hp < 5.0f) {
            r1 = x;
            g1 = 0.0f;
            b1 = c;
        } else {
            r1 = c;
            g1 = 0.0f;
            b1 = x;
        }
        float m = l - 0.5f * c;
        // Each channel is rounded by adding 0.5 before truncation, and the result has no alpha
        // byte.
        return ((int)(((r1 + m) * 255.0f) + 0.5f) << 16) | (((int)(((g1 + m) * 255.0f) + 0.5f) << 8))| ((int)(((b1 + m) * 255.0f) + 0.5f));
    }

    /**
     * The masks ignore alpha. Hue comes out in degrees and saturation and lightness in 0..1; e.g.
     * 0xFF0000 gives hue 0, lightness 0.5 and saturation 1.
     */
    public void rgbToHsl(int color, float[] hsl) {
        float r = ((color & 0xFF0000) >> 16) / 255f;
        float g = ((color & 0x00FF00) >>  8) / 255f;
        float b = ((color & 0x0000FF)      ) / 255f;
        float max  = Math.max(Math.max(r,g),b);
        float min  = Math.min(Math.min(r,g),b);
        float chrominance = max - min;
        float hue;
        if(chrominance == 0f) hue = 0f;
        else if(max == r){
            hue = (g - b)/chrominance;
            if(hue<0f) hue = hue + 6;
        }
        else if(max == g){
            hue = (b - r)/chrominance + 2f;
        }
        else if(max == b){
            hue = (r - g)/chrominance + 4f;
        }
        else hue = 0f;
        hue = hue * 60f;
        float lum = (max + min) * .5f;
        float sat;
        if(chrominance == 0f) sat = 0f;
        else sat = chrominance / (1 - Math.abs(2 * lum - 1));
        hsl[0] = hue;
        hsl[1] = sat;
        hsl[2] = lum;
    }

    /**
     * The temperature is clamped to 1000..40000 K and cut to hundreds by integer division, and
     * each channel uses its own fitted curve clamped to 0..255. For example, 6500 K becomes 65,
     * which gives red 255, green (int)(99.47*ln 65 - 161.12) = 254 and blue (int)(138.52*ln 55 -
     * 305.04) = 250.
     */
    public int tempToRGB(){
        int temp = this.temp;
        if(temp > 40000){
            temp = 40000;
        }
        if(temp < 1000){
            temp = 1000;
        }
        temp /= 100;
        int r,g,b;
        if(temp <= 66){
            r = 255;
            g = (int) (99.4708025861 * Math.log(temp) - 161.1195681661);
            if(g < 0)g = 0;
            if(g > 255)g = 255;
        }
        else{
            r = (int) (329.698727446 * Math.pow(temp - 60, -0.1332047592));
            if(r < 0)r = 0;
            if(r > 255)r = 255;
            g = (int) (288.1221695283 * Math.pow(temp - 60, -0.0755148492));
            if(g < 0)g = 0;
            if(g > 255)g = 255;
        }
        // Blue switches at 66 inclusive, while red and green switch only above 66. At exactly 66,
        // red and green still use the log branch and blue is already 255.
        if(temp >= 66){
            b = 255;
        }
        else if(temp <= 19){
            b = 0;
        }
        else{
            b = (int) (138.5177312231 * Math.log(temp - 10) - 305.0447927307);
            if(b < 0)b = 0;
            if(b > 255)b = 255;
        }
        return Color.rgb(r, g, b);
    }

}
