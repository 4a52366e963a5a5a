package com.dalvetec.infinitestudio.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into image views off the main thread, through an ImageCache. A view shows the
 * image of the last load asked for it; a load that finishes for a view since bound to another
 * image is dropped. Subclasses say how an image is made (processBitmap).
 */
public abstract class ImageWorker {

	public interface OnImageFetchedListener {
		void onImageFetched(Bitmap bitmap);
	}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> pending = new WeakHashMap<>();
	private final Object pauseLock = new Object();
	private boolean pauseWork;
	protected ImageCache imageCache;

	/**
	 * Makes the image for the key; null when it cannot be had.
	 */
	protected abstract Bitmap processBitmap(Object data);

	/**
	 * The cache the images go through. The fragment manager is not needed: caches live as long
	 * as the app.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = ImageCache.getInstance(params);
	}

	/**
	 * While paused (as when a list is flung) no image is made; loads wait.
	 */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) pauseLock.notifyAll();
		}
	}

	/**
	 * Drops the image of the key from the cache, so it is made again next time.
	 */
	public void purge(String key) {
		if (imageCache != null) imageCache.remove(key);
	}

	/**
	 * Shows the image made from data (its cache key is data.toString()) in the view.
	 */
	protected void load(final Object data, final ImageView view, final OnImageFetchedListener listener) {
		if (data == null) return;
		final String key = String.valueOf(data);
		Bitmap cached = imageCache != null ? imageCache.getBitmapFromMemCache(key) : null;
		if (cached != null) {
			synchronized (pending) {
				pending.remove(view);
			}
			deliver(cached, view, listener);
			return;
		}
		synchronized (pending) {
			pending.put(view, key);
		}
		view.setImageDrawable(null);
		executor.execute(() -> {
			synchronized (pauseLock) {
				while (pauseWork) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			synchronized (pending) {
				if (!key.equals(pending.get(view))) return;
			}
			Bitmap bitmap = imageCache != null ? imageCache.getBitmapFromDiskCache(key) : null;
			if (bitmap == null) {
				bitmap = processBitmap(data);
				if (bitmap != null && imageCache != null) imageCache.addBitmapToCache(key, bitmap);
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				synchronized (pending) {
					if (!key.equals(pending.get(view))) return;
					pending.remove(view);
				}
				if (result != null) deliver(result, view, listener);
			});
		});
	}

	private static void deliver(Bitmap bitmap, ImageView view, OnImageFetchedListener listener) {
		if (listener != null) listener.onImageFetched(bitmap);
		else view.setImageBitmap(bitmap);
	}
}
