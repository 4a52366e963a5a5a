/*
 * Draws a texture as rotated copies around a movable center, giving radial symmetry with an
 * optional mirror. Touch handlers edit the center, the number of planes through a knob whose
 * distance from the center encodes the count, and, while mirroring, the axis angle; a tap on the
 * center toggles mirroring. Each edit sets redraw, and the GL draw then clears the target and
 * renders all copies once. The canvas draw overlays the slice rays, mirror axis and knobs in
 * screen space, and populateControls builds sliders for rotation, planes and fan, plus a mirror
 * toggle, that change the same fields.
 */
package com.dalvetec.painter.tools.maestro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class PatternSymmetryTool extends PatternTool {

	public final int TOUCH_SIZE = 40;
	
	/**
	 * Values for editCase, chosen in onDown and cleared to 0 in onUp.
	 */
	public final int NONE = 0;
	public final int MOVE = 1;
	public final int ROTATE = 2;
	public final int PLANES = 3;
	
	private int planes = 2;
	private int editCase;
	public Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float angle;
	/**
	 * Scales the angular step between copies; at 1 the copies spread evenly around the full
	 * circle.
	 */
	public float fan = 1.0f;
	
	private boolean reflect;
	
	/**
	 * px and py are the symmetry center in untransformed coordinates; dp100 is 100
	 * density-independent pixels converted to pixels.
	 */
	private float dp100, px, py;
	
	private Drawable control, controlPressed;
	
	public PatternSymmetryTool() {
		dp100 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Main.res.getDisplayMetrics());
		
		px = Camera.w / 2;
		py = Camera.h / 2;
		
		planes = 5;
		reflect = false;
		
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(200);
		
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.WHITE);
		maskPaint.setAlpha(200);
		
		control = Main.res.getDrawable(R.drawable.knob);
		control.setBounds(-20, -20, 20, 20);
		controlPressed = Main.res.getDrawable(R.drawable.knob);
		controlPressed.setBounds(-20, -20, 20, 20);
	}

	@Override
	public void onDown(float x, float y) {
		editCase = 0;
		
		Point planes = getPlanesPoint();
		
		// The center wins over the planes knob; touching anywhere else starts rotating only while
		// mirroring is on, and otherwise the drag does nothing.
		if(UsefulMethods.dist(x, y, px, py) < TOUCH_SIZE) {
			editCase = MOVE;
		} else if (UsefulMethods.dist(x, y, planes.x, planes.y) < TOUCH_SIZE) {
			editCase = PLANES;
		} else if (reflect) {
			editCase = ROTATE;
		}
		
	}

	@Override
	public void onMove(float x, float y) {
		Line line = new Line(px, py, x, y);
		float ang = line.getAngle();
		
		switch(editCase) {
			case ROTATE:
				angle = ang;
				redraw = true;
				break;
			case PLANES:
				// Knob distance maps back to a count: at zoom 1 with 100dp equal to 100px, a
				// length of 350 gives (350 - 100) / 50 = 5 planes, matching where getPlanesPoint
				// puts the knob for 5; shorter drags floor at 1.
				int p = (int)((line.getLength() - dp100) / 50f * Camera.getZoom());
				if(p < 1) p = 1;
				this.planes = p;
				redraw = true;
				break;
			case MOVE:
				px = x;
				py = y;
				redraw = true;
				break;
		}
	}

	@Override
	public void onUp() {
		editCase = 0;
	}
	
	/**
	 * A tap on the center toggles mirroring, and other taps go to the superclass; redraw is set
	 * either way.
	 */
	@Override
	public void tap(float x, float y) {
		if (UsefulMethods.dist(x, y, px, py) < TOUCH_SIZE) {
			reflect = !reflect;
		} else {
			super.tap(x, y);
		}
		redraw = true;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		Matrix m = Camera.getMatrix();
		Point ta = new Point(this.px, this.py);
		ta.transform(m);
		
		Point p = getPlanesPoint();
		p.transform(m);
		
		// These locals shadow the fields and hold screen coordinates from here on.
		float px = ta.x;
		float py = ta.y;

		// A ray at angle 0, drawn after the canvas is rotated by angle, becomes the mirror axis;
		// twice the camera width carries it off screen.
		Line normalLine = new Line(px, py, (float)(px + Camera.w * 2 * Math.cos(0)),
				(float)(py + Camera.w * 2 * Math.sin(0)));
		
		canvas.drawLine(px, py, p.x, p.y, GuideLines.snapPaint);
		
		canvas.save();
		canvas.rotate((float)Math.toDegrees(angle), px, py);
		if(reflect) {
			canvas.drawLine(normalLine.x1, normalLine.y1, normalLine.x2, normalLine.y2, GuideLines.paint);
		}
		// The rays split the circle into planes equal slices centered on the axis; 4 planes put
		// boundaries at -45°, 45°, 135° and 225°. Fan does not affect them.
		float sweep = (float)(2 * Math.PI / planes);
		float startAngle = -sweep / 2f;
		for(int i = 0; i < planes; i++) {
			float ang = startAngle + i * sweep;
			canvas.drawLine(px, py, (float)(px + Camera.w * 2 * Math.cos(ang)),
					(float)(py + Camera.w * 2 * Math.sin(ang)), stroke);
		}
		canvas.restore();

		canvas.save();
		canvas.translate(ta.x, ta.y);
		if(editCase == MOVE) {
			controlPressed.draw(canvas);
		} else {
			control.draw(canvas);
		}
		canvas.restore();
		
		canvas.save();
		canvas.translate(p.x, p.y);
		if(editCase == PLANES) {
			controlPressed.draw(canvas);
		} else {
			control.draw(canvas);
		}
		canvas.restore();
	}
	
	@Override
	public void draw(GL10 unused, GLDrawable surface, GLTexture texture) {
		
		if(redraw) {
			redraw = false;
			GL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// Each copy turns by spread; with fan at 1 and 6 planes, that is 60°.
			float spread = (float)(fan * 2 * Math.PI / planes);
			float startSpread = angle - spread / 2f;
			float radius = Math.max(Camera.w, Camera.h) * 2;
			// Mirroring doubles the copies and widens the index range by one on each side. With 5
			// planes unmirrored, -5/2 truncates to -2 and the odd count raises top to 3, giving i
			// = -2..2, five copies; mirrored, times is 10 and i runs -6..5, twelve copies.
			int times = (reflect ? planes * 2 : planes);
			int bottom = -times / 2;
			int top = times / 2;
			if(times % 2 != 0) top++;
			if(reflect) { bottom--; top++; };
			
			for(int i = bottom; i < top; i++) {
				// Integer division truncates toward zero, so i = -1, 0 and 1 all share ni = 0.
				int ni = i;
				if(reflect) ni /= 2;
				
				Point pxy = new Point(px, py);
				float px = pxy.x;
				float py = pxy.y;
				
				float sliceStart = startSpread + ni * spread;
				float sliceEnd = startSpread + (ni + 1) * spread;
				
				Matrix m = new Matrix();
				
				// Odd i, including negative ones, are flipped in x about the center and then
				// turned by angle plus the slice step; even i turn by the slice step alone, so
				// angle only affects mirrored copies.
				if(reflect && i % 2 != 0) {
					m.postScale(-1, 1, px, py);
					m.postRotate((float)Math.toDegrees(angle + ni * spread), px, py);
				} else {
					m.postRotate((float)Math.toDegrees(ni * spread), px, py);
				}
				
				// The base matrix acts on the texture first, before the copy's rotation.
				m.preConcat(matrix);
				
				GLMatrix.save(unused);
				
				GraphicsRenderer.applyMatrix(unused, m);
				surface.draw(unused, texture);

				GLMatrix.restore(unused);
			}
		}
	}
	
	/**
	 * The knob sits on the side opposite angle, at (planes·50 + 100) scaled by 1/zoom from the
	 * center, so 5 planes at zoom 1 put it 350 away.
	 */
	private Point getPlanesPoint() {
		return new Point((float)(px - (planes * 50 + 100) / Camera.getZoom() * Math.cos(angle)),
				(float)(py - (planes * 50 + 100) / Camera.getZoom() * Math.sin(angle)));
	}
	
	@Override
	public boolean isHeavy() {
		// Only the plane count is tested; more than 32 counts as heavy.
		return planes > 32;
	}

	@Override
	public void populateControls(Activity activity, final ViewGroup container, SimpleUI ui) {
		
		// Created first because the mirror toggle below shows or hides it. Progress 0..100 maps to
		// 0..2π, so 25 gives a quarter turn, and Main.handler receives message 2 after each
		// change.
		final View rotate = getValueTile(activity, ui, Strings.get(R.string.rotate), (int)(angle / (2 * Math.PI) * 100), new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int prog, boolean arg2) {
				angle = (float)(prog / 100f * 2 * Math.PI);
				redraw = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		
		// Mirror toggle tile: its icon and the rotate tile's visibility follow reflect, both here
		// and on each click.
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		((TextView)v.findViewById(R.id.text)).setVisibility(View.GONE);

		final ImageView cancel = (ImageView)v.findViewById(R.id.adjustment_image);
		
		cancel.setColorFilter(ThemeManager.getIconColor());
		cancel.setImageResource(R.drawable.settings_gear);
		if(reflect) {
			cancel.setImageResource(R.drawable.reflect_on);
			rotate.setVisibility(View.VISIBLE);
		} else {
			cancel.setImageResource(R.drawable.reflect_off);
			rotate.setVisibility(View.GONE);
		}
		TextView description = ((TextView)v.findViewById(R.id.description));
		description.setText(Strings.get(R.string.reflect));
		description.setVisibility(View.VISIBLE);
		
		UIManager.setPressAction(cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				redraw = true;
				reflect = !reflect;
				Main.handler.sendEmptyMessage(2);
				if(reflect) {
					cancel.setImageResource(R.drawable.reflect_on);
					rotate.setVisibility(View.VISIBLE);
				} else {
					cancel.setImageResource(R.drawable.reflect_off);
					rotate.setVisibility(View.GONE);
				}
			}
		});
		container.addView(v);
		
		
		
		// The initial progress inverts the mapping below, so 5 planes gives 13.
		container.addView(getValueTile(activity, ui, Strings.get(R.string.planes), (int)(planes / 36f * 100f), new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int prog, boolean arg2) {
				// Progress 0..100 maps to 0..36 planes, truncated, and at least 1; for example, 50 gives 18.
				PatternSymmetryTool.this.planes = Math.max(1, (int)(prog / 100f * 36f));
				redraw = true;
				Main.handler.sendEmptyMessage(2);
			}
		}));
		
		// Progress 0..100 maps fan to 0..1; at 50, the step halves, so the copies cover half the
		// circle.
		container.addView(getValueTile(activity, ui, Strings.get(R.string.fan), (int)(fan * 100f), new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int prog, boolean arg2) {
				PatternSymmetryTool.this.fan = prog / 100f;
				redraw = true;
				Main.handler.sendEmptyMessage(2);
			}
		}));
		
		// The rotate tile is added last, after the other tiles.
		container.addView(rotate);
	}
}
