package com.dalvetec.painter.engine;

import com.dalvetec.painter.PurchaseManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the native painting engine (see Engine): the app's tree of UI
 * components, which PainterApp binds to views by their binding keys, the views the app asks the
 * program to show, and the developer settings.
 *
 * The components of the layers panel and the editor's floating buttons are made here:
 * - options, references, creative_tools, editing_tools, selection_options,
 *   layer_rendering_options, layer_adjustments, paper_settings: a tap asks for the view of that
 *   name, anchored at the tapped component (layer_adjustments, which LayersBar marks as paid, needs
 *   the full version);
 * - layers_add, layers_add_group: a tap adds a layer or a group above the selected layer (a group,
 *   which LayersBar marks as paid, needs the full version);
 * - mask_toggle: a tap turns the selection mask on or off;
 * - background_visibility: a tap shows or hides the paper;
 * - layer_opacity (its target is a layer id), mask_opacity: sliders.
 * Components lists those of the panels, toolbars and dockable elements. Views with other keys stay
 * with their own listeners.
 *
 * A component is a tap (a click), a slider (a value from 0 to 1), a toggle (a click flips it, a
 * switch sets it; its value is 0 or 1) or a dropdown (its value is the index of the chosen item),
 * or a part with no interaction of its own. A tap on a feature of the full version, or the choice of
 * a dropdown's item that is one, asks for the purchase view instead, unless the app is bought.
 */
public class AppUI {
    /** Interaction kinds, as UIComponent asks for them. */
    public static final int CLICK = 0, LONGPRESS = 1, CHANGE_VALUE = 2, SELECT_ITEM = 4;

    public interface TapAction {
        void run(Component component, long target, int x, int y);
    }

    public interface FloatValue {
        float get(long target);
    }

    public interface FloatSetter {
        void set(long target, float value);
    }

    public static class Interaction {
        public final Component component;
        public final String event;

        Interaction(Component component, String event) {
            this.component = component;
            this.event = event;
        }
    }

    public static class Component {
        public final int id;
        public final String name;
        public Interaction click, longpress, change;
        TapAction tap;
        FloatValue value;
        FloatSetter setValue;
        /** A dropdown's items: the names of string resources, or plain text. */
        public String[] items = {};
        /** The dropdown's items that need the full version. */
        boolean[] paidItems = {};

        Component(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Interaction interaction(int kind) {
            return kind == CLICK ? click : kind == LONGPRESS ? longpress : kind == CHANGE_VALUE || kind == SELECT_ITEM ? change : null;
        }

        public void tap(long target, int x, int y) {
            if (tap != null) tap.run(this, target, x, y);
        }

        public boolean isOn(long target) {
            return getValue(target) != 0;
        }

        public float getValue(long target) {
            return value != null ? value.get(target) : 0;
        }

        public void setValue(long target, float v) {
            if (setValue != null) setValue.set(target, v);
        }

        public boolean requiresFullVersion(int item) {
            return item >= 0 && item < paidItems.length && paidItems[item];
        }

        public String getValueText(long target) {
            return String.format(Locale.US, "%d%%", Math.round(getValue(target) * 100));
        }
    }

    /** A view the app asks the program to show. */
    public static class ViewRequest {
        public final String name;
        public final long target;
        public final int which;
        public final int[] data;

        ViewRequest(String name, long target, int which, int[] data) {
            this.name = name;
            this.target = target;
            this.which = which;
            this.data = data;
        }
    }

    private final Engine engine;
    private final Map<String, Component> components = new LinkedHashMap<>();
    private final List<ViewRequest> requests = new ArrayList<>();

    AppUI(Engine engine) {
        this.engine = engine;
        for (String view : new String[]{"options", "references", "creative_tools", "editing_tools",
                "selection_options", "layer_rendering_options", "paper_settings"}) {
            add(view, "show_" + view, (c, target, x, y) -> request(c.name, target, c.id, x, y));
        }
        paid("layer_adjustments", "show_layer_adjustments", (c, target, x, y) -> request(c.name, target, c.id, x, y));
        add("layers_add", "add_layer", (c, target, x, y) -> engine.layers.addLayer(false));
        paid("layers_add_group", "add_group", (c, target, x, y) -> engine.layers.addLayer(true));
        add("mask_toggle", "toggle_mask", (c, target, x, y) -> engine.set("MaskActive", !engine.getBoolean("MaskActive")));
        add("background_visibility", "toggle_background", (c, target, x, y) -> engine.projects.togglePaper());
        slider("layer_opacity", target -> {
            Layers.Layer layer = engine.layers.find((int) target);
            return layer != null ? layer.opacity : 0;
        }, (target, v) -> {
            Layers.Layer layer = engine.layers.find((int) target);
            if (layer != null) layer.opacity = v;
            engine.changed();
        });
        slider("mask_opacity", target -> engine.getFloat("MaskOpacity"), (target, v) -> engine.set("MaskOpacity", v));
        Components.add(this, engine);
    }

    /** A component with no interaction of its own. */
    Component part(String name) {
        Component component = new Component(components.size() + 1, name);
        components.put(name, component);
        return component;
    }

    Component add(String name, String event, TapAction tap) {
        Component component = part(name);
        component.click = new Interaction(component, event);
        component.tap = tap;
        return component;
    }

    /** A tap that needs the full version: without it, the app is asked for the purchase view. */
    Component paid(String name, String event, TapAction tap) {
        return add(name, event, (c, target, x, y) -> {
            if (PurchaseManager.hasMaster()) tap.run(c, target, x, y);
            else request("purchase", target, c.id, x, y);
        });
    }

    /** Asks the app for a view; which is the asking component's id, or the layer of a layer's view. */
    void request(String view, long target, int which, int x, int y) {
        requests.add(new ViewRequest(view, target, which, new int[]{x, y}));
    }

    Component slider(String name, FloatValue value, FloatSetter setValue) {
        Component component = part(name);
        component.change = new Interaction(component, "change_" + name);
        component.value = value;
        component.setValue = setValue;
        return component;
    }

    Component toggle(String name, FloatValue value, FloatSetter setValue) {
        Component component = slider(name, value, setValue);
        component.click = new Interaction(component, "toggle_" + name);
        component.tap = (c, target, x, y) -> c.setValue(target, c.isOn(target) ? 0 : 1);
        return component;
    }

    Component dropdown(String name, FloatValue value, FloatSetter setValue, String... items) {
        Component component = slider(name, value, setValue);
        component.change = new Interaction(component, "select_" + name);
        component.items = items;
        return component;
    }

    /**
     * A dropdown whose items of the given indices are features of the full version: without it,
     * choosing one other than the current item asks for the purchase view.
     */
    Component dropdown(String name, FloatValue value, FloatSetter setValue, int[] paid, String... items) {
        Component component = dropdown(name, value, setValue, items);
        component.paidItems = new boolean[items.length];
        for (int item : paid) component.paidItems[item] = true;
        component.setValue = (target, v) -> {
            if (PurchaseManager.hasMaster() || !component.requiresFullVersion((int) v) || value.get(target) == v) {
                setValue.set(target, v);
            } else {
                request("purchase", target, component.id, 0, 0);
            }
        };
        return component;
    }

    public Component find(String name) {
        return components.get(name);
    }

    public Component get(int id) {
        for (Component component : components.values()) if (component.id == id) return component;
        return null;
    }

    /** The views asked for since the last call, oldest first. */
    public List<ViewRequest> takeRequests() {
        List<ViewRequest> taken = new ArrayList<>(requests);
        requests.clear();
        return taken;
    }

    // Developer settings

    public static final int TOGGLE = 0, SLIDER = 1, DROPDOWN = 2;
    private static final float MIN_CONTROL_SIZE = 24, MAX_CONTROL_SIZE = 96;

    /** A developer setting shows and sets one engine value. */
    public class Setting {
        public final String name, key;
        public final int type;
        public final String[] items;

        Setting(String name, int type, String key, String... items) {
            this.name = name;
            this.type = type;
            this.key = key;
            this.items = items;
        }

        public boolean isOn() { return engine.getBoolean(key); }
        public void setOn(boolean on) { engine.set(key, on); }

        /** The control size, from 0 at its smallest to 1 at its largest. */
        public float getValue() {
            return (engine.getFloat(key) - MIN_CONTROL_SIZE) / (MAX_CONTROL_SIZE - MIN_CONTROL_SIZE);
        }

        public void setValue(float value) {
            engine.set(key, MIN_CONTROL_SIZE + value * (MAX_CONTROL_SIZE - MIN_CONTROL_SIZE));
        }

        public String getValueText() { return Math.round(engine.getFloat(key)) + " px"; }

        public int getSelected() { return engine.getInt(key); }
        public void setSelected(int index) { engine.set(key, index); }
    }

    private List<Setting> settings;

    public List<Setting> settings() {
        if (settings == null) {
            settings = new ArrayList<>();
            settings.add(new Setting("Quick help", TOGGLE, "ShowQuickHelp"));
            settings.add(new Setting("Quick help coverage", TOGGLE, "VisualizeQuickHelpCoverage"));
            settings.add(new Setting("Control size", SLIDER, "UIControlSize"));
            settings.add(new Setting("Segment preview", DROPDOWN, "PreviewSegmentsStyle", "Off", "Lines", "Full"));
        }
        return settings;
    }
}
