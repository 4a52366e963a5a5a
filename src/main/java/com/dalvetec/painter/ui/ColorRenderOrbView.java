/*
 * A circular color picker view that shows an orb bitmap tinted from a base color plus derived
 * shadow and lighting colors, and lets the user drag a puck over it to sample a pixel, which is
 * reported to a Delegate. Each setter updates one group of HCT fields and then calls
 * refreshOrbImageAndPuck, which recolors a fresh copy of the original bitmap natively, resamples
 * the pixel under the puck and schedules a redraw. Shadow and lighting hue and chroma follow the
 * base color until a direct shadow or lighting edit sets lockTinting; setBaseColor clears it
 * again. The puck position and sampled color are static, so all instances share them.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.color.materialcolorutils.hct.Hct;
import com.dalvetec.infinitestudio.color.materialcolorutils.temperature.TemperatureCache;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.painter.R;

public class ColorRenderOrbView extends View {

    /**
     * Pixel sampled under the puck by updatePuck; draw fills the puck with it and setBaseColor
     * compares against it.
     */
    private static int color;
    /**
     * Drawable resource decoded in the constructor as the untinted orb.
     */
    private static int sourceName = R.drawable.render_orb_gray6;
    private static float puckX;
    private static float puckY;
    /**
     * Puck position saved at touch down so touchCancelled can put the puck back.
     */
    private float prevPuckX;
    private float prevPuckY;

    /**
     * Passed unchanged to the native colorizeBitmap on every refresh.
     */
    private float intensity = 50f;

    private float baseColorHue;
    private float baseColorChroma;
    private float baseColorTone;

    private float lightingColorHue;
    private float lightingColorChroma;
    private float lightingColorTone;

    private float shadowColorHue;
    private float shadowColorChroma;
    private float shadowColorTone;

    private boolean lockTinting = false;  /* when selecting hue or chroma changes on tinted image the tinting color*/

    /**
     * Untinted source; every refresh copies from it, so tints never stack.
     */
    private Bitmap originalOrbImage;
    /**
     * The tinted copy that draw paints and getPixelAt samples.
     */
    private Bitmap orbImage;
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Delegate delegate;

    public interface Delegate { void onColorChangedFromColorRenderOrb(int value); }

    /**
     * Until setBaseColor runs, orbImage is the same untinted bitmap as originalOrbImage. The blur
     * radius of dp(14) matches the inset used by getCenterRadius.
     */
    public ColorRenderOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSourceImage(BitmapFactory.decodeResource(getResources(), sourceName));
        strokePaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(0xFF000000);
        shadowPaint.setAlpha(60);
        shadowPaint.setMaskFilter(new BlurMaskFilter(ResourceHelper.dp(14), BlurMaskFilter.Blur.NORMAL));
    }

    private native void colorizeBitmap(Bitmap image, int baseColor, int shadowColor, int lightColor, float intensity);

    @Override
    public boolean canScrollHorizontally(int direction) { return true; }

    @Override
    public boolean canScrollVertically(int direction) { return true; }

    @Override
    public void draw(Canvas canvas) {
        float centerX = getCenterX();
        float centerY = getCenterY();
        float centerRadius = getCenterRadius();
        if(orbImage != null){
            Path circlePath = new Path();
            circlePath.addCircle(centerX, centerY, centerRadius - 1, Path.Direction.CW);
            Rect source = new Rect(0, 0, orbImage.getWidth(), orbImage.getHeight());
            Rect dest = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawPath(circlePath, shadowPaint);
            canvas.save();
            canvas.clipPath(circlePath);
            canvas.drawBitmap(orbImage, source, dest, imagePaint);
            canvas.restore();
        }
        float dx = puckX - centerX;
        float dy = puckY - centerY;
        float angle = (float) Math.atan2(dy, dx);
        float d = Line.dist(centerX, centerY, puckX, puckY);
        // Fraction of the orb radius the puck sits at, capped below 1 before the native edge curve
        // is applied.
        float p = d / getCenterRadius();
        if(p > 0.995f){ p = 0.995f; }
        p = calculateEdgeFactor(p);
        float puckRadius = getPuckRadius();
        float xScale = calculatePuckScale(p);
        float puckPos = calculatePuckOffset(p); //offset to scale adjust
        // The native offset is in units of dp(8); the bar and the top oval both use this length.
        puckPos *= ResourceHelper.dp(8);
        float angle2 = (float) Math.toDegrees(angle);
        int shadowColor = color;
        shadowColor = getBottomColorFrom(shadowColor);
        canvas.save();
        canvas.translate(puckX, puckY);
        canvas.rotate(angle2);
        canvas.scale(xScale, 1);
        canvas.translate(-puckX, -puckY);
        fillPaint.setColor(shadowColor);
        canvas.drawOval(puckX - puckRadius, puckY - puckRadius, puckX + puckRadius, puckY + puckRadius, fillPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(puckX, puckY);
        canvas.rotate(angle2);
        canvas.translate(-puckX, -puckY);
        fillPaint.setColor(shadowColor);
        canvas.drawRect(puckX, puckY - puckRadius, puckX + puckPos, puckY + puckRadius, fillPaint);
        canvas.restore();
        // Top oval center, moved puckPos outward from the puck along the same angle.
        float px2 = puckX + (float) Math.cos(angle) * puckPos;
        float py2 = puckY + (float) Math.sin(angle) * puckPos;
        canvas.save();
        canvas.translate(px2, py2);
        canvas.rotate(angle2);
        canvas.scale(xScale, 1);
        canvas.translate(-px2, -py2);
        strokePaint.setColor(shadowColor);
        strokePaint.setStrokeWidth(2);
        canvas.drawOval(px2 - puckRadius, py2 - puckRadius, px2 + puckRadius, py2 + puckRadius, strokePaint);
        fillPaint.setColor(color);
        canvas.drawOval(px2 - puckRadius, py2 - puckRadius, px2 + puckRadius, py2 + puckRadius, fillPaint);
        canvas.restore();
    }

    // Takes a light color and renders a darker version of the hue
    // Takes a dark color and renders a lighter version of the hue
    private int getBottomColorFrom(int c) {
        float[] hsl = new float[3];
        HSLColor.fromRGB(c, hsl);
        if(hsl[2] > 0.5f) hsl[2] *= 0.8f;
        else hsl[2] = Math.min(hsl[2] * 1.6f, 1f);
        return HSLColor.toRGB(hsl);
    }

    private float getChromaFromBaseChroma(float chroma) {
        // Returns the chroma unchanged; every shadow and lighting chroma taken from the base goes
        // through it.
        return chroma;
    }

    private Hct getWarmestAnalogousColor(Hct mainColor) {
        // Picks the analogous color with the highest relative temperature; the null check makes
        // the first candidate win regardless of the starting 0, ties keep the earlier color, and
        // an empty list yields null.
        TemperatureCache cache = new TemperatureCache(mainColor);
        double maxTemperature = 0;
        Hct maxColor = null;
        for(Hct color : cache.getAnalogousColors()){
            double relativeTemperature = cache.getRelativeTemperature(color);
            if(maxColor == null || relativeTemperature > maxTemperature){
                maxColor = color;
                maxTemperature = relativeTemperature;
            }
        }
        return maxColor;
    }

    private Hct getColdestAnalogousColor(Hct mainColor) {
        // Mirror of getWarmestAnalogousColor, keeping the lowest relative temperature instead.
        TemperatureCache cache = new TemperatureCache(mainColor);
        double minTemperature = 0;
        Hct minColor = null;
        for(Hct color : cache.getAnalogousColors()){
            double relativeTemperature = cache.getRelativeTemperature(color);
            if(minColor == null || relativeTemperature < minTemperature){
                minColor = color;
                minTemperature = relativeTemperature;
            }
        }
        return minColor;
    }

    //return colorized copy of original image
    private Bitmap getColorizedImage(Bitmap source, int baseColor, int shadowColor, int lightingColor) {
        // A mutable ARGB_8888 copy is needed because colorizeBitmap writes pixels in place and
        // originalOrbImage must stay untinted.
        Bitmap mutable = source.copy(Bitmap.Config.ARGB_8888, true);
        this.colorizeBitmap(mutable, baseColor, shadowColor, lightingColor, intensity);
        return mutable;
    }
    /**
     * Circular mean via unit vectors, so wrap-around works: 350 and 10 give 0 degrees instead of
     * the arithmetic 180. The result lies in the range -180 to 180.
     */
    private double getMeanAngle(double... angles) {
        double x = 0;
        double y = 0;
        for (double angle : angles) {
            x += Math.cos(Math.toRadians(angle));
            y += Math.sin(Math.toRadians(angle));
        }
        x /= angles.length;
        y /= angles.length;
        return Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Uses only the width, with integer halving before the dp(14) inset that leaves room for the
     * blurred shadow.
     */
    float getCenterRadius() { return getWidth() / 2 - ResourceHelper.dp(14); }

    float getCenterX() { return getWidth() / 2f; }

    float getCenterY() {return getHeight() / 2f; }

    /**
     * Tone raised by 20 for display; getDisplayShadowColor lowers it by 20.
     */
    public int getDisplayLightingColor() { return Hct.from(lightingColorHue, lightingColorChroma, lightingColorTone + 20f).toInt();}

    public int getDisplayShadowColor() { return Hct.from(shadowColorHue, shadowColorChroma, shadowColorTone - 20f).toInt(); }

    public float getIntensity() {
        return intensity;
    }

    public float getLightingChroma() {
        return lightingColorChroma;
    }

    public int getLightingColor() {
        return Hct.from(lightingColorHue, lightingColorChroma, lightingColorTone).toInt();
    }

    public float getLightingHue() {
        return lightingColorHue;
    }

    /**
     * Maps a view point to a bitmap pixel: the angle comes from x and y, but the radial fraction
     * comes from the stored puck, which updatePuck sets to the same point just before calling. The
     * fraction scales a fixed 230 bitmap pixels around the bitmap center, so p 0.5 at angle 0
     * reads w2 + 115.
     */
    int getPixelAt(float x, float y) {
        float w2 = orbImage.getWidth() / 2f;
        float h2 = orbImage.getHeight() / 2f;
        float centerX = getCenterX();
        float centerY = getCenterY();
        float size = 230;
        float d = Line.dist(centerX, centerY, puckX, puckY);
        float p = d / getCenterRadius();
        if(p > 0.99f){ p = 0.99f; } // stay just inside the edge of the orb
        float a = (float) Math.atan2(y - centerY, x - centerX);
        int px2 = (int) (w2 + p * size * Math.cos(a));
        int py2 = (int) (h2 + p * size * Math.sin(a));
        return orbImage.getPixel(px2, py2);
    }

    float getPuckRadius() {
        return ResourceHelper.dp(24);
    }

    public float getShadowChroma() {
        return shadowColorChroma;
    }

    public int getShadowColor() {
        return Hct.from(shadowColorHue, shadowColorChroma, shadowColorTone).toInt();
    }

    public float getShadowHue() {
        return shadowColorHue;
    }

    /**
     * TOUCH EVENTS
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is not masked, so extra-pointer events match no case and are ignored.
        // Returning true keeps the whole gesture coming to this view.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch(action){
            case MotionEvent.ACTION_DOWN: touchBegan(x, y); break;
            case MotionEvent.ACTION_MOVE: touchMoved(x, y); break;
            case MotionEvent.ACTION_UP: touchEnded(); break;
            case MotionEvent.ACTION_CANCEL: touchCancelled(); break;
        }
        return true;
    }

    public void setBaseChroma(float chroma) {
        baseColorChroma = chroma;
        // Shadow and lighting chroma follow the base only while tinting is unlocked.
        if(!lockTinting){
            shadowColorChroma = getChromaFromBaseChroma(chroma);
            lightingColorChroma = getChromaFromBaseChroma(chroma);
        }
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setBaseColor(int value) {
        // Skipped when the value equals the color currently under the puck, not the stored base
        // color.
        if(value != color){
            lockTinting = false;
            Hct hct = Hct.fromInt(value);
            baseColorHue = (float) hct.getHue();
            baseColorChroma = (float) hct.getChroma();
            baseColorTone = (float) hct.getTone();
            // Both derivations read baseColorChroma and need it set first.
            setHighlightColorFromBaseColor(value);
            setShadowColorFromBaseColor(value);
            // defer until the view has been laid out
            this.post(() -> refreshOrbImageAndPuck(getWidth() * 0.4765625f, getHeight() * 0.515625f));
        }
    }

    /**
     * Order matters: the image is recolored first so updatePuck samples the new pixels and the
     * delegate gets the recolored color at the same spot.
     */
    private void refreshOrbImageAndPuck(float x, float y) {
        int baseColor = getBaseColor();
        int shadowColor = getShadowColor();
        int lightingColor = this.getLightingColor();
        orbImage = getColorizedImage(originalOrbImage, baseColor, shadowColor, lightingColor);
        updatePuck(x, y);
        postInvalidate();
    }
    
    public int getBaseColor() {
        return Hct.from(baseColorHue, baseColorChroma, baseColorTone).toInt();
    }

    public float getBaseHue() {
        return baseColorHue;
    }

    public float getBaseChroma() {
        return baseColorChroma;
    }

    public float getBaseTone() {
        return baseColorTone;
    }

    public void setBaseHue(float hue) {
        baseColorHue = hue;
        if(!lockTinting){
            int color = getBaseColor();
            setShadowColorFromBaseColor(color);
            setHighlightColorFromBaseColor(color);
        }
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setBaseTone(float tone) {
        // Tone has no lock: all three tones always follow the base.
        baseColorTone = tone;
        shadowColorTone = tone;
        lightingColorTone = tone;
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    // lighting hue is the mean of the warmest analogous hues around the base hue and +/-10 degrees
    private void setHighlightColorFromBaseColor(int value) {
        Hct hct = Hct.fromInt(value);
        Hct analogousMinus10 = Hct.from((hct.getHue() - 10) % 360, hct.getChroma(), hct.getTone());
        Hct analogousPlus10 = Hct.from((hct.getHue() + 10) % 360, hct.getChroma(), hct.getTone());
        Hct warmestMinus10 = getWarmestAnalogousColor(analogousMinus10);
        Hct warmestAnalogousColor = getWarmestAnalogousColor(hct);
        Hct warmestPlus10 = getWarmestAnalogousColor(analogousPlus10);
        float hue = (float)getMeanAngle((float) warmestMinus10.getHue(), (float) warmestAnalogousColor.getHue(), (float) warmestPlus10.getHue());
        if(!lockTinting){
            lightingColorHue = hue;
            lightingColorChroma = getChromaFromBaseChroma(baseColorChroma);
        }
        // Tone comes from the passed color, not from baseColorTone.
        lightingColorTone = (float) hct.getTone();
    }

    // shadow hue is the mean of the coldest analogous hues around the base hue and +/-10 degrees
    private void setShadowColorFromBaseColor(int value) {
        Hct hct = Hct.fromInt(value);
        Hct analogousMinus10 = Hct.from((hct.getHue() - 10) % 360, hct.getChroma(), hct.getTone());
        Hct analogousPlus10 = Hct.from((hct.getHue() + 10) % 360, hct.getChroma(), hct.getTone());
        Hct coolestAnalogousMinus10 = getColdestAnalogousColor(analogousMinus10);
        Hct coolestAnalogousColor = getColdestAnalogousColor(hct);
        Hct coolestAnalogousPlus10 = getColdestAnalogousColor(analogousPlus10);
        float hue = (float)getMeanAngle((float) coolestAnalogousMinus10.getHue(), (float) coolestAnalogousColor.getHue(), (float) coolestAnalogousPlus10.getHue());
        // Hue, chroma and tone are read back from this Hct rather than stored straight from the
        // inputs.
        Hct shadowColor = Hct.from(hue, hct.getChroma(), hct.getTone());
        if(!lockTinting){
            shadowColorHue = (float)shadowColor.getHue();
            shadowColorChroma = getChromaFromBaseChroma((float)shadowColor.getChroma());
        }
        shadowColorTone = (float)shadowColor.getTone();
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setLightingChroma(float chroma) {
        lightingColorChroma = chroma;
        // Locks tinting so later base hue or chroma edits leave this value alone; the other three
        // shadow and lighting setters do the same.
        lockTinting = true;
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setLightingHue(float hue) {
        lightingColorHue = hue;
        lockTinting = true;
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setShadowChroma(float chroma) {
        shadowColorChroma = chroma;
        lockTinting = true;
        refreshOrbImageAndPuck(puckX, puckY);
    }

    public void setShadowHue(float hue) {
        shadowColorHue = hue;
        lockTinting = true;
        refreshOrbImageAndPuck(puckX, puckY);
    }

    /**
     * Both fields point at the same bitmap until the first refresh replaces orbImage with a tinted
     * copy.
     */
    void setSourceImage(Bitmap bitmap) {
        originalOrbImage = bitmap;
        orbImage = bitmap;
    }

    void touchBegan(float x, float y) {
        // Remembered so a cancelled gesture restores the old puck and color.
        prevPuckX = puckX;
        prevPuckY = puckY;
        updatePuck(x, y);
        postInvalidate();
    }

    void touchCancelled() {
        updatePuck(prevPuckX, prevPuckY);
        postInvalidate();
    }

    void touchEnded() {
        // The puck stays where the last move left it; only a redraw is scheduled.
        postInvalidate();
    }

    void touchMoved(float x, float y) {
        updatePuck(x, y);
        postInvalidate();
    }

    /**
     * Points outside the orb are pulled onto its edge along the same angle: with center (100, 100)
     * and radius 80, a touch at (200, 100) becomes (180, 100). The delegate is notified on every
     * call, including each move.
     */
    void updatePuck(float x, float y) {
        float centerX = getCenterX();
        float centerY = getCenterY();
        float centerRadius = getCenterRadius();
        float d = Line.dist(centerX, centerY, x, y);
        if(d > centerRadius) {
            float angle = (float) Math.atan2(y - centerY, x - centerX);
            x = centerX + (float) Math.cos(angle) * centerRadius;
            y = centerY + (float) Math.sin(angle) * centerRadius;
        }
        puckX = x;
        puckY = y;
        color = getPixelAt(x, y);
        if(delegate != null){
            delegate.onColorChangedFromColorRenderOrb(color);
        }
    }

    /**
     * Implemented in native code; draw passes the capped radial fraction and feeds the result to
     * the scale and offset calls.
     */
    private native float calculateEdgeFactor(float p);

    private native float calculatePuckOffset(float p);

    private native float calculatePuckScale(float p);
}
