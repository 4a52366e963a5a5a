/*
 * Converts a list of control points into back-to-back three-point groups and interpolates a value
 * from them. The constructor reshapes the input by type, padding it or inserting midpoints, so
 * that in the QUAD and SMOOTH forms each triple's last point is repeated as the next triple's
 * first. interpolate then picks the triple whose x range holds current/duration and evaluates a
 * quadratic curve over it. The setters only store fields and return this for chaining.
 */
package com.dalvetec.infinitestudio.interpolators;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.io.BufferedWriter;
import java.io.IOException;

public class CustomBezierInterpolator implements Interpolator {
	
	/**
	 * Filled by the constructor; interpolate reads it in groups of three starting at index 0.
	 */
	Point[] points_ = null;
	
	public enum Type{
		TRI,QUAD,SMOOTH;
	}
	
	public CustomBezierInterpolator(Point[] points, Type type){
		if(type == Type.TRI){
			if(points.length % 3 != 0){
				// E.g. 4 points give amt 2, so the result has 6 points with the last one appearing
				// three times.
				int amt = 3 - points.length % 3;
				Point[] temp = new Point[points.length + amt];
				System.arraycopy(points, 0, temp, 0, points.length);
				// Pad with copies of the last point
				for(int i = 0; i < amt; i++) temp[points.length+i] = temp[points.length-1];
				points_ = temp;
			}
			else points_ = points;
		}
		else if(type == Type.QUAD){
			if(points.length % 4 != 0){
				int amt = 4 - points.length % 4;
				Point[] temp = new Point[points.length + amt];
				System.arraycopy(points, 0, temp, 0, points.length);
				// Pad with copies of the last point
				for(int i = 0; i < amt; i++) temp[points.length+i] = temp[points.length-1];
				points_ = temp;
			}
			else points_ = points;
			// Each group of four becomes six, p0,p1,m,m,p2,p3, where m is the midpoint of p1 and
			// p2. E.g. with 8 points temp has 12, and at i 6 the index i-i/3 maps 6→4, 7→5, 9→6
			// and 10→7.
			Point[] temp = new Point[points_.length + points_.length/2];
			for(int i = 0; i < temp.length; i+=6){
				temp[i] = points_[i-i/3];
				temp[i+1] = points_[i+1-(i+1)/3];
				
				Point p1 = points_[i+1-(i+1)/3], p2 = points_[i+3-(i+3)/3];
				float x1 = p1.x, x2 = p2.x;
				float y1 = p1.y, y2 = p2.y;
				Point p = new Point(x1 + (x2-x1)/2, y1 + (y2-y1)/2);
				
				temp[i+2] = p;
				temp[i+3] = p;
				
				temp[i+4] = points_[i+3-(i+3)/3];
				temp[i+5] = points_[i+4-(i+4)/3];
			}
			points_ = temp;
		}
		else if(type == Type.SMOOTH){
			// Needs at least three points, since one or none gives a negative size. E.g. 5 points
			// give 9 entries: p0,p1,m12,m12,p2,m23,m23,p3,p4.
			Point[] temp = new Point[(points.length-3)*3+3];
			temp[0] = points[0];
			for(int i = 0; i < temp.length; i ++){
				// The first two and last two entries copy the input's ends; positions where
				// (i+1)%3 is 2 take the next original point, and the rest take a midpoint shared
				// by neighbouring triples.
				if(i == 0 || i == 1) temp[i] = points[i];
				else if(i == temp.length-1) temp[i] = points[points.length-1];
				else if(i == temp.length-2) temp[i] = points[points.length-2];
				else if((i+1) % 3 == 2) temp[i] = points[(i-1)/3+1];
				else{
					int id1 = (i-1)/3+1, id2 = (i-1)/3+2;
					// Clamped so the final midpoint never reads past the end of the array.
					if(id2 > points.length-1) id2 = points.length-1;
					float x1 = points[id1].x, x2 = points[id2].x;
					float y1 = points[id1].y, y2 = points[id2].y;
					Point p = new Point(x1 + (x2-x1)/2, y1 + (y2-y1)/2);
					temp[i] = p;
				}
			}
			points_ = temp;
		}
	}

	
	public Interpolator getTransform() {
		return null;
	}

	
	public int getType() {
		return 0;
	}

	float delay_ = 0, preArrive_ = 0;
	int loops_ = 0, loopsCount_ = 0;
	boolean reverse_ = false;
			
	
	public float interpolate(float start, float current, float duration) {
		// If no triple brackets t, all six stay 0, so x3-x1 below is 0.
		float x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0;
		
		// Takes the last triple of nonzero width whose first and last x bracket t = current/duration,
		// ends included.
		for(int i = 0; i < points_.length; i++){
			if(i < 2) continue;
			// Only i = 2, 5, 8 and so on end a triple.
			if((i+1)%3 == 0){
				if(current/duration <= points_[i].x && current/duration >= points_[i-2].x && points_[i].x > points_[i-2].x){
					x1 = points_[i-2].x;
					y1 = points_[i-2].y;
					x2 = points_[i-1].x;
					y2 = points_[i-1].y;
					x3 = points_[i].x;
					y3 = points_[i].y;
				}
			}
		}
		
		// u = (t-x1)/(x3-x1) is t's share of the triple's x span; line1 runs from the point u of
		// the way along P1→P2 to the point u of the way along P2→P3.
		Line line1 = new Line(x1 + (current/duration-x1)/(x3-x1) * (x2-x1),y1 + (current/duration-x1)/(x3-x1) * (y2-y1), x2 + (current/duration-x1)/(x3-x1) * (x3-x2),y2 + (current/duration-x1)/(x3-x1) * (y3-y2));
		
		// Adds to the y of line1's start the rise u of the way along line1, taken from its length
		// and the sine of its angle, then scales by start. E.g. (0,0),(0.5,1),(1,1) with t 0.5
		// give u 0.5 and line1 from (0.25,0.5) to (0.75,1).
		return (float)((y1+(current/duration-x1)/(x3-x1)*(y2-y1)) + line1.getLength() * (current/duration-x1)/(x3-x1) * Math.sin(line1.getAngle())) * start;
	}

	
	public CustomBezierInterpolator loop(int count){ loops_ = count; return this; }

	
	public CustomBezierInterpolator reverse(){ reverse_ = !reverse_; return this; }

	
	public void save(BufferedWriter buff) throws IOException { }

	
	public CustomBezierInterpolator setDelay(float delay) { delay_ = delay; return this; }

	
	public CustomBezierInterpolator setPrematureArrival(float preArrive) { preArrive_ = preArrive; return this; }

	
	Interpolator transform__ = new LinearInterpolator();
	public CustomBezierInterpolator setTransform(Interpolator transform) { transform__ = transform; return this; }

	
}
