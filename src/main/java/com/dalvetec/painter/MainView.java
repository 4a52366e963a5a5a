/*
 * MainView is the OpenGL drawing surface that takes touch, stylus, eraser, hover, tap, long-press
 * and multi-finger gestures and routes each one to the painting tool that is active. The listeners
 * registered in init turn gestures into calls. Single-pointer strokes go through down, move and
 * up. These adjust the point with FatFinger and LazyFinger and let canvasView overlays claim it
 * first. They then map it to canvas space with the Camera reverse matrix (or the scratch matrix)
 * and pick one tool by checking static PainterGraphicsRenderer flags in a fixed order. Rendering
 * happens only on requestRender because the surface renders when dirty, and UI updates are posted
 * as Main.handler messages. setCanvasView and setGridView must run before the first gesture, since
 * the listeners use both views without null checks.
 */
package com.dalvetec.painter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.BrushPreview;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GestureGLSurfaceView;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.sketchbook.cursors.LazyFinger;
import com.dalvetec.infinitestudio.sketchbook.guides.Guide;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLAdjuster;
import com.dalvetec.painter.tools.CropTool;
import com.dalvetec.painter.tools.LiquifyTool;
import com.dalvetec.painter.tools.Protractor;
import com.dalvetec.painter.tools.Scissors;
import com.dalvetec.painter.tools.WarpTool;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.tools.fill.LassoFill;
import com.dalvetec.painter.tools.maestro.Maestro;
import com.dalvetec.painter.tools.masking.Mask;
import com.dalvetec.painter.tools.selection.LassoSelect;
import com.dalvetec.painter.tools.selection.RectSelect;
import com.dalvetec.painter.tools.strict.StrictTool;
import com.dalvetec.painter.tools.text.Text;
import com.dalvetec.painter.ui.GridView;
import com.dalvetec.painter.ui.ProjectStats;

import java.util.List;

public class MainView extends GestureGLSurfaceView implements SurfaceHolder.Callback {

	/**
	 * Read once from resources; on phones (false) the two-finger handlers also post messages 207
	 * and 208.
	 */
	private boolean isTablet;
	private PainterGraphicsRenderer renderer;
	/**
	 * Static, so every instance shares the same settings. fingerMode selects what a plain finger
	 * does: 0 draws, 1 draws with forced blend, 2 erases, 3 picks color, 4 pans with Hand, and 5
	 * ignores the finger. stylusButton1/2 hold the case value run by handleStylusButton, and a
	 * value of 5 also makes hover update the eyedropper. A doubleTapMode of 1 centers the view and
	 * 2 flips it. A longPressMode of 1 is an eyedropper drag, 2 centers and 3 flips.
	 */
	public static int fingerMode =0, volumeMode =0, expressKeysMode =0, stylusButton1 =0, stylusButton2 =0, doubleTapMode =0, longPressMode =0;
	/**
	 * force is set in the finger onDown. While it is true, the rest of that finger gesture goes
	 * straight through move/up/cancel whatever fingerMode says, and finger onUp and onCancel reset
	 * it. threeMoved is cleared when three fingers go down and set by either three-finger slide,
	 * so only a tap with no slide sends message 3.
	 */
	protected boolean force, threeMoved;
	/**
	 * The last slide position. Each slide move uses the difference from this value and then
	 * overwrites it, so size and opacity change step by step rather than from the gesture start.
	 */
	private float startX, startY;
	/**
	 * Passed to canvasView.onLongpress; it stays null until setActivity is called.
	 */
	private Activity activity;
	private PainterCanvasView canvasView;
	private GridView gridView;
	
	/**
	 * Constructor used for layout inflation; the tablet flag is read before init so it is ready
	 * before any listener can run.
	 */
	public MainView(Context context, AttributeSet attr) {
		super(context, attr);
		isTablet = getResources().getBoolean(R.bool.isTablet);

		init(context);
	}

	public MainView(Context context) {
		super(context);
		
		isTablet = getResources().getBoolean(R.bool.isTablet);
		
		init(context);
	}

	/**
	 * The EGL setup calls must come before setRenderer, and setRenderMode after it, because
	 * GLSurfaceView enforces that order. Keeping the EGL context on pause lets GL resources
	 * outlive an activity pause. The rest registers every gesture listener.
	 */
	private void init(Context context) {
		// Pressure is set up before any listener exists, so the first down event already has a
		// ready Pressure.
		Pressure.init(context);

		setEGLContextClientVersion(2);
		// 8 bits each of red, green and blue, with no alpha, depth or stencil, which matches the
		// RGB_888 holder format set next.
		setEGLConfigChooser(8, 8, 8, 0, 0, 0);
		getHolder().setFormat(PixelFormat.RGB_888);

		renderer = new PainterGraphicsRenderer(context);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setPreserveEGLContextOnPause(true);

		requestRender();
		
		renderer.surfaceHolder = getHolder();

		// Kept in a local variable because it is registered as the eraser listener further down
		// and is also reused by the finger listener when fingerMode is 2.
		OnEraserListener eraserListener = new OnEraserListener() {
			public void onDown(Pointer p) {

				// Cancels any pending message 244 before a stroke begins; every down handler that
				// starts input does the same.
				Main.handler.removeMessages(244);
				
				// Eraser state is set and a frame requested before down(p), so the renderer
				// already treats the new stroke as erasing.
				PainterGraphicsRenderer.forceEraser = true;
				PainterGraphicsRenderer.compress = true;
				requestRender();
				down(p);
				
				Main.handler.sendEmptyMessage(10);
			}

			public void onMove(Pointer p) {
				move(p);
			}

			public void onUp(Pointer p) {
				up(p);
			}

			// Only clears the forced eraser and asks for a compress pass; no stroke end is sent to
			// the renderer here.
			public void onCancel() {
				PainterGraphicsRenderer.forceEraser = false;
				PainterGraphicsRenderer.compress = true;
				requestRender();	
			}

		};
		setFingerListener(new OnFingerListener() {
			public void onDown(Pointer p) {
				
				Main.handler.removeMessages(244);

				BrushPreview.previewView = null;

				// FatFinger and LazyFinger adjust the point in place, so x and y become the
				// cursor-corrected screen position.
				float x = p.x;
				float y = p.y;
                Point point = new Point(x, y);
                FatFinger.onDown(point);
				LazyFinger.onDown(point);
                x = point.x;
				y = point.y;
				
				// A canvas-space copy used only for the protractor and guide hit tests below.
				Point point2 = new Point(x, y);
				// Check to make sure the user can interact with the UI
                point2.transform(Camera.getReverseMatrix());
				// Crop, transform and both eyedropper modes, or an overlay that claims the touch,
				// force the finger into the normal stroke path. These tools then work even when
				// fingerMode would pan or erase.
				force = canvasView.onDown(x, y) || PainterGraphicsRenderer.crop || PainterGraphicsRenderer.transform || PainterGraphicsRenderer.eyedropper || PainterGraphicsRenderer.fillEyedropper;

				// Ignore mode and any double-tap mode drop force, but a protractor or guide hit
				// just below can set it again.
				if (fingerMode == 5 || doubleTapMode != 0) force = false;

				boolean protractor = false;
				// The protractor is tested first, and a guide only when the protractor did not
				// take the touch. A hit has already run that tool's onDown here, so the first
				// event is sent to move instead of down, which would run onDown a second time.
				if (PainterCanvasView.useProtractor && Protractor.onDown(x, y, point2)){
					protractor = true;
				}else if(GuideLines.guide != null && GuideLines.guide.onDown(point2.x,point2.y)){
					protractor = true;
				}
				if(protractor) force = true;

				if(force){
					if (protractor) {
						move(p);
					}else{
						down(p);
					}
				}else{
					Point point3 = new Point(p.x, p.y);
					// Transform the first finger position
					point3.transform(Camera.getReverseMatrix());
					// Reached only when force is false. For example, with fingerMode 4 and no tool
					// flag set, the finger pans through Hand instead of drawing.
					switch (fingerMode) {
						case 0:
							down(p);
							break;
						case 1:
							// Blend state is turned on and rendered before down(p), so the stroke
							// starts in blend mode.
							PainterGraphicsRenderer.forceBlend = true;
							PainterGraphicsRenderer.starting = true;
							Main.handler.sendEmptyMessage(10);
							requestRender();
							down(p);
							break;
						case 2:
							eraserListener.onDown(p);
							break;
						case 3:
							PainterGraphicsRenderer.eyedropper = true;
							Eyedropper.init();
							down(p);
							break;
						case 4:
                            Point point4 = new Point(x,y);
                            Matrix m = new Matrix();
                            point4.transform(m);
							Hand.onDown(point4.x, point4.y);
							Main.handler.sendEmptyMessage(2);
							break;
						// The ignore mode returns before message 10 is posted at the end of
						// onDown.
						case 5:
							return;
					}
				}
				Main.handler.sendEmptyMessage(10);
			}

			// Moves follow the same force decision made on down. Mode 5 has no case here, so its
			// moves do nothing.
			public void onMove(Pointer p) {
				if (force) {
					move(p);
				} else {
					float x = p.x;
					float y = p.y;
					switch (fingerMode) {
					case 4:
                        Point point = new Point(x,y);
                        Matrix m = new Matrix();
                        point.transform(m);
						Hand.onMove(point.x, point.y);
						Main.handler.sendEmptyMessage(2);
						break;
					case 0:
					case 1:
					case 3:
						move(p);
						break;
					case 2:
						eraserListener.onMove(p);
						break;
					}
				}
			}

			// Mode 5 returns before force is reset, which is harmless because force is already
			// false on this branch.
			public void onUp(Pointer p) {
				if (force) {
					up(p);
				} else {
					switch (fingerMode) {
					case 4:
						Hand.onUp();
						Main.handler.sendEmptyMessage(2);
						break;
					case 0:
					case 3:
						up(p);
						break;
					case 1:
						up(p);
						
						Main.handler.sendEmptyMessage(10);
						break;
					case 2:
						eraserListener.onUp(p);
						break;
					case 5:
						return;
					}
				}
				force = false;
                Main.handler.sendEmptyMessage(10);
			}

			// In blend mode the forceBlend value is copied into clearStrokeTexture before it is
			// cleared, so the renderer sees whether a blended stroke was running.
			public void onCancel() {
				if (force) {
					cancel();
				} else {
					switch (fingerMode) {
					case 1:
						PainterGraphicsRenderer.clearStrokeTexture = GraphicsRenderer.forceBlend;
						GraphicsRenderer.forceBlend = false;
						requestRender();
						break;
					case 2:
						eraserListener.onCancel();
						break;
					case 3:
						PainterGraphicsRenderer.eyedropper = false;
						break;
					case 4:
						Hand.onUp();
						break;
					case 5:
						return;
					} 
				}
				force = false;
			}
		});

		// The stylus always draws through down/move/up, whatever fingerMode is. Its two buttons
		// run the actions set in stylusButton1 and stylusButton2.
		setStylusListener(new OnStylusListener() {
			public void onDown(Pointer p, boolean base) {
				
				Main.handler.removeMessages(244);
				
				BrushPreview.previewView  = null;
				
				down(p);
			}

			public void onMove(Pointer p, boolean base) {
				move(p);
			}

			public void onUp(Pointer p, boolean base) {
				up(p);
			}

			public void onCancel() {
				cancel();
			}

			public void onButton1Click() {
				handleStylusButton(stylusButton1);
			}

			public void onButton2Click() {
				handleStylusButton(stylusButton2);
			}
		});

		setEraserListener(eraserListener);

		setTwoFingerListener(new OnTwoFingerListener() {

			public void onDown(List<Pointer> list) {
				// Scratch mode and a running camera animation block all two-finger handling.
				// onMove and onUp check the same conditions.
				if (GraphicsRenderer.scratch || Camera.isAnimating()) return;
				
				// A second finger ends any single-finger state. forceBlend moves into
				// clearStrokeTexture and forceEraser into compress, then both are cleared. This
				// runs before the pointer-count check, so it happens even when only one pointer is
				// listed.
				PainterGraphicsRenderer.clearStrokeTexture = GraphicsRenderer.forceBlend;
				PainterGraphicsRenderer.compress = GraphicsRenderer.forceEraser;
				GraphicsRenderer.forceBlend = false;
				GraphicsRenderer.forceEraser = false;
				PainterGraphicsRenderer.starting = true;
				requestRender();

				GuideLines.onUp(null);

				Main.handler.removeMessages(244);

				BrushPreview.previewView  = null;
				
				// With fewer than two pointers only the reset above takes effect.
				if(list.size() < 2) return;
				Pointer p0 = list.get(0);
				Pointer p1 = list.get(1);
				
				// A second finger abandons any liquify edit in progress.
				if (PainterGraphicsRenderer.liquify) LiquifyTool.cancel();
				
				// Order of priority: canvas overlay, crop, post symmetry (Maestro), transform
				// frame, protractor, strict tool, guide, then Hand pan/zoom. onMove and onUp check
				// the same order, so the handler that took the down also gets the move and up
				// while the flags stay the same.
				if (canvasView.onMultiDown(p0.x, p0.y, p1.x, p1.y)){
					return;
				}
					
				if (PainterGraphicsRenderer.crop) {
					// Pointer coordinates are truncated to int for these tools, so 10.9 becomes
					// 10.
					CropTool.onMultiDown((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				if (PainterGraphicsRenderer.postSym) {
					Maestro.onMultiDown((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				if (PainterGraphicsRenderer.transform) {
					TransformFrame.onMultiDown((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				//PROTRACTOR MOVE
				if (PainterCanvasView.useProtractor && Protractor.onMultiDown(p0.x, p0.y, p1.x, p1.y)){
					canvasView.postInvalidate();
					return;
				}

				if(PainterGraphicsRenderer.strict){
					StrictTool.onMultiDown((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				if (GuideLines.guide != null){
					GuideLines.guide.onMultiDown(p0.x, p0.y, p1.x, p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				// Only when no tool claims the two fingers does the gesture pan and zoom the
				// camera. Both views are invalidated because the overlay and grid follow the
				// camera.
				Hand.onMultiDown(p0.x, p0.y, p1.x, p1.y);
				if(!isTablet)Main.handler.sendEmptyMessage(207);
				requestRender();
				canvasView.invalidate();
				gridView.invalidate();

			}

			@Override
			public void onMove(List<Pointer> list) {
				// Unlike onDown, the pointer-count check comes first here, so a one-pointer move
				// changes nothing.
				if (list.size() < 2 || GraphicsRenderer.scratch || Camera.isAnimating()) return;

				Pointer p0 = list.get(0);
				Pointer p1 = list.get(1);
				
				if (canvasView.onMultiMove(p0.x, p0.y, p1.x, p1.y)){
					return;
				}
				
				if (PainterGraphicsRenderer.crop) {
					CropTool.onMultiMove((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				if (PainterGraphicsRenderer.postSym) {
					Maestro.onMultiMove((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				if (PainterGraphicsRenderer.transform) {
					TransformFrame.onMultiMove((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				if(PainterCanvasView.useProtractor && Protractor.onMultiMove(p0.x, p0.y, p1.x, p1.y)){
					canvasView.postInvalidate();
					return;
				}
				
				if(PainterGraphicsRenderer.strict){
					StrictTool.onMultiMove((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				if (GuideLines.guide != null){
					GuideLines.guide.onMultiMove(p0.x, p0.y, p1.x, p1.y);
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				Hand.onMultiMove(p0.x, p0.y, p1.x, p1.y);
				requestRender();
				canvasView.invalidate();
				gridView.invalidate();
			}

			public void onUp(List<Pointer> list) {
				if (list.size() < 2 || GraphicsRenderer.scratch || Camera.isAnimating()) return;

				if (canvasView.onMultiUp()){
					return;
				}

				if (PainterGraphicsRenderer.crop) {
					CropTool.onMultiUp();
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				if (PainterGraphicsRenderer.postSym) {
					Maestro.onMultiUp();
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				if (PainterGraphicsRenderer.transform) {
					TransformFrame.onMultiUp();
					canvasView.postInvalidate();
					requestRender();
					
					// A finished two-finger transform is committed as one undo step when
					// TransformFrame has one to give.
					ActionManager.Action action = TransformFrame.getUndo();
					if (action != null)
						UndoManager.addTransformAction(action);
					return;
				}
				
				if(PainterCanvasView.useProtractor && Protractor.onMultiUp()){
					canvasView.postInvalidate();
					return;
				}

				if(PainterGraphicsRenderer.strict){
					StrictTool.onMultiUp();
					canvasView.postInvalidate();
					requestRender();
					return;
				}

				if (GuideLines.guide != null){
					GuideLines.guide.onMultiUp();
					canvasView.postInvalidate();
					requestRender();
					return;
				}
				
				// The UI messages sent after a pan are the same ones onCancel sends, so a
				// cancelled pan leaves the UI in the same state as a finished one.
				Hand.onMultiUp();
				
				Main.handler.sendEmptyMessage(9);

				if (!isTablet) {
					Main.handler.sendEmptyMessage(208);
				}

				requestRender();
				canvasView.invalidate();
				gridView.invalidate();
				
				Main.handler.sendEmptyMessage(10);

				Main.handler.sendEmptyMessage(2);
			}

			public void onCancel() {
                Main.handler.sendEmptyMessage(9);

				if (!isTablet) {
					Main.handler.sendEmptyMessage(208);
				}

				Main.handler.sendEmptyMessage(10);

				Main.handler.sendEmptyMessage(2);
			}
		});

		// A vertical three-finger slide changes brush width while canvasView shows a size preview
		// centered on the screen.
		setThreeFingerSlideVerticalListener(new OnThreeFingerSlideVerticalListener() {
			public void onDown(float start_x, float start_y) {
				if (GraphicsRenderer.scratch) return;
				
				startY = start_y;

				// changingSize together with a puck at the screen center lets canvasView draw the
				// size preview; down() clears it again.
				CanvasView.changingSize = true;
				CanvasView.puckX = Camera.screen_w / 2f;
				CanvasView.puckY = Camera.screen_h / 2f;
				canvasView.postInvalidate();

				threeMoved = true;

				requestRender();
			}

			public void onMove(float x, float y) {
				if (GraphicsRenderer.scratch) return;
				
				// Half the finger travel is used, and sliding up gives a positive ds. On a
				// 1080×1920 screen the short side is 1080, so a 54 px upward slide gives ds = 27
				// and width += 400/1080·27 = 10. The result is then clamped to 1..100.
				float ds = (startY - y) / 2;
				startY = y;

				PaintManager.width += 400f / Math.min(Camera.screen_w, Camera.screen_h) * ds;
				if (PaintManager.width > 100) {
					PaintManager.width = 100;
				} else if (PaintManager.width < 1) {
					PaintManager.width = 1;
				}
				CanvasView.puckX = Camera.screen_w / 2f;
				CanvasView.puckY = Camera.screen_h / 2f;
				canvasView.postInvalidate();
				requestRender();

				Message msg = Main.handler.obtainMessage(8);
				// Message 8 carries text such as the size label followed by ": 42%", using the
				// width truncated to an int.
				msg.obj = Strings.get(R.string.size) + ": " + (int)PaintManager.width + "%";
				Main.handler.sendMessage(msg);

				Main.handler.sendEmptyMessage(10);
			}

			public void onUp() {
				if (GraphicsRenderer.scratch) return;
				
				// Only a finished slide saves the brush preferences; onCancel clears the preview
				// without saving.
				GraphicsRenderer.brush.savePrefs();
				
				CanvasView.changingSize = false;
				canvasView.postInvalidate();
				requestRender();

				Main.handler.sendEmptyMessage(9);
				Main.handler.sendEmptyMessage(10);
			}

			public void onCancel() {
				CanvasView.changingSize = false;
				canvasView.postInvalidate();
				requestRender();

				Main.handler.sendEmptyMessage(9);
			}
		});

		// A horizontal three-finger slide changes brush opacity and works the same way as the
		// width slide.
		setThreeFingerSlideHorizontalListener(new OnThreeFingerSlideHorizontalListener() {
			public void onDown(float start_x, float start_y) {
				if (GraphicsRenderer.scratch) return;
				
				startX = start_x;

				CanvasView.changingOpacity = true;
				CanvasView.puckX = Camera.screen_w / 2f;
				CanvasView.puckY = Camera.screen_h / 2f;
				canvasView.postInvalidate();

				threeMoved = true;

				requestRender();
			}

			public void onMove(float x, float y) {
				if (GraphicsRenderer.scratch) return;
				
				// Moving right gives a negative ds, and alpha is decreased by it, so alpha rises.
				// On a 1080 px short side, a 108 px slide right gives ds = -54 and alpha += 20. It
				// is clamped to 1..255.
				float ds = (startX - x) / 2;
				startX = x;

				PaintManager.alpha -= 400f / Math.min(Camera.screen_w, Camera.screen_h) * ds;
				if (PaintManager.alpha > 255) {
					PaintManager.alpha = 255;
				} else if (PaintManager.alpha < 1) {
					PaintManager.alpha = 1;
				}
				CanvasView.puckX = Camera.screen_w / 2f;
				CanvasView.puckY = Camera.screen_h / 2f;
				canvasView.postInvalidate();
				requestRender();

				Message msg = Main.handler.obtainMessage(8);
				// Alpha is shown as a percentage: 128 becomes (int)(128/255·100) = 50%.
				msg.obj = Strings.get(R.string.opacity) + ": " + (int)(PaintManager.alpha / 255f * 100) + "%";
				Main.handler.sendMessage(msg);

				Main.handler.sendEmptyMessage(10);
			}

			public void onUp() {
				if (GraphicsRenderer.scratch) return;
				
                GraphicsRenderer.brush.savePrefs();
                
				CanvasView.changingOpacity = false;
				canvasView.postInvalidate();
				requestRender();

				Main.handler.sendEmptyMessage(9);
				Main.handler.sendEmptyMessage(10);
			}

			public void onCancel() {
				CanvasView.changingOpacity = false;
				canvasView.postInvalidate();
				requestRender();

				Main.handler.sendEmptyMessage(9);
			}
		});

		// A three-finger touch with no slide sends message 3 when lifted; any slide has set
		// threeMoved by then.
		setThreeFingerListener(new OnThreeFingerListener() {
			@Override
			public void onDown(List<Pointer> list) {
				if (GraphicsRenderer.scratch) return;
				
				GuideLines.onUp(null);
				Main.handler.removeMessages(244);
				threeMoved = false;
			}

			@Override
			public void onMove(List<Pointer> list) {
				if(GraphicsRenderer.scratch) return;
			}

			@Override
			public void onUp(List<Pointer> list) {
				if(!GraphicsRenderer.scratch && !threeMoved){
					Main.handler.sendEmptyMessage(3);
				}
			}

			public void onCancel() {

			}
		});

		// Hover feeds three consumers: the overlay pointer for guides and liquify, the brush hover
		// head in the renderer, and the eyedropper preview when a stylus button is set to 5.
		setHoverListener(new HoverListener() {
			public void onEnter(Pointer p) {
				if (GuideLines.guide != null || PainterGraphicsRenderer.liquify) {
					canvasView.hovering = true;
					canvasView.hoverPointer = p;
					canvasView.postInvalidate();
				}
				if(GraphicsRenderer.brush != null && GLBrush.hoverHead){
					PainterGraphicsRenderer.hovering = true;
					Point point = new Point(p.x, p.y);
					PainterGraphicsRenderer.hoverX = point.x;
					PainterGraphicsRenderer.hoverY = point.y;
					requestRender();
				}
				if(stylusButton1 == 5 || stylusButton2 == 5){
					Point point = new Point(p.x,p.y);
					Eyedropper.update(point.x,point.y);
				}
			}

			public void onMove(Pointer p) {
				if (GuideLines.guide != null || PainterGraphicsRenderer.liquify) {
					canvasView.hoverPointer = p;
					canvasView.postInvalidate();
				}
				if(GraphicsRenderer.brush != null && GLBrush.hoverHead){
					PainterGraphicsRenderer.hovering = true;
					Point point = new Point(p.x, p.y);
					PainterGraphicsRenderer.hoverX = point.x;
					PainterGraphicsRenderer.hoverY = point.y;
					requestRender();
				}
				if(stylusButton1 == 5 || stylusButton2 == 5){
					Point point = new Point(p.x,p.y);
					Eyedropper.update(point.x,point.y);
				}
			}

			public void onExit() {
				if (GuideLines.guide != null || PainterGraphicsRenderer.liquify) {
					canvasView.hovering = false;
					canvasView.postInvalidate();
				}
				if(GraphicsRenderer.brush != null && GLBrush.hoverHead){
					PainterGraphicsRenderer.hovering = false;
					requestRender();
				}
			}
		});

		// Checks in order: overlay color sample, symmetry tap, transform, post symmetry, mask
		// adjust, blocking modes, finger eyedropper. It returns true only from the transform, post
		// symmetry, mask, blocking-mode and eyedropper branches; the sample and symmetry branches
		// act but leave consumed false.
		setOnSingleTapListener(new OnSingleTapListener() {
			public boolean singleTap(MotionEvent e) {
				boolean consumed = false;
				
				if (GraphicsRenderer.scratch) return consumed;
				
				Point pt = new Point(e.getX(), e.getY());
				pt.transform(Camera.getReverseMatrix());
				if (canvasView.sample((int) e.getX(), (int) e.getY())) {
					Eyedropper.onUp();
					canvasView.invalidate();
					requestRender();
					PainterColorPickerDialog.updateFloatingWheel();
					Main.handler.sendEmptyMessage(10);
				}else if(Symmetry.onTap(pt.x, pt.y)){

				} else if (PainterGraphicsRenderer.transform) {
					TransformFrame.singleTap(e);
					canvasView.postInvalidate();
					requestRender();
					consumed = true;
				} else if (PainterGraphicsRenderer.postSym) {
					Point p = new Point(e.getX(), e.getY());
					Maestro.tap(p.x, p.y);
					canvasView.invalidate();
					requestRender();
					consumed = true;
				} else if (PainterGraphicsRenderer.enhance && PainterGraphicsRenderer.adjust && Mask.toolType != 1) {
					Mask.tap(e);
					canvasView.postInvalidate();
					requestRender();
					consumed = true;
				} else if (fingerMode == 5
						|| doubleTapMode != 0) {
					consumed = true;
				} else if (fingerMode == 3) {
					Point p = new Point(e.getX(), e.getY());
					Eyedropper.update(p.x, p.y);
					// eyedropperUp asks the renderer to finish a pick at the tapped point on the
					// next frame.
					PainterGraphicsRenderer.eyedropperUp = true;
					requestRender();
					consumed = true;
				}
				
				return consumed;
			}
		});
		
		// A double tap returns true for modes 1 and 2 even while the camera is animating and the
		// action is skipped; any other mode returns false.
		setOnDoubleTapListener(new OnDoubleTapListener() {
			public boolean doubleTap(MotionEvent e) {
				boolean consumed = false;
				
				if (GraphicsRenderer.scratch) return consumed;
				
				switch (doubleTapMode) {
				case 1:
					if (!Camera.isAnimating()) {
						PainterCanvasView.center(false, 1, 60, new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								Main.handler.sendEmptyMessage(2);
							}
						});
						Main.handler.sendEmptyMessage(2);
					}
					consumed = true;
					break;
				case 2:
					if (!Camera.isAnimating()) {
						// The flip happens around the tapped screen point. The third argument is
						// true only when the view is zoomed in past 1.
						Camera.flip(e.getX(), e.getY(), Camera.getZoom() > 1, new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								Main.handler.sendEmptyMessage(10);
								Main.handler.sendEmptyMessage(2);
							}
						});
						Main.handler.sendEmptyMessage(2);
					}
					consumed = true;
					break;
				default:
					consumed = false;
					break;
				}
				return consumed;
			}
		});

		// canvasView gets the long press first, then symmetry handles, and only then longPressMode
		// 2 or 3. Mode 1 is handled by the long-press move listener.
		setOnLongpressListener(new OnLongpressListener() {
			public void longpress(MotionEvent e) {
				if (GraphicsRenderer.scratch || canvasView.onLongpress(activity, e.getX(), e.getY())) return;
				
				Point pt = new Point(e.getX(), e.getY());
				pt.transform(Camera.getReverseMatrix());
				if (Symmetry.onLongpress(pt.x, pt.y)){
					canvasView.postInvalidate();
				} else {
					switch (longPressMode) {
						case 2:
							if (!Camera.isAnimating()) {
								PainterCanvasView.center(false, 1, 60, new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(ValueAnimator animation) {
										Main.handler.sendEmptyMessage(2);
									}
								});
								Main.handler.sendEmptyMessage(2);
							}
							break;
						case 3:
							if (!Camera.isAnimating()) {
								Camera.flip(e.getX(), e.getY(), Camera.getZoom() > 1, new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(ValueAnimator animation) {
										Main.handler.sendEmptyMessage(10);
										Main.handler.sendEmptyMessage(2);
									}
								});
								Main.handler.sendEmptyMessage(2);
							}
							break;
					}
				}
			}
		});

		// With a transform active, a long press starts a frame drag. Otherwise, for a finger with
		// longPressMode 1, it starts an eyedropper stroke whose up() picks the color and clears
		// the flag.
		setOnLongpressMoveListener(new OnLongpressMoveListener() {
			public boolean onDown(Pointer p) {
				if (GraphicsRenderer.scratch) return false;
				
				boolean consumed = false;
				Point point = new Point(p.x, p.y);
				point.transform(Camera.getReverseMatrix());
				if (PainterGraphicsRenderer.transform) {
					TransformFrame.onDown(p.x, p.y);
					TransformFrame.longpress();
					canvasView.postInvalidate();
					requestRender();
					consumed = true;
				} else if (p.isFinger() && longPressMode == 1) {
					PainterGraphicsRenderer.eyedropper = true;
					consumed = true;
					down(p);
				}
				return consumed;
			}

			public void onMove(Pointer p) {
				if (GraphicsRenderer.scratch) return;
				
				if (PainterGraphicsRenderer.transform) {
					TransformFrame.onMove(p.x, p.y);
					canvasView.postInvalidate();
					requestRender();
				}else if (longPressMode == 1) {
					move(p);
				}
			}

			public void onUp(Pointer p) {
				if (GraphicsRenderer.scratch) return;
				
				if (PainterGraphicsRenderer.transform) {
					TransformFrame.onUp();
					canvasView.postInvalidate();
					requestRender();
				} else if (longPressMode == 1) {
					up(p);
					// The floating color wheel is refreshed after up() has picked a color.
					PainterColorPickerDialog.updateFloatingWheel();
				}
			}
		});
	}
	
	/**
	 * Runs the action stored for a stylus button: 1 toggles blend, 4 toggles erase, 5 picks at the
	 * hover point, 2 sends the same message as a three-finger tap, and 3 redoes or undoes. Scratch
	 * mode blocks all of them.
	 */
	public void handleStylusButton(int stylusButton){
		if (GraphicsRenderer.scratch) return;
		
		switch(stylusButton){
			case 1:
				GLBrush.blend = !GLBrush.blend;
				Main.handler.sendEmptyMessage(10);
				break;
			case 4:
				GraphicsRenderer.erase = !GraphicsRenderer.erase;
				PainterGraphicsRenderer.compress = true;
				Main.handler.sendEmptyMessage(10);
				Main.handler.sendEmptyMessage(2);
				break;
			case 5:
				PainterGraphicsRenderer.eyedropperUp = true;
				Main.handler.sendEmptyMessage(2);
				break;
			case 2:
				Main.handler.sendEmptyMessage(3);
				break;
			case 3:
				// Redo takes priority. With one pending redo, a press redoes it, and only once the
				// redo stack is empty do later presses undo. The renderer redo/undo flags block a
				// new request while one is in progress.
				if (!UndoManager.redosIsEmpty() && !PainterGraphicsRenderer.redo) {
					UndoManager.redo();
				} else if (!UndoManager.undosIsEmpty() && !PainterGraphicsRenderer.undo) {
					UndoManager.undo();
				}
				break;
		}
	}

	/**
	 * Begins a stroke, checking in order: cursor adjust, overlay claim, scratch drawing, symmetry,
	 * crop or transform, then text, protractor, guides, eyedropper, fill eyedropper, and after
	 * guide snapping the selection, mask, fill, Maestro, scissors or brush tools. move and up
	 * follow the same order, so one tool sees the whole stroke.
	 */
	public void down(Pointer p) {
		
		ProjectStats.startDrawing();
		
		// Touching the canvas ends any size or opacity preview left by a three-finger slide.
		PainterCanvasView.changingSize = false;
		PainterCanvasView.changingOpacity = false;
		PainterGraphicsRenderer.resize = false;
		
		float x = p.x;
		float y = p.y;
		
        Point p1 = new Point(x,y);
        FatFinger.onDown(p1);
		LazyFinger.onDown(p1);
        x = p1.x;
		y = p1.y;
		
		if(FatFinger.active || LazyFinger.active) canvasView.postInvalidate();
		
		if (canvasView.onDown(x, y)) {
			return;
		}
		
		Point pt = new Point(x, y);
		// In scratch mode the point is mapped with the scratch matrix and drawn at once, and the
		// tool chain below still runs with pt in scratch space.
		if (PainterGraphicsRenderer.scratch) {
            pt.transform(renderer.getReverseScratchMatrix());
			Pressure.onDown(p);
			renderer.onDown(pt.x, pt.y);
			requestRender();
		} else {
            pt.transform(Camera.getReverseMatrix());
		}

		if (Symmetry.onDown(pt.x, pt.y)){
			canvasView.postInvalidate();
			return;
		}

		// Crop and transform get screen coordinates, while the tools after guide snapping get
		// canvas coordinates.
		if (PainterGraphicsRenderer.crop) {
			CropTool.onDown((int) x, (int) y);
			canvasView.postInvalidate();
			requestRender();
		} else if (PainterGraphicsRenderer.transform) {
			if (PainterGraphicsRenderer.warp) {
				WarpTool.onDown(x, y);
			} else {
				TransformFrame.onDown(x, y);
			}
			canvasView.postInvalidate();
			requestRender();
		} else {

			if (PainterGraphicsRenderer.text) {
				Text.onDown(x, y);
				canvasView.postInvalidate();
				requestRender();
			}
			
			// The eyedropper follows the raw pointer position, not the cursor-adjusted one.
			Eyedropper.update(p.x,p.y);

			if (PainterCanvasView.useProtractor && Protractor.onDown(x, y, pt)){
				canvasView.postInvalidate();
			} else {

				if (GuideLines.guide != null) {
					canvasView.postInvalidate();
					// A guide that takes the touch ends the down, so nothing is drawn.
					if (GuideLines.guide.onDown(pt.x, pt.y)) return;
				}

				if (PainterGraphicsRenderer.eyedropper) {
					canvasView.invalidate();
					// When the overlay sample handles the pick, no GL frame is needed; otherwise
					// the renderer does the sampling.
					if (canvasView.sample((int) Eyedropper.x, (int) Eyedropper.y)) {
					} else {
						requestRender();
					}
				} else if (PainterGraphicsRenderer.fillEyedropper) {
					// The screen-space start is saved so move can tell a tap from a drag. A drag
					// longer than GuideLines.TOUCH_SIZE turns this into a lasso fill.
					downX = x;
					downY = y;
					LassoFill.onDown(x,y);
					requestRender();
				} else {

                    // Snapping changes pt in place, so from here on x and y are canvas coordinates
                    // pulled to the active guide.
                    GuideLines.snap(pt);
                    x = pt.x;
					y = pt.y;

					if (PainterGraphicsRenderer.selectRect) {
						RectSelect.onDown(x, y);
						canvasView.invalidate();
					} else if (PainterGraphicsRenderer.selectLasso) {
						LassoSelect.onDown(x, y);
						canvasView.invalidate();
					} else if (PainterGraphicsRenderer.enhance && PainterGraphicsRenderer.adjust && Mask.toolType != 1) {
						if (Mask.onDown(x, y)) {
							canvasView.invalidate();
							requestRender();
						} else {
							GLAdjuster.onDown(x,y);
							canvasView.invalidate();
							requestRender();
						}
					} else if (PainterGraphicsRenderer.fillMode) {
						FillTool.onDown(x, y);
						canvasView.invalidate();
						requestRender();
					} else if (PainterGraphicsRenderer.postSym) {
						Maestro.onDown(x, y);
						canvasView.invalidate();
						// Heavy Maestro work skips the frame on down and move, and up always
						// requests one.
						if (!Maestro.isHeavy())
							requestRender();
					} else {
						if (PainterGraphicsRenderer.strict) {
							canvasView.invalidate();
						}
						
						if (PainterGraphicsRenderer.scissors) {
							Scissors.onDown(x, y);
							canvasView.invalidate();
						} else {
							// Pressure takes the pointer before the renderer takes the first
							// point.
							Pressure.onDown(p);
							renderer.onDown(x, y);
							// Erasing also redraws the overlay view, not only the GL frame.
							if (PainterGraphicsRenderer.erase) {
								canvasView.invalidate();
							}
							requestRender();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Continues the stroke in the same order as down. When a cursor helper is active,
	 * LazyFinger.onMove returning false drops the event after the cursor overlay is redrawn.
	 */
	private void move(Pointer p) {
		
		float x = p.x;
		float y = p.y;
		
		Point p1 = new Point(x, y);
		FatFinger.onMove(p1);
		boolean result = LazyFinger.onMove(p1);
		x = p1.x;
		y = p1.y;
		
		if(FatFinger.active || LazyFinger.active) {
			canvasView.postInvalidate();
			if(!result) return;
		}
		
		if (canvasView.onMove(x, y)) {
			return;
		}
		
		Point pt = new Point(x, y);
		if (PainterGraphicsRenderer.scratch) {
            pt.transform(renderer.getReverseScratchMatrix());
			Pressure.onMove(p);
			renderer.onMove(pt.x, pt.y);
			requestRender();
		} else {
            pt.transform(Camera.getReverseMatrix());
		}

		if (Symmetry.onMove(pt.x, pt.y)){
			canvasView.postInvalidate();
			return;
		}

		if (PainterGraphicsRenderer.crop) {
			CropTool.onMove((int) x, (int) y);
			canvasView.postInvalidate();
			requestRender();
		} else if (PainterGraphicsRenderer.transform) {
			if (PainterGraphicsRenderer.warp) {
				WarpTool.onMove(x, y);
			} else {
				TransformFrame.onMove(x, y);
			}
			canvasView.postInvalidate();
			requestRender();
		} else {

			if (PainterGraphicsRenderer.text) {
				Text.onMove(x, y);
				canvasView.postInvalidate();
				requestRender();
			}

			Eyedropper.update(p.x,p.y);

			//PROTRACTOR MOVE
			if (PainterCanvasView.useProtractor && Protractor.onMove(x, y, pt)){
				canvasView.postInvalidate();
			} else {

				if (GuideLines.guide != null){
					boolean moved = GuideLines.guide.onMove(pt.x, pt.y);
					// && binds tighter than ||, so this reads moved || ((type 2 or perspective) &&
					// snap). Snapping guides are redrawn on every move even when not moved, and
					// only a moved guide ends the event.
					if (moved || (GuideLines.type == 2 || GuideLines.isPerspectiveGuide()) && GuideLines.snap) {
						canvasView.invalidate();
					}
					if (moved) {
						requestRender();
						return;
					}
				}

				if (PainterGraphicsRenderer.eyedropper) {
					canvasView.invalidate();
					if (canvasView.sample((int) Eyedropper.x, (int) Eyedropper.y)) {
					} else {
						requestRender();
					}
				} else if (PainterGraphicsRenderer.fillEyedropper) {
					// When the finger travels more than TOUCH_SIZE from the saved start, the fill
					// eyedropper becomes a lasso fill. The lasso restarts at the start point in
					// canvas space and extends to the current point. Later moves reach the
					// fillLasso branch below because fillEyedropper is now false.
					if(UsefulMethods.dist(downX,downY,x,y) > GuideLines.TOUCH_SIZE){
						PainterGraphicsRenderer.fillLasso = true;
						PainterGraphicsRenderer.fillEyedropper = false;
						
						Point pt2 = new Point(downX,downY);
						pt2.transform(Camera.getReverseMatrix());
						
						LassoFill.onDown(pt2.x,pt2.y);
						
						pt2 = new Point(x,y);
						pt2.transform(Camera.getReverseMatrix());
						
						LassoFill.onMove(pt2.x, pt2.y);
						canvasView.invalidate();
					}
					requestRender();
				} else {

                    GuideLines.snap(pt);
                    x = pt.x;
					y = pt.y;

					if (PainterGraphicsRenderer.selectRect) {
						RectSelect.onMove(x, y);
						canvasView.invalidate();
					} else if (PainterGraphicsRenderer.selectLasso) {
						LassoSelect.onMove(x, y);
						canvasView.invalidate();
					} else if (PainterGraphicsRenderer.enhance && PainterGraphicsRenderer.adjust && Mask.toolType != 1) {
						if (Mask.onMove(x, y)) {
							canvasView.invalidate();
							requestRender();
						} else {
							GLAdjuster.onMove(x,y);
							canvasView.invalidate();
							requestRender();
						}
					} else if (PainterGraphicsRenderer.fillMode) {
						FillTool.onMove(x, y);
						canvasView.invalidate();
						requestRender();
					} else if (PainterGraphicsRenderer.postSym) {
						Maestro.onMove(x, y);
						canvasView.invalidate();
						if (!Maestro.isHeavy())
							requestRender();
					} else {
						if (PainterGraphicsRenderer.strict) {
							canvasView.invalidate();
						}
						
						if (PainterGraphicsRenderer.scissors) {
							Scissors.onMove(x, y);
							canvasView.invalidate();
						} else if (PainterGraphicsRenderer.fillLasso){
							LassoFill.onMove(x, y);
							canvasView.invalidate();
						} else {
							Pressure.onMove(p);
							renderer.onMove(x, y);
							if (PainterGraphicsRenderer.erase) {
								canvasView.invalidate();
							}
							requestRender();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Ends the stroke. Symmetry and the overlay are checked before crop and transform, and the
	 * scratch stroke ends later than in down and move.
	 */
	private void up(Pointer p) {
		
		ProjectStats.stopDrawing();
		
		float x = p.x;
		float y = p.y;
		
		// The cursor helpers get one last move to the release point before onUp, so the final
		// position counts.
		Point p1 = new Point(x, y);
		FatFinger.onMove(p1);
		LazyFinger.onMove(p1);
        FatFinger.onUp(p1);
		LazyFinger.onUp(p1);
		if(FatFinger.active || LazyFinger.active) {
			canvasView.postInvalidate();
		}
        x = p1.x;
		y = p1.y;


		if (Symmetry.onUp()){
			canvasView.postInvalidate();
			return;
		}

		if (canvasView.onUp()) {
			return;
		}

		if (PainterGraphicsRenderer.crop) {
			CropTool.onUp();
			canvasView.postInvalidate();
			requestRender();
		} else if (PainterGraphicsRenderer.transform) {
			if (PainterGraphicsRenderer.warp) {
				WarpTool.onUp();
			} else {
				TransformFrame.onUp();
			}
			canvasView.postInvalidate();
			requestRender();

			// A finished one-finger transform is committed as an undo step, just as in the
			// two-finger onUp.
			ActionManager.Action action = TransformFrame.getUndo();
			if (action != null) {
				UndoManager.addTransformAction(action);
			}
		} else {

			if (PainterGraphicsRenderer.text) {
				Text.onUp();
				canvasView.postInvalidate();
				requestRender();
			}

			Eyedropper.update(p.x,p.y);

			Point pt = new Point(x, y);
			if (PainterGraphicsRenderer.scratch) {
				pt.transform(renderer.getReverseScratchMatrix());
				Pressure.onUp();
				renderer.onUp();
				requestRender();
			} else {
                pt.transform(Camera.getReverseMatrix());
			}

			//PROTRACTOR FINISH
			if (PainterCanvasView.useProtractor && Protractor.onUp(pt)){
				canvasView.postInvalidate();
			} else {

                GuideLines.snap(pt);

				if (GuideLines.guide != null){
					boolean consumed = GuideLines.guide.onUp();
	                canvasView.invalidate();
					if (consumed)
						return;
				}

				if (PainterGraphicsRenderer.eyedropper) {
					// During color-range selection the eyedropper stays on, so several picks can
					// follow one another.
					if (!PainterGraphicsRenderer.selectColorRange)
						PainterGraphicsRenderer.eyedropper = false;
					Eyedropper.onUp();
					canvasView.invalidate();
					requestRender();
					Main.handler.sendEmptyMessage(10);
				} else if (PainterGraphicsRenderer.fillEyedropper) {
					// A lift that never passed the drag threshold sets fill, and the renderer
					// carries out the fill.
					PainterGraphicsRenderer.fill = true;
					requestRender();
				} else if (PainterGraphicsRenderer.selectRect) {
					RectSelect.onUp();
					canvasView.invalidate();
					requestRender();
				} else if (PainterGraphicsRenderer.selectLasso) {
					LassoSelect.onUp();
					canvasView.invalidate();
					requestRender();
				} else if (PainterGraphicsRenderer.enhance && PainterGraphicsRenderer.adjust && Mask.toolType != 1) {
					if(Mask.onUp()){
						canvasView.invalidate();
						requestRender();
					}else{
						GLAdjuster.onUp();
						canvasView.invalidate();
						requestRender();
					}
				}else if(PainterGraphicsRenderer.fillMode){
					FillTool.onUp();
					canvasView.invalidate();
					requestRender();
				} else if (PainterGraphicsRenderer.postSym){
					Maestro.onUp();
					canvasView.invalidate();
					requestRender();
				} else {
					if(PainterGraphicsRenderer.strict){
						canvasView.invalidate();
					}
					
					if (PainterGraphicsRenderer.scissors) {
						Scissors.onUp();
						canvasView.invalidate();
					} else if(PainterGraphicsRenderer.fillLasso){
						LassoFill.onUp();
						canvasView.invalidate();
					} else {
						float x1 = pt.x;
						float y1 = pt.y;
						
						Pressure.onUp();
						// The first brush stroke drawn against an unlocked guide locks it. An
						// undoable action is queued so that undo unlocks it and redo locks it
						// again, and the lock is set before renderer.onUp ends the stroke.
						if (GuideLines.guide != null && !GuideLines.guide.lock) {
							final Guide lockedGuide = GuideLines.guide;
							CorrectionManager.queueAction = new ActionManager.Action(0) {
								public void redo() {
									lockedGuide.lock = true;
									canvasView.postInvalidate();
								}
								public void undo() {
									lockedGuide.lock = false;
									canvasView.postInvalidate();
								}
							};
							GuideLines.guide.lock = true;
							canvasView.postInvalidate();
						}
                        renderer.onUp();
						if (PainterGraphicsRenderer.erase) {
							canvasView.invalidate();
						}
						requestRender();
						Main.handler.sendEmptyMessage(9);
						Main.handler.sendEmptyMessage(10);
					}
				}
			}
		}
	}
	
	/**
	 * Abandons any liquify edit and releases guide interaction; used when a stylus or forced
	 * finger gesture is cancelled.
	 */
	private void cancel(){
		if(PainterGraphicsRenderer.liquify){
			LiquifyTool.cancel();
		}

		GuideLines.onUp(null);
	}

	public void redraw() {
		requestRender();
	}

	public void saveImage() {
		requestRender();
	}

	/**
	 * Must be set before the first gesture; down, move, up and most listeners dereference
	 * canvasView directly.
	 */
	public void setCanvasView(PainterCanvasView canvasView) {
		this.canvasView = canvasView;
	}

	/**
	 * Two-finger pan and zoom invalidate this view, so it must be set before such gestures.
	 */
	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}
	
	/**
	 * Each toggle records the current PaintManager.color as the eyedropper's previous color.
	 */
	public void toggleEyedropper(){
		PainterGraphicsRenderer.eyedropper = !PainterGraphicsRenderer.eyedropper;
		
		Eyedropper.updatePreviousColor(PaintManager.color);
	}

	/**
	 * When a guide exists, the press is passed to GuideLines in canvas space as soon as it is
	 * detected, before the gesture resolves.
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		
		if (GuideLines.guide != null) {
			Point pt = new Point(e.getX(), e.getY());
			pt.transform(Camera.getReverseMatrix());
			GuideLines.onDown(pt.x,pt.y);
			canvasView.invalidate();
		}
		
	}

	public void bindGestureListeners() {}

    /**
     * Stores the activity that long presses pass to canvasView.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
