package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.app.PainterApp;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.brushes.BrushSettingsDialog;
import com.dalvetec.painter.brushes.settings.BleedSettings;
import com.dalvetec.painter.brushes.settings.BlendSettings;
import com.dalvetec.painter.brushes.settings.BrushSettings;
import com.dalvetec.painter.brushes.settings.DynamicsSettings;
import com.dalvetec.painter.brushes.settings.GeneralSettings;
import com.dalvetec.painter.brushes.settings.JitterSettings;
import com.dalvetec.painter.brushes.settings.ParticleSettings;
import com.dalvetec.painter.brushes.settings.PixelSnapSettings;
import com.dalvetec.painter.brushes.settings.SourceSettings;
import com.dalvetec.painter.databinding.BrushSettingsViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush settings, docked beside the canvas: a preview of the brush, save, save as a new
 * brush, share and cancel, and five pages of settings sections: paint (mixing and bleeding),
 * stroke (dynamics and jitter), head (its source), texture (pixel snapping) and special
 * (particles and the global options).
 */
public class BrushSettingsViewController extends ViewController implements BrushSettingsDialog.Host {
    private BrushSettingsViewControllerBinding binding;
    private Activity activity;
    private SimpleUI ui;
    private ImageView[] tabs;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        this.activity = activity;
        this.ui = ui;
        binding = BrushSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        BrushSettingsDialog.setHost(this);

        setupButton(binding.save, v -> {
            PainterLib.saveBrush();
            PainterGraphicsRenderer.saveBrushPreview = true;
            close();
        });
        setupButton(binding.cancel, v -> {
            // The engine's brush goes back to what was saved.
            PainterLib.setBrushType(PainterLib.getBrushType(), PainterLib.getBrushCustomName());
            close();
        });
        setupButton(binding.saveNewBrush, v -> BrushesViewController.showCreateBrushViewController(activity, v, null, ui));
        setupButton(binding.share, v -> {
            PainterGraphicsRenderer.shareActivity = activity;
            PainterGraphicsRenderer.shareBrush = BrushPackManager.getInstance().getCurrentBrush();
            ui.requestRender();
        });

        tabs = new ImageView[]{binding.brushSettings.paintImage, binding.brushSettings.strokeImage,
                binding.brushSettings.headImage, binding.brushSettings.textureImage, binding.brushSettings.specialImage};
        View[] buttons = {binding.brushSettings.paintButton, binding.brushSettings.strokeButton,
                binding.brushSettings.headButton, binding.brushSettings.textureButton, binding.brushSettings.specialButton};
        for (int i = 0; i < buttons.length; i++) {
            int page = i;
            UIManager.setPressAction(buttons[i], tabs[i]);
            buttons[i].setOnClickListener(v -> binding.brushSettings.pager.setCurrentItem(page));
        }
        binding.brushSettings.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });
        binding.brushSettings.pager.setAdapter(new PagesAdapter());
        highlightTab(0);
        updatePreview();
        return binding.getRoot();
    }

    private void close() {
        BrushSettingsDialog.setHost(null);
        ui.hideBrushSettings();
        ui.update(activity);
    }

    private void highlightTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setColorFilter(i == position ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        }
    }

    private static void setupButton(ImageView button, View.OnClickListener listener) {
        button.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button);
        button.setOnClickListener(listener);
    }

    /**
     * The sections of each page, made afresh for the brush in use.
     */
    private List<BrushSettings> getSections(int page) {
        List<BrushSettings> sections = new ArrayList<>();
        switch (page) {
            case 0:
                sections.add(new BlendSettings());
                if (PainterLib.getBrushBleeds()) sections.add(new BleedSettings());
                break;
            case 1:
                sections.add(new DynamicsSettings());
                sections.add(new JitterSettings());
                break;
            case 2:
                sections.add(new SourceSettings(v -> ui.selectBrushHead(activity), v -> ui.selectBrushTexture(activity)));
                break;
            case 3:
                sections.add(new PixelSnapSettings());
                break;
            case 4:
                if (PainterLib.getBrushUsesParticleSettings()) sections.add(new ParticleSettings());
                sections.add(new GeneralSettings());
                break;
        }
        return sections;
    }

    private class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ScrollView scroll = new ScrollView(parent.getContext());
            scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout sections = new LinearLayout(parent.getContext());
            sections.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(sections, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(scroll) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int page) {
            LinearLayout sections = (LinearLayout) ((ScrollView) holder.itemView).getChildAt(0);
            sections.removeAllViews();
            for (BrushSettings section : getSections(page)) sections.addView(section.getView(activity));
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

    /**
     * A new preview of the brush, drawn by the renderer into the preview view.
     */
    @Override
    public void updatePreview() {
        PainterGraphicsRenderer.updateBrushPreviewFixed = binding.brushPreview;
        ui.requestRender();
    }

    @Override
    public void refresh() {
        RecyclerView.Adapter<?> adapter = binding.brushSettings.pager.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        updatePreview();
    }

    public PainterApp.UpdateUIListener getUpdateUIListener() {
        return this::updatePreview;
    }
}
