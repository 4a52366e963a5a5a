/*
 * Drives a radial focus mask: the user drags a centre knob or the inner or outer circle, and the
 * shader from getValueProgram yields 0 inside the inner circle, rising smoothly to 1 at the outer
 * one. onDown picks which handle a touch grabs, onMove edits only that handle, and onUp releases
 * it. draw shows the circles and knob on the screen canvas, and getProgram wraps the value section
 * into a fragment shader that writes the mask to every channel.
 */
package com.dalvetec.painter.tools.masking;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;
import static com.dalvetec.bristle.program.ProgramConstructor.constructShader;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class FocusTool extends MaskTool {

	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int INNER_R = 2;
	private static final int OUTER_R = 3;
	public static final float TOUCH_SIZE = 40;

	private int type = NONE;
	private Point focusCenter;
	private float innerR;
	private float outerR;

	public FocusTool() {
		// Starts centred on the screen, with radii a quarter and a half of the shorter side: on an
		// 800 by 600 screen that is 150 and 300.
		int min = Math.min(Camera.screen_w, Camera.screen_h);
		focusCenter = new Point(Camera.screen_w / 2, Camera.screen_h / 2);
		innerR = min / 4f;
		outerR = min / 2f;

		control = Main.res.getDrawable(R.drawable.knob);
		control.setBounds(-20, -20, 20, 20);
		controlPressed = Main.res.getDrawable(R.drawable.knob);
		controlPressed.setBounds(-20, -20, 20, 20);
	}

	@Override
	public boolean onDown(float x, float y) {
		type = NONE;
		Point fc = new Point(focusCenter.x, focusCenter.y);
		float ir = innerR;
		float or = outerR;
		float distance = UsefulMethods.dist(x, y, fc.x, fc.y);
		// Rings are tested before the centre, so when rings and centre lie within TOUCH_SIZE of
		// each other the inner ring wins: with innerR 100, a touch 130 from the centre grabs it.
		if (Math.abs(distance - ir) < TOUCH_SIZE) {
			type = INNER_R;
		} else if (Math.abs(distance - or) < TOUCH_SIZE) {
			type = OUTER_R;
		} else if (distance < TOUCH_SIZE) {
			type = MOVE;
		}
		return type == NONE ? false : true;
	}

	@Override
	public boolean onMove(float x, float y) {
		float distance = UsefulMethods.dist(x, y, focusCenter.x, focusCenter.y);
		if (type == MOVE) {
			focusCenter.x = x;
			focusCenter.y = y;
		} else if (type == OUTER_R) {
			outerR = distance;
			// Dragging the outer ring inside the inner one pulls the inner ring along, and the
			// inner ring can't pass the outer, so innerR never exceeds outerR.
			if (innerR > outerR) {
				innerR = outerR;
			}
		} else if (type == INNER_R) {
			innerR = distance;
			if (innerR > outerR) {
				innerR = outerR;
			}
		}
		return type == NONE ? false : true;
	}

	@Override
	public boolean onUp() {
		// Reports whether a handle was held, so only a drag that onDown started ends as handled.
		boolean hit = type != NONE;
		type = NONE;
		return hit;
	}

	@Override
	public void draw(Canvas canvas) {
		// The centre and radii are stored in the coordinates onDown and onMove receive; here they
		// are mapped to the screen through the camera matrix and zoom.
		Matrix matrix = Camera.getMatrix();
		Point c = new Point(focusCenter.x, focusCenter.y);
		c.transform(matrix);
		float ir = innerR * Camera.getZoom();
		float or = outerR * Camera.getZoom();
		canvas.drawCircle(c.x, c.y, ir, GuideLines.shadowPaint);
		canvas.drawCircle(c.x, c.y, ir, GuideLines.paint);
		canvas.drawCircle(c.x, c.y, or, GuideLines.snapPaint);

		canvas.save();
		canvas.translate(c.x, c.y);
		if (type == MOVE) {
			controlPressed.draw(canvas);
		} else {
			control.draw(canvas);
		}
		canvas.restore();
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable drawable) {
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		drawable.draw(gl);
		PainterProgramManager.restore();
	}

	@Override
	public GLProgram getProgram() {
		List<ProgramSection> program = new ArrayList<ProgramSection>();

		program.add(getValueProgram("value"));

		// Copies the mask value into all four channels, so the result reads the same whether taken
		// as colour or alpha.
		program.add(new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("value", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				addLine(builder, "gl_FragColor = vec4(value);");
				return builder.toString();
			}

		});

		// The shared adjustment program's fragment shader is rebuilt on every call, so it always
		// reflects the current circles and invert flag.
		PainterProgramManager.adjustmentProgram.setFragmentShader(constructShader(program));
		return PainterProgramManager.adjustmentProgram;
	}

	@Override
	public ProgramSection getValueProgram(String name) {
		return new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("r", 1, 0));
				variables.add(new ProgramVariable(name, 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				float r = innerR / outerR;

				StringBuilder builder = new StringBuilder();
				// Both coordinates are divided by Camera.w, which keeps circles round on a
				// non-square view, and dividing by outerR makes r equal 1.0 on the outer circle.
				// The float cast makes the divisor print with a decimal point, such as 800.0, as
				// GLSL needs a float there.
				addLine(builder,
								"r = distance(vec2(" + focusCenter.x / Camera.w + ","
												+ (focusCenter.y / Camera.h * ((float) Camera.h / Camera.w))
												+ "), (gl_FragCoord.xy / " +((float) Camera.w) + " )) / "
												+ (outerR / Camera.w) + ";");

				if (invert) {
					addLine(builder, "r = 1.0 - r;");
				}
				// smoothstep returns 0 below innerR/outerR and 1 at r 1.0: with radii 100 and 200,
				// a pixel 150 away has r 0.75 and gets 0.5. When inverted, only pixels inside 1
				// minus that ratio keep a value above 0.
				addLine(builder, name + " = smoothstep(" + r + ", " + 1.0f + ", r);");
				return builder.toString();
			}

		};
	}

}
