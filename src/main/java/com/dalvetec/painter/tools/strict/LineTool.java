/*
 * Produces one straight Path from the touch-down point to the latest touch point, with no camera
 * rotation applied.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class LineTool extends ShapeTool {

	@Override
	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<Path>();
		Path path = new Path();
		path.moveTo(downX, downY);
		path.lineTo(prevX, prevY);
		paths.add(path);
		return paths;
	}
	
}
