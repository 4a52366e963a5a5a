/*
 * Shows a brush-head bitmap clipped to an optional mask and tinted with the theme icon colour. A
 * two-finger gesture moves, scales and rotates the head beneath the mask. The gesture code maps
 * the finger positions from view coordinates into head-bitmap pixels. On each move it rebuilds
 * matrix as the matrix saved at touch-down followed by the transform from the down positions to
 * the current ones. Nothing is drawn until setHeadBitmap supplies a head.
 */
package com.dalvetec.painter.ui;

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
	 * temp holds the head clipped to the mask; it is reused across draws and reallocated only when
	 * the head size changes.
	 */
	Bitmap temp;
	Bitmap mask;
	Bitmap head;

	Point downPoint1;
	Point downPoint2;

	Bitmap headTemp;

	/**
	 * Snapshot of matrix taken at two-finger down; every move starts again from it, so the
	 * transforms of successive moves do not pile up.
	 */
	Matrix downMatrix = new Matrix();
	
	Matrix matrix = new Matrix();

	Point point1;
	Point point2;
	
	public BrushHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTwoFingerListener(new OnTwoFingerListener(){
			@Override
			public void onDown(List<Pointer> pointers){
				if(pointers.size() < 2 || head == null){
					return;
				}
				
				Pointer p1 = pointers.get(0);
				Pointer p2 = pointers.get(1);
				
				downPoint1 = new Point(p1.x, p1.y);
				downPoint2 = new Point(p2.x, p2.y);
				
				Matrix startMatrix = new Matrix();
	        	// FILL scales x and y separately. A 200x100 view over a 400x400 head scales x by 2
	        	// and y by 4, so finger positions land in head pixels.
	        	startMatrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()), 
	        			new RectF(0, 0, head.getWidth(), head.getHeight()), Matrix.ScaleToFit.FILL);
				
				downPoint1.transform(startMatrix);
				downPoint2.transform(startMatrix);
				
				downMatrix.set(matrix);
			}
			
			@Override
			public void onUp(List<Pointer> pointers) {
			}
			
			@Override
			public void onMove(List<Pointer> pointers) {
				if(pointers.size() < 2 || head == null || downPoint1 == null){
					return;
				}
				
				Pointer p1 = pointers.get(0);
				Pointer p2 = pointers.get(1);
				
				point1 = new Point(p1.x, p1.y);
				point2 = new Point(p2.x, p2.y);
				
				Matrix startMatrix = new Matrix();
	        	startMatrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()), 
	        			new RectF(0, 0, head.getWidth(), head.getHeight()), Matrix.ScaleToFit.FILL);
				
				point1.transform(startMatrix);
				point2.transform(startMatrix);
				
				Matrix m = new Matrix();
				// With two point pairs, setPolyToPoly gives the rotation, uniform scale and
				// translation that carry both down points onto the current points.
				m.setPolyToPoly(
						new float[]{
								downPoint1.x,
								downPoint1.y,
								downPoint2.x,
								downPoint2.y,
						}, 0,
						new float[]{
								point1.x,
								point1.y,
								point2.x,
								point2.y,
						}, 0, 2);
				
				// The gesture transform is applied after the saved matrix, so the head keeps what
				// earlier gestures did to it.
				matrix.set(downMatrix);
				matrix.postConcat(m);
								
				invalidate();
			}
			
			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (head == null) {
			return;
		}

		int w = head.getWidth();
		int h = head.getHeight();

		if (temp == null || w != temp.getWidth() || h != temp.getHeight()) {
			temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			temp.eraseColor(Color.TRANSPARENT);
		}

		Canvas t = new Canvas(temp);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		// Without a mask, temp is filled opaque white, so the whole head shows through.
		if (mask == null) {
			t.drawColor(Color.WHITE);
		} else {
			// The mask is scaled evenly by the ratio of the widths: a 128-wide mask over a
			// 256-wide head is drawn at scale 2.
			float prop = (float) w / (float) mask.getWidth();
			// This local matrix only scales the mask; the head below is drawn with the gesture
			// matrix field.
			Matrix matrix = new Matrix();
			matrix.setScale(prop, prop);
			t.drawBitmap(mask, matrix, paint);
		}

		Paint srcin = new Paint(Paint.FILTER_BITMAP_FLAG);
		srcin.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		if (headTemp == null || w != headTemp.getWidth()
				|| h != headTemp.getHeight()) {
			headTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			headTemp.eraseColor(Color.TRANSPARENT);
		}

		Canvas ht = new Canvas(headTemp);
		ht.drawBitmap(head, matrix, paint);

		// SRC_IN keeps the head's pixels only where the mask in temp has alpha, and writes the
		// result back into temp.
		t.drawBitmap(headTemp, 0, 0, srcin);

		Drawable wrap = new BitmapDrawable(getResources(), temp);

		int color = ThemeManager.getIconColor();
		// SRC_ATOP keeps the alpha of each pixel but replaces its colour, so the head shows as a
		// silhouette in the icon colour. The tint is on the drawable only, not on temp.
		wrap.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		wrap.setBounds(0, 0, getWidth(), getHeight());
		wrap.draw(canvas);
	}

	public void setHeadBitmap(Bitmap bitmap) {
		head = bitmap;
		invalidate();
	}

	public void setMaskBitmap(Bitmap bitmap) {
		mask = bitmap;
		invalidate();
	}

	/**
	 * Returns the untinted masked head from the last draw; this is null until a draw has run with
	 * a head set.
	 */
	public Bitmap getBitmap() {
		return temp;
	}

}
