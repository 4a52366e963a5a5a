/*
 * Builds the brush settings dialog and binds each control straight to static settings in
 * FatFinger, LazyFinger, TangentGuide and Brush, so a change takes effect as soon as it is made.
 * onCreate first checks brush.type to decide whether to hide the generic rows and let the brush
 * configure the dialog itself. It then wires each toggle, spinner and seek bar, registering the
 * listener before setting the stored value so that any change of state runs the same show/hide
 * logic. Last, it copies the settings that result into their prev fields.
 */
package com.drabelio.sketch;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.painter.R;
import com.drabelio.sketch.brushes.Brush;
import com.drabelio.sketch.brushes.FatFinger;
import com.drabelio.sketch.brushes.LazyFinger;
import com.drabelio.sketch.brushes.Symmetry;
import com.drabelio.sketch.brushes.TangentGuide;
import com.drabelio.sketch.brushes.TouchFilter;

public class BrushDialog extends AlertDialog {
	
	private Context context;
	/**
	 * Not final: onCreate may replace it, and every listener reads this field when it fires, so
	 * the type-20 checks below test the brush that is current at that moment.
	 */
	private Brush brush;

	/**
	 * Only stores its arguments; views are looked up in onCreate, after the layout is set.
	 */
	public BrushDialog(Context context, Brush brush) {
		super(context);
		this.context = context;
		this.brush = brush;
	}
	/**
	 * findViewById only works after setContentView, so the layout must be set before any row or
	 * control is fetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brush_dialog);
		
		TextView title = (TextView)findViewById(R.id.brush_title);
		title.setText("BRUSH MANAGER");
		
		Spinner brushes = (Spinner)findViewById(R.id.brushes_spinner);
		ArrayAdapter<CharSequence> brushesAdapter = ArrayAdapter.createFromResource(
	    		context, R.array.brushes_array, android.R.layout.simple_spinner_item);
		brushesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brushes.setAdapter(brushesAdapter);
		// The listener ignores which entry was picked and only asks MainView to redraw.
		brushes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				MainView.redraw();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		// type 20: symmetry brush
		if(brush.type != 20) {
			// For every type other than 20, the spinner is reset to its first entry, whatever the
			// brush actually is.
			int br = 0;
			brushes.setSelection(br);
		} else {
			// The brush returned by Symmetry.setupDialog replaces the field. The generic rows are
			// hidden before brush.setupDialog runs, so whatever that call makes visible is not
			// hidden again afterwards.
			brush = Symmetry.setupDialog();
			refreshVisibility();
			brush.setupDialog(this);
		}
		
		// This tests the brush as it stands after the branch above, so a replacement brush of type
		// -3 goes through both blocks. Type -3 also hides the brush spinner.
		if(brush.type == -3) {
			refreshVisibility();
			brushes.setVisibility(View.GONE);
			brush.setupDialog(this);
		}
		
		final TableRow fatDesc = (TableRow)findViewById(R.id.fat_desc);
		final TableRow fatTextRow = (TableRow)findViewById(R.id.fat_text_row);
		final TableRow fatSpinnerRow = (TableRow)findViewById(R.id.fat_spinner_row);
		final TableRow fatSeekRow = (TableRow)findViewById(R.id.fat_seek_row);
		ToggleButton fatToggle = (ToggleButton)findViewById(R.id.fat_toggle);
		// Writes the toggle state to FatFinger.active. The four fat rows are shown only when it is
		// active and the brush is not type 20, so a type-20 brush keeps them hidden even when the
		// option is on.
		fatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				FatFinger.active = arg1;
				if(FatFinger.active && brush.type != 20) {
					fatDesc.setVisibility(View.VISIBLE);
					fatTextRow.setVisibility(View.VISIBLE);
					fatSpinnerRow.setVisibility(View.VISIBLE);
					fatSeekRow.setVisibility(View.VISIBLE);
				} else {
					fatDesc.setVisibility(View.GONE);
					fatTextRow.setVisibility(View.GONE);
					fatSpinnerRow.setVisibility(View.GONE);
					fatSeekRow.setVisibility(View.GONE);
				}
			}
		});
		// The listener fires only if this changes the checked state, so when the stored value
		// matches the toggle's starting state, the rows keep the visibility set in the layout.
		fatToggle.setChecked(FatFinger.active);
		
		Spinner fatSpinner = (Spinner)findViewById(R.id.fat_spinner);
		ArrayAdapter<CharSequence> fatAdapter = ArrayAdapter.createFromResource(
	    		context, R.array.mode_array, android.R.layout.simple_spinner_item);
		fatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fatSpinner.setAdapter(fatAdapter);
		fatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The mode is stored as the zero-based position in mode_array, and setSelection
				// below restores it by the same index.
				FatFinger.mode = arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		fatSpinner.setSelection(FatFinger.mode);
		
		final TextView fatSeekVal = (TextView)findViewById(R.id.fatmag_value);
		fatSeekVal.setText(FatFinger.fatMag + "px");
		SeekBar fatSeek = (SeekBar)findViewById(R.id.fat_seek);
		// Progress 0..200 maps to fatMag 50..250 px. For example, progress 30 gives 80px.
		fatSeek.setMax(200);
		fatSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				FatFinger.fatMag = arg1 + 50;
				fatSeekVal.setText(FatFinger.fatMag + "px");
			}
		});
		// This is the inverse of the mapping above: a fatMag of 80 gives progress 30. A fatMag
		// below 50 gives a negative value, which SeekBar clamps to 0.
		fatSeek.setProgress(FatFinger.fatMag - 50);
		
		final TableRow lazyDesc = (TableRow)findViewById(R.id.lazy_desc);
		final TableRow lazyTextRow = (TableRow)findViewById(R.id.lazy_text_row);
		final TableRow lazySeekRow = (TableRow)findViewById(R.id.lazy_seek_row);
		final TableRow touchTextRow = (TableRow)findViewById(R.id.touch_text_row);
		final TableRow touchSeekRow = (TableRow)findViewById(R.id.touch_seek_row);
		ToggleButton lazyToggle = (ToggleButton)findViewById(R.id.lazy_toggle);
		// Besides the lazy rows, this toggle also shows or hides the two touch rows, under the
		// same active-and-not-type-20 rule.
		lazyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				LazyFinger.active = arg1;
				if(LazyFinger.active && brush.type != 20) {
					lazyDesc.setVisibility(View.VISIBLE);
					lazyTextRow.setVisibility(View.VISIBLE);
					lazySeekRow.setVisibility(View.VISIBLE);
					touchTextRow.setVisibility(View.VISIBLE);
					touchSeekRow.setVisibility(View.VISIBLE);
				} else {
					lazyDesc.setVisibility(View.GONE);
					lazyTextRow.setVisibility(View.GONE);
					lazySeekRow.setVisibility(View.GONE);
					touchTextRow.setVisibility(View.GONE);
					touchSeekRow.setVisibility(View.GONE);
				}
			}
		});
		lazyToggle.setChecked(LazyFinger.active);
		
		final TextView lazySeekVal = (TextView)findViewById(R.id.lazy_value);
		lazySeekVal.setText(LazyFinger.radius + "px");
		SeekBar lazySeek = (SeekBar)findViewById(R.id.lazy_seek);
		// Progress maps one to one onto LazyFinger.radius, from 0 to 100 px.
		lazySeek.setMax(100);
		lazySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				LazyFinger.radius = arg1;
				lazySeekVal.setText(LazyFinger.radius + "px");
			}
		});
		lazySeek.setProgress(LazyFinger.radius);
		
		final TableRow tanDesc = (TableRow)findViewById(R.id.tangent_desc);
		ToggleButton tanToggle = (ToggleButton)findViewById(R.id.tan_toggle);
		// Tangent guide has no extra settings, so only its description row follows the toggle.
		tanToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				TangentGuide.active = arg1;
				if(TangentGuide.active && brush.type != 20) {
					tanDesc.setVisibility(View.VISIBLE);
				} else {
					tanDesc.setVisibility(View.GONE);
				}
			}
		});
		tanToggle.setChecked(TangentGuide.active);
		
		final TableRow eyeDesc = (TableRow)findViewById(R.id.eye_desc);
		final TableRow eyeTextRow = (TableRow)findViewById(R.id.eye_text_row);
		final TableRow eyeSeekRow = (TableRow)findViewById(R.id.eye_seek_row);
		final TableRow mixToggleRow = (TableRow)findViewById(R.id.mix_toggle_row);
		final TableRow mixTextRow = (TableRow)findViewById(R.id.mix_text_row);
		final TableRow mixSeekRow = (TableRow)findViewById(R.id.mix_seek_row);
		ToggleButton eyeToggle = (ToggleButton)findViewById(R.id.eye_toggle);
		// Turning blend on shows the mix toggle row, but the mix text and seek rows appear only if
		// Brush.mix is also set. Turning blend off hides all six rows, mix rows included.
		eyeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Brush.blend = arg1;
				if(Brush.blend && brush.type != 20) {
					eyeDesc.setVisibility(View.VISIBLE);
					eyeTextRow.setVisibility(View.VISIBLE);
					eyeSeekRow.setVisibility(View.VISIBLE);
					mixToggleRow.setVisibility(View.VISIBLE);
					if(Brush.mix) {
						mixTextRow.setVisibility(View.VISIBLE);
						mixSeekRow.setVisibility(View.VISIBLE);
					}
				} else {
					eyeDesc.setVisibility(View.GONE);
					eyeTextRow.setVisibility(View.GONE);
					eyeSeekRow.setVisibility(View.GONE);
					mixToggleRow.setVisibility(View.GONE);
					mixTextRow.setVisibility(View.GONE);
					mixSeekRow.setVisibility(View.GONE);
				}
			}
		});
		eyeToggle.setChecked(Brush.blend);
		
		ToggleButton mixToggle = (ToggleButton)findViewById(R.id.mix_toggle);
		// Mix rows need blend and mix together, which mirrors the check in the blend listener.
		// Either toggle can therefore hide them, and neither can show them alone.
		mixToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Brush.mix = arg1;
				if(Brush.blend && Brush.mix && brush.type != 20) {
					mixTextRow.setVisibility(View.VISIBLE);
					mixSeekRow.setVisibility(View.VISIBLE);
				} else {
					mixTextRow.setVisibility(View.GONE);
					mixSeekRow.setVisibility(View.GONE);
				}
			}
		});
		mixToggle.setChecked(Brush.mix);
		
		final TextView blendSeekVal = (TextView)findViewById(R.id.eye_value);
		blendSeekVal.setText(Brush.blendSize + "px");
		SeekBar blendSeek = (SeekBar)findViewById(R.id.eye_seek);
		// Progress 0..99 maps to blendSize 1..100 px, so the size never drops to 0.
		blendSeek.setMax(99);
		blendSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				Brush.blendSize = arg1 + 1;
				blendSeekVal.setText(Brush.blendSize + "px");
			}
		});
		// The cast truncates before the offset. For example, a blendSize of 12.7 gives progress
		// 11, and if the listener then fires it writes back 12.
		blendSeek.setProgress((int)Brush.blendSize - 1);
		
		final TextView mixSeekVal = (TextView)findViewById(R.id.mix_value);
		mixSeekVal.setText(Brush.mixAmount + "%");
		SeekBar mixSeek = (SeekBar)findViewById(R.id.mix_seek);
		// Progress maps one to one onto mixAmount, so the range is 0..99%.
		mixSeek.setMax(99);
		mixSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				Brush.mixAmount = arg1;
				mixSeekVal.setText(Brush.mixAmount + "%");
			}
		});
		mixSeek.setProgress(Brush.mixAmount);
		
		// These copies are taken after every initial setter has run, so they hold any values a
		// listener rewrote during setup, not necessarily the values held before the dialog opened.
		FatFinger.prevActive = FatFinger.active;
		FatFinger.prevFatMag = FatFinger.fatMag;
		FatFinger.prevMode = FatFinger.mode;
		
		LazyFinger.prevActive = LazyFinger.active;
		LazyFinger.prevRadius = LazyFinger.radius;
		
		// Like the lines around it, this copies the live value into the saved one.
		TouchFilter.prevTouchFilter = TouchFilter.touchFilter;
		
		TangentGuide.prevActive = TangentGuide.active;
	}
	
	/**
	 * Despite its name, this only hides things: it sets all thirteen generic spinner, button,
	 * toggle and seek rows to GONE and never makes a row visible. It must run after
	 * setContentView, because it looks each row up by id.
	 */
	private void refreshVisibility() {
		TableRow spinner1 = (TableRow)findViewById(R.id.spinner1_row);
		spinner1.setVisibility(View.GONE);
		TableRow spinner2 = (TableRow)findViewById(R.id.spinner2_row);
		spinner2.setVisibility(View.GONE);
		TableRow button = (TableRow)findViewById(R.id.button_row);
		button.setVisibility(View.GONE);
		TableRow toggle1 = (TableRow)findViewById(R.id.toggle1_row);
		toggle1.setVisibility(View.GONE);
		TableRow toggle2 = (TableRow)findViewById(R.id.toggle2_row);
		toggle2.setVisibility(View.GONE);
		TableRow toggle3 = (TableRow)findViewById(R.id.toggle3_row);
		toggle3.setVisibility(View.GONE);
		TableRow toggle4 = (TableRow)findViewById(R.id.toggle4_row);
		toggle4.setVisibility(View.GONE);
		TableRow seek1txt = (TableRow)findViewById(R.id.seek1_text_row);
		seek1txt.setVisibility(View.GONE);
		TableRow seek1 = (TableRow)findViewById(R.id.seek1_row);
		seek1.setVisibility(View.GONE);
		TableRow seek2txt = (TableRow) findViewById(R.id.seek2_text_row);
		seek2txt.setVisibility(View.GONE);
		TableRow seek2 = (TableRow)findViewById(R.id.seek2_row);
		seek2.setVisibility(View.GONE);
		TableRow seek3txt = (TableRow) findViewById(R.id.seek3_text_row);
		seek3txt.setVisibility(View.GONE);
		TableRow seek3 = (TableRow)findViewById(R.id.seek3_row);
		seek3.setVisibility(View.GONE);
	}
}
