/*
 * Draws and drives an on-screen vertical slider puck, with every value held in static fields.
 * progress runs from 0 to 100 and sets the puck's height, from 80% of the screen height at 0 up to
 * 20% at 100. A touch that lands on the puck starts an adjust gesture, which is reported to
 * listener as SeekBar callbacks with a null SeekBar. While adjusting, the puck moves beside the
 * finger and shows a pointer and a progress arc. init must run before draw so that radius, the
 * paints and prevX are set.
 */
package com.dalvetec.painter.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.FloatingButtonDrawable;
import com.dalvetec.infinitestudio.ui.TypefaceManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;

public class EditPuck {

	public static SeekBar.OnSeekBarChangeListener listener;

	public static boolean isFinger = false;

	public static float px, py, prevX;

	public static float radius;
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static FloatingButtonDrawable fab = new FloatingButtonDrawable();

	public static int progress;

	public static boolean adjust = false;

	public static boolean leftHanded = false;

	public static void useMiddlePivot(boolean b){
	}
	
	/**
	 * Linear gradient across the colour stops. For example, with 4 stops and unit 0.5, p = 1.5, so
	 * i = 1 and the fraction is 0.5, giving the midpoint of the second and third colours. The
	 * clamps at 0 and 1 keep i + 1 inside the array.
	 */
	private static int interpColor(int[] colors, float unit) {
		if (unit <= 0)
			return colors[0];
		if (unit >= 1)
			return colors[colors.length - 1];

		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		// now p is just the fractional part [0...1) and i is the index
		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = ave(Color.alpha(c0), Color.alpha(c1), p);
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);
		return Color.argb(a, r, g, b);
	}

	/**
	 * Interpolates one channel with rounding. For example, s = 0, d = 255 and p = 0.5 give 0 +
	 * round(127.5) = 128.
	 */
	private static int ave(int s, int d, float p) {
		return s + Math.round(p * (d - s));
	}

	private static final int[] colors = {
		Colors.HOLO_RED,
		Colors.HOLO_ORANGE,
		Colors.HOLO_BLUE,
		Colors.HOLO_GREEN
	};

	public static void draw(Canvas canvas){
		float unit = progress / 100.0f;
		int color = interpColor(colors, unit);
		paint.setColor(color);
		float y = getY();
		float x = getX();
		// While adjusting, the puck is drawn away from the touch so the finger does not cover it.
		// The offset is 1.25 radii for a stylus or 3 radii for a finger, toward the screen centre
		// side given by leftHanded.
		if(adjust){
			x = prevX;
			float k = 1.25f;
			if(isFinger) k = 3.0f;
			if(leftHanded){
				x = x + radius * k;
			} else {
				x = x - radius * k;
			}
		}
		Point p = new Point(x, y);
		// Pointer triangle with two corners at ±45° on the radius and a tip at 1.25 radii along
		// angle 0. For left-handed use it is mirrored about the puck centre.
		Point a = Line.project(p, radius, -(float) Math.PI * 0.25f);
		Point b = Line.project(p, radius * 1.25f, 0);
		Point c = Line.project(p, radius, (float) Math.PI * 0.25f);
		Path path = new Path();
		path.moveTo(a.x, a.y);
		path.lineTo(b.x, b.y);
		path.lineTo(c.x, c.y);
		path.close();
		if(leftHanded){
			Matrix matrix = new Matrix();
			matrix.setScale(-1, 1, x, y);
			path.transform(matrix);
		}
		float r = radius * 1.2f;
		fab.setColor(color);
		fab.setBounds((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
		fab.draw(canvas);
		if(adjust) canvas.drawPath(path, paint);
		// Dropping the baseline by a third of the text size roughly centres the number vertically
		// on the puck.
		canvas.drawText(progress + "", x, y + textPaint.getTextSize() / 3.0f, textPaint);
		// The arc track sits at 1.68 radii (1.2 × 1.4). It starts at 90° and spans half a circle,
		// first as a faint full track and then opaque in proportion to progress. A negative sweep
		// puts it on the other side for left-handed use.
		if(adjust){
			r *= 1.4f;
			float sweep = 180;
			if(leftHanded) sweep *= -1;
			trackPaint.setAlpha(40);
			canvas.drawArc(new RectF((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r)), 90, sweep, false, trackPaint);
			trackPaint.setAlpha(255);
			canvas.drawArc(new RectF((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r)), 90, sweep * (progress / 100.0f), false, trackPaint);
		}
	}

	/**
	 * Clamps prevX to [1.25·radius, screen_w − 1.25·radius] and stores the clamped value back, so
	 * the puck never leaves the screen horizontally.
	 */
	public static float getX(){
		float min = radius * 1.25f;
		float max = Camera.screen_w - (radius * 1.25f);
		if(prevX < min) prevX = min;
		if(prevX > max) prevX = max;
		return prevX;
	}


	/**
	 * Progress 0 maps to 0.8·screen_h and 100 to 0.2·screen_h. For example, with screen_h = 1000
	 * and progress 50, y = 500.
	 */
	public static float getY(){
		return Camera.screen_h * (0.8f - 0.6f * (progress / 100.0f));
	}

	public static void init(Context context){
		radius = Main.res.getDimension(R.dimen.button_size_large) * 0.4f;
		textPaint.setTypeface(TypefaceManager.getTypeface(context, "roboto.ttf"));
		textPaint.setTextSize(radius * 0.6f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		// Starts the puck four radii in from the right edge.
		prevX = Camera.screen_w - radius * 4.0f;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, Main.res.getDisplayMetrics()));
	}

	public static boolean onDown(float x, float y, boolean finger){
		isFinger = finger;
		// These locals shadow the static px and py, which this method does not change.
		float px = getX();
		float py = getY();
		// Hit test against the current puck centre. On a hit, progress jumps to the touch height,
		// and listener must already be set.
		adjust = UsefulMethods.dist(x, y, px, py) < radius;
		if(adjust){
			update(y);
			prevX = x;
			listener.onStartTrackingTouch(null);
		}
		return adjust;
	}

	public static boolean onMove(float x, float y){
		if(adjust){
			prevX = x;
			// The hand side is re-chosen on every move from which half of the screen the touch is
			// on.
			leftHanded = x < Camera.screen_w / 2.0f;
			update(y);
			if(adjust) listener.onProgressChanged(null, progress, true);
		}
		return adjust;
	}

	/**
	 * Inverse of getY, clamped and truncated. For example, with screen_h = 1000 and y = 500,
	 * position = 300 and unit = 0.5, so progress = 50. Any y at or below 0.8·screen_h maps to 0,
	 * and any y at or above 0.2·screen_h maps to 100.
	 */
	public static void update(float y){
		float position = y;
		position = Camera.screen_h * 0.8f - position;
		float max = Camera.screen_h * 0.6f;
		float unit = position / max;
		if(unit < 0) unit = 0;
		if(unit > 1) unit = 1;
		progress = (int) (unit * 100);
	}

	/**
	 * Returns whether this touch sequence belonged to the puck, and clears adjust afterwards.
	 */
	public static boolean onUp(){
		boolean ret = adjust;
		if(adjust) listener.onStopTrackingTouch(null);
		adjust = false;
		return ret;
	}

	/**
	 * Stores p as given, without clamping and without notifying listener.
	 */
	public static void setProgress(int p){
		progress = p;
	}
}
