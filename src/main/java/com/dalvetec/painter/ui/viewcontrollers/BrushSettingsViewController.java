/*
 * Shows the brush settings docked beside the canvas and writes every change straight into the
 * engine through PainterLib and the native settings wrappers. getView builds the view and
 * registers this controller as BrushSettingsDialog's host; close, reached from save and cancel,
 * unregisters it, hides the panel and updates the UI. The five tab buttons and the ViewPager2
 * share page indices 0 to 4. Each page is built afresh from the engine's current values every time
 * it is bound, so refresh only has to rebind them. Every change ends by asking the renderer for a
 * new preview.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.settings.BrushSettings;
import com.dalvetec.painter.databinding.BrushSettingsDynamicsBinding;
import com.dalvetec.painter.databinding.BrushSettingsViewControllerBinding;
import com.dalvetec.painter.databinding.SettingsBrushBinding;
import com.dalvetec.painter.databinding.SettingsBrushBleedBinding;
import com.dalvetec.painter.databinding.SettingsBrushFilterEffectsBinding;
import com.dalvetec.painter.databinding.SettingsBrushParticlesBinding;
import com.dalvetec.painter.databinding.SettingsBrushPixelSnapBinding;
import com.dalvetec.painter.nativeobjs.brushes.settings.SpecialEffectsSettingsNative;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The brush settings, docked beside the canvas: a preview of the brush, save, save as a new
 * brush, share and cancel, and five pages of settings: paint (bleeding), stroke (what changes the
 * size), head (the head and texture pickers), texture (pixel snapping) and special (particles and
 * the filter effect).
 */
public class BrushSettingsViewController extends ViewController implements BrushSettingsDialog.Host {
    /**
     * All four fields are set in getView and read by the listeners, pages and preview, so nothing
     * here may run before it.
     */
    private BrushSettingsViewControllerBinding binding;
    private Activity activity;
    private SimpleUI ui;
    /**
     * Parallel to the tab buttons: index i is both a tab's image and the pager page it selects.
     */
    private ImageView[] tabs;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        this.activity = activity;
        this.ui = ui;
        binding = BrushSettingsViewControllerBinding.inflate(activity.getLayoutInflater());
        // BrushSettingsDialog calls back into this controller until close clears the host.
        BrushSettingsDialog.setHost(this);

        setupButton(binding.save, v -> {
            PainterLib.saveBrush();
            // The flag asks the renderer to store a new preview for the saved brush on its next
            // pass.
            PainterGraphicsRenderer.saveBrushPreview = true;
            close();
        });
        setupButton(binding.cancel, v -> {
            // The engine's brush goes back to what was saved.
            PainterLib.setBrushType(PainterLib.getBrushType(), PainterLib.getBrushCustomName());
            close();
        });
        // Saving as a new brush opens the create-brush view anchored on this button; this panel
        // stays open.
        setupButton(binding.saveNewBrush, v -> BrushesViewController.showCreateBrushViewController(activity, v, null, ui));
        setupButton(binding.share, v -> {
            // The renderer carries out the share on a later pass using these two statics;
            // requestRender makes that pass happen.
            PainterGraphicsRenderer.shareActivity = activity;
            PainterGraphicsRenderer.shareBrush = BrushPackManager.getInstance().getCurrentBrush();
            ui.requestRender();
        });

        tabs = new ImageView[]{binding.brushSettings.paintImage, binding.brushSettings.strokeImage,
                binding.brushSettings.headImage, binding.brushSettings.textureImage, binding.brushSettings.specialImage};
        View[] buttons = {binding.brushSettings.paintButton, binding.brushSettings.strokeButton,
                binding.brushSettings.headButton, binding.brushSettings.textureButton, binding.brushSettings.specialButton};
        for (int i = 0; i < buttons.length; i++) {
            // A per-iteration copy, since the lambda cannot capture the changing loop index.
            int page = i;
            UIManager.setPressAction(buttons[i], tabs[i]);
            buttons[i].setOnClickListener(v -> binding.brushSettings.pager.setCurrentItem(page));
        }
        // Registered before the adapter so both taps and swipes move the highlight.
        binding.brushSettings.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });
        binding.brushSettings.pager.setAdapter(new PagesAdapter());
        // Highlights the first page straight away, so a tab is lit as soon as the view appears.
        highlightTab(0);
        // Draws the preview once so it is filled before any change is made.
        updatePreview();
        return binding.getRoot();
    }

    private void close() {
        // Cleared first so the dialog stops calling back into a panel that is being hidden.
        BrushSettingsDialog.setHost(null);
        ui.hideBrushSettings();
        ui.update(activity);
    }

    private void highlightTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab is lit, the one whose index equals the current page.
            tabs[i].setColorFilter(i == position ? ThemeManager.getHighlightColor() : ThemeManager.getIconColor());
        }
    }

    private static void setupButton(ImageView button, View.OnClickListener listener) {
        button.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(button);
        button.setOnClickListener(listener);
    }

    /**
     * The page's settings, bound to the engine's brush.
     */
    private View getPage(ViewGroup parent, int page) {
        LayoutInflater inflater = activity.getLayoutInflater();
        switch (page) {
            case 0: {
                SettingsBrushBleedBinding b = SettingsBrushBleedBinding.inflate(inflater, parent, false);
                UIManager.setupToggle(b.watercolorToggle, (button, on) -> {
                    // The bleed sliders are only shown while bleeding is on.
                    PainterLib.setBrushBleeds(on);
                    b.settings.setVisibility(on ? View.VISIBLE : View.GONE);
                    updatePreview();
                }, PainterLib.getBrushBleeds());
                // The initial visibility follows the engine's flag, matching what the toggle does
                // on each change.
                b.settings.setVisibility(PainterLib.getBrushBleeds() ? View.VISIBLE : View.GONE);
                setupPercentSlider(activity, ui, b.bleedOutSlider, PainterLib.getBrushBleedRate(), PainterLib::setBrushBleedRate);
                setupPercentSlider(activity, ui, b.mixAmountSlider, PainterLib.getBrushBleedMix(), PainterLib::setBrushBleedMix);
                setupPercentSlider(activity, ui, b.glazeSlider, PainterLib.getBrushBleedGlaze(), PainterLib::setBrushBleedGlaze);
                setupPercentSlider(activity, ui, b.dryoutSlider, PainterLib.getBrushBleedDryout(), PainterLib::setBrushBleedDryout);
                return b.getRoot();
            }
            case 1: {
                BrushSettingsDynamicsBinding b = BrushSettingsDynamicsBinding.inflate(inflater, parent, false);
                // The size dynamics: each Dynamic pairs a label with PainterLib's getter and
                // setter for whether that input changes the size.
                BrushSettings.setupDynamics(activity, ui, b, R.string.size, R.string.mappings_global_brush_settings_dynamics,
                        new Dynamic(R.string.pressure, PainterLib::getBrushPressureEffectsSize, PainterLib::setBrushPressureEffectsSize),
                        new Dynamic(R.string.velocity, PainterLib::getBrushVelocityEffectsSize, PainterLib::setBrushVelocityEffectsSize),
                        new Dynamic(R.string.tilt, PainterLib::getBrushTiltEffectsSize, PainterLib::setBrushTiltEffectsSize),
                        R.string.size);
                return b.getRoot();
            }
            case 2: {
                SettingsBrushBinding b = SettingsBrushBinding.inflate(inflater, parent, false);
                // Only the head and texture pickers are offered on this page; the advanced toggle
                // is hidden.
                b.advancedToggle.setVisibility(View.GONE);
                b.brushSettingsContainer.addView(textButton(R.string.head, v -> ui.selectBrushHead(activity)));
                b.brushSettingsContainer.addView(textButton(R.string.texture, v -> ui.selectBrushTexture(activity)));
                return b.getRoot();
            }
            case 3: {
                SettingsBrushPixelSnapBinding b = SettingsBrushPixelSnapBinding.inflate(inflater, parent, false);
                UIManager.setupToggle(b.screentoneToggle, (button, on) -> {
                    PainterLib.setBrushPixelSnap(on);
                    b.settings.setVisibility(on ? View.VISIBLE : View.GONE);
                    updatePreview();
                }, PainterLib.getBrushPixelSnap());
                b.settings.setVisibility(PainterLib.getBrushPixelSnap() ? View.VISIBLE : View.GONE);
                // Grid spacing runs 0 to 64 and angle 0 to 90; the slider position is the value
                // itself, with no scaling.
                setupIntSlider(b.spacingSlider, 64, PainterLib.getBrushPixelGridSize(), PainterLib::setBrushPixelGridSize);
                setupIntSlider(b.angleSlider, 90, PainterLib.getBrushPixelAngle(), PainterLib::setBrushPixelAngle);
                UIManager.setupToggle(b.scaleWithSizeToggle, (button, on) -> {
                    PainterLib.setBrushPixelScaleWithSize(on);
                    updatePreview();
                }, PainterLib.getBrushPixelScaleWithSize());
                return b.getRoot();
            }
            default: {
                LinearLayout special = new LinearLayout(activity);
                special.setOrientation(LinearLayout.VERTICAL);
                SettingsBrushParticlesBinding particles = SettingsBrushParticlesBinding.inflate(inflater, special, true);
                // The particle section is hidden for brushes that do not use particle settings,
                // but its sliders are still set up.
                particles.getRoot().setVisibility(PainterLib.getBrushUsesParticleSettings() ? View.VISIBLE : View.GONE);
                setupIntSlider(particles.particlesSlider, 100, PainterLib.getBrushParticleParticles(), PainterLib::setBrushParticleParticles);
                setupIntSlider(particles.attractorsSlider, 100, PainterLib.getBrushParticleAttractors(), PainterLib::setBrushParticleAttractors);
                setupPercentSlider(activity, ui, particles.radiusSlider, PainterLib.getBrushParticleRadius(), PainterLib::setBrushParticleRadius);
                setupPercentSlider(activity, ui, particles.particleSizeSlider, PainterLib.getBrushParticleMaxSize(), PainterLib::setBrushParticleMaxSize);
                setupPercentSlider(activity, ui, particles.overshootSlider, PainterLib.getBrushParticleOvershoot(), PainterLib::setBrushParticleOvershoot);

                SettingsBrushFilterEffectsBinding effects = SettingsBrushFilterEffectsBinding.inflate(inflater, special, true);
                // The wrapper is taken when the page is built; refresh rebuilds the page and so
                // takes a new one.
                SpecialEffectsSettingsNative effect = new SpecialEffectsSettingsNative(PainterLib.getBrushSpecialEffectsSettings());
                setupPercentSlider(activity, ui, effects.strengthSlider, effect.getValue(), effect::setValue);
                UIManager.setPressAction(effects.filterEffectsSelector);
                // The filter picker opens as a popup anchored on the selector and writes the
                // chosen target and effect into this wrapper.
                effects.filterEffectsSelector.setOnClickListener(v -> ui.popup(activity,
                        new BrushFiltersViewController().getView(activity, ui, (target, kind) -> {
                            effect.setTarget(target);
                            effect.setEffect(kind);
                            updatePreview();
                        }), v));
                UIManager.setPressAction(effects.removeButton);
                effects.removeButton.setOnClickListener(v -> {
                    // Writes effect id 0, which is not among the ids the filter picker offers.
                    effect.setEffect(0);
                    updatePreview();
                });
                return special;
            }
        }
    }

    private interface IntSetter {
        void set(int value);
    }

    /**
     * The slider's progress is the integer value itself; each move writes it to the engine,
     * updates the label and redraws the preview.
     */
    private void setupIntSlider(LabeledSliderLayout slider, int max, int value, IntSetter setter) {
        slider.setMax(max);
        UIManager.setSliderControl(activity, slider, ui.getMainContainer(), null, (seekBar, progress, fromUser) -> {
            setter.set(progress);
            slider.setValueLabel(String.valueOf(progress));
            updatePreview();
        });
        slider.setProgress(value);
        // Set here as well as in the listener, so the label shows the starting value before any
        // move.
        slider.setValueLabel(String.valueOf(value));
    }

    private View textButton(int text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(Strings.get(text));
        UIManager.setPressAction(button);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * One dynamic of the brush's size: whether pressure, velocity or tilt changes it.
     */
    private static class Dynamic implements BrushSettings.ProfileCurveSetting {
        interface Getter { boolean get(); }
        interface Setter { void set(boolean value); }

        private final int name;
        private final Getter getter;
        private final Setter setter;

        Dynamic(int name, Getter getter, Setter setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
        }

        @Override public int getModifierName() { return name; }
        @Override public boolean isActive() { return getter.get(); }
        @Override public void setActive(boolean active) { setter.set(active); }
        /**
         * No profile curve is kept; every dynamic returns 0.
         */
        @Override public long getProfileCurve() { return 0; }
    }

    /**
     * Each page is a ScrollView holding a vertical container that onBindViewHolder refills.
     */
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
            // Emptied first so a rebind replaces the page instead of stacking a second copy under
            // it.
            sections.removeAllViews();
            sections.addView(getPage(sections, page));
        }

        @Override
        public int getItemCount() {
            // Five pages, one for each tab button and image.
            return 5;
        }
    }

    /**
     * A new preview of the brush, drawn by the renderer into the preview view.
     */
    @Override
    public void updatePreview() {
        // The renderer draws into this view on the next frame; the opacity card writes the same
        // static field, so whichever view was set last receives the preview.
        PainterGraphicsRenderer.updateBrushPreviewFixed = binding.brushPreview;
        ui.requestRender();
    }

    @Override
    public void refresh() {
        // Rebinding every page makes each rebuild from the engine's current values, as after a
        // brush change.
        RecyclerView.Adapter<?> adapter = binding.brushSettings.pager.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        updatePreview();
    }

    public PainterApp.UpdateUIListener getUpdateUIListener() {
        // Lets the app redraw this panel's preview when the brush changes elsewhere.
        return this::updatePreview;
    }
}
