/*
 * Builds a filled, tapered outline for a pen stroke and draws it onto an offscreen GL surface when
 * the stroke finishes. drawHead records each stamped head as a KeyPoint. finishDrawing calls
 * getGLPath, which uses newTaper to turn the key points into a ring of outline points and
 * newSmooth to join that ring into a closed GLPath. The ring has one side running forward, the
 * other running backward, and a cap at each end. Width grows from the ends toward the middle by
 * distance along the stroke and is scaled per point; copies made through set never draw.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLPath;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class VectorTaperedBrush2 extends GLBrush{
	
	/**
	 * Stroke centerline in input order, appended by drawHead and replaced with an empty list by
	 * destroy; newTaper needs at least four entries.
	 */
	ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
	protected SplineConstructor constructor = new SplineConstructor();
	/**
	 * Outline ring rebuilt on each newTaper call: the a side from start to end, then the b side
	 * from end back to start.
	 */
	List<Point> taperPoints = new ArrayList<Point>();
	/**
	 * Base taper length, divided by the camera zoom and then multiplied by 10 to give the
	 * interpolation span.
	 */
	float taperMag = 20;
	GLPath temp = new GLPath();
	Interpolator interp = new DecelInterpolator(0.5f);
	float initialSize = 0f;
	/**
	 * Running stroke length cut to int; the width math itself uses the float curLen.
	 */
	int curMag;
	/**
	 * Set by set(brush); a brush with this flag skips drawing in finishDrawing.
	 */
	private boolean copy;
	private GLDrawable surface;
	
	float px,py;
	
	@Override
	public void init(GL10 unused) {
		// The surface is created only on the first init, sized to the camera viewport at that
		// moment, and kept across later init calls.
		super.init(unused);
		elastic = true;
		if(surface == null){
			surface = new GLDrawable(unused, Camera.w, Camera.h, false);
			surface.setBounds(0,0,Camera.w, Camera.h);
			surface.flipModel(false);
		}
	}
	
	public void onDown(float x, float y){
		super.onDown(x, y);
		px = x;
		py = y;
	}
	
	public void onMove(float x, float y){
		super.onMove(x, y);
		px = x;
		py = y;
	}
	
	public GLPath getGLPath(){
		// Rebuilds the whole outline from the current key points on each call.
		newTaper();
		//get path
		temp.rewind();
		List<Point> taperPts = new ArrayList<Point>();
		//add all taper points to a new list
		for(Iterator<Point> iter = taperPoints.iterator(); iter.hasNext();){
			Point p = iter.next();
			taperPts.add(p);
		}
		//add all of the keypoints to a list
		List<Point> pts = new ArrayList<Point>();
		for(KeyPoint p : keyPoints){
			pts.add(p);
		}
		
		// With fewer than four key points newTaper leaves taperPoints empty, and the returned path
		// stays rewound, that is, empty.
		if(!taperPts.isEmpty()){
			newSmooth(taperPts, temp);
			if(pts.size() > 1){
				Point b = pts.get(1);
				Point a = pts.get(0);
				Line l = new Line(b,a);
				
				int size = pts.size();
				a = pts.get(size-2);
				b = pts.get(size-1);
				l.init(a,b);
			}
		}
		return temp;
	}
	
	private void newTaper(){
		// Half-width of the stroke body; the taper grows toward this value.
		float size = strokeSettings.getSize(PaintManager.width/100) * TEXTURE_SIZE * 0.5f;
		taperPoints.clear();
		if(keyPoints.size() < 4){
			return;
		}
		//total magnitude of strokes
		float totalM = 0;
		Point a,b;
		for(int i = 0; i < keyPoints.size() - 1; i++){
			a = keyPoints.get(i);
			b = keyPoints.get(i+1);
			Line line = new Line(a,b);
			totalM += line.getLength();
		}
		// Width at the very ends; with initialSize at its default 0, both caps narrow to the
		// centerline.
		float taperM = initialSize * size;
		float tmpMag = taperMag;
		//scale the taper length by the zoom, never above taperMag
		tmpMag /= Camera.getZoom();
		// Example: taperMag 20 at zoom 2 gives 10, keeping the on-screen taper length; at zoom 0.5
		// the result 40 is clamped back to 20, so zooming out never lengthens it.
		if(tmpMag > taperMag){
			tmpMag = taperMag;
		}
		//make sure the current magnitude is set to zero
		curMag = 0;
		float curLen = 0;
		
		List<Point> a_taper = new ArrayList<Point>();
		List<Point> b_taper = new ArrayList<Point>();
		
		//start cap
		Point p1 = keyPoints.get(0);
		// Start cap: the first point is pushed out by tMag at +90 and -90 degrees from the first
		// segment's heading, and each side gets a second point half that segment further along.
		Point p2 = keyPoints.get(1);
		Line line = new Line(p1,p2);
		//get the angle
		float angle = line.getAngle();
		KeyPoint point = keyPoints.get(0);
		float tMag = taperM;
		//multiply by the perceived size of the point
		tMag *= keyPoints.get(0).scale;
		//a points
		float ax = (float) (p1.x + 1 * tMag * Math.cos(angle+Math.PI/2));
		float ay = (float) (p1.y + 1 * tMag * Math.sin(angle+Math.PI/2));
		//b points
		float bx = (float) (p1.x + 1 * tMag * Math.cos(angle-Math.PI/2));
		float by = (float) (p1.y + 1 * tMag * Math.sin(angle-Math.PI/2));
		
		float dist = line.getLength()/2;
		//c
		float cx = (float) (ax + dist * Math.cos(angle));
		float cy = (float) (ay + dist * Math.sin(angle));
		//d
		float dx = (float) (bx + dist * Math.cos(angle));
		float dy = (float) (by + dist * Math.sin(angle));
		a_taper.add(new Point(ax, ay));
		b_taper.add(new Point(bx, by));
		a_taper.add(new Point(cx, cy));
		b_taper.add(new Point(dx, dy));
		//part a
		//size has to be multiples of 3 till the end
		int s = (keyPoints.size() - 4) / 3 * 3 + 4;
		//visible key points
		for(int i = 0; i < s; i++){
			// s is the largest count not above the key point total with s-4 a multiple of 3: 4
			// points give 4, 6 give 4, 7 give 7, 11 give 10. Points past s are left out of the
			// outline, and the loop body runs for i = 0..s-3.
			KeyPoint kPoint = keyPoints.get(i);
			Point prev = keyPoints.get(i);
			if(i+1 >= s){
				break;
			}
			Point cur = keyPoints.get(i+1);
			if(i+2 >= s){
				break;
			}
			Point next = keyPoints.get(i+2);
			line.init(prev, cur);
			//add to the current magnitude
			curLen += line.getLength();
			// The width below uses curLen. From taperM it grows toward size through the
			// decelerating interpolator over a span of tmpMag*10, measured from the nearer end
			// (from the start before half of totalM, from the end after it), so both ends taper
			// alike.
			curMag = (int) curLen;
			//calculate the taper for the current size
			if(curLen < totalM/2){
				//grab the size from the interpolated line
				tMag = taperM * 1 + interp.interpolate(size * 1 - taperM * 1, curLen, tmpMag * 10);
			}else{
				//grab the size line for the taper
				tMag = taperM * 1 + interp.interpolate(size * 1 - taperM * 1, totalM - curLen, tmpMag * 10);
			}
			//multiply by the perceived size of the point
			tMag *= keyPoints.get(i).scale;
			
			//get the line from prev to next and its angle
			line.init(prev, next);
			// The normal comes from the chord prev to next, which blends the headings on either
			// side of cur.
			angle = line.getAngle();
			//get x and y at the angle
			ax = (float) (cur.x + tMag * Math.cos(angle+Math.PI/2));
			ay = (float) (cur.y + tMag * Math.sin(angle+Math.PI/2));
			//get x and y at the angle
			bx = (float) (cur.x + tMag * Math.cos(angle-Math.PI/2));
			by = (float) (cur.y + tMag * Math.sin(angle-Math.PI/2));
			
			a_taper.add(new Point(ax, ay));
			// b points are prepended, so this side ends up running from the stroke end back to the
			// start, closing the ring after the a side.
			b_taper.add(0, new Point(bx, by));
		}
		//part b
		int e = s-2;
		// End cap mirrors the start: it offsets the far point of the last included segment,
		// keyPoints[s-1], then adds points half that segment further past it; prepending keeps the
		// b side reversed.
		p1 = keyPoints.get(e);
		p2 = keyPoints.get(e+1);
		line.init(p1, p2);
		//get the angle
		angle = line.getAngle();
		point = keyPoints.get(e);
		//multiply by the perceived size of the point
		tMag = taperM * keyPoints.get(e).scale;
		//a points
		ax = (float) (p2.x + 1 * tMag * Math.cos(angle+Math.PI/2));
		ay = (float) (p2.y + 1 * tMag * Math.sin(angle+Math.PI/2));
		//b points
		bx = (float) (p2.x + 1 * tMag * Math.cos(angle-Math.PI/2));
		by = (float) (p2.y + 1 * tMag * Math.sin(angle-Math.PI/2));
		//length of the cup
		dist = line.getLength()/2;
		//c
		cx = (float) (ax + dist * Math.cos(angle));
		cy = (float) (ay + dist * Math.sin(angle));
		//d
		dx = (float) (bx + dist * Math.cos(angle));
		dy = (float) (by + dist * Math.sin(angle));
		a_taper.add(new Point(ax, ay));
		b_taper.add(0, new Point(bx, by));
		a_taper.add(new Point(cx, cy));
		b_taper.add(0, new Point(dx, dy));
		
		
		// Each side holds s+2 points, 2s+4 in all, so a filled ring has at least 12.
		for(Iterator<Point> iter = a_taper.iterator(); iter.hasNext();){
			Point pt = iter.next();
			this.taperPoints.add(pt);
		}
		for(Iterator<Point> iter = b_taper.iterator(); iter.hasNext();){
			Point pt = iter.next();
			this.taperPoints.add(pt);
		}
	}
	
	/**
	 * Joins the ring into a closed polyline and copies it into path; below 8 points path is left
	 * as it was. The local temp shadows the field, so path is replaced only once the outline is
	 * complete.
	 */
	private void newSmooth(List<Point> keyPoints, GLPath path){
		GLPath temp = new GLPath();
		int size = keyPoints.size();
		if(size >= 8){
			Point a;
			Point b;
			Point c;
			Point d;
			// half is the first index of the b side because both sides have equal counts; with 12
			// points, half is 6.
			int half = (int) (size / 2);
			//first half
			Point start = keyPoints.get(1);
			// Tracing starts at index 1, the start cap's forward a point, and the ring ends back
			// at this same point.
			temp.moveTo(start.x, start.y);
			// First-side pass steps by 2 and draws lines through i, i+1, and then either the
			// midpoint of i+1 and i+3 or, near the end, point i+2.
			for(int i = 2; i < half; i+=2){
				if(i + 3 < half){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					d = keyPoints.get(i+3);
					Line l = new Line(b,d);
					c = l.getCenter();
					temp.lineTo(a.x, a.y);
					temp.lineTo(b.x, b.y);
					temp.lineTo(c.x, c.y);
				}else if(i + 2 < half){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					c = keyPoints.get(i+2);
					temp.lineTo(a.x, a.y);
					temp.lineTo(b.x, b.y);
					temp.lineTo(c.x, c.y);
				}
			}
			//lines through the points around the half
			Point secondTo = keyPoints.get(half-1);
			// Crosses from the a side to the b side through the end cap points at half-1, half and
			// half+1.
			Point center = keyPoints.get(half);
			Point firstFrom = keyPoints.get(half+1);
			temp.lineTo(secondTo.x, secondTo.y);
			temp.lineTo(center.x, center.y);
			temp.lineTo(firstFrom.x, firstFrom.y);
			//second half
			for(int i = half + 1; i < size-1; i+=3){
				// Second-side pass steps by 3 with the same three-point pattern.
				if(i + 3 < size){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					d = keyPoints.get(i+3);
					Line l = new Line(b,d);
					c = l.getCenter();
					temp.lineTo(a.x, a.y);
					temp.lineTo(b.x, b.y);
					temp.lineTo(c.x, c.y);
				}else if(i + 2 < size - 1){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					c = keyPoints.get(i+2);
					temp.lineTo(a.x, a.y);
					temp.lineTo(b.x, b.y);
					temp.lineTo(c.x, c.y);
				}
			}
			//close the path
			Point secondFrom = keyPoints.get(size-1);
			// Closing runs through the last b point and point 0, then back to start.
			Point firstTo = keyPoints.get(0);
			temp.lineTo(secondFrom.x, secondFrom.y);
			temp.lineTo(firstTo.x, firstTo.y);
			temp.lineTo(start.x, start.y);
			temp.close();
			path.set(temp);
		}
	}
	
	@Override
	public void drawHead(GL10 unused, float x, float y, float scale, float angle, float tilt, float[] color, float tLength, float length, boolean apply, boolean end){
		// Each head stamp becomes one key point; the outline itself is built only in
		// finishDrawing.
		keyPoints.add(new KeyPoint(x, y, scale, angle, color, length/(strokeSettings.getSize(PaintManager.width)/100 * 1024)) );
		constructPath();
	}
	
	@Override
	public void load(GL10 gl) {
		super.load(gl);
	}
	@Override
	public void destroy() {
		super.destroy();
		// A fresh list, so the next stroke's outline starts from no key points.
		keyPoints = new ArrayList<KeyPoint>();
		path.rewind();
	}
	
	@Override
	public void finishDrawing(GL10 gl, boolean vanish) {
		// Copies made by set, and strokes without key points, draw nothing; the vanish flag is not
		// consulted.
		if(!copy){
			if(!keyPoints.isEmpty()){
				GLPath path = getGLPath();
				path.draw(gl, surface);
			}
		}
	}
	
	public void constructPath(){
		
	}
	
	@Override
	public void loadDefaultSettings(){
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_PEN;
		strokeSettings.minimumSize = 0f;
		headSettings.spacing = 0.1f;
		headSettings.rotator.rotation = 1f;
	}
	
	protected GLProgram getProgram(boolean color){
		return ProgramManager.simpleProgram;
	}
	
	@Override
	public void drawDot(GL10 gl){
		
	}
	
	public void set(GLBrush brush) {
		super.set(brush);
		copy = true;
	}

	@Override
	public void release(GL10 gl) {
		super.release(gl);
	}
	
	protected int getColor() {
		// The live paint color is used when neither blending nor cloning, and always while
		// erasing; otherwise the color captured at stroke start is used.
		if((!blend && !GraphicsRenderer.clone) || GraphicsRenderer.isErasing()){
			return PaintManager.color;
		}
		return startColor;
	}
	
	public Rect getDirtyRect() {
		// The whole camera viewport is reported as dirty, matching the full-screen surface.
		Rect dirtyRect = this.dirtyRect;
		dirtyRect.setEmpty();
		dirtyRect.left = 0;
		dirtyRect.top = 0;
		dirtyRect.right = Camera.w;
		dirtyRect.bottom = Camera.h;
		return dirtyRect;
	}
	
	public boolean isPersistant() {
		return false;
	}
	
	public boolean isBlending(){
		return false;
	}
	
	@Override
	public void drawPreview(GL10 gl, Path path, boolean size, boolean color) {
		preview = true;
		PathMeasure pm = new PathMeasure(path, false);
		float l = pm.getLength();
		// Samples every l/36 units, at least 1; a 360-unit path is visited every 10 units.
		int s = Math.max(1, (int) (l / 36));
		float[] pos = new float[2];
		Pressure.pressure = 0;
		pm.getPosTan(0, pos, null);
		//store off color
		int c = PaintManager.color;
		// Color and width overrides are saved here, reapplied before each onMove and restored at
		// the end.
		if(color)
			PaintManager.color = Colors.DARK;
		//store off size
		float w = PaintManager.width;
		if(size)
			PaintManager.width = 30f;
		onDown((int)pos[0], (int)pos[1]);
		draw(gl, true, false, true);
		for(int i = 0; i < l; i+=s){
			// Pressure rises as the fourth root of progress to 1 at the middle and falls the same
			// way after it: a quarter of the way along gives 0.5^0.25, about 0.84.
			if(i < l/2f){
				float normDis = i / (l/2f);
				Pressure.pressure = (float) Math.pow(normDis, 0.25);
			}else{
				float normDis = (i - l/2f) / (l/2f);
				Pressure.pressure = (float) Math.pow(1f - normDis, 0.25);
			}
			pm.getPosTan(i, pos, null);
			if(color)
				PaintManager.color = Colors.DARK;
			if(size)
				PaintManager.width = 30f;
			onMove((int)pos[0], (int)pos[1]);
		}
		// The end point is sent with zero pressure, so the last move lands on the tip before the
		// final draw and onUp.
		pm.getPosTan(l, pos, null);
		Pressure.pressure = 0;
		onMove((int)pos[0], (int)pos[1]);
		draw(gl, true, true, true);
		onUp();
		if(color)
			PaintManager.color = c;
		if(size)
			PaintManager.width = w;
	}
	
	@Override
	protected boolean onCanvas(float x, float y, float s){
		// Accepts a point only if it lies in the same symmetry clipping plane as the stroke.
		int plane = Symmetry.getClippingPlane(x, y);
		return (clippingPlane == plane);
	}
	
	class KeyPoint extends Point{

		/**
		 * Per-point multiplier for the outline width in newTaper.
		 */
		float scale;
		float angle;
		float[] color;
		float tLength;
		
		public KeyPoint(float x, float y) {
			super(x, y);
		}
		
		public KeyPoint(float x, float y, float scale, float angle, float[] color, float tLength) {
			super(x, y);
			this.scale = scale;
			this.angle = angle;
			this.color = color;
			this.tLength = tLength;
		}
		
	}
	
}
