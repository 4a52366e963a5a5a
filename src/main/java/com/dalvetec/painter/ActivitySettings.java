/*
 * Builds the settings screen from the default shared preferences. refresh() colors every card and
 * the top bar from ThemeManager, shows the stylus, Wacom and translation sections only when they
 * apply, and binds each toggle and spinner so that any change is committed to its preference key
 * at once. onCreate initialises the theme, inflates the layout and caches prefs before the first
 * refresh(). onResume calls refresh() again, so changes made in the login, color picker or tablet
 * setup screens show up on return. Theme and top-bar changes recreate the activity and set
 * ThemeManager.refresh; the other settings are only stored.
 */
package com.dalvetec.painter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.settings.ColorPickerSetup;
import com.dalvetec.infinitestudio.settings.WacomSetup;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.settings.PainterWacomSetup;

public class ActivitySettings extends FragmentActivity {

	/**
	 * Key of the boolean written by the disable-back toggle; it reads as false when never written.
	 */
	public static final String PREF_DISABLE_BACK = "PREF_DISABLE_BACK";
	/**
	 * Default shared preferences, assigned in onCreate before refresh() first runs; every listener
	 * writes through this instance with commit(), so each change is saved synchronously.
	 */
	private SharedPreferences prefs;
	/**
	 * Kept as a field so refreshColorWheel() can swap its image; it stays null until refresh() has
	 * run, which is why that method checks it.
	 */
	private ImageView colorWheel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ThemeManager is initialised before refresh() reads any of its colors.
		ThemeManager.init(this);
		setContentView(R.layout.activity_settings);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		refresh();
	}

	public void onResume() {
		super.onResume();
		// Rebuilds the screen on every return; each listener is set again, replacing the one from
		// the previous pass.
		refresh();
	}
	
	/**
	 * Applies theme colors, reflects the stored values and attaches listeners. Sections are only
	 * ever made visible here and never hidden again, so a card shown once stays shown for this
	 * activity instance.
	 */
	private void refresh() {
		boolean isWacom = WacomSetup.isAsterix();
		if(isWacom) {
			View wacomSetupRow = findViewById(R.id.wacom_setup_row);
			wacomSetupRow.setVisibility(View.VISIBLE);
			View wacomExpressKeysRow = findViewById(R.id.wacom_express_keys_row);
			wacomExpressKeysRow.setVisibility(View.VISIBLE);
		}
		
		// A Wacom device always counts as having used a stylus; otherwise the stored flag decides,
		// false when it was never written.
		boolean usedStylus = isWacom ? true : prefs.getBoolean("PREF_USED_STYLUS", false);
		if(usedStylus) {
			CardView stylusCard = (CardView)findViewById(R.id.settings_stylus_card);
			stylusCard.setCardBackgroundColor(ThemeManager.getForegroundColor());
			stylusCard.setVisibility(View.VISIBLE);
		}
		
		if(!Strings.isEnglish) {
			CardView translationCard = (CardView)findViewById(R.id.settings_translation_card);
			translationCard.setCardBackgroundColor(ThemeManager.getForegroundColor());
			translationCard.setVisibility(View.VISIBLE);
			ToggleButton forceEnglishToggle = (ToggleButton)findViewById(R.id.force_english_toggle);
			forceEnglishToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Strings.forceEnglish = isChecked;
					prefs.edit().putBoolean("PREF_FORCE_ENGLISH_2", isChecked).commit();
				}
			});
			// The listener is attached first, and a CompoundButton calls it only when the checked
			// state actually changes, so this call writes PREF_FORCE_ENGLISH_2 only if the toggle
			// differed from Strings.forceEnglish.
			forceEnglishToggle.setChecked(Strings.forceEnglish);
		}
		
		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());

		View background = (View) findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());

		View titleCover = (View) findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		TextView versionText = (TextView) findViewById(R.id.version_text);
		versionText.setTextColor(ThemeManager.getTopBarIconColor());
		// If the package is not found, the version text keeps what the layout gave it and the
		// error is only printed.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionText.setText("" + pinfo.versionName);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		CardView accountCard = (CardView) findViewById(R.id.settings_account_card);
		accountCard.setCardBackgroundColor(ThemeManager.getForegroundColor());

		CardView interfaceCard = (CardView) findViewById(R.id.settings_interface_card);
		interfaceCard.setCardBackgroundColor(ThemeManager.getForegroundColor());

		CardView workflowCard = (CardView) findViewById(R.id.settings_workflow_card);
		workflowCard.setCardBackgroundColor(ThemeManager.getForegroundColor());

		CardView hardwareCard = (CardView) findViewById(R.id.settings_hardware_card);
		hardwareCard.setCardBackgroundColor(ThemeManager.getForegroundColor());

		final AccountInfo account = new AccountInfo(this);
		final UserFunctions userFunctions = new UserFunctions();
		TextView userNameText = (TextView) findViewById(R.id.user_name_text);
		userNameText.setText(account.getName());
		TextView userEmailText = (TextView) findViewById(R.id.user_email_text);
		userEmailText.setText(account.getEmail());
		final View accountMoreBack = (View) findViewById(R.id.account_more_button_background);
		TextView accountMore = (TextView) findViewById(R.id.account_more_button);
		UIManager.setPressAction(accountMore);
		// Logs out when signed in, otherwise opens LoginActivity. The immediate refresh() updates
		// the labels after a logout; a login shows once onResume runs refresh() on return.
		accountMore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(userFunctions.isUserLoggedIn(ActivitySettings.this)) {
					userFunctions.logoutUser(ActivitySettings.this);
				} else {
					Intent login = new Intent(ActivitySettings.this, LoginActivity.class);
					startActivity(login);
				}
				refresh();
			}
		});
		// Signed out: the name becomes the not-signed-in text and the button reads log in on blue.
		// Signed in: the button reads log out on red.
		if(!userFunctions.isUserLoggedIn(this)) {
			userNameText.setText(Strings.get(R.string.not_signed_in));
			accountMore.setText(Strings.get(R.string.log_in));
			accountMoreBack.setBackgroundColor(Colors.HOLO_BLUE);
		} else {
			accountMore.setText(Strings.get(R.string.log_out));
			accountMoreBack.setBackgroundColor(Colors.HOLO_RED);
		}

		colorWheel = (ImageView) findViewById(R.id.color_wheel);
		colorWheel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ActivitySettings.this, ColorPickerSetup.class);
				startActivity(i);
			}
		});
		UIManager.setPressAction(colorWheel);
		colorWheel.setColorFilter(ThemeManager.getIconColor());
		// Shows the drawable for the stored picker type; after ColorPickerSetup closes, onResume
		// reaches this again through refresh().
		refreshColorWheel();
		
		Spinner themeSpinner = (Spinner) findViewById(R.id.theme_spinner);
		themeSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.themeArray)));
		themeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// Example: from theme 0 to 2 the dialog appears and nothing is stored until OK;
				// from 1 to 2 the value is stored and the activity recreated at once; picking the
				// current theme does nothing.
				final int oldTheme = ThemeManager.theme;
				// Switching to or from theme 0 asks for confirmation first
				if ((oldTheme == 0 && position != 0)
						|| (oldTheme != 0 && position == 0)) {
					final CustomDialog d = new CustomDialog(ActivitySettings.this);
					d.show();
					d.setMessage(Strings.get(R.string.theme_prompt));
					d.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
						public void onClick(View v) {
							d.dismiss();
							// The new theme is stored only in this OK handler; recreate() then
							// rebuilds the activity so the layout is inflated again under it.
							prefs.edit().putInt("PREF_THEME", position).commit();
							recreate();
							ThemeManager.refresh = true;
						}
					});
				} else {
					if(oldTheme != position) {
						prefs.edit().putInt("PREF_THEME", position).commit();
						recreate();
						ThemeManager.refresh = true;
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Falls back to the current ThemeManager.theme when nothing is stored, so the selection
		// matches and the listener does nothing.
		themeSpinner.setSelection(prefs.getInt("PREF_THEME", ThemeManager.theme));
		
		View wacomSetup = (View) findViewById(R.id.wacom_setup_text);
		wacomSetup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ActivitySettings.this, PainterWacomSetup.class);
				startActivityForResult(i, 0);
			}
		});
		
		ToggleButton hideTopBarToggle = (ToggleButton)findViewById(R.id.hide_top_bar_toggle);
		hideTopBarToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Compared with ThemeManager's current value, so the setChecked below, which fires
				// this listener when it changes the state, recreates only if the stored and
				// applied values differ.
				boolean old = ThemeManager.hideTopBar();
				if(old != isChecked) {
					prefs.edit().putBoolean("PREF_HIDE_TOP_BAR", isChecked).commit();
					recreate();
					ThemeManager.refresh = true;
				}
			}
		});
		// Unset means the top bar is hidden, since the default is true.
		hideTopBarToggle.setChecked(prefs.getBoolean("PREF_HIDE_TOP_BAR", true));
		
		ToggleButton rotateToggle = (ToggleButton) findViewById(R.id.rotate_toggle);
		rotateToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefs.edit().putBoolean("PREF_ROTATE_CANVAS", isChecked)
						.commit();
			}
		});
		// Canvas rotation defaults to on when never stored.
		rotateToggle.setChecked(prefs.getBoolean("PREF_ROTATE_CANVAS", true));

		ToggleButton filterToggle = (ToggleButton) findViewById(R.id.filter_toggle);
		filterToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The renderer's static flag and the stored key both receive the same boolean.
				GraphicsRenderer.pixelPerfectZoom = isChecked;
				prefs.edit().putBoolean("PREF_BILINEAR_FILTERING", isChecked)
						.commit();
			}
		});
		// When nothing is stored the default is the renderer's current flag, so this call leaves
		// it unchanged.
		filterToggle.setChecked(prefs.getBoolean("PREF_BILINEAR_FILTERING", GraphicsRenderer.pixelPerfectZoom));
		
		ToggleButton disableBackToggle = (ToggleButton) findViewById(R.id.disable_back_toggle);
		disableBackToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefs.edit().putBoolean(PREF_DISABLE_BACK, isChecked)
						.commit();
			}
		});
		disableBackToggle.setChecked(prefs.getBoolean(PREF_DISABLE_BACK, false));

		// Each spinner stores its selected position, not the item text, so the stored ints follow
		// the order of the matching string array. Listeners are attached before setSelection, and
		// Spinner reports the initial selection to onItemSelected, so opening the screen can write
		// the current value back.
		Spinner onLaunchSpinner = (Spinner) findViewById(R.id.on_launch_spinner);
		onLaunchSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.onLaunchArray)));
		onLaunchSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				prefs.edit().putInt(ActivityStartup.PREF_STARTUP_MODE, position).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Defaults to GALLERY (0); ActivityStartup defines GALLERY, PREVIOUS_PROJECT and SHARE_IN
		// as positions 0 to 2 of this list.
		onLaunchSpinner.setSelection(prefs.getInt(ActivityStartup.PREF_STARTUP_MODE, ActivityStartup.GALLERY));

		Spinner doubleTapSpinner = (Spinner) findViewById(R.id.double_tap_spinner);
		doubleTapSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.doubleTapArray)));
		doubleTapSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						prefs.edit()
								.putInt("PREF_DOUBLE_TAP_MODE", position)
								.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		doubleTapSpinner.setSelection(prefs.getInt(
				"PREF_DOUBLE_TAP_MODE", 0));

		Spinner longPressSpinner = (Spinner) findViewById(R.id.long_press_spinner);
		longPressSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.longpressArray)));
		longPressSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						prefs.edit()
								.putInt("PREF_LONGPRESS_MODE", position)
								.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		longPressSpinner.setSelection(prefs.getInt(
				"PREF_LONGPRESS_MODE", 0));

		// Volume, express-key and finger modes all default to position 0 when never stored.
		Spinner volumeSpinner = (Spinner) findViewById(R.id.volume_spinner);
		volumeSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.volumeArray)));
		volumeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				prefs.edit().putInt("PREF_VOLUME_MODE", position)
						.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		volumeSpinner.setSelection(prefs.getInt("PREF_VOLUME_MODE",
				0));

		// Uses the same volumeArray entries as the volume spinner, so its positions index the same
		// option list.
		Spinner expressSpinner = (Spinner) findViewById(R.id.express_spinner);
		expressSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.volumeArray)));
		expressSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				prefs.edit().putInt(
						"PREF_WACOM_EXPRESS_KEYS_MODE",
						position).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		expressSpinner
				.setSelection(prefs.getInt("PREF_WACOM_EXPRESS_KEYS_MODE", 0));

		Spinner fingerSpinner = (Spinner) findViewById(R.id.finger_spinner);
		fingerSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.fingerArray)));
		fingerSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				prefs.edit().putInt("PREF_FINGER_MODE", position)
						.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		fingerSpinner.setSelection(prefs.getInt("PREF_FINGER_MODE", 0));

		// Each stylus button has its own option array and key, both defaulting to position 0.
		Spinner stylus1Spinner = (Spinner) findViewById(R.id.stylus_button_1_spinner);
		stylus1Spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.stylusButton1Array)));
		stylus1Spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						prefs.edit()
								.putInt("PREF_STYLUS_BUTTON_1_MODE", position)
								.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		stylus1Spinner.setSelection(prefs.getInt(
				"PREF_STYLUS_BUTTON_1_MODE", 0));

		Spinner stylus2Spinner = (Spinner) findViewById(R.id.stylus_button_2_spinner);
		stylus2Spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.stylusButton2Array)));
		stylus2Spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						prefs.edit()
								.putInt("PREF_STYLUS_BUTTON_2_MODE", position)
								.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		stylus2Spinner.setSelection(prefs.getInt(
				"PREF_STYLUS_BUTTON_2_MODE", 0));
	}
	
	/**
	 * Maps the stored picker type to a preview drawable: unset gives 2, the circle with a square;
	 * values outside 0 to 5 leave the current image in place.
	 */
	protected void refreshColorWheel() {
		if(colorWheel != null) {
			int wheel = prefs.getInt("PREF_COLOR_PICKER_TYPE", 2);
			switch(wheel) {
				case 0: colorWheel.setImageResource(R.drawable.color_picker_square_bottom); break;
				case 1: colorWheel.setImageResource(R.drawable.color_picker_square_left); break;
				case 2: colorWheel.setImageResource(R.drawable.color_picker_circle_square); break;
				case 3: colorWheel.setImageResource(R.drawable.color_picker_circle_diamond); break;
				case 4: colorWheel.setImageResource(R.drawable.color_picker_circle_triangle); break;
				case 5: colorWheel.setImageResource(R.drawable.color_picker_arcs); break;
			}
		}
	}

}
