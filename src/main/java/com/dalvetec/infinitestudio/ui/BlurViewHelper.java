package com.dalvetec.infinitestudio.ui;

import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

import com.dalvetec.infinitestudio.ui.blurview.BlurView;

/**
 * Sets up the frosted title bars: blurred window content under the top bar's colour.
 */
public class BlurViewHelper {

    public static void setupBlurView(Window window, BlurView blurView) {
        ViewGroup root = (ViewGroup) window.getDecorView();
        blurView.setupWith(root, ColorUtils.setAlphaComponent(ThemeManager.getTopBarColor(), 190));
    }
}
