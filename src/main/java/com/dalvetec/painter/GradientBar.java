/*
 * Draws the fill tool's gradient stops as a horizontal bar with one knob per stop, and edits those
 * stops by touch. draw reads the stop list from FillTool each frame, builds a LinearGradient
 * between the inset ends of the bar, then places a knob at each stop's fraction of that span.
 * onTouchEvent grabs the nearest knob on down and drags it, or marks it for removal, on move. On
 * up it adds a stop, reports a tap through Main.handler, or removes the dragged stop. The adjust
 * and remove fields are shared so draw can leave out a stop that is being dragged off.
 */
package com.dalvetec.painter;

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
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.ui.KnobDrawable;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.tools.fill.Fill;

import java.util.ArrayList;
import java.util.List;

public class GradientBar extends RecyclingImageView {
	/**
	 * Shared by the gradient line and getCheckeredBitmap; draw sets full alpha and the shader or
	 * colour on it each frame.
	 */
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private KnobDrawable knob;

	public GradientBar(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		// strokeSize already holds its value here because field initializers run before the
		// constructor body.
		paint.setStrokeWidth(strokeSize);
		paint.setStrokeCap(Paint.Cap.ROUND);
		knob = new KnobDrawable();
	}

	/**
	 * Builds a 10dp two-by-two checker tile: a white background with the top-left and bottom-right
	 * quadrants drawn in light gray with the shared paint, whose colour it changes.
	 */
	private Bitmap getCheckeredBitmap() {
		int psize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		Bitmap bmap = Bitmap.createBitmap(psize, psize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmap);
		paint.setColor(Color.LTGRAY);
		c.drawColor(Color.WHITE);
		c.drawRect(new Rect(0, 0, psize / 2, psize / 2), paint);
		c.drawRect(new Rect(psize / 2, psize / 2, psize, psize), paint);
		return bmap;
	}

	/**
	 * Maps a 0..1 channel to 0..255 by truncation, so 0.5 gives 127 and 1.0 gives 255.
	 */
	private int toInt(float f) {
		return (int) (f * 255);
	}

	/**
	 * Half of 28dp, cut to whole pixels by the int cast: 28dp at density 1.5 is 42px, giving 21.
	 */
	private float knobSize = (int) (TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 28, Main.res.getDisplayMetrics()) / 2);
	private float strokeSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
					.getDisplayMetrics());
	/**
	 * Stop grabbed on the last down, or null when the touch began away from every knob; draw and
	 * onTouchEvent compare it by identity.
	 */
	private Fill.ColorPoint adjust;

	@Override
	public void draw(Canvas canvas) {
		// Until FillTool holds two stops, the bar draws nothing and schedules another draw every
		// 60ms.
		List<Fill.ColorPoint> masterColors = FillTool.getColors();
		if (masterColors.size() >=2) {//there should always be at least 2
			List<Fill.ColorPoint> colors;
			// While a drag is marked for removal, the dragged stop is left out so the preview
			// shows the gradient without it.
			if (remove) {
				colors = new ArrayList<Fill.ColorPoint>();
				for (Fill.ColorPoint point : masterColors) {
					if (point != adjust) colors.add(point);
				}
			} else colors = masterColors;
			
			// Each stop stores its colour as RGBA floats in 0..1, with index 3 as alpha, and its
			// position f as a fraction of the bar.
			int[] clist = new int[colors.size()];
			float[] fl = new float[clist.length];
			for (int i = 0; i < clist.length; i++) {
				Fill.ColorPoint point = colors.get(i);
				float[] color = point.color;
				int a = toInt(color[3]);
				int r = toInt(color[0]);
				int g = toInt(color[1]);
				int b = toInt(color[2]);
				int c = Color.argb(a, r, g, b);
				clist[i] = c;
				fl[i] = point.f;
			}
			int w = getWidth();
			int h = getHeight();
			int centerw = w / 2;
			int centerh = h / 2;
			// Both ends are inset by stroke plus knob size so the round caps and knobs at f = 0 or
			// 1 stay inside the view; strokeSize 16 and knobSize 21 on a 400px width give left 37
			// and right 363.
			float left = strokeSize + knobSize;
			float right = w - left;
			float top = strokeSize + knobSize;
			float bottom = h - top;
			paint.setAlpha(255);
			// LinearGradient needs at least two colours, so the other branches cover a removal
			// that leaves fewer.
			if (clist.length > 1) {
				Shader shader = new LinearGradient(left, 0, right, 0,
						clist, fl, Shader.TileMode.CLAMP);
				paint.setShader(shader);
			} else if (clist.length == 1) {
				paint.setColor(clist[0]);
			} else {
				paint.setColor(Color.TRANSPARENT);
			}

			canvas.drawLine(left + knobSize / 4, centerh, right, centerh, paint);
			float circleWidth = right - left;
			for (Fill.ColorPoint point : colors) {
				float[] color = point.color;
				float width = point.f;
				int a = toInt(color[3]);
				int r = toInt(color[0]);
				int g = toInt(color[1]);
				int b = toInt(color[2]);
				int c = Color.argb(a, r, g, b);
				// A knob's centre is its stop's fraction of the span: with left 37 and right 363,
				// f = 0.5 gives x = 200.
				float x = left + width * circleWidth;
				
				knob.setColor(c);
				// Each knob is a knobSize square centred on the bar line.
				knob.setBounds((int) (x - knobSize / 2),
						(int) (centerh - knobSize / 2), (int) (x + knobSize / 2),
						(int) (centerh + knobSize / 2));
				knob.draw(canvas);
			}
		} else {
			postInvalidateDelayed(60);//AKA not yet initialized
		}
	}
		
	/**
	 * remove is set when the dragged stop has left the bar vertically; move is set when the finger
	 * has passed the drag threshold since down.
	 */
	private boolean remove,move;
	private float downX,downY;
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		List<Fill.ColorPoint> colors = FillTool.getColors();
		float x = me.getX();
		float y = me.getY();
		int w = getWidth();
		int h = getHeight();
		float mid = h/2f;
		float left = strokeSize + knobSize;
		float right = getWidth()-left;
		float length = right-left;
		switch (me.getAction()) {
		// Picks the stop whose knob centre is nearest the touch; closeDist starts at -1, and the
		// close == null test makes the first stop the starting candidate.
		case MotionEvent.ACTION_DOWN:
			move = false;
			remove = false;
			adjust = null;
			float closeDist = -1;
			Fill.ColorPoint close = null;
			for (Fill.ColorPoint point : colors) {
				float pointX = left+length*point.f;
				float pointY = mid;
				float dist = UsefulMethods.dist(x, y, pointX, pointY);
				if (dist < closeDist || close == null) {
					close = point;
					closeDist = dist;
				}
			}
			// Only a knob within TOUCH_SIZE is grabbed; otherwise adjust stays null and the up
			// event adds a stop.
			if (closeDist < GuideLines.TOUCH_SIZE) {
				adjust = close;
			}
			// FillTool learns the selection on every down, including null.
			FillTool.setAdjust(adjust);
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// move latches true once the finger strays more than half TOUCH_SIZE from the down
			// point, which tells a tap from a drag.
			if (!move) {
				if (UsefulMethods.dist(downX, downY, x, y) > GuideLines.TOUCH_SIZE / 2) {
					move = true;
				}
			}
			// The first and last stops in the list can't be dragged or removed, which keeps both
			// ends of the bar anchored.
			if (adjust != null && adjust != colors.get(0) && adjust != colors.get(colors.size()-1)) {
				if (move) {
					// Dragging more than TOUCH_SIZE above or below the down point marks the stop
					// for removal; coming back clears the mark.
					remove = Math.abs(y-downY) > GuideLines.TOUCH_SIZE;
					FillTool.setRemoving(remove);
					// Touch x becomes a fraction clamped to 0..1: with left 37 and length 326, x
					// 200 gives 0.5 and x 10 gives 0.
					float a = (x-left)/length;
					a = a < 0 ? 0 : a;
					a = a > 1 ? 1 : a;
					adjust.f = a;
					Main.handler.sendEmptyMessage(2);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A touch that grabbed no knob adds a stop at the fraction of its up position.
			if (adjust == null) {
				float a = (x-left)/length;
				a = a < 0 ? 0 : a;
				a = a > 1 ? 1 : a;
				FillTool.addPoint(a);
				Main.handler.sendEmptyMessage(2);
			} else {
				// Tapping a knob without dragging sends message 234 with the stop's ARGB colour in
				// arg1 and the touch's screen position in obj.
				if (!move) {
					FillTool.setAdjust(adjust);
					Message msg = Main.handler
							.obtainMessage(234);
					int a = toInt(adjust.color[3]);
					int r = toInt(adjust.color[0]);
					int g = toInt(adjust.color[1]);
					int b = toInt(adjust.color[2]);
					int argb = Color.argb(a, r, g, b);
					msg.arg1 = argb;
					int[] location = new int[2];
					getLocationOnScreen(location);
					Point location2 = new Point(location[0] + x, location[1] + y);
					msg.obj = location2;
					Main.handler.sendMessage(msg);
				} else if (remove) {
					colors.remove(adjust);
				}
			}
			break;
		}
		// Returning true for every action keeps the down, move and up sequence coming to this
		// view.
		postInvalidate();
		return true;
	}

}
