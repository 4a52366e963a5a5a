/*
 * Lists every size preset of every preset set in a three-column grid, so that one can be picked
 * for a new canvas. onCreate flattens the sets into one list, and the adapter binds each entry of
 * that list to a card. A tap passes the preset to the static listener, sets an OK result and
 * closes the screen.
 */
package com.dalvetec.painter.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.databinding.CanvasPresetItemBinding;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetSetNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetSetsNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Every canvas size preset of every preset set, to pick one for a new canvas. The pick goes to the
 * static listener and the screen closes.
 */
public class CanvasPresetsActivity extends FragmentActivity {

    public interface OnPresetSelectedListener {
        void onPresetSelected(DimensionPresetNative preset);
    }

    /**
     * Set by the caller before it starts this screen. It may be null, and then a pick only closes
     * the screen.
     */
    public static OnPresetSelectedListener listener;

    /**
     * Every preset of every set, in set order; the adapter's positions index this list.
     */
    private final List<DimensionPresetNative> presets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.init(this);

        DimensionPresetSetsNative sets = new DimensionPresetSetsNative();
        // The sets are set up from the current screen size before they are read.
        sets.setup(Camera.screen_w, Camera.screen_h);
        for (int i = 0; i < sets.numberOfPresets(); i++) {
            DimensionPresetSetNative set = sets.getPresets(i);
            // Each set is expanded before its size and presets are read.
            set.setExpanded(true);
            for (int j = 0; j < set.size(); j++) {
                presets.add(set.getPreset(j));
            }
        }

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(ThemeManager.getScreenBackgroundColor());
        // Three columns, so ten presets fill four rows, the last holding one card.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PresetsAdapter());
        setContentView(recyclerView);
    }

    private void select(DimensionPresetNative preset) {
        // The listener runs before finish, while this activity is still alive; the OK result
        // carries no data.
        if (listener != null) listener.onPresetSelected(preset);
        setResult(RESULT_OK);
        finish();
    }

    private class PresetsAdapter extends RecyclerView.Adapter<PresetViewHolder> {

        @NonNull
        @Override
        public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PresetViewHolder(CanvasPresetItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
            DimensionPresetNative preset = presets.get(position);
            // A preset's name is a string key that Strings turns into display text; its size text
            // is shown as given.
            holder.binding.nameText.setText(Strings.get(preset.getName()));
            holder.binding.sizeText.setText(preset.getSizeText());
            holder.binding.nameText.setTextColor(ThemeManager.getIconColor());
            holder.binding.sizeText.setTextColor(ThemeManager.getIconColor());
            // The click listener is set again on every bind, so a recycled card always picks the
            // preset it shows now.
            holder.binding.getRoot().setOnClickListener(v -> select(preset));
        }

        @Override
        public int getItemCount() {
            return presets.size();
        }
    }

    private static class PresetViewHolder extends RecyclerView.ViewHolder {

        final CanvasPresetItemBinding binding;

        PresetViewHolder(CanvasPresetItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The press effect is set once per holder, since the card view is reused across binds.
            UIManager.setPressAction(binding.getRoot());
        }
    }
}
