/*
 * Holds the single active mask tool as static state, picked by toolType, and forwards touches,
 * drawing, mask rendering and shader sections to it. LAYER and BRUSH have no tool object and are
 * handled here: LAYER gives a full mask, BRUSH claims touches but draws nothing itself.
 */
package com.dalvetec.painter.tools.masking;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Mask {

	public static final int LAYER = 0;
	public static final int BRUSH = 1;
	public static final int FOCUS = 2;
	public static final int TILT_SHIFT = 3;

	private static MaskTool tool;

	/**
	 * Writing this field directly doesn't rebuild the tool; setToolType or init must follow.
	 */
	public static int toolType = LAYER;

	public static void init(){
		setTool();
	}

	public static void setToolType(int type){
		toolType = type;
		setTool();
	}

	/**
	 * Each switch to FOCUS or TILT_SHIFT makes a new tool, so handle positions reset. An unknown
	 * type leaves the previous tool in place.
	 */
	private static void setTool() {
		switch (toolType) {
			case LAYER:
				tool = null;
				break;
			case BRUSH:
				tool = null;
				break;
			case FOCUS:
				tool = new FocusTool();
				break;
			case TILT_SHIFT:
				tool = new TiltShiftTool();
				break;
		}
	}

	public static boolean onDown(float x, float y) {
		// With no tool, touches are claimed only in BRUSH mode.
		return tool == null ? toolType == BRUSH : tool.onDown(x, y);
	}

	public static boolean onMove(float x, float y) {
		return tool == null ? toolType == BRUSH : tool.onMove(x, y);
	}

	public static boolean onUp() {
		return tool == null ? toolType == BRUSH : tool.onUp();
	}

	public static void draw(Canvas canvas){
		if(tool != null){
			tool.draw(canvas);
		}
	}

	public static void apply(GL10 gl, GLDrawable drawable){
		if(tool == null){
			if(toolType == LAYER){
				// LAYER clears to opaque white, which is a full mask. BRUSH leaves the buffer untouched.
				com.dalvetec.bristle.GL.glClearColor(1, 1, 1, 1);
				com.dalvetec.bristle.GL.glClear(com.dalvetec.bristle.GL.GL_COLOR_BUFFER_BIT);
			}
		}else{
			tool.apply(gl, drawable);
		}
	}

	public static ProgramSection getValueProgram(String name){
		// Without a tool the mask value is a constant 1.0, matching the full mask that LAYER
		// clears to.
		return tool == null ? getSimpleValueProgram(name) : tool.getValueProgram(name);
	}

	public static ProgramSection getSimpleValueProgram(final String name) {
		return new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable(name, 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				addLine(builder, name + " = 1.0;");
				return builder.toString();
			}

		};
	}

	public static void tap(MotionEvent e) {
		// Only a tool flips its invert flag, so a tap in LAYER or BRUSH mode does nothing.
		if(tool != null){
			tool.tap(e);
		}
	}

}
