/*
 * Shows a tabbed popup for picking a brush filter: a ViewPager2 with one page per target in
 * TARGET_NAMES, each page a three-column grid of the ids in EFFECTS. The same effects appear on
 * every page; only the target passed back differs. A tap reports the page position as the target
 * and the card's id as the effect to the caller's listener, then dismisses the popup. Card images
 * and names are looked up through the names PainterLib gives for each id.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.BrushFiltersViewControllerBinding;
import com.dalvetec.painter.databinding.FilterCardBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Picks the filter effect of the brush and what it acts on: one tab per target (the paint, or the
 * canvas under the stroke), each a grid of the filters PainterLib names.
 */
public class BrushFiltersViewController extends ViewController {

    /**
     * target is the page index, 0 for paint and 1 for canvas; effect is one of the ids in EFFECTS.
     */
    public interface OnBrushFilterSelectedListener {
        void onBrushFilterSelected(int target, int effect);
    }

    /**
     * The order here fixes the target number: position 0 is paint, 1 is canvas.
     */
    private static final int[] TARGET_NAMES = {R.string.paint, R.string.canvas};
    /**
     * Filter ids as understood by PainterLib.
     */
    private static final int[] EFFECTS = {10, 11, 12, 13, 14, 15, 25, 16, 17, 20, 21, 22, 23, 24, 26, 40, 41, 42, 43, 44};

    public View getView(Activity activity, SimpleUI ui, OnBrushFilterSelectedListener listener) {
        BrushFiltersViewControllerBinding binding = BrushFiltersViewControllerBinding.inflate(activity.getLayoutInflater());
        binding.titleStrip.setBackgroundColor(ThemeManager.getForegroundColor());
        setUnselectedTabTextColor(binding.titleStrip);
        // The outer adapter's positions are targets; each page is a grid with its own effects
        // adapter.
        binding.pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RecyclerView grid = new RecyclerView(parent.getContext());
                grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Three cards per row; the 20 effects fill seven rows, the last with two.
                grid.setLayoutManager(new GridLayoutManager(parent.getContext(), 3));
                return new RecyclerView.ViewHolder(grid) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int target) {
                ((RecyclerView) holder.itemView).setAdapter(new EffectsAdapter(effect -> {
                    listener.onBrushFilterSelected(target, effect);
                    // Closes the popup once the choice has been reported.
                    ui.dismissPopup();
                }));
            }

            @Override
            public int getItemCount() {
                // One page per target name, so adding a target means adding its string here.
                return TARGET_NAMES.length;
            }
        });
        // TabLayoutMediator needs the pager's adapter at attach, which is why the adapter is set
        // first; each tab's label is the string at its position.
        new TabLayoutMediator(binding.titleStrip, binding.pager,
                (tab, position) -> tab.setText(Strings.get(TARGET_NAMES[position]))).attach();
        return binding.getRoot();
    }

    private interface OnEffectClickListener {
        void onEffectClick(int effect);
    }

    /**
     * Lists EFFECTS in array order and hands the tapped id to its listener.
     */
    private static class EffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final OnEffectClickListener listener;

        EffectsAdapter(OnEffectClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params, but not attached; the
            // RecyclerView adds it.
            FilterCardBinding card = FilterCardBinding.inflate(android.view.LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(card.getRoot()) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The grid position indexes EFFECTS, so the array order is the order the cards appear.
            int effect = EFFECTS[position];
            FilterCardBinding card = FilterCardBinding.bind(holder.itemView);
            // The drawable is found by the preview file name with every ".jpg" removed, since
            // resource names carry no extension.
            card.preview.setImageResource(ResourceHelper.getDrawableId(PainterLib.getFilterPreviewName(effect).replace(".jpg", "")));
            // PainterLib gives a string resource name, resolved to an id and then to the localised
            // text.
            card.name.setText(Strings.get(ResourceHelper.getStringId(PainterLib.getFilterName(effect))));
            card.name.setTextColor(ThemeManager.getIconColor());
            UIManager.setPressAction(holder.itemView);
            // Each bind sets a new listener carrying this card's id, so recycled cards report
            // their current effect.
            holder.itemView.setOnClickListener(v -> listener.onEffectClick(effect));
        }

        @Override
        public int getItemCount() {
            return EFFECTS.length;
        }
    }
}
