/*
 * Lets the user place and drag a tilt-shift mask and turns that mask into a fragment shader. The
 * mask is a center point, a line through it at angle, and bands parallel to that line at innerR
 * and outerR on each side. onDown hit-tests a touch against the band edges and the center knob and
 * stores a drag mode in type; onMove applies that mode to center, innerR, outerR or angle; onUp
 * clears it. draw renders the bands and knob through the camera matrix. getValueProgram bakes the
 * current geometry into GLSL as literal numbers, so getProgram must be called again after any
 * change for the shader to follow it.
 */
package com.dalvetec.painter.tools.masking;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.R;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

public class TiltShiftTool extends MaskTool {

	/**
	 * Half-width of the zone around a band edge or the center that counts as a hit, compared
	 * directly with touch distances.
	 */
	public static final float TOUCH_SIZE = 40;
	
	/**
	 * Drag modes stored in type; NONE means the current gesture is not handled by this tool.
	 */
	private static final int NONE = 0, MOVE = 1, INNER_R = 2, OUTER_R = 3, ROTATE = 4;
	
	/**
	 * Perpendicular distances from the center line to the sharp band edge and to the fully masked
	 * edge; onMove keeps innerR no larger than outerR.
	 */
	private float innerR, outerR;
	/**
	 * Direction of the center line in radians, used with cos on x and sin on y throughout.
	 */
	float angle = 0;
	private int type = NONE;
	private Point center;
	
	public TiltShiftTool(){
		super();
		// The mask starts centered on the screen, with innerR a quarter and outerR half of the
		// shorter side; a 1080x1920 screen gives 270 and 540.
		int min = Math.min(Camera.screen_w, Camera.screen_h);
		center = new Point(Camera.screen_w / 2, Camera.screen_h / 2);
		innerR = min / 4f;
		outerR = min / 2f;
		control = Main.res.getDrawable(R.drawable.knob);
		// The bounds are centered on the origin, so draw only has to translate the canvas to the
		// center to place the knob.
		control.setBounds(-20, -20, 20, 20);
		controlPressed = Main.res.getDrawable(R.drawable.knob);
		controlPressed.setBounds(-20, -20, 20, 20);
	}
	
	@Override
	public boolean onDown(float ux, float uy){
		type = NONE;
		Point mPoint = new Point(center.x, center.y);
		float mInnerR = innerR, mOuterR = outerR;
		float d = UsefulMethods.dist(ux, uy, mPoint.x, mPoint.y);
		// Two points 1000 units either side of center along angle define the center line; that
		// length cancels out of nd, so any nonzero length gives the same distance.
		float x1 = (float) (center.x - 1000 * Math.cos(angle));
		float y1 = (float) (center.y - 1000 * Math.sin(angle));
		float x2 = (float) (center.x + 1000 * Math.cos(angle));
		float y2 = (float) (center.y + 1000 * Math.sin(angle));
		float x3 = ux;
		float y3 = uy;
		float px = x2 - x1;
		float py = y2 - y1;
		float vx = x3 - x1;
		float vy = y3 - y1;
		float dot = px * vx + py * vy;
		float pa = (float) (Math.pow(vx, 2) + Math.pow(vy, 2));
		float pb = (float) (Math.pow(px, 2) + Math.pow(py, 2));
		// perpendicular distance from the touch point to the center line
		float nd = (float) Math.sqrt(pa - Math.pow(dot, 2) / pb);
		// Edges are tested before the interior, inner first, so a touch near both edges drags
		// innerR; with innerR 250 and outerR 500, nd 140 misses both edges and lies inside,
		// becoming MOVE only within TOUCH_SIZE of the center and ROTATE otherwise.
		if(Math.abs(nd - mInnerR) < TOUCH_SIZE){
			type = INNER_R;
		} else if(Math.abs(nd - mOuterR) < TOUCH_SIZE){
			type = OUTER_R;
		} else if(nd < mInnerR){
			if(d < TOUCH_SIZE){
				type = MOVE;
			} else {
				type = ROTATE;
			}
		}
		// A touch beyond the outer edge and away from both edges leaves NONE, so the gesture is
		// reported as not handled.
		return type != NONE;
	}
	
	@Override
	public boolean onMove(float ux, float uy){
		// Same perpendicular distance as in onDown, taken against the current center and angle.
		float x1 = (float) (center.x - 1000 * Math.cos(angle));
		float y1 = (float) (center.y - 1000 * Math.sin(angle));
		float x2 = (float) (center.x + 1000 * Math.cos(angle));
		float y2 = (float) (center.y + 1000 * Math.sin(angle));
		float x3 = ux;
		float y3 = uy;
		float px = x2 - x1;
		float py = y2 - y1;
		float vx = x3 - x1;
		float vy = y3 - y1;
		float dot = px * vx + py * vy;
		float pa = (float) (Math.pow(vx, 2) + Math.pow(vy, 2));
		float pb = (float) (Math.pow(px, 2) + Math.pow(py, 2));
		float nd = (float) Math.sqrt(pa - Math.pow(dot, 2) / pb);
		if(type == MOVE){
			center.x = ux;
			center.y = uy;
		} else if(type == OUTER_R){
			// Shrinking outerR below innerR pulls innerR down with it.
			outerR = nd;
			if(innerR > outerR){
				innerR = outerR;
			}
		} else if(type == INNER_R){
			// innerR stops at outerR instead of passing it.
			innerR = nd;
			if(innerR > outerR){
				innerR = outerR;
			}
		} else if(type == ROTATE){
			// The angle follows the line from the touch to the center, so dragging around the
			// center turns the bands.
			Line line = new Line(ux, uy, center.x, center.y);
			angle = line.getAngle();
		}
		return type != NONE;
	}
	
	@Override
	public boolean onUp() {
		boolean ret = type != NONE;
		type = NONE;
		return ret;
	}
	
	@Override
	public void draw(Canvas canvas){
		Matrix mat = Camera.getMatrix();
		Point circle = new Point(center.x, center.y);
		circle.transform(mat);
		// Points on each band are found by stepping innerR and outerR away from center at right
		// angles to the line, on both sides.
		Point innerA = new Point((float) (center.x + innerR * Math.cos(angle + Math.PI / 2)), (float) (center.y + innerR * Math.sin(angle + Math.PI / 2)));
		Point outerA = new Point((float) (center.x + outerR * Math.cos(angle + Math.PI / 2)), (float) (center.y + outerR * Math.sin(angle + Math.PI / 2)));
		Point innerB = new Point((float) (center.x + innerR * Math.cos(angle - Math.PI / 2)), (float) (center.y + innerR * Math.sin(angle - Math.PI / 2)));
		Point outerB = new Point((float) (center.x + outerR * Math.cos(angle - Math.PI / 2)), (float) (center.y + outerR * Math.sin(angle - Math.PI / 2)));
		// Each of those points is extended 1000 units both ways along angle, so every band edge is
		// drawn as a long line.
		Point pinnerA1 = new Point((float) (innerA.x + 1000 * Math.cos(angle)), (float) (innerA.y + 1000 * Math.sin(angle)));
		Point pinnerA2 = new Point((float) (innerA.x - 1000 * Math.cos(angle)), (float) (innerA.y - 1000 * Math.sin(angle)));
		Point pouterA1 = new Point((float) (outerA.x + 1000 * Math.cos(angle)), (float) (outerA.y + 1000 * Math.sin(angle)));
		Point pouterA2 = new Point((float) (outerA.x - 1000 * Math.cos(angle)), (float) (outerA.y - 1000 * Math.sin(angle)));
		Point pinnerB1 = new Point((float) (innerB.x + 1000 * Math.cos(angle)), (float) (innerB.y + 1000 * Math.sin(angle)));
		Point pinnerB2 = new Point((float) (innerB.x - 1000 * Math.cos(angle)), (float) (innerB.y - 1000 * Math.sin(angle)));
		Point pouterB1 = new Point((float) (outerB.x + 1000 * Math.cos(angle)), (float) (outerB.y + 1000 * Math.sin(angle)));
		Point pouterB2 = new Point((float) (outerB.x - 1000 * Math.cos(angle)), (float) (outerB.y - 1000 * Math.sin(angle)));
		// Geometry is built in the tool's own coordinates and moved to screen space only just
		// before drawing.
		pinnerA1.transform(mat);
		pinnerA2.transform(mat);
		pinnerB1.transform(mat);
		pinnerB2.transform(mat);
		pouterA1.transform(mat);
		pouterA2.transform(mat);
		pouterB1.transform(mat);
		pouterB2.transform(mat);
		// The inner lines are drawn twice, shadow first, so the plain paint lies on top of its
		// shadow.
		canvas.drawLine(pinnerA1.x, pinnerA1.y, pinnerA2.x, pinnerA2.y, GuideLines.shadowPaint);
		canvas.drawLine(pinnerB1.x, pinnerB1.y, pinnerB2.x, pinnerB2.y, GuideLines.shadowPaint);
		canvas.drawLine(pinnerA1.x, pinnerA1.y, pinnerA2.x, pinnerA2.y, GuideLines.paint);
		canvas.drawLine(pinnerB1.x, pinnerB1.y, pinnerB2.x, pinnerB2.y, GuideLines.paint);

		// The outer edges use the snap paint, which sets them apart from the inner band.
		canvas.drawLine(pouterA1.x, pouterA1.y, pouterA2.x, pouterA2.y, GuideLines.snapPaint);
		canvas.drawLine(pouterB1.x, pouterB1.y, pouterB2.x, pouterB2.y, GuideLines.snapPaint);
		canvas.save();
		canvas.translate(circle.x, circle.y);
		// The pressed drawable is shown only while the center is being moved.
		if(type == MOVE)
			controlPressed.draw(canvas);
		else
			control.draw(canvas);
		canvas.restore();
	}
	
	@Override
	public GLProgram getProgram(){
		// The value section writes the mask into value; the second section spreads it into all
		// four channels of gl_FragColor, giving a grey result.
		List<ProgramSection> sections = new ArrayList<ProgramSection>();
		sections.add(getValueProgram("value"));
		sections.add(
				new ProgramSection() {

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
						StringBuilder main = new StringBuilder();
						addLine(main, "gl_FragColor = vec4(value);");
						return main.toString();
					}
					
				}
		);
		// Replaces the fragment shader of the shared adjustment program and returns that same
		// object, so each call rewrites shared state.
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return PainterProgramManager.adjustmentProgram;
	}
	
	@Override
	public ProgramSection getValueProgram(final String outputName) {
		return new ProgramSection() {
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("r", 1, 0));
				variables.add(new ProgramVariable(outputName, 1, 0));
				return variables;
			}
			
			@Override
			public String getMain() {
				// p lies far along the center line from center, so p minus center gives the line
				// direction.
				Point p = Line.project(center, 10000, angle);
				// This Java ratio becomes the smoothstep start; the shader variable r declared
				// above is a different value.
				float r = innerR / outerR;
				// b is a float, so it prints as 1.0, which GLSL reads as a float literal.
				float b = 1;
				
				StringBuilder main = new StringBuilder();

				// Turning the direction (dx, dy) into (dy, -dx) gives the line normal, so the dot
				// product is the fragment's signed distance from the line. Taking its absolute
				// value and dividing by outerR gives 0 on the line and 1 at the outer edge.
				addLine(main, "r = (abs(dot(normalize(vec2(" + (p.y - center.y) + ", -(" + (p.x - center.x) + "))), vec2(" + center.x + "," + center.y + ") - gl_FragCoord.xy))) / " + outerR + ";");
				// Inverting mirrors the distance before smoothstep; with a ratio of 0.5 the output
				// is then 1 on the line and 0 once r reaches 0.5.
				if(invert){
					addLine(main, "r = 1.0 - r;");
				}
				
				// smoothstep gives 0 inside the inner band and 1 at or beyond the outer edge; with
				// innerR 250 and outerR 500 it starts at 0.5, so a fragment 375 from the line has
				// r 0.75 and gets 0.5.
				addLine(main, outputName + " = smoothstep(" + r + ", " + b + ", " + "r);");

				return main.toString();
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		};
	}

}
