/*
 * Shows the user's saved projects, and folders that group them, in a grid inside a host container,
 * and lets the user preview, open, reorder, group, rename, duplicate and delete them. show()
 * inflates or reuses the tagged gallery layout and wires the splash slideshow, the edit bar and
 * drag-and-drop. It then calls loadOrder(), which merges the saved projects.json order with the
 * projects found on disk into galleryObjects, and refresh(), which copies either those top-level
 * objects or the open folder's contents into the list the GridAdapter displays. Grouping and
 * reordering paths write the order back through saveOrder(). Subclasses supply project lookup, the
 * user session, sharing, backup, opening and the new-project options.
 */
package com.dalvetec.infinitestudio;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.lifecycle.viewmodel.savedstate.Uy.WtJXm;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.activities.ActivityOnlineGallery;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.BoomerangInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.FloatingButtonDrawable;
import com.dalvetec.infinitestudio.ui.RevealFrameLayout;
import com.dalvetec.painter.ui.SlideshowView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TouchView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ProjectGallery {

    /**
     * Returns a free project name built from the localized default project word, using the same
     * numbering as the overload below.
     */
    public static String getNewProjectName(){
        return getNewProjectName(Strings.get(R.string.project));
    }

    /**
     * Strips a trailing number from the name, then tries the bare root, then "root 1", "root 2"
     * and so on, until neither a project directory nor a zipped project file of that name exists.
     * For example, "Sketch 3" gives the root "Sketch"; if "Sketch" is taken but "Sketch 1" is not,
     * the result is "Sketch 1". The loop has no upper bound and ends only on a free name.
     */
    public static String getNewProjectName(String name) {
        String rootName = name;
        String[] fields = name.split(" ");
        if (fields.length > 1) {
            try {
                // The parse result is discarded and serves only as a test of whether the last word
                // is a number. A NumberFormatException keeps the whole name as the root, so "My
                // Art" stays "My Art".
                Integer.parseInt(fields[fields.length - 1]);
                int lastSpace = name.lastIndexOf(" ");
                rootName = name.substring(0, lastSpace);
            } catch (Exception e) {
                // keep the name as it is
            }
        }
        // Trimming removes a trailing space that split(" ") ignores. For example, "Sketch " splits
        // into a single field, so no suffix is stripped, but the root still becomes "Sketch".
        rootName = rootName.trim();
        String finalName = null;
        // On the first pass (i == 0) the bare root is tried without any number.
        for (int i = 0; ; i++) {
            finalName = rootName;
            if (i > 0) {
                finalName += " " + i;
            }
            // Both storage forms are checked, because a project can live either as a directory or
            // as a single zip file with ProjectZip.suffix.
            if (!FileManager.directoryExists(FileManager.getProjectsPath(), finalName) &&
                    !FileManager.fileExists(FileManager.getProjectsPath(), finalName+ ProjectZip.suffix)) {
                break;
            }
        }
        return finalName;
    }

    private ViewGroup previewContainer;
    private RecyclerView grid;
    private GridLayoutManager layoutManager;
    private ViewTreeObserver.OnGlobalLayoutListener gridLayoutListener;
    private Resources res;
    /**
     * The last span count computed from the grid width. Zero means no measurement has happened
     * yet, and show() then starts the layout manager with 2 spans.
     */
    private int columns = 0;
    private ImageView newProject;
    private TouchView touchView;
    private TextView title;
    /**
     * These three colors are reset from the theme on every show(). The project and folder tiles
     * use mutedColor as their background.
     */
    private int vibrantColor;
    private int mutedColor;
    private int darkMutedColor;
    /**
     * Stays true until the first global layout after the first show(). While it is true, the
     * slideshow's show or hide decision is deferred to that layout callback.
     */
    private boolean starting = true;
    /**
     * The grid tile hidden while its enlarged preview card is open. hide() animates back to it and
     * makes it visible again.
     */
    protected View oldPreviewThumb;
    protected View preview;
    /**
     * The project whose preview card is open. onBindViewHolder compares against it so a rebound
     * tile stays hidden, and Project.bindViewHolder uses it to choose the full-size preview.
     */
    protected GalleryObject previewProject;
    protected ViewGroup container;
    /**
     * The top-level order of projects and folders. It is what saveOrder() writes and loadOrder()
     * rebuilds.
     */
    private List<GalleryObject> galleryObjects = new ArrayList<>();
    /**
     * The displayed list, shared by reference with gridAdapter. refresh() clears and refills it in
     * place, so the adapter sees the new contents after a notify.
     */
    private List<GalleryObject> list = new ArrayList<>();
    private GridAdapter gridAdapter = new GridAdapter(list);
    /**
     * Running total of vertical scroll offsets reported by the grid's scroll listener.
     */
    private float gridScrollY;
    /**
     * Child index (not adapter position) of the tile under the drag pointer, or -1 when there is
     * none. It is converted to an adapter position on drop.
     */
    private int prevChildIndex = -1;
    private Interpolator boomer = new BoomerangInterpolator();
    private Interpolator accel = new AccelInterpolator(4.f);
    private TextView emptyText;
    private SlideshowView slideshow;
    private FloatingButtonDrawable fab;
    private View editOptions;
    private View smokeScreen;
    private ImageView editGroup;
    /**
     * The tile view currently tilted or shrunk as drag feedback. It is reset to neutral when the
     * pointer moves to another tile or off all tiles.
     */
    private View prevChild;
    /**
     * When true, the grid shows selectedFolder.projects, and the delete, group, ungroup and drag
     * paths operate on that folder's list instead of galleryObjects.
     */
    private boolean inFolder = false;
    private ProjectFolder selectedFolder;
    private boolean edit = false;
    /**
     * Objects picked in edit mode. Every edit() call clears it, whether entering or leaving.
     */
    private List<GalleryObject> selectedProjects = new ArrayList<>();
    /**
     * Whether the current press has become a move. On drop, false means the gesture is treated as
     * a selection, and true means a reorder or grouping.
     */
    private boolean reorder = false;
    /**
     * Set from outside through setModifierKeys. While either key is held, a tile click starts
     * selection mode instead of opening the tile.
     */
    private boolean ctrlPressed, shiftPressed;

    protected Activity activity;
    /**
     * Holds the running OpenProjectTask, and is non-null from Project.open() until onPostExecute.
     * A second open is ignored while it is set.
     */
    private Object openTask;

    /**
     * A one-shot request to show the splash slideshow on the next show(). It is reset to false
     * once consumed.
     */
    public static boolean showSplash = false;

    /**
     * True only when a container has been set and it currently holds the tagged gallery layout.
     */
    public boolean isShowing(){
        return container != null && container.findViewWithTag(TAG_GALLERY) != null;
    }

    /**
     * Sets up the whole gallery inside container. The preview state is cleared before the
     * null-activity check, so a call with a null activity still drops any open preview reference.
     * The setup order matters: edit(false) needs editOptions and newProject already found, and
     * loadOrder() must fill galleryObjects before refresh() copies it into the displayed list.
     */
    public void show(Activity activity, Point point, ViewGroup container) {
        this.activity = activity;
        openTask = null;
        previewProject = null;
        oldPreviewThumb = null;
        if(activity == null) return;
        this.container = container;
        final Resources res = activity.getResources();
        this.res = res;
        // Reusing an existing tagged layout keeps repeated show() calls from stacking several
        // gallery layouts in the same container.
        View layout = this.container.findViewWithTag(TAG_GALLERY);
        if(layout == null) {
            layout = this.activity.getLayoutInflater().inflate(R.layout.activity_projects, null);
            layout.setTag(TAG_GALLERY);
            this.container.addView(layout);
        }
        darkMutedColor = ThemeManager.getBackgroundColor();
        mutedColor = ThemeManager.getForegroundColor();
        vibrantColor = Color.WHITE;
        this.touchView = (TouchView) this.container.findViewById(R.id.touch_view);
        //show the background
        View v = this.container.findViewById(R.id.root);
        v.setBackgroundColor(darkMutedColor);
        // The root view consumes every touch, so views underneath the gallery in the container
        // receive none.
        v.setOnTouchListener((View v1, MotionEvent e) -> true);
        //show preview
        previewContainer = this.container.findViewById(R.id.preview_container);
        smokeScreen = this.container.findViewById(R.id.smoke_screen);
        // Tapping the dim layer behind an open preview card collapses the card with animation.
        smokeScreen.setOnClickListener(v1 -> hide(true, null));
        //set up title bar
        this.title = (TextView) this.container.findViewById(R.id.title);
        View topBar = this.container.findViewById(R.id.top_bar);
        View bottomBar = this.container.findViewById(R.id.bottom_bar);
        View splashOverlay = this.container.findViewById(R.id.splash_overlay);
        //the grid
        grid = (RecyclerView) this.container.findViewById(R.id.grid);
        grid.setHasFixedSize(true);
        // The layout manager is created once and kept across shows. If the grid has none (for
        // example, a freshly inflated layout), a new one is made with the last measured column
        // count, or 2.
        if (layoutManager == null || grid.getLayoutManager() == null) {
            int cols = columns <= 0 ? 2 : columns;
            layoutManager = new GridLayoutManager(this.activity, cols);
            grid.setLayoutManager(layoutManager);
        }
        // climbTo is the negative of the FAB margin minus its offset, so applying it as
        // translationY lifts the button upward.
        float climb = res.getDimension(R.dimen.fab_margin) - res.getDimension(R.dimen.fab_button_offset);
        float climbTo = -climb;
        slideshow = this.container.findViewById(R.id.slideshow_view_1);
        slideshow.setSlideshowListener(new SlideshowView.SlideshowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPullDown(float val) {
                // val is the slideshow's pull progress. The top bar fades out over the first half:
                // val 0 gives alpha 1, val 0.25 gives 0.5, and val 0.5 or more gives 0, at which
                // point the bar is also set to GONE.
                float topDown = 1 - (val * 2);
                if (topDown < 0) topDown = 0;
                if (topDown > 1) topDown = 1;
                topBar.setAlpha(topDown);
                if(topDown == 0) topBar.setVisibility(View.GONE);
                else topBar.setVisibility(View.VISIBLE);
                // The bottom bar and splash overlay fade in over a narrow band. val 0.5625 gives
                // 0, val 0.75 gives 0.75, and val 0.8125 or more gives 1 after clamping.
                float alpha = (val - .75f) * 4 + .75f;
                if (alpha < 0) alpha = 0;
                if (alpha > 1) alpha = 1;
                bottomBar.setAlpha(alpha);
                if(alpha == 0) bottomBar.setVisibility(View.GONE);
                else bottomBar.setVisibility(View.VISIBLE);
                splashOverlay.setAlpha(alpha);
                if(alpha == 0) splashOverlay.setVisibility(View.GONE);
                else splashOverlay.setVisibility(View.VISIBLE);

                int color = ThemeManager.getFABButtonColor();
                int iconColor = ThemeManager.getFABIconColor();

                // The distance of val from the midpoint is scaled to the range 0..1 and raised to
                // the power 0.2, so the button shrinks to nothing only close to the middle. val
                // 0.5 gives 0, val 0.45 gives about 0.63, and val 0 or 1 gives 1.
                float fabBounds = val;
                fabBounds = Math.abs(fabBounds - .5f) * 2;
                fabBounds = (float) Math.pow(fabBounds, 0.2f);
                // Past halfway the button turns into the dark uploads button, rises by climbTo
                // scaled with fabBounds, and hides the empty-grid text. When hasCommunity() is
                // false, the button is hidden.
                if(val > .5f){
                    color = Colors.DARK;
                    iconColor = Colors.WHITE;
                    if(newProject.getVisibility() == View.GONE) newProject.setVisibility(View.VISIBLE);
                    newProject.setImageResource(R.drawable.uploads);
                    int[] coords = new int[2];
                    newProject.getLocationInWindow(coords);
                    newProject.setTranslationY(climbTo * fabBounds);
                    emptyText.setVisibility(View.GONE);
                    if(!hasCommunity()) newProject.setVisibility(View.GONE);
                }else{
                    // Below halfway the button returns to the add icon in its resting spot, and
                    // the empty text reappears only if the grid has no items.
                    newProject.setImageResource(R.drawable.add_small);
                    newProject.setTranslationY(0);
                    newProject.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
                newProject.setScaleX(fabBounds);
                newProject.setScaleY(fabBounds);
                newProject.setColorFilter(iconColor);
                fab.setColor(color);
            }

            @Override
            public void onStop() {
                if (slideshow.isShowing()) {
                    topBar.setAlpha(0.0f);
                    bottomBar.setAlpha(1.0f);
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setAlpha(1.0f);
                    bottomBar.setAlpha(0.0f);
                    bottomBar.setVisibility(View.GONE);
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // On the first show, the slideshow's show or hide call waits for the first global layout.
        // This listener is never removed, so every later layout pass of the slideshow also clears
        // showSplash.
        if (starting) {
            slideshow.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (starting) {
                    if(showSplash) slideshow.show();
                    else slideshow.hide();
                }
                showSplash = false;
                starting = false;
            });
        } else {
            if(showSplash) slideshow.show();
            else slideshow.hide();
            showSplash = false;
        }
        // Asks the slideshow's parent not to intercept touch events.
        slideshow.getParent().requestDisallowInterceptTouchEvent(true);
        slideshow.setNameView((TextView) this.container.findViewById(R.id.artist_text));
        bottomBar.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        // A fresh button drawable is made on each show; onPullDown recolors it as the slideshow is
        // pulled.
        fab = new FloatingButtonDrawable();
        newProject = (ImageView) this.container.findViewById(R.id.new_project);
        newProject.setBackgroundDrawable(fab);
        // While the slideshow is showing, the button opens the online gallery with a session built
        // from the subclass's user session value. Otherwise the click brings up the slideshow.
        newProject.setOnClickListener(v12 -> {
            if(slideshow.isShowing()) {
                ActivityOnlineGallery.session = new InfiniteStudioSession(getUserSession());
                Intent intent = new Intent(activity, ActivityOnlineGallery.class);
                activity.startActivity(intent);
            }else{
                slideshow.show();
            }
        });
        editOptions = this.container.findViewById(R.id.projects_edit_options);
        ImageView editOptionAccept = (ImageView) this.container.findViewById(R.id.projects_edit_accept);
        UIManager.setPressAction(editOptionAccept);
        editOptionAccept.setOnClickListener(v13 -> {
            edit(false);
            gridAdapter.notifyDataSetChanged();
        });
        ImageView editOptionDelete = (ImageView) this.container.findViewById(R.id.projects_edit_delete);
        UIManager.setPressAction(editOptionDelete);
        // Asks for confirmation first. Inside a folder, each selected object is removed from the
        // folder's list before its delete() runs. At top level, delete() alone is called for each
        // selected object. Edit mode is then left, which also clears the selection.
        editOptionDelete.setOnClickListener(v14 -> {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this.activity);
            DialogInterface.OnClickListener deleteListener = (dialog1, which) -> {
                if(inFolder){
                    for(GalleryObject p : selectedProjects){
                        selectedFolder.projects.remove(p);
                        p.delete();
                    }
                }else {
                    for (GalleryObject p : selectedProjects)
                        p.delete();
                }
                edit(false);
                gridAdapter.notifyDataSetChanged();
            };
            dialog.setMessage(Strings.get(R.string.prompt_delete_projects));
            dialog.setPositiveButton(Strings.get(R.string.delete), deleteListener);
            dialog.setNegativeButton(Strings.get(R.string.cancel), null);
            dialog.create().show();
        });
        editGroup = (ImageView) this.container.findViewById(R.id.projects_edit_group);
        UIManager.setPressAction(editGroup);
        // At top level, the selection is merged into the first selected folder, or, if none is
        // selected, into a new folder whose name is asked for. Inside a folder, the selected
        // objects are moved back out to the top level at the folder's position.
        editGroup.setOnClickListener(v15 -> {
            if(!inFolder){
                // The first folder in selection order becomes the target; later folders in the
                // selection are emptied into it.
                ProjectFolder folder = null;
                for(GalleryObject p : selectedProjects)
                    if(p instanceof ProjectFolder) {
                        folder = (ProjectFolder) p;
                        break;
                    }
                if(folder != null) {
                    // Each other selected object is taken out of the top-level list. Projects move
                    // into the target folder, while folders contribute their projects and the
                    // folder object itself is dropped.
                    List<GalleryObject> list1 = galleryObjects;
                    for(GalleryObject p : selectedProjects){
                        if(folder == p) continue;
                        list1.remove(p);
                        if(p instanceof Project){
                            folder.projects.add(p);
                        }else{
                            for(GalleryObject p1 : ((ProjectFolder) p).projects){
                                folder.projects.add(p1);
                            }
                        }
                    }
                    saveOrder();
                    edit(false);
                    refresh();
                }else {
                    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this.activity);
                    View view = this.activity.getLayoutInflater().inflate(R.layout.rename, null);
                    // The suggested folder name uses the project-name numbering, so it avoids
                    // existing project directories and zips, not existing folder names.
                    String name = getNewProjectName();
                    final EditText editText = (EditText) view.findViewById(R.id.edit_name);
                    editText.setText(name);
                    editText.selectAll();
                    DialogInterface.OnClickListener deleteListener = (dialog1, which) -> {
                        List<GalleryObject> list1 = galleryObjects;
                        String folderName = editText.getText().toString().trim();
                        ProjectFolder newFolder = new ProjectFolder();
                        newFolder.name = folderName;
                        // the new folder takes the place of the first selected object
                        int firstIndex = list1.size();
                        for(GalleryObject p: selectedProjects){
                            firstIndex = Math.min(firstIndex, list1.indexOf(p));
                        }
                        firstIndex = firstIndex < 0 ? 0 : firstIndex;
                        // The folder is inserted before the selected objects are removed. Removal
                        // is by identity, so the index shift caused by the insert does not matter.
                        list1.add(firstIndex, newFolder);
                        for(GalleryObject p : selectedProjects){
                            list1.remove(p);
                            if(p instanceof Project){
                                newFolder.projects.add(p);
                            }else{
                                for(GalleryObject p1 : ((ProjectFolder) p).projects){
                                    newFolder.projects.add(p1);
                                }
                            }
                        }
                        saveOrder();
                        edit(false);
                        refresh();
                    };
                    dialog.setView(view);
                    dialog.setPositiveButton(Strings.get(R.string.ok), deleteListener);
                    dialog.setNegativeButton(Strings.get(R.string.cancel), null);
                    AlertDialog a = dialog.create();
                    a.show();
                    // Pressing Done on the keyboard runs the same handler as the OK button.
                    editText.setOnEditorActionListener((v2, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            deleteListener.onClick(a, 0);
                            return true;
                        }
                        return false;
                    });
                }
            }else{
                // Every moved object is inserted at the folder's own index, so later ones land in
                // front of earlier ones. For example, moving A then B yields B, A, folder.
                // hideFolder() runs before saveOrder(), so a folder emptied here is dropped by
                // refresh (an empty folder's exists() is false) before the order is written.
                List<GalleryObject> list1 = selectedFolder.projects;
                int firstIndex = galleryObjects.indexOf(selectedFolder);
                for(GalleryObject p : selectedProjects){
                    list1.remove(p);
                    if(p instanceof Project){
                        galleryObjects.add(firstIndex, p);
                    }else{
                        for(GalleryObject p1 : ((ProjectFolder) p).projects){
                            galleryObjects.add(firstIndex, p1);
                        }
                    }
                }
                edit(false);
                hideFolder();
                saveOrder();
            }
        });
        grid.setBackgroundColor(ThemeManager.getBackgroundColor());
        grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll change reported by RecyclerView since the last
                // callback.
                gridScrollY += dy;
            }
        });
        grid.setOnDragListener((v16, event) -> {
            List<GalleryObject> list1 = galleryObjects;
            if(inFolder) list1 = selectedFolder.projects;
            // The local state is the tile view that the adapter's touch listener passed to
            // startDragAndDrop; without it the drag is rejected.
            View child = (View) event.getLocalState();
            if(child == null) return false;
            int w = child.getWidth();
            float x = event.getX();
            // Reducing x modulo the tile width gives the pointer's offset inside a tile column.
            // For example, with w = 300, x = 750 becomes 150, the middle of the third column.
            x = x % w;
            // This is the dragged tile's index among the grid's current child views, not its
            // adapter position.
            int oldIndex = grid.indexOfChild(child);
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    slideshow.pause();
                    // The dragged tile is hidden while its shadow follows the pointer, and the
                    // slideshow pauses for the drag.
                    child.setVisibility(View.INVISIBLE);
                    reorder = true;
                    prevChild = null;
                    prevChildIndex = -1;
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Hit-tests every child's bounds against the pointer; index stays -1 when the
                    // pointer is over no tile.
                    int index = -1;
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        View childView = grid.getChildAt(i);
                        if (childView != null) {
                            boolean contains = new Rect(childView.getLeft(), childView.getTop(), childView.getLeft() + childView.getWidth(), childView.getTop() + childView.getHeight()).contains((int) event.getX(), (int) event.getY());
                            if (contains) {
                                index = i;
                                break;
                            }
                        }
                    }
                    // Once the pointer has left the original tile, reorder stays true for the rest
                    // of the drag.
                    if(!reorder) reorder = oldIndex != index;
                    if(reorder) {
                        // The pointer is over no tile, so the previous feedback is undone and
                        // nothing new is highlighted.
                        if (index < 0 || index >= grid.getChildCount()) {
                            if (prevChild != null) {
                                prevChild.setRotationY(0);
                                prevChild.setTranslationX(0);
                                prevChild.setScaleX(1);
                                prevChild.setScaleY(1);
                            }
                            break;
                        }
                        View v1 = grid.getChildAt(index);
                        View newChild = v1.findViewById(R.id.tile);
                        if (prevChild != null && newChild != prevChild) {
                            prevChild.setRotationY(0);
                            prevChild.setTranslationX(0);
                            prevChild.setScaleX(1);
                            prevChild.setScaleY(1);
                        }
                        prevChild = newChild;
                        prevChildIndex = index;
                        // Hovering over the dragged tile's own slot shows no feedback.
                        if(v1 == child) return true;
                        // the edges of a tile move the item beside it, the middle groups it into a folder
                        float f = x / w;
                        // p is the width of each edge band as a fraction of the tile. At top
                        // level, 0.35 leaves a middle band from 0.35 to 0.65 for grouping. Inside
                        // a folder, 0.5 leaves only f exactly 0.5 as the middle.
                        float p = 0.35f;
                        if(inFolder) p = 0.5f;
                        if (f < p) {
                            // Near the left edge, the hovered tile slides right by up to 20% of
                            // the tile width, scaled by the boomerang curve of f over 0..p, and
                            // shrinks by 10% times the accel curve.
                            float d = boomer.interpolate(1f, f, p);
                            newChild.setTranslationX(d * (w * 0.2f));
                            float s = 1f - accel.interpolate(1f, f, p) * 0.1f;
                            newChild.setScaleX(s);
                            newChild.setScaleY(s);
                        } else if (f > 1f - p) {
                            // The right edge mirrors the left, using 1 - f and sliding left. The
                            // boomerang value is clamped to 0..1 before use.
                            float d = boomer.interpolate(1f, 1f - f, p);
                            d = d < 0 ? 0 : d;
                            d = d > 1 ? 1 : d;
                            newChild.setTranslationX(d * (w * -0.2f));
                            float s = 1f - accel.interpolate(1f, 1f - f, p) * 0.1f;
                            newChild.setScaleX(s);
                            newChild.setScaleY(s);
                        } else {
                            // In the middle band the hovered tile just shrinks to 90%, marking a
                            // drop that will group the two tiles.
                            newChild.setRotationY(0f);
                            newChild.setTranslationX(0);
                            newChild.setScaleX(0.9f);
                            newChild.setScaleY(0.9f);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Drag end always restores the dragged tile and resumes the slideshow, whether
                    // or not a drop happened.
                    slideshow.play();
                    child.setVisibility(View.VISIBLE);
                    break;
                case DragEvent.ACTION_DROP:
                    LinearLayoutManager llm = (LinearLayoutManager) grid.getLayoutManager();
                    // index becomes the dragged item's adapter position. prevChildIndex is shifted
                    // from a child index to an adapter position by the same offset. For example,
                    // if the dragged child index 2 sits at position 12, hovered child index 5
                    // becomes 5 - 2 + 12 = 15.
                    index = llm.getPosition(child);
                    prevChildIndex = prevChildIndex - oldIndex + index;
                    GalleryObject a = list1.get(index);
                    // A drag that never left its own tile counts as a long press: edit mode starts
                    // with this item selected.
                    if(!reorder) {
                        edit(true);
                        selectProject(a);
                        break;
                    }
                    if (prevChildIndex >= 0 && prevChildIndex < list1.size()) {
                        int dropIndex = prevChildIndex;
                        if(index == dropIndex) return true;
                        GalleryObject target = list1.get(dropIndex);
                        // When moving forward, removing the dragged item first shifts the target
                        // one place left. For example, dragging position 2 to the left edge of
                        // position 5 removes it and inserts at 4, just before the target. The
                        // right edge inserts at 5, just after it.
                        if(index < dropIndex) dropIndex -= 1;
                        float f = x / w;
                        float p = 0.35f;
                        if(inFolder) p = 0.5f;
                        if(f < p){
                            list1.add(dropIndex, list1.remove(index));
                            gridAdapter.notifyDataSetChanged();
                        }else if(f > 1f - p){
                            list1.add(dropIndex + 1, list1.remove(index));
                            gridAdapter.notifyDataSetChanged();
                        }else{
                            // A middle drop groups the two tiles. A project dropped on a project
                            // makes a new folder (default name) at the target's place, holding the
                            // target then the dragged project. A project dropped on a folder is
                            // appended to it. A folder dropped on a project makes a new folder
                            // with the target then the dragged folder's projects. A folder dropped
                            // on a folder merges its projects into the target.
                            if(a instanceof Project){
                                if(target instanceof Project){
                                    list1.remove(a);
                                    int place = list1.indexOf(target);
                                    list1.remove(target);
                                    ProjectFolder newFolder = new ProjectFolder();
                                    newFolder.projects.add(target);
                                    newFolder.projects.add(a);
                                    list1.add(place, newFolder);
                                    gridAdapter.notifyDataSetChanged();
                                }else{
                                    list1.remove(a);
                                    ProjectFolder folder = (ProjectFolder) target;
                                    folder.projects.add(a);
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }else{
                                if(target instanceof Project){
                                    list1.remove(a);
                                    int place = list1.indexOf(target);
                                    list1.remove(target);
                                    ProjectFolder newFolder = new ProjectFolder();
                                    newFolder.projects.add(target);
                                    for(GalleryObject p1 : ((ProjectFolder) a).projects){
                                        newFolder.projects.add(p1);
                                    }
                                    list1.add(place, newFolder);
                                    gridAdapter.notifyDataSetChanged();
                                }else{
                                    list1.remove(a);
                                    ProjectFolder folder = (ProjectFolder) target;
                                    for(GalleryObject p1 : ((ProjectFolder) a).projects){
                                        folder.projects.add(p1);
                                    }
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    if (prevChild != null) {
                        prevChild.setRotationY(0);
                        prevChild.setTranslationX(0);
                        prevChild.setScaleX(1);
                        prevChild.setScaleY(1);
                    }
                    // The new order is saved and the grid rebuilt. The case then falls through to
                    // default, which only breaks.
                    saveOrder();
                    refresh();
                default:
                    break;
            }
            return true;
        });
        emptyText = (TextView) this.container.findViewById(R.id.empty_text);
        grid.setAdapter(gridAdapter);
        // The layout listener is created once and removed before being added, so repeated show()
        // calls leave exactly one registration that re-fits the column count on each layout.
        if (gridLayoutListener == null) gridLayoutListener = () -> {
            resizeGridAdapter();
        };
        grid.getViewTreeObserver().removeOnGlobalLayoutListener(gridLayoutListener);
        grid.getViewTreeObserver().addOnGlobalLayoutListener(gridLayoutListener);
        // Starts every show outside edit mode, with an empty selection and the add button visible.
        edit(false);
        // point is only tested for null. The circular reveal is centred on the middle of the
        // screen, using Camera's stored screen size.
        if(point != null){
            int w = this.container.getWidth(), h = this.container.getHeight();
            float x = Camera.screen_w * 0.5f;
            float y = Camera.screen_h * 0.5f;
            revealView(layout, x, y, w, h);
        }
        // Subclass options are set up first, then the saved order is merged with disk and shown.
        setupNewProjectOptions();
        loadOrder();
        refresh();
        hideProgress();
    }

    /**
     * No-op hooks that subclasses can override. Project.open() calls showProgress() and show()
     * ends with hideProgress().
     */
    protected void showProgress() {
    }
    protected void hideProgress() {
    }

    protected static final String TAG_GALLERY = "TAG_GALLERY";

    /**
     * Removes the tagged gallery layout from the container; container must already have been set
     * by show().
     */
    public void finish() {
        View projectGallery = container.findViewWithTag(ProjectGallery.TAG_GALLERY);
        container.removeView(projectGallery);
    }

    /**
     * Fits as many thumbnail-sized columns as the grid width allows. For example, width 1080 with
     * a 300 px thumbnail gives 3. A width narrower than one thumbnail gives 0, which falls back to
     * 2 spans. The span count only changes when the computed value differs from columns.
     */
    private void resizeGridAdapter() {
        int gridSize = (int) res.getDimension(R.dimen.image_thumbnail_size);
        int w = grid.getWidth();
        int cols = w / gridSize;
        if (cols != columns) {
            columns = cols;
            if (cols == 0) layoutManager.setSpanCount(2);
            else layoutManager.setSpanCount(cols);
        }
    }

    /**
     * The final radius is the distance from the centre to the farthest corner, so the circle ends
     * up covering the whole view, and it starts at 60% of that. For example, a 1000×600 view
     * centred at (500, 300) has every corner about 583 away, so the circle grows from about 350.
     * The slideshow is paused for the 320 ms reveal and resumed on end or cancel.
     */
    private void revealView(final View view, float x, float y, int w, int h) {
        float finalRadius = UsefulMethods.dist(x, y, 0, 0);
        finalRadius = Math.max(finalRadius, UsefulMethods.dist(x, y, w, 0));
        finalRadius = Math.max(finalRadius, UsefulMethods.dist(x, y, 0, h));
        finalRadius = Math.max(finalRadius, UsefulMethods.dist(x, y, w, h));
        float startR = finalRadius * 0.6f;
        Animator a = ViewAnimationUtils.createCircularReveal(view, (int) x, (int) y, startR, finalRadius);
        a.setInterpolator(new DecelerateInterpolator(2f));
        a.setDuration(320);
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                slideshow.pause();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideshow.play();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                slideshow.play();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        a.start();
    }

    /**
     * Keys of projects.json: an object holding a "projects" array, whose entries are either
     * project names or folders with a name and a project list.
     */
    public static final String JSON_PROJECTS = "projects";
    public static final String JSON_PROJECT = "project";
    public static final String JSON_NAME = "name";
    public static final String JSON_PROJECT_FOLDER = "project-folder";

    protected abstract long getUserSession();
    /**
     * Builds the Project object for a stored name. It is used by loadOrder(), getProjects() and
     * duplicate().
     */
    protected abstract Project getProject(String name);
    /**
     * Subclasses return false to hide the upload button that appears past the slideshow's halfway
     * point.
     */
    public boolean hasCommunity() { return true; }

    /**
     * Rebuilds galleryObjects from projects.json and from the projects on disk. A missing or
     * unreadable file, or a parse error, is printed, and whatever entries were parsed before the
     * failure are kept, so the gallery then falls back to disk order.
     */
    private void loadOrder(){
        List<Project> projectList = getProjects();
        List<GalleryObject> loadOrder = new ArrayList<>();
        try (InputStream stream = FileManager.getFileInputStream(FileManager.getProjectsPath(), "projects.json")) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(stream))) {
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                String str = total.toString();
                // The file must hold a JSON object at top level, or the cast fails and is caught
                // below.
                JSONObject object = (JSONObject) new JSONTokener(str).nextValue();
                JSONArray jsonList = object.getJSONArray(JSON_PROJECTS);
                for(int i = 0; i < jsonList.length(); i++){
                    JSONObject jsonObject = jsonList.getJSONObject(i);
                    // An entry carrying a folder project list becomes a folder of projects looked
                    // up by name; any other entry is a single project name.
                    if(jsonObject.has(JSON_PROJECT_FOLDER)){
                        ProjectFolder folder = new ProjectFolder();
                        folder.name = jsonObject.getString(WtJXm.BYHce);
                        JSONArray folderProjects = jsonObject.getJSONArray(JSON_PROJECT_FOLDER);
                        for(int j = 0; j < folderProjects.length(); j++){
                            JSONObject folderJson = folderProjects.getJSONObject(j);
                            Project project = getProject(folderJson.getString(JSON_PROJECT));
                            folder.projects.add(project);
                        }
                        loadOrder.add(folder);
                    }else{
                        String loadProject = jsonObject.getString(JSON_PROJECT);
                        loadOrder.add(getProject(loadProject));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //stage 2 drop saved entries whose projects no longer exist
        List<GalleryObject> projectsToRemove = new ArrayList<>();
        // Folders are pruned in place. A folder whose projects are all gone stays in loadOrder
        // with an empty list, and refresh() later drops it because an empty folder's exists() is
        // false.
        for(GalleryObject object : loadOrder){
            if(!(object instanceof ProjectFolder)) continue;
            ProjectFolder folder = (ProjectFolder) object;
            projectsToRemove.clear();
            for(GalleryObject project : folder.projects){
                boolean found = false;
                // Names match by exact string equality (compareTo returning 0).
                for(GalleryObject newProject : projectList){
                    if(project.getName().compareTo(newProject.getName()) == 0){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    projectsToRemove.add(project);
                }
            }
            for(GalleryObject project : projectsToRemove){
                folder.projects.remove(project);
            }
        }
        projectsToRemove.clear();
        for(GalleryObject project : loadOrder){
            if(project instanceof ProjectFolder) continue;
            boolean found = false;
            for(GalleryObject newProject : projectList){
                if(project.getName().compareTo(newProject.getName()) == 0){
                    found = true;
                    break;
                }
            }
            if(!found){
                projectsToRemove.add(project);
            }
        }
        for(GalleryObject project : projectsToRemove){
            loadOrder.remove(project);
        }
        //stage 3 keep only the projects that aren't in the saved order
        List<GalleryObject> allOrderedProjects = new ArrayList<>();
        // The loop below iterates this copy while removing from projectList, which avoids
        // modifying the list being iterated.
        for(GalleryObject project : projectList){
            allOrderedProjects.add(project);
        }
        for(GalleryObject object : loadOrder){
            if(object instanceof ProjectFolder){
                ProjectFolder folder = (ProjectFolder) object;
                for(GalleryObject project : folder.projects){
                    for(GalleryObject allProjects : allOrderedProjects){
                        if(project.getName().compareTo(allProjects.getName()) == 0){
                            projectList.remove(allProjects);
                            break;
                        }
                    }
                }
            }else{
                for(GalleryObject allProjects : allOrderedProjects){
                    if(object.getName().compareTo(allProjects.getName()) == 0){
                        projectList.remove(allProjects);
                        break;
                    }
                }
            }
        }
        //stage 4 new projects first, then the saved order
        galleryObjects.clear();
        // New projects come first, then the saved order. For example, with disk projects A, B, C
        // and a saved order [C, folder{A}], projectList is left as [B] and galleryObjects becomes
        // [B, C, folder{A}].
        galleryObjects.addAll(projectList);
        galleryObjects.addAll(loadOrder);

    }

    /**
     * Rebuilds the displayed list and updates the empty-grid text. Inside a folder it shows the
     * folder's projects; if the folder is empty, hideFolder() is called, which re-enters refresh
     * at top level.
     */
    private void refresh(){
        list.clear();
        if(inFolder){
            for(GalleryObject project : selectedFolder.projects){
                list.add(project);
            }
            if(list.isEmpty()){
                hideFolder();
            }
        }else {
            // At top level, objects whose exists() is false are collected first and removed
            // afterwards, so galleryObjects is not changed while being iterated. Each removed
            // object's delete() is then run. Such objects include empty folders and projects
            // without layer data.
            List<GalleryObject> objectsToRemove = new ArrayList<>();
            for (GalleryObject a : galleryObjects) {
                if(a.exists())
                    list.add(a);
                else objectsToRemove.add(a);
            }
            for(GalleryObject object : objectsToRemove) {
                galleryObjects.remove(object);
                object.delete();
            }
        }
        gridAdapter.notifyDataSetChanged();
        emptyText.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Enlarges a tile into a full project card in previewContainer: the tile is hidden and a card
     * with duplicate, share, delete, ungroup and backup actions is built, then optionally revealed
     * with a circular animation.
     */
    public void show(View v, Project p, boolean animate) {
        slideshow.pause();
        oldPreviewThumb = v;
        previewProject = p;
        smokeScreen.setVisibility(View.VISIBLE);
        previewContainer.removeAllViews();
        // Called for its side effect of refreshing the hasFullPreview flag, which bindViewHolder
        // and the share button read just below.
        p.hasFullPreview();
        View projectLayout = activity.getLayoutInflater().inflate(R.layout.project_card, null);
        final ViewHolder holder = new ViewHolder(projectLayout);
        p.bindViewHolder(holder);
        // The card is wrapped in a RevealFrameLayout that consumes every touch, so taps on the
        // card do not reach the grid or the dim layer behind it.
        RevealFrameLayout parent = new RevealFrameLayout(activity);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setOnTouchListener((View v1, MotionEvent e) -> true);
        parent.addView(projectLayout);
        preview = parent;
        v.setVisibility(View.INVISIBLE);
        previewContainer.addView(preview);
        int containerWidth = previewContainer.getWidth();
        int containerHeight = previewContainer.getHeight();
        int[] l = new int[2];
        v.getLocationInWindow(l);
        int[] dest = new int[2];
        previewContainer.getLocationInWindow(dest);
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        preview.setLayoutParams(params);
        preview.findViewById(R.id.background).setBackgroundColor(Color.TRANSPARENT);
        View optionBar = preview.findViewById(R.id.options_bar);
        View nameBar = preview.findViewById(R.id.name_bar);
        ImageView topHintImage = (ImageView) preview.findViewById(R.id.top_hint_type);
        topHintImage.setColorFilter(ThemeManager.getIconColor());
        topHintImage.setImageResource(p.getTypeIcon());
        optionBar.setVisibility(View.VISIBLE);
        nameBar.setVisibility(View.VISIBLE);
        /////////////////////////////
        View duplicate = preview.findViewById(R.id.duplicate);
        UIManager.setPressAction(duplicate);
        // The card collapses first and the copy is made in hide's end callback.
        duplicate.setOnClickListener(v17 -> hide(false, v171 -> p.duplicate()));
        ImageView duplicateImage = preview.findViewById(R.id.duplicate_image);
        /////////////////////////////
        View share = preview.findViewById(R.id.share);
        UIManager.setPressAction(share);
        share.setOnClickListener(v18 -> share(p));
        ImageView shareImage = preview.findViewById(R.id.share_image);
        // Sharing is offered only when the project has a full-size preview.
        if(p.hasFullPreview) share.setVisibility(View.VISIBLE);
        else share.setVisibility(View.GONE);
        /////////////////////////////
        View delete = preview.findViewById(R.id.delete);
        UIManager.setPressAction(delete);
        delete.setOnClickListener(v19 -> p.deletePrompt());
        ImageView deleteImage = preview.findViewById(R.id.delete_image);
        /////////////////////////////
        View ungroup = preview.findViewById(R.id.ungroup);
        ImageView ungroupImage = preview.findViewById(R.id.ungroup_image);
        // Only inside a folder: the project is moved to just after the folder in the top-level
        // list. If that empties the folder, the folder is removed and the folder view closed.
        if(inFolder){
            ungroup.setVisibility(View.VISIBLE);
            UIManager.setPressAction(ungroupImage);
            ungroupImage.setOnClickListener(v110 -> {
                hide(false, v111 -> {});
                int index = selectedFolder.projects.indexOf(p);
                GalleryObject removed = selectedFolder.projects.get(index);
                selectedFolder.projects.remove(removed);
                int firstIndex = galleryObjects.indexOf(selectedFolder);
                galleryObjects.add(firstIndex + 1, removed);
                if(selectedFolder.projects.isEmpty()){
                    galleryObjects.remove(selectedFolder);
                    hideFolder();
                }
                refresh();
            });
        }else ungroup.setVisibility(View.GONE);
        ungroupImage = preview.findViewById(R.id.ungroup_image);
        /////////////////////////////
        View drive = preview.findViewById(R.id.drive);
        UIManager.setPressAction(drive);
        drive.setOnClickListener(v111 -> {
            backup(p);
        });
        // The backup button is hidden when the subclass reports no Google Drive support.
        if(!supportsGoogleDrive()) preview.findViewById(R.id.drive).setVisibility(View.GONE);
        /////////////////////////////
        TextView duplicateText = preview.findViewById(R.id.duplicate_text);
        TextView deleteText = preview.findViewById(R.id.delete_text);
        TextView shareText = preview.findViewById(R.id.share_text);
        TextView ungroupText = preview.findViewById(R.id.ungroup_text);
        TextView driveText = preview.findViewById(R.id.drive_text);
        duplicateText.setTextColor(ThemeManager.getIconColor());
        deleteText.setTextColor(ThemeManager.getIconColor());
        shareText.setTextColor(ThemeManager.getIconColor());
        ungroupText.setTextColor(ThemeManager.getIconColor());
        driveText.setTextColor(ThemeManager.getIconColor());
        /////////////////////////////
        ImageView previewImage = (ImageView) preview.findViewById(R.id.preview);
        UIManager.setPressAction(previewImage);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setOnClickListener(v112 -> p.open());
        preview.findViewById(R.id.small_name_bar).setVisibility(View.GONE);

        TextView textViewLarge = (TextView) preview.findViewById(R.id.name);

        int backColor = ThemeManager.getForegroundColor();
        int iconColor = ThemeManager.getIconColor();
        textViewLarge.setTextColor(iconColor);
        duplicateImage.setColorFilter(iconColor);
        shareImage.setColorFilter(iconColor);
        deleteImage.setColorFilter(iconColor);
        ungroupImage.setColorFilter(iconColor);

        projectLayout.setBackgroundColor(backColor);
        // The reveal is centred on touchView's current X and Y position within its parent.
        float x = touchView.getX();
        float y = touchView.getY();
        if(animate)revealView(projectLayout, x, y, containerWidth, containerHeight);
    }

    protected abstract boolean supportsGoogleDrive();

    protected abstract void backup(Project p);

    protected abstract void share(Project p);
    protected abstract void open(Project p);
    /**
     * Opens through the subclass, then persists the current order.
     */
    protected void openMain(Project p) {
        open(p);
        saveOrder();
    }

    /**
     * Handles a back press in priority order: close the preview card, leave edit mode, leave the
     * open folder, and finally close the gallery overlay if a temp project exists or finish the
     * activity otherwise. It returns false when the gallery is not in the container or is GONE, so
     * the caller can handle the press itself.
     */
    public boolean back() {
        if (container == null) return false;
        View layout = container.findViewWithTag(ProjectGallery.TAG_GALLERY);
        if (layout == null || layout.getVisibility() == View.GONE) return false;
        if (previewContainer.getChildCount() > 0) hide(true, null);
        else if(edit){
            edit(false);
            gridAdapter.notifyDataSetChanged();
        }else{
            if(inFolder) {
                hideFolder();
            }else{
                if(hasTemp()) {
                    finish();
                }else {
                    this.activity.finish();
                }
            }
        }
        return true;
    }

    /**
     * True only when the projects directory has a "temp" directory that directly contains a
     * project.json. A listing that returns null gives false.
     */
    public static boolean hasTemp(){
        if(FileManager.directoryExists(FileManager.getProjectsPath(), "temp")){
            File f = new File(FileManager.getFilePath(FileManager.getProjectsPath(), "temp"));
            String[] children = f.list();
            if(children == null) return false;
            for(String s : children){
                if(s.compareTo("project.json") == 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Collapses the preview card back onto its tile. With no open preview, the fields are cleared
     * and nothing else happens. With animate false the duration is 0, yet the end callback still
     * runs the listener, shows the tile, clears the card and resumes the slideshow.
     */
    public void hide(boolean animate, final View.OnClickListener listener) {
        if(oldPreviewThumb == null || preview == null) {
            oldPreviewThumb = null;
            preview = null;
            return;
        }
        if(slideshow != null) slideshow.pause();
        final View v = oldPreviewThumb;
        smokeScreen.setVisibility(View.GONE);
        int[] start = new int[2];
        v.getLocationInWindow(start);
        int startWidth = v.getWidth();
        int startHeight = v.getHeight();
        int startX = start[0];
        int startY = start[1];
        int[] end = new int[2];
        preview.getLocationInWindow(end);
        int endWidth = preview.getWidth();
        int endHeight = preview.getHeight();
        int endX = end[0];
        int endY = end[1];
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        // t runs from 0 to 1: at t = 0 the card keeps its current size and position, and at t = 1
        // it has the tile's window size and position.
        ValueAnimator a = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1f);
        a.setDuration(animate ? 80 : 0);
        a.setInterpolator(new DecelerateInterpolator(2f));
        a.addUpdateListener(valueAnimator -> {
            float t = (float) valueAnimator.getAnimatedValue();
            params.height = (int) (endHeight + (startHeight - endHeight) * t);
            params.width = (int) (endWidth + (startWidth - endWidth) * t);
            preview.setLayoutParams(params);
            preview.setTranslationX(endX + (startX - endX) * t);
            preview.setTranslationY(endY + (startY - endY) * t);
        });
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs before the tile is shown and the card removed, so actions like
                // duplicate happen once the collapse has finished.
                if (listener != null) listener.onClick(v);
                v.setVisibility(View.VISIBLE);
                previewContainer.removeAllViews();
                oldPreviewThumb = null;
                previewProject = null;
                slideshow.play();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        a.start();
        // The card drops its option and name bars and switches to centre-crop as the animation
        // starts, so it looks like a grid tile while shrinking.
        View optionBar = preview.findViewById(R.id.options_bar);
        View nameBar = preview.findViewById(R.id.name_bar);
        optionBar.setVisibility(View.GONE);
        nameBar.setVisibility(View.GONE);
        ImageView previewImage = (ImageView) preview.findViewById(R.id.preview);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.findViewById(R.id.small_name_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Switches edit mode on or off and always clears the selection. The pop-in animation plays
     * only on an actual change, swapping the add button for the edit bar or back.
     */
    public void edit(boolean b){
        boolean wasEdit = edit;
        edit = b;
        selectedProjects.clear();
        if(edit){
            if(!wasEdit) editOptions.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_in_buttons));
            newProject.setVisibility(View.GONE);
            editOptions.setVisibility(View.VISIBLE);
        }else{
            if(wasEdit) newProject.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_in_buttons));
            newProject.setVisibility(View.VISIBLE);
            editOptions.setVisibility(View.GONE);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Selection exists only in edit mode; outside it every object reads as unselected.
     */
    public boolean isProjectSelected(GalleryObject project){
        if(!edit) return false;
        return selectedProjects.contains(project);
    }

    /**
     * Ignored outside edit mode, and never adds the same object twice.
     */
    public void selectProject(GalleryObject project){
        if(!edit) return;
        if(isProjectSelected(project)) return;
        selectedProjects.add(project);
    }

    public void unselectProject(GalleryObject project){
        if(!edit) return;
        selectedProjects.remove(project);
    }

    /**
     * Toggles the object and rebinds only its tile, found by its position in the displayed list.
     */
    public void selectOrUnselectProject(GalleryObject project){
        if(!edit) return;
        if(isProjectSelected(project)) unselectProject(project);
        else selectedProjects.add(project);
        gridAdapter.notifyItemChanged(gridAdapter.list.indexOf(project));
    }

    /**
     * save() and load() do nothing unless the gallery layout is currently in the container.
     */
    public void save(){
        if(isShowing() == false) return;
        saveOrder();
    }

    public void load(){
        if(isShowing() == false) return;
        loadOrder();
        refresh();
    }

    public void setModifierKeys(boolean ctrl, boolean shift){
        ctrlPressed = ctrl;
        shiftPressed = shift;
    }

    /**
     * An empty or null list writes nothing, leaving any previous projects.json in place. Write
     * failures are printed and ignored.
     */
    private void saveOrder(){
        if(galleryObjects == null || galleryObjects.isEmpty()) return;
        try (OutputStream stream = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "projects.json")) {
            try (Writer w = new OutputStreamWriter(stream)) {
                w.write(toJSON().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the top-level objects in display order, delegating each entry's shape to its own
     * toJSON().
     */
    private JSONArray getProjectsJSON() throws JSONException {
        JSONArray jsonList = new JSONArray();
        for(GalleryObject p : galleryObjects){
            jsonList.put(p.toJSON());
        }
        return jsonList;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_PROJECTS, getProjectsJSON());
        return json;
    }

    protected abstract void setupNewProjectOptions();

    /**
     * Switches the grid to the folder's contents. The title shows the folder name and returns to
     * the top level when tapped, and the group button turns into ungroup.
     */
    public void showFolder(final ProjectFolder folder){
        selectedFolder = folder;
        inFolder = true;
        refresh();
        title.setText(Strings.get(R.string.projects) + " | " + folder.name);
        title.setOnClickListener(v -> {
            if(inFolder) {
                hideFolder();
            }
        });
        editGroup.setImageResource(R.drawable.ungroup);
        title.setAlpha(1.0f);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the top-level grid and restores the title, its click handler and the group icon.
     */
    public void hideFolder(){
        inFolder = false;
        selectedFolder = null;
        refresh();
        title.setText(Strings.get(R.string.projects));
        title.setOnClickListener(null);
        editGroup.setImageResource(R.drawable.folder);
    }

    /**
     * Binds GalleryObject tiles and turns taps, long presses and drags on a tile into previews,
     * selections and drag-and-drop. Its list is the outer list field itself, refilled by
     * refresh().
     */
    class GridAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<GalleryObject> list;
        private float downX;
        private float downY;
        private View longpressView;

        public GridAdapter(List<GalleryObject> list) {
            this.list = list;
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.project_card, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final View view = holder.getView();
            final GalleryObject p = list.get(position);
            p.bindViewHolder(holder);
            // A rebound tile of the previewed project stays hidden, and oldPreviewThumb is pointed
            // at this new view so hide() animates toward the tile that is actually on screen.
            if (previewProject == p) {
                oldPreviewThumb = view;
                view.setVisibility(View.INVISIBLE);
            }
            UIManager.setPressAction(view);
            // In edit mode a click toggles selection. With Ctrl or Shift held it starts edit mode
            // with this tile selected. Otherwise folders open and projects get a preview card.
            view.setOnClickListener(v -> {
                if (edit) {
                    selectOrUnselectProject(p);
                } else {
                    if (shiftPressed || ctrlPressed) {
                        if(edit) return;
                        reorder = false;
                        edit(true);
                        selectProject(p);
                        return;
                    }
                    if(p instanceof ProjectFolder){
                        p.open();
                    }else show(view, (Project) p, true);
                }
            });
            // A long press arms longpressView. A following move more than 50 px from the down
            // point starts a drag with the tile as local state, which the grid's drag listener
            // reads. For example, from (100, 100) to (140, 140) is about 56 px, so a drag starts.
            // Returning false lets click and long-click handling still run, and any action other
            // than down or move disarms the drag.
            view.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN){
                    reorder = false;
                    longpressView = null;
                    downX = event.getX();
                    downY = event.getY();
                }else if(action == MotionEvent.ACTION_MOVE){
                    if(longpressView == view){
                        if(UsefulMethods.dist(downX, downY, event.getX(), event.getY()) > 50){
                            reorder = true;
                            view.startDragAndDrop(ClipData.newPlainText("name", ""), new View.DragShadowBuilder(view), view, 0);
                            longpressView = null;
                        }
                    }
                }else{
                    longpressView = null;
                }
                return false;
            });
            // Outside edit mode a long press starts edit mode with this tile selected. In either
            // case it arms the drag-on-move handled above.
            view.setOnLongClickListener(v -> {
                longpressView = v;
                if(edit) return true;
                reorder = false;
                edit(true);
                selectProject(p);
                return true;
            });
            // A context click, such as a mouse secondary button, behaves exactly like a long
            // press.
            view.setOnContextClickListener(v -> {
                longpressView = v;
                if(edit) return true;
                reorder = false;
                edit(true);
                selectProject(p);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Caches the card's container, preview image and name views so bindViewHolder implementations
     * can reach them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public AutosizeTextView textView;
        public ViewGroup container;
        private View view;

        public ViewHolder(View item) {
            super(item);
            view = item;
            container = (ViewGroup) item.findViewById(R.id.container);
            imageView = (ImageView) item.findViewById(R.id.preview);
            textView = (AutosizeTextView) item.findViewById(R.id.name);
        }

        public View getView(){
            return view;
        }
    }

    /**
     * The common tile type for the grid. toJSON() must produce the entry shape that loadOrder()
     * reads back.
     */
    public abstract class GalleryObject{
        public abstract void bindViewHolder(ViewHolder holder);
        public abstract String getName();
        public abstract void open();
        public abstract void delete();
        public abstract void deletePrompt();
        public abstract void duplicate();
        public abstract void rename(String name);
        public abstract void export();
        public abstract boolean exists();
        public abstract JSONObject toJSON() throws JSONException;
        protected abstract int getTypeIcon();
    }

    /**
     * An in-memory group of projects. It exists only through projects.json and has no directory or
     * file of its own.
     */
    public class ProjectFolder extends GalleryObject {

        String name = "Folder";
        List<GalleryObject> projects = new ArrayList<>();

        @Override
        public void bindViewHolder(ViewHolder holder) {
            View layout = holder.getView();
            View preview = layout.findViewById(R.id.preview_container);
            layout.findViewById(R.id.background).setBackgroundColor(mutedColor);
            holder.container.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
            holder.container.removeAllViews();
            int padding = res.getDimensionPixelSize(R.dimen.margin_small);
            // Lays out the smallest square grid that fits every thumbnail. For example, 5 projects
            // give 3×3 cells with 4 left empty, and an empty folder gives no rows.
            int w = (int) Math.ceil(Math.sqrt(projects.size()));
            int h = w;
            TextView nameView = layout.findViewById(R.id.small_name);
            nameView.setText(name);
            TextView dateView = layout.findViewById(R.id.small_date);
            dateView.setVisibility(View.GONE);
            ImageView topHintImage = (ImageView) layout.findViewById(R.id.hint_type);
            topHintImage.setImageResource(getTypeIcon());
            LinearLayout.LayoutParams lpRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lpRowParams.weight = 1.f;
            int p = (int) ResourceHelper.dp(1);
            LinearLayout.LayoutParams lpImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lpImageParams.weight = 1.f;
            lpImageParams.setMargins(padding, padding, padding, padding);
            // The cast assumes a folder holds only Project objects.
            List<Project> projectParts = new ArrayList<>();
            for(GalleryObject p1 : projects){
                projectParts.add((Project) p1);
            }
            // square grid of thumbnails of the folder's projects
            for (int r = 0; r < h; r++) {
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(lpRowParams);
                for (int c = 0; c < w; c++) {
                    ImageView image = new ImageView(activity);
                    image.setLayoutParams(lpImageParams);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setPadding(p, p, p, p);
                    if(!projectParts.isEmpty()) {
                        Project p1 = projectParts.remove(0);
                        // The project's modified date is the Glide cache signature, so a changed
                        // date makes Glide load the thumbnail again instead of reusing the cached
                        // one.
                        Glide.with(activity).load(p1).apply(RequestOptions.signatureOf(new ObjectKey(p1.getModifiedDate()))).into(image);
                    }
                    row.addView(image);
                }
                holder.container.addView(row);
            }
            holder.textView.setText(name);
            // Tapping the name opens the folder. A long press on either name view opens a rename
            // dialog, and the new name changes only the in-memory folder.
            holder.textView.setOnClickListener((View v1) -> {
                open();
            });
            holder.textView.setOnLongClickListener(v -> {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.rename, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_name);
                editText.setText(getName());
                editText.selectAll();
                DialogInterface.OnClickListener deleteListener = (dialog1, which) -> {
                    String naming = editText.getText().toString();
                    rename(naming);
                };
                dialog.setView(view);
                dialog.setPositiveButton(Strings.get(R.string.ok), deleteListener);
                dialog.setNegativeButton(Strings.get(R.string.cancel), null);
                AlertDialog a = dialog.create();
                a.show();
                editText.setOnEditorActionListener((v1, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        deleteListener.onClick(a, 0);
                        return true;
                    }
                    return false;
                });
                return true;
            });
            nameView.setOnLongClickListener(v -> {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.rename, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_name);
                editText.setText(getName());
                editText.selectAll();
                DialogInterface.OnClickListener deleteListener = (dialog1, which) -> {
                    String naming = editText.getText().toString();
                    rename(naming);
                };
                dialog.setView(view);
                dialog.setPositiveButton(Strings.get(R.string.ok), deleteListener);
                dialog.setNegativeButton(Strings.get(R.string.cancel), null);
                AlertDialog a = dialog.create();
                a.show();
                editText.setOnEditorActionListener((v12, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        deleteListener.onClick(a, 0);
                        return true;
                    }
                    return false;
                });
                return true;
            });
            // Any running tile animation is cancelled before the static edit look is applied. In
            // edit mode, unselected folders shrink to 95% and fade to 0.35 alpha.
            if(layout.getAnimation() != null) layout.getAnimation().cancel();
            if (edit && !isProjectSelected(this)) {
                layout.setScaleX(0.95f);
                layout.setScaleY(0.95f);
                layout.setAlpha(0.35f);
            }else{
                layout.setScaleX(1.0f);
                layout.setScaleY(1.0f);
                layout.setAlpha(1.0f);
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void open() {
            showFolder(this);
        }

        /**
         * Deletes every contained project, then drops the folder from the top-level list, saves
         * the order and rebuilds the grid.
         */
        @Override
        public void delete() {
            for(GalleryObject p : projects){
                p.delete();
            }
            galleryObjects.remove(this);
            saveOrder();
            refresh();
        }

        @Override
        public void deletePrompt() {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
            dialog.setMessage(Strings.get(R.string.prompt_delete_folder_projects));
            DialogInterface.OnClickListener deleteListener = (dialog1, which) -> delete();
            dialog.setPositiveButton(Strings.get(R.string.delete), deleteListener);
            dialog.setNegativeButton(Strings.get(R.string.cancel), null);
            dialog.create().show();
        }

        @Override
        public void duplicate() {

        }

        @Override
        public void rename(String name) {
            this.name = name;
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void export() {

        }

        /**
         * A folder counts as existing while it holds any object, so refresh() removes emptied
         * folders.
         */
        @Override
        public boolean exists() {
            return !projects.isEmpty();
        }

        /**
         * Produces {"name": ..., "project-folder": [...]} with each contained project's own entry.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONArray projectsJson = new JSONArray();
            for(GalleryObject project : projects){
                projectsJson.put(project.toJSON());
            }
            JSONObject json = new JSONObject();
            json.put(JSON_NAME, getName());
            json.put(JSON_PROJECT_FOLDER, projectsJson);
            return json;
        }

        @Override
        protected int getTypeIcon() {
            return R.drawable.folder;
        }
    }

    /**
     * A stored project identified by location, its name, which is either a directory or a zip file
     * with ProjectZip.suffix under the projects path.
     */
    public class Project extends GalleryObject{

        protected String location;
        protected boolean hasFullPreview = false;
        /**
         * Cached modification time; 0 means it has not been read yet.
         */
        protected long modifiedDate;

        public Project(String location){
            this.location = location;
        }

        @Override
        public void bindViewHolder(ViewHolder holder) {
            View layout = holder.getView();
            View preview = layout.findViewById(R.id.preview_container);
            layout.findViewById(R.id.background).setBackgroundColor(mutedColor);
            String name = location;
            TextView nameView = layout.findViewById(R.id.small_name);
            nameView.setText(name);
            TextView dateView = layout.findViewById(R.id.small_date);
            dateView.setVisibility(View.VISIBLE);
            Date modifiedDate = new Date(getModifiedDate());
            // Shows the modification time as abbreviated month, day, year and 12-hour time in the
            // default locale.
            dateView.setText(new SimpleDateFormat("MMM, dd yyyy h:mm a")
                    .format(modifiedDate));
            ImageView topHintImage = (ImageView) layout.findViewById(R.id.hint_type);
            topHintImage.setColorFilter(Color.WHITE);
            topHintImage.setImageResource(getTypeIcon());
            holder.container.setVisibility(View.GONE);
            preview.setVisibility(View.VISIBLE);
            // Only the card of the currently previewed project, when a full preview exists, shows
            // the full-size bitmap with rounded corners. All other tiles get the Glide thumbnail
            // keyed by the modified date.
            if(hasFullPreview && previewProject == this){
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(res, getPreview());
                d.setCornerRadius(res.getDimension(R.dimen.corner_radius));
                holder.imageView.setImageDrawable(d);
            }else {
                Glide.with(activity).load(this).apply(RequestOptions.signatureOf(new ObjectKey(getModifiedDate()))).into(holder.imageView);
            }
            AutosizeTextView textViewLarge = holder.textView;

            holder.textView.setText(name);
            holder.textView.setOnClickListener((View v1) -> show(layout, this, true));
            holder.textView.setOnLongClickListener(v -> {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.rename, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_name);
                editText.setText(getName());
                editText.selectAll();
                dialog.setView(view);
                // The label is updated with the typed text, then rename() validates and renames on
                // disk; its notify rebinds the tile from location.
                DialogInterface.OnClickListener deleteListener = (dialog1, which) -> {
                    String naming = editText.getText().toString();
                    textViewLarge.setText(naming);
                    rename(naming);
                };
                dialog.setPositiveButton(Strings.get(R.string.ok), deleteListener);
                dialog.setNegativeButton(Strings.get(R.string.cancel), null);
                AlertDialog a = dialog.create();
                a.show();
                editText.setOnEditorActionListener((v1, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        deleteListener.onClick(a, 0);
                        return true;
                    }
                    return false;
                });
                return true;
            });
            nameView.setOnLongClickListener(v -> {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.rename, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_name);
                editText.setText(getName());
                editText.selectAll();
                dialog.setView(view);
                DialogInterface.OnClickListener deleteListener = (dialog1, which) -> {
                    String naming = editText.getText().toString();
                    textViewLarge.setText(naming);
                    rename(naming);
                };
                dialog.setPositiveButton(Strings.get(R.string.ok), deleteListener);
                dialog.setNegativeButton(Strings.get(R.string.cancel), null);
                AlertDialog a = dialog.create();
                a.show();
                editText.setOnEditorActionListener((v12, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        deleteListener.onClick(a, 0);
                        return true;
                    }
                    return false;
                });
                return true;
            });
            // Gives each grid tile a 1 dp margin when it already has layout params from the
            // RecyclerView.
            int p = (int) ResourceHelper.dp(1);
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
            if(lp != null) lp.setMargins(p, p, p, p);
            if(layout.getAnimation() != null) layout.getAnimation().cancel();
            if (edit && !isProjectSelected(this)) {
                layout.setScaleX(0.95f);
                layout.setScaleY(0.95f);
                layout.setAlpha(0.5f);
            }else {
                layout.setScaleX(1.0f);
                layout.setScaleY(1.0f);
                layout.setAlpha(1.0f);
            }
        }

        /**
         * Reads the last-modified time of the zip file. For a directory project that path does not
         * exist, so File.lastModified returns 0 and the value is read again on every call. A
         * non-zero value is kept for the life of the object.
         */
        protected long getModifiedDate(){
            if(modifiedDate == 0){
                File fl = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location + ProjectZip.suffix));
                modifiedDate = fl.lastModified();
            }
            return modifiedDate;
        }

        @Override
        public String getName() {
            return location;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(JSON_PROJECT, getName());
            return json;
        }

        /**
         * Path of the thumbnail file inside a directory project; getPreview() adds "_full" to it
         * for the full-size image.
         */
        public String getLocation(){
            return FileManager.getFilePath(FileManager.getProjectsPath(), location + File.separator + "preview");
        }

        /**
         * A zipped project's thumbnail is read from its "preview" entry into memory; a directory
         * project's is streamed from the file.
         */
        public InputStream getPreviewThumb() throws FileNotFoundException {
            if(isZipFile()) {
                byte[] data = ProjectZip.getFile(location, "preview");
                return new ByteArrayInputStream(data);
            }
            return new FileInputStream(getLocation());
        }

        /**
         * Re-checks for a "preview_full" entry or file and stores the answer in hasFullPreview.
         */
        public boolean hasFullPreview() {
            if(isZipFile()) {
                hasFullPreview = ProjectZip.hasFile(location, "preview_full");
            }else {
                hasFullPreview = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "preview_full");
            }
            return hasFullPreview;
        }

        /**
         * Returns null when a zipped project has no full preview entry. For a directory,
         * BitmapFactory.decodeFile returns null if the file cannot be decoded.
         */
        public Bitmap getPreview(){
            if(isZipFile()) {
                byte[] data = ProjectZip.getFile(location, "preview_full");
                if(data == null) return null;
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return BitmapFactory.decodeFile(getLocation() + "_full");
        }

        /**
         * Ignored while another open is pending. It records this project as the current one in
         * shared preferences and Main.projectName, then loads it in the background on the
         * thread-pool executor.
         */
        @Override
        public void open(){
            if(openTask != null) return;
            showProgress();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PREF_PROJECT_NAME", location).commit();
            Main.projectName = location;
            openTask = new Project.OpenProjectTask(location).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Hook run on the main thread after the project has been loaded; it is empty here.
         */
        protected void finishOpening(){

        }

        /**
         * Removes this project from whichever list is displayed (the open folder's or the top
         * level), deletes its zip or directory, rebuilds the grid and closes any preview without
         * animation.
         */
        @Override
        public void delete() {
            if(inFolder) selectedFolder.projects.remove(this);
            else galleryObjects.remove(this);
            if(isZipFile()){
                FileManager.delete(FileManager.getProjectsPath(), location+ ProjectZip.suffix);
            }else FileManager.delete(FileManager.getProjectsPath(), location);
            refresh();
            hide(false, null);
        }

        @Override
        public void deletePrompt(){
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
            dialog.setMessage(Strings.get(R.string.prompt_delete_project));
            DialogInterface.OnClickListener deleteListener = (dialog1, which) -> delete();
            dialog.setPositiveButton(Strings.get(R.string.delete), deleteListener);
            dialog.setNegativeButton(Strings.get(R.string.cancel), null);
            dialog.create().show();
        }

        @Override
        public void duplicate(){
            // The copy gets a free numbered name. For example, "Cat" becomes "Cat 1" if that is
            // free, and "Cat 2" also yields "Cat 1" because the suffix is stripped first. The copy
            // becomes the current project name and is added at the front of the displayed list.
            String name = getNewProjectName(location);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PREF_PROJECT_NAME", name).commit();
            Main.projectName = name;
            if(isZipFile()){
                FileManager.copy(FileManager.getProjectsPath(), location + ProjectZip.suffix, name + ProjectZip.suffix);
            }else{
                FileManager.createDirectory(FileManager.getProjectsPath(), name);
                File source = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location));
                File newdir = new File(FileManager.getFilePath(FileManager.getProjectsPath(), name));
                try {
                    FileManager.copyDirectory(source, newdir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Project p = getProject(name);
            if(inFolder) selectedFolder.projects.add(0, p);
            else galleryObjects.add(0, p);
            refresh();
        }

        /**
         * Validation failures show an alert and leave everything unchanged. Otherwise the zip or
         * directory is renamed on disk first, and only then is location updated.
         */
        @Override
        public void rename(String name){

            String alertMessage = isValid(name);
            if(alertMessage != null){
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                dialog.setMessage(alertMessage);
                dialog.setPositiveButton(Strings.get(R.string.ok), null);
                dialog.create().show();
                return;
            }
            if(isZipFile()){
                FileManager.rename(FileManager.getProjectsPath(), location + ProjectZip.suffix, name + ProjectZip.suffix);
            }else{
                FileManager.rename(FileManager.getProjectsPath(), location, name);
            }
            location = name;
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void export() {

        }

        /**
         * A zipped project exists if its "layers.json" entry can be read; a directory project
         * exists if any of its file names starts with "layer". Any other case returns false.
         */
        @Override
        public boolean exists() {
            boolean exists = false;
            if(isZipFile()){
                byte[] d = ProjectZip.getFile(location, "layers.json");
                return d != null;
            }else {
                String[] files = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + location);
                if (files != null) {
                    for (String file : files) {
                        if (file.startsWith("layer")) {
                            return true;
                        }
                    }
                }
            }
            return exists;
        }

        /**
         * Returns null when the name is usable, otherwise an alert message. The invalid-character
         * check runs last, so its message wins when both problems apply.
         */
        public String isValid(String name){
            String invalidString = null;

            if (FileManager.directoryExists(FileManager.getProjectsPath(), name) ||
                    FileManager.fileExists(FileManager.getProjectsPath(), name + ProjectZip.suffix)) {
                invalidString = String.format(Strings.get(R.string.alert_already_exists), name);
            }
            if (FileManager.containsInvalidPathCharacter(name)) {
                invalidString = String.format(Strings.get(R.string.alert_invalid_characters), name);
            }
            return invalidString;
        }

        /**
         * The directory form takes precedence: if both a directory and a zip exist under this
         * name, the project is treated as a directory.
         */
        public boolean isZipFile(){
            if(FileManager.directoryExists(FileManager.getProjectsPath(), location)) return false;
            return FileManager.fileExists(FileManager.getProjectsPath(), location + ProjectZip.suffix);
        }

        @Override
        protected int getTypeIcon() {
            return R.drawable.image;
        }

        /**
         * Clears the temp project location and then either unpacks the zip through ProjectZip.load
         * or copies the project directory into projects/temp, off the main thread.
         */
        public class OpenProjectTask extends AsyncTask<Void, Void, Void> {

            private String location;

            public OpenProjectTask(String location){
                this.location = location;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if(isZipFile()) {
                    FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getTempProjectPath(), "")));
                    ProjectZip.load(location);
                }else{
                    FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getTempProjectPath(), "")));
                    File source = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location));
                    File newdir = new File(FileManager.getFilePath(FileManager.getProjectsPath(), "temp"));
                    try {
                        FileManager.copyDirectory(source, newdir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v){
                openTask = null;
                finishOpening();
            }
        }
    }

    /**
     * Lists the projects on disk. Every directory except "temp" that holds at least one file
     * becomes a project, and empty directories are deleted. Zip files are then added unless their
     * base name matches one of the directory projects. For example, directories A and B with zips
     * A and C give [A, B, C].
     */
    private ArrayList<Project> getProjects(){
        List<String> directories = FileManager.getDirectories(
                FileManager.getProjectsPath());
        ArrayList<Project> projects = new ArrayList<>();
        for(String dir : directories) {
            if(dir.compareTo("temp") == 0) continue;
            if(FileManager.getFilesSorted(FileManager.getProjectsPath() + File.separator + dir).length > 0)
                projects.add(getProject(dir));
            else{
                FileManager.delete(FileManager.getProjectsPath(), dir);
            }
        }
        // Only the directory projects found so far are compared against, so each zip is checked
        // against directories and not against the other zips.
        int dirSize = projects.size();
        String[] files = FileManager.getFilesSorted(FileManager.getProjectsPath());
        if(files != null) {
            for (String file : files) {
                if(!file.endsWith(ProjectZip.suffix)) continue;
                String formatFile = file.replace(ProjectZip.suffix, "");
                boolean fileUnique = true;
                for(int i = 0; i < dirSize; i++) {
                    Project p1 = projects.get(i);
                    if(p1.getName().compareTo(formatFile) == 0){
                        fileUnique = false;
                        break;
                    }
                }
                if(fileUnique){
                    projects.add(getProject(formatFile));
                }
            }
        }
        return projects;
    }
}
