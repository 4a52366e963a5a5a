/*
 * Holds a brush's texture parameters (strength, scale, whether scale follows brush size,
 * inversion) and per-dab random offsets, and moves them between JSON and the texture settings
 * panel. The four persisted values go out through populateTexturePropertiesJSON under the
 * "texture" key and come back through handleTextureProperties; the offsets are never serialized or
 * copied. getView inflates the panel, and handleStrokeSettings binds each slider and toggle
 * straight to these fields. Each change sets GraphicsRenderer.refreshBrushPreview and posts
 * message 2 to Main.handler. The panel also reads and edits the shared GraphicsRenderer.brush to
 * show or remove its texture.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TextureSettings extends BrushSettings {
    public static final String JSON_TEXTURE_PRESSURE = "pressure";
    public static final String JSON_TEXTURE_SCALE = "scale";
    public static final String JSON_TEXTURE_SCALE_SIZE = "scale-size";
    public static final String JSON_TEXTURE_INVERT = "invert";
    public static final String JSON_TEXTURE_SETTINGS = "texture";

    /**
     * Texture strength; when set from the slider it is progress/100, so it stays within 0..1 for
     * slider progress 0..100.
     */
    public float pressure = 0.5f;
    /**
     * Texture multiplier; when set from the slider it is progress/25, so progress 25 gives 1.0.
     */
    public float scale = 1.f;
    public boolean scaleWithSize = true;
    public boolean invert = false;
    /**
     * Per-dab offsets: zeroed by reset and randomized by update, but left out of JSON and copy.
     */
    public float offsetX, offsetY;

    public TextureSettings() {

    }

    public void reset() {
        offsetX = 0f;
        offsetY = 0f;
    }

    public void update(JitterSettings js) {
        // 128*2 = 256 is the largest offset per axis, reached when jitterTexturePosition is 1; at
        // 0.25, jtp is 64 and both offsets get bounds of -64 and 64.
        float jitterScale = 128f*2;
        float jtp = js.jitterTexturePosition * jitterScale;
        offsetX = UsefulMethods.rand(-jtp, jtp);
        offsetY = UsefulMethods.rand(-jtp, jtp);
    }

    public void populateTexturePropertiesJSON(JSONObject json) throws JSONException {
        JSONObject textureJSON = getTexturePropertiesJSON();
        // Nesting under "texture" lets these keys sit in the same object as other settings without
        // clashing.
        json.put(JSON_TEXTURE_SETTINGS, textureJSON);
    }

    private JSONObject getTexturePropertiesJSON() throws JSONException {
        JSONObject textureJSON = new JSONObject();
        textureJSON.put(JSON_TEXTURE_PRESSURE, pressure);
        textureJSON.put(JSON_TEXTURE_SCALE, scale);
        textureJSON.put(JSON_TEXTURE_SCALE_SIZE, scaleWithSize);
        textureJSON.put(JSON_TEXTURE_INVERT, invert);

        return textureJSON;
    }

    /**
     * When "texture" is absent, every field keeps its value. When it is present, all four inner
     * keys are required: getDouble or getBoolean throws JSONException on a missing key, and fields
     * read before the failure stay changed.
     */
    public void handleTextureProperties(JSONObject json) throws JSONException {
        if(json.has(JSON_TEXTURE_SETTINGS)) {
            JSONObject texture = json.getJSONObject(JSON_TEXTURE_SETTINGS);
            pressure = (float) texture.getDouble(JSON_TEXTURE_PRESSURE);
            scale = (float) texture.getDouble(JSON_TEXTURE_SCALE);
            scaleWithSize = texture.getBoolean(JSON_TEXTURE_SCALE_SIZE);
            invert = texture.getBoolean(JSON_TEXTURE_INVERT);
        }
    }

    public void handleStrokeSettings(View items, final Activity activity) {
        ImageView textureImage = items.findViewById(R.id.stroke_texture_image);
        UIManager.setPressAction(textureImage);
        textureImage.setColorFilter(ThemeManager.getIconColor());
        textureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is inherited and may be null; the image and the no-texture label both
                // forward to it, so a texture can be picked whether or not one is set.
                if(listener!=null) {
                    listener.onClick(view);
                }
            }
        });
        View noTexture = items.findViewById(R.id.no_texture_text);
        UIManager.setPressAction(noTexture);
        noTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) {
                    listener.onClick(view);
                }
            }
        });
        View textureTable = items.findViewById(R.id.stroke_texture_table);
        View advancedRow = items.findViewById(R.id.advanced_row);
        if(GraphicsRenderer.brush.hasTexture()) {
            // A built-in id wins over a custom file; -1 means no built-in. If hasTexture is true
            // but neither source is set, the image is left as the layout has it.
            if(GraphicsRenderer.brush.textureId != -1) {
                textureImage.setImageResource(HeadManager.getResourceId(GraphicsRenderer.brush.textureId));
            } else if(GraphicsRenderer.brush.customTexture != null){
                textureImage.setImageURI(Uri.fromFile(new File(GraphicsRenderer.brush.customTexture)));
            }
            textureTable.setVisibility(View.VISIBLE);
            // The advanced row appears only when there is a texture, whatever showAdvanced says.
            advancedRow.setVisibility(View.VISIBLE);
            noTexture.setVisibility(View.GONE);
        } else {
            textureTable.setVisibility(View.GONE);
            advancedRow.setVisibility(View.GONE);
            noTexture.setVisibility(View.VISIBLE);
        }

        final TextView textureStrengthSeekVal = (TextView) items.findViewById(R.id.stroke_texture_strength_seek_value);
        CustomSeekBar textureStrengthSeek = (CustomSeekBar) items.findViewById(R.id.stroke_texture_strength_seek);
        UIManager.setSliderControl(activity,textureStrengthSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress 75 gives pressure 0.75, and the label shows "75".
                pressure = ((float)i) / 100f;
                textureStrengthSeekVal.setText(""+(int)(pressure*100));
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // Rounded to the nearest step, so a stored 0.504 puts the slider at 50.
        textureStrengthSeek.setProgress(Math.round(pressure*100));

        final TextView textureScaleSeekVal = (TextView) items.findViewById(R.id.stroke_texture_scale_seek_value);
        CustomSeekBar textureScaleSeek = (CustomSeekBar) items.findViewById(R.id.stroke_texture_scale_seek);
        UIManager.setSliderControl(activity,textureScaleSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress 50 gives scale 2.0. The label shows scale*25, which is the slider
                // position and not the multiplier.
                scale = ((float)i)/25f;
                textureScaleSeekVal.setText(""+(int)(scale*25));
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // Scale 1.0 gives progress 25. Progress is set after the listener is attached, so when the
        // position changes the listener writes back the rounded value and fills the label.
        textureScaleSeek.setProgress(Math.round(scale*25));

        ToggleButton scaleSizeTextureToggle = items.findViewById(R.id.scale_size_texture_toggle);
        scaleSizeTextureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                scaleWithSize = b;
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // setChecked runs after the listener is attached; it fires the listener only when the
        // state differs from the layout's.
        scaleSizeTextureToggle.setChecked(scaleWithSize);

        ToggleButton invertTextureToggle = items.findViewById(R.id.invert_texture_toggle);
        invertTextureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                invert = b;
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        invertTextureToggle.setChecked(invert);

        View remove = items.findViewById(R.id.texture_remove);
        UIManager.setPressAction(remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(activity);
                dialog.show();
                dialog.setMessage("Remove texture?");
                dialog.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Both texture sources are cleared. refreshBrushes and
                        // refreshBrushSettings are raised, and messages 2 and 10 are posted so
                        // other code picks up the removal.
                        GraphicsRenderer.brush.textureId = -1;
                        GraphicsRenderer.brush.customTexture = null;
                        GraphicsRenderer.refreshBrushes = true;
                        GraphicsRenderer.refreshBrushSettings = true;
                        Main.handler.sendEmptyMessage(2);
                        Main.handler.sendEmptyMessage(10);
                    }
                });
                dialog.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Advanced rows are applied only after every control is bound.
        handleAdvancedSettings(items);
        refreshAdvancedSettingsToggle(items);
    }

    @Override
    public String getName() {
        return "Texture";
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.paint_pattern;
    }

    @Override
    public View getView(final Activity activity) {
        // The inflated panel is kept in the inherited view field before its controls are bound.
        view = activity.getLayoutInflater().inflate(R.layout.settings_texture, null);
        handleStrokeSettings(view, activity);
        return view;
    }

    /**
     * Mirrors the field initializers; the offsets are left untouched.
     */
    public void loadDefaultSettings() {
        scale = 1f;
        pressure = 0.5f;
        scaleWithSize = true;
        invert = false;
    }

    @Override
    public void handleAdvancedSettings(View v) {
        // One showAdvanced flag shows or hides all four advanced rows together.
        int visible = showAdvanced?View.VISIBLE:View.GONE;
        v.findViewById(R.id.texture_settings_image_row).setVisibility(visible);
        v.findViewById(R.id.texture_settings_scale_text_row).setVisibility(visible);
        v.findViewById(R.id.texture_settings_scale_seek_row).setVisibility(visible);
        v.findViewById(R.id.texture_settings_scale_size_row).setVisibility(visible);
    }

    /**
     * Only the four persisted values are copied; the new copy's offsets start at 0.
     */
    public TextureSettings copy() {
        TextureSettings textureSettings = new TextureSettings();
        textureSettings.scale = scale;
        textureSettings.pressure = pressure;
        textureSettings.scaleWithSize = scaleWithSize;
        textureSettings.invert = invert;
        return textureSettings;
    }
}
