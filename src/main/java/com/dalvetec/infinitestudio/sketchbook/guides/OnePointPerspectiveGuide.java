/*
 * Maintains one vanishing point in canvas coordinates, draws a grid of nested squares and radial
 * rays around it, and constrains strokes to one of three directions. onDown either grabs the
 * vanishing point for dragging or starts a snapped stroke, recording the touch-down point and its
 * angle to the vanishing point. Once the finger has moved past a threshold, onMove picks the
 * direction once for the gesture: vertical or horizontal through the touch-down point, or toward
 * the vanishing point. snap then adjusts every stroke point to that choice until onUp ends
 * snapping.
 */
package com.dalvetec.infinitestudio.sketchbook.guides;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePointPerspectiveGuide extends Guide{

	private Point vanishingPoint = new Point(0, 0);
	/**
	 * These two points serve as markers compared by identity with snapCase. They also store the
	 * touch-down position of a vertical or horizontal stroke.
	 */
	private Point horizontal = new Point(0, 0);
	private Point vertical = new Point(0, 0);

	/**
	 * Angle of the line from the touch-down point to the vanishing point, taken in onDown and
	 * reused as the snap angle for vanishing-point strokes.
	 */
	private float angleA;

	public float applyPerspectiveFactor(float angle, float x, float y){
		// Outside a snapped stroke there is no scaling. Otherwise the factor grows with distance
		// from the vanishing point: 250 units away with Camera.w of 1000 gives 0.5.
		if(!snapping) return 1;
		float dist = UsefulMethods.dist(x, y, vanishingPoint.x, vanishingPoint.y);
		return dist / (Camera.w * 0.5f);
	}

	public OnePointPerspectiveGuide(){
		super();
		vanishingPoint = new Point(Camera.screen_w * 0.5f, Camera.screen_h / 2);
		// Starts at the screen centre, mapped into canvas coordinates by the reverse camera matrix
		// so it matches the space the point is stored in.
		vanishingPoint.transform(Camera.getReverseMatrix());
	}

	// Distance from the point to the infinite line through l
	public static float distanceToLine(Line l, Point p){
		float x1 = l.x1;
		float y1 = l.y1;
		float x2 = l.x2;
		float y2 = l.y2;
		float x3 = p.x;
		float y3 = p.y;
		float px = x2-x1;
		float py = y2-y1;
		float distSqToStart = (float) (Math.pow(x3 - x1, 2) + Math.pow(y3 - y1, 2));

		return (float) Math.sqrt(distSqToStart - Math.pow(x3 * px + y3 * py - x1 * px - y1 * py, 2) / (px * px + py * py));
	}

	@Override
	public void draw(Canvas canvas) {
		Point pointA = new Point(vanishingPoint.x, vanishingPoint.y);
		pointA.transform(Camera.getMatrix());

		// The grid shows unless a snapped stroke is in progress.
		if(showGrid && (!snap || snap && !snapping)){
			final int size = 20;
			final float scale = 10;

			Point a = new Point(-10000, 0);
			Point b = new Point(10000, 0);
			a.transform(Camera.getMatrix());
			b.transform(Camera.getMatrix());

			Line l = new Line(a, b);

			canvas.save();

			// Rotates about the on-screen vanishing point by the screen angle of the world x axis,
			// so the grid turns with the view.
			canvas.rotate((float) Math.toDegrees(l.getAngle()), pointA.x, pointA.y);

			float scaler = scale / Camera.getZoom();

			RectF rect = new RectF(pointA.x - scaler, pointA.y - scaler, pointA.x + scaler, pointA.y + scaler);
			// Each pass grows the step by 20% (scale*0.02 = 0.2) and pushes the rectangle out by
			// it, so the rings spread geometrically. The ring count scales with zoom: 20 at zoom
			// 1, 40 at zoom 2.
			for(int i = 0; i < size * Camera.getZoom(); i ++){
				scaler = scaler + scale * 0.02f * scaler;
				rect.inset(-scaler, -scaler);
				canvas.drawRect(rect, guideStroke);
			}

			// Ray count is 8 plus 8 per whole zoom step, so zoom 1 gives 16 rays 22.5 degrees
			// apart, starting at 45 degrees.
			float arrows = 8 + ((int)Camera.getZoom()) * 8;

			for(int i = 0; i < arrows; i ++){
				canvas.drawLine(pointA.x, pointA.y, pointA.x + ((float) Math.cos((i * 2 * Math.PI / arrows) + (float) Math.PI / 4)) * 10000f, pointA.y + ((float) Math.sin((i * 2 * Math.PI / arrows) + (float)Math.PI / 4)) * 10000f, guideStroke);
			}

			canvas.restore();
		}

		// snapX and snapY are in canvas coordinates, so they are mapped to the screen before the
		// hint is drawn.
		if(snap && snapping){
			Point c = new Point(snapX, snapY);
			c.transform(Camera.getMatrix());
			drawHint(canvas, c.x, c.y);
		}

		// The drag handle is hidden during a stroke and when the guide is locked, matching onDown,
		// which does not grab a locked guide.
		if(!snapping && !lock){
			drawControl(canvas, moveDrawable, pointA.x, pointA.y, 0.f, adjust== vanishingPoint);
		}

	}

	@Override
	public void drawHint(Canvas canvas, float x, float y) {
		if(!showCursor)return;

		Point pointA = new Point(vanishingPoint.x, vanishingPoint.y);
		pointA.transform(Camera.getMatrix());

		// First cursor line: 2000 pixels centred on the vanishing point, along its direction to
		// the cursor.
		Point b = new Point(x, y);
		float a = new Line(pointA, b).getAngle();
		b = new Point((float) (pointA.x - 1000 * Math.cos(a)), (float) (pointA.y - 1000 * Math.sin(a)));
		Point c = new Point((float) (pointA.x + 1000 * Math.cos(a)), (float) (pointA.y + 1000 * Math.sin(a)));

		canvas.drawLine(b.x, b.y, c.x, c.y, cursorStroke);

		Point a2 = new Point(-10000, 0);
		Point b2 = new Point(10000, 0);
		a2.transform(Camera.getReverseMatrix());
		b2.transform(Camera.getReverseMatrix());
		// a22 is the negated angle of the world x axis after the reverse matrix, with its sign
		// flipped again for a mirrored view. Two 2000-pixel lines are then drawn through the
		// cursor, one at a22 plus a right angle and one at a22 itself.
		float a22 = -new Line(a2, b2).getAngle();
		a22 = Camera.isFlipped() ? -a22 : a22;
		Point c2 = new Point((float) (x - 1000 * Math.cos(a22 + Math.PI / 2)), (float) (y - 1000 * Math.sin(a22 + Math.PI / 2)));
		Point d2 = new Point((float) (x + 1000 * Math.cos(a22 + Math.PI / 2)), (float) (y + 1000 * Math.sin(a22 + Math.PI / 2)));

		Point c22 = new Point((float) (x - 1000 * Math.cos(a22 + 0)), (float) (y - 1000 * Math.sin(a22 + 0)));
		Point d22 = new Point((float) (x + 1000 * Math.cos(a22 + 0)), (float) (y + 1000 * Math.sin(a22 + 0)));

		canvas.drawLine(c2.x, c2.y, d2.x, d2.y, cursorStroke);

		canvas.drawLine(c22.x, c22.y, d22.x, d22.y, cursorStroke);
	}

	@Override
	public JSONObject getJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("x1", vanishingPoint.x);
		object.put("y1", vanishingPoint.y);
		return object;
	}

	@Override
	public void load(JSONObject object) throws JSONException {
		vanishingPoint.x = (float) object.getDouble("x1");
		vanishingPoint.y = (float) object.getDouble("y1");
	}

	@Override
	public boolean onDown(float x, float y) {
		// Resets all per-gesture snap state; snapCase stays null until onMove has seen enough
		// movement.
		perspectiveFactor = 0f;
		snapCase = null;
		adjust = null;
		move = false;
		if(!lock){
			// The grab radius is half the touch size, divided by zoom to keep it constant on
			// screen.
			if(UsefulMethods.dist(x, y, vanishingPoint.x, vanishingPoint.y) < (GuideLines.TOUCH_SIZE / 2.0f) / Camera.getZoom()){
				adjust = vanishingPoint;
				downX = x;
				downY = y;
			}
		}
		// Any touch that misses the handle, including every touch on a locked guide, starts a
		// snapped stroke.
		if(adjust == null)
			snapping = true;
		downX = x;
		downY = y;
		snapX = x;
		snapY = y;
		Line l = new Line(new Point(x, y), vanishingPoint);
		angleA = l.getAngle();
		setStartDistance(new Point(x, y));
		return adjust != null;
	}

	@Override
	public boolean onMove(float x, float y) {
		if(adjust != null){
			if(!move) move = true;
			if(move){
				adjust.x = x;
				adjust.y = y;
			}

			return true;
		}
		// The direction is chosen once per gesture, after the finger moves farther than the grab
		// radius from where it went down.
		if(snapCase == null && UsefulMethods.dist(downX, downY, x, y) > (GuideLines.TOUCH_SIZE / 2.0f) / Camera.getZoom()){
			// The reference line starts at the vanishing point and runs 10000 units opposite
			// angleA. d1 is how far the current point is from the point getClosestPoint returns on
			// that line.
			Line line = new Line(vanishingPoint.x, vanishingPoint.y, (float) (vanishingPoint.x - 10000 * Math.cos(angleA)), (float) (vanishingPoint.y - 10000 * Math.sin(angleA)) );
			Point p = line.getClosestPoint(new Point(x, y));
			float d1 = UsefulMethods.dist(x, y, p.x, p.y);
			float dx = Math.abs(x-downX);
			float dy = Math.abs(y-downY);
			float d2 = UsefulMethods.dist(x, y, vanishingPoint.x, vanishingPoint.y);
			// The smallest deviation wins. If the sideways drift dx is below both the vertical run
			// dy and d1, the stroke goes vertical. Example: down at (100,100), now at (102,140),
			// d1 = 30; since 2 < 40 and 2 < 30, the stroke is vertical.
			if(dx < dy && dx < d1){
				snapCase = vertical;
				vertical.x = downX;
				vertical.y = downY;
				snapAngle = (float) (Math.PI / 2);
				// perspectiveFactor grows with distance from the vanishing point. The
				// vanishing-point case leaves it at the 0 set in onDown.
				perspectiveFactor = d2 / (Camera.w * 0.5f);
			} else if(dy < d1){
				snapCase = horizontal;
				horizontal.x = downX;
				horizontal.y = downY;
				snapAngle = 0f;
				perspectiveFactor = d2 / (Camera.w * 0.5f);
			} else {
				snapCase = vanishingPoint;
				snapAngle = angleA;
			}
		}
		// Snapped movement never reports a handled move; only a handle drag returns true.
		return false;
	}

	@Override
	public boolean onUp() {
		boolean result = false;
		// snapCase is left as it is; onDown clears it at the next touch.
		snapping = false;
		if(adjust!=null){
			result = true;
			adjust = null;
		}
		return result;
	}

	public void setStartDistance(Point p){
	}

	@Override
	public boolean snap(Point point) {
		if(snap && snapping){
			// Until a direction is chosen, the stroke is held at the touch-down point.
			if(snapCase == null){
				point.x = downX;
				point.y = downY;
				return true;
			}
			if(snapCase == vertical){
				// Vertical keeps the touch-down x and the finger's y; horizontal, below, keeps the
				// touch-down y and the finger's x.
				point.x = vertical.x;
				updateSnapPoint(point);
				return true;
			}
			if(snapCase == horizontal){
				point.y = horizontal.y;
				updateSnapPoint(point);
				return true;
			}
			// Remaining case: projects the point onto the line from the vanishing point at
			// snapAngle, by intersecting that line with a perpendicular through the point.
			Point i = snapCase;
			Point j = new Point((float) (i.x + 10000 * Math.cos(snapAngle)), (float) (i.y + 10000 * Math.sin(snapAngle)));
			Line line = new Line(i, j);
			distanceToLine(line, point);
			float newAngle = (float) (line.getAngle() + Math.PI / 2);
			float newX1 = (float) (point.x + 10000 * Math.cos(newAngle));
			float newY1 = (float) (point.y + 10000 * Math.sin(newAngle));
			Line newLine = new Line(point.x, point.y, newX1, newY1);
			Point p = line.intersectsAt(newLine);
			float cX = (p.x - point.x);
			float cY = (p.y - point.y);
			if(p != null){
				point.x += cX;
				point.y += cY;
			}
			updateSnapPoint(point);
			return true;
		}
		return false;
	}

	@Override
	public void transform(Matrix matrix) {
		// Only the vanishing point follows the matrix; the vertical and horizontal anchors are
		// rewritten on each gesture.
		vanishingPoint.transform(matrix);
	}
}
