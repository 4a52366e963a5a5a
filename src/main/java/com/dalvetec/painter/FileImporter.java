package com.dalvetec.painter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.dalvetec.infinitestudio.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Brings a file that another app hands over (by share, view, drop or a picker) into the app's
 * storage and tells what kind of file it is. A project (.pntr) is unpacked into the projects
 * directory; any other file is copied into the cache.
 */
public class FileImporter {

    public enum FileType { IMAGE, PROJECT, OTHER }

    public interface OnImported {
        void onImported(ImportUri imported);
    }

    public interface OnError {
        void onError(int messageId);
    }

    /**
     * An imported file. While isCopy is true the file is a copy in the cache that nobody keeps:
     * it is deleted at the next import. A caller that keeps the uri sets isCopy to false.
     */
    public static class ImportUri {
        public final Uri uri;
        public final FileType fileType;
        public boolean isCopy;
        private final File file;

        ImportUri(File file, FileType fileType, boolean isCopy) {
            this.file = file;
            this.uri = Uri.fromFile(file);
            this.fileType = fileType;
            this.isCopy = isCopy;
        }

        public File asFile() {
            return file;
        }
    }

    private static final List<ImportUri> copies = new ArrayList<>();

    public static boolean isImageFileType(FileType fileType) {
        return fileType == FileType.IMAGE;
    }

    public static boolean isProjectFileType(FileType fileType) {
        return fileType == FileType.PROJECT;
    }

    public static void processUri(Context context, Uri uri, OnImported onImported, OnError onError) {
        deleteUnkeptCopies();
        String name = getFileName(context, uri);
        FileType type = getFileType(context, uri, name);
        File copy = new File(FileManager.buildPath(context.getCacheDir().getPath(), "imports"), System.currentTimeMillis() + "_" + name);
        if (!copy(context, uri, copy)) {
            onError.onError(R.string.file_import_failed);
            return;
        }
        ImportUri imported;
        if (type == FileType.PROJECT) {
            String projectName = PainterLib.getTimestampFileName();
            PainterLib.unzipProject(copy.getPath(), PainterLib.getUserProjectsDirectory(), projectName, null, false);
            copy.delete();
            imported = new ImportUri(new File(PainterLib.getUserProjectsDirectory(), projectName), type, false);
        } else {
            imported = new ImportUri(copy, type, true);
            copies.add(imported);
        }
        onImported.onImported(imported);
    }

    /**
     * Copies the content of the uri into the directory, under its own name, and returns the
     * copy's uri.
     */
    public static Uri copyFileToDestination(Context context, Uri uri, String destination) {
        File target = new File(destination, getFileName(context, uri));
        for (int i = 1; target.exists(); i++) {
            target = new File(destination, i + "_" + getFileName(context, uri));
        }
        return copy(context, uri, target) ? Uri.fromFile(target) : null;
    }

    private static boolean copy(Context context, Uri uri, File target) {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) return false;
            FileManager.copyStreams(in, out);
            return true;
        } catch (IOException | SecurityException e) {
            target.delete();
            return false;
        }
    }

    private static void deleteUnkeptCopies() {
        for (ImportUri imported : copies) {
            if (imported.isCopy) imported.asFile().delete();
        }
        copies.clear();
    }

    private static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return new File(cursor.getString(0)).getName();
        } catch (RuntimeException e) {
            // Not every provider answers queries; the path then gives the name.
        }
        String segment = uri.getLastPathSegment();
        return segment != null ? new File(segment).getName() : "import";
    }

    private static FileType getFileType(Context context, Uri uri, String name) {
        String mime = context.getContentResolver().getType(uri);
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".pntr") || "application/com.dalvetec.painter.pntr".equals(mime)) return FileType.PROJECT;
        if ((mime != null && mime.startsWith("image/")) || lower.matches(".*\\.(png|jpe?g|webp|gif|bmp)$")) return FileType.IMAGE;
        return FileType.OTHER;
    }
}
