/*
 * Lays out the app's folder tree under one chosen storage directory, does the file reading,
 * writing, copying and deleting in it, and migrates a legacy external-storage tree into the
 * app-specific directory. Every method shares three static values: storageDirectory, storageType
 * and root. init must run first: it sets root, switches to the app-specific directory on newer
 * platforms or after a recorded migration, and merges legacy folders into the per-root layout.
 * Most helpers take a folder relative to storageDirectory plus an entry name, create missing
 * folders as a side effect, and log I/O errors, then return null or do nothing. Migration lists
 * pending files with getMigrationTaskForScopedStorage and copies them with
 * copyAllFilesToScopedStorage, which logs each success. setStorageDirectory switches the active
 * directory and records the flag that init reads.
 */
package com.dalvetec.infinitestudio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * All members are static, so the storage directory, its type and root are one process-wide setting
 * seen by every caller.
 */
public class FileManager {

	public static final String DESIGN_ROOT = "Design";
	public static final String PAINTER_ROOT = "Painter";

	private static final String PROJECTS = "Projects";
	private static final String BRUSHES = "Brushes";
	private static final String BRUSH_HEADS = "Brush Heads";
	private static final String BRUSH_TEXTURES = "Brush Textures";
	private static final String COLOR_PALETTES = "Color Palettes";
	private static final String EXPORT = "Export";
	private static final String DOWNLOAD = "Download";
	private static final String EXTRA = "Extra";
	private static final String CUSTOM = "Custom";
	private static final String PATTERNS = "Patterns";
	private static final String DEFAULT = "Default";
	private static final String COLOR_GRADIENTS = "Gradients";
	private static final String CACHE = "Cache";
	private static final String BRUSH_FOLDERS = "Brush Folders";
	private static final String CREATED = "Created";
	private static final String CLIPBOARD = "Clipboard";

	/**
	 * Preference key that setStorageDirectory sets to true for any non-external type and that init
	 * reads to pick the app-specific directory on older platforms.
	 */
	private static final String PREF_MIGRATED_TO_SCOPED_STORAGE = "PREF_MIGRATED_TO_SCOPED_STORAGE";

	/**
	 * First segment of every relative path built here. It is public and mutable, so changing it
	 * moves every path at once.
	 */
	public static String studioRoot = "Infinite Studio";

	/**
	 * Set by init. Getters that put it in their path, such as getProjectsPath, must be called
	 * after init.
	 */
	public static String root = "";

	/**
	 * Sixteen KiB, the same size copyStreams allocates for its buffer.
	 */
	public static final int BUFFER_SIZE = 16 * 1024;
	public static final String RESOURCES = "Resources";
	public static final String FONTS = "Fonts";
	public static final String CORRECTIONS = "corrections";

	/**
	 * getStorageDirectoryFromType maps each value to a directory; usingScopedStorage treats both
	 * non-external values alike.
	 */
	public enum StorageType {
		INTERNAL_STORAGE,
		EXTERNAL_STORAGE,
		SCOPED_STORAGE
	}

	// Where files are stored
	private static File storageDirectory = Environment.getExternalStorageDirectory();

	// Where files are stored (internal, external, or scoped)
	private static StorageType storageType = StorageType.EXTERNAL_STORAGE;

	public static final String FILE_PATH = "FILE_PATH";

	/**
	 * Joins the values' string forms with the platform separator, with none before the first or
	 * after the last. buildPath("Infinite Studio", "Painter", "Export") gives "Infinite
	 * Studio/Painter/Export". A File argument contributes its path, which is how callers build
	 * absolute paths from storageDirectory.
	 */
	public static String buildPath(Object... vals) {
		StringBuilder sb = new StringBuilder();
		for (Object val : vals) {
			if(sb.length() > 0) {
				sb.append(File.separator);
			}
			sb.append(val);
		}
		return sb.toString();
	}

	/**
	 * Returns true if any one of the eleven characters appears. The dot is among them, so
	 * "my.brush" is rejected while "my brush" passes.
	 */
	public static boolean containsInvalidPathCharacter(String string) {
		return string.contains("?") ||
				string.contains("*") ||
				string.contains("%") ||
				string.contains(":") ||
				string.contains("|") ||
				string.contains("\"") ||
				string.contains("<") ||
				string.contains(">") ||
				string.contains(".") ||
				string.contains("\\") ||
				string.contains("/");
	}

	public static void init(Context context, String name) {
		root = name;
		// Use custom storage directory based on preference and/or build version
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Above API 30, or if a migration to scoped storage was already performed,
		// use the app-specific directory
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R || prefs.getBoolean(PREF_MIGRATED_TO_SCOPED_STORAGE, false)) {
			// Only this branch changes the directory here; otherwise the shared external storage
			// directory from the field initializer stays active.
			storageDirectory = getStorageDirectoryFromType(context, StorageType.SCOPED_STORAGE);
			storageType = StorageType.SCOPED_STORAGE;
		}
		// Runs after storageDirectory is chosen, so the legacy folders are merged inside whichever
		// directory is active.
		cleanUpFolders();
	}

	/**
	 * Moves three folders from directly under studioRoot to under studioRoot/root, for example
	 * "Infinite Studio/Brush Heads" to "Infinite Studio/Painter/Brush Heads" when root is
	 * "Painter". If a legacy folder is absent, moveDirectory fails to open it, logs the exception
	 * and changes nothing.
	 */
	private static void cleanUpFolders() {
		// Various folders have been moved into the root folder
		moveDirectory(
				new File(storageDirectory, getOldBrushHeadsPath()),
				new File(storageDirectory, getBrushHeadsPath())
		);
		moveDirectory(
				new File(storageDirectory, getOldBrushTexturesPath()),
				new File(storageDirectory, getBrushTexturesPath())
		);
		moveDirectory(
				new File(storageDirectory, getOldColorPalettesPath()),
				new File(storageDirectory, getColorPalettesPath())
		);
	}

	private static String getStudioRoot() {
		return studioRoot;
	}

	public static File getCurrentStorageDirectory() {
		return storageDirectory;
	}

	public static String getExportPath() {
		return buildPath(
				getStudioRoot(),
				root,
				EXPORT);
	}

	/**
	 * The old location lacks the root segment; cleanUpFolders moves its contents to the path from
	 * getBrushHeadsPath.
	 */
	public static String getOldBrushHeadsPath() {
		return buildPath(getStudioRoot(), BRUSH_HEADS);
	}

	public static String getBrushHeadsPath() {
		return buildPath(
				getStudioRoot(),
				root,
				BRUSH_HEADS);
	}

	public static String getOldBrushTexturesPath() {
		return buildPath(getStudioRoot(), BRUSH_TEXTURES);
	}

	public static String getBrushTexturesPath() {
		return buildPath(
				getStudioRoot(),
				root,
				BRUSH_TEXTURES);
	}

	/**
	 * Clipboard, gradients, patterns and cache sit directly under studioRoot without root, so
	 * every root shares them.
	 */
	public static String getClipboardPath() {
		return buildPath(getStudioRoot(), CLIPBOARD);
	}

	public static String getProjectsPath() {
		return buildPath(
				getStudioRoot(),
				root,
				PROJECTS);
	}

	public static String getTempProjectPath() {
		return buildPath(getProjectsPath(), "temp");
	}

	public static String getOldColorPalettesPath() {
		return buildPath(getStudioRoot(), COLOR_PALETTES);
	}

	public static String getColorPalettesPath() {
		return buildPath(
				getStudioRoot(),
				root,
				COLOR_PALETTES);
	}

	public static String getColorGradientsPath() {
		return buildPath(getStudioRoot(), COLOR_GRADIENTS);
	}

	public static String getPatternsPath() {
		return buildPath(getStudioRoot(), PATTERNS);
	}

	public static String getBrushesPath() {
		return buildPath(
				getStudioRoot(),
				root,
				BRUSHES);
	}

	/**
	 * Trial data lives in the projects folder of the current root.
	 */
	public static String getTrialPath() {
		return getProjectsPath();
	}

	public static String getTrialFileName() {
		return "t.dat";
	}

	/**
	 * Together with getTrialCookieFileName this gives "data/<root>.dat" relative to
	 * storageDirectory, outside studioRoot. copyAllFilesToScopedStorage therefore copies it on its
	 * own.
	 */
	public static String getTrialCookiePath() {
		return "data";
	}

	public static String getTrialCookieFileName() {
		return root + ".dat";
	}

	public static String getExtraPath() {
		return buildPath(
				getStudioRoot(),
				root,
				EXTRA);
	}

	/**
	 * A folder inside Extra, such as Extra/temp.
	 */
	public static String getExtraPath(String sub) {
		return buildPath(getExtraPath(), sub);
	}

	public static String getNewExtraPath() {
		return getNewExtraPath(null);
	}

	/**
	 * A new file, named for the time, in Extra or in the given folder inside it.
	 */
	public static String getNewExtraPath(String sub) {
		// storageDirectory is a File, so buildPath yields an absolute path. Two calls within the
		// same second name the same file; createNewFile then leaves the existing file alone, and
		// its path is returned again.
		String path = buildPath(storageDirectory, sub == null ? getExtraPath() : getExtraPath(sub));
		File directory = new File(path);
		if (!directory.exists()) directory.mkdirs();
		File file = new File(path, getDateTimeString());
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	/**
	 * The fixed name is deleted and recreated, so each call hands back an empty file at the same
	 * path and any earlier content is lost.
	 */
	public static File getOutputFileForIntents() {
		String path = buildPath(storageDirectory, getExtraPath());
		File directory = new File(path);
		if (!directory.exists()) directory.mkdirs();
		File file = new File(path, "import_file.jpg");
		try {
			file.delete();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static String getSharedDocumentsDirectory() {
		// Relative to the shared storage root; with root "Painter", getSharedPicturesDirectory
		// gives "Pictures/Infinite Painter".
		return buildPath(Environment.DIRECTORY_DOCUMENTS, "Infinite " + root);
	}

	public static String getSharedDownloadsDirectory() {
		return buildPath(Environment.DIRECTORY_DOWNLOADS, "Infinite " + root);
	}

	public static String getSharedMoviesDirectory() {
		return buildPath(Environment.DIRECTORY_MOVIES, "Infinite " + root);
	}

	public static String getSharedPicturesDirectory() {
		return buildPath(Environment.DIRECTORY_PICTURES, "Infinite " + root);
	}

	public static String getDownloadBrushesPath() {
		return buildPath(getBrushesPath(),DOWNLOAD);
	}

	public static String getCustomBrushesPath() {
		return buildPath(getBrushesPath(), CUSTOM);
	}

	public static String getCreatedBrushesPath() {
		return buildPath(getBrushesPath(), CREATED);
	}

	public static String getBrushFoldersPath() {
		return buildPath(getBrushesPath(), BRUSH_FOLDERS);
	}

	public static String getCustomBrushFoldersPath() {
		return buildPath(getBrushFoldersPath(), CUSTOM);
	}

	public static String getDefaultBrushFoldersPath() {
		return buildPath(getBrushFoldersPath(), DEFAULT);
	}

	/**
	 * Legacy counterpart of getDefaultBrushFoldersPath, without the root segment.
	 */
	public static String getOldDefaultBrushFoldersPath() {
		return buildPath(getStudioRoot(), BRUSH_FOLDERS, DEFAULT);
	}

	public static String getCachePath() {
		return buildPath(getStudioRoot(), CACHE);
	}

	public static String getDateTimeString() {
		// Fourteen digits with no separators. "HH" is the 24-hour field, so no AM/PM marker is
		// needed.
		return getDateTimeString("yyyyMMddHHmmss");
	}

	public static String getDateTimeString(String pattern) {
		// A new formatter on each call means no SimpleDateFormat instance is shared, because that
		// class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	public static boolean usingScopedStorage() {
		// INTERNAL_STORAGE also counts as scoped here, so only the shared external directory
		// returns false.
		return storageType != StorageType.EXTERNAL_STORAGE;
	}

	public static File getStorageDirectoryFromType(Context context, StorageType storageType) {
		switch (storageType) {
			case INTERNAL_STORAGE:
				return context.getFilesDir();
			case EXTERNAL_STORAGE:
				return Environment.getExternalStorageDirectory();
			case SCOPED_STORAGE:
				return context.getExternalFilesDir(null);
		}
		return null;
	}

	// Copy a file from direct storage to the scoped storage using MediaStore
	public static Uri copyFileToMediaStore(
			File file,
			ContentResolver contentResolver,
			String relativePathWithExtension,
			String mimeType,
			String relativePath,
			Uri uri
	) {
		// For "pic.png", fileName is "pic" and the substring below is ".png", dot included. A name
		// with no dot gives an empty extension.
		String fileName = filenameWithoutExtension(relativePathWithExtension);
		Uri contentUri = getContentUriFromMediaStore(
				contentResolver,
				fileName,
				relativePathWithExtension.substring(fileName.length()),
				mimeType,
				relativePath,
				uri
		);
		// requireNonNull turns a failed insert into an exception. That exception, like any stream
		// or copy error, is caught, and null is returned instead of a Uri.
		try (OutputStream outputStream = contentResolver.openOutputStream(Objects.requireNonNull(contentUri));
			 InputStream inputStream = new FileInputStream(file)) {
			copyStreams(inputStream, outputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		return contentUri;
	}

	public static Uri getContentUriFromMediaStore(
			ContentResolver contentResolver,
			String fileName,
			String fileExtension,
			String mimeType,
			String relativePath,
			Uri contentUri
	) {
		// Fills the three MediaStore columns, then inserts a row into the collection named by
		// contentUri. The resolver's returned Uri is what callers write to.
		ContentValues values = new ContentValues();
		// Produces names like "pic (yyyyMMddHHmmss).png", so repeated exports differ as long as
		// they are at least a second apart.
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + " (" + getDateTimeString() + ")" + fileExtension);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
		return contentResolver.insert(
				contentUri,
				values
		);
	}

	public static List<String> getDirectories(String filename) {
		// Callers pass paths relative to storageDirectory. A path that starts with the storage
		// directory's own path is rejected with IllegalArgumentException, as in every helper below
		// with this check.
		if (filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(storageDirectory, filename);
		// When the folder is not a directory, only its parent is created, so the listing below
		// returns null and an empty list comes back.
		if(!file.isDirectory()) file.getParentFile().mkdirs();
		File[] files = file.listFiles();
		if(files == null) return new ArrayList<>(0);
		// Newest first: o2 is compared to o1. Only directories are kept in that order; plain files
		// are dropped.
		Arrays.sort(files, (o1, o2) -> Long.valueOf(o2.lastModified()).compareTo(o1.lastModified()));
		List<String> ret = new ArrayList<>(files.length);
		for(File file2 : files) {
			if(file2.isDirectory()) ret.add(file2.getName());
		}
		return ret;
	}

	public static String[] getFiles(String filename) {
		return getFiles(filename, false);
	}

	public static String[] getFilesSorted(String filename) {
		return getFiles(filename, true);
	}

	/**
	 * The names in the folder, newest first, or oldest first when reverse is set.
	 */
	public static String[] getFilesSorted(String filename, boolean reverse) {
		String[] files = getFiles(filename, true);
		// Arrays.asList is backed by the array, so reversing the list reverses files in place and
		// turns newest first into oldest first.
		if (reverse && files != null) Collections.reverse(Arrays.asList(files));
		return files;
	}

	/**
	 * The names in the folder, newest first when sort is set.
	 */
	public static String[] getFiles(String filename, boolean sort) {
		if(filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(storageDirectory, filename);
		// Unlike the other helpers, this creates the folder itself, so a new folder lists as an
		// empty array. null comes back only when listing fails.
		file.mkdirs();
		String[] ret = file.list();
		if(ret == null) return ret;
		// Newest first. Each comparison reads both modification times from disk again.
		if(sort) Arrays.sort(ret, (s1, s2) -> Long.valueOf(new File(file, s2).lastModified()).compareTo(new File(file, s1).lastModified()));
		return ret;
	}

	public static String getFileExtension(String path) {
		// Text after the last dot; "a.b.png" gives "png", and a path with no dot gives "".
		if(!path.contains(".")) return "";
		return path.substring(path.lastIndexOf(".") + 1);
	}

	public static String filenameWithoutExtension(String path) {
		// Cuts at the last dot; "a.b.png" gives "a.b", and a path with no dot comes back
		// unchanged.
		if(!path.contains(".")) return path;
		return path.substring(0, path.lastIndexOf('.'));
	}

	/**
	 * Turns any key into a fixed-length file name: the MD5 of its bytes in the platform default
	 * charset, written as 32 lowercase hex digits. If MD5 is unavailable it falls back to the
	 * decimal String.hashCode, which can be negative and is shorter.
	 */
	public static String hashKeyForDisk(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking removes sign extension: byte -1 becomes 255 and gives "ff". A byte of 10
			// gives "a", which the check below pads to "0a" so each byte takes exactly two digits.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				builder.append('0');
			}
			builder.append(hex);
		}
		return builder.toString();
	}

	public static boolean fileExists(String filename, String name) {
		if(filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(storageDirectory, filename);
		// Side effect: if the folder is not a directory, its parent is created even though this is
		// only a query.
		if(!file.isDirectory()) file.getParentFile().mkdirs();
		return new File(file, name).exists();
	}

	public static boolean directoryExists(String filename, String name) {
		if(filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(storageDirectory, filename);
		if(!file.isDirectory()) file.getParentFile().mkdirs();
		// Exact, case-sensitive name match against every entry, so a plain file with that name
		// also returns true.
		String[] files = file.list();
		if(files == null) return false;
		for(String s : files) {
			if(s.compareTo(name) == 0) return true;
		}
		return false;
	}

	/**
	 * Creates the folder, then writes bytes over any existing file with that name. Returns the
	 * absolute path, or null after logging any failure.
	 */
	public static String save(String filename, String name, byte[] bytes) {
		if(filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		try {
			File file = new File(buildPath(storageDirectory, filename));
			if(!file.isDirectory()) file.mkdirs();
			file = new File(buildPath(storageDirectory, filename, name));
			file.createNewFile();
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				fileOutputStream.write(bytes);
				fileOutputStream.flush();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes an absolute path and creates no folders; a missing parent makes the write fail, and
	 * null is returned.
	 */
	public static String save(String filePath, byte[] bytes) {
		try {
			File file = new File(filePath);
			file.createNewFile();
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				fileOutputStream.write(bytes);
				fileOutputStream.flush();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void rename(String filename, String oldName, String newName) {
		if(filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(buildPath(storageDirectory, filename, oldName));
		// A missing source returns quietly. The result of renameTo is not checked, so a failed
		// rename, for example onto an existing name, also passes silently.
		if(!file.exists()) return;
		file.renameTo(new File(buildPath(storageDirectory, filename, newName)));
	}

	public static void duplicate(String filename, String entry, String newName) throws IOException {
		// Copies entry to newName inside the same folder; copy logs its own errors.
		copy(filename, entry, newName);
	}

	public static void delete(String filename, String entry) {
		if(filename.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		delete(buildPath(storageDirectory, filename, entry));
	}

	public static void delete(String filePath) {
		// Absolute path; directories are removed with all their contents.
		deleteRecursive(new File(filePath));
	}

	/**
	 * Moves by copying the bytes under the same name into destPath, then deleting the original.
	 * Both folders' parents are created first.
	 */
	public static void move(String ogPath, String ogName, String destPath) throws IOException {
		if(ogPath.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File ogFile = new File(storageDirectory, ogPath);
		if(!ogFile.isDirectory()) ogFile.getParentFile().mkdirs();
		File newFile = new File(storageDirectory, destPath);
		if(!newFile.isDirectory()) newFile.getParentFile().mkdirs();
		// If the source is missing, the input stream is null and copyStreams fails. That exception
		// is caught and logged, and the delete inside the block never runs, so the source stays
		// put.
		try (FileInputStream inputStream = getFileInputStream(ogPath, ogName);
			 FileOutputStream outputStream = getFileOutputStream(destPath, ogName)) {
			copyStreams(inputStream, outputStream);
			// delete file after its been written
			new File(ogFile, ogName).delete();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static String getNewFileName(String filename, String entry, String ending) {
		return getNewFileName(filename, entry, ending, " - ");
	}

	/**
	 * Tries entry+ending, then entry+separator+1+ending, and so on. For "Brush", ".png" and " - "
	 * it checks "Brush.png", then "Brush - 1.png", then "Brush - 2.png", returning the first free
	 * one. The loop ends only when a free name is found.
	 */
	public static String getNewFileName(String filename, String entry, String ending, String separator) {
		filename = filename.trim();
		String originalEntry = entry;

		// Appends an increasing number until the name is not taken
		for (int i = 0; ; i++) {
			if (i > 0) {
				entry = originalEntry + separator +i;
			}
			if(!fileExists(filename.trim(), entry + ending)) {
				return entry + ending;
			}
		}
	}

	/**
	 * Copies within one folder. A missing source or an unopenable target is logged, and the target
	 * may be left empty.
	 */
	public static void copy(String ogFolder, String ogName, String newName) {
		try (FileInputStream inputStream = getFileInputStream(ogFolder, ogName);
			FileOutputStream outputStream = getFileOutputStream(ogFolder, newName)) {
			copyStreams(inputStream, outputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void copy(String ogFolder, String ogName, String newFolder, String newName) {
		try (FileInputStream inputStream = getFileInputStream(ogFolder, ogName);
			 FileOutputStream outputStream = getFileOutputStream(newFolder, newName)) {
			copyStreams(inputStream, outputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Copies exactly as the four-argument copy does.
	 */
	public static void copyTo(String ogFolder, String ogName, String newFolder, String newName) {
		try (FileInputStream inputStream = getFileInputStream(ogFolder, ogName);
			 FileOutputStream outputStream = getFileOutputStream(newFolder, newName)) {
			copyStreams(inputStream, outputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns null, after logging, when the file cannot be opened, so callers must check before
	 * reading.
	 */
	public static FileInputStream getFileInputStream(String folder, String fileName) {
		if (folder.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File folderFile = new File(storageDirectory, folder);
		if (!folderFile.isDirectory()) folderFile.getParentFile().mkdirs();
		try {
			return new FileInputStream(buildPath(folderFile, fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static FileInputStream getFile(String folder, String fileName) {
		return getFileInputStream(folder, fileName);
	}

	public static FileInputStream getFile(String filePath) {
		return getFileInputStream(filePath);
	}

	/**
	 * Takes an absolute path, with no storageDirectory prefix or folder creation.
	 */
	public static FileInputStream getFileInputStream(String filePath) {
		try {
			return new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the absolute path under storageDirectory without touching the file, though the
	 * folder's parent may be created.
	 */
	public static String getFilePath(String folder, String fileName) {
		if (folder.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File folderFile = new File(storageDirectory, folder);
		if (!folderFile.isDirectory()) folderFile.getParentFile().mkdirs();
		return Uri.parse(buildPath(storageDirectory, folder, fileName)).getPath();
	}

	/**
	 * Returns null when the target is an existing directory or cannot be created. An existing file
	 * is truncated by the new stream.
	 */
	public static FileOutputStream getFileOutputStream(String folder, String fileName) {
		if (folder.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(buildPath(storageDirectory, folder, fileName));
		if (file.isDirectory()) return null;
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
			return new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static FileOutputStream getFileOutputStream(String filePath) {
		File file = new File(filePath);
		// Absolute-path variant: creates the parent folder, then opens and truncates the file.
		if (!file.isDirectory()) file.getParentFile().mkdirs();
		try {
			file.createNewFile();
			return new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		copyStreams(in, out);
	}

	/** Closes c, if there is one, and ignores an error in closing. */
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Copies until read reports the end. Neither stream is flushed or closed here; callers own
	 * both, usually through try-with-resources.
	 */
	public static void copyStreams(InputStream in, OutputStream out) throws IOException {
		int length;
		byte[] buffer = new byte[16384];
		while((length = in.read(buffer)) > 0){
			out.write(buffer, 0, length);
		}
	}

	/**
	 * A missing source, or a directory on either side, returns quietly. Stream errors are logged
	 * and then thrown as an IOException.
	 */
	public static void copyFile(File source, File target) throws IOException {
		// The target's parent folders are created first, so a target in a new folder works.
		if (!source.exists()) return;
		if (source.isDirectory() || target.isDirectory()) return;
		target.getParentFile().mkdirs();
		target.createNewFile();
		try (FileInputStream inputStream = new FileInputStream(source);
			 FileOutputStream outputStream = new FileOutputStream(target)) {
			copyStreams(inputStream, outputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new IOException(exception);
		}
	}

	/**
	 * Recursive: directories are recreated, and each plain file is copied through the else branch.
	 * Failing to create a directory throws, while a failed file copy is only logged and the walk
	 * goes on.
	 */
	public static void copyDirectory(File srcDir, File dstDir) throws IOException{
		if (srcDir.isDirectory()) {
			if (!dstDir.exists()) {
				if (!dstDir.mkdirs()) {
					throw new IOException("Cannot create dir "+dstDir.getAbsolutePath());
				}
			}
			File[] files = srcDir.listFiles();
			if(files != null) {
				// Children are visited oldest first, by modification time.
				Arrays.sort(files, (o1, o2) -> Long.valueOf(o1.lastModified()).compareTo(o2.lastModified()));
				String[] children = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					children[i] = Uri.fromFile(files[i]).getLastPathSegment();
				}
				for (int i = 0; i < children.length; i++) {
					copyDirectory(new File(srcDir, children[i]), new File(dstDir, children[i]));
				}
			}
		} else {
			// make sure a parent directory exists first
			File parentDir = dstDir.getParentFile();
			if (parentDir != null) {
				if (!parentDir.exists()) {
					boolean success = parentDir.mkdirs();
					if (!success) {
						throw new IOException("Cannot create dir " + parentDir.getAbsolutePath());
					}
				}
			}
			try (InputStream inputStream = new FileInputStream(srcDir);
				 OutputStream outputStream = new FileOutputStream(dstDir)) {
				copyStreams(inputStream, outputStream);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Copies each file, then deletes the source only after its copy succeeded. A directory is
	 * deleted last, once all its children have moved out and it is empty. Any failure is logged
	 * and returns early, leaving that source in place.
	 */
	public static void moveDirectory(File srcDir, File dstDir) {
		try {
			if (srcDir.isDirectory()) {
				if (!dstDir.exists()) {
					if (!dstDir.mkdirs()) {
						throw new IOException("Cannot create dir " + dstDir.getAbsolutePath());
					}
				}
				String[] children = srcDir.list();
				// If listing fails, children is null; the resulting exception is caught below and
				// the directory is kept.
				for (int i = 0; i < children.length; i++) {
					moveDirectory(new File(srcDir, children[i]), new File(dstDir, children[i]));
				}
			} else {
				// make sure a parent directory exists first
				File parentDir = dstDir.getParentFile();
				if (parentDir != null) {
					if (!parentDir.exists()) {
						boolean success = parentDir.mkdirs();
						if (!success) {
							throw new IOException("Cannot create dir " + parentDir.getAbsolutePath());
						}
					}
				}
				try (InputStream inputStream = new FileInputStream(srcDir);
					 OutputStream outputStream = new FileOutputStream(dstDir)) {
					copyStreams(inputStream, outputStream);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
		try {
			srcDir.delete();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void createDirectory(String path, String name) {
		if(path.startsWith(storageDirectory.getPath())) throw new IllegalArgumentException();
		File file = new File(storageDirectory, path);
		// Creates the relative folder, then name inside it. Existing folders are left as they are.
		file.mkdirs();
		new File(file, name).mkdirs();
	}

	public static void updateGallery(Context context, String path) {
		// Asks the media scanner to index the path so the file shows up in gallery apps. The
		// completion callback does nothing.
		MediaScannerConnection.scanFile(context, new String[]{ path }, null, (s, uri) -> {});
	}

	/**
	 * Appends to the caller's list in pre-order: each directory before its contents. Migration
	 * relies on this order so destination folders are created before their files are copied.
	 */
	public static void getAllFiles(File directory, List<File> allFiles) {
		File[] files = directory.listFiles();
		if(files != null) {
			for (File file1 : files) {
				if (file1.isDirectory()) {
					allFiles.add(file1);
					getAllFiles(file1, allFiles);
				} else {
					allFiles.add(file1);
				}
			}
		}
	}

	public static void clearCache() {
		// The cache sits directly under studioRoot, so clearing it affects every root.
		String path = buildPath(storageDirectory, getCachePath());
		deleteRecursive(new File(path));
	}

	public static void deleteRecursive(File fileOrDirectory) {
		if(fileOrDirectory == null) return;
		// Children go first because File.delete fails on a non-empty directory.
		if (fileOrDirectory.isDirectory()) {
			File[] allFiles = fileOrDirectory.listFiles();
			if(allFiles != null) {
				for (File child : allFiles) {
					deleteRecursive(child);
				}
			}
		}
		fileOrDirectory.delete();
	}

	public static String removeStorageDirectory(String fullFilePath) {
		// Strips every occurrence of "<storageDirectory>/", turning an absolute path back into the
		// relative form the helpers expect. A path outside the directory is returned unchanged.
		return fullFilePath.replace(storageDirectory + File.separator, "");
	}

	public static byte[] read(File file) {
		//Return a byte array from File
		byte[] b = new byte[(int) file.length()];
		try (InputStream is = new FileInputStream(file)) {
			if (is.read(b) == -1) {
				throw new IOException("EOF reached while trying to read the whole file");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		return b;
	}

	public static void writeToLogFile(File logFile, String message) {
		// Opens in append mode and writes the message plus a newline, so each call adds one line.
		try (FileWriter fileWriter = new FileWriter(logFile, true);
			 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
			bufferedWriter.append(message);
			bufferedWriter.newLine();
			bufferedWriter.flush();
			fileWriter.flush();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void getFilesFromMigrationLog(File logFile, List<File> completedFiles) {
		// Each line of the log becomes one File. A missing or unreadable log is logged and leaves
		// the list as it was.
		try (FileReader fileReader = new FileReader(logFile);
			 BufferedReader bufferedReader = new BufferedReader(fileReader)) {
			String file;
			// Break file up by lines
			while ((file = bufferedReader.readLine()) != null) {
				// Add filename to list
				completedFiles.add(new File(file));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Builds the pending migration list from the shared external directory, whatever directory is
	 * currently active. The six named folders are added with their contents, then everything under
	 * studioRoot/root. Any path listed in migration.log in the app-specific directory is removed
	 * as already copied.
	 */
	public static MigrationTask getMigrationTaskForScopedStorage(Context context) {
		MigrationTask scopedStorageTask = new MigrationTask();
		// Get new storage direct location
		// Add file separator to use with string substitution
		String scopedStorageDirectory = getStorageDirectoryFromType(context, StorageType.SCOPED_STORAGE) + File.separator;
		// Get old storage directory location
		// Add file separator to use with string substitution
		String externalStorageDirectory = getStorageDirectoryFromType(context, StorageType.EXTERNAL_STORAGE) + File.separator;
		// The log lives in the destination, so progress survives a restart and later runs skip
		// what was done.
		scopedStorageTask.logFile = new File(scopedStorageDirectory + "migration.log");
		File brushHeadsFolder = new File(externalStorageDirectory + getBrushHeadsPath());
		File brushTexturesFolder = new File(externalStorageDirectory + getBrushTexturesPath());
		File patternsFolder = new File(externalStorageDirectory + getPatternsPath());
		File colorPalettesFolder = new File(externalStorageDirectory + getColorPalettesPath());
		File colorGradientsFolder = new File(externalStorageDirectory + getColorGradientsPath());
		File clipboardFolder = new File(externalStorageDirectory + getClipboardPath());
		if (brushHeadsFolder.exists()) {
			scopedStorageTask.externalStorageFiles.add(brushHeadsFolder);
			getAllFiles(brushHeadsFolder, scopedStorageTask.externalStorageFiles);
		}
		if (brushTexturesFolder.exists()) {
			scopedStorageTask.externalStorageFiles.add(brushTexturesFolder);
			getAllFiles(brushTexturesFolder, scopedStorageTask.externalStorageFiles);
		}
		if (patternsFolder.exists()) {
			scopedStorageTask.externalStorageFiles.add(patternsFolder);
			getAllFiles(patternsFolder, scopedStorageTask.externalStorageFiles);
		}
		if (colorPalettesFolder.exists()) {
			scopedStorageTask.externalStorageFiles.add(colorPalettesFolder);
			getAllFiles(colorPalettesFolder, scopedStorageTask.externalStorageFiles);
		}
		if (colorGradientsFolder.exists()) {
			scopedStorageTask.externalStorageFiles.add(colorGradientsFolder);
			getAllFiles(colorGradientsFolder, scopedStorageTask.externalStorageFiles);
		}
		if (clipboardFolder.exists()) {
			scopedStorageTask.externalStorageFiles.add(clipboardFolder);
			getAllFiles(clipboardFolder, scopedStorageTask.externalStorageFiles);
		}

		// Add only folder and files from the active root directory
		externalStorageDirectory = externalStorageDirectory + getStudioRoot();
		File studioFile = new File(externalStorageDirectory, root);
		// The root folder itself is not added, only what is inside it.
		getAllFiles(studioFile, scopedStorageTask.externalStorageFiles);

		// Anything that completed migration will be removed from this list of files
		List<File> completedTasks = new ArrayList<>();
		getFilesFromMigrationLog(scopedStorageTask.logFile, completedTasks);
		// Remove files that have already been copied
		for (File file : completedTasks) {
			// List.remove drops the first entry equal to this File; File equality compares paths.
			scopedStorageTask.externalStorageFiles.remove(file);
		}
		return scopedStorageTask;
	}

	public static void setStorageDirectory(Context context, StorageType storageType) {
		// Changes the directory for every later call. Files already in the old directory are not
		// moved here.
		FileManager.storageType = storageType;
		storageDirectory = getStorageDirectoryFromType(context, storageType);
		// Update shared preferences to be ready for when migration completes for first time
		if (usingScopedStorage()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.edit()
					.putBoolean(PREF_MIGRATED_TO_SCOPED_STORAGE, true)
					.apply();
		}
	}

	/**
	 * Tries the content resolver first. If that yields no stream or throws an IOException, it
	 * treats the URI's path as a plain file path and opens it directly. Returns null when both
	 * fail.
	 */
	public static InputStream resolveInputStream(Context context, Uri imageUri) {
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
			if (inputStream != null) {
				return inputStream;
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		try {
			File catFile = new File(imageUri.getPath());
			if (!catFile.exists()) return null;
			return new FileInputStream(catFile);
		} catch (IOException exception) {
			exception.printStackTrace();
			return null;
		}
	}
	/**
	 * Copies pending entries into the app-specific directory and reports progress on progressBar.
	 * It returns false only when free space is short, after asking the system to free the missing
	 * bytes. It returns true when nothing is pending or the loop finishes, even if single files
	 * failed; those are left out of the log and come back on the next task.
	 */
	public static boolean copyAllFilesToScopedStorage(
			Activity activity,
			MigrationTask task,
			ProgressBar progressBar,
			ActivityResultLauncher<Long> freeUpStorageLauncher
	) {
		String scopedStorageDirectory = getStorageDirectoryFromType(activity, StorageType.SCOPED_STORAGE) + File.separator;
		// No trailing separator, so the substring below keeps the leading separator of the
		// remaining path.
		String externalStorageDirectory = buildPath(getStorageDirectoryFromType(activity, StorageType.EXTERNAL_STORAGE), getStudioRoot());
		String studioFolderPath = scopedStorageDirectory + getStudioRoot();
		File checkOffsetDirectory = new File(studioFolderPath);
		List<File> checkOffsetFiles = new ArrayList<>();
		getAllFiles(checkOffsetDirectory, checkOffsetFiles);
		List<Long> fileSizes = new ArrayList<>();
		List<File> sourceFiles = new ArrayList<>();
		List<File> destinationFiles = new ArrayList<>();
		long totalSizeOfMigration = 0;
		long bytesCopied = 0;
		for (File file : task.externalStorageFiles) {
			String oldFilePath = file.toString();
			// Swaps the external studio prefix for the app-specific one. "<ext>/Infinite
			// Studio/Painter/Projects/a.png" becomes "<scoped>/Infinite
			// Studio/Painter/Projects/a.png".
			File desFile = new File(scopedStorageDirectory + getStudioRoot() + oldFilePath.substring(externalStorageDirectory.length()));
			long fileSize = file.length();
			// An entry is skipped when a file already exists at its destination with the same
			// length; only the rest count toward the size total.
			if (!checkOffsetFiles.contains(desFile) || fileSize != desFile.length()) {
				sourceFiles.add(file);
				destinationFiles.add(desFile);
				fileSizes.add(fileSize);
				totalSizeOfMigration = totalSizeOfMigration + fileSize;
			}
		}
		int numberOfTasks = sourceFiles.size();
		if (numberOfTasks == 0) return true;
		// Usable space in the destination compared with the summed sizes of pending entries. With
		// 500 bytes free and 800 needed, 300 is requested.
		long storageRequirements = new File(scopedStorageDirectory).getUsableSpace();
		if (storageRequirements < totalSizeOfMigration) {
			long bytesRequired = totalSizeOfMigration - storageRequirements;
			try {
				// Starts the system storage manager through FreeUpStorageLauncher. If no app
				// handles it, nothing happens, but false is still returned.
				freeUpStorageLauncher.launch(bytesRequired);
			} catch (ActivityNotFoundException exception) {
				// No app available to free up storage
			}
			return false;
		}
		for (int i = 0; i < numberOfTasks; i++) {
			File oldFile = sourceFiles.get(i);
			File desFile = destinationFiles.get(i);
			if (oldFile.isDirectory()) {
				// mkdirs returns false for an existing folder, so only newly created folders are
				// logged.
				if (desFile.mkdirs()) FileManager.writeToLogFile(task.logFile, oldFile.toString());
			} else {
				try {
					copyFile(oldFile, desFile);
					// Track what was actually migrated
					writeToLogFile(task.logFile, oldFile.toString());
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
			// Progress is byte-weighted and rounded up. For pending sizes 100, 200 and 700, the
			// bar reads 10, 30, then 100.
			bytesCopied = bytesCopied + fileSizes.get(i);
			double ratioCompleted = bytesCopied / (double) totalSizeOfMigration;
			double percentCompleted = Math.ceil(ratioCompleted * 100);
			// post queues the update on the view's UI thread, so this loop can run on another
			// thread.
			progressBar.post(() -> progressBar.setProgress((int) percentCompleted));
		}
		// Trial cookie file is not part of the studio root folder
		// Have to copy it over separately
		File trialCookieFile = new File(getFilePath(getTrialCookiePath(), getTrialCookieFileName()));
		if (trialCookieFile.exists()) {
			// Build paths and create the folder if needed
			File targetDirectoryPath = new File(buildPath(scopedStorageDirectory, getTrialCookiePath()));
			File targetFilePath = new File(buildPath(scopedStorageDirectory, getTrialCookiePath(), getTrialCookieFileName()));
			try {
				targetDirectoryPath.mkdirs();
				copyFile(trialCookieFile, targetFilePath);
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Filled only by getMigrationTaskForScopedStorage; its package-private fields are read by
	 * copyAllFilesToScopedStorage.
	 */
	public static class MigrationTask {
		List<File> externalStorageFiles = new ArrayList<>();
		File logFile = null;

		public boolean needsMigration() {
			return !externalStorageFiles.isEmpty();
		}
	}

	/**
	 * Contract for the system storage manager screen; the Long input is the number of bytes to
	 * free, sent as EXTRA_REQUESTED_BYTES.
	 */
	public static class FreeUpStorageLauncher extends ActivityResultContract<Long, Boolean> {
		@NonNull
		@Override
		public Intent createIntent(@NonNull Context context, @NonNull Long input) {
			Intent intent = new Intent(StorageManager.ACTION_MANAGE_STORAGE);
			intent.putExtra(StorageManager.EXTRA_REQUESTED_BYTES, input);
			return intent;
		}

		@Override
		public Boolean parseResult(int resultCode, @Nullable Intent intent) {
			// True only for RESULT_OK with a returned intent; any other outcome gives false.
			return resultCode == Activity.RESULT_OK && intent != null;
		}
	}
}
