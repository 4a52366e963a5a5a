package com.dalvetec.painter.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.ui.TabFragment;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the tools panel: a layout of tool buttons, each bound to the dockable element of its
 * tool, which gives it its click, its drag into the custom toolbar and its highlight.
 */
public abstract class ToolsFragment extends TabFragment {

    protected final SimpleUI ui;

    private final List<View> buttons = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<Integer> elements = new ArrayList<>();

    public ToolsFragment(SimpleUI ui) {
        this.ui = ui;
    }

    /**
     * Inflates the page and adds each of its buttons through addButton.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void addButton(View button, ImageView icon, int element) {
        buttons.add(button);
        icons.add(icon);
        elements.add(element);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        buttons.clear();
        icons.clear();
        elements.clear();
        View view = createView(inflater, container);
        update();
        return view;
    }

    /**
     * Binds every button again, so its highlight shows whether its tool is the active one.
     */
    public void update() {
        Activity activity = getActivity();
        if (activity == null) return;
        for (int i = 0; i < buttons.size(); i++) {
            ui.bind(activity, buttons.get(i), icons.get(i), DockableElements.getElement(elements.get(i)));
        }
    }
}
