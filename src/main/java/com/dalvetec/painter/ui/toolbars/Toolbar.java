package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Base of the bars that SimpleUI puts in the accept and extra bars while a tool is active.
 * getView builds the bar once; update is called on every pass of SimpleUI.update. SimpleUI binds
 * the bar to the engine, so a control that carries a binding key drives the engine's component of
 * that name.
 */
public abstract class Toolbar {

    public abstract View getView(Activity activity, SimpleUI ui);

    public void update() {
    }

    protected static void setKey(View view, String key) {
        view.setTag(R.id.ui_binding_key, key);
    }

    /**
     * A button that is the engine's component of that name.
     */
    protected static void setupButton(View button, ImageView image, String key) {
        image.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button, image);
        if (key != null) setKey(button, key);
    }

    protected static void setupButton(ImageView button, String key) {
        setupButton(button, button, key);
    }

    protected static void highlight(ImageView image, boolean on) {
        image.setColorFilter(on ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
    }

    /**
     * Apply and cancel on a bar that has its own: they end the tool as the accept bar does.
     */
    protected static void setupApplyCancel(Activity activity, SimpleUI ui, ImageView apply, ImageView cancel) {
        setupButton(apply, null);
        setupButton(cancel, null);
        apply.setOnClickListener(v -> {
            PainterLib.applyTool(true);
            ui.updateLayers();
            ui.update(activity);
        });
        cancel.setOnClickListener(v -> {
            PainterLib.cancelTool();
            ui.updateLayers();
            ui.update(activity);
        });
    }
}
