/*
 * Draws the transient overlay layer above the painting (hover cursor, tool, perspective, guide and
 * symmetry paths and control points, reference images, eyedropper ring, brush size puck, color
 * curves) into a Canvas from View2GL, then passes that texture to PainterLib. The GL side calls
 * render each frame; it skips work unless needsRedraw() reports a reason to draw. Each active
 * overlay sets the static needsRedraw flag again, so frames keep coming while something is
 * visible. Touch handlers and safeInvalidate only set that flag. PainterLib overlay data arrives
 * in document coordinates and is mapped to screen through Camera.getMatrix().
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.image.QuadtreeImage;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.ui.KnobDrawable;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.View2GL;

import javax.microedition.khronos.opengles.GL10;

public class CanvasView {
	/**
	 * Largest width or height, in canvas units, a path is built at before drawPath draws it shrunk
	 * and scales the canvas back up.
	 */
	private static final float MAX_PATH_SIZE = 1024;

	/**
	 * Set by other code while the brush size or opacity is being changed; render then draws the
	 * puck at puckX/puckY in screen coordinates.
	 */
	public static boolean changingSize = false;
	public static boolean changingOpacity = false;
	public static float puckX = 0;
	public static float puckY = 0;
	/**
	 * Static, so one flag is shared by every instance and by the touch handlers. render clears it
	 * only after it gets a Canvas.
	 */
	public static boolean needsRedraw = false;
	public static QuadtreeImage quadTreeTest = null;
	private Context context;
	private Resources res;
	private Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint thinBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint eyedropperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint eyedropperPrevPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float shadowSize;
	public boolean hovering = false;
	/**
	 * Reference image count at the last render; a change forces one more frame so a removed image
	 * is erased.
	 */
	private int prevReferenceImages;

	/**
	 * One control point per frame: x/y hold document coordinates, color tints the knob, active
	 * fades it, icon is a drawable resource name, angle is in radians.
	 */
	private class ControlPoint extends Point {
		public int color = Color.WHITE;
		public boolean active;
		public String icon;
		public float angle;
	}

	public Pointer hoverPointer;

	private KnobDrawable knob = new KnobDrawable();

	/**
	 * Stroke and shadow widths are given in dp and converted to pixels with the display metrics,
	 * so they look the same at any density.
	 */
	public CanvasView(Context context, Resources res) {
		this.context = context;
		this.res = res;
		this.guidePaint.setStyle(Paint.Style.STROKE);
		this.guidePaint.setStrokeWidth(2);
		this.guidePaint.setColor(Color.GRAY);
		this.guidePaint.setAlpha(100);// Gray 0.4
		this.thinBorderPaint.setStyle(Paint.Style.STROKE);
		this.thinBorderPaint.setStrokeWidth(0);
		this.thinBorderPaint.setStrokeCap(Paint.Cap.SQUARE);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics()));
		this.borderPaint.setStrokeCap(Paint.Cap.SQUARE);
		this.shadow.setColor(Color.argb(100, 0, 0, 0));
		this.shadowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics());

		testPath.moveTo(800, 100);
		testPath.quadTo(1200, 800, 1600, 100);
		testPath.quadTo(1200, 400, 800, 100);
		testPath.lineTo(100, 1000);
		testPath.lineTo(1000, 1000);
		testPath.lineTo(1100, 1200);
		testPath.lineTo(200, 1200);
		testPath.quadTo(100, 600, 1000, 50);
		// CLEAR mode makes drawPaint erase every pixel to transparent, which wipes the previous
		// frame's overlays.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	private View2GL view2GL;
	private Path testPath = new Path();
	/**
	 * The order matters: the View2GL texture is matched to the screen size, the canvas is cleared,
	 * overlays are drawn from bottom to top, and only then is the texture finished and handed to
	 * PainterLib.
	 */
	public void render(GL10 gl) {
		if(!needsRedraw()) {
			return;
		}

		float scale = 1f;
		int windowsWidth = Camera.screen_w;
		int windowsHeight = Camera.screen_h;

		int textureWidth = (int)(windowsWidth * scale);
		int textureHeight = (int)(windowsHeight * scale);

		// The surface is rebuilt only when its size differs from Camera.screen_w/h. The old one is
		// released first so its GL resources are freed.
		if (view2GL == null) {
			view2GL = new View2GL(gl, textureWidth, textureHeight);
		}
		if (view2GL.getTextureWidth() != textureWidth || view2GL.getTextureHeight() != textureHeight) {
			view2GL.releaseSurface(gl);
			view2GL = new View2GL(gl, textureWidth, textureHeight);
		}

		Canvas canvas = view2GL.onDrawViewBegin();
		// Returning before needsRedraw is reset means a frame whose canvas was unavailable is
		// tried again on the next call.
		if (canvas == null) {
			return;
		}

		needsRedraw = false;
		canvas.drawPaint(clearPaint);
		Canvas sourceCanvas = canvas;
		Matrix canvasToOpenGLMatrix = Camera.getMatrix();

		//Draw hover cursor
		Pointer pointer = hoverPointer;
		if(hovering && pointer != null) {
			int toolType = PainterLib.getToolType();
			float radius = 0;
			// The value is a diameter that is then halved; for example, brush pixel size 40 at
			// zoom 2 gives radius 40 on screen. When no branch matches, radius stays 0 and no
			// circle is drawn.
			if (toolType == 5) {
				radius = 400 * PainterLib.getLiquifySize() * Camera.getZoom();
			} else if(!(PainterLib.isBetaTesting() && PainterLib.getBrushDrawCursor())
					&& toolType == 0 && PainterLib.isErasing())
				radius = PainterLib.getBrushPixelSize() * Camera.getZoom();
			radius *= 0.5f;

			if(radius > 0) {
				canvas.drawCircle(pointer.x, pointer.y, radius, guidePaint);
			}
			// While hovering, the flag is kept set so the cursor follows the pointer on later
			// frames.
			needsRedraw = true;
		}

		float[] pathPoints = PainterLib.getToolPathData();
		if(pathPoints.length > 0) {
			drawPath(sourceCanvas, pathPoints,canvasToOpenGLMatrix);
			needsRedraw = true;
		}

		//Draw tool controls
		int count = PainterLib.getNumberOfToolControls();
		if(count > 0) {
			ControlPoint[] controls = new ControlPoint[count];
			for(int i = 0; i < count; i++) {
				float cx = PainterLib.getToolControlPointX(i);
				float cy = PainterLib.getToolControlPointY(i);
				float[] transformed = {cx, cy};
				// mapPoints changes the array in place; its two values become the screen position
				// where drawControl centers the knob.
				canvasToOpenGLMatrix.mapPoints(transformed);
				controls[i] = new ControlPoint();
				controls[i].x = cx;
				controls[i].y = cy;
				controls[i].active = PainterLib.getToolControlPointActive(i);
				controls[i].angle = PainterLib.getToolControlPointAngle(i);
				controls[i].icon = PainterLib.getToolControlPointIcon(i);
				// For tool type 3, every point but the last two takes its own fill color, unless
				// the fill strict type is 4. All other points stay white.
				if(i < count -2 && PainterLib.getToolType() == 3) {
					if(PainterLib.getFillStrictType() != 4)
						controls[i].color = PainterLib.getFillColorPoint(i);
				}
				drawControl(sourceCanvas, controls[i], transformed[0], transformed[1]);
			}
			needsRedraw = true;
		}

		//Draw perspective controls
		int perspectiveType = PainterLib.getPerspectiveType();
		if(perspectiveType != 0) {
			//Draw the perspective path
			pathPoints = PainterLib.getPerspectivePathData();
			drawPath(sourceCanvas, pathPoints,canvasToOpenGLMatrix);
			//Draw controls
			count = PainterLib.getNumberOfPerspectiveControls();
			if(count > 0) {
				ControlPoint[] controls = new ControlPoint[count];
				for(int i = 0; i < count; i++) {
					float cx = PainterLib.getPerspectiveControlPointX(i);
					float cy = PainterLib.getPerspectiveControlPointY(i);
					float[] transformed = {cx, cy};
					canvasToOpenGLMatrix.mapPoints(transformed);
					controls[i] = new ControlPoint();
					controls[i].x = cx;
					controls[i].y = cy;
					controls[i].active = PainterLib.getPerspectiveControlPointActive(i);
					controls[i].angle = PainterLib.getPerspectiveControlPointAngle(i);
					controls[i].icon = PainterLib.getPerspectiveControlPointIcon(i);
					drawControl(sourceCanvas, controls[i], transformed[0], transformed[1]);
				}
			}
			needsRedraw = true;
		}
		
		//Draw guides
		if(PainterLib.getGuideType() != 0) {
			//Draw the guide path
			pathPoints = PainterLib.getGuidePathData();
			drawPath(sourceCanvas, pathPoints,canvasToOpenGLMatrix);
			//Draw Controls
			count = PainterLib.getNumberOfGuideControls();
			if(count > 0) {
				ControlPoint[] controls = new ControlPoint[count];
				for(int i = 0; i < count; i++) {
					float cx = PainterLib.getGuideControlPointX(i);
					float cy = PainterLib.getGuideControlPointY(i);
					float[] transformed = {cx, cy};
					canvasToOpenGLMatrix.mapPoints(transformed);
					controls[i] = new ControlPoint();
					controls[i].x = cx;
					controls[i].y = cy;
					controls[i].active = PainterLib.getGuideControlPointActive(i);
					controls[i].angle = PainterLib.getGuideControlPointAngle(i);
					controls[i].icon = PainterLib.getGuideControlPointIcon(i);
					drawControl(sourceCanvas, controls[i], transformed[0], transformed[1]);
				}
			}
			needsRedraw = true;
		}

		//Draw symmetry controls
		if(PainterLib.getSymmetryType() != 0) {
			count = PainterLib.getNumberOfSymmetryControls();
			if(count > 0) {
				ControlPoint[] controls = new ControlPoint[count];
				for(int i = 0; i < count; i++) {
					float cx = PainterLib.getSymmetryControlPointX(i);
					float cy = PainterLib.getSymmetryControlPointY(i);
					float[] transformed = {cx, cy};
					canvasToOpenGLMatrix.mapPoints(transformed);
					controls[i] = new ControlPoint();
					controls[i].x = cx;
					controls[i].y = cy;
					controls[i].active = PainterLib.getSymmetryControlPointActive(i);
					controls[i].angle = PainterLib.getSymmetryControlPointAngle(i);
					controls[i].icon = PainterLib.getSymmetryControlPointIcon(i);
					drawControl(sourceCanvas, controls[i], transformed[0], transformed[1]);
				}
			}
			needsRedraw = true;
		}
		
		Sketchbook.drawReferenceImages(sourceCanvas);
		// Recorded after drawing so needsRedraw() sees a count change as its own reason for one
		// extra frame.
		prevReferenceImages = Sketchbook.images.size();
		
		if(PainterLib.isEyedropper()) {
			float ex = PainterLib.getEyedropperX();
			float ey = PainterLib.getEyedropperY();

			Point p = new Point(ex, ey);
			// The eyedropper position comes in document coordinates and is moved to screen
			// coordinates before sampling and drawing.
			p.transform(Camera.getMatrix());
			ex = p.x;
			ey = p.y;

			sample((int)ex, (int)ey);
			// Ring size comes from the larger screen side; at 1920 px, size is 120, the outer
			// stroke is 60, the shadow stroke 65, the previous-color stroke 15 and the inner
			// radius 105. The shadow is drawn first, so it sits under the ring.
			int size = (int)(Math.max(Camera.screen_w, Camera.screen_h) / 16f);
			eyedropperPaint.setColor(PainterLib.getEyedropperColor());
			eyedropperPrevPaint.setColor(PainterLib.getEyedropperPrevColor());
			eyedropperPaint.setStyle(Paint.Style.STROKE);
			eyedropperPaint.setStrokeWidth(size / 2f);
			shadow.setStyle(Paint.Style.STROKE);
			shadow.setStrokeWidth(eyedropperPaint.getStrokeWidth() + 5);
			eyedropperPrevPaint.setStyle(Paint.Style.STROKE);
			eyedropperPrevPaint.setStrokeWidth(size / 8f);
			int innerSize = (int)(size - eyedropperPrevPaint.getStrokeWidth());
			canvas.drawCircle(ex, ey, size , shadow);
			canvas.drawCircle(ex, ey, size ,eyedropperPaint);
			canvas.drawCircle(ex, ey, innerSize, eyedropperPrevPaint);
			needsRedraw = true;
		}

		if(CanvasView.changingSize || CanvasView.changingOpacity) {
			float size = PainterLib.getBrushPixelSize();
			// The outer circle shows the largest size plus a 20 px margin at alpha 60. The inner
			// circle shows the current size, with alpha set from opacity (0.5 gives 127).
			float max = PainterLib.getBrushMaxPixelSize() + 20;
			if(PainterLib.getToolType() == 5) {
				size = 400 * PainterLib.getLiquifySize();
				max = 400 + 20;
			}
			solidPaint.setColor(Color.WHITE);
			solidPaint.setAlpha(60);
			canvas.drawCircle(CanvasView.puckX, CanvasView.puckY, 0.5f * Camera.getZoom() * max, solidPaint);
			solidPaint.setColor(Color.BLACK);
			solidPaint.setAlpha((int)(PainterLib.getBrushOpacity() * 255));
			canvas.drawCircle(CanvasView.puckX, CanvasView.puckY, 0.5f * Camera.getZoom() * size, solidPaint);
			needsRedraw = true;
		}

		if(CanvasView.quadTreeTest != null) {
			canvas.save();
			// Concatenating the camera matrix lets the quadtree draw in document coordinates;
			// save/restore keeps later drawing unaffected.
			canvas.concat(canvasToOpenGLMatrix);
			CanvasView.quadTreeTest.draw(sourceCanvas);
			canvas.restore();
		}

		if(colorCurvesView != null && colorCurvesView.getVisibility() == View.VISIBLE) {
			colorCurvesView.render(gl, canvas);
			needsRedraw = true;
		}

		view2GL.onDrawViewEnd();
		view2GL.onDrawFrame(gl);

		PainterLib.applyCanvasViewOES(view2GL.getGLSurfaceTexture(), view2GL.getTextureWidth(), view2GL.getTextureHeight());
	}

	Paint clearPaint = new Paint();

	/**
	 * True when the flag is set or any state that needs a live overlay holds: certain tool types,
	 * active guides, perspective or symmetry, tool controls, the eyedropper, a changed or visible
	 * reference image, the size/opacity puck or the quadtree test.
	 */
	public boolean needsRedraw() {
		int toolType = PainterLib.getToolType();
		int imagesVisible = 0;
		for(ReferenceImage image : Sketchbook.images) {
			if(image.visible) {
				imagesVisible++;
			}
		}

		return needsRedraw ||
				toolType == 1 ||
				toolType == 15 ||
				PainterLib.getGuideType() != 0 ||
				PainterLib.getPerspectiveType() != 0 ||
				PainterLib.getSymmetryType() != 0 ||
				PainterLib.getNumberOfToolControls() > 0 ||
				toolType == 3 ||
				toolType == 16  ||
				toolType == 17 ||
				toolType == 18 ||
				toolType == 19 ||
				toolType == 6 ||
				PainterLib.isEyedropper() ||
				Sketchbook.images.size() != prevReferenceImages ||
				imagesVisible > 0||
				CanvasView.changingSize ||
				CanvasView.changingOpacity ||
				CanvasView.quadTreeTest != null;
	}

	/**
	 * The knob is drawn at 0.8 of the UI control size, or at 0.56 of it when there is no icon. An
	 * active point keeps its color but drops to alpha 60.
	 */
	void drawControl(Canvas canvas, ControlPoint point, float cx, float cy) {
		float size = PainterLib.getUIControlSize() / 2f;
		if(point.icon == null) {//Drawing a tiny box, so make it tiny
			size *= 0.5f;
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(point.color);
		if(point.active) {
			p.setAlpha(60);
		}
		float knobSize = 0.8f * PainterLib.getUIControlSize();
		if(point.icon == null) {
			knobSize *= 0.7f;
		}
		knob.setColor(p.getColor());
		knob.setBounds((int)(cx - knobSize), (int)(cy - knobSize), (int)(cx + knobSize), (int)(cy + knobSize));
		knob.draw(canvas);
		int s = (int) size;
		if(point.icon != null) {
			// The icon is looked up by resource name; id 0 means no such drawable, and then only
			// the knob is drawn.
			int id = res.getIdentifier(point.icon, "drawable", context.getPackageName());
			if(id != 0) {
				Drawable d = res.getDrawable(id);
				d.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
				// Rotated icons are bounded around the origin, and the canvas is moved to the
				// point and rotated. Angle π/2 with camera rotation 30 gives 120°; on a flipped
				// camera it gives -90-30 = -120°.
				if(point.angle != 0) {
					d.setBounds(-s, -s, s, s);
					float angle = (float)Math.toDegrees(point.angle);
					float rotation = Camera.getRotation();
					if(Camera.isFlipped()) {
						angle = -angle - rotation;
					} else {
						angle += rotation;
					}
					canvas.save();
					canvas.translate(cx, cy);
					canvas.rotate(angle);
					d.draw(canvas);
					canvas.translate(-cx, -cy);
					canvas.restore();
				} else {
					int icx = (int) cx;
					int icy = (int) cy;
					d.setBounds(-s + icx, -s + icy, s + icx, s +icy);
					d.draw(canvas);
				}
			}
		}
	}

	/**
	 * Reads a flat array of opcodes, each followed by its operands. Line segments build up in one
	 * Path, which is drawn with the current paint when opcode 10 changes style or the array ends.
	 * Circles and ovals are drawn at once, so they can appear under segments still queued.
	 */
	void drawPath(Canvas canvas, float[] path, Matrix m) {
		if(path == null || path.length == 0) {
			return;
		}
		Path p = new Path();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boolean dirty = false;
		for(int i = 0; i < path.length; i++) {
			// Opcodes 1 to 4 read their operands with ++i, so i ends on the last value used; the
			// other opcodes step i past their operands themselves.
			int type = (int) path[i];
			Point[] points = new Point[5];
			for(int j = 0; j < 5; j++) {
				points[j] = new Point();
			}
			switch(type) {
				case 0 :
					p.close();
					break;
				case 1 :
					points[0].set(path[++i], path[++i]);
					points[0].transform(m);
					p.moveTo(points[0].x, points[0].y);
					dirty = true;
					break;
				case 2 :
					points[0].set(path[++i], path[++i]);
					points[0].transform(m);
					p.lineTo(points[0].x, points[0].y);
					dirty = true;
					break;
				case 3 :
					points[0].set(path[++i], path[++i]);
					points[1].set(path[++i], path[++i]);
					points[0].transform(m);
					points[1].transform(m);
					p.quadTo(points[0].x, points[0].y, points[1].x, points[1].y);
					dirty = true;
					break;
				case 4 :
					points[0].set(path[++i], path[++i]);
					points[1].set(path[++i], path[++i]);
					points[2].set(path[++i], path[++i]);
					points[0].transform(m);
					points[1].transform(m);
					points[2].transform(m);
					p.cubicTo(points[0].x, points[0].y, points[1].x, points[1].y, points[2].x, points[2].y);
					dirty = true;
					break;
				// Axis-aligned rectangle from corners (x1,y1) and (x2,y2), mapped corner by corner
				// so it can rotate with the camera; it skips five values after the opcode.
				case 5 :
					points[0].set(path[i + 1], path[i + 2]);
					points[1].set(path[i + 3], path[i + 2]);
					points[2].set(path[i + 3], path[i + 4]);
					points[3].set(path[i + 1], path[i + 4]);
					points[0].transform(m);
					points[1].transform(m);
					points[2].transform(m);
					points[3].transform(m);
					p.moveTo(points[0].x, points[0].y);
					p.lineTo(points[1].x, points[1].y);
					p.lineTo(points[2].x, points[2].y);
					p.lineTo(points[3].x, points[3].y);
					p.lineTo(points[0].x, points[0].y);
					p.close();
					i += 5;
					dirty = true;
					break;
				case 6 :
					i += 6;
					dirty = true;
					break;
				case 7 : {
					points[0].set(path[i + 1], path[i + 2]);
					points[0].transform(m);
					// mapRadius turns the document radius into a screen length with the matrix's
					// scale.
					float radius = m.mapRadius(path[i + 3]);
					canvas.drawCircle(points[0].x, points[0].y, radius, paint);
					i += 4;
					break;
				}
				case 8 : {
					float w = Math.abs(path[i + 1] - path[i + 3]);
					float h = Math.abs(path[i + 2] - path[i + 4]);
					points[0].set(path[i + 1], path[i + 2]);
					points[1].set(path[i + 3], path[i + 2]);
					points[2].set(path[i + 3], path[i + 4]);
					points[3].set(path[i + 1], path[i + 4]);
					points[0].transform(m);
					points[1].transform(m);
					points[2].transform(m);
					points[3].transform(m);

					// The center is the mean of the four mapped corners; width and height come
					// from the document corner gap, scaled by mapRadius.
					float cx = (points[0].x + points[1].x + points[2].x + points[3].x) / 4;
					float cy = (points[0].y + points[1].y + points[2].y + points[3].y) / 4;
					w = m.mapRadius(w);
					h = m.mapRadius(h);
					i += 5;
					// After i += 5, path[i] is the fifth operand: the oval's rotation in radians.
					// It is mirrored on a flipped camera, and the angle of the mapped top edge is
					// added so the oval turns with the view.
					float rotation = path[i];
					if(Camera.isFlipped()) {
						rotation = -rotation;
					}
					rotation += (float) Math.atan2(points[1].y - points[0].y, points[1].x - points[0].x);
					if(rotation != 0) {
						canvas.save();
						canvas.translate(cx, cy);
						canvas.rotate((float)Math.toDegrees(rotation));
						canvas.translate(-cx, -cy);
						canvas.drawOval(new RectF(cx - w / 2, cy -h / 2, cx + w / 2, cy + h / 2), paint);
						canvas.restore();
					} else {
						canvas.drawOval(new RectF(cx - w / 2, cy -h / 2, cx + w / 2, cy + h / 2), paint);
					}
					break;
				}
				case 9 :
					i += 6;
					break;
				// Style opcode: operands are red, green, blue and alpha in 0..1, then stroke
				// width, where 0 means fill. For example 10,1,0,0,1,2 gives an opaque red stroke 2
				// px wide. Pending segments are flushed first so they keep the previous style.
				case 10 :
					if(dirty) {
						RectF bounds = new RectF();
						p.computeBounds(bounds, false);
						float maxSize = Math.max(bounds.width(), bounds.height());
						// Example: a path 2048 wide gives scale 2. The path is halved, the stroke
						// 4 becomes 2, and the canvas is scaled by 2, so the result looks the same
						// size as the original.
						float scale = maxSize / MAX_PATH_SIZE;
						if(scale > 1) {
							//Create a 1/scale transform for p
							Matrix scalem = new Matrix();
							scalem.setScale(1f / scale, 1f / scale);
							//Apply transform to p
							p.transform(scalem);
							//Save strokewidth
							float strokeWidth = paint.getStrokeWidth();
							//Divide strokewidth by scale
							paint.setStrokeWidth(strokeWidth / scale);
							//Save canvas
							canvas.save();
							//Apply scale
							canvas.scale(scale, scale);
							//Draw path
							canvas.drawPath(p, paint);
							//Remove scale
							canvas.restore();
							//Restore strokewidth
							paint.setStrokeWidth(strokeWidth);
						} else {
							//No need to adjust because max path size is true size
							canvas.drawPath(p, paint);
						}
						//Reset path
						p.reset();
						dirty = false;

					}
					if(path[i + 5] == 0) {
						paint.setStyle(Paint.Style.FILL);
					} else {
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(path[i + 5]);
					}
					paint.setColor(Color.argb((int)(path[i + 4] * 255), (int)(path[i + 1] * 255), (int)(path[i + 2] * 255), (int)(path[i + 3] * 255)));
					i += 5;
					break;
			}
		}

		//Draw left over paths(without draw instructions)
		if(dirty) {
			RectF bounds = new RectF();
			p.computeBounds(bounds, false);
			float maxSize = Math.max(bounds.width(), bounds.height());
			float scale = maxSize / MAX_PATH_SIZE;
			if(scale > 1) {
				//Create a 1/scale transform for p
				Matrix scalem = new Matrix();
				scalem.setScale(1f / scale, 1f / scale);
				//Apply transform to p
				p.transform(scalem);
				//Save strokewidth
				float strokeWidth = paint.getStrokeWidth();
				//Divide strokewidth by scale
				paint.setStrokeWidth(strokeWidth / scale);
				//Save canvas
				canvas.save();
				//Apply scale
				canvas.scale(scale, scale);
				//Draw path
				canvas.drawPath(p, paint);
				//Remove scale
				canvas.restore();
				//Restore strokewidth
				paint.setStrokeWidth(strokeWidth);
			} else {
				//No need to adjust because max path size is true size
				canvas.drawPath(p, paint);
			}
		}
	}
	
	/**
	 * The color curves view, when set, gets the touch first; the Sketchbook gets it only if the
	 * view does not use it. A used touch sets the redraw flag.
	 */
	public boolean onDown(float x, float y) {
		if(colorCurvesView != null && colorCurvesView.onDown(x, y)) {
			needsRedraw = true;
			return true;
		}
		if(Sketchbook.onDown(x, y)) {
			needsRedraw = true;
			return true;
		}
		return false;
	}
	
	public boolean onMove(float x, float y) {
		if(colorCurvesView != null && colorCurvesView.onMove(x, y)) {
			needsRedraw = true;
			return true;
		}
		if(Sketchbook.onMove(x, y)) {
			needsRedraw = true;
			return true;
		}
		return false;
	}
	
	public boolean onUp() {
		if(colorCurvesView != null && colorCurvesView.onUp()) {
			needsRedraw = true;
			return true;
		}
		if(Sketchbook.onUp()) {
			needsRedraw = true;
			return true;
		}
		return false;
	}

	/**
	 * Two-finger gestures go straight to the Sketchbook; there is no color curves check.
	 */
	public boolean onMultiDown(float x1, float y1 ,float x2, float y2) {
		if(Sketchbook.onMultiDown(x1, y1, x2, y2)) {
			needsRedraw = true;
			return true;
		}
		return false;
	}
	
	public boolean onMultiMove(float x1, float y1, float x2, float y2) {
		if(Sketchbook.onMultiMove(x1, y1, x2, y2)) {
			needsRedraw = true;
			return true;
		}
		return false;
	}
	
	public boolean onMultiUp() {
		if(Sketchbook.onMultiUp()) {
			needsRedraw = true;
			return true;
		}
		return false;
	}

	/**
	 * Sketchbook.onSample draws the area at (x, y) into the sample canvas, and pixel (0,0) of the
	 * sample bitmap is read back. Alpha is used only to skip fully clear pixels; RGB 255,128,0
	 * becomes 1.0, 0.502, 0.0.
	 */
	public boolean sample(int x, int y) {
		//Take the sample
		if(Sketchbook.onSample(x, y, BitmapManager.getSampleCanvas())) {
			//Read the color
			int color = BitmapManager.getSampleBitmap().getPixel(0, 0);
			int alpha = Color.alpha(color);
			//Don't sample if color is clear
			if(alpha > 0) {
				PainterLib.setColor((float)Color.red(color) / 255f, (float)Color.green(color) / 255f, (float)Color.blue(color) / 255f);
				ColorWheelViewController.updateFloatingWheel();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only sets the flag; the drawing happens on the next render call.
	 */
	public void safeInvalidate() {
		needsRedraw = true;
	}
	
	private ColorCurvesView colorCurvesView;
	
	public void setColorCurvesView(ColorCurvesView view) {
		colorCurvesView = view;
	}

	public View2GL getView2GL() {
		return view2GL;
	}
}
