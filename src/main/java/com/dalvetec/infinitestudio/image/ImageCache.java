package com.dalvetec.infinitestudio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.dalvetec.infinitestudio.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory (a share of the app's memory, least recently used dropped first) and as
 * PNG files in a folder of the app's cache, by key. One cache a folder, shared by the screens
 * that name it.
 */
public class ImageCache {

	/**
	 * Where a cache keeps its files, and how much memory it may take.
	 */
	public static class ImageCacheParams {
		final File diskCacheDir;
		int memCacheSize = 5 * 1024;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * The share of the app's memory (0.01 to 0.8) the memory cache may take.
		 */
		public void setMemCacheSizePercent(float percent) {
			percent = Math.max(0.01f, Math.min(0.8f, percent));
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private static final Map<String, ImageCache> caches = new HashMap<>();

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	private ImageCache(ImageCacheParams params) {
		diskCacheDir = params.diskCacheDir;
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	static synchronized ImageCache getInstance(ImageCacheParams params) {
		String path = params.diskCacheDir.getPath();
		ImageCache cache = caches.get(path);
		if (cache == null) {
			cache = new ImageCache(params);
			caches.put(path, cache);
		}
		return cache;
	}

	/**
	 * A file name for the key: the MD5 of it in hex.
	 */
	public static String hashKeyForDisk(String key) {
		return FileManager.hashKeyForDisk(key);
	}

	Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	Bitmap getBitmapFromDiskCache(String key) {
		File file = new File(diskCacheDir, hashKeyForDisk(key));
		if (!file.exists()) return null;
		try (InputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	void addBitmapToCache(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
		diskCacheDir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(diskCacheDir, hashKeyForDisk(key)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w("ImageCache", "Cannot keep " + key, e);
		}
	}

	void remove(String key) {
		memoryCache.remove(key);
		new File(diskCacheDir, hashKeyForDisk(key)).delete();
	}
}
