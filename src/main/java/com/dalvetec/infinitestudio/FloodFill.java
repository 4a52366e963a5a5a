/*
 * Recolours the connected region around a seed pixel in an Android Bitmap with a scanline fill.
 * LinearFill paints and marks one horizontal run and queues it as a FloodFillRange; floodFill then
 * drains that queue, scanning the rows above and below each run for unmarked pixels that
 * CheckPixel accepts. CheckPixel compares each origPixels entry with startColor, which is taken
 * from the seed, using one of four distance modes and the scaled tolerance. Fills go into
 * origPixels or the separate pixels buffer depending on setPixels, and that array is written back
 * to image at the end.
 */
package com.dalvetec.infinitestudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dalvetec.infinitestudio.geometry.Point;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FloodFill {

	public static final int ABS = 0;
	public static final int AVERAGE = 1;
	public static final int EUCLIDEAN = 2;
	public static final int HUE = 3;
	
	protected Bitmap image = null;

	/**
	 * Stored in the scale CheckPixel compares against; setTolerance and getTolerance convert to
	 * and from the caller's scale.
	 */
	protected int tolerance = 32;

	protected int width = 0;
	protected int height = 0;
	
	protected int[] origPixels = null;
	/**
	 * Output buffer used when setPixels is false; unfilled entries stay 0, so the image written
	 * back holds only the filled region on a transparent background.
	 */
	protected int[] pixels = null;
	/**
	 * Marks every pixel painted by the most recent fill; prepare replaces this array at the start
	 * of each fill.
	 */
	protected boolean[] pixelsChecked;
	protected Queue<FloodFillRange> ranges;
	protected Queue<FloodFillRange> filledRanges;
	
	protected int fillColor = 0;

	protected int[] startColor = new int[] {0, 0, 0, 0};
	protected float[] startHSV = new float[]{0, 0, 0};
	private float fillHue;
	private float[] hsv = new float[3];
	
	private  boolean preserveAlpha = false;
	private boolean preserveShading = false;

	private float smoothValue = 0.2f;
	private int checkType = ABS;
	/**
	 * When true, fills overwrite origPixels in place; when false, they go to the pixels buffer.
	 */
	private boolean setPixels = true;
	public FloodFill(Bitmap img) {
		copyImage(img);
	}
	
	public FloodFill(Bitmap img, int targetColor, int newColor, boolean setPixels){
		setFillColor(newColor);
		setTargetColor(targetColor);
		// Must be set before useImage, which reads it to decide whether to allocate the pixels
		// buffer.
		this.setPixels = setPixels;
		useImage(img);
	}

	public void setTargetColor(int targetColor) {
		startColor[0] = Color.alpha(targetColor);
		startColor[1] = Color.red(targetColor);
		startColor[2] = Color.green(targetColor);
		startColor[3] = Color.blue(targetColor);
		Color.colorToHSV(targetColor, hsv);
		startHSV[0] = hsv[0]; 
		startHSV[1] = hsv[1]; 
		// startHSV is set only here, and the HUE check reads it; floodFill refreshes startColor
		// from the seed but not startHSV.
		startHSV[2] = hsv[2]; 
	}
	
	public int getTargetColor(){
		return Color.argb(startColor[0], startColor[1], startColor[2], startColor[3]);
	}

	public int getFillColor() {
		return fillColor;
	}
	
	public void setFillColor(int value) {
		fillColor = value;
		Color.colorToHSV(value, hsv);
		fillHue = hsv[0];
	}
	
	public int getTolerance(){
		if(checkType==EUCLIDEAN)
			return (int) (Math.sqrt(Math.pow(tolerance, 2) / 3));
		else if(checkType==HUE)
			return (int) (tolerance*0.7083333f);
		else
			return tolerance;
	}
	
	/**
	 * For EUCLIDEAN the value is scaled by sqrt(3), so 32 is stored as 55; for HUE it is scaled by
	 * about 1.41, so 100 is stored as 141. getTolerance applies the reverse factor with
	 * truncation, so 55 reads back as 31, losing one.
	 */
	public void setTolerance(int value){
		if(checkType==EUCLIDEAN) {
			tolerance = (int) (Math.sqrt(Math.pow(value, 2)+Math.pow(value, 2)+Math.pow(value, 2)));
		} else if(checkType==HUE){
			tolerance = (int) (value*1.41176470588f);
		} else {
			tolerance = value;
		}
	}
	
	public Bitmap getImage(){
		return image;
	}
	
	public void copyImage(Bitmap img){
		width = img.getWidth();
		height = img.getHeight();
		// The copy is a new mutable ARGB_8888 bitmap, so fills can call setPixels without altering
		// the caller's bitmap.
		image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(image).drawBitmap(img, 0,0, null);
		if(setPixels)
			pixels = new int[width*height];
		origPixels = new int[width*height];
		image.getPixels(origPixels, 0, width, 0, 0, width, height);
	}

	public void useImage(Bitmap img){
		width = img.getWidth();
		height = img.getHeight();
		// Fills write straight into this bitmap, so it has to be mutable for image.setPixels to
		// succeed.
		image = img;
		if(!setPixels)
			pixels = new int[width*height];
		origPixels = new int[width*height];
		image.getPixels(origPixels, 0, width, 0, 0, width, height);
	}
	
	protected void prepare() {
		pixelsChecked = new boolean[origPixels.length];
		ranges = new LinkedList<FloodFillRange>();
		filledRanges = new LinkedList<FloodFillRange>();
	}
	
	public void segmentAndLabel(){
		setFillColor(getRandomColor());
		floodFill(0,0);
		setTolerance(60);
		// Keeps a reference to the first fill's array, because each later floodFill calls prepare
		// and replaces the pixelsChecked field; labels from later fills are copied in from
		// filledRanges.
		boolean[] labelled = pixelsChecked;
		for(int i = 0; i < labelled.length; i++){
			if(!labelled[i]){
				int x = i%width;
				// With width 100, index 250 gives x 50 and y 2.
				int y = (i-x)/width;
				setFillColor(getRandomColor());
				floodFill(x, y);
				for(FloodFillRange r : filledRanges)
					for(int j = r.startX; j <= r.endX; j++)
						labelled[r.Y*width+j] = true;
			}
		}
	}
	
	private int getRandomColor(){
		return Color.rgb((int) (Math.random()*256), (int) (Math.random()*256), (int) (Math.random()*256));
	}

	public void floodFill(List<Point> seeds){
		for(Point p : seeds){
			int x = (int) p.x, y = (int) p.y;
			// pixelsChecked is null before any fill; otherwise seeds already painted by the latest
			// fill are skipped.
			if(pixelsChecked==null || !pixelsChecked[y*width+x])
				floodFill(x, y);
		}
	}
	
	public void floodFill(int x, int y) {
		if (x >= 0 && x < width && y >= 0 && y < height && image != null && !image.isRecycled()) {
			prepare();
			// The seed's own ARGB becomes the reference colour, overriding any value from
			// setTargetColor.
			int startPixel = origPixels[y * width + x];
			startColor[0] = Color.alpha(startPixel);
			startColor[1] = Color.red(startPixel);
			startColor[2] = Color.green(startPixel);
			startColor[3] = Color.blue(startPixel);
			LinearFill(x, y);

			while (ranges.size() > 0){
				FloodFillRange range = ranges.remove();
				// Both row indexes advance together with i. upPxIdx is negative on row 0, but the
				// range.Y > 0 test runs first, so it is never read there.
				int downPxIdx = (width * (range.Y + 1)) + range.startX;
				int upPxIdx = (width * (range.Y - 1)) + range.startX;
				int upY = range.Y - 1;
				int downY = range.Y + 1;

				for (int i = range.startX; i <= range.endX; i++) {
					// Once LinearFill marks a run, the pixelsChecked test skips the rest of that
					// run for later values of i.
					if (range.Y > 0 && !pixelsChecked[upPxIdx] && CheckPixel(upPxIdx))
						LinearFill(i, upY);
					if (range.Y < (height - 1) && !pixelsChecked[downPxIdx] && CheckPixel(downPxIdx))
						LinearFill(i, downY);
					downPxIdx++;
					upPxIdx++;
				}
			}
			if(setPixels)
				image.setPixels(origPixels, 0, width, 0, 0, width, height);
			else
				image.setPixels(pixels, 0, width, 0, 0, width, height);
		}
	}

	protected void LinearFill(int x, int y) {
		// find left end of segment
		int lFillLoc = x;
		int pxIdx = (width*y)+x;
		while(true) {
			if(setPixels)
				origPixels[pxIdx] = getNewColor(origPixels[pxIdx]);
			else
				pixels[pxIdx] = getNewColor(origPixels[pxIdx]);
			pixelsChecked[pxIdx] = true;
			lFillLoc--;
			pxIdx--;
			// The lFillLoc < 0 test comes first, so index -1 is never read. The pixelsChecked test
			// stops a run from re-entering pixels already recoloured in origPixels.
			if (lFillLoc < 0 || (pixelsChecked[pxIdx]) || !CheckPixel(pxIdx))
				break;
		}
		lFillLoc++;

		// find right end of segment
		int rFillLoc = x;
		pxIdx = (width * y) + x;
		while(true){
			if(setPixels)
				origPixels[pxIdx] = getNewColor(origPixels[pxIdx]);
			else
				pixels[pxIdx] = getNewColor(origPixels[pxIdx]);
			pixelsChecked[pxIdx] = true;
			rFillLoc++;
			pxIdx++;
			// The width test comes first, so the index one past a row's end is never tested as
			// part of this row.
			if (rFillLoc >= width || (pixelsChecked[pxIdx]) || !CheckPixel(pxIdx))
				break;
		}
		rFillLoc--;
		
		//create range and push into queue
		FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
		ranges.offer(r);
		filledRanges.offer(r);
	}
	
	private int getNewColor(int oldColor){
		return fillColor;
	}
	
	/**
	 * In ABS mode the largest channel difference is rescaled so that the tolerance maps to 255.
	 * With tolerance 32 and max 30, t is about 15.9/255, or 0.0625, and smoothstep with 0.2 turns
	 * that into 0.3125. With max 16, t is about 0.5, which becomes full fill.
	 */
	private int getSmoothColor(int color, int fillColor){
		if(checkType==ABS){
			//Get all the colors
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			int alpha = Color.alpha(color);
			//Calculate their distances
			float da = alpha - startColor[0];
			float dr = red - startColor[1];
			float dg = green - startColor[2];
			float db = blue - startColor[3];
			//Select the largest difference
			float max = Math.max(Math.abs(dr), Math.max(Math.abs(dg), Math.max(Math.abs(db), Math.abs(da))));
			//If the alpha is nearly zero, ignore other colors
			if(startColor[0]<5)
				max = da;
			float t = (255- max / (tolerance / 255f));
			if(t<0)
				t = 0;
			t /= 255;
			t = smoothstep(0f, smoothValue, t);
			if(setPixels)
				color = mix(color, fillColor, t);
			else {
				// Without a source colour to blend with, the fill colour's channels are simply
				// scaled by t.
				int fa = (int) (Color.alpha(fillColor)*t);
				int fr = (int) (Color.red(fillColor)*t);
				int fg = (int) (Color.green(fillColor)*t);
				int fb = (int) (Color.blue(fillColor)*t);
				color = Color.argb(fa, fr, fg, fb);
			}
		}
		return color;
	}
	
	private float step(float max, float val){
		return val>max ? 1f : 0f; 
	}
	
	/**
	 * Ramps linearly from 0 at min to 1 at max and clamps outside that span, rather than following
	 * a cubic curve.
	 */
	private float smoothstep(float min, float max, float val){
		float newF;
		if(val>max)
			newF = 1f;
		else if(val<min)
			newF = 0f;
		else {
			float range = max-min;
			float dv = val-min;
			newF = (dv/range);
		}
		return newF;
	}
	
	public int mix(int color, int fillColor, float t){
		if(t!=0){
			if(t==1){
				color = fillColor;
			} else {
				int a = Color.alpha(color);
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int fa = Color.alpha(fillColor);
				int fr = Color.red(fillColor);
				int fg = Color.green(fillColor);
				int fb = Color.blue(fillColor);
				// Interpolates each channel linearly: a channel of 100 blending toward 200 at t
				// 0.25 gives 125.
				int na = (int) (a+(fa-a)*t);
				int nr = (int) (r+(fr-r)*t);
				int ng = (int) (g+(fg-g)*t);
				int nb = (int) (b+(fb-b)*t);
				color = Color.argb(na, nr, ng, nb); 
			}
		}
		return color;
	}


	protected boolean CheckPixel(int px) {
		int c = origPixels[px];
		int alpha = Color.alpha(c);
		boolean b = false;
		if(checkType==ABS) {
			int red = Color.red(c);
			int green = Color.green(c);
			int blue = Color.blue(c);
			float da = alpha - startColor[0];
			float dr = red - startColor[1];
			float dg = green - startColor[2];
			float db = blue - startColor[3];
			// A nearly transparent start colour compares only the signed alpha difference, so with
			// start alpha 0 and tolerance 32, any pixel with alpha up to 31 matches.
			if(startColor[0]<5)
				b = (da < tolerance);
			else {
				// Otherwise the largest absolute difference over all four channels must be below
				// the tolerance.
				float max = Math.max(Math.abs(dr), Math.max(Math.abs(dg), Math.max(Math.abs(db), Math.abs(da))));
				b = (max < tolerance);
			}
		} else if(checkType==AVERAGE) {
			int red = Color.red(c);
			int green = Color.green(c);
			int blue = Color.blue(c);
			float dr = red - startColor[1];
			float dg = green - startColor[2];
			float db = blue - startColor[3];
			// Uses the mean of the signed red, green and blue differences; alpha is not compared.
			float dist = (dr+dg+db)/3;
			b = (dist < tolerance);
		} else if(checkType==EUCLIDEAN) {
			int red = Color.red(c);
			int green = Color.green(c);
			int blue = Color.blue(c);
			float dr = red - startColor[1];
			float dg = green - startColor[2];
			float db = blue - startColor[3];
			float dist = (float) (Math.sqrt(Math.pow(dr, 2) + Math.pow(dg, 2) + Math.pow(db, 2)));
			b = (dist < tolerance);
		} else if(checkType==HUE){
			Color.colorToHSV(c, hsv);
			// Hue distance is the shorter way round the colour wheel, from 0 to 180 degrees.
			float dist = getDifferenceAngle(startHSV[0], hsv[0]);
			b = (dist < tolerance);
			
		}
		return b;
	}

	private static float getDifferenceAngle(double from, double to){
	   // find the difference
	   double difference = to - from;


	   // normalise the difference
	   while(difference < -180) difference += 360;
	   while(difference > 180) difference -= 360;
	   

	   // return the result
	    return (float) (Math.abs(difference));
	}

	private static int clamp(int value, int min, int max){
		value = value<min ? min : value;
		value = value>max ? max : value;
		return value;
	}

	public boolean[] getChangedPixels(){
		// Returns the live array for the most recent fill, not a copy; the next fill replaces it.
		return pixelsChecked;
	}

	public void clearImage() {
		if (pixels != null) {
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0;
			}
		}
	}
	
	/**
	 * Unlike the ranges work queue, which floodFill drains, this keeps every run painted by the
	 * most recent fill.
	 */
	public Queue<FloodFillRange> getFilledRanges(){
		return filledRanges;
	}

	/**
	 * Describes one painted horizontal run on row Y, from startX to endX inclusive.
	 */
	public class FloodFillRange {

		public int startX;
		public int endX;
		public int Y;

		public FloodFillRange(int startX, int endX, int y) {
			this.startX = startX;
			this.endX = endX;
			Y = y;
		}
	}
	
	
	
}
