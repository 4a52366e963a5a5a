package com.dalvetec.painter.zeroLatency.gpu;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Growable vertex store in a direct native-order FloatBuffer, plus shared size, rotation and
 * matrices. Predicted vertices stay in a separate list and join the buffer only during a draw.
 */
public class VertexBuffer {

    public interface VertexBufferRenderer {
        void draw(FloatBuffer buffer, int size, float[] mvpMatrix);
    }

    // -----
    // Vertex structures
    // -----
    public static class Vertex {
        /** Position Coordinate Data */
        public static final int POSITION_DIM = 2;   // Position Dimension (x, y)
        /**
         * 4 bytes per float: position 8 bytes, color 12, so the stride is 20 bytes per vertex.
         */
        public static final int POSITION_SIZE = POSITION_DIM * 4;

        /** Color (RGB) Data */
        public static final int COLOR_DIM = 3;                // Color Dimension (r, g, b)
        public static final int COLOR_SIZE = COLOR_DIM * 4;    // Color byte count

        public static final int POSITION_OFFSET = 0;
        public static final int COLOR_OFFSET = POSITION_SIZE;   // Color offset

        public static final int TOTAL_DIM = POSITION_DIM + COLOR_DIM;
        public static final int FLOAT_SIZE = 4;
        public static final int TOTAL_SIZE = POSITION_SIZE + COLOR_SIZE;

        /**
         * Layout matches the offsets: x, y then r, g, b at byte 8. Color defaults to black.
         */
        public float data[] = new float[POSITION_DIM + COLOR_DIM]; //pos x, pos y, color r, color g, color b

        public Vertex(float x, float y) {
            data[0] = x;
            data[1] = y;
            data[2] = 0;
            data[3] = 0;
            data[4] = 0;
        }

        public void setColor(float r, float g, float b) {
            data[2] = r;
            data[3] = g;
            data[4] = b;
        }
    }

    // -----
    // Buffer
    // -----
    private static int DEFAULT_BUFFER_SIZE = 512;
    private List<Vertex> mPredictedVertex;
    /**
     * mSize and mBufferSize count vertices, not bytes or floats.
     */
    private int mSize;
    private int mBufferSize;
    private FloatBuffer mBuffer;

    // -----
    // App state
    // -----
    public int mRotation = 0;
    public int mWidth = 0;
    public int mHeight = 0;

    // -----
    // Matrices
    // -----
    // mModelMatrix is for moving the object around (eg. translating, rotating and scaling))
    public float[] mModelMatrix;

    // mViewMatrix is for defining the camera "eye" position, its direction, and the co-ordinate, all relative to the object
    public float[] mViewMatrix;

    // mProjectionMatrix is for depth and perspective
    public float[] mProjectionMatrix;

    // The final matrix is the result of multiplying in order the three matrices defined above.
    public float[] mMVPMatrix;


    // -----
    // Vertex Buffer
    // -----
    public VertexBuffer() {

        mPredictedVertex = new ArrayList<>();
        mSize = 0;
        mBufferSize = DEFAULT_BUFFER_SIZE;
        // 512 vertices × 20 bytes = 10240 bytes. GL reads the buffer directly, hence direct
        // allocation and native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(Vertex.TOTAL_SIZE * mBufferSize);
        buffer.order(ByteOrder.nativeOrder());
        mBuffer = buffer.asFloatBuffer();
        ((Buffer) mBuffer).position(0);

        initMatrices();
    }

    /**
     * Runs after each put and doubles when the count reaches capacity, so the next put always
     * fits. At 512 vertices it grows to 1024 (20480 bytes), copying all old data and restoring the
     * write position.
     */
    private void growSizeAndReallocate() {
        // Increase our size and reallocate if we need to
        mSize++;
        if (mSize < mBufferSize) return;

        ByteBuffer buffer = ByteBuffer.allocateDirect(Vertex.TOTAL_SIZE * 2 * mBufferSize);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer newBuffer = buffer.asFloatBuffer();
        ((Buffer) newBuffer).position(0);

        int pos = mBuffer.position();
        ((Buffer) mBuffer).position(0);
        newBuffer.put(mBuffer);
        mBuffer = newBuffer;
        ((Buffer) mBuffer).position(pos);
        mBufferSize = mBufferSize * 2;
    }

    private void initMatrices() {
        mModelMatrix = new float[16];
        Matrix.setIdentityM(mModelMatrix, 0);
        mViewMatrix = new float[16];
        Matrix.setIdentityM(mViewMatrix, 0);
        mProjectionMatrix = new float[16];
        Matrix.setIdentityM(mProjectionMatrix, 0);
        // Stays zero until the first drawBuffer.
        mMVPMatrix = new float[16];
    }

    private void updateMVPMatrix() {
        // Calculation of the MVP matrix. The multiplication order is important.
        float[] VPMatrix = new float[16];
        // MVP = P × V × M, so the model (pan) transform applies to a vertex first.
        Matrix.multiplyMM(VPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, VPMatrix, 0, mModelMatrix, 0);
    }

    // -----
    // Buffer API
    // -----
    public void addPredictionVertex(Vertex vertex) {
        mPredictedVertex.add(vertex);
    }

    public void addVertex(Vertex vertex) {
        mBuffer.put(vertex.data);
        growSizeAndReallocate();
    }

    public void addVertices(List<Vertex> vertices) {
        for (Vertex v : vertices)
            addVertex(v);
    }

    /**
     * Also resets the pan but keeps view, projection, size and rotation. Old floats stay in memory
     * and are overwritten by later puts.
     */
    public void clearAll() {
        // Clear everything
        clearPrediction();
        ((Buffer) mBuffer).position(0);
        mSize = 0;
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    public void clearPrediction() {
        // Clear the predicted vertex
        mPredictedVertex.clear();
    }

    /**
     * Predictions are appended after committed vertices for this draw only. Count and position are
     * then restored so the next addVertex overwrites them; any growth they caused stays.
     */
    public void drawBuffer(VertexBufferRenderer renderer) {
        updateMVPMatrix();

        // Backup our state, the predicted vertices are only appended for this draw
        int oldSize = mSize;
        int pos = mBuffer.position();

        // Add our prediction and then render it
        addVertices(mPredictedVertex);
        ((Buffer) mBuffer).position(0);
        renderer.draw(mBuffer, mSize, mMVPMatrix);

        // Restore our state
        mSize = oldSize;
        ((Buffer) mBuffer).position(pos);
    }
}
