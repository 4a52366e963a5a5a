/*
 * Hosts the drawing surface: a SurfaceView whose inner render thread repeatedly locks the surface
 * canvas and calls onDraw, while onTouchEvent routes one- and two-finger touches to the desk, the
 * hand tool, the image rubber control, the color button and the tutorial according to the current
 * mode. The static drawCanvas flag, with touching, links the two sides: touch handling, mode
 * changes and redraw() set it, and the render loop clears it when it paints. The first frame
 * paints nothing; it builds the color button and desk and then enables touch input. resume must
 * run before changeMode or loadBitmap, since both post to the handler it stores, and the render
 * thread starts only once resume has run and the surface exists. changeMode also swaps the color
 * button's color and alpha so erasing and layer editing keep the drawing color.
 */
package com.drabelio.sketch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabelio.sketch.brushes.Hand;
import com.drabelio.sketch.brushes.ImageRubberControl;

import java.util.Timer;
import java.util.TimerTask;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {
    /** Indicate whether the surface has been created & is ready to draw */
    public boolean hasSurface;
    
    /** Handle to the application context. */
    private Context mContext;
    
    /** Fingers */
    private Pointer finger1;
    /**
     * Only the pointer whose id matches finger1 updates finger1; every other pointer, a third
     * finger included, overwrites this one.
     */
    private Pointer finger2;

    /** Toggles */
    private boolean draw = true;
    /**
     * When set as the surface is created, the reference image is loaded and the flag cleared.
     */
    public boolean loadImage;
    /**
     * When set, a draw-mode touch-down on the canvas sends message 2 to the container handler.
     */
    public static boolean hide = true;
    /**
     * Static gate for onTouchEvent: set after the first frame and when the surface is created,
     * cleared when it is destroyed and while progress is shown; gated events are consumed without
     * effect.
     */
    public static boolean touch = false;
    /**
     * Set on touch-down and cleared on lift; while set the render loop paints on each of its frame
     * slots.
     */
    private boolean touching;
    
    /** Double tap */
    private boolean doubleTap;
    /**
     * Replaced after each detected double tap, because a cancelled Timer accepts no new tasks.
     */
    private Timer doubleTapTimer;
    
    /** Draw device */
    Desk desk;

    // Toolbars
    private ColorButton colorBtn;
    
    /** Input modes */
    public static final int MODE_ERASE = -1;
    public static final int MODE_DRAW = 0;
    public static final int MODE_HAND = 1;
    public static final int MODE_LAYERS = 2;
    public static final int MODE_IMAGE = 3;
    public static final int MODE_PERCEPTION = 4;
    /**
     * One of the MODE_ constants; onTouchEvent puts back the value it had at the start of each
     * event.
     */
    public int mode;
		 
    private SharedPreferences prefs;
    /** Color */
    private int prevColor;
    /**
     * Color and alpha saved on entering erase, or layers from draw, and restored on returning to
     * draw.
     */
    private int prevAlpha;
    
    /** Canvas dimensions */
    private int w;
    private int h;

    /** Handle to the surface manager object we interact with */
    private SurfaceHolder mHolder;
    private Handler mHandler;
    private Resources res;
    /**
     * While true, the next onDraw builds the tools instead of painting.
     */
    public boolean needsMeasurement;
    public boolean split = false;
    private RenderThread _thread;
    
    /**
     * Written by the UI thread, the render thread and timer threads; any of them sets it to
     * request a frame and the render loop clears it when it paints.
     */
    private static boolean drawCanvas=true;
    
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
    	finger1 = new Pointer(0);
    	finger2 = new Pointer(1);
    	doubleTapTimer = new Timer();
        initGameView();
    }
    
    protected void initGameView()
    {
        // register our interest in hearing about changes to our surface
        mHolder = getHolder();
        mHolder.addCallback(this); 
        needsMeasurement = true;
        setFocusable(true); // make sure we get key events
        // focus must be on GameView so that events can be handled.
        res = getResources();
        hasSurface = false;
        updateFromPreferences();
    }
    
    /**
     * Starts the render thread.
     */
    public void resume(Handler _mHandler) {
        // Kept for changeMode, which posts mode messages to it.
        mHandler = _mHandler;
        // pause discards the stopped thread, so a new one is created here; a Thread object cannot
        // be started twice.
        if (_thread == null)
        {
        	_thread = new RenderThread(mHolder, mContext, mHandler);
        	// Without a surface yet, surfaceCreated starts this thread later.
        	if (hasSurface)
        		_thread.start();
        }
        updateFromPreferences();
    }

    /**
     * Stops the render thread.
     */
    public void pause() {
    	if (_thread != null) {
        	// Blocks until the render loop sees its done flag and returns, so no frame is painted
        	// after this.
        	_thread.requestExitAndWait();
        	_thread = null;
    	}
    }

    /**
     * Returns the provided Bundle unchanged.
     * 
     * @return Bundle with this view's state
     */
    public Bundle saveState(Bundle map) {
        synchronized (mHolder) {
            return map;
        }
    }

    /**
     * Stops the render thread; no state is restored.
     * 
     * @param savedState Bundle containing the game state
     */
    public synchronized void restoreState(Bundle savedState) {
        pause();
    }
    
	@Override
    public void onDraw(Canvas canvas) {
		// Camera sizes are refreshed every frame, so a resized surface is picked up on the next
		// paint.
		w = getWidth();
	    h = getHeight();

	    Camera.screen_w = w;
	    Camera.screen_h = h;
	    Camera.canvas_w = w;
	    Camera.canvas_h = h;
	    if (needsMeasurement) {
	    	//init toolbars
	    	colorBtn = new ColorButton(this.getContext(),res);
	    	desk = new Desk(this.getContext());
	    	drawCanvas = true;
	    	Tutorial.init(this.getContext(), colorBtn);
	    	Container.handler.sendEmptyMessage(6);
	        this.needsMeasurement = false;
	        touch = true;
	    } else {
	        // The save here and the restoreToCount(1) after the desk draws return the canvas to
	        // its initial state, so the overlays that follow are drawn without any transform or
	        // clip the desk left.
	        canvas.save();
	        // Draw over everything but the UI
	        synchronized (mHolder) {
	            desk.draw(canvas);
	        }
	        
	        // Undo the saved canvas state
	        canvas.restoreToCount(1);	
	        //mode
	        if (mode == MODE_IMAGE)
	            ImageRubberControl.draw(canvas);
	        
	        //ui
	        if ((mode != MODE_HAND && mode != MODE_PERCEPTION) && draw) {
	            // Hidden in hand and perception modes and while draw is false, which a
	            // single-finger move sets and a lift clears.
	            colorBtn.draw(canvas);
	        }

	        //reference image
	        ReferenceImage.drawThumb(canvas);
	        
	        //tutorial
	        Tutorial.draw(canvas);
	    }
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Restored after dispatch, undoing any mode change made while handling the event.
    	int prevMode = mode;
    	if (touch) {
	        synchronized (mHolder) {
	        	int pIndex, pId, oIndex, action;
	            int pCount = event.getPointerCount();
	            for (int i=0;i<pCount;i++) {
		            action = event.getAction();
		            // Index of the pointer the action refers to; only meaningful for pointer-down
		            // and pointer-up.
		            oIndex = ((action & MotionEvent.ACTION_POINTER_ID_MASK )
		                     >>> MotionEvent.ACTION_POINTER_ID_SHIFT);
		            action = action & MotionEvent.ACTION_MASK;
		            pIndex = i;
		            pId = event.getPointerId(pIndex);

		            Pointer p;
		            if (pId == finger1.id) p = finger1;
		            else p = finger2;
		            p.active = true;
		            p.update(event.getX(pIndex), event.getY(pIndex), event.getPressure(pIndex));
		            
		            // Pointer-down (5) and pointer-up (6) are handled here once, on the pass for
		            // the pointer they name; on other passes they reach the switch below, which
		            // has no case for them.
		            if (action > 4 && pIndex==oIndex) {
		            	switch (action) {
		            	case MotionEvent.ACTION_POINTER_DOWN:
			                int oX1 = (int) finger1.x, oY1 = (int) finger1.y;
			                int oX2 = (int) finger2.x, oY2 = (int) finger2.y;
			                
		            		// Tools see any event only when the matching tutorial handler returns
		            		// true.
		            		if (Tutorial.onMultiDown(oX1,oY1,oX2,oY2)) switch (mode) {
			                case MODE_ERASE:
			                case MODE_DRAW:			                	
			                	if (desk != null) {
			                		desk.onMultiDown(oX1,oY1,oX2,oY2);
			                		ImageRubberControl.onMultiDown(oX1,oY1,oX2,oY2);
			                	}
			                	break;
			                case MODE_HAND: Hand.onMultiDown(oX1,oY1,oX2,oY2); break;
			                case MODE_LAYERS: Hand.onMultiDown(oX1,oY1,oX2,oY2); break;
			                case MODE_IMAGE:
			                	if (desk != null) ImageRubberControl.onMultiDown(oX1,oY1,oX2,oY2); break;
			                }
		            		break;
		            	case MotionEvent.ACTION_POINTER_UP:
			                if (Tutorial.onMultiUp()) 
		            		switch (mode) {
			                case MODE_ERASE:
			                case MODE_DRAW:			                	
			                	if (desk != null) {
			                		desk.onMultiUp();
			                		ImageRubberControl.onMultiUp();
			                	}
			                	break;
			                case MODE_HAND: Hand.onMultiUp(); break;
			                case MODE_LAYERS: Hand.onMultiUp(); break;
			                case MODE_IMAGE:
			                	if (desk != null) ImageRubberControl.onMultiUp(); break;
			                }
				            // Forces a repaint after a finger lift.
				            drawCanvas = true;
		            		break;
		            	}
		            } else {
		            	switch (action) {
	                	case MotionEvent.ACTION_DOWN:
	                		touching = true;
		                    Pressure.onDown(p);
		                    if (Tutorial.onDown((int) p.x, (int) p.y)) {
		                    switch (mode) {
			                case MODE_ERASE: 
			                // Outside hand mode a touch on the color button is consumed by it, and
			                // only a touch it rejects reaches the tool; if the button does not
			                // exist yet the tool is not reached either.
			                if (colorBtn != null && !colorBtn.onDown((int) p.x, (int) p.y))
			                	if (desk!=null) {
			                		desk.onDown((int) p.x, (int) p.y);
			                	}
			                    break;
			                case MODE_DRAW:
				                if (colorBtn != null && !colorBtn.onDown((int) p.x, (int) p.y)) {
				                    if (hide) {
				                    	Container.handler.sendEmptyMessage(2);
				                    }
				                    if (desk!=null) {
				                		desk.onDown((int) p.x, (int) p.y);
				                	}
				                }
			                	break;
		                    case MODE_HAND: Hand.onDown((int) p.x, (int) p.y); 
		                    	break;
		                    case MODE_LAYERS: 
			                    if (colorBtn != null && !colorBtn.onDown((int) p.x, (int) p.y)) 
		                    		Hand.onDown((int) p.x, (int) p.y); 
		                    	break;
		                    case MODE_IMAGE:
			                    if (colorBtn != null && !colorBtn.onDown((int) p.x, (int) p.y)) {                                              
			                    	if (desk!=null) {
			                    		ImageRubberControl.onDown((int) p.x, (int) p.y);
			                	}}
		                    	break;
			                }
		                    }
	                		break;
	                	case MotionEvent.ACTION_UP:	    		                    
                		if (Tutorial.onUp()) {
                		if (colorBtn != null && !colorBtn.onUp()) {
	    	            	// doubleTap is still set only if the previous lift was under 160 ms
	    	            	// ago: lifts 100 ms apart trigger Camera.doubleTap, lifts 200 ms apart
	    	            	// do not, because the first lift's timer task has cleared the flag.
	    	            	if (doubleTap) {
	    	            		doubleTap = false;
	    	            		doubleTapTimer.cancel();
	    	            		doubleTapTimer.purge();
	    	            		// A cancelled Timer refuses new tasks, so a fresh one is needed
	    	            		// for the schedule below.
	    	            		doubleTapTimer = new Timer();
	    	            		Camera.doubleTap();
	    	            	}
	    		            Pressure.onUp();
	                        synchronized (mHolder) {
		                    switch (mode) {
		                    case MODE_ERASE:
		                    case MODE_DRAW:		                    		                   
		    		            if (desk!=null) desk.onUp(); break;
		                    case MODE_HAND: Hand.onUp(); break;
		                    case MODE_LAYERS: Hand.onUp(); break;
		                    case MODE_IMAGE: if (desk != null) ImageRubberControl.onUp(); break;
		                    }
	                        }}
		                // These resets run whenever the tutorial allows the lift, even if the
		                // color button consumed it, so the UI reappears and the double-tap window
		                // reopens.
		                draw = true;
		                drawCanvas = true;
		                touching = false;
	    	            doubleTap = true;
	    	            // Closes the double-tap window after 160 ms, on the timer's own thread.
	    	            doubleTapTimer.schedule(new TimerTask() {
	    	                @Override public void run() {
	    	                	doubleTap = false;
	    	                }
	    	            }, 160);
                		}
	                	break;
	                // A move the color button claims goes no further. Single-finger strokes need
	                // exactly one pointer, with id 0; with two pointers the pinch path runs once,
	                // on the pass for index 1, after both fingers have been updated.
	                case MotionEvent.ACTION_MOVE:
	                // several fingers could be there 
	            	if (colorBtn != null && colorBtn.onMove((int) p.x, (int) p.y)) {
	            	} else
	                if (pCount == 1 && pId==0  && Tutorial.onMove((int) p.x, (int) p.y)) {
		                draw = false;
		                Pressure.onMove(p);
	                    switch (mode) {
	                    case MODE_ERASE:
	                    case MODE_DRAW: 
	                    	if (desk!=null) desk.onMove((int) p.x, (int) p.y); break;
	                    case MODE_HAND: Hand.onMove((int) p.x, (int) p.y); break;
	                    case MODE_LAYERS: Hand.onMove((int) p.x, (int) p.y); break;
	                    case MODE_IMAGE: if (desk != null) ImageRubberControl.onMove((int) p.x, (int) p.y); break;
	                    }
	                } else if (pCount == 2 && pIndex==1) {
	                    // These hold the positions both fingers received on this event's passes.
	                    int prevX1 = (int) finger1.x, prevY1 = (int) finger1.y;
	                    int prevX2 = (int) finger2.x, prevY2 = (int) finger2.y;
	                    // During a two-finger move pressure is fed from finger1 only.
	                    Pressure.onMove(finger1);
		                if (Tutorial.onMultiMove(prevX1,prevY1,prevX2,prevY2)) {
			                switch (mode) {
		                    case MODE_ERASE:
		                    case MODE_DRAW: 
		                    	if (desk!=null) desk.onMultiMove(prevX1,prevY1,prevX2,prevY2); break;
		                    case MODE_HAND: Hand.onMultiMove(prevX1,prevY1,prevX2,prevY2); break;
		                    case MODE_LAYERS: Hand.onMultiMove(prevX1,prevY1,prevX2,prevY2); break;
		                    case MODE_IMAGE: if (desk != null) ImageRubberControl.onMultiMove(prevX1,prevY1,prevX2,prevY2); break;
			                }
                		}
	                }
		            break;
		            }
	            }
	        }
	            mode = prevMode;
	            // Every handled event requests a frame.
	            drawCanvas=true;
	        }
	        finger1.active = false;
	        finger2.active = false;
    	}
        return true;
    }
    
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	if (_thread!=null)
    		_thread.onWindowResize(width, height);
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	// Lets a later resume start the render thread at once.
    	hasSurface = true;
    	if (_thread!=null)
	    	if (!_thread.isAlive()) {
	    		_thread.start();
	    	}
    	if (loadImage) {
    		loadBitmap();
    		loadImage = false;
    	}
    	// Re-enables the input that surfaceDestroyed switched off.
    	touch = true;
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
    	hasSurface = false;
    	pause();
    	// Touches are ignored until surfaceCreated runs again.
    	touch = false;
    }
    
    public void loadBitmap() {
    	// changeMode below posts to the handler from resume, so resume must have run.
    	ReferenceImage.loadReference();
    	Container.handler.sendEmptyMessage(4);
    	changeMode(MainView.MODE_IMAGE);
   	}
    
    public void updateFromPreferences() {
        Context context = getContext();
        // Re-read at construction and on every resume.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Paints frames at least 80 ms apart. Until about 100000 ms of elapsed time has accumulated it
     * repaints on every slot; after that it paints only when drawCanvas or touching is set.
     */
    class RenderThread extends Thread {
        private Context mContext;
        private volatile boolean done;
        private Handler mHandler;
        private SurfaceHolder mSurfaceHolder;
        /**
         * -1 means no frame time has been taken yet, so the first pass gets dt 0.
         */
        private long prevTime = -1;
        private boolean postMessage;
        /**
         * Running total of milliseconds between taken slots, compared with the 100000 threshold.
         */
        private int sumTime;

        public RenderThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
            // get handles to some important objects
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            mContext = context;
            done = false;
        }
        public void run() {
        	while (!done) {
        		long time = System.currentTimeMillis(); 
        		if (prevTime==-1) prevTime = time;
        		// With prevTime 1000, a pass at 1050 gives dt 50 and clears both flags, while a
        		// pass at 1085 gives dt 85, moves prevTime to 1085 and adds 85 to sumTime.
        		int dt = (int)(time-prevTime);
        		// throttle redraws to frames at least 80 ms apart
        		if ((sumTime >= 100000) || dt >= 80) {
	        		prevTime = time;
	        		sumTime += dt;
        		}
        		else
        		{
        			// Requests made inside the 80 ms window are dropped; below the threshold the
        			// flag is set again at the end of the pass, so the next slot still paints.
        			drawCanvas = false;
        			touching = false;
        		}
	        	if (drawCanvas | touching) {
	        		drawCanvas = false;
	    	        // The surface stays locked while onDraw runs and is released by
	    	        // unlockCanvasAndPost.
	    	        Canvas c = mSurfaceHolder.lockCanvas();
	        		// lockCanvas returns null when no surface is available; the flag is then
	        		// restored so the frame is retried.
	        		if (c != null)
	        		{
			        	onDraw(c);
			        	mSurfaceHolder.unlockCanvasAndPost(c);
			        	prevTime = time;
	        		}
	        		else
	        			drawCanvas = true;
	            }
				// Below the threshold this keeps repainting on every slot.
				if (sumTime < 100000)
					drawCanvas = true;
            	            	
            }
        }
        /**
         * Must be called from another thread, since join waits for run to return.
         */
        public void requestExitAndWait() {
            // We don't take a lock so we won't interfere with the main thread.
        	// Instead we just set a flag to let the thread take care of
        	// stopping itself.
            
            done = true;
            try {
                // An interrupt ends the wait early and is swallowed, so the thread may still be
                // running afterwards.
                join();
            } catch (InterruptedException e) {
            }
        }

		/* Callback invoked when the window gets resized (sometimes vertical
         * only, sometimes horizontal only, sometimes both)
         */
        public void onWindowResize(int width, int height) {
        }
    }

    /**
     * Scales value from range from to range to. Example: 1080*240/480 = 540. It truncates, and a
     * from of 0 throws ArithmeticException.
     */
    private int getAdjustedValue(int from, int to, int value) {
    	return to*value/from;
    }

    public void destroyAll() {
    	// With desk null the touch handlers skip every desk call through their null checks.
    	if (colorBtn != null) colorBtn.destroy();
    	colorBtn = null;
    	desk = null;
    }

    public void prepareAll() {
    }

	/** Other Drawing Functions */
    private double rand(float f, float g) {
        // Uniform in [f, g), since Math.random returns values in [0, 1).
        return f + Math.random() * (g - f);
    }

    public void setColor(int color, int alpha) {
    	// Needs the color button, which the first frame creates.
    	colorBtn.update(color, alpha);
    }
    
    public void changeMode(int _mode) {
    	// Message 7 carries the new mode under the key "mode" to the handler given to resume.
    	Message msg = mHandler.obtainMessage(7);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", _mode);
    	msg.setData(bundle);
    	mHandler.sendMessage(msg);
    	int prevMode = mode;
    	// Entering erase saves the paint color and alpha and zeroes the alpha; entering layers
    	// from draw saves them and shows LayersManager.background at alpha 255; entering draw from
    	// erase or layers restores the saved pair. For example, red at alpha 200 becomes red at 0
    	// in erase and red at 200 back in draw. Other moves, such as erase to layers, leave the
    	// colors alone.
    	mode = _mode;    	

        //store colors when switching between different modes
    	if ((prevMode==MODE_ERASE || prevMode==MODE_LAYERS) && mode == MODE_DRAW)
    		colorBtn.update(prevColor, prevAlpha);
    	if (mode==MODE_ERASE) {
    		prevColor = ColorButton.paint.getColor();
    		prevAlpha = colorBtn.alpha;
    		colorBtn.update(prevColor, 0);
    	}
    	else if (mode == MODE_LAYERS && prevMode == MODE_DRAW) {
    		prevColor = ColorButton.paint.getColor();
    		prevAlpha = colorBtn.alpha;
    		colorBtn.update(LayersManager.background, 255);
    	}
    	
    	// A missing button is created here instead of being told the mode.
    	if (colorBtn != null) colorBtn.changeMode(mode);
    	else colorBtn = new ColorButton(this.getContext(),res);
        drawCanvas = true;
        // Image mode initializes the rubber control; every other mode sends message 14 to the
        // container handler.
        if (mode==MODE_IMAGE)
        	ImageRubberControl.init();
        else Container.handler.sendEmptyMessage(14);
    }

    public void showProgress() {
        // Touch input stays off while progress is shown.
        touch = false;
    }

    public void dismissProgress() {
        touch = true;
    }
    
	public void reset() {
		Desk.reset();
	}
    
	public static void redraw() {
		// Requests a frame now and another one second later; the one-shot Timer cancels itself in
		// its task so its thread ends.
		drawCanvas = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
	            @Override public void run() {
	            	drawCanvas = true;
	            	timer.cancel();
	            }
	        }, 1000);
	}
}
