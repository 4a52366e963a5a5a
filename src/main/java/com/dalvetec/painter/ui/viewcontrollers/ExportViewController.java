/*
 * Shows the export dialog and writes the chosen file. show collects a name, a format and that
 * format's options into fields. The Export button asks the renderer to save the project, and once
 * the save is done export runs with those fields. export writes a .pntr through PainterLib or a
 * picture through writePicture into the export folder, then hands the file to ExportManager. The
 * fields are not reset by show, so a later show on the same instance starts from the last choices.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.ExportManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.databinding.ExportViewControllerBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports the open project under a name: as a PNG or JPG picture of the canvas, or as a .pntr
 * project with or without its history and timelapse. The file is written to the export folder,
 * then copied to the shared storage.
 */
public class ExportViewController {

    private static final int FORMAT_PNG = 0;
    private static final int FORMAT_JPG = 1;
    private static final int FORMAT_PNTR = 2;

    private ExportViewControllerBinding binding;
    /**
     * Defaults until the user changes them: PNG, quality 0.9, background on, history and timelapse
     * kept.
     */
    private int format = FORMAT_PNG;
    private float quality = 0.9f;
    private boolean background = true;
    private boolean history = true;
    private boolean timelapse = true;

    public void show(Activity activity, SimpleUI ui) {
        binding = ExportViewControllerBinding.inflate(activity.getLayoutInflater());

        String name = new ProjectNative(PainterLib.getCurrentProject()).getDisplayName();
        // A project without a display name is offered the localised word for project.
        binding.editName.setText(name == null ? Strings.get(R.string.project) : name);

        SpinnerItem[] formats = new SpinnerItem[] {
                new SpinnerLabelItem("PNG", FORMAT_PNG),
                new SpinnerLabelItem("JPG", FORMAT_JPG),
                new SpinnerLabelItem("PNTR", FORMAT_PNTR)
        };
        UIManager.setupDropdown(binding.formatDropdown, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the format ints given to the SpinnerLabelItems, so
                // picking JPG yields FORMAT_JPG. A null item keeps the old format but still
                // refreshes the options.
                Object item = parent.getAdapter().getItem(position);
                if (item != null) format = (int) item;
                update();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }, new SpinnerItemAdapter(activity, formats), format);

        // The slider runs from 0 to 1 and writes straight into quality through the Value; the
        // change listener does nothing.
        UIManager.setupSlider(binding.qualitySlider, null, (seekBar, progress, fromUser) -> {}, null, new UIManager.Value<Float>() {
            @Override
            public Float get() {
                return quality;
            }

            @Override
            public void set(Float value) {
                quality = value;
            }
        }, null, 0, 1, ui.getMainContainer());
        UIManager.setupToggle(binding.backgroundToggle, (button, checked) -> background = checked, background);
        UIManager.setupToggle(binding.projectHistoryToggle, (button, checked) -> history = checked, history);
        UIManager.setupToggle(binding.projectTimelapseToggle, (button, checked) -> timelapse = checked, timelapse);
        update();

        AlertDialog exportDialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(Strings.get(R.string.export))
                .setView(binding.getRoot())
                .setPositiveButton(Strings.get(R.string.export), (dialog, which) -> {
                    // A blank name exports nothing, and the dialog still closes.
                    String fileName = binding.editName.getText().toString().trim();
                    if (fileName.isEmpty()) return;
                    // The project is saved first, so the export holds the latest strokes.
                    PainterGraphicsRenderer.saveListener = () -> ui.post(() -> export(activity, ui, fileName));
                    PainterGraphicsRenderer.needsSaveProject = true;
                    ui.requestRender();
                })
                .setNegativeButton(Strings.get(R.string.cancel), null)
                .show();
        // The rows' texts take the theme's icon colour, so the dialog takes the theme's card
        // colour, and its title and name that icon colour too.
        exportDialog.getWindow().getDecorView().getBackground().setTint(ThemeManager.getForegroundColor());
        ((TextView) exportDialog.findViewById(R.id.alertTitle)).setTextColor(ThemeManager.getIconColor());
        binding.editName.setTextColor(ThemeManager.getIconColor());
    }

    /**
     * Each format shows only its own options.
     */
    private void update() {
        // JPG shows the quality slider, PNG the background toggle, and PNTR the history and
        // timelapse toggles; every other option is hidden.
        if (format == FORMAT_JPG) ViewAnimation.setVisible(binding.qualitySlider);
        else ViewAnimation.setGone(binding.qualitySlider);
        if (format == FORMAT_PNG) ViewAnimation.setVisible(binding.backgroundToggle);
        else ViewAnimation.setGone(binding.backgroundToggle);
        if (format == FORMAT_PNTR) {
            ViewAnimation.setVisible(binding.projectHistoryToggle);
            ViewAnimation.setVisible(binding.projectTimelapseToggle);
        } else {
            ViewAnimation.setGone(binding.projectHistoryToggle);
            ViewAnimation.setGone(binding.projectTimelapseToggle);
        }
    }

    private void export(Activity activity, SimpleUI ui, String fileName) {
        String path;
        String mimeType;
        String sharedFolder;
        // For the name Sky, PNTR gives Sky.pntr in the export folder, to be copied under Projects
        // in the shared documents. PNG gives Sky.png and JPG gives Sky.jpg, both for the shared
        // pictures folder.
        if (format == FORMAT_PNTR) {
            path = FileManager.getFilePath(FileManager.getExportPath(), fileName + ".pntr");
            mimeType = "application/com.dalvetec.painter.pntr";
            sharedFolder = FileManager.getSharedDocumentsDirectory() + File.separator + "Projects";
            PainterLib.shareProject(path, PainterLib.getUserProjectsDirectory(), PainterLib.getCurrentProjectName(), history, timelapse);
        } else {
            boolean png = format == FORMAT_PNG;
            path = FileManager.getFilePath(FileManager.getExportPath(), fileName + (png ? ".png" : ".jpg"));
            mimeType = png ? "image/png" : "image/jpeg";
            sharedFolder = FileManager.getSharedPicturesDirectory();
            // If the picture cannot be written, nothing is copied and no message is shown.
            if (!writePicture(path, png)) return;
        }
        // ExportManager reports where the copy went: a shared-storage save shows a share snackbar
        // for the URI, and an external-storage save passes the saved path to launchExport.
        ExportManager.saveFileToStorage(activity, path, mimeType, sharedFolder, new ExportManager.Callback() {
            @Override
            public void onSavedToSharedStorage(Uri uri) {
                ShareManager.showShareSnackBar(activity, ui.getHoverContainer(), uri, R.string.saved_to_documents);
            }

            @Override
            public void onSavedToExternalStorage(String savedPath) {
                ui.getSharedMessageHandler().launchExport(savedPath);
            }
        });
    }

    /**
     * The picture is the full-size preview that the save wrote into the project folder. A JPG,
     * and a PNG with its background, is laid on the paper colour.
     */
    private boolean writePicture(String path, boolean png) {
        // Null when the preview file is missing or cannot be decoded, and then nothing is written.
        Bitmap canvas = BitmapFactory.decodeFile(FileManager.buildPath(PainterLib.getCurrentProjectLocation(), "preview_full"));
        if (canvas == null) return false;
        // A fresh ARGB bitmap of the same size, so a paper colour can be drawn beneath the canvas
        // pixels.
        Bitmap picture = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(picture);
        // JPG always gets the paper colour. PNG gets it only with background on; otherwise it
        // keeps the canvas's transparent areas.
        if (!png || background) c.drawColor(new ProjectNative(PainterLib.getCurrentProject()).getPaperColor());
        c.drawBitmap(canvas, 0, 0, null);
        // Makes sure the export folder exists before the stream opens.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 0.9 becomes 90 for JPEG; PNG is lossless and ignores it. The compress result
            // is returned, and an I/O failure gives false.
            return picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, (int) (quality * 100), out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
