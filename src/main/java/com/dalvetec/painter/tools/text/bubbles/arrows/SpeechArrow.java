/*
 * Holds a speech-bubble tail defined by three points: a start point passed in by the caller, and a
 * stored mid point and end point. It draws the tail's fill, its outline and its edit handles, and
 * the shape itself comes from the Arrow picked by the arrow type. Touch input runs in order
 * onDown, onMove, onUp. onDown hit-tests the handles and records which one is grabbed, onMove
 * applies the drag to it, and onUp ends the gesture. onMove does nothing unless onDown set active.
 */
package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.geometry.Polar;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class SpeechArrow {
	public static final int NO_ARROW = -1;
	public static final int CURVE = 0;
	public static final int BUBBLES = 1;
	
	private static final int WACOM_BLUE = Color.rgb(0, 151, 212);
	private static final int NONE = 0;
	private static final int START_POINT = 1;
	private static final int MID_BONE = 2;
	private static final int MID_POINT = 3;
	private static final int END_BONE = 4;
	private static final int END_POINT = 5;
	
	/**
	 * fill paints the tail body white, stroke outlines it 6 px wide, and pressed draws whichever
	 * handle is being dragged, 2 px wide in a blue highlight.
	 */
	Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint pressed = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private float downX;
	private float downY;
	private boolean active = false;
	public boolean visible = true;
	/**
	 * getMidPoint and getEndPoint return these same objects, so when onMove writes to their x and
	 * y the drawn tail moves at once.
	 */
	Point midPoint = new Point(0, 0);
	Point endPoint = new Point(0,0);
	/**
	 * Starts at pi/2; a start-point drag sets it to the angle of the line from middlePoint to the
	 * finger.
	 */
	public float angle = (float)Math.PI / 2f;
	/**
	 * Holds one of the private handle constants while a drag is active, and NONE otherwise.
	 */
	private int adjustCase = NONE;
	/**
	 * The last distance from the finger to the grabbed segment; girth changes are applied as the
	 * difference from this value.
	 */
	private float downDist;
	
	private Arrow arrow = new CurvedArrow();
	/**
	 * Becomes true once a start-point drag moves more than 20 px from the touch-down; onUp uses it
	 * to tell a tap from a drag.
	 */
	boolean out = false;
	
	private int arrowType = 0;
	
	public SpeechArrow() {
		fill.setColor(Color.WHITE);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeJoin(Paint.Join.ROUND);
		stroke.setStrokeWidth(6);
		
		pressed.setStyle(Paint.Style.STROKE);
		pressed.setStrokeJoin(Paint.Join.ROUND);
		pressed.setColor(WACOM_BLUE);
		pressed.setStrokeWidth(2);
	}
	
	/**
	 * Worked example with r = 100: mid is pos plus 100 at pi/2, i.e. (pos.x, pos.y + 100). The end
	 * point is mid plus 100 at pi/2 + pi/10 = 108 degrees, i.e. about (mid.x - 30.9, mid.y +
	 * 95.1).
	 */
	public void init(int arrowType, Point pos){
		float r = 100;
		
		Polar polarMid = new Polar(r, (float)Math.PI / 2f);
		Polar endMid = new Polar(r, (float)Math.PI / 10f);
		
		midPoint = getPointFromPolar(polarMid, pos, 0);
		endPoint = getPointFromPolar(endMid, midPoint, polarMid.angle);
		
		this.arrowType = arrowType;
		setArrowType(this.arrowType);
	}
	
	/**
	 * A type with no matching case leaves the current arrow in place.
	 */
	private void setArrowType(int type){
		switch(type){
			case(NO_ARROW) : arrow = new NoArrow(); break;
			case(CURVE) : arrow = new CurvedArrow(); break;
			case(BUBBLES) : arrow = new BubblesArrow(); break;
		}
	}
	
	public void drawStroke(Canvas c, Point start) {
		if(!visible){
			return;
		}
		Path path = getPath(start, this.angle);
		c.drawPath(path, stroke);
	}

	/**
	 * The angles of the start-mid, start-end and mid-end lines are handed to the arrow together
	 * with the three points, and the arrow builds the outline from them.
	 */
	private Path getPath(Point start, float angle) {
		Line ab = new Line(start, midPoint);
		Line ac = new Line(start, endPoint);
		Line bc = new Line(midPoint, endPoint);
		
		Point mid = getMidPoint(start, angle);
		Point end = getEndPoint(start, angle);
		
		return arrow.getPath(start, mid, end, ab.getAngle(), ac.getAngle(), bc.getAngle());
	}
	
	public void drawFill(Canvas c, Point start) {
		if(!visible){
			return;
		}
		Path path = getPath(start, this.angle);
		c.drawPath(path, fill);
	}

	/**
	 * The small dot at the start point is drawn even while the tail is hidden, because the start
	 * point is still hit-tested in onDown and tapping it shows the tail again.
	 */
	public void drawControls(Canvas c, Point start) {
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(2);
		stroke.setColor(Color.DKGRAY);
		
		c.drawCircle(start.x, start.y, 5, stroke);
		
		if(!visible){
			return;
		}
		
		c.drawCircle(start.x, start.y, 20, active && adjustCase == START_POINT ? pressed : stroke);
		
		Point mid = getMidPoint(start, this.angle);
		c.drawCircle(mid.x, mid.y, 20, active && adjustCase == MID_POINT ? pressed : stroke);
		c.drawCircle(mid.x, mid.y, 5, stroke);
		c.drawLine(start.x, start.y, mid.x, mid.y, active && adjustCase == MID_BONE ? pressed : stroke);
		
		Point end = getEndPoint(start, this.angle);
		c.drawCircle(end.x, end.y, 20, active && adjustCase == END_POINT ? pressed : stroke);
		c.drawCircle(end.x, end.y, 5, stroke);
		c.drawLine(mid.x, mid.y, end.x, end.y, active && adjustCase == END_BONE ? pressed : stroke);
	}

	private Point getMidPoint(Point start, float angle) {
		return midPoint;
	}
	
	private Point getEndPoint(Point start, float angle) {
		return endPoint;
	}
	
	/**
	 * Adds the base angle to the polar angle and steps r along it from start. Canvas y grows
	 * downward, so larger angles turn clockwise on screen.
	 */
	private Point getPointFromPolar(Polar polarPoint, Point start, float angle){
		angle = angle + polarPoint.angle;
		float x = (float)(start.x + polarPoint.r * Math.cos(angle));
		float y = (float)(start.y + polarPoint.r * Math.sin(angle));
		return new Point(x, y);
	}
	
	/**
	 * Does the reverse of getPointFromPolar: it stores the distance from start to point, and that
	 * line's angle minus the base angle.
	 */
	private void updatePolarFromPoint(Polar polarPoint, Point start, float angle, Point point){
		Line line = new Line(start, point);
		float a = line.getAngle();
		angle = a - angle;
		polarPoint.r = line.getLength();
		polarPoint.angle = angle;
	}
	
	public boolean onDown(float x, float y, Point startPoint){
		this.active = false;
		out = false;
		adjustCase = NONE;
		Point mid = getMidPoint(startPoint, this.angle);
		Point end = getEndPoint(startPoint, this.angle);
		float de = UsefulMethods.dist(x, y, end.x, end.y);
		float dm = UsefulMethods.dist(x, y, mid.x, mid.y);
		float ds = UsefulMethods.dist(x, y, startPoint.x, startPoint.y);
		// Hit tests run in priority order (end, mid, start), each with a 20 px radius, the same
		// radius as the drawn handle circles. So where handles overlap, the end point wins.
		if(de < 20 && visible){
			active = true;
			adjustCase = END_POINT;
		} else if(dm < 20 && visible){
			active = true;
			adjustCase = MID_POINT;
		} else if(ds < 20){
			active = true;
			adjustCase = START_POINT;
		} else if(visible) {
			Point touchPoint = new Point(x, y);
			
			Line me = new Line(mid, end);
			Point pme = me.getClosestPoint(touchPoint);
			float dme = UsefulMethods.dist(x, y, pme.x, pme.y);
			if(dme < 20){
				active = true;
				downDist = dme;
				adjustCase = END_BONE;
			} else {
				Line sm = new Line(startPoint, mid);
				Point psm = sm.getClosestPoint(touchPoint);
				float dsm = UsefulMethods.dist(x, y, psm.x, psm.y);
				if(dsm < 20){
					active = true;
					downDist = dsm;
					adjustCase = MID_BONE;
				}
			}
		}
		downX = x;
		downY = y;
		return active;
	}
	
	public boolean onMove(float x, float y, Point startPoint, Point middlePoint){
		if(!active){
			return false;
		} else {
			Point touchPoint = new Point(x, y);
			Point mid = getMidPoint(startPoint, this.angle);
			Point end = getEndPoint(startPoint, this.angle);
			float s;
			switch(adjustCase){
				case(START_POINT):
					// A start-point drag changes nothing until the finger is 20 px from the
					// touch-down; once past that, the tail's angle follows the finger.
					if(!out && UsefulMethods.dist(downX, downY, x, y) > 20){
						out = true;
					}
					if(out && visible){
						float a = this.angle;
						Line l = new Line(middlePoint, touchPoint);
						this.angle = l.getAngle();
					}
					break;
				case(MID_POINT):
					midPoint.x = x;
					midPoint.y = y;
					break;
				case(END_POINT):
					endPoint.x = x;
					endPoint.y = y;
					break;
				// Worked example with downDist 10: if the finger is now 16 px from the segment,
				// the change is 6 times 0.5, so the base girth grows by 3. At 4 px it shrinks by
				// 6. downDist is then updated, so each move adds only its own change.
				case(MID_BONE):
					Line sm = new Line(startPoint, mid);
					Point psm = sm.getClosestPoint(touchPoint);
					float dsm = UsefulMethods.dist(x, y, psm.x, psm.y);
					// shrinking follows the finger fully, growing at half speed
					s = (dsm - downDist) < 0 ? 1 : 0.5f;
					arrow.setBaseGirth(arrow.baseGirth + (dsm - downDist) * s);
					downDist = dsm;
					break;
				case(END_BONE):
					Line me = new Line(mid, end);
					Point pme = me.getClosestPoint(touchPoint);
					float dme = UsefulMethods.dist(x, y, pme.x, pme.y);
					s = (dme - downDist) < 0 ? 1 : 0.5f;
					arrow.setMidGirth(arrow.midGirth + (dme - downDist) * s);
					downDist = dme;
					break;
			}
			return active;
		}
	}

	/**
	 * Returns whether a drag was in progress and clears the grab, so the next gesture has to start
	 * with onDown.
	 */
	public boolean onUp() {
		boolean b = false;
		if(active){
			// a tap on the start point without dragging toggles the arrow
			if(adjustCase == START_POINT && !out){
				visible = !visible;
			}
			adjustCase = NONE;
			b = active;
			active = false;
		}
		return b;
	}
}
