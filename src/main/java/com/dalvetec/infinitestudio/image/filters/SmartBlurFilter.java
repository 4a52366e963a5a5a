/*
 * Blurs a bitmap in two passes that each read rows and write them out as columns, so the second
 * pass, given the transposed array and swapped sizes, leaves the image upright. Each ARGB channel
 * is smoothed on its own, skipping neighbours too far from the pixel's value.
 */
package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * A blur that keeps edges: each channel is averaged (Gaussian weights) only over the neighbours
 * whose value lies within threshold of the pixel's own, first along the rows, then the columns.
 */
public class SmartBlurFilter extends PhotoFilter {

	private final int hRadius, vRadius, threshold;

	public SmartBlurFilter(int hRadius, int vRadius, int threshold) {
		this.hRadius = hRadius;
		this.vRadius = vRadius;
		this.threshold = threshold;
	}

	@Override
	public void addLayout(Activity activity, ViewGroup container) {
	}

	@Override
	public void apply(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int[] transposed = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The second pass reads the transposed array, so its rows are the original columns and it
		// blurs them with vRadius.
		blurAndTranspose(GaussianBlurFilter.makeKernel(hRadius), pixels, transposed, width, height);
		blurAndTranspose(GaussianBlurFilter.makeKernel(vRadius), transposed, pixels, height, width);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	private void blurAndTranspose(Kernel kernel, int[] in, int[] out, int width, int height) {
		float[] matrix = kernel.getKernelData(null);
		int half = kernel.getWidth() / 2;
		int[] shifts = {24, 16, 8, 0};
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = in[y * width + x];
				int result = 0;
				for (int shift : shifts) {
					int own = (pixel >>> shift) & 0xFF;
					float sum = 0, weights = 0;
					for (int k = -half; k <= half; k++) {
						int ix = Math.max(0, Math.min(width - 1, x + k));
						int value = (in[y * width + ix] >>> shift) & 0xFF;
						// For example, with own 100 and threshold 10, neighbours of 95 and 110
						// count, but 120 is skipped.
						if (Math.abs(value - own) <= threshold) {
							sum += matrix[k + half] * value;
							weights += matrix[k + half];
						}
					}
					// Dividing by the kept weights renormalises the taps that passed; when none
					// pass, the channel keeps its own value.
					int channel = weights > 0 ? PixelUtils.clamp(Math.round(sum / weights)) : own;
					result |= channel << shift;
				}
				out[x * height + y] = result;
			}
		}
	}

	@Override
	public boolean isLinear() {
		return false;
	}

	@Override
	public int chain(int width) {
		return Math.max(hRadius, vRadius);
	}
}
