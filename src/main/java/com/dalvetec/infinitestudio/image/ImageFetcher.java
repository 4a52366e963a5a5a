/*
 * Turns the key objects that ImageWorker.load passes to processBitmap into bitmaps. Each loadImage
 * variant wraps its input in Remote, Local or Resource, or passes an OnGetBitmapListener as it is,
 * and that object's toString becomes the cache key. processBitmap runs on the worker's pool thread
 * and picks a path by type. Files and resources are decoded twice: first for bounds, to choose a
 * power-of-two sample size against imageSize, then for pixels. Web images are first copied to a
 * file in the app's cache folder. A positive cornerRadius redraws the result with rounded corners.
 */
package com.dalvetec.infinitestudio.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images from the web (kept in the cache), from files, from resources, or from a
 * listener that makes them, scaled down to about the image size and with rounded corners when a
 * corner radius is given.
 */
public class ImageFetcher extends ImageWorker {

	/**
	 * Makes an image on demand; toString() is its cache key.
	 */
	public interface OnGetBitmapListener {
		/**
		 * Runs on one of ImageWorker's pool threads, not the main thread; a null return means
		 * there is no image.
		 */
		Bitmap getBitmap();
	}

	private static final String TAG = "ImageFetcher";

	private final Context context;
	private int imageSize;
	private final float cornerRadius;

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, 0);
	}

	public ImageFetcher(Context context, int imageSize, float cornerRadius) {
		// Keeps the application context when there is one, so a fetcher made by an activity does
		// not hold that activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.imageSize = imageSize;
		this.cornerRadius = cornerRadius;
	}

	public void setImageSize(int size) {
		imageSize = size;
	}

	private static final class Remote {
		final String url;

		Remote(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return url;
		}
	}

	private static final class Local {
		final String path;

		Local(String path) {
			this.path = path;
		}

		@Override
		public String toString() {
			// The file: prefix stops a local path from sharing a cache key with a web address of
			// the same text.
			return "file:" + path;
		}
	}

	private static final class Resource {
		final Resources resources;
		final String key;
		final int id;

		Resource(Resources resources, String key, int id) {
			this.resources = resources;
			this.key = key;
			this.id = id;
		}

		@Override
		public String toString() {
			return key;
		}
	}

	public void loadImage(String url, ImageView view) {
		load(new Remote(url), view, null);
	}

	public void loadImage(String url, ImageView view, OnImageFetchedListener listener) {
		load(new Remote(url), view, listener);
	}

	/**
	 * local: url is a file path, else a web address.
	 */
	public void loadImage(String url, ImageView view, boolean local) {
		loadImage(url, view, local, null);
	}

	public void loadImage(String url, ImageView view, boolean local, OnImageFetchedListener listener) {
		load(local ? new Local(url) : new Remote(url), view, listener);
	}

	public void loadImage(OnGetBitmapListener source, ImageView view) {
		load(source, view, null);
	}

	public void loadImage(ImageView view, Resources resources, int id) {
		// Keys this resource as res: plus its id; loadResourceImage lets the caller choose the key
		// instead.
		load(new Resource(resources, "res:" + id, id), view, null);
	}

	public void loadLocalImage(String path, ImageView view) {
		load(new Local(path), view, null);
	}

	public void loadLocalImage(String path, ImageView view, OnImageFetchedListener listener) {
		load(new Local(path), view, listener);
	}

	public void loadResourceImage(Resources resources, String key, int id, ImageView view) {
		load(new Resource(resources, key, id), view, null);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		Bitmap bitmap = null;
		try {
			if (data instanceof OnGetBitmapListener) {
				bitmap = ((OnGetBitmapListener) data).getBitmap();
			} else if (data instanceof Resource) {
				Resource r = (Resource) data;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(r.resources, r.id, options);
				options.inSampleSize = getSampleSize(options);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeResource(r.resources, r.id, options);
			} else if (data instanceof Local) {
				bitmap = decodeFile(resolve(((Local) data).path));
			} else if (data instanceof Remote) {
				bitmap = decodeFile(download(((Remote) data).url));
			}
		} catch (Exception e) {
			Log.w(TAG, "Cannot load " + data, e);
		}
		// A null bitmap, or a radius of zero or less, returns the decoded bitmap unchanged.
		return bitmap == null || cornerRadius <= 0 ? bitmap : round(bitmap);
	}

	/**
	 * A relative path is inside the app's storage folder.
	 */
	private static File resolve(String path) {
		File file = new File(path);
		if (!file.isAbsolute()) file = new File(FileManager.getCurrentStorageDirectory(), path);
		return file;
	}

	private File download(String url) throws Exception {
		// The file name is a hash of the URL, so a second download of the same address overwrites
		// the same file.
		File file = new File(context.getCacheDir(), "http-" + FileManager.hashKeyForDisk(url));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 15 s to connect and up to 30 s between reads before throwing.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			Utils.CopyStream(in, out);
		} finally {
			connection.disconnect();
		}
		return file;
	}

	private Bitmap decodeFile(File file) throws java.io.IOException {
		if (file == null || !file.exists()) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = new FileInputStream(file)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		// The first pass only filled outWidth and outHeight; the second decodes the pixels at the
		// chosen sample size.
		options.inSampleSize = getSampleSize(options);
		options.inJustDecodeBounds = false;
		try (InputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	/**
	 * The largest power of two that keeps both sides at least the image size.
	 */
	private int getSampleSize(BitmapFactory.Options options) {
		int sample = 1;
		if (imageSize <= 0) return sample;
		while (options.outWidth / (sample * 2) >= imageSize && options.outHeight / (sample * 2) >= imageSize) sample *= 2;
		return sample;
	}

	private Bitmap round(Bitmap bitmap) {
		// ARGB_8888 keeps an alpha channel, so the corners outside the rounded rectangle stay
		// transparent.
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the source pixels at the same coordinates, so the rounded rectangle
		// fills with the image itself.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint);
		return rounded;
	}
}
