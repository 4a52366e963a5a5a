/*
 * Static dispatcher that keeps one current pattern tool, selected by toolType, and forwards every
 * touch, draw, tap and weight query to it. The tool is null until init or setToolType runs, and
 * each forwarder except populateControls does nothing while it is null. Changing the type replaces
 * the tool with a new instance, so the previous tool's points and settings are not carried over.
 */
package com.dalvetec.painter.tools.maestro;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class Maestro {

    public static final int SYMMETRY = 0;
    public static final int PATH = 1;
    public static final int QUILT = 2;
    public static final int WALLPAPER = 3;

    /**
     * Holds one of the four constants above. init builds the tool for whatever value it has, which
     * is 0 (SYMMETRY) by default.
     */
    public static int toolType = 0;

    private static PatternTool tool;

    public static void init() {
        setTool();
    }

    public static void setToolType(int type) {
        toolType = type;
        setTool();
    }

    /**
     * A value that matches none of the four constants leaves the previous tool, or null, in place.
     */
    private static void setTool() {
        switch (toolType) {
            case SYMMETRY:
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

    public static void onDown(float x, float y) {
        if (tool != null) {
            tool.onDown(x, y);
        }
    }

    public static void onMove(float x, float y) {
        if (tool != null) {
            tool.onMove(x, y);
        }
    }

    public static void onUp() {
        if (tool != null) {
            tool.onUp();
        }
    }

    public static void onMultiDown(float x1, float y1, float x2, float y2) {
        if (tool != null) {
            tool.onMultiDown(x1, y1, x2, y2);
        }
    }

    public static void onMultiMove(float x1, float y1, float x2, float y2) {
        if (tool != null) {
            tool.onMultiMove(x1, y1, x2, y2);
        }
    }

    public static void onMultiUp() {
        if (tool != null) {
            tool.onMultiUp();
        }
    }

    public static void draw(Canvas canvas) {
        if (tool != null) {
            tool.draw(canvas);
        }
    }

    public static void draw(GL10 gl, GLDrawable surface, GLTexture texture) {
        if (tool != null) {
            tool.draw(gl, surface, texture);
        }
    }

    public static void tap(float x, float y) {
        if (tool != null) {
            tool.tap(x, y);
        }
    }

    public static boolean isHeavy() {
        // With no tool set, nothing is reported as heavy.
        return tool == null ? false : tool.isHeavy();
    }

    public static void populateControls(Activity context, ViewGroup root, SimpleUI ui) {
        // Unlike the other forwarders this method has no null check, so init or setToolType must
        // have run first.
        tool.populateControls(context, root, ui);
    }

}
