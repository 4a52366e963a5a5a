/*
 * Builds the settings screen out of independent sections, each bound to one card of the inflated
 * layout. bindMainContent inflates the binding and loads the default shared preferences. It then
 * calls setup on every section once, in array order, adds the version label and refreshes all
 * sections. onResume and login or logout refresh the sections again, so refresh must be
 * repeatable, while setup wires listeners only once. Sections share the binding, prefs, session
 * and quickHelp fields. Changes go to preferences, the native library, or both, and theme,
 * language and UI-scale changes recreate the activity.
 */
package com.dalvetec.painter.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.dalvetec.infinitestudio.AppLocales;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.LanguageInstaller;
import com.dalvetec.infinitestudio.Localization;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.account.UserInfoCache;
import com.dalvetec.infinitestudio.activities.ActivityWeb;
import com.dalvetec.infinitestudio.activities.MasterActivity;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.billing.InAppPurchase;
import com.dalvetec.infinitestudio.settings.ColorPickerSetup;
import com.dalvetec.infinitestudio.sketchbook.PressureCooker;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.RippleDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UI;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.infinitestudio.utils.TextFormatter;
import com.dalvetec.painter.ColorProfiles;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterZeroLatency;
import com.dalvetec.painter.PlaybackManager;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.addons.Addon;
import com.dalvetec.painter.addons.Addons;
import com.dalvetec.painter.addons.OnDemandAddon;
import com.dalvetec.painter.billing.PainterVersion;
import com.dalvetec.painter.brushes.settings.BrushSettings;
import com.dalvetec.painter.databinding.ActivitySettingsBinding;
import com.dalvetec.painter.databinding.CompanionSettingsItemBinding;
import com.dalvetec.painter.sdks.SDKManager;
import com.dalvetec.painter.ui.QuickHelp;
import com.dalvetec.painter.ui.viewcontrollers.ToolsViewController;
import com.dalvetec.painter.video.Dimensions;
import com.dalvetec.painter.video.VideoCodec;
import com.dalvetec.painter.video.VideoCodecs;
import com.google.android.exoplayer2.analytics.UL.IVcZFAyKZXaK;
import com.google.android.gms.internal.auth_api.Sxtm.emmEUK;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.api.client.googleapis.auth.clientlogin.qPWE.yuhAgfysqi;
import com.fenvidor.app.ui.settings.Setting;
import com.fenvidor.app.ui.settings.SettingsAdapter;
import com.fenvidor.app.ui.settings.SettingsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivitySettings extends MasterActivity
{
	/**
	 * Null until bindMainContent inflates it; every section reads it, so no setup or refresh may
	 * run before inflation.
	 */
	private ActivitySettingsBinding binding;
	/**
	 * Default shared preferences, assigned in bindMainContent before any section's setup runs; a
	 * few sections fetch the same default preferences into a local variable instead.
	 */
	private SharedPreferences prefs;
	/**
	 * Created and attached to the lifecycle in onCreate; the account section's login button is its
	 * only user here.
	 */
	private LoginActivity.Launcher loginLauncher;
	/**
	 * Contract for each card: setup wires listeners and initial values once after inflation, and
	 * refresh re-applies theme colours and current state from preferences, the library or the
	 * session whenever the screen is shown again.
	 */
	private interface SettingsSection
	{
		void refresh();
		void setup();
	}
	/**
	 * Array order is the order of both setup and refresh. These objects are built during field
	 * initialisation, while binding and prefs are still null, so section constructors and field
	 * initialisers must not touch them.
	 */
	private SettingsSection sections[] =
			{
					new DeveloperSettingsSection(),
					new LanguageSettingsSection(),
					new InterfaceSettingsSection(),
					new WorkflowSettingsSection(),
					new RenderingSettingsSection(),
					new SavingSettingsSection(),
					new NewProjectSettingsSection(),
					new GesturesSettingsSection(),
					new GlobalBrushSettingsSection(),
					new DeviceSettingsSection(),
					new StylusSettingsSection(),
					new AboutSettingsSection(),
					new AccountSettingsSection(),
					new CompanionSettingsSection(),
					new TestingSettingsSection(),
			};
	/**
	 * Set up at the end of bindMainContent; the developer section updates its visibility whenever
	 * a developer setting changes.
	 */
	private final QuickHelp quickHelp = new QuickHelp();
	/**
	 * Wraps the library's user session when the activity is constructed; the developer card reads
	 * core access from it and the account card logs in, logs out and shows user details through
	 * it.
	 */
	private InfiniteStudioSession session = new InfiniteStudioSession(PainterLib.getUserSession());
	/**
	 * Developer-only controls: a UI press-debug toggle, a test-version override dropdown and a
	 * list of internal settings supplied by the native library. refresh hides the whole card
	 * unless the session user has core access.
	 */
	class DeveloperSettingsSection implements SettingsSection
	{
		public void setup()
		{
			binding.developerSettings.debugUiPressToggle.setOnCheckedChangeListener(this::onDebugUiPressChanged);
			binding.developerSettings.debugUiPressToggle.setChecked(RippleDrawable.DEBUG_UI_PRESS);
			
			// The return objects 0 to 3 match both the switch cases in onItemSelected and the
			// setSelection indices used below to restore the current override.
			SpinnerItem items[] = new SpinnerItem[]
					{
							new SpinnerLabelItem("Normal version", 0),
							new SpinnerLabelItem("Free Version", 1),
							new SpinnerLabelItem("Trial Version", 2),
							new SpinnerLabelItem(yuhAgfysqi.rOsHxIGHWzxH, 3),
					};
			binding.developerSettings.testVersionDropdown.setAdapter(new SpinnerItemAdapter(ActivitySettings.this, items));
			binding.developerSettings.testVersionDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
				{
					// Each position maps to one testVersionScopes call; position 0 passes no
					// version, and the other three pass FREE, TRIAL or EDUCATION.
					switch (i)
					{
					case 0:
						PurchaseManager.testVersionScopes();
						break;
					case 1:
						PurchaseManager.testVersionScopes(PainterVersion.FREE);
						break;
					case 2:
						PurchaseManager.testVersionScopes(PainterVersion.TRIAL);
						break;
					case 3:
						PurchaseManager.testVersionScopes(PainterVersion.EDUCATION);
						break;
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> adapterView)
				{
				
				}
			});
			// Restores the dropdown from the active test scope; when none of the three scopes is
			// active, the dropdown stays at its default position 0.
			if (PurchaseManager.isTestingVersionScope(PainterVersion.FREE))
			{
				binding.developerSettings.testVersionDropdown.setSelection(1);
			}
			else if (PurchaseManager.isTestingVersionScope(PainterVersion.TRIAL))
			{
				binding.developerSettings.testVersionDropdown.setSelection(2);
			}
			else if (PurchaseManager.isTestingVersionScope(PainterVersion.EDUCATION))
			{
				binding.developerSettings.testVersionDropdown.setSelection(3);
			}

			// The list reads from a provider that queries the library for each index, so refresh
			// only has to notify the adapter for the rows to be fetched again.
			RecyclerView list = binding.developerSettings.settingsCollection;
			list.setAdapter(new SettingsAdapter(getInternalSettings(), this::onSettingChanged));
			list.setLayoutManager(new LinearLayoutManager(list.getContext()));
		}

		/**
		 * No caching: size asks the library for the current count, and each getSetting call wraps
		 * the library's entry at that index in a new Setting via SettingsFactory.
		 */
		private SettingsAdapter.Provider getInternalSettings() {
			return new SettingsAdapter.Provider() {
				@Override
				public Setting getSetting(int index) {
					return SettingsFactory.from(PainterLib.getDeveloperSetting(index));
				}
				@Override
				public int size() {
					return PainterLib.getDeveloperSettingsCount();
				}
			};
		}

		/**
		 * Visibility is recomputed on every refresh, so logging in or out, which calls
		 * refreshSections, shows or hides this card straight away.
		 */
		public void refresh()
		{
			if(session.userHasCoreAccess())
			{
				binding.developerSettings.card.setVisibility(View.VISIBLE);
			}
			else
			{
				binding.developerSettings.card.setVisibility(View.GONE);
			}

			binding.developerSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			// getAdapter is never null here because setup installs the adapter before
			// bindMainContent first calls refreshSections.
			binding.developerSettings.settingsCollection.getAdapter().notifyDataSetChanged();
		}

		/**
		 * The changed setting itself is not inspected; any change re-reads both quick-help flags
		 * from the library and reapplies them to the overlay.
		 */
		void onSettingChanged(Setting setting) {
			quickHelp.updateViewVisibility(PainterLib.showQuickHelp(), PainterLib.visualizeQuickHelpCoverage());
		}

		/**
		 * Writes a static flag, so it affects every RippleDrawable in the process, not only those
		 * on this screen.
		 */
		void onDebugUiPressChanged(CompoundButton compoundButton, boolean isChecked) {
			RippleDrawable.DEBUG_UI_PRESS = isChecked;
		}
	}
	/**
	 * Lets the user pick the app language from AppLocales, where a null locale stands for the
	 * default entry. Choosing a different entry saves it, installs the language if needed, and
	 * then recreates the activity.
	 */
	class LanguageSettingsSection implements SettingsSection
	{
		LanguageInstaller languageInstaller;
	
		public void setup()
		{
			languageInstaller = new LanguageInstaller(ActivitySettings.this);
			// A saved app locale takes priority; otherwise the system's first configured locale is
			// used, read from Resources.getSystem so that an app-level override does not hide it.
			Locale currentLocale = Localization.loadLocale(ActivitySettings.this);
			if (currentLocale == null) currentLocale = getLocaleFromConfiguration(Resources.getSystem().getConfiguration());
	
			// Each label is the language named in the current locale, followed by its US-English
			// name when the two differ. For example, with French current, German shows "allemand
			// -  German"; with English current, it shows just "German".
			int languagesCount = AppLocales.size();
			SpinnerItem[] allLanguages = new SpinnerItem[languagesCount];
			for (int i = 0; i < languagesCount; ++i) {
				Locale locale = AppLocales.at(i);
				String label;
				if (locale == null) {
					label = getResources().getString(R.string.default_string);
				} else {
					label = locale.getDisplayName(currentLocale);
					// Display also the English display name if it is different from the localized name
					String englishLabel = locale.getDisplayName(Locale.US);
					if(!label.equals(englishLabel)) {
						label = label + "  -  " + englishLabel;
					}
				}
				// The Locale, or null for the default entry, is the item's return object;
				// onItemSelected reads it back through the adapter.
				allLanguages[i] = new SpinnerLabelItem(label, locale);
			}
	
			// Default is "auto", there is no Locale
			final Locale currentAppLocale = AppLocales.at(AppLocales.find(currentLocale));
	
			UIManager.setupDropdown(
				binding.languageSettings.languageDropdown,
				new AdapterView.OnItemSelectedListener()
				{
					// recreate rebuilds this activity in the new language; the refresh flag is
					// raised so other screens that read it redraw too.
					void restartAfterLanguageChange()
					{
						recreate();
						ThemeManager.refresh = true;
					}
	
					@Override
					public void onItemSelected(AdapterView<?> a, View v, int selection, long position)
					{
						Object item = a.getAdapter().getItem(selection);
						// A null or non-Locale item is treated as the default entry, with locale
						// null.
						Locale locale = (item != null && item instanceof Locale)
							? (Locale)item
							: null;
						// Compared by reference: a selection whose object is the same instance as
						// currentAppLocale saves nothing and does not restart.
						if (currentAppLocale != locale)
						{
							// Saved before any install starts, so the choice persists even while
							// the language download is still running.
							Localization.saveLocale(ActivitySettings.this, locale);
							Runnable restartPainter = () -> restartAfterLanguageChange();
							if (locale != null)
							{
								// Install the language first if it is not installed yet
								final String language = locale.getLanguage();
								// When the language is missing, the restart is handed to the
								// installer as its callback instead of running immediately;
								// installed languages and the default entry restart at once.
								if (!languageInstaller.isInstalled(language))
									languageInstaller.install(language, restartPainter);
								else
									restartPainter.run();
							}
							else
								restartPainter.run();
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				},
				new SpinnerItemAdapter(ActivitySettings.this, allLanguages),
				currentAppLocale
			);

		}
	
		/**
		 * Returns the primary locale of the given configuration; Configuration.getLocales requires
		 * API level 24 or higher.
		 */
		public Locale getLocaleFromConfiguration(Configuration configuration)
		{
			return configuration.getLocales().get(0);
		}
	
		public void refresh()
		{
			binding.languageSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Appearance controls: colour-picker style, three theme swatches, a UI-scale slider, and
	 * toggles for fullscreen, split tools menu and colour history strip.
	 */
	class InterfaceSettingsSection implements SettingsSection
	{
		public void setup()
		{
			binding.interfaceSettings.colorWheel.setOnClickListener(this::openColorPicker);
			UIManager.setPressAction(binding.interfaceSettings.colorWheel);
			setupThemes();
			// The maximum of 20 is built into onProgressChanged and the restore below, so all
			// three must change together.
			binding.interfaceSettings.uiScaleSlider.setMax(20);
			// The formatter draws the value bubble, and the listener below applies the scale; both
			// use the same 0.85 to 1.10 mapping.
			UIManager.setSliderControl2(
					ActivitySettings.this,
					binding.interfaceSettings.uiScaleSlider,
					null,
					this::formatUiScale,
					new SeekBar.OnSeekBarChangeListener()
					{
						// Progress recorded at touch down, so the activity is recreated only when
						// a drag actually moved the slider.
						int start;
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean user)
						{
							// Linear map from 0..20 to 0.85..1.10 in steps of 0.0125: progress 0
							// gives 0.85, 12 gives 1.00, and 20 gives 1.10.
							float scale = 0.85f + ((progress / 20f) * 0.25f);
							// Only user drags rescale the UI; the programmatic restore below just
							// updates the value label.
							if (user)
							{
								ThemeManager.rescaleUI(ActivitySettings.this, scale);
								ThemeManager.refresh = true;
							}
							binding.interfaceSettings.uiScaleSlider.setValueLabel("" + String.format("%.2f", scale));
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar)
						{
							start = seekBar.getProgress();
						}
						
						@Override
						public void onStopTrackingTouch(SeekBar seekBar)
						{
							// Recreating once on release, not on every progress step, avoids
							// rebuilding the activity repeatedly during a drag.
							if (start != seekBar.getProgress()) recreate();
						}
					});
			// Restore
			binding.interfaceSettings.uiScaleSlider.setProgress((int)Math.round(((ThemeManager.uiScale - 0.85) / 0.25) * 20));
			UIManager.setupToggle(
					binding.interfaceSettings.hideNavigationBarToggle,
					this::onFullscreenChanged,
					ThemeManager.fullscreenMode);
			UIManager.setupToggle(
					binding.interfaceSettings.splitToolsMenuToggle,
					this::onSplitToolsChanged,
					ToolsViewController.splitTools);
			UIManager.setupToggle(
					binding.interfaceSettings.colorHistoryStripToggle,
					this::onColorHistoryStripChanged,
					prefs.getBoolean("PREF_USE_COLOR_HISTORY_STRIP", true));
		}
		
		/**
		 * Example: a full slider (1.0) shows "1.10". String.format uses the default locale, so
		 * some languages show a decimal comma.
		 */
		String formatUiScale(float progress)
		{
			// progress is the slider's position over its maximum (0..1): the same mapping as
			// onProgressChanged, so the bubble matches the scale that is applied.
			return "" + String.format("%.2f", 0.85f + (progress * 0.25f));
		}
		
		/**
		 * Maps the stored picker type, default 2, to its preview image; any value outside 0 to 5
		 * leaves the current image unchanged.
		 */
		private void refreshColorWheel()
		{
			int type = prefs.getInt("PREF_COLOR_PICKER_TYPE", 2);
			switch (type)
			{
			case 0: // Square Bottom
				binding.interfaceSettings.colorWheel.setImageResource(R.drawable.color_picker_square_bottom); break;
			case 1: // Square Left
				binding.interfaceSettings.colorWheel.setImageResource(R.drawable.color_picker_square_left); break;
			case 2: // Circle Square
				binding.interfaceSettings.colorWheel.setImageResource(R.drawable.color_picker_circle_square); break;
			case 3: // Circle Diamond
				binding.interfaceSettings.colorWheel.setImageResource(R.drawable.color_picker_circle_diamond); break;
			case 4: // Circle Triangle
				binding.interfaceSettings.colorWheel.setImageResource(R.drawable.color_picker_circle_triangle); break;
			case 5: // Arcs
				binding.interfaceSettings.colorWheel.setImageResource(R.drawable.color_picker_arcs); break;
			}
		}
		
		/**
		 * Each swatch holds its own theme object, and its click handler applies whatever getTheme
		 * returns.
		 */
		private void setupThemes()
		{
			binding.interfaceSettings.theme1.setTheme(ThemeManager.getLightNeutralTheme());
			binding.interfaceSettings.theme1.setOnClickListener(this::onTheme1Clicked);
			binding.interfaceSettings.theme2.setTheme(ThemeManager.getDarkNeutralTheme());
			binding.interfaceSettings.theme2.setOnClickListener(this::onTheme2Clicked);
			binding.interfaceSettings.theme3.setTheme(ThemeManager.getAccentTheme());
			binding.interfaceSettings.theme3.setOnClickListener(this::onTheme3Clicked);
		}
		
		/**
		 * ColorPickerSetup.listener is static; it is cleared before launching so that a listener
		 * set by another caller is not carried into this launch.
		 */
		void openColorPicker(View view)
		{
			ColorPickerSetup.listener = null;
			startActivity(new Intent(ActivitySettings.this, ColorPickerSetup.class));
		}
		
		void onFullscreenChanged(CompoundButton compoundButton, boolean isChecked) {
			ThemeManager.setFullscreenMode(ActivitySettings.this, isChecked);
		}
		
		void onSplitToolsChanged(CompoundButton compoundButton, boolean isChecked) {
			ToolsViewController.setSplitTools(prefs, isChecked);
		}
		
		void onColorHistoryStripChanged(CompoundButton compoundButton, boolean isChecked) {
			prefs.edit().putBoolean("PREF_USE_COLOR_HISTORY_STRIP", isChecked).apply();
		}
		
		/**
		 * The theme is applied, then the activity is recreated to redraw with it; the refresh flag
		 * is raised for other screens.
		 */
		void onTheme1Clicked(View view)
		{
			ThemeManager.setTheme(ActivitySettings.this, binding.interfaceSettings.theme1.getTheme());
			recreate();
			ThemeManager.refresh = true;
		}
		
		void onTheme2Clicked(View view)
		{
			ThemeManager.setTheme(ActivitySettings.this, binding.interfaceSettings.theme2.getTheme());
			recreate();
			ThemeManager.refresh = true;
		}
		
		void onTheme3Clicked(View view)
		{
			ThemeManager.setTheme(ActivitySettings.this, binding.interfaceSettings.theme3.getTheme());
			recreate();
			ThemeManager.refresh = true;
		}
		
		/**
		 * refresh re-reads the picker type on each call because ColorPickerSetup may change it
		 * while this screen is paused, and onResume refreshes.
		 */
		public void refresh()
		{
			binding.interfaceSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			binding.interfaceSettings.colorWheel.setColorFilter(ThemeManager.getIconColor());
			refreshColorWheel();
		}
	}
	class WorkflowSettingsSection implements SettingsSection
	{
		/**
		 * The rotate-canvas value lives only in preferences, default true; show-layer-changes
		 * starts from the library and is written to both the library and preferences.
		 */
		public void setup()
		{
			UIManager.setupToggle(binding.workflowSettings.rotateCanvasToggle,
					this::onRotateCanvasChanged,
					prefs.getBoolean("PREF_ROTATE_CANVAS", true));
			UIManager.setupToggle(binding.workflowSettings.showLayerChangesToggle,
					this::onShowLayerChangesChanged,
					PainterLib.getShowLayerChanges());
		}
		void onRotateCanvasChanged(CompoundButton compoundButton, boolean isChecked) {
			prefs.edit().putBoolean("PREF_ROTATE_CANVAS", isChecked).apply();
		}
		void onShowLayerChangesChanged(CompoundButton compoundButton, boolean isChecked) {
			PainterLib.setShowLayerChanges(isChecked);
			prefs.edit().putBoolean("PREF_SHOW_LAYER_CHANGES", isChecked).apply();
		}
		public void refresh()
		{
			binding.workflowSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Colour profile, gamma correction, 64-bit colour depth and low-latency renderer mode.
	 */
	class RenderingSettingsSection implements SettingsSection
	{
		public void setup()
		{
			UIManager.setupDropdown(
				binding.renderingSettings.colorModesDropdown,
				new AdapterView.OnItemSelectedListener()
				{
					// A null return object marks an item that cannot be chosen; the listener snaps
					// back to the last valid position instead of applying it.
					int previousPosition = 0;
					
					@Override
					public void onItemSelected(AdapterView<?> a, View v, int position, long id)
					{
						Object returnObject = a.getAdapter().getItem(position);
						if (returnObject == null) {
							a.setSelection(previousPosition);
							return;
						}
						// The return object is the profile id as an Integer, unboxed and passed to
						// ColorProfiles.
						int colorProfile = (Integer)returnObject;
						ColorProfiles.setColorProfile(colorProfile);
						previousPosition = position;
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					
					}
				},
				new SpinnerItemAdapter(ActivitySettings.this, ColorProfiles.getSpinnerItems()),
				ColorProfiles.getCurrentColorProfile()
			);
			UIManager.setupToggle(
					binding.renderingSettings.gammaCorrectionToggle,
					this::onGammaCorrectionChanged,
					PainterLib.getGammaCorrection());
			UIManager.setupToggle(
					binding.renderingSettings.colorDepth64Toggle,
					this::onColorDepth64Changed,
					PainterLib.getUseColorDepth64());
			UIManager.setupDropdown(
				binding.renderingSettings.lowLatencyModesDropdown,
				new AdapterView.OnItemSelectedListener()
				{
					// Starts at -1, so the initial selection callback never matches either
					// transition test below and never prompts for a restart; it still rewrites the
					// same mode to preferences.
					int previousPosition = -1;
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						setLowLatencyMode(position);
						// A restart is requested only when switching between off (0) and any on
						// mode, for example 0 to 2 or 1 to 0. A switch between 1 and 2 applies
						// without a prompt.
						if (position == 0 && previousPosition > 0
							|| position > 0 && previousPosition == 0)
						{
							Dialogs.showAlert(
									ActivitySettings.this,
									Strings.get(R.string.restart_application_to_apply_setting),
									R.string.restart,
									(dialog, which) -> {
										// Builds a task-clearing launch of the app's own launcher
										// activity, starts it, and then ends the process so the
										// renderer choice is read on the next start.
										Intent intent = Intent.makeRestartActivityTask(getPackageManager()
												.getLaunchIntentForPackage(getPackageName())
												.getComponent());
										intent.setPackage(getPackageName());
										startActivity(intent);
										Runtime.getRuntime().exit(0);
									});
						}
						previousPosition = position;
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					
					}
				},
				new SpinnerItemAdapter(ActivitySettings.this, R.array.lowlatencyModeArray),
				getLowLatencyMode()
			);
		}
		/**
		 * Below Android 11 (API 30) the mode is always 0. Otherwise the renderer preference,
		 * default true, chooses between on and off, and the in-memory single-buffer flag chooses
		 * between 2 and 1.
		 */
		private int getLowLatencyMode()
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return 0;
			boolean lowLatency = prefs.getBoolean("PREFS_USE_LOW_LATENCY_RENDERER_1", true);
			if (lowLatency) return (PainterZeroLatency.useSingleBufferMode)
				? 2
				: 1;
			return 0;
		}
		
		/**
		 * Mode 0 writes false to both keys, mode 1 writes true and false, and mode 2 writes true
		 * to both. The static single-buffer flag changes only for modes above 0, so turning the
		 * renderer off keeps the previous buffer mode in memory.
		 */
		private void setLowLatencyMode(int mode)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_USE_LOW_LATENCY_RENDERER_1", mode > 0);
			editor.putBoolean("PREFS_USE_LOW_LATENCY_SINGLE_BUFFER_1", mode == 2);
			editor.apply();
			if (mode > 0) PainterZeroLatency.useSingleBufferMode =  (mode == 2);
		}
		
		/**
		 * Each dropdown is re-synced to its current value; a position of -1 means the value is not
		 * in the adapter, and the selection is then left alone.
		 */
		public void refresh()
		{
			binding.renderingSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			int colorProfile = ColorProfiles.getCurrentColorProfile();
			SpinnerItemAdapter adapter = (SpinnerItemAdapter)binding.renderingSettings.colorModesDropdown.getDropdown().getAdapter();
			int position = adapter.getItemPositionFromReturnObject(colorProfile);
			if (position != -1 && position != binding.renderingSettings.colorModesDropdown.getSelectedItemPosition())
			{
				binding.renderingSettings.colorModesDropdown.setSelection(position);
			}
			int lowLatencyMode = getLowLatencyMode();
			adapter = (SpinnerItemAdapter)binding.renderingSettings.lowLatencyModesDropdown.getDropdown().getAdapter();
			position = adapter.getItemPositionFromReturnObject(lowLatencyMode);
			if (position != -1 && position != binding.renderingSettings.lowLatencyModesDropdown.getSelectedItemPosition())
			{
				binding.renderingSettings.lowLatencyModesDropdown.setSelection(position);
			}
			
			// The low-latency dropdown is shown only on API 30 and higher, matching
			// getLowLatencyMode, which reports 0 below that level.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) binding.renderingSettings.lowLatencyModesDropdown.setVisibility(View.VISIBLE);
			else binding.renderingSettings.lowLatencyModesDropdown.setVisibility(View.GONE);
		}
		
		/**
		 * The library applies the change immediately, and the preference keeps it for later
		 * launches.
		 */
		void onGammaCorrectionChanged(CompoundButton compoundButton, boolean isChecked) {
			PainterLib.setGammaCorrection(isChecked);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivitySettings.this);
			prefs.edit().putBoolean("PREF_GAMMA_CORRECTION", isChecked).apply();
		}
		
		void onColorDepth64Changed(CompoundButton compoundButton, boolean isChecked) {
			prefs.edit().putBoolean("PREF_COLOR_DEPTH_64", isChecked).apply();
			PainterLib.setUseColorDepth64(isChecked);
		}
	}
	/**
	 * How many project versions are kept, and whether a save-changes prompt is shown.
	 */
	class SavingSettingsSection implements SettingsSection
	{
		public void setup()
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivitySettings.this);
			UI.OnDisplayProgressValue formatter = this::formatHistoryValue;
			// Slider positions 0 to 10 are literal counts, and position 11 means unlimited, which
			// is stored as -1.
			binding.savingSettings.versionHistorySlider.setMax(11);
			UIManager.setSliderControl(
					ActivitySettings.this,
					binding.savingSettings.versionHistorySlider,
					null,
					formatter,
					(a, progress, user) -> onVersionHistoryChanged(formatter, prefs, a, progress, user));
			UIManager.setupToggle(
					binding.savingSettings.showSaveChangesPromptToggle,
					(a, isChecked) -> onPromptSaveChanged(prefs, a, isChecked),
					prefs.getBoolean("PREF_PROMPT_SAVE_CHANGES", false));
		}
		
		/**
		 * progress is the slider's fraction of its maximum. For example, 0.5 gives (int) 5.5 = 5,
		 * which displays "5"; 1.0 gives 11, which displays the unlimited text; 0 displays the none
		 * text.
		 */
		String formatHistoryValue(float progress)
		{
			// Handle Unlimited
			int value = (int)(progress * 11);
			if (value == 11) { value = -1; }
			
			if (value == -1)
			{
				return Strings.get(R.string.unlimited);
			}
			else if (value == 0)
			{
				return Strings.get(R.string.none);
			}
			return "" + value;
		}
		
		void onVersionHistoryChanged(UI.OnDisplayProgressValue formatter, SharedPreferences prefs, SeekBar a, int progress, boolean user)
		{
			// The label is updated on every change, including programmatic setProgress from
			// refresh; progress divided by max gives the fraction that the formatter expects.
			binding.savingSettings.versionHistorySlider.setValueLabel("" + formatter.getDisplayValue((float)progress / a.getMax()));
			// Handle Unlimited
			if (progress == 11) { progress = -1; }
			PainterLib.setMaxProjectHistory(progress);
			prefs.edit().putInt("PREF_SAVE_MAXIUMUM_HISTORY", progress).apply();
		}
		
		void onPromptSaveChanged(SharedPreferences prefs, CompoundButton compoundButton, boolean isChecked) {
			prefs.edit().putBoolean("PREF_PROMPT_SAVE_CHANGES", isChecked).apply();
		}
		
		public void refresh()
		{
			binding.savingSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			int m = PainterLib.getMaxProjectHistory();
			// Inverse of the unlimited mapping, so a stored -1 puts the slider back at its last
			// position, 11.
			if (m == -1) { m = 11; }
			binding.savingSettings.versionHistorySlider.setProgress(m);
		}
	}
	/**
	 * Timelapse recording toggle and video size choice, limited to the sizes the device's best
	 * encoder can record without scaling down.
	 */
	class NewProjectSettingsSection implements SettingsSection
	{
		SpinnerItemAdapter spinnerAdapter;
		/**
		 * Created with the section, so codec queries are available when setup runs.
		 */
		PlaybackManager playbackManager = new PlaybackManager();
		public void setup()
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivitySettings.this);
			// Setup Timelapse
			SpinnerItem dimensions[] = new SpinnerItem[]
					{
							new SpinnerLabelItem("720p", 1280),
							new SpinnerLabelItem("1080p", 1920),
							new SpinnerLabelItem("1440p", 2560),
							new SpinnerLabelItem("4K", 3840),
					};
			
			// A candidate is kept only if the first codec returned for its size has a fit scale of
			// at least 1. For example, if the best codec can only fit 1920 at a scale of 0.75, the
			// 1080p entry is dropped.
			List<SpinnerItem> availableResolutions = new ArrayList<>();
			for (SpinnerItem item : dimensions)
			{
				int width = (Integer)item.returnObject;
				int height = (Integer)item.returnObject;
				List<VideoCodec> codecs = playbackManager.getBestCodecsFor(width, height);
				if (!codecs.isEmpty())
				{
					// Keep the resolution only if the best codec does not scale it down.
					boolean doesResolutionFit = codecs.get(0).getFitDimensions(width, height).getFitScale(width, height) >= 1f;
					if (doesResolutionFit) availableResolutions.add(item);
				}
			}
			// When no candidate fits, a single entry labelled "720p" is offered instead. Its value
			// is the larger of the best 1280x1280 codec's maximum width and height; for example,
			// limits of 1920 x 1088 give 1920.
			if (availableResolutions.isEmpty())
			{
				VideoCodec codec = playbackManager.getBestCodecsFor(1280, 1280).get(0);
				int width = codec.supportedWidth.getUpper();
				int height = codec.supportedHeight.getUpper();
				int maxSize = Math.max(width, height);
				availableResolutions.add(new SpinnerLabelItem("720p", Integer.valueOf(maxSize)));
			}
			spinnerAdapter = new SpinnerItemAdapter(ActivitySettings.this, availableResolutions.toArray(new SpinnerItem[0]));
			UIManager.setupDropdown(
					binding.timelapseSettings.videoQualityDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						// -1 skips the initial selection callback, so setup does not rewrite the
						// stored size; later selections save the item's size and refresh.
						int prevPosition = -1;
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							if (prevPosition != -1)
							{
								Integer size = (Integer)a.getAdapter().getItem(position);
								prefs.edit().putInt("PREF_CREATE_TIMELAPSE_VIDEO_SIZE", size).apply();
								refresh();
							}
							prevPosition = position;
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					spinnerAdapter,
					prefs.getInt("PREF_CREATE_TIMELAPSE_VIDEO_SIZE", 1280));
			UIManager.setupToggle(
					binding.timelapseSettings.timelapseToggle,
					(a, isChecked) ->
					{
						onTimelapseChanged(prefs, a, isChecked);
					},
					prefs.getBoolean("PREF_CREATE_TIMELAPSE", true));
		}
		/**
		 * Saves the flag and refreshes, so the size controls appear or disappear with the toggle.
		 */
		void onTimelapseChanged(SharedPreferences prefs, CompoundButton compoundButton, boolean isChecked) {
			prefs.edit().putBoolean("PREF_CREATE_TIMELAPSE", isChecked).apply();
			refresh();
		}
		public void refresh()
		{
			binding.timelapseSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			if (prefs.getBoolean("PREF_CREATE_TIMELAPSE", true))
			{
				binding.timelapseSettings.timelapseSettings.setVisibility(View.VISIBLE);
			}
			else
			{
				binding.timelapseSettings.timelapseSettings.setVisibility(View.GONE);
			}
			
			// If the stored size is not among the available items, for example after a codec
			// change, the lookup returns -1 and the selection is kept.
			int size = prefs.getInt("PREF_CREATE_TIMELAPSE_VIDEO_SIZE", 1280);
			SpinnerItemAdapter adapter = (SpinnerItemAdapter)binding.timelapseSettings.videoQualityDropdown.getDropdown().getAdapter();
			int position = adapter.getItemPositionFromReturnObject(size);
			if (position != -1 && position != binding.timelapseSettings.videoQualityDropdown.getSelectedItemPosition())
			{
				binding.timelapseSettings.videoQualityDropdown.setSelection(position);
			}
		}
	}
	/**
	 * Double-tap and long-press actions are stored as raw dropdown positions, so reordering the
	 * array resources changes what saved values mean.
	 */
	private class GesturesSettingsSection implements SettingsSection
	{
		
		@Override public void setup()
		{
			UIManager.setupDropdown(
					binding.gesturesSettings.doubleTapDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							prefs.edit().putInt("PREF_DOUBLE_TAP_MODE", position).apply();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					new SpinnerItemAdapter(ActivitySettings.this, R.array.gestureArray),
					prefs.getInt("PREF_DOUBLE_TAP_MODE", 0));
			UIManager.setupDropdown(
					binding.gesturesSettings.longpressDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							prefs.edit().putInt("PREF_LONGPRESS_MODE", position).apply();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					new SpinnerItemAdapter(ActivitySettings.this, R.array.longpressArray),
					prefs.getInt("PREF_LONGPRESS_MODE", 0));
		}
		
		@Override public void refresh()
		{
			binding.gesturesSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**Global brush settings*/
	class GlobalBrushSettingsSection implements SettingsSection
	{
		/**
		 * Drawing-cursor and shape-detection toggles, plus the global dynamics curves.
		 */
		public void setup()
		{
			UIManager.setupToggle(
					binding.globalBrushSettings.drawCursorToggle,
					this::onDrawCursorChanged,
					PainterLib.getBrushDrawCursor());
			UIManager.setupToggle(
					binding.globalBrushSettings.shapeDetectionToggle,
					this::onShapeDetectionChanged,
					PainterLib.getBrushShapeDetection());
			// globalDynamics
			BrushSettings.setupDynamics(
				ActivitySettings.this,
				null,
				binding.globalBrushSettings.globalDynamics,
				R.string.global_curves,
				R.string.mappings_global_brush_settings_dynamics,
				new BrushSettings.ProfileCurveSetting() {
					@Override public int getModifierName()
						{ return R.string.pressure; }
					@Override public boolean isActive()
						{ return PainterLib.getGlobalPressure(); }
					@Override public void setActive(boolean active)
						{ PainterLib.setGlobalPressure(active); }
					@Override public long getProfileCurve()
						{ return PainterLib.getGlobalPressureProfile(); }
				},
				new BrushSettings.ProfileCurveSetting() {
					@Override public int getModifierName()
						{ return R.string.velocity; }
					@Override public boolean isActive()
						{ return PainterLib.getGlobalVelocity(); }
					@Override public void setActive(boolean active)
						{ PainterLib.setGlobalVelocity(active); }
					@Override public long getProfileCurve()
						{ return PainterLib.getGlobalVelocityProfile(); }
				},
				new BrushSettings.ProfileCurveSetting() {
					@Override public int getModifierName()
						{ return R.string.tilt; }
					@Override public boolean isActive()
						{ return PainterLib.getGlobalTilt(); }
					@Override public void setActive(boolean active)
						{ PainterLib.setGlobalTilt(active); }
					@Override public long getProfileCurve()
						{ return PainterLib.getGlobalTiltProfile(); }
				},
				R.string.strength
			);
		}
		/**
		 * The library applies the change immediately, and the preference keeps it for later
		 * launches.
		 */
		void onDrawCursorChanged(CompoundButton compoundButton, boolean isChecked) {
			PainterLib.setBrushDrawCursor(isChecked);
			prefs.edit().putBoolean("PREF_BRUSH_DRAW_CURSOR", isChecked).apply();
		}
		void onShapeDetectionChanged(CompoundButton compoundButton, boolean isChecked) {
			PainterLib.setBrushShapeDetection(isChecked);
			// The preference key comes from a constant in an imported class rather than a string
			// literal.
			prefs.edit().putBoolean(IVcZFAyKZXaK.nnUjbMCjVawxWMA, isChecked).apply();
		}
		public void refresh()
		{
			binding.globalBrushSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Disable-back toggle and volume-key action; both write straight to preferences, with the
	 * volume action stored as its dropdown position.
	 */
	class DeviceSettingsSection implements SettingsSection
	{
		public void setup()
		{
			UIManager.setupToggle(
					binding.deviceSettings.disableBackButtonToggle,
					this::onDisableBackChanged,
					prefs.getBoolean("PREF_DISABLE_BACK", false));
			UIManager.setupDropdown(
					binding.deviceSettings.volumeKeysDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							prefs.edit().putInt("PREF_VOLUME_MODE", position).apply();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					new SpinnerItemAdapter(ActivitySettings.this, R.array.volumeArray),
					prefs.getInt("PREF_VOLUME_MODE", 0));
		}
		void onDisableBackChanged(CompoundButton compoundButton, boolean isChecked)
		{
			prefs.edit().putBoolean("PREF_DISABLE_BACK", isChecked).apply();
		}
		public void refresh()
		{
			binding.deviceSettings.settingsHardwareCard.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Finger mode and the two stylus button actions, with SDK-specific controls added when a
	 * third-party stylus is in use.
	 */
	private class StylusSettingsSection implements SettingsSection
	{
		@Override
		public void setup()
		{
			boolean usedStylus = prefs.getBoolean("PREF_USED_STYLUS", false);
			SDKManager sdkManager = SDKManager.getInstance();
			boolean usingThirdPartyStylus = sdkManager.usingThirdPartyStylus();
			// Only show this section if a stylus is in use or has been used.
			boolean showSection = usingThirdPartyStylus || usedStylus;
			// The card is made visible only when a third-party stylus is active or a stylus was
			// used before; otherwise its visibility stays as the layout defines it.
			if (showSection) binding.stylusSettings.card.setVisibility(View.VISIBLE);
			UIManager.setupDropdown(
					binding.stylusSettings.fingerModeDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							prefs.edit().putInt(emmEUK.HyhabbjiP, position).apply();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					new SpinnerItemAdapter(ActivitySettings.this, R.array.fingerArray),
					prefs.getInt("PREF_FINGER_MODE", 0));
			UIManager.setupDropdown(
					binding.stylusSettings.stylusFrontButtonDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							prefs.edit().putInt("PREF_STYLUS_BUTTON_1_MODE", position).apply();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					new SpinnerItemAdapter(ActivitySettings.this, R.array.stylusButtonArray),
					prefs.getInt("PREF_STYLUS_BUTTON_1_MODE", 0));
			UIManager.setupDropdown(
					binding.stylusSettings.stylusBackButtonDropdown,
					new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> a, View v, int position, long id)
						{
							prefs.edit().putInt("PREF_STYLUS_BUTTON_2_MODE", position).apply();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						
						}
					},
					new SpinnerItemAdapter(ActivitySettings.this, R.array.stylusButtonArray),
					prefs.getInt("PREF_STYLUS_BUTTON_2_MODE", 0));
			// Only a third-party stylus adds extra controls, which SDKManager builds into the
			// stylus settings binding.
			if (usingThirdPartyStylus)
				SDKManager.getInstance().setupStylusSettings(binding.stylusSettings);
		}
		public void refresh()
		{
			binding.stylusSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Links to the upload policy, the third-party licences page and a purchases summary.
	 */
	class AboutSettingsSection implements SettingsSection
	{
		
		public void setup()
		{
			UIManager.setPressAction(binding.aboutSettings.uploadPolicyButton);
			binding.aboutSettings.uploadPolicyButton.setOnClickListener(this::onUploadPolicyClicked);
			UIManager.setPressAction(binding.aboutSettings.licensesButton);
			binding.aboutSettings.licensesButton.setOnClickListener(this::onLicensesClicked);
			UIManager.setPressAction(binding.aboutSettings.purchasesButton);
			binding.aboutSettings.purchasesButton.setOnClickListener(this::onPurchasesClicked);
		}
		void onUploadPolicyClicked(View view)
		{
			ShareManager.showUploadPolicy(ActivitySettings.this, null);
		}
		
		void onLicensesClicked(View view)
		{
			// Opens the licences page in the in-app web activity with back navigation enabled.
			Intent intent = new Intent(ActivitySettings.this, ActivityWeb.class);
			intent.putExtra("EXTRA_WEBSITE_URL", "https://www.app-docs.example/third-party-licenses.html");
			intent.putExtra("EXTRA_SHOW_BACK_NAVIGATION", true);
			startActivity(intent);
		}
		
		/**
		 * Builds a plain-text report: the billing service name and status, then each purchase's
		 * title. For purchases with details, it adds the state, the formatted purchase time and
		 * the order id; a state other than purchased or pending adds no word.
		 */
		void onPurchasesClicked(View view)
		{
			InAppPurchase purchases[] = PurchaseManager.getPurchases();
			String lineSeparator = System.getProperty("line.separator");
			StringBuilder purchasesInfo = new StringBuilder();
			// Billing Status:
			purchasesInfo.append(PurchaseManager.getBillingServiceName())
				.append(":").append("    ")
				.append(PurchaseManager.getBillingServiceStatus())
				.append(lineSeparator)
				.append(lineSeparator)
				.append(lineSeparator)
				.append("Purchases:").append(lineSeparator);
			// The else belongs to the if, so an empty purchase array prints a single "No Purchases
			// Found" line.
			if (purchases.length > 0)
				for (InAppPurchase purchase : purchases)
				{
					purchasesInfo.append(lineSeparator).append(PurchaseManager.getPurchaseTitle(purchase));
					Purchase purchaseDetails = purchase.getPurchaseDetails();
					if (purchaseDetails != null)
					{
						purchasesInfo.append(lineSeparator);
						switch (purchaseDetails.getPurchaseState())
						{
						case Purchase.PurchaseState.PURCHASED:
							purchasesInfo.append("Purchased");
							break;
						case Purchase.PurchaseState.PENDING:
							purchasesInfo.append("Pending");
							break;
						}
						purchasesInfo.append("    ").append(TextFormatter.formatDate(purchaseDetails.getPurchaseTime())).append(lineSeparator)
							.append(purchaseDetails.getOrderId());
					}
					purchasesInfo.append(lineSeparator);
				}
			else
			{
				purchasesInfo.append("No Purchases Found");
			}
			MaterialAlertDialogBuilder a = new MaterialAlertDialogBuilder(ActivitySettings.this);
			a.setMessage(purchasesInfo.toString());
			a.setPositiveButton(Strings.get(R.string.ok), null);
			AlertDialog alert = a.create();
			alert.show();
		}
		public void refresh()
		{
			binding.aboutSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Shows the signed-in user, a login/logout button, and an e-mail verification prompt for
	 * unverified users.
	 */
	class AccountSettingsSection implements SettingsSection
	{
		public void setup()
		{
			// Disable user account in Education version
			if (PurchaseManager.isEducationVersion())
			{
				binding.accountSettings.card.setVisibility(View.GONE);
			}
			
			binding.accountSettings.verifyButton.setOnClickListener(this::onVerifyClicked);
			binding.accountSettings.loginButton.setOnClickListener(this::onLoginButtonClicked);
		}
		
		/**
		 * The alert offers two actions: open the device's e-mail app, or ask the server to resend
		 * the verification mail.
		 */
		void onVerifyClicked(View view)
		{
			// Ask the user to verify their e-mail address now?
			Dialogs.showAlert(
				ActivitySettings.this,
				R.string.email_verification_prompt,
				R.string.open_email,
				R.string.resend_email,
				this::onOpenEmailClicked,
				this::onResendEmailClicked
			);
		}

		/**Access scope requested when logging in*/
		String accessScope()
		{
			// Passed as a supplier to UserInfoCache.fetchUserAccessScope when logging in.
			return InfiniteStudioSession.createAccessScope();
		}
		
		void onOpenEmailClicked(DialogInterface dialog, int which)
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_EMAIL);
			startActivity(intent);
		}

		/**
		 * Runs the resend request asynchronously against the current session; this handler does
		 * not update the UI.
		 */
		void onResendEmailClicked(DialogInterface dialog, int which)
		{
			UserFunctions.callAsync(new UserFunctions.SendUserEmailVerification(session));
		}

		/**
		 * The cache is updated before the session logs in. All sections then refresh, because the
		 * account card and the core-access developer card both depend on login state.
		 */
		void onLoginResult(UserInfoCache cache, LoginActivity.LoginUser.Result result) {
			cache.storeInfo(result.userInfo);
			session.loginUser(result.userInfo, result.accessScope);
			// Refresh Sections here
			refreshSections();
		}

		/**
		 * Acts as a toggle: when signed in, it clears the cache, logs out and refreshes; otherwise
		 * it launches the login flow, whose result is handled by onLoginResult.
		 */
		void onLoginButtonClicked(View view) {
			UserInfoCache cache = new UserInfoCache(getApplicationContext());
			if(session.isUserLoggedIn())
			{
				cache.clearInfo();
				session.logoutUser();

				// Refresh Sections here
				refreshSections();
			}
			else
			{
				loginLauncher.loginUser(
					requestResult -> onLoginResult(cache, requestResult),
					cache.fetchUserAccessScope(this::accessScope));
			}
		}

		/**
		 * The verify button appears only for a logged-in, unverified user; a logged-out session
		 * shows the not-signed-in text and an empty e-mail.
		 */
		public void refresh()
		{
			binding.accountSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			binding.accountSettings.userNameText.setTextColor(ThemeManager.getIconColor());
			binding.accountSettings.userEmailText.setTextColor(ThemeManager.getIconColor());
			
			if(!session.isUserLoggedIn())
			{
				binding.accountSettings.userNameText.setText(Strings.get(R.string.not_signed_in));
				binding.accountSettings.userEmailText.setText("");
				binding.accountSettings.loginButton.setText(Strings.get(R.string.log_in));
			}
			else
			{
				binding.accountSettings.userNameText.setText(session.getUserName());
				binding.accountSettings.userEmailText.setText(session.getUserEmailAddress());
				binding.accountSettings.loginButton.setText(Strings.get(R.string.log_out));
			}
			
			if(!session.isUserVerified() && session.isUserLoggedIn())
			{
				binding.accountSettings.verifyButton.setVisibility(View.VISIBLE);
			}
			else
			{
				binding.accountSettings.verifyButton.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Companion add-on card, currently showing a single add-on, instaPick, through a generic
	 * per-add-on binding.
	 */
	class CompanionSettingsSection implements SettingsSection
	{
		public void setup()
		{
			setupSection(Addons.instaPick, binding.companionSettings.instapickService);
		}
		
		/**
		 * Works with any Addon and its item binding: the toggle activates the add-on and shows its
		 * settings, and the buttons launch, uninstall or install it.
		 */
		private void setupSection(Addon service, CompanionSettingsItemBinding sectionBinding)
		{
			sectionBinding.name.setText(service.getName());
			sectionBinding.description.setText(service.getDescription());
			// Main actions
			sectionBinding.activeToggle.setOnCheckedChangeListener((a, isChecked) ->
			{
				service.setActive(ActivitySettings.this, isChecked);
				if (isChecked) sectionBinding.settings.setVisibility(View.VISIBLE);
				else            sectionBinding.settings.setVisibility(View.GONE);
			});
			sectionBinding.activeToggle.setChecked(service.isActive());
			UIManager.setPressAction(sectionBinding.launchButton);
			sectionBinding.launchButton.setOnClickListener(v -> service.showScreen(ActivitySettings.this));
			UIManager.setPressAction(sectionBinding.uninstallButton);
			sectionBinding.uninstallButton.setOnClickListener(v ->
			{
				service.uninstall(ActivitySettings.this);
				// Refresh after uninstalling swaps the toggle and settings for the install button.
				refresh();
			});
			sectionBinding.installButton.setOnClickListener(v ->
			{
				if (service instanceof OnDemandAddon)
				{
					// The progress dialog is shown lazily on the first progress update. A max of 0
					// switches it to indeterminate mode; otherwise it shows progress out of max.
					final ProgressDialog alert = new ProgressDialog(ActivitySettings.this);
					OnDemandAddon.OnInstallListener listener = new OnDemandAddon.OnInstallListener()
					{
						@Override
						public void updateProgress(final int progress, final int max)
						{
							if (!alert.isShowing())
							{
								alert.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								alert.show();
							}
							if (max == 0)
							{
								alert.setIndeterminate(true);
							}
							else
							{
								alert.setMax(max);
								alert.setProgress(progress);
								alert.setIndeterminate(false);
							}
						}

						@Override
						public void onCompleted(boolean completed)
						{
							// The dialog is dismissed on both outcomes, and only a completed install
							// refreshes the section and connects the add-on.
							alert.dismiss();
							if (completed)
							{
								CompanionSettingsSection.this.refresh();
								service.connect(getApplicationContext());
							}
						}
					};
					((OnDemandAddon)service).install(getApplicationContext(), listener);
				}
				else
				{
					// Add-ons that are not on-demand install through their own install call, with
					// no progress dialog here.
					service.install(ActivitySettings.this);
				}
			});
		}
		@Override
		public void refresh()
		{
			binding.companionSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
			binding.companionSettings.instapickService.name.setTextColor(ThemeManager.getIconColor());
			binding.companionSettings.instapickService.description.setTextColor(ThemeManager.getIconColor());
			Addon instaPick = Addons.instaPick;
			refreshSection(instaPick, binding.companionSettings.instapickService);
		}
		/**
		 * An installed add-on shows the toggle, with its settings visible only while it is active.
		 * An add-on that is not installed shows only the install button.
		 */
		private void refreshSection(Addon service, CompanionSettingsItemBinding sectionBinding)
		{
			if(service.isInstalled(ActivitySettings.this))
			{
				sectionBinding.activeToggle.setVisibility(View.VISIBLE);
				sectionBinding.activeToggle.setChecked(service.isActive());
				if (service.isActive())
				{
					sectionBinding.settings.setVisibility(View.VISIBLE);
				}
				else
				{
					sectionBinding.settings.setVisibility(View.GONE);
				}
				sectionBinding.installButton.setVisibility(View.GONE);
			}
			else
			{
				sectionBinding.activeToggle.setVisibility(View.GONE);
				sectionBinding.settings.setVisibility(View.GONE);
				sectionBinding.installButton.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Beta-only controls: perspective and watercolour debug toggles, a segment-preview style
	 * dropdown and a debug-information dialog.
	 */
	class TestingSettingsSection implements SettingsSection
	{
		
		@Override
		public void setup()
		{
			boolean showTestingSettings = PainterLib.isBetaVersion();
			binding.betaTestingSettings.card.setVisibility(showTestingSettings ? View.VISIBLE : View.GONE);
			// Non-beta builds hide the card and return before any beta controls are wired.
			if (!PainterLib.isBetaVersion()) return;
			
			// Listeners are attached before setChecked; a state change fires them and writes the
			// same value back to the library.
			binding.betaTestingSettings.debugCirclePerspectiveToggle.setOnCheckedChangeListener(this::onDebugPerspectiveChanged);
			binding.betaTestingSettings.debugCirclePerspectiveToggle.setChecked(PainterLib.getDebugPerspective());
			binding.betaTestingSettings.useOldWatercolorsToggle.setOnCheckedChangeListener(this::onOldBleedChanged);
			binding.betaTestingSettings.useOldWatercolorsToggle.setChecked(PainterLib.getUseOldBleed());
			binding.betaTestingSettings.segmentPreviewDropdown.setAdapter(new SpinnerItemAdapter(ActivitySettings.this, R.array.drawingModeArray));
			binding.betaTestingSettings.segmentPreviewDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
				{
					PainterLib.setPreviewSegmentsStyle(i);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> adapterView)
				{
				
				}
			});
			// The dropdown position is the preview style index itself, both when restoring here
			// and when saving in onItemSelected.
			binding.betaTestingSettings.segmentPreviewDropdown.setSelection(PainterLib.getPreviewSegmentsStyle());
			
			UIManager.setPressAction(binding.betaTestingSettings.debugInfoButton);
			binding.betaTestingSettings.debugInfoButton.setOnClickListener(this::onDebugInfoClicked);
		}
		
		void onDebugInfoClicked(View view)
		{
			MaterialAlertDialogBuilder a = new MaterialAlertDialogBuilder(ActivitySettings.this);
			a.setMessage(getDebugInfo());
			a.setPositiveButton(Strings.get(R.string.ok), null);
			AlertDialog alert = a.create();
			alert.show();
		}
		
		void onDebugPerspectiveChanged(CompoundButton a, boolean isChecked)
		{
			PainterLib.debugPerspective(isChecked);
		}
		
		void onOldBleedChanged(CompoundButton a, boolean isChecked)
		{
			PainterLib.setUseOldBleed(isChecked);
		}
		
		/**
		 * Joins the hardware, pressure and video-codec reports, each followed by a blank line.
		 */
		private String getDebugInfo()
		{
			StringBuilder debugInfo = new StringBuilder();
			debugInfo.append(getHardwareInfo());
			debugInfo.append("\n");
			debugInfo.append(getPressureInfo());
			debugInfo.append("\n");
			debugInfo.append(getVideoCodecInfo());
			debugInfo.append("\n");
			return debugInfo.toString();
		}
		
		private String getHardwareInfo()
		{
			return PainterLib.getDebugInfo();
		}
		
		/**
		 * Lists the names of the permissions requested by the hard-coded package name. If the
		 * package or a permission cannot be found, the stack trace is printed and that entry is
		 * skipped, leaving at least the header.
		 */
		private String getPermissionsInfo()
		{
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = null;
			try
			{
				packageInfo = pm.getPackageInfo(
						"com.dalvetec.painter", PackageManager.GET_PERMISSIONS);
			}
			catch (PackageManager.NameNotFoundException e1)
			{
				e1.printStackTrace();
			}
			
			StringBuilder b = new StringBuilder();
			b.append("---------------------------------------\n");
			b.append("Permissions:\n");
			b.append("---------------------------------------\n");
			b.append("\n");
			//get permissions for package from package manager
			String[] requestedPermissions = (packageInfo == null)
					? null
					: packageInfo.requestedPermissions;
			if (requestedPermissions != null)
			{
				//traverse for each requested permission
				for (String requestedPermission : requestedPermissions)
				{
					//obtain detailed information about requested permission
					try
					{
						PermissionInfo permissionInfo = pm.getPermissionInfo(
								requestedPermission,
								PackageManager.GET_META_DATA);
						b.append(permissionInfo.name).append("\n");
					}
					catch (PackageManager.NameNotFoundException exception)
					{
						exception.printStackTrace();
					}
				}
			}
			
			return b.toString();
		}
		
		/**
		 * Reports two PressureCooker instances, the stylus cooker and the finger cooker, each
		 * under its own header.
		 */
		private String getPressureInfo()
		{
			StringBuilder infoBuilder = new StringBuilder();
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("Stylus Pressure:\n");
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("\n");
			PressureCooker pressureCooker = new PressureCooker(ActivitySettings.this, "STYLUS-COOKER");
			infoBuilder.append(pressureCooker.getInfo());
			infoBuilder.append("\n");
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("Finger Pressure:\n");
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("\n");
			pressureCooker =  new PressureCooker(ActivitySettings.this, "FINGER-COOKER");
			infoBuilder.append(pressureCooker.getInfo());
			return infoBuilder.toString();
		}
		
		/**
		 * Collects codecs for four MIME types and keeps only the encoders. It then reports the
		 * current playback size and frame rate, the codecs preferred for that size with their
		 * fitted dimensions, and finally every supported encoder with its ranges.
		 */
		private String getVideoCodecInfo()
		{
			StringBuilder infoBuilder = new StringBuilder();
			
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("Preferred Video Encoder:\n");
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("\n");
			
			VideoCodecs videoCodecs = new VideoCodecs();
			List<VideoCodec> encoders = new ArrayList<VideoCodec>();
			encoders.addAll(videoCodecs.getCodecsForMimeType("video/3gpp"));
			encoders.addAll(videoCodecs.getCodecsForMimeType("video/avc"));
			encoders.addAll(videoCodecs.getCodecsForMimeType("video/hevc"));
			encoders.addAll(videoCodecs.getCodecsForMimeType("video/av01"));
			encoders = videoCodecs.getEncoders(encoders);
			List<VideoCodec> preferredEncoders = new PlaybackManager().getBestCodecsFor(PainterLib.getPlaybackWidth(), PainterLib.getPlaybackHeight());
			infoBuilder.append("Timelapse is: ")
					.append(PainterLib.getPlaybackWidth())
					.append("x")
					.append(PainterLib.getPlaybackHeight())
					.append(", ")
					.append(PainterLib.getPlaybackFramerate())
					.append("fps ")
					.append("\n");
			infoBuilder.append("\n");
			if (preferredEncoders.isEmpty())
			{
				infoBuilder.append("None preferred");
				infoBuilder.append("\n");
				infoBuilder.append("\n");
			}
			else
				for (VideoCodec codec : preferredEncoders)
				{
					infoBuilder.append("---------------------------------------");
					infoBuilder.append("\n");
					infoBuilder.append("\n");
					infoBuilder.append(codec.name).append(" (").append(codec.mimeType).append(")").append("\n");
					infoBuilder.append("Width: ").append(codec.supportedWidth.toString()).append(", ").append(codec.widthAlignment).append("\n");
					infoBuilder.append("Height: ").append(codec.supportedHeight.toString()).append(", ").append(codec.heightAlignment).append("\n");
					infoBuilder.append("\n");
					Dimensions codecDimensions = codec.getFitDimensions(PainterLib.getPlaybackWidth(), PainterLib.getPlaybackHeight());
					infoBuilder.append("Fit Dimensions: ").append(codecDimensions.width).append(", ").append(codecDimensions.height).append("\n");
					infoBuilder.append("\n");
					infoBuilder.append("---------------------------------------\n");
					infoBuilder.append("\n");
				}
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("Supported Video Encoders:\n");
			infoBuilder.append("---------------------------------------\n");
			infoBuilder.append("\n");

			for (VideoCodec codec : encoders)
			{
				infoBuilder.append(codec.name).append(" (").append(codec.mimeType).append(")").append("\n");
				infoBuilder.append("Width: ").append(codec.supportedWidth.toString()).append(", ").append(codec.widthAlignment).append("\n");
				infoBuilder.append("Height: ").append(codec.supportedHeight.toString()).append(", ").append(codec.heightAlignment).append("\n");
				infoBuilder.append("Frame rate: ").append(codec.supportedFrameRate.toString()).append("\n");
				infoBuilder.append("Bitrate: ").append(codec.supportedBitrate.toString()).append("\n");
				infoBuilder.append("\n");
			}

			return infoBuilder.toString();
		}
		
		public void refresh()
		{
			binding.betaTestingSettings.card.setCardBackgroundColor(ThemeManager.getForegroundColor());
		}
	}
	/**
	 * Adds the app's versionName, with " Beta" on beta builds, to the title bar; if the package
	 * lookup fails, the label is added without text.
	 */
	private void addVersionLabel() {
		AutosizeTextView versionLabel = new AutosizeTextView(this);
		versionLabel.setTextColor(ThemeManager.getTopBarIconColor());
		String version = "";
		try {
			version = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if(PainterLib.isBetaVersion()) version += " Beta";
			versionLabel.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// getDimension returns pixels and setTextSize defaults to sp, so the pixel size is divided
		// by scaledDensity; for example, 28 px at a scaledDensity of 2 gives 14 sp.
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		versionLabel.setTextSize(getResources().getDimension(R.dimen.text_size_small) / scale);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMarginEnd((int) getResources().getDimension(R.dimen.margin_large));
		addTitleBarContent(versionLabel, params);
	}

	private void refreshSections()
	{
		for(SettingsSection section : sections) section.refresh();

		AutosizeTextView copyrightLabel = binding.copyrightText;
		copyrightLabel.setTextColor(ThemeManager.getTopBarIconColor());
		copyrightLabel.setText(Html.fromHtml(""));

		copyrightLabel.setMovementMethod(LinkMovementMethod.getInstance());
		copyrightLabel.setTextSize(21);
	}

	/**
	 * Order matters here: binding and prefs must be assigned before any setup, every setup must
	 * run before refreshSections because refresh reads the adapters that setup installs, and quick
	 * help is set up last over the filled view group.
	 */
	@Override
	protected void bindMainContent(ViewGroup viewGroup) {
		binding = ActivitySettingsBinding.inflate(getLayoutInflater(), viewGroup);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		for(SettingsSection section : sections) section.setup();
		addVersionLabel();
		refreshSections();
		quickHelp.setup(viewGroup, null, PainterLib.showQuickHelp(), PainterLib.visualizeQuickHelpCoverage());
	}

	@Override
	protected String getTitleText() {
		return Strings.get(R.string.settings);
	}

	/**
	 * The login launcher is also registered as a lifecycle observer, so it follows this activity's
	 * lifecycle events.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup Activity/Fragment result launchers here, prior to onStart()
		ActivityResultRegistry modals = getActivityResultRegistry();
		loginLauncher = new LoginActivity.Launcher(modals);
		getLifecycle().addObserver(loginLauncher);
	}

	/**
	 * Re-reads every section's state so changes made in other activities, such as the colour
	 * picker or login, show up when returning here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshSections();
	}
}
