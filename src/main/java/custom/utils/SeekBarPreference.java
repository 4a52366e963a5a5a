/*
 * Shows a preference as a title above a SeekBar and stores the slider position as an int.
 * Preference fills value through onGetDefaultValue and onSetInitialValue. onCreateView builds the
 * row, and onBindView refreshes it from value. onProgressChanged stores the user's moves.
 */
package custom.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference set with a slider: a whole number from 0 to android:max (100 when not given),
 * stored under the preference's key.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private final int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute is looked up by namespace and name, so with no attribute set, or no max in
		// it, the limit is 100.
		max = attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, a missing stored int falls back to the current field, which is 0 on a
		// new object; otherwise the Integer from onGetDefaultValue is used.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding / 2, padding, padding / 2);
		TextView title = new TextView(getContext());
		title.setText(getTitle());
		layout.addView(title);
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		seekBar.setProgress(value);
		seekBar.setEnabled(isEnabled());
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// These casts depend on the layout built in onCreateView: the title is child 0 and the
		// slider is child 1.
		LinearLayout layout = (LinearLayout) view;
		((TextView) layout.getChildAt(0)).setText(getTitle());
		SeekBar seekBar = (SeekBar) layout.getChildAt(1);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setMax(max);
		seekBar.setProgress(value);
		seekBar.setEnabled(isEnabled());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A position is kept only if the user moved the slider and the change listener accepts it;
		// setProgress calls made while binding have fromUser false, so they write nothing.
		if (!fromUser || !callChangeListener(progress)) return;
		value = progress;
		persistInt(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
