package com.dalvetec.infinitestudio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * A project packed as one zip archive (.pntr): its entries are the files of the project folder,
 * named by their path inside it ("preview", "stats.json", ...). A zipped project lies in the
 * projects folder as <name>.pntr.
 */
public class ProjectZip {

	public static final String suffix = ".pntr";

	/**
	 * The name may be given with or without the suffix.
	 */
	private static File getZipFile(String name) {
		if (!name.endsWith(suffix)) name += suffix;
		return new File(FileManager.getFilePath(FileManager.getProjectsPath(), name));
	}

	/**
	 * The bytes of one entry of a zipped project in the projects folder, or null when the archive
	 * or the entry is missing.
	 */
	public static byte[] getFile(String name, String entry) {
		return searchZipForFile(getZipFile(name).getPath(), entry);
	}

	public static boolean hasFile(String name, String entry) {
		try (ZipFile zip = new ZipFile(getZipFile(name))) {
			return zip.getEntry(entry) != null;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The bytes of one entry of the archive at path, or null when the archive or the entry is
	 * missing.
	 */
	public static byte[] searchZipForFile(String path, String entry) {
		try (ZipFile zip = new ZipFile(path)) {
			ZipEntry zipEntry = zip.getEntry(entry);
			if (zipEntry == null) return null;
			try (InputStream in = zip.getInputStream(zipEntry)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileManager.copyStreams(in, out);
				return out.toByteArray();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Unpacks a zipped project of the projects folder into the temp project folder, the working
	 * copy that the editor opens.
	 */
	public static void load(String name) {
		try {
			unzip(getZipFile(name), new File(FileManager.getFilePath(FileManager.getTempProjectPath(), "")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every entry of the archive under directory, creating the folders on the way.
	 */
	public static void unzip(File zipFile, File directory) throws IOException {
		directory.mkdirs();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(directory, entry.getName());
				String root = directory.getCanonicalPath();
				String target = file.getCanonicalPath();
				if (!target.equals(root) && !target.startsWith(root + File.separator)) {
					throw new IOException("Entry lies outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					FileManager.copyStreams(in, out);
				}
			}
		}
	}
}
