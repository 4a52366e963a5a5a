/*
 * Runs a brush-picker panel with two lists: brush folders, and the brushes in the selected folder.
 * It also shows a preview card and a row of action buttons. getView inflates the layout once,
 * reuses the cached root and runs setupView on every call, which rewires the buttons and rebuilds
 * both collections. Every change goes through the BrushPackManager singleton and is followed by
 * refreshPresets or a folder refresh, so the adapters read the updated lists. A long press arms a
 * drag in readyDragView, and a gesture turns it into a system drag that either list's listener can
 * handle. Previews and sharing are handed to PainterGraphicsRenderer through static fields, then
 * ui.requestRender() is called.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.gestures.LongpressDragGesture;
import com.dalvetec.infinitestudio.ui.CircleDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.Easing;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemDragListener;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.Section;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionAdapterListUpdateCallback;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.ActivityBrushes;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.brushes.brushfolders.Brush;
import com.dalvetec.painter.brushes.brushfolders.BrushFolder;
import com.dalvetec.painter.brushes.brushfolders.CreateNewFolder;
import com.dalvetec.painter.brushes.brushfolders.RecentsFolder;
import com.dalvetec.painter.databinding.BrushFolderItemBinding;
import com.dalvetec.painter.databinding.BrushesViewControllerBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrushesViewController {

    /**
     * Shared singleton holding the folders, the selected folder and the current brush; both
     * adapters mutate its lists directly, so its state is the single source for every refresh
     * here.
     */
    private final BrushPackManager brushPackManager = BrushPackManager.getInstance();

    /**
     * Created on the first getView and kept afterwards, so later calls rewire listeners on the
     * same inflated views.
     */
    private BrushesViewControllerBinding binding = null;
    private View cachedView = null;

    private Activity activity = null;

    private RecyclerView brushPresets = null;
    private RecyclerView brushFolders = null;
    private SimpleUI ui = null;
    private ImageView brushPreview = null;
    private TextView brushPreviewName;
    private ImageView favorites = null;
    private ImageView showFolders = null;
    /**
     * Menu currently open from showBrushOptions or showFolderOptions. Its dismiss listener sets
     * this back to null, and the drag gesture dismisses it when a drag begins.
     */
    private PopupWindow optionsPopup = null;

    private CollectionItemDragListener brushFolderDragListener;

    /**
     * Item armed by a long press and waiting for enough finger movement to start a drag; null
     * means no drag is pending. The gesture clears it once used.
     */
    private CollectionItemDragListener.DragView readyDragView = null;

    private CollectionItemDragListener brushDragListener = null;
    /**
     * setupBrushCollection runs again on every refreshPresets, so this flag keeps the long-press
     * drag gesture from being attached to brushCollectionGestures more than once.
     */
    private boolean brushGestureAdded = false;

    private final CollectionViewController<Brush> brushCollectionViewController = new CollectionViewController<>();
    private final CollectionViewController<BrushFolder> folderCollectionViewController = new CollectionViewController<>();

    /**
     * Prompts for a name, prefilled with the localized "folder" string. On confirm it creates the
     * folder and refreshes the folder list, then the brush list, because the selected folder may
     * have changed.
     */
    private void createNewFolder(final Context context) {
        Dialogs.showTextInputDialog(activity, R.string.name, Strings.get(R.string.folder), (s) -> {
            brushPackManager.createNewFolder(s);
            folderCollectionViewController.refreshCollection();
            refreshPresets();
        });
    }

    /**
     * Only the confirm button's callback deletes. No listener is passed for cancel, so cancelling
     * leaves the folder untouched.
     */
    private void deleteFolder(final Context context, final BrushFolder folder) {
        Dialogs.showAlert(activity, R.string.prompt_delete_item, R.string.delete, R.string.cancel,  (dialog, which) -> {
            brushPackManager.deleteFolder(folder);
            folderCollectionViewController.refreshCollection();
        }, null);
    }

    /**
     * refreshPresets rebuilds the brush adapter from the selected folder, which drops the hidden
     * brush from view.
     */
    private void hideBrush(final Brush brush) {
        brushPackManager.hideBrush(brush);
        refreshPresets();
    }

    /**
     * The folder list refresh collapses the hidden row, and refreshPresets then shows the
     * show-folders button because a hidden folder now exists.
     */
    private void hideFolder(final BrushFolder folder) {
        brushPackManager.hideFolder(folder);
        folderCollectionViewController.refreshCollection();
        refreshPresets();
    }

    /**
     * Builds a new brush adapter and drag listener for the selected folder on each call.
     * The favorites button follows showFavorties(), and the show-folders button appears only while
     * some folder is hidden.
     */
    private void refreshPresets() {
        // Runs first so the adapter built on the next line reads the selected folder's current
        // brush list.
        brushPackManager.refreshSelectedFolder();
        setupBrushCollection(brushPresets);
        if (showFavorties()) favorites.setVisibility(View.VISIBLE);
        else favorites.setVisibility(View.GONE);

        // The show-folders check below depends on the manager's hidden state, which the actions
        // that call this method have just changed.
        folderCollectionViewController.refreshCollection();
        if (brushPackManager.hasHiddenFolders()) showFolders.setVisibility(View.VISIBLE);
        else showFolders.setVisibility(View.GONE);
    }

    /**
     * The manager decides the folder's new contents; the adapter is rebuilt afterwards to match.
     */
    private void removeBrush(final Brush brush) {
        brushPackManager.removeBrush(brush);
        refreshPresets();
    }

    /**
     * Renames the folder object in place. Only the folder list is refreshed, because the brush
     * list does not show folder names.
     */
    private void renameFolder(final Context context, final BrushFolder folder) {
        Dialogs.showTextInputDialog(activity, R.string.name, folder.displayName, (s) -> {
            folder.rename(s);
            folderCollectionViewController.refreshCollection();
        });
    }

    /**
     * Goes through refreshPresets rather than only a folder refresh, because restoring may change
     * the selected folder's brushes.
     */
    private void restoreFolder(final BrushFolder folder) {
        brushPackManager.restoreFolder(folder);
        refreshPresets();
    }

    /**
     * Wires a fresh adapter, delegate and drag listener to the brush list. The delegate feeds the
     * adapter's section from the selected folder and handles clicks. The listener reorders brushes
     * dragged within this list, and the one-time gesture turns an armed long press into a drag.
     */
    private void setupBrushCollection(RecyclerView recyclerView) {
        Resources res = recyclerView.getResources();
        BrushSectionedRecyclerViewAdapter adapter = new BrushSectionedRecyclerViewAdapter();
        // Whenever a move involves the first row, the list jumps back to the top; for example,
        // dragging the brush at 3 to 0 scrolls to 0.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (fromPosition == 0 || toPosition == 0) recyclerView.scrollToPosition(0);
            }
        });
        final BrushPackManager.BrushPackCollectionViewDelegate<Brush> delegate = new BrushPackManager.BrushPackCollectionViewDelegate<Brush>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                // The section shares the selected folder's brushes list itself, so adapter insert,
                // move and remove calls change what this section shows.
                adapter.addSection(new BrushPackManager.BrushesSection(res, brushPackManager.getSelectedFolder().brushes, this));
            }

            @Override
            public BrushFolder getCurrentBrushFolder() {
                return brushPackManager.getSelectedFolder();
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, Brush brush) {
                if (brushPackManager.getCurrentBrush().equals(brush)) {
                    // Dismiss popup and do not reload anything if it's the same brush clicked
                    ui.dismissPopups();
                } else {
                    // Selecting a different brush refreshes the preview card, rebinds every row
                    // and updates the rest of the UI.
                    brushPackManager.selectBrush(brush);
                    updatePreview();
                    adapter.notifyDataSetChanged();
                    ui.update(activity);
                }
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Brush brush) {
                // The options menu opens and the drag is armed in the same long press. If the
                // finger then moves far enough, the gesture closes the menu and starts the drag
                // instead.
                showBrushOptions(brush, view, brushPackManager.getSelectedFolder());

                // We're going to wait until the moving event has been firing for a few DP before beginning the drag drop
                binding.brushCollectionGestures.getParent().requestDisallowInterceptTouchEvent(true);

                readyDragView = new BrushDragView(view, brush);
                return false;
            }
        };
        // Accepts only brush drags, so folder drags passing over this list are left to the folder
        // listener.
        CollectionItemDragListener listener = new CollectionItemDragListener(recyclerView, adapter, delegate) {
            @Override
            protected boolean handles(CollectionItemDragListener.DragView dragView) {
                return dragView instanceof BrushDragView;
            }
        };
        recyclerView.setOnDragListener(listener);
        // Kept in a field because the gesture is added only once and must reach the listener from
        // the latest rebuild.
        brushDragListener = listener;
        // Does nothing unless a long press armed an item. It starts the drag once the start-to-end
        // distance exceeds ResourceHelper.dp(48); for example, a move from (0,0) to (30,40) has
        // distance 50, which starts a drag when that threshold is below 50.
        if (!brushGestureAdded) binding.brushCollectionGestures.addGesture(new LongpressDragGesture.Single(res, (gesture, start, end, state) -> {
            if (readyDragView == null) return;
            if (Line.dist(start.x,start.y,end.x,end.y) > ResourceHelper.dp(48)) {
                if (optionsPopup != null) optionsPopup.dismiss();
                final CollectionItemDragListener.DragView dragView = readyDragView;

                // Make sure drag listeners are targeting the right view
                brushDragListener.setTargetDragView(dragView);
                // The folder list is told as well, because brushes can be dropped onto folders.
                brushFolderDragListener.setTargetDragView(dragView);

                final View view = dragView.view;
                // The clip carries the item's toString() as plain text, and the DragView itself is
                // passed as the drag's local state.
                view.startDragAndDrop(ClipData.newPlainText("object", dragView.item.toString()), new View.DragShadowBuilder(view), dragView, 0);
                // Cleared so one long press starts at most one drag.
                readyDragView = null;
            }
        }));
        brushGestureAdded = true;

        brushCollectionViewController.setup(recyclerView, adapter, delegate);
    }

    /**
     * Sets up the folder list in the same way as the brush list. Its drag listener also takes a
     * drop handler, so a brush dropped on a folder moves into that folder.
     */
    private void setupFolderCollection(RecyclerView recyclerView) {
        Resources res = recyclerView.getResources();
        BrushFolderSectionedRecyclerViewAdapter adapter = new BrushFolderSectionedRecyclerViewAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (fromPosition == 0 || toPosition == 0) recyclerView.scrollToPosition(0);
            }
        });
        final BrushPackManager.BrushPackCollectionViewDelegate<BrushFolder> delegate = new BrushPackManager.BrushPackCollectionViewDelegate<BrushFolder>() {
            @Override
            public void addSections(SectionedRecyclerViewAdapter adapter) {
                adapter.addSection(new BrushFoldersSection(res, brushPackManager.getFolders(), this));
            }

            @Override
            public BrushFolder getCurrentBrushFolder() {
                return brushPackManager.getSelectedFolder();
            }

            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, BrushFolder brushFolder) {
                // The CreateNewFolder entry opens the naming dialog instead of being selected.
                // Clicking the folder that is already selected does nothing.
                if (brushFolder instanceof CreateNewFolder) {
                    createNewFolder(activity);
                } else if (!brushPackManager.isSelectedFolder(brushFolder)) {
                    brushPackManager.selectFolder(brushFolder);
                    refreshPresets();
                    // Runs after refreshPresets so the preview matches the brush current in the
                    // newly selected folder.
                    updatePreview();
                    ui.update(activity);
                }
            }

            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, BrushFolder brushFolder) {
                // Cleared first so a long press on a special folder cannot start a drag left armed
                // by an earlier long press. Special folders also get no options menu.
                readyDragView = null;
                if (!brushFolder.isSpecial()) {
                    showFolderOptions(brushFolder, view);
                    readyDragView = new BrushFolderDragView(view, brushFolder);
                }

                return false;
            }

        };
        // Brush drags are dropped onto a folder through this handler. Folder drags, also handled,
        // reorder the list.
        brushFolderDragListener = new CollectionItemDragListener(recyclerView, adapter, new CollectionItemDragListener.DropHandler() {
            @Override
            public void onItemDropped(Object dropped, int position) {
                CollectionSection section = (CollectionSection) adapter.getSectionForPosition(position);
                int itemViewType = adapter.getSectionItemViewType(position);
                // Header and footer rows accept no drops
                if (itemViewType == 0 || itemViewType == 1) return;
                int itemPosition = adapter.getPositionInSection(position);
                // The row's position within its section indexes the section's folder list.
                BrushFolder brushFolder = (BrushFolder) section.get(itemPosition);
                if (brushFolder.canDropInBrushes()) {
                    // Adds the brush at the front of the target folder and saves it, then removes
                    // it from the selected folder's list, so the drop moves the brush.
                    adapter.onItemDropped(dropped, position);
                    ((BrushSectionedRecyclerViewAdapter) binding.brushPresets.getAdapter()).onItemRemoved(dropped);
                }
            }

            @Override
            public boolean shouldDrop(CollectionItemDragListener.DragView dragView, View dropView) {
                // Only brushes can be dropped; folder drags are never treated as drops.
                return dragView instanceof BrushDragView;
            }
        }, delegate) {
            @Override
            protected boolean handles(CollectionItemDragListener.DragView dragView) {
                return dragView instanceof BrushFolderDragView || dragView instanceof BrushDragView;
            }
        };
        recyclerView.setOnDragListener(brushFolderDragListener);

        this.folderCollectionViewController.setup(recyclerView, adapter, delegate);
    }

    /**
     * Runs on every getView. Steps are ordered: favorites and showFolders must be assigned before
     * refreshPresets uses them, the manager must be set up before the folder collection reads its
     * folders, and brushFolderDragListener must exist before the brush gesture can fire.
     */
    private void setupView() {
        favorites = binding.brushFavorite;
        binding.brushFavorite.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.brushFavorite);
        binding.brushFavorite.setOnClickListener((view) -> {
            // After toggling, the brush list is rebuilt so the favorites button's visibility
            // follows showFavorties(), and the icon color is updated for the current brush.
            brushPackManager.toggleFavoriteBrush();
            refreshPresets();
            updateFavoritesIcon(binding.brushFavorite);
        });

        binding.brushSettings.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.brushSettings);
        binding.brushSettings.setOnClickListener((view) -> {
            ui.showBrushSettings(activity);
        });

        showFolders = binding.showBrushFolders;
        binding.showBrushFolders.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.showBrushFolders);
        binding.showBrushFolders.setOnClickListener((view) -> {
            // Unhides every folder. refreshPresets then hides this button, since no hidden folders
            // remain.
            brushPackManager.showAllBrushFolders();
            folderCollectionViewController.refreshCollection();
            refreshPresets();
        });

        binding.brushOptions.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.brushOptions);
        binding.brushOptions.setOnClickListener((view) -> {
            // Opens the same menu as a long press, for the current brush within the selected
            // folder.
            showBrushOptions(brushPackManager.getCurrentBrush(), view, brushPackManager.getSelectedFolder());
        });

        View brushCardRoot = binding.brushCard.getRoot();


        brushPreview = binding.brushCard.brushPreview;
        brushPreviewName = binding.brushCard.brushName;
        brushPreviewName.setTextColor(ThemeManager.getIconColor());
        UIManager.setPressAction(brushCardRoot);
        brushCardRoot.setOnClickListener((view) -> {
            // Reuses the options button's listener, so the menu is anchored to that button rather
            // than to the card.
            binding.brushOptions.callOnClick();
        });

        binding.brushAdd.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(binding.brushAdd);
        binding.brushAdd.setOnClickListener((view) -> {
            // Shows a drop-down menu with two choices: create a brush, or open ActivityBrushes.
            List<MenuOption> menuOptions = new ArrayList<>();
            CustomDialog dialog = new CustomDialog(activity);
            menuOptions.add(new MenuOption(Strings.get(R.string.brush), R.drawable.create_brush, () -> {
                // Passes a null uuid to CreateBrushViewController.show.
                showCreateBrushViewController(activity, view, null, ui);
            }));
            menuOptions.add(new MenuOption(Strings.get(R.string.community), R.drawable.uploads, () -> {
                Intent intent = new Intent(this.activity, ActivityBrushes.class);
                activity.startActivity(intent);
            }));
            dialog.showDropDown(activity, view, menuOptions);
        });
        // The add button slides in with Easing.In over 600 ms each time the panel is shown.
        Animation from_left = AnimationUtils.loadAnimation(activity, R.anim.from_left);
        from_left.setInterpolator(Easing.In());
        from_left.setDuration(600);
        binding.brushAdd.startAnimation(from_left);

        brushFolders = binding.brushFolders;
        // Must come before setupFolderCollection, whose section reads
        // brushPackManager.getFolders().
        brushPackManager.setupIfNeeded();
        setupFolderCollection(brushFolders);

        // This makes sure the recents folder is refreshed
        brushPackManager.refreshRecentsFolder();

        brushPresets = binding.brushPresets;
        // Builds the brush adapter for the first time on this call, and on every later call.
        refreshPresets();

        updateFavoritesIcon(favorites);

        folderCollectionViewController.refreshCollection();
        updatePreview();
    }

    /**
     * Hands the activity and brush to the renderer through static fields; the render requested
     * next is expected to pick them up.
     */
    private void shareBrush(final Activity activity, final Brush brush) {
        PainterGraphicsRenderer.shareActivity = activity;
        PainterGraphicsRenderer.shareBrush = brush;
        ui.requestRender();
    }

    private void shareFolder(final Context context, final BrushFolder brushFolder) {
        // The folder RecyclerView is passed to the manager along with the folder being shared.
        brushPackManager.shareFolder(activity, this.brushFolders, brushFolder);
    }

    /**
     * Builds the brush menu. Rename, share and reset are always present, and duplicate is present
     * unless the folder is the recents folder. When PainterLib.getBrushType() is 0 or 9999, it
     * adds remove only if the manager allows it, and always adds delete. Otherwise hide and remove
     * appear only if the selected folder contains the brush. Hide is also left out for the recents
     * folder, and remove for the folder's default brushes.
     */
    private void showBrushOptions(final Brush brush, final View view, final BrushFolder brushFolder) {
        List<MenuOption> menuOptions = new ArrayList<>();
        CustomDialog dialog = new CustomDialog(activity);

        boolean isRecentsFolder = brushFolder instanceof RecentsFolder;

        menuOptions.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> renameBrush(activity, brush)));
        if (!isRecentsFolder) menuOptions.add(new MenuOption(Strings.get(R.string.duplicate), R.drawable.duplicate, () -> {
            // The brush list is refreshed in the duplication callback, and a render is requested
            // straight away.
            brushPackManager.duplicateBrush(brush, view, () -> refreshPresets());
            ui.requestRender();
        }));
        menuOptions.add(new MenuOption(Strings.get(R.string.share), R.drawable.share, () -> shareBrush(activity, brush)));
        menuOptions.add(new MenuOption(Strings.get(R.string.reset), R.drawable.reset, () -> showResetBrushPrompt(activity, brush)));

        if (PainterLib.getBrushType() == 0 || PainterLib.getBrushType() == 9999) {
            if (brushPackManager.canRemoveBrush(brush)) {
                menuOptions.add(new MenuOption(Strings.get(R.string.remove), R.drawable.cancel, () -> removeBrush(brush)));
            }
            menuOptions.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> showDeleteBrushPrompt(activity, brush)));
        }
        else {
            if (brushPackManager.selectedFolderHasBrush(brush)) {
                if (!isRecentsFolder) {
                    menuOptions.add(new MenuOption(Strings.get(R.string.hide), R.drawable.visibility_off, () -> {
                        hideBrush(brush);
                    }));
                }
                if (!brushPackManager.selectedFolderHasDefaultBrush(brush)) {
                    menuOptions.add(new MenuOption(Strings.get(R.string.remove), R.drawable.cancel, () -> removeBrush(brush)));
                }
            }
        }

        optionsPopup = dialog.showDropDown(activity, view, menuOptions);
        // Clears the field on dismissal so the drag gesture does not dismiss a closed popup.
        optionsPopup.setOnDismissListener(() -> optionsPopup = null);
    }

    /**
     * Static so it can be called without this controller. The view argument is not passed to the
     * create controller.
     */
    public static void showCreateBrushViewController(final Activity activity, View view, String uuid, final SimpleUI ui) {
        CreateBrushViewController createBrushViewController = new CreateBrushViewController();
        createBrushViewController.show(activity, uuid, ui);
    }

    private boolean showFavorties() {
        return brushPackManager.showFavorties();
    }

    /**
     * Rename, share and hide always appear. Restore appears only when the folder can be restored,
     * and delete only for custom folders. Long press calls this for non-special folders only.
     */
    private void showFolderOptions(final BrushFolder brushFolder, final View view) {

        List<MenuOption> menuOptions = new ArrayList<>();
        CustomDialog dialog = new CustomDialog(activity);
        menuOptions.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> renameFolder(activity, brushFolder)));
        menuOptions.add(new MenuOption(Strings.get(R.string.share), R.drawable.share, () -> shareFolder(activity, brushFolder)));
        menuOptions.add(new MenuOption(Strings.get(R.string.hide), R.drawable.visibility_off, () -> hideFolder(brushFolder)));
        if (brushFolder.canRestore()) menuOptions.add(new MenuOption(Strings.get(R.string.restore), R.drawable.restore, () -> restoreFolder(brushFolder)));
        if (brushFolder.isCustom()) menuOptions.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> deleteFolder(activity, brushFolder)));

        optionsPopup =  dialog.showDropDown(activity, view, menuOptions);
        optionsPopup.setOnDismissListener(() -> optionsPopup = null);
    }

    /**
     * A favorite current brush gets a fixed highlight color; otherwise the icon takes the theme
     * icon color.
     */
    private void updateFavoritesIcon(final ImageView imageView) {
        if (brushPackManager.isFavoriteBrush(brushPackManager.getCurrentBrush())) {
            imageView.setColorFilter(0xFFFF5177);
        }
        else {
            imageView.setColorFilter(ThemeManager.getIconColor());
        }
    }

    /**
     * Inflates once and reuses the cached view. The activity and ui are replaced on each call, and
     * setupView runs every time.
     */
    public View getView(final Activity activity, final SimpleUI ui) {
        this.activity = activity;
        this.ui = ui;

        if (cachedView == null) {
            Debugger.startTracking();
            binding = BrushesViewControllerBinding.inflate(activity.getLayoutInflater());
            cachedView = binding.getRoot();
            Debugger.stopTracking("LOAD BRUSHES VIEW CONTROLLER");
        }
        Debugger.startTracking();
        View parentView = cachedView;
        ViewParent parent = parentView.getParent();
        // A View can have only one parent, so the cached root is detached before the caller adds
        // it to a new container.
        if (parent != null) ((ViewGroup) parent).removeView(parentView);
        setupView();
        Debugger.stopTracking("SHOW BRUSHES VIEW CONTROLLER");

        return parentView;
    }

    /**
     * Renaming goes through the manager, and the brush list is rebuilt so the new name is shown.
     */
    public void renameBrush(Context context, final Brush brush) {
        Dialogs.showTextInputDialog(context, R.string.name, brush.getDisplayName(), (s) -> {
            brushPackManager.renameBrush(brush, s);
            refreshPresets();
        });
    }

    public void showDeleteBrushPrompt(final Activity activity, final Brush brush) {
        // Every brush asks for confirmation before it is deleted.
        Dialogs.showAlert(activity, R.string.prompt_delete_brush, R.string.delete, R.string.cancel,  (dialog, which) -> {
            // The brush is removed from the manager and from PainterLib, then both lists are
            // refreshed.
            brushPackManager.deleteBrush(brush);
            PainterLib.deleteBrush(brush.getId(), brush.getName());
            refreshPresets();
            folderCollectionViewController.refreshCollection();
        }, null);
    }

    public void showResetBrushPrompt(final Activity activity, final Brush brush) {
        Dialogs.showAlert(activity, R.string.prompt_reset_brush, R.string.reset, R.string.cancel,  (dialog, which) -> {
            // PainterLib resets the brush by id and name. Then the selected folder is reloaded,
            // the list rebuilt, and the preview and UI updated, in case the brush is current.
            PainterLib.resetBrush(brush.getId(), brush.getName());
            brushPackManager.refreshSelectedFolder();
            refreshPresets();
            updatePreview();
            ui.update(activity);
        }, null);
    }

    /**
     * Returns early before setupView has assigned brushPreview. Otherwise it sets the renderer's
     * preview target and requests a render. It fills the name from PainterLib's current brush, not
     * the manager's, and leaves color brushes unfiltered so their colors show.
     */
    public void updatePreview() {
        if (brushPreview == null) return;

        PainterGraphicsRenderer.updateBrushPreviewFixed = brushPreview;
        ui.requestRender();

        brushPreviewName.setText(PainterLib.getBrushDisplayName(PainterLib.getBrushType(), PainterLib.getBrushCustomName()));
        if (PainterLib.isColorBrush(PainterLib.getBrushType(), PainterLib.getBrushCustomName())) brushPreview.setColorFilter(null);
        else brushPreview.setColorFilter(ThemeManager.getIconColor());

        updateFavoritesIcon(favorites);
    }

    /**
     * Backs the brush list with the selected folder's list. saveChanges is cleared when a drag
     * starts and set by any insert, move or remove, so the folder is saved at drag end only if the
     * drag changed something.
     */
    class BrushSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter implements CollectionItemDragListener.AdapterContract {

        private boolean saveChanges = false;

        @Override
        public boolean onItemInserted(Object object, int position) {
            if (!(object instanceof Brush)) return false;

            final List<Brush> brushes = brushPackManager.getSelectedFolder().brushes;
            // A brush already in the folder is rejected. Otherwise the position is clamped; with 5
            // brushes, position 9 becomes 5 (append) and -2 becomes 0.
            if (brushes.contains(object)) return false;
            if (position < 0) position = 0;
            if (position > brushes.size()) position = brushes.size();

            brushes.add(position, (Brush) object);
            notifyItemInserted(position);

            saveChanges = true;
            return true;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            Section fromSection = getSectionForPosition(fromPosition);
            SectionAdapterListUpdateCallback updateCallback = new SectionAdapterListUpdateCallback(getAdapterForSection(fromSection));
            int fromItemPositionInSection = getPositionInSection(fromPosition);
            int toItemPositionInSection = getPositionInSection(toPosition);
            List<Brush> brushes = brushPackManager.getSelectedFolder().brushes;
            // Removes the brush at fromPosition and reinserts it at toPosition; for A,B,C, moving
            // 0 to 2 gives B,C,A.
            brushes.add(toPosition, brushes.remove(fromPosition));
            // The notification goes through the section's callback using positions within the
            // section.
            updateCallback.onMoved(fromItemPositionInSection, toItemPositionInSection);

            saveChanges = true;
        }

        @Override
        public void onItemRemoved(Object object) {
            final List<Brush> brushes = brushPackManager.getSelectedFolder().brushes;
            int position = brushes.indexOf(object);
            // Removing a brush that is not in the list changes nothing and does not mark the drag
            // as changed.
            if (position == -1) return;
            brushes.remove(position);
            notifyItemRemoved(position);

            saveChanges = true;
        }

        @Override
        public void onItemDragStarted() {
            saveChanges = false;
        }

        @Override
        public void onItemDragEnded(Object object, Rect dragRect, int position, int mode) {
            if (saveChanges) brushPackManager.getSelectedFolder().save();
        }
    }

    /**
     * Marker type that lets handles() tell folder drags from brush drags.
     */
    private static class BrushFolderDragView extends CollectionItemDragListener.DragView {

        public BrushFolderDragView(View view, Object item) {
            super(view, item);
        }
    }

    /**
     * Backs the folder list with the manager's folder list and, as with the brush adapter, saves
     * the folder order at drag end only when saveChanges was set. It also takes brushes dropped
     * onto a folder.
     */
    class BrushFolderSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter implements CollectionItemDragListener.AdapterContract, CollectionItemDragListener.AdapterDropContract {

        private boolean saveChanges = false;

        @Override
        public boolean onItemInserted(Object object, int position) {
            if (!(object instanceof BrushFolder)) return false;

            final List<BrushFolder> folders = brushPackManager.getFolders();
            if (folders.contains(object)) return false;
            if (position < 0) position = 0;
            if (position > folders.size()) position = folders.size();

            folders.add(position, (BrushFolder) object);
            notifyItemInserted(position);

            saveChanges = true;
            return true;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Swaps rather than shifts; for A,B,C,D, moving 0 to 2 gives C,B,A,D. The two methods
            // agree when the rows are next to each other.
            Collections.swap(brushPackManager.getFolders(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            saveChanges = true;
        }

        @Override
        public void onItemRemoved(Object object) {
            final List<BrushFolder> folders = brushPackManager.getFolders();
            int position = folders.indexOf(object);
            if (position == -1) return;
            folders.remove(position);
            notifyItemRemoved(position);

            saveChanges = true;
        }

        @Override
        public void onItemDropped(Object object, int position) {
            // Only brushes can be dropped. The section position indexes getFolders() directly, and
            // the brush goes to the front of that folder.
            if (!(object instanceof Brush)) return;
            int itemPosition = getPositionInSection(position);
            BrushFolder brushFolder = brushPackManager.getFolders().get(itemPosition);
            brushFolder.insert((Brush) object, 0);
            // The target folder is saved at once, whatever saveChanges holds.
            brushFolder.save();
        }

        @Override
        public void onItemDragStarted() {
            saveChanges = false;
        }

        @Override
        public void onItemDragEnded(Object object, Rect dragRect, int position, int mode) {
            // Saves the manager, which holds the folder order.
            if (saveChanges) brushPackManager.save();
        }
    }

    /**
     * Marker type for brush drags. Both listeners and shouldDrop check for it.
     */
    private static class BrushDragView extends CollectionItemDragListener.DragView {

        public BrushDragView(View view, Object item) {
            super(view, item);
        }
    }

    /**
     * Binds one folder row. A hidden folder keeps its row but collapses it to zero size, so row
     * positions stay aligned with the manager's folder list.
     */
    private static class BrushFolderViewHolder extends CollectionItemViewHolder<BrushFolder> {

        BrushFolderItemBinding binding;

        public BrushFolderViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<BrushFolder> delegate) {
            super(itemView, delegate);
            binding = BrushFolderItemBinding.bind(itemView);
            setItemClickListener();
            setItemLongClickListener();
            setItemContextClickListener();
            UIManager.setPressAction(itemView);
        }

        @Override
        public void update(BrushFolder brushFolder) {
            // The folder is compared by reference with the delegate's current folder.
            boolean selectedFolder = brushFolder == ((BrushPackManager.BrushPackCollectionViewDelegate) delegate).getCurrentBrushFolder();
            int backgroundColor = ThemeManager.getForegroundColor();
            int textColor = ThemeManager.getIconColor();
            int iconColor = ThemeManager.getForegroundColor();

            itemView.setBackgroundColor(backgroundColor);
            binding.brushFolderText.setTextColor(textColor);
            // The selected folder's icon is inverted: it sits on a filled circle in the text
            // color, with the glyph in the foreground color.
            if (selectedFolder) {
                binding.brushFolderIcon.setBackground(new CircleDrawable(textColor));
                binding.brushFolderIcon.setColorFilter(iconColor);
                binding.brushFolderCustomIcon.setBackground(new CircleDrawable(textColor));
                binding.brushFolderCustomIcon.setTextColor(iconColor);
            } else {
                binding.brushFolderIcon.setBackground(null);
                binding.brushFolderIcon.setColorFilter(textColor);
                binding.brushFolderCustomIcon.setBackground(null);
                binding.brushFolderCustomIcon.setTextColor(textColor);
            }
            if (brushFolder.isCustom()) {
                // Custom folders show up to the first two characters of their name; "Ink" shows
                // "In", and "A" shows "A".
                binding.brushFolderCustomIcon.setText(brushFolder.displayName.substring(0, Math.min(brushFolder.displayName.length(), 2)));
                binding.brushFolderCustomIcon.setVisibility(View.VISIBLE);
                binding.brushFolderIcon.setVisibility(View.GONE);
            } else {
                // Built-in folders load their iconId through Glide.
                Glide.with(itemView.getContext()).load(brushFolder.iconId).into(binding.brushFolderIcon);
                binding.brushFolderCustomIcon.setVisibility(View.GONE);
                binding.brushFolderIcon.setVisibility(View.VISIBLE);
            }
            binding.brushFolderText.setText(brushFolder.displayName);

            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
            if (brushFolder.isHidden()) {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            else {
                layoutParams.height = itemView.getResources().getDimensionPixelSize(R.dimen.button_size_large);
                // -1 is MATCH_PARENT, so visible rows fill the list's width.
                layoutParams.width = -1;
                itemView.setVisibility(View.VISIBLE);
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A single-column list section of brush_folder_item rows with no margins, whose rows are bound
     * by BrushFolderViewHolder.
     */
    private static class BrushFoldersSection extends CollectionSection<BrushFolder> {

        public BrushFoldersSection(Resources res, List<BrushFolder> items, CollectionViewController.CollectionViewControllerDelegate<BrushFolder> delegate) {
            super(res, items, delegate, SectionParameters.builder().itemResourceId(R.layout.brush_folder_item).build());
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.NoMargins();
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.ListSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new BrushFolderViewHolder(view, delegate);
        }

    }

}
