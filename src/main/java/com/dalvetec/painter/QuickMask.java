/*
 * Holds the current mask tool in static state and routes GL mask application, canvas drawing,
 * touches and shader sections to it. LAYER and BRUSH have no tool object and are handled here,
 * while FOCUS and TILT_SHIFT build a FocusTool and a TiltShiftTool. setToolType and init rebuild
 * the tool from toolType.
 */
package com.dalvetec.painter;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.tools.masking.FocusTool;
import com.dalvetec.painter.tools.masking.MaskTool;
import com.dalvetec.painter.tools.masking.TiltShiftTool;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class QuickMask {

	public static final int LAYER = 0;
	public static final int BRUSH = 1;
	public static final int FOCUS = 2;
	public static final int TILT_SHIFT = 3;
	
	public static int toolType = LAYER;

	private static MaskTool tool;
	
	public static void apply(GL10 gl, GLDrawable gld) {
		if (tool == null) {
			if (toolType == LAYER) {
				// With no tool in LAYER mode, the mask is cleared to opaque white. BRUSH leaves
				// the buffer untouched.
				GL.glClearColor(1, 1, 1, 1);
				GL.glClear(GL.GL_COLOR_BUFFER_BIT);
			}
		} else {
			tool.apply(gl, gld);
		}
	}

	public static void draw(Canvas c) {
		if (tool != null) tool.draw(c);
	}

	/**
	 * Builds a shader section with no condition that declares the named variable and sets it to
	 * 1.0; getValueProgram uses it whenever no tool is built.
	 */
	public static ProgramConstructor.ProgramSection getSimpleValueProgram(final String name) {
		return new ProgramConstructor.ProgramSection() {
			@Override
			public String getMain() {
				StringBuilder info = new StringBuilder();
				ProgramConstructor.addLine(info, name + " = 1.0;");
				return info.toString();
			}
			@Override
			public boolean meetsCondition() {
				return true;
			}
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable(name, 1, 0));
				return variables;
			}
		};
	}
	
	public static ProgramConstructor.ProgramSection getValueProgram(String name) {
		return (tool == null) ? getSimpleValueProgram(name) : tool.getValueProgram(name);
	}

	public static void init() {
		setTool();
	}
	
	/**
	 * Without a tool, down, move and up report true only in BRUSH mode.
	 */
	public static boolean onDown(float x, float y) {
		return (tool == null) ? (toolType == BRUSH) : tool.onDown(x, y);
	}

	public static boolean onMove(float x, float y) {
		return (tool == null) ? (toolType == BRUSH) : tool.onMove(x, y);
	}

	public static boolean onUp() {
		return (tool == null) ? (toolType == BRUSH) : tool.onUp();
	}

	/**
	 * LAYER and BRUSH both clear the tool; an unknown type leaves the current one in place.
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
	
	public static void setToolType(int toolType) {
		QuickMask.toolType = toolType;
		setTool();
	}

	public static void tap(MotionEvent me) {
		if (tool != null) tool.tap(me);
	}
	
}
