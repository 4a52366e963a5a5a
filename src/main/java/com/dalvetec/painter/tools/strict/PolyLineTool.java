/*
 * Builds a polyline over several touches and closes it when a touch ends on, or taps, the first
 * vertex. touchPoints holds the vertices, and adjust is the vertex the current touch moves, either
 * newly added or picked up. points is the list that getPaths and draw read. onDown picks, inserts
 * or appends a vertex; onMove drags it; onUp decides whether the shape is closed and sets apply. A
 * second finger undoes a vertex that was just added.
 */
package com.dalvetec.painter.tools.strict;

import android.graphics.Canvas;
import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class PolyLineTool extends ShapeTool {

	List<Point> points = new ArrayList<Point>();
	List<Point> touchPoints = new ArrayList<Point>();
	/**
	 * This object is also in touchPoints, so setting its x and y moves that vertex in place.
	 */
	Point adjust = null;

	private boolean added;
    private boolean close = false;
    private boolean apply;

    public PolyLineTool() {

    }

	@Override
	public void onDown(float x, float y) {
        close = false;
		added = false;

		List<Point> more = touchPoints;
		// The first touch adds a fixed start point plus a second point at the same spot, which
		// then follows the drag.
		if(more.isEmpty()) {
			touchPoints.add(new Point(x,y));
			adjust = new Point(x,y);
			touchPoints.add(adjust);
			added = true;
		}
		else {
			//check existing points
			Point select = null;
			for(int i = 0; i < more.size(); i++) {
				Point p = more.get(i);
				float dist = UsefulMethods.dist(p.x, p.y, x, y);
				if(i == 0) {
					if(dist < GuideLines.TOUCH_SIZE/Camera.getZoom()) {
						select = p;
                        close = true;
						break;
					}
				}
				else {
					// Doubling the distance halves the pick radius for the last vertex. The loop
					// keeps going, so a later match replaces an earlier one.
					if(i == more.size()-1) {
						dist *= 2;
					}
					if(dist < GuideLines.TOUCH_SIZE/Camera.getZoom()) {
						select = p;
					}
				}
			}

			if(select != null) {
				// Only this branch records the down point, which onMove needs to tell a tap on the
				// first vertex from a drag.
				downX = x;
				downY = y;
				adjust = select;
			}
			else {
				//Didn't select a point, so check close to segments
				Point check = new Point(x,y);
				float threshold = GuideLines.TOUCH_SIZE/Camera.getZoom();
				for(int i = 0; i < more.size()-1; i++) {
					Point p0 = more.get(i);
					Point p1 = more.get(i+1);

                    Line line = new Line(p0,p1);
                    // The last segment gets half the threshold, like the smaller pick radius of
                    // the last vertex.
                    if(i == more.size()-2) {
                        threshold /= 2;
                        select = line.getClosestPointWithinThreshold(check, threshold);
                    }
                    else {
                        select = line.getClosestPointWithinThreshold(check, threshold);
                    }

                    if(select != null) {
                        // A hit inserts the closest point between the segment's two ends; with no
                        // hit, the touch itself is appended.
                        more.add(i + 1, select);
                        break;
                    }
				}
                if(select == null) {
                    more.add(check);
                    select = check;
                }
				adjust = select;
				added = true;
			}
		}

        copyPoints();
	}

	private void copyPoints() {
		// Only the list is new. It holds the same Point objects, so drags through adjust show in
		// points too.
		List<Point> copy = new ArrayList<Point>(touchPoints.size());
		for(Point p : touchPoints) {
			copy.add(p);
		}
		points = copy;
	}

	@Override
	public void onMove(float x, float y) {
        if(close) {
            // While the first vertex is held, close lasts only until the finger leaves the touch
            // radius of the down spot; after that the first vertex is dragged.
            close = UsefulMethods.dist(downX, downY, x, y) < GuideLines.TOUCH_SIZE/Camera.getZoom();
        }
		if(!close) {
			adjust.x = x;
			adjust.y = y;
		}
	}

	@Override
	public void onUp() {
		if(added) {
			List<Point> more = touchPoints;
			Point p0 = more.get(0);
			// With more than two vertices, a new vertex released within the touch radius of the
			// first one snaps onto it and closes the shape.
			if(adjust != p0 && more.size() > 2) {
                close = UsefulMethods.dist(adjust.x, adjust.y, p0.x, p0.y) < GuideLines.TOUCH_SIZE/Camera.getZoom();
                if(close) {
                    adjust.x = p0.x;
                    adjust.y = p0.y;
                }
			}
		}
        if(close) {
            apply = true;
        }
	}

	@Override
	public void onMultiDown(int x0, int y0, int x1, int y1) {
		super.onMultiDown(x0, y0, x1, y1);
		if(added) {
			List<Point> more = touchPoints;
			// With only the two starting points, the whole polyline is dropped. Otherwise only the
			// vertex added by this touch is removed.
			if(more.size() == 2) more.clear();
			else more.remove(adjust);
			copyPoints();
			added = false;
		}
	}

	@Override
	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<Path>();

		Point prev = null;
		float angle = 0;
		int count = 0;
		Path path = new Path();
		for(Point p : points) {
			if(prev == null) {
				prev = p;
				path.moveTo(prev.x, prev.y);
			}
			else {
				Line line = new Line(prev, p);
				float a = (float)Math.toDegrees(line.getAngle());
				float change = Math.abs(Line.getDifferenceAngle(angle, a));
				angle = a;

				// Example: headings of 0 then 90 degrees give a change of 90, so that corner ends
				// one path and starts the next. count > 0 keeps the first segment from being
				// compared with the starting angle of 0.
				if(change > 60 && count > 0) {
					//Start a new path at sharp corners
					paths.add(path);
					path = new Path();
					path.moveTo(prev.x, prev.y);
					count = 0;
				}

				path.lineTo(p.x, p.y);
				prev = p;
				count++;
			}
		}
		// With fewer than two points the list stays empty.
		if(count > 0) {
			paths.add(path);
		}
		return paths;
	}

	@Override
	public void draw(Canvas canvas) {
		if(!points.isEmpty()) {
            // Marks the first vertex, the close target, at its screen position using the
            // screen-space touch size.
            Point p = points.get(0).copy();
            p.transform(Camera.getMatrix());
			canvas.drawCircle(p.x, p.y, GuideLines.TOUCH_SIZE, GuideLines.paint);
		}
	}

    @Override
    public boolean needsApply() {
        // True only after onUp has seen a close.
        return apply;
    }

    @Override
    public void destroy() {
        points = new ArrayList<Point>();
        touchPoints = new ArrayList<Point>();
        apply = false;
        close = false;
    }
}
