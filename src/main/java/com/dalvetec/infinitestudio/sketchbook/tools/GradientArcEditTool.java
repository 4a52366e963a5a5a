package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits a gradient line's stops and its three arc points. The line modes START, MID and END sort
 * below the ARC_ modes, and onDown relies on that.
 */
public class GradientArcEditTool {

	//Modes that it can adjust
	public static final int START = 0;
	public static final int MID = 1;
	public static final int END = 2;
	public static final int ARC_START = 3;
	public static final int ARC_MID = 4;
	public static final int ARC_END = 5;

	public final int TOUCH_SIZE  = 40;

	//Values for the start and end of the gradient line
	private Point start;
	private Point end;

	//Values for the sides of the gradient arc
	private Point arcA;
	private Point arcB;
	private Point arcC;

	//Holds all the ColorPoints of the gradient
	private List<ColorPoint> colors = new ArrayList<ColorPoint>();

	private ColorPoint adjust;
	private int adjustCase = START;

	protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	//Location of the finger during onDown, updated while dragging
	public float downX;
	public float downY;
	public boolean move = false;
	public boolean removing = false;

	/**
	 * Keeps the caller's list, not a copy, so edits show up there. The first and last entries are
	 * the stops at start and end.
	 */
	public GradientArcEditTool(Point start, Point end, Point arcA, Point arcB, Point arcC, List<ColorPoint> colors) {
		this.start = start;
		this.end = end;
		this.arcA = arcA;
		this.arcB = arcB;
		this.arcC = arcC;
		this.colors = colors;
	}

	public void onDown(float x, float y) {
		adjust = null;
		adjustCase = START;

		// Hits are tested in the order start, end, inner stops, then arcs, and the first match
		// wins. The radius is divided by zoom.
		if(UsefulMethods.dist(start.x, start.y, x, y) < TOUCH_SIZE / Camera.getZoom()) {
			//Start point selected
			adjust = colors.get(0);
			adjustCase = START;
		}
		else if(UsefulMethods.dist(end.x, end.y, x, y) < TOUCH_SIZE / Camera.getZoom()) {
			//End point selected
			adjust = colors.get(colors.size() - 1);
			adjustCase = END;
		}
		else {
			Point startCopy = start.copy();
			Point endCopy = end.copy();
			Line line = new Line(startCopy, endCopy);
			ColorPoint closest = null;
			float d = 0;
			// Skips the end stops. With no inner stops d stays 0, so adjust stays null while
			// adjustCase becomes MID. Unless an arc point is hit, the drag then moves the whole
			// line.
			for(int i = 1; i < colors.size() - 1; i++) {
				ColorPoint c = colors.get(i);
				Point p = line.getPointAtT(c.f);
				float dist = UsefulMethods.dist(p.x, p.y, x, y);
				if(closest == null || dist < d) {
					closest = c;
					d = dist;
				}
			}
			if(d < TOUCH_SIZE / Camera.getZoom()) {
				adjust = closest;
				adjustCase = MID;
			}
		}

		//Now check for arc points
		if(adjust == null) {
			if(UsefulMethods.dist(arcA.x, arcA.y, x, y) < TOUCH_SIZE / Camera.getZoom()) {
				//Arc start point selected
				adjustCase = ARC_START;
			}
			else if(UsefulMethods.dist(arcB.x, arcB.y, x, y) < TOUCH_SIZE / Camera.getZoom()) {
				//Arc mid point selected
				adjustCase = ARC_MID;
			}
			else if(UsefulMethods.dist(arcC.x, arcC.y, x, y) < TOUCH_SIZE / Camera.getZoom()) {
				//Arc end point selected
				adjustCase = ARC_END;
			}
		}

		move = false;
		removing = false;
		downX = x;
		downY = y;
	}

	public void onMove(float x, float y) {
		// Nothing changes until the finger leaves the touch radius; after that move stays true
		// until onDown resets it.
		if(!move && UsefulMethods.dist(downX, downY, x, y) > TOUCH_SIZE / Camera.getZoom()) {
			move = true;
		}
		if(move) {
			if(adjust == null) {
				float dx = x - downX;
				float dy = y - downY;
				//Adjust entire position
				if(adjustCase == ARC_START) {
					arcA.x += dx;
					arcA.y += dy;

				}
				else if(adjustCase == ARC_MID) {
					arcB.x += dx;
					arcB.y += dy;
				}
				else if(adjustCase == ARC_END) {
					arcC.x += dx;
					arcC.y += dy;
				}
				else {
					start.x += dx;
					start.y += dy;
					end.x += dx;
					end.y += dy;
				}
				// Re-anchoring makes dx and dy per-event increments rather than totals.
				downX = x;
				downY = y;
			}
			else {
				switch(adjustCase) {
					case START: {
						start.x = x;
						start.y = y;
						break;
					}
					case MID: {
						/* Find the closest point on the line */
						Line line = new Line(start, end);
						Point p = line.getClosestPoint(new Point(x, y));
						float distance = UsefulMethods.dist(start.x, start.y, p.x, p.y);
						// This is the fraction of the line length from start. At or past either
						// end the stop is clamped and marked for removal.
						float f = distance / line.getLength();
						//clamp farther than the edges
						if(f <= 0) {
							f = 0;
							removing = true;
						}
						else if(f >= 1) {
							f = 1;
							removing = true;
						}
						else {
							removing = false;
						}
						adjust.f = f;

						/*
						 * Only enable the removal if they are far enough
						 * from the points next to it to prevent massive overlapping
						 */
						if(!removing) {
							// Sorting first makes the list neighbours of adjust the stops adjacent
							// along the line.
							Collections.sort(colors);
							//check below and above exist since we are adjusting start and end
							int index = colors.indexOf(adjust);
							ColorPoint previous = colors.get(index - 1);
							ColorPoint next = colors.get(index + 1);
							Point prevPoint = line.getPointAtT(previous.f);
							Point nextPoint = line.getPointAtT(next.f);
							// A stop dropped within the touch radius of a neighbouring stop is
							// also marked for removal.
							removing = UsefulMethods.dist(prevPoint.x, prevPoint.y, x, y) < TOUCH_SIZE / Camera.getZoom() || (UsefulMethods.dist(nextPoint.x, nextPoint.y, x, y) < TOUCH_SIZE / Camera.getZoom());
						}
						break;
					}
					case END: {
						end.x = x;
						end.y = y;
						break;
					}
				}
			}
		}
	}

	public void onUp() {
		if(removing) {
			colors.remove(adjust);
		}
		// A tap that hit nothing inserts a stop where the line passes nearest the tap.
		if(!move && adjust == null && adjustCase < ARC_START) {
			//Add a point to the gradient
			Point startCopy = start.copy();
			Point endCopy = end.copy();
			Line line = new Line(startCopy, endCopy);
			//get the closest point to the line from anywhere on the page
			Point p = line.getClosestPoint(new Point(downX, downY));
			//now find the closest discrete point on the line
			float length = line.getLength();
			Point closestP = null;
			float min = 20;
			//get the discrete t for the closest point
			float closestT = 1;
			// Samples one t per unit of length, e.g. length 200 gives 201 samples 0.005 apart.
			for(int i = 0; i <= length; i++) {
				float t = i / length;
				Point pt = line.getPointAtT(t);
				float d = UsefulMethods.dist(p.x, p.y, pt.x, pt.y);
				if(closestP == null || d < min) {
					closestP = pt;
					min = d;
					closestT = t;
				}
			}
			if(UsefulMethods.dist(downX, downY, p.x, p.y) < TOUCH_SIZE / Camera.getZoom()) {
				//get the index its going to be inserted
				int i = 0;
				// i ends at the first stop past closestT, which assumes colors is sorted by f.
				for(i = 0; i < colors.size(); i++) {
					ColorPoint c = colors.get(i);
					if(c.f > closestT) {
						break;
					}
				}
				//interpolate between the closest left and right points
				ColorPoint left = colors.get(i - 1);
				ColorPoint right = colors.get(i);
				// Linear blend, e.g. left f 0.2 red 1 and right f 0.6 red 0 with closestT 0.3 give
				// factor 0.25 and red 0.75.
				float factor = (closestT - left.f) / (right.f - left.f);
				float newRed = left.color[0] + (right.color[0] - left.color[0]) * factor;
				float newGreen = left.color[1] + (right.color[1] - left.color[1]) * factor;
				float newBlue = left.color[2] + (right.color[2] - left.color[2]) * factor;
				float newAlpha = left.color[3] + (right.color[3] - left.color[3]) * factor;
				ColorPoint newColor = new ColorPoint(closestT, new float[] { newRed, newGreen, newBlue, newAlpha });
				adjust = newColor;
				// The new stop is inserted at its sorted position. It becomes
				// adjust, so setColor recolours it.
				colors.add(i, newColor);
			}
		}
	}

	public List<ColorPoint> getColorPoints() {
		return colors;
	}

	public Point getStartPoint() {
		return start;
	}

	public Point getEndPoint() {
		return end;
	}

	public ColorPoint getAdjustPoint() {
		return adjust;
	}

	public void setColor(int c) {
		if(adjust != null) {
			// Stops hold ARGB as 0..1 floats, and draw converts them back to a packed ARGB int.
			adjust.color[1] = Color.red(c) / 255f;
			adjust.color[2] = Color.green(c) / 255f;
			adjust.color[3] = Color.blue(c) / 255f;
			adjust.color[0] = Color.alpha(c) / 255f;
		}
	}

	public void draw(Canvas canvas) {
		// Works on copies so the camera transform never moves the model points.
		Point startCopy = start.copy();
		Point endCopy = end.copy();

		Point arcA = this.arcA.copy();
		Point arcB = this.arcB.copy();
		Point arcC = this.arcC.copy();

		Matrix m = new Matrix();
		m.postConcat(Camera.globalMatrix);
		m.postConcat(Camera.getMatrix());
		startCopy.transform(m);
		endCopy.transform(m);

		arcA.transform(m);
		arcB.transform(m);
		arcC.transform(m);
		fillPaint.setColor(Color.WHITE);
		//Draw the curve points
		canvas.drawCircle(arcA.x, arcA.y, 10, GuideLines.shadowPaint);
		canvas.drawCircle(arcA.x, arcA.y, 10, fillPaint);
		canvas.drawCircle(arcB.x, arcB.y, 10, GuideLines.shadowPaint);
		canvas.drawCircle(arcB.x, arcB.y, 10, fillPaint);
		canvas.drawCircle(arcC.x, arcC.y, 10, GuideLines.shadowPaint);
		canvas.drawCircle(arcC.x, arcC.y, 10, fillPaint);

		//Draw the gradient line
		Line line = new Line(startCopy, endCopy);
		canvas.drawLine(startCopy.x, startCopy.y, endCopy.x, endCopy.y, GuideLines.paint);//Draw the line

		//Draw the color points
		for(ColorPoint c : colors) {
			// The stop marked for removal is hidden while removing is set.
			if(c != adjust || !removing) {
				Point p = line.getPointAtT(c.f);
				fillPaint.setColor(Color.argb((int) (c.color[0] * 255), (int) (c.color[1] * 255), (int) (c.color[2] * 255), (int) (c.color[3] * 255)));
				canvas.drawCircle(p.x, p.y, 20, GuideLines.shadowPaint);
				canvas.drawCircle(p.x, p.y, 20, fillPaint);
			}
		}
	}

}
