/*
 * Splits a bitmap into a 41 by 41 grid of tiles, collects 256-bin histograms of red, green, blue
 * and HSL lightness for each tile, and works out a white-balance offset for each tile from its
 * brightest pixels. create reads the pixels and calls generateHistograms, which fills the static
 * histogram and offset arrays. It then calls generateTextures, which turns those arrays into six
 * 41 by 41 bitmaps, blurs them and uploads them into the public static GLTexture fields. All
 * results live in static state, so each create call replaces the previous image's data.
 */
package com.dalvetec.painter.processing.filters.histogram;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.image.filters.GaussianBlurFilter;
import com.dalvetec.infinitestudio.image.filters.PhotoFilter;

import javax.microedition.khronos.opengles.GL10;

public class HistogramManager {

	/**
	 * Indexed by tile as tx + ty * 41, with tx counting columns and ty counting rows; every create
	 * call rebuilds them.
	 */
	private static Histogram[] redHistograms, greenHistograms, blueHistograms, brightHistograms;
	/**
	 * Opaque colors for each tile holding the offset to add (adds) and the offset to remove
	 * (subs); for any channel, at most one of the two arrays is nonzero at a tile.
	 */
	public static int[] whiteBalanceAdds, whiteBalanceSubs;
	public static int whiteBalanceAdd, whiteBalanceSub;

	/**
	 * generateTextures fills these; WhiteBalanceFilter binds the two white-balance textures by id.
	 */
	public static GLTexture redsTexture = new GLTexture("Histogram: reds");
	public static GLTexture bluesTexture = new GLTexture("Histogram: blues");
	public static GLTexture greensTexture = new GLTexture("Histogram: greens");
	public static GLTexture brightsTexture = new GLTexture("Histogram: brights");
	public static GLTexture whiteBalanceAddsTexture = new GLTexture("Histogram: white balance adds");
	public static GLTexture whiteBalanceSubsTexture = new GLTexture("Histogram: white balance subs");

	public static void create(GL10 gl, Bitmap bitmap) {
		// 41 tiles per side gives 1681 tiles; generateHistograms and generateTextures get the side
		// back with Math.sqrt, so tileCount must stay a perfect square.
		int tiles = 41;
		int tileCount = tiles * tiles;
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		int[] pixels = new int[imageWidth * imageHeight];
		// Pixels come out row-major with a stride equal to the width, so pixel k sits at x = k %
		// width and y = k / width.
		bitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		// The textures are built from the arrays that this call fills, so the two calls must stay
		// in this order.
		generateHistograms(pixels, imageWidth, imageHeight, tileCount);
		generateTextures(gl, tileCount);
	}

	private static void generateHistograms(int[] pixels, int imageWidth, int imageHeight, int tileCount) {
		float[] hsl = new float[3];

		redHistograms = new Histogram[tileCount];
		greenHistograms = new Histogram[tileCount];
		blueHistograms = new Histogram[tileCount];
		brightHistograms = new Histogram[tileCount];

		int tiles = (int) Math.sqrt(tileCount);
		// Tile size is a float so the 41 tiles span the whole image even when the size isn't a
		// multiple of 41; for an 820-pixel width, tw is 20 and x = 819 falls in tile column 40.
		float tw = (float) imageWidth / tiles;
		float th = (float) imageHeight / tiles;

		for(int k = 0; k < pixels.length; k++) {
			int x = k % imageWidth;
			int y = (k - x) / imageWidth;
			int tx = (int) (x / tw);
			int ty = (int) (y / th);
			int i = tx + ty * tiles;
			int color = pixels[k];

			Histogram rh = redHistograms[i];
			// Here a tile's histograms are created once a pixel lands in that tile, and tiles that
			// get no pixel receive empty ones before the textures are built. Pixels under alpha
			// 10 still create them but add no count.
			if(rh == null) {
				redHistograms[i] = new Histogram();
				rh = redHistograms[i];
			}
			if(Color.alpha(color) >= 10) {
				rh.update(Color.red(color));
			}

			Histogram gh = greenHistograms[i];
			if(gh == null) {
				greenHistograms[i] = new Histogram();
				gh = greenHistograms[i];
			}
			if(Color.alpha(color) >= 10) {
				gh.update(Color.green(color));
			}

			Histogram bh = blueHistograms[i];
			if(bh == null) {
				blueHistograms[i] = new Histogram();
				bh = blueHistograms[i];
			}
			if(Color.alpha(color) >= 10) {
				bh.update(Color.blue(color));
			}

			HSLColor.fromRGB(color, hsl);
			Histogram lh = brightHistograms[i];
			if(lh == null) {
				brightHistograms[i] = new Histogram();
				lh = brightHistograms[i];
			}
			if(Color.alpha(color) >= 10) {
				// The lightness is scaled by 255 to pick one of the 256 bins, the same scale the
				// red, green and blue bins use.
				lh.update((int) (hsl[2] * 255));
			}
		}

		// Average the brightest pixels of each tile and store how far they sit from neutral gray
		int[] avgR = new int[tileCount];
		int[] avgG = new int[tileCount];
		int[] avgB = new int[tileCount];
		int[] counts = new int[tileCount];
		whiteBalanceAdds = new int[tileCount];
		whiteBalanceSubs = new int[tileCount];
		for(int k = 0; k < pixels.length; k++) {
			int x = k % imageWidth;
			int y = (k - x) / imageWidth;
			int tx = (int) (x / tw);
			int ty = (int) (y / th);
			int i = tx + ty * tiles;

			// maxLum is the highest lightness bin whose count exceeds a tenth of the tile's
			// tallest bin, divided by 255. If that bin is 230, maxLum is about 0.902, and pixels
			// with lightness from about 0.812 up count as the tile's brightest. Every tile reached
			// here already has a brightness histogram from the first pass.
			float maxLum = brightHistograms[i].getMaxRangeValue(.1f);

			int color = pixels[k];
			// Pixels under alpha 10 were left out of the histograms and are left out of the
			// average too.
			if(Color.alpha(color) < 10) continue;
			HSLColor.fromRGB(color, hsl);
			if(hsl[2] >= maxLum * .9f) {
				avgR[i] += Color.red(color);
				avgG[i] += Color.green(color);
				avgB[i] += Color.blue(color);
				counts[i]++;
			}
		}
		for(int i = 0; i < tileCount; i++) {
			// A tile with no qualifying pixel gets a zero offset in both arrays.
			if(counts[i] == 0) {
				whiteBalanceSubs[i] = 0;
				whiteBalanceAdds[i] = 0;
				continue;
			}
			avgR[i] /= counts[i];
			avgG[i] /= counts[i];
			avgB[i] /= counts[i];
			// Rec. 709 luma weights; subtracting the luma leaves each channel's signed distance
			// from gray. Averages 200, 180, 160 give luma 182 and offsets 18, -2, -22, so subs
			// becomes rgb(18, 0, 0) and adds becomes rgb(0, 2, 22).
			int avgLum = (int)(.2126f * avgR[i] + .7152f * avgG[i] + .0722f * avgB[i]);
			avgR[i] -= avgLum;
			avgG[i] -= avgLum;
			avgB[i] -= avgLum;
			// Positive offsets go to subs and negated negative ones go to adds, so both colors
			// hold only non-negative channels.
			whiteBalanceSubs[i] = Color.rgb(Math.max(avgR[i], 0), Math.max(avgG[i], 0), Math.max(avgB[i], 0));
			whiteBalanceAdds[i]= Color.rgb(Math.max(-avgR[i], 0), Math.max(-avgG[i], 0), Math.max(-avgB[i], 0));
		}
	}

	private static void generateTextures(GL10 gl, int tileCount) {
		int size = (int) Math.sqrt(tileCount);
		// One filter is built here and applied to each of the six grids; with 41 tiles per side
		// its argument is 10.
		PhotoFilter gbFilter = new GaussianBlurFilter(size / 4);
		boolean blur = tileCount > 2;

		// With zero tolerance, the range methods return the lowest and highest non-empty bins.
		float tolerance = 0f;
		for(int i = 0; i < tileCount; i++) {
			if(redHistograms[i] == null) redHistograms[i] = new Histogram();
			if(greenHistograms[i] == null) greenHistograms[i] = new Histogram();
			if(blueHistograms[i] == null) blueHistograms[i] = new Histogram();
			if(brightHistograms[i] == null) brightHistograms[i] = new Histogram();
		}
		int[] histogramReds = new int[tileCount];
		for(int i = 0; i < histogramReds.length; i++) {
			int r = (int) (redHistograms[i].getMinRangeValue(tolerance) * 255);
			int b = (int) (redHistograms[i].getMaxRangeValue(tolerance) * 255);
			int g = 0;
			// Each texel puts the tile's lowest non-empty bin in red and its highest in green,
			// with blue at 0. A tile whose pixels span bins 64 to 200 gets roughly red 64 and
			// green 200. A tile with no counted pixels gets red 0 and green 255, from the range
			// methods' defaults.
			histogramReds[i] = Color.rgb(r, b, g);
		}
		// The third argument is the row stride, so the 1681 values form a 41 by 41 bitmap laid out
		// in tile order.
		Bitmap bitmap = Bitmap.createBitmap(histogramReds, 0, 0 + size, size, size, Bitmap.Config.ARGB_8888);
		if(blur) {
			// A bitmap built from an int array is immutable, so a mutable copy is made for the
			// blur filter to work on.
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			gbFilter.apply(bitmap);
		}
		redsTexture.create(gl, bitmap);

		int[] histogramGreens = new int[tileCount];
		for(int i = 0; i < histogramGreens.length; i++) {
			int r = (int) (greenHistograms[i].getMinRangeValue(tolerance) * 255);
			int b = (int) (greenHistograms[i].getMaxRangeValue(tolerance) * 255);
			int g = 0;
			histogramGreens[i] = Color.rgb(r, b, g);
		}
		bitmap = Bitmap.createBitmap(histogramGreens, 0, 0 + size, size, size, Bitmap.Config.ARGB_8888);
		if(blur) {
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			gbFilter.apply(bitmap);
		}
		greensTexture.create(gl, bitmap);

		int[] histogramBlues = new int[tileCount];
		for(int i = 0; i < histogramBlues.length; i++) {
			int r = (int) (blueHistograms[i].getMinRangeValue(tolerance) * 255);
			int b = (int) (blueHistograms[i].getMaxRangeValue(tolerance) * 255);
			int g = 0;
			histogramBlues[i] = Color.rgb(r, b, g);
		}
		bitmap = Bitmap.createBitmap(histogramBlues, 0, 0 + size, size, size, Bitmap.Config.ARGB_8888);
		if(blur) {
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			gbFilter.apply(bitmap);
		}
		bluesTexture.create(gl, bitmap);

		int[] histogramBrights = new int[tileCount];
		for(int i = 0; i < histogramBrights.length; i++) {
			int r = (int) (brightHistograms[i].getMinRangeValue(tolerance) * 255);
			int b = (int) (brightHistograms[i].getMaxRangeValue(tolerance) * 255);
			int g = 0;
			histogramBrights[i] = Color.rgb(r, b, g);
		}
		bitmap = Bitmap.createBitmap(histogramBrights, 0, 0 + size, size, size, Bitmap.Config.ARGB_8888);
		if(blur) {
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			gbFilter.apply(bitmap);
		}
		brightsTexture.create(gl, bitmap);

		// The offset arrays are copied unchanged; blurring them smooths the steps in correction
		// between neighbouring tiles.
		int[] histogramWhiteAdds = new int[tileCount];
		for(int i = 0; i < histogramWhiteAdds.length; i++) {
			histogramWhiteAdds[i] = whiteBalanceAdds[i];
		}
		bitmap = Bitmap.createBitmap(histogramWhiteAdds, 0, 0 + size, size, size, Bitmap.Config.ARGB_8888);
		if(blur) {
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			gbFilter.apply(bitmap);
		}
		whiteBalanceAddsTexture.create(gl, bitmap);

		int[] histogramWhiteSubs = new int[tileCount];
		for(int i = 0; i < histogramWhiteSubs.length; i++) {
			histogramWhiteSubs[i] = whiteBalanceSubs[i];
		}
		bitmap = Bitmap.createBitmap(histogramWhiteSubs, 0, 0 + size, size, size, Bitmap.Config.ARGB_8888);
		if(blur) {
			bitmap = bitmap.copy(bitmap.getConfig(), true);
			gbFilter.apply(bitmap);
		}
		whiteBalanceSubsTexture.create(gl, bitmap);
	}

	public static void draw(Canvas canvas, RectF rect) {
	}

	/**
	 * Counts values from 0 to 255 in 256 bins and caches an outline path; the query methods return
	 * bin indices divided by 255.
	 */
	public static class Histogram {

		short[] bins;
		/**
		 * maxCount is the height of the tallest bin. minIndex and maxIndex start inverted at 255
		 * and 0 until the first update.
		 */
		int maxCount;
		short minIndex, maxIndex;
		Path path;

		public Histogram() {
			maxCount = 0;
			minIndex = (short) 255;
			maxIndex = 0;
			bins = new short[256];
		}

		/**
		 * color must be in 0 to 255 or the bin index falls out of range; clearing path makes the
		 * next draw rebuild the outline.
		 */
		public void update(int color) {
			bins[color]++;
			maxCount = Math.max(bins[color], maxCount);
			minIndex = (short) Math.min(color, minIndex);
			maxIndex = (short) Math.max(color, maxIndex);
			path = null;
		}

		/**
		 * Returns the index of the least-populated bin, the first one on ties, divided by 255; bin
		 * 0 seeds the search, so the starting value of min plays no part.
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
			return (float) index / (bins.length - 1);
		}

		/**
		 * Returns the index of the most-populated bin, the first one on ties, divided by 255.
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
			return (float) index / (bins.length - 1);
		}

		/**
		 * Scans upward for the first bin holding more than maxCount * tolerance; an empty
		 * histogram returns 0. With tolerance 0.1 and a tallest bin of 500, bins holding 50 or
		 * fewer are skipped.
		 */
		public float getMinRangeValue(float tolerance) {
			for(int i = 0; i < bins.length; i++) {
				if(bins[i] > maxCount * tolerance) {
					return (float) i / (bins.length - 1);
				}
			}
			return 0f;
		}

		/**
		 * Same test as getMinRangeValue but scanning downward; an empty histogram returns 1.
		 */
		public float getMaxRangeValue(float tolerance) {
			for(int i = bins.length - 1; i >= 0; i--) {
				if(bins[i] > maxCount * tolerance) {
					return (float) i / (bins.length - 1);
				}
			}
			return 1f;
		}

		public void draw(Canvas canvas, RectF rect, Paint fillPaint, Paint linePaint) {
			if(maxCount == 0) return;
			// The path is cached across draws and only update clears it, so a later call with a
			// different rect reuses the first rect's geometry.
			if(path == null) {
				int max = 0;
				path = new Path();
				float w = rect.width();
				float h = rect.height();
				// The horizontal step spreads the 256 bins across the width; the vertical scale
				// maps the tallest bin to the full height.
				float iw = w / (bins.length - 1);
				float ih = h / maxCount;
				for(int i = 0; i < bins.length; i++) {
					max = Math.max(bins[i], max);
					// The outline starts and ends on the bottom edge, so closing it gives an area
					// that fillPaint can fill.
					if(i == 0) path.moveTo(rect.left + i * iw, rect.bottom);
					// A vertex is placed every fifth bin at the height of the tallest bin since
					// the previous vertex, so bins 1 to 5 set the height at bin 5; bin 0 gets its
					// own vertex, and bin 255 closes the last group.
					if(i % 5 == 0) {
						path.lineTo(rect.left + i * iw, rect.bottom - max * ih);
						max = 0;
					}
					if(i == bins.length - 1) path.lineTo(rect.left + i * iw, rect.bottom);
				}
				path.close();
			}
			canvas.drawPath(path, fillPaint);
			canvas.drawPath(path, linePaint);
		}

	}

}
