/*
 * Records strokes in static, process-wide lists and replays them through OpenGL. concat gathers
 * head points into a pending queue. add appends the stroke's last points and closes the stroke,
 * tagging it with the id of the brush current at that moment. redraw walks the stored strokes in
 * order, switching brushes only when the id changes.
 */
package com.dalvetec.painter;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.GLBrush.HeadPoint;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Keeps the strokes drawn on a layer together with the brush that drew them.
 *  On redraw, consecutive strokes of the same brush are batched, and each brush
 *  draws its run of head points until the next brush change.
 */
public class StrokeTracker {

    /**
     * Keeps the list it is given by reference. add hands over the whole queue and then starts a
     * fresh list, so later concat calls never change a stroke that is already stored.
     */
    private static class Stroke {

        public List<HeadPoint> headStore;
        public int brushType;

        public Stroke(List<HeadPoint> headStore, int brushType) {
            this.headStore = headStore;
            this.brushType = brushType;
        }

    }

    /**
     * strokes holds completed strokes in drawing order. queue holds points from concat calls that
     * no add has closed yet.
     */
    private static List<Stroke> strokes = new ArrayList<Stroke>();
    private static List<HeadPoint> queue = new ArrayList<HeadPoint>();


    public static void concat(List<HeadPoint> headStore) {
        for(HeadPoint headPoint : headStore) queue.add(headPoint);
    }

    /**
     * The brush id is read when add runs, not when the earlier concat calls happened.
     */
    public static void add(List<HeadPoint> headStore) {
        concat(headStore);
        strokes.add(new Stroke(queue, GraphicsRenderer.brush.getBrushId()));
        queue = new ArrayList<HeadPoint>();
    }

    /**
     * Only adjacent strokes with the same brush merge into one batch. Example: brush ids 1, 1, 2,
     * 1 give three draws: brush 1 with the first two strokes' points, then brush 2, then brush 1
     * again. With no strokes, heads stays empty, so the final flush never touches the null brush.
     */
    public static void redraw(GL10 gl){
        List<HeadPoint> heads = new ArrayList<HeadPoint>();
        GLBrush initBrush = null;
        for(Stroke stroke : strokes){
            if(initBrush == null){
                initBrush = GraphicsRenderer.brushTypes.getBrush(gl, stroke.brushType, 0);
                for(HeadPoint headPoint : stroke.headStore) heads.add(headPoint);
                continue;
            }
            // A brush change first flushes the points gathered for the previous brush, so each run
            // is drawn with the brush that made it.
            if(initBrush.getBrushId() != stroke.brushType){
                if(!heads.isEmpty()){
                    FloatBuffer batchBuffer = initBrush.getBatchBuffer(gl, heads);
                    initBrush.drawBatch(gl, batchBuffer, heads.size());
                    heads.clear();
                }
                initBrush = GraphicsRenderer.brushTypes.getBrush(gl, stroke.brushType, 0);
            }

            for(HeadPoint headPoint : stroke.headStore) heads.add(headPoint);
        }

        // Draws the last run, which the loop never flushes because no brush change follows it.
        if(!heads.isEmpty()){
            FloatBuffer batchBuffer = initBrush.getBatchBuffer(gl, heads);
            initBrush.drawBatch(gl, batchBuffer, heads.size());
            heads.clear();
        }
    }

}
