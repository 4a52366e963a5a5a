package com.dalvetec.bristle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.BitmapManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.sketchbook.cursors.LazyFinger;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.sketchbook.tools.CropTool;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * The View class that handles events for a canvas, initializes cursors,
 * and handles all of the onDraw calls on the canvas.
 */

public class CanvasView extends View {
	
	/* The scale of the canvas currently */
	public static float scale = 1;
	
	/* The width of the canvas */
	public static int width;

	/* The height of the canvas */
	public static int height;

	/* The new width of the canvas */
	public static int newWidth;

	/* The new height of the canvas */
	public static int newHeight;
	
	/* The left boundary of the crop tool */
	public static int cropLeft;

	/* The top boundary of the crop tool */
	public static int cropTop;

	/* The right boundary of the crop tool */
	public static int cropRight;

	/* The bottom boundary of the crop tool */
	public static int cropBottom;
	
	/* Whether to use the protractor tool */
	public static boolean useProtractor = false;
	
	/* Whether to use the hand tool */
	public static boolean useHand = false;
	
	/* Whether to use the changing stroke size tool*/
	public static boolean changingSize = false;
	
	/* Whether to use the changing stroke opacity tool */
	public static boolean changingOpacity = false;
	
	/* The pointer that is currently hovering */
	public Pointer hoverPointer;
	
	/* Paint the stroke frame */
	public Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/* Paint for the blurred shadow around the stroke frame */
	public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/* Bounds of the stroke frame */
	public static Rect strokeClip = new Rect();
	
	/* Position of the puck */
	public static float puckX;
	public static float puckY;
	
	/* List of sample rectangles */
	public static List<Rect> sampleRects = new ArrayList<>();

	/* Whether the current pointer is hovering */
	public boolean hovering = false;

	/* Path for the frame */
	public Path framePath = new Path();
	
	/* Create a new CanvasView with appropriate fields */
	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// CLEAR erases whatever lies under the rounded rect. Because it is drawn after the blurred
		// stroke, only the outer half of that blur stays visible.
		frame.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		shadowPaint.setMaskFilter(new BlurMaskFilter(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), BlurMaskFilter.Blur.NORMAL));
		
		// The offscreen layer confines the CLEAR paint to this view's own pixels.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		Eyedropper.init();
		FatFinger.init();
		LazyFinger.init();

	}

	/* Handle all of the drawing for the canvas - drawing cursors and stroke frames here */
	@Override
	protected void onDraw(Canvas canvas) {

		//Draw eraser cursor before everything else
		if(GraphicsRenderer.brush != null && GraphicsRenderer.isErasing()) {
			// Drawn first so every cursor and tool drawn below sits on top of it.
			GraphicsRenderer.brush.drawCursor(canvas);
		}

		//Draw all of the following cursors and tools (if they are active)
		if(hovering) drawCursor(canvas, hoverPointer.x, hoverPointer.y);
		
		GuideLines.draw(canvas);

		Symmetry.drawControls(canvas);

		FatFinger.drawCursor(canvas);

		Sketchbook.drawReferenceImages(canvas);
		
		if(GraphicsRenderer.eyedropper) {
			Eyedropper.draw(canvas);
		}
		
		if(GraphicsRenderer.transform) {
			TransformFrame.draw(canvas);
		}
		
		if(GraphicsRenderer.crop) {
			CropTool.draw(canvas);
		}
	
		//Handle frames for the stroke size / opacity
		if(changingSize || changingOpacity) {
			RectF rect = new RectF(strokeClip);
			canvas.drawRoundRect(rect, 4, 4, shadowPaint);
			canvas.drawRoundRect(rect, 4, 4, frame);
		}
	}

	/* Handle activity when a pointer goes down on the surface of the canvas
	 * @param x The x coordinate from the event's MotionEvent
	 * @param y The y coordinate from the event's MotionEvent
	 */
	public boolean onDown(float x, float y) {

		boolean handled = false;
		
		//Let the sketchbook handle the event first
		if(Sketchbook.onDown((int) x, (int) y)) {
			handled = true;
			postInvalidate();
		}
		//Try to use the hand tool
		else if(useHand) {
			Hand.onDown(x, y);
			handled = true;
			Main.handler.sendEmptyMessage(2);
		}
		
		// Returns false when neither the sketchbook nor the hand tool took the event.
		return handled;
	}

	/* Handle activity when a pointer moves on the surface of the canvas
	 * @param x The x coordinate from the event's MotionEvent
	 * @param y The y coordinate from the event's MotionEvent
	 */
	public boolean onMove(float x, float y) {

		boolean handled = false;

		//Let the sketchbook handle the event first
		if(Sketchbook.onMove((int) x, (int) y)) {
			handled = true;
			postInvalidate();
		}
		//Try to use the hand tool
		else if(useHand) {
			Hand.onMove(x, y);
			handled = true;
			Main.handler.sendEmptyMessage(2);
		}

		return handled;
	}

	/* Handle activity when a pointer goes up on the surface of the canvas */
	public boolean onUp() {

		boolean handled = false;

		//Let the sketchbook handle the event first
		if(Sketchbook.onUp()) {
			handled = true;
			postInvalidate();
		}
		//Try to use the hand tool
		else if(useHand) {
			Hand.onUp();
			handled = true;
			Main.handler.sendEmptyMessage(2);
		}

		return handled;
	}

	/* Handle activity when two pointers go down on the surface of the canvas
	 * @param x1 The x coordinate from the first pointer
	 * @param y1 The y coordinate from the first pointer
	 * @param x2 The x coordinate from the second pointer
	 * @param y2 The y coordinate from the second pointer
	 */
	public boolean onMultiDown(float x1, float y1, float x2, float y2) {

		boolean handled = false;

		//Let the sketchbook handle the event first
		if(Sketchbook.onMultiDown((int) x1, (int) y1, (int) x2, (int) y2)) {
			handled = true;
			postInvalidate();
		}
		//Try to use the hand tool
		else if(useHand) {
			Hand.onMultiDown(x1, y1, x2, y2);
			handled = true;
			Main.handler.sendEmptyMessage(2);
		}

		return handled;
	}

	/* Handle activity when two pointers move on the surface of the canvas
	 * @param x1 The x coordinate from the first pointer
	 * @param y1 The y coordinate from the first pointer
	 * @param x2 The x coordinate from the second pointer
	 * @param y2 The y coordinate from the second pointer
	 */
	public boolean onMultiMove(float x1, float y1, float x2, float y2) {

		boolean handled = false;

		//Let the sketchbook handle the event first
		if(Sketchbook.onMultiMove((int) x1, (int) y1, (int) x2, (int) y2)) {
			handled = true;
			postInvalidate();
		}
		//Try to use the hand tool
		else if(useHand) {
			Hand.onMultiMove(x1, y1, x2, y2);
			handled = true;
			Main.handler.sendEmptyMessage(2);
		}

		return handled;
	}

	/* Handle activity when both pointers go up on the surface of the canvas */
	public boolean onMultiUp() {

		boolean handled = false;

		//Let the sketchbook handle the event first
		if(Sketchbook.onMultiUp()) {
			handled = true;
			postInvalidate();
		}
		//Try to use the hand tool
		else if(useHand) {
			Hand.onMultiUp();
			handled = true;
			Main.handler.sendEmptyMessage(2);
		}

		return handled;
	}

	/* Handles a 'eyedropper' sample and the spatial conversion from screen coords
	 * to canvas coords depending on transformation
	 * @param x The x coordinate from the event's MotionEvent
	 * @param y The y coordinate from the event's MotionEvent
	 */
	public boolean sample(int x, int y) {

		boolean handled = false;

		//Paint the current canvas onto the sample canvas
		if(Sketchbook.onSample(x, y, BitmapManager.getSampleCanvas())) {

			handled = true;

			//Sample the pixel at the origin
			Eyedropper.updateColor(BitmapManager.getSampleBitmap().getPixel(0, 0));
		}

		return handled;
	}
	
	public void drawCursor(Canvas canvas, float x, float y) {
		if(GuideLines.guide != null) GuideLines.guide.drawHint(canvas, x, y);
	}
	
	/* Return the crop rectangle to the original boundaries of the canvas */
	public static void resetCropRect() {
		// Centres a width x height rect in the Camera.w x Camera.h space. Camera.w 1200 and width
		// 800 give left 200 and right 1000.
		float left = (Camera.w - width) / 2;
		float top = (Camera.h - height) / 2;
		RectF canvasRect = new RectF();
		canvasRect.set(left, top, left + width, top + height);
		cropLeft = (int) canvasRect.left;
		cropTop = (int) canvasRect.top;
		cropRight = (int) canvasRect.right;
		cropBottom = (int) canvasRect.bottom;
	}
	
	/* Get the current crop width boundary of the canvas
	 * @return The crop width in int representing number of pixels
	 */
	public static int getCropWidth() {
		// abs keeps the size positive even when the edges end up swapped.
		return Math.abs(cropRight - cropLeft);
	}

	/* Get the current crop height boundary of the canvas
	 * @return The crop height in int representing number of pixels
	 */
	public static int getCropHeight() {
		return Math.abs(cropBottom - cropTop);
	}
	
	/*
	 * Here is the process to centering:
	 * 1) Transform the four crop corners by the current matrix
	 * 2) Get a matrix that fits the crop rect into a square around the screen center
	 * 3) Snap the current rotation to the nearest cardinal angle
	 * 4) Use that to determine the scaleX and scaleY (negative or positive)
	 * 5) Combine the fit matrix with the snapped rotation
	 * 6) Fit the bounds of the transformed corners to the view bounds
	 * 7) Find the scale factor necessary to fit the result to the bounds
	 * 8) Apply the result to the current matrix, or animate the corners to it
	 */
	public static void center(boolean enableAnim, float scale, int duration, ValueAnimator.AnimatorUpdateListener listener) {

		//Get the current matrix and its inverse
		Matrix m = Camera.getMatrix();
		Matrix rm = Camera.getReverseMatrix();

		//Get the decomposed rotation from the matrix (in degrees)
		float rot = Camera.getRotationInDegrees();

		//Get all of the canvas points
		Point otl = new Point(cropLeft, cropTop);
		Point otr = new Point(cropRight, cropTop);
		Point obr = new Point(cropRight, cropBottom);
		Point obl = new Point(cropLeft, cropBottom);

		//Transform the four corners by the current matrix
		otl.transform(m);
		otr.transform(m);
		obr.transform(m);
		obl.transform(m);

		//Use a scale of 1 for the fit-to-bounds stage
		scale = 1f;

		//Set up a RectF object with the bounds of a square around the screen center
		float offset = Math.max(Camera.screen_w, Camera.screen_h) / 2f;
		RectF screenRect = new RectF(Camera.screen_w / 2f - offset, Camera.screen_h / 2f - offset, Camera.screen_w / 2f + offset, Camera.screen_h / 2f + offset);

		//Get a matrix that fits canvas bounds to the square bounds
		Matrix fitMatrix = new Matrix();
		fitMatrix.setRectToRect(new RectF(cropLeft, cropTop, cropRight, cropBottom), screenRect, Matrix.ScaleToFit.CENTER);

		//Transform by the inverse matrix
		fitMatrix.preConcat(rm);

		//Determine the nearest cardinal angle
		float centerAngle = rot;
		float centerDelta = Line.snapAngle(centerAngle, 1, 4, 1);
		centerAngle += centerDelta;

		//Set up a test matrix
		Matrix islandMatrix = new Matrix();
		islandMatrix.set(m);
		//Rotate by the snapped angle
		islandMatrix.preRotate(-centerAngle, Camera.w / 2f, Camera.h / 2f);
		float[] values = new float[9];
		islandMatrix.getValues(values);

		//Determine if scaleX and scaleY should be positive or negative (we only care about 0, 90, 180, 270)
		float scaleX = values[0] < 0 ? -1f : 1f;
		float scaleY = values[4] < 0 ? -1f : 1f;
		// The result never has a negative scaleX; any mirroring is carried by scaleY.
		if(scaleX == -1) {
			scaleX = 1;
			scaleY = -1f;
		}

		//Create a matrix to represent the transformation of the island to a perfect cardinal rotation
		islandMatrix = new Matrix();
		// Java's % keeps the sign, so -90 stays -90; postRotate accepts negative angles.
		centerAngle = centerAngle % 360;
		float centerX = Camera.screen_w / 2f;
		float centerY = Camera.screen_h / 2f;
		islandMatrix.postScale(scaleX * scale, scaleY * scale, centerX, centerY);
		islandMatrix.postRotate(centerAngle, centerX, centerY);

		//Now we will concatenate the previous matrix (fit to screen) with the new matrix (the perfect rotation)
		//This gives us a new matrix that represents both transformations
		fitMatrix.postConcat(islandMatrix);

		//Grab each of the corners and transform them by fitMatrix
		Point tl = otl.copy();
		Point tr = otr.copy();
		Point br = obr.copy();
		Point bl = obl.copy();
		tl.transform(fitMatrix);
		tr.transform(fitMatrix);
		br.transform(fitMatrix);
		bl.transform(fitMatrix);

		//Get the rect that encloses the new points
		RectF transformedRect = new RectF(tl.x, tl.y, tl.x, tl.y);
		transformedRect.union(tl.x, tl.y);
		transformedRect.union(tr.x, tr.y);
		transformedRect.union(br.x, br.y);
		transformedRect.union(bl.x, bl.y);

		//Fit that rect to the screen bounds
		Matrix zoomMatrix = new Matrix();
		// START keeps the aspect ratio. Only the uniform scale is taken from this fit, and its
		// translation is dropped. A rect 1920 wide fitted into 1080 gives a factor of 0.5625.
		zoomMatrix.setRectToRect(transformedRect, new RectF(0, 0, Camera.screen_w, Camera.screen_h), Matrix.ScaleToFit.START);

		//Now we apply the zoom matrix to fitMatrix, the fit matrix
		//Get the scale factor from zoomMatrix
		float factor = zoomMatrix.mapRadius(1f);
		//Clean up zoomMatrix and then get a scale matrix with our new scale factor
		fitMatrix.postScale(factor, factor, Camera.screen_w / 2f, Camera.screen_h / 2f);
		// Rebuilt as a pure scale about the screen centre, so the corners get exactly the scaling
		// that was just applied to fitMatrix.
		zoomMatrix.setScale(factor, factor, Camera.screen_w / 2f, Camera.screen_h / 2f);

		//Move the corners to their final positions
		tl.transform(zoomMatrix);
		tr.transform(zoomMatrix);
		br.transform(zoomMatrix);
		bl.transform(zoomMatrix);

		//Apply transformations and animate
		if(duration == 0) {
			// With m prepended, m and rm cancel, leaving a camera that maps the crop rect straight
			// to its centred, snapped place.
			fitMatrix.preConcat(m);
			Camera.setMatrix(fitMatrix);
		} else {
			// Both arrays use the order tl, tr, br, bl, so each start pair animates to its
			// matching target pair.
			float[] current = new float[] { otl.x, otl.y, otr.x, otr.y, obr.x, obr.y, obl.x, obl.y };
			float[] target = new float[] { tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y };
			Camera.animate(current, target, listener);
		}

	}

}
