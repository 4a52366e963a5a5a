/*
 * Base for the shape tools: onDown stores the anchor point and onMove the latest point, which
 * subclasses turn into Paths. Multi-touch events pass to Hand. needsApply defaults to true and
 * isHeavy to false.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Canvas;
import android.graphics.Path;

import com.dalvetec.infinitestudio.sketchbook.tools.Hand;

import java.util.List;

public abstract class ShapeTool {

	protected float prevX;
	protected float prevY;
	protected float downX;
	protected float downY;

	public void onDown(float x, float y) {
		prevX = x;
		prevY = y;
		downX = x;
		downY = y;
	}

	public void onMove(float x, float y) {
		prevX = x;
		prevY = y;
	}

	public void onUp() {
	}

	public void onMultiDown(int x0, int y0, int x1, int y1) {
		Hand.onMultiDown(x0, y0, x1, y1);
	}

	public void onMultiMove(int x0, int y0, int x1, int y1) {
		Hand.onMultiMove(x0, y0, x1, y1);
	}

	public void onMultiUp() {
		Hand.onMultiUp();
	}

	public void draw(Canvas canvas) {

	}

	public void destroy() {
        // Both points go back to the origin.
        prevX = 0f;
        prevY = 0f;
        downX = 0f;
        downY = 0f;
    }

    public boolean needsApply() {
        return true;
    }

    public boolean isHeavy() {
        return false;
    }

	public abstract List<Path> getPaths();

}
