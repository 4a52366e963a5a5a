package com.dalvetec.painter.zeroLatency;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.brushes.BrushHeadManager;

import java.util.List;

public class TaperedInkDelegate implements InkDelegate {
    /** The paint used to draw the ink on the canvas. */
    private Paint mInkPaint;

    // Paint used for each stamped dab of the tapered stroke
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TaperedInkDelegate(Paint inkPaint) {

        mInkPaint = new Paint();
        setInkPaint(inkPaint);
    }

    public void setInkPaint(Paint inkPaint) {
        mInkPaint.set(inkPaint);
    }

    @Override
    public Rect drawInk(Canvas canvas, InkPoint lastPoint, List<InkPoint> points) {

        /** Dirty rectangle. This rectangle will contain updated area of canvas bitmap. */
        Rect mDirtyRect;

        if (lastPoint == null || points.isEmpty()) {
            // List of points is empty, just return empty rectangle.
            mDirtyRect = new Rect();
            return mDirtyRect;
        }

        mDirtyRect = new Rect((int) lastPoint.mX, (int) lastPoint.mY, (int) lastPoint.mX, (int) lastPoint.mY);

        int color = PainterLib.getColor();
        int alpha = (int) (255.0f * PainterLib.getBrushFlow());
        if (PainterLib.getPaintMode() != 0) {
            color = PainterLib.getBackgroundColor();
            alpha = (int) (alpha * 0.5f); // Halve the alpha outside of the normal paint mode
        }

        mInkPaint.setColor(color);

        float radius = PainterLib.getBrushPixelSize()*Camera.getZoom();
        // Returns a zero-size rect at the last point without drawing anything.
        if(radius>128)return mDirtyRect; // Skip drawing for very large brushes

        // Keep track of the last point.
        InkPoint penultimatePoint = lastPoint;

        // Iterate through list of points.
        float streamLength = 0; // stroke length
        // The first pass measures the total length so that each dab's fraction along the whole
        // stroke is known before drawing. Zero-length segments add nothing.
        for(int i = 0; i < points.size(); i++){
            InkPoint point = points.get(i);
            streamLength+=UsefulMethods.dist(penultimatePoint.mX,penultimatePoint.mY,point.mX,point.mY);
            penultimatePoint = point;
        }

        // Circle radius as a fraction of the current size when no brush head is set
        float defaultFillPercent = 0.35f;

        float HEADSCALE = 1.0f;
        Bitmap head = BrushHeadManager.head;
        if(head!=null){
            HEADSCALE = radius/(float)head.getWidth();
        }

        float spacing = PainterLib.getBrushSpacing()*2f;

        float rotation = PainterLib.getBrushRotation();
        float rotAngle = PainterLib.getBrushAngle();
        float randAngle = PainterLib.getBrushJitterAngle();

        penultimatePoint = lastPoint;
        float srcTotalLength = streamLength;
        streamLength = 0;
        // Distance into the current segment where the next dab goes; carries over between segments
        float offset = 0;
        Matrix matrix = new Matrix();
        for(int i = 0; i <points.size(); i++){

            InkPoint point = points.get(i);

            // Correct dirty rectangle size.
            mDirtyRect.union((int) (point.mX - radius), (int) (point.mY - radius));
            mDirtyRect.union((int) (point.mX + radius), (int) (point.mY + radius));
            mDirtyRect.union((int) (penultimatePoint.mX - radius), (int) (penultimatePoint.mY - radius));
            mDirtyRect.union((int) (penultimatePoint.mX + radius), (int) (penultimatePoint.mY + radius));

            float currentLength = UsefulMethods.dist(penultimatePoint.mX,penultimatePoint.mY,point.mX,point.mY);

            float angle = (float) Math.atan2((point.mY-penultimatePoint.mY),(point.mX-penultimatePoint.mX))*rotation;
            if(currentLength>0) {

                // paint color and alpha here
                if(head==null) {
                    paint.set(mInkPaint);
                } else {
                    // SRC_IN tints the head bitmap with the ink colour while keeping the bitmap's
                    // own alpha.
                    paint.setColorFilter(new PorterDuffColorFilter(mInkPaint.getColor(), PorterDuff.Mode.SRC_IN));
                }

                float step;
                // The offset carries over between segments: after each segment the remainder is
                // subtracted (below), so dabs stay evenly spaced across segment joins instead of
                // restarting at each point.
                for (; offset < currentLength; offset += step) {
                    // srcTotalLength is above zero whenever a segment reaches this loop, since it
                    // includes this segment's length.
                    float tt = (streamLength + offset) / srcTotalLength; // percentage along the whole stroke
                    float z = offset / currentLength; // percentage along the current segment

                    float cx = penultimatePoint.mX + (point.mX - penultimatePoint.mX) * z;
                    float cy = penultimatePoint.mY + (point.mY - penultimatePoint.mY) * z;

                    float drawSize = radius;
                    float currentPressure = penultimatePoint.mPressure + (point.mPressure - penultimatePoint.mPressure) * z;
                    // Here pressure can tied to size, opacity, rotation, etc.
                    if(PainterLib.getBrushPressureEffectsSize()) drawSize*=currentPressure;

                    // Fade in along the stroke
                    float at = alpha;
                    // The square root fades in quickly. With alpha 200 and tt 0.25, the dab alpha
                    // is 100. At tt 0 it is 0.
                    paint.setAlpha((int)(at*Math.pow(tt, 0.5)));

                    // Shrink towards the end of the stroke
                    drawSize = (float) (drawSize * Math.pow(1.0 - tt, 0.1f));

                    if(head!=null){
                        // HEADSCALE fits the head width to the radius, and this scales it further
                        // by the current size. With radius 64, head width 128 and drawSize 32, the
                        // factor is 0.25.
                        float scaleFactor = drawSize/radius*HEADSCALE;

                        float posX = cx-head.getWidth()*0.5f;
                        float posY = cy-head.getHeight()*0.5f;

                        // Transform setup
                        float finalRotation = (float) Math.toDegrees(rotAngle+angle);
                        // With a jitter of 1, the rotation varies by up to ±90 degrees.
                        if(randAngle>0) finalRotation = (float) (finalRotation + randAngle*(Math.random()-0.5)*180.0);

                        // The order matters: the translate centres the head on (cx, cy), then the
                        // rotate and scale happen about that centre.
                        matrix.setTranslate(posX,posY);
                        matrix.postRotate(finalRotation,cx,cy);
                        matrix.postScale(scaleFactor,scaleFactor,cx,cy);
                        canvas.drawBitmap(head,matrix,paint);

                    }
                    else {
                        canvas.drawCircle(cx, cy, defaultFillPercent*drawSize, paint);
                    }

                    step = drawSize;
                    if(head!=null){
                        step*=spacing;
                    }
                    else{
                        step*=0.1f;
                    }
                    // A floor of 2 pixels keeps the loop advancing when drawSize reaches zero,
                    // which happens at the stroke end (tt = 1) or with zero pressure.
                    if(step<2) step=2;
                }
            }

            // A positive remainder means the next dab lands that far into the following segment.
            offset-=currentLength;
            streamLength+=currentLength;
            penultimatePoint = point;
        }


        // Return dirty rect.
        return mDirtyRect;
    }

}
