/*
 * Holds the current pattern tool in static state and forwards canvas and GL drawing, touch events
 * and taps to it. toolType chooses which of the four tools setTool builds, and both init and
 * setToolType rebuild it, so a change of type starts with a fresh tool. Until a tool is built, the
 * forwarding methods do nothing and isHeavy reports false.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.painter.tools.maestro.PatternPathTool;
import com.dalvetec.painter.tools.maestro.PatternQuiltTool;
import com.dalvetec.painter.tools.maestro.PatternSymmetryTool;
import com.dalvetec.painter.tools.maestro.PatternTileTool;
import com.dalvetec.painter.tools.maestro.PatternTool;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class Maestro {

	public static final int SYMMETRY = 0;
	public static final int PATH = 1;
	public static final int QUILT = 2;
	public static final int WALLPAPER = 3;
	
	public static int toolType = SYMMETRY;
	
	private static PatternTool tool;
	
	public static void draw(Canvas c) {
		if (tool != null) tool.draw(c);
	}
	
	public static void draw(GL10 gl, GLDrawable gld, int bufferId) {
		if (tool != null) tool.draw(gl, gld, bufferId);
	}
	
	public static void init() {
		setTool();
	}
	
	public static boolean isHeavy() {
		return tool == null ? false : tool.isHeavy();
	}
	
	public static void onDown(float x, float y) {
		if (tool != null) tool.onDown(x, y);
	}
	
	public static void onMove(float x, float y) {
		if (tool != null) tool.onMove(x, y);
	}
	
	public static void onMultiDown(float x1, float y1, float x2, float y2) {
		if (tool != null) tool.onMultiDown(x1, y1, x2, y2);
	}
	
	public static void onMultiMove(float x1, float y1, float x2, float y2) {
		if (tool != null) tool.onMultiMove(x1, y1, x2, y2);
	}
	
	public static void onMultiUp() {
		if (tool != null) tool.onMultiUp();
	}
	
	public static void onUp() {
		if (tool != null) tool.onUp();
	}

	/**
	 * Calls the tool directly, so init or setToolType must have run first.
	 */
	public static void populateControls(Activity activity, ViewGroup parent, SimpleUI parentUI) {
		tool.populateControls(activity, parent, parentUI);
	}
	
	/**
	 * A toolType that matches none of the four constants leaves the current tool in place.
	 */
	private static void setTool() {
		switch (toolType) {
		case SYMMETRY :
			tool = new PatternSymmetryTool();
			break;
		case PATH:
			tool = new PatternPathTool();
			break;
		case QUILT:
			tool = new PatternQuiltTool();
			break;
		case WALLPAPER:
			tool = new PatternTileTool();
			break;
		}
	}
	
	/**
	 * Replaces the tool even when the type is unchanged, dropping the old tool's state.
	 */
	public static void setToolType(int toolType) {
		Maestro.toolType = toolType;
		setTool();
	}
	
	public static void tap(float x, float y) {
		if (tool != null) tool.tap(x, y);
	}
}
