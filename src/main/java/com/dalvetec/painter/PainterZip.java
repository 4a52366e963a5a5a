package com.dalvetec.painter;

import android.app.Activity;

import com.dalvetec.infinitestudio.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A .przp archive of the app's files (brushes, palettes, gradients, patterns, ...): each entry is
 * unpacked to the same path under the app's storage folder, replacing a file of that name.
 */
public class PainterZip {

	public void load(Activity activity, String filePath) {
		File storage = FileManager.getCurrentStorageDirectory();
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(filePath));
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File file = new File(storage, entry.getName());
					// entries that would land outside the storage folder are skipped
					if (!file.getCanonicalPath().startsWith(storage.getCanonicalPath() + File.separator)) continue;
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						FileManager.copyStream(zip, out);
					} finally {
						out.close();
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
