package com.dalvetec.infinitestudio;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Copies a file that the app wrote into its own folders to the shared storage, where other apps
 * and the user find it.
 */
public class ExportManager {

	public interface Callback {
		/** With scoped storage: the file went into the MediaStore under this uri. */
		void onSavedToSharedStorage(Uri uri);

		/** Without scoped storage: the file was copied to this path on the external storage. */
		void onSavedToExternalStorage(String path);
	}

	/**
	 * relativePath is a shared folder such as "Documents/Infinite Painter/Projects". A failed
	 * copy calls neither callback.
	 */
	public static void saveFileToStorage(Context context, String filePath, String mimeType, String relativePath, Callback callback) {
		File file = new File(filePath);
		if (FileManager.usingScopedStorage()) {
			Uri uri = FileManager.copyFileToMediaStore(
					file,
					context.getContentResolver(),
					file.getName(),
					mimeType,
					relativePath,
					MediaStore.Files.getContentUri("external"));
			if (uri != null) callback.onSavedToSharedStorage(uri);
		} else {
			File target = new File(FileManager.buildPath(Environment.getExternalStorageDirectory(), relativePath, file.getName()));
			try {
				FileManager.copyFile(file, target);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			if (target.exists()) callback.onSavedToExternalStorage(target.getPath());
		}
	}
}
