/*
 * Approximates a bitmap with a quadtree of flat-coloured rectangles. create shrinks the bitmap by
 * minPatchSize and builds the tree on that small image. Each patch's average colour is rendered
 * through a one-pixel canvas, and the patch is split while any of its pixels differs too much from
 * that average. Finally every coordinate is scaled back up by minPatchSize. draw fills each leaf
 * with its average colour and does nothing until create has run.
 */
package com.dalvetec.infinitestudio.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.utils.Debugger;

public class QuadtreeImage {

	Patch root;
	int minPatchSize = 16;

	public void create(Bitmap b) {
		Debugger.startTracking();
		// A 1x1 leaf in the small image covers 16x16 source pixels; a 100x50 bitmap becomes 6x3 by
		// integer division.
		Bitmap bitmap = Bitmap.createScaledBitmap(b, b.getWidth() / minPatchSize, b.getHeight() / minPatchSize, true);
		// The single pixel of this bitmap receives each patch's filtered downscale, so it holds
		// the patch's average colour.
		Bitmap sample = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sample);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		root = new Patch(0, 0, w, h);
		root.create(bitmap, canvas, sample, pixels);
		root.scale(minPatchSize);
		Debugger.stopTracking("quadtree creation");
	}

	public void draw(Canvas canvas) {
		if(root != null) {
			root.draw(canvas);
		}
	}

	public class Patch {

		int THRESHOLD = 80;

		int x;
		int y;
		int w;
		int h;

		int globalColor;

		Patch bottomLeft;
		Patch bottomRight;
		Patch topLeft;
		Patch topRight;

		Patch(int x, int y, int w, int h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		void create(Bitmap src, Canvas canvas, Bitmap sample, int[] pixels) {
			sample.eraseColor(Color.TRANSPARENT);

			//average the colors of this patch
			float cx = (x + w / 2f);
			float cy = (y + h / 2f);
			// Moves the patch centre to the origin, shrinks the patch to 1x1, then centres it on
			// the sample pixel so filtering blends the whole patch into it.
			Matrix m = new Matrix();
			m.setTranslate(-cx, -cy);
			m.postScale(1f / w, 1f / h);
			m.postTranslate(0.5f, 0.5f);
			canvas.drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
			globalColor = sample.getPixel(0, 0);
			int gr = Color.red(globalColor);
			int gg = Color.green(globalColor);
			int gb = Color.blue(globalColor);
			int ga = Color.alpha(globalColor);
			boolean split = false;

			//don't let patches get below minPatchSize x minPatchSize pixels
			if(w / 2 >= 1 && h / 2 >= 1) {
				// Splitting is considered only when both sides are at least 2. The scan stops at
				// the first pixel whose channel, alpha included, is more than THRESHOLD from the
				// average.
				loop:
				for(int iy = y; iy < y + h; iy++) {
					for(int ix = x; ix < x + w; ix++) {
						int i = ix + src.getWidth() * iy;
						int c = pixels[i];
						int dr = Math.abs(Color.red(c) - gr);
						int dg = Math.abs(Color.green(c) - gg);
						int db = Math.abs(Color.blue(c) - gb);
						int da = Math.abs(Color.alpha(c) - ga);
						if(dr > THRESHOLD || dg > THRESHOLD || db > THRESHOLD || da > THRESHOLD) {
							split = true;
							break loop;
						}
					}
				}
			}

			if(split) {
				// Odd sizes give the extra column and row to the left and top halves; a 5x3 patch
				// splits into 3x2, 2x2, 2x1 and 3x1.
				int wl = (int) Math.ceil(w / 2f);
				int wr = (int) Math.floor(w / 2f);
				int ht = (int) Math.ceil(h / 2f);
				int hb = (int) Math.floor(h / 2f);
				topLeft = new Patch(x, y, wl, ht);
				topRight = new Patch(x + wl, y, wr, ht);
				bottomRight = new Patch(x + wl, y + ht, wr, hb);
				bottomLeft = new Patch(x, y + ht, wl, hb);
				topLeft.create(src, canvas, sample, pixels);
				topRight.create(src, canvas, sample, pixels);
				bottomRight.create(src, canvas, sample, pixels);
				bottomLeft.create(src, canvas, sample, pixels);
			}
		}

		void scale(float s) {
			// Compound assignment casts each product back to int, which with a factor of 16 keeps
			// the coordinates exact.
			w *= s;
			h *= s;
			x *= s;
			y *= s;
			if(topLeft != null) {
				topLeft.scale(s);
				topRight.scale(s);
				bottomRight.scale(s);
				bottomLeft.scale(s);
			}
		}

		void draw(Canvas c) {
			// create sets all four children together, so checking topLeft alone tells leaves from
			// inner nodes.
			if(topLeft == null) {
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setColor(globalColor);
				//TODO why doesn't drawing just a rect work?
				c.drawRect(x + .1f, .1f + y, x + w - .2f, y + h - .2f, p);
			}
			else {
				topLeft.draw(c);
				topRight.draw(c);
				bottomRight.draw(c);
				bottomLeft.draw(c);
			}
		}
	}
}
