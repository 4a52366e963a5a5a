/*
 * Hosts the OpenGL drawing surface and turns stylus and hover events into painting. Each touch is
 * first adjusted by the FatFinger and LazyFinger cursors, then offered to the CanvasView overlay,
 * which may consume it. Otherwise it is mapped from screen to canvas coordinates and passed to
 * GraphicsRenderer, followed by a render request. setCanvasView must be called before input
 * arrives, because the handlers dereference view.
 */
package com.dalvetec.bristle;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dalvetec.bristle.brushes.BrushPreview;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GestureGLSurfaceView;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.sketchbook.cursors.LazyFinger;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.utils.ApiHelper;

public class MainView extends GestureGLSurfaceView implements SurfaceHolder.Callback
{
    private GraphicsRenderer renderer;
    private CanvasView view;

	public MainView(Context context)
	{
		super(context);
		init(context);
	}

	public MainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
        // Requests an OpenGL ES 2 context whose config has no depth or stencil bits, with 8888 or
        // 565 colour depending on ApiHelper.
        setEGLContextClientVersion(2);
        if(ApiHelper.USE_888_PIXEL_FORMAT) {
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        } else setEGLConfigChooser(5, 6, 5, 0, 0, 0);

        // Match the surface pixel format to the EGL config
        if(ApiHelper.USE_888_PIXEL_FORMAT) getHolder().setFormat(PixelFormat.RGBA_8888);
        else getHolder().setFormat(PixelFormat.RGB_565);

        renderer = new GraphicsRenderer(context);
        setRenderer(renderer);
        // Frames are drawn only on request, so every input path below ends with requestRender; the
        // context is also asked to survive pauses.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        requestRender();
		renderer.surfaceHolder = getHolder();
        
        setStylusListener(new OnStylusListener()
		{
			@Override
			public void onButton2Click()
			{	
			}
			
			@Override
			public void onDown(Pointer pointer, boolean stylus)
			{
				BrushPreview.previewView = null;
				
				down(pointer);
			}
			
			@Override
			public void onMove(Pointer pointer, boolean stylus)
			{
				move(pointer);
			}
			
			@Override
			public void onUp(Pointer pointer, boolean stylus)
			{
				up(pointer);
			}

			@Override
			public void onCancel()
			{
				cancel();
			}

			@Override
			public void onButton1Click()
			{
				
			}
		});
        
        // Hover only drives the guide-line cursor and is ignored while GuideLines.guide is null.
        setHoverListener(new HoverListener()
        {
			@Override
			public void onEnter(Pointer pointer) {
				if(GuideLines.guide != null) {
					view.hovering = true;
					view.hoverPointer = pointer;
					view.postInvalidate();
				}
			}
			@Override
			public void onMove(Pointer pointer) {
				if(GuideLines.guide != null) {
					view.hoverPointer = pointer;
					view.postInvalidate();
				}
			}
			@Override
			public void onExit() {
				if(GuideLines.guide != null) {
					view.hovering = false;
					view.postInvalidate();
				}
			}
        });
	}
	
	/**
	 * FatFinger and LazyFinger rewrite point in place, while the eyedropper still gets the raw
	 * pointer position. If the overlay's onDown returns true, the touch stops there and the
	 * renderer gets no stroke start. The canvas point comes from the inverse scratch matrix in
	 * scratch mode and from the inverse camera matrix otherwise, and Pressure is updated before
	 * the renderer receives the point.
	 */
	private void down(Pointer pointer) {
		CanvasView.changingSize = false;
		CanvasView.changingOpacity = false;
		float x = pointer.x;
		float y = pointer.y;
		Point point = new Point(x, y);
		FatFinger.onDown(point);
		LazyFinger.onDown(point);
		x = point.x;
		y = point.y;
		if(FatFinger.active || LazyFinger.active) view.postInvalidate();
		if(view.onDown(x, y)) return;
		Eyedropper.update(pointer.x, pointer.y);
		Point p2 = new Point(x, y);
		if(GraphicsRenderer.scratch) p2.transform(renderer.getReverseScratchMatrix());
		else p2.transform(Camera.getReverseMatrix());
		x = p2.x;
		y = p2.y;
		Pressure.onDown(pointer);
		renderer.onDown(x, y);
		if(GraphicsRenderer.erase) view.invalidate();
		requestRender();
	}
	
	private void move(Pointer pointer) {
		float x = pointer.x;
		float y = pointer.y;
		Point point = new Point(x, y);
		FatFinger.onMove(point);
		// A false result from LazyFinger.onMove marks a sample held back by the lazy cursor; that
		// sample is dropped only while a cursor is active.
		boolean lazyBreak = !LazyFinger.onMove(point);
		x = point.x;
		y = point.y;
		if(FatFinger.active || LazyFinger.active) {
			view.postInvalidate();
			if(lazyBreak) return;
		}
		if(view.onMove(x, y)) return;
		Point p2 = new Point(x, y);
		if(GraphicsRenderer.scratch) p2.transform(renderer.getReverseScratchMatrix());
		else p2.transform(Camera.getReverseMatrix());
		x = p2.x;
		y = p2.y;
		Pressure.onMove(pointer);
		renderer.onMove(x, y);
		if(GraphicsRenderer.erase) view.invalidate();
		requestRender();
	}
	
	/**
	 * Each cursor gets one last onMove with the release point before its onUp. If the overlay's
	 * onUp returns true, the method stops there, so no colour history entry is added and message 9
	 * is not sent.
	 */
	private void up(Pointer pointer) {
		float x = pointer.x;
		float y = pointer.y;
		Point point = new Point(x, y);
		FatFinger.onMove(point);
		LazyFinger.onMove(point);
		FatFinger.onUp(point);
		LazyFinger.onUp(point);
		if(FatFinger.active || LazyFinger.active) view.postInvalidate();
		x = point.x;
		y = point.y;
		if(view.onUp()) return;
		Point p2 = new Point(x, y);
		if(GraphicsRenderer.scratch) p2.transform(renderer.getReverseScratchMatrix());
		else p2.transform(Camera.getReverseMatrix());
		x = p2.x;
		y = p2.y;
		Pressure.onUp();
		renderer.onUp();
		if(GraphicsRenderer.erase) view.invalidate();
		requestRender();
		Main.handler.sendEmptyMessage(9);
	}
	
	private void cancel() {
	}
	
	public void redraw() {
		requestRender();
	}
	
	public void setCanvasView(CanvasView view) { this.view = view; }
}
