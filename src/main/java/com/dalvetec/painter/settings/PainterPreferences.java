/*
 * Holds the painter's preference keys and connects its settings screens to them. load copies the
 * stored sweep mode into the static ColorButtonView.wheelMode. bindWorkflowPreferences titles the
 * pen-only and sweep entries and shows the current mode in the sweep title; on change it writes
 * the new mode to both that static field and the default SharedPreferences. That static field is
 * the state the two paths share, so the screen shows whatever load or the last change set.
 */
package com.dalvetec.painter.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.dalvetec.infinitestudio.NewFeaturesDialog;
import com.dalvetec.infinitestudio.PlannedFeaturesDialog;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.ColorButtonView;
import com.dalvetec.painter.PainterNewFeaturesDialog;
import com.dalvetec.painter.PainterPlannedFeaturesDialog;
import com.dalvetec.painter.R;

public class PainterPreferences {

	public static final String PREF_HIDE_BOTTOM_BUTTONS = "PREF_HIDE_BOTTOM_BUTTONS";
	public static final String PREF_PEN_MODE = "PREF_PEN_MODE";
	public static final String PREF_PLAYBACK_PROJECT = "PREF_PLAYBACK_PROJECT";

	/**
	 * Eagerly created and returned by getInstance; it has no fields, so it only gives load an
	 * object to be called on.
	 */
	private static final PainterPreferences instance = new PainterPreferences();

	public static PainterPreferences getInstance(){
		return instance;
	}

	/**
	 * Applies the stored workflow preferences that bindWorkflowPreferences edits. The wheel mode is
	 * the list's string; earlier versions stored it as an int.
	 */
	public void load(SharedPreferences prefs){
		// Reading the raw object through getAll avoids the ClassCastException a typed getter
		// throws on a type mismatch, and toString gives parseInt text either way. A missing key
		// leaves wheelMode unchanged.
		Object wheelMode = prefs.getAll().get("PREF_WHEEL_MODE");
		if(wheelMode != null) ColorButtonView.wheelMode = Integer.parseInt(wheelMode.toString());
	}
	
	public static void bindGeneralPreferences(PreferenceScreen preferenceScreen){
		
	}
	
	public static void bindInterfacePreferences(PreferenceScreen preferenceScreen){
		CheckBoxPreference check = (CheckBoxPreference) preferenceScreen.findPreference(PREF_HIDE_BOTTOM_BUTTONS);
	}
	
	protected static NewFeaturesDialog getNewFeaturesDialog(){
		return new PainterNewFeaturesDialog();
	}
	
	protected static PlannedFeaturesDialog getPlannedFeaturesDialog(){
		return new PainterPlannedFeaturesDialog();
	}
	
	//Workflow
	
	public static void bindWorkflowPreferences(final PreferenceScreen preferenceScreen){
		// findPreference returns null when the screen lacks PREF_PEN_MODE, so the workflow XML has
		// to be added before this is called.
		final CheckBoxPreference check = (CheckBoxPreference) preferenceScreen.findPreference(PREF_PEN_MODE);
		check.setTitle(Strings.get(R.string.pref_pen_only_mode));
		//Disable for low APIs
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			check.setEnabled(false);
		}
		
		final ListPreference sweepList = (ListPreference) preferenceScreen.findPreference("PREF_WHEEL_MODE");
		// The title shows the entry at index wheelMode, so a stored mode must be a valid index
		// into the entries; for example, wheelMode 1 gives the sweep title, ": " and the second
		// entry.
		sweepList.setTitle(Strings.get(R.string.pref_sweep_title)+": "+sweepList.getEntries()[ColorButtonView.wheelMode]);
		
		CharSequence[] entries  = {Strings.get(R.string.change_shade), Strings.get(R.string.change_opacity)};
		sweepList.setEntries(entries);
		
		sweepList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The chosen entry value becomes the new mode and is reused below as an index into
				// the entries, so the values array has to hold "0", "1" and so on in entry order.
				ColorButtonView.wheelMode = Integer.valueOf((String) newValue).intValue();
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(preferenceScreen.getContext());
			    SharedPreferences.Editor editor = prefs.edit();
			    // Stored as a String, the form load parses; commit writes it synchronously before
			    // the title is rebuilt.
			    editor.putString("PREF_WHEEL_MODE", String.valueOf(ColorButtonView.wheelMode));
			    editor.commit();
			    
			    Preference p = (Preference) sweepList;
			    p.setTitle(Strings.get(R.string.pref_sweep_title)+": "+sweepList.getEntries()[ColorButtonView.wheelMode]);
				// Returning true lets the ListPreference accept and persist the new value as well.
				return true;
			}
		});
		// Entries and values are set from the array resources here, replacing the two-item list
		// above, and the title is rebuilt from the final entries.
		sweepList.setTitle(Strings.get(R.string.pref_sweep_title));
		sweepList.setDialogTitle(Strings.get(R.string.options));
		sweepList.setEntries(R.array.sweepArray);
		sweepList.setEntryValues(R.array.sweepValuesArray);
		sweepList.setTitle(Strings.get(R.string.pref_sweep_title)+": "+sweepList.getEntries()[ColorButtonView.wheelMode]);
	}

}
