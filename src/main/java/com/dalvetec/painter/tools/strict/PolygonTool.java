/*
 * Builds a rounded regular polygon, or a star, centred on the touch-down point with the drag
 * distance as its radius. Outer vertices are quadratic control points between curve ends at
 * half-interval angles. Each curve is a separate Path, rotated by the negative camera rotation
 * about the centre.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Matrix;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class PolygonTool extends ShapeTool {

	/**
	 * Number of outer vertices and of curves produced; it is a divisor, so it must not be 0.
	 */
	public int sides = 5;
	/**
	 * Scales the inner radius: 1 keeps curve ends on the edge midpoints, smaller values pull them
	 * toward the centre into a star.
	 */
	public float aster = 1f;

	@Override
	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<Path>();
		Path path = new Path();
		
		Matrix m = new Matrix();
		m.setRotate(-Camera.getRotationInDegrees(), downX, downY);
		Point p = new Point(prevX, prevY);
		p.transform(m);
		
		float r = UsefulMethods.dist(downX,downY, p.x, p.y);

		float spin = 0f;
		int count = sides;
		float interval = (float)(Math.PI*2.0 / count);

		float outerR = r;
		float innerR = r;
		float angleInc = interval / 2f + spin;

		// distance along the first inner ray to the edge between the first two outer points
		int xi1 = (int) (r + innerR * Math.cos(angleInc) + 0f * interval);
		int yi1 = (int) (r + innerR * Math.sin(angleInc) + 0f * interval);
		Line line1 = new Line(r, r, xi1, yi1);
		int xo1 = (int) (r + outerR * Math.cos(0f * interval));
		int yo1 = (int) (r + outerR * Math.sin(0f * interval));
		int xo2 = (int) (r + outerR * Math.cos(interval));
		int yo2 = (int) (r + outerR * Math.sin(interval));
		Line line2 = new Line(xo1, yo1, xo2, yo2);
		// With sides = 5 the intersection is r·cos(36°) from the centre, so for r = 100 ideal is
		// about 0.19 and innerR about 81.
		Point in = line1.intersectsAt(line2);
		float ideal;
		if(in != null) {
			ideal = 1f - new Line(r, r, in.x, in.y).getLength() / outerR;
		}
		else {
			ideal = 0f;
		}

		innerR = (1f - ideal) * r * aster;
		List<Point> points = new ArrayList<Point>();

		for(int i = 1; i < count*2+1; i++) {
			
			if(i % 2 != 0) {
				int x = (int) (innerR * Math.cos((i/2)*interval + angleInc));
				int y = (int) (innerR * Math.sin((i/2)*interval + angleInc));
				points.add(new Point(downX + x, downY + y));
			}
			else {
				int x = (int) (outerR * Math.cos((i/2)*interval));
				int y = (int) (outerR * Math.sin((i/2)*interval));
				points.add(new Point(downX + x, downY + y));
			}
			
		}
		
		Point prev = null;
		
		// Index 0 starts the shape, odd indices are controls, and the last control wraps its end
		// back to index 0.
		for(int i = 0; i < points.size(); i+=2) {
			if(i == 0) {
				prev = points.get(i);
				i++;
			}
			
			Point ptMid = points.get(i);
			Point ptEnd = i+1 > points.size()-1 ? points.get(0) : points.get(i+1);
			
			path = new Path();
			path.moveTo(prev.x, prev.y);
			path.quadTo(ptMid.x, ptMid.y, ptEnd.x, ptEnd.y);
			path.transform(m);
			paths.add(path);
			
			prev = ptEnd;
		}
		
		return paths;
	}
	
}
