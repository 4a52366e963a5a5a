package com.dalvetec.infinitestudio.ui;

import android.widget.SeekBar;

/**
 * A seek bar listener that only wants progress changes, so it can be written as a lambda.
 */
public interface OnSeekBarProgressChangedListener extends SeekBar.OnSeekBarChangeListener {

    @Override
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    @Override
    default void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    default void onStopTrackingTouch(SeekBar seekBar) {
    }
}
