package com.dalvetec.infinitestudio.image.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * A Gaussian blur of the given radius, done as two passes of a one-row kernel: each pass blurs
 * the rows and writes them out as columns, so the second pass blurs the columns and writes the
 * image back the right way round.
 */
public class GaussianBlurFilter extends PhotoFilter {

	public static final int CLAMP_EDGES = 0;
	public static final int WRAP_EDGES = 1;

	protected int radius;

	public GaussianBlurFilter(int radius) {
		this.radius = radius;
	}

	/**
	 * A normalised Gaussian of 2 * radius + 1 taps, with a standard deviation of radius / 3.
	 */
	public static Kernel makeKernel(int radius) {
		int size = radius * 2 + 1;
		float[] data = new float[size];
		if (radius <= 0) {
			data[0] = 1;
			return new Kernel(size, 1, data);
		}
		double sigma = radius / 3.0;
		double total = 0;
		for (int i = -radius; i <= radius; i++) {
			double value = Math.exp(-(i * i) / (2 * sigma * sigma));
			data[i + radius] = (float) value;
			total += value;
		}
		for (int i = 0; i < size; i++) data[i] /= total;
		return new Kernel(size, 1, data);
	}

	/**
	 * Blurs each row of in (width x height) with the kernel and writes row y as column y of out
	 * (height x width). Without alpha the alpha of each pixel is kept; edgeAction says how pixels
	 * beyond the ends of a row are read (CLAMP_EDGES: the end pixel, WRAP_EDGES: the other end).
	 */
	public static void convolveAndTranspose(Kernel kernel, int[] in, int[] out, int width, int height, boolean alpha, int edgeAction) {
		float[] matrix = kernel.getKernelData(null);
		int half = kernel.getWidth() / 2;
		for (int y = 0; y < height; y++) {
			int rowStart = y * width;
			for (int x = 0; x < width; x++) {
				float a = 0, r = 0, g = 0, b = 0;
				for (int k = -half; k <= half; k++) {
					int ix = x + k;
					if (ix < 0 || ix >= width) {
						ix = edgeAction == WRAP_EDGES ? ((ix % width) + width) % width : Math.max(0, Math.min(width - 1, ix));
					}
					int pixel = in[rowStart + ix];
					float f = matrix[k + half];
					a += f * Color.alpha(pixel);
					r += f * Color.red(pixel);
					g += f * Color.green(pixel);
					b += f * Color.blue(pixel);
				}
				int ia = alpha ? PixelUtils.clamp(Math.round(a)) : Color.alpha(in[rowStart + x]);
				out[x * height + y] = Color.argb(ia, PixelUtils.clamp(Math.round(r)), PixelUtils.clamp(Math.round(g)), PixelUtils.clamp(Math.round(b)));
			}
		}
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
		Kernel kernel = makeKernel(radius);
		convolveAndTranspose(kernel, pixels, transposed, width, height, true, CLAMP_EDGES);
		convolveAndTranspose(kernel, transposed, pixels, height, width, true, CLAMP_EDGES);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	@Override
	public boolean isLinear() {
		return false;
	}

	@Override
	public int chain(int width) {
		return radius;
	}
}
