/*
 * Lets the user place and size a lens flare by touch, then renders it with a shader. In onDown and
 * onMove, a touch either moves the center (prevX, prevY) or, when it lands on the drawn ring,
 * resizes radius. draw paints that ring on screen through the camera, and drawProgram feeds
 * center, radius and value to the flare program.
 */
package com.dalvetec.painter.processing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class LensFlareFilter extends GLFilter {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SIZE = 2;

    /**
     * Despite the names, these hold the flare center in canvas units, not the last touch.
     */
    private float prevX, prevY;

    private int editCase = NONE;

    /**
     * Stored as a fraction of 400 canvas units, so 0.4 is a ring of radius 160.
     */
    private float radius = 0.4f;

    private Drawable control, controlPressed;

    public LensFlareFilter() {
        value = 0;
        control = Main.res.getDrawable(R.drawable.knob);
        control.setBounds(-20, -20, 20, 20);
        controlPressed = Main.res.getDrawable(R.drawable.knob);
        controlPressed.setBounds(-20, -20, 20, 20);
    }

    @Override
    public void onDown(float x, float y) {
        editCase = NONE;
        float r = UsefulMethods.dist(prevX, prevY, x, y);

        // The tolerance is divided by zoom so the grab band keeps the same on-screen width; at
        // zoom 2 it covers half as many canvas units.
        if(Math.abs(r - (radius * 400f)) < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
            radius = r / 400f;
            editCase = SIZE;
        } else {
            // A touch away from the ring jumps the center there, and later moves keep dragging it.
            prevX = x;
            prevY = y;
            editCase = MOVE;
        }

        forceRefresh = true;
    }

    @Override
    public void onMove(float x, float y) {
        if(editCase == SIZE) {
            radius = UsefulMethods.dist(prevX, prevY, x, y) / 400f;
        } else if(editCase == MOVE) {
            prevX = x;
            prevY = y;
        }

        forceRefresh = true;
    }

    @Override
    public void onUp() {
        editCase = NONE;
    }

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = Camera.getMatrix();
        Point p = new Point(prevX, prevY);
        p.transform(matrix);

        // The center goes through the camera matrix and the radius is scaled by zoom: radius 0.4
        // at zoom 2 draws at 320 pixels.
        canvas.drawCircle(p.x, p.y, radius * 400f * Camera.getZoom(), GuideLines.paint);
    }

    @Override
    public void drawProgram(GL10 gl10, GLDrawable glDrawable, int bufferA, int textureA, int bufferB, int textureB, int pointer) {

        PainterProgramManager.save();

        PainterProgramManager.set(getProgram());

        sendDataToProgram(textureA, pointer);

        // The radius reaches the draw as alpha, then alpha is set back to 1 so later draws with
        // the same drawable do not keep it.
        glDrawable.alpha = radius;
        glDrawable.draw(gl10, textureA);
        glDrawable.alpha = 1;

        PainterProgramManager.restore();
    }

    @Override
    public void sendDataToProgram(int texture1, int texture2) {
        super.sendDataToProgram(texture1, texture2);

        // Unit 3 holds the noise texture, and the uniform below must name that same unit.
        GL.glActiveTexture(GL.GL_TEXTURE3);
        GL.glBindTexture(GL.GL_TEXTURE_2D, PainterGraphicsRenderer.noiseTexture);
        ProgramManager.setUniform1i("u_NoiseTexture", 3);
        ProgramManager.setUniform2f("u_Point", prevX, prevY);
        // The constructor sets value to 0, so the scale sent is 0 until value changes.
        ProgramManager.setUniform1f("u_Scale", value * 0.5f);

    }

    @Override
    public GLProgram getProgram() {
        return PainterProgramManager.lensFlareProgram;
    }

}
