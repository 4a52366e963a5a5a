/*
 * Draws nothing visible: each onDraw wipes the whole view with a CLEAR transfer-mode paint, so the
 * area becomes fully transparent.
 */
package com.dalvetec.bristle.brushes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class PreviewView extends View
{
	public static int width;
	public static int height;
	private Paint frame;

	public PreviewView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		frame = new Paint(Paint.ANTI_ALIAS_FLAG);
		frame.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		setWillNotDraw(false);
		// A software layer makes the CLEAR paint erase this view's own layer.
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPaint(frame);
	}

}
