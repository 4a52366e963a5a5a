package com.dalvetec.painter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.ui.TabFragment;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * A page of the home screen: a collection under the home screen's title bar, set up by its view
 * controller once the page's views exist.
 */
public abstract class HomeTabFragment extends TabFragment {

    protected final SimpleUI ui;
    protected ImportIntentLaunchers intentLaunchers;
    protected GestureLayout gestureLayout;
    protected RecyclerView recyclerView;

    private int paddingTop = 0;
    private int margin = 0;

    public HomeTabFragment(SimpleUI ui) {
        this.ui = ui;
    }

    public void setIntentLaunchers(ImportIntentLaunchers intentLaunchers) {
        this.intentLaunchers = intentLaunchers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gestureLayout = (GestureLayout) inflater.inflate(R.layout.home_tab_fragment, container, false);
        recyclerView = gestureLayout.findViewById(R.id.recycler_view);
        recyclerView.setClipToPadding(false);
        applyPadding();
        setup();
        return gestureLayout;
    }

    /**
     * Hands the page's views to its view controller.
     */
    protected abstract void setup();

    /**
     * True once the page's views exist and its view controller is set up.
     */
    protected boolean isSetUp() {
        return recyclerView != null;
    }

    public void refresh() {
    }

    public void animateFromEditor() {
    }

    /**
     * The collection starts below the title bar (top) and keeps margin from the other edges; it
     * scrolls under the title bar.
     */
    public void updatePadding(int top, int margin) {
        this.paddingTop = top;
        this.margin = margin;
        applyPadding();
    }

    private void applyPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(margin, paddingTop, margin, margin);
        }
    }
}
