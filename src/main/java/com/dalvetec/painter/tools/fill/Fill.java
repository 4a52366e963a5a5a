/*
 * Base for the gradient fill tools. It holds the color stops, the selected stop, the mirror,
 * repeat and removing flags and two endpoints, and declares the touch, color and draw calls each
 * tool implements. Stops carry a position f and an {alpha, red, green, blue} float array. addPoint
 * and flipColors edit the list assuming it is sorted by f, and getAdjustedColors gives shaders the
 * list minus a stop being removed.
 */
package com.dalvetec.painter.tools.fill;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.PaintManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class Fill {

    /**
     * Hit and drag radius in pixels that subclasses use for selecting points.
     */
    public static final int TOUCH_SIZE = 40;
    /**
     * The stop list subclasses edit and shaders read; setColors, flipColors or a subclass can
     * replace the reference.
     */
    protected List<ColorPoint> colors = new ArrayList();
    protected Activity activity;
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorPoint adjust;
    public boolean removing = false;
    public boolean mirror = false;
    public boolean repeat = false;
    public float x1, y1, x2, y2;

    //Initialize colors when none are set
    public void resetColors() {
        // Only fills an empty list: the first stop is the current paint color, the middle a 50%
        // grey and the last white, all opaque.
        if (colors.isEmpty()) {
            colors.clear();
            int startColor = PaintManager.color;
            float r = Color.red(startColor) / 255.0f;
            float g = Color.green(startColor) / 255.0f;
            float b = Color.blue(startColor) / 255.0f;
            colors.add(new ColorPoint(0.0f, new float[]{1.0f, r, g, b}));
            colors.add(new ColorPoint(0.5f, new float[]{1.0f, .5f, .5f, .5f}));
            colors.add(new ColorPoint(1.0f, new float[]{1.0f, 1.0f, 1.0f, 1.0f}));
        }
    }

    public List<ColorPoint> getColors() {
        return colors;
    }

    public void setColors(List<ColorPoint> colors) {
        this.colors = colors;
    }

    public int getColor() {
        // Opaque black when no stop is selected.
        return adjust != null ? ColorUtils.getARGBInt(adjust.color) : 0xff000000;
    }

    public List<ColorPoint> getAdjustedColors() {
        List<ColorPoint> temp = new ArrayList();
        for (ColorPoint p : colors) {
            // Compares by identity, so only the selected object is skipped, not other stops with
            // equal values.
            if (removing && adjust == p) continue;
            temp.add(p);
        }
        return temp;
    }

    public void setAdjust(ColorPoint adjust) {
        this.adjust = adjust;
    }

    public void setRemoving(boolean removing) {
        this.removing = removing;
    }

    public abstract void onDown(float x, float y);

    public abstract void onMove(float x, float y);

    public abstract void onUp();

    public abstract void setColor(int color);

    public abstract void draw(Canvas canvas);

    public abstract void draw(GL10 gl, GLDrawable drawable, GLTexture texture);

    public abstract void reset(RectF r);

    public void addPoint(float f) {

        int size = colors.size();
        // An empty list has nothing to interpolate from, so no stop is added.
        if (size < 1) return;

        ColorPoint prev = colors.get(0), next = prev;
        int index = 0;
        // Finds the first stop past f, with prev as the one before it. Example: stops 0.0, 0.5,
        // 1.0 and f = 0.25 stop at index 1 with amt 0.5, inserting the midpoint of the first two
        // colors.
        for (int s = 0; s < size; s++) {
            prev = next;
            next = colors.get(s);
            index = s;
            if (next.f > f) break;
        }
        // An f beyond the last stop appends a copy of the last color. An f below the first leaves
        // prev equal to next, so amt is 0 and a copy of the first color goes to the front.
        if (next.f < f) { prev = next; index = size; }

        float[] a1 = prev.color;
        float[] a2 = next.color;
        float amt;
        // Equal positions would divide by zero, so the color is copied unchanged.
        if(next.f == prev.f) amt = 0;
        else amt = (f - prev.f) / (next.f - prev.f);
        float[] mix = new float[]{
            a1[0] + (a2[0] - a1[0]) * amt,
            a1[1] + (a2[1] - a1[1]) * amt,
            a1[2] + (a2[2] - a1[2]) * amt,
            a1[3] + (a2[3] - a1[3]) * amt};

        ColorPoint c = new ColorPoint(f, mix);
        colors.add(index, c);
    }

    public void flipColors(){
        List <ColorPoint> cp = new ArrayList();
        for(int c = colors.size() - 1;c >= 0;c--) {
            ColorPoint p = colors.get(c);
            // Reversing the order while mapping f to 1 - f keeps an ascending list ascending; the
            // color arrays are reused, not copied.
            cp.add(new ColorPoint(1.0f - p.f, p.color));
        }
        // colors now refers to a new list, so a list passed in through setColors or read from
        // getColors no longer follows this fill.
        colors = cp;
    }

}
