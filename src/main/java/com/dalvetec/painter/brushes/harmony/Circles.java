/*
 * Harmony-style brush that, on each plotted dab after the first, draws up to nine concentric
 * circles centred on the 100-unit grid cell holding the dab, sized by how far the stroke moved
 * since the previous dab. The points list records dabs so that the first call can be detected.
 * prevX and prevY hold the last dab position, starting seeds them, and destroy() resets starting
 * for the next stroke.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Circles extends Harmony2Brush {

    private float prevX, prevY;
    private boolean starting = true;
    private List<Point> points = new ArrayList<Point>();

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        headSettings.flow = 0.2f;
        headSettings.spacing = 2f;
    }

    @Override
    public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color, float pressure, float tiltDirection, boolean plot, boolean length) {
        super.drawHead(gl, x, y, scale, angle, tilt, color, pressure, 0F, plot, length);
        if (plot) {

            if (starting) {
                starting = false;

                prevX = x;
                prevY = y;
            }

            float size = 100f;
            float width = 2f * PaintManager.width / size;

            boolean first = points.isEmpty();
            Point prev = new Point(x, y);
            points.add(prev);

            if(!first) {
                float dx = x - prevX, dy = y - prevY;

                // Circle size comes from the step length times four, so a 5-unit move gives dist
                // 20.
                float dist = (float) (Math.sqrt(dx*dx + dy*dy) * 4);
                // centre of the grid cell the point lies in
                float mx = (float) (Math.floor(x/size)*size + size/2), my = (float) (Math.floor(y/size)*size + size/2);

                // amount is a whole number from 0 to 9; at 0 the loop below draws nothing.
                float amount = (float) Math.floor(Math.random()*10);

                float area = dist/amount;
                float cx = mx, cy = my;
                // Radii fall from dist/2 down to area/2: with dist 20 and amount 4, area is 5 and
                // the radii are 10, 7.5, 5 and 2.5.
                for (float i = 0; i < amount; i++) {
                    drawCircle(gl, cx, cy, (amount - i)*area/2, width, color);
                }
            }

            prevX = x;
            prevY = y;

        }
    }

    @Override
    public String getDefaultName() {
        return "Circles";
    }

    @Override
    public int getBrushId() {
        return 1000;
    }

    @Override
    public void destroy() {
        super.destroy();
        starting = true;
    }

    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return getCircleShader(false);
    }

    @Override
    public Rect getDirtyRect() {
        Rect rect = dirtyRect;
        rect.setEmpty();
        rect.set(0, 0, Camera.w, Camera.h);
        return rect;
    }

}
