/*
 * Gives the shared development settings screen the painter's own new-features and planned-features
 * dialogs, building a new dialog object on each call.
 */
package com.dalvetec.painter.settings;

import com.dalvetec.infinitestudio.NewFeaturesDialog;
import com.dalvetec.infinitestudio.PlannedFeaturesDialog;
import com.dalvetec.infinitestudio.settings.PreferencesDevelopmentActivity;
import com.dalvetec.painter.PainterNewFeaturesDialog;
import com.dalvetec.painter.PainterPlannedFeaturesDialog;

public class PainterPreferencesDevelopmentActivity extends PreferencesDevelopmentActivity {

	@Override
	public NewFeaturesDialog getNewFeaturesDialog() {
		return new PainterNewFeaturesDialog();
	}

	@Override
	public PlannedFeaturesDialog getPlannedFeaturesDialog() {
		return new PainterPlannedFeaturesDialog();
	}

}
