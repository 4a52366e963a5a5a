/*
 * Tube brush: fixes the preference key and default values, then leaves saving and loading to the
 * inherited brush logic.
 */
package com.dalvetec.painter.brushes.miscellaneous;

import android.content.SharedPreferences;

import com.dalvetec.infinitestudio.sketchbook.brushes.Brush;
import com.dalvetec.painter.PainterMain;
import com.dalvetec.painter.brushes.master.DoubleStandard;

public class Tube extends DoubleStandard{

	@Override
	public Brush copy() {
		Brush brush = new Tube();
		// The copy takes its settings from the shared stored preferences, not from this instance's
		// fields.
		brush.load(PainterMain.prefs);
		return brush;
	}

	@Override
	public void save(SharedPreferences prefs){
		PREF_KEY = "TUBE";
		super.save(prefs);
	}

	@Override
	public void load(SharedPreferences prefs){
		PREF_KEY = "TUBE";
		BASE_HEAD = 194;
		TEXTURE_HEAD = 195;
		DEFAULT_SPREAD = 0.4f;
		DEFAULT_HEAD_ROLL = 0;
		DEFAULT_TAPER_ENDS = true;
		DEFAULT_FADE_ENDS = true;
		DEFAULT_PRESSURE_EFFECTS = 2;
		// The key and defaults are set first so the inherited load runs with them in place.
		super.load(prefs);
	}

}
