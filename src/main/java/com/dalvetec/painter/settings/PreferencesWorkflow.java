/*
 * Builds the workflow settings fragment by adding the workflow and hardware resources, plus stylus
 * ones on API 14 and later, each followed by an overridable hook. It then binds the shared and
 * painter behaviour to the finished screen. loadLegacyPreferences does the same for a
 * PreferenceActivity but adds no stylus section and runs only the shared binding.
 */
package com.dalvetec.painter.settings;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.dalvetec.infinitestudio.settings.Preferences;
import com.dalvetec.infinitestudio.settings.WacomSetup;
import com.dalvetec.painter.R;

public class PreferencesWorkflow extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_workflow);
		addPreferencesToWorkflow();
		addPreferencesFromResource(R.xml.preferences_hardware);
		addPreferencesToHardware();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			addPreferencesFromResource(R.xml.preferences_stylus);
			addPreferencesToStylus();
		}
		// Binding runs only after every resource is added, since the bind methods look preferences
		// up by key; the painter binding dereferences PREF_PEN_MODE and PREF_WHEEL_MODE directly.
		Preferences.bindWorkflowPreferences(getPreferenceScreen());
		PainterPreferences.bindWorkflowPreferences(getPreferenceScreen());
	}
	
	public void addPreferencesToWorkflow(){}
	
	public void addPreferencesToHardware(){
		
	}

	public void addPreferencesToStylus(){
		// The express-key preferences are added only when WacomSetup.isAsterix() returns true.
		if(WacomSetup.isAsterix())
			addPreferencesFromResource(R.xml.wacom_express_keys);
	}
	
	public static void loadLegacyPreferences(PreferenceActivity preferenceActivity){
		preferenceActivity.addPreferencesFromResource(R.xml.preferences_workflow);
		preferenceActivity.addPreferencesFromResource(R.xml.preferences_hardware);
		Preferences.bindWorkflowPreferences(preferenceActivity.getPreferenceScreen());
	}
	
}
