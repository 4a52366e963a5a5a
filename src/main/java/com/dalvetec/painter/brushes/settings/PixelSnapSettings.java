/*
 * Builds the pixel snap panel for the current brush. It binds a snap switch, a scale-with-size
 * switch and two sliders directly to values kept in PainterLib. The snap switch also shows or
 * hides the container holding the snap options. Every change asks BrushSettingsDialog to update
 * the preview. Listeners are registered before the saved values are applied.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;

public class PixelSnapSettings extends BrushSettings {

    public void bindSettings(View view, final Activity activity){
        final View pixelSnapSettings = view.findViewById(R.id.pixel_snap_settings);

        // Turning snapping on shows the pixel_snap_settings container. Turning it off collapses it
        // with GONE, so it takes no space.
        Switch pixelSnapToggle = (Switch) view.findViewById(R.id.pixel_snap_toggle);
        pixelSnapToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushPixelSnap(isChecked);
                if(isChecked){
                    pixelSnapSettings.setVisibility(View.VISIBLE);
                } else {
                    pixelSnapSettings.setVisibility(View.GONE);
                }
                BrushSettingsDialog.updatePreview();
            }
        });

        // setChecked calls the listener only when the state actually changes, so visibility is
        // also set here from the saved value. Without this, a switch already in the saved state
        // would leave the container at its layout default.
        pixelSnapToggle.setChecked(PainterLib.getBrushPixelSnap());
        if(PainterLib.getBrushPixelSnap()){
            pixelSnapSettings.setVisibility(View.VISIBLE);
        } else {
            pixelSnapSettings.setVisibility(View.GONE);
        }

        final TextView pixelGridSizeSeekVal = (TextView) view.findViewById(R.id.pixel_grid_size_seek_value);
        CustomSeekBar pixelGridSizeSeekbar = (CustomSeekBar) view.findViewById(R.id.pixel_grid_size_seek);
        // Grid size is stored as the raw progress, 0 to 128, with no offset, so this bar can store
        // 0.
        pixelGridSizeSeekbar.setMax(128);
        UIManager.setSliderControl(activity, pixelGridSizeSeekbar, null,
                new SeekBar.OnSeekBarChangeListener() {
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PainterLib.setBrushPixelGridSize(progress);
                        pixelGridSizeSeekVal.setText("" + progress);
                        BrushSettingsDialog.updatePreview();
                    }
                });
        pixelGridSizeSeekbar.setProgress(PainterLib.getBrushPixelGridSize());

        Switch pixelScaleSizeToggle = (Switch) view.findViewById(R.id.pixel_scale_size_toggle);
        pixelScaleSizeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PainterLib.setBrushPixelScaleWithSize(isChecked);
                BrushSettingsDialog.updatePreview();
            }
        });
        // The scale-with-size switch only stores its flag and updates the preview. It changes no
        // visibility.
        pixelScaleSizeToggle.setChecked(PainterLib.getBrushPixelScaleWithSize());

        final TextView pixelAngleSeekVal = (TextView) view.findViewById(R.id.pixel_angle_seek_value);
        CustomSeekBar pixelAngleSeekbar = (CustomSeekBar) view.findViewById(R.id.pixel_angle_seek);
        // Angle is stored as the raw progress, 0 to 180, and the label shows the same number.
        pixelAngleSeekbar.setMax(180);
        UIManager.setSliderControl(activity, pixelAngleSeekbar, null,
                new SeekBar.OnSeekBarChangeListener() {
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        PainterLib.setBrushPixelAngle(progress);
                        pixelAngleSeekVal.setText("" + progress);
                        BrushSettingsDialog.updatePreview();
                    }
                });
        pixelAngleSeekbar.setProgress(PainterLib.getBrushPixelAngle());

        // handleAdvancedSettings is empty in this class, so only the inherited toggle refresh has
        // an effect.
        handleAdvancedSettings(view);
        refreshAdvancedSettingsToggle(view);
    }

    public View getView(Activity activity){
        // Unlike the particle panel, this one is inflated for every brush, with no check first.
        view = activity.getLayoutInflater().inflate(R.layout.settings_brush_pixel_snap, null);
        bindSettings(view, activity);
        return view;
    }

	/**
	 * No control in this panel depends on the advanced toggle.
	 */
	@Override
	public void handleAdvancedSettings(View view) {

	}
}
