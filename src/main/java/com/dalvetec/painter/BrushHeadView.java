/*
 * Previews a brush head bitmap clipped by an optional mask and tinted with the theme icon colour,
 * and lets the user reposition the head with a two-finger gesture. Finger positions are mapped
 * from view coordinates into head-bitmap pixels. The move between the down and current finger
 * pairs becomes a similarity transform applied on top of the matrix saved at gesture start. onDraw
 * composites into the reusable temp bitmap, which getBitmap returns. The gesture matrix persists
 * across gestures and bitmap changes.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.GestureView;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.infinitestudio.ui.ThemeManager;

import java.util.List;

public class BrushHeadView extends GestureView {

    /**
     * Optional clip shape. When it is null, the whole head stays visible.
     */
    Bitmap mask;
    Bitmap head;
    Bitmap headTemp;
    /**
     * Composited, untinted result of the last onDraw, reused between frames when the size is
     * unchanged.
     */
    Bitmap temp;

    Point downPoint1, downPoint2;
    Point point1, point2;
    /**
     * downMatrix is a snapshot taken at gesture start, and matrix is the live transform used to
     * draw the head.
     */
    Matrix downMatrix = new Matrix();
    Matrix matrix = new Matrix();

    public BrushHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTwoFingerListener(new OnTwoFingerListener() {
            public void onCancel() {
            }

            public void onDown(List<Pointer> pointers) {
                if(pointers.size() >= 2 && head != null) {
                    Pointer p1 = pointers.get(0);
                    Pointer p2 = pointers.get(1);

                    downPoint1 = new Point(p1.x, p1.y);
                    downPoint2 = new Point(p2.x, p2.y);
                    Matrix startMatrix = new Matrix();
                    // Maps the view rectangle onto the head bitmap so that touches are in bitmap
                    // pixels. For example, with a 200 by 200 view and a 100 by 50 head, a touch at
                    // (100, 100) becomes (50, 25).
                    startMatrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()), new RectF(0, 0, head.getWidth(), head.getHeight()), Matrix.ScaleToFit.FILL);
                    downPoint1.transform(startMatrix);
                    downPoint2.transform(startMatrix);

                    downMatrix.set(matrix);
                }
            }

            public void onMove(List<Pointer> pointers) {
                // The downPoint1 check skips moves that arrive without a recorded two-finger down.
                if(pointers.size() >= 2 && head != null && downPoint1 != null) {
                    Pointer p1 = pointers.get(0);
                    Pointer p2 = pointers.get(1);

                    point1 = new Point(p1.x, p1.y);
                    point2 = new Point(p2.x, p2.y);

                    Matrix startMatrix = new Matrix();
                    startMatrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()), new RectF(0, 0, head.getWidth(), head.getHeight()), Matrix.ScaleToFit.FILL);
                    point1.transform(startMatrix);
                    point2.transform(startMatrix);

                    Matrix m = new Matrix();
                    // Two point pairs give a transform made of translation, rotation and uniform
                    // scale, taking the down finger positions to the current ones.
                    m.setPolyToPoly(new float[]{downPoint1.x, downPoint1.y, downPoint2.x, downPoint2.y}, 0,
                            new float[]{point1.x, point1.y, point2.x, point2.y}, 0, 2);
                    // Each move is rebuilt from the start snapshot rather than added to the
                    // previous frame, so small errors do not pile up during a gesture.
                    matrix.set(downMatrix);
                    matrix.postConcat(m);

                    invalidate();
                }
            }

            public void onUp(List<Pointer> pointers) {
            }
        });
    }

    /**
     * Returns null until the first onDraw with a head set. The theme tint is applied only when
     * drawing, so it is not part of this bitmap.
     */
    public Bitmap getBitmap() {
        return temp;
    }

    protected void onDraw(Canvas canvas) {
        if (head != null) {
            int w = head.getWidth();
            int h = head.getHeight();

            //Check if the bitmap needs to be reinitialized
            if (temp == null || w != temp.getWidth() || h != temp.getHeight()) {
                temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } else {
                temp.eraseColor(Color.TRANSPARENT);
            }

            //Check if the bitmap needs to be reinitialized
            if (headTemp == null || w != headTemp.getWidth() || h != headTemp.getHeight()) {
                headTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } else {
                headTemp.eraseColor(Color.TRANSPARENT);
            }

            //Draw the mask
            Canvas tempCanvas = new Canvas(temp);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (mask == null) {
                // A fully opaque white fill makes the SRC_IN step keep the entire head.
                tempCanvas.drawColor(Color.WHITE);
            } else {
                //Scale to match the same width (ratio) of the head bitmap
                float scale = (float) w / mask.getWidth();
                // This local variable hides the gesture matrix only inside this block, so the head
                // drawing below uses the field.
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                tempCanvas.drawBitmap(mask, matrix, paint);
            }
            Paint srcIn = new Paint(Paint.FILTER_BITMAP_FLAG);
            srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            //Draw the brush head
            Canvas tempCanvas2 = new Canvas(headTemp);
            tempCanvas2.drawBitmap(head, matrix, paint);

            //Clip the brush head with the mask
            tempCanvas.drawBitmap(headTemp, 0, 0, srcIn);

            //Draw the brush to the canvas
            Drawable d = new BitmapDrawable(getResources(), temp);
            // SRC_ATOP replaces colours but keeps alpha, so the clipped head appears as a
            // silhouette in the icon colour.
            d.setColorFilter(ThemeManager.getIconColor(), PorterDuff.Mode.SRC_ATOP);
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(canvas);
        }
    }

    /**
     * Replacing the head does not reset the gesture matrix.
     */
    public void setHeadBitmap(Bitmap bitmap) {
        head = bitmap;
        invalidate();
    }

    public void setMaskBitmap(Bitmap bitmap) {
        mask = bitmap;
        invalidate();
    }

}
