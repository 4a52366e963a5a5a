/*
 * Fills the general settings fragment from the painter's own XML resource, then passes the
 * resulting screen to PainterPreferences.bindGeneralPreferences.
 */
package com.dalvetec.painter.settings;

import com.dalvetec.infinitestudio.settings.PreferencesGeneral;
import com.dalvetec.painter.R;

public class PainterPreferencesGeneral extends PreferencesGeneral {

	@Override
	public void addPreferencesToGeneral() {
		addPreferencesFromResource(R.xml.painter_preferences_general);
		PainterPreferences.bindGeneralPreferences(getPreferenceScreen());
	}

}
