/*
 * Extends the Android Path so that drawing calls are also recorded as editable command objects,
 * grouped into parts, next to the native geometry. That record drives export to EPS, SVG and a
 * binary stream, as well as point editing, smoothing, reversal, deletion and flattening into line
 * segments. After its points are changed in place, reconstruct() replays the record into a fresh
 * path so the native geometry matches again. A second form, PathSegment, holds each drawing step
 * as a standalone line or Bézier with its start point written out. getPathSegments converts the
 * record into that form, PathSegmentChain cuts, flips or joins the segments, and
 * createPathFromSegments turns them back into a path that set() copies in.
 */
package com.dalvetec.infinitestudio.geometry;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.dalvetec.infinitestudio.image.eps.EPSUtils;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.google.android.exoplayer2.source.smoothstreaming.kM.cPmrzpQjl;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ordering through compareTo looks only at id, so paths with equal ids compare as equal whatever
 * their geometry.
 */
public class PathTracer extends android.graphics.Path implements Comparable<PathTracer> {
	
	/**
	 * Walks the segments in order. The first segment opens with a move to its start. Each later
	 * segment continues the current subpath unless its start lies more than 5 units from the
	 * previous end, in which case the subpath is closed and a new one begins. An empty list gives
	 * an empty path, and the final subpath is left open.
	 */
	public static PathTracer createPathFromSegments(List<PathSegment> segs) {
		PathTracer path = new PathTracer();
		boolean startPath = true;
		Point lastPoint = null;
		for(PathSegment p : segs) {
			switch(p.type) {
			case PathSegment.LINE:
				Line line = (Line) p.object;
				if(startPath) {
					path.moveTo(line.x1, line.y1);
					path.lineTo(line.x2, line.y2);
					startPath = false;
				} else {
					// When the gap is within tolerance the segment is drawn on from the previous
					// end, so its own start point is not used.
					if(UsefulMethods.dist(lastPoint.x, lastPoint.y, line.x1, line.y1) > 5) {
						path.close();
						path.moveTo(line.x1, line.y1);
						path.lineTo(line.x2, line.y2);
					} else {
						path.lineTo(line.x2, line.y2);
					}
				}
				// Only the end point is kept; the next segment's gap test measures from it.
				lastPoint = new Point(line.x2, line.y2);
				break;
			case PathSegment.QUAD:
				QuadraticBezier quad = (QuadraticBezier) p.object;
				if(startPath) {
					path.moveTo(quad.x1, quad.y1);
					path.quadTo(quad.x2, quad.y2, quad.x3, quad.y3);
					startPath = false;
				} else {
					if(UsefulMethods.dist(lastPoint.x, lastPoint.y, quad.x1, quad.y1) > 5) {
						path.close();
						path.moveTo(quad.x1, quad.y1);
						path.quadTo(quad.x2, quad.y2, quad.x3, quad.y3);
					} else {
						path.quadTo(quad.x2, quad.y2, quad.x3, quad.y3);
					}
				}
				lastPoint = new Point(quad.x3, quad.y3);
				break;
			case PathSegment.CUBIC:
				CubicBezier cubic = (CubicBezier) p.object;
				if(startPath) {
					path.moveTo(cubic.x1, cubic.y1);
					path.cubicTo(cubic.x2, cubic.y2, cubic.x3, cubic.y3, cubic.x4, cubic.y4);
					startPath = false;
				} else {
					if(UsefulMethods.dist(lastPoint.x, lastPoint.y, cubic.x1, cubic.y1) > 5) {
						path.close();
						path.moveTo(cubic.x1, cubic.y1);
						path.cubicTo(cubic.x2, cubic.y2, cubic.x3, cubic.y3, cubic.x4, cubic.y4);
					} else {
						path.cubicTo(cubic.x2, cubic.y2, cubic.x3, cubic.y3, cubic.x4, cubic.y4);
					}
				}
				lastPoint = new Point(cubic.x4, cubic.y4);
				break;
			}
		}
		return path;
	}
	
	private static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2));
	}
	
	/**
	 * Finds where path b crosses the boundary of path a by walking b one unit of length at a time
	 * and testing each sample against a region filled from a. Each switch between inside and
	 * outside yields an Intersection holding the last sample before the switch and the step at
	 * which it was seen. Results with identical coordinates are then merged.
	 */
	public static List<Intersection> getIntersections2(PathTracer a, PathTracer b) {
		List<Intersection> results = new ArrayList<>();
		PathMeasure aPath = new PathMeasure(a, true);
		PathMeasure bPath = new PathMeasure(b, true);
		float aLength = aPath.getLength();
		float bLength = bPath.getLength();
		Region aRegion = new Region();
		// The region is clipped to the Camera.w by Camera.h rectangle, so samples outside that
		// area always count as outside a.
		aRegion.setPath(a, new Region(0, 0, Camera.w, Camera.h));
		float[] bPos = new float[2];
		Point p1 = new Point(0, 0);
		Point p2 = null;
		//0 until the first sample, then 1 inside and -1 outside
		int lastState = 0;
		// PathMeasure covers only the first contour of b, and getPosTan takes a distance along it,
		// so bStep is both the counter and the arc-length position; a 50-unit contour gives
		// samples at 0 through 49.
		for(int bStep = 0; bStep < bLength; bStep++) {
			bPath.getPosTan(bStep, bPos, null);
			p1.x = bPos[0];
			p1.y = bPos[1];

			// A sample starts as outside (-1) and becomes 1 only when its truncated integer
			// coordinates fall in the region.
			int state = -1;
			// The first sample only seeds lastState; p2 is still null here, so nothing can be
			// recorded for it.
			if(lastState == 0) {
				if(aRegion.contains((int)p1.x, (int)p1.y)) {
					state = 1;
				}
			} else {
				if(aRegion.contains((int)p1.x, (int)p1.y)) {
					state = 1;
				}
				
				// For samples out, out, in, in at steps 0 to 3, the change at step 2 stores the
				// step-1 point, which is the previous sample p2, with t = 2; nothing else is
				// stored.
				if(state != lastState) {
					//The state has changed so were crossing or re-crossing the shape
					//so store this intersection
					results.add(new Intersection(new Point(p2.x, p2.y), bStep));
				}
			}
			
			lastState = state;
			// p1 is reused on every pass, so the previous sample is kept as a separate copy.
			p2 = new Point(p1.x, p1.y);
		}
		
		//Collapse any duplicates
		List<Intersection> collapsedResults = new ArrayList<>();
		// Merging compares exact float coordinates and keeps the first occurrence, so the
		// survivors stay in the order of the walk along b.
		for(Intersection i : results) {
			boolean duplicate = false;
			for(Intersection i2 : collapsedResults) {
				if(i.point.x == i2.point.x && i.point.y == i2.point.y) {
					//Duplicate found so do not add
					duplicate = true;
					break;
				}
			}
			if(!duplicate) {
				collapsedResults.add(i);
			}
		}
		
		return collapsedResults;
	}
	
	////////////
	//Intersection Stuff
	public static class Intersection {
		public Point point;
		/**
		 * t is the arc-length step along b at which the change of state was seen, or 0 with the
		 * one-argument constructor.
		 */
		public float t = 0;
		List<PathSegment> aSegs, bSegs;
		
		public Intersection(Point point) {
			this.point = point;
		}
		
		public Intersection(Point point, float t) {
			this.point = point;
			this.t = t;
		}
		
	}
	
	///////////
	//Path Segment Stuff
	public static class PathSegment {
		/**
		 * Kinds and locations share integers: UNDEFINED and LINE are both 0, and OUT equals QUAD
		 * at 1, so a type value and a location value cannot be told apart by number alone.
		 */
		public static final int UNDEFINED = 0, LINE = 0, QUAD = 1, CUBIC = 2, IN = -1, OUT = 1;
		/**
		 * Holds a Line, QuadraticBezier or CubicBezier matching type; every switch below casts by
		 * type, so a mismatch ends in a ClassCastException.
		 */
		private Object object;
		private int type;
		
		/**
		 * Built by getPath on first use and returned on later calls.
		 */
		private PathTracer path = null;
		
		private int location = UNDEFINED;
		
		public PathSegment(Object object, int type) {
			this.object = object;
			this.type = type;
		}
		
		/**
		 * This is not an ordering. It returns 1 when both segments share a type and have identical
		 * points in the same order, and -1 when one is the other traced backwards. Anything else
		 * gives 0, including different types.
		 */
		public int compareTo(PathSegment ps) {
			if(type != ps.type) {
				return 0;
			}
			
			switch(type) {
			case LINE:
				Line line = (Line) object;
				Line line2 = (Line) ps.object;
				if(line.x1 == line2.x1 && line.y1 == line2.y1 && line.x2 == line2.x2 && line.y2 == line2.y2) {
					return 1;
				}
				// A line from (0,0) to (5,5) compared with one from (5,5) to (0,0) matches here
				// and gives -1.
				if(line.x1 == line2.x2 && line.y1 == line2.y2 && line.x2 == line2.x1 && line.y2 == line2.y1) {
					return -1;
				}
				return 0;
			case QUAD:
				QuadraticBezier quad = (QuadraticBezier) object;
				QuadraticBezier quad2 = (QuadraticBezier) ps.object;
				if(quad.x1 == quad2.x1 && quad.y1 == quad2.y1 && quad.x2 == quad2.x2 && quad.y2 == quad2.y2 && quad.x3 == quad2.x3 && quad.y3 == quad2.y3) {
					return 1;
				}
				if(quad.x1 == quad2.x3 && quad.y1 == quad2.y3 && quad.x3 == quad2.x1 && quad.y3 == quad2.y1 && quad.x2 == quad2.x2 && quad.y2 == quad2.y2) {
					return -1;
				}
				return 0;
			case CUBIC:
				CubicBezier cubic = (CubicBezier) object;
				CubicBezier cubic2 = (CubicBezier) ps.object;
				if(cubic.x1 == cubic2.x1 && cubic.y1 == cubic2.y1 && cubic.x2 == cubic2.x2 && cubic.y2 == cubic2.y2 && cubic.x3 == cubic2.x3 && cubic.y3 == cubic2.y3 && cubic.x4 == cubic2.x4 && cubic.y4 == cubic2.y4) {
					return 1;
				}
				// A reversed cubic also swaps its controls, so the second control of one must
				// equal the first control of the other.
				if(cubic.x1 == cubic2.x4 && cubic.y1 == cubic2.y4 && cubic.x4 == cubic2.x1 && cubic.y4 == cubic2.y1 && cubic.x2 == cubic2.x3 && cubic.y2 == cubic2.y3 && cubic.x3 == cubic2.x2 && cubic.y3 == cubic2.y2) {
					return -1;
				}
				return 0;
			default:
				return 0;
			}
		}
		
		/**
		 * Returns a new segment running the other way, with start and end swapped and the control
		 * points in reverse order. The receiver is unchanged, and an unknown type gives null.
		 */
		public PathSegment flip() {
			switch(type) {
			case LINE:
				Line line = (Line) object;
				return new PathSegment(new Line(line.x2, line.y2, line.x1, line.y1), LINE);
			case QUAD:
				QuadraticBezier quad = (QuadraticBezier) object;
				return new PathSegment(new QuadraticBezier(quad.x3, quad.y3, quad.x2, quad.y2, quad.x1, quad.y1), QUAD);
			case CUBIC:
				CubicBezier cubic = (CubicBezier) object;
				return new PathSegment(new CubicBezier(cubic.x4, cubic.y4, cubic.x3, cubic.y3, cubic.x2, cubic.y2, cubic.x1, cubic.y1), CUBIC);
			default:
				return null;
			}
		}
		
		/**
		 * Splits the geometry at p through its own cut and wraps each piece as a segment of the
		 * same type in the order returned; an unknown type gives an empty list.
		 */
		public List<PathSegment> cut(Point p) {
			List<PathSegment> results = new ArrayList<>();
			switch(type) {
			case LINE:
				List<Line> segs = ((Line) object).cut(p);
				for(Line o : segs) {
					results.add(new PathSegment(o, LINE));
				}
				break;
			case QUAD:
				List<QuadraticBezier> segs2 = ((QuadraticBezier) object).cut(p);
				for(QuadraticBezier q : segs2) {
					results.add(new PathSegment(q, QUAD));
				}
				break;
			case CUBIC:
				List<CubicBezier> segs3 = ((CubicBezier) object).cut(p);
				for(CubicBezier q : segs3) {
					results.add(new PathSegment(q, CUBIC));
				}
				break;
			}
			return results;
		}
		
		/**
		 * Delegates the nearest-point search with the given tolerance and passes back whatever the
		 * geometry returns; an unknown type gives null.
		 */
		public Point getClosestPoint(Point p, float tolerance) {
			switch(type) {
			case LINE:
				return ((Line) object).getClosestPoint(p, tolerance);
			case QUAD:
				return ((QuadraticBezier) object).getClosestPoint(p, tolerance);
			case CUBIC:
				return ((CubicBezier) object).getClosestPoint(p, tolerance);
			default:
				return null;
			}
		}
		
		/**
		 * getEnd and getStart build new Point objects, so changing the result does not move the
		 * segment.
		 */
		public Point getEnd() {
			switch(type) {
			case LINE:
				Line line = (Line) object;
				return new Point(line.x2, line.y2);
			case QUAD:
				QuadraticBezier quad = (QuadraticBezier) object;
				return new Point(quad.x3, quad.y3);
			case CUBIC:
				CubicBezier cubic = (CubicBezier) object;
				return new Point(cubic.x4, cubic.y4);
			default:
				return null;
			}
		}
		
		public Point getStart() {
			switch(type) {
			case LINE:
				Line line = (Line) object;
				return new Point(line.x1, line.y1);
			case QUAD:
				QuadraticBezier quad = (QuadraticBezier) object;
				return new Point(quad.x1, quad.y1);
			case CUBIC:
				CubicBezier cubic = (CubicBezier) object;
				return new Point(cubic.x1, cubic.y1);
			default:
				return null;
			}
		}
		
		public float getLength() {
			switch(type) {
			case LINE:
				return ((Line) object).getLength();
			case QUAD:
				return ((QuadraticBezier) object).getLength();
			case CUBIC:
				return ((CubicBezier) object).getLength();
			default:
				return 0;
			}
		}
		
		/**
		 * The Path is built from the segment's points on the first call and cached in path.
		 */
		public PathTracer getPath() {
			if(path == null) {
				path = new PathTracer();
				switch(type) {
				case LINE:
					Line line = (Line) object;
					path.moveTo(line.x1, line.y1);
					path.lineTo(line.x2, line.y2);
					break;
				case QUAD:
					QuadraticBezier quad = (QuadraticBezier) object;
					path.moveTo(quad.x1, quad.y1);
					path.quadTo(quad.x2, quad.y2, quad.x3, quad.y3);
					break;
				case CUBIC:
					CubicBezier cubic = (CubicBezier) object;
					path.moveTo(cubic.x1, cubic.y1);
					path.cubicTo(cubic.x2, cubic.y2, cubic.x3, cubic.y3, cubic.x4, cubic.y4);
					break;
				}
			}
			return path;
		}
		
		/**
		 * Curves get a temporary Path on every call; lines use drawLine directly.
		 */
		public void draw(Canvas canvas, Paint p) {
			switch(type) {
			case LINE:
				Line line = (Line) object;
				canvas.drawLine(line.x1, line.y1, line.x2, line.y2, p);
				break;
			case QUAD:
				QuadraticBezier quad = (QuadraticBezier) object;
				Path qPath = new Path();
				qPath.moveTo(quad.x1, quad.y1);
				qPath.quadTo(quad.x2, quad.y2, quad.x3, quad.y3);
				canvas.drawPath(qPath, p);
				break;
			case CUBIC:
				CubicBezier cubic = (CubicBezier) object;
				Path cPath = new Path();
				cPath.moveTo(cubic.x1, cubic.y1);
				cPath.cubicTo(cubic.x2, cubic.y2, cubic.x3, cubic.y3, cubic.x4, cubic.y4);
				canvas.drawPath(cPath, p);
				break;
			}
		}
		
		/**
		 * Draws the same way, but uses a fresh paint from getPaint whose colour depends on
		 * location.
		 */
		public void draw(Canvas canvas) {
			switch(type) {
			case LINE:
				Line line = (Line) object;
				canvas.drawLine(line.x1, line.y1, line.x2, line.y2, getPaint());
				break;
			case QUAD:
				QuadraticBezier quad = (QuadraticBezier) object;
				Path qPath = new Path();
				qPath.moveTo(quad.x1, quad.y1);
				qPath.quadTo(quad.x2, quad.y2, quad.x3, quad.y3);
				canvas.drawPath(qPath, getPaint());
				break;
			case CUBIC:
				CubicBezier cubic = (CubicBezier) object;
				Path cPath = new Path();
				cPath.moveTo(cubic.x1, cubic.y1);
				cPath.cubicTo(cubic.x2, cubic.y2, cubic.x3, cubic.y3, cubic.x4, cubic.y4);
				canvas.drawPath(cPath, getPaint());
				break;
			}
		}
		
		/**
		 * A new anti-aliased stroke paint, 5 wide, on each call: gray when location is UNDEFINED
		 * (0), blue for IN (-1) and red otherwise.
		 */
		private Paint getPaint() {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStrokeWidth(5);
			p.setStyle(Paint.Style.STROKE);
			if(location == UNDEFINED) {
				p.setColor(Color.GRAY);
			} else if(location == IN) {
				p.setColor(Color.BLUE);
			} else {
				p.setColor(Color.RED);
			}
			return p;
		}
		
	}
	
	/**
	 * An ordered run of segments that can be flipped, joined or split at a point. PathTracer fills
	 * one from getPathSegments, edits it, and turns segs back into a path with
	 * createPathFromSegments.
	 */
	private static class PathSegmentChain {
		
		List<PathSegment> segs;
		
		public PathSegmentChain() {
			segs = new ArrayList<>();
		}
		
		/**
		 * The given list itself becomes segs, so edits through the chain also show in the caller's
		 * list.
		 */
		public PathSegmentChain(List<PathSegment> segs) {
			this.segs = new ArrayList<>();
			this.segs = segs;
		}
		
		public void add(PathSegment p) {
			segs.add(p);
		}
		
		public boolean isEmpty() {
			return segs.isEmpty();
		}
		
		/**
		 * getStart and getEnd return null for an empty chain.
		 */
		public Point getStart() {
			if(!segs.isEmpty()) {
				return segs.get(0).getStart();
			}
			return null;
		}
		
		public Point getEnd() {
			if(!segs.isEmpty()) {
				return segs.get(segs.size() - 1).getEnd();
			}
			return null;
		}
		
		/**
		 * Reverses the direction of travel. The list is reversed in place, which also reorders a
		 * list shared with the caller, and each segment is then flipped into a new list. A from p
		 * to q followed by B from q to r becomes B' from r to q followed by A' from q to p.
		 */
		public void flip() {
			List<PathSegment> flipped = new ArrayList<>();
			Collections.reverse(segs);
			for(PathSegment p : segs) {
				flipped.add(p.flip());
			}
			segs = flipped;
		}
		
		/**
		 * Appends the other chain's segments after this chain's. When this chain is not empty, the
		 * other chain must have a start point, because that start is measured against this chain's
		 * end.
		 */
		public void concat(PathSegmentChain psc) {
			if(!segs.isEmpty()) {
				Point start = psc.getStart();
				Point end = getEnd();
				// When the gap is within tolerance no bridge is added and the other chain's first
				// segment keeps its own start.
				if(UsefulMethods.dist(start.x, start.y, end.x, end.y) > 5) {
					//Gap is beyond tolerance so bridge it with a line
					segs.add(new PathSegment(new Line(end, start), PathSegment.LINE));
				}
			}
			for(PathSegment p : psc.segs) {
				segs.add(p);
			}
		}
		
		/**
		 * Splits the segment nearest p at that point. Each segment reports its closest point
		 * within tolerance minT, the one nearest p wins, and its pieces replace it at the same
		 * position. If no segment reports a point, the chain is unchanged.
		 */
		public void cut(Point p, float minT) {
			PathSegment closestSegment = null;
			float closestD = -1;
			for(PathSegment ps : segs) {
				Point point = ps.getClosestPoint(p, minT);
				if(point != null) {
					float dist = UsefulMethods.dist(p.x, p.y, point.x, point.y);
					// On equal distances the earlier segment wins, because only a strictly smaller
					// distance replaces it.
					if(closestSegment == null || dist < closestD) {
						closestSegment = ps;
						closestD = dist;
					}
				}
			}
			if(closestSegment != null) {
				List<PathSegment> cutSegs = closestSegment.cut(p);
				// PathSegment does not override equals, so indexOf locates the chosen segment by
				// identity.
				int index = segs.indexOf(closestSegment);
				segs.remove(index);
				// Inserting at index + i puts the pieces where the original stood, in the order
				// cut returned them.
				for(int i=0; i<cutSegs.size(); i++) {
					segs.add(index + i, cutSegs.get(i));
				}
			}
		}
		
	}
	
	/////////
	//Path Object Stuff
	public abstract class PathObject {
		/**
		 * Command kinds read by the outer class's switches. The first five are path steps and the
		 * last four are whole shapes; the step numbers are also the tags that save writes.
		 */
		public final static int
		CLOSE = 0,
		MOVE_TO = 1,
		LINE_TO = 2,
		QUAD_TO = 3,
		CUBIC_TO = 4,
		ARC = 5,
		OVAL = 6,
		RECT = 7,
		ROUND_RECT = 8;
		
		public int type;
		
		/**
		 * Flattening step length for getLineSegments: a curve whose control polygon is 40 units
		 * long becomes 40 / 4 = 10 straight lines.
		 */
		protected float quality = 4;
		
		public abstract void addToPath(Path path);
		
		public abstract String toSVG();
		
		public abstract float[] getData();
		
		public abstract void transform(Matrix matrix);
		
		public abstract PathObject copy();
		
		/**
		 * Defaults for objects that have no editable points and nothing to flatten; callers take
		 * null as nothing to add and skip the object.
		 */
		public List<Point> getPoints() {
			return null;
		}
		
		public ArrayList<Line> getLineSegments(Point lastMove, Point last) {
			return null;
		}
		
		/**
		 * The base export writes nothing, so shapes, which do not override toEPS or save, are left
		 * out of those outputs.
		 */
		public void toEPS(FileWriter fileWriter) throws IOException {
			//Default do nothing
		}
		
		public void save(FileOutputStream outputStream) throws IOException {
			//Default do nothing
		}
		
	}
	
	/**
	 * Records an addArc call; getData returns left, top, right, bottom, start angle and sweep
	 * angle, in that order.
	 */
	private class Arc extends PathObject {
		RectF oval;
		float startAngle, sweepAngle;

		public Arc(RectF oval, float startAngle, float sweepAngle) {
			this.type = ARC;
			this.oval = oval;
			this.startAngle = startAngle;
			this.sweepAngle = sweepAngle;
		}
		
		@Override
		public void addToPath(Path path) {
			path.addArc(oval, startAngle, sweepAngle);
		}
		
		@Override
		public String toSVG() {
			return null;
		}
		
		@Override
		public float[] getData() {
			return new float[] {oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle};
		}
		
		/**
		 * Only the left-top and right-bottom corners are mapped and set as the new bounds; the
		 * angles are kept.
		 */
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {oval.left, oval.top, oval.right, oval.bottom};
			matrix.mapPoints(pts);
			oval.set(pts[0], pts[1], pts[2], pts[3]);
		}
		
		@Override
		public PathObject copy() {
			return new Arc(new RectF(oval.left, oval.top, oval.right, oval.bottom), startAngle, sweepAngle);
		}
		
	}
	
	private class Oval extends PathObject {
		RectF oval;
		float dir;

		public Oval(RectF oval, float dir) {
			this.type = OVAL;
			this.oval = oval;
			this.dir = dir;
		}
		
		@Override
		public void addToPath(Path path) {
			path.addOval(oval, Path.Direction.CCW);
		}
		
		/**
		 * Bounds (0,0,200,100) are written as cx 100, cy 50, rx 100 and ry 50.
		 */
		@Override
		public String toSVG() {
			//<ellipse cx="300" cy="150" rx="200" ry="80"/>
			return "<ellipse cx=\"" + oval.centerX() + "\" cy=\"" + oval.centerY() + "\" rx=\"" + (oval.width() / 2) + "\" ry=\"" + (oval.height() / 2) + "\"/>\n";
		}
		
		@Override
		public float[] getData() {
			return new float[] {oval.left, oval.top, oval.right, oval.bottom, dir};
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {oval.left, oval.top, oval.right, oval.bottom};
			matrix.mapPoints(pts);
			oval.set(pts[0], pts[1], pts[2], pts[3]);
		}
		
		@Override
		public PathObject copy() {
			return new Oval(new RectF(oval.left, oval.top, oval.right, oval.bottom), dir);
		}
		
	}
	
	private class Rect extends PathObject {
		RectF rect;
		float dir;

		public Rect(float left, float top, float right, float bottom, float dir) {
			this.type = RECT;
			this.rect = new RectF(left, top, right, bottom);
			this.dir = dir;
		}
		
		public Rect(RectF rect, float dir) {
			this.type = RECT;
			this.rect = rect;
			this.dir = dir;
		}
		
		@Override
		public void addToPath(Path path) {
			path.addRect(rect, Path.Direction.CCW);
		}
		
		/**
		 * Uses the top-left corner and the size, so bounds (200,100,500,200) give x 200, y 100,
		 * width 300 and height 100.
		 */
		@Override
		public String toSVG() {
			//<rect x= "200" y="100" width="300" height="100"/>
			return "<rect x= \"" + rect.left + "\" y=\"" + rect.top + "\" width=\"" + rect.width() + "\" height=\"" + rect.height() + "\"/>\n";
		}
		
		@Override
		public float[] getData() {
			return new float[] {rect.left, rect.top, rect.right, rect.bottom, dir};
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {rect.left, rect.top, rect.right, rect.bottom};
			matrix.mapPoints(pts);
			rect.set(pts[0], pts[1], pts[2], pts[3]);
		}
		
		@Override
		public PathObject copy() {
			return new Rect(new RectF(rect.left, rect.top, rect.right, rect.bottom), dir);
		}
		
	}
	
	private class RoundRect extends PathObject {
		RectF rect;
		float[] radii;
		float dir;

		/**
		 * radii holds an x and a y radius for each of the four corners, so the one rx, ry pair is
		 * repeated four times.
		 */
		public RoundRect(RectF rect, float rx, float ry, float dir) {
			this.type = ROUND_RECT;
			this.rect = rect;
			this.radii = new float[] {rx, ry, rx, ry, rx, ry, rx, ry};
			this.dir = dir;
		}

		public RoundRect(RectF rect, float[] radii, float dir) {
			this.type = ROUND_RECT;
			this.rect = rect;
			this.radii = radii;
			this.dir = dir;
		}
		
		@Override
		public void addToPath(Path path) {
			path.addRoundRect(rect, radii, Path.Direction.CCW);
		}
		
		@Override
		public String toSVG() {
			return null;
		}
		
		@Override
		public float[] getData() {
			return new float[] {rect.left, rect.top, rect.right, rect.bottom, radii[0], radii[1], radii[2], radii[3], radii[4], radii[5], radii[6], radii[7], dir};
		}
		
		@Override
		public void transform(Matrix matrix) {
			// Slots 0 to 3 hold the two corners and slots 4 to 11 hold the four radius pairs.
			float[] pts = new float[] {rect.left, rect.top, rect.right, rect.bottom, radii[0], radii[1], radii[2], radii[3], radii[4], radii[5], radii[6], radii[7]};
			matrix.mapPoints(pts, 0, pts, 0, 2);
			// Radii are sizes, not positions, so mapVectors applies the matrix without its
			// translation; translating by (10,0) shifts the rectangle and leaves the radii
			// unchanged.
			matrix.mapVectors(pts, 4, pts, 4, 4);
			rect.set(pts[0], pts[1], pts[2], pts[3]);
			
			radii[0] = pts[4];
			radii[1] = pts[5];
			radii[2] = pts[6];
			radii[3] = pts[7];
			radii[4] = pts[8];
			radii[5] = pts[9];
			radii[6] = pts[10];
			radii[7] = pts[11];
		}
		
		@Override
		public PathObject copy() {
			return new RoundRect(new RectF(rect.left, rect.top, rect.right, rect.bottom), new float[] {radii[0], radii[1], radii[2], radii[3], radii[4], radii[5], radii[6], radii[7]}, dir);
		}
		
	}
	
	/**
	 * The step objects store only the points they add; each one starts at the previous object's
	 * end, which callers track while walking a part.
	 */
	private class MoveTo extends PathObject {
		Point point;

		public MoveTo(float x, float y) {
			this.type = MOVE_TO;
			point = new Point(x, y);
		}
		
		@Override
		public void addToPath(Path path) {
			path.moveTo(point.x, point.y);
		}
		
		@Override
		public String toSVG() {
			return "M" + point.x + "," + point.y;
		}
		
		@Override
		public float[] getData() {
			return new float[] {point.x, point.y};
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> pts = new ArrayList<Point>();
			pts.add(point);
			return pts;
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {point.x, point.y};
			matrix.mapPoints(pts);
			point.x = pts[0];
			point.y = pts[1];
		}
		
		@Override
		public ArrayList<Line> getLineSegments(Point lastMove, Point last) {
			lastMove.x = point.x;
			lastMove.y = point.y;
			last.x = point.x;
			last.y = point.y;
			return null;
		}
		
		@Override
		public void toEPS(FileWriter fileWriter) throws IOException {
			fileWriter.write(point.x + " " + EPSUtils.flip(point.y) + " moveto");
			fileWriter.write(System.getProperty("line.separator"));
		}
		
		@Override
		public void save(FileOutputStream outputStream) throws IOException {
			// Each saved step starts with its type as a 4-byte big-endian int from ByteBuffer,
			// followed by the point data that Point.save writes.
			outputStream.write(ByteBuffer.allocate(4).putInt(MOVE_TO).array());
			point.save(outputStream);
		}
		
		@Override
		public PathObject copy() {
			return new MoveTo(point.x, point.y);
		}
		
	}
	
	private class LineTo extends PathObject {
		Point point;

		public LineTo(float x, float y) {
			this.type = LINE_TO;
			point = new Point(x, y);
		}
		
		@Override
		public void addToPath(Path path) {
			path.lineTo(point.x, point.y);
		}
		
		@Override
		public String toSVG() {
			return "L" + point.x + "," + point.y;
		}
		
		@Override
		public float[] getData() {
			return new float[] {point.x, point.y};
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> pts = new ArrayList<Point>();
			pts.add(point);
			return pts;
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {point.x, point.y};
			matrix.mapPoints(pts);
			point.x = pts[0];
			point.y = pts[1];
		}
		
		@Override
		public ArrayList<Line> getLineSegments(Point lastMove, Point last) {
			// Draws from the running end point to this point and then advances it; last is both
			// input and output.
			ArrayList<Line> lines = new ArrayList<Line>();
			lines.add(new Line(last, point));
			last.x = point.x;
			last.y = point.y;
			return lines;
		}
		
		@Override
		public void toEPS(FileWriter fileWriter) throws IOException {
			fileWriter.write(point.x + " " + EPSUtils.flip(point.y) + " lineto");
			fileWriter.write(System.getProperty("line.separator"));
		}
		
		@Override
		public void save(FileOutputStream outputStream) throws IOException {
			outputStream.write(ByteBuffer.allocate(4).putInt(LINE_TO).array());
			point.save(outputStream);
		}
		
		@Override
		public PathObject copy() {
			return new LineTo(point.x, point.y);
		}
		
	}
	
	private class QuadTo extends PathObject {
		Point control, end;

		public QuadTo(float x1, float y1, float x2, float y2) {
			this.type = QUAD_TO;
			control = new Point(x1, y1);
			end = new Point(x2, y2);
		}
		
		@Override
		public void addToPath(Path path) {
			path.quadTo(control.x, control.y, end.x, end.y);
		}
		
		@Override
		public String toSVG() {
			return "Q" + control.x + "," + control.y + "," + end.x + "," + end.y;
		}
		
		@Override
		public float[] getData() {
			return new float[] {control.x, control.y, end.x, end.y};
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> pts = new ArrayList<Point>();
			pts.add(control);
			pts.add(end);
			return pts;
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {control.x, control.y, end.x, end.y};
			matrix.mapPoints(pts);
			control.x = pts[0];
			control.y = pts[1];
			end.x = pts[2];
			end.y = pts[3];
		}
		
		/**
		 * Approximates the curve from the running end point with straight lines at equal steps of
		 * the curve parameter. The step count is the control polygon length divided by quality.
		 */
		@Override
		public ArrayList<Line> getLineSegments(Point lastMove, Point last) {
			ArrayList<Line> lines = new ArrayList<Line>();
			QuadraticBezier quad = new QuadraticBezier(last.x, last.y, control.x, control.y, end.x, end.y);
			
			float distance = new Line(last, control).getLength() + new Line(control, end).getLength();
			// A 10-unit polygon gives 2 steps, at t = 0.5 and 1.0. A polygon under 4 units gives 0
			// steps, so no lines come out and only the running point moves.
			int steps = (int) (distance / quality);
			Point lastPoint = last;
			for(int i=1; i<=steps; i++) {
				float stepPercent = ((float) i) / steps;
				Point thisPoint = quad.getPointAtT(stepPercent);
				Line line = new Line(lastPoint, thisPoint);
				lines.add(line);
				lastPoint = thisPoint;
			}
			last.x = end.x;
			last.y = end.y;
			return lines;
		}
		
		@Override
		public void toEPS(FileWriter fileWriter) throws IOException {
			// PostScript has only cubic curves, so the quadratic is raised to a cubic on the
			// stack. From current point P0, control C and end P2, the controls become (P0 + 2C) /
			// 3 and (P2 + 2C) / 3. With P0 (0,0), C (3,6) and P2 (6,0), and the y flip left aside,
			// they are (2,4) and (4,4).
			fileWriter.write("currentpoint exch " + control.x + " 2 mul add 3 div exch " + EPSUtils.flip(control.y) + " 2 mul add 3 div " + end.x + " " + control.x + " 2 mul add 3 div " + EPSUtils.flip(end.y) + " " + EPSUtils.flip(control.y) + " 2 mul add 3 div " + end.x + " " + EPSUtils.flip(end.y) + " curveto");
			fileWriter.write(System.getProperty("line.separator"));
		}
		
		@Override
		public void save(FileOutputStream outputStream) throws IOException {
			outputStream.write(ByteBuffer.allocate(4).putInt(QUAD_TO).array());
			control.save(outputStream);
			end.save(outputStream);
		}
		
		@Override
		public PathObject copy() {
			return new QuadTo(control.x, control.y, end.x, end.y);
		}
		
	}
	
	private class CubicTo extends PathObject {
		Point control1, control2, end;

		public CubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
			this.type = CUBIC_TO;
			control1 = new Point(x1, y1);
			control2 = new Point(x2, y2);
			end = new Point(x3, y3);
		}

		@Override
		public void addToPath(Path path) {
			path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
		}
		
		@Override
		public String toSVG() {
			return "C" + control1.x + "," + control1.y + "," + control2.x + "," + control2.y + "," + end.x + "," + end.y;
		}
		
		@Override
		public float[] getData() {
			return new float[] {control1.x, control1.y, control2.x, control2.y, end.x, end.y};
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> pts = new ArrayList<Point>();
			pts.add(control1);
			pts.add(control2);
			pts.add(end);
			return pts;
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] pts = new float[] {control1.x, control1.y, control2.x, control2.y, end.x, end.y};
			matrix.mapPoints(pts);
			this.control1.x = pts[0];
			this.control1.y = pts[1];
			this.control2.x = pts[2];
			this.control2.y = pts[3];
			this.end.x = pts[4];
			this.end.y = pts[5];
		}
		
		/**
		 * Flattens the same way as QuadTo, measuring the three-edge polygon from the running point
		 * through both controls to the end.
		 */
		@Override
		public ArrayList<Line> getLineSegments(Point lastMove, Point last) {
			ArrayList<Line> lines = new ArrayList<Line>();
			CubicBezier cubic = new CubicBezier(last.x, last.y, control1.x, control1.y, control2.x, control2.y, end.x, end.y);
			
			float distance  = new Line(last, control1).getLength() + new Line(control1, control2).getLength() + new Line(control2, end).getLength();
			int steps = (int) (distance / quality);
			Point lastPoint = last;
			for(int i=1; i<=steps; i++) {
				float stepPercent = ((float) i) / steps;
				Point thisPoint = cubic.getPointAtT(stepPercent);
				Line line = new Line(lastPoint, thisPoint);
				lines.add(line);
				lastPoint = thisPoint;
			}
			last.x = end.x;
			last.y = end.y;
			return lines;
		}

		@Override
		public void toEPS(FileWriter fileWriter) throws IOException {
			fileWriter.write(control1.x + " " + EPSUtils.flip(control1.y) + " " + control2.x + " " + EPSUtils.flip(control2.y) + " " + end.x + " " + EPSUtils.flip(end.y) + cPmrzpQjl.ovudiv);
			fileWriter.write(System.getProperty("line.separator"));
		}
		
		@Override
		public void save(FileOutputStream outputStream) throws IOException {
			outputStream.write(ByteBuffer.allocate(4).putInt(CUBIC_TO).array());
			control1.save(outputStream);
			control2.save(outputStream);
			end.save(outputStream);
		}
		
		@Override
		public PathObject copy() {
			return new CubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
		}
	}
	
	private class Close extends PathObject {

		public Close() {
			this.type = CLOSE;
		}
		
		@Override
		public void addToPath(Path path) {
			path.close();
		}
		
		@Override
		public String toSVG() {
			return "Z";
		}
		
		@Override
		public float[] getData() {
			return new float[]{};
		}
		
		@Override
		public void transform(Matrix matrix) {
			//Do nothing
		}
		
		@Override
		public ArrayList<Line> getLineSegments(Point lastMove, Point last) {
			ArrayList<Line> lines = new ArrayList<Line>();
			lines.add(new Line(last, lastMove));
			last.x = lastMove.x;
			last.y = lastMove.y;
			return lines;
		}
		
		@Override
		public void toEPS(FileWriter fileWriter) throws IOException {
			fileWriter.write("closepath");
			fileWriter.write(System.getProperty("line.separator"));
		}
		
		@Override
		public void save(FileOutputStream outputStream) throws IOException {
			outputStream.write(ByteBuffer.allocate(4).putInt(CLOSE).array());
		}
		
		@Override
		public PathObject copy() {
			return new Close();
		}
		
	}
	
	//////////////////
	//Main PathTracer Object stuffs goes here
	public int id = 0;
	
	/**
	 * Float codes for Path.Direction, stored in the shapes' dir field and returned by getData.
	 */
	private static final float CW = 0, CCW = 1;
	
	/**
	 * A new list is opened by moveTo, rMoveTo, each shape add call and addPath. lineTo, quadTo and
	 * cubicTo also open one when called while start is set.
	 */
	public List<List<PathObject>> parts = new ArrayList<List<PathObject>>();
	
	/**
	 * True at first and after close, a shape add, addPath, reset or rewind. A lineTo, quadTo or
	 * cubicTo made while it is true first opens a part with a MoveTo at (0,0).
	 */
	private boolean start = true;
	
	/**
	 * lastPoint is the current end used by the relative calls; close moves it back to lastMove.
	 */
	private Point lastPoint = new Point(0, 0);
	private Point lastMove = new Point(0, 0);

	/**
	 * Every moveTo opens a new part, even when the previous part holds only a move.
	 */
	@Override
	public void moveTo(float x, float y) {
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new MoveTo(x, y));
		start = false;
		lastPoint = new Point(x, y);
		lastMove = new Point(x, y);
		super.moveTo(x, y);
	}
	
	/**
	 * Offsets are taken from lastPoint, so after moving to (10,10), rMoveTo(5,-2) records a MoveTo
	 * at (15,8).
	 */
	@Override
	public void rMoveTo(float x, float y) {
		Point last = getPreviousPoint();
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new MoveTo(last.x + x, last.y + y));
		start = false;
		lastPoint = new Point(last.x + x, last.y + y);
		lastMove = new Point(last.x + x, last.y + y);
		super.rMoveTo(x, y);
	}
	
	@Override
	public void lineTo(float x, float y) {
		// Without an open subpath the step is anchored at (0,0) in both the record and the native
		// path, so the two stay in step.
		if(start) {
			parts.add(new ArrayList<PathTracer.PathObject>());
			parts.get(parts.size()-1).add(new MoveTo(0, 0));
			super.moveTo(0, 0);
			lastMove = new Point(0, 0);
		}
		if(!parts.isEmpty()) {
			parts.get(parts.size()-1).add(new LineTo(x, y));
		}
		start = false;
		lastPoint = new Point(x, y);
		super.lineTo(x, y);
	}
	
	@Override
	public void rLineTo(float x, float y) {
		// Relative steps ignore start and append to the last part, even after a close or a shape.
		// When parts is empty only the native path changes.
		Point last = getPreviousPoint();
		if(!parts.isEmpty()) {
			parts.get(parts.size()-1).add(new LineTo(last.x + x, last.y + y));
		}
		start = false;
		lastPoint = new Point(last.x + x, last.y + y);
		super.rLineTo(x, y);
	}
	
	@Override
	public void quadTo(float x1, float y1, float x2, float y2) {
		if(start) {
			parts.add(new ArrayList<PathTracer.PathObject>());
			parts.get(parts.size()-1).add(new MoveTo(0, 0));
			super.moveTo(0, 0);
			lastMove = new Point(0, 0);
		}
		parts.get(parts.size()-1).add(new QuadTo(x1, y1, x2, y2));
		start = false;
		lastPoint = new Point(x2, y2);
		super.quadTo(x1, y1, x2, y2);
	}
	
	@Override
	public void rQuadTo(float x1, float y1, float x2, float y2) {
		Point last = getPreviousPoint();
		if(!parts.isEmpty()) {
			parts.get(parts.size()-1).add(new QuadTo(last.x + x1, last.y + y1, last.x + x2, last.y + y2));
		}
		start = false;
		lastPoint = new Point(last.x + x2, last.y + y2);
		super.rQuadTo(x1, y1, x2, y2);
	}
	
	@Override
	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		if(start) {
			parts.add(new ArrayList<PathTracer.PathObject>());
			parts.get(parts.size()-1).add(new MoveTo(0, 0));
			super.moveTo(0, 0);
			lastMove = new Point(0, 0);
		}
		parts.get(parts.size()-1).add(new CubicTo(x1, y1, x2, y2, x3, y3));
		start = false;
		lastPoint = new Point(x3, y3);
		super.cubicTo(x1, y1, x2, y2, x3, y3);
	}
	
	@Override
	public void rCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		Point last = getPreviousPoint();
		if(!parts.isEmpty()) {
			// All three relative points are offset from the same previous end, as in
			// Path.rCubicTo.
			parts.get(parts.size()-1).add(new CubicTo(last.x + x1, last.y + y1, last.x + x2, last.y + y2, last.x + x3, last.y + y3));
		}
		start = false;
		lastPoint = new Point(last.x + x3, last.y + y3);
		super.rCubicTo(x1, y1, x2, y2, x3, y3);
	}

	/**
	 * Returns the stored object itself.
	 */
	public Point getPreviousPoint() {
		return lastPoint;
	}
	
	/**
	 * Each shape call records one object in its own part and sets start. A following lineTo,
	 * quadTo or cubicTo therefore begins a new part at (0,0) rather than continuing the shape.
	 */
	@Override
	public void addArc(RectF oval, float startAngle, float sweepAngle) {
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new Arc(oval, startAngle, sweepAngle));
		start = true;
		super.addArc(oval, startAngle, sweepAngle);
	}
	
	@Override
	public void addOval(RectF oval, Direction dir) {
		float dir2 = CW;
		if(dir.compareTo(Direction.CW) == 0) dir2 = CW;
		else dir2 = CCW;
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new Oval(oval, dir2));
		start = true;
		super.addOval(oval, dir);
	}
	
	@Override
	public void addRect(float left, float top, float right, float bottom, Direction dir) {
		float dir2 = CW;
		if(dir.compareTo(Direction.CW) == 0) dir2 = CW;
		else dir2 = CCW;
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new Rect(left, top, right, bottom, dir2));
		start = true;
		super.addRect(left, top, right, bottom, dir);
	}
	
	@Override
	public void addRect(RectF rect, Direction dir) {
		float dir2 = CW;
		if(dir.compareTo(Direction.CW) == 0) dir2 = CW;
		else dir2 = CCW;
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new Rect(rect, dir2));
		start = true;
		super.addRect(rect, dir);
	}
	
	@Override
	public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {
		float dir2 = CW;
		if(dir.compareTo(Direction.CW) == 0) dir2 = CW;
		else dir2 = CCW;
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new RoundRect(rect, rx, ry, dir2));
		start = true;
		super.addRoundRect(rect, rx, ry, dir);
	}
	
	@Override
	public void addRoundRect(RectF rect, float[] radii, Direction dir) {
		float dir2 = CW;
		if(dir.compareTo(Direction.CW) == 0) dir2 = CW;
		else dir2 = CCW;
		parts.add(new ArrayList<PathTracer.PathObject>());
		parts.get(parts.size()-1).add(new RoundRect(rect, radii, dir2));
		start = true;
		super.addRoundRect(rect, radii, dir);
	}
	
	@Override
	public void addCircle(float x, float y, float r, Direction dir) {
		float dir2 = CW;
		if(dir.compareTo(Direction.CW) == 0) dir2 = CW;
		else dir2 = CCW;
		parts.add(new ArrayList<PathTracer.PathObject>());
		// A circle is stored as an Oval over its bounding square, so centre (5,5) with radius 2
		// becomes bounds (3,3,7,7).
		RectF rect = new RectF(x - r, y - r, x + r, y + r);
		parts.get(parts.size()-1).add(new Oval(rect, dir2));
		start = true;
		super.addCircle(x, y, r, dir);
	}
	
	/**
	 * While parts is empty nothing happens at all, not even to the native path.
	 */
	@Override
	public void close() {
		if(parts.isEmpty()) return;
		parts.get(parts.size()-1).add(new Close());
		start = true;
		// lastPoint goes back to the subpath start, so the next relative call is measured from
		// there.
		lastPoint = new Point(lastMove.x, lastMove.y);
		super.close();
	}
	
	//Paths can also be added to this path
	public void addPath(PathTracer path) {
		// Every part of the other path is copied into one new part, so its part boundaries are
		// lost; source parts of 3 and 2 objects become one part of 5.
		List<PathObject> copies = new ArrayList<PathTracer.PathObject>();
		for(List<PathObject> list : path.parts) {
			for(PathObject o : list) {
				copies.add(o.copy());
			}
		}
		parts.add(copies);
		start = true;
		super.addPath(path);
	}
	
	/**
	 * reset and rewind empty the record together with the native path; lastPoint and lastMove keep
	 * their values.
	 */
	@Override
	public void reset() {
		parts.clear();
		start = true;
		super.reset();
	}
	
	@Override
	public void rewind() {
		parts.clear();
		start = true;
		super.rewind();
	}
	
	/**
	 * Takes a deep copy: each object is copied and the running state comes from src. A null src
	 * leaves this path as it is.
	 */
	public void set(PathTracer src) {
		if(src == null) return;
		parts.clear();
		for(List<PathObject> list : src.parts) {
			parts.add(new ArrayList<PathObject>());
			for(PathObject p : list) {
				parts.get(parts.size()-1).add(p.copy());
			}
		}
		start = src.start;
		lastPoint = new Point(src.lastPoint.x, src.lastPoint.y);
		lastMove = new Point(src.lastMove.x, src.lastMove.y);
		super.set(src);
	}
	
	/**
	 * Changes the recorded objects in place and applies the same matrix to the native path, so the
	 * two stay aligned.
	 */
	@Override
	public void transform(Matrix matrix) {
		for(List<PathObject> list : parts) {
			for(PathObject o : list) {
				o.transform(matrix);
			}
		}
		super.transform(matrix);
	}
	
	/**
	 * Leaves this path as it is. dst is rewound, filled with transformed copies of each part, and
	 * given the transformed native geometry.
	 */
	public void transform(Matrix matrix, PathTracer dst) {
		dst.rewind();
		for(List<PathObject> list : parts) {
			dst.parts.add(new ArrayList<PathTracer.PathObject>());
			for(PathObject o : list) {
				PathObject copy = o.copy();
				copy.transform(matrix);
				dst.parts.get(dst.parts.size() - 1).add(copy);
			}
		}
		super.transform(matrix, dst);
	}
	
	/**
	 * Adjusts the joins between consecutive curves in a part. When a quad or cubic follows another
	 * quad or cubic, the earlier curve's end moves to the centre of the line between its last
	 * control and the next curve's first control, putting both controls and the join on one line.
	 * Only the record changes; reconstruct must follow for the native path to match.
	 */
	public void smooth() {
    	for(List<PathObject> list : parts) {
    		PathObject last = null;
	    	for(PathObject o : list) {
	    		List<Point> points = o.getPoints();
	    		// Close and the shapes have no points but still become last, so a curve after them
	    		// has nothing to adjust.
	    		if(points == null) {
	    			last = o;
	    			continue;
	    		}
	    		switch(o.type) {
	    			case PathObject.MOVE_TO:
	    			{
	    				Point p1 = points.get(0);
	    				break;
	    			}
	    			case PathObject.LINE_TO:
	    			{
	    				Point p2 = points.get(0);
	    				break;
	    			}
	    			case PathObject.QUAD_TO:
	    			{
	    				Point p1 = points.get(0), p2 = points.get(1);
	    				if(last != null) {
	    					if(last.type == PathObject.QUAD_TO) {
	    						List<Point> lastPoints = last.getPoints();
	    						if(lastPoints != null) {
			    					Point lastP1 = lastPoints.get(0), lastP2 = lastPoints.get(1);
				    				// getPoints returns the object's own Point fields, so writing
				    				// to lastP2 edits the recorded curve. A last control at (0,0)
				    				// and a next control at (10,10) move the join to (5,5).
				    				Point opposite = new Line(lastP1, p1).getCenter();
			    					lastP2.x = opposite.x;
			    					lastP2.y = opposite.y;
	    						}
	    					} else if(last.type == PathObject.CUBIC_TO) {
	    						List<Point> lastPoints = last.getPoints();
	    						if(lastPoints != null) {
	    							Point lastP1 = lastPoints.get(0), lastP2 = lastPoints.get(1), lastP3 = lastPoints.get(2);
	    							// For a preceding cubic its second control and its end are
	    							// used; its first control is not involved.
	    							Point opposite = new Line(lastP2, p1).getCenter();
			    					lastP3.x = opposite.x;
			    					lastP3.y = opposite.y;
	    						}
	    					}
	    				}
	    				break;
	    			}
	    			case PathObject.CUBIC_TO:
	    			{
	    				Point p1 = points.get(0), p2 = points.get(1), p3 = points.get(2);
	    				if(last != null) {
	    					if(last.type == PathObject.QUAD_TO) {
	    						List<Point> lastPoints = last.getPoints();
	    						if(lastPoints != null) {
			    					Point lastP1 = lastPoints.get(0), lastP2 = lastPoints.get(1);
				    				Point opposite = new Line(lastP1, p1).getCenter();
			    					lastP2.x = opposite.x;
			    					lastP2.y = opposite.y;
	    						}
	    					} else if(last.type == PathObject.CUBIC_TO) {
	    						List<Point> lastPoints = last.getPoints();
	    						if(lastPoints != null) {
	    							Point lastP1 = lastPoints.get(0), lastP2 = lastPoints.get(1), lastP3 = lastPoints.get(2);
	    							Point opposite = new Line(lastP2, p1).getCenter();
			    					lastP3.x = opposite.x;
			    					lastP3.y = opposite.y;
	    						}
	    					}
	    				}
	    				break;
	    			}
	    		}
	    		last = o;
	    	}
    	}
	}
	
	/**
	 * Goes through transform, so the record and the native path both move.
	 */
	public void translate(float x, float y) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(x, y);
		transform(matrix);
	}
	
	/**
	 * Writes newpath followed by each object's own commands in recording order.
	 */
	public void toEPS(FileWriter fileWriter) throws IOException {
		//Y coordinates are flipped by the objects
		fileWriter.write("newpath");
		fileWriter.write(System.getProperty("line.separator"));
		for(List<PathObject> list : parts) {
			for(PathObject o : list) {
				o.toEPS(fileWriter);
			}
		}
	}
	
	/**
	 * Gathers step commands into one path element whose d attribute holds them back to back;
	 * shapes end any open element and write their own. MoveTo(0,0), LineTo(5,5) and Close give a
	 * path element with d equal to M0.0,0.0L5.0,5.0 Z, and id is added only when not null.
	 */
	public void toSVG(String id, BufferedWriter fileWriter) throws IOException {
		boolean open = false;
		for(List<PathObject> list : parts) {
			for(PathObject o : list) {
				switch(o.type) {
				case PathObject.CLOSE:
				case PathObject.MOVE_TO:
					// There is no break: a move or close adds a separating space when an element
					// is open, then falls into the step branch, which opens the element if needed.
					if(open) {
						fileWriter.write(" ");
					}
				case PathObject.LINE_TO:
				case PathObject.QUAD_TO:
				case PathObject.CUBIC_TO:
					if(!open) {
						fileWriter.write("<path " + (id != null ? "id=\"" + id + "\" " : "") + "d=\"");
						open = true;
					}
					break;
				case PathObject.ARC:
				case PathObject.OVAL:
				case PathObject.RECT:
				case PathObject.ROUND_RECT:
					// A shape writes its own element, so any open path element is ended first.
					if(open) {
						fileWriter.write("\"/>\n");
						open = false;
					}
					break;
				}
				fileWriter.write(o.toSVG());
			}
			
		}
		if(open) {
			fileWriter.write("\"/>\n");
			open = false;
		}
	}
	
	/**
	 * Flattens the whole record into straight lines, one list for each object that produced any;
	 * shapes produce none. The running move and end points are shared across parts, so a part
	 * without a leading MoveTo continues from where the previous part ended.
	 */
	public List<ArrayList<Line>> getLineSegments() {
		List<ArrayList<Line>> allLines = new ArrayList<ArrayList<Line>>();
    	Point lastMove = new Point(0, 0);
    	Point last = new Point(0, 0);
		if(parts.isEmpty()) return allLines;
		for(List<PathObject> list : parts) {
	    	for(PathObject po : list) {
	    		ArrayList<Line> lines = po.getLineSegments(lastMove, last);
	    		if(lines != null && !lines.isEmpty()) {
	    			allLines.add(lines);
	    		}
	    	}
		}
		return allLines;
	}
	
	/**
	 * Splits the segment nearest p at p with tolerance 1 and rebuilds this path from the chain
	 * through createPathFromSegments; null is returned.
	 */
	public List<PathSegment> cut(Point p, boolean multi) {
		PathSegmentChain psc = new PathSegmentChain(getPathSegments());
		psc.cut(p, 1);
		set(createPathFromSegments(psc.segs));
		return null;
	}
	
	/**
	 * Cuts the given chain in place with tolerance 1; this path is not changed and null is
	 * returned.
	 */
	public List<PathSegment> cut(PathSegmentChain psc, Point p) {
		psc.cut(p, 1);
		return null;
	}
	
	/**
	 * Appends the other path's segments to this one's. A bridging line is added if the gap between
	 * this end and its start exceeds 5 units, and this path is then rebuilt from the result.
	 */
	public void concat(PathTracer path) {
		List<PathSegment> segs1 = getPathSegments();
		List<PathSegment> segs2 = path.getPathSegments();
		PathSegmentChain psc1 = new PathSegmentChain(segs1);
		PathSegmentChain psc2 = new PathSegmentChain(segs2);
		psc1.concat(psc2);
		set(createPathFromSegments(psc1.segs));
	}
	
	/**
	 * Reverses every segment and their order through PathSegmentChain.flip, then rebuilds this
	 * path from the result.
	 */
	public void flip() {
		List<PathSegment> segs = getPathSegments();
		PathSegmentChain psc1 = new PathSegmentChain(segs);
		psc1.flip();
		set(createPathFromSegments(psc1.segs));
	}
	
	/**
	 * Parts are visited from last to first. Within a part, each object from the end back to the
	 * second is redrawn towards the end point of the object before it, so [Move A, Line B, Line C]
	 * becomes Move C, Line B, Line A. Each reversed part goes in as one part through addPath, and
	 * the result is copied in with set.
	 */
	public void reverse() {
		//Create a new path object that will be reversed
		//Start with the path object list last to first
		PathTracer newPath = new PathTracer();
		for(int i=parts.size()-1; i>=0; i--) {
			PathTracer newSubPath = new PathTracer();
			List<PathObject> list = parts.get(i);
			boolean lastClose = false;
			//Walk the inner list backwards, drawing each object towards the end point of the one before it
			for(int y=list.size()-1; y>0; y--) {
				PathObject currentObject = list.get(y);
				PathObject previousObject = list.get(y - 1);
				float[] currentData = currentObject.getData();
				float[] previousData = previousObject.getData();
				Point lastPoint = null;
				// The previous object's end is where the reversed step goes; when the previous
				// object is a Close or a shape it stays null.
				switch(previousObject.type) {
				case PathObject.MOVE_TO:
					lastPoint = new Point(previousData[0], previousData[1]);
					break;
				case PathObject.LINE_TO:
					lastPoint = new Point(previousData[0], previousData[1]);
					break;
				case PathObject.QUAD_TO:
					lastPoint = new Point(previousData[2], previousData[3]);
					break;
				case PathObject.CUBIC_TO:
					lastPoint = new Point(previousData[4], previousData[5]);
					break;
				}
				
				switch(currentObject.type) {
				// A Close becomes a move to the part's start and a line to the previous end, which
				// redraws the closing edge in the other direction.
				case PathObject.CLOSE:
					Point start = getStart(list);
					//Warning this could pose problems if the subpath ends in something other than close
					newSubPath.moveTo(start.x, start.y);
					newSubPath.lineTo(lastPoint.x, lastPoint.y);
					lastClose = true;
					break;
				case PathObject.LINE_TO:
					// Only the part's last object opens the reversed subpath, with a move to its
					// own end point.
					if(y == list.size()-1) {
						newSubPath.moveTo(currentData[0], currentData[1]);
					}
					newSubPath.lineTo(lastPoint.x, lastPoint.y);
					break;
				case PathObject.QUAD_TO:
					if(y == list.size()-1) {
						newSubPath.moveTo(currentData[2], currentData[3]);
					}
					newSubPath.quadTo(currentData[0], currentData[1], lastPoint.x, lastPoint.y);
					break;
				case PathObject.CUBIC_TO:
					if(y == list.size()-1) {
						newSubPath.moveTo(currentData[4], currentData[5]);
					}
					// The controls are swapped so the reversed cubic keeps its shape.
					newSubPath.cubicTo(currentData[2], currentData[3], currentData[0], currentData[1], lastPoint.x, lastPoint.y);
					break;
				}
			}
			if(lastClose) {
				newSubPath.close();
			}
			newPath.addPath(newSubPath);
		}
		set(newPath);
	}
	
	/**
	 * Returns the live Point objects of every step, so moving one changes the record directly;
	 * reconstruct then brings the native path in line. Close and shapes add none.
	 */
	public ArrayList<Point> getMoveablePoints() {
		ArrayList<Point> points = new ArrayList<Point>();
		for(List<PathObject> list : parts) {
			for(PathObject p : list) {
				List<Point> pointList = p.getPoints();
				if(pointList == null) continue;
				for(Point t : pointList) {
					points.add(t);
				}
			}
		}
		return points;
	}
	
	/**
	 * Returns the objects themselves, not copies, taken from all parts in order.
	 */
	public ArrayList<PathObject> getPathObjects() {
		ArrayList<PathObject> objects = new ArrayList<PathObject>();
		for(int z=0; z<parts.size(); z++) {
			new Point(0, 0);
			for(PathObject o : parts.get(z)) {
				objects.add(o);
			}
		}
		return objects;
	}
	
	/**
	 * Counts one point for each close, move and line, two for each quad and three for each cubic,
	 * the same numbering getPoint uses. [Move, Quad, Close] counts 4, and shapes count nothing.
	 */
	public int getPoints() {
		int points = 0;
		for(List<PathObject> list : parts) {
			for(PathObject p : list) {
				switch(p.type) {
				case PathObject.CLOSE:
					points++;
					break;
				case PathObject.MOVE_TO:
					points++;
					break;
				case PathObject.LINE_TO:
					points++;
					break;
				case PathObject.QUAD_TO:
					points += 2;
					break;
				case PathObject.CUBIC_TO:
					points += 3;
					break;
				}
			}
		}
		return points;
	}
	
	/**
	 * Walks every step with lastPoint as the current start. A move competes with its own point;
	 * lines and curves, rebuilt from lastPoint, compete with their nearest point within tolerance.
	 * The point nearest p is returned, or null if none qualifies. lastPoint carries across parts,
	 * and a Close does not move it back to the subpath start.
	 */
	public Point getClosestPoint(Point p, float tolerance) {
		Point lastPoint = null;
		float closestD = -1;
		Point closestPoint = null;
		for(List<PathObject> list : parts) {
	    	for(PathObject po : list) {
		    	List<Point> points = po.getPoints();
	    		if(points == null) continue;
		    	switch(po.type) {
		    	case PathObject.MOVE_TO:
		    		lastPoint = points.get(0);
		    		// Move points are compared without tolerance, and the recorded Point itself is
		    		// returned.
		    		float moveDist = dist(p.x, p.y, lastPoint.x, lastPoint.y);
		    		if(closestD == -1 || moveDist < closestD) {
		    			closestD = moveDist;
		    			closestPoint = lastPoint;
		    		}
		    		break;
		    	case PathObject.LINE_TO:
		    		Point p2 = points.get(0);
		    		Line line = new Line(lastPoint, p2);
		    		Point linePoint = line.getClosestPoint(p, tolerance);
		    		if(linePoint != null) {
		    			float lineDist = dist(p.x, p.y, linePoint.x, linePoint.y);
		    			if(closestD == -1 || lineDist < closestD) {
			    			closestD = lineDist;
			    			closestPoint = linePoint;
			    		}
		    		}
		    		lastPoint = p2;
		    		break;
		    	case PathObject.QUAD_TO:
		    		Point p2a = points.get(0), p3 = points.get(1);
		    		QuadraticBezier quad = new QuadraticBezier(lastPoint.x, lastPoint.y, p2a.x, p2a.y, p3.x, p3.y);
		    		Point quadPoint = quad.getClosestPoint(p, tolerance);
		    		if(quadPoint != null) {
		    			float quadDist = dist(p.x, p.y, quadPoint.x, quadPoint.y);
		    			if(closestD == -1 || quadDist < closestD) {
			    			closestD = quadDist;
			    			closestPoint = quadPoint;
			    		}
		    		}
		    		lastPoint = p3;
		    		break;
		    	case PathObject.CUBIC_TO:
		    		Point p2b = points.get(0), p3b = points.get(1), p4 = points.get(2);
		    		CubicBezier cubic = new CubicBezier(lastPoint.x, lastPoint.y, p2b.x, p2b.y, p3b.x, p3b.y, p4.x, p4.y);
		    		Point cubicPoint = cubic.getClosestPoint(p, tolerance);
		    		if(cubicPoint != null) {
		    			float cubicDist = dist(p.x, p.y, cubicPoint.x, cubicPoint.y);
		    			if(closestD == -1 || cubicDist < closestD) {
			    			closestD = cubicDist;
			    			closestPoint = cubicPoint;
			    		}
		    		}
		    		lastPoint = p4;
		    		break;
		    	}
	    	}
		}
		return closestPoint;
	}
	
	/**
	 * Gives the simpler replacement that delete uses. A line becomes a MoveTo to its point, a quad
	 * becomes a LineTo to its end, and a cubic becomes a QuadTo with the same end and one control
	 * at the centre of its two controls. Other kinds and null give null.
	 */
	private PathObject getLesserPathObject(PathObject object) {
		if(object == null) return null;
		switch(object.type) {
		case PathObject.LINE_TO:
		{
			List<Point> points = object.getPoints();
			if(points == null || points.isEmpty()) {
				return null;
			} else {
				Point p = points.get(0);
				return new MoveTo(p.x, p.y);
			}
		}
		case PathObject.QUAD_TO:
		{
			List<Point> points = object.getPoints();
			if(points == null || points.isEmpty()) {
				return null;
			} else {
				Point p = points.get(1);
				return new LineTo(p.x, p.y);
			}
		}
		case PathObject.CUBIC_TO:
			//Take the center of the two control points and make that the single control point
			List<Point> points = object.getPoints();
			if(points == null || points.isEmpty()) {
				return null;
			} else {
				// Controls (0,0) and (10,0) with end (10,10) give QuadTo(5,0,10,10).
				Point start = points.get(0);
				Point end = points.get(1);
				Line line = new Line(start, end);
				Point center = line.getCenter();
				Point end2 = points.get(2);
				return new QuadTo(center.x, center.y, end2.x, end2.y);
			}
		}
		return null;
	}
	
	/**
	 * The part's start is the first object's point when that object is a MoveTo, (0,0) when it is
	 * anything else, and null for an empty list.
	 */
	public Point getStart(List<PathObject> list) {
		Point point = null;
		if(!list.isEmpty()) {
			PathObject o = list.get(0);
			float[] data = o.getData();
			if(o.type == PathObject.MOVE_TO) {
				point = new Point(data[0], data[1]);
			} else {
				point = new Point(0, 0);
			}
		}
		return point;
	}
	
	/**
	 * Looks at the last part only.
	 */
	public Point getStartPoint() {
		if(parts.isEmpty()) return null;
		return getStart(parts.get(parts.size()-1));
	}
	
	/**
	 * With cubicsEndPoints false, trailing Close objects are skipped to reach the last drawing
	 * step; with it true, a final Close answers with the part's start. For [Move(1,1), Line(5,5),
	 * Close] that is (5,5) or (1,1) respectively. Shapes give null.
	 */
	public Point getEnd(List<PathObject> list, boolean cubicsEndPoints) {
		if(!list.isEmpty()) {
			int index = list.size() - 1;
			PathObject last = list.get(index);
			if(!cubicsEndPoints) {
				//Find the last point that is not a close - close('s) will not have any data to work with
				index = list.size() - 2;
				while(last.type == PathObject.CLOSE) {
					if(index < 0) break;
					last = list.get(index);
					index--;
				}
			}
			float[] data = last.getData();
			switch(last.type) {
				case PathObject.CLOSE:
				{
					return getStart(list);
				}
				case PathObject.MOVE_TO:
				{
					return new Point(data[0], data[1]);
				}
				case PathObject.LINE_TO:
				{
					return new Point(data[0], data[1]);
				}
				case PathObject.QUAD_TO:
				{
					return new Point(data[2], data[3]);
				}
				case PathObject.CUBIC_TO:
				{
					return new Point(data[4], data[5]);
				}
			}
		}
		return null;
	}
	
	public Point getEndPoint(boolean cubicsEndPoints) {
		if(parts.isEmpty()) return null;
		return getEnd(parts.get(parts.size()-1), cubicsEndPoints);
	}
	
	/**
	 * num counts points the way getPoints does. For [Move A, Quad(c, e)], indices 0, 1 and 2 give
	 * A, c and e, and 3 gives null; a Close index gives the part's start.
	 */
	public Point getPoint(List<PathObject> list, int num) {
		//This method gets the xy point value of a point based on the index of a point
		if(!list.isEmpty()) {
			int st = 0;
			for(PathObject o : list) {
				float[] data = o.getData();
				switch(o.type) {
				case PathObject.CLOSE:
					if(st == num) {
						return getStart(list);
					}
					st++;
					break;
				case PathObject.MOVE_TO:
					if(st == num) {
						return new Point(data[0], data[1]);
					}
					st++;
					break;
				case PathObject.LINE_TO:
					if(st == num) {
						return new Point(data[0], data[1]);
					}
					st++;
					break;
				case PathObject.QUAD_TO:
					if(st == num) {
						return new Point(data[0], data[1]);
					}
					st++;
					if(st == num) {
						return new Point(data[2], data[3]);
					}
					st++;
					break;
				case PathObject.CUBIC_TO:
					if(st == num) {
						return new Point(data[0], data[1]);
					}
					st++;
					if(st == num) {
						return new Point(data[2], data[3]);
					}
					st++;
					if(st == num) {
						return new Point(data[4], data[5]);
					}
					st++;
					break;
				}
			}
		}
		return null;
	}
	
	/**
	 * Only the last part decides: it must be non-empty and end with a Close.
	 */
	public boolean isClosed() {
		if(parts.isEmpty()) return false;
		List<PathObject> list = parts.get(parts.size() - 1);
		return !list.isEmpty() && list.get(list.size() - 1).type == PathObject.CLOSE;
	}
	
	/**
	 * Treats every moveable point of all parts, controls included, as one polygon in recording
	 * order and reports true for a signed area of zero or more. The square (0,0), (1,0), (1,1),
	 * (0,1) sums to 2, an area of 1, so true; an empty path sums to 0 and also gives true.
	 */
	public boolean isCCW() {
		//Signed area via the shoelace formula
		List<Point> points = getMoveablePoints();
		int n = points.size();
		
		double A = 0.0;
		for(int p = 0; p < n; p++) {
			int q = (p + 1) % n;
			A = A + points.get(p).x * points.get(q).y - points.get(p).y * points.get(q).x;
		}
		return (A/2.0) >= 0;
	}
	
	public boolean isCW() {
		return !isCCW();
	}
	
	/**
	 * Gives the mean distance between the two paths, sampled at the same fractions of their
	 * lengths: t runs from 0 in steps of 0.05 up to at most 1. Each PathMeasure covers only its
	 * path's first contour. count is at least 1, so the division is defined.
	 */
	public float compare(PathTracer a) {
		PathMeasure aPath = new PathMeasure(this, false);
		PathMeasure bPath = new PathMeasure(a, false);
		float aLength = aPath.getLength();
		float bLength = bPath.getLength();
		
		float[] aPos = new float[2];
		float[] bPos = new float[2];
		
		float total = 0;
		int count = 0;
		
		for(float t = 0; t <= 1; t+=.05f) {
			aPath.getPosTan(t * aLength, aPos, null);
			bPath.getPosTan(t * bLength, bPos, null);
			count++;
			total += UsefulMethods.dist(aPos[0], aPos[1], bPos[0], bPos[1]);
		}
		
		return total / count;
	}
	
	/**
	 * Sorts by ascending id.
	 */
	@Override
	public int compareTo(PathTracer other) {
		return id - other.id;
	}
	
	/**
	 * Converts the record into standalone segments with explicit starts. Within a part, a Close
	 * adds a line back to the move point, and shapes add nothing. [Move(0,0), Line(4,0),
	 * Line(4,3), Close] gives three lines, the last from (4,3) to (0,0).
	 */
	public ArrayList<PathSegment> getPathSegments() {
		ArrayList<PathSegment> segments = new ArrayList<PathSegment>();
		for(int z=0; z<parts.size(); z++) {
			// The running points restart at (0,0) for each part, so a part without a leading
			// MoveTo starts its first segment there.
			Point lastPoint = new Point(0, 0);
			Point lastMove = new Point(0, 0);
			List<PathObject> list = parts.get(z);
			for(int i=0; i<list.size(); i++) {
				PathObject p = list.get(i);
				float[] data = p.getData();
				switch(p.type) {
				case PathObject.CLOSE:
				{
					//Add line from last point to last move point
					segments.add(new PathSegment(new Line(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y), PathSegment.LINE));
					// The later cases assign a new Point to lastPoint rather than modifying it, so
					// the shared object leaves lastMove unchanged.
					lastPoint = lastMove;
					break;
				}
				case PathObject.MOVE_TO:
				{
					lastPoint = new Point(data[0], data[1]);
					lastMove = lastPoint;
					break;
				}
				case PathObject.LINE_TO:
				{
					segments.add(new PathSegment(new Line(lastPoint.x, lastPoint.y, data[0], data[1]), PathSegment.LINE));
					lastPoint = new Point(data[0], data[1]);
					break;
				}
				case PathObject.QUAD_TO:
				{
					QuadraticBezier quad = new QuadraticBezier(lastPoint.x, lastPoint.y, data[0], data[1], data[2], data[3]);
					segments.add(new PathSegment(quad, PathSegment.QUAD));
					lastPoint = new Point(data[2], data[3]);
					break;
				}
				case PathObject.CUBIC_TO:
				{
					CubicBezier cubic = new CubicBezier(lastPoint.x, lastPoint.y, data[0], data[1], data[2], data[3], data[4], data[5]);
					segments.add(new PathSegment(cubic, PathSegment.CUBIC));
					lastPoint = new Point(data[4], data[5]);
					break;
				}
				}
			}
		}
		return segments;
	}
	
	/**
	 * Replays each part into a new path, and a MoveTo met while that path is not empty starts
	 * another. Each finished path is copied with set before it is added.
	 */
	public List<PathTracer> getPaths() {
		List<PathTracer> paths = new ArrayList<PathTracer>();
		for(List<PathObject> list : parts) {
			PathTracer path2 = new PathTracer();
			for(PathObject o : list) {
				if(o.type == PathObject.MOVE_TO && !path2.isEmpty()) {
					PathTracer add = new PathTracer();
					add.set(path2);
					paths.add(add);
					path2 = new PathTracer();
				}
				o.addToPath(path2);
			}
			if(!path2.isEmpty()) {
				PathTracer add = new PathTracer();
				add.set(path2);
				paths.add(add);
			}
		}
		//Split into sub paths anywhere where there is a move to unless it is the first command
		return paths;
	}
	
	/**
	 * Rebuilds the native geometry from the record once its points have been edited in place. Each
	 * part is replayed through the overriding methods into its own path and merged back as one
	 * part by addPath, and the result is copied in with set; null entries are skipped.
	 */
	public void reconstruct() {
		PathTracer newPath = new PathTracer();
		for(List<PathObject> list : parts) {
    		PathTracer newSubPath = new PathTracer();
			for(PathObject o : list) {
				if(o != null) o.addToPath(newSubPath);
			}
			newPath.addPath(newSubPath);
		}
		set(newPath);
		// set copied start as true from the rebuilt path, because addPath sets it; clearing it
		// lets a following lineTo continue the path instead of opening a part at (0,0).
		start = false;
	}
	
	/**
	 * Flattens the path into lines and tests every pair at least two apart in the combined list,
	 * which skips neighbours sharing an end point; each hit adds its crossing point. The work
	 * grows with the square of the line count.
	 */
	public List<Point> getSelfIntersections() {
		List<Point> intersections = new ArrayList<Point>();
		List<ArrayList<Line>> lineSegments = getLineSegments();
		//Add every lines segment to a big lines segments
		ArrayList<Line> lines = new ArrayList<Line>();
		for(List<Line> segs : lineSegments) {
			for(Line line : segs) {
				lines.add(line);
			}
		}
		
		Line a, b;
		for(int i=0; i<lines.size(); i++) {
			//Look through each segment and look for an intersection, skipping the segment next to it
			for(int x=i+2; x<lines.size(); x++) {
				a = lines.get(i);
				b = lines.get(x);
				if(a.intersectSegments(b)) {
					intersections.add(a.intersectsAt(b));
				}
			}
		}
		return intersections;
	}
	
	/**
	 * Removes the first object holding p and replaces it according to its kind, then runs
	 * reconstruct, but only when something was found.
	 */
	public void delete(Point p) {
		//Delete the first found object that has point p in it
		int foundPart = -1, foundObject = -1, foundNext = -1;
		List<PathObject> list;
		for(int z=0; z<parts.size(); z++) {
			list = parts.get(z);
			for(int i=0; i<list.size(); i++) {
				PathObject o = list.get(i);
				List<Point> points = o.getPoints();
				if(points == null) continue;
				for(Point m : points) {
					// == compares references, so p must be one of the live points, such as those
					// from getMoveablePoints; an equal-valued copy is not found.
					if(m == p) {
						//We found the point, remember whether another object follows it
						if(i <= list.size() - 2) {
							// Notes whether another object follows in the same part, measured
							// before anything is removed.
							foundNext = i + 1;
						}
						foundPart = z;
						foundObject = i;
						break;
					}
				}
				if(foundObject != -1) {
					break;
				}
			}
			if(foundPart != -1) {
				break;
			}
		}
		if(foundPart != -1 && foundObject != -1) {
			list = parts.get(foundPart);
			
			switch(list.get(foundObject).type) {
			case PathObject.CLOSE:
				//Do nothing
				break;
			case PathObject.MOVE_TO:
				//Remove the move
				PathObject po1 = list.remove(foundObject);
				// When something follows the removed move, that object is replaced by a MoveTo at
				// its last point, so [Move A, Line B, Line C] with A deleted becomes [Move B, Line
				// C].
				if(foundNext != -1) {
					//Replace the next object with a move to its end point
					PathObject po2 = list.remove(foundObject);
					List<Point> points = po2.getPoints();
					if(points != null && !points.isEmpty()) {
						Point m = points.get(points.size() - 1);
						list.add(foundObject, new MoveTo(m.x, m.y));
					}
				}
				break;
			case PathObject.LINE_TO:
				//Remove the line
				PathObject po = list.remove(foundObject);
				// Any following object now draws from the end of the object before the removed
				// line.
				break;
			case PathObject.QUAD_TO:
			{
				//Remove the quad
				PathObject quad = list.remove(foundObject);
				List<Point> points = quad.getPoints();
				if(points == null || points.isEmpty()) {
					break;
				}
				//Only downgrade when the control point was picked or nothing follows
				Point start = points.get(0), end = points.get(1);
				// Picking the end of a quad that has a successor removes it outright. Picking its
				// control, or any point of the last object, leaves a LineTo to its end in its
				// place.
				if(start != p && foundNext != -1) {
					break;
				}
				PathObject d = getLesserPathObject(quad);
				if(d == null) {
					break;
				}
				list.add(foundObject, d);
				break;
			}
			case PathObject.CUBIC_TO:
			{
				//Remove the cubic
				PathObject quad = list.remove(foundObject);
				List<Point> points = quad.getPoints();
				if(points == null || points.isEmpty()) {
					break;
				}
				//Only downgrade when a control point was picked or nothing follows
				Point start = points.get(0), end1 = points.get(1), end2 = points.get(2);
				// Cubics follow the same rule: picking the end when a successor exists removes the
				// cubic, while picking a control, or any point of a final cubic, leaves the QuadTo
				// from getLesserPathObject.
				if(start != p && end1 != p && foundNext != -1) {
					break;
				}
				PathObject d = getLesserPathObject(quad);
				if(d == null) {
					break;
				}
				list.add(foundObject, d);
				break;
			}
			}
			reconstruct();
		}
	}

}
