/*
 * Shows a save dialog for the current project that asks for a display name and previews any stored
 * project matching the typed name. Saving does not write directly: it sets the name on the native
 * project, stores a completion callback and a save flag on PainterGraphicsRenderer, and requests a
 * render, with the callback posted back through ui. Demo users skip the dialog and the save
 * callback runs at once. The optional discard button runs the discard callback followed by the
 * save callback, so callers can treat saveListener as "finished, continue".
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ProjectGallery;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.SaveViewControllerBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

public class SaveViewController extends ViewController {
    private SaveViewControllerBinding binding;

    /**
     * discardListener decides whether a discard button appears at all; saveListener may be null
     * and is then skipped on every path.
     */
    public void promptSave(Activity activity, SimpleUI ui, Runnable discardListener, Runnable saveListener) {
        if (PurchaseManager.isDemoUser()) {
            //allow them to "save" and continue
            if (saveListener != null) {
                saveListener.run();
            }
            return;
        }

        ProjectNative projectNative = new ProjectNative(PainterLib.getCurrentProject());
        String name = projectNative.getDisplayName();
        // A null display name marks a project that has never been named; it then gets a generated
        // name, and its text is fully selected on focus so typing replaces it.
        boolean isNewProject = name == null;

        if (name == null) {
            name = "Untitled";
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);

        binding = SaveViewControllerBinding.inflate(activity.getLayoutInflater());
        binding.editName.setSelectAllOnFocus(isNewProject);
        builder.setView(binding.getRoot());
        // This handler only applies until the dialog is shown, when the onShow listener replaces
        // the button's click listener with the same logic.
        builder.setPositiveButton(Strings.get(R.string.save), (dialogInterface, i) -> {
            //dont save if the name is empty
            if (binding.editName.getText().toString().length() == 0) {
                return;
            }
            projectNative.setDisplayName(binding.editName.getText().toString());
            // The callback is posted through ui so the caller's saveListener runs on the UI side
            // rather than wherever the renderer invokes it; it is assigned before needsSaveProject
            // is raised and a render is requested.
            PainterGraphicsRenderer.saveListener = () -> ui.post(() -> {
                if (saveListener != null) {
                    saveListener.run();
                }
            });
            PainterGraphicsRenderer.needsSaveProject = true;
            ui.requestRender();

            dialogInterface.dismiss();
        });

        if (discardListener != null) {
            builder.setNeutralButton(Strings.get(R.string.discard_changes), (dialogInterface, i) -> {
                if (discardListener != null) {
                    discardListener.run();
                }
                if (saveListener != null) {
                    saveListener.run();
                }
            });
        }

        AlertDialog dialog = builder.create();
        // Setting the click listener directly on the shown button overrides AlertDialog's
        // automatic dismiss, so an empty name leaves the dialog open instead of closing it without
        // saving.
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(view -> {
                    //dont save if the name is empty
                    if (binding.editName.getText().toString().length() == 0) {
                        return;
                    }
                    projectNative.setDisplayName(binding.editName.getText().toString());
                    PainterGraphicsRenderer.saveListener = () -> ui.post(() -> {
                        if (saveListener != null) {
                            saveListener.run();
                        }
                    });
                    PainterGraphicsRenderer.needsSaveProject = true;
                    ui.requestRender();

                    dialog.dismiss();
                }));
        dialog.show();

        // getButton returns null until the dialog has been shown, so the button is fetched only
        // after show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        binding.editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //clear preview
                binding.imageView.setImageBitmap(null);

                // An empty name deactivates the positive button and hides the preview; the click
                // handlers also refuse empty names on their own.
                if (editable == null || editable.length() == 0) {
                    positiveButton.setActivated(false);
                    //hide preview
                    ViewAnimation.setGone(binding.imageView);
                    return;
                }

                positiveButton.setActivated(true);

                String projectName = editable.toString();
                Bitmap bitmap = null;
                // A project stored as a directory is read from its preview file; otherwise the
                // preview entry is looked up through ProjectZip, and a missing entry leaves bitmap
                // null.
                if (FileManager.directoryExists(FileManager.getProjectsPath(), projectName)) {
                    bitmap = BitmapFactory.decodeFile(FileManager.getFilePath(FileManager.getProjectsPath(), projectName + File.separator + "preview"));
                } else {
                    byte[] data = ProjectZip.getFile(projectName, "preview");
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
                if (bitmap != null) {
                    binding.imageView.setImageBitmap(bitmap);
                    ViewAnimation.setVisible(binding.imageView);
                } else {
                    ViewAnimation.setVisible(binding.imageView);
                }
            }
        });
        // The text is set after the watcher is attached so afterTextChanged runs for the initial
        // name, setting the button state and loading its preview.
        binding.editName.setText(isNewProject ? ProjectGallery.getNewProjectName() : name);
        binding.editName.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // callOnClick runs the listener installed in onShow, so the keyboard's Done action
                // goes through the same empty-name check and save path.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
                return true;
            }
            return false;
        });
    }
}
