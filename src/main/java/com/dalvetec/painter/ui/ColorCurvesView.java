/*
 * Draws an overlay for the curve-editing tool, with its geometry and state held by PainterLib, and
 * forwards touch gestures to that library. render() keeps the library's edit area in step with
 * this view's padded bounds, plays back the returned path data through drawPath, then draws one
 * knob per control point. The opcode stream in drawPath also switches the paint's style and colour
 * as it goes, so paint settings carry over from one entry to the next. The touch methods share the
 * down flag and last position, so onMove and onUp act only after an onDown that landed inside the
 * view.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.ui.KnobDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.PainterLib;

import javax.microedition.khronos.opengles.GL10;

public class ColorCurvesView extends View {

    private static final float SHADOW_SIZE = 4f;

    /**
     * Static flag, set from outside, that forces the next render() to call setupEditCurvesTool
     * again even when the bounds are unchanged; render() clears it.
     */
    public static boolean reset = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KnobDrawable knob = new KnobDrawable();

	private float shadowSize;

    private boolean down;
    private float prevX;
    private float prevY;

    public ColorCurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp width converted to pixels and cut to a whole number, so 4 dp at density 2.5 gives
        // 10 px.
        paint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SHADOW_SIZE, Main.res.getDisplayMetrics()));

        shadow.setStyle(Paint.Style.FILL);
        shadow.setColor(Color.argb(100, 0, 0, 0));

        shadowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SHADOW_SIZE / 2, Main.res.getDisplayMetrics());
    }

	public void render(GL10 gl, android.graphics.Canvas canvas) {
        // only drawn while the edit curves tool is selected
        if(PainterLib.getToolType() != 6) {
            return;
        }

        // The bounds come from getLeft()/getTop() plus padding, so they are in the parent's
        // coordinates rather than this view's own, and the canvas passed to render() must use the
        // same space.
        int left = getPaddingLeft() + getLeft();
        int top = getPaddingTop() + getTop();
        int right = getLeft() + getWidth() - getPaddingRight();
        int bottom = getTop() + getHeight() - getPaddingBottom();

        int tleft = PainterLib.getEditCurvesLeft();

        // The library is set up again only when the padded bounds differ from the ones it reports,
        // or when reset is set, so layout changes reach it on the next frame.
        if(left != tleft ||
                top != PainterLib.getEditCurvesTop() ||
                right != PainterLib.getEditCurvesRight() ||
                bottom != PainterLib.getEditCurvesBottom() ||
                reset) {
            reset = false;
            PainterLib.setupEditCurvesTool(left, top, right, bottom);
        }

        // The clip applies only to the curve path; the knobs are drawn after restore() so that
        // knobs on the edge are not cut off.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);

        float[] pathData = PainterLib.getEditCurvesPathData();
        drawPath(canvas, pathData, paint);

        canvas.restore();

        int controlCount = PainterLib.getNumberOfEditCurvesControls();
        if(controlCount <= 0)
            return;

        ControlPoint[] controls = new ControlPoint[controlCount];

        float x, y;
        for(int i = 0 ; i < controls.length; i++) {
            x = PainterLib.getEditCurvesControlPointX(i);
            y = PainterLib.getEditCurvesControlPointY(i);
            controls[i] = new ControlPoint();
            controls[i].x = x;
            controls[i].y = y;
            controls[i].active = PainterLib.getEditCurvesControlPointActive(i);
            drawControl(canvas, controls[i], x, y);
        }
    }
	
	void drawControl(android.graphics.Canvas canvas, ControlPoint point, float x, float y) {
		float area = PainterLib.getUIControlSize();
		// The knob box is 1.2 times the control size, so a size of 40 gives half = 24 and a 48 px
		// square centred on the point.
		float half = area * 0.6f;
		knob.setColor(point.active ? ThemeManager.getHighlightColor() : Color.WHITE);
		knob.setBounds(
				(int)(x - half), (int)(y - half),
				(int)(x + half), (int)(y + half));
		knob.draw(canvas);
	}

	/**
	 * Reads a flat float stream in which each entry is an opcode followed by its operands, and i
	 * is moved past the operands each entry uses. Move and line use 3 slots, quad 5, cubic 7,
	 * close 1, rectangle and angled oval 6, circle 5, style 6, and opcodes 6 and 9 take 7. Any
	 * other opcode takes 1 slot. Segments build up in one Path that is only drawn when a style
	 * entry arrives or the stream ends.
	 */
	void drawPath(android.graphics.Canvas canvas, float[] pathData, Paint paint) {
		if(pathData == null || pathData.length == 0)
			return;

		Path path = new Path();
		boolean dopath = false;
		int t = 0;
		for(int i = 0 ; i < pathData.length ; i++) {
			t = (int)pathData[i];
			switch(t) {
			case 1:
                path.moveTo(pathData[++i], pathData[++i]);
				dopath = true;
				break;
			case 2:
				path.lineTo(pathData[++i], pathData[++i]);
				dopath = true;
				break;
			case 3:
				path.quadTo(pathData[++i], pathData[++i],
                        pathData[++i], pathData[++i]);
				dopath = true;
				break;
			case 4:
                path.cubicTo(pathData[++i], pathData[++i],
                        pathData[++i], pathData[++i],
                        pathData[++i], pathData[++i]);
				dopath = true;
				break;
			case 0:
				path.close();
				break;
            case 5:
                // rectangle
                path.moveTo(pathData[i+1], pathData[i+2]);
                path.lineTo(pathData[i+3], pathData[i+2]);
                path.lineTo(pathData[i+3], pathData[i+4]);
                path.lineTo(pathData[i+1], pathData[i+4]);
                path.lineTo(pathData[i+1], pathData[i+2]);
                path.close();
                i += 5;
                dopath = true;
                break;
            case 6:
                // skipped entry that still counts as path content
                i += 6;
                dopath = true;
                break;
            case 9:
                // skipped entry
                i += 6;
                break;
            case 8:
                // The oval's size and centre come from two corners; corners (10,20) and (30,60)
                // give w = 20, h = 40 and centre (20,40). The slot after them is an angle in
                // radians that rotates the oval about that centre.
                float w = Math.abs(pathData[i+1] - pathData[i+3]);
                float h = Math.abs(pathData[i+2] - pathData[i+4]);
                float ox = (pathData[i+1] + pathData[i+3]) / 2;
                float oy = (pathData[i+2] + pathData[i+4]) / 2;
                i += 5;

                float a = pathData[i];
                if(a != 0) {
                    canvas.save();
                    canvas.translate(ox, oy);
                    canvas.rotate((float) Math.toDegrees(a));
                    canvas.translate(-ox, -oy);

                    canvas.drawOval(new RectF(ox - w / 2, oy - h / 2, ox + w / 2, oy + h / 2), paint);

                    canvas.restore();
                }
                else {
                    canvas.drawOval(new RectF(ox - w / 2, oy - h / 2, ox + w / 2, oy + h / 2), paint);
                }
                break;
            case 7:
                float x = pathData[i+1];
                float y = pathData[i+2];
                float r = pathData[i+3];
                // Circle shapes are drawn straight away with the current paint, not added to the
                // pending Path.
                i += 4;

                canvas.drawCircle(x, y, r, paint);
                break;
			case 10:
                int startIndex = i;

				// Pending segments are drawn before the paint changes, so they keep the style and
				// colour that was set before them.
				if(dopath) {
					canvas.drawPath(path, paint);
					dopath = false;
					path.reset();
				}

                // a zero stroke width means fill
                boolean error = pathData[i+5] == 0;
                if(error) {
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(pathData[i+5]);
                }

                // The channels are fractions from 0 to 1 scaled to 0–255 and truncated, so 0.5
                // becomes 127. The order in the stream is red, green, blue, alpha, then width.
                paint.setColor(
                        Color.argb((int)(pathData[i+4] * 255),
                                (int)(pathData[i+1] * 255), (int)(pathData[i+2] * 255),
                                (int)(pathData[i+3] * 255)));
                // Puts i on the width slot so that the loop's i++ moves to the next opcode.
                i = startIndex + 5;
				break;
			}
		}
		if(dopath)
			canvas.drawPath(path, paint);
	}

    /**
     * Empty on purpose: nothing is drawn on the normal view pass, and all drawing happens in
     * render().
     */
    @Override
    public void draw(Canvas canvas) {
    }

    private class ControlPoint extends Point {
        boolean active;
    }

    public boolean onDown(float x, float y) {
        if(getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        getHitRect(rect);
        // getHitRect gives the rectangle in parent coordinates, so x and y must use that space. A
        // touch outside it leaves down as it was, and down is returned.
        if (rect.contains((int)x, (int)y)) {
            PainterLib.down(x, y, 1, 0, 0, 0, true);
            down = true;
            prevX = x;
            prevY = y;
        }
        return down;
    }

    public boolean onMove(float x, float y) {
        if(getVisibility() != VISIBLE) {
            return false;
        }
        if (!down)
            return false;

        PainterLib.move(x, y, 1.0f, 0, 0, 0, true);

        prevX = x;
        prevY = y;
        return true;
    }

    public boolean onUp() {
        if(getVisibility() != VISIBLE)
            return false;

        if (!down)
            return false;
        // onUp gets no position, so the last one from onDown or onMove ends the stroke.
        PainterLib.up(prevX, prevY, 1.0f, 0, 0, 0, true);
        down = false;
        return true;
    }

    public void cancel() {
        // The library is told to cancel only when a gesture was started here, which keeps its
        // stroke state matched to this view.
        if(down)
            PainterLib.cancel();
        down = false;
    }

}
