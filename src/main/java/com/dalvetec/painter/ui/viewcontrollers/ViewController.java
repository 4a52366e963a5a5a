package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.tabs.TabLayout;

/**
 * Base of the editor's panels. Each controller builds its view in a getView of its own form; the
 * plain form and update are the ones that callers reach through this type.
 */
public class ViewController {

    public View getView(Activity activity, SimpleUI ui) {
        return null;
    }

    /**
     * Brings a built view in line with the engine's state. Nothing to do by default.
     */
    public void update() {
    }

    /**
     * Makes the button act as the dockable element of that id: its click, highlight, binding key
     * and drag into the custom toolbar.
     */
    protected DockableElements.DockableElement bindElement(Activity activity, SimpleUI ui, View button, ImageView image, int elementId) {
        DockableElements.DockableElement element = DockableElements.getElement(elementId);
        ui.bind(activity, button, image, element);
        return element;
    }

    /**
     * Names the engine's component that the view stands for; SimpleUI.bindUI then binds it.
     */
    protected static void setKey(View view, String key) {
        view.setTag(R.id.ui_binding_key, key);
    }

    protected interface FloatSetter {
        void set(float value);
    }

    /**
     * A 0..100 % slider over a 0..1 engine value, redrawing the canvas as it moves.
     */
    protected static void setupPercentSlider(Activity activity, SimpleUI ui, LabeledSliderLayout slider, float value, FloatSetter setter) {
        slider.setMax(100);
        UIManager.setSliderControl(activity, slider, ui.getMainContainer(), null, (seekBar, progress, fromUser) -> {
            setter.set(progress / 100f);
            slider.setValueLabel(progress + "%");
            ui.requestRender();
        });
        slider.setProgress((int) (value * 100));
        slider.setValueLabel((int) (value * 100) + "%");
    }

    /**
     * Gives each text in the view the theme's icon colour, the colour of texts on the panels'
     * surface (they keep the app theme's white otherwise, which the light theme's panels hide).
     */
    protected static void setTextColors(View view) {
        if (view instanceof TextView) ((TextView) view).setTextColor(ThemeManager.getIconColor());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setTextColors(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Gives the strip's unselected tab texts the theme's icon colour, which reads on the strip of
     * every theme; the selected tab keeps its colour.
     */
    protected static void setUnselectedTabTextColor(TabLayout strip) {
        strip.setTabTextColors(ThemeManager.getIconColor(), strip.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
    }
}
