/*
 * Shows the settings screen from the prefs resource and keeps dependent controls in step with
 * their switches. The landscape checkbox immediately rotates this screen to match its new value.
 * Each of three on/off checkboxes enables or greys out its paired seek bar, both at start from the
 * saved state and on every change. Every listener returns true, so each change is also stored.
 */
package com.dalvetec.painter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import custom.utils.SeekBarPreference;

public class Preferences extends PreferenceActivity {
  
  /**
   * findPreference looks this key up by string, so it must match a key in the prefs resource.
   */
  public static final String PREF_LANDSCAPE_MODE = "PREF_LANDSCAPE_MODE";
  public static final String PREF_VIBRATE_ON = "PREF_VIBRATE_ON";
  public static final String PREF_HIDE_COLOR_BUTTON = "PREF_HIDE_COLOR_BUTTON";
  public static final String PREF_HIDE_SIZE_BUTTON = "PREF_HIDE_SIZE_BUTTON";
  
  public static final String PREF_PRESSURE_FADE = "PREF_PRESSURE_FADE";
  public static final String PREF_PRESSURE_AMP = "PREF_PRESSURE_AMP";
  public static final String PREF_PRESSURE_MUL = "PREF_PRESSURE_MUL";

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.prefs);
    CheckBoxPreference landCheck = (CheckBoxPreference) findPreference(PREF_LANDSCAPE_MODE);
    landCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is the checkbox state after the click: true asks for landscape, false for
        // portrait; an orientation is only requested when it differs from the current one.
        boolean target = (Boolean)newValue;
        if(!target && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(target && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return true;
      }
    });
    
    
    final CheckBoxPreference fatCheck = (CheckBoxPreference) findPreference("PREF_FAT_ACTIVE");
    final SeekBarPreference fatMag = (SeekBarPreference) findPreference("PREF_FAT_MAG");
    // The starting enabled state comes from the stored checkbox value, because the listener fires
    // only on later changes.
    fatMag.setEnabled(fatCheck.isChecked());
    fatCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference pref, Object val) {
        fatMag.setEnabled((Boolean)val);
        return true;
      }
    });
    
    final CheckBoxPreference lazyCheck = (CheckBoxPreference) findPreference("PREF_LAZY_ACTIVE");
    final SeekBarPreference lazyMag = (SeekBarPreference) findPreference("PREF_LAZY_MAG");
    lazyMag.setEnabled(lazyCheck.isChecked());
    lazyCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference pref, Object val) {
        lazyMag.setEnabled((Boolean)val);
        return true;
      }
    });
    
    final CheckBoxPreference touchCheck = (CheckBoxPreference) findPreference("PREF_TOUCH_ACTIVE");
    // The touch switch controls the seek bar stored under PREF_LAZY_FILTER, not a touch-named key.
    final SeekBarPreference touchMag = (SeekBarPreference) findPreference("PREF_LAZY_FILTER");
    touchMag.setEnabled(touchCheck.isChecked());
    touchCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference pref, Object val) {
        touchMag.setEnabled((Boolean)val);
        return true;
      }
    });
  }

}
