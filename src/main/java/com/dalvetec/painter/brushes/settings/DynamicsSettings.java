/*
 * Builds the brush dynamics page, where pressure, stylus velocity and tilt can each be switched on
 * or off as drivers of brush size, flow, scatter and texture depth. Each switch is a text label: a
 * click flips a flag held in PainterLib, recolors the label, dims or restores the matching curve
 * view, and asks BrushSettingsDialog to redraw its preview. Each of the twelve curve views has a
 * fixed ID from 0 to 11, and a click opens editProfile with that ID only while its flag is on.
 * getView inflates the layout and calls bindSettings, which finishes by applying the
 * advanced-settings visibility.
 */
package com.dalvetec.painter.brushes.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushSettingsDialog;
import com.dalvetec.painter.ui.ProfileView;

/**
 * Holds no brush state of its own: every value is read from and written to PainterLib, and the
 * view and showAdvanced fields used below come from BrushSettings.
 */
public class DynamicsSettings extends BrushSettings {

	/**
	 * Preference keys, each equal to its constant's name.
	 */
	public static final String PREF_TILT = "PREF_TILT";
	public static final String PREF_VELOCITY_CURVE = "PREF_VELOCITY_CURVE";
	public static final String PREF_PRESSURE_CURVE = "PREF_PRESSURE_CURVE";
	/**
	 * Read as a float by loadPreferences, with 0.7 used when no entry exists.
	 */
	public static final String PREF_TILT_RANGE = "PREF_TILT_RANGE";

	/**
	 * Wires every control on an inflated dynamics layout to PainterLib. Each label gets its
	 * listener first, and then its starting look is set from the current flag, so the page opens
	 * showing the stored state. The listeners capture activity, highlight and the views, so they
	 * work on this layout only.
	 */
	public void bindSettings(final Activity activity, View view) {
		PreferenceManager.getDefaultSharedPreferences(activity);

		// Resolved once and shared by every toggle as the color for an enabled label; the color
		// for a disabled label is fetched from ThemeManager each time it is used.
		final int highlight = Main.res.getColor(R.color.holo_blue);

		// Pressure group: the curves for size, flow and scatter, which get profile IDs 0, 1 and 2
		// below.
		final ProfileView pressureSizeProfile = view.findViewById(R.id.pressure_effects_size_view);
		final ProfileView pressureFlowProfile = view.findViewById(R.id.pressure_effects_flow_view);
		final ProfileView pressureScatterProfile = view.findViewById(R.id.pressure_effects_scatter_view);

		final TextView pressureEffectsSizeText = view.findViewById(R.id.pressure_effects_size_text);
		UIManager.setPressAction(pressureEffectsSizeText);
		// Clicking flips the pressure-to-size flag. The listener reads the flag back from
		// PainterLib after setting it, so the color and alpha follow the value PainterLib reports
		// rather than a local copy.
		pressureEffectsSizeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushPressureEffectsSize(!PainterLib.getBrushPressureEffectsSize());
				if(PainterLib.getBrushPressureEffectsSize() == false)
				{
					pressureEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
					pressureSizeProfile.setAlpha(0.2f);
				} else {
					pressureEffectsSizeText.setTextColor(highlight);
					pressureSizeProfile.setAlpha(1f);
				}
				// Runs after the flag and the look are updated, so the preview stroke uses the new
				// setting.
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Same branch as in the listener, run once at bind time. A change to the colors or to the
		// 0.2 alpha must be made in both places.
		if(PainterLib.getBrushPressureEffectsSize() == false)
		{
			pressureEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
			pressureSizeProfile.setAlpha(0.2f);
		} else {
			pressureEffectsSizeText.setTextColor(highlight);
			pressureSizeProfile.setAlpha(1f);
		}

		final TextView pressureEffectsFlowText = view.findViewById(R.id.pressure_effects_flow_text);
		UIManager.setPressAction(pressureEffectsFlowText);
		// Pressure-to-flow switch: flip the flag, read it back, then fade the flow curve to 0.2
		// alpha when off or restore full alpha when on.
		pressureEffectsFlowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushPressureEffectsFlow(!PainterLib.getBrushPressureEffectsFlow());
				if(PainterLib.getBrushPressureEffectsFlow() == false)
				{
					pressureEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
					pressureFlowProfile.setAlpha(0.2f);
				} else {
					pressureEffectsFlowText.setTextColor(highlight);
					pressureFlowProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Sets the starting look of the flow label and curve from the stored flag.
		if(PainterLib.getBrushPressureEffectsFlow() == false)
		{
			pressureEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
			pressureFlowProfile.setAlpha(0.2f);
		} else {
			pressureEffectsFlowText.setTextColor(highlight);
			pressureFlowProfile.setAlpha(1f);
		}

		final TextView pressureEffectsScatterText = view.findViewById(R.id.pressure_effects_scatter_text);
		UIManager.setPressAction(pressureEffectsScatterText);
		// Pressure-to-scatter switch, following the same flip, read-back and recolor steps.
		pressureEffectsScatterText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushPressureEffectsScatter(!PainterLib.getBrushPressureEffectsScatter());
				if(PainterLib.getBrushPressureEffectsScatter() == false)
				{
					pressureEffectsScatterText.setTextColor(ThemeManager.getInactiveColor());
					pressureScatterProfile.setAlpha(0.2f);
				} else {
					pressureEffectsScatterText.setTextColor(highlight);
					pressureScatterProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Sets the starting look for scatter.
		if(PainterLib.getBrushPressureEffectsScatter() == false)
		{
			pressureEffectsScatterText.setTextColor(ThemeManager.getInactiveColor());
			pressureScatterProfile.setAlpha(0.2f);
		} else {
			pressureEffectsScatterText.setTextColor(highlight);
			pressureScatterProfile.setAlpha(1f);
		}

		// The curve views get press feedback as well, since a click on them opens the curve
		// editor.
		UIManager.setPressAction(pressureSizeProfile);
		pressureSizeProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// A dimmed curve ignores clicks, so with pressure-to-size off nothing opens. The
				// title joins two localized strings with " - ", giving pressure, then size.
				if(PainterLib.getBrushPressureEffectsSize() == true)
					editProfile(activity, v, 0, Strings.get(R.string.pressure) + " - " + Strings.get(R.string.size));
			}
		});
		// Matches the ID 0 passed to editProfile in the listener above. For each view, the two
		// numbers must stay the same.
		pressureSizeProfile.setProfileID(0);

		UIManager.setPressAction(pressureFlowProfile);
		pressureFlowProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if(PainterLib.getBrushPressureEffectsFlow() == true)
					editProfile(activity, v, 1, Strings.get(R.string.pressure) + " - " + Strings.get(R.string.flow));
			}
		});
		// ID 1, matching the editProfile call for pressure to flow.
		pressureFlowProfile.setProfileID(1);

		UIManager.setPressAction(pressureScatterProfile);
		pressureScatterProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if(PainterLib.getBrushPressureEffectsScatter() == true)
					editProfile(activity, v, 2, Strings.get(R.string.pressure) + " - " + Strings.get(R.string.scatter));
			}
		});
		// ID 2 is the last of the pressure group. Velocity uses 3 to 5, tilt uses 6 to 8, and
		// texture depth uses 9 to 11.
		pressureScatterProfile.setProfileID(2);

		// Velocity group: the same size, flow and scatter layout as pressure, bound to the
		// velocity flags and to IDs 3, 4 and 5.
		final ProfileView velocitySizeProfile = view.findViewById(R.id.velocity_effects_size_view);
		final ProfileView velocityFlowProfile = view.findViewById(R.id.velocity_effects_flow_view);
		final ProfileView velocityScatterProfile = view.findViewById(R.id.velocity_effects_scatter_view);

		final TextView velocityEffectsSizeText = view.findViewById(R.id.velocity_effects_size_text);
		UIManager.setPressAction(velocityEffectsSizeText);
		// Velocity-to-size switch: toggle the flag, then recolor and fade based on the value read
		// back.
		velocityEffectsSizeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushVelocityEffectsSize(!PainterLib.getBrushVelocityEffectsSize());
				if(PainterLib.getBrushVelocityEffectsSize() == false)
				{
					velocityEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
					velocitySizeProfile.setAlpha(0.2f);
				} else {
					velocityEffectsSizeText.setTextColor(highlight);
					velocitySizeProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for velocity size.
		if(PainterLib.getBrushVelocityEffectsSize() == false)
		{
			velocityEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
			velocitySizeProfile.setAlpha(0.2f);
		} else {
			velocityEffectsSizeText.setTextColor(highlight);
			velocitySizeProfile.setAlpha(1f);
		}

		final TextView velocityEffectsFlowText = view.findViewById(R.id.velocity_effects_flow_text);
		UIManager.setPressAction(velocityEffectsFlowText);
		// Velocity-to-flow switch, following the same steps.
		velocityEffectsFlowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushVelocityEffectsFlow(!PainterLib.getBrushVelocityEffectsFlow());
				if(PainterLib.getBrushVelocityEffectsFlow() == false)
				{
					velocityEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
					velocityFlowProfile.setAlpha(0.2f);
				} else {
					velocityEffectsFlowText.setTextColor(highlight);
					velocityFlowProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for velocity flow.
		if(PainterLib.getBrushVelocityEffectsFlow() == false)
		{
			velocityEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
			velocityFlowProfile.setAlpha(0.2f);
		} else {
			velocityEffectsFlowText.setTextColor(highlight);
			velocityFlowProfile.setAlpha(1f);
		}

		final TextView velocityEffectsScatterText = view.findViewById(R.id.velocity_effects_scatter_text);
		UIManager.setPressAction(velocityEffectsScatterText);
		// Velocity-to-scatter switch.
		velocityEffectsScatterText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushVelocityEffectsScatter(!PainterLib.getBrushVelocityEffectsScatter());
				if(PainterLib.getBrushVelocityEffectsScatter() == false)
				{
					velocityEffectsScatterText.setTextColor(ThemeManager.getInactiveColor());
					velocityScatterProfile.setAlpha(0.2f);
				} else {
					velocityEffectsScatterText.setTextColor(highlight);
					velocityScatterProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for velocity scatter.
		if(PainterLib.getBrushVelocityEffectsScatter() == false)
		{
			velocityEffectsScatterText.setTextColor(ThemeManager.getInactiveColor());
			velocityScatterProfile.setAlpha(0.2f);
		} else {
			velocityEffectsScatterText.setTextColor(highlight);
			velocityScatterProfile.setAlpha(1f);
		}

		UIManager.setPressAction(velocitySizeProfile);
		velocitySizeProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens the editor under ID 3 only while velocity-to-size is on.
				if(PainterLib.getBrushVelocityEffectsSize() == true)
					editProfile(activity, v, 3, Strings.get(R.string.velocity) + " - " + Strings.get(R.string.size));
			}
		});
		velocitySizeProfile.setProfileID(3);

		UIManager.setPressAction(velocityFlowProfile);
		velocityFlowProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens under ID 4 when velocity-to-flow is on.
				if(PainterLib.getBrushVelocityEffectsFlow() == true)
					editProfile(activity, v, 4, Strings.get(R.string.velocity) + " - " + Strings.get(R.string.flow));
			}
		});
		velocityFlowProfile.setProfileID(4);

		UIManager.setPressAction(velocityScatterProfile);
		velocityScatterProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens under ID 5 when velocity-to-scatter is on.
				if(PainterLib.getBrushVelocityEffectsScatter() == true)
					editProfile(activity, v, 5, Strings.get(R.string.velocity) + " - " + Strings.get(R.string.scatter));
			}
		});
		velocityScatterProfile.setProfileID(5);

		// Tilt group, bound to the tilt flags and to IDs 6, 7 and 8.
		final ProfileView tiltSizeProfile = view.findViewById(R.id.tilt_effects_size_view);
		final ProfileView tiltFlowProfile = view.findViewById(R.id.tilt_effects_flow_view);
		final ProfileView tiltScatterProfile = view.findViewById(R.id.tilt_effects_scatter_view);

		final TextView tiltEffectsSizeText = view.findViewById(R.id.tilt_effects_size_text);
		UIManager.setPressAction(tiltEffectsSizeText);
		// Tilt-to-size switch.
		tiltEffectsSizeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushTiltEffectsSize(!PainterLib.getBrushTiltEffectsSize());
				if(PainterLib.getBrushTiltEffectsSize() == false)
				{
					tiltEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
					tiltSizeProfile.setAlpha(0.2f);
				} else {
					tiltEffectsSizeText.setTextColor(highlight);
					tiltSizeProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for tilt size.
		if(PainterLib.getBrushTiltEffectsSize() == false)
		{
			tiltEffectsSizeText.setTextColor(ThemeManager.getInactiveColor());
			tiltSizeProfile.setAlpha(0.2f);
		} else {
			tiltEffectsSizeText.setTextColor(highlight);
			tiltSizeProfile.setAlpha(1f);
		}

		final TextView tiltEffectsFlowText = view.findViewById(R.id.tilt_effects_flow_text);
		UIManager.setPressAction(tiltEffectsFlowText);
		// Tilt-to-flow switch.
		tiltEffectsFlowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushTiltEffectsFlow(!PainterLib.getBrushTiltEffectsFlow());
				if(PainterLib.getBrushTiltEffectsFlow() == false)
				{
					tiltEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
					tiltFlowProfile.setAlpha(0.2f);
				} else {
					tiltEffectsFlowText.setTextColor(highlight);
					tiltFlowProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for tilt flow.
		if(PainterLib.getBrushTiltEffectsFlow() == false)
		{
			tiltEffectsFlowText.setTextColor(ThemeManager.getInactiveColor());
			tiltFlowProfile.setAlpha(0.2f);
		} else {
			tiltEffectsFlowText.setTextColor(highlight);
			tiltFlowProfile.setAlpha(1f);
		}

		final TextView tiltEffectsScatterText = view.findViewById(R.id.tilt_effects_scatter_text);
		UIManager.setPressAction(tiltEffectsScatterText);
		// Tilt-to-scatter switch.
		tiltEffectsScatterText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushTiltEffectsScatter(!PainterLib.getBrushTiltEffectsScatter());
				if(PainterLib.getBrushTiltEffectsScatter() == false)
				{
					tiltEffectsScatterText.setTextColor(ThemeManager.getInactiveColor());
					tiltScatterProfile.setAlpha(0.2f);
				} else {
					tiltEffectsScatterText.setTextColor(highlight);
					tiltScatterProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for tilt scatter.
		if(PainterLib.getBrushTiltEffectsScatter() == false)
		{
			tiltEffectsScatterText.setTextColor(ThemeManager.getInactiveColor());
			tiltScatterProfile.setAlpha(0.2f);
		} else {
			tiltEffectsScatterText.setTextColor(highlight);
			tiltScatterProfile.setAlpha(1f);
		}

		UIManager.setPressAction(tiltSizeProfile);
		tiltSizeProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens the editor under ID 6 only while tilt-to-size is on.
				if(PainterLib.getBrushTiltEffectsSize() == true)
					editProfile(activity, v, 6, Strings.get(R.string.tilt) + " - " + Strings.get(R.string.size));
			}
		});
		tiltSizeProfile.setProfileID(6);

		UIManager.setPressAction(tiltFlowProfile);
		tiltFlowProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens under ID 7 when tilt-to-flow is on.
				if(PainterLib.getBrushTiltEffectsFlow() == true)
					editProfile(activity, v, 7, Strings.get(R.string.tilt) + " - " + Strings.get(R.string.flow));
			}
		});
		tiltFlowProfile.setProfileID(7);

		UIManager.setPressAction(tiltScatterProfile);
		tiltScatterProfile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Opens under ID 8 when tilt-to-scatter is on.
				if(PainterLib.getBrushTiltEffectsScatter() == true)
					editProfile(activity, v, 8, Strings.get(R.string.tilt) + " - " + Strings.get(R.string.scatter));
			}
		});
		tiltScatterProfile.setProfileID(8);

		// Label that the slider listener fills with the offset scaled to whole steps.
		final TextView tiltOffsetValue = view.findViewById(R.id.tilt_offset_value);
		CustomSeekBar bar = view.findViewById(R.id.tilt_offset_seek);
		bar.setMiddlePivot(true);
		// Progress runs from 0 to 100, and the listener maps the midpoint, 50, to an offset of 0.
		// Both the listener and the inverse used with setProgress below divide or multiply by 100,
		// so a new maximum means changing both mappings.
		bar.setMax(100);
		UIManager.setSliderControl(activity, bar, null, new  SeekBar.OnSeekBarChangeListener() {

			// Nothing happens at the start or end of a drag. Every value is applied in
			// onProgressChanged.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress 0 to 100 onto an offset of -1 to 1: take the fraction, subtract
				// 0.5, then double. For progress 25: 0.25, then -0.25, then -0.5. Progress 50
				// gives 0.
				double range = progress/100.0f;
				range -= 0.5f;
				range *= 2;
				PainterLib.setBrushTiltOffset((float)range);
				// Integer form of the same offset times 100: progress 25 gives (25 - 50) * 2 =
				// -50.
				tiltOffsetValue.setText((progress-50)*2 + ""); //in range of -100 to +100
				// Runs for every step while the bar moves, so the preview follows the drag.
				BrushSettingsDialog.updatePreview();
			}
		} );

		// This is the inverse of the listener mapping: offset 0.5 gives 100 * (0.25 + 0.5) = 75.
		// The value is rounded to the nearest step, so an offset that lands a hair below a whole
		// step in float arithmetic still shows that step. The listener is attached first, so this
		// call can run it, which writes the offset back through setBrushTiltOffset and fills in
		// the value label.
		bar.setProgress(Math.round(100.0f * (PainterLib.getBrushTiltOffset()/2.0f + 0.5f) ));

		// Texture depth group: one curve for each input (pressure, velocity and tilt), with IDs 9,
		// 10 and 11. This group is arranged by input, unlike the groups above, which are arranged
		// by effect.
		final ProfileView texturePressureProfile = view.findViewById(R.id.pressure_effects_texture_depth_view);
		final ProfileView textureVelocityProfile = view.findViewById(R.id.velocity_effects_texture_depth_view);
		final ProfileView textureTiltProfile = view.findViewById(R.id.tilt_effects_texture_depth_view);
		final TextView texturePressureText = view.findViewById(R.id.pressure_effects_texture_depth_text);
		UIManager.setPressAction(texturePressureText);
		// Pressure-to-texture-depth switch, using the same flip, read-back and fade steps as the
		// other switches.
		texturePressureText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushPressureEffectsTextureDepth(!PainterLib.getBrushPressureEffectsTextureDepth());
				if(PainterLib.getBrushPressureEffectsTextureDepth() == false)
				{
					texturePressureText.setTextColor(ThemeManager.getInactiveColor());
					texturePressureProfile.setAlpha(0.2f);
				} else {
					texturePressureText.setTextColor(highlight);
					texturePressureProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for pressure depth.
		if(PainterLib.getBrushPressureEffectsTextureDepth() == false)
		{
			texturePressureText.setTextColor(ThemeManager.getInactiveColor());
			texturePressureProfile.setAlpha(0.2f);
		} else {
			texturePressureText.setTextColor(highlight);
			texturePressureProfile.setAlpha(1f);
		}
		final TextView textureVelocityText = view.findViewById(R.id.velocity_effects_texture_depth_text);
		UIManager.setPressAction(textureVelocityText);
		// Velocity-to-texture-depth switch.
		textureVelocityText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushVelocityEffectsTextureDepth(!PainterLib.getBrushVelocityEffectsTextureDepth());
				if(PainterLib.getBrushVelocityEffectsTextureDepth() == false)
				{
					textureVelocityText.setTextColor(ThemeManager.getInactiveColor());
					textureVelocityProfile.setAlpha(0.2f);
				} else {
					textureVelocityText.setTextColor(highlight);
					textureVelocityProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for velocity depth.
		if(PainterLib.getBrushVelocityEffectsTextureDepth() == false)
		{
			textureVelocityText.setTextColor(ThemeManager.getInactiveColor());
			textureVelocityProfile.setAlpha(0.2f);
		} else {
			textureVelocityText.setTextColor(highlight);
			textureVelocityProfile.setAlpha(1f);
		}
		final TextView textureTiltText = view.findViewById(R.id.tilt_effects_texture_depth_text);
		UIManager.setPressAction(textureTiltText);
		// Tilt-to-texture-depth switch.
		textureTiltText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PainterLib.setBrushTiltEffectsTextureDepth(!PainterLib.getBrushTiltEffectsTextureDepth());
				if(PainterLib.getBrushTiltEffectsTextureDepth() == false)
				{
					textureTiltText.setTextColor(ThemeManager.getInactiveColor());
					textureTiltProfile.setAlpha(0.2f);
				} else {
					textureTiltText.setTextColor(highlight);
					textureTiltProfile.setAlpha(1f);
				}
				BrushSettingsDialog.updatePreview();
			}
		} );
		// Starting look for tilt depth.
		if(PainterLib.getBrushTiltEffectsTextureDepth() == false)
		{
			textureTiltText.setTextColor(ThemeManager.getInactiveColor());
			textureTiltProfile.setAlpha(0.2f);
		} else {
			textureTiltText.setTextColor(highlight);
			textureTiltProfile.setAlpha(1f);
		}

		UIManager.setPressAction(texturePressureProfile);
		texturePressureProfile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Opens under ID 9, titled with pressure and depth, only while the flag is on.
				if (PainterLib.getBrushPressureEffectsTextureDepth() == true)
					editProfile(activity, v, 9, Strings.get(R.string.pressure) + " - " + Strings.get(R.string.depth));
			}
		});
		texturePressureProfile.setProfileID(9);

		UIManager.setPressAction(textureVelocityProfile);
		textureVelocityProfile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Opens under ID 10 for velocity depth.
				if (PainterLib.getBrushVelocityEffectsTextureDepth() == true)
					editProfile(activity, v, 10, Strings.get(R.string.velocity) + " - " + Strings.get(R.string.depth));
			}
		});
		textureVelocityProfile.setProfileID(10);

		UIManager.setPressAction(textureTiltProfile);
		textureTiltProfile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Opens under ID 11 for tilt depth.
				if (PainterLib.getBrushTiltEffectsTextureDepth() == true)
					editProfile(activity, v, 11, Strings.get(R.string.tilt) + " - " + Strings.get(R.string.depth));
			}
		});
		textureTiltProfile.setProfileID(11);

		// This whole table is shown or hidden based on the brush's texture settings. This is
		// separate from the advanced visibility, which covers its profile row.
		View textureDepthTable = view.findViewById(R.id.dynamics_texture_depth_table);
		String textureCustomPath = PainterLib.getBrushStrokeTextureCustomName();
		String textureResourceName = PainterLib.getBrushStrokeTextureResourceName();
		boolean paperTexOn = PainterLib.usePaperTexture();
		// The table is hidden only when paper texture is off and both texture names are empty; any
		// one of the three keeps it visible. For example, paper texture off with a resource name
		// set still shows the table. This check runs when the page is bound, and the listeners
		// here do not repeat it.
		if(!paperTexOn && textureCustomPath.length() <= 0 && textureResourceName.length() <= 0)
		{
			// texture is turned off so disable these settings
			textureDepthTable.setVisibility(View.GONE);
		} else {
			textureDepthTable.setVisibility(View.VISIBLE);
		}

		// Runs after every row is bound, so the advanced rows start out shown or hidden according
		// to showAdvanced. refreshAdvancedSettingsToggle then runs on the same view.
		handleAdvancedSettings(view);
		refreshAdvancedSettingsToggle(view);
	}

	@Override
	public View getView(final Activity activity) {
		view = activity.getLayoutInflater().inflate(R.layout.settings_brush_dynamics, null);
		bindSettings(activity, view);
		return view;

	}

	@Override
	public void handleAdvancedSettings(View view) {
		int visibility = showAdvanced ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.brush_settings_dynamics_tilt_offset_text_row)				.setVisibility(visibility);
		view.findViewById(R.id.brush_settings_dynamics_tilt_offset_seek_row)				.setVisibility(visibility);

		view.findViewById(R.id.brush_settings_dynamics_pressure_profiles_row)				.setVisibility(visibility);
		view.findViewById(R.id.brush_settings_dynamics_velocity_profiles_row)				.setVisibility(visibility);
		view.findViewById(R.id.brush_settings_dynamics_tilt_profiles_row)					.setVisibility(visibility);
		view.findViewById(R.id.brush_settings_dynamics_texture_profiles_row)				.setVisibility(visibility);
	}

	/**
	 * Static and independent of any inflated view; the activity serves only as the context for the
	 * default SharedPreferences. The float stored under PREF_TILT_RANGE goes to setTiltSmoothMin,
	 * or 0.7 if the entry is missing. getFloat throws ClassCastException if the key holds a value
	 * that is not a float.
	 */
	public static void loadPreferences(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		PainterLib.setTiltSmoothMin(prefs.getFloat(PREF_TILT_RANGE, 0.7f));
	}

}
