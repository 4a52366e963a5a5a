package com.dalvetec.infinitestudio.ui;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Short messages over the editor: the text shows in the message view for a moment and fades out.
 */
public class DisplayMessage {

    private static final long SHOW_TIME = 1500;

    private TextView view;
    private final Runnable hide = () -> view.animate().alpha(0f).setDuration(200)
            .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();

    public void setup(View messageView) {
        view = (TextView) messageView;
    }

    /** May be called from any thread (a save's confirmation comes from the render thread). */
    public void show(String message) {
        if (view == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(() -> show(message));
            return;
        }
        view.removeCallbacks(hide);
        view.animate().cancel();
        view.setText(message);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(hide, SHOW_TIME);
    }
}
