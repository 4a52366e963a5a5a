/*
 * Edits the colour stops of the fill tool's gradient. It draws the stops that FillTool.getColors
 * returns as a gradient line with a knob for each stop, and it changes that same list in place. A
 * down picks the nearest stop within touch range. A drag slides the stop along the bar, and
 * dragging well off the bar vertically marks it for removal, which hides it while drawing. On up,
 * the gesture adds a stop where the bar was tapped, sends a colour request for a tapped stop, or
 * removes the marked stop.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.ui.KnobDrawable;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.tools.fill.FillTool;

import java.util.ArrayList;
import java.util.List;

public class GradientBar extends RecyclingImageView {
    
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Half of 28 dp, truncated to whole pixels: at density 1 this is 14.
     */
    private float knobSize = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, Main.res.getDisplayMetrics()) / 2f);
    private KnobDrawable knob;
    
    private float strokeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    private float downX;
    private float downY;
    
    /**
     * adjust is the stop grabbed on down, or null. move turns true once the finger passes half the
     * touch size. remove is true while the drag is far enough off the bar vertically.
     */
    private ColorPoint adjust;
    private boolean move;
    private boolean remove;

    public GradientBar(Context context) {
        super(context);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        
        knob = new KnobDrawable();
    }

    /**
     * Builds a 10 dp tile that is white with two light-grey quarters. It changes the shared
     * paint's colour while doing so.
     */
    private Bitmap getCheckeredBitmap(){
        int s = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        Bitmap b = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        
        paint.setColor(Color.LTGRAY);

        c.drawColor(Color.WHITE);
        c.drawRect(new Rect(0, 0, s / 2, s / 2), paint);
        c.drawRect(new Rect(s / 2, s / 2, s, s), paint);
        
        return b;
    }

    @Override
    public void draw(Canvas canvas) {  
        List<ColorPoint> colorPoints = FillTool.getColors();
        // Fewer than two stops: nothing is drawn, and a redraw is retried every 60 ms until there
        // are enough.
        if (colorPoints.size() < 2) {
            postInvalidateDelayed(60);
            return;
        }

        // hide the point that is being dragged off the bar
        if(remove){
            List<ColorPoint> cs = new ArrayList<ColorPoint>();
            for(ColorPoint p : colorPoints){
                if(p != adjust){
                    cs.add(p);
                }
            }
            colorPoints = cs;
        }
        
        int size = colorPoints.size();
        int[] cs = new int[size];
        float[] ps = new float[size];
        for(int i = 0; i < size; i++){
            ColorPoint p = colorPoints.get(i);
            int color = ColorUtils.getARGBInt(p.color);
            cs[i] = color;
            ps[i] = p.f;
        }
        
        int w = getWidth();
        int h = getHeight();
        int cx = w / 2;
        int cy = h / 2;
        // The bar is inset by stroke width plus knob size so that knobs and round caps fit. At
        // density 1, left is 8 + 14 = 22.
        float left = strokeSize + knobSize;
        float right = w - (strokeSize + knobSize);
        float top = strokeSize + knobSize;
        float bot = h - (strokeSize + knobSize);
        
        paint.setAlpha(255);
        
        // The shader places each colour at its stop's fraction f, and the remaining branches cover
        // a list thinned by removal.
        if(cs.length > 1){
            paint.setShader(new LinearGradient(left, 0, right, 0, cs, ps, Shader.TileMode.CLAMP));
        } else if(cs.length == 1){
            paint.setColor(cs[0]);
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
        
        float r = knobSize / 4f;
        canvas.drawLine(left + r, cy, right, cy, paint);
        
        float length = right - left;
        
        for(ColorPoint p : colorPoints){
            int color = ColorUtils.getARGBInt(p.color);
            // Worked example with width 300: left 22, right 278, length 256, so a stop at f 0.5
            // sits at x 150.
            float x = left + (p.f * length);
            
            knob.setColor(color);
            knob.setBounds((int)(x - knobSize / 2f),
                    (int)(cy - knobSize / 2f),
                    (int)(x + knobSize / 2f),
                    (int)(cy + knobSize / 2f));
            knob.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {   
        List<ColorPoint> colorPoints = FillTool.getColors();
        
        float x = event.getX();
        float y = event.getY();
        
        int w = getWidth();
        int h = getHeight();
        float cy = h / 2f;
        
        float left = strokeSize + knobSize;
        float right = getWidth() - (strokeSize + knobSize);
        float length = right - left;
        
        ColorPoint closest;
        
        switch (event.getAction()) {
        
        case (MotionEvent.ACTION_DOWN):
            move = false;
            remove = false;
            adjust = null;
            closest = null;
            
            // The closest == null test forces the first stop to be taken whatever min starts as.
            // On an empty list adjust stays null.
            float min = -1;
            for(ColorPoint p : colorPoints){
                float px = left + (p.f * length);
                float py = cy;
                float d = UsefulMethods.dist(x, y, px, py);
                if(d < min || closest == null){
                    closest = p;
                    min = d;
                }
            }
            
            // The nearest stop is grabbed only when the touch is within the shared touch size.
            if (min < GuideLines.TOUCH_SIZE){
                adjust = closest;
            }
            
            FillTool.setAdjust(adjust);
            
            downX = x;
            downY = y;
            
            break;
            
        case (MotionEvent.ACTION_UP):

            // A touch that grabbed no stop adds a new stop at the touch x, clamped to the bar. x
            // 10 with left 22 gives a negative f, which becomes 0.
            if (adjust == null){
                float f = (x - left) / length;
                if(f < 0){
                    f = 0;
                }
                if(f > 1){
                    f = 1;
                }
                FillTool.addPoint(f);
                Main.handler.sendEmptyMessage(2);
            } else if(!move){
                FillTool.setAdjust(adjust);
                
                Message msg = Main.handler.obtainMessage(234);
                int color = ColorUtils.getARGBInt(adjust.color);
                msg.arg1 = color;
                int[] location = new int[2];
                getLocationOnScreen(location);
                Point p = new Point(location[0] + x, location[1] + y);
                msg.obj = p;
                Main.handler.sendMessage(msg);
            } else if(remove){
                colorPoints.remove(adjust);
            }
            
            break;
            
        case (MotionEvent.ACTION_MOVE):
            
            // Movement within half the touch size still counts as a tap.
            if(!move && UsefulMethods.dist(downX, downY, x, y) > GuideLines.TOUCH_SIZE / 2f){
                move = true;
            }
            
            // the first and last points stay fixed
            if(adjust != null && adjust != colorPoints.get(0) && adjust != colorPoints.get(colorPoints.size() - 1) && move){
                // remove follows the current vertical distance, so dragging back toward the bar
                // cancels removal.
                remove = Math.abs(y - downY) > GuideLines.TOUCH_SIZE;
                FillTool.setRemoving(remove);
                float f = (x - left) / length;
                if(f < 0){
                    f = 0;
                }
                if(f > 1){
                    f = 1;
                }
                adjust.f = f;
                Main.handler.sendEmptyMessage(2);
            }

            break;
        }
        postInvalidate();
        // Returning true for every event keeps the view receiving the rest of the gesture.
        return true;
    }
}
