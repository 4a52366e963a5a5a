/*
 * Builds seven 256-bin histograms (red, green, blue, alpha, hue, saturation and the third HSL
 * component) from a bitmap's pixels and keeps them in static fields shared by all callers. It can
 * draw six of them side by side, or report the 0..1 range each one meaningfully covers. create
 * must run first: until then every histogram field is null, draw paints nothing, each min getter
 * returns 0 and each max getter returns 1. Each call to create replaces all seven histograms, so
 * after it returns they describe only that bitmap.
 */
package com.dalvetec.painter.processing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.HSLColor;

public class HistogramManager {
	/**
	 * Set together by generateHistograms and null until the first create.
	 */
	private static Histogram 
		redHistogram, greenHistogram, blueHistogram, alphaHistogram,
		hueHistogram, satHistogram, brightHistogram;
	
	public static void create(Bitmap b) {
		int w = b.getWidth();
		int h = b.getHeight();
		// getPixels with stride w fills the array row by row with packed ARGB ints, one per pixel,
		// so this needs width times height ints.
		int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		generateHistograms(pixels);
	}
	
	private static void generateHistograms(int[] pixels) {
		// Scratch array that HSLColor.fromRGB overwrites for each pixel, so nothing is allocated
		// inside the loop.
		float[] hsl = new float[3];
	
		// Fresh histograms on every call, so counts from an earlier bitmap never carry over.
		redHistogram = new Histogram();
		greenHistogram = new Histogram();
		blueHistogram = new Histogram();
		alphaHistogram = new Histogram();
		hueHistogram = new Histogram();
		satHistogram = new Histogram();
		brightHistogram = new Histogram();
		for(int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			redHistogram.update(Color.red(c));
			greenHistogram.update(Color.green(c));
			blueHistogram.update(Color.blue(c));
			alphaHistogram.update(Color.alpha(c));
			HSLColor.fromRGB(c, hsl);
			// HSL components are scaled by 255 and truncated to pick a bin, so the result must
			// fall in 0..255 or update indexes outside bins; a component of 0.5 lands in bin 127.
			hueHistogram.update((int)(hsl[0] * 255));
			satHistogram.update((int)(hsl[1] * 255));
			brightHistogram.update((int)(hsl[2] * 255));
		}
	}
	
	public static void draw(Canvas canvas, RectF bounds) {
		// The bounds are split into six equal columns: red, green, blue, hue, saturation,
		// lightness. Alpha is counted but not drawn here.
		float iw = bounds.width() / 6f;
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(2);
		if(redHistogram != null) {
			// The fill still has its default black colour here, so this paints a translucent black
			// backdrop behind all six columns.
			fill.setAlpha(100);
			canvas.drawRect(bounds, fill);
			fill.setColor(Colors.HOLO_RED);
			stroke.setColor(Colors.HOLO_RED);
			// setColor replaces the paint's alpha, so alpha is set again after each colour change
			// to keep the fill translucent.
			fill.setAlpha(100);
			redHistogram.draw(canvas, new RectF(bounds.left, bounds.top, bounds.left + iw, bounds.bottom), fill, stroke);
			
			// Each later histogram is drawn only inside the check for the one before it; since
			// generateHistograms sets all seven together, either every column is drawn or none.
			if(greenHistogram != null) {
				fill.setColor(Colors.HOLO_GREEN);
				stroke.setColor(Colors.HOLO_GREEN);
				fill.setAlpha(100);
				greenHistogram.draw(canvas, new RectF(bounds.left + iw, bounds.top, bounds.left + iw * 2, bounds.bottom), fill, stroke);
				
				if(blueHistogram != null) {
					fill.setColor(Colors.HOLO_BLUE);
					stroke.setColor(Colors.HOLO_BLUE);
					fill.setAlpha(100);
					blueHistogram.draw(canvas, new RectF(bounds.left + iw * 2, bounds.top, bounds.left + iw * 3, bounds.bottom), fill, stroke);
					
					if(hueHistogram != null) {
						fill.setColor(Colors.HOLO_PURPLE);
						// From here on, fill and stroke paint with a horizontal gradient spanning
						// just this column, so the colour shows the value at each x; the paint's
						// alpha still applies to the shaded output.
						fill.setShader(new LinearGradient(
								bounds.left + iw * 3, 0,
								bounds.left + iw * 4, 0,
								new int[]{Colors.HOLO_RED,Colors.HOLO_GREEN,Colors.HOLO_BLUE,Colors.HOLO_RED},
								new float[]{0,0.33f,0.66f,1}, Shader.TileMode.CLAMP));
						stroke.setColor(Colors.HOLO_PURPLE);
						stroke.setShader(fill.getShader());
						fill.setAlpha(100);
						hueHistogram.draw(canvas, new RectF(bounds.left + iw * 3, bounds.top, bounds.left + iw * 4, bounds.bottom), fill, stroke);
						
						if(satHistogram != null) {
							fill.setColor(Colors.HOLO_ORANGE);
							fill.setShader(new LinearGradient(
									bounds.left + iw * 4, 0,
									bounds.left + iw * 5, 0,
									Color.GRAY,Colors.HOLO_ORANGE, Shader.TileMode.CLAMP));
							stroke.setColor(Colors.HOLO_ORANGE);
							stroke.setShader(fill.getShader());
							fill.setAlpha(100);
							satHistogram.draw(canvas, new RectF(bounds.left + iw * 4, bounds.top, bounds.left + iw * 5, bounds.bottom), fill, stroke);
							
							if(brightHistogram != null) {
								fill.setColor(Color.LTGRAY);
								fill.setShader(new LinearGradient(
										bounds.left + iw * 5, 0,
										bounds.left + iw * 6, 0,
										Color.BLACK, Colors.WHITE, Shader.TileMode.CLAMP));
								stroke.setColor(Color.LTGRAY);
								stroke.setShader(fill.getShader());
								fill.setAlpha(100);
								brightHistogram.draw(canvas, new RectF(bounds.left + iw * 5, bounds.top, bounds.left + iw * 6, bounds.bottom), fill, stroke);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each getter gives the 0..1 position of the lowest or highest bin holding more than 1% of
	 * that histogram's tallest bin, so a few stray pixels do not widen the range.
	 */
	public static float getMinHue() { return hueHistogram == null ? 0 : hueHistogram.getMinRangeValue(0.01f); }
	public static float getMaxHue() { return hueHistogram == null ? 1 : hueHistogram.getMaxRangeValue(0.01f); }
	public static float getMinSaturation() { return satHistogram == null ? 0 : satHistogram.getMinRangeValue(0.01f); }
	public static float getMaxSaturation() { return satHistogram == null ? 1 : satHistogram.getMaxRangeValue(0.01f); }
	public static float getMinLuminance() { return brightHistogram == null ? 0 : brightHistogram.getMinRangeValue(0.01f); }
	public static float getMaxLuminance() { return brightHistogram == null ? 1 : brightHistogram.getMaxRangeValue(0.01f); }
	public static float getMinRed() { return redHistogram == null ? 0 : redHistogram.getMinRangeValue(0.01f); }
	public static float getMaxRed() { return redHistogram == null ? 1 : redHistogram.getMaxRangeValue(0.01f); }
	public static float getMinGreen() { return greenHistogram == null ? 0 : greenHistogram.getMinRangeValue(0.01f); }
	public static float getMaxGreen() { return greenHistogram == null ? 1 : greenHistogram.getMaxRangeValue(0.01f); }
	public static float getMinBlue() { return blueHistogram == null ? 0 : blueHistogram.getMinRangeValue(0.01f); }
	public static float getMaxBlue() { return blueHistogram == null ? 1 : blueHistogram.getMaxRangeValue(0.01f); }
	/**
	 * True when the saturation range lies entirely under 0.1, for example min 0.02 and max 0.06.
	 */
	public boolean isBlackAndWhite() { return getMinSaturation() < 0.1f && getMaxSaturation() < 0.1f; }

	/**
	 * Counts values 0..255 into 256 bins, tracks the tallest bin, and caches an outline path that
	 * any update discards.
	 */
	public static class Histogram {
		int[] bins;
		/**
		 * Starts inverted so the first update sets both to that value.
		 */
		short minIndex = 255;
		short maxIndex = 0;
		int maxCount = 0;
		Path path;
		
		public Histogram() {
			bins = new int[256];
		}
		
		/**
		 * c must be 0..255; other values throw ArrayIndexOutOfBoundsException at the bins access.
		 */
		public void update(int c) {
			bins[c]++;
			maxCount = Math.max(bins[c], maxCount);
			minIndex = (short)Math.min(c, minIndex);
			maxIndex = (short)Math.max(c, maxIndex);
			path = null;
		}
		
		/**
		 * Returns the least-populated bin as index / 255. Ties go to the lowest index because the
		 * comparison is strict, and i == 0 seeds the search, so the starting value of min does not
		 * matter.
		 */
		public float getMinValue() {
			int min = maxCount;
			int index = 0;
			for(int i = 0; i < bins.length; i++) {
				if(i == 0 || bins[i] < min) {
					min = bins[i];
					index = i;
				}
			}
			return index / (float)(bins.length-1);
		}
		
		/**
		 * Same scan as getMinValue, but for the most-populated bin; if bins 10 and 40 are both
		 * tallest, it returns 10 / 255.
		 */
		public float getMaxValue() {
			int max = maxCount;
			int index = 0;
			for(int i = 0; i < bins.length; i++) {
				if(i == 0 || bins[i] > max) {
					max = bins[i];
					index = i;
				}
			}
			return index / (float)(bins.length-1);
		}
		
		/**
		 * Scans up from bin 0 for the first count above maxCount * tolerance; with maxCount 1000
		 * and tolerance 0.01, a bin needs at least 11. An empty histogram has threshold 0 and no
		 * bin above it, so 0 is returned.
		 */
		public float getMinRangeValue(float tolerance) {
			for(int i = 0; i < bins.length; i++) {
				if(bins[i] > maxCount * tolerance)
					return i / (float)(bins.length-1);
			}
			return 0;
		}
		
		/**
		 * Mirror of getMinRangeValue, scanning down from bin 255; returns 1 when no bin passes.
		 */
		public float getMaxRangeValue(float tolerance) {
			for(int i = bins.length - 1; i >= 0; i--) {
				if(bins[i] > maxCount * tolerance)
					return i / (float)(bins.length-1);
			}
			return 1;
		}
		
		/**
		 * Nothing is drawn for an empty histogram, which also keeps the height scale below from
		 * dividing by zero.
		 */
		public void draw(Canvas canvas, RectF bounds, Paint fill, Paint stroke) {
			if(maxCount != 0) {
				// The path is built in the coordinates of the bounds given on the first draw after
				// an update, then reused as is, so later calls with other bounds draw the same
				// shape.
				if(path == null) {
					path = new Path();
					
					float w = bounds.width();
					float h = bounds.height();
					// Steps of width / 255 put bin 0 on the left edge and bin 255 on the right,
					// and the tallest bin reaches the top edge.
					float iw = w / (float) (bins.length - 1);
					float ih = h / (float) maxCount;
				
					int max = 0;
					for(int i = 0; i < bins.length; i++) {
						max = Math.max(bins[i], max);
						if(i == 0) path.moveTo(bounds.left + i * iw, bounds.bottom);
						// Plots one point every fifth bin (0, 5, ... 255) at the peak count seen
						// since the previous point, so bins 1 to 5 appear at the x of bin 5 with
						// their highest count. Because 255 is a multiple of 5, the last bin is
						// plotted before the path drops back to the baseline.
						if(i % 5 == 0) {
							path.lineTo(bounds.left + i * iw, bounds.bottom - max * ih);
							max = 0;
						}
						if(i == bins.length - 1) path.lineTo(bounds.left + i * iw, bounds.bottom);
					}
					path.close();
				}
				
				// Fill first, then stroke, so the outline stays on top of the translucent area.
				canvas.drawPath(path, fill);
				canvas.drawPath(path, stroke);
			}
		}
	}
	
}
