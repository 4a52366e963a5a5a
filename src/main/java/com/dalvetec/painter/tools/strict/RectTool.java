/*
 * Outlines a rectangle from the touch-down point to the latest point, keeping its sides parallel
 * to the screen even when the camera is rotated or flipped.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Matrix;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.util.ArrayList;
import java.util.List;

public class RectTool extends ShapeTool {

	@Override
	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<Path>();
		Path path = new Path();

		float rotation = Camera.getRotationInDegrees();
		if(Camera.isFlipped()) rotation = -rotation;
		Matrix m = new Matrix();
		m.setRotate(rotation, downX, downY);
		Point p = new Point(prevX, prevY);
		// In screen-aligned axes the corners are plain x and y pairs. The inverse rotation below
		// puts each of the four edge Paths back on the canvas.
		p.transform(m);

		m.setRotate(-rotation, downX, downY);
		path.moveTo(downX, downY);
		path.lineTo(p.x, downY);
		path.transform(m);
		paths.add(path);

		path = new Path();
		path.moveTo(p.x, downY);
		path.lineTo(p.x, p.y);
		path.transform(m);
		paths.add(path);

		path = new Path();
		path.moveTo(p.x, p.y);
		path.lineTo(downX, p.y);
		path.transform(m);
		paths.add(path);

		path = new Path();
		path.moveTo(downX, p.y);
		path.lineTo(downX, downY);
		path.transform(m);
		paths.add(path);
		
		return paths;
	}

	
}
