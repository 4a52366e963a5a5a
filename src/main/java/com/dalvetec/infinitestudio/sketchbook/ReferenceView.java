/*
 * A view that shows a larger preview of a reference image, fitted and centred. `show` decodes the
 * image into the static `preview` and makes the view visible; `hide` removes it from layout.
 * `onDraw` recomputes the fit matrix on every draw from the current view and bitmap sizes.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReferenceView extends View {

	private int canvasWidth;
	private int canvasHeight;
	private int imageWidth;
	private int imageHeight;

	private Matrix matrix;

	private static Paint filter = new Paint();

	public static Bitmap preview;

	public ReferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		filter.setFilterBitmap(true);
	}

	private Matrix getNormalMatrix() {
		matrix = new Matrix();
		matrix.setTranslate(canvasWidth / 2 - imageWidth / 2, canvasHeight / 2 - imageHeight / 2);
		// Scales along the limiting dimension to 85% of it. For example, a 1000×2000 canvas and a
		// 500×500 image compare 2 with 4, giving a ratio of 850 / 500 = 1.7 about the canvas
		// centre.
		if(canvasWidth / (float)imageWidth < canvasHeight / (float)imageHeight) {
			float ratio = (canvasWidth * 0.85f) / imageWidth;
			matrix.postScale(ratio, ratio, canvasWidth / 2, canvasHeight / 2);
		}
		else {
			float ratio = (canvasHeight * 0.85f) / imageHeight;
			matrix.postScale(ratio, ratio, canvasWidth / 2, canvasHeight / 2);
		}
		return matrix;
	}

	public void hide() {
		setVisibility(View.GONE);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		Bitmap temp = preview;
		if(preview != null) {
			imageWidth = temp.getWidth();
			imageHeight = temp.getHeight();
			canvas.drawBitmap(temp, getNormalMatrix(), filter);
		}
	}

	public void show(Object object) {
		// The argument must be a ReferenceImage, otherwise the cast throws.
		preview = ((ReferenceImage)object).loadBitmap();
		setVisibility(View.VISIBLE);
		postInvalidate();
	}
}
