/*
 * Keeps a (columns + 1) by (rows + 1) grid of vertices over a w by h area for
 * Canvas.drawBitmapMesh. The vertices are stored as x, y pairs row by row in verts, with the
 * starting layout copied in origs. Callers bend the grid through setVertex, setFromPoints or
 * transform, and reset restores the start. Per-vertex colours stay off until prepareColors
 * allocates them, and setColor needs that call first.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class Mesh {

    Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    int width;
    int height;

    int rows;
    int columns;

    int count;

    float[] verts;
    float[] origs;
    int vertOffset;

    int[] colors;
    int colorOffset;

    public Mesh(int w, int h, int columns, int rows) {

        gridPaint.setColor(Color.LTGRAY);

        this.width = w;
        this.height = h;


        this.columns = columns;
        this.rows = rows;

        // 4 columns by 2 rows gives 15 vertices, so 30 floats per array.
        count = (columns + 1) * (rows + 1);

        verts = new float[count*2];
        origs = new float[count*2];

        int index = 0;
        for (int y = 0; y <= rows; y++) {
            // Vertices are evenly spaced, with the last row and column landing exactly on h and w.
            float fy = h * y / (float) rows;
            for (int x = 0; x <= columns; x++) {
                float fx = w * x / (float) columns;
                setXY(verts, index, fx, fy);
                setXY(origs, index, fx, fy);

                index += 1;
            }
        }

        matrix.invert(inverse);

        vertOffset = 0;

        colors = null;
        colorOffset = 0;
    }

    private void setXY(float[] array, int index, float x, float y) {
        array[index*2 + 0] = x;
        array[index*2 + 1] = y;
    }

    public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
        canvas.drawBitmapMesh(bitmap, columns, rows, verts, vertOffset, colors, colorOffset, paint);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The vertices as x, y pairs, row by row.
     */
    public float[] getVertices() {
        return verts;
    }

    public List<Point> getPoints() {
        List<Point> points = new ArrayList<>();
        // Each pair becomes a new Point, so editing the list changes nothing until setFromPoints.
        for(int i = 0; i < verts.length-1; i+=2) {
            points.add(new Point(verts[i],verts[i+1]));
        }
        return points;
    }

    public void prepareColors() {
        colors = new int[count];
    }

    public void reset() {
        for(int i = 0; i < origs.length; i++){
            if(i < verts.length) verts[i] = origs[i];
        }
    }

    public void setColor(int index, int color) {
        colors[index] = color;
    }

    public void setFromPoints(List<Point> points) {
        // Writes points from vertex 0 in list order; the list may hold at most count points.
        int index = 0;
        for(Point point:points) {
            setXY(verts, index, point.x, point.y);
            index++;
        }
    }

    public void setVertex(int index, float x, float y) {
        setXY(verts, index, x, y);
    }

    public void transform(Matrix matrix) {

        // Maps in place, so repeated calls compound; reset returns to the original grid.
        matrix.mapPoints(verts);
    }
}
