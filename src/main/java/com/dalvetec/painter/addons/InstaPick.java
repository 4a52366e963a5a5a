package com.dalvetec.painter.addons;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.ColorInt;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

/**
 * The companion that picks colours with the camera and sends each one to the app.
 */
public class InstaPick extends OnDemandAddon {

    public interface OnColorChangedListener {
        void onColorChanged(@ColorInt int color);
    }

    /** Receives the colours of the companion's module, once it is installed. */
    private OnColorChangedListener listener;

    InstaPick() {
        super("PREF_ADDON_INSTAPICK_ACTIVE");
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "InstaPick";
    }

    @Override
    public String getDescription() {
        return Strings.get(R.string.instapick_description);
    }

    @Override
    public void showScreen(Activity activity) {
    }

    @Override
    public void connect(Context context) {
    }

    @Override
    public void disconnect(Context context) {
    }
}
