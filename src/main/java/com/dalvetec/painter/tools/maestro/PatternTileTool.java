/*
 * Lets the user mark a rectangle on the drawing and renders the texture as that rectangle repeated
 * across the whole surface, optionally mirrored or half-turned in alternate cells. The touch
 * handlers edit two static points, which the GL draw reads; any change sets a dirty flag so the GL
 * pass clears the target and rebuilds its shader only when needed. The Canvas draw overlays the
 * outline and two drag knobs, mapping the points through the Camera matrix. Control views toggle
 * static mode flags, and getRect reports the region one repeat covers.
 */
package com.dalvetec.painter.tools.maestro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PatternTileTool extends PatternTool {

	/**
	 * Static, so every instance shares one rectangle and it persists when a new tool is created;
	 * both are null until the first onDown.
	 */
	private static Point tileOrigin, tileCorner;
	/**
	 * Static mode flags read by getProgram when it builds the shader and by getRect; the views
	 * below toggle them.
	 */
	private static boolean
			flipX = true,
			flipY = true,
			rotateX = false,
			rotateY = false;
	/**
	 * Radius, in touch coordinates, within which a touch grabs a handle.
	 */
	public final int TOUCH_SIZE = 40;
	/**
	 * Last touch position, used by onMove to compute the pan delta.
	 */
	private float prevX, prevY;
	public Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holds either tileOrigin or tileCorner itself, compared by identity, while that handle is
	 * dragged; null means a drag pans the whole rectangle.
	 */
	private Point adjust = null;
	private Drawable control, controlPressed;
	
	/**
	 * Dirty flag set on every geometry or mode change and cleared by the GL draw once it has
	 * rendered.
	 */
	private boolean redraw = true;

	private boolean pinwheelCW = false;
	private boolean pinwheelCCW = false;

	private float seam = .1f;
	
	public PatternTileTool(){
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2f);
		stroke.setAlpha(200);
		
		// Both knobs use the same image, centred on the origin so draw can translate them onto a
		// point.
		control = Main.res.getDrawable(R.drawable.knob);
		control.setBounds(-20, -20, 20, 20);
		controlPressed = Main.res.getDrawable(R.drawable.knob);
		controlPressed.setBounds(-20, -20, 20, 20);
	}
	
	/**
	 * Must run before onMove, because onMove dereferences the points without a null check.
	 */
	public void onDown(float x, float y) {
		adjust = null;
		if(tileOrigin == null || tileCorner == null){
			tileOrigin = new Point(x,y);
			tileCorner = new Point(x,y);
		}
		// A zero-size rectangle (including one just created) moves its origin to the touch and
		// drags the corner, so the first drag spans the tile.
		if(tileOrigin.x == tileCorner.x && tileOrigin.y == tileCorner.y){
			tileOrigin.x = x;
			tileOrigin.y = y;
			adjust = tileCorner;
			redraw = true;
		}
		else if(UsefulMethods.dist(x, y, tileCorner.x, tileCorner.y) < TOUCH_SIZE){
			adjust = tileCorner;
		}
		else if(UsefulMethods.dist(x, y, tileOrigin.x, tileOrigin.y) < TOUCH_SIZE){
			adjust = tileOrigin;
		}
		this.prevX = x;
		this.prevY = y;
	}

	public void onMove(float x, float y) {
		// Moves only the grabbed point; otherwise the same delta shifts both points, keeping the
		// tile size.
		if(adjust != null && (adjust == tileOrigin || adjust == tileCorner)){
			adjust.x = x;
			adjust.y = y;
			redraw = true;
		}
		else{
			float dx = x - prevX;
			float dy = y - prevY;
			tileOrigin.x += dx;
			tileOrigin.y += dy;
			tileCorner.x += dx;
			tileCorner.y += dy;
			redraw = true;
		}
		prevX = x;
		prevY = y;
	}

	public void onUp() {
		adjust = null;
	}
	
	public void draw(Canvas canvas){
		if(tileOrigin != null && tileCorner != null){
			// Points are stored untransformed; the copies are mapped to screen space so the
			// originals stay untouched.
			Matrix m = Camera.getMatrix();
			Point ta = new Point(tileOrigin.x, tileOrigin.y);
			ta.transform(m);
			Point tb = new Point(tileCorner.x, tileCorner.y);
			tb.transform(m);
			
			// Four edges drawn from the two transformed corners, valid whichever corner is up or
			// left.
			canvas.drawLine(ta.x, ta.y, tb.x, ta.y, stroke);
			canvas.drawLine(tb.x, ta.y, tb.x, tb.y, stroke);
			canvas.drawLine(tb.x, tb.y, ta.x, tb.y, stroke);
			canvas.drawLine(ta.x, tb.y, ta.x, ta.y, stroke);
			canvas.save();
			canvas.translate(ta.x, ta.y);
			// The handle being dragged shows the pressed drawable.
			if(adjust == tileOrigin){
				controlPressed.draw(canvas);
			}
			else{
				control.draw(canvas);
			}
			canvas.restore();
			canvas.save();
			canvas.translate(tb.x, tb.y);
			if(adjust == tileCorner){
				controlPressed.draw(canvas);
			}
			else{
				control.draw(canvas);
			}
			canvas.restore();
		}
	}
	
	public void draw(GL10 unused, GLDrawable surface, GLTexture texture){
		if(tileOrigin != null && tileCorner != null){
			// Skips all GL work until something changed, so the last tiled result stays in the
			// target.
			if(redraw){
				redraw = false;
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
				// Saves the current program state so the tile program can be set for this draw and
				// restored afterwards.
				PainterProgramManager.save();
				PainterProgramManager.set(getProgram());
				sendDataToProgram(unused);
				surface.draw(unused, texture);
				PainterProgramManager.restore();
			}
		}
	}

	/**
	 * Regenerates the shader source on each call, baking the rectangle's offset and size in as
	 * literals, so it must be rebuilt after every move.
	 */
	private GLProgram getProgram(){
		List<ProgramConstructor.ProgramSection> vertSects = new ArrayList<>();
		vertSects.add(new ProgramConstructor.ProgramSection() {
			public boolean meetsCondition() {
				return true;
			}

			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> vars = new ArrayList<>();
				vars.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				vars.add(new ProgramConstructor.ProgramVariable("offset", 2, 0, "vec2(" + tileOrigin.x + "," + tileOrigin.y + ")"));
				// abs keeps the cell size positive when the corner is left of or above the origin.
				vars.add(new ProgramConstructor.ProgramVariable("dimen", 2, 0, "vec2(" + Math.abs(tileCorner.x - tileOrigin.x) + "," + Math.abs(tileCorner.y - tileOrigin.y) + ")"));
				vars.add(new ProgramConstructor.ProgramVariable("pos", 2, 0));
				return vars;
			}

			public String getMain() {
				StringBuilder vertShader = new StringBuilder();
				ProgramConstructor.addLine(vertShader, "pos = v_TexCoordinate - offset / u_TextureSize;");
				// GLSL mod returns a value in [0, y) for positive y, so texels left of or above
				// the origin also wrap into a cell. Example with width 1000, offset.x 100, dimen.x
				// 200: coordinate 0.45 becomes 0.35; mod(0.35, 0.4) = 0.35 >= 0.2, so odd.x holds.
				ProgramConstructor.addLine(vertShader, "bvec2 odd = greaterThanEqual(mod(v_TexCoordinate - offset / u_TextureSize, 2.0 * dimen / u_TextureSize), (dimen / u_TextureSize));");
				// Position inside the cell; in the example mod(0.35, 0.2) = 0.15.
				ProgramConstructor.addLine(vertShader, "pos = mod(v_TexCoordinate - offset / u_TextureSize, dimen / u_TextureSize);");
				if(flipX){
					// Mirrors odd columns: 0.2 - 0.15 = 0.05, then adding the offset samples 0.15.
					ProgramConstructor.addLine(vertShader, "if (odd.x) pos.x = (dimen / u_TextureSize).x - pos.x;");
				}
				if(flipY){
					ProgramConstructor.addLine(vertShader, "if (odd.y) pos.y = (dimen / u_TextureSize).y - pos.y;");
				}

				if(rotateX){
					// Reflecting both axes within odd columns gives a half turn rather than a
					// mirror.
					ProgramConstructor.addLine(vertShader, "if (odd.x) pos = (dimen / u_TextureSize) - pos;");
				}
				if(rotateY){
					ProgramConstructor.addLine(vertShader, "if (odd.y) pos = (dimen / u_TextureSize) - pos;");
				}
				if(pinwheelCW){
					ProgramConstructor.addLine(vertShader, "if (odd.x && odd.y) pos = (dimen / u_TextureSize) - pos;");
					ProgramConstructor.addLine(vertShader, "else {;");
					ProgramConstructor.addLine(vertShader, "if (odd.x) pos = vec2(pos.y, (dimen / u_TextureSize).x - pos.x);");
					ProgramConstructor.addLine(vertShader, "if (odd.y) pos = vec2((dimen / u_TextureSize).y - pos.y, pos.x);");
					ProgramConstructor.addLine(vertShader, "};");

				}
				if(pinwheelCCW){
					ProgramConstructor.addLine(vertShader, "if (odd.x && odd.y) pos = (dimen / u_TextureSize) - pos;");
					ProgramConstructor.addLine(vertShader, "else {;");
					ProgramConstructor.addLine(vertShader, "if (odd.x) pos = vec2((dimen / u_TextureSize).y - pos.y, pos.x);");
					ProgramConstructor.addLine(vertShader, "if (odd.y) pos = vec2(pos.y, (dimen / u_TextureSize).x - pos.x);");
					ProgramConstructor.addLine(vertShader, "};");
				}
				ProgramConstructor.addLine(vertShader, "pos += offset / u_TextureSize;");

				return vertShader.toString();
			}
		});
		// Second section samples the texture at the remapped pos; the two sections are combined
		// into one shader and installed on adjustmentProgram.
		vertSects.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> vars = new ArrayList<>();
				vars.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
				vars.add(new ProgramConstructor.ProgramVariable("pos", 2, 0));
				return vars;
			}

			@Override
			public String getMain() {
				StringBuilder fragShader = new StringBuilder();
				ProgramConstructor.addLine(fragShader, "gl_FragColor = texture2D(u_Texture0, pos);");
				return fragShader.toString();
			}
		});
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(vertSects));

		return PainterProgramManager.adjustmentProgram;
	}
	
	public void sendDataToProgram(GL10 unused) {
		// Converts the pixel offset and size baked into the shader into texture-coordinate units.
		ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
	}
	
	public boolean isHeavy(){
		return false;
	}
	
	/**
	 * Adds four mode toggles and then the save button, in that order.
	 */
	public void populateControls(Activity activity, ViewGroup container, SimpleUI ui){	
		container.addView(getFlipXView(activity, ui));
		container.addView(getFlipYView(activity, ui));
		container.addView(getRotateXView(activity, ui));
		container.addView(getRotateYView(activity, ui));
		container.addView(getSaveView(activity, ui));
	}
	
	private View getFlipXView(Activity activity, SimpleUI ui){
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
		final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		// The icon starts from the static flag, so reopened controls show the current state.
		if(flipX){
			image.setImageResource(R.drawable.flip_x_on);
		}
		else{
			image.setImageResource(R.drawable.flip_x_off);
		}
		((TextView) v.findViewById(R.id.description)).setText("Flip x");
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the tile dirty before the flag flips, then posts message 2 to Main.handler
				// and swaps the icon to match.
				redraw = true;
				flipX = !flipX;
				Main.handler.sendEmptyMessage(2);
				if(flipX){
					image.setImageResource(R.drawable.flip_x_on);
				}
				else{
					image.setImageResource(R.drawable.flip_x_off);
				}
			}
		});
		return v;
	}

	private View getFlipYView(Activity activity, SimpleUI ui){
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
		final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		if(flipY){
			image.setImageResource(R.drawable.flip_y_on);
		}
		else{
			image.setImageResource(R.drawable.flip_y_off);
		}
		((TextView) v.findViewById(R.id.description)).setText("Flip y");
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle pattern as flip x, applied to flipY.
				redraw = true;
				flipY = !flipY;
				Main.handler.sendEmptyMessage(2);
				if(flipY){
					image.setImageResource(R.drawable.flip_y_on);
				}
				else{
					image.setImageResource(R.drawable.flip_y_off);
				}
			}
		});
		return v;
	}

	private View getRotateXView(Activity activity, SimpleUI ui){
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
		final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		if(rotateX){
			image.setImageResource(R.drawable.rotate_x_on);
		}
		else{
			image.setImageResource(R.drawable.rotate_x_off);
		}
		((TextView) v.findViewById(R.id.description)).setText("Rotate x");
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle pattern, applied to rotateX.
				redraw = true;
				rotateX = !rotateX;
				Main.handler.sendEmptyMessage(2);
				if(rotateX){
					image.setImageResource(R.drawable.rotate_x_on);
				}
				else{
					image.setImageResource(R.drawable.rotate_x_off);
				}
			}
		});
		return v;
	}

	private View getRotateYView(Activity activity, SimpleUI ui){
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
		final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		if(rotateY){
			image.setImageResource(R.drawable.rotate_y_on);
		}
		else{
			image.setImageResource(R.drawable.rotate_y_off);
		}
		((TextView) v.findViewById(R.id.description)).setText("Rotate y");
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle pattern, applied to rotateY.
				redraw = true;
				rotateY = !rotateY;
				Main.handler.sendEmptyMessage(2);
				if(rotateY){
					image.setImageResource(R.drawable.rotate_y_on);
				}
				else{
					image.setImageResource(R.drawable.rotate_y_off);
				}
			}
		});
		return v;
	}

	private View getSaveView(Activity activity, SimpleUI ui){
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
		final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		image.setImageResource(R.drawable.save_thin);
		((TextView) v.findViewById(R.id.description)).setText("Save");
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				// The dialog opens only once a rectangle exists.
				if(tileOrigin != null && tileCorner != null) {
					final CustomDialog d = new CustomDialog(activity);
					d.show();
					View v = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
					final EditText edit = ((EditText) v.findViewById(R.id.edit_name));
					// Pre-fills the first free name and selects it so typing replaces it.
					edit.setText(
							getNewPatternName("Pattern")
					);
					edit.selectAll();
					d.setView(v);
					d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							String newName = edit.getText().toString().trim();

							// The name is stored before savePattern is set, so the name is already
							// in place when the flag is raised.
							PainterGraphicsRenderer.saveName = newName;
							PainterGraphicsRenderer.savePattern = true;
							Main.handler.sendEmptyMessage(2);
						}
					});
					d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
				}
			}
		});
		return v;
	}
	
	/**
	 * Tries the trimmed base, then "base 1", "base 2" and so on, until no file of that name exists
	 * in the patterns folder. Example: if "Pattern" and "Pattern 1" exist, it returns "Pattern 2".
	 * The loop ends only through the return.
	 */
	public static String getNewPatternName(String base){
		String s = base.trim();
		boolean done = false;
		int i = 0;
		while(!done){
			String filename = "";
			if(i > 0){
				filename = s + " " + i;
			}
			else{
				filename = s;
			}
			if(!FileManager.fileExists(FileManager.getPatternsPath(), filename)){
				return filename;
			}
			i++;
		}
		return "";
	}

	/**
	 * Requires both points to be non-null. Normalises the rectangle with min and max and truncates
	 * it to ints.
	 */
	public static Rect getRect(){
		Camera.getMatrix();
		int left = (int) Math.min(tileOrigin.x, tileCorner.x);
		int top = (int) Math.min(tileOrigin.y, tileCorner.y);
		int right = (int) Math.max(tileOrigin.x, tileCorner.x);
		int bottom = (int) Math.max(tileOrigin.y, tileCorner.y);
		int width = right - left;
		int height = bottom - top;
		// A mirrored or half-turned axis repeats every two cells, so the span is doubled. Example:
		// left 10, width 100 with flipX gives right 210.
		if(flipX || rotateX) right = left + width * 2;
		if(flipY || rotateY) bottom = top + height * 2;
		return new Rect(left, top, right, bottom);
	}
	
}
