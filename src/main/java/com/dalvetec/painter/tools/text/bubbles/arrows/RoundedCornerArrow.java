package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;

/**
 * Same outline as CornerArrow, plus a circle at the bend.
 */
public class RoundedCornerArrow extends Arrow {

	public RoundedCornerArrow(){
	}

	// mid, end determine direction of body arrow(s)
	public Path getPath(Point root, Point mid, Point end, float baseAngle, float midAngle, float endAngle){
		Path path = new Path();

		// midAngle is an offset from the base normal.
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

        // Closing first keeps the circle as a separate contour.
        path.close();

		// Radius midGirth matches the body's half-width at mid, so the circle rounds the bend.
		path.addCircle(mid.x, mid.y, midGirth, Path.Direction.CCW);

		return path;
	}

}
