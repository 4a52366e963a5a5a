/*
 * Draws the on-screen helpers of the painting view: pattern tile frames, cursors, guides, tool
 * handles, the brush size/opacity puck and optional debug rectangles. Each piece is gated by
 * static mode flags on the renderer classes, and nothing is drawn while GraphicsRenderer.scratch
 * is set. Canvas-space positions reach the screen through Camera.getMatrix(). The class also
 * reports the project's orientation from the crop bounds after the transform frame matrix. A
 * long-press on a reference image offers to delete it.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;
import com.dalvetec.painter.processing.GLAdjuster;
import com.dalvetec.painter.tools.CropTool;
import com.dalvetec.painter.tools.LiquifyTool;
import com.dalvetec.painter.tools.Protractor;
import com.dalvetec.painter.tools.Scissors;
import com.dalvetec.painter.tools.WarpTool;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.tools.fill.LassoFill;
import com.dalvetec.painter.tools.maestro.Maestro;
import com.dalvetec.painter.tools.masking.Mask;
import com.dalvetec.painter.tools.selection.LassoSelect;
import com.dalvetec.painter.tools.selection.RectSelect;
import com.dalvetec.painter.tools.strict.StrictTool;

import java.util.List;

public class PainterCanvasView extends CanvasView{

    /**
     * When true, onDraw fills each rectangle of sampleRects in translucent green, after all other
     * helpers.
     */
    public static boolean showTiles = false;
    public static List<Rect> rects;

    /**
     * Shared by both puck circles; color and alpha are reset before each circle.
     */
    private Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thinBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PainterCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Width 0 draws a hairline, one pixel wide at any zoom.
        thinBorderPaint.setStyle(Paint.Style.STROKE);
        thinBorderPaint.setStrokeWidth(0);
        thinBorderPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Converts 4 dp to pixels, truncated to int; at a density of 2.0 this gives 8 px.
        borderPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,Main.res.getDisplayMetrics()));
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While scratch is set the view draws nothing at all.
        if(!GraphicsRenderer.scratch){

            // In pattern mode a thin frame marks one tile centered on the camera center, and a
            // thick frame marks the surrounding 3×3 block of tiles.
            if(PainterGraphicsRenderer.pattern){
                int w = PainterGraphicsRenderer.getTileXSize();
                int h = PainterGraphicsRenderer.getTileYSize();
                int cw = Camera.w/2;
                int ch = Camera.h/2;

                Matrix mx = Camera.getMatrix();
                // Corners are taken in canvas space and then transformed, so a rotated or zoomed
                // view draws a quadrilateral. That is why four lines are used rather than
                // drawRect. Integer halving truncates, so an odd width of 513 gives a 512-pixel
                // frame.
                Point ttl = new Point(cw-w/2, ch-h/2);
                Point ttr = new Point(w/2+cw, ch-h/2);
                Point tbr = new Point(w/2+cw, h/2+ch);
                Point tbl = new Point(cw-w/2, h/2+ch);
                ttl.transform(mx);
                ttr.transform(mx);
                tbr.transform(mx);
                tbl.transform(mx);
                canvas.drawLine(ttl.x, ttl.y, ttr.x, ttr.y, thinBorderPaint);
                canvas.drawLine(ttr.x, ttr.y, tbr.x, tbr.y, thinBorderPaint);
                canvas.drawLine(tbl.x, tbl.y, tbr.x, tbr.y, thinBorderPaint);
                canvas.drawLine(ttl.x, ttl.y, tbl.x, tbl.y, thinBorderPaint);

                // Example: 512-pixel tiles on a 1080×1920 camera give cw=540 and ch=960. The inner
                // frame spans (284,704) to (796,1216). The outer x range of -228..1308 clamps to
                // 0..1080, and its y range of 192..1728 is left unclamped.
                Point ttl1 = new Point(cw-w*3/2, ch-h*3/2);
                Point ttr1 = new Point(w*3/2+cw, ch-h*3/2);
                Point tbr1 = new Point(w*3/2+cw, h*3/2+ch);
                Point tbl1 = new Point(cw-w*3/2, h*3/2+ch);
                // clamp the outer frame to the camera bounds before transforming

                if( ttl1.x < 0 ) ttl1.x = 0;
                if( ttl1.y < 0 ) ttl1.y = 0;
                if( ttr1.x > Camera.w ) ttr1.x = Camera.w;
                if( ttr1.y < 0 ) ttr1.y = 0;
                if( tbr1.x > Camera.w ) tbr1.x = Camera.w;
                if( tbr1.y > Camera.h ) tbr1.y = Camera.h;
                if( tbl1.x < 0 ) tbl1.x = 0;
                if( tbl1.y > Camera.h ) tbl1.y = Camera.h;
                ttl1.transform(mx);
                ttr1.transform(mx);
                tbr1.transform(mx);
                tbl1.transform(mx);
                canvas.drawLine(ttl1.x, ttl1.y, ttr1.x, ttr1.y, borderPaint);
                canvas.drawLine(ttr1.x, ttr1.y, tbr1.x, tbr1.y, borderPaint);
                canvas.drawLine(tbl1.x, tbl1.y, tbr1.x, tbr1.y, borderPaint);
                canvas.drawLine(ttl1.x, ttl1.y, tbl1.x, tbl1.y, borderPaint);
            }

            // The eraser shows the brush's own cursor whenever a brush exists.
            if(GraphicsRenderer.brush != null && GraphicsRenderer.isErasing()) GraphicsRenderer.brush.drawCursor(canvas);
            // Draws the hover cursor at the last hover position; liquify adds its own cursor there
            // too.
            if(hovering) {
                drawCursor(canvas, hoverPointer.x, hoverPointer.y);
                if(PainterGraphicsRenderer.liquify) LiquifyTool.drawCursor(canvas, hoverPointer.x, hoverPointer.y);
            }

            // Later calls paint over earlier ones, so tool handles drawn below sit above guides
            // and reference images.
            GuideLines.draw(canvas);

            if(PainterGraphicsRenderer.postSym) Maestro.draw(canvas);

            // The adjuster and mask overlays appear only when enhance and adjust are both set.
            if(GraphicsRenderer.enhance && GraphicsRenderer.adjust){
                GLAdjuster.draw(canvas);
                Mask.draw(canvas);
            }

            if(PainterGraphicsRenderer.fillMode) FillTool.draw(canvas);
            Symmetry.drawControls(canvas);

            FatFinger.drawCursor(canvas);

            Sketchbook.drawReferenceImages(canvas);

            if(PainterGraphicsRenderer.strict) StrictTool.draw(canvas);
            if(PainterGraphicsRenderer.scissors) Scissors.draw(canvas);
            if(PainterGraphicsRenderer.selectRect) RectSelect.draw(canvas);
            if(PainterGraphicsRenderer.selectLasso) LassoSelect.draw(canvas);
            if(PainterGraphicsRenderer.fillLasso) LassoFill.draw(canvas);
            if(GraphicsRenderer.eyedropper) Eyedropper.draw(canvas);

            // Transform mode shows either the warp handles or the transform frame, never both.
            if(GraphicsRenderer.transform){
                if(PainterGraphicsRenderer.warp){
                    WarpTool.draw(canvas);
                }else{
                    TransformFrame.draw(canvas);
                }
            }

            if(GraphicsRenderer.crop){
                CropTool.draw(canvas);
            }

            // The puck shows brush size and opacity. s is the brush diameter at PaintManager.width
            // percent, and ms is the diameter at full size plus 20. Both are scaled by zoom and
            // halved to radii. Without a brush, 100 and 110 are used. For example, if getSize
            // gives 0.25 and TEXTURE_SIZE were 128, s is 32, which is a radius of 32 at zoom 2.
            if(changingSize || changingOpacity){
                float s = 100f, ms = 110f;
                if(GraphicsRenderer.brush != null) {
                    s = GraphicsRenderer.brush.strokeSettings.getSize(PaintManager.width/100f)*(float) GLBrush.TEXTURE_SIZE;
                    ms = GraphicsRenderer.brush.strokeSettings.getSize(1f)*(float) GLBrush.TEXTURE_SIZE + 20f;
                }
                // setColor also sets alpha, so alpha must be set after it. The light ring marks
                // the maximum size, and the dark disc carries the current paint alpha.
                solidPaint.setColor(Color.WHITE);
                solidPaint.setAlpha(60);
                canvas.drawCircle(puckX, puckY, 0.5f*Camera.getZoom()*ms, solidPaint);
                solidPaint.setColor(Color.BLACK);
                solidPaint.setAlpha(PaintManager.alpha);
                canvas.drawCircle(puckX, puckY, 0.5f*Camera.getZoom()*s, solidPaint);
            }

            if(useProtractor) Protractor.draw(canvas);

            if(showTiles) {
                // Each rect is in canvas space, and a path lets the camera matrix rotate it. A new
                // Paint and a new Path are made on every frame.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.GREEN);
                paint.setAlpha(100);
                for(Rect r : sampleRects){
                    Path p = new Path();
                    p.moveTo(r.left, r.top);
                    p.lineTo(r.right, r.top);
                    p.lineTo(r.right, r.bottom);
                    p.lineTo(r.left, r.bottom);
                    p.close();
                    p.transform(Camera.getMatrix());
                    canvas.drawPath(p, paint);
                }
            }
        }
    }

    /**
     * Transforms the crop corners by TransformFrame.matrix, takes their axis-aligned bounding box
     * truncated to int, and compares its width with its height. Equal sides give square. Example:
     * a 1000×600 crop rotated 90° has a 600×1000 box, so it is portrait.
     */
    public static String getProjectOrientation(){
        Point tl = new Point(cropLeft, cropTop);
        Point tr = new Point(cropRight, cropTop);
        Point br = new Point(cropRight, cropBottom);
        Point bl = new Point(cropLeft, cropBottom);
        Matrix m = TransformFrame.matrix;
        tl.transform(m);
        tr.transform(m);
        br.transform(m);
        bl.transform(m);
        int w = (int)(Math.max(Math.max(Math.max(tl.x, tr.x), br.x), bl.x) - Math.min(Math.min(Math.min(tl.x, tr.x), br.x), bl.x));
        int h = (int)(Math.max(Math.max(Math.max(tl.y, tr.y), br.y), bl.y) - Math.min(Math.min(Math.min(tl.y, tr.y), br.y), bl.y));
        String s = Strings.get(R.string.square);
        if(w > h) s = Strings.get(R.string.landscape); else
        if(w < h) s = Strings.get(R.string.portrait);
        return s;
    }

    /**
     * Sketchbook.onLongpress returns the reference image under the point, or null. True is
     * returned as soon as the prompt opens, before any answer. Only yes removes the image from
     * Sketchbook.images and redraws the view; no just closes the prompt.
     */
    public boolean onLongpress(Activity activity, float x, float y){
        final ReferenceImage ref = Sketchbook.onLongpress(x, y);
        if(ref != null){
            CustomDialog d = new CustomDialog(activity);
            d.show();
            d.setMessage(Strings.get(R.string.prompt_delete_reference));
            d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sketchbook.images.remove(ref);
                    postInvalidate();
                }
            });
            d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            return true;
        }
        return false;
    }

}
