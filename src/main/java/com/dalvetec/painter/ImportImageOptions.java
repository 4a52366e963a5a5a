/*
 * Offers two ways to bring a picked image into the open project, as a layer or as a reference, and
 * does nothing for a null URI. Each choice only stores a request in PainterGraphicsRenderer's
 * static fields and asks for a frame, and the renderer's next frame does the import.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.net.Uri;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks how an image goes into the open project: as a new layer or as a reference image.
 */
public class ImportImageOptions {

    public static void handleUri(Activity activity, SimpleUI ui, Uri uri) {
        if (uri == null) return;
        CustomDialog dialog = new CustomDialog(activity);
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption(Strings.get(R.string.layer), R.drawable.layer, () -> {
            if (ui.atMaxLayers(activity)) return;
            // Type 1 travels with the URI; the renderer decodes the image and passes the bitmap
            // and this type to PainterLib.importImage.
            PainterGraphicsRenderer.importType = 1;
            PainterGraphicsRenderer.importImage = uri;
            ui.requestRender();
        }));
        options.add(new MenuOption(Strings.get(R.string.reference), R.drawable.refs, () -> {
            PainterGraphicsRenderer.importReference = uri.getPath();
            ui.requestRender();
        }));
        dialog.show();
        dialog.setOptions(options);
        dialog.setMessage(Strings.get(R.string.import_as));
    }
}
