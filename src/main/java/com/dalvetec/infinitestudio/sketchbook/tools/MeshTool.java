/*
 * Warps the current layer like a liquify brush by moving the vertices of a square grid Mesh and
 * redrawing a patch of the stroke bitmap through it. init copies the layer into the stroke bitmap,
 * which all edits work on and draw displays; apply copies it back into the layer. onDown sizes the
 * patch from radius and picks the vertices near the patch center with a falloff weight. Each
 * onMove shifts those vertices by the enabled move, bloat, swirl and ripple effects, redraws the
 * patch around the previous touch position, then resets the mesh for the next event.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.interpolators.LinearInterpolator;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class MeshTool {
	private static Paint filter = new Paint();
	/**
	 * Side of the square patch in layer pixels; onDown recomputes it from radius, and the mesh is
	 * rebuilt whenever it changes.
	 */
	public static int SIZE = 512;
	public static final int QUALITY = 20;
	static RectF maxRect = new RectF();
	static Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
	static boolean set = true;

	/**
	 * Vertex Points from mesh.getPoints; the effects edit these objects in place, and onMove
	 * pushes them back with setFromPoints.
	 */
	static List<Point> vertices = new ArrayList<Point>();
	private static Mesh mesh;
	private static Matrix matrix;
	private static Matrix reverseMatrix;
	private static float downX, downY;
	private static List<MagneticPoint> activePoints;

	/**
	 * Effect strengths; bloat and swirl give no movement at 0.5 and ripple none at 0, so with
	 * these defaults only move has an effect.
	 */
	public static float moveIntensity = 1;
	public static float bloatIntensity = 0.5f;
	public static float swirlIntensity = 0.5f;
	public static float rippleIntensity = 0f;
	public static boolean mix = true;
	public static boolean pressureEffectsIntensity = true;
	public static boolean pressureEffectsSize = true;
	/**
	 * Sign picks the falloff in getCurve: 0 linear, positive an AccelInterpolator, negative a
	 * DecelInterpolator built from the magnitude.
	 */
	public static float curve = 1.5f;

	public static boolean move = true;
	public static boolean bloat = true;
	public static boolean swirl = true;
	public static boolean ripple = true;

	public static float radius = 50f;

	/**
	 * Copies the warped stroke bitmap into a new bitmap of the layer's size, then replaces the
	 * layer with it.
	 */
	public static void apply(Matrix m){
		Bitmap bmp = Bitmap.createBitmap(BitmapManager.getCurrentLayerBitmap().getWidth(), BitmapManager.getCurrentLayerBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// Drawn at the origin with no matrix, so the stroke bitmap is taken to share the layer's
		// pixel space.
		c.drawBitmap(BitmapManager.getCurrentStrokeBitmap(), 0, 0, null);
		BitmapManager.setCurrentLayerBitmap(bmp);
	}

	/**
	 * Pushes each active vertex along its angle from the center by factor * (bloatIntensity - 0.5)
	 * * 0.1, then MagneticPoint scales that by influence; SIZE 200, pressure 1 and bloatIntensity
	 * 0.7 give 100 * 0.2 * 0.1 = 2 pixels, and below 0.5 the sign flips.
	 */
	private static void bloat(float x, float y){
		Point center = new Point(x,y);
		for(MagneticPoint mp:activePoints){
			Line l = new Line(center, mp.point);
			float a = l.getAngle();

			float factor = (SIZE/2) * (pressureEffectsIntensity?Pressure.pressure:1);
			mp.move((float)(factor * (bloatIntensity - 0.5f) * 0.1f * Math.cos(a)), (float)(factor * (bloatIntensity - 0.5f) * 0.1f * Math.sin(a)));
		}
	}

	public static void draw(Canvas c){
		// The stroke bitmap is in layer pixels, so matrix places it on the canvas while maxRect is
		// drawn as given.
		c.drawBitmap(BitmapManager.getCurrentStrokeBitmap(), matrix, null);
		c.drawRect(maxRect, stroke);
	}
	
	/**
	 * Returns null for an empty vertex list; the strict < keeps the first of equally near
	 * vertices.
	 */
	private static Point getClosestPoint(float x, float y){
		Point point = null;
		float value = 0;
		for(int i=0;i<vertices.size();i++){
			Point p = vertices.get(i);
			float dist = (float) Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
			if(point == null || dist < value){
				value = dist;
				point = p;
			}
		}
		return point;
	}

	public static Interpolator getCurve(){
		if(curve == 0){
			return new LinearInterpolator();
		} else if(curve < 0){
			return new DecelInterpolator(Math.abs(curve));
		} else{
			return new AccelInterpolator(curve);
		}
	}

	/**
	 * Mirrors getCurve: the same sign of curve selects the opposite interpolator class.
	 */
	public static Interpolator getReverseCurve(){
		if(curve == 0){
			return new LinearInterpolator();
		} else if(curve < 0){
			return new AccelInterpolator(Math.abs(curve));
		} else{
			return new DecelInterpolator(curve);
		}
	}

	private static List<MagneticPoint> getNeighboringPoints(float x, float y){
		List<MagneticPoint> points = new ArrayList<MagneticPoint>();
		// This local radius is half the patch, scaled by pressure when enabled, not the radius
		// field; the square test filters vertices before the exact distance check.
		float radius = (SIZE/2) * (pressureEffectsSize?Pressure.pressure:1);
		RectF check = new RectF(x - radius, y - radius, x + radius, y + radius);
		for(Point p:vertices){
			if(check.contains(p.x, p.y)){
				// weight is the distance as a fraction of radius, so with SIZE 200 and pressure 1
				// a vertex 50 away has weight 0.5; at 1 or more it is skipped, and influence is 1
				// minus the curve value.
				float weight = UsefulMethods.dist(x, y, p.x, p.y)/radius;
				if(weight < 1) {
					float b = getCurve().interpolate(1, weight, 1);
					points.add(new MagneticPoint(p, 1 - b));
				}
			}
		}
		return points;
	}

	/**
	 * Rebuilding replaces vertices, so any activePoints taken before it refer to the old Points.
	 */
	private static void init() {
		mesh = new Mesh(SIZE, SIZE, QUALITY, QUALITY);
		vertices = mesh.getPoints();
	}
	
	public static void init(RectF rect, Matrix matrix, Matrix inverse){
		filter.setFilterBitmap(true);
		maxRect.set(rect);
		init();
		cursor.setColor(0xffcccccc);
		cursor.setStyle(Paint.Style.STROKE);
		cursor.setDither(true);
		cursor.setStrokeJoin(Paint.Join.ROUND);
		cursor.setStrokeCap(Paint.Cap.ROUND);
		cursor.setStrokeWidth(2f);
		cursor.setShadowLayer(2, 1, 1, Color.DKGRAY);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(200);
		set = true;

		MeshTool.matrix = matrix;
		MeshTool.reverseMatrix = inverse;

		// Clears the stroke bitmap and copies the layer into it, so warps work on a copy until
		// apply.
		BitmapManager.getCurrentStrokeBitmap().eraseColor(0);
		BitmapManager.getCurrentStrokeCanvas().drawBitmap(BitmapManager.getCurrentLayerBitmap(), 0, 0, null);
	}
	
	private static void move(float dx,float dy) {
		for (MagneticPoint p : activePoints) {
			p.move(dx, dy);
		}
	}

	/**
	 * Pairs a shared vertex with its falloff weight; move scales the delta by it and edits the
	 * vertex itself.
	 */
	private static class MagneticPoint{
		Point point;
		private float influence;
		public MagneticPoint(Point p, float influence){
			this.point = p;
			this.influence = influence;
		}
		public void move(float dx, float dy){
			point.x += influence * dx;
			point.y += influence * dy;
		}
	}

	public static void onDown(float x, float y) {
		int oldSize = SIZE;
		// Patch size is four times radius, at least 20, rounded down to a multiple of 20: radius
		// 50 gives 200, radius 37 gives 148 and then 140.
		SIZE = (int) (radius*4);
		if(SIZE<20) SIZE = 20;
		SIZE = (SIZE/20)*20;
		if(SIZE<5) SIZE = 5;
		if(oldSize != SIZE){
			init();
		}

		Point down = new Point(x,y);
		down.transform(reverseMatrix);

		// Neighbors are chosen around the patch's own center in patch-local coordinates, so they
		// do not depend on where the touch landed.
		activePoints = getNeighboringPoints(SIZE/2, SIZE/2);

		Point p = new Point(x,y);
		p.transform(reverseMatrix);

		downX = p.x;
		downY = p.y;
	}
	
	public static void onUp() {
		
	}

	public static void onMove(float x, float y) {
		Point p = new Point(x,y);
		p.transform(reverseMatrix);
		x = p.x;
		y = p.y;
		float dx = Math.abs(x-downX);
		float dy = Math.abs(y-downY);

		float limit = (SIZE/2);

		float d = Math.max(dx / limit, dy / limit);
		if((int)d < 1){
		}
		int steps = 1;
		float xincrement = 1f/steps;
		for(int i=0;i<steps;i++) {
			// With steps at 1, xincrement is 1, so tx and ty are the signed movement in layer
			// pixels since the previous event.
			float tx = x - downX * xincrement;
			float ty = y - downY * xincrement;

			if(bloat)
				bloat(SIZE/2, SIZE/2);
			if(swirl)
				swirl(SIZE/2, SIZE/2);
			if(ripple)
				ripple(SIZE/2, SIZE/2);
			if(move)
				move(tx * (pressureEffectsIntensity?Pressure.pressure:1) * moveIntensity, ty * (pressureEffectsIntensity?Pressure.pressure:1) * moveIntensity);

			// The patch is the SIZE square centered on the previous touch position, not the
			// current one.
			RectF rect = new RectF(downX-SIZE/2, downY-SIZE/2, downX+SIZE/2, downY+SIZE/2);
			Bitmap newBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			Canvas newC = new Canvas(newBitmap);

			Bitmap newBitmap2 = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			Canvas newC2 = new Canvas(newBitmap2);

			// Pushes the vertex edits made by the effects into the mesh before drawing.
			mesh.setFromPoints(vertices);

			Paint clear = new Paint();
			clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			newBitmap.eraseColor(0);

			// Copies the stroke bitmap into the source patch, shifted so the previous touch lands
			// at the patch center.
			newC2.drawBitmap(BitmapManager.getCurrentStrokeBitmap(), -downX + SIZE / 2, -downY + SIZE / 2, filter);

			// mix chooses between the filtering paint and no paint for the warped draw.
			mesh.draw(newC, newBitmap2, mix?filter:null);

			// Clear the brush area before drawing the warped patch back
			BitmapManager.getCurrentStrokeCanvas().drawRect(rect, clear);
			BitmapManager.getCurrentStrokeCanvas().drawBitmap(newBitmap, downX-SIZE/2, downY-SIZE/2, null);

			// Advancing downX and downY moves the next patch and the next delta to this position.
			downX = x;
			downY = y;


			// Each event starts from an undeformed grid; the active list is rebuilt after vertices
			// is refreshed because it holds references to vertex Points.
			mesh.reset();
			vertices = mesh.getPoints();

			activePoints = getNeighboringPoints(SIZE/2, SIZE/2);
		}
	}

	/**
	 * Moves each active vertex by up to factor * rippleIntensity * 0.1 on each axis, with factor a
	 * quarter of SIZE times pressure; x and y use separate random angles, so the offset varies in
	 * both size and direction.
	 */
	private static void ripple(float x, float y) {
		Point center = new Point(x,y);
		for(MagneticPoint mp:activePoints){
			new Line(center, mp.point);

			float factor = (SIZE/4) * (pressureEffectsIntensity?Pressure.pressure:1);
			mp.move((float)(factor * rippleIntensity * 0.1f * Math.cos(Math.random() * 2 * Math.PI * 2)), (float)(factor * rippleIntensity * 0.1f * Math.sin(Math.random() * 2 * Math.PI * 2)));
		}
	}

	/**
	 * Moves each active vertex at right angles to its direction from the center, with magnitude
	 * pressure * 10 * (swirlIntensity - 0.5) before influence; the sign sets the turning
	 * direction, and 0.8 at full pressure gives 3 pixels.
	 */
	private static void swirl(float x, float y) {
		Point center = new Point(x,y);
		for(MagneticPoint mp:activePoints){
			Line l = new Line(center, mp.point);
			float a = l.getAngle();
			mp.move((float)((pressureEffectsIntensity?Pressure.pressure:1) * 10 * (swirlIntensity-0.5f) * Math.cos(a + 3 * Math.PI / 2)), (float)((pressureEffectsIntensity?Pressure.pressure:1) * 10 * (swirlIntensity-0.5f) * Math.sin(a + 3 * Math.PI / 2)));
		}
	}

}
