/*
 * Lets the user place and size a lens-flare circle by touch, draws the circle as a guide on the
 * canvas, and renders through the shared lens-flare program. prevX and prevY hold the flare centre
 * in canvas coordinates. The radius is stored as a fraction of 400 units. The radius reaches the
 * shader through surface.alpha, and value * 0.5 is sent as u_Scale.
 */
package com.dalvetec.painter.processing.filters.photography;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class LensFlareFilter extends GLFilter {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SIZE = 2;
    /**
     * Set by onDown, read by onMove, cleared by onUp.
     */
    private int editCase = NONE;

    /**
     * Stored in units of 400: 0.4 means 160 canvas units. This same number becomes the surface
     * alpha in drawProgram.
     */
    private float radius = .4f;
    private float prevX, prevY;

    private Drawable control;
    private Drawable controlPressed;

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
        // Touching within TOUCH_SIZE / zoom of the ring starts a resize, otherwise the centre
        // jumps to the touch point. With centre (100, 100) and radius 0.4, the ring is at 160; a
        // touch at (100, 255) is 5 away and resizes. Dividing by zoom keeps the tolerance the same
        // on screen.
        if (Math.abs(r - radius * 400) < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
            radius = r / 400f;
            editCase = SIZE;
        } else {
            prevX = x;
            prevY = y;
            editCase = MOVE;
        }
        forceRefresh = true;
    }

    @Override
    public void onMove(float x, float y) {
        if (editCase == SIZE) {
            radius = UsefulMethods.dist(prevX, prevY, x, y) / 400f;
        } else if (editCase == MOVE) {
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

        // The centre goes through the camera matrix and the radius is multiplied by zoom, so the
        // guide follows the view.
        canvas.drawCircle(p.x, p.y, radius * 400f * Camera.getZoom(), GuideLines.paint);
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer, GLTexture bufferTex, GLFramebuffer programBufferP, GLTexture programTexture, GLTexture finalTex) {
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());

        sendDataToProgram(bufferTex, finalTex);

        // radius, not value, is passed as the alpha and reset to 1 after drawing.
        surface.alpha = radius;
        surface.draw(gl, bufferTex);
        surface.alpha = 1f;

        PainterProgramManager.restore();
    }

    @Override
    public void sendDataToProgram(GLTexture bufferTex, GLTexture finalTex) {
        super.sendDataToProgram(bufferTex, finalTex);
        // Noise is bound to unit 3 here, while JitterFilter uses unit 4.
        int unit = 3;
        GL.glActiveTexture(GL10.GL_TEXTURE0 + unit);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, GraphicsRenderer.noiseTexture.id);
        ProgramManager.setUniform1i("u_NoiseTexture", unit);
        ProgramManager.setUniform2f("u_Point", prevX, prevY);
        ProgramManager.setUniform1f("u_Scale", value * .5f);
    }

    @Override
    public GLProgram getProgram() {
        return PainterProgramManager.lensFlareProgram;
    }

}
