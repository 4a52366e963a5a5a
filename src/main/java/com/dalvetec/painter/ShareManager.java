package com.dalvetec.painter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Locale;

/**
 * Hands files of the app to other apps through the system's share sheet.
 */
public class ShareManager {

    private static final String PROJECT_MIME_TYPE = "application/com.dalvetec.painter.pntr";

    public static void launchShareOptions(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        share(activity, uri, getMimeType(file.getName()));
    }

    /**
     * Shares the open project as a project file named after it. A pattern project is shared the
     * same way, with its pattern settings inside.
     */
    public static void launchShareOptions(Activity activity, String name, boolean isPattern) {
        File location = new File(PainterLib.getCurrentProjectLocation());
        File file = new File(FileManager.getFilePath(FileManager.getExportPath(), name + ".pntr"));
        file.getParentFile().mkdirs();
        PainterLib.shareProject(file.getPath(), location.getParent(), location.getName(), true, true);
        launchShareOptions(activity, file);
    }

    /**
     * Tells that a file was saved, with a button that shares it.
     */
    public static void showShareSnackBar(Activity activity, View view, Uri uri, int messageId) {
        Snackbar.make(view, Strings.get(messageId), Snackbar.LENGTH_LONG)
                .setAction(Strings.get(R.string.share), v -> share(activity, uri, activity.getContentResolver().getType(uri)))
                .show();
    }

    /**
     * Shows the rules for uploads; onAccepted, if given, runs when the user agrees.
     */
    public static void showUploadPolicy(Activity activity, Runnable onAccepted) {
        new MaterialAlertDialogBuilder(activity)
                .setMessage(Strings.get(R.string.upload_policy))
                .setPositiveButton(Strings.get(R.string.ok), (dialog, which) -> {
                    if (onAccepted != null) onAccepted.run();
                })
                .show();
    }

    private static void share(Activity activity, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType != null ? mimeType : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, Strings.get(R.string.share)));
    }

    private static String getMimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (extension.equals("pntr")) return PROJECT_MIME_TYPE;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
