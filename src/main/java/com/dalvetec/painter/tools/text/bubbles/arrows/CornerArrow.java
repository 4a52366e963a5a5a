package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;

/**
 * Straight-sided arrow that runs root → mid → pointed end.
 */
public class CornerArrow extends Arrow {

	public CornerArrow(){
	}

	// mid, end determine direction of body arrow(s)
	public Path getPath(Point root, Point mid, Point end, float baseAngle, float midAngle, float endAngle){
		// Outline order is base top, mid top, tip, mid bottom, base bottom, then a cubic that
		// rounds back across the root on the side opposite baseAngle.
		Path path = new Path();

		// midAngle is added to the base normal as an offset, not used as an absolute angle.
		float baseAngleNormal = (float) (baseAngle + Math.PI/2);
		float midAngleNormal = baseAngleNormal + midAngle;
		float tipAngleNormal = midAngleNormal + endAngle;

		// Line from baseGirth to top of plunder at root point
		path.moveTo((float)(root.x+baseGirth*Math.cos(baseAngleNormal)), (float)(root.y+baseGirth*Math.sin(baseAngleNormal)));
		// Finish body arrow
		path.lineTo((float)(mid.x+midGirth*Math.cos(midAngleNormal)), (float)(mid.y+midGirth*Math.sin(midAngleNormal)));
		// Pointed point of arrow
		path.lineTo(end.x, end.y);
		// Finish body arrow
		path.lineTo((float)(mid.x-midGirth*Math.cos(midAngleNormal)), (float)(mid.y-midGirth*Math.sin(midAngleNormal)));
		// Line from baseGirth to bottom of plunder at root point
		path.lineTo((float)(root.x-baseGirth*Math.cos(baseAngleNormal)), (float)(root.y-baseGirth*Math.sin(baseAngleNormal)));

		// Line from baseGirth to top of plunder at root point
		path.cubicTo(
				(float)(root.x-baseGirth*Math.cos(baseAngleNormal-Math.PI/4)),
				(float)(root.y-baseGirth*Math.sin(baseAngleNormal-Math.PI/4)),
				(float)(root.x+baseGirth*Math.cos(baseAngleNormal+Math.PI/4)),
				(float)(root.y+baseGirth*Math.sin(baseAngleNormal+Math.PI/4)),
				(float)(root.x+baseGirth*Math.cos(baseAngleNormal)),
				(float)(root.y+baseGirth*Math.sin(baseAngleNormal))
		);

		// The cubic ends exactly at the moveTo point, so the contour meets itself without close().
		return path;
	}

}
