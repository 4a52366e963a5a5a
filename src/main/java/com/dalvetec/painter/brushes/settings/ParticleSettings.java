/*
 * Builds the particle settings panel. getView inflates the layout only when the current brush uses
 * particle settings. bindSettings then wires five sliders to brush values held in PainterLib. Each
 * slider's listener scales the integer progress into the stored value. The saved value is scaled
 * back to set the starting position, and this happens only after the listener is installed. Every
 * change also updates the slider's label and asks BrushSettingsDialog to update the preview.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UI;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;

public class ParticleSettings extends BrushSettings{

    /**
     * Expects the view inflated from the particle layout. Each block finds its label and bar, sets
     * the maximum, registers the listener through UIManager, and only then sets the starting
     * progress.
     */
    public void bindSettings(View view, final Activity activity){
        final TextView particleAttractorsSeekVal = (TextView) view.findViewById(R.id.particle_attractors_value);
        CustomSeekBar particleAttractorsSeekbar = (CustomSeekBar) view.findViewById(R.id.particle_attractors_seek);
        // Progress 0 to 63 maps to 1 to 64 attractors through the offset of one in the listener,
        // so this bar never stores zero attractors.
        particleAttractorsSeekbar.setMax(63);
        UIManager.setSliderControl(activity, particleAttractorsSeekbar, new UI.OnDisplayProgressValue() {
            public String getDisplayValue(float value) {
                // Ignores the passed value and shows the count read back from PainterLib, which
                // already includes the offset of one.
                return "" + PainterLib.getBrushParticleAttractors();
            }
        }, new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 stores 1 and progress 63 stores 64. The label shows the stored count,
                // not the raw progress.
                PainterLib.setBrushParticleAttractors(progress + 1);
                particleAttractorsSeekVal.setText("" + PainterLib.getBrushParticleAttractors());
                BrushSettingsDialog.updatePreview();
            }
        });
        // Inverse of the listener's offset: a stored count of 8 puts the bar at 7.
        particleAttractorsSeekbar.setProgress(PainterLib.getBrushParticleAttractors() - 1);


        final TextView particleParticlesSeekVal = (TextView) view.findViewById(R.id.particle_particles_value);
        CustomSeekBar particleParticlesSeekbar = (CustomSeekBar) view.findViewById(R.id.particle_particles_seek);
        particleParticlesSeekbar.setMax(400);
        UIManager.setSliderControl(activity, particleParticlesSeekbar,
                null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PainterLib.setBrushParticleParticles(progress);
                particleParticlesSeekVal.setText("" + progress);
                BrushSettingsDialog.updatePreview();
            }
        });
        particleParticlesSeekbar.setProgress(PainterLib.getBrushParticleParticles());

        final TextView particleRadiusSeekVal = (TextView) view.findViewById(R.id.particle_radius_value);
        CustomSeekBar particleRadiusSeekbar = (CustomSeekBar) view.findViewById(R.id.particle_radius_seek);
        particleRadiusSeekbar.setMax(100);
        UIManager.setSliderControl(activity, particleRadiusSeekbar,
                null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius runs from 0.0 to 1.0. Progress 25 stores 0.25, while the label shows 25.
                PainterLib.setBrushParticleRadius(progress / 100f);
                particleRadiusSeekVal.setText("" + progress);
                BrushSettingsDialog.updatePreview();
            }
        });
        // The cast truncates, so a stored radius of 0.257 restores the bar to 25.
        particleRadiusSeekbar.setProgress((int) (PainterLib.getBrushParticleRadius() * 100));

        final TextView particleMaxSizeSeekVal = (TextView) view.findViewById(R.id.particle_max_size_value);
        CustomSeekBar particleMaxSizeSeekbar = (CustomSeekBar) view.findViewById(R.id.particle_max_size_seek);
        particleMaxSizeSeekbar.setMax(100);
        UIManager.setSliderControl(activity, particleMaxSizeSeekbar,
                null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maximum size runs from 0.0 to 0.1. Progress 50 gives 50 / 100 * 0.1 = 0.05.
                PainterLib.setBrushParticleMaxSize(progress / 100f * 0.1f);
                particleMaxSizeSeekVal.setText("" + progress);
                BrushSettingsDialog.updatePreview();
            }
        });
        // Reverses the listener's scaling: a stored 0.05 maps back to about 50, and the cast drops
        // any fraction.
        particleMaxSizeSeekbar.setProgress((int) (PainterLib.getBrushParticleMaxSize() / 0.1f * 100));

        final TextView particleOvershootSeekVal = (TextView) view.findViewById(R.id.particle_overshoot_value);
        CustomSeekBar particleOvershootSeekbar = (CustomSeekBar) view.findViewById(R.id.particle_overshoot_seek);
        particleOvershootSeekbar.setMax(200);
        UIManager.setSliderControl(activity, particleOvershootSeekbar,
                null,
                new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Overshoot runs from 0.0 to 2.0. Progress 150 stores 1.5 and the label shows 150.
                PainterLib.setBrushParticleOvershoot(progress / 100f);
                particleOvershootSeekVal.setText("" + progress);
                BrushSettingsDialog.updatePreview();
            }
        });
        particleOvershootSeekbar.setProgress((int) (PainterLib.getBrushParticleOvershoot() * 100));

        // Runs after all sliders are bound. handleAdvancedSettings does nothing in this class, so
        // only the inherited toggle refresh has an effect.
        handleAdvancedSettings(view);
        refreshAdvancedSettingsToggle(view);
    }

    public View getView(Activity activity){
        // Returns null when the current brush has no particle settings, so callers must handle a
        // missing panel.
        if(PainterLib.getBrushUsesParticleSettings() == false){
            return null;
        }
        view = activity.getLayoutInflater().inflate(R.layout.settings_brush_particles, null);
        bindSettings(view, activity);
        return view;
    }

	/**
	 * No control in the particle panel depends on the advanced toggle, so nothing is shown or
	 * hidden.
	 */
	@Override
	public void handleAdvancedSettings(View view) {

	}
	
}
