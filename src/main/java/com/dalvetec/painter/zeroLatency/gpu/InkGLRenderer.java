/*
 * Draws ink strokes with OpenGL ES 2 on the GL thread and draws predicted points ahead of the pen.
 * Input methods turn each screen point into model space through the inverse model matrix and
 * append it as one end of a line-segment vertex pair in a VertexBuffer that can be shared. Each
 * touched screen point also widens a scissor region. Each frame first adds the previous prediction
 * to the scissor so it gets erased, then fetches a new prediction and draws either directly or
 * through a framebuffer copied within the scissor. onSurfaceCreated and onSurfaceChanged must both
 * run before drawing, since they build the stroke renderer, the framebuffer renderer and the
 * matrices.
 */
package com.dalvetec.painter.zeroLatency.gpu;

import android.graphics.PointF;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import com.dalvetec.painter.zeroLatency.InkPoint;
import com.dalvetec.painter.zeroLatency.InkPredictor;
import com.dalvetec.painter.zeroLatency.KalmanInkPredictorModified;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class InkGLRenderer implements GLSurfaceView.Renderer {

    /**
     * Built in updateMatrixAndFBO and sized to the rotated surface, so it stays null until
     * onSurfaceChanged has run.
     */
    private InkFrameBufferRenderer mFBRenderer;

    // Renderer
    private InkStrokeRenderer mInkRender;
    /**
     * Gathers screen-space points touched since the last single-buffer frame; that frame limits
     * clearing and copying to this area and then resets it.
     */
    private InkGLSurfaceScissor mScissor = new InkGLSurfaceScissor();

    // Predictor
    private InkPoint mLastInkPoint = null;
    /**
     * Fed every real stroke point in order; reset at stroke end and on clear.
     */
    private InkPredictor mInkPredictor = new KalmanInkPredictorModified(0);

    // State
    private boolean mDebugMode = false;
    /**
     * Set in onSurfaceCreated from the chosen config; when false, enableSingleBuffer and
     * disableSingleBuffer do nothing.
     */
    private boolean mSharedBufferModeAvailable = false;

    // Input Points
    private VertexBuffer mVertexBuffer;
    /**
     * Holds last frame's prediction as start/end point pairs so the next frame can add them to the
     * scissor and erase them; created in onSurfaceCreated.
     */
    private List<InkPoint> mPredictedPoints;

    // User input
    private PointF mLastPanningPoint;


    // ----
    // Scissor
    // ----
    private void addToScissor(PointF point) {
        // The view matrix maps y-down touch coordinates into the surface's y-up space: with
        // rotation 0 and height 1000, a point at y=100 lands at y=900.
        PointF converted = applyMatrixToPoint(mVertexBuffer.mViewMatrix, point);
        mScissor.addPoint(converted.x, converted.y);
    }

    private void addToScissor(InkPoint inkPoint) {
        addToScissor(new PointF(inkPoint.mX, inkPoint.mY));
    }

    private void addToScissor(List<InkPoint> points) {
        for (InkPoint p : points) {
            addToScissor(p);
        }
    }

    // ----
    // Drawing Functions
    // ----
    private void drawFrameSingleBufferMode() {
        generatePredictedPoints();

        // The framebuffer keeps the full picture, so only the scissored area is cleared and
        // redrawn there, and then only that area is copied to the on-screen buffer.
        mFBRenderer.useFrameBuffer(true);
            mScissor.apply();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mInkRender.draw();
        mFBRenderer.useFrameBuffer(false);

        mScissor.apply();
        mFBRenderer.draw();
        // Disabled after the copy so later clears, such as in clear() or onSurfaceChanged, cover
        // the whole surface.
        mScissor.disable();
        GLES20.glFlush();
        // Reset only after the flush, so the next frame's region holds just the points added
        // since.
        mScissor.reset();
    }

    /**
     * Without a single front buffer, the whole surface is cleared and every stroke plus the
     * prediction is redrawn; the scissor is neither applied nor reset here.
     */
    private void drawFrameDoubleBufferMode() {
        generatePredictedPoints();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mInkRender.draw();
        GLES20.glFlush();
    }

    private void drawFullScreen() {
        // Two opposite corners make the next scissor span the whole surface.
        addToScissor(new PointF(0, 0));
        addToScissor(new PointF(mVertexBuffer.mWidth, mVertexBuffer.mHeight));
    }


    // ----
    // FBO Helper
    // ----
    private void enableSingleBuffer() {
        if (mSharedBufferModeAvailable) {
            // Switches the current window surface to front-buffer drawing with auto refresh, so
            // draws reach the display without a buffer swap.
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            EGLSurface draw = EGL14.eglGetCurrentSurface(EGL10.EGL_DRAW);
            EGL14.eglSurfaceAttrib(display, draw, EGL14.EGL_RENDER_BUFFER, EGL14.EGL_SINGLE_BUFFER);
            EGL14.eglSurfaceAttrib(display, draw, 12620, EGL14.EGL_TRUE);    // EGL_FRONT_BUFFER_AUTO_REFRESH_ANDROID
        }
    }

    private void disableSingleBuffer() {
        if (mSharedBufferModeAvailable) {
            // Back-buffer rendering while panning makes onDrawFrame, which checks the render
            // buffer in use, take the full-redraw path.
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            EGLSurface draw = EGL14.eglGetCurrentSurface(EGL10.EGL_DRAW);
            EGL14.eglSurfaceAttrib(display, draw, EGL14.EGL_RENDER_BUFFER, EGL14.EGL_BACK_BUFFER);
            EGL14.eglSurfaceAttrib(display, draw, 12620, EGL14.EGL_FALSE);    // EGL_FRONT_BUFFER_AUTO_REFRESH_ANDROID
        }
    }

    // ----
    // Predictor
    // ----

    private void generatePredictedPoints() {
        // In debug mode the old prediction is kept, so red predicted segments pile up on screen
        // until endInking wipes them.
        if (!mDebugMode) {
            addToScissor(mPredictedPoints);              // This adds previous prediction to scissor in order to erase it
            mPredictedPoints = new ArrayList<>();
            mVertexBuffer.clearPrediction();        // Remove the old prediction
        }

        List<InkPoint> predicted = mInkPredictor.calculatePrediction();     // Calculate new prediction
        // With nothing predicted, the old prediction is still erased through the scissor but no
        // new segment is drawn.
        if (predicted.size() == 0)
            return;

        addToScissor(predicted);                // Add them to our scissors for screen clearing
        // Each predicted point is joined to the one before it, starting at the last real point:
        // for real point A and predictions P1, P2 the pairs are (A,P1) and (P1,P2), the same
        // two-vertex-per-segment layout as real strokes.
        InkPoint lastPredict = mLastInkPoint;

        // Add them to our predicted point and add them to our vertices
        for (InkPoint pp : predicted) {
            mPredictedPoints.add(lastPredict);
            mPredictedPoints.add(pp);
            mVertexBuffer.addPredictionVertex(getPredictVertexFromInkPoint(lastPredict));
            mVertexBuffer.addPredictionVertex(getPredictVertexFromInkPoint(pp));
            lastPredict = pp;
        }
    }

    // ----
    // Helper
    // ----
    private VertexBuffer.Vertex getPredictVertexFromInkPoint(InkPoint inkPoint) {
        VertexBuffer.Vertex v = getVertexFromInkPoint(inkPoint);
        // Only debug mode colours predicted vertices red; otherwise they keep the Vertex default
        // of (0,0,0).
        if (mDebugMode)
            v.setColor(1,0,0);
        return v;
    }

    private VertexBuffer.Vertex getVertexFromInkPoint(InkPoint inkPoint) {

        // Transform to vertex buffer space
        // So that we save up on CPU Time later
        float modelSpace[] = new float[16];
        // The inverse model matrix undoes the current pan, so stored vertices stay fixed to the
        // canvas: after a pan of (+50,+20), a touch at (150,120) is stored at (100,100).
        Matrix.invertM(modelSpace, 0, mVertexBuffer.mModelMatrix, 0);
        PointF pt = applyMatrixToPoint(modelSpace, new PointF(inkPoint.mX, inkPoint.mY));
        return new VertexBuffer.Vertex(pt.x, pt.y);
    }

    private PointF applyMatrixToPoint(float[] matrix, PointF point) {
        // w of 1 lets the matrix's translation apply; z and w of the result are dropped.
        float[] inputPoint = new float[]{point.x, point.y, 0, 1};
        float[] outputPoint = new float[4];
        Matrix.multiplyMV(outputPoint, 0, matrix, 0, inputPoint, 0);
        return new PointF(outputPoint[0], outputPoint[1]);
    }

    private void updateMatrixAndFBO() {
        // Only rotations 0 and 90 get matrices and a framebuffer; InkGLView folds 180 and 270 into
        // these. Rotation 90 swaps width and height for the framebuffer and projection, and its
        // extra rotations turn touch axes into the rotated buffer's axes.
        if (mVertexBuffer.mRotation == Surface.ROTATION_0) {
            mFBRenderer = new InkFrameBufferRenderer(mVertexBuffer.mWidth, mVertexBuffer.mHeight);
            Matrix.orthoM(mVertexBuffer.mProjectionMatrix, 0, 0, mVertexBuffer.mWidth, 0, mVertexBuffer.mHeight, -1, 1);    // Create projection matrix
            Matrix.setIdentityM(mVertexBuffer.mViewMatrix, 0);
            Matrix.translateM(mVertexBuffer.mViewMatrix, 0, 0, mVertexBuffer.mHeight, 0);
            Matrix.rotateM(mVertexBuffer.mViewMatrix, 0, 180, 1, 0, 0);
        } else if (mVertexBuffer.mRotation == Surface.ROTATION_90) {
            mFBRenderer = new InkFrameBufferRenderer(mVertexBuffer.mHeight, mVertexBuffer.mWidth);
            Matrix.orthoM(mVertexBuffer.mProjectionMatrix, 0, 0, mVertexBuffer.mHeight, 0, mVertexBuffer.mWidth, -1, 1);    // Create projection matrix
            Matrix.setIdentityM(mVertexBuffer.mViewMatrix, 0);
            Matrix.translateM(mVertexBuffer.mViewMatrix, 0, mVertexBuffer.mHeight, mVertexBuffer.mWidth, 0);
            Matrix.rotateM(mVertexBuffer.mViewMatrix, 0, 180, 0, 1, 0);
            Matrix.rotateM(mVertexBuffer.mViewMatrix, 0, -90, 0, 0, 1);
        }
    }


    // ----
    // Touch API
    // ----
    public void beginInking(InkPoint inkPoint) {
        // The first point only widens the scissor and seeds the predictor; no vertex is added
        // until a second point can close a segment.
        addToScissor(inkPoint);

        // Feed the first point to our predictor
        mInkPredictor.addPoints(Arrays.asList(inkPoint));
        mLastInkPoint = inkPoint;
    }

    public void addInkPoints(List<InkPoint> inkPoints) {
        // The previous point is included so the scissor covers the segment that joins it to the
        // first new point.
        addToScissor(mLastInkPoint);
        addToScissor(inkPoints);

        for (InkPoint current : inkPoints) {
            InkPoint last = mLastInkPoint;
            // With no stroke in progress the method returns at once, so this batch adds no
            // vertices and is not given to the predictor either.
            if (last == null) return;       // Defensive coding: Make sure that last point exist

            // Convert our inkPoint to vertices and add them to our buffer
            mVertexBuffer.addVertex(getVertexFromInkPoint(last));
            mVertexBuffer.addVertex(getVertexFromInkPoint(current));
            mLastInkPoint = current;
        }

        mInkPredictor.addPoints(inkPoints);
    }


    public void endInking(InkPoint inkPoint) {
        addToScissor(mLastInkPoint);
        addToScissor(inkPoint);

        // Debug mode wipes its accumulated prediction here by putting the whole surface into the
        // scissor and emptying both prediction lists.
        if (mDebugMode) {
            drawFullScreen();
            addToScissor(mPredictedPoints);    // This adds previous prediction to scissor in order to erase it
            mPredictedPoints.clear();
            mVertexBuffer.clearPrediction();        // Remove the old prediction
        }

        InkPoint last = mLastInkPoint;
        if (last == null) return;       // Defensive coding: Make sure that last point exist

        mVertexBuffer.addVertex(getVertexFromInkPoint(last));
        mVertexBuffer.addVertex(getVertexFromInkPoint(inkPoint));

        // Clearing the last point ends the stroke; addInkPoints then adds nothing until the next
        // beginInking.
        mInkPredictor.reset();
        mLastInkPoint = null;
    }


    public void beginPanning(float x, float y) {
        disableSingleBuffer();
        mLastPanningPoint = new PointF(x, y);
    }

    public void doPanning(float x, float y) {
        // Deltas from the previous sample add up in the model matrix: moving from (10,10) to
        // (15,12) to (20,20) translates by (5,2) and then (5,8).
        float deltaX = x - mLastPanningPoint.x;
        float deltaY = y - mLastPanningPoint.y;
        Matrix.translateM(mVertexBuffer.mModelMatrix, 0, deltaX, deltaY, 0);
        mLastPanningPoint.x = x;
        mLastPanningPoint.y = y;
    }

    public void endPanning() {
        // Front-buffer drawing comes back, and the full-surface scissor makes the next
        // single-buffer frame repaint everything at the new pan offset.
        enableSingleBuffer();
        drawFullScreen();
    }

    public void setPredictionTarget(int ms) {
        mInkPredictor.setPredictionTarget(ms);
    }

    public void toggleDebugMode() {
        mDebugMode = !mDebugMode;
    }

    public InkGLRenderer() {
        mVertexBuffer = new VertexBuffer();
    }

    public InkGLRenderer(InkGLRenderer source) {
        // Shares the source's VertexBuffer by reference, so strokes, size, rotation and pan carry
        // over; the predictor, scissor and GL objects start fresh and are rebuilt by the surface
        // callbacks.
        mVertexBuffer = source.mVertexBuffer;
    }

    // ----
    // Interface Implementation
    // ----
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL objects need a current context, so the stroke renderer is built here and not in the
        // constructor.
        mInkRender = new InkStrokeRenderer(mVertexBuffer);
        mPredictedPoints = new ArrayList<>();

        EGL10 egl = (EGL10)EGLContext.getEGL();
        // The surface-type bits of the chosen config decide whether single-buffer toggling is
        // attempted at all.
        int r = InkEGL.eglGetConfigAttrib(egl, egl.eglGetCurrentDisplay(), config, EGL10.EGL_SURFACE_TYPE);
        mSharedBufferModeAvailable = ((r & 0x1000) != 0);    // EGL_MUTABLE_RENDER_BUFFER_BIT_KHR

        // Background color
        GLES20.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);
    }

    /**
     * Must run on the GL thread after onSurfaceCreated, since mPredictedPoints is created there;
     * clearAll also resets the pan.
     */
    public void clear() {
        // Reset stroke data
        mVertexBuffer.clearAll();

        mPredictedPoints.clear();
        mInkPredictor.reset();

        // Clear the screen
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // Strokes are dropped only when the size changes; a same-size surface keeps them and
        // redraws them below.
        if (mVertexBuffer.mWidth != width || mVertexBuffer.mHeight != height) {
            mVertexBuffer.clearAll();
        }

        mVertexBuffer.mWidth = width;
        mVertexBuffer.mHeight = height;

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        updateMatrixAndFBO();

        enableSingleBuffer();
        mInkRender.draw();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // The draw path follows the render buffer the context reports now, which tracks
        // enableSingleBuffer and disableSingleBuffer.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        android.opengl.EGLContext context = EGL14.eglGetCurrentContext();
        if (InkEGL.eglQueryContext(display, context, EGL14.EGL_RENDER_BUFFER) == EGL14.EGL_SINGLE_BUFFER)
            drawFrameSingleBufferMode();
        else
            drawFrameDoubleBufferMode();
    }

    public void rotate(int displayRotation) {
        // A rotation change clears strokes because their coordinates belong to the old
        // orientation; updateMatrixAndFBO reads the new rotation on the next onSurfaceChanged.
        if (mVertexBuffer.mRotation != displayRotation) {
            mVertexBuffer.clearAll();
        }
        mVertexBuffer.mRotation = displayRotation;
    }
}
