/*
 * Linear gradient fill whose endpoints and color stops, inherited from Fill, are edited through a
 * GradientEditTool. reset lays the line horizontally across the middle of the bounds. Each touch
 * is passed to the editor, and the editor's stops and endpoints are then copied back into the
 * fields. For GL output, draw sorts the stops, generates a fragment shader from them, and draws
 * the square with that program between a save and a restore of the program manager.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.GradientEditTool;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class LinearFill extends Fill {

	/**
	 * Rebuilt from the current fields on every press; it stays null until the first press or
	 * canvas draw.
	 */
	GradientEditTool edit;
	
	public LinearFill() {
		super();
	}
	
	@Override
	public void reset(RectF r) {
		x1 = r.left;
		y1 = r.centerY();
		x2 = r.right;
		y2 = r.centerY();
		if(edit != null) updateEdit();
	}

	@Override
	public void onDown(float x, float y) { 
		// Recreated so the editor's handles match the fields after a reset or any other change
		// made since the last gesture.
		updateEdit();
		edit.onDown(x, y);
		// Remembers the stop picked by this press; setColor recolors only that stop and does
		// nothing while it is null.
		adjust = edit.getAdjustPoint();
	}

	@Override
	public void onMove(float x, float y) {
		edit.onMove(x, y);
		refreshFromEdit();
	}

	@Override
	public void onUp() {
		edit.onUp();
		refreshFromEdit();
	}
	
	private void refreshFromEdit() {
		colors = edit.getColorPoints();
		Point start = edit.getStartPoint();
		Point end = edit.getEndPoint();
		x1 = start.x;
		y1 = start.y;
		x2 = end.x;
		y2 = end.y;
	}

	@Override
	public void draw(Canvas canvas) {
		if(edit == null) updateEdit();
		edit.draw(canvas);
	}
	
	private void updateEdit() {
		edit = new GradientEditTool(new Point(x1, y1), new Point(x2, y2), colors, null);
	}

	@Override
	public void setColor(int c) {
		if(adjust != null) adjust.color = ColorUtils.getARGBArray(c);
	}

	@Override
	public void draw(GL10 gl, GLDrawable square, GLTexture selection) {
		// Sorted by position because the generated if/else chain assumes stops in ascending order.
		Collections.sort(colors);
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		square.draw(gl, selection);
		PainterProgramManager.restore();
	}
	
	/**
	 * The first section computes d, the pixel's position along the line from 0 at the start to 1
	 * at the end, and maps d to a color. The second section masks that color with the selection
	 * texture. The finished shader replaces the fragment shader of the shared adjustment program
	 * on every call.
	 */
	public GLProgram getProgram() {
		final Point start = new Point(x1, y1);
		final Point end = new Point(x2, y2);
		final Line line = new Line(start, end);

		List<ProgramConstructor.ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() { return true; }
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "v_TexCoordinate"));
				variables.add(new ProgramConstructor.ProgramVariable("center", 2, 0, "vec2(.5)"));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("m", 1, 0));
				return variables;
			}
			@Override
			public String getMain() {
				List<ColorPoint> colors = getAdjustedColors();
				float angle = line.getAngle();
				float length = line.getLength();
				StringBuilder sb = new StringBuilder();
				// The steps shift the origin to the start point, scale y by h/w to undo the aspect
				// ratio, and rotate by the line angle through polar form, so coord.x becomes the
				// distance along the line. For example, with w=1000 and a horizontal line from
				// x=100 to x=900, a pixel at texture x 0.5 gives coord.x 0.4, and dividing by 0.8
				// gives d 0.5.
				ProgramConstructor.addLine(sb, "coord -= vec2(" + (x1 / Camera.w) + "," + (y1 / Camera.h) + ");");
				ProgramConstructor.addLine(sb, "coord.y *= " + (Camera.h / (float)Camera.w) + ";");
				ProgramConstructor.addLine(sb, "theta = atan(coord.y, coord.x) - " + angle + ";");
				ProgramConstructor.addLine(sb, "s = sin(theta);");
				ProgramConstructor.addLine(sb, "c = cos(theta);");
				ProgramConstructor.addLine(sb, "m = length(coord);");
				ProgramConstructor.addLine(sb, "coord.x = m * c;");
				ProgramConstructor.addLine(sb, "coord.y = m * s;");
				ProgramConstructor.addLine(sb, "d = (coord.x) / " + (length / Camera.w) + ";");
				// Repeat wraps d into 0 to 1; otherwise d is clamped. Mirror then folds the range,
				// so d 0, 0.25, 0.5 and 1 become 1, 0.5, 0 and 1.
				if(repeat) ProgramConstructor.addLine(sb, "d = mod(d, 1.0);");
				else ProgramConstructor.addLine(sb, "d = clamp(d, 0.0, 1.0);");
				if(mirror) ProgramConstructor.addLine(sb, "d = abs(2.0 * (d - .5));");
				// Emits a branch for d below the first stop, one mix branch for each pair of
				// neighbouring stops, and a final branch for d at or past the last stop. For
				// example, stops at 0.2 and 0.6 give d 0.4 a mix factor of (0.4-0.2)/0.4 = 0.5.
				// With fewer than two stops, no color assignment is emitted.
				for(int i=0; i<colors.size() - 1; i++) {
					boolean first = i==0;
					ColorPoint colorStart = colors.get(i);
					if(first) ProgramConstructor.addLine(sb, "if (d <= " + colorStart.f + ") color = " + colorStart.getVec4() + ";");
					ColorPoint colorEnd = colors.get(i + 1);
					
					ProgramConstructor.addLine(sb, "else if " +
						"(d >= " + colorStart.f + " && " 
							+ "d < " + colorEnd.f + ") " +
							"color = mix(" + colorStart.getVec4() + ", " + colorEnd.getVec4() + ", " +
							"(d - " + colorStart.f + ") / " + (colorEnd.f - colorStart.f) + ");");
					
					if(i == colors.size() - 2) ProgramConstructor.addLine(sb, "else if " +
							"(d >= " + colorEnd.f + ") " +
								"color = " + colorEnd.getVec4() + ";");
				}
				return sb.toString();
			}	
		});
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() { return true; }
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				return variables;
			}
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "color = clamp(color, vec4(0.0), vec4(1.0));");
				// mix with black at the selection's alpha works out to color * alpha, so pixels
				// outside the selection come out fully transparent.
				ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), color, texture2D(u_Texture0, v_TexCoordinate).a);");
				ProgramConstructor.addLine(sb, "gl_FragColor = color;");
				return sb.toString();
			}
		});
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return PainterProgramManager.adjustmentProgram;
	}
	
}
