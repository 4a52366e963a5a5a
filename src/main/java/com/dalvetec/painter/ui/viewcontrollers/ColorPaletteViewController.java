/*
 * Shows the colour history and each stored palette as sections of one sectioned RecyclerView,
 * every section a grid of colour swatches. bind wires the collection to a delegate whose
 * addSections builds the history section first, then one section per palette in the store, and
 * puts the add-palette footer on exactly one section. Tapping a swatch sends its rgba to the
 * colour selector delegate. Scroll state is captured on every scroll and handed back after bind
 * and after each rebuild, so refreshPalettes and updateLayout can rebuild the sections while
 * keeping the saved position. Palette headers open a drop-down with rename, save, share and remove
 * actions.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.ExportManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.PalettesActivity;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewHolder;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.databinding.ColorItemBinding;
import com.dalvetec.painter.databinding.ColorPaletteSectionFooterBinding;
import com.dalvetec.painter.databinding.ColorPaletteSectionHeaderBinding;
import com.dalvetec.painter.databinding.ColorPaletteViewControllerBinding;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.nativeobjs.color.PaletteStoreNative;
import com.dalvetec.painter.ui.ColorPaletteViewHolder.PaletteColor;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.ui.viewcontrollers.ColorWheelViewController.PaletteLayoutStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ColorPaletteViewController extends ViewController {
    private PaletteStoreNative paletteStore;
    /**
     * Read each time sections and swatch holders bind, so span, margin, squircle shape and swatch
     * height follow whichever layout bind or updateLayout stored last.
     */
    private PaletteLayoutStrategy paletteLayout;
    private CollectionViewController<PaletteColor> collectionViewController = new CollectionViewController<>();
    /**
     * Layout manager state saved by the scroll listener; it stays null until the first scroll
     * event and is passed back to the collection after bind and every refreshPalettes.
     */
    private Parcelable previousScrollPosition;
    private ColorPaletteViewControllerBinding binding;

    /**
     * refreshPalettes and updateLayout read the binding stored here and reuse the delegate set up
     * here, so bind must run before either of them.
     */
    public void bind(Activity activity, ColorPaletteViewControllerBinding binding, PaletteStoreNative paletteStore, SimpleUI ui, PaletteLayoutStrategy paletteLayout, ColorWheelViewController.ColorSelectorDelegate delegate) {
        this.binding = binding;
        this.paletteStore = paletteStore;
        this.paletteLayout = paletteLayout;
        Resources res = activity.getResources();
        // The padding adds 24dp above and 40dp below the rows, and with clipping to padding off,
        // rows keep drawing inside that padded band instead of being cut at its edge.
        binding.paletteCollection.setClipToPadding(false);
        binding.paletteCollection.setPadding(
                0,
                (int) ResourceHelper.dp(24),
                0,
                (int) ResourceHelper.dp(40));
        // Replaces the controller created at field initialisation, so each bind sets up a new
        // controller.
        collectionViewController = new CollectionViewController<>();
        // The controller keeps this delegate, and refreshPalettes fetches it back with
        // getDelegate, so addSections runs again against the current store on each setup.
        CollectionViewController.CollectionViewControllerDelegate<PaletteColor> sectionsDelegate = new CollectionViewController.CollectionViewControllerDelegate<PaletteColor>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                // The history palette is fetched from PainterLib on every addSections call, and
                // its section gets a null options listener, so its header never shows an options
                // button.
                PaletteNative historyPalette = new PaletteNative(
                        PainterLib.getColorHistoryPalette(true));
                ColorPaletteSection historySection = new ColorPaletteSection(
                        res,
                        historyPalette,
                        null,
                        this);
                // With an empty store the history section is the only section and takes the
                // footer. Otherwise the loop gives it to the last palette section, so one footer
                // shows in either case.
                if(paletteStore.size() == 0) {
                    historySection.addFooter(view -> {
                        openPaletteSelector(activity, ui);
                    });
                }

                adapter.addSection(historySection);
                for(int i = 0; i < paletteStore.size(); i++) {
                    // A new options listener is built for each palette; all of them close over the
                    // same activity and ui.
                    ColorPaletteSectionTitleViewHolder.OnPaletteOptionsClickListener listener = getPaletteOptionsListener(activity, ui);
                    PaletteNative palette = paletteStore.get(i);
                    ColorPaletteSection section = new ColorPaletteSection(
                            res,
                            palette,
                            listener,
                            this);
                    // Only the last section shows the add-palette footer.
                    if(i == paletteStore.size() - 1){
                        section.addFooter(view -> {
                            openPaletteSelector(activity, ui);
                        });
                    }
                    adapter.addSection(section);
                }
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, PaletteColor item) {
                // Only the colour value is forwarded; the delegate decides what selecting it
                // means.
                delegate.setColor(item.rgba);
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, PaletteColor item) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        };
        collectionViewController.setup(
                binding.paletteCollection,
                sectionsDelegate);

        // The cast requires the collection to use a LinearLayoutManager or a subclass of it; any
        // other layout manager throws ClassCastException on the first scroll.
        collectionViewController.setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                previousScrollPosition = layoutManager.onSaveInstanceState();
            }
        });
        // On a first bind the saved state is still null. On a rebind it is the state from the last
        // scroll of the previous collection.
        collectionViewController.onRestoreInstanceState(previousScrollPosition);
    }

    public void onSelected() {
        // Only refreshes the existing sections; it does not rebuild them from the store the way
        // refreshPalettes does.
        collectionViewController.refreshCollection();
    }

    /**
     * Sets the collection up again with the same delegate so addSections rebuilds every section
     * from the current store, then restores the last scroll state the listener saved.
     */
    public void refreshPalettes() {
        collectionViewController.setup(
                binding.paletteCollection,
                this.collectionViewController.getDelegate());
        collectionViewController.onRestoreInstanceState(previousScrollPosition);
    }

    public void updateLayout(PaletteLayoutStrategy paletteLayout) {
        // Stored before the rebuild because the new sections and swatch holders read span, margin
        // and squircle shape from this field when they bind.
        this.paletteLayout = paletteLayout;
        refreshPalettes();
    }

    /**
     * The returned handler opens a drop-down anchored on the tapped options button with four
     * actions, in order rename, save, share and remove, each acting on the palette of that header.
     */
    private ColorPaletteSectionTitleViewHolder.OnPaletteOptionsClickListener getPaletteOptionsListener(Activity activity, SimpleUI ui) {
        return (view, palette) -> {
            CustomDialog dialog = new CustomDialog(activity);
            List<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(
                    com.dalvetec.infinitestudio.Strings.get(R.string.rename),
                    R.drawable.rename,
                    () -> {
                        String start = Strings.get(palette.name());
                        Dialogs.showTextInputDialog(
                                activity,
                                R.string.name,
                                start,
                                text -> {
                                    // An unchanged name skips both the rename and the refresh.
                                    if(start.equals(text)) return;
                                    palette.setName(text);
                                    // Refreshing makes the header holders bind again and show the
                                    // new name.
                                    collectionViewController.refreshCollection();
                                });
                    }));
            options.add(new MenuOption(
                    Strings.get(R.string.save),
                    R.drawable.save_thin,
                    () -> {
                        String start = Strings.get(palette.name());
                        Dialogs.showTextInputDialog(
                                activity,
                                R.string.name,
                                start,
                                text -> {
                                    // Unlike rename, save applies the entered text even when it is
                                    // unchanged, then writes the palette into the colour palettes
                                    // directory before refreshing.
                                    palette.setName(text);
                                    palette.save(
                                            FileManager.getFilePath(
                                                    FileManager.getColorPalettesPath(),
                                                    ""));
                                    collectionViewController.refreshCollection();
                                });
                    }));
            options.add(new MenuOption(
                    Strings.get(R.string.share),
                    R.drawable.share,
                    () -> {
                        String name = Strings.get(palette.name());
                        // The export file is named after the palette, so a palette named Sunset is
                        // written as Sunset.clrs in the export directory before ExportManager
                        // copies it out.
                        String filePath = FileManager.getFilePath(
                                FileManager.getExportPath(),
                                name + ".clrs");
                        palette.saveAs(
                                filePath,
                                name);
                        // The target folder is a Palettes subfolder of the shared documents
                        // directory, joined with the platform file separator.
                        ExportManager.saveFileToStorage(
                                activity,
                                filePath,
                                "application/com.dalvetec.painter.clrs",
                                FileManager.getSharedDocumentsDirectory() + File.separator + "Palettes",
                                new ExportManager.Callback() {
                                    // Which callback runs depends on where ExportManager stored
                                    // the file: a shared-storage Uri gets a snackbar with the
                                    // saved-to-documents message, and an external path is handed
                                    // to the UI's shared message handler.
                                    @Override
                                    public void onSavedToSharedStorage(Uri uri) {
                                        ShareManager.showShareSnackBar(activity, binding.getRoot(), uri, R.string.saved_to_documents);
                                    }

                                    @Override
                                    public void onSavedToExternalStorage(String path) {
                                        ui.getSharedMessageHandler().launchExport(path);
                                    }
                                });
                    }));
            options.add(new MenuOption(
                    Strings.get(R.string.remove),
                    R.drawable.cancel,
                    () -> {
                        paletteStore.indexOf(palette);
                        paletteStore.remove(palette);
                    }));
            // The menu is anchored on the view that was tapped, which is the header's options
            // button.
            dialog.showDropDown(activity, view, options);
        };
    }

    /**
     * PalettesActivity reads its listener and session from static fields, so both are assigned
     * before startActivity. The callback passed to the listener adds a palette to this store.
     */
    private void openPaletteSelector(Activity activity, SimpleUI ui) {
        PalettesActivity.listener = ColorWheelViewController.createPalettesActivityListener(
                activity,
                ui,
                palette -> paletteStore.add(palette));
        PalettesActivity.session = new InfiniteStudioSession(PainterLib.getUserSession());
        activity.startActivity(new Intent(activity, PalettesActivity.class));
    }

    /**
     * One palette rendered as a section: the header shows the name and optional options button,
     * the items are the palette's colours, and the footer stays off until addFooter is called.
     */
    private class ColorPaletteSection extends CollectionSection<PaletteColor> {
        private final PaletteNative palette;
        private View.OnClickListener footerClickListener;
        private final ColorPaletteSectionTitleViewHolder.OnPaletteOptionsClickListener optionsClickListener;

        public ColorPaletteSection(
                Resources resources,
                PaletteNative colorsPalette,
                ColorPaletteSectionTitleViewHolder.OnPaletteOptionsClickListener optionsClickListener,
                CollectionViewController.CollectionViewControllerDelegate<PaletteColor> delegate) {
            super(resources,
                    delegate,
                    SectionParameters.builder()
                        .itemResourceId(R.layout.color_item)
                        .headerResourceId(R.layout.color_palette_section_header)
                        .footerResourceId(R.layout.color_palette_section_footer)
                        .build());
            this.palette = colorsPalette;
            this.optionsClickListener = optionsClickListener;
            // The footer layout is configured for every section, but it is hidden until addFooter
            // supplies a click handler.
            setHasFooter(false);
        }

        /**
         * Must be called before the footer holder is created, because getFooterViewHolder reads
         * the listener at that moment.
         */
        public void addFooter(View.OnClickListener footerClickListener) {
            this.footerClickListener = footerClickListener;
            setHasFooter(true);
        }

        /**
         * A new PaletteColor is built on each call from the palette's pointer and colour at the
         * position. Valid positions run from 0 to getContentItemsTotal minus one.
         */
        @Override
        public PaletteColor get(int position) {
            return new PaletteColor(
                    palette.colorPointerAt(position),
                    palette.colorAt(position)
            );
        }

        @Override
        public int getContentItemsTotal() {
            return palette.size();
        }

        @Override
        protected Span getDefaultSpan() {
            // A new Span is built from the current layout each time, so a changed paletteLayout
            // takes effect on the next bind.
            return new Span(paletteLayout.span);
        }

        @Override
        protected Margin getDefaultMargin() {
            return paletteLayout.margin;
        }

        @Override
        public RecyclerView.ViewHolder getFooterViewHolder(View view) {
            return new AddPaletteViewHolder(view, footerClickListener);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new ColorPaletteSectionTitleViewHolder(
                    palette,
                    optionsClickListener,
                    view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // Item holders share the section's delegate, which they use for click handling and
            // drag checks.
            return new PaletteColorViewHolder(view, delegate);
        }
    }

    /**
     * Footer holder. update sets the click handler, press feedback and icon tint each time it
     * binds, so the tint follows the current theme.
     */
    private static class AddPaletteViewHolder extends CollectionViewHolder {
        private View.OnClickListener clickListener;
        private ColorPaletteSectionFooterBinding binding;

        public AddPaletteViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            this.binding = ColorPaletteSectionFooterBinding.bind(itemView);
            this.clickListener = clickListener;
        }

        @Override
        public void update() {
            binding.addButtonImage.setOnClickListener(clickListener);
            UIManager.setPressAction(binding.addButtonImage, itemView);
            binding.addButtonImage.setColorFilter(ThemeManager.getIconColor());
        }
    }

    /**
     * A non-static inner class because update reads paletteLayout from the enclosing controller.
     */
    public class PaletteColorViewHolder extends CollectionItemViewHolder<PaletteColor> {

        private ColorItemBinding binding;

        public PaletteColorViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<PaletteColor> delegate) {
            super(itemView, delegate);
            binding = ColorItemBinding.bind(itemView);
            // Item clicks are routed through the delegate, which ends in onItemClick sending the
            // colour to the selector delegate.
            setItemClickListener();
            UIManager.setPressAction(itemView);
        }

        @Override
        public void update(PaletteColor item) {
            // A swatch that is being dragged turns INVISIBLE, so it keeps its space in the grid,
            // and the rest of the binding is skipped.
            if(delegate.isDragging(itemView)) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            binding.colorView.setColor(item.rgba);
            binding.colorView.setIsSquircle(paletteLayout.isSquircles);
            binding.colorView.setDrawBorder(true);
            ViewGroup.LayoutParams lp = binding.colorView.getLayoutParams();
            // Base swatch height in dp before UI scaling: fewer columns get taller swatches (5
            // gives 46, 6 gives 38), more columns get shorter ones (9 gives 28, 10 gives 26), and
            // any other span keeps 32.
            int height = 32;
            switch (paletteLayout.span) {
                case 6: {
                    height = 38;
                    break;
                }
                case 5: {
                    height = 46;
                    break;
                }
                case 10: {
                    height = 26;
                    break;
                }
                case 9: {
                    height = 28;
                    break;
                }
            }
            // For example, span 6 with a uiScale of 1.5 gives 38 times 1.5, so 57dp is converted
            // to pixels for the swatch height.
            lp.height = (int) ResourceHelper.dp(height * ThemeManager.uiScale);
            binding.colorView.setLayoutParams(lp);
        }
    }

    /**
     * Header holder: it shows the palette name and, when a listener was supplied, an options
     * button that passes this header's palette to the listener.
     */
    private static class ColorPaletteSectionTitleViewHolder extends CollectionViewHolder {
        private final String uiBindingKey = null;
        private final PaletteNative palette;
        private final OnPaletteOptionsClickListener optionsClickListener;
        private final ColorPaletteSectionHeaderBinding binding;

        public ColorPaletteSectionTitleViewHolder(PaletteNative palette, OnPaletteOptionsClickListener optionsClickListener, View itemView) {
            super(itemView);
            this.palette = palette;
            this.optionsClickListener = optionsClickListener;
            this.binding = ColorPaletteSectionHeaderBinding.bind(itemView);
        }

        @Override
        public void update() {
            String text = Strings.get(palette.name());
            // A null or empty name hides the label with GONE, so it takes no space in the header.
            if(text != null && text.length() != 0) {
                binding.label.setText(text);
                binding.label.setTextColor(ThemeManager.getIconColor());
                if(uiBindingKey != null) binding.getRoot().setTag(R.id.ui_binding_key, uiBindingKey);
                binding.label.setVisibility(View.VISIBLE);
            } else {
                binding.label.setVisibility(View.GONE);
            }
            // The history section passes a null listener, so only palette sections from the store
            // show the options button.
            if(optionsClickListener != null) {
                binding.optionsButton.setVisibility(View.VISIBLE);
                binding.optionsButton.setColorFilter(ThemeManager.getIconColor());
                UIManager.setPressAction(binding.optionsButton);
                binding.optionsButton.setOnClickListener(view -> optionsClickListener.onOptionsClick(view, palette));
            } else {
                binding.optionsButton.setVisibility(View.GONE);
            }
        }

        /**
         * Receives the tapped button view so that the menu can be anchored on it.
         */
        private interface OnPaletteOptionsClickListener {
            void onOptionsClick(View view, PaletteNative palette);
        }
    }
}
