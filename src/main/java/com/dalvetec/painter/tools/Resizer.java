/*
 * Runs the crop-resize tool: eight handles around the CanvasView crop rectangle plus a round
 * toggle button. Touches are hit-tested in canvas coordinates, and the marks are drawn in screen
 * coordinates through the camera matrix. A gesture must run onDown, then onMove, then onUp,
 * because they share static state: onDown picks a handle and an opposite anchor and snapshots the
 * camera and crop. onMove rescales sources, guides and camera and rewrites the crop sides, and
 * onUp records an undoable action and signals the renderer. cancel rolls back a drag in progress.
 * While more than one layer exists, onDown refuses touches and draw shows nothing.
 */
package com.dalvetec.painter.tools;

import com.dalvetec.bristle.GraphicsRenderer;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.SourceManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.CorrectionManager;
import com.dalvetec.painter.LayersManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;

/**
 * All members are static, so one resizer state is shared by every caller and a new gesture
 * overwrites the previous one.
 */
public class Resizer {

    /**
     * Square for the close button's background oval, centred on the origin; init copies it from
     * the crop icon's bounds.
     */
    private static RectF bounds;

    /**
     * Corner handle positions in canvas coordinates, rewritten by updateControlPoints before every
     * hit test and draw.
     */
    private static Point topLeft = new Point();
    private static Point topRight = new Point();
    private static Point bottomRight = new Point();
    private static Point bottomLeft = new Point();

    /**
     * Edge-midpoint handle positions, also in canvas coordinates.
     */
    private static Point left = new Point();
    private static Point top = new Point();
    private static Point right = new Point();
    private static Point bottom = new Point();

    /**
     * Position of the toggle button; its offset from the crop corner depends on active.
     */
    private static Point close = new Point();

    /**
     * Handle grabbed in onDown, compared by identity against the handle fields; null means the
     * touch missed every handle.
     */
    private static Point adjust = null;

    /**
     * True only from an onDown that grabbed a non-close handle while active until the matching
     * onUp or cancel.
     */
    private static boolean resizing = false;

    /**
     * Scale last applied to the sources; onMove first undoes it with 1/scale, so scaling does not
     * compound across move events.
     */
    private static float scale;
    private static float moveX, moveY;

    /**
     * anchor is the fixed point opposite the grabbed handle and the pivot for scaling sources and
     * guides; camAnchor is the pivot for the camera.
     */
    private static Point anchor, camAnchor;
    /**
     * Snapshots taken at touch-down; onMove maps pointers with the reverse snapshot because it
     * changes the live camera during the drag.
     */
    private static Matrix downMatrix, downReverseMatrix;

    /**
     * Crop size and centre at touch-down; onMove, onUp and cancel compute crop sides from these,
     * not from the live values.
     */
    private static float downCropWidth, downCropHeight;
    private static float downCropCenterX, downCropCenterY;

    /**
     * Touch-down point in canvas coordinates; move becomes true once a press on the close button
     * drifts beyond the touch radius.
     */
    private static float downX, downY;
    private static boolean move;

    /**
     * One path and three paints are reused for every mark, so each draw method resets or recolours
     * them before use.
     */
    private static Path arrow = new Path();
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Translucent marker colours with alpha 60; dark is used on light themes and light on theme 0.
     */
    private static final int STATIC_COLOR_DARK = Color.argb(60, 0, 0, 0);
    private static final int STATIC_COLOR_LIGHT = Color.argb(60, 200, 200, 200);

    /**
     * The close button shows crop while inactive and cancel while active, both tinted with
     * drawableColor.
     */
    private static Drawable crop;
    private static Drawable cancel;
    private static int drawableColor;

    /**
     * Whether the resize handles are shown and usable; a tap on the close button toggles it in
     * onUp.
     */
    private static boolean active = false;

    /**
     * Must run before draw, which returns early while the drawables are null.
     */
    public static void init() {
        fillPaint.setColor(STATIC_COLOR_DARK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(STATIC_COLOR_DARK);
        int buttonSize = (int) Main.res.getDimension(R.dimen.button_size_small);
        int bs = buttonSize/2;
        crop = Main.res.getDrawable(R.drawable.crop_resize);
        // Centring the icon on the origin lets drawClose translate to the button point and draw it
        // there.
        crop.setBounds(-bs, -bs, bs, bs);
        drawableColor = STATIC_COLOR_LIGHT;
        crop.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        cancel = Main.res.getDrawable(R.drawable.crop_cancel);
        cancel.setBounds(-bs, -bs, bs, bs);
        cancel.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        // The oval background gets the same square as the icon, so it exactly frames it.
        bounds = new RectF(crop.getBounds());
    }

    /**
     * Returns true when the touch is taken: while inactive only a close-button press, while active
     * only a resize-handle grab. onMove and onUp still react to a close press even when this
     * returns false.
     */
    public static boolean onDown(float downX, float downY) {
        if(LayersManager.layers.size() > 1) {
            return false;
        }
        boolean output = false;
        // Handle positions are in canvas coordinates, so the screen touch is mapped back through
        // the camera before hit testing.
        Point downP = new Point(downX, downY);
        downP.transform(Camera.getReverseMatrix());
        downX = downP.x;
        downY = downP.y;
        // Crop rectangle before any change, later handed to TransformFrame.reset.
        RectF downBounds = new RectF(CanvasView.cropLeft, CanvasView.cropTop, CanvasView.cropRight, CanvasView.cropBottom);
        downMatrix = Camera.getMatrix();
        downReverseMatrix = Camera.getReverseMatrix();
        Resizer.downX = downX;
        Resizer.downY = downY;
        Resizer.moveX = downX;
        Resizer.moveY = downY;
        Resizer.move = false;
        // Per-gesture reset; with scale at 1 the first undo step in onMove is the identity.
        scale = 1;
        anchor = null;
        adjust = null;
        // The crop may have changed since the last draw, so handle positions are refreshed before
        // hit testing.
        updateControlPoints();
        // Each handle anchors the opposite side; camAnchor is the dragged side
        if(UsefulMethods.dist(downX, downY, close.x, close.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            adjust = close;
        }
        else if(UsefulMethods.dist(downX, downY, topLeft.x, topLeft.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropRight, CanvasView.cropBottom);
            camAnchor = new Point(CanvasView.cropLeft, CanvasView.cropTop);
            adjust = topLeft;
        }
        else if(UsefulMethods.dist(downX, downY, topRight.x, topRight.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropLeft, CanvasView.cropBottom);
            camAnchor = new Point(CanvasView.cropRight, CanvasView.cropTop);
            adjust = topRight;
        }
        else if(UsefulMethods.dist(downX, downY, bottomRight.x, bottomRight.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropLeft, CanvasView.cropTop);
            camAnchor = new Point(CanvasView.cropRight, CanvasView.cropBottom);
            adjust = bottomRight;
        }
        else if(UsefulMethods.dist(downX, downY, bottomLeft.x, bottomLeft.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropRight, CanvasView.cropTop);
            camAnchor = new Point(CanvasView.cropLeft, CanvasView.cropBottom);
            adjust = bottomLeft;
        }
        else if(UsefulMethods.dist(downX, downY, left.x, left.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropRight, CanvasView.cropTop + CanvasView.getCropHeight() / 2);
            camAnchor = new Point(CanvasView.cropLeft, CanvasView.cropTop + CanvasView.getCropHeight() / 2);
            adjust = left;
        }
        else if(UsefulMethods.dist(downX, downY, top.x, top.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropLeft + CanvasView.getCropWidth() / 2, CanvasView.cropBottom);
            camAnchor = new Point(CanvasView.cropLeft + CanvasView.getCropWidth() / 2, CanvasView.cropTop);
            adjust = top;
        }
        else if(UsefulMethods.dist(downX, downY, right.x, right.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropLeft, CanvasView.cropTop + CanvasView.getCropHeight() / 2);
            camAnchor = new Point(CanvasView.cropRight, CanvasView.cropTop + CanvasView.getCropHeight() / 2);
            adjust = right;
        }
        else if(UsefulMethods.dist(downX, downY, bottom.x, bottom.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()){
            anchor = new Point(CanvasView.cropLeft + CanvasView.getCropWidth() / 2, CanvasView.cropTop);
            camAnchor = new Point(CanvasView.cropLeft + CanvasView.getCropWidth() / 2, CanvasView.cropBottom);
            adjust = bottom;
        }
        else {
            // A miss leaves anchor null, so onMove and onUp do no resizing for this gesture.
            camAnchor = downP;
        }
        if(!active) {
            output = adjust == close;
        }
        else {
            output = adjust != null && adjust != close;
            resizing = output;
            // Crop size and centre are saved as floats so later moves can compute sides from the
            // state at touch-down.
            downCropWidth = CanvasView.getCropWidth();
            downCropHeight = CanvasView.getCropHeight();
            downCropCenterX = CanvasView.cropLeft + downCropWidth / 2;
            downCropCenterY = CanvasView.cropTop + downCropHeight / 2;
            // Replaces the dragged-side pivot chosen above, so during a resize the camera scales
            // about the same anchor as the sources.
            camAnchor = anchor;
            if(output) {
                // Only a real handle grab starts the transform frame and sets the renderer's
                // resize flag.
                TransformFrame.reset(downBounds);
                PainterGraphicsRenderer.resize = true;
            }
        }
        return output;
    }


    /**
     * Returns true when the move belongs to a close-button press or an active resize.
     */
    public static boolean onMove(float x, float y) {
        // Without a prior onDown there is no matrix to map the pointer with.
        if(downReverseMatrix == null) return false;
        Point current = new Point(x, y);
        current.transform(downReverseMatrix);
        x = current.x;
        y = current.y;
        if(adjust == close) {
            // A drag past the touch radius sets move, which blocks the toggle in onUp and removes
            // the highlight in drawClose.
            Resizer.move = UsefulMethods.dist(x, y, downX, downY) > GuideLines.TOUCH_SIZE / Camera.getZoom();
            return true;
        }
        if(!active) return false;
        if(resizing && anchor != null) {
            moveX = x;
            moveY = y;
            // The scale is the ratio of the anchor-to-pointer distances; for example, with the
            // anchor at (0,0), a down point at (100,0) and the pointer at (150,0) it is 1.5.
            Line line1 = new Line(anchor, new Point(downX, downY));
            Line line2 = new Line(anchor, current);
            // Undo the previous move's scaling of sources and guides before applying a new one.
            Matrix m = new Matrix();
            m.setScale(1 / scale, 1 / scale, anchor.x, anchor.y);
            SourceManager.transform(m);
            m.setScale(scale, scale, anchor.x, anchor.y);
            GuideLines.transform(m);
            scale = line2.getLength() / line1.getLength();
            // Outward drags lose 0.05, and ratios below 1.05 snap to 1, so 1.03 gives 1 and 1.5
            // gives 1.45; ratios below 1 pass unchanged.
            if(scale > 1) {
                if(scale < 1.05f) {
                    scale = 1;
                }
                else scale -= 0.05f;
            }
            // Corner handles skip both branches below, leave the crop as it is and keep the
            // distance ratio as their scale.
            float tScale = scale;
            if(adjust == top || adjust == bottom) {
                if(adjust == top) {
                    // The top edge moves out by height*(scale-1) from its down position; with a
                    // height of 1000, a top of 200 and a scale of 1.1 it lands at 100.
                    CanvasView.cropTop = (int) (downCropCenterY - downCropHeight / 2 - downCropHeight * (scale - 1));
                    // Overflow above 0 is clamped and turned into a scale, so a top of -50 with a
                    // Camera.h of 1000 gives tScale 1.05; no overflow gives 1.
                    int da = 0 - CanvasView.cropTop;
                    if(da > 0) {
                        CanvasView.cropTop = 0;
                        tScale = 1 + (da / (float) Camera.h);
                    }
                    else {
                        tScale = 1;
                    }
                }
                else if(adjust == bottom) {
                    CanvasView.cropBottom = (int) (downCropCenterY + downCropHeight / 2 + downCropHeight * (scale - 1));
                    int da = CanvasView.cropBottom - Camera.h;
                    if(da > 0) {
                        CanvasView.cropBottom = Camera.h;
                        tScale = 1 + (da / (float) Camera.h);
                    }
                    else {
                        tScale = 1;
                    }
                }
                // The other axis shrinks by 1/tScale about the down centre; a width of 800 centred
                // at 400 with tScale 1.05 gives left 19 and right 780.
                CanvasView.cropLeft = (int) (downCropCenterX - downCropWidth / 2 * (1 / tScale));
                CanvasView.cropRight = (int) (downCropCenterX + downCropWidth / 2 * (1 / tScale));
            }
            else if(adjust == left || adjust == right) {
                if(adjust == left) {
                    // Same as the vertical case, but measured against Camera.w.
                    CanvasView.cropLeft = (int) (downCropCenterX - downCropWidth / 2 - downCropWidth * (scale - 1));
                    int da = 0 - CanvasView.cropLeft;
                    if(da > 0) {
                        CanvasView.cropLeft = 0;
                        tScale = 1 + (da / (float) Camera.w);
                    }
                    else {
                        tScale = 1;
                    }
                }
                else if(adjust == right) {
                    CanvasView.cropRight = (int) (downCropCenterX + downCropWidth / 2 + downCropWidth * (scale - 1));
                    int da = CanvasView.cropRight - Camera.w;
                    if(da > 0) {
                        CanvasView.cropRight = Camera.w;
                        tScale = 1 + (da / (float) Camera.w);
                    }
                    else {
                        tScale = 1;
                    }
                }
                CanvasView.cropTop = (int) (downCropCenterY - downCropHeight / 2 * (1 / tScale));
                CanvasView.cropBottom = (int) (downCropCenterY + downCropHeight / 2 * (1 / tScale));
            }
            // For edge handles the scale becomes the overflow-derived tScale, so an edge drag with
            // no overflow leaves scale at 1.
            scale = tScale;
            // Building from the down matrix instead of the current one keeps the camera zoom from
            // compounding over move events.
            Matrix cam = new Matrix(downMatrix);
            m.setScale(scale, scale, camAnchor.x, camAnchor.y);
            cam.preConcat(m);
            Camera.setMatrix(cam);
            // The camera takes the unclamped value, while sources, guides and the stored scale
            // never go below 1.
            if(scale < 1) scale = 1;
            // Sources grow about the anchor while the guides and transform frame take the inverse,
            // which the next move's undo step and onUp rely on.
            m.setScale(scale, scale, anchor.x, anchor.y);
            SourceManager.transform(m);
            m.setScale(1 / scale, 1 / scale, anchor.x, anchor.y);
            TransformFrame.setMatrix(m);
            GuideLines.transform(m);

            return true;
        }
        return false;
    }

    /**
     * A close-button release returns true and toggles active only if the press did not become a
     * drag.
     */
    public static boolean onUp() {
        if(adjust == close) {
            adjust = null;
            if(!Resizer.move) {
                active = !active;
            }
            Resizer.move = false;
            return true;
        }
        if(!active) return false;
        if(resizing && anchor != null) {
            // The down rectangle is rebuilt from the stored centre and size so it can be compared
            // with the live crop.
            int downCropLeft = (int) (downCropCenterX - downCropWidth / 2);
            int downCropTop = (int) (downCropCenterY - downCropHeight / 2);
            int downCropRight = (int) (downCropCenterX + downCropWidth / 2);
            int downCropBottom = (int) (downCropCenterY + downCropHeight / 2);

            int cropLeft = CanvasView.cropLeft;
            int cropTop = CanvasView.cropTop;
            int cropRight = CanvasView.cropRight;
            int cropBottom = CanvasView.cropBottom;

            // Values are copied into locals that the anonymous action captures; lockedAnchor keeps
            // its own point apart from the static anchor.
            Matrix prevMatrix = downMatrix;
            Matrix newMatrix = Camera.getMatrix();

            float prevScale = scale;
            float newScale = 1 / scale;

            Point lockedAnchor = new Point(anchor.x, anchor.y);

            // An action is recorded only if the crop changed or the scale differs from 1.
            if(downCropLeft != cropLeft || downCropTop != cropTop || downCropRight != cropRight || downCropBottom != cropBottom || scale != 1) {
                ActionManager.Action action = new ActionManager.Action(0) {

                    // Reapplies the result: the stored crop, sources scaled by prevScale about the
                    // anchor, guides scaled by its inverse about the origin, and brush width
                    // divided by the scale.
                    @Override
                    public void redo() {
                        CanvasView.cropLeft = cropLeft;
                        CanvasView.cropRight = cropRight;
                        CanvasView.cropTop = cropTop;
                        CanvasView.cropBottom = cropBottom;

                        Matrix m = new Matrix();
                        m.setScale(prevScale, prevScale, lockedAnchor.x, lockedAnchor.y);
                        SourceManager.transform(m);
                        m.setScale(newScale, newScale);
                        GuideLines.transform(m);
                        PaintManager.width *= newScale;
                        Camera.setMatrix(newMatrix);
                        if(GraphicsRenderer.autoPaint) {
                            PainterGraphicsRenderer.startAutoPaint = true;
                        }
                    }

                    // Exact inverse of redo: the down crop, the inverse source and guide scaling,
                    // the brush width multiplied back and the down camera matrix.
                    @Override
                    public void undo() {
                        CanvasView.cropLeft = downCropLeft;
                        CanvasView.cropRight = downCropRight;
                        CanvasView.cropTop = downCropTop;
                        CanvasView.cropBottom = downCropBottom;

                        Matrix m = new Matrix();
                        m.setScale(newScale, newScale, lockedAnchor.x, lockedAnchor.y);
                        SourceManager.transform(m);
                        m.setScale(prevScale, prevScale);
                        GuideLines.transform(m);
                        PaintManager.width *= prevScale;
                        Camera.setMatrix(prevMatrix);
                        if(GraphicsRenderer.autoPaint) {
                            PainterGraphicsRenderer.startAutoPaint = true;
                        }
                    }
                };
                // An action that scales is given to CorrectionManager through queueAction; a
                // crop-only change is added at once.
                if(scale != 1) {
                    CorrectionManager.queueAction = action;
                }
                else {
                    CorrectionManager.addAction(action);
                }
            }
            // Brush width follows the enlarged sources, so a width of 10 with a scale of 1.25
            // becomes 8; redo repeats this.
            PaintManager.width /= scale;
            // These renderer flags signal that the drag has ended and its result should be
            // applied.
            PainterGraphicsRenderer.resizeApply = true;
            PainterGraphicsRenderer.resize = false;
            if(GraphicsRenderer.autoPaint) {
                PainterGraphicsRenderer.startAutoPaint = true;
            }
            // anchor is left set, but the next onDown resets it.
            resizing = false;
            adjust = null;
            return true;
        }
        return false;
    }

    /**
     * No-op unless a handle resize is in progress. It restores the crop rectangle, the sources,
     * the guides, the camera and the resize flags.
     */
    public static void cancel() {
        if(!resizing || adjust == null) return;
        // Reverses the last move's scaling of sources and guides, as the first step of onMove
        // does.
        if(anchor != null) {
            Matrix m = new Matrix();
            m.setScale(1 / scale, 1 / scale, anchor.x, anchor.y);
            SourceManager.transform(m);
            m.setScale(scale, scale, anchor.x, anchor.y);
            GuideLines.transform(m);
            scale = 1;
        }
        if(downMatrix != null) Camera.setMatrix(downMatrix);
        resizing = false;
        PainterGraphicsRenderer.resize = false;
        adjust = null;
        move = false;
        // The crop returns to the rectangle saved at touch-down.
        CanvasView.cropLeft = (int) (downCropCenterX - downCropWidth / 2);
        CanvasView.cropRight = (int) (downCropCenterX + downCropWidth / 2);
        CanvasView.cropTop = (int) (downCropCenterY - downCropHeight / 2);
        CanvasView.cropBottom = (int) (downCropCenterY + downCropHeight / 2);
    }

    /**
     * Handles sit outside the crop at s = 2*TOUCH_SIZE in canvas units; with a TOUCH_SIZE of 40 a
     * corner lies 80 units beyond each side.
     */
    private static void updateControlPoints() {
        float s = GuideLines.TOUCH_SIZE * 2;
        topLeft.x = CanvasView.cropLeft - s;
        topLeft.y = CanvasView.cropTop - s;
        topRight.x = CanvasView.cropRight + s;
        topRight.y = CanvasView.cropTop - s;
        bottomLeft.x = CanvasView.cropLeft - s;
        bottomLeft.y = CanvasView.cropBottom + s;
        bottomRight.x = CanvasView.cropRight + s;
        bottomRight.y = CanvasView.cropBottom + s;

        left.x = CanvasView.cropLeft - s;
        left.y = CanvasView.cropTop + CanvasView.getCropHeight() / 2;
        top.x = CanvasView.cropLeft + CanvasView.getCropWidth() / 2;
        top.y = CanvasView.cropTop - s;
        right.x = CanvasView.cropRight + s;
        right.y = CanvasView.cropTop + CanvasView.getCropHeight() / 2;
        bottom.x = CanvasView.cropLeft + CanvasView.getCropWidth() / 2;
        bottom.y = CanvasView.cropBottom + s;

        // The button sits diagonally past the top-right corner, at 1.5s while inactive and at 2s
        // while active, beyond where the top-right handle appears.
        if(!active) {
            close.x = CanvasView.cropRight + s * 1.5f;
            close.y = CanvasView.cropTop - s * 1.5f;

        } else {
            close.x = CanvasView.cropRight + s * 2;
            close.y = CanvasView.cropTop - s * 2;
        }
    }

    /**
     * Each handle method draws only while active, so an inactive tool shows just the button; a
     * rule-of-thirds grid is added during a resize.
     */
    public static void draw(Canvas canvas) {
        if(crop == null || cancel == null) return;
        if(LayersManager.layers.size() > 1) {
            return;
        }
        updateControlPoints();

        // Marks are rotated by the camera rotation so they stay aligned with the rotated crop.
        float deg = Camera.getRotationInDegrees();

        drawTopLeft(canvas, deg);
        drawTopRight(canvas, deg);
        drawBottomRight(canvas, deg);
        drawBottomLeft(canvas, deg);

        drawTop(canvas, deg);
        drawLeft(canvas, deg);
        drawBottom(canvas, deg);
        drawRight(canvas, deg);

        drawClose(canvas, deg);

        if(resizing) {
            // Crop corners are mapped to the screen, and points at 0.33 and 0.67 along each side
            // give the grid lines.
            float l = CanvasView.cropLeft;
            float r = CanvasView.cropRight;
            float t = CanvasView.cropTop;
            float b = CanvasView.cropBottom;
            Point ttl = new Point(l, t);
            Point ttr = new Point(r, t);
            Point tbr = new Point(r, b);
            Point tbl = new Point(l, b);
            Matrix m = Camera.getMatrix();
            ttl.transform(m);
            ttr.transform(m);
            tbr.transform(m);
            tbl.transform(m);
            Line tl = new Line(ttl, ttr);
            Line bl = new Line(tbl, tbr);
            Line ll = new Line(ttl, tbl);
            Line rl = new Line(ttr, tbr);
            Point t1 = tl.getPointAtT(0.33f);
            Point t2 = tl.getPointAtT(0.67f);
            Point b1 = bl.getPointAtT(0.33f);
            Point b2 = bl.getPointAtT(0.67f);
            Point l1 = ll.getPointAtT(0.33f);
            Point l2 = ll.getPointAtT(0.67f);
            Point r1 = rl.getPointAtT(0.33f);
            Point r2 = rl.getPointAtT(0.67f);

            canvas.drawLine(t1.x, t1.y, b1.x, b1.y, linePaint);
            canvas.drawLine(t2.x, t2.y, b2.x, b2.y, linePaint);
            canvas.drawLine(l1.x, l1.y, r1.x, r1.y, linePaint);
            canvas.drawLine(l2.x, l2.y, r2.x, r2.y, linePaint);
        }
    }

    /**
     * The button is highlighted while pressed and not dragged; the oval background takes the same
     * colour as the stroke paint.
     */
    private static void drawClose(Canvas canvas, float deg) {
        Point p = close.copy();
        p.transform(Camera.getMatrix());
        boolean b = adjust == close;
        if(move) b = false;
        paint.setColor(b ? Colors.HOLO_BLUE : STATIC_COLOR_DARK);
        Drawable drawable = getCloseDrawable();
        canvas.save();
        canvas.rotate(deg, p.x, p.y);
        canvas.translate(p.x, p.y);
        fillPaint.setColor(paint.getColor());
        canvas.drawOval(bounds, fillPaint);
        // The tint is dropped for this draw and then restored, so a highlighted icon shows its own
        // colours.
        if(b) {
            drawable.setColorFilter(null);
            drawable.draw(canvas);
            drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        }
        else {
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * An L mark whose arms run right and down from the corner point; it is sized in screen pixels,
     * so its size stays the same at any zoom.
     */
    private static void drawTopLeft(Canvas canvas, float deg) {
        if(active) {
            Point p = topLeft.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == topLeft ? Colors.HOLO_BLUE : getColor());
            arrow.reset();
            arrow.moveTo(p.x, p.y + s);
            arrow.lineTo(p.x, p.y);
            arrow.lineTo(p.x + s, p.y);
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }

    /**
     * Arms run left and down from the corner point.
     */
    private static void drawTopRight(Canvas canvas, float deg) {
        if(active) {
            Point p = topRight.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == topRight ? Colors.HOLO_BLUE : getColor());
            arrow.reset();
            arrow.moveTo(p.x - s, p.y);
            arrow.lineTo(p.x, p.y);
            arrow.lineTo(p.x, p.y + s);
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }

    /**
     * Arms run left and up from the corner point.
     */
    private static void drawBottomRight(Canvas canvas, float deg) {
        if(active) {
            Point p = bottomRight.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == bottomRight ? Colors.HOLO_BLUE : getColor());
            arrow.reset();
            arrow.moveTo(p.x - s, p.y);
            arrow.lineTo(p.x, p.y);
            arrow.lineTo(p.x, p.y - s);
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }

    /**
     * Arms run right and up from the corner point.
     */
    private static void drawBottomLeft(Canvas canvas, float deg) {
        if(active) {
            Point p = bottomLeft.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == bottomLeft ? Colors.HOLO_BLUE : getColor());
            arrow.reset();
            arrow.moveTo(p.x, p.y - s);
            arrow.lineTo(p.x, p.y);
            arrow.lineTo(p.x + s, p.y);
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }

    /**
     * A short bar along the edge, centred on the midpoint handle.
     */
    private static void drawTop(Canvas canvas, float deg) {
        if(active) {
            Point p = top.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == top ? Colors.HOLO_BLUE : getColor());
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawLine(p.x - s, p.y, p.x + s, p.y, paint);
            canvas.restore();
        }
    }

    /**
     * A vertical bar centred on the left midpoint.
     */
    private static void drawLeft(Canvas canvas, float deg) {
        if(active) {
            Point p = left.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == left ? Colors.HOLO_BLUE : getColor());
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawLine(p.x, p.y - s, p.x, p.y + s, paint);
            canvas.restore();
        }
    }

    private static void drawBottom(Canvas canvas, float deg) {
        if(active) {
            Point p = bottom.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == bottom ? Colors.HOLO_BLUE : getColor());
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawLine(p.x - s, p.y, p.x + s, p.y, paint);
            canvas.restore();
        }
    }

    private static void drawRight(Canvas canvas, float deg) {
        if(active) {
            Point p = right.copy();
            p.transform(Camera.getMatrix());
            float s = GuideLines.TOUCH_SIZE / 2;
            paint.setColor(adjust == right ? Colors.HOLO_BLUE : getColor());
            canvas.save();
            canvas.rotate(deg, p.x, p.y);
            canvas.drawLine(p.x, p.y - s, p.x, p.y + s, paint);
            canvas.restore();
        }
    }

    /**
     * Theme 0 gets the light marker colour; every other theme gets the dark one.
     */
    private static int getColor() {
        return ThemeManager.theme == 0 ? STATIC_COLOR_LIGHT : STATIC_COLOR_DARK;
    }

    private static Drawable getCloseDrawable() {
        return active ? cancel : crop;
    }
}
