/*
 * Static front for the shape tools: toolType picks the live ShapeTool and touch events are
 * forwarded to it. Its Paths are either previewed on a Canvas or stamped with a GL brush. apply
 * walks each Path with PathMeasure so that all paths form one brush stroke, drawing along the way.
 * Run init before destroy, because destroy does not check for a missing tool.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.painter.LayersManager;
import com.dalvetec.painter.brushes.harmony.HarmonyMap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class StrictTool {
	/**
	 * Values for toolType, matched in setTool.
	 */
	public static final int LINE = 0;
	public static final int RECT = 1;
	public static final int ELLIPSE = 2;
	public static final int POLYGON = 3;
	public static final int POLYLINE = 4;
	
	/**
	 * Thin gray stroke used for the heavy preview in draw.
	 */
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public static int toolType = RECT;
	private static ShapeTool tool;
	
	public static void init() {
		paint.setColor(Color.GRAY);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		setTool();
		destroy();
	}
	
	/**
	 * This always builds a new tool, so a half-finished shape is dropped even when the type is
	 * unchanged.
	 */
	public static void setToolType(int type) {
		toolType = type;
		setTool();
	}

	private static void setTool() {
		switch(toolType) {
		case LINE:
			tool = new LineTool();
			break;
		case RECT:
			tool = new RectTool();
			break;
		case ELLIPSE:
			tool = new EllipseTool();
			break;
		case POLYGON:
			tool = new PolygonTool();
			break;
		case POLYLINE:
			tool = new PolyLineTool();
			break;
		// An unknown type keeps the current tool.
		default:
			break;
		}
	}
	
	public static void onDown(float x, float y) {
		if(tool != null) tool.onDown(x, y);
	}
	
	public static void onMove(float x, float y) {
		if(tool != null) tool.onMove(x, y);
	}
	
	public static void onUp() {
		if(tool != null) tool.onUp();
	}
	
	public static void apply(GL10 gl, GLBrush brush, List<Path> paths, GLDrawable drawable, GLFramebuffer frameBuffer, GLTexture bottomLayer, GLTexture layer, GLTexture stroke, boolean increment) {
		HarmonyMap.clear();
		// When true, the brush is updated from the layer every paint2 of travel along each path.
		boolean update = (GraphicsRenderer.brush.isBlending() || GraphicsRenderer.brush.blendSettings.mixIn()) || (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint) || GLBrush.blend;

		int interval = 10;
		float width = 1f;

		boolean first = true;
		for(Path path : paths) {
			PathMeasure pathMeasure = new PathMeasure(path,false);
			float length = pathMeasure.getLength();
			if(length < 1) continue;

			// Ten screen pixels expressed in canvas units.
			float spacing = 10/Camera.getZoom();

			float[] pos = {0f, 0f};

			Pressure.pressure = width;

			pathMeasure.getPosTan(0, pos, null);
			// Only the first path starts the stroke; later paths continue it from their start, so
			// all paths join one stroke.
			if(first) {
				brush.onDown((int)pos[0], (int)pos[1]);
				first = false;
			}
			else brush.onMove((int)pos[0],(int)pos[1]);

			int count = (int)(length/spacing);
			// This forces at least ten steps: a length of 50 at zoom 1 gives count 5, so spacing
			// becomes 5.
			if(count < interval) spacing = length/(float)interval;

			float stroke2 = 100;
			// Both distances shrink to a quarter of a short path. With length 200, stroke2 becomes
			// 50 while paint2 stays 40.
			if(length < stroke2*4) stroke2 = length/(float)4;

			float paint2 = 40;
			if(length < paint2*4) paint2 = length/(float)4;

			float i = 0;
			float dist = 0;
			float dist2 = 0;

			while(i < length) {
				Pressure.pressure = width;

				pathMeasure.getPosTan(i, pos, null);
				brush.onMove((int)pos[0],(int)pos[1]);

				// finer steps near both ends of the path
				if(i < 0.1f*length || i > 0.9f*length) {
					// These quarter steps skip the distance counters. A 200-long path at zoom 1
					// steps by 2.5 within 20 of each end.
					i += spacing/4f;
					continue;
				}

				i += spacing;
				dist += spacing;
				dist2 += spacing;

				if(dist > stroke2) {
					if(brush.isElastic()) brush.draw(gl, true, false);
					dist = 0;
				}
				if(update && dist2 > paint2) {
					// Bottom layers are sampled only when a layer above the lowest is selected and
					// sampling is on. The framebuffer is set again before drawing.
					brush.update(
							gl,
							drawable,
							layer,
							stroke,
							LayersManager.selected > 0 && BlendSettings.sampleBottomLayers ? LayersManager.bottomLayersTexture : null
							);
					GraphicsRenderer.setFrameBuffer(gl, frameBuffer);
					brush.draw(gl, true, false);
					dist2 = 0;
				}
			}

			// The loop stops short of the end, so these two moves reach the final point exactly.
			pathMeasure.getPosTan(pathMeasure.getLength()-1, pos, null);
			brush.onMove((int)pos[0],(int)pos[1]);
			
			pathMeasure.getPosTan(pathMeasure.getLength(), pos, null);
			brush.onMove((int)pos[0],(int)pos[1]);

			if(brush.isElastic()) {
				brush.draw(gl, true, false);
			}
		}
		Pressure.pressure = 1;
		
		// refresh is cleared when no updates were requested, before the final draw and onUp end
		// the stroke.
		if(!update) brush.refresh = false;
		brush.draw(gl, true, true);
		brush.onUp();
	}
	
	public static void onMultiDown(int x0, int y0, int x1, int y1) {
		if(tool != null) tool.onMultiDown(x0, y0, x1, y1);
	}
	
	public static void onMultiMove(int x0, int y0, int x1, int y1) {
		if(tool != null) tool.onMultiMove(x0, y0, x1, y1);
	}
	
	public static void onMultiUp() {
		if(tool != null) tool.onMultiUp();
	}
	
	public static void destroy() {
		// This throws if no tool exists yet; init creates one first.
		tool.destroy();
	}
	
	public static void draw(Canvas canvas) {
        // Heavy states get a gray outline preview under the camera matrix, repeated for each
        // symmetry matrix when symmetry is on.
        if(isHeavy()) {
            List<Path> paths = getPaths();
            List<Matrix> matricies = Symmetry.getSymmetries();

            for(Path path : paths) {
                canvas.save();
                canvas.concat(Camera.getMatrix());

                if (Symmetry.getType() != 0) {
                    for (Matrix m : matricies) {
                        canvas.save();
                        canvas.concat(m);
                        canvas.drawPath(path, paint);
                        canvas.restore();
                    }
                } else canvas.drawPath(path, paint);

                canvas.restore();
            }
        }
		if(tool != null) tool.draw(canvas);
	}
	
	public static List<Path> getPaths() {
		return tool != null ? tool.getPaths() : new ArrayList<Path>();
	}

    public static boolean needsApply() {
        return tool != null ? tool.needsApply() : true;
    }

    public static boolean isHeavy() {
        // These are the same conditions as update in apply, plus a missing brush or active
        // symmetry. The null check comes first, so brush fields are read only when a brush exists.
        return GraphicsRenderer.brush == null
                || (GraphicsRenderer.brush.isBlending())
                || (GraphicsRenderer.brush.blendSettings.mixIn())
                || (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint)
                || Symmetry.getType() != 0
                || (GLBrush.blend);
    }
}
