/*
 * Builds and shows a dialog that creates a new brush from the engine's current brush settings. The
 * user picks a head image, a stroke texture, a brush type template and a name. Every pick is
 * written straight into PainterLib's current brush and a render is requested, so the preview view
 * shows the result live. Create saves the brush under a unique name and makes it current. Cancel
 * restores the brush type and name captured when show began. State is shared through PainterLib
 * and static fields on PainterGraphicsRenderer.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TileDrawable;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.databinding.CreateBrushViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class CreateBrushViewController extends ViewController
{
    private CreateBrushViewControllerBinding binding;
    private Resources res;

    /**
     * A custom head file name takes priority over a bundled resource name. If both are empty, the
     * view gets a null bitmap and shows nothing.
     */
    private void refreshHeadSourceImage()
    {
        String headCustom = PainterLib.getBrushHeadCustomName();
        String headResourceName = PainterLib.getBrushHeadResourceName();
        Bitmap sourceImage = null;
        if(headCustom.length() > 0)
        {
            String path = FileManager.getFilePath(FileManager.getBrushHeadsPath(), headCustom);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, which also
            // clears the view.
            sourceImage = BitmapFactory.decodeFile(path);
        }
        else if(headResourceName.length() > 0)
        {
            int headResourceId = ResourceHelper.getDrawableId(headResourceName);
            sourceImage = BitmapFactory.decodeResource(res, headResourceId);
        }
        binding.headView.setImageBitmap(sourceImage);
    }

    /**
     * Works like refreshHeadSourceImage but for the stroke texture, with custom textures looked up
     * under the brush textures path.
     */
    private void refreshTextureSourceImage()
    {
        String textureCustom = PainterLib.getBrushStrokeTextureCustomName();
        String textureResourceName = PainterLib.getBrushStrokeTextureResourceName();
        Bitmap sourceImage = null;
        if(textureCustom.length() > 0)
        {
            String path = FileManager.getFilePath(FileManager.getBrushTexturesPath(), textureCustom);
            sourceImage = BitmapFactory.decodeFile(path);
        }
        else if(textureResourceName.length() > 0)
        {
            int textureResourceId = ResourceHelper.getDrawableId(textureResourceName);
            sourceImage = BitmapFactory.decodeResource(res, textureResourceId);
        }
        binding.textureView.setImageBitmap(sourceImage);
    }

    /**
     * A non-null brushHeadName preselects that custom head; null keeps the brush's current head.
     */
    public void show(final Activity activity, String brushHeadName, SimpleUI ui)
    {
        // Captured before any picks change the brush, so the cancel listener can restore them.
        int brushType = PainterLib.getBrushType();
        String brushTypeResource = PainterLib.getBrushCustomName();

        binding = CreateBrushViewControllerBinding.inflate(activity.getLayoutInflater());
        res = activity.getResources();

        // Inverts the RGB channels (each becomes 255 minus its value) and keeps alpha, so the
        // preview stays visible on a dark theme.
        if (ThemeManager.isDark())
        {
            binding.brushPreview.setColorFilter(new ColorMatrixColorFilter(new float[]
                    {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
        }
        else
        {
            binding.brushPreview.setColorFilter(null);
        }

        // A faint grey tiled background makes transparent parts of the head image visible.
        binding.headView.setBackground(new TileDrawable(Color.argb(40, 128, 128, 128)));
        binding.headView.setOnClickListener(v ->
                BrushPackManager.getInstance().launchBrushHeadResourcesDialog(activity, resource -> {
            // Preset items carry a drawable resource id, stored as its full resource name. The
            // custom name is cleared so refreshHeadSourceImage loads the resource.
            if(resource.isPreset())
            {
                int brushHeadResource = (int)resource.item;
                String brushHeadResourceName = activity.getResources().getResourceName(brushHeadResource);
                PainterLib.setBrushHeadResourceName(brushHeadResourceName);
                PainterLib.setBrushHeadCustomName("");
            }
            else
            {
                // Custom items carry a file name. The resource name is cleared because a custom
                // name would take priority anyway, and this keeps only one source set.
                String brushHeadCustom = (String)resource.item;
                PainterLib.setBrushHeadResourceName("");
                PainterLib.setBrushHeadCustomName(brushHeadCustom);
            }

            refreshHeadSourceImage();
            ui.requestRender();
        }));

        // Applied after the picker listener is set up and before the first refresh, so the head
        // view opens showing this file.
        if(brushHeadName != null)
        {
            PainterLib.setBrushHeadResourceName("");
            PainterLib.setBrushHeadCustomName(brushHeadName);
        }
        refreshHeadSourceImage();


        binding.textureView.setBackground(new TileDrawable(Color.argb(40, 128, 128, 128)));
        binding.textureView.setOnClickListener(v -> BrushPackManager.getInstance().launchBrushTextureResourcesDialog(activity, resource -> {
            if(resource.isPreset())
            {
                int brushTextureResource = (int)resource.item;
                String brushTextureResourceName = activity.getResources().getResourceName(brushTextureResource);
                PainterLib.setBrushStrokeTextureResourceName(brushTextureResourceName);
                PainterLib.setBrushStrokeTextureCustomName("");
            }
            else
            {
                String brushTextureCustom = (String)resource.item;
                PainterLib.setBrushStrokeTextureResourceName("");
                PainterLib.setBrushStrokeTextureCustomName(brushTextureCustom);
            }

            refreshTextureSourceImage();
            ui.requestRender();
        }));

        binding.editName.setSelectAllOnFocus(true);

        UIManager.setupDropdown(binding.brushTypesDropdown, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns each row's int type value, not its position; for example the
                // "chalk" row gives 5.
                int type = (int) parent.getAdapter().getItem(position);
                updateBrushTemplate(type);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}

            // Switches the current brush to the chosen type template.
            protected void updateBrushTemplate(int selectionInt)
            {
                String headResourceName = PainterLib.getBrushHeadResourceName();
                String headCustomName = PainterLib.getBrushHeadCustomName();
                String textureResourceName = PainterLib.getBrushStrokeTextureResourceName();
                String textureCustomName = PainterLib.getBrushStrokeTextureCustomName();
                // The four head and texture names are read before this call and written back after
                // it, so the user's head and texture picks survive the type switch.
                PainterLib.setBrushType(selectionInt, "");
                PainterLib.setBrushHeadResourceName(headResourceName);
                PainterLib.setBrushHeadCustomName(headCustomName);
                PainterLib.setBrushStrokeTextureResourceName(textureResourceName);
                PainterLib.setBrushStrokeTextureCustomName(textureCustomName);
                // Gives the renderer the preview view and then requests a render, so the new
                // template is drawn into it.
                PainterGraphicsRenderer.updateBrushPreview = binding.brushPreview;
                ui.requestRender();
            }
        }, new SpinnerItemAdapter(activity, new SpinnerItem[]{
                new SpinnerLabelItem(Strings.get(R.string.pencil), 1),
                new SpinnerLabelItem(Strings.get(R.string.paintbrush), 2),
                new SpinnerLabelItem(Strings.get(R.string.sprayer), 3),
                new SpinnerLabelItem(Strings.get(R.string.watercolor), 4),
                new SpinnerLabelItem(Strings.get(R.string.pen), 7),
                new SpinnerLabelItem(Strings.get(R.string.marker), 8),
                new SpinnerLabelItem(Strings.get(R.string.chalk), 5),
                new SpinnerLabelItem(Strings.get(R.string.charcoal), 6),
        }), null);
        // The dropdown gets no initial selection, so the preview is requested here for the brush
        // as it stood when the dialog opened.
        PainterGraphicsRenderer.updateBrushPreview = binding.brushPreview;
        ui.requestRender();

        // Shared by the Create button and the keyboard Enter and Done actions.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            String brushName = binding.editName.getText().toString();
            // When the name is empty, only the Create button (BUTTON_POSITIVE) cancels the dialog,
            // which runs the cancel listener to restore the old brush. Enter and Done pass 0, so
            // they just return and leave the dialog open.
            if(brushName.length() < 1)
            {
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    dialog.cancel();
                }
                return;
            }

            // The typed name is turned into one that is not already taken, and that name is used
            // for create, select and display.
            String uniqueBrushName = BrushPackManager.getInstance().getNewBrushName(brushName);
            PainterLib.createBrush(uniqueBrushName);
            PainterLib.saveBrush();
            // The current brush becomes the newly saved brush, selected by name with type 0.
            PainterLib.setBrushType(0, uniqueBrushName);
            PainterLib.setCurrentBrushDisplayName(uniqueBrushName);
            // Tells the renderer to save the brush's preview.
            PainterGraphicsRenderer.saveBrushPreview = true;

            BrushPackManager.getInstance().refreshCreatedFolder();

            // The popup dismiss listener is removed before the popups are dismissed below, so that
            // dismissal does not fire it.
            ui.removePopupDismissListener();
            //restore brush settings dialog
            ui.showBrushSettings(activity);

            ui.dismissPopups();
            dialog.dismiss();
        };

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setView(binding.getRoot());
        builder.setPositiveButton(Strings.get(R.string.create), listener);
        builder.setNegativeButton(Strings.get(R.string.cancel), (dialog, which) -> dialog.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The brush types row's label and value take the theme's icon colour, so the dialog takes
        // the theme's card colour, and the name field and its underline that icon colour too.
        alertDialog.getWindow().getDecorView().getBackground().setTint(ThemeManager.getForegroundColor());
        binding.editName.setTextColor(ThemeManager.getIconColor());
        binding.editName.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getIconColor()));

        // The keyboard Done action works like pressing Create.
        binding.editName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener.onClick(alertDialog,0);
                return true;
            }
            return false;
        });

        // Enter is consumed on both key down and key up so it never reaches the text field, but
        // Create fires only on key down, so once per press.
        binding.editName.setOnKeyListener((v, keyCode, event) ->
        {
            if(keyCode == KeyEvent.KEYCODE_ENTER)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    listener.onClick(alertDialog,0);
                }
                return true;
            }
            return false;
        });

        // Runs for the Cancel button, the back key and an empty-name Create, and restores the type
        // and custom name captured at the start of show.
        alertDialog.setOnCancelListener(dialog -> {
            //restore previous brush
            PainterLib.setBrushType(brushType, brushTypeResource);
        });
    }
}
