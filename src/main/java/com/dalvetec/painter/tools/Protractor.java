/*
 * Draws a movable protractor overlay on the screen and can constrain a drawing point to its arc or
 * to its straight edge. Its pose is held in shared static state: the pivot (tx, ty), the rotation
 * deg and the zoom. One-finger drags move the pose, and each frame draw continues that motion as a
 * decaying fling. Two-finger gestures translate, rotate and scale it. init must run before the
 * touch handlers or draw, and each gesture's down handler records the baseline pose that its move
 * handler works from.
 */
package com.dalvetec.painter.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;

public class Protractor
{
	private static Drawable image;
	private static int imageWidth, imageHeight;
	private static int radius;
	private static float tx, ty;
	private static float deg;
	private static float zoom = 1;
	private static int yOffset;

	static
	{
		stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public static void init()
	{
		image = Main.res.getDrawable(R.drawable.protractor);
		// Width is a quarter of the longer screen side; on a 1920x1080 screen it is 480.
		imageWidth = Math.max(Camera.screen_w, Camera.screen_h)/4;
		imageHeight = (int)UsefulMethods.getAdjustedValue(image.getIntrinsicWidth(), imageWidth, image.getIntrinsicHeight());
		yOffset = (int)(imageHeight*0.11f);
		// The bounds put the pivot (0,0) yOffset above the image's bottom edge. With imageHeight
		// 300, yOffset is 33 and the bounds run from -267 to 33 vertically.
		image.setBounds(-imageWidth/2, -imageHeight + yOffset, imageWidth/2, yOffset);
		reset();
		
		// Radius of the arc, used for snapping, for the guide circle and for hit testing.
		radius = (int)(imageHeight*0.9f);
		
		stroke.setStyle(Style.STROKE);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(80);
		stroke.setColor(Color.GRAY);
	}
	
	public static void center()
	{
		tx = Camera.screen_w/2;
		ty = Camera.screen_h/2;
		zoom = 1;
		deg = 0;
	}
	
	/**
	 * Parks the protractor partly off the left edge at 20 degrees. limit treats any tx left of
	 * this x as off-screen.
	 */
	private static void reset()
	{
		tx = (int)(-imageWidth * 0.25f);
		ty = (int)(imageHeight * 0.5f);
		zoom = 1;
		deg = 20;
	}
	
	private static float downX, downY;
	private static float downTX, downTY;
	private static float downDeg;
	private static float downZoom;
	private static float downMag;
	private static float downAngle;
	private static boolean down = false;
	private static boolean snapping;
	private static boolean update;
	private static float prevX, prevY;
	private static long prevTime;
	private static boolean flinging;
	private static float speed;
	private static float direction;
	
	/**
	 * Returns true only when the touch lands on the protractor. A miss while the protractor is
	 * active tries to snap the drawing point, and a hit on a shown but inactive protractor
	 * activates it.
	 */
	public static boolean onDown(float x, float y, Point snap)
	{
		snapping = false;
		
		if(!active && !show) return false;
		
		flinging = false;
		
		down = contains(x, y);
		
		if(!down)
		{
			if(active) snapping = snap(snap, true);
		}
		else if(!active && show) active = true;
		
		// A snapped touch belongs to the drawing stroke, so the protractor neither records a drag
		// nor claims the event.
		if(snapping) return false;
		
		// onMultiUp clears this flag, so the flag must be set again here for a new single-finger
		// drag to move the tool.
		update = true;
		
		downTX = tx;
		downTY = ty;
		downX = x;
		downY = y;
		
		prevX = x;
		prevY = y;
		prevTime = System.currentTimeMillis();

		return down;
	}
	
	/**
	 * Remembered from the starting snap, so later snaps with start false keep the same constraint
	 * for the rest of the stroke.
	 */
	private static int snapType;
	public static final int LINE = 0;
	public static final int RADIAL = 1;
	
	//Snaps the point to the protractor's arc or straight edge
	private static boolean snap(Point snap, boolean start)
	{
		boolean gotSnap = false;
		float rad = (float)Math.toRadians(deg);
		
		// p1 is the pivot, p2 is the middle of the straight edge and p3 lies far along that edge.
		// The Matrix takes them to screen space, and the camera's reverse matrix then takes them
		// into the snap point's space.
		Point p1 = new Point(0, 0);
		Point p2 = new Point(0, yOffset);
		Point p3 = new Point(p2.x + 10000, p2.y);
		
		Point snapTmp = snap;
		
		Matrix matrix = new Matrix();
		matrix.setTranslate(tx, ty);
		matrix.postRotate(deg, tx, ty);
		matrix.postScale(zoom, zoom, tx, ty);
		p1.transform(matrix);
		p2.transform(matrix);
		p3.transform(matrix);
		
		
		matrix = Camera.getReverseMatrix();
		p1.transform(matrix);
		p2.transform(matrix);
		p3.transform(matrix);
		
		
		//radial snap
		Line lt = new Line(p1.x, p1.y, snap.x, snap.y);
		// Converts the on-screen radius into the snap point's space. For example, radius 200, zoom
		// 1 and camera zoom 2 give r = 100.
		float r = radius * zoom / Camera.getZoom();
		float d = lt.getLength() - r;
		float a = lt.getAngle();
		// A point within TOUCH_SIZE of the arc is moved along its own angle onto the circle. With
		// r = 100, a point 108 from the pivot moves to 100 at the same angle.
		if((!start && snapType == RADIAL) || (start && Math.abs(d) < GuideLines.TOUCH_SIZE))
		{
			snap.x = (float)(p1.x + r * Math.cos(a));
			snap.y = (float)(p1.y + r * Math.sin(a));
			
			gotSnap = true; 
			snapType = RADIAL;
		}
		//line snap
		else if(snapType == LINE && p2.x == p3.x && Math.abs(p2.x - snapTmp.x) < GuideLines.TOUCH_SIZE)
		{
			int px = (int)p2.x;
			int dx = (int)(px - snapTmp.x);
			
			snap.x += dx;
			
			gotSnap = true;
			snapType = LINE;
		}
		//horizontal line snap
		else if(snapType == LINE && p2.y == p3.y && Math.abs(p2.y - snapTmp.y) < GuideLines.TOUCH_SIZE)
		{
			int py = (int)p2.y;
			int dy = (int)(py - snapTmp.y);
			
			snap.y += dy;
			
			gotSnap = true;
			snapType = LINE;
		}
		else
		{			
			// General case: the point is projected onto the edge line by intersecting that line
			// with a short perpendicular through the point.
			Line l = new Line(p2, p3);
			
			int d2 = (int)distanceToLine(l, snap);
			
			if((start && d2 < GuideLines.SNAP_DISTANCE) || (!start && snapType == LINE))
			{
				float a2 = (float)(l.getAngle() + Math.PI/2);
				
				int dx = (int)(snap.x + 10 * Math.cos(a2));
				int dy = (int)(snap.y + 10 * Math.sin(a2));
				Point intersect = l.intersectsAt(new Line(snap.x, snap.y, dx, dy));
				
				dx = (int)(intersect.x - snap.x);
				dy = (int)(intersect.y - snap.y);
				
				if(intersect != null)
				{
					snap.x = intersect.x;
					snap.y = intersect.y;
				}
				
				gotSnap = true;
				snapType = LINE;
			}
		}							
						
		return gotSnap;
	}
	
	//Perpendicular distance from the point to the (infinite) line
	public static float distanceToLine(Line ln, Point pnt)
	{
		float x1 = ln.x1;
		float y1 = ln.y1;
		float x2 = ln.x2;
		float y2 = ln.y2;
		float x3 = pnt.x;
		float y3 = pnt.y;

	    float px = x2-x1;
	    float py = y2-y1;

	    float vx = x3-x1;
	    float vy = y3-y1;

	    float dot = px*vx + py*vy;

	    float a = (float)(Math.pow(vx, 2) + Math.pow(vy, 2));
	    float b = (float)(Math.pow(px, 2) + Math.pow(py, 2));

	    float dist = (float)Math.sqrt(a - Math.pow(dot, 2) / b);

	    return dist;
	}
	
	private static boolean contains(float x, float y)
	{
		// Maps the touch back into image-local space. Because the scale is uniform, it commutes
		// with rotation, so the inverse scale and inverse rotation can come in either order.
		Matrix matrix = new Matrix();
		matrix.setTranslate(-tx, -ty);
		matrix.postScale(1f/zoom, 1f/zoom);
		matrix.postRotate(-deg);
		
		Point xy = new Point(x, y);
		xy.transform(matrix);
		
		if(image.getBounds().contains((int)xy.x, (int)xy.y))
		{
			Line d = new Line(0, 0, xy.x, xy.y);
			// Only touches inside both the drawable bounds and 90% of the arc radius count as
			// hits.
			if(d.getLength() < radius * 0.9f)
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean onMove(float x, float y, Point snap)
	{
		if(snapping)
		{
			// While a stroke is snapped, each move re-snaps the point using the remembered
			// snapType, and the event is not claimed.
			snap(snap, false);
		}
		else if(down)
		{
			if(update)
			{
				tx = downTX + (x - downX);
				ty = downTY + (y - downY);

				//speed
				long time = System.currentTimeMillis();
				long diff = time - prevTime;
				// Speed is sampled only after more than 20 ms and is measured in pixels per
				// millisecond. For example, 30 px in 25 ms gives 1.2.
				if(diff > 20)
				{
					Line line = new Line(prevX, prevY, x, y);
					float d = line.getLength();
					float speed2 = d/diff;
					speed = speed2;
					direction = line.getAngle();
					prevTime = time;
				}
				prevX = x;
				prevY = y;
			}
			// The move is claimed even while update is false, so a finger left after a pinch does
			// nothing.
			return true;
		}
		
		return false;
	}
	
	public static boolean onUp(Point snap)
	{
		boolean tmp = false;
		// Returns whether the protractor was being dragged. A snapped stroke still gets its final
		// snap here but returns false.
		if(down || snapping) tmp = down;
		else return false;
		
		down = false;
		// A fling starts only after a single-finger drag, because onMultiUp clears update.
		if(update && tmp) flinging = true;
		
		if(snapping) snap(snap, false);
		snapping = false;
		
		return tmp;
	}
	
	public static boolean onMultiDown(float x1, float y1, float x2, float y2)
	{	
		// The gesture starts if either finger is on the protractor. The pinch centre, length and
		// angle are then recorded as the baseline.
		down = contains(x1, y1) || contains(x2, y2);

		if(down)
		{
			snapping = false;
			flinging = false;
			
			Line line = new Line(x1, y1, x2, y2);
			
			downTX = tx;
			downTY = ty;
			downDeg = deg;
			downZoom = zoom;
			
			Point center = line.getCenter();
			downX = (int)center.x;
			downY = (int)center.y;
			downMag = line.getLength();
			downAngle = (float)Math.toDegrees(line.getAngle());
			
			limit();
		}
		
		return down;
	}
	
	private static void limit()
	{
		// If the pivot leaves the screen (past the reset pose on the left), the protractor is
		// deactivated and parked back at its reset pose.
		if(tx < (int)(-imageWidth * 0.25f) || tx > Camera.screen_w || ty > Camera.screen_h || ty < 0)
		{
			active = false;
			flinging = false;
			reset();
		}
	}
	
	public static boolean onMultiMove(float x1, float y1, float x2, float y2)
	{
		if(!down) return false;

		Line line = new Line(x1, y1, x2, y2);
		
		Point center = line.getCenter();
		tx = (int)(downTX + (center.x - downX));
		ty = (int)(downTY + (center.y - downY));
		float ang = line.getAngle();
		// Rotation adds the change in the finger-line angle since the gesture began, truncated to
		// whole degrees.
		deg = (int)(downDeg + ((float)Math.toDegrees(ang) - downAngle));
		
		float mag = line.getLength();
		// Scales by the ratio of finger distances, clamped to 0.25–4. For example, downZoom 2,
		// downMag 100 and mag 250 give 5, which is clamped to 4.
		zoom = downZoom * (mag/downMag);
		if(zoom < 0.25f) zoom = 0.25f;
		if(zoom > 4) zoom = 4;
		
		return down;
	}
	
	public static boolean onMultiUp()
	{
		if(!down) return false;
		
		// Stops the remaining finger from dragging relative to the stale pinch centre, and
		// prevents a fling on release.
		update = false;
		return down;
	}
	
	private static Paint stroke;

	public static boolean show = false;
	public static boolean active = false;
	
	public static void draw(Canvas canvas)
	{	
		if(!active && !show) return;
		
		if(flinging)
		{
			// Speed drops by 0.1 each frame before the move, so a speed of 1.2 first moves 55 px
			// and stops after about 12 frames.
			speed -= 0.1f;
			if(speed < 0)
			{
				speed = 0;
				flinging = false;
			}
			
			tx += speed * 50 * Math.cos(direction);
			ty += speed * 50 * Math.sin(direction);
			
			limit();
		}
		
		// The straight edge's midpoint in screen space, the anchor of the guide line.
		Point p1 = new Point(0, yOffset);
		Matrix matrix = new Matrix();
		matrix.setTranslate(tx, ty);
		matrix.postRotate(deg, tx, ty);
		matrix.postScale(zoom, zoom, tx, ty);
		p1.transform(matrix);
		float x = p1.x;
		float y = p1.y;
		
		// The guide line runs 5000 px each way along the edge, and the guide circle shows the arc.
		// Both are hidden while a stroke is being snapped.
		if(active && !snapping)
		{
			float rad = (float)Math.toRadians(deg);
			canvas.drawLine((float)(x - 5000 * Math.cos(rad)), (float)(y - 5000 * Math.sin(rad)), (float)(x + 5000 * Math.cos(rad)), (float)(y + 5000 * Math.sin(rad)), stroke);
			canvas.drawCircle(tx, ty, radius * zoom, stroke);
		}
		
		canvas.save();
		canvas.translate(tx, ty);
		canvas.rotate(deg);
		// Uses the same translate, rotate and scale order as the snap matrix, so the image and the
		// snap geometry stay aligned.
		canvas.scale(zoom, zoom);
		image.draw(canvas);
		canvas.restore();
	}
	
	public static void destroy()
	{		
		// After this call, init must run again before draw or any touch handler uses the image.
		image = null;
	}
}
