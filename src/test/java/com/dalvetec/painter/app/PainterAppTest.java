/*
 * Checks that PainterApp links keyed views to the engine in both directions: a tap on a bound view
 * acts on the engine, and updateUI writes engine state back into the views. bindUI walks the root
 * and reports each component it builds through a callback. A handler registered under "options"
 * records the id it is given, so the component can be found again with getComponent. A view whose
 * key matches no component keeps its own click listener. The opacity slider is bound to the layer
 * passed as target and is re-read on each updateUI.
 */
package com.dalvetec.painter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.fenvidor.app.ui.Slider;
import com.fenvidor.app.ui.UIComponent;
import com.fenvidor.app.ui.views.BaseSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PainterAppTest {

    /**
     * Tags the view with its binding key so bindUI can find it under root, adds it to root, and
     * returns the same view so it can be kept in a typed local.
     */
    private static <T extends View> T keyed(T view, String key, FrameLayout parent) {
        view.setTag(R.id.ui_binding_key, key);
        parent.addView(view);
        return view;
    }

    @Test
    public void boundViewsSendTapsAndFollowTheEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PainterApp app = new PainterApp(PainterLib.getApp());
        List<Integer> shownAt = new ArrayList<>();
        // Only the third argument is kept; the assertions below use it as the id that getComponent
        // resolves back to the options view.
        app.registerView("options", (context, id, which, data) -> shownAt.add(which));

        FrameLayout root = new FrameLayout(activity);
        ImageView options = keyed(new ImageView(activity), "options", root);
        ImageView add = keyed(new ImageView(activity), "layers_add", root);
        BaseSlider opacity = keyed(new BaseSlider(activity), "layer_opacity", root);
        List<Boolean> ownTaps = new ArrayList<>();
        // Four views are keyed but only three are expected to bind, so this unmatched key must be
        // skipped and its own listener must still run on a tap.
        ImageView own = keyed(new ImageView(activity), "no_such_component", root);
        own.setOnClickListener(v -> ownTaps.add(true));
        List<UIComponent> bound = new ArrayList<>();
        int layer = PainterLib.selectedLayerId();
        app.bindUI(root, layer, (view, component) -> bound.add(component));
        assertEquals(3, bound.size());

        options.performClick();
        // shownAt is checked only after updateUI, so the check passes whether the handler runs on
        // the tap itself or during this update.
        app.updateUI(activity);
        assertEquals(1, shownAt.size());
        assertSame(options, app.getComponent(shownAt.get(0)).getView());

        add.performClick();
        // One tap on layers_add is expected to leave the engine with two layers.
        assertEquals(2, PainterLib.numberOfLayers());
        own.performClick();
        assertEquals(List.of(true), ownTaps);

        // The slider is bound to the layer given as target and follows its opacity.
        assertEquals(opacity.getMax(), opacity.getProgress());
        // At 0.25 opacity the slider should read a quarter of its maximum, for example 25 out of
        // 100, and its value text should read "25%".
        PainterLib.setLayerOpacity(layer, 0.25f);
        app.updateUI(activity);
        assertEquals(opacity.getMax() / 4, opacity.getProgress());
        assertTrue(app.findComponent("layer_opacity") instanceof Slider);
        assertEquals("25%", ((Slider) app.findComponent("layer_opacity")).getValueText());
    }
}
