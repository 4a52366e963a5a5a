/*
 * Runs the project gallery screen inside a host container: it inflates or reuses a layout tagged
 * TAG_GALLERY, fills a RecyclerView grid with projects and folders, and handles tapping,
 * long-pressing, dragging, editing, grouping and opening them. Two lists carry the state:
 * galleryObjects is the top-level order that saveOrder writes to projects.json and loadOrder
 * rebuilds from disk, and list is what the adapter shows for the current level, refilled in place
 * by refresh(). show(Activity, Point, ViewGroup) must run first because it sets the activity,
 * container, views and image fetcher that every other method uses. A tapped project opens a
 * preview card that grows from its tile. Opening a project copies it into "temp" in the background
 * and hands control to the renderer, whose callback ends in openMain().
 */
package com.dalvetec.painter;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.BoomerangInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.FloatingButtonDrawable;
import com.dalvetec.infinitestudio.ui.RevealFrameLayout;
import com.dalvetec.infinitestudio.ui.SupportAnimator;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TouchView;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ViewAnimationUtils;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.activities.ActivityMain;
import com.dalvetec.painter.activities.ActivityOnlineGallery;
import com.dalvetec.painter.ui.SlideshowView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance can be shown many times. The adapter is built once, in the constructor, around the
 * list field, so list must be cleared and refilled in place and never replaced.
 */
public class ProjectGallery {

    public static OnClickListener listener;
    public static OnLongClickListener longListener;

    /**
     * Background drawable of the newProject button. The slideshow pull listener recolours it, and
     * show() creates a new one on each call.
     */
    private FloatingButtonDrawable fab;
    private View progress;
    private TouchView touchView;

    /**
     * Loads folder mosaic thumbnails and holds their cache. show() creates a new one on each call.
     * Its work is paused during reveal, preview and exit animations and while the slideshow is
     * being dragged.
     */
    private ImageFetcher mImageFetcher;
    /**
     * mutedColor is used as the card background; darkMutedColor is used for the root view. show()
     * takes both from ThemeManager.
     */
    private int mutedColor;
    private int darkMutedColor;
    private int vibrantColor;

    private Resources res;

    /**
     * Thumbnail size and spacing in pixels. resizeGridAdapter uses them to work out the column
     * count and the tile height.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;

    /**
     * preview is the RevealFrameLayout that holds the enlarged card. oldPreviewThumb is the grid
     * tile it grew from. A preview counts as open only while both are non-null; hide() and
     * openMain() test exactly that.
     */
    private View preview;
    private View oldPreviewThumb;

    private RecyclerView grid;
    private GridLayoutManager layoutManager;
    /**
     * Column count from the last resizeGridAdapter pass, 0 before the first layout. show() reuses
     * it as the span when it has to rebuild the layout manager.
     */
    private int columns = 0;

    /**
     * Tile currently moved or shrunk under a drag, plus its index among the grid's visible
     * children. ACTION_DROP turns that index into an adapter position.
     */
    private View prevChild;
    private int prevChildIndex = -1;

    private Activity activity;
    private ViewGroup container;
    private ViewGroup previewContainer;
    private ImageView newProject;

    private GridAdapter2 gridAdapter;

    /**
     * Top-level model: projects and folders in the saved order. Folders keep their contents in
     * their own lists, and galleryObjects holds only the folders themselves.
     */
    private List<GalleryObject> galleryObjects = new ArrayList<GalleryObject>();

    /**
     * Adapter-backed view of the current level: either galleryObjects, or the open folder's
     * projects. refresh() rebuilds it.
     */
    private List<GalleryObject> list = new ArrayList<GalleryObject>();

    boolean error = false;
    private int page = 0;

    private TextView emptyText;

    private View smokeScreen;

    private static final String TAG_GALLERY = "TAG_GALLERY";
    private TextView title;

    /**
     * Stays true until the first global layout after the first show(). Until then, the splash
     * decision waits for the slideshow to be laid out.
     */
    private boolean starting = true;

    private ImageView editGroup;

    private Interpolator boomer = new BoomerangInterpolator();
    private Interpolator accel = new AccelInterpolator(4);

    /**
     * While inFolder is true, the grid, dragging, grouping and deleting all act on
     * selectedFolder.projects instead of galleryObjects.
     */
    private boolean inFolder = false;
    private ProjectFolder selectedFolder;

    private float gridScrollY;

    /**
     * Edit (multi-select) mode. The selection only matters while this is true: isProjectSelected
     * returns false outside edit mode, and edit() clears the selection on every call.
     */
    private boolean edit = false;

    private SlideshowView slideshow;
    private List<GalleryObject> selectedProjects = new ArrayList<GalleryObject>();

    private View editOptions;

    /**
     * Static request to show the slideshow on the next show(). Whichever path applies it resets it
     * to false.
     */
    public static boolean showSplash = false;

    /**
     * Whether the current drag should move items. It is cleared on ACTION_DOWN and set when a drag
     * starts. A drop with reorder false enters edit mode instead.
     */
    private boolean reorder = false;
    /**
     * Project whose preview card is open. The adapter keeps that project's tile hidden, and
     * bindViewHolder uses the full-size image only for this project.
     */
    private GalleryObject previewProject;

    /**
     * The adapter keeps the reference to list for the whole life of the gallery.
     */
    public ProjectGallery() {
        gridAdapter = new GridAdapter2(list);
    }

    /**
     * Resets the open-task and preview state, then builds or reuses the gallery layout inside
     * container. It wires every button, listener and the slideshow, and finally loads the saved
     * order and fills the grid. With a null activity it only resets those fields. Only p's
     * nullness is used: a non-null p starts a circular reveal from the screen centre.
     */
    public void show(Activity activity, Point p, ViewGroup container) {
        this.activity = activity;
        openTask = null;
        previewProject = null;
        oldPreviewThumb = null;

        if (activity != null) {
            this.container = container;

            res = activity.getResources();

            // The tagged view is reused when present, so calling show() again does not stack a
            // second gallery layout in the container.
            View v = container.findViewWithTag(TAG_GALLERY);
            if(v == null) {
                v = activity.getLayoutInflater().inflate(R.layout.activity_projects, null);
                v.setTag(TAG_GALLERY);
                container.addView(v);
            }

            darkMutedColor = ThemeManager.getBackgroundColor();
            mutedColor = ThemeManager.getForegroundColor();
            vibrantColor = Color.WHITE;

            mImageThumbSize = res.getDimensionPixelSize(R.dimen.image_thumbnail_size);
            mImageThumbSpacing = res.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

            // The thumbnail cache may take a quarter of the memory cache budget. It is stored
            // under IMAGE_CACHE_DIR.
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(0.25f);

            mImageFetcher = new ImageFetcher(activity, mImageThumbSize, activity.getResources().getDimension(R.dimen.corner_radius));
            mImageFetcher.addImageCache(null, cacheParams);

            touchView = (TouchView) container.findViewById(R.id.touch_view);

            progress = activity.findViewById(R.id.progress);

            // The root consumes every touch, so taps on empty parts of the gallery do not reach
            // views underneath it in the container.
            View root = container.findViewById(R.id.root);
            root.setBackgroundColor(darkMutedColor);
            root.setOnTouchListener(new OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            previewContainer = (ViewGroup) container.findViewById(R.id.preview_container);

            // Tapping the dimmed area behind an open preview closes it with animation.
            smokeScreen = container.findViewById(R.id.smoke_screen);
            smokeScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide(true, null);
                }
            });

            title = (TextView) container.findViewById(R.id.title);

            final View topBar = container.findViewById(R.id.top_bar);
            final View bottomBar = container.findViewById(R.id.bottom_bar);
            final View splashOverlay = container.findViewById(R.id.splash_overlay);

            grid = (RecyclerView) container.findViewById(R.id.grid);
            grid.setHasFixedSize(true);

            // A layout manager is made only when none exists. Its span is the last measured column
            // count, or 2 before any measurement.
            if(layoutManager == null || grid.getLayoutManager() == null) {
                int span = 2;
                if(columns > 0) span = columns;
                layoutManager = new GridLayoutManager(activity, span);
                grid.setLayoutManager(layoutManager);
            }

            // Negative Y offset for the FAB when the slideshow is pulled past halfway. It is the
            // difference of two dimensions, fab_margin minus fab_button_offset, scaled later by s.
            final float endY = -(res.getDimension(R.dimen.fab_margin) - res.getDimension(R.dimen.fab_button_offset));

            slideshow = (SlideshowView) container.findViewById(R.id.slideshow_view_1);
            slideshow.setSlideshowListener(new SlideshowView.SlideshowListener() {
                @Override
                public void onPullDown(float value) {
                    // Top bar alpha is 1 - 2·value, clamped to 0..1. Value 0 gives 1, 0.25 gives
                    // 0.5, and anything from 0.5 up hides the bar entirely.
                    float alpha = 1 - value * 2;
                    if(alpha < 0)
                        alpha = 0;
                    if(alpha > 1)
                        alpha = 1;
                    topBar.setAlpha(alpha);
                    if(alpha == 0) {
                        topBar.setVisibility(View.GONE);
                    } else {
                        topBar.setVisibility(View.VISIBLE);
                    }

                    // Bottom bar alpha works out to 4·value - 2.25, clamped. It stays 0 up to
                    // value 0.5625 and reaches 1 at 0.8125; for example, value 0.7 gives 0.55.
                    alpha = 0.75f + (value - 0.75f) * 4;
                    if(alpha < 0)
                        alpha = 0;
                    if(alpha > 1)
                        alpha = 1;
                    bottomBar.setAlpha(alpha);
                    if(alpha == 0) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }

                    // The splash overlay fades in step with the bottom bar.
                    splashOverlay.setAlpha(alpha);
                    if(alpha == 0)
                        splashOverlay.setVisibility(View.GONE);
                    else
                        splashOverlay.setVisibility(View.VISIBLE);

                    int c = ThemeManager.getFABButtonColor();
                    int ic = ThemeManager.getFABIconColor();
                    // FAB scale s = (2·|value - 0.5|)^0.2. It is 1 at either end and 0 at value
                    // 0.5, so the button disappears at the midpoint, where its icon and colour
                    // switch. For example, value 0.75 gives about 0.87 and value 0.55 about 0.63.
                    float s = (float) Math.pow(Math.abs(value - 0.5f) * 2, 0.2f);
                    // Past halfway, the FAB turns dark with the uploads icon and rises by endY·s,
                    // and the empty-gallery text is hidden.
                    if(value > 0.5f) {
                        c = Colors.DARK;
                        ic = Colors.WHITE;
                        if( newProject.getVisibility() == View.GONE ) {
                            newProject.setVisibility(View.VISIBLE);
                        }
                        newProject.setImageResource(R.drawable.uploads);
                        int[] loc = new int[2];
                        newProject.getLocationOnScreen(loc);
                        float newY = endY * s;
                        newProject.setTranslationY(newY);
                        emptyText.setVisibility(View.GONE);
                    }
                    else {
                        // Below halfway, the FAB goes back to the add icon at its resting spot.
                        // The empty text returns only if the adapter has nothing to show.
                        newProject.setImageResource(R.drawable.add_small);
                        newProject.setTranslationY(0);
                        emptyText.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    newProject.setScaleX(s);
                    newProject.setScaleY(s);
                    newProject.setColorFilter(ic);
                    fab.setColor(c);
                }

                @Override
                public void onStart() {
                    // Image loading is paused while the slideshow is dragged and resumed when it
                    // stops.
                    mImageFetcher.setPauseWork(true);
                }

                @Override
                public void onStop() {
                    // When the drag ends, the bars snap to their final state: bottom bar only if
                    // the slideshow stays open, top bar only if it closed.
                    mImageFetcher.setPauseWork(false);

                    if(slideshow.isShowing()) {
                        topBar.setAlpha(0);
                        bottomBar.setAlpha(1);
                        topBar.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        topBar.setAlpha(1);
                        bottomBar.setAlpha(0);
                        bottomBar.setVisibility(View.GONE);
                        topBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // On the first show(), showing or hiding the slideshow waits for its first global
            // layout. Later layout passes find starting false and only clear showSplash. On later
            // show() calls the decision is made at once.
            if(starting) {
                slideshow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(starting) {
                            if(showSplash)
                                slideshow.show();
                            else
                                slideshow.hide();
                        }
                        showSplash = false;
                        starting = false;
                    }
                });
            } else {
                if(showSplash)
                    slideshow.show();
                else
                    slideshow.hide();
                showSplash = false;
            }
            // Stops the slideshow's parent from intercepting touches, so vertical pulls reach the
            // slideshow.
            slideshow.getParent().requestDisallowInterceptTouchEvent(true);
            slideshow.setNameView((TextView) container.findViewById(R.id.artist_text));

            // The gallery opens with the top bar showing and the bottom bar gone; slideshow pulls
            // change this later.
            bottomBar.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);

            fab = new FloatingButtonDrawable();

            View newBlank = container.findViewById(R.id.new_blank_button);
            UIManager.setPressAction(newBlank);
            // Opens the new-project dialog. On confirm it turns pattern mode off, deletes "temp",
            // raises createProject and clears the saved project name. It then installs a renderer
            // callback that closes the dialog and leaves the gallery, and sends message 2 to
            // Main.handler.
            newBlank.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialog d = new CustomDialog(ProjectGallery.this.activity);
                    d.show();
                    NewProjectManagerOld projectManager = new NewProjectManagerOld();
                    View v2 = projectManager.getView(ProjectGallery.this.activity, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PainterLib.setPatternMode(false);
                            FileManager.delete(FileManager.getProjectsPath(), "temp");
                            PainterGraphicsRenderer.createProject = true;
                            Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
                            PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Posting to the container runs dismiss and openMain on the UI
                                    // thread's message queue, whichever thread invoked the
                                    // callback.
                                    container.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            d.dismiss();
                                            openMain();
                                        }
                                    });
                                }
                            };
                            // newProjectListener is assigned before the message is sent, so the
                            // callback is in place before the message is handled.
                            Main.handler.sendEmptyMessage(2);

                        }
                    }, false);
                    d.setView(v2);
                    d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            View newImage = container.findViewById(R.id.new_photo_button);
            UIManager.setPressAction(newImage);
            // Deletes the "temp" working copy, then lets the user choose an image source through
            // ImageRetriever.
            newImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileManager.delete(FileManager.getProjectsPath(), "temp");
                    ImageRetriever.showOptions(ProjectGallery.this.activity, null);
                }
            });

            View newPattern = container.findViewById(R.id.new_pattern_button);
            UIManager.setPressAction(newPattern);
            newPattern.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In beta testing, patterns use the same dialog with its pattern flag on.
                    // Otherwise a 2048×2048 pattern canvas is requested directly, with no dialog.
                    if(PainterLib.isBetaTesting()) {
                        final CustomDialog d = new CustomDialog(ProjectGallery.this.activity);
                        d.show();
                        NewProjectManagerOld projectManager = new NewProjectManagerOld();
                        View v2 = projectManager.getView(ProjectGallery.this.activity, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PainterLib.setPatternMode(true);
                                FileManager.delete(FileManager.getProjectsPath(), "temp");
                                PainterGraphicsRenderer.createProject = true;
                                Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
                                PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        container.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                d.dismiss();
                                                openMain();
                                            }
                                        });
                                    }
                                };
                                Main.handler.sendEmptyMessage(2);

                            }
                        }, true);
                        d.setView(v2);
                        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    else {
                        PainterGraphicsRenderer.newCanvasWidth = 2048;
                        PainterGraphicsRenderer.newCanvasHeight = 2048;
                        PainterGraphicsRenderer.newPattern = true;
                        FileManager.delete(FileManager.getProjectsPath(), "temp");
                        PainterGraphicsRenderer.createProject = true;
                        Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
                        PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openMain();
                                    }
                                });
                            }
                        };
                        Main.handler.sendEmptyMessage(2);
                    }
                }
            });

            newProject = (ImageView) container.findViewById(R.id.new_project);
            UIManager.setPressAction(newProject);
            newProject.setBackgroundDrawable(fab);
            // While the slideshow is open, the FAB opens the online gallery activity; otherwise it
            // opens the slideshow.
            newProject.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (slideshow.isShowing()) {
                        Intent i = new Intent(ProjectGallery.this.activity, ActivityOnlineGallery.class);
                        ProjectGallery.this.activity.startActivity(i);
                    } else
                        slideshow.show();
                }
            });

            editOptions = container.findViewById(R.id.projects_edit_options);
            ImageView editAccept = (ImageView) container.findViewById(R.id.projects_edit_accept);
            UIManager.setPressAction(editAccept);
            // edit(false) clears the selection and restores the FAB.
            editAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(false);
                    gridAdapter.notifyDataSetChanged();
                }
            });
            ImageView editDelete = (ImageView) container.findViewById(R.id.projects_edit_delete);
            UIManager.setPressAction(editDelete);
            // After confirmation, deletes every selected item. Inside a folder each item is first
            // removed from the folder list, and each delete() also refreshes the grid.
            editDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialog d = new CustomDialog(ProjectGallery.this.activity);
                    d.show();
                    d.setMessage(Strings.get(R.string.prompt_delete_projects));
                    d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(inFolder) {
                                for(GalleryObject o : selectedProjects) {
                                    selectedFolder.projects.remove(o);
                                    o.delete();
                                }
                            } else {
                                for(GalleryObject o : selectedProjects) {
                                    o.delete();
                                }
                            }
                            // Leaving edit mode also clears selectedProjects. This happens only
                            // after the loop above has finished with them.
                            edit(false);
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                    d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });

            editGroup = (ImageView) container.findViewById(R.id.projects_edit_group);
            UIManager.setPressAction(editGroup);
            // The group button has three behaviours. At top level, selected items merge into the
            // first selected folder if there is one; otherwise they go into a new, named folder.
            // Inside a folder, the selected items move back to the top level.
            editGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!inFolder) {
                        ProjectFolder folder = null;
                        for(GalleryObject o : selectedProjects) {
                            if(o instanceof ProjectFolder) {
                                folder = (ProjectFolder) o;
                                break;
                            }
                        }
                        // Every selected item other than the target folder leaves the top level.
                        // Projects move in directly, and other folders are flattened into the
                        // target, so folders never nest.
                        if(folder != null) {
                            List<GalleryObject> l = galleryObjects;
                            for(GalleryObject o : selectedProjects) {
                                if(folder != o) {
                                    l.remove(o);
                                    if(o instanceof Project) {
                                        folder.projects.add(o);
                                    } else {
                                        ProjectFolder f = (ProjectFolder) o;
                                        for(GalleryObject os : f.projects)
                                            folder.projects.add(os);
                                    }
                                }
                            }
                            try {
                                saveOrder();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            edit(false);
                            refresh();
                        } else {
                            // No folder was selected, so the user names a new folder. The default
                            // text is the next free project name.
                            final CustomDialog d = new CustomDialog(ProjectGallery.this.activity);
                            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            d.show();
                            View v2 = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
                            String newProjectName = ProjectGallery.getNewProjectName(false);
                            final EditText edit = (EditText) v2.findViewById(R.id.edit_name);
                            edit.setText(newProjectName);
                            edit.selectAll();
                            d.setView(v2);
                            d.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                    List<GalleryObject> l = galleryObjects;
                                    String folderName = edit.getText().toString().trim();
                                    ProjectFolder folder = new ProjectFolder();
                                    folder.name = folderName;
                                    // The folder takes the position of the earliest selected item.
                                    // For example, with items selected at 3 and 1, the folder goes
                                    // to index 1, which pushes those items to 2 and 4 before they
                                    // are removed. indexOf gives -1 for an item not in the list,
                                    // so the result is clamped to 0.
                                    int index = l.size();
                                    for (GalleryObject o : selectedProjects)
                                        index = Math.min(index, l.indexOf(o));
                                    if(index < 0)
                                        index = 0;
                                    l.add(index, folder);
                                    for (GalleryObject o : selectedProjects) {
                                        l.remove(o);
                                        if (o instanceof Project) {
                                            folder.projects.add(o);
                                        } else {
                                            ProjectFolder f = (ProjectFolder) o;
                                            for (GalleryObject os : f.projects)
                                                folder.projects.add(os);
                                        }
                                    }
                                    try {
                                        saveOrder();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    edit(false);
                                    refresh();
                                }
                            });
                            d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                }
                            });
                            edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        d.performPositiveClick();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                    } else {
                        // Ungroup: each selected item leaves the folder and is inserted into the
                        // top level at the folder's index.
                        List<GalleryObject> l = selectedFolder.projects;
                        int index = galleryObjects.indexOf(selectedFolder);
                        for(GalleryObject o : selectedProjects) {
                            l.remove(o);
                            if(o instanceof Project) {
                                // Every insert uses the same index, so items land in reverse
                                // selection order ahead of the folder. Selecting A then B gives B,
                                // A, folder.
                                galleryObjects.add(index, o);
                            } else {
                                ProjectFolder f = (ProjectFolder) o;
                                for(GalleryObject os : f.projects)
                                    galleryObjects.add(index, os);
                            }
                        }
                        // Leaving the folder view refreshes the top level. A folder emptied by
                        // this step fails exists() and is removed and deleted there.
                        edit(false);
                        hideFolder();
                        try {
                            saveOrder();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            grid.setBackgroundColor(ThemeManager.getBackgroundColor());

            // Adds up vertical scroll distance in gridScrollY.
            grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    gridScrollY += dy;
                }
            });

            FileManager.clearCache();

            // Handles the drag that the tile touch listener starts. While the tile hovers over
            // others, it gives feedback by moving and scaling them. On drop it reorders the
            // current level or merges items into a folder, then saves and refreshes.
            grid.setOnDragListener(new OnDragListener() {
                @Override
                public boolean onDrag(View gridView, DragEvent event) {
                    // The local list (which hides the field of the same name) is the model list
                    // for the current level, not the adapter's copy.
                    List<GalleryObject> list = galleryObjects;
                    if (inFolder)
                        list = selectedFolder.projects;
                    boolean returnVal = true;
                    // The local state is the dragged tile view passed to startDrag. Drags without
                    // it are refused by returning false.
                    View v = (View) event.getLocalState();
                    if(v == null) {
                        returnVal = false;
                    } else {
                        View dragView = (View) event.getLocalState();
                        int colWidth = v.getWidth();
                        // x is the pointer's offset inside its column, using the dragged tile's
                        // width as the column width. With width 300 and event x 750, x is 150, so
                        // position is 0.5.
                        float x = event.getX() % colWidth;
                        // prevIndex starts as the dragged tile's index among visible children, not
                        // its adapter position.
                        int prevIndex = grid.indexOfChild(v);
                        switch (event.getAction()) {
                            case DragEvent.ACTION_DRAG_EXITED:
                                break;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                // Hit-tests the visible children to find the index of the hovered
                                // tile; it stays -1 when the pointer is over no tile.
                                int i = -1;
                                for (int j = 0; j < grid.getChildCount(); j++) {
                                    View view = grid.getChildAt(j);
                                    if(view != null) {
                                        Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());
                                        if (bounds.contains((int) event.getX(), (int) event.getY())) {
                                            i = j;
                                            break;
                                        }
                                    }
                                }
                                // Once reorder is true it stays true for the rest of the gesture.
                                // While it is false, it becomes true as soon as the pointer is not
                                // over the dragged tile.
                                if (!reorder)
                                    reorder = prevIndex != i;
                                if(reorder) {
                                    if (i >= 0 && i < grid.getChildCount()) {
                                        View child = grid.getChildAt(i);
                                        View origChild = child;
                                        child = (View) child.findViewById(R.id.tile);
                                        // Moving to another tile puts the previously affected tile
                                        // back to its normal transform.
                                        if (prevChild != null && child != prevChild) {
                                            prevChild.setRotationY(0);
                                            prevChild.setTranslationX(0);
                                            prevChild.setScaleX(1);
                                            prevChild.setScaleY(1);
                                        }
                                        prevChild = child;
                                        prevChildIndex = i;
                                        // Hovering over the dragged tile itself gives no feedback.
                                        if (origChild == v) {
                                            break;
                                        }
                                        // Each tile splits into a left zone (position below min),
                                        // a right zone (above 1 - min) and a middle "group" zone.
                                        // Min is 0.35 at top level. Inside a folder it is 0.5,
                                        // which shrinks the middle zone to exactly position 0.5.
                                        float position = x / (float) colWidth;
                                        float min = 0.35f;
                                        if (inFolder)
                                            min = 0.5f;
                                        // Left zone: the hovered tile slides right by
                                        // colWidth·f·0.2 (a fifth of a column when f is 1) and
                                        // shrinks by up to 10%, showing an insert before it.
                                        if (position < min) {
                                            float f = boomer.interpolate(1, position, min);
                                            child.setTranslationX(colWidth * f * 0.2f);
                                            float s = accel.interpolate(1, position, min);
                                            child.setScaleX(1f - s * 0.1f);
                                            child.setScaleY(1f - s * 0.1f);
                                        } else if (position > 1f - min) {
                                            // Right zone: the same effect mirrored, with f clamped
                                            // to 0..1, showing an insert after the tile.
                                            float f = boomer.interpolate(1, 1 - position, min);
                                            if (f < 0)
                                                f = 0;
                                            if (f > 1)
                                                f = 1;
                                            child.setTranslationX(colWidth * f * -0.2f);
                                            float s = accel.interpolate(1, 1 - position, min);
                                            child.setScaleX(1f - s * 0.1f);
                                            child.setScaleY(1f - s * 0.1f);
                                        } else {
                                            // Middle zone: the tile shrinks to 90% without moving,
                                            // showing that a drop will group.
                                            child.setRotationY(0);
                                            child.setTranslationX(0);
                                            child.setScaleX(0.9f);
                                            child.setScaleY(0.9f);
                                        }
                                    } else if (prevChild != null) {
                                        prevChild.setRotationY(0);
                                        prevChild.setTranslationX(0);
                                        prevChild.setScaleX(1f);
                                        prevChild.setScaleY(1f);
                                    }
                                }
                                break;
                            // The original tile is hidden while its drag shadow moves. Hover
                            // tracking is reset.
                            case DragEvent.ACTION_DRAG_STARTED:
                                slideshow.pause();
                                v.setVisibility(View.INVISIBLE);
                                reorder = true;
                                prevChild = null;
                                prevChildIndex = -1;
                                break;
                            case DragEvent.ACTION_DRAG_ENTERED:
                                break;
                            // After the drag ends, whatever the outcome, the slideshow resumes and
                            // the tile shows again.
                            case DragEvent.ACTION_DRAG_ENDED:
                                slideshow.play();
                                v.setVisibility(View.VISIBLE);
                                break;
                            // The drop is resolved against the model list.
                            case DragEvent.ACTION_DROP:
                                LinearLayoutManager layout = (LinearLayoutManager) grid.getLayoutManager();
                                int newPosition = layout.getPosition(dragView);
                                // Visible-child indices become adapter positions by adding the
                                // dragged tile's scroll offset. For example, if the dragged tile
                                // is child 2 at position 10 and the hovered tile is child 5, the
                                // target is position 13.
                                prevChildIndex = prevChildIndex - prevIndex + newPosition;

                                prevIndex = newPosition;
                                GalleryObject dragObject = list.get(prevIndex);
                                // A drop without reorder just enters edit mode with the dragged
                                // item selected.
                                if(!reorder) {
                                    edit(true);
                                    selectProject(dragObject);
                                    break;
                                }
                                int insertIndex = prevChildIndex;
                                // An out-of-range target, or a drop onto its own position, changes
                                // nothing. A drop onto its own position also skips the save and
                                // refresh at the end.
                                if (insertIndex >= 0 && insertIndex < list.size()) {
                                    int newIndex = insertIndex;
                                    if (prevIndex == newIndex)
                                        break;
                                    GalleryObject dropObject = list.get(newIndex);
                                    // Taking the dragged item out first shifts later items down by
                                    // one, so the target index is lowered to match. Dragging 2
                                    // onto 5's left half inserts at 4, just before the target; the
                                    // right half inserts at 5, just after it.
                                    if (newIndex > prevIndex)
                                        newIndex -= 1;
                                    float position = x / (float) colWidth;
                                    float min = 0.35f;
                                    if (inFolder)
                                        min = 0.5f;
                                    // Left zone inserts before the target; right zone (newIndex +
                                    // 1) inserts after it.
                                    if (position < min) {
                                        GalleryObject obj = list.remove(prevIndex);
                                        list.add(newIndex, obj);
                                        gridAdapter.notifyDataSetChanged();
                                    } else if (position > 1f - min) {
                                        GalleryObject obj = list.remove(prevIndex);
                                        list.add(newIndex + 1, obj);
                                        gridAdapter.notifyDataSetChanged();
                                    } else {
                                        // Middle zone merges. Two projects become a new folder,
                                        // named "Folder", at the target's index, with the target
                                        // first. A project dropped on a folder is appended to it.
                                        if (dragObject instanceof Project) {
                                            if (dropObject instanceof Project) {
                                                list.remove(dragObject);
                                                int index = list.indexOf(dropObject);
                                                list.remove(dropObject);
                                                ProjectFolder folder = new ProjectFolder();
                                                folder.projects.add(dropObject);
                                                folder.projects.add(dragObject);
                                                list.add(index, folder);
                                                gridAdapter.notifyDataSetChanged();
                                            } else {
                                                list.remove(dragObject);
                                                ProjectFolder folder = (ProjectFolder) dropObject;
                                                folder.projects.add(dragObject);
                                                gridAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // A folder dropped on a project becomes a new folder:
                                            // the target project first, then the dragged folder's
                                            // contents. The dragged folder's name is not kept.
                                            if (dropObject instanceof Project) {
                                                list.remove(dragObject);
                                                int index = list.indexOf(dropObject);
                                                list.remove(dropObject);
                                                ProjectFolder folder = new ProjectFolder();
                                                folder.projects.add(dropObject);
                                                ProjectFolder oldFolder = (ProjectFolder) dragObject;
                                                for (GalleryObject project : oldFolder.projects)
                                                    folder.projects.add(project);
                                                list.add(index, folder);
                                                gridAdapter.notifyDataSetChanged();
                                            } else {
                                                // A folder dropped on a folder appends its contents
                                                // to the target, and the dragged folder itself
                                                // disappears.
                                                list.remove(dragObject);
                                                ProjectFolder folder = (ProjectFolder) dropObject;
                                                ProjectFolder oldFolder = (ProjectFolder) dragObject;
                                                for (GalleryObject project : oldFolder.projects)
                                                    folder.projects.add(project);
                                                gridAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                // Resets the last hovered tile, writes the new order, and
                                // refreshes the adapter from the model.
                                if (prevChild != null) {
                                    prevChild.setRotationY(0);
                                    prevChild.setTranslationX(0);
                                    prevChild.setScaleX(1);
                                    prevChild.setScaleY(1);
                                }
                                try {
                                    saveOrder();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                refresh();
                                break;
                            default:
                                break;
                        }
                    }
                    return returnVal;
                }
            });

            emptyText = (TextView) container.findViewById(R.id.empty_text);
            grid.setAdapter(gridAdapter);
            // Runs on every layout pass, so the column count and tile height follow the grid's
            // width, for example after rotation.
            grid.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    resizeGridAdapter();
                }
            });

            // Each show starts outside edit mode, with the selection empty.
            edit(false);

            // The reveal is centred on the screen middle and sized to cover the whole container;
            // p's coordinates are not used.
            if(p != null) {
                int newW = container.getWidth();
                int newH = container.getHeight();
                float x = Camera.screen_w * 0.5f;
                float y = Camera.screen_h * 0.5f;

                revealView(v, x, y, newW, newH);
            }
            // loadOrder fills galleryObjects, so it must run before refresh() copies from it.
            loadOrder();
            refresh();
        }
    }

    /**
     * Fits as many thumbnail-width columns as the grid width allows: a 1080 px grid with 320 px
     * thumbnails gives 3. A grid narrower than one thumbnail, including a width of 0 before
     * layout, falls back to 2 columns.
     */
    protected void resizeGridAdapter() {
        int w = (int) res.getDimension(R.dimen.image_thumbnail_size);
        int c = grid.getWidth() / w;
        if(c != columns) {
            columns = c;
            if(columns == 0)
                layoutManager.setSpanCount(2);
            else
                layoutManager.setSpanCount(columns);
        }

        // Tile height equals column width minus spacing: 1080/3 - 8 = 352 with 8 px spacing.
        // Setting numColumns above zero also makes tiles that were bound as invisible show.
        int numColumns = layoutManager.getSpanCount();

        if (numColumns > 0) {
            int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
            gridAdapter.setNumColumns(numColumns);
            gridAdapter.setItemHeight(columnWidth);
        }
    }

    /**
     * Leaves the gallery once the renderer has loaded a project. It hides the progress indicator
     * and saves the order. If a preview is open, the preview image grows to fill the screen;
     * otherwise the gallery fades out. Either way finish() removes the gallery view at the end.
     */
    protected void openMain() {
        progress.setVisibility(View.GONE);

        try {
            saveOrder();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean animate = true;

        // When the gallery view is already gone, only finish() runs, with no animation.
        final View v = container.findViewWithTag(TAG_GALLERY);
        if(v == null)
            finish();
        else if (oldPreviewThumb != null && preview != null) {

            int[] newLoc = new int[2];
            container.getLocationOnScreen(newLoc);
            int nW = container.getWidth();
            int nH = container.getHeight();

            int[] oldLoc = new int[2];
            final ImageView previewThumb = (ImageView) preview.findViewById(R.id.preview);
            previewThumb.getLocationOnScreen(oldLoc);
            final int oldW = previewThumb.getWidth();
            final int oldH = previewThumb.getHeight();

            // The translation target is minus the thumbnail's screen position, which brings its
            // top-left corner to the screen origin.
            int nX = -oldLoc[0];
            int nY = -oldLoc[1];

            // Pattern projects grow into a centred box half the container's size. A 1080×1920
            // container gives a 540×960 box offset by 270, 480.
            if(previewProject != null) {
                if(previewProject instanceof Project) {
                    Project p = (Project) previewProject;
                    if(p.isPattern()) {
                        float per = 0.25f;
                        nX += (int) (per * nW);
                        nY += (int) (per * nH);
                        nW = (int) (0.5f*nW);
                        nH = (int) (0.5f*nH);
                    }
                }
            }
            final int newX = nX;
            final int newY = nY;
            final int newH = nH;
            final int newW = nW;

            final LayoutParams params = previewThumb.getLayoutParams();

            // Each frame interpolates the image's size and translation from its card geometry to
            // the target, through DecelerateInterpolator(2).
            final ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(animate ? 320 : 0);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float f = (float) animator.getAnimatedValue();
                    float newHeight = oldH + f*(newH-oldH);
                    float newWidth = oldW + f*(newW-oldW);
                    float newTX = 0 + f*(newX+0);
                    float newTY = 0 + f*(newY+0);
                    params.height = (int) newHeight;
                    params.width = (int) newWidth;
                    previewThumb.setLayoutParams(params);
                    previewThumb.setTranslationX(newTX);
                    previewThumb.setTranslationY(newTY);
                    // The gallery starts fading only after 80% of the animation: alpha is 1 - (f -
                    // 0.8)/0.8, so it ends at 0.75 just before finish() removes the view.
                    if(f < 0.8f)
                        f = 0;
                    else
                        f = (f-0.8f) * 1/0.8f;
                    v.setAlpha(1 - f);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mImageFetcher.setPauseWork(true);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            // No preview is open, so the preview references are cleared and the gallery fades to 0
            // over 120 ms before being removed.
            oldPreviewThumb = preview = null;

            final ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(animate ? 120 : 0);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float f = (float) animator.getAnimatedValue();
                    v.setAlpha(1 - f);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mImageFetcher.setPauseWork(true);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Refills the adapter's list in place from the current level, then updates the grid and the
     * empty-state text.
     */
    private void refresh() {
        list.clear();
        // An open folder that has become empty closes; hideFolder calls refresh again for the top
        // level.
        if(inFolder) {
            for(GalleryObject o : selectedFolder.projects) {
                list.add(o);
            }
            if(list.isEmpty()) {
                hideFolder();
            }
        } else {
            // At top level, entries that fail exists() are dropped and deleted: projects with no
            // layer data, and folders with no projects. They are collected first so galleryObjects
            // is not changed while being iterated.
            List<GalleryObject> removals = new ArrayList<GalleryObject>();
            for(GalleryObject o : galleryObjects) {
                if(o.exists())
                    list.add(o);
                else
                    removals.add(o);
            }
            for(GalleryObject o : removals) {
                galleryObjects.remove(o);
                o.delete();
            }
        }
        gridAdapter.notifyDataSetChanged();
        emptyText.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans the projects directory. Each subdirectory except "temp" that holds at least one file
     * becomes a project, and empty subdirectories are deleted. Then each .pntr file whose base
     * name is not already a directory project becomes a zip project.
     */
    private ArrayList<Project> getProjects() {
        List<String> files = FileManager.getDirectories(FileManager.getProjectsPath());

        ArrayList<Project> projects = new ArrayList<Project>();
        for (String s : files) {
            if (s.compareTo("temp") != 0) {
                String[] fs = FileManager.getFilesSorted(FileManager.getProjectsPath() + File.separator + s, false);
                if (fs.length > 0) {
                    Project project = new Project(s);
                    projects.add(project);
                } else {
                    FileManager.delete(FileManager.getProjectsPath(), s);
                }
            }
        }
        int size = projects.size();
        // Only the first size entries (the directory projects) are compared, because the .pntr
        // names cannot repeat among themselves.
        String[] fs = FileManager.getFilesSorted(FileManager.getProjectsPath(), false);
        for (String s : fs) {
            if(s.endsWith(".pntr")) {
                s = s.replace(".pntr", "");
                boolean found = false;
                for(int i = 0; i < size; i++) {
                    Project o = projects.get(i);
                    if(o.getName().compareTo(s) == 0) {
                        found = true;
                        break;
                    }
                }
                if(!found)
                    projects.add(new Project(s));
            }
        }

        return projects;
    }

    private static final String IMAGE_CACHE_DIR = "project_thumbs";

    /**
     * inFolder and selectedFolder are set before refresh() because refresh reads them. The title
     * then reads "Projects | name" and is tappable to leave the folder, and the group button
     * becomes ungroup.
     */
    public void showFolder(final ProjectFolder folder) {
        selectedFolder = folder;
        inFolder = true;
        refresh();

        title.setText(Strings.get(R.string.projects) + " | " + folder.name);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inFolder)
                    hideFolder();
            }
        });

        editGroup.setImageResource(R.drawable.ungroup);

        title.setAlpha(1);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the top level: the plain title loses its click listener and the group button goes
     * back to the folder icon.
     */
    public void hideFolder() {
        inFolder = false;
        selectedFolder = null;
        refresh();

        title.setText(Strings.get(R.string.projects));
        title.setOnClickListener(null);

        editGroup.setImageResource(R.drawable.folder);
    }

    /**
     * Common contract for grid items. saveOrder uses toJSON, refresh uses exists to prune, and the
     * adapter uses bindViewHolder to draw each card.
     */
    public abstract class GalleryObject {
        public abstract void bindViewHolder(ViewHolder h);
        public abstract void open();
        public abstract void export();
        public abstract void duplicate();
        public abstract void deletePrompt();
        public abstract void delete();
        public abstract void rename(String newName);
        public abstract String getName();
        public abstract JSONObject toJSON() throws JSONException;
        public abstract boolean exists();
    }

    /**
     * A project identified by its name, location. It is either a directory under the projects path
     * or a zip file named location.pntr; isZipFile decides which.
     */
    public class Project extends GalleryObject {
        String location;
        /**
         * Cached result of the last hasFullPreview() call. bindViewHolder and show() read the
         * field, so it must be refreshed before binding a preview card.
         */
        boolean hasFullPreview = false;

        public Project(String location) {
            this.location = location;
        }

        /**
         * Checks for a "preview_full" entry in the zip or a file in the directory, stores the
         * answer in the field and returns it.
         */
        public boolean hasFullPreview() {
            if(isZipFile())
                hasFullPreview = ProjectZip.hasFile(location, "preview_full");
            else
                hasFullPreview = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "preview_full");
            return hasFullPreview;
        }

        /**
         * A project is a pattern when it contains a pattern.json, checked in the zip or the
         * directory.
         */
        public boolean isPattern() {
            boolean isPattern;
            if(isZipFile())
                isPattern = ProjectZip.hasFile(location, "pattern.json");
            else
                isPattern = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "pattern.json");
            return isPattern;
        }

        /**
         * Fills a project card: the name, a type icon, the preview image, rename dialogs on long
         * press, and edit-mode dimming. The same code draws grid tiles and the enlarged preview
         * card.
         */
        @Override
        public void bindViewHolder(ViewHolder h) {
            final View view = h.getView();

            View previewContainer = view.findViewById(R.id.preview_container);
            view.findViewById(R.id.background).setBackgroundColor(mutedColor);

            TextView nameText = (TextView) view.findViewById(R.id.small_name);
            nameText.setText(location);
            ImageView hintIcon = (ImageView) view.findViewById(R.id.hint_type);
            hintIcon.setColorFilter(Color.WHITE);
            if(isPattern()) {
                hintIcon.setImageResource(R.drawable.pattern_quilt);
            } else {
                hintIcon.setImageResource(R.drawable.image);
            }

            // Cards share one layout: the folder mosaic container is hidden and the single preview
            // is shown.
            h.container.setVisibility(View.GONE);
            previewContainer.setVisibility(View.VISIBLE);

            // The full image is used only for the open preview card when one exists, drawn with
            // rounded corners. Grid tiles decode the small thumbnail synchronously on the binding
            // thread.
            if(hasFullPreview && previewProject == this) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(res, getPreview());
                d.setCornerRadius(res.getDimension(R.dimen.corner_radius));
                h.imageView.setImageDrawable(d);
            } else {
                h.imageView.setImageBitmap(getPreviewThumb());
            }

            final View finalView = view;
            final TypefaceTextView textView = h.textView;
            h.textView.setText(location);
            // Tapping the name opens the preview card, growing from the whole tile.
            h.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(finalView, Project.this, true);
                }
            });
            // Long-pressing either name view opens a rename dialog seeded with the current name,
            // with all text selected. The keyboard's Done key acts as OK.
            h.textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CustomDialog cd = new CustomDialog(ProjectGallery.this.activity);
                    cd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    cd.show();
                    View vw = activity.getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) vw.findViewById(R.id.edit_name);
                    edit.setText(getName());
                    edit.selectAll();
                    edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                cd.performPositiveClick();
                                return true;
                            }
                            return false;
                        }
                    });
                    cd.setView(vw);
                    cd.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newName = edit.getText().toString();
                            textView.setText(newName);
                            rename(newName);
                            cd.dismiss();
                        }
                    });
                    cd.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                        }
                    });
                    return true;
                }
            });
            nameText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CustomDialog cd = new CustomDialog(ProjectGallery.this.activity);
                    cd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    cd.show();
                    View vw = activity.getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) vw.findViewById(R.id.edit_name);
                    edit.setText(getName());
                    edit.selectAll();
                    edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                cd.performPositiveClick();
                                return true;
                            }
                            return false;
                        }
                    });
                    cd.setView(vw);
                    cd.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newName = edit.getText().toString();
                            textView.setText(newName);
                            rename(newName);
                            cd.dismiss();
                        }
                    });
                    cd.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                        }
                    });
                    return true;
                }
            });

            // Any running view animation is cancelled, so a recycled view takes the scale and
            // alpha below straight away.
            if(view.getAnimation() != null)
                view.getAnimation().cancel();
            // In edit mode, unselected cards are shrunk to 90% and dimmed to 25%. Selected cards,
            // and all cards outside edit mode, are drawn normally.
            if(edit && !isProjectSelected(this)) {
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setAlpha(0.25f);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1f);
            }
        }

        /**
         * Reads preview_full from the zip or the directory. A missing zip entry gives null instead
         * of a decoded bitmap.
         */
        private Bitmap getPreview() {
            Bitmap bitmap;
            if(isZipFile()) {
                byte[] bytes = ProjectZip.getFile(location, "preview_full");
                bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            else
                bitmap = BitmapFactory.decodeFile(getLocation() + "_full");
            return bitmap;
        }

        private Bitmap getPreviewThumb() {
            Bitmap bitmap;
            if(isZipFile()) {
                byte[] bytes = ProjectZip.getFile(location, "preview");
                bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            else
                bitmap = BitmapFactory.decodeFile(getLocation());
            return bitmap;
        }

        /**
         * openTask allows one open at a time. It is cleared by show() or by a failed copy.
         */
        @Override
        public void open() {
            if(openTask == null) {
                progress.setVisibility(View.VISIBLE);
                // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on
                // the serial executor.
                openTask = new OpenProjectTask(location).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        /**
         * Opens a project by rebuilding the "temp" working copy: a zip is loaded into it, a
         * directory is copied over it. The renderer is then told to load "temp". A failed copy is
         * logged, and loading does not go ahead.
         */
        public class OpenProjectTask extends AsyncTask<Void, Void, Void> {
            /**
             * The name is captured when the task is created, so renaming the project afterwards
             * does not change what this task loads.
             */
            private String location;
            private boolean failed = false;

            public OpenProjectTask(String loc) {
                location = loc;
            }

            @Override
            protected void onPreExecute() {
                // The project name is saved on the UI thread before any background file work
                // begins.
                Main.prefs.edit().putString("PREF_PROJECT_NAME", location).commit();
                Main.projectName = location;
            }

            @Override
            protected Void doInBackground(Void... params) {
                if(isZipFile()) {
                    // Both branches first remove the old temp working copy, so nothing from a
                    // previous project is left behind.
                    FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getTempProjectPath(), "")));
                    ProjectZip.load(location);
                }
                else {
                    FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getTempProjectPath(), "")));

                    try {
                        FileManager.copyDirectory(
                                new File(FileManager.getFilePath(FileManager.getProjectsPath(), location)),
                                new File(FileManager.getFilePath(FileManager.getProjectsPath(), "temp"))
                        );
                    } catch (IOException e) {
                        failed = true;
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // On a failed copy the spinner is hidden and openTask is cleared, so the user can
                // try again.
                if(failed) {
                    progress.setVisibility(View.GONE);
                    openTask = null;
                    return;
                }
                // The callback is set before loadProject and the handler message, so it is ready
                // when the renderer reports that loading has finished.
                PainterGraphicsRenderer.newProjectListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                openMain();
                            }
                        });
                    }
                };
                PainterGraphicsRenderer.loadProject = "temp";
                Main.handler.sendEmptyMessage(2);
            }
        }

        /**
         * Removes this project from the level that is showing and clears its cached thumbnail. It
         * then deletes the zip or directory from disk, refreshes, and closes the preview with no
         * animation.
         */
        @Override
        public void delete() {
            if(inFolder)
                selectedFolder.projects.remove(this);
            else
                galleryObjects.remove(this);
            // getLocation() is the key used both for cache purges and for thumbnail loads in
            // folder mosaics.
            mImageFetcher.purge(getLocation());
            if(isZipFile())
                FileManager.delete(FileManager.getProjectsPath(), location + ".pntr");
            else
                FileManager.delete(FileManager.getProjectsPath(), location);
            refresh();
            hide(false, null);
        }

        @Override
        public void deletePrompt() {
            final CustomDialog d = new CustomDialog(ProjectGallery.this.activity);
            d.show();
            d.setMessage(Strings.get(R.string.prompt_delete_project));
            d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
            d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public void export() {

        }

        /**
         * Copies this project under the next free name and puts the copy first in the current
         * level. The saved project name also switches to the copy.
         */
        @Override
        public void duplicate() {
            // A trailing number is stripped before numbering. "Sky 2" tries "Sky", then "Sky 1",
            // "Sky 2", and so on, until neither a directory nor a .pntr file has that name.
            String newProject = getNewProjectName(location, true);

            Main.prefs.edit().putString("PREF_PROJECT_NAME", newProject).commit();
            Main.projectName = newProject;

            if(isZipFile()) {
                try {
                    FileManager.copy(FileManager.getProjectsPath(), location + ".pntr", newProject + ".pntr");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                FileManager.createDirectory(FileManager.getProjectsPath(), newProject);
                File src = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location));
                File dst = new File(FileManager.getFilePath(FileManager.getProjectsPath(), newProject));
                try {
                    FileManager.copyDirectory(src, dst);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Any cached thumbnail at the new preview path is cleared, so an image left from an
            // earlier project with the same name is not shown.
            mImageFetcher.purge(
                    FileManager.getFilePath(FileManager.getProjectsPath(),  newProject + File.separator + "preview")
            );

            Project project = new Project(newProject);
            if(inFolder)
                selectedFolder.projects.add(0, project);
            else
                galleryObjects.add(0, project);
            refresh();
        }

        @Override
        public String getName() {
            return location;
        }

        /**
         * Renames the project on disk and in place. NewProjectManager.isValid returns an error
         * message, or null when the name is acceptable. An invalid name only shows the message and
         * changes nothing.
         */
        @Override
        public void rename(String newName) {
            String message = NewProjectManager.isValid(newName);
            if (message != null) {
                CustomDialog d2 = new CustomDialog(ProjectGallery.this.activity);
                d2.show();
                d2.setMessage(message);
                d2.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else {
                // The cache entry keyed by the old path is cleared before location changes,
                // because the key is derived from location.
                mImageFetcher.purge(getLocation());
                if(isZipFile())
                    FileManager.rename(FileManager.getProjectsPath(), location + ".pntr", newName + ".pntr");
                else
                    FileManager.rename(FileManager.getProjectsPath(), location, newName);
                location = newName;
                gridAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Path of the thumbnail file inside a directory project. It also serves as the image cache
         * key for both kinds of project.
         */
        public String getLocation() {
            return FileManager.getFilePath(FileManager.getProjectsPath(), location + File.separator + "preview");
        }

        /**
         * Serialised as {"project": name}; loadOrder matches these names against the projects
         * found on disk.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(JSON_PROJECT, getName());
            return json;
        }

        /**
         * A directory project exists when it holds any file whose name starts with "layer". A zip
         * project exists when it has a layers.json entry.
         */
        @Override
        public boolean exists() {
            if(!isZipFile()) {
                String[] files = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + location, false);
                for(String s : files)
                    if(s.startsWith("layer"))
                        return true;
                return false;
            }
            return ProjectZip.getFile(location, "layers.json") != null;
        }

        /**
         * A directory wins over a zip: the project counts as a zip only when no directory named
         * location exists and location.pntr does.
         */
        public boolean isZipFile() {
            return FileManager.directoryExists(FileManager.getProjectsPath(), location) ? false : FileManager.fileExists(FileManager.getProjectsPath(), location + ".pntr");
        }
    }

    /**
     * Holds the running OpenProjectTask. It is non-null while an open is in progress.
     */
    private Object openTask;

    /**
     * A named group of projects shown as a thumbnail mosaic. Its contents must all be Project
     * instances, because bindViewHolder casts each one. The grouping code keeps this rule by
     * flattening folders.
     */
    public class ProjectFolder extends GalleryObject {
        String name = "Folder";
        List<GalleryObject> projects = new ArrayList<GalleryObject>();

        @Override
        public void bindViewHolder(ViewHolder h) {
            View view = h.getView();

            View previewContainer = view.findViewById(R.id.preview_container);
            view.findViewById(R.id.background).setBackgroundColor(mutedColor);

            h.container.setVisibility(View.VISIBLE);
            previewContainer.setVisibility(View.GONE);

            h.container.removeAllViews();

            int m = res.getDimensionPixelSize(R.dimen.margin_small);

            // The mosaic is a square grid of ceil(√n) per side. Five projects give 3×3, with the
            // last four cells empty; an empty folder draws no rows.
            int cols = (int) Math.ceil(Math.sqrt(projects.size()));

            TextView nameText = (TextView) view.findViewById(R.id.small_name);
            nameText.setText(name);
            ImageView hintIcon = (ImageView) view.findViewById(R.id.hint_type);
            hintIcon.setImageResource(R.drawable.folder);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            rowParams.weight = 1;

            // Each thumbnail gets 1 dp of padding, converted to pixels for this display.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    Main.res.getDisplayMetrics());

            LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            thumbParams.weight = 1;
            thumbParams.setMargins(m, m, m, m);

            // Working copy, so taking thumbnails off the front does not change the folder's real
            // list.
            List<Project> list = new ArrayList<Project>();
            for(GalleryObject o : projects)
                list.add((Project) o);

            for(int r = 0; r < cols; r++) {
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(rowParams);
                for (int c = 0; c < cols; c++) {

                    ImageView imageView = new ImageView(activity);

                    imageView.setLayoutParams(thumbParams);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(margin, margin, margin, margin);

                    // Thumbnails fill the cells in folder order, loaded through the image fetcher
                    // rather than decoded during binding.
                    if(!list.isEmpty()) {
                        final Project project = list.remove(0);
                        mImageFetcher.loadImage(new ImageFetcher.OnGetBitmapListener() {
                            @Override
                            public Bitmap getBitmap() {
                                return project.getPreviewThumb();
                            }
                            // toString returns the project's preview path, the same string passed
                            // to purge() on delete and rename.
                            public String toString() {
                                return project.getLocation();
                            }
                        }, imageView);
                    }
                    row.addView(imageView);
                }
                h.container.addView(row);
            }

            h.textView.setText(name);
            // Tapping the folder name opens the folder in the grid.
            h.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open();
                }
            });

            h.textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CustomDialog cd = new CustomDialog(ProjectGallery.this.activity);
                    cd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    cd.show();
                    View vw = activity.getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) vw.findViewById(R.id.edit_name);
                    edit.setText(getName());
                    edit.selectAll();
                    edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                cd.performPositiveClick();
                                return true;
                            }
                            return false;
                        }
                    });
                    cd.setView(vw);
                    cd.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newName = edit.getText().toString();
                            rename(newName);
                            cd.dismiss();
                        }
                    });
                    cd.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                        }
                    });
                    return true;
                }
            });
            // Unlike the name-text dialog above, this one has no Done-key handler; only the OK
            // button applies the change.
            nameText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CustomDialog cd = new CustomDialog(ProjectGallery.this.activity);
                    cd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    cd.show();
                    View vw = activity.getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) vw.findViewById(R.id.edit_name);
                    edit.setText(getName());
                    edit.selectAll();
                    cd.setView(vw);
                    cd.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newName = edit.getText().toString();
                            rename(newName);
                            cd.dismiss();
                        }
                    });
                    cd.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cd.dismiss();
                        }
                    });
                    return true;
                }
            });

            if(view.getAnimation() != null)
                view.getAnimation().cancel();
            if(edit && !isProjectSelected(this)) {
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setAlpha(0.25f);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1f);
            }
        }

        @Override
        public void open() {
            showFolder(this);
        }

        @Override
        public void export() {

        }

        @Override
        public void duplicate() {

        }

        @Override
        public void deletePrompt() {
            final CustomDialog d = new CustomDialog(ProjectGallery.this.activity);
            d.show();
            d.setMessage(Strings.get(R.string.prompt_delete_folder_projects));
            d.setPositiveButton(Strings.get(R.string.yes), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
            d.setNegativeButton(Strings.get(R.string.no), new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Deletes every contained project from disk, removes the folder from the top level, saves
         * the order and refreshes.
         */
        @Override
        public void delete() {
            for(GalleryObject o : projects)
                o.delete();
            ProjectGallery.this.galleryObjects.remove(this);
            try {
                saveOrder();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            refresh();
        }

        /**
         * A folder exists only in projects.json, so renaming changes just its label; nothing on
         * disk changes and the name is not validated.
         */
        @Override
        public void rename(String newName) {
            this.name = newName;
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Serialised as {"name": name, "project-folder": [{"project": ...}, ...]}. loadOrder
         * recognises a folder by the "project-folder" key.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONArray json = new JSONArray();
            for(GalleryObject p : projects)
                json.put(p.toJSON());
            JSONObject folderJSON = new JSONObject();
            folderJSON.put(JSON_NAME, getName());
            folderJSON.put(JSON_PROJECT_FOLDER, json);

            return folderJSON;
        }

        /**
         * An empty folder fails this test, so refresh() removes it at top level.
         */
        @Override
        public boolean exists() {
            return !projects.isEmpty();
        }
    }

    /**
     * The whole order as {"projects": [...]}, one entry per top-level item.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_PROJECTS, getProjectsJSON());
        return json;
    }

    public static final String JSON_PROJECTS = "projects";
    public static final String JSON_NAME = "name";
    public static final String JSON_PROJECT_FOLDER = "project-folder";
    public static final String JSON_PROJECT = "project";


    private JSONArray getProjectsJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for(Object o : galleryObjects) {
            GalleryObject og = (GalleryObject) o;
            array.put(og.toJSON());
        }
        return array;
    }

    private void saveOrder() throws JSONException, IOException {
        // With nothing at top level, nothing is written and any earlier projects.json stays.
        // loadOrder later drops names that no longer match a project on disk.
        if(galleryObjects == null || galleryObjects.isEmpty())
            return;
        JSONObject json = toJSON();
        Writer writer = null;
        try {
            OutputStream out = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "projects.json");
            writer = new OutputStreamWriter(out);
            // The text is written in the platform default charset, and the same default is used
            // when loadOrder reads it back.
            writer.write(json.toString());
        } finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Merges the projects found on disk with the order stored in projects.json. Stored entries
     * whose names are not on disk are dropped, including entries inside folders. Projects not
     * mentioned in the file come first, in scan order, followed by the stored order.
     */
    private void loadOrder() {
        List<Project> list = getProjects();
        List<GalleryObject> galleryObjects = new ArrayList<GalleryObject>();

        InputStream in = null;
        try {
            in = FileManager.getFile(FileManager.getProjectsPath(), "projects.json");
            if(in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder jsonString = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    jsonString.append(line);
                // The file must hold a JSON object with a "projects" array. Parse errors, a wrong
                // type and missing keys are all caught below and only logged.
                JSONObject json = (JSONObject) new JSONTokener(jsonString.toString()).nextValue();
                JSONArray array = json.getJSONArray(JSON_PROJECTS);
                for(int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if(object.has(JSON_PROJECT_FOLDER)) {
                        ProjectFolder folder = new ProjectFolder();
                        folder.name = object.getString(JSON_NAME);
                        JSONArray projects = object.getJSONArray(JSON_PROJECT_FOLDER);
                        for(int j = 0; j < projects.length(); j++) {
                            JSONObject folderObject = projects.getJSONObject(j);
                            Project project = new Project(folderObject.getString(JSON_PROJECT));
                            folder.projects.add(project);
                        }
                        galleryObjects.add(folder);
                    } else {
                        Project project = new Project(object.getString(JSON_PROJECT));
                        galleryObjects.add(project);
                    }
                }

                // Folders are pruned in place, and even a folder emptied here is kept; refresh
                // removes it later through exists().
                List<GalleryObject> removals = new ArrayList<GalleryObject>();
                for(GalleryObject o : galleryObjects) {
                    boolean found = false;
                    if(o instanceof ProjectFolder) {
                        ProjectFolder folder = (ProjectFolder) o;
                        List<GalleryObject> removals2 = new ArrayList<GalleryObject>();
                        for(GalleryObject p : folder.projects) {
                            found = false;
                            for(Object obj : list) {
                                GalleryObject og = (GalleryObject) obj;
                                if(p.getName().compareTo(og.getName()) == 0) {
                                    found = true;
                                    break;
                                }
                            }
                            if(!found)
                                removals2.add(p);
                        }
                        for(GalleryObject p : removals2)
                            folder.projects.remove(p);
                    } else {
                        for(Object obj : list) {
                            GalleryObject og = (GalleryObject) obj;
                            if(o.getName().compareTo(og.getName()) == 0) {
                                found = true;
                                break;
                            }
                        }
                        if(!found)
                            removals.add(o);
                    }
                }
                for(GalleryObject o : removals)
                    galleryObjects.remove(o);

                // Iterates a copy so scanned projects already placed by the stored order can be
                // removed from list without breaking the loop.
                List<GalleryObject> objects = new ArrayList<GalleryObject>();
                for(GalleryObject o : list)
                    objects.add(o);
                for(GalleryObject o : galleryObjects) {
                    if (o instanceof ProjectFolder) {
                        ProjectFolder folder = (ProjectFolder) o;
                        for (GalleryObject p : folder.projects) {
                            for (Object obj : objects) {
                                GalleryObject og = (GalleryObject) obj;
                                if (p.getName().compareTo(og.getName()) == 0) {
                                    list.remove(obj);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (Object obj : objects) {
                            GalleryObject og = (GalleryObject) obj;
                            if (o.getName().compareTo(og.getName()) == 0) {
                                list.remove(obj);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: disk has A, B, C, D and the file holds [B, folder{C, X}]. X is dropped, leaving
        // A, D, B, folder{C}. For stored names, the Project objects built from JSON are used and
        // the scanned duplicates are discarded.
        this.galleryObjects.clear();
        for(GalleryObject o : list)
            this.galleryObjects.add(o);
        for(GalleryObject o : galleryObjects)
            this.galleryObjects.add(o);
    }

    /**
     * Uses the localised word for "project" as the base name.
     */
    public static String getNewProjectName(boolean createDirectory) {
        return getNewProjectName(Strings.get(R.string.project), createDirectory);
    }

    /**
     * A last space-separated word that parses as an int is dropped first: "Project 3" becomes
     * "Project". A single word such as "5" is kept, and so are names whose last word is not a
     * number.
     */
    public static String getNewProjectName(String name, boolean createDirectory) {
        String[] parts = name.split(" ");
        if (parts.length > 1) {
            try {
                Integer.parseInt(parts[parts.length - 1]);
                // strip the trailing number
                name = name.substring(0, name.lastIndexOf(" "));
            }
            catch (Exception e) {
            }
        }

        name = name.trim();

        boolean done = false;
        int i = 0;
        String filename = "";
        // The bare name is tried first, then name 1, name 2, and so on. A name counts as taken
        // when either a directory or a .pntr file uses it.
        while(!done) {
            if (i > 0)
                filename = name + " " + i;
            else
                filename = name;
            if (!FileManager.directoryExists(FileManager.getProjectsPath(), filename) && !FileManager.fileExists(FileManager.getProjectsPath(), filename + ".pntr")) {
                return filename;
            }
            i++;
        }
        return "";
    }

    /**
     * Opens the enlarged preview card for project over the grid. It records the source tile and
     * the project so the adapter keeps that tile hidden, builds a fresh card, and wires its
     * buttons. If animate is true, it reveals the card from the touch position.
     */
    public void show(View v, final Project project, boolean animate) {
        slideshow.pause();

        oldPreviewThumb = v;

        previewProject = project;

        smokeScreen.setVisibility(View.VISIBLE);

        previewContainer.removeAllViews();

        // Updates the hasFullPreview field before binding, so the card chooses the full image and
        // the share tile sees the current value.
        project.hasFullPreview();

        View view = activity.getLayoutInflater().inflate(R.layout.project_card, null);
        ViewHolder holder = new ViewHolder(view);
        project.bindViewHolder(holder);

        RevealFrameLayout rvl = new RevealFrameLayout(activity);
        rvl.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The wrapper consumes touches, so taps on the card do not fall through to the smoke
        // screen, which would close it.
        rvl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rvl.addView(view);

        preview = rvl;

        // The source tile hides while the card is up; hide() makes it visible again when it
        // animates back.
        v.setVisibility(View.INVISIBLE);

        previewContainer.addView(preview);

        int screenW = previewContainer.getWidth();
        int screenH = previewContainer.getHeight();
        final int shortestLength = Math.min(screenW, screenH);

        int[] oldLoc = new int[2];
        v.getLocationOnScreen(oldLoc);

        final int oldW = v.getWidth();
        final int oldH = v.getHeight();

        final int oldX = oldLoc[0];
        final int oldY = oldLoc[1];

        int[] newLoc = new int[2];
        previewContainer.getLocationOnScreen(newLoc);

        final int newW = screenW;
        final int newH = screenH;

        final LayoutParams params = preview.getLayoutParams();

        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;

        preview.setLayoutParams(params);

        // The card background is made transparent, and the colour is applied to the card's root
        // view further down.
        View bg = preview.findViewById(R.id.background);
        bg.setBackgroundColor(0);

        View options = preview.findViewById(R.id.options_bar);
        View name = preview.findViewById(R.id.name_bar);

        ImageView hintIcon = (ImageView) preview.findViewById(R.id.top_hint_type);
        hintIcon.setColorFilter(ThemeManager.getIconColor());
        if(project.isPattern()) {
            hintIcon.setImageResource(R.drawable.pattern_quilt);
        } else {
            hintIcon.setImageResource(R.drawable.image);
        }

        options.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);

        ImageView duplicate = (ImageView) preview.findViewById(R.id.duplicate);
        UIManager.setPressAction(duplicate);
        // The copy is made only after the preview has closed, through hide's end-of-animation
        // listener.
        duplicate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        project.duplicate();
                    }
                });
            }
        });
        ImageView duplicateImage = (ImageView) preview.findViewById(R.id.duplicate_image);

        ImageView share = (ImageView) preview.findViewById(R.id.share);
        UIManager.setPressAction(share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.launchShareOptions(activity, project.location, project.isPattern());
            }
        });
        ImageView shareImage = (ImageView) preview.findViewById(R.id.share_image);
        View shareTile = preview.findViewById(R.id.share_tile);

        // Share is offered only when the project has a full-size preview.
        if(project.hasFullPreview) {
            shareTile.setVisibility(View.VISIBLE);
        } else {
            shareTile.setVisibility(View.GONE);
        }

        ImageView delete = (ImageView) preview.findViewById(R.id.delete);
        UIManager.setPressAction(delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                project.deletePrompt();
            }
        });
        ImageView deleteImage = (ImageView) preview.findViewById(R.id.delete_image);

        View ungroupTile = preview.findViewById(R.id.ungroup_tile);
        ImageView ungroup = (ImageView) preview.findViewById(R.id.ungroup);
        // Inside a folder, ungroup closes the preview and moves the project to the top level, just
        // after its folder. A folder left empty is removed and the view returns to the top level.
        if(inFolder) {
            ungroupTile.setVisibility(View.VISIBLE);
            UIManager.setPressAction(ungroup);
            ungroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v2) {
                    hide(false, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    int index = selectedFolder.projects.indexOf(project);
                    GalleryObject object = selectedFolder.projects.get(index);
                    selectedFolder.projects.remove(object);
                    int folderIndex = galleryObjects.indexOf(selectedFolder);
                    galleryObjects.add(folderIndex + 1, object);
                    if(selectedFolder.projects.isEmpty()) {
                        galleryObjects.remove(selectedFolder);
                        hideFolder();
                    }
                    refresh();
                }
            });
        } else {
            ungroupTile.setVisibility(View.GONE);
        }
        ImageView ungroupImage = (ImageView) preview.findViewById(R.id.ungroup_image);

        final ImageView previewThumb = (ImageView) preview.findViewById(R.id.preview);
        UIManager.setPressAction(previewThumb);
        previewThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Tapping the large image opens the project; while an open is already running, openTask
        // blocks a second one.
        previewThumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                project.open();
            }
        });

        View smallNameBar = preview.findViewById(R.id.small_name_bar);
        smallNameBar.setVisibility(View.GONE);

        TextView nameText = (TextView) preview.findViewById(R.id.name);

        int backColor = ThemeManager.getForegroundColor();
        int frontColor = ThemeManager.getIconColor();

        nameText.setTextColor(frontColor);
        duplicateImage.setColorFilter(frontColor);
        shareImage.setColorFilter(frontColor);
        deleteImage.setColorFilter(frontColor);
        ungroupImage.setColorFilter(frontColor);
        view.setBackgroundColor(backColor);

        // The reveal starts from the touchView's position.
        float x = touchView.getX();
        float y = touchView.getY();

        // Without animation the card appears at full size at once.
        if(!animate)
            return;

        revealView(view, x, y, newW, newH);
    }

    /**
     * Closes the open preview card. It shrinks the card back onto its source tile over 80 ms, or 0
     * when animate is false. At the end it runs listener with that tile, shows the tile again, and
     * clears the preview state.
     */
    public void hide(boolean animate, final OnClickListener listener) {
        if(slideshow != null) {
            slideshow.pause();
        }

        final View v = oldPreviewThumb;
        // Without an open preview, only the references are cleared.
        if (oldPreviewThumb != null && preview != null) {
            smokeScreen.setVisibility(View.GONE);

            int[] newLoc = new int[2];
            v.getLocationOnScreen(newLoc);
            final int newW = v.getWidth();
            final int newH = v.getHeight();

            final int newX = newLoc[0];
            final int newY = newLoc[1];

            int[] oldLoc = new int[2];
            preview.getLocationOnScreen(oldLoc);
            final int oldW = preview.getWidth();
            final int oldH = preview.getHeight();

            final int oldX = oldLoc[0];
            final int oldY = oldLoc[1];

            final LayoutParams params = preview.getLayoutParams();

            // Each frame interpolates the card's size from its own size to the tile's size, and
            // its translation from the card's screen position to the tile's screen position.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(animate ? 80 : 0);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float f = (float) animator.getAnimatedValue();
                    float newHeight = oldH + f*(newH-oldH);
                    float newWidth = oldW + f*(newW-oldW);
                    float newTX = oldX + f*(newX-oldX);
                    float newTY = oldY + f*(newY-oldY);
                    params.height = (int) newHeight;
                    params.width = (int) newWidth;
                    preview.setLayoutParams(params);
                    preview.setTranslationX(newTX);
                    preview.setTranslationY(newTY);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mImageFetcher.setPauseWork(true);

                }

                // listener runs before the container is cleared and the references reset, so
                // callbacks such as duplicate still find the project.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(listener != null)
                        listener.onClick(v);
                    v.setVisibility(View.VISIBLE);
                    previewContainer.removeAllViews();
                    oldPreviewThumb = null;
                    previewProject = null;
                    slideshow.play();
                    mImageFetcher.setPauseWork(false);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();

            // The card switches to tile style straight away, without waiting for the animation:
            // the bars are hidden, the image is cropped, and the small name bar shows.
            View options = preview.findViewById(R.id.options_bar);
            View name = preview.findViewById(R.id.name_bar);
            options.setVisibility(View.GONE);
            name.setVisibility(View.GONE);

            ImageView previewThumb = (ImageView) preview.findViewById(R.id.preview);
            previewThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

            View smallNameBar = preview.findViewById(R.id.small_name_bar);
            smallNameBar.setVisibility(View.VISIBLE);

        } else {
            oldPreviewThumb = null;
            preview = null;
        }
    }

    /**
     * Circular reveal of view, centred at x, y. The end radius r is the largest distance from the
     * centre to any corner of a newW×newH box, so the circle covers it fully. It starts at 60% of
     * r, so r = 1000 starts at 600, and lasts 320 ms.
     */
    private void revealView(View view, float x, float y, int newW, int newH) {
        float dx = Math.max(UsefulMethods.dist(x, y, 0, 0), UsefulMethods.dist(x, y, newW, 0));
        float dy = Math.max(UsefulMethods.dist(x, y, 0, newH), UsefulMethods.dist(x, y, newW, newH));
        float r = Math.max(dx, dy);

        float start = 0.6f * r;
        float end = r;

        SupportAnimator animator1 = ViewAnimationUtils.createCircularReveal(view, (int)x, (int)y, start, end);
        animator1.setInterpolator(new DecelerateInterpolator(2));
        animator1.setDuration(320);
        // Image loading and the slideshow are paused for the length of the reveal and resumed when
        // it ends.
        animator1.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
                mImageFetcher.setPauseWork(true);
                slideshow.pause();
            }

            @Override
            public void onAnimationEnd() {
                slideshow.play();
                mImageFetcher.setPauseWork(false);
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        animator1.start();
    }

    /**
     * Adapter over the gallery's list field, shared by reference. Binding is delegated to each
     * GalleryObject. It also gives each tile click, long-press and drag-start handling, and sizes
     * tiles from the values resizeGridAdapter sets.
     */
    private class GridAdapter2 extends RecyclerView.Adapter<ViewHolder> {

        private AbsListView.LayoutParams mImageViewLayoutParams;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private List<GalleryObject> list;

        public GridAdapter2(List<GalleryObject> files) {
            list = files;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.project_card, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The tile that received a long click in the current gesture. Touch events clear it on
         * DOWN, on drag start and on release.
         */
        private View longpressView;

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            View v = holder.getView();
            // Before the first column measurement, tiles are bound as invisible.
            if (mNumColumns == 0)
                v.setVisibility(View.INVISIBLE);
            else {
                v.setVisibility(View.VISIBLE);
                final GalleryObject o = list.get(position);

                o.bindViewHolder(holder);

                // A rebound tile that belongs to the open preview becomes the new oldPreviewThumb
                // and stays hidden, so hide() animates back onto the view that is actually on
                // screen.
                if(previewProject == o) {
                    oldPreviewThumb = v;
                    v.setVisibility(View.INVISIBLE);
                }

                UIManager.setPressAction(v);

                // In edit mode a tap toggles selection. Otherwise a folder opens in the grid and a
                // project opens its preview.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(edit) {
                            selectOrUnselectProject(o);
                        }
                        else {
                            if(o instanceof ProjectFolder) {
                                o.open();
                            }
                            else {
                                show(v, (Project) o, true);
                            }
                        }
                    }
                });

                // Returning false leaves click and long-click detection to the view, while this
                // listener follows the gesture.
                v.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // Each new touch starts with no reorder and no armed long press, and
                        // records the down point.
                        if (action == MotionEvent.ACTION_DOWN) {
                            reorder = false;
                            longpressView = null;
                            downX = event.getX();
                            downY = event.getY();
                        }
                        else if (action == MotionEvent.ACTION_MOVE) {
                            // After a long press, moving more than 50 px from the down point
                            // starts a drag. The tile itself is passed as local state for the
                            // grid's drag listener.
                            if(longpressView == v && UsefulMethods.dist(downX, downY, event.getX(), event.getY()) > 50) {
                                reorder = true;
                                v.startDrag(ClipData.newPlainText("name", ""), new View.DragShadowBuilder(v), v, 0);
                                longpressView = null;
                            }
                        }
                        else {
                            // Releasing after a long press without dragging enters edit mode with
                            // only this item selected, because edit() clears earlier selections.
                            // CANCEL and other actions just disarm.
                            if (action == MotionEvent.ACTION_UP && longpressView != null) {
                                reorder = false;
                                edit(true);
                                selectProject(o);
                            }
                            longpressView = null;
                        }
                        return false;
                    }
                });
                // Returning true consumes the long click, so lifting the finger afterwards does
                // not also trigger a tap.
                v.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longpressView = v;
                        return true;
                    }
                });

                // New layout params and padding are applied only when the tile's height differs
                // from the current item height.
                if (mNumColumns > 0 && v.getLayoutParams().height != mItemHeight) {
                    v.setLayoutParams(mImageViewLayoutParams);
                    int margin = (int) res.getDimension(R.dimen.image_thumbnail_spacing);
                    v.setPadding(margin, margin, margin, margin);
                }

            }
        }

        private float downX;
        private float downY;

        @Override
        public int getItemCount() {
            return list.size();
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

        /**
         * Rebinding everything happens only when the height actually changes, which avoids a full
         * notify on every layout pass.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight)
                return;
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }

    }

    /**
     * Removes the tagged gallery view from the container; show() must have set container first.
     */
    public void finish() {
        container.removeView(container.findViewWithTag(TAG_GALLERY));
    }

    /**
     * Saving and reloading do nothing while the gallery is not in the container.
     */
    public void save() {
        if (isShowing()) {
            try {
                saveOrder();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void load() {
        if (isShowing()) {
            loadOrder();
            refresh();
        }
    }

    /**
     * Back closes the first of these that applies: preview card, edit mode, open folder. Otherwise
     * it finishes the activity when ActivityMain has no temp project, or just removes the gallery.
     * It returns false when the gallery is absent or GONE.
     */
    public boolean back() {
        if(container != null) {
            View v = container.findViewWithTag(TAG_GALLERY);
            if (v != null && v.getVisibility() != View.GONE) {
                if (previewContainer.getChildCount() > 0) {
                    hide(true, null);
                    return true;
                } else if (edit) {
                    edit(false);
                    gridAdapter.notifyDataSetChanged();
                    return true;
                } else if (inFolder) {
                    hideFolder();
                    return true;
                } else if (!ActivityMain.hasTemp()) {
                    activity.finish();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShowing() {
        return container != null && container.findViewWithTag(TAG_GALLERY) != null;
    }

    /**
     * Adds o only in edit mode and only once.
     */
    public void selectProject(GalleryObject o) {
        if(edit)
            if(!isProjectSelected(o))
                selectedProjects.add(o);
    }

    /**
     * Toggles o in edit mode, then redraws its tile. indexOf looks in the adapter's list, so o
     * must be on the level that is showing.
     */
    public void selectOrUnselectProject(GalleryObject o) {
        if(edit) {
            if(isProjectSelected(o))
                unselectProject(o);
            else
                selectedProjects.add(o);
            gridAdapter.notifyItemChanged(gridAdapter.list.indexOf(o));
        }
    }

    public void unselectProject(GalleryObject o) {
        if(edit)
            selectedProjects.remove(o);
    }

    /**
     * Always false outside edit mode; bindViewHolder relies on this to draw cards normally.
     */
    public boolean isProjectSelected(GalleryObject o) {
        return !edit ? false : selectedProjects.contains(o);
    }

    /**
     * Switches edit mode and clears the selection on every call, including when entering. The
     * pop-in animation plays only when the mode actually changes. Edit mode hides the FAB and
     * shows the edit options.
     */
    public void edit(boolean b) {
        boolean editing = edit;
        edit = b;
        selectedProjects.clear();
        if(edit) {
            if(!editing)
                editOptions.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_in_buttons));
            newProject.setVisibility(View.GONE);
            editOptions.setVisibility(View.VISIBLE);
        }
        else {
            if(editing)
                newProject.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_in_buttons));
            newProject.setVisibility(View.VISIBLE);
            editOptions.setVisibility(View.GONE);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up a card's parts once. container holds a folder's mosaic, imageView a project's
     * preview, textView the name. show() uses the same class for the enlarged card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public ViewGroup container;
        public ImageView imageView;
        public TypefaceTextView textView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            container = (ViewGroup) view.findViewById(R.id.container);
            imageView = (ImageView) view.findViewById(R.id.preview);
            textView = (TypefaceTextView) view.findViewById(R.id.name);
        }

        public View getView() {
            return view;
        }

    }

}
