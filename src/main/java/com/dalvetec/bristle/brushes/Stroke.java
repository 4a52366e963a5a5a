/*
 * Pairs a brush with the segments it produced, plus per-stroke flags and opacity. redraw hands the
 * segment list back to the brush so it can render them again, and getTailPoint extrapolates from
 * the last segment's end.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.infinitestudio.geometry.PathTracer;
import com.dalvetec.infinitestudio.geometry.Point;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Stroke {

    public boolean lock;
    public boolean antiAliasing;
    public boolean erase;
    public boolean below;

    public List<GLBrush.Segment> segs = new ArrayList<GLBrush.Segment>();

    public GLBrush tool;

    public float opacity = 1f;

    public Stroke() {}

    public Stroke(GLBrush glStroke) {
        tool = glStroke;
        PathTracer p = new PathTracer();
        p.set(glStroke.path);
    }

    /**
     * tool must be set, which happens only in the GLBrush constructor.
     */
    public void redraw(GL10 gl) {
        tool.redraw(gl, segs);
    }

    // Point 10 units past the end of the last segment, along its tangent
    public Point getTailPoint() {
        // Returns null for a stroke with no segments, so callers must handle that.
        if(segs.isEmpty()) return null;
        GLBrush.Segment seg = segs.get(segs.size() - 1);
        float[] pos = new float[2];
        float[] tan = new float[2];
        // Asking for the position at the segment's full length yields its end point and the
        // direction there.
        seg.pathMeasure.getPosTan(seg.length, pos, tan);
        return new Point(pos[0] + tan[0] * 10, pos[1] + tan[1] * 10);
    }

}
