package com.dalvetec.bristle.brushes;

import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills a stroke outline whose half-width eases up from both ends toward the full width, built
 * from the key points kept by Vector2Brush.
 */
public class VectorTaperedBrush extends Vector2Brush {
	
	List<Point> taperPoints = new ArrayList<Point>();
	float taperMag = 20;
	Path temp = new Path();
	Interpolator interp = new DecelInterpolator(0.5f);
	float initialSize = 0f;
	float curMag;
	
	float px,py;
	
	public void onDown(float x, float y){
		super.onDown(x, y);
		px = x;
		py = y;
	}
	
	public void onMove(float x, float y){
		super.onMove(x, y);
		px = x;
		py = y;
	}
	
	/**
	 * Rebuilds the outline from scratch on every call. With fewer than 4 key points, or fewer than
	 * 8 outline points, the returned path stays empty after the rewind.
	 */
	public Path getPath(){
		List<KeyPoint> keyPoints = super.keyPoints;
		newTaper();
		//get path
		temp.rewind();
		List<Point> taperPts = new ArrayList<Point>();
		//add all taper points to a new list
		for(Iterator<Point> iter = taperPoints.iterator(); iter.hasNext();){
			Point p = iter.next();
			taperPts.add(p);
		}
		//add all of the keypoints to a list
		List<Point> pts = new ArrayList<Point>();
		for(Iterator<KeyPoint> iter = keyPoints.iterator(); iter.hasNext();){
			Point p = iter.next();
			pts.add(p);
		}
		if(!taperPts.isEmpty()){
			newSmooth(taperPts, temp);
			if(pts.size() > 1){
				Point b = pts.get(1);
				Point a = pts.get(0);
				Line l = new Line(b,a);
				
				int size = pts.size();
				a = pts.get(size-2);
				b = pts.get(size-1);
				l.init(a,b);
			}
		}
		return temp;
	}
	
	/**
	 * Outline order: side A runs from start to end, then side B runs from end back to start, so
	 * the list walks once around the stroke. Its middle index lands on the end cap. For example, 4
	 * key points give 12 outline points, and index 6 is the end cap's d point.
	 */
	private void newTaper(){
		List<KeyPoint> keyPoints = super.keyPoints; 
		// Half the stroke width, because each side is offset by this amount from the centre line.
		float size = strokeSettings.getSize(PaintManager.width/100) * TEXTURE_SIZE * 0.5f;
		taperPoints.clear();
		if(keyPoints.size() < 4){
			return;
		}
		//total magnitude of strokes
		float totalM = 0;
		Point a,b;
		for(int i = 0; i < keyPoints.size() - 1; i++){
			a = keyPoints.get(i);
			b = keyPoints.get(i+1);
			Line line = new Line(a,b);
			totalM += line.getLength();
		}
		// With initialSize at 0 the ends start at zero width, so both start-cap offsets fall on
		// the first key point.
		float taperM = initialSize * size;
		// Zooming in shortens the taper and zooming out never lengthens it. Zoom 2 gives 10, and
		// zoom 0.5 gives 40, which is capped back to 20.
		float tmpMag = taperMag;
		//scale the taper length by the zoom, never above taperMag
		tmpMag /= Camera.getZoom();
		if(tmpMag > taperMag){
			tmpMag = taperMag;
		}
		//make sure the current magnitude is set to zero
		curMag = 0;
		
		List<Point> a_taper = new ArrayList<Point>();
		List<Point> b_taper = new ArrayList<Point>();
		
		//start cap
		Point p1 = keyPoints.get(0);
		Point p2 = keyPoints.get(1);
		Line line = new Line(p1,p2);
		//get the angle
		float angle = line.getAngle();
		KeyPoint point = keyPoints.get(0);
		float tMag = taperM;
		//multiply by the perceived size of the point
		tMag *= keyPoints.get(0).scale;
		//a points
		float ax = (float) (p1.x + 1 * tMag * Math.cos(angle+Math.PI/2));
		float ay = (float) (p1.y + 1 * tMag * Math.sin(angle+Math.PI/2));
		//b points
		float bx = (float) (p1.x + 1 * tMag * Math.cos(angle-Math.PI/2));
		float by = (float) (p1.y + 1 * tMag * Math.sin(angle-Math.PI/2));
		
		// The cap's second pair sits half the first segment further along the stroke, giving the
		// rounded end its depth.
		float dist = line.getLength()/2;
		//c
		float cx = (float) (ax + dist * Math.cos(angle));
		float cy = (float) (ay + dist * Math.sin(angle));
		//d
		float dx = (float) (bx + dist * Math.cos(angle));
		float dy = (float) (by + dist * Math.sin(angle));
		a_taper.add(new Point(ax, ay));
		b_taper.add(new Point(bx, by));
		a_taper.add(new Point(cx, cy));
		b_taper.add(new Point(dx, dy));
		//part a
		//size has to be multiples of 3 till the end
		int s = (keyPoints.size() - 4) / 3 * 3 + 4;
		//visible key points
		for(int i = 0; i < s; i++){
			// The bound s is 4 plus a multiple of 3, so the cubic segments line up. 10 key points
			// give 10, 9 give 7, and 4 give 4.
			KeyPoint kPoint = keyPoints.get(i);
			Point prev = keyPoints.get(i);
			if(i+1 >= s){
				break;
			}
			Point cur = keyPoints.get(i+1);
			// Each sample needs prev, cur and next, so this loop yields s-2 offset pairs.
			if(i+2 >= s){
				break;
			}
			Point next = keyPoints.get(i+2);
			// Before the middle, the width follows the distance walked from the start; after it,
			// the distance left to the end. This keeps the taper symmetric.
			line.init(prev, cur);
			//add to the current magnitude
			curMag += line.getLength();
			//calculate the taper for the current size
			if(curMag < totalM/2){
				//grab the size from the interpolated line
				tMag = taperM * 1 + interp.interpolate(size * 1 - taperM * 1, curMag, tmpMag * 10);
			}else{
				//grab the size line for the taper
				tMag = taperM * 1 + interp.interpolate(size * 1 - taperM * 1, totalM - curMag, tmpMag * 10);
			}
			//multiply by the perceived size of the point
			tMag *= keyPoints.get(i).scale;
			
			//get the line from prev to next and its angle
			line.init(prev, next);
			// The normal at cur comes from the prev-to-next chord, which softens the direction
			// change at sharp bends.
			angle = line.getAngle();
			//get x and y at the angle
			ax = (float) (cur.x + tMag * Math.cos(angle+Math.PI/2));
			ay = (float) (cur.y + tMag * Math.sin(angle+Math.PI/2));
			//get x and y at the angle
			bx = (float) (cur.x + tMag * Math.cos(angle-Math.PI/2));
			by = (float) (cur.y + tMag * Math.sin(angle-Math.PI/2));
			
			a_taper.add(new Point(ax, ay));
			// Inserting at the front reverses side B so it runs from end to start.
			b_taper.add(0, new Point(bx, by));
		}
		//part b
		int e = s-2;
		p1 = keyPoints.get(e);
		p2 = keyPoints.get(e+1);
		line.init(p1, p2);
		//get the angle
		angle = line.getAngle();
		point = keyPoints.get(e);
		//multiply by the perceived size of the point
		tMag = taperM * keyPoints.get(e).scale;
		//a points
		ax = (float) (p2.x + 1 * tMag * Math.cos(angle+Math.PI/2));
		ay = (float) (p2.y + 1 * tMag * Math.sin(angle+Math.PI/2));
		//b points
		bx = (float) (p2.x + 1 * tMag * Math.cos(angle-Math.PI/2));
		by = (float) (p2.y + 1 * tMag * Math.sin(angle-Math.PI/2));
		//length of the cup
		dist = line.getLength()/2;
		//c
		cx = (float) (ax + dist * Math.cos(angle));
		cy = (float) (ay + dist * Math.sin(angle));
		//d
		dx = (float) (bx + dist * Math.cos(angle));
		dy = (float) (by + dist * Math.sin(angle));
		a_taper.add(new Point(ax, ay));
		b_taper.add(0, new Point(bx, by));
		a_taper.add(new Point(cx, cy));
		b_taper.add(0, new Point(dx, dy));
		
		
		for(Iterator<Point> iter = a_taper.iterator(); iter.hasNext();){
			Point pt = iter.next();
			this.taperPoints.add(pt);
		}
		for(Iterator<Point> iter = b_taper.iterator(); iter.hasNext();){
			Point pt = iter.next();
			this.taperPoints.add(pt);
		}
	}
	
	/**
	 * Needs at least 8 points, because the start cap uses indices 0, 1 and size-1 and the end cap
	 * uses half-1 to half+1. Smaller lists leave path untouched.
	 */
	private void newSmooth(List<Point> keyPoints, Path path){
		Path temp = new Path();
		int size = keyPoints.size();
		if(size >= 8){
			Point a;
			Point b;
			Point c;
			Point d;
			int half = size / 2;
			//first half
			Point start = keyPoints.get(1);
			temp.moveTo(start.x, start.y);
			for(int i = 2; i < half; i+=3){
				if(i + 3 < half){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					d = keyPoints.get(i+3);
					Line l = new Line(b,d);
					// Each cubic ends at the midpoint between b and the next curve's first
					// control, which keeps the tangent continuous across joints.
					c = l.getCenter();
					temp.cubicTo(a.x, a.y, b.x, b.y, c.x, c.y);
				}else if(i + 2 < half){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					c = keyPoints.get(i+2);
					temp.cubicTo(a.x, a.y, b.x, b.y, c.x, c.y);
				}
			}
			//curve through the points around the half
			Point secondTo = keyPoints.get(half-1);
			Point center = keyPoints.get(half);
			Point firstFrom = keyPoints.get(half+1);
			// This cubic turns the end cap, from side A's last point to side B's first.
			temp.cubicTo(secondTo.x, secondTo.y, center.x, center.y, firstFrom.x, firstFrom.y);
			//second half
			for(int i = half + 1; i < size-1; i+=3){
				if(i + 3 < size){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					d = keyPoints.get(i+3);
					Line l = new Line(b,d);
					c = l.getCenter();
					temp.cubicTo(a.x, a.y, b.x, b.y, c.x, c.y);
				}else if(i + 2 < size - 1){
					a = keyPoints.get(i);
					b = keyPoints.get(i+1);
					c = keyPoints.get(i+2);
					temp.cubicTo(a.x, a.y, b.x, b.y, c.x, c.y);
				}
			}
			//close the path
			Point secondFrom = keyPoints.get(size-1);
			Point firstTo = keyPoints.get(0);
			// Closing through the last point and index 0 back to start draws the start cap.
			temp.cubicTo(secondFrom.x, secondFrom.y, firstTo.x, firstTo.y, start.x, start.y);
			temp.close();
			path.set(temp);
		}
	}
	
	public Paint getPaint(){
		paint.setColor(getColor());
		return paint;
	}

}
