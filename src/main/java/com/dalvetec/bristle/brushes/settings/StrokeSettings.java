/*
 * Holds a brush's stroke parameters, turns pen pressure into a size and an alpha, reads and writes
 * those parameters as JSON, and binds them to the stroke settings panel. Stroke width and opacity
 * are kept in PaintManager's static width and alpha, not in this object, so the JSON methods and
 * the size and opacity sliders read and write them there. getView inflates the layout and hands it
 * to handleStrokeSettings. That method wires each slider so that a change sets a value, updates
 * its label, flags the brush preview for refresh and posts message 2 to Main.handler. It also
 * wires the brush-head picker, the rename dialog and the reset confirmation.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.brushes.CustomBrush;
import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StrokeSettings extends BrushSettings {

	public static final String JSON_SIZE = "size";
	public static final String JSON_SIZE_MINIMUM = "size-minimum";
	public static final String JSON_SIZE_MAXIMUM = "size-maximum";
	public static final String JSON_ALPHA_MAXIMUM = "alpha-maximum";
	public static final String JSON_OPACITY = "opacity";
	public static final String JSON_TAPER_SIZE = "taper-size";
	public static final String JSON_TAPER_FLOW = "taper-flow";
	
	/**
	 * These defaults match loadDefaultSettings, and copy() copies each of these nine fields, so a
	 * new field must be added in all three places.
	 */
	public float minimumSize = 0.02f;
	public float maximumSize = 1;
	public float maximumAlpha = 1;
	public float opacity = 1;
	public float taper = 0;

	public float startZHeight = 0;
	public float zHeight = 0;
	public float zDecay = 0;
	public boolean considerPaperTexture = true;
	
	/**Gets size
	 * @param pressure 0.0f to 1.0f*/
	public float getSize(float pressure) {
		// Linear interpolation that is not clamped: with the defaults, pressure 0.5 gives 0.02 +
		// 0.98 * 0.5 = 0.51, and pressure above 1 goes past maximumSize.
		return minimumSize + (maximumSize - minimumSize) * pressure;
	}

	/**Gets alpha
	 * @param pressure 0.0f to 1.0f*/
	public float getAlpha(float pressure) {
		// The alpha scales with pressure up to a ceiling: with maximumAlpha 0.6, pressure 0.5
		// gives 0.3, and pressure 0 always gives 0.
		return maximumAlpha * pressure;
	}
	
	/**
	 * Size and opacity are taken from PaintManager's statics. The opacity field and the z-height
	 * and paper-texture fields are not written.
	 */
	public void populateStrokePropertiesJSON(JSONObject json)
			throws JSONException {
		json.put(JSON_SIZE, PaintManager.width);
		json.put(JSON_SIZE_MINIMUM, minimumSize);
		json.put(JSON_SIZE_MAXIMUM, maximumSize);
		json.put(JSON_ALPHA_MAXIMUM, maximumAlpha);
		json.put(JSON_OPACITY, PaintManager.alpha);
		json.put(JSON_TAPER_SIZE, taper);
	}

	/**
	 * Size, both size bounds and opacity are required, and getDouble or getInt throws
	 * JSONException when they are missing. Fields assigned before the throw keep their new values.
	 * Alpha-maximum and taper are optional and keep their current values when absent.
	 */
	public void handleStrokeProperties(JSONObject json) throws JSONException {
		PaintManager.width = (float) json.getDouble(JSON_SIZE);
		minimumSize = (float) json.getDouble(JSON_SIZE_MINIMUM);
		maximumSize = (float) json.getDouble(JSON_SIZE_MAXIMUM);
		if (json.has(JSON_ALPHA_MAXIMUM)) {
			maximumAlpha = (float) json.getDouble(JSON_ALPHA_MAXIMUM);
		}
		if (json.has(JSON_TAPER_SIZE)) {
			taper = (float) json.getDouble(JSON_TAPER_SIZE);
		}
		PaintManager.alpha = json.getInt(JSON_OPACITY);
	}
	
	public void handleStrokeSettings(View items, final Activity activity) {
		final TextView sizeSeekVal = (TextView) items.findViewById(R.id.stroke_size_seek_value);
		
		final CustomSeekBar sizeSeek = (CustomSeekBar)items.findViewById(R.id.stroke_size_seek);
		sizeSeek.setMax(100);
		UIManager.setSliderControl(activity, sizeSeek,
				new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Setting progress to 1 re-enters this listener with 1, so the slider
						// never leaves the width at 0.
						if (progress == 0) {
							seekBar.setProgress(1);
						} else {
							PaintManager.width = progress;
							sizeSeekVal.setText(""
									+ (int) (PaintManager.width));
							GraphicsRenderer.refreshBrushPreview = true;
							Main.handler
									.sendEmptyMessage(2);
						}
					}
				});
		// The truncating cast drops fractions, so a width of 12.7 puts the bar at 12, and the
		// listener then stores 12. The size label is only filled in through the listener.
		sizeSeek.setProgress((int) PaintManager.width);

		final TextView opacitySeekVal = (TextView) items.findViewById(R.id.stroke_opacity_seek_value);
		// This shows the raw 0–255 alpha until the listener replaces it with a percent.
		opacitySeekVal.setText("" + (PaintManager.alpha));
		final CustomSeekBar opacitySeek = (CustomSeekBar)items.findViewById(R.id.stroke_opacity_seek);
		opacitySeek.setMax(100);
		UIManager.setSliderControl(activity, opacitySeek,
				new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (progress == 0) {
							seekBar.setProgress(1);
						} else {
							// Converts a percent to the 0–255 range, rounding up: 50 gives
							// ceil(127.5) = 128, and the label shows (int)(128 / 2.55) = 50. The
							// opacity field here holds that 0–255 value.
							opacity = (int) Math.ceil(progress * 2.55f);
							PaintManager.alpha = (int)opacity;
							opacitySeekVal
									.setText(""
											+ (int) (opacity / 2.55f));
							GraphicsRenderer.refreshBrushPreview = true;
							Main.handler
									.sendEmptyMessage(2);
						}
					}
				});
		// The reverse mapping truncates, so an alpha of 200 gives 78, which the listener turns
		// into ceil(198.9) = 199. Values that came from the slider, such as 128, give back the
		// same number.
		opacitySeek.setProgress((int) (PaintManager.alpha / 2.55f));

		final TextView taperSeekVal = (TextView) items.findViewById(R.id.taper_size_seek_value);
		final CustomSeekBar taperSeek = (CustomSeekBar)items.findViewById(R.id.taper_size_seek);
		taperSeek.setMax(100);
		UIManager.setSliderControl(activity, taperSeek,
				new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Taper takes the progress of 0–100 as it is, and unlike size and opacity,
						// 0 is allowed.
						taper = progress;
						taperSeekVal.setText(""
								+ (int) (taper));
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}
				});
		taperSeek.setProgress((int) taper);
		
		final TextView sizeRangeSeekVal = (TextView) items.findViewById(R.id.stroke_size_range_seek_value);
		final CustomSeekBar sizeRangeSeek = (CustomSeekBar)items.findViewById(R.id.stroke_size_range_seek);
		UIManager.setSliderControl(activity, sizeRangeSeek,
				new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Treats progress as a percent of the span from minimumSize to 4: with a
						// minimum of 0.02, progress 50 gives 0.02 + 3.98 * 0.5 = 2.01.
						float range = 4 - minimumSize;
						maximumSize = minimumSize + range * (progress / 100f);
						sizeRangeSeekVal.setText(progress + "");
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}
				});
		// Reverse mapping, truncated to a whole percent. The default maximumSize of 1 gives 0.98 /
		// 3.98 * 100 = 24.6, so the slider shows 24. The listener would then store 0.9752, so the
		// original maximumSize is put back afterwards.
		float range = 4f - minimumSize;
		float percent = ((maximumSize - minimumSize) / range) * 100f;
		float savedMaximumSize = maximumSize;
		sizeRangeSeek.setProgress((int) percent);
		maximumSize = savedMaximumSize;

		final TextView flowRangeSeekVal = (TextView) items.findViewById(R.id.stroke_flow_range_seek_value);
		final CustomSeekBar flowRangeSeek = (CustomSeekBar)items.findViewById(R.id.stroke_flow_range_seek);
		UIManager.setSliderControl(activity, flowRangeSeek,
				new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 0 is kept here, which makes getAlpha return 0 for every
						// pressure.
						maximumAlpha = progress / 100f;
						flowRangeSeekVal.setText(progress + "");
						GraphicsRenderer.refreshBrushPreview = true;
						Main.handler.sendEmptyMessage(2);
					}
				});
		// Rounded to the nearest step, so the value is stored back to two decimal places.
		flowRangeSeek.setProgress(Math.round(maximumAlpha * 100f));
		
		// The brush-type icon and the name label are only wired when the inflated layout contains
		// them.
		final ImageView brushType = (ImageView)items.findViewById(R.id.brush_type);
		if(brushType != null) {
			// A CustomBrush gets the selected-circle background and a working head picker. Other
			// brushes get a tinted icon, and clicks on it do nothing.
			if(GraphicsRenderer.brush instanceof CustomBrush) {
				brushType.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.circle_selected));
			}else {
				brushType.setBackgroundDrawable(null);
				brushType.setColorFilter(ThemeManager.getIconColor());
			}
			brushType.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again at click time because GraphicsRenderer.brush may have changed
					// since the panel was built.
					if(GraphicsRenderer.brush instanceof CustomBrush) {
						final CustomDialog d = new CustomDialog(activity);
						final LinearLayout container = new LinearLayout(activity);

						int p = (int) Main.res.getDimension(R.dimen.padding_large);
						container.setPadding(p, p, p, p);
						container.setOrientation(LinearLayout.VERTICAL);

						LinearLayout row = new LinearLayout(activity);
						row.setOrientation(LinearLayout.HORIZONTAL);

						// Brush head ids, in the same order as the names below
						int[] ids = new int[] {1, 3, 2,
								5, 6,
								9,
								8, 11, 7, 4
						};

						// This array is indexed in parallel with ids by i, so it must be at least
						// as long as ids.
						String[] names = new String[] {"Pencil", "Charcoal", "Chalk",
								"Pen", "Marker",
								"Sprayer",
								"Paintbrush", "Watercolor", "Calligraphy", "Blender"
						};

						int i = 0;
						for(final int brushId : ids) {
							final String name = names[i];
							// Starts a new row before every fourth entry after the first, so the
							// ten heads are laid out as rows of 4, 4 and 2. The last, partly
							// filled row is added after the loop.
							if(i > 0 && i % 4 == 0) {
								container.addView(row);
								row = new LinearLayout(activity);
								row.setOrientation(LinearLayout.HORIZONTAL);
							}

							View view = activity.getLayoutInflater().inflate(R.layout.brush_folder, null);
							ImageView icon = (ImageView)view.findViewById(R.id.brush_folder_icon);
							icon.setColorFilter(ThemeManager.getIconColor());
							icon.setImageResource(HeadManager.getIconResourceId(brushId));
							TextView folderName = (TextView)view.findViewById(R.id.brush_folder_text);
							if(folderName != null) {
								folderName.setText(name);
							}

							View folderButton = view.findViewById(R.id.brush_folder_button);
							folderButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									d.dismiss();
									// Only the brush's iconId and the panel icon change here. The
									// popup is dismissed first.
									GraphicsRenderer.brush.iconId = brushId;
									brushType.setImageResource(HeadManager.getIconResourceId(brushId));
								}
							});

							row.addView(view);
							i++;
						}

						container.addView(row);

						d.popup(activity, container, v);
					}
				}
			});
			// Shows the head the current brush already uses, whatever the brush type.
			brushType.setImageResource(HeadManager.getIconResourceId(GraphicsRenderer.brush.iconId));
		}

		final TypefaceTextView brushName = (TypefaceTextView)items.findViewById(R.id.brush_name);
		if(brushName != null) {
			brushName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomDialog d = new CustomDialog(activity);
					// The dialog is shown before its content view and buttons are set.
					d.show();
					View v2 = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
					final EditText edit = (EditText)v2.findViewById(R.id.edit_name);
					edit.setText(GraphicsRenderer.brush.getDisplayName());
					edit.selectAll();
					d.setView(v2);
					d.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							// Surrounding whitespace is trimmed, so an entry of only spaces is
							// stored as an empty name.
							String name = edit.getText().toString().trim();
							GraphicsRenderer.brush.setDisplayName(name);
							brushName.setOriginalText(name);
						}
					});
					d.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
				}
			});
			brushName.setOriginalText(GraphicsRenderer.brush.getDisplayName());
		}
		
		//Reset brush button
		View reset = items.findViewById(R.id.brush_reset);
		UIManager.setPressAction(reset);
		reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog d = new CustomDialog(activity);
				d.show();
				d.setMessage("Reset brush to default settings?");
				d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						// Deletes the brush's preview file and its saved JSON, both named after
						// getName() rather than the display name, before reset() restores the
						// brush. The two flags and messages 2 and 10 follow.
						FileManager.delete(FileManager.getCustomBrushesPath(), "preview_" + GraphicsRenderer.brush.getName());
						FileManager.delete(FileManager.getCustomBrushesPath(), GraphicsRenderer.brush.getName() + ".json");
						GraphicsRenderer.brush.reset();
						GraphicsRenderer.refreshBrushes = true;
						GraphicsRenderer.refreshBrushSettings = true;
						Main.handler.sendEmptyMessage(2);
						Main.handler.sendEmptyMessage(10);
					}
				});
				d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
			}
		});
		
		// Row visibility for the advanced controls is applied after every slider has been wired.
		handleAdvancedSettings(items);
		refreshAdvancedSettingsToggle(items);
	}

	@Override
	public String getName() {
		return "Stroke";
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.stroke;
	}

	@Override
	public View getView(Activity activity) {
		// Keeps the inflated panel in the inherited view field as well as returning it.
		view = activity.getLayoutInflater().inflate(R.layout.settings_stroke, null);
		handleStrokeSettings(view, activity);
		return view;
	}

	/**
	 * Only this object's fields are reset. PaintManager's width and alpha stay as they are.
	 */
	public void loadDefaultSettings() {
		this.minimumSize = 0.02f;
		this.maximumSize = 1;
		this.maximumAlpha = 1;
		this.taper = 0;
		this.opacity = 1;

		this.startZHeight = 0;
		this.zHeight = 0;
		this.zDecay = 0;
		this.considerPaperTexture = true;
	}

	@Override
	public void handleAdvancedSettings(View v) {
		// GONE rather than INVISIBLE, so hidden rows take no space. The size and opacity sliders
		// stay visible either way.
		int visibility = showAdvanced ? View.VISIBLE : View.GONE;
		v.findViewById(R.id.brush_settings_taper_text_row).setVisibility(visibility);
		v.findViewById(R.id.brush_settings_taper_seek_row).setVisibility(visibility);
		
		v.findViewById(R.id.brush_settings_size_range_text_row).setVisibility(visibility);
		v.findViewById(R.id.brush_settings_size_range_seek_row).setVisibility(visibility);
		v.findViewById(R.id.brush_settings_opacity_range_text_row).setVisibility(visibility);
		v.findViewById(R.id.brush_settings_opacity_range_seek_row).setVisibility(visibility);
	}

	/**
	 * A field-by-field copy. Width and opacity in PaintManager are shared statics and are not part
	 * of the copy.
	 */
	public StrokeSettings copy() {
		StrokeSettings copy = new StrokeSettings();
		copy.minimumSize = minimumSize;
		copy.maximumSize = maximumSize;
		copy.maximumAlpha = maximumAlpha;
		copy.taper = taper;
		copy.opacity = opacity;

		copy.startZHeight = startZHeight;
		copy.zHeight = zHeight;
		copy.zDecay = zDecay;
		copy.considerPaperTexture = considerPaperTexture;
		return copy;
	}
}
