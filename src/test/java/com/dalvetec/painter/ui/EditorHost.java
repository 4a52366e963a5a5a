package com.dalvetec.painter.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.OpacityControl;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.SharedMessageHandler;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.databinding.ActivityMainInterfaceXBinding;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.preference.PreferenceManager;

/**
 * Test helper: the editor's interface, bound by SimpleUI into an activity as the main activity
 * binds it, over a new canvas of the engine's stand-in. The requests that the panels send to the
 * activity are run at once.
 */
public class EditorHost {
    public final AppCompatActivity activity;
    public final SimpleUI ui;
    public final ActivityMainInterfaceXBinding binding;

    public EditorHost() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Main.res = activity.getResources();
        Main.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Strings.init(activity);
        ResourceHelper.init(activity);
        ThemeManager.init(activity);
        FileManager.init(activity, FileManager.PAINTER_ROOT);
        PainterLib.createProject();

        binding = ActivityMainInterfaceXBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot(), new ViewGroup.LayoutParams(1200, 1800));
        ui = new SimpleUI(new PainterApp(PainterLib.getApp()));
        ui.setOpacityControl(new OpacityControl());
        ui.bind(activity, binding, new Handler());
        settle();
    }

    /**
     * What the main activity does after the engine changes: the bars and the layer list follow.
     */
    public void settle() {
        ShadowLooper.idleMainLooper();
        ui.update(activity);
        ui.updateLayers();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The top popup the editor shows.
     */
    public View popup() {
        ViewGroup hover = ui.getHoverContainer();
        return hover.getChildCount() == 0 ? null : hover.getChildAt(hover.getChildCount() - 1);
    }

    /**
     * The views of the given id under root, in layout order.
     */
    public static java.util.List<View> findAll(View root, int id) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(findAll(group.getChildAt(i), id));
        }
        return found;
    }

    /**
     * Lays the window out, so lists make the rows that a user sees.
     */
    public void layout() {
        layout(activity);
    }

    /**
     * Lays a screen's window out at 1200 x 1800, so its lists make the rows that a user sees.
     */
    public static void layout(android.app.Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1200, 1800);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Whether the app is bought: the billing library's purchase of the full version, or none.
     */
    public static void setPaid(boolean paid) {
        try {
            java.lang.reflect.Field purchases = com.dalvetec.painter.PurchaseManager.class.getDeclaredField("purchases");
            purchases.setAccessible(true);
            purchases.set(null, paid
                    ? java.util.List.of(new com.android.billingclient.api.Purchase("{\"productIds\":[\"master\"],\"purchaseState\":1}", ""))
                    : java.util.Collections.emptyList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private class Handler implements SharedMessageHandler {
        public void cleanCachedLayers() {}
        public void decreaseOpacity() {}
        public void decreaseSize() {}
        public void dismissProgress() {}
        public void exitApp(int which) {}
        public void hideLoadScreen() {}
        public void hideSplashScreen() {}
        public void increaseOpacity() {}
        public void increaseSize() {}
        public void launchBrushCreator(String from) {}
        public void launchExport(String path) {}
        public void launchSettings() {}
        public void post(Runnable runnable) { runnable.run(); }
        public void postRenderEvent(Runnable runnable) { runnable.run(); }
        public void redoPressed() {}
        public void requestRender() {}
        public void selectFilter() {}
        public void selectLayerAbove() { ui.selectLayerAbove(); }
        public void selectLayerBelow() { ui.selectLayerBelow(); }
        public void showInterface() { ui.showInterface(activity, false); }
        public void showMessage(String text) {}
        public void showProgress() {}
        public void toggleInterface() {}
        public void undoPressed() {}
        public void updateCameraIcon() {}
        public void updateLayers() { ui.updateLayers(); }
        public void updateUI() { ui.update(activity); }
    }
}
