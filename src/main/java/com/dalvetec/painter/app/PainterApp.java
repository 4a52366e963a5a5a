package com.dalvetec.painter.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.fenvidor.app.OnBindListener;
import com.fenvidor.app.ui.Dropdown;
import com.fenvidor.app.ui.Slider;
import com.fenvidor.app.ui.TextField;
import com.fenvidor.app.ui.Toggle;
import com.fenvidor.app.ui.UIComponent;
import com.fenvidor.app.ui.views.BaseDropdown;
import com.fenvidor.app.ui.views.BaseSwitch;
import com.fenvidor.app.ui.views.BaseTextField;
import com.fenvidor.core.NativeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The native app: its tree of UI components, named by the binding keys that views carry in their
 * R.id.ui_binding_key tag, and the views it asks the program to show.
 *
 * bindUI ties each keyed view to its component, so taps, long presses and value changes go to the
 * engine. updateUI runs once a frame: it shows the views the engine asked for since the last frame,
 * updates every bound component from the engine's state and then calls the update listeners.
 */
public class PainterApp extends NativeObject {
    public PainterApp(long nativePointer) { super(nativePointer); }

    /** Shows a view the engine asked for; which is the asking component's id or a layer id. */
    public interface ViewListener {
        void show(Context context, long id, int which, int[] data);
    }

    public interface UpdateUIListener {
        void onUpdateUI();
    }

    /** The engine calls it back for each view it asks to show. */
    public interface ViewRequestListener {
        void onViewRequested(String name, long id, int which, int[] data);
    }

    private final Map<String, ViewListener> views = new HashMap<>();
    private final List<UpdateUIListener> updateUIListeners = new ArrayList<>();
    // Bound views are held weakly, so a view that is thrown away drops its component too.
    private final Map<View, UIComponent> boundComponents = new WeakHashMap<>();

    public void registerView(String name, ViewListener listener) {
        views.put(name, listener);
    }

    public boolean needsUpdate() {
        return needsUpdate(nativePointer);
    }

    public void updateUI(Context context) {
        showRequestedViews(nativePointer, (name, id, which, data) -> {
            ViewListener listener = views.get(name);
            if (listener != null) listener.show(context, id, which, data);
        });
        for (UIComponent component : new ArrayList<>(boundComponents.values())) component.update();
        for (UpdateUIListener listener : new ArrayList<>(updateUIListeners)) listener.onUpdateUI();
    }

    public void updateUIForView(View view) {
        for (Map.Entry<View, UIComponent> entry : new ArrayList<>(boundComponents.entrySet())) {
            if (isInside(entry.getKey(), view)) entry.getValue().update();
        }
    }

    public UpdateUIListener addUpdateUIListener(UpdateUIListener listener) {
        updateUIListeners.add(listener);
        return listener;
    }

    public void removeUpdateUIListener(UpdateUIListener listener) {
        updateUIListeners.remove(listener);
    }

    public void bindUI(View view) {
        bindUI(view, 0, null);
    }

    /**
     * Binds the view and every view inside it that has a binding key naming a component. The kind
     * of view decides how it is bound: a switch, a text field, a dropdown or a slider (also a setting
     * row holding one) follows and sets the component's value, any other view sends its taps and
     * long presses.
     */
    public void bindUI(View view, long target, OnBindListener listener) {
        Object key = view.getTag(R.id.ui_binding_key);
        if (key instanceof String) {
            long pointer = findComponent(nativePointer, (String) key);
            if (pointer != 0) {
                UIComponent component = bindComponent(view, pointer, target);
                boundComponents.put(view, component);
                component.update();
                if (listener != null) listener.onBind(view, component);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) bindUI(group.getChildAt(i), target, listener);
        }
    }

    private UIComponent bindComponent(View view, long pointer, long target) {
        // A setting row is bound through the control inside it.
        if (view instanceof LabeledSliderLayout) view = ((LabeledSliderLayout) view).getSlider();
        else if (view instanceof LabeledToggleLayout) view = ((LabeledToggleLayout) view).getToggle();
        else if (view instanceof LabeledDropdownLayout) view = ((LabeledDropdownLayout) view).getDropdown();
        if (view instanceof BaseSwitch) {
            Toggle toggle = new Toggle(pointer);
            toggle.bind(view, target);
            // A switch's tap is its change of state, which the toggle already sends.
            view.setOnClickListener(null);
            return toggle;
        } else if (view instanceof BaseTextField) {
            TextField textField = new TextField(pointer);
            textField.bind(view, target);
            return textField;
        } else if (view instanceof BaseDropdown) {
            Dropdown dropdown = new Dropdown(pointer);
            dropdown.bind(view, target, 0, 0, PurchaseManager::hasMaster);
            return dropdown;
        } else if (view instanceof SeekBar) {
            Slider slider = new Slider(pointer);
            slider.bind(view, target);
            return slider;
        }
        UIComponent component = new UIComponent(pointer);
        component.bind(view, target);
        return component;
    }

    /** Whether the view's binding key names a component that it could be bound to. */
    public boolean canBindInteractions(View view) {
        Object key = view.getTag(R.id.ui_binding_key);
        return key instanceof String && findComponent(nativePointer, (String) key) != 0;
    }

    /** The component of that name, as bound to its view when it is; null when there is none. */
    public UIComponent findComponent(String name) {
        return getBound(findComponent(nativePointer, name));
    }

    public UIComponent getComponent(int id) {
        return getBound(getComponent(nativePointer, id));
    }

    private UIComponent getBound(long pointer) {
        if (pointer == 0) return null;
        for (UIComponent component : boundComponents.values()) {
            if (component.nativePointer == pointer) return component;
        }
        return new UIComponent(pointer);
    }

    public String getEventNameFromInteraction(long interaction) {
        return getEventNameFromInteraction(nativePointer, interaction);
    }

    private static boolean isInside(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) return true;
        }
        return false;
    }

    private native boolean needsUpdate(long nativePointer);
    private native void showRequestedViews(long nativePointer, ViewRequestListener listener);
    private native long findComponent(long nativePointer, String name);
    private native long getComponent(long nativePointer, int id);
    private native String getEventNameFromInteraction(long nativePointer, long interaction);
}
