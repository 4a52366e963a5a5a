package com.dalvetec.infinitestudio.sketchbook.symmetry;

import android.graphics.Canvas;
import android.graphics.Matrix;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * The symmetry of the canvas as the drawing tools ask for it, in canvas coordinates;
 * com.dalvetec.infinitestudio.sketchbook.Symmetry keeps the state (type, pivot, planes) and does
 * the work. The touch methods say whether the touch went to the symmetry controls (its pivot or
 * axis, taken by a long press).
 */
public class Symmetry {

	/**
	 * The matrices that copy a stroke into each symmetric place, the identity first.
	 */
	public static List<Matrix> getSymmetries() {
		return com.dalvetec.infinitestudio.sketchbook.Symmetry.getSymmetries(false);
	}

	/**
	 * The part of the canvas (x, y) lies in, so a stroke can be kept to the part it began in.
	 */
	public static int getClippingPlane(float x, float y) {
		return com.dalvetec.infinitestudio.sketchbook.Symmetry.getClippingPlane(x, y, 0);
	}

	public static int getType() {
		return com.dalvetec.infinitestudio.sketchbook.Symmetry.type;
	}

	public static boolean onDown(float x, float y) {
		com.dalvetec.infinitestudio.sketchbook.Symmetry.onDown(x, y);
		return com.dalvetec.infinitestudio.sketchbook.Symmetry.isAdjusting();
	}

	public static boolean onMove(float x, float y) {
		com.dalvetec.infinitestudio.sketchbook.Symmetry.onMove(x, y);
		return com.dalvetec.infinitestudio.sketchbook.Symmetry.isAdjusting();
	}

	/**
	 * Ends an adjustment of the controls (recorded for undo).
	 */
	public static boolean onUp() {
		boolean adjusting = com.dalvetec.infinitestudio.sketchbook.Symmetry.isAdjusting();
		com.dalvetec.infinitestudio.sketchbook.Symmetry.onUp(null);
		return adjusting;
	}

	/**
	 * A tap while the controls are taken lets them go.
	 */
	public static boolean onTap(float x, float y) {
		if (!com.dalvetec.infinitestudio.sketchbook.Symmetry.isAdjusting()) return false;
		com.dalvetec.infinitestudio.sketchbook.Symmetry.forceUp();
		return true;
	}

	/**
	 * A long press on the pivot or the axis takes the controls.
	 */
	public static boolean onLongpress(float x, float y) {
		return com.dalvetec.infinitestudio.sketchbook.Symmetry.longpress(x, y);
	}

	public static void drawControls(Canvas canvas) {
		com.dalvetec.infinitestudio.sketchbook.Symmetry.drawControls(canvas);
	}

	public static void save() throws JSONException, IOException {
		com.dalvetec.infinitestudio.sketchbook.Symmetry.save();
	}

	public static void load() throws JSONException, IOException {
		com.dalvetec.infinitestudio.sketchbook.Symmetry.load();
	}
}
