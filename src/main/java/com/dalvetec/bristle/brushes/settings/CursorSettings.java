/*
 * Builds the cursor settings panel and ties its two toggles and two sliders directly to static
 * fields on FatFinger and LazyFinger, so every change takes effect as soon as it is made. getView
 * inflates the layout, keeps it in the inherited view field and hands it to handleCursorSettings.
 * Each toggle sets its mode's active flag and shows or hides that mode's slider rows. Each slider
 * writes its value and refreshes a "px" label. The starting state is read back from those same
 * static fields whenever the panel is built.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.bristle.R;
import com.dalvetec.infinitestudio.sketchbook.cursors.FatFinger;
import com.dalvetec.infinitestudio.sketchbook.cursors.LazyFinger;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;

public class CursorSettings extends BrushSettings{

	@Override
	public String getName() {
		return "Cursor";
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.cursor;
	}

	@Override
	public View getView(Activity activity) {
		// Inflated with no parent; the result is kept in the inherited view field and also
		// returned.
		view = activity.getLayoutInflater().inflate(R.layout.settings_cursor, null);
		handleCursorSettings(activity, view);
		return view;
	}
	
	public void handleCursorSettings(Activity activity, View v){
		

		 TableLayout cursor_settings_table = (TableLayout) v.findViewById(R.id.cursor_settings_table);
		
		 final TableRow fat_seek_text_row = (TableRow) v.findViewById(R.id.fat_seek_text_row);
		 final TableRow fat_seek_row = (TableRow) v.findViewById(R.id.fat_seek_row);
		 ToggleButton fat_toggle = (ToggleButton) v.findViewById(R.id.fat_toggle);
		 // The listener is attached before setChecked below. If the stored flag differs from the
		 // layout's initial state, the listener fires and writes the same value back.
		 fat_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
			 	@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					FatFinger.active = isChecked;
					if(FatFinger.active){
						fat_seek_text_row.setVisibility(View.VISIBLE);
						fat_seek_row.setVisibility(View.VISIBLE);
					}else{
						fat_seek_text_row.setVisibility(View.GONE);
						fat_seek_row.setVisibility(View.GONE);
					}
				}
			 
		 });
		 fat_toggle.setChecked(FatFinger.active);
		 // Visibility is also set explicitly here because setChecked raises no change event when
		 // the button already has the stored state, so the listener would not hide or show the
		 // rows.
		 if(FatFinger.active){
			 fat_seek_text_row.setVisibility(View.VISIBLE);
			 fat_seek_row.setVisibility(View.VISIBLE);
		 }else{
			 fat_seek_text_row.setVisibility(View.GONE);
			 fat_seek_row.setVisibility(View.GONE);
		 }
		 final TextView fatSeekVal = (TextView) v.findViewById(R.id.fat_seek_value);
		 // The label is filled before the slider is positioned, so it shows the stored value even
		 // if setting the progress raises no change event.
		 fatSeekVal.setText(FatFinger.fatMag + "px");
		 CustomSeekBar fat_seek = (CustomSeekBar) v.findViewById(R.id.fat_seek);
		 // The slider covers 0 to 200. For example, a progress of 35 sets fatMag to 35 and the
		 // label to "35px".
		 fat_seek.setMax(200);
		 UIManager.setSliderControl(activity, fat_seek, new SeekBar.OnSeekBarChangeListener() {
			 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				FatFinger.fatMag = progress;
				fatSeekVal.setText(FatFinger.fatMag + "px");
			}

		});
		 // The position comes from the stored value after the slider is set up. A SeekBar clamps
		 // progress to its max, so a stored value above 200 shows as 200.
		 fat_seek.setProgress(FatFinger.fatMag);
		 
		 final TableRow lazy_seek_text_row = (TableRow) v.findViewById(R.id.lazy_seek_text_row);
		 final TableRow lazy_seek_row = (TableRow) v.findViewById(R.id.lazy_seek_row);
		 ToggleButton lazy_toggle = (ToggleButton) v.findViewById(R.id.lazy_toggle);
		 lazy_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
			 	@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					LazyFinger.active = isChecked;
					if(LazyFinger.active){
						lazy_seek_text_row.setVisibility(View.VISIBLE);
						lazy_seek_row.setVisibility(View.VISIBLE);
					}else{
						lazy_seek_text_row.setVisibility(View.GONE);
						lazy_seek_row.setVisibility(View.GONE);
					}
				}
			 
		 });
		 // Same order as the fat toggle: listener first, then the stored state, then an explicit
		 // visibility pass for when no change event fires.
		 lazy_toggle.setChecked(LazyFinger.active);
		 if(LazyFinger.active){
			 lazy_seek_text_row.setVisibility(View.VISIBLE);
			 lazy_seek_row.setVisibility(View.VISIBLE);
		 }else{
			 lazy_seek_text_row.setVisibility(View.GONE);
			 lazy_seek_row.setVisibility(View.GONE);
		 }
		 final TextView lazySeekVal = (TextView) v.findViewById(R.id.lazy_seek_value);
		 lazySeekVal.setText(LazyFinger.radius + "px");
		 CustomSeekBar lazy_seek = (CustomSeekBar) v.findViewById(R.id.lazy_seek);
		 // The radius slider covers 0 to 100, half the range of the fat slider.
		 lazy_seek.setMax(100);
		 UIManager.setSliderControl(activity, lazy_seek, new SeekBar.OnSeekBarChangeListener() {
			 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LazyFinger.radius = progress;
				lazySeekVal.setText(LazyFinger.radius + "px");
			}

		});
		 lazy_seek.setProgress(LazyFinger.radius);
		 
		// Runs after both cursor groups are wired, then refreshes the inherited advanced-settings
		// toggle for the same view.
		handleAdvancedSettings(v);
		refreshAdvancedSettingsToggle(v);
		
	}

	@Override
	public void handleAdvancedSettings(View v) {
		if(showAdvanced){
			
		}
	}
}
