/*
 * Builds the brush source panel: head image, stroke texture image, head conversion format, two
 * profile editors and two coloring switches. Each image comes from a custom file path if one is
 * set, otherwise from a bundled drawable named by its resource name. An empty string means none.
 * Picking an image is handed to the two listeners given to the constructor. The remove buttons
 * clear both names and call BrushSettingsDialog.refresh. handleAdvancedSettings shows the profile,
 * color and conversion tables only in advanced mode, and the conversion table only when the head
 * is a custom file.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.SpinnerIconAdapter;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TileDrawable;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;
import com.dalvetec.painter.ui.ProfileView;

public class SourceSettings extends BrushSettings{

    /**
     * Called when the head image is tapped. It may be null, in which case the tap does nothing.
     */
    public View.OnClickListener headListener;
    /**
     * Same as headListener, but for the stroke texture image.
     */
    public View.OnClickListener textureListener;
	
	public SourceSettings(View.OnClickListener headListener, View.OnClickListener textureListener){
        this.headListener = headListener;
        this.textureListener = textureListener;
    }

    public void bindSettings(View view, final Activity activity){
        ImageView headRemove = (ImageView) view.findViewById(R.id.brush_head_remove);
        headRemove.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(headRemove);
        headRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both names must be cleared because loading falls back from the custom path to
                // the resource name. Clearing only the path would still load the bundled head.
                PainterLib.setBrushHeadResourceName("");
                PainterLib.setBrushHeadCustomName("");
                BrushSettingsDialog.refresh();
            }
        });

        ImageView textureRemove = (ImageView) view.findViewById(R.id.brush_texture_remove);
        textureRemove.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(textureRemove);
        textureRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clearing for the stroke texture, for the same fallback reason.
                PainterLib.setBrushStrokeTextureResourceName("");
                PainterLib.setBrushStrokeTextureCustomName("");
                BrushSettingsDialog.refresh();
            }
        });

        // A translucent grey (alpha 40 of 255, each RGB channel 128) is passed to TileDrawable as
        // the background of both image containers.
        int c = Color.argb(40, 128, 128, 128);
        final View headSelectImageText = view.findViewById(R.id.brush_head_select_image_text);
        View headContainer = view.findViewById(R.id.brush_head_container);
        headContainer.setBackground(new TileDrawable(c));

        View textureContainer = view.findViewById(R.id.brush_texture_container);
        textureContainer.setBackground(new TileDrawable(c));

        final ImageView headImage = (ImageView) view.findViewById(R.id.brush_head_image);
        UIManager.setPressAction(headImage);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(headListener != null) headListener.onClick(view);
            }
        });
        String headPath = PainterLib.getBrushHeadCustomName();
        String headResourceName = PainterLib.getBrushHeadResourceName();
        Bitmap headBitmap = null;
        // The custom file path wins over the resource name. With both empty, no bitmap is loaded
        // and the placeholder text stays visible.
        if(headPath.length() > 0){
            headBitmap = BitmapFactory.decodeFile(headPath);
        } else if(headResourceName.length() > 0){
            // Looks the name up as a drawable in the com.dalvetec.painter package through
            // Main.res.
            int id = Main.res.getIdentifier(headResourceName, "drawable", "com.dalvetec.painter");
            headBitmap = BitmapFactory.decodeResource(Main.res, id);
        }
        // A null bitmap, from no source or a failed decode, leaves the select-image placeholder
        // showing.
        if(headBitmap != null) {
            headImage.setImageBitmap(headBitmap);
            headSelectImageText.setVisibility(View.GONE);
        }

        final View textureSelectImageText = view.findViewById(R.id.brush_texture_select_image_text);
        final ImageView textureImage = (ImageView) view.findViewById(R.id.brush_texture_image);
        UIManager.setPressAction(textureImage);
        textureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(textureListener != null) textureListener.onClick(view);
            }
        });
        String texturePath = PainterLib.getBrushStrokeTextureCustomName();
        String textureResourceName = PainterLib.getBrushStrokeTextureResourceName();
        Bitmap textureBitmap = null;
        // Same order as for the head: custom file path first, then bundled drawable by name.
        if(texturePath.length() > 0){
            textureBitmap = BitmapFactory.decodeFile(texturePath);
        } else if(textureResourceName.length() > 0){
            int id = Main.res.getIdentifier(textureResourceName, "drawable", "com.dalvetec.painter");
            textureBitmap = BitmapFactory.decodeResource(Main.res, id);
        }
        if(textureBitmap != null) {
            textureImage.setImageBitmap(textureBitmap);
            textureSelectImageText.setVisibility(View.GONE);
        }

        // Uses the field this.view, not the parameter. The spinner is found only because getView
        // stores the same inflated view in the field before binding.
        Spinner conversionSpinner = (Spinner) this.view.findViewById(R.id.head_conversion_spinner);
        SpinnerIconAdapter adapter = new SpinnerIconAdapter(activity,
                activity.getResources().getStringArray(R.array.conversionFormatArray));
        conversionSpinner.setAdapter(adapter);
        conversionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is stored as the conversion format index, so the order of
                // conversionFormatArray decides which format each position selects.
                PainterLib.setBrushHeadConversionFormat(position);
                BrushSettingsDialog.updatePreview();
            }
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        // Restores the saved index after the listener is in place.
        conversionSpinner.setSelection(PainterLib.getBrushHeadConversionFormat());

        ProfileView headPV = (ProfileView) view.findViewById(R.id.head_profile_view);
        ProfileView texturePV = (ProfileView) view.findViewById(R.id.stroke_texture_profile_view);

        // Profile IDs: 14 = head, 15 = stroke texture
        UIManager.setPressAction(headPV);
        headPV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the inherited profile editor for this ID, passing the localized name.
                editProfile(activity, view, 14,
                        Strings.get(R.string.head));
            }
        });
        headPV.setProfileID(14);

        UIManager.setPressAction(texturePV);
        texturePV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfile(activity, view, 15,
                        Strings.get(R.string.texture));
            }
        });
        texturePV.setProfileID(15);

        Switch colorHeadToggle = (Switch) view.findViewById(R.id.color_head_toggle);
        colorHeadToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushColorHead(isChecked);
                BrushSettingsDialog.updatePreview();
            }
        });
        // Applied after the listener is set. Both coloring switches only store their flag and
        // update the preview.
        colorHeadToggle.setChecked(PainterLib.getBrushColorHead());

        Switch colorStrokeTextureToggle = (Switch) view.findViewById(R.id.color_stroke_texture_toggle);
        colorStrokeTextureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushColorStrokeTexture(isChecked);
                BrushSettingsDialog.updatePreview();
            }
        });
        colorStrokeTextureToggle.setChecked(PainterLib.getBrushColorStrokeTexture());

        // Both calls get this.view, which handleAdvancedSettings searches for the three table IDs.
        handleAdvancedSettings(this.view);
        refreshAdvancedSettingsToggle(this.view);
    }

    public View getView(Activity activity){
        // Sets the inherited view field first, since bindSettings relies on it for the spinner and
        // the advanced tables.
        view = activity.getLayoutInflater().inflate(R.layout.settings_brush_sources, null);
        bindSettings(view, activity);
        return view;
    }

	@Override
	public void handleAdvancedSettings(View view) {
		// The profile and color tables follow showAdvanced directly.
		int in = showAdvanced ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.brush_settings_sources_profiles_table).setVisibility(in);

		view.findViewById(R.id.brush_settings_sources_color_table).setVisibility(in);

		// Without a custom head file, the conversion table is hidden even in advanced mode. For
		// example, a head loaded from a bundled resource name with showAdvanced true still hides
		// it.
		if(PainterLib.getBrushHeadCustomName().length() == 0) in = View.GONE;
		view.findViewById(R.id.brush_settings_sources_conversion_table).setVisibility(in);
	}
	
}
