/*
 * Keeps one movable outline shape, chosen from nine loaded from SVG assets, that is drawn on a
 * canvas under a translate, rotate, zoom and mirror transform. All state is static and shared, so
 * init must run first to build the paints and curves and set the w and h used by every hit test.
 * Touch callbacks arrive as onDown, onMove, onUp or their two-finger forms, and drag, fling, pinch
 * or rotate the shape. While the shape is active, a touch that misses it instead snaps the
 * caller's point onto the outline. Each draw call also advances any fling.
 */
package com.dalvetec.painter.tools;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.PathTracer;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.image.svg.SVG;
import com.dalvetec.infinitestudio.image.svg.SVGParseException;
import com.dalvetec.infinitestudio.image.svg.SVGParser;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Layer;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrenchCurves {
	
	/**
	 * Filled only while empty, so repeated init calls reuse the parsed curves.
	 */
	private static List<FrenchCurve> curves = new ArrayList<FrenchCurve>();
	private static FrenchCurve curve;
	
	private static boolean down = false;
	private static float tx, ty; // translation
	private static float zoom = 1;
	private static float deg;
	private static float mirror = 1;
	
	private static Paint stroke, emboss;
	
	private static float downX, downY;
	/**
	 * w and h are written by every FrenchCurve constructor, so after loading they hold the scaled
	 * size of the last curve built; every shape shares that scaled width.
	 */
	private static int w,h,r;
	private static float downTX, downTY;
	private static float downDeg, downAngle, downZoom, downMag;
	
	private static float prevX, prevY, direction, speed;
	private static long prevTime;
	private static boolean flinging;
	private static boolean snapping = false;
	private static int snapType = 0;
	private static boolean update;
	
	private static boolean pivot = false; // set when the touch starts on a side of the curve
	
	public static boolean show = false;
	public static boolean active = false; // a temporary version of show
	
	/**
	 * The curves must be built before reset, because reset reads w and h.
	 */
	public static void init(Activity activity) {
		stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setAlpha(200);
		stroke.setStrokeWidth(1);
		emboss = new Paint(Paint.ANTI_ALIAS_FLAG);
		emboss.setColor(Color.WHITE);
		emboss.setAlpha(200);
		
		if(curves.isEmpty()) {
			for(int i = 0; i < 9; i++) {
				curves.add(new FrenchCurve(activity, getCurve(i)));
			}
			curveIndex = 0;
			curve = curves.get(0);
		}
		
		reset();
		
		r = (int) (h * 0.9f);
	}
	
	public static void center() {
		tx = (Camera.screen_w / 2);
		ty = (Camera.screen_h / 2);
		zoom = 1;
		deg = 0;
	}
	
	private static void reset() {
		// Places the shape's centre a tenth of its width left of the screen edge and halfway down
		// its height, tilted 20 degrees.
		tx = (int)(-w * 0.1f);
		ty = (int)(h * 0.5f);
		zoom = 1;
		deg = 20;
	}
	
	/**
	 * Returns true only when the touch lands on the shape and no snap started; a miss snaps p only
	 * when the shape is already active, not when it is merely shown.
	 */
	public static boolean onDown(float x, float y, Point p) {
		snapping = false;
		pivot = false;
		if(active || show) {
			flinging = false;
			down = contains(x,y);
			if(down) {
				pivot = isSideCase(x,y);
				downAngle = getPivotAngle(x,y);
				downDeg = deg;
			}
			if(!down) {
				// A snap in progress skips recording the drag start below, so onMove and onUp will
				// move p rather than the shape.
				if(active) snapping = snap(p, true);
			} else {
				if(!active && show) active = true;
			}
			if(!snapping) {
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
		}
		return false;
	}
	
	private static boolean isSideCase(float x, float y) {
		// Undoes the draw transform (translate, rotate, scale about the centre) so the touch is in
		// the curve's own coordinates, where its centre is the origin; mirror is ±1, so dividing
		// the scale by zoom and multiplying by mirror inverts both.
		Matrix m = new Matrix();
		m.setTranslate(-tx, -ty);
		m.postScale(1 / zoom * mirror, 1 / zoom);
		m.postRotate(-deg * mirror);
		
		Point xy = new Point(x,y);
		xy.transform(m);
		
		// With integer w of 480, 480 / 4 = 120, so only local x below -120 or above 120 counts as
		// a side.
		return (xy.x < -w / 4 || xy.x > w / 4);
	}
	
	private static float getPivotAngle(float x, float y) {
		Matrix m = new Matrix();
		m.setTranslate(-tx, -ty);
		m.postScale(1 / zoom * mirror, 1 / zoom);
		m.postRotate(-deg * mirror);
		
		Point xy = new Point(x, y);
		xy.transform(m);
		
		Line line = new Line(0,0, xy.x, xy.y);
		
		return line.getAngle();
	}
	
	/**
	 * Moves p in place: p goes through the camera matrix, then into curve coordinates; the found
	 * point goes back through the draw transform and the reverse camera matrix.
	 */
	private static boolean snap(Point p, boolean starting) {
		if(starting || snapping) {
			Matrix m = new Matrix();
			m.setTranslate(-tx, -ty);
			m.postScale(1 / zoom * mirror, 1 / zoom);
			m.postRotate(-deg * mirror);
			
			Point xy = new Point(p.x, p.y);
			xy.transform(Camera.getMatrix());
			xy.transform(m);
			
			// Starting searches every segment within 20 units; a continuing call follows the
			// segment picked at the start.
			Point np = curve.getClosestPoint(xy.x, xy.y, starting, 20);
			if(np != null) {
				m.setTranslate(tx, ty);
				m.postRotate(deg * mirror, tx, ty);
				m.postScale(zoom * mirror, zoom, tx, ty);
				np.transform(m);
				np.transform(Camera.getReverseMatrix());
				p.x = np.x;
				p.y = np.y;
				return true;
			}
		}
		return false;
	}
	
	private static boolean contains(float x, float y) {
		Matrix m = new Matrix();
		m.setTranslate(-tx, -ty);
		m.postScale(1 / zoom * mirror, 1 / zoom);
		m.postRotate(-deg * mirror);
		
		Point xy = new Point(x, y);
		xy.transform(m);
		
		// Hit-tests the filled outline, clipped to a box twice the scaled size around the centre.
		Path t = curve.path;
		Region r = new Region();
		r.setPath(t, new Region(-w, -h, w, h));
		boolean contains = r.contains((int) xy.x, (int) xy.y);
		// A point within 2 units of the outline is not counted as inside.
		if(curve.getClosestPoint(xy.x, xy.y, true, 2) == null) {
			if(!contains) {
				curve.getClosestPoint(xy.x, xy.y, true, 20);
			} else {
				return true;
			}
		}
		return false;
	}

	public static boolean onMove(float x, float y, Point p) {
		if(snapping) {
			snap(p, false);
		} else {
			if(down) {
				// Stays false after a two-finger gesture until the next onDown, so a leftover
				// finger cannot drag.
				if(update) {
					tx = downTX + (x - downX);
					ty = downTY + (y - downY);
					long t = System.currentTimeMillis();
					long dt = t - prevTime;
					// Speed is sampled at most once per 20 ms, in pixels per millisecond; 30
					// pixels over 25 ms gives 1.2.
					if(dt > 20) {
						Line line = new Line(prevX, prevY, x, y);
						float d = line.getLength();
						speed = d / dt;
						direction = line.getAngle();
						prevTime = t;
					}
					prevX = x;
					prevY = y;
				}
				return down;
			}
		}
		return false;
	}

	public static boolean onUp(Point p) {
		boolean oldDown = down;
		if(down || snapping) {
			down = false;
			// A fling follows only a plain one-finger drag, not the end of a pinch.
			if(update && oldDown) flinging = true;
			// One last snap so p ends on the outline at the final position.
			if(snapping) snap(p, false);
			snapping = false;
			return oldDown;
		}
		return false;
	}
	
	public static boolean onMultiDown(float x1, float y1, float x2, float y2) {
		// Either finger on the shape starts the pinch; the baselines below make onMultiMove
		// relative to this moment.
		down = contains(x1,y1) || contains(x2,y2);
		if (down) {
			snapping = false;
			flinging = false;
			
			Line line = new Line(x1, y1, x2, y2);

			downTX = tx;
			downTY = ty;

			downDeg = deg;

			downZoom = zoom;

			Point center = line.getCenter();
			downX = (int) center.x;
			downY = (int) center.y;

			downMag = line.getLength();
			downAngle = (float) Math.toDegrees(line.getAngle());
			limit();
			return down;
		}
		return false;
	}

	/**
	 * Resets the curve if its centre leaves the screen (past the reset position on the left), so
	 * it cannot drift out of reach.
	 */
	private static void limit() {
		if(
			tx < (int)(-w * 0.1f) ||
			tx > Camera.screen_w ||
			ty > Camera.screen_h ||
			ty < 0
		) {
			// keep from getting stuck in endless place
			active = false;
			// Clearing active hides the shape unless show is set, and stopping the fling keeps
			// draw from pushing it back out.
			flinging = false;
			reset();
		}
	}

	public static boolean onMultiMove(float x1, float y1, float x2, float y2) {
		if (down) {
			Line line = new Line(x1, y1, x2, y2);

			Point center = line.getCenter();
			tx = (int) (downTX + (center.x - downX));
			ty = (int) (downTY + (center.y - downY));

			// The rotation follows the change in the angle of the line between the fingers;
			// translation follows its midpoint.
			deg = (int) (downDeg + ((float) Math.toDegrees(line.getAngle()) - downAngle));

			// Zoom scales by the ratio of finger distances: 200 apart growing to 300 at zoom 1
			// gives 1.5, clamped to 0.25–4.
			zoom = downZoom * (line.getLength() / downMag);
			if (zoom < .25f)
				zoom = .25f;
			if (zoom > 4f)
				zoom = 4f;

			return down;
		}
		return false;
	}

	public static boolean onMultiUp() {
		if (down) {
			update = false;
			return down;
		}
		return false;
	}

	public static void draw(Canvas canvas) {
		if(active || show) {
			if(flinging) {
				
				// Speed decays by 0.1 per frame while the shape moves 50 × speed pixels, so a
				// speed of 1.2 glides for about 12 frames.
				speed -= 0.1f;
				if(speed < 0) {
					speed = 0;
					flinging = false;
				}
				
				tx += speed * 50 * Math.cos(direction);
				ty += speed * 50 * Math.sin(direction);
				
				limit();
				
			}
			
			Point xy = new Point(0, 0);
			
			Matrix m = new Matrix();
			// Same forward transform snap uses to map points back, so the drawn shape and the hit
			// tests agree.
			m.setTranslate(tx, ty);
			m.postRotate(deg * mirror, tx, ty);
			m.postScale(zoom * mirror, zoom, tx, ty);
			xy.transform(m);
			float x = xy.x;
			float y = xy.y;
			
			Path temp = new Path();
			temp.set(curve.path);
			canvas.save();
			canvas.concat(m);
			
			// The stroke paint draws the outline; the white emboss paint, left in its default fill
			// style, fills the shape semi-transparently.
			canvas.drawPath(temp, stroke);
			canvas.drawPath(temp, emboss);
			
			canvas.restore();
		}
	}

	public static void destroy() {
		
	}
	
	private static int curveIndex = 0;
	
	/**
	 * Holds one shape: a combined path for drawing and hit tests, plus one PathMeasure per traced
	 * subpath for snapping; snapPath and prevLength remember which subpath and arc position the
	 * last snap used.
	 */
	private static class FrenchCurve {
		
		public Path path = new Path();
		private PathMeasure snapPath;
		private List<PathMeasure> pms = new ArrayList<PathMeasure>();
		private float prevLength = 0;
		
		public FrenchCurve(Activity activity, String loc) {
			List<Path> pts = new ArrayList<Path>();
			try {
				SVG svg = SVGParser.getSVGFromInputStream(activity.getAssets().open(loc), false);
				List<Layer> layers = svg.layers;
				PathTracer pt = new PathTracer();
				for(Layer l: layers) {
					List<PathTracer> paths = l.getPathTracers();
					for(int i = 0; i < paths.size(); i++) {
						pt = paths.get(i);
						pts.add(pt);
						path.addPath(pt);
					}
				}
			} catch (SVGParseException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
			
			RectF bounds = new RectF();
			path.computeBounds(bounds, false);
			// Scales the shape so its width is a quarter of the larger screen side and centres it
			// on the origin: on a 1080 × 1920 screen w is 480, so a 120-wide drawing gets s = 4.
			w = Math.max(Camera.screen_w, Camera.screen_h) / 4;
			float s = (float) w / bounds.width();
			w = (int) (bounds.width() * s);
			h = (int) (bounds.height() * s);
			float dx = -bounds.centerX();
			float dy = -bounds.centerY();
			
			Matrix m = new Matrix();
			m.setTranslate(dx, dy);
			m.postScale(s, s);
			path.transform(m);
			
			for(Path p : pts) {
				p.transform(m);
				// Each subpath is measured as a closed loop and shares the transform applied to
				// the combined path.
				PathMeasure pm = new PathMeasure(p, true);
				pms.add(pm);
			}
		}
		
		/**
		 * Samples arc length in 1-unit steps; a starting search keeps only points strictly closer
		 * than m and returns null if none is.
		 */
		public Point getClosestPoint(float x, float y, boolean starting, float m) {
			Point p = null;
			float min = m;
			if(starting) { // search for closest in each segment stored in PathMeasure array
				for(PathMeasure pm: pms) {
					float[] pos = new float[2];
					float length = pm.getLength();
					for(float i = 0; i < length; i++) {
						pm.getPosTan(i, pos, null);
						float d = UsefulMethods.dist(x, y, pos[0], pos[1]);
						if(d < min) {
							p = new Point(pos[0], pos[1]);
							min = d;
							snapPath = pm;
							prevLength = i;
						}
					}
				}
				return p;
			} else {
				if(snapPath != null) { // keep to the segment picked when snapping started
					float[] pos = new float[2];
					float length = snapPath.getLength();
					float left = prevLength - 5;
					if(left < 0) {
						left = left + length;
					}
					float right = prevLength + 5;
					if(right > length) {
						right = right - length;
					}
					snapPath.getPosTan(left, pos, null);
					Point leftPoint = new Point(pos[0], pos[1]);
					snapPath.getPosTan(right, pos, null);
					Point rightPoint = new Point(pos[0], pos[1]);
					float pLength = prevLength;
					// Tracking scans the whole remembered subpath and always returns its closest
					// point, ignoring m, so a drag stays on the outline however far the finger
					// strays.
					for(float i = 0; i < length; i++) {
						snapPath.getPosTan(i, pos, null);
						float d = UsefulMethods.dist(x, y, pos[0], pos[1]);
						if(p == null || d < min) {
							p = new Point(pos[0], pos[1]);
							min = d;
							pLength = i;
						}
					}
					prevLength = pLength;
					
					return p;
				}
			}
			return p;
		}
		
	}
	
	/**
	 * Indexes 0 to 8 map to the nine asset files; any other index falls back to the first.
	 */
	private static String getCurve(int curve) {
		switch(curve) {
			case 0: return "curves/curve_1.svg";
			case 1: return "curves/curve_2.svg";
			case 2: return "curves/curve_3.svg";
			case 3: return "curves/curve_4.svg";
			case 4: return "curves/curve_5.svg";
			case 5: return "curves/curve_6.svg";
			case 6: return "curves/curve_7.svg";
			case 7: return "curves/curve_8.svg";
			case 8: return "curves/curve_9.svg";
			default: return "curves/curve_1.svg";
		}
	}

	public static void singleTap(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		// Tapping a side flips the mirror; tapping elsewhere cycles to the next of the nine
		// curves, wrapping from 8 back to 0.
		if(isSideCase(x, y)) {
			mirror *= -1;
		} else {
			curveIndex++;
			curveIndex %= 9;
			curve = curves.get(curveIndex);
		}
		Main.handler.sendEmptyMessage(2);
	}
}
