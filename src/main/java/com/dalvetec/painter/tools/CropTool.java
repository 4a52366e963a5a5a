/*
 * Edits a crop rectangle over the canvas, keeping its edges in the static fields left, top, right
 * and bottom in canvas coordinates. Screen touches go through Camera's reverse matrix and are
 * clamped to the canvas; onDown picks a corner, edge, interior or nothing, and onMove resizes or
 * moves the frame by that choice, calling restrict to pull it back inside. draw maps the frame to
 * screen space to shade the outside and draw the border, thirds guides and corner marks. setRatio
 * and rotate animate the frame's size about its centre, and applyCrop writes the result to
 * CanvasView. All state is static, so only one crop session exists, and onDown must run before
 * onMove.
 */
package com.dalvetec.painter.tools;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.bristle.CanvasView;
import com.dalvetec.painter.R;

public class CropTool {
	/**
	 * Handle chosen by onDown and read by onMove; onUp and the multi-touch path set it back to
	 * NOTHING.
	 */
	private static int touchCase = 0;

	/**
	 * Grab radius in canvas units, because touches are compared only after the reverse camera
	 * transform.
	 */
	public static final int TOUCH_SIZE = 80;
	public static final int NOTHING = 0;
	public static final int MOVE = 1;
	public static final int LEFT = 2;
	public static final int TOP = 3;
	public static final int RIGHT = 4;
	public static final int BOTTOM = 5;
	public static final int TOP_LEFT = 6;
	public static final int TOP_RIGHT = 7;
	public static final int BOTTOM_RIGHT = 8;
	public static final int BOTTOM_LEFT = 9;
	
	/**
	 * Current aspect setting. RATIO_CUSTOM lets each edge follow the finger, while any other value
	 * makes corner drags keep the frame's shape and edge drags rebalance the other dimension.
	 */
	public static int ratio = -1;
	public static final int RATIO_1_1 = 0;
	public static final int RATIO_4_3 = 1;
	public static final int RATIO_3_2 = 2;
	public static final int RATIO_16_9 = 3;
	public static final int RATIO_2_1 = 4;
	public static final int RATIO_CUSTOM = -1;
	
	public static Paint smokeScreen = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Frame edges in canvas coordinates. A free drag can leave them inverted (right < left) until
	 * adjust() swaps them at gesture end.
	 */
	public static int left;
	public static int top;
	public static int right;
	public static int bottom;
	
	/**
	 * Frame as first loaded from CanvasView by createFrame(), before clamping; getCropMatrix
	 * measures from startLeft and startTop.
	 */
	private static float startLeft;
	private static float startRight;
	private static float startTop;
	private static float startBottom;
	
	/**
	 * Set by the animator listeners; while true, rotate and setRatio ignore calls.
	 */
	private static boolean animating = false;
	
	/**
	 * Segment between two fingers in the non-Hand multi-touch mode. Its centre drives panning and
	 * its length drives zoom.
	 */
	private static Line transform = new Line(0, 0, 0, 0);
	
	/**
	 * Previous finger centre (ptx, pty), per-event translation (tX, tY), previous finger span
	 * (pZoom) and the span ratio of the latest event (zoom).
	 */
	private static float ptx, pty;
	private static float tX, tY;
	private static float pZoom = 1;
	private static float zoom = 1;
	
	private static boolean useHand = true;
	
	/**
	 * Size reported by getWidth/getHeight. restrict refreshes it as the absolute edge differences.
	 */
	private static float newWidth, newHeight;
	
	/**
	 * Only tl and br are read; tr and bl do not affect the frame. The start values are left
	 * untouched, so getCropMatrix still measures from the last CanvasView load.
	 */
	public static void createFrame(Point tl, Point tr, Point br, Point bl){
		left = (int) tl.x;
		top = (int) tl.y;
		right = (int) br.x;
		bottom = (int) br.y;
		
		CropTool.restrict(false);
	}
	
	/**
	 * The start values are captured before restrict(false), so they keep CanvasView's unclamped
	 * edges.
	 */
	private static void createFrame(){
		left = CanvasView.cropLeft;
		top = CanvasView.cropTop;
		right = CanvasView.cropRight;
		bottom = CanvasView.cropBottom;
		
		startLeft = left;
		startRight = right;
		startTop = top;
		startBottom = bottom;
		
		restrict(false);
	}
	
	/**
	 * Works on copies that are sorted so tempL <= tempR and tempT <= tempB, then clamped to the
	 * canvas. An inverted frame in mid-drag therefore still draws correctly, and the stored edges
	 * are not changed.
	 */
	public static void draw(Canvas canvas) {
		float tempL = left;
		float tempR = right;
		float tempT = top;
		float tempB = bottom;
		
		if(right < left){
			float temp = tempL;
			tempL = tempR;
			tempR = temp;
		}
		if(bottom < top){
			float temp = tempT;
			tempT = tempB;
			tempB = temp;
		}
		
		if(tempL < 0)
			tempL = 0;
		if(tempT < 0)
			tempT = 0;
		if(tempR > Camera.w)
			tempR = Camera.w;
		if(tempB > Camera.h)
			tempB = Camera.h;
		
		Point ttl = new Point(tempL, tempT);
		Point ttr = new Point(tempR, tempT);
		Point tbr = new Point(tempR, tempB);
		Point tbl = new Point(tempL, tempB);

		Path frame = new Path();
		frame.moveTo(ttl.x, ttl.y);
		frame.lineTo(ttr.x, ttr.y);
		frame.lineTo(tbr.x, tbr.y);
		frame.lineTo(tbl.x, tbl.y);
		frame.close();
		// Inverse fill paints everything outside the rectangle, so smokeScreen shades only the
		// area that will be cropped away.
		frame.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		
		canvas.save();
		// Only the shade is drawn through the camera matrix. Everything after it is transformed
		// point by point to screen space, so line widths and the 10-pixel corner arms stay the
		// same size at any zoom.
		canvas.concat(Camera.getMatrix());
		canvas.drawPath(frame, smokeScreen);
		canvas.restore();
		
		Point ttl2 = new Point(0, 0);
		Point ttr2 = new Point(Camera.w, 0);
		Point tbr2 = new Point(Camera.w, Camera.h);
		Point tbl2 = new Point(0, Camera.h);
		
		// From here on, ttl..tbl and ttl2..tbl2 hold screen coordinates. The shade path was built
		// earlier from canvas coordinates.
		Matrix m = Camera.getMatrix();
		ttl.transform(m);
		ttr.transform(m);
		tbr.transform(m);
		tbl.transform(m);
		
		ttl2.transform(m);
		ttr2.transform(m);
		tbr2.transform(m);
		tbl2.transform(m);
		
		//Draw a black stroke around the canvas bounds
		canvas.drawLine(ttl2.x, ttl2.y, ttr2.x, ttr2.y, strokePaint);
		canvas.drawLine(ttr2.x, ttr2.y, tbr2.x, tbr2.y, strokePaint);
		canvas.drawLine(tbl2.x, tbl2.y, tbr2.x, tbr2.y, strokePaint);
		canvas.drawLine(ttl2.x, ttl2.y, tbl2.x, tbl2.y, strokePaint);
		
		//Draw the frame
		canvas.drawLine(ttl.x, ttl.y, ttr.x, ttr.y, framePaint);
		canvas.drawLine(ttr.x, ttr.y, tbr.x, tbr.y, framePaint);
		canvas.drawLine(tbl.x, tbl.y, tbr.x, tbr.y, framePaint);
		canvas.drawLine(ttl.x, ttl.y, tbl.x, tbl.y, framePaint);
		
		Line tl = new Line(ttl, ttr);
		Line bl = new Line(tbl, tbr);
		Line ll = new Line(ttl, tbl);
		Line rl = new Line(ttr, tbr);
		// Points at a third and two thirds along opposite sides give the rule-of-thirds guides.
		// For example, a frame spanning x 0..300 on screen gets vertical guides near x 99 and 201.
		Point t1 = tl.getPointAtT(.33f);
		Point t2 = tl.getPointAtT(.67f);
		Point b1 = bl.getPointAtT(.33f);
		Point b2 = bl.getPointAtT(.67f);
		Point l1 = ll.getPointAtT(.33f);
		Point l2 = ll.getPointAtT(.67f);
		Point r1 = rl.getPointAtT(.33f);
		Point r2 = rl.getPointAtT(.67f);
		canvas.drawLine(t1.x, t1.y, b1.x, b1.y, guidePaint);
		canvas.drawLine(t2.x, t2.y, b2.x, b2.y, guidePaint);
		canvas.drawLine(l1.x, l1.y, r1.x, r1.y, guidePaint);
		canvas.drawLine(l2.x, l2.y, r2.x, r2.y, guidePaint);
		
		// Side angles are taken in screen space so the corner marks follow any camera rotation.
		// Each mark has two 10-pixel arms leaving the corner along its adjacent sides, and the
		// sign is chosen so each arm points along the frame toward the neighbouring corner.
		float ta = tl.getAngle();
		float ba = bl.getAngle();
		float ra = rl.getAngle();
		float la = ll.getAngle();
		Path topLeftCorner = new Path();
		topLeftCorner.moveTo((float) (ttl.x+(10*Math.cos(la))), (float) (ttl.y+(10*Math.sin(la))));
		topLeftCorner.lineTo(ttl.x, ttl.y);
		topLeftCorner.lineTo((float) (ttl.x+(10*Math.cos(ta))), (float) (ttl.y+(10*Math.sin(ta))));
		canvas.drawPath(topLeftCorner, cornerPaint);
		
		Path topRightCorner = new Path();
		topRightCorner.moveTo((float) (ttr.x+(10*Math.cos(ra))), (float) (ttr.y+(10*Math.sin(ra))));
		topRightCorner.lineTo(ttr.x, ttr.y);
		topRightCorner.lineTo((float) (ttr.x-(10*Math.cos(ta))), (float) (ttr.y-(10*Math.sin(ta))));
		canvas.drawPath(topRightCorner, cornerPaint);
		
		Path bottomRightCorner = new Path();
		bottomRightCorner.moveTo((float) (tbr.x-(10*Math.cos(ra))), (float) (tbr.y-(10*Math.sin(ra))));
		bottomRightCorner.lineTo(tbr.x, tbr.y);
		bottomRightCorner.lineTo((float) (tbr.x-(10*Math.cos(ba))), (float) (tbr.y-(10*Math.sin(ba))));
		canvas.drawPath(bottomRightCorner, cornerPaint);
		
		Path bottomLeftCorner = new Path();
		bottomLeftCorner.moveTo((float) (tbl.x-(10*Math.cos(la))), (float) (tbl.y-(10*Math.sin(la))));
		bottomLeftCorner.lineTo(tbl.x, tbl.y);
		bottomLeftCorner.lineTo((float) (tbl.x+(10*Math.cos(ba))), (float) (tbl.y+(10*Math.sin(ba))));
		canvas.drawPath(bottomLeftCorner, cornerPaint);
	}
	
	/**
	 * Last touch position in canvas coordinates. onMove updates it every event, so MOVE shifts by
	 * the change since the previous event, not since the first touch.
	 */
	private static float downX, downY;
	/**
	 * Hit tests run in priority order: the four corners first, then the top, right, bottom and
	 * left edges, then the interior. Because corners are tested first, a touch near a corner grabs
	 * the corner even though it is also near two edges. Example: frame 0,0–400,300 and touch
	 * (50,40) gives a distance of about 64 from the top-left corner, which is under 80, so the
	 * result is TOP_LEFT.
	 */
	public static void onDown(float x, float y){
		Point xy = new Point(x, y);
		xy.transform(Camera.getReverseMatrix());
		x = xy.x;
		y = xy.y;
		
		if(x < 0) x = 0;
		if(y < 0) y = 0;
		if(x > Camera.w) x = Camera.w;
		if(y > Camera.h) y = Camera.h;
		
		downX = x;
		downY = y;

		Point ttl = new Point(left, top);
		Point ttr = new Point(right, top);
		Point tbr = new Point(right, bottom);
		Point tbl = new Point(left, bottom);
		
		Point topLeft = ttl;
		Point topRight = ttr;
		Point bottomRight =tbr;
		Point bottomLeft = tbl;
		
		if(UsefulMethods.dist(x, y, topLeft.x, topLeft.y) < TOUCH_SIZE){
			touchCase = TOP_LEFT;
		} else if(UsefulMethods.dist(x, y, topRight.x, topRight.y) < TOUCH_SIZE){
			touchCase = TOP_RIGHT;
		} else if(UsefulMethods.dist(x, y, bottomRight.x, bottomRight.y) < TOUCH_SIZE){
			touchCase = BOTTOM_RIGHT;
		} else if(UsefulMethods.dist(x, y, bottomLeft.x, bottomLeft.y) < TOUCH_SIZE){
			touchCase = BOTTOM_LEFT;
		} else {
			Line tltr = new Line(topLeft, topRight);
			// A null closest point means the edge is skipped and the next test runs.
			Point closest = tltr.getClosestPoint(new Point(x, y), 5);
			if(closest != null && UsefulMethods.dist(x, y, closest.x, closest.y) < TOUCH_SIZE){
				touchCase = TOP;
			} else {
				Line trbr = new Line(topRight, bottomRight);
				closest = trbr.getClosestPoint(new Point(x, y), 5);
				if(closest != null && UsefulMethods.dist(x, y, closest.x, closest.y) < TOUCH_SIZE){
					touchCase = RIGHT;
				} else {
					Line brbl = new Line(bottomLeft, bottomRight);
					closest = brbl.getClosestPoint(new Point(x, y), 5);
					if(closest != null && UsefulMethods.dist(x, y, closest.x, closest.y) < TOUCH_SIZE){
						touchCase = BOTTOM;
					} else {
						Line bltl = new Line(topLeft, bottomLeft);
						closest = bltl.getClosestPoint(new Point(x, y), 5);
						if(closest != null && UsefulMethods.dist(x, y, closest.x, closest.y) < TOUCH_SIZE){
							touchCase = LEFT;
						} else {
							if(contains(x, y)){
								touchCase = MOVE;
								downX = x;
								downY = y;
							} else
								touchCase = NOTHING;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The centre is taken from the edges before this event changes them.
	 */
	public static void onMove(float x, float y){
		Point xy = new Point(x, y);
		xy.transform(Camera.getReverseMatrix());
		x = xy.x;
		y = xy.y;
		
		if(x < 0) x = 0;
		if(y < 0) y = 0;
		if(x > Camera.w) x = Camera.w;
		if(y > Camera.h) y = Camera.h;
		
		float cx = ((left + right)/2f);
		float cy = ((top + bottom)/2f);
		
		if(touchCase == TOP_LEFT){
			// In free mode the corner follows the finger and may pass the opposite corner, which
			// inverts the frame.
			if(ratio == CropTool.RATIO_CUSTOM){
				left = (int)x;
				top = (int)y;
			} else {
				// The dragged corner stays on its diagonal through the centre, at the finger's
				// distance from the centre, while the opposite corner stays put. Both sides then
				// scale by (1+t)/2, where t is the new distance over the old one, so the aspect is
				// kept. Example: a 400x300 frame with the finger 1.5 times as far out becomes
				// 500x375.
				Line line = new Line(cx, cy, left, top);
				float angle = line.getAngle();
				float newDist = UsefulMethods.dist(cx, cy, x, y);
				Point p = Line.project(new Point(cx, cy), newDist, angle);
				left = (int)p.x;
				top = (int)p.y;
			}
		} else if(touchCase == TOP_RIGHT){
			if(ratio == CropTool.RATIO_CUSTOM){
				right = (int)x;
				top = (int)y;
			} else {
				float angle = new Line(cx, cy, right, top).getAngle();
				float newDist = UsefulMethods.dist(cx, cy, x, y);
				Point p = Line.project(new Point(cx, cy), newDist, angle);
				right = (int)p.x;
				top = (int)p.y;
			}
		} else if(touchCase == BOTTOM_RIGHT){
			if(ratio == CropTool.RATIO_CUSTOM){
				right = (int)x;
				bottom = (int)y;
			} else {
				float angle = new Line(cx, cy, right, bottom).getAngle();
				float newDist = UsefulMethods.dist(cx, cy, x, y);
				Point p = Line.project(new Point(cx, cy), newDist, angle);
				right = (int)p.x;
				bottom = (int)p.y;
			}
		} else if(touchCase == BOTTOM_LEFT){
			if(ratio == CropTool.RATIO_CUSTOM){
				left = (int)x;
				bottom = (int)y;
			} else {
				float angle = new Line(cx, cy, left, bottom).getAngle();
				float newDist = UsefulMethods.dist(cx, cy, x, y);
				Point p = Line.project(new Point(cx, cy), newDist, angle);
				left = (int)p.x;
				bottom = (int)p.y;
			}
		} else if(touchCase == TOP){
			if(ratio == CropTool.RATIO_CUSTOM){
				top = (int)y;
			} else {
				// The width is recomputed from the old and new height by getAdjustedValue. The
				// change is split equally between left and right so the horizontal centre stays
				// fixed. The compound assignments truncate the float back to int.
				float h = bottom - top;
				float w = right - left;
				top = (int)y;
				float nh = bottom - top;
				float nw = UsefulMethods.getAdjustedValue(h, nh, w);
				float dw = (nw - w)/2f;
				left -= dw;
				right += dw;
			}
		} else if(touchCase == LEFT){
			if(ratio == CropTool.RATIO_CUSTOM){
				left = (int)x;
			} else {
				// Same as the top edge with the axes swapped: height is recomputed from the width
				// change and split between top and bottom.
				float h = bottom - top;
				float w = right - left;
				left = (int)x;
				float nw = right - left;
				float nh = UsefulMethods.getAdjustedValue(w, nw, h);
				float dw = (nh - h)/2f;
				top -= dw;
				bottom += dw;
			}
		} else if(touchCase == BOTTOM){
			if(ratio == CropTool.RATIO_CUSTOM){
				bottom = (int)y;
			} else {
				float h = bottom - top;
				float w = right - left;
				bottom = (int)y;
				float nh = bottom - top;
				float nw = UsefulMethods.getAdjustedValue(h, nh, w);
				float dw = (nw - w)/2f;
				left -= dw;
				right += dw;
			}
		} else if(touchCase == RIGHT){
			if(ratio == CropTool.RATIO_CUSTOM){
				right = (int)x;
			} else {
				float h = bottom - top;
				float w = right - left;
				right = (int)x;
				float nw = right - left;
				float nh = UsefulMethods.getAdjustedValue(w, nw, h);
				float dw = (nh - h)/2f;
				top -= dw;
				bottom += dw;
			}
		} else if(touchCase == MOVE){
			// Integer deltas since the previous event. restrict(true) then slides the whole frame
			// back inside without resizing it.
			int dx = (int)(x - downX);
			int dy = (int)(y - downY);
			top += dy;
			right += dx;
			bottom += dy;
			left += dx;
			
			restrict(true);
		}
		
		// Runs for every case, including MOVE. When an edge is clamped here, the perpendicular
		// dimension is rebalanced too.
		restrict(false);
		
		downX = x;
		downY = y;
	}
	
	/**
	 * With moving, the frame is translated back inside the canvas. Otherwise the offending edge is
	 * clamped and the perpendicular dimension is recomputed and spread over both its edges,
	 * whatever the ratio setting. The checks run in order left, top, right, bottom, and each sees
	 * the edges already changed by the ones before it.
	 */
	private static void restrict(boolean moving){
		if(moving){
			float dx,dy;
			if(left < 0){
				dx = (0 - left);
				left += dx;
				right += dx;
			}
			if(right > Camera.w){
				dx = Camera.w - right;
				left += dx;
				right += dx;
			}
			if(top < 0){
				dy = (0 - top);
				top += dy;
				bottom += dy;
			}
			if(bottom > Camera.h){
				dy = Camera.h - bottom;
				top += dy;
				bottom += dy;
			}
		} else {
			float dw,h,w,nw,nh;
			if(left < 0){
				h = bottom - top;
				w = right - left;
				left = 0;
				nw = right - left;
				nh = UsefulMethods.getAdjustedValue(w, nw, h);
				dw = (nh - h)/2f;
				top -= dw;
				bottom += dw;
			}
			if(top < 0){
				h = bottom - top;
				w = right - left;
				top = 0;
				nh = bottom - top;
				nw = UsefulMethods.getAdjustedValue(h, nh, w);
				dw = (nw - w)/2f;
				left -= dw;
				right += dw;
			}
			if(right > Camera.w){
				h = bottom - top;
				w = right - left;
				right = Camera.w;
				nw = right - left;
				nh = UsefulMethods.getAdjustedValue(w, nw, h);
				dw = (nh - h)/2f;
				top -= dw;
				bottom += dw;
			}
			if(bottom > Camera.h){
				h = bottom - top;
				w = right - left;
				bottom = Camera.h;
				nh = bottom - top;
				nw = UsefulMethods.getAdjustedValue(h, nh, w);
				dw = (nw - w)/2f;
				left -= dw;
				right += dw;
			}
		}
		
		// Absolute values, so an inverted frame still reports a positive size.
		float w = Math.abs(right - left);
		float h = Math.abs(bottom - top);
		
		newWidth = w;
		newHeight = h;
	}
	
	/**
	 * Ends the gesture, sorts the edges, clamps, and posts message 10 to Main.handler, the same
	 * message sent at animation end and by reset(RectF) and setDimensions.
	 */
	public static void onUp() {
		touchCase = NOTHING;
		adjust();
		restrict(false);
		
		Main.handler.sendEmptyMessage(10);
	}
	
	/**
	 * Sorts the edges after a drag crossed them. Example: left 300 and right 100 become left 100
	 * and right 300.
	 */
	private static void adjust(){
		float t;
		if(right < left){
			t = left;
			left = right;
			right = (int) t;
		}
		if(bottom < top){
			t = bottom;
			bottom = top;
			top = (int) t;
		}
	}
	
	/**
	 * With useHand, the raw screen coordinates go to Hand for camera navigation. Otherwise the
	 * canvas-space finger segment is recorded as the baseline for onMultiMove, and any
	 * single-touch handle is dropped.
	 */
	public static void onMultiDown(float x1, float y1, float x2, float y2) {
		Point xy1 = new Point(x1, y1);
		Point xy2 = new Point(x2, y2);
		Matrix m = Camera.getReverseMatrix();
		xy1.transform(m);
		xy2.transform(m);
		if(useHand){
			Hand.onMultiDown(x1, y1, x2, y2);
		} else {
			x1 = xy1.x;
			y1 = xy1.y;
			x2 = xy2.x;
			y2 = xy2.y;
			
			touchCase = NOTHING;
			transform.init(x1, y1, x2, y2);
			pZoom = transform.getLength();
			Point center = transform.getCenter();
			ptx = center.x;
			pty = center.y;
		}
	}
	
	/**
	 * Each event scales the frame corners about the finger centre by the span ratio, then shifts
	 * them by the centre's movement. Both values are measured against the previous event, not the
	 * gesture start.
	 */
	public static void onMultiMove(float x1, float y1, float x2, float y2) {
		if(useHand){
			Hand.onMultiMove(x1, y1, x2, y2);
		} else {
			Point xy1 = new Point(x1, y1);
			Point xy2 = new Point(x2, y2);
			Matrix m = Camera.getReverseMatrix();
			xy1.transform(m);
			xy2.transform(m);
			x1 = xy1.x;
			y1 = xy1.y;
			x2 = xy2.x;
			y2 = xy2.y;
			
			transform.init(x1, y1, x2, y2);
			
			//Translate
			Point center = transform.getCenter();
			tX = center.x - ptx;
			tY = center.y - pty;
			ptx = center.x;
			pty = center.y;
	
			//Zoom
			float length = transform.getLength();
			// Scale factor relative to the previous span. For example, a span going from 100 to 125
			// gives zoom 1.25.
			zoom = length/pZoom;
			pZoom = length;
	
			Matrix mtx = new Matrix();
	
			mtx.reset();
			mtx.setScale(zoom, zoom, ptx, pty);
			Point topLeft = new Point(left, top);
			Point bottomRight = new Point(right, bottom);
			topLeft.transform(mtx);
			bottomRight.transform(mtx);
	
			// setTranslate replaces the scale instead of combining with it, so scaling and
			// translation are applied to the corners as two separate passes.
			mtx.setTranslate(tX, tY);
			topLeft.transform(mtx);
			bottomRight.transform(mtx);
	
			left = (int) topLeft.x;
			top = (int) topLeft.y;
			right = (int) bottomRight.x;
			bottom = (int) bottomRight.y;
			
			pZoom = transform.getLength();
			ptx = center.x;
			pty = center.y;
			
			restrict(true);
		}
	}

	/**
	 * Mirrors onMultiDown. In the frame mode it normalizes and clamps like onUp, but posts no
	 * handler message.
	 */
	public static void onMultiUp() {
		if(useHand){
			Hand.onMultiUp();
		} else {
			adjust();
			restrict(false);
		}
	}
	
	/**
	 * Copies the edges as they are. onUp and onMultiUp sort them first.
	 */
	public static void applyCrop(){
		CanvasView.cropLeft = left;
		CanvasView.cropTop = top;
		CanvasView.cropRight = right;
		CanvasView.cropBottom = bottom;
	}
	
	/**
	 * Reloads the frame from CanvasView and styles every paint, so it must run before draw.
	 * smokeScreen keeps Paint's default black colour at alpha 80.
	 */
	public static void reset() {
		createFrame();
		
		smokeScreen.setAlpha(80);
		
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.LTGRAY);
		
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeWidth(1);
		guidePaint.setColor(Color.LTGRAY);
		
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setStrokeWidth(5);
		cornerPaint.setColor(Color.DKGRAY);
		
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setAlpha(200);
	}
	
	/**
	 * Sets the frame from rect only; the start values and paints stay as they were.
	 */
	public static void reset(RectF rect) {
		createFrame(rect);
		Main.handler.sendEmptyMessage(10);
	}
	
	private static void createFrame(RectF bounds){
		createFrame(new Point(bounds.left, bounds.top),
					new Point(bounds.right, bounds.top),
					new Point(bounds.right, bounds.bottom),
					new Point(bounds.left, bounds.bottom));
	}
	
	/**
	 * Returns a pure translation. Example: with CanvasView.width 1000 and startLeft 0, a 600-wide
	 * frame at left 200 (centred) gives dx 0, and the same frame at left 100 gives dx 100.
	 */
	public static Matrix getCropMatrix(){
		float ox = CanvasView.width;
		float nx = Math.abs(right - left);
		float oy = CanvasView.height;
		float ny = Math.abs(bottom - top);
		
		float dx = startLeft - (left + (nx - ox)/2f);
		float dy = startTop - (top + (ny - oy)/2f);
		
		Matrix m = new Matrix();
		m.setTranslate(dx, dy);
		return m;
	}
	
	private static boolean contains(float x, float y){
		RectF r = new RectF(left, top, right, bottom);
		return r.contains(x, y);
	}
	
	private static void adjustWidthRatio(final float w, final float h){
		
	}
	
	private static void adjustHeightRatio(final float w, final float h){
			
	}
	
	/**
	 * Swaps width and height over 500 ms about the frame centre with a decelerating curve. Each
	 * step rebuilds the edges from the interpolated size, clamps them, and posts message 2.
	 */
	public static void rotate(){
		if(!animating){
			final float cx = ((left + right)/2f);
			final float cy = ((top + bottom)/2f);
			final float w = Math.abs(right - left);
			final float h = Math.abs(bottom - top);
			final float nw = h;
			final float nh = w;
			
			newWidth = w;
			newHeight = h;
			
			ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
			animator.setDuration(500);
			animator.setInterpolator(new DecelerateInterpolator(2));
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float sf = (float) animator.getAnimatedValue();
					// Example: 400x300 at sf 0.5 gives 350x350.
					float dw = w + (nw - w)*sf;
					float dh = h + (nh - h)*sf;
					
					left = (int) (cx - dw/2f);
					right = (int) (cx + dw/2f);
					top = (int) (cy - dh/2f);
					bottom = (int) (cy + dh/2f);
					
					restrict(false);
					
					Main.handler.sendEmptyMessage(2);
				}
			});
			
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// animating becomes true only once the animation starts, and both end and
					// cancel clear it.
					animating = true;
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
					Main.handler.sendEmptyMessage(10);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					animating = false;
					Main.handler.sendEmptyMessage(10);
				}
			});
			animator.start();
		}
	}
	
	/**
	 * Choosing the current ratio again rotates the frame instead. Otherwise the frame animates to
	 * the new proportions, and ratio is stored in both cases.
	 */
	public static void setRatio(int r){
		if(!animating){
			if(ratio == r){
				rotate();
			} else {
				final float cx = ((left + right)/2f);
				final float cy = ((top + bottom)/2f);
				final float w = Math.abs(right - left);
				final float h = Math.abs(bottom - top);
				float newW = w;
				float newH = h;
				newWidth = w;
				newHeight = h;
				// Sum of sides of the square with the same area
				float sideSum = (float) (2f*Math.sqrt(w*h));
				// Each case splits sideSum in the ratio's parts. Example: 400x300 gives sideSum of
				// about 692.8, so 16:9 becomes about 443.4x249.4. Any other value, including
				// RATIO_CUSTOM, leaves the size unchanged.
				switch(r){
				case RATIO_16_9:
					newW = sideSum*(16f/25f);
					newH = sideSum*(9f/25f);
					break;
				case RATIO_3_2:
					newW = sideSum*(3f/5f);
					newH = sideSum*(2f/5f);
					break;
				case RATIO_4_3:
					newW = sideSum*(4f/7f);
					newH = sideSum*(3f/7f);
					break;
				case RATIO_1_1:
					newW = sideSum*.5f;
					newH = sideSum*.5f;
					break;
				case RATIO_2_1:
					newW = sideSum*(2f/3f);
					newH = sideSum*(1f/3f);
					break;
				}
				// A portrait frame stays portrait: a landscape result is swapped. 1:1 is
				// unaffected.
				if(h > w && newW > newH){
					float temp = newW;
					newW = newH;
					newH = temp;
				}
				final float nw = newW;
				final float nh = newH;
				ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
				animator.setDuration(500);
				animator.setInterpolator(new DecelerateInterpolator(2));
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						float sf = (float) animator.getAnimatedValue();
						float dw = w + (nw - w)*sf;
						float dh = h + (nh - h)*sf;
						
						left = (int) (cx - dw/2f);
						right = (int) (cx + dw/2f);
						top = (int) (cy - dh/2f);
						bottom = (int) (cy + dh/2f);
						
						restrict(false);
						
						Main.handler.sendEmptyMessage(2);
					}
				});
				
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						animating = true;
					}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						animating = false;
						Main.handler.sendEmptyMessage(10);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
						animating = false;
						Main.handler.sendEmptyMessage(10);
					}
				});
				animator.start();
			}
			ratio = r;
		}
	}
	
	/**
	 * Converts the tap to canvas coordinates and passes it on only when it lands inside the frame.
	 */
	public static void singleTap(MotionEvent e){
		Point xy = new Point(e.getX(), e.getY());
		Matrix m = Camera.getReverseMatrix();
		xy.transform(m);
		if(contains(xy.x, xy.y))
			tap(xy.x, xy.y);
	}
	
	private static void tap(float x, float y){
		
	}
	
	/**
	 * Last size stored by restrict, by the start of rotate/setRatio, or by setDimensions.
	 */
	public static float getWidth(){
		return newWidth;
	}
	
	public static float getHeight(){
		return newHeight;
	}
	
	/**
	 * Rebuilds the frame at the requested size about its current centre. newWidth and newHeight
	 * are set first, but restrict then overwrites them with the clamped size.
	 */
	public static void setDimensions(float width, float height){
		newWidth = width;
		newHeight = height;
		float w = Math.abs(right - left);
		float h = Math.abs(bottom - top);
		
		float cX = left + w/2f;
		float cY = top + h/2f;
		
		left = (int) (cX - width/2f);
		top = (int) (cY - height/2f);
		right = (int) (cX + width/2f);
		bottom = (int) (cY + height/2f);
		
		restrict(false);
		Main.handler.sendEmptyMessage(10);
	}
	
	/**
	 * Euclid's algorithm by recursion; a zero height returns the width. Example: (1920,1080) goes
	 * to (1080,840), then (840,240), (240,120) and (120,0), giving 120.
	 */
	public static int greatestCommonFactor(int width, int height) {
		return (height == 0) ? width : greatestCommonFactor(height, width % height);
	}
	
	/**
	 * Any unlisted value, including RATIO_CUSTOM, returns the localized R.string.free label.
	 */
	public static String getRatioString(){
		String s;
		switch(ratio){
		case RATIO_1_1:
			s = "1:1";
			break;
		case RATIO_4_3:
			s = "4:3";
			break;
		case RATIO_3_2:
			s = "3:2";
			break;
		case RATIO_16_9:
			s = "16:9";
			break;
		case RATIO_2_1:
			s = "2:1";
			break;
		default:
			s = Strings.get(R.string.free);
			break;
		}
		return s;
	}
	
}
