/*
 * Builds and runs a colour panel whose layout is inflated once in getView, cached, and rewired by
 * setupView on every call. Six page sub-controllers (picker, sliders, palette, lighting, settings,
 * mixer) share one ColorSelectorDelegate. That delegate reads and writes colour through PainterLib
 * using the targetColor handle, then refreshes the compare button, the add button tint, the active
 * page and any on-screen compare chip. A ViewPager2 at the bottom pages through the native palette
 * store, and store listeners rebuild its adapter when palettes are added or removed. Static
 * listeners let other code reopen the swatch card or resync the floating wheel after setupView has
 * run.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.ExportManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.PalettesActivity;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.color.ColorPickerButton;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.color.SwatchSlider;
import com.dalvetec.infinitestudio.gestures.LongpressGesture;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.ui.CircleDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.databinding.ColorPaletteBinding;
import com.dalvetec.painter.databinding.ColorWheelViewControllerXBinding;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.nativeobjs.color.PaletteStoreNative;
import com.dalvetec.painter.ui.ColorPaletteViewHolder;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;
import com.makeramen.roundedimageview.xtyG.yhnKkSOMmlPs;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.ejml.dense.row.decompose.qr.sQEl.vsvvRXsV;

public class ColorWheelViewController extends ViewController {

    /**
     * Page ids act as keys for selectPage, getPageView, getTabView and updateCurrentPage.
     * PAGE_COLOR_SETTINGS has no tab icon, so getTabView returns null for it, and it is reached
     * through the settings toggle instead.
     */
    public static final int PAGE_COLOR_PICKER = 0;
    public static final int PAGE_COLOR_SLIDERS = 1;
    public static final int PAGE_COLOR_PALETTE = 2;
    public static final int PAGE_COLOR_LIGHTING = 3;
    public static final int PAGE_COLOR_SETTINGS = 4;
    public static final int PAGE_COLOR_MIXER = 5;

    /**
     * Only setupView reads this. Zero hides the previous-colour button, and any other value is
     * shown on it and applied when the button is tapped.
     */
    private static int prevColor = 0;

    /**
     * Preference key written when the picker, sliders or palette tab is tapped, so the chosen page
     * can be restored later.
     */
    private static final String PREF_COLORS_PANEL_TAB = "PREF_COLORS_PANEL_TAB";

    /**
     * Static so they outlive the instance. Each setupView call replaces both, capturing that
     * call's ui and binding.
     */
    private static View.OnClickListener floatSwatchListener;
    private static View.OnClickListener floatWheelListener;

    private Activity activity;

    private SharedPreferences prefs;

    private ColorWheelViewControllerXBinding binding;
    /**
     * Handle passed to every PainterLib colour call. getView sets it before setupView binds the
     * page controllers with it.
     */
    private int targetColor;

    /**
     * Root of the layout inflated on the first getView and reused afterwards. While it is
     * non-null, binding, prefs and paletteStore have all been created.
     */
    private View cachedView;

    private OnOpacityChangeListener opacityListener;

    private ColorPickerView.OnColorChangeListener colorListener;

    /**
     * Derived from the target argument in setupView. considerLayerMask is true when the selected
     * layer is a mask and target is 0 or 2, and changingBackgroundColor is true when target is 1.
     */
    private boolean considerLayerMask, changingBackgroundColor;

    /**
     * Native store created on the first getView. The swatch pager adapters, the palette page and
     * the options menu all work on this one store.
     */
    private PaletteStoreNative paletteStore = null;

    /**
     * Draggable colour chip placed in the topmost child of the UI hover container. It is null when
     * not shown, and any popup dismissal resets it to null.
     */
    private View onscreenColorCompareView = null;

    public static final int COLORSPACE_RGB = 0;
    public static final int COLORSPACE_HSB = 1;
    public static final int COLORSPACE_HSL = 2;
    public static final int COLORSPACE_LAB = 3;
    public static final int COLORSPACE_CMYK = 4;

    private SimpleUI ui;

    /**
     * Created once with this instance and rebound to the current binding and delegate on each
     * setupView call.
     */
    private ColorPickerViewController colorPickerViewController = new ColorPickerViewController();
    private ColorSlidersViewController colorSlidersViewController = new ColorSlidersViewController();
    private ColorPaletteViewController colorPaletteViewController = new ColorPaletteViewController();
    private ColorLightingViewController colorLightingViewController = new ColorLightingViewController();
    private ColorSettingsViewController colorSettingsViewController = new ColorSettingsViewController();
    private ColorMixerViewController colorMixerViewController = new ColorMixerViewController();

    /**
     * The panel opens on the palette page until a stored page is read. previousPage keeps the page
     * that was showing before settings was opened, so the settings toggle can return to it.
     */
    private int currentPage = PAGE_COLOR_PALETTE;
    private int previousPage;

    /**
     * Read by ColorPaletteAdapter only when it creates view holders. A new layout therefore
     * reaches the swatches only through a fresh adapter, which is why refreshBottomPaletteLayout
     * sets this field before building one.
     */
    private PaletteLayoutStrategy paletteLayout;

    /**
     * Indexes 0 to 2 into getBottomPaletteLayout and getPalettesModeLayout. Palettes strategy 2
     * reuses whatever the bottom strategy currently is.
     */
    private int bottomPaletteLayoutStrategy = 0;
    private int palettesLayoutStrategy = 0;

    /**
     * Kept so that the next getView can unregister it before registering a new one. Without this,
     * every reopening would stack another callback on the cached pager.
     */
    private ViewPager2.OnPageChangeCallback swatchPageChangeCallback;
    /**
     * The gesture view lives in the cached layout. This flag keeps the long-press gesture from
     * being added again on each getView.
     */
    private boolean swatchLongpressAdded;

    /**
     * Single path for colour changes coming from every page, the history strip, the swatches, the
     * compare buttons and the chip.
     */
    private ColorSelectorDelegate delegate = new ColorSelectorDelegate() {
        @Override
        public int getColor() {
            return PainterLib.getColor(targetColor);
        }

        @Override
        public float getColorChannel(int channel) {
            return PainterLib.getColorChannelValue(targetColor, channel);
        }

        // Hands the colour to the outside listener, with the flag set to true, before anything
        // reads the colour back. The active page then gets update (inside updateCurrentPage and
        // again inside updateUI). Picker, sliders, lighting and mixer also get onSelected, while
        // palette and settings get only update.
        @Override
        public void setColor(int color) {
            if (colorListener != null) colorListener.colorChanged(color, true);
            updateCurrentPage();
            updateUI();
            switch (currentPage) {
                case PAGE_COLOR_PICKER: colorPickerViewController.onSelected(); break;
                case PAGE_COLOR_SLIDERS: colorSlidersViewController.onSelected(); break;
                case PAGE_COLOR_LIGHTING: colorLightingViewController.onSelected(); break;
                case PAGE_COLOR_MIXER: colorMixerViewController.onSelected(); break;
            }
        }

        // Writes one channel straight into the engine and refreshes this panel and the shared UI.
        // Unlike setColor, it does not notify colorListener.
        @Override
        public void setColorChannel(int channel, float value) {
            PainterLib.setColorChannelValue(targetColor, channel, value);
            updateUI();
            ColorWheelViewController.this.ui.update(activity);
        }

        @Override
        public void setColorSpace(int colorSpace) {
            PainterLib.setColorSpace(targetColor, colorSpace);
        }

        // Reads the colour back from the engine rather than using the value just set. The compare
        // button, add button tint, active page and compare chip all show what PainterLib holds for
        // targetColor.
        private void updateUI() {
            final int color = getColor();
            binding.compareColor.setColor(color);
            binding.addColor.setColorFilter(color);
            updateCurrentPage();
            updateOnscreenColorCompareView();
        }

    };

    /**
     * Brings the floating wheel, when there is one, in line with the engine's colour. The
     * listener ignores the null view.
     */
    public static void updateFloatingWheel() {
        if (floatWheelListener != null) floatWheelListener.onClick(null);
    }

    /**
     * Bridges PalettesActivity to native palettes. Listing, importing, renaming and sharing are
     * handled here, and a chosen palette is converted to a new native palette and passed to the
     * caller's handler.
     */
    public static PalettesActivity.OnPaletteSelectedListener createPalettesActivityListener(Activity activity, SimpleUI ui, ColorWheelViewController.PaletteSelectedHandler paletteSelectedHandler) {
        return new PalettesActivity.OnPaletteSelectedListener() {
            @Override
            public List<ColourLovers.Palette> getDefaultPalettes() {
                // Each long is a native palette pointer. It is wrapped in PaletteNative and copied
                // into a ColourLovers palette that the activity can display.
                long[] palletes = PainterLib.getSystemPalettes();
                List<ColourLovers.Palette> colourLoversPalettes = new ArrayList<>();
                for (int i = 0; i < palletes.length; i++) {
                    colourLoversPalettes.add(toColourLoversPalette(new PaletteNative(palletes[i])));
                }
                return colourLoversPalettes;
            }

            @Override
            public void onPaletteImageImported(String path) {
                // A file that cannot be decoded gives null, and then nothing is imported.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Caps the longer side at 512 while keeping the aspect ratio. A 2048×1024
                    // image gives scale 0.25 and becomes 512×256, while a 400×300 image is left
                    // unscaled.
                    int max = Math.max(w, h);
                    final int scaleTo = 512;
                    if (max > scaleTo) {
                        float scale = (float)scaleTo / max;
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int)(w * scale), (int)(h * scale), true);
                    }
                    // The buffer is sized to the bitmap's byte count, so it holds the raw pixels
                    // in the bitmap's own config. The backing array goes to the engine together
                    // with the localized default palette name.
                    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(buffer);
                    PainterLib.importPaletteImage(Strings.get(R.string.palette), buffer.array());
                }
            }

            @Override
            public void onPaletteFileImported(String path) {
                PainterLib.importPaletteFile(path);
            }

            @Override
            public void onPaletteSelected(ColourLovers.Palette palette) {
                paletteSelectedHandler.handle(toPaletteNative(palette));
            }

            @Override
            public void onPaletteRenamed(ColourLovers.Palette palette) {
                // Rebuilds a native palette from the edited Java copy and saves it at the
                // palette's existing localURL under its new title.
                PaletteNative paletteNative = toPaletteNative(palette);
                paletteNative.saveAs(palette.localURL, palette.title);
            }

            @Override
            public void onPaletteShared(View rootView, ColourLovers.Palette palette) {
                // Writes a .clrs copy named after the title into the export folder, then
                // ExportManager saves it into the Palettes subfolder of shared Documents.
                // Depending on where it lands, the result is either a share snackbar or an export
                // message.
                String path = FileManager.getFilePath(FileManager.getExportPath(), palette.title + ".clrs");
                toPaletteNative(palette).saveAs(path, palette.title);
                ExportManager.saveFileToStorage(activity, path, "application/com.dalvetec.painter.clrs", FileManager.getSharedDocumentsDirectory() + File.separator + "Palettes", new ExportManager.Callback() {
                    @Override
                    public void onSavedToExternalStorage(String name) {
                        ui.getSharedMessageHandler().launchExport(name);
                    }

                    @Override
                    public void onSavedToSharedStorage(Uri uri) {
                        ShareManager.showShareSnackBar(activity, rootView, uri, R.string.saved_to_documents);
                    }
                });
            }

            // Each call creates a new native palette with the given title and appends the colours
            // in their list order.
            private PaletteNative toPaletteNative(ColourLovers.Palette palette) {
                PaletteNative paletteNative = new PaletteNative(PainterLib.createNewColorPalette(palette.title));
                for (int i = 0; i < palette.colors.size(); i++) {
                    paletteNative.addColor(palette.colors.get(i).color);
                }
                return paletteNative;
            }

            // The native name goes through Strings.get before display, and each colour is wrapped
            // in a Colour with an empty title.
            private ColourLovers.Palette toColourLoversPalette(PaletteNative paletteNative) {
                ColourLovers.Palette palette = new ColourLovers.Palette(Strings.get(paletteNative.name()));
                for (int i = 0; i < paletteNative.size(); i++) {
                    ColourLovers.Colour colour = new ColourLovers.Colour("");
                    colour.set(paletteNative.colorAt(i));
                    palette.addColor(colour);
                }
                return palette;
            }
        };
    }

    /**
     * Plain swatches with a 1f margin and 8, 9 or 10 columns for strategies 0, 1 and 2. Any other
     * value returns null.
     */
    private PaletteLayoutStrategy getBottomPaletteLayout(int strategy) {
        switch (strategy) {
            case 0: return new PaletteLayoutStrategy(8, new Margin(1f), false);
            case 1: return new PaletteLayoutStrategy(9, new Margin(1f), false);
            case 2: return new PaletteLayoutStrategy(10, new Margin(1f), false);
        }
        return null;
    }

    /**
     * Strategies 0 and 1 give squircles in 5 or 6 columns with a 4dp margin. Strategy 2 borrows
     * the current bottom layout, so a change to the bottom strategy must also refresh the palettes
     * page.
     */
    private PaletteLayoutStrategy getPalettesModeLayout(int strategy) {
        switch (strategy) {
            case 0: return new PaletteLayoutStrategy(5, new Margin(ResourceHelper.dp(4)), true);
            case 1: return new PaletteLayoutStrategy(6, new Margin(ResourceHelper.dp(4)), true);
            case 2: return getBottomPaletteLayout(bottomPaletteLayoutStrategy);
        }
        return null;
    }

    /**
     * The field is set first because new holders read it when created. A whole new adapter forces
     * every page to be rebuilt with the new span, and the stored selection is restored without
     * animation.
     */
    private void refreshBottomPaletteLayout(Activity activity, PaletteLayoutStrategy paletteLayout) {
        this.paletteLayout = paletteLayout;
        binding.swatchPager.setAdapter(new ColorPaletteAdapter(paletteStore, color -> delegate.setColor(color)));
        binding.swatchPager.setCurrentItem(paletteStore.getSelected(), false);
    }

    /**
     * Removes the chip from the same topmost child of the hover container that
     * addOnscreenColorCompareView used, then forgets it so a later drag starts fresh.
     */
    private void removeOnscreenColorCompareView(SimpleUI ui) {
        ViewGroup hoverContainer = ui.getHoverContainer();
        ViewGroup root = (ViewGroup) hoverContainer.getChildAt(hoverContainer.getChildCount() - 1);
        root.removeView(onscreenColorCompareView);
        onscreenColorCompareView = null;
    }

    /**
     * Builds a 48dp-wide strip of the given height with a 10dp colour band, placed 16dp right of
     * x. Its view callbacks do nothing, so picking a colour only calls delegate.setColor.
     */
    private View getColorHistoryStrip(Context context, float x, float y, int height) {
        final int width = (int) ResourceHelper.dp(48);
        SwatchSlider colorHistoryStrip = new SwatchSlider(context);
        colorHistoryStrip.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        colorHistoryStrip.setDirection(SwatchSlider.SwatchSliderDirection.LEFT_SIDE);
        colorHistoryStrip.setColorStripSize((int) ResourceHelper.dp(10));
        colorHistoryStrip.setDelegate(new SwatchSlider.Delegate() {
            @Override
            public View addColorView(float x, float y) { return null; }

            @Override
            public void updateColorView(View colorView, int color, float x, float y) { }

            @Override
            public void removeColorView(View colorView) { }

            @Override
            public void onColorChanged(int selectedColor) {
                delegate.setColor(selectedColor);
            }

        });
        // The history palette handle is fetched once, when the strip is built.
        final PaletteNative palette = new PaletteNative(PainterLib.getColorHistoryPalette(false));
        // The provider reads that palette on every call, so counts and colours come from the
        // native palette as it is at the time of each call.
        colorHistoryStrip.setPalette(new SwatchSlider.ColorProvider() {
            @Override
            public int colorAt(int index) {
                return palette.colorAt(index);
            }

            @Override
            public int colorCount() {
                return palette.size();
            }

            @Override
            public int getDisplayColor(int color) {
                return color;
            }
        });

        colorHistoryStrip.setTranslationX(x + ResourceHelper.dp(16));
        colorHistoryStrip.setTranslationY(y);

        return colorHistoryStrip;
    }

    /**
     * Attaches the strip to the topmost child of the hover container, the root of the most
     * recently added hover layer.
     */
    public void addColorHistoryStrip(Activity activity, SimpleUI ui, float x, float y, int height) {
        View colorHistoryStrip = getColorHistoryStrip(activity, x, y, height);
        ViewGroup hoverContainer = ui.getHoverContainer();
        ViewGroup root = (ViewGroup) hoverContainer.getChildAt(hoverContainer.getChildCount() - 1);
        root.addView(colorHistoryStrip);
    }

    /**
     * Assumes child 0 is the colour view built in getOnscreenColorCompareView, whose background is
     * a ShapeDrawable. It tints that view with the engine's current colour.
     */
    private void updateOnscreenColorCompareView() {
        if (onscreenColorCompareView != null) {
            ViewGroup viewGroup = (ViewGroup) onscreenColorCompareView;
            ShapeDrawable drawable = (ShapeDrawable) viewGroup.getChildAt(0).getBackground();
            drawable.setTint(PainterLib.getColor(targetColor));
        }
    }

    /**
     * After attaching the chip and clearing the reference on popup dismissal, it re-applies the
     * current colour through the delegate. updateUI then tints the new chip, and colorListener is
     * notified again.
     */
    public void addOnscreenColorCompareView(Activity activity, SimpleUI ui, float x, float y) {
        onscreenColorCompareView = getOnscreenColorCompareView(activity, x, y);
        ViewGroup hoverContainer = ui.getHoverContainer();
        ViewGroup root = (ViewGroup) hoverContainer.getChildAt(hoverContainer.getChildCount() - 1);
        root.addView(onscreenColorCompareView);
        ui.addPopupDismissListener(view -> {
            onscreenColorCompareView = null;
        });
        delegate.setColor(delegate.getColor());
    }

    /**
     * Builds a 48dp rounded square (6dp corners) centred on (x, y) and nudged 4dp right, inside a
     * FrameLayout with 24dp padding on each side. The padding widens the touch area, and
     * clipToPadding false lets the raised shadow draw. With 1dp = 1px, x = 100 and y = 200 give
     * translationX 100−24+4−24 = 56 and translationY 200−24−24 = 152.
     */
    private View getOnscreenColorCompareView(Context context, float x, float y) {
        final int width = (int) ResourceHelper.dp(48);
        final float radius = ResourceHelper.dp(6);

        float translationY = y - width * 0.5f;
        float translationX = x - width * 0.5f + ResourceHelper.dp(4);

        View colorView = new View(context);
        colorView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        colorView.setBackground(new ShapeDrawable(new RoundRectShape(new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, null, null)));

        int buffer = (int) ResourceHelper.dp(24);

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.setPadding(buffer, buffer, buffer, buffer);
        root.addView(colorView);
        root.setClipToPadding(false);
        root.setTranslationX(translationX - buffer);
        root.setTranslationY(translationY - buffer);
        root.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY, downTranslationX, downTranslationY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch positions are converted to window coordinates because the view itself
                // moves while dragging. Deltas taken from event.getX alone, which is relative to
                // the moving view, would feed back into each move.
                int[] loc = new int[2];
                v.getLocationInWindow(loc);
                final float windowX = loc[0];
                final float windowY = loc[1];
                final float rawX = event.getX() + windowX;
                final float rawY = event.getY() + windowY;
                switch (event.getAction()) {
                    // Records the starting translation and finger position, then lifts the colour
                    // square while it is held.
                    case MotionEvent.ACTION_DOWN:
                        downTranslationX = v.getTranslationX();
                        downTranslationY = v.getTranslationY();
                        downX = rawX;
                        downY = rawY;
                        colorView.setElevation(ResourceHelper.dp(10));
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // New translation = translation at press + finger travel in window space.
                        // Pressing at (300, 400) and moving to (320, 390) shifts the chip by (+20,
                        // −10).
                        float dx = rawX - downX;
                        float dy = rawY - downY;
                        v.setTranslationX(downTranslationX + dx);
                        v.setTranslationY(downTranslationY + dy);
                        return true;
                    case MotionEvent.ACTION_UP:
                    // Drops the elevation whether the gesture ends normally or is cancelled.
                    // Consuming every handled action keeps the chip receiving the rest of the
                    // gesture.
                    case MotionEvent.ACTION_CANCEL:
                        colorView.setElevation(0f);
                        return true;
                }
                return false;
            }
        });

        return root;

    }

    private void populatePaletteStore() {
        // Wraps the engine's palette store 0. The only caller is the first getView.
        paletteStore = new PaletteStoreNative(PainterLib.getPaletteStore(0));
    }

    /**
     * Tapping settings while already on settings returns to previousPage. Otherwise it swaps page
     * visibility and shows the bottom swatch only for picker, sliders and mixer. Fades appear for
     * palette and settings, and the opacity row hides on settings and returns elsewhere only when
     * an opacity listener exists.
     */
    private void selectPage(int page) {
        if (page == PAGE_COLOR_SETTINGS && currentPage == page) {
            selectPage(previousPage);
            return;
        }
        View currentView = getPageView(currentPage);
        View nextView = getPageView(page);
        currentView.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);
        if (showBottomSwatchForPage(page)) {
            binding.colorSwatchGroup.setVisibility(View.VISIBLE);
        } else {
            binding.colorSwatchGroup.setVisibility(View.GONE);
        }
        if (page == PAGE_COLOR_PALETTE || page == PAGE_COLOR_SETTINGS) {
            binding.topFade.setVisibility(View.VISIBLE);
            binding.bottomFade.setVisibility(View.VISIBLE);
        } else {
            binding.topFade.setVisibility(View.GONE);
            binding.bottomFade.setVisibility(View.GONE);
        }
        if (page == PAGE_COLOR_SETTINGS) {
            binding.opacitySetting.setVisibility(View.GONE);
        } else if (opacityListener != null){
            binding.opacitySetting.setVisibility(View.VISIBLE);
        }
        switch (page) {
            case PAGE_COLOR_PICKER: colorPickerViewController.onSelected(); break;
            case PAGE_COLOR_SLIDERS: colorSlidersViewController.onSelected(); break;
            case PAGE_COLOR_PALETTE: colorPaletteViewController.onSelected(); break;
            case PAGE_COLOR_LIGHTING: colorLightingViewController.onSelected(); break;
            case PAGE_COLOR_MIXER: colorMixerViewController.onSelected(); break;
            // previousPage must be captured here, before currentPage is overwritten at the end of
            // this method.
            case PAGE_COLOR_SETTINGS: previousPage = currentPage; break;
        }
        // selectTab reads currentPage as the old page to un-highlight, so it must run before
        // currentPage is updated.
        selectTab(page);
        currentPage = page;

    }

    private boolean showBottomSwatchForPage(int page) {
        return page == PAGE_COLOR_PICKER
            || page == PAGE_COLOR_SLIDERS
            || page == PAGE_COLOR_MIXER;
    }

    /**
     * Only the visible page is refreshed, and hidden pages catch up through onSelected when they
     * are next shown.
     */
    private void updateCurrentPage() {
        switch (currentPage) {
            case PAGE_COLOR_PICKER: colorPickerViewController.update(); break;
            case PAGE_COLOR_SLIDERS: colorSlidersViewController.update(); break;
            case PAGE_COLOR_PALETTE: colorPaletteViewController.update(); break;
            case PAGE_COLOR_LIGHTING: colorLightingViewController.update(); break;
            case PAGE_COLOR_SETTINGS: colorSettingsViewController.update(); break;
            case PAGE_COLOR_MIXER: colorMixerViewController.update(); break;
        }
    }

    /**
     * Unknown ids return null.
     */
    private View getPageView(int page){
        switch (page) {
            case PAGE_COLOR_PICKER: return binding.colorPickerPage.getRoot();
            case PAGE_COLOR_SLIDERS: return binding.colorSlidersPage.getRoot();
            case PAGE_COLOR_PALETTE: return binding.colorPalettePage.getRoot();
            case PAGE_COLOR_LIGHTING: return binding.colorLightingPage.getRoot();
            case PAGE_COLOR_SETTINGS: return binding.colorSettingsPage.getRoot();
            case PAGE_COLOR_MIXER: return binding.colorMixerPage.getRoot();
        }
        return null;
    }

    /**
     * Clears the old tab's highlight unless the page is unchanged, then highlights the new tab
     * with a circle background. Settings has no tab, so for it only the toggle switches to a back
     * arrow.
     */
    private void selectTab(int page) {
        ImageView currentTabIcon = getTabView(currentPage);
        ImageView nextTabIcon = getTabView(page);
        if (currentTabIcon != null && currentPage != page) {
            currentTabIcon.setColorFilter(ThemeManager.getIconColor());
            currentTabIcon.setBackground(null);
        }
        if (nextTabIcon != null) {
            nextTabIcon.setColorFilter(ThemeManager.getForegroundColor());
            nextTabIcon.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
        }
        if (page == PAGE_COLOR_SETTINGS) {
            binding.colorSettingsToggle.setImageResource(R.drawable.back);
        } else {
            binding.colorSettingsToggle.setImageResource(R.drawable.settings_gear);
        }
    }

    private ImageView getTabView(int page) {
        switch (page) {
            case PAGE_COLOR_PICKER: return binding.wheelModeImage;
            case PAGE_COLOR_SLIDERS: return binding.slidersModeImage;
            case PAGE_COLOR_PALETTE: return binding.paletteModeImage;
            case PAGE_COLOR_LIGHTING: return binding.lightingModeImage;
            case PAGE_COLOR_MIXER: return binding.mixerModeImage;
        }
        return null;
    }

    /**
     * Uses the pager's visible page rather than the store's selected index, so menu actions act on
     * the palette the user is looking at.
     */
    private PaletteNative getCurrentPalette() {
        return paletteStore.get(binding.swatchPager.getCurrentItem());
    }

    /**
     * PalettesActivity receives its listener and session through static fields set just before
     * launch. A chosen palette is inserted right after the visible one and shown, so with page 2
     * visible it goes in at index 3.
     */
    private void openPaletteSelector(Activity activity) {
        PalettesActivity.listener = createPalettesActivityListener(activity, ui, paletteNative -> {
            final int selected = binding.swatchPager.getCurrentItem() + 1;
            paletteStore.insert(selected, paletteNative);
            binding.swatchPager.setCurrentItem(selected, false);
        });
        PalettesActivity.session = new InfiniteStudioSession(PainterLib.getUserSession());
        activity.startActivity(new Intent(activity, PalettesActivity.class));
    }

    public int getColor() {
        return delegate.getColor();
    }

    public void setListener(ColorPickerView.OnColorChangeListener listener) {
    }

    /**
     * Rebinds every page controller to the current binding, store and delegate, and replaces the
     * listeners on the shared views. It relies on getView having already inflated the binding and
     * created paletteStore. The target value selects what is being coloured: 1 means the
     * background, and 0 or 2 take a layer mask into account.
     */
    public void setupView(Activity activity, SimpleUI ui, ColorPickerView.OnColorChangeListener colorListener,
                             View.OnClickListener onEyedropperClick, int compareColor, OnOpacityChangeListener opacityListener,
                             int target, boolean fullWheel) {

        this.considerLayerMask = PainterLib.isLayerMask(PainterLib.selectedLayerId()) && (target == 0 || target == 2);
        this.changingBackgroundColor = target == 1;

        colorPickerViewController.bind(activity, binding.colorPickerPage, ui, colorListener, fullWheel, targetColor, delegate);
        colorSlidersViewController.bind(activity, binding.colorSlidersPage, ui, delegate);
        colorPaletteViewController.bind(activity, binding.colorPalettePage, paletteStore, ui, getPalettesModeLayout(palettesLayoutStrategy), delegate);
        colorLightingViewController.bind(activity, binding.colorLightingPage, ui, delegate);
        colorMixerViewController.bind(binding.colorMixerPage, delegate);

        colorSettingsViewController.bind(activity, binding.colorSettingsPage, ui, new ColorSettingsViewController.Delegate() {
            @Override
            public void setBottomPaletteLayoutStrategy(int strategy) {
                // Returning early on an unchanged value avoids rebuilding the swatch pager
                // adapter.
                if (bottomPaletteLayoutStrategy == strategy) return;
                bottomPaletteLayoutStrategy = strategy;
                refreshBottomPaletteLayout(activity, getBottomPaletteLayout(strategy));

                // Palettes strategy 2 borrows the bottom layout, so the palettes page has to pick
                // up the new span too.
                if (palettesLayoutStrategy == 2)
                    colorPaletteViewController.updateLayout(getPalettesModeLayout(palettesLayoutStrategy));
            }

            @Override
            public void setPalettesLayoutStrategy(int strategy) {
                if (palettesLayoutStrategy == strategy) return;
                palettesLayoutStrategy = strategy;
                colorPaletteViewController.updateLayout(getPalettesModeLayout(strategy));
            }

            @Override
            public int getPalettesLayoutStrategy() {
                return palettesLayoutStrategy;
            }

            @Override
            public int getBottomPaletteLayoutStrategy() {
                return bottomPaletteLayoutStrategy;
            }

            @Override
            public void onCompareToneChanged(boolean enabled) {
                // Only asks the compare button to redraw, so it can show or hide the tone
                // comparison.
                binding.compareColor.postInvalidate();
            }

            @Override
            public void refreshColorPicker() {
                colorPickerViewController.refreshColorPicker(activity);
            }
        });

        UIManager.setPressAction(binding.addColor);
        binding.addColor.setShadow(true);
        binding.addColor.setShadowColor(ThemeManager.getInactiveColor());

        // The add button is tinted with the colour that tapping it would add.
        binding.addColor.setColorFilter(delegate.getColor());

        if (prevColor != 0) {
            binding.previousColor.setColor(prevColor);
            binding.previousColor.setVisibility(View.VISIBLE);
        } else {
            binding.previousColor.setVisibility(View.GONE);
        }
        UIManager.setPressAction(binding.previousColor);
        binding.previousColor.setOnClickListener(view -> {
            delegate.setColor(binding.previousColor.color);
        });

        UIManager.setPressAction(binding.compareColor);
        binding.compareColor.setColor(compareColor);
        binding.compareColor.setOnColorClickListener((view, color) -> {
            delegate.setColor(color);
        });
        // A drag from the compare button replaces any existing chip with a new one at the drag
        // start. Ending the drag leaves the chip in place at rest elevation, while cancelling
        // removes it.
        binding.compareColor.setOnColorDragListener(new ColorPickerButton.OnColorDragListener() {
            @Override
            public void onDragStarted(float x, float y, int color) {
                if (onscreenColorCompareView != null) removeOnscreenColorCompareView(ui);
                addOnscreenColorCompareView(activity, ui, x, y);
                onscreenColorCompareView.setElevation(ResourceHelper.dp(10));
            }

            @Override
            public void onDragMoved(float x, float y) {
                // Uses the width for both axes because the chip wrapper is square (a 48dp square
                // plus 24dp padding on each side).
                onscreenColorCompareView.setTranslationX(x - onscreenColorCompareView.getWidth() / 2);
                onscreenColorCompareView.setTranslationY(y - onscreenColorCompareView.getWidth() / 2);
            }

            @Override
            public void onDragEnded() {
                onscreenColorCompareView.setElevation(0);
            }

            @Override
            public void onDragCancelled() {
                removeOnscreenColorCompareView(ui);
            }

        });

        UIManager.setPressAction(binding.options);
        // The palette is taken when the menu opens, so every entry acts on the palette visible at
        // that moment.
        binding.options.setOnClickListener(anchor -> {
            PaletteNative palette = getCurrentPalette();
            CustomDialog dialog = new CustomDialog(activity);
            List<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(Strings.get(R.string.new_string), R.drawable.clear, () -> {
                // A new empty palette with the default name goes right after the visible one, and
                // the pager jumps to it. The store listener rebuilds the adapter.
                final int selected = binding.swatchPager.getCurrentItem() + 1;
                paletteStore.insert(selected, new PaletteNative(PainterLib.createNewColorPalette(Strings.get(R.string.palette))));
                binding.swatchPager.setCurrentItem(selected, false);
            }));
            options.add(new MenuOption(Strings.get(R.string.open), R.drawable.folder_open, () -> {
                openPaletteSelector(activity);
            }));
            // Leaves the palette untouched when the entered name equals the old one. Otherwise it
            // renames the native palette and updates the title label.
            options.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> {
                String previousTitle = Strings.get(palette.name());
                Dialogs.showTextInputDialog(activity, R.string.name, previousTitle, newTitle -> {
                    if (previousTitle.equals(newTitle)) return;
                    palette.setName(newTitle);
                    binding.swatchTitle.setText(newTitle);
                });
            }));
            // Unlike rename, this always applies the entered name and then saves the palette into
            // the colour palettes folder.
            options.add(new MenuOption(Strings.get(R.string.save), R.drawable.save_thin, () -> {
                String previousTitle = Strings.get(palette.name());
                Dialogs.showTextInputDialog(activity, R.string.name, previousTitle, newTitle -> {
                    palette.setName(newTitle);
                    palette.save(FileManager.getFilePath(FileManager.getColorPalettesPath(), ""));
                    binding.swatchTitle.setText(newTitle);
                });
            }));
            // Writes a .clrs copy named after the palette into the export folder and hands it to
            // ExportManager. Depending on where it is stored, the user gets either a share
            // snackbar for the new Uri or an export message.
            options.add(new MenuOption(Strings.get(R.string.share), R.drawable.share, () -> {
                String name = Strings.get(palette.name());
                String path = FileManager.getFilePath(FileManager.getExportPath(), name + ".clrs");
                palette.saveAs(path, name);
                ExportManager.saveFileToStorage(activity, path, "application/com.dalvetec.painter.clrs", FileManager.getSharedDocumentsDirectory() + File.separator + vsvvRXsV.YUUhxLTQZXE, new ExportManager.Callback() {
                    @Override
                    public void onSavedToSharedStorage(Uri uri) {
                        ShareManager.showShareSnackBar(activity, binding.getRoot(), uri, R.string.saved_to_documents);
                    }

                    @Override
                    public void onSavedToExternalStorage(String name) {
                        ui.getSharedMessageHandler().launchExport(name);
                    }
                });
            }));
            options.add(new MenuOption(Strings.get(R.string.remove), R.drawable.cancel, () -> {
                // Removing from the store triggers onPaletteRemoved, which moves the selection and
                // rebuilds the pager.
                paletteStore.remove(palette);
            }));
            dialog.showDropDown(activity, anchor, options);
        });

        UIManager.setPressAction(binding.eyedropper);
        binding.eyedropper.setColorFilter(ThemeManager.getIconColor());
        // Turns on the engine's eyedropper for this target and points Eyedropper's static listener
        // at the same outside listener, so picked colours arrive where panel changes do. Then it
        // runs the caller's hook, which getView uses to dismiss the popup.
        binding.eyedropper.setOnClickListener(view -> {
            PainterLib.setEyedropper(true, target);
            Eyedropper.listener = colorListener;
            if (onEyedropperClick != null) onEyedropperClick.onClick(view);
        });

        UIManager.setPressAction(binding.colorSettingsToggle);
        binding.colorSettingsToggle.setOnClickListener(view -> {
            selectPage(PAGE_COLOR_SETTINGS);
        });
        binding.colorSettingsToggle.setColorFilter(ThemeManager.getIconColor());
        binding.options.setColorFilter(ThemeManager.getIconColor());
        binding.colorSettingsToggle.setImageResource(R.drawable.settings_gear);

        // Inserts the current colour at the front of the visible palette. The visible holder is
        // found through the RecyclerView that ViewPager2 holds as child 0 and is told to show the
        // new first item.
        binding.addColor.setOnClickListener(view -> {
            getCurrentPalette().addColor(0, delegate.getColor());
            ColorPaletteViewHolder holder = (ColorPaletteViewHolder) ((RecyclerView) binding.swatchPager.getChildAt(0))
                    .findViewHolderForAdapterPosition(binding.swatchPager.getCurrentItem());
            holder.notifyAddedItemAt(0);
        });
        // Starts a drag once the finger leaves the button's bounds, carrying the colour int as
        // local state and dimming the button to 0.1. Returning false lets the normal click still
        // fire.
        binding.addColor.setOnTouchListener((view, event) -> {
            float x = event.getX();
            float y = event.getY();
            if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight()) {
                view.setFocusable(false);
                view.startDragAndDrop(ClipData.newPlainText("name", "color"),
                        new View.DragShadowBuilder(view),
                        delegate.getColor(),
                        0);
                view.setAlpha(0.1f); // set the view to partially translucent to indicate a drag is about to occur
            }
            return false;
        });
        // Returning true for drag start keeps this view receiving events, so it gets
        // ACTION_DRAG_ENDED and can restore full opacity.
        binding.addColor.setOnDragListener((v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    binding.addColor.setAlpha(1f);
                    return true;
            }
            return false;
        });

        // Opens the swatch card as a floating view through the UI.
        floatSwatchListener = view -> {
            ui.getFloatView(binding.swatch);
        };
        // Looks up the floating picker through the UI and, after a post, updates it only when its
        // colour differs from the engine's colour for targetColor. updateFloatingWheel calls this
        // with a null view.
        floatWheelListener = view -> {
            View colorPickerView = ui.getFloatView(colorPickerViewController.getFloatingColorPicker());
            if (colorPickerView != null) {
                ColorPickerView colorPicker = (ColorPickerView) colorPickerView;
                colorPicker.post(() -> {
                    final int actualColor = PainterLib.getColor(targetColor);
                    if (colorPicker.getColor() != actualColor) colorPicker.update(actualColor);
                });
            }
        };

        // Gives the compare button the colour the panel was opened with, the same value set as its
        // main colour above.
        binding.compareColor.setPreviousColor(compareColor);

        // The slider runs from 0 to 1, reads and writes through the opacity listener, and calls
        // onChanged on every progress change. Without a listener, the whole opacity row is hidden.
        if (opacityListener != null) {
            binding.opacitySetting.setVisibility(View.VISIBLE);
            UIManager.setupSlider(binding.opacitySlider, null, (seekBar, progress, fromUser) -> opacityListener.onChanged(), null, new UIManager.Value<Float>() {
                @Override
                public Float get() {
                    return opacityListener.get();
                }

                @Override
                public void set(Float value) {
                    opacityListener.set(value);
                }
            }, null,0, 1, ui.getMainContainer());
        } else {
            binding.opacitySetting.setVisibility(View.GONE);
        }

        ImageView colorView = getTabView(PAGE_COLOR_PICKER);
        colorView.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(colorView);
        // Picker, sliders and palette tabs also save their page id to preferences, while lighting
        // and mixer only switch the page.
        colorView.setOnClickListener(view -> {
            selectPage(PAGE_COLOR_PICKER);
            prefs.edit().putInt(PREF_COLORS_PANEL_TAB, PAGE_COLOR_PICKER).apply();
        });

        ImageView slidersView = getTabView(PAGE_COLOR_SLIDERS);
        slidersView.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(slidersView);
        slidersView.setOnClickListener(view -> {
            selectPage(PAGE_COLOR_SLIDERS);
            prefs.edit().putInt(PREF_COLORS_PANEL_TAB, PAGE_COLOR_SLIDERS).apply();
        });

        ImageView paletteView = getTabView(PAGE_COLOR_PALETTE);
        paletteView.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(paletteView);
        paletteView.setOnClickListener(view -> {
            selectPage(PAGE_COLOR_PALETTE);
            prefs.edit().putInt(PREF_COLORS_PANEL_TAB, PAGE_COLOR_PALETTE).apply();
        });

        ImageView lightingView = getTabView(PAGE_COLOR_LIGHTING);
        lightingView.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(lightingView);
        lightingView.setOnClickListener(view -> {
            selectPage(PAGE_COLOR_LIGHTING);
        });

        ImageView mixerView = getTabView(PAGE_COLOR_MIXER);
        mixerView.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(mixerView);
        mixerView.setOnClickListener(view -> {
            selectPage(PAGE_COLOR_MIXER);
        });

        // Re-applies the visibility, fades, opacity row and tab highlight for the page already
        // current, because the cached layout may still hold state from an earlier setup.
        selectPage(currentPage);

    }

    /**
     * Resets both the compare button's previous colour and the current colour to the given value
     * through the delegate, which also notifies colorListener.
     */
    public void update(int compareColor) {
        binding.compareColor.setPreviousColor(compareColor);
        delegate.setColor(compareColor);
    }

    /**
     * The caller's arguments are stored on every call, but the layout, store, listeners and stored
     * page are created only on the first call. On later calls, defaultPage equals currentPage, so
     * no page switch happens.
     */
    public View getView(Activity activity, int compareColor, ColorPickerView.OnColorChangeListener colorListener,
                        OnOpacityChangeListener opacityListener, SimpleUI ui, int targetColor, boolean full) {
        this.activity = activity;
        this.ui = ui;
        this.colorListener = colorListener;
        this.opacityListener = opacityListener;
        this.targetColor = targetColor;
        int defaultPage = currentPage;
        if (cachedView == null) {
            Debugger.startTracking();
            binding = ColorWheelViewControllerXBinding.inflate(activity.getLayoutInflater());
            cachedView = binding.getRoot();
            // Watches the parent's size and posts a requestLayout whenever it changes, so pages
            // are measured again for the new size outside the current layout pass. The -1 start
            // values make the first pass always request one.
            cachedView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                int prevWidth = -1, prevHeight = -1;
                @Override
                public void onGlobalLayout() {
                    ViewGroup parentView = (ViewGroup) cachedView.getParent();
                    // Request a new layout whenever the parent's size changes
                    int width = parentView.getWidth(), height = parentView.getHeight();
                    if (prevWidth != width || prevHeight != height) {
                        prevWidth = width;
                        prevHeight = height;
                        cachedView.post(cachedView::requestLayout);
                    }
                }
            });
            populatePaletteStore();
            // Palette count changes are handled by giving the pager a whole new adapter and
            // restoring the store's selection, then the palette page reloads its list.
            paletteStore.registerListener(new PaletteStoreNative.OnStoreChangedListener() {

                @Override
                public void onPaletteAdded(int index) {
                    binding.swatchPager.setAdapter(new ColorPaletteAdapter(
                            paletteStore, newColor -> delegate.setColor(newColor)));
                    binding.swatchPager.setCurrentItem(paletteStore.getSelected(), false);
                    colorPaletteViewController.refreshPalettes();
                }

                @Override
                public void onPaletteRemoved(int index) {
                    // Removing the selected palette moves the selection one back, so removing
                    // index 3 while 3 is selected leaves 2 selected.
                    if (paletteStore.getSelected() == index)
                        paletteStore.setSelected(paletteStore.getSelected() - 1);
                    binding.swatchPager.setAdapter(new ColorPaletteAdapter(
                            paletteStore, newColor -> delegate.setColor(newColor)));
                    binding.swatchPager.setCurrentItem(paletteStore.getSelected(), false);
                    colorPaletteViewController.refreshPalettes();
                }
            });
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Reads the saved panel page, falling back to the palette page when none is stored.
            defaultPage = prefs.getInt(yhnKkSOMmlPs.CITAJp, PAGE_COLOR_PALETTE);
            Debugger.stopTracking("LOAD COLOR VIEW CONTROLLER");
        }
        ViewParent parent = cachedView.getParent();
        // A view can have only one parent, so the cached view is detached from the last popup
        // before the caller adds it again.
        if (parent != null) ((ViewGroup) parent).removeView(cachedView);

        binding.topFade.setBackground(ThemeManager.getTopFadeGradient(ThemeManager.getForegroundColor(), 1));
        binding.bottomFade.setBackground(ThemeManager.getBottomFadeGradient(ThemeManager.getForegroundColor(), 1));

        ui.bind(activity, binding.eyedropper, binding.eyedropper, DockableElements.getElement(DockableElements.ELEMENT_EYEDROPPER));

        // The compare colour is made opaque first, the wheel is always set up as full here, and
        // tapping the eyedropper dismisses the popup. The full argument only hides the lighting
        // and mixer buttons.
        setupView(activity, ui, colorListener, (view) -> ui.dismissPopup(), PaintManager.getOpaqueColor(compareColor), opacityListener, targetColor, true);
        if (!full) {
            binding.lightingModeButton.setVisibility(View.GONE);
            binding.mixerModeButton.setVisibility(View.GONE);
        }

        // Must be set before the adapter below creates holders, since they read this field.
        paletteLayout = getBottomPaletteLayout(bottomPaletteLayoutStrategy);

        binding.swatchPager.setAdapter(new ColorPaletteAdapter(paletteStore, newColor -> delegate.setColor(newColor)));
        binding.swatchPager.setNestedScrollingEnabled(false);
        binding.swatchPager.setPageTransformer(new ZoomOutPageTransformer());
        // Drops the callback from the previous getView so only one is active on the cached pager.
        if (swatchPageChangeCallback != null) binding.swatchPager.unregisterOnPageChangeCallback(swatchPageChangeCallback);
        swatchPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            // Starting at -1 ensures that the first page selection updates the store and refreshes
            // the holder.
            int previousPosition = -1;
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The store selection and holder refresh change only when the position changes,
                // while the title and hint arrows are updated on every call.
                if (position != previousPosition) {
                    previousPosition = position;
                    paletteStore.setSelected(position);
                    ColorPaletteViewHolder holder = (ColorPaletteViewHolder) ((RecyclerView) binding.swatchPager.getChildAt(0))
                            .findViewHolderForAdapterPosition(binding.swatchPager.getCurrentItem());
                    if (holder != null) holder.refresh();
                }
                PaletteNative paletteNative = paletteStore.get(position);
                binding.swatchTitle.setText(Strings.get(paletteNative.name()));

                // Arrows show which way more palettes lie. With four palettes, page 0 shows only
                // the right arrow, page 3 only the left, and pages 1 and 2 both. With fewer than
                // two palettes, neither shows.
                if (paletteStore.size() < 2) {
                    binding.swatchPagerHintLeft.setVisibility(View.GONE);
                    binding.swatchPagerHintRight.setVisibility(View.GONE);
                } else if (position == 0) {
                    binding.swatchPagerHintLeft.setVisibility(View.GONE);
                    binding.swatchPagerHintRight.setVisibility(View.VISIBLE);
                } else if (position == paletteStore.size() - 1) {
                    binding.swatchPagerHintLeft.setVisibility(View.VISIBLE);
                    binding.swatchPagerHintRight.setVisibility(View.GONE);
                } else {
                    binding.swatchPagerHintLeft.setVisibility(View.VISIBLE);
                    binding.swatchPagerHintRight.setVisibility(View.VISIBLE);
                }
            }
        };
        binding.swatchPager.registerOnPageChangeCallback(swatchPageChangeCallback);
        binding.swatchPager.setCurrentItem(paletteStore.getSelected(), false);
        binding.swatch.setCardBackgroundColor(ThemeManager.getScreenBackgroundColor());

        // Lists every palette by name. Choosing one jumps the pager there without animation, which
        // fires the page callback and updates the store selection.
        binding.swatchTitle.setOnClickListener(anchor -> {
            List<MenuOption> options = new ArrayList<>();
            for (int i = 0; i < paletteStore.size(); i++) {
                final int index = i;
                PaletteNative paletteNative = paletteStore.get(i);
                options.add(new MenuOption(Strings.get(paletteNative.name()), () -> {
                    binding.swatchPager.setCurrentItem(index, false);
                }));
            }
            new CustomDialog(activity).showDropDown(activity, anchor, options);
        });
        UIManager.setPressAction(binding.swatchTitle);
        binding.swatchTitle.setTextColor(ThemeManager.getIconColor());
        binding.swatchPagerHintLeft.setColorFilter(ThemeManager.getIconColor());
        binding.swatchPagerHintRight.setColorFilter(ThemeManager.getIconColor());

        if (!swatchLongpressAdded) {
            swatchLongpressAdded = true;
            // A long press starts a swatch drag at the pressed point in the holder of the visible
            // palette.
            binding.swatchCollectionGestures.addGesture(new LongpressGesture.Single(activity.getResources(), (gesture, point) -> {
                ColorPaletteViewHolder holder = (ColorPaletteViewHolder) ((RecyclerView) binding.swatchPager.getChildAt(0))
                        .findViewHolderForAdapterPosition(binding.swatchPager.getCurrentItem());
                holder.startDragAt(point.x, point.y);
            }));
        }

        // Only the first getView can produce a different defaultPage, through the stored
        // preference.
        if (defaultPage != currentPage) {
            selectPage(defaultPage);
        }

        return cachedView;
    }

    /**
     * One pager page per palette in the store. Each page holder gets the shared colour listener,
     * so tapping a swatch calls delegate.setColor.
     */
    private class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteViewHolder> {

        private final PaletteStoreNative paletteStore;
        private final ColorPaletteViewHolder.OnColorSelectedListener colorSelectedListener;

        public ColorPaletteAdapter(PaletteStoreNative paletteStore, ColorPaletteViewHolder.OnColorSelectedListener colorSelectedListener) {
            this.paletteStore = paletteStore;
            this.colorSelectedListener = colorSelectedListener;
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            return paletteStore.size();
        }

        @Override
        public long getItemId(int position) {
            // The native pointer serves as the item id, so each palette keeps the same id for as
            // long as the store holds the same native object.
            return paletteStore.get(position).getPointer();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ColorPaletteViewHolder holder, int position) {
            holder.update(paletteStore.get(position));
        }

        @NonNull
        @Override
        public ColorPaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // The holder takes the layout strategy current at creation time, so later layout
            // changes need a new adapter.
            return new ColorPaletteViewHolder(ColorPaletteBinding.inflate(layoutInflater, parent, false), paletteLayout, colorSelectedListener);
        }

    }

    /**
     * Lets the panel drive an outside opacity value. get and set exchange values in the slider's 0
     * to 1 range, and onChanged fires on each slider change.
     */
    public interface OnOpacityChangeListener {
        float get();
        void set(float value);
        void onChanged();
    }

    /**
     * Column count, margin and whether swatches are squircles for one palette grid. Built only
     * through the private constructor, by getBottomPaletteLayout and getPalettesModeLayout.
     */
    public class PaletteLayoutStrategy {
        
        public final int span;
        public final Margin margin;
        public final boolean isSquircles;
        
        private PaletteLayoutStrategy(int span, Margin margin, boolean isSquircles) {
            this.span = span;
            this.margin = margin;
            this.isSquircles = isSquircles;
        }
        
    }

    /**
     * Receives the newly created native palette built from the one chosen in PalettesActivity.
     */
    public interface PaletteSelectedHandler {
        void handle(PaletteNative selectedPalette);
    }

    /**
     * Colour access shared by every page controller and helper view. The delegate field implements
     * it against PainterLib and targetColor.
     */
    public interface ColorSelectorDelegate {
        int getColor();
        float getColorChannel(int channel);
        void setColor(int color);
        void setColorChannel(int channel, float value);
        void setColorSpace(int colorSpace);
    }

}
