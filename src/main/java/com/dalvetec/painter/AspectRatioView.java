/*
 * Lets the user set the width and height of a new canvas by dragging, and previews the result as a
 * white, shadowed sheet centred in the view. The size lives in the static
 * PainterCanvasView.newWidth and newHeight, which this view both reads when drawing and writes
 * while dragging. A drag first travels more than MOVE_DISTANCE to lock onto one axis, then changes
 * that dimension, clamps it to between 1 and maxSize, and sends message 0 to the handler set with
 * setHandler. setMaxSize must be called before dragging because the clamp uses it.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AspectRatioView extends View {

    /**
     * Sign chosen when a drag locks its axis, so that dragging away from the centre always grows
     * the dimension, whichever half the finger is in.
     */
    float direction = 1.0f;

    private Handler handler;
    private int maxSize;

    /**
     * Distance in pixels a finger must travel from the down point before the drag is locked to one
     * axis.
     */
    private static final int MOVE_DISTANCE = 10;
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    private Paint paint;
    private Paint paperPaint;
    private Paint shadowPaint;
    private float downX, downY;
    private boolean move;
    private int adjustCase;

    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software rendering is used so the shadow layer on shadowPaint is drawn around the
        // rectangle, which hardware acceleration does not draw for shapes on many Android
        // versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        init();
    }

    private void init(){
        //Initialize the paints
        paperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paperPaint.setColor(Color.WHITE);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShadowLayer(5.0f, 0, 0, Color.BLACK);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // The longer paper side always spans the view's shorter side minus a 20 pixel margin.
        int maxWidth = (int) (Math.min(w, h) - 20);

        float sw = 1;
        float sh = 1;
        float smaller = (float) Math.min(PainterCanvasView.newWidth, PainterCanvasView.newHeight);
        float bigger = (float) Math.max(PainterCanvasView.newWidth, PainterCanvasView.newHeight);
        // Example: a 1000 by 2000 canvas gives aspect 0.5, so sw is 0.5 and sh is 1. In a 400 by
        // 600 view, maxWidth is 380, so the sheet is 190 by 380, centred at (200, 300).
        float aspect = smaller / bigger;
        if(PainterCanvasView.newWidth < PainterCanvasView.newHeight) {
            sw = aspect;
        } else {
            sh = aspect;
        }
        RectF paper = new RectF(w / 2 - (sw * (maxWidth / 2)), h / 2 - (sh * (maxWidth / 2)),
                w / 2 + (sw * (maxWidth / 2)), h / 2 + (sh * (maxWidth / 2)));
        // The guide lines run along the centre lines, from the left edge and from the top edge,
        // stopping where they meet the sheet.
        canvas.drawLine(0, h / 2, paper.left, h / 2, paint);
        canvas.drawLine(w / 2, 0, w / 2, paper.top, paint);
        // The shadow is drawn first and the white fill over it, so only the blurred edge of the
        // shadow remains visible.
        canvas.drawRect(paper, shadowPaint);
        canvas.drawRect(paper, paperPaint);

    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int w = getWidth();
        int h = getHeight();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Every new touch clears the lock, so each gesture picks its axis again.
                move = false;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                //Change case to the closer movement
                if(!move) {
                    // Horizontal travel is tested first, so a move that passes the threshold on
                    // both axes adjusts the width.
                    if(Math.abs(downX - x) > MOVE_DISTANCE) {
                        if(x < w / 2) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }

                        // Re-anchoring at the lock point keeps the threshold travel itself from
                        // being applied to the size.
                        downX = x;
                        adjustCase = WIDTH;
                        move = true;
                    } else if(Math.abs(downY - y) > MOVE_DISTANCE) {
                        if(y > h / 2) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }

                        downY = y;
                        adjustCase = HEIGHT;
                        move = true;
                    }
                }

                //Adjust the width or height
                if(move) {
                    if (adjustCase == WIDTH) {
                        // The change is doubled because the sheet is centred and both edges move.
                        // For example, dragging 5 pixels outward on the right half adds 10 to the
                        // width.
                        PainterCanvasView.newWidth -= 2 * ((downX - x) * direction);
                        downX = x;

                        //Bound the width
                        if (PainterCanvasView.newWidth < 1) {
                            PainterCanvasView.newWidth = 1;
                        } else if (PainterCanvasView.newWidth > maxSize) {
                            PainterCanvasView.newWidth = maxSize;
                        }

                    } else if (adjustCase == HEIGHT) {
                        PainterCanvasView.newHeight += 2 * ((downY - y) * direction);
                        downY = y;

                        //Bound the height
                        if (PainterCanvasView.newHeight < 1) {
                            PainterCanvasView.newHeight = 1;
                        } else if (PainterCanvasView.newHeight > maxSize) {
                            PainterCanvasView.newHeight = maxSize;
                        }
                    }
                    //Trigger the handler
                    if (handler != null) handler.sendEmptyMessage(0);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                move = false;
                invalidate();
                break;

        }

        // Every event is consumed, so that the MOVE and UP events following a DOWN keep arriving
        // here.
        return true;
    }

    /**
     * Overrides View.setBackgroundColor but only recolours the guide lines. The view's own
     * background is left untouched.
     */
    public void setBackgroundColor(int c) {
        paint.setColor(c);
        postInvalidate();
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public void setMaxSize(int size) {
        maxSize = size;
        postInvalidate();
    }

}
