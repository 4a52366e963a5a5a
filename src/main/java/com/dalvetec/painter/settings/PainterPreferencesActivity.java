/*
 * Connects the painter's own screens to the shared PreferencesActivity by overriding its hooks.
 * These give a fragment class name for each settings section, painter versions of the feature
 * dialogs, the Wacom setup class and the legacy development loader.
 */
package com.dalvetec.painter.settings;

import com.dalvetec.infinitestudio.NewFeaturesDialog;
import com.dalvetec.infinitestudio.PlannedFeaturesDialog;
import com.dalvetec.infinitestudio.settings.PreferencesActivity;
import com.dalvetec.painter.PainterNewFeaturesDialog;
import com.dalvetec.painter.PainterPlannedFeaturesDialog;

public class PainterPreferencesActivity extends PreferencesActivity {

	@Override
	public boolean hasTranslation() {
		return true;
	}

	@Override
	public String getDevelopmentFragmentLocationString() {
		// Each fragment hook returns a fully qualified class name, not an instance; the workflow
		// section uses PreferencesWorkflow, whose name has no Painter prefix.
		return PainterPreferencesDevelopment.class.getName();
	}

	@Override
	public String getWorkflowFragmentLocationString() {
		return PreferencesWorkflow.class.getName();
	}

	@Override
	public String getGeneralFragmentLocationString() {
		return PainterPreferencesGeneral.class.getName();
	}

	@Override
	public String getInterfaceFragmentLocationString() {
		return PainterPreferencesInterface.class.getName();
	}

	@Override
	public NewFeaturesDialog getNewFeaturesDialog() {
		return new PainterNewFeaturesDialog();
	}

	@Override
	public PlannedFeaturesDialog getPlannedFeaturesDialog() {
		return new PainterPlannedFeaturesDialog();
	}

	@Override
	public void loadDevelopmentLegacyPreferences() {
		// The dialogs passed here are built fresh by the getters below on each call.
		PainterPreferencesDevelopment.loadLegacyPreferences(this, getNewFeaturesDialog(), getPlannedFeaturesDialog());
	}

	@Override
	public Class getWacomSetupClass() {
		return PainterWacomSetup.class;
	}
}
