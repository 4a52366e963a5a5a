/*
 * Lists the saved painting projects in a grid and lets the user open, preview, duplicate, rename,
 * delete, reorder and group them into folders, or start a new blank, photo-based or pattern
 * project. getProjects scans the projects directory for project directories and .pntr files.
 * loadOrder merges that scan with the order saved in projects.json into galleryObjects, the master
 * top-level list, and refresh copies either that list or the open folder's contents into list,
 * which the adapter displays. Drag-and-drop, the edit-mode buttons and the preview overlay all
 * change galleryObjects or a folder's projects, then call saveOrder and refresh. Opening or
 * creating a project sets static flags or copies files into a "temp" project, saves the order and
 * finishes this activity.
 */
package com.dalvetec.painter.activities;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageManager;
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
import com.dalvetec.painter.ImageRetriever;
import com.dalvetec.painter.NewProjectManager;
import com.dalvetec.painter.NewProjectManagerOld;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.ProjectZip;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.ui.SlideshowView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityProjects extends FragmentActivity {

    /**
     * Keys used in projects.json. The root object holds an array under "projects". Each entry is
     * either a project, holding its directory or .pntr base name under "project", or a folder,
     * holding "name" plus a "project-folder" array of project entries.
     */
    public static final String JSON_PROJECTS = "projects";
    public static final String JSON_PROJECT = "project";
    public static final String JSON_PROJECT_FOLDER = "project-folder";
    public static final String JSON_NAME = "name";

    /**
     * Read only on the first global layout of the slideshow, which is shown when this is true and
     * hidden otherwise. It is then reset to false, so a later start of the activity hides the
     * slideshow unless this is set again first.
     */
    public static boolean showSplash = false;

    private RecyclerView grid;
    private TextView title;
    private View smokeScreen;
    private ViewGroup previewContainer;

    private SlideshowView slideshow;
    private ImageView newProject;
    private ImageView editGroup;

    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private ImageFetcher mImageFetcher;

    private ProjectFolder selectedFolder;
    /**
     * Number of grid columns. It is computed once in showGallery from the screen width, and 0
     * means it has not been computed yet.
     */
    private int columns = 0;
    /**
     * Stays true until the slideshow's first global layout, so the splash show or hide decision is
     * made only once.
     */
    private boolean starting = true;
    private View editOptions;
    /**
     * Top-level order of projects and folders. It is the only list written by saveOrder, and
     * folders carry their own children.
     */
    private List<GalleryObject> galleryObjects = new ArrayList<>();
    /**
     * Items currently on screen, rebuilt by refresh from galleryObjects or from the open folder.
     * The adapter holds this same list instance, so refresh clears and refills it in place and
     * then notifies the adapter.
     */
    private List<GalleryObject> list = new ArrayList<GalleryObject>();
    private GridAdapter2 gridAdapter = new GridAdapter2(list);
    private FloatingButtonDrawable fab;
    private float gridScrollY;
    private TouchView touchView;
    private View preview;
    private int darkMutedColor;
    private int vibrantColor;
    private TextView emptyText;
    private int mutedColor;
    private Resources res;

    public static View.OnClickListener listener;
    private View oldPreviewThumb;
    /**
     * Project shown in the preview overlay, or null. While it is set, the adapter hides that
     * project's tile and Project.bindViewHolder loads its full-size preview.
     */
    private GalleryObject previewProject;

    boolean error = false;

    private static final String IMAGE_CACHE_DIR = "project_thumbs";

    private int page = 0;
    /**
     * Grid child index of the tile under the drag pointer, or -1. ACTION_DROP converts it to an
     * adapter position.
     */
    private int prevChildIndex = -1;
    /**
     * Tile view last given hover feedback during a drag, kept so its transform can be reset when
     * the pointer moves to another tile or the drop ends.
     */
    private View prevChild;
    /**
     * Shape the hover feedback: boomer drives the sideways slide and accel drives the shrink as
     * the pointer nears a tile edge.
     */
    private Interpolator boomer = new BoomerangInterpolator();
    private Interpolator accel = new AccelInterpolator(4);
    public static View.OnLongClickListener longListener;

    private boolean inFolder = false;
    /**
     * True while in multi-select mode. selectedProjects is cleared on every call to edit, and
     * isProjectSelected ignores it outside edit mode.
     */
    private boolean edit = false;
    private List<GalleryObject> selectedProjects = new ArrayList<>();
    /**
     * On a drop, decides between moving or grouping the dragged item and simply entering edit mode
     * with it selected. A fresh touch on a tile resets it to false.
     */
    private boolean reorder = false;
    /**
     * Simple serial queue for loadImage. activeRunner is the runnable that currently holds the
     * slot, and runners holds those waiting.
     */
    private Runnable activeRunner;
    private Queue<Runnable> runners = new LinkedList<Runnable>();

    /**
     * Only sets the theme and layout; showGallery does all view wiring and the first load of
     * projects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.init(this);
        hideNavigationBar();

        setContentView(R.layout.activity_projects);

        showGallery();

    }

    /**
     * Leaves the projects screen. Without ActivityMain's temp project, finishAffinity closes every
     * activity of this task. Otherwise only this activity finishes, returning to the one below. It
     * returns true so onKeyUp reports the key as consumed.
     */
    public boolean back() {
        if (!ActivityMain.hasTemp()) {
            super.finishAffinity();
        } else
            super.finish();
        return true;
    }

    /**
     * Runs queued runnables one at a time. A runner must call loadImage with itself when it
     * finishes: that clears activeRunner and starts the next one waiting. For example, with A
     * running, loadImage(B) only queues B, and A's later call loadImage(A) frees the slot and runs
     * B. A null argument just tries to start the next runner.
     */
    public void loadImage(final Runnable runner) {

        if (runner == activeRunner) {
            activeRunner = null;
        } else if (runner != null) {
            runners.add(runner);
        }

        if (!runners.isEmpty() && activeRunner == null) {
            activeRunner = runners.remove();
            activeRunner.run();
        }

    }

    /**
     * Outside edit mode this is always false, so tiles draw undimmed even if stale objects are
     * still in selectedProjects.
     */
    public boolean isProjectSelected(GalleryObject location) {
        if (!edit) return false;
        return selectedProjects.contains(location);
    }

    /**
     * Enters or leaves multi-select mode. The pop-in animation plays only on a real change of
     * mode, but the selection is cleared on every call, including edit(true) while already
     * editing. The new-project button and the edit buttons swap visibility, and every tile is
     * rebound so its dimmed or normal look matches the mode.
     */
    public void edit(boolean value) {

        boolean wasEditing = edit;
        edit = value;

        selectedProjects.clear();

        if (edit) {

            if (!wasEditing) {
                editOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in_buttons));
            }

            newProject.setVisibility(View.GONE);
            editOptions.setVisibility(View.VISIBLE);
        } else {

            if (wasEditing) {
                newProject.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in_buttons));
            }

            newProject.setVisibility(View.VISIBLE);
            editOptions.setVisibility(View.GONE);
        }

        gridAdapter.notifyDataSetChanged();

    }

    /**
     * Adds obj only in edit mode and only once. It does not notify the adapter, so callers rely on
     * a following edit or adapter notification to redraw.
     */
    public void selectProject(GalleryObject obj) {
        if (!edit) return;
        if (isProjectSelected(obj)) return;
        selectedProjects.add(obj);
    }

    public void unselectProject(GalleryObject obj) {
        if (!edit) return;
        selectedProjects.remove(obj);
    }

    /**
     * Toggles obj's selection and rebinds just its tile, found by its index in the adapter's list.
     */
    public void selectOrUnselectProject(GalleryObject obj) {
        if (!edit) return;

        if (isProjectSelected(obj)) {
            unselectProject(obj);
        } else {
            selectProject(obj);
        }

        gridAdapter.notifyItemChanged(gridAdapter.list.indexOf(obj));
    }

    /**
     * State is set before refresh so refresh fills the grid from this folder's projects. The title
     * becomes a tap target for leaving the folder, and the group button shows the ungroup icon,
     * matching the inFolder branch of its click handler.
     */
    public void showFolder(ProjectFolder projectFolder) {
        selectedFolder = projectFolder;
        inFolder = true;

        refresh();

        title.setText(Strings.get(R.string.projects) + " | " + projectFolder.name);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inFolder) hideFolder();
            }
        });
        editGroup.setImageResource(R.drawable.ungroup);
        title.setAlpha(1);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the folder state before refresh so the grid is rebuilt from galleryObjects, then
     * restores the plain title and the folder icon on the group button.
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
     * Finds and wires every view of the layout, then loads and shows the projects. It runs once
     * from onCreate. The final edit(false) needs newProject and editOptions already found, so it
     * has to stay after the view lookups.
     */
    public void showGallery() {
        res = getResources();
        darkMutedColor = ThemeManager.getBackgroundColor();
        mutedColor = ThemeManager.getForegroundColor();
        vibrantColor = Color.WHITE;

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), IMAGE_CACHE_DIR);
        // A quarter of the available memory goes to the in-memory thumbnail cache.
        cacheParams.setMemCacheSizePercent(0.25F);

        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        touchView = (TouchView) findViewById(R.id.touch_view);
        View root = findViewById(R.id.root);
        root.setBackgroundColor(darkMutedColor);
        // Consumes every touch that reaches the root, so touches on empty areas stop there.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        previewContainer = (ViewGroup) findViewById(R.id.preview_container);
        smokeScreen = findViewById(R.id.smoke_screen);
        smokeScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hide(true, null);
            }
        });

        title = (TextView) findViewById(R.id.title);
        final View topBar = findViewById(R.id.top_bar);
        final View bottomBar = findViewById(R.id.bottom_bar);
        final View splashOverlay = findViewById(R.id.splash_overlay);

        grid = (RecyclerView) findViewById(R.id.grid);
        grid.setHasFixedSize(true);

        // Negative vertical distance the floating button moves up while the slideshow is mostly
        // shown. It is scaled together with the button in onPullDown.
        float offset = -(res.getDimension(R.dimen.fab_margin) - res.getDimension(R.dimen.fab_button_offset));

        slideshow = (SlideshowView) findViewById(R.id.slideshow_view_1);
        slideshow.setSlideshowListener( new SlideshowView.SlideshowListener() {
            // Called as the slideshow is pulled, where value runs from 0 with the slideshow hidden
            // to 1 with it fully shown. The bars, the overlay and the floating button follow value
            // continuously.
            @Override
            public void onPullDown(float value) {
                // The top bar fades out over the first half of the pull. For example, value 0.25
                // gives alpha 0.5, and value 0.5 or more gives 0, which also sets it GONE.
                float alpha = 1 - value * 2;
                if (alpha < 0) alpha = 0;
                if (alpha > 1) alpha = 1;
                topBar.setAlpha(alpha);
                if (alpha == 0) {
                    topBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                }

                // This equals 4 * value - 2.25, so the bottom bar and the splash overlay stay
                // hidden up to value 0.5625 and are fully shown from 0.8125. For example, value
                // 0.7 gives 0.55.
                float salpha = 0.75f + (value - 0.75f) * 4;
                if (salpha < 0) salpha = 0;
                if (salpha > 1) salpha = 1;
                bottomBar.setAlpha(salpha);
                if (salpha == 0) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                splashOverlay.setAlpha(salpha);
                if (salpha == 0) {
                    splashOverlay.setVisibility(View.GONE);
                } else {
                    splashOverlay.setVisibility(View.VISIBLE);
                }

                int buttonColor = ThemeManager.getFABButtonColor();
                int iconColor = ThemeManager.getFABIconColor();

                // The button scale is 0 at value 0.5 and 1 at either end. For example, value 0.25
                // gives 0.5^0.2, about 0.87. The icon and color swap at 0.5 therefore happens
                // while the button is scaled to nothing.
                float scale = (float) Math.pow(Math.abs(value - 0.5f) * 2, 0.2f);

                if (value > 0.5) {

                    buttonColor = Colors.DARK;
                    iconColor = Colors.WHITE;
                    if (newProject.getVisibility() == View.GONE) newProject.setVisibility(View.VISIBLE);
                    newProject.setImageResource(R.drawable.uploads);

                    int[] locs = new int[2];
                    newProject.getLocationOnScreen(locs);
                    newProject.setTranslationY(offset * scale);

                    emptyText.setVisibility(View.GONE);
                } else {
                    newProject.setImageResource(R.drawable.add_small);
                    newProject.setTranslationY(0);
                    emptyText.setVisibility((gridAdapter.isEmpty()) ? View.VISIBLE : View.GONE);
                }

                newProject.setScaleX(scale);
                newProject.setScaleY(scale);

                newProject.setColorFilter(iconColor);
                fab.setColor(buttonColor);
            }

            // Image loading pauses while the slideshow moves.
            @Override
            public void onStart() {
                mImageFetcher.setPauseWork(true);
            }

            // At the end of a pull, loading resumes and the bars snap to their final state,
            // whatever alpha the last onPullDown left.
            @Override
            public void onStop() {
                mImageFetcher.setPauseWork(false);
                if (slideshow.isShowing()) {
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
        // Fires on every layout pass, but starting limits the show or hide decision to the first
        // one. showSplash is cleared on each pass.
        slideshow.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (starting) {
                        if (showSplash) {
                            slideshow.show();
                        } else {
                            slideshow.hide();
                        }
                    }
                    showSplash = false;
                    starting = false;
                }
            });
        // Keeps the slideshow's parent from taking its touch events, so pulls reach the slideshow.
        slideshow.getParent().requestDisallowInterceptTouchEvent(true);

        slideshow.setNameView((TextView) findViewById(R.id.artist_text));

        bottomBar.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);

        fab = new FloatingButtonDrawable();

        View blankButton = findViewById(R.id.new_blank_button);
        UIManager.setPressAction(blankButton);
        blankButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The blank-project dialog runs this callback when a project should be created. It
                // clears any old temp project, marks that a new project is wanted, removes the
                // saved project name so none is reopened, and then saves the order and finishes
                // through openMain.
                NewProjectManagerOld.show(ActivityProjects.this, null, new View.OnClickListener() {
                    public void onClick(View view) {
                        PainterLib.setPatternMode(false);
                        FileManager.delete(FileManager.getProjectsPath(),"temp");
                        PainterGraphicsRenderer.createProject = true;
                        Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
                        openMain();
                    }
                });
            }
        });

        View photoButton = findViewById(R.id.new_photo_button);
        UIManager.setPressAction(photoButton);
        photoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any old temp project is removed before a source is picked. Each source stores a
                // fresh target path under FILE_PATH before launching. Request codes 10, 11 and 13
                // all come back through onActivityResult into ImageRetriever.handleReturn.
                FileManager.delete(FileManager.getProjectsPath(),"temp");

                List<MenuOption> options = new ArrayList<>();

                final CustomDialog d2 = new CustomDialog(ActivityProjects.this);

                options.add(new MenuOption(Strings.get(R.string.gallery), 1, R.drawable.gallery) {
                    public void onClicked() {
                        d2.dismiss();
                        String path = FileManager.getNewExtraPath("temp");
                        Main.prefs.edit().putString("FILE_PATH", path).commit();
                        Intent intent = new Intent();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityProjects.this, "com.dalvetec.painter.provider", new File(path)));
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 10);
                    }
                });

                options.add(new MenuOption(Strings.get(R.string.camera), 2, R.drawable.camera_2) {
                    public void onClicked() {
                        d2.dismiss();
                        String path = FileManager.getNewExtraPath("temp");
                        Main.prefs.edit().putString("FILE_PATH", path).commit();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityProjects.this, "com.dalvetec.painter.provider", new File(path)));
                        startActivityForResult(intent, 11);
                    }
                });

                options.add(new MenuOption(Strings.get(R.string.search), 3, R.drawable.search) {
                    public void onClicked() {
                        d2.dismiss();
                        ImageRetriever.launchGoogleSearch(ActivityProjects.this, "temp");
                    }
                });

                // The clipboard source is offered only when ActivityClipboard holds at least one
                // clipping.
                if (!ActivityClipboard.getClippings().isEmpty()) {
                    options.add(new MenuOption(Strings.get(R.string.clipboard), 2, R.drawable.clipboard) {
                        public void onClicked() {
                            d2.dismiss();
                            String path = FileManager.getNewExtraPath("temp");
                            Main.prefs.edit().putString("FILE_PATH", path).commit();
                            Intent intent = new Intent(ActivityProjects.this, ActivityClipboard.class);
                            startActivityForResult(intent, 13);
                        }
                    });
                }

                d2.show();
                d2.setOptions(options);

            }
        });

        View patternButton = findViewById(R.id.new_pattern_button);
        UIManager.setPressAction(patternButton);
        patternButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pattern projects start on a fixed 2048 by 2048 canvas and set newPattern. Like a
                // blank project, they clear temp and the saved name before openMain.
                PainterGraphicsRenderer.newCanvasWidth = 2048;
                PainterGraphicsRenderer.newCanvasHeight = 2048;
                PainterGraphicsRenderer.newPattern = true;
                FileManager.delete(FileManager.getProjectsPath(),"temp");
                PainterGraphicsRenderer.createProject = true;
                Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
                openMain();
            }
        });

        newProject = (ImageView) findViewById(R.id.new_project);
        UIManager.setPressAction(newProject);
        newProject.setBackgroundDrawable(fab);
        // The floating button has two roles. With the slideshow shown it opens
        // ActivityOnlineGallery; otherwise it opens the slideshow, whose pull handler also swaps
        // this button's icon.
        newProject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (slideshow.isShowing()) {
                    Intent intent = new Intent(ActivityProjects.this, ActivityOnlineGallery.class);
                    startActivity(intent);
                } else {
                    slideshow.show();
                }
            }
        });

        editOptions = findViewById(R.id.projects_edit_options);

        ImageView editAccept = (ImageView) findViewById(R.id.projects_edit_accept);
        UIManager.setPressAction(editAccept);
        editAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                edit(false);
                gridAdapter.notifyDataSetChanged();
            }
        });

        ImageView editDelete = (ImageView) findViewById(R.id.projects_edit_delete);
        UIManager.setPressAction(editDelete);
        editDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CustomDialog d = new CustomDialog(ActivityProjects.this);
                d.show();
                d.setMessage(Strings.get(R.string.prompt_delete_projects));
                d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                    public void onClick(View v) {
                        // In a folder, each selected item is first removed from the folder's list.
                        // Project.delete removes a project from its list, deletes its files and
                        // refreshes the grid. ProjectFolder.delete does the same for every child
                        // and then saves the order.
                        if (inFolder) {
                            for (GalleryObject obj : selectedProjects) {
                                selectedFolder.projects.remove(obj);
                                obj.delete();
                            }
                        } else {
                            for (GalleryObject obj : selectedProjects) {
                                obj.delete();
                            }
                        }
                        edit(false);
                        gridAdapter.notifyDataSetChanged();
                    }
                });
                d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }
        });

        editGroup = (ImageView) findViewById(R.id.projects_edit_group);
        UIManager.setPressAction(editGroup);
        editGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Outside a folder, selected items are grouped. If any selected item is a folder,
                // the other selected items are merged into the first such folder without a dialog,
                // and the projects of other selected folders are moved in one by one, so folders
                // never nest. With no folder selected, a name is asked for and a new folder is
                // created.
                if (!inFolder) {
                    ProjectFolder folder = null;
                    for (GalleryObject object : selectedProjects) {
                        if (object instanceof ProjectFolder) {
                            folder = (ProjectFolder)object;
                            break;
                        }
                    }

                    if (folder != null) {
                        List<GalleryObject> objectList = galleryObjects;
                        for (GalleryObject object : selectedProjects) {
                            if (folder == object) continue;
                            objectList.remove(object);
                            if (object instanceof Project) {
                                folder.projects.add(object);
                            } else {
                                for (GalleryObject po : ((ProjectFolder)object).projects) {
                                    folder.projects.add(po);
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

                        return;
                    }

                    final CustomDialog d2 = new CustomDialog(ActivityProjects.this);
                    d2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    d2.show();
                    View opener = getLayoutInflater().inflate(R.layout.edit_text, null);

                    // The suggested name comes from getNewProjectName, which picks the first name
                    // not used on disk by a project directory or .pntr file.
                    String name = getNewProjectName(false);

                    final EditText edit = (EditText) opener.findViewById(R.id.edit_name);
                    edit.setText(name);
                    edit.selectAll();

                    d2.setView(opener);
                    d2.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        public void onClick(View v) {
                            d2.dismiss();
                            List<GalleryObject> objectList = galleryObjects;
                            String name = edit.getText().toString().trim();
                            ProjectFolder folder = new ProjectFolder();
                            folder.name = name;
                            // the new folder takes the place of the first selected item
                            int index = Integer.MAX_VALUE;
                            // indexOf gives -1 for an item not in galleryObjects, which makes the
                            // insert below fall back to position 0, as does an empty selection
                            // leaving MAX_VALUE. For example, with selected items at 4 and 2 the
                            // folder is inserted at 2, the selected items shift right and are then
                            // removed, and the folder stays at 2.
                            for (GalleryObject object : selectedProjects) {
                                index = Math.min(index, objectList.indexOf(object));
                            }
                            objectList.add((index < 0 || index > objectList.size()) ? 0 : index, folder);

                            for (GalleryObject object : selectedProjects) {
                                objectList.remove(object);
                                if (object instanceof Project) {
                                    folder.projects.add(object);
                                } else {
                                    for (GalleryObject po : ((ProjectFolder)object).projects) {
                                        folder.projects.add(po);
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
                        }
                    });

                    d2.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        public void onClick(View v) {
                            d2.dismiss();
                        }
                    });
                } else {
                    // Inside a folder, selected items move out to the folder's own position in
                    // galleryObjects. Each is inserted at that same index, so later items land
                    // before earlier ones and the folder moves right. For example, with the folder
                    // at 3 and A then B selected, the result is B, A, folder. If the folder is
                    // left empty, the refresh inside hideFolder drops it because its exists()
                    // turns false.
                    List<GalleryObject> selectedFolderProjects = selectedFolder.projects;
                    int index = galleryObjects.indexOf(selectedFolder);

                    for (GalleryObject object : selectedProjects) {
                        selectedFolderProjects.remove(object);
                        if (object instanceof Project) {
                            galleryObjects.add(index, object);
                        } else {
                            for (GalleryObject po : ((ProjectFolder)object).projects) {
                                galleryObjects.add(index, po);
                            }
                        }
                    }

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

        int coverSize = (int)getResources().getDimension(R.dimen.title_cover_size);
        findViewById(R.id.title_bar);

        // Integer division of screen width by thumbnail size. For example, 1080 pixels with
        // 300-pixel thumbnails gives 3 columns.
        if (columns == 0) {
            int size = (int)getResources().getDimension(R.dimen.image_thumbnail_size);
            columns = Camera.screen_w / size;
        }
        GridLayoutManager glm = new GridLayoutManager(ActivityProjects.this, columns);
        grid.setLayoutManager(glm);
        grid.setBackgroundColor(ThemeManager.getBackgroundColor());

        grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running total of vertical scroll, updated by each scroll delta.
                gridScrollY += dy;
            }
        });
        FileManager.clearCache();

        // Handles drags started from a tile's touch listener, whose local state is the dragged
        // tile view. The list is galleryObjects or the open folder's projects, matching what the
        // grid shows. x is the dragged tile's child index in the grid, and ox is the pointer's x
        // modulo the tile width, which stands for its position inside the hovered tile.
        grid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                List<GalleryObject> list = galleryObjects;
                if (inFolder) {
                    list = selectedFolder.projects;
                }
                View view = (View)event.getLocalState();
                event.getLocalState();
                int size = view.getWidth();
                float ox = event.getX() % size;
                int x = grid.indexOfChild(view);

                switch(event.getAction())
                {
                    // At drag start the slideshow pauses, the source tile is hidden behind its
                    // drag shadow, and the hover tracking is reset.
                    case DragEvent.ACTION_DRAG_STARTED:
                        slideshow.pause();
                        view.setVisibility(View.INVISIBLE);
                        reorder = true;
                        prevChild = null;
                        prevChildIndex = -1;
                        break;

                    case DragEvent.ACTION_DRAG_LOCATION:
                        // Hit-tests the visible children against the pointer. y stays -1 when the
                        // pointer is over no tile.
                        int y = -1;
                        for (int i = 0; i < grid.getChildCount(); i++) {
                            View child = grid.getChildAt(i);
                            if (child == null) continue;
                            Rect r = new Rect(child.getLeft(), child.getTop(), child.getLeft() + child.getWidth(), child.getTop() + child.getHeight());
                            if (r.contains((int)event.getX(),(int)event.getY())) {
                                y = i;
                                break;
                            }
                        }

                        if (!reorder) {
                            reorder = x == y ? false : true;
                        }

                        if (reorder) {
                            if (y >= 0 && y < grid.getChildCount()) {
                                View child = grid.getChildAt(y);
                                View thisChild = child.findViewById(R.id.tile);

                                // When the pointer moves to another tile, the previous tile's
                                // transform is reset so only one tile shows feedback.
                                if (prevChild != null) {
                                    if (thisChild != prevChild) {
                                        prevChild.setRotationY(0);
                                        prevChild.setTranslationX(0);
                                        prevChild.setScaleX(1);
                                        prevChild.setScaleY(1);
                                    }
                                }

                                prevChild = thisChild;
                                prevChildIndex = y;

                                // Hovering over the dragged tile itself gives no feedback.
                                if (child == view) break;

                                // the drag position within the hovered tile decides between insert before, insert after and grouping
                                float ratio = (float)ox / (float)size;
                                // At top level, the outer 35% on each side of a tile means insert
                                // before or after, and the middle 30% means group. In a folder,
                                // overlap is 0.5, so the sides meet and only a ratio of exactly
                                // 0.5 falls in the middle band.
                                float overlap = 0.35f;

                                if (inFolder) {
                                    overlap = 0.5f;
                                }

                                // Near the left edge, the hovered tile slides right and shrinks
                                // slightly to show that the item will go before it.
                                if (ratio < overlap) {
                                    thisChild.setTranslationX(size * boomer.interpolate(1, ratio, overlap) * 0.2f);
                                    float t2 = accel.interpolate(1, ratio, overlap);
                                    thisChild.setScaleX(1 - t2 * 0.1f);
                                    thisChild.setScaleY(1 - t2 * 0.1f);
                                } else if (ratio > (1 - overlap)) {
                                    float t1 = boomer.interpolate(1, 1 - ratio, overlap);
                                    if (t1 < 0) t1 = 0;
                                    if (t1 > 1) t1 = 1;
                                    thisChild.setTranslationX(size * t1 * -0.2f);
                                    float t2 = accel.interpolate(1, 1 - ratio, overlap);
                                    thisChild.setScaleX(1 - t2 * 0.1f);
                                    thisChild.setScaleY(1 - t2 * 0.1f);
                                } else {
                                    thisChild.setRotationY(0);
                                    thisChild.setTranslationX(0);
                                    thisChild.setScaleX(0.9f);
                                    thisChild.setScaleY(0.9f);
                                }
                            } else if (prevChild != null) {
                                prevChild.setRotationY(0);
                                prevChild.setTranslationX(0);
                                prevChild.setScaleX(1);
                                prevChild.setScaleY(1);
                            }
                        }
                        break;

                    // On drop, index is the adapter position of the dragged tile. The hovered
                    // child index is shifted by the same offset, index - x, to get an adapter
                    // position. For example, with the dragged tile at child 2 and position 8, a
                    // drop on child 4 gives position 10.
                    case DragEvent.ACTION_DROP:
                        int index = -1;
                        LinearLayoutManager lm = (LinearLayoutManager)grid.getLayoutManager();
                        index = lm.getPosition(view);

                        prevChildIndex = prevChildIndex - x + index;

                        GalleryObject obj = list.get(index);

                        if (reorder) {
                            if (prevChildIndex >= 0 && prevChildIndex < list.size()) {
                                if (index == prevChildIndex) break;

                                GalleryObject thisOb = (GalleryObject)list.get(prevChildIndex);
                                // Removing the dragged item first shifts every later item left by
                                // one, so a target after the source is adjusted. For example,
                                // dragging position 2 onto position 5 removes 2, the target is
                                // then at 4, and f = 4 inserts before it while f + 1 inserts after
                                // it. Dragging 5 onto 2 keeps f = 2.
                                int f = prevChildIndex > index ? prevChildIndex  - 1 : prevChildIndex;
                                float ratio = (float) ox / (float) size;
                                float overlap = 0.35f;
                                if (inFolder) {
                                    overlap = 0.5f;
                                }

                                if (ratio < overlap) {
                                    list.add(f, (GalleryObject)list.remove(index));
                                    gridAdapter.notifyDataSetChanged();
                                } else if (ratio > (1 - overlap)) {
                                    list.add(f + 1, (GalleryObject)list.remove(index));
                                    gridAdapter.notifyDataSetChanged();
                                } else {
                                    // Grouping covers four cases. A project dropped on a project
                                    // makes a new folder at the target's position, holding the
                                    // target then the dragged project. A project dropped on a
                                    // folder is appended to it. A folder dropped on a project
                                    // makes a new folder with the target followed by the dragged
                                    // folder's projects. A folder dropped on a folder merges into
                                    // the target. x1 is read after the dragged item is removed, so
                                    // it is already adjusted.
                                    if (obj instanceof Project) {
                                        if (thisOb instanceof Project) {
                                            list.remove(obj);
                                            int x1 = list.indexOf(thisOb);
                                            list.remove(thisOb);
                                            ProjectFolder folder = new ProjectFolder();
                                            folder.projects.add((Project)thisOb);
                                            folder.projects.add((Project)obj);
                                            list.add(x1, folder);
                                            gridAdapter.notifyDataSetChanged();
                                        } else {
                                            list.remove(obj);
                                            ((ProjectFolder)thisOb).projects.add((Project)obj);
                                            gridAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (thisOb instanceof Project) {
                                            list.remove(obj);
                                            int x1 = list.indexOf(thisOb);
                                            list.remove(thisOb);
                                            ProjectFolder folder = new ProjectFolder();
                                            folder.projects.add((Project)thisOb);
                                            for (GalleryObject p : ((ProjectFolder)obj).projects) {
                                                folder.projects.add(p);
                                            }
                                            list.add(x1, folder);
                                            gridAdapter.notifyDataSetChanged();
                                        } else {
                                            list.remove(obj);
                                            ProjectFolder folder = (ProjectFolder)thisOb;
                                            for (GalleryObject p : ((ProjectFolder)obj).projects) {
                                                folder.projects.add(p);
                                            }
                                            gridAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            // After any reordering or grouping drop, the hover feedback is
                            // cleared, the new order is saved and the grid is rebuilt.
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
                        } else {
                            // A drop without reorder enters edit mode with the dragged item
                            // selected.
                            edit(true);
                            selectProject(obj);
                        }
                        break;

                    // Runs for every drag end, including drops outside the grid, so the source
                    // tile always reappears and the slideshow resumes.
                    case DragEvent.ACTION_DRAG_ENDED:
                        slideshow.play();
                        view.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });

        emptyText = (TextView) findViewById(R.id.empty_text);

        grid.setAdapter(gridAdapter);
        // Builds the first list. onResume also runs loadOrder and refresh, so on first start the
        // projects are loaded twice.
        loadOrder();
        refresh();
        if (galleryObjects.isEmpty()) {
        }
        edit(false);
    }

    /**
     * Serializes only galleryObjects; folders write their own children, so the result has the
     * projects.json layout.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject p = new JSONObject();
        p.put(ActivityProjects.JSON_PROJECTS, getProjectsJSON());
        return p;
    }

    private JSONArray getProjectsJSON() throws JSONException {
        JSONArray a = new JSONArray();
        for (GalleryObject o : galleryObjects) {
            a.put(o.toJSON());
        }
        return a;
    }

    public static String getNewProjectName(boolean blank) {
        return getNewProjectName(Strings.get(R.string.project), blank);
    }

    /**
     * Strips a trailing numeric word, then tries the base, "base 1", "base 2" and so on until
     * neither a project directory nor a .pntr file has that name. For example, "Sketch 3" with
     * "Sketch" and "Sketch 1" taken returns "Sketch 2". A single word is never stripped, even when
     * it is a number.
     */
    public static String getNewProjectName(String name, boolean blank) {
        String[] parsed = name.split(" ");
        if (parsed.length > 1) {
            try {
                Integer.parseInt(parsed[parsed.length - 1]);
                int index = name.lastIndexOf(" ");
                name = name.substring(0, index);
            } catch (Exception e) {
            }
        }
        name = name.trim();
        boolean isNew = false;
        int i = 0;
        String nName = "";
        while (!isNew) {
            if (i > 0) {
                nName = name + " " + i;
            } else {
                nName = name;
            }
            isNew = !(FileManager.directoryExists(FileManager.getProjectsPath(), nName) || FileManager.fileExists(FileManager.getProjectsPath(), nName + ".pntr"));
            if (!isNew) i++;
        }
        return nName;
    }

    /**
     * Adapts an AsyncTaskListener to AsyncTask. doInBackground runs on a worker thread and
     * onPostExecute on the UI thread.
     */
    private static class Tasker extends AsyncTask<Void, Void, Void> {

        AsyncTaskListener task;

        public Tasker(AsyncTaskListener taskListener) {
            this.task = taskListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            task.doInBackground();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            task.onPostExecute();
        }
    }

    public interface AsyncTaskListener {
        void doInBackground();
        void onPostExecute();
    }

    /**
     * Merges the saved order with what is on disk. folders starts as every project found by
     * getProjects. Saved entries and folder children whose names are not on disk are dropped, and
     * every project placed by the file is removed from folders. The result is the projects not
     * placed by the file first, then the saved order. For example, with A, B and C on disk and
     * saved [B, folder{C, D}], the result is [A, B, folder{C}]. Without projects.json, the scan
     * order is used.
     */
    private void loadOrder() {
        List<GalleryObject> folders = new ArrayList<GalleryObject>(getProjects());
        List<GalleryObject> objects = new ArrayList<>();

        try {
            FileInputStream in = FileManager.getFile(FileManager.getProjectsPath(), "projects.json");

            if (in != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();

                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                r.close();

                JSONObject json = (JSONObject) new JSONTokener(total.toString()).nextValue();
                JSONArray projects = json.getJSONArray(JSON_PROJECTS);

                for(int i = 0; i < projects.length(); i++) {
                    JSONObject obj = projects.getJSONObject(i);

                    GalleryObject object;

                    if(obj.has(JSON_PROJECT_FOLDER)) {

                        ProjectFolder folder = new ProjectFolder();
                        folder.name = obj.getString(JSON_NAME);

                        JSONArray children = obj.getJSONArray(JSON_PROJECT_FOLDER);
                        for(int j = 0; j < children.length(); j++) {
                            JSONObject childobj = children.getJSONObject(j);
                            Project child = new Project(childobj.getString(JSON_PROJECT));
                            folder.projects.add(child);
                        }

                        object = folder;
                    } else {
                        object = new Project(obj.getString(JSON_PROJECT));
                    }

                    objects.add(object);

                }

                // Missing projects are dropped from inside folders, and missing top-level projects
                // are dropped from the list. A folder left empty by this stays here, but refresh
                // drops it because its exists() is false.
                List<GalleryObject> toRemove = new ArrayList<>();
                for (GalleryObject o : objects) {
                    boolean found = false;
                    if (o instanceof ProjectFolder) {
                        ProjectFolder f = (ProjectFolder)o;
                        List<GalleryObject> toRemove2 = new ArrayList<>();
                        for (GalleryObject p : f.projects) {
                            boolean found2 = false;
                            for (GalleryObject fo : folders) {
                                if (p.getName().compareTo(fo.getName()) == 0) {
                                    found2 = true;
                                    break;
                                }
                            }
                            if (!found2) {
                                toRemove2.add(p);
                            }
                        }
                        for (GalleryObject removed : toRemove2) {
                            f.projects.remove(removed);
                        }
                    } else {
                        for (GalleryObject fo : folders) {
                            if (o.getName().compareTo(fo.getName()) == 0) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            toRemove.add(o);
                        }
                    }
                }

                for (GalleryObject removed : toRemove) {
                    objects.remove(removed);
                }

                // Iterates a copy so matched projects can be removed from folders during the loop.
                List<GalleryObject> folders2 = new ArrayList<>();
                for (GalleryObject f : folders) {
                    folders2.add(f);
                }

                for (GalleryObject obj : objects) {
                    if (obj instanceof ProjectFolder) {
                        for (GalleryObject p : ((ProjectFolder)obj).projects) {
                            for (GalleryObject fo : folders2) {
                                if (p.getName().compareTo(fo.getName()) == 0) {
                                    folders.remove(fo);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (GalleryObject fo : folders2) {
                            if (obj.getName().compareTo(fo.getName()) == 0) {
                                folders.remove(fo);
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
        } catch (Exception e) {
            e.printStackTrace();
        }

        galleryObjects.clear();

        for (GalleryObject f : folders) {
            galleryObjects.add(f);
        }

        for (GalleryObject o : objects) {
            galleryObjects.add(o);
        }
    }

    public void launchExitOptions() {
    }

    /**
     * Each directory other than "temp" becomes a project, and directories with no files are
     * deleted from disk instead. A .pntr file is added only if no project directory has its base
     * name, so a directory and a .pntr with the same name give one directory-backed project. len
     * limits the duplicate check to those directory projects.
     */
    private ArrayList<Project> getProjects() {
        List<String> test = FileManager.getDirectories(FileManager.getProjectsPath());

        ArrayList<Project> tmpList = new ArrayList<Project>();
        for (String p : test) {
            if (p.compareTo("temp") == 0) continue;
            String[] list2 = FileManager.getFilesSorted(FileManager.getProjectsPath() + File.separator + p, false);
            if (list2.length <= 0) {
                FileManager.delete(FileManager.getProjectsPath(), p);
                continue;
            }
            tmpList.add(new Project(p));
        }

        int len = tmpList.size();
        String[] list = FileManager.getFilesSorted(FileManager.getProjectsPath(), false);

        for (String file : list) {
            if (!file.endsWith(".pntr")) continue;
            String name = file.replace(".pntr", "");
            boolean nodups = false;
            for (int j = 0; j < len; j++) {
                if (tmpList.get(j).getName().compareTo(name) == 0) {
                    nodups = true;
                    break;
                }
            }
            if (!nodups) {
                tmpList.add(new Project(name));
            }
        }
        return tmpList;
    }

    /**
     * In a folder, the grid shows the folder's projects and leaves the folder once it is empty;
     * hideFolder then calls refresh again for the top level. At top level, each object whose
     * exists() is false is removed from galleryObjects and its delete() is called, so broken
     * projects and empty folders are purged here.
     */
    private void refresh() {
        list.clear();
        if (inFolder) {
            for (GalleryObject o : selectedFolder.projects) {
                list.add(o);
            }
            if (list.isEmpty()) {
                hideFolder();
            }
        } else {
            List<GalleryObject> toRemove = new ArrayList<>();
            for (GalleryObject o : galleryObjects) {
                if (o.exists()) {
                    list.add(o);
                } else {
                    toRemove.add(o);
                }
            }

            for (GalleryObject o : toRemove) {
                galleryObjects.remove(o);
                o.delete();
            }
        }
        gridAdapter.notifyDataSetChanged();
        emptyText.setVisibility((gridAdapter.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    /**
     * A result code of 0 means the picker or camera was cancelled. Otherwise ImageRetriever turns
     * the result into ImageManager.imageUri and calls back. The callback sizes the new canvas to
     * the image and sets the import and palette flags. If the file cannot be decoded as a bitmap,
     * nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == 0) return;

        ImageRetriever.handleReturn(this, intent, requestCode, new View.OnClickListener() {
            public void onClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeFile(ImageManager.imageUri);
                if (bitmap == null) {
                    return;
                }
                PainterGraphicsRenderer.newCanvasWidth = bitmap.getWidth();
                PainterGraphicsRenderer.newCanvasHeight = bitmap.getHeight();
                PainterGraphicsRenderer.newPattern = false;
                PainterGraphicsRenderer.createProject = true;
                PainterGraphicsRenderer.importImage = true;
                PainterGraphicsRenderer.createPaletteFromImage = true;
                Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
                Main.projectName = null;
                openMain();
            }
        }, null);
    }

    /**
     * Opens the preview overlay for a project tile. A project_card is built and bound with
     * previewProject already set, so it loads the full preview when one exists. The card is
     * wrapped in a touch-swallowing RevealFrameLayout that fills the container, and the grid tile
     * is hidden until hide restores it. previewContainer having children is how onKeyUp tells that
     * a preview is open.
     */
    public void show(View view, Project project, boolean doAnim) {

        slideshow.pause();

        final View thumb = view;

        oldPreviewThumb = thumb;
        previewProject = project;

        smokeScreen.setVisibility(View.VISIBLE);

        previewContainer.removeAllViews();

        ViewHolder vh;

        // Refreshes the cached hasFullPreview flag, which bindViewHolder and the share-tile
        // visibility below both read.
        project.hasFullPreview();
        View baseView = getLayoutInflater().inflate(R.layout.project_card, null);

        vh = new ViewHolder(baseView);
        project.bindViewHolder(vh);

        RevealFrameLayout wrap = new RevealFrameLayout(this);
        wrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //swallow all touches while preview open
                return true;
            }
        });

        wrap.addView(baseView);
        preview = wrap;
        thumb.setVisibility(View.INVISIBLE);

        previewContainer.addView(preview);

        int W = previewContainer.getWidth();
        int H = previewContainer.getHeight();
        int D = Math.min(W, H);

        int[] locs2 = new int[2];
        thumb.getLocationOnScreen(locs2);
        int sW = thumb.getWidth();
        int sH = thumb.getHeight();
        int sX = locs2[0];
        int sY = locs2[1];

        int[] locs3 = new int[2];
        previewContainer.getLocationOnScreen(locs3);

        ViewGroup.LayoutParams params = preview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        preview.setLayoutParams(params);

        preview.findViewById(R.id.background).setBackgroundColor(0);

        View optionsBar = preview.findViewById(R.id.options_bar);
        View nameBar = preview.findViewById(R.id.name_bar);

        ImageView topHintType = (ImageView) preview.findViewById(R.id.top_hint_type);
        topHintType.setColorFilter(ThemeManager.getIconColor());

        if (project.isPattern()) {
            topHintType.setImageResource(R.drawable.pattern_quilt);
        } else {
            topHintType.setImageResource(R.drawable.image);
        }

        optionsBar.setVisibility(View.VISIBLE);
        nameBar.setVisibility(View.VISIBLE);

        ImageView duplicateButton = (ImageView) preview.findViewById(R.id.duplicate);
        UIManager.setPressAction(duplicateButton);
        duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview collapses without animation first, and the duplicate is made in
                // hide's end callback.
                hide(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        project.duplicate();
                    }
                });
            }
        });
        ImageView duplicateImage = (ImageView) preview.findViewById(R.id.duplicate_image);

        ImageView shareButton = (ImageView) preview.findViewById(R.id.share);
        UIManager.setPressAction(shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.launchShareOptions(ActivityProjects.this, project.location, project.isPattern());
            }
        });
        ImageView shareImage = (ImageView) preview.findViewById(R.id.share_image);
        View shareTile = preview.findViewById(R.id.share_tile);
        // Sharing is offered only for projects that have a full preview.
        if (project.hasFullPreview) {
            shareTile.setVisibility(View.VISIBLE);
        } else {
            shareTile.setVisibility(View.GONE);
        }

        ImageView deleteButton = (ImageView) preview.findViewById(R.id.delete);
        UIManager.setPressAction(deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                project.deletePrompt();
            }
        });
        ImageView deleteImage = (ImageView) preview.findViewById(R.id.delete_image);

        View outerTile = preview.findViewById(R.id.ungroup_tile);
        ImageView ungroupButton = (ImageView) preview.findViewById(R.id.ungroup);
        // Ungrouping is available only inside a folder. It moves the project to the slot right
        // after its folder in galleryObjects. If that leaves the folder empty, the folder is
        // removed and the grid returns to the top level.
        if (inFolder) {
            outerTile.setVisibility(View.VISIBLE);
            UIManager.setPressAction(ungroupButton);
            ungroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    int index = selectedFolder.projects.indexOf(project);
                    GalleryObject removed = selectedFolder.projects.get(index);
                    selectedFolder.projects.remove(removed);
                    int index2 = galleryObjects.indexOf(selectedFolder);
                    galleryObjects.add(index2 + 1, removed);
                    if (selectedFolder.projects.isEmpty()) {
                        galleryObjects.remove(selectedFolder);
                        hideFolder();
                    }
                    refresh();
                }
            });
        } else {
            outerTile.setVisibility(View.GONE);
        }
        ImageView ungroupImage = (ImageView) preview.findViewById(R.id.ungroup_image);

        ImageView previewImage = (ImageView)preview.findViewById(R.id.preview);

        UIManager.setPressAction(previewImage);

        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageView.OnClickListener openProject = new ImageView.OnClickListener() {
            public void onClick(View view) {
                project.open();
            }
        };

        previewImage.setOnClickListener(openProject);

        preview.findViewById(R.id.small_name_bar).setVisibility(View.GONE);

        TextView textView = (TextView) preview.findViewById(R.id.name);

        int foregroundColor = ThemeManager.getForegroundColor();
        int iconColor = ThemeManager.getIconColor();

        textView.setTextColor(iconColor);

        duplicateImage.setColorFilter(iconColor);
        shareImage.setColorFilter(iconColor);
        deleteImage.setColorFilter(iconColor);
        ungroupImage.setColorFilter(iconColor);

        baseView.setBackgroundColor(foregroundColor);

        float x = touchView.getX();
        float y = touchView.getY();

        // The reveal grows from the touch point to its farthest container corner, starting at 40%
        // of that distance. For example, in a 1000 by 1600 container with a touch at (200, 300),
        // the farthest corner is about 1526 pixels away, so the circle starts near 610.
        float dist = Math.max(Math.max(UsefulMethods.dist(x, y, 0, 0), UsefulMethods.dist(x,y, W, 0)),
            Math.max(UsefulMethods.dist(x,y, 0, H), UsefulMethods.dist(x,y, W, H)))
            ;

        float factor = 0.4f;

        float r1 = dist * factor;

        if (doAnim) {

            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(baseView, (int) x, (int) y, r1, dist);
            animator.setInterpolator(new DecelerateInterpolator(2.0f));
            animator.setDuration(360);

            animator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                    // Thumbnail loading and the slideshow pause for the length of the reveal.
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
            animator.start();
        }
    }

    /**
     * Closes the preview by animating its size and position from its current bounds to the
     * thumbnail's screen bounds, over 80 ms, or in a single step when doAnim is false. When the
     * animation ends, listener runs with the thumbnail view, the tile reappears, the overlay is
     * removed and the preview state is cleared. With no preview open, only the stored references
     * are cleared.
     */
    public void hide(boolean doAnim, final View.OnClickListener listener) {
        if (slideshow != null) {
            slideshow.pause();
        }

        final View thumb = oldPreviewThumb;

        if (thumb != null && preview != null) {
            smokeScreen.setVisibility(View.GONE);

            int[] thumbLocs = new int[2];
            thumb.getLocationOnScreen(thumbLocs);
            final int newW = thumb.getWidth();
            final int newH = thumb.getHeight();
            final int newX = thumbLocs[0];
            final int newY = thumbLocs[1];

            int[] previewLocs = new int[2];
            preview.getLocationOnScreen(previewLocs);
            final int oldW = preview.getWidth();
            final int oldH = preview.getHeight();
            final int oldX = previewLocs[0];
            final int oldY = previewLocs[1];

            final ViewGroup.LayoutParams params = preview.getLayoutParams();

            // shrink the preview back onto its thumbnail
            ValueAnimator anim = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1.0f);
            anim.setDuration(doAnim ? 80 : 0);
            anim.setInterpolator(new DecelerateInterpolator(2.0f));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each step blends linearly from old to new bounds. For example, at fraction
                    // 0.5 a width going from 1000 to 300 is 650.
                    float animatedFraction = (Float) animation.getAnimatedValue();
                    float heightValue = oldH + (newH - oldH) * animatedFraction;
                    float widthValue = oldW + (newW - oldW) * animatedFraction;
                    float xValue = oldX + (newX - oldX) * animatedFraction;
                    float yValue = oldY + (newY - oldY) * animatedFraction;
                    params.height = (int) heightValue;
                    params.width = (int) widthValue;
                    preview.setLayoutParams(params);
                    preview.setTranslationX(xValue);
                    preview.setTranslationY(yValue);
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mImageFetcher.setPauseWork(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onClick(thumb);
                    }
                    thumb.setVisibility(View.VISIBLE);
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
            anim.start();

            // The card switches to its grid-tile look at once, without bars, cropped and with the
            // small name bar, while it shrinks.
            View optionsBar = preview.findViewById(R.id.options_bar);
            View nameBar = preview.findViewById(R.id.name_bar);
            optionsBar.setVisibility(View.GONE);
            nameBar.setVisibility(View.GONE);

            ImageView previewImage = (ImageView) preview.findViewById(R.id.preview);
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.setPadding(0, 0, 0, 0);

            preview.findViewById(R.id.small_name_bar).setVisibility(View.VISIBLE);
        } else {
            oldPreviewThumb = null;
            preview = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reloads the order from disk and rebuilds the grid each time the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrder();
        refresh();
        hideNavigationBar();

    }

    private void hideNavigationBar() {
    }

    /**
     * The order is saved every time the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            saveOrder();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Saves the order and finishes, returning to the activity below. Callers set the static
     * renderer flags or project name before calling this.
     */
    protected void openMain() {
        try {
            saveOrder();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Does nothing when the list is empty, so an empty gallery leaves the previous projects.json
     * in place; loadOrder later drops its entries that are missing on disk. The writer is closed
     * in finally even when writing fails.
     */
    private void saveOrder() throws JSONException, IOException {
        if (galleryObjects == null || galleryObjects.isEmpty()) return;

        JSONObject obj = toJSON();

        Writer writer = null;

        try {
            FileOutputStream fileoutputstream = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "projects.json");
            writer = new OutputStreamWriter(fileoutputstream);
            writer.write(obj.toString());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * These keys are consumed on press. The back action is taken on release in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Back closes, in order of priority, an open preview, then edit mode, then an open folder.
     * Only when none of these applies does it leave the screen.
     */
    @Override
    public boolean onKeyUp(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (previewContainer.getChildCount() > 0) {
                    hide(true, null);
                } else if (edit) {
                    edit(false);
                    gridAdapter.notifyDataSetChanged();
                } else if (inFolder) {
                    hideFolder();
                } else {
                    return back();

                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }

        return super.onKeyUp(keycode, e);
    }

    /**
     * Common type of grid items: a single project or a folder of projects. It is an inner class,
     * so subclasses work directly on the activity's lists, adapter and dialogs.
     */
    public abstract class GalleryObject {

        public abstract JSONObject toJSON() throws JSONException;

        public abstract void delete();

        public abstract void duplicate();

        public abstract void export();

        public abstract void rename(String name);

        public abstract void deletePrompt();

        public abstract boolean exists();

        public abstract void bindViewHolder(ViewHolder vh);

        public abstract String getName();

        public abstract void open();
    }

    /**
     * Folder of projects with a display name, by default "Folder". bindViewHolder casts every
     * child to Project, so children are expected to be projects. Folders are kept only in
     * galleryObjects and projects.json, not on disk.
     */
    public class ProjectFolder extends GalleryObject {

        String name;
        List<GalleryObject> projects;

        public ProjectFolder() {
            this.name = "Folder";
            this.projects = new ArrayList<GalleryObject>();
        }

        public JSONObject toJSON() throws JSONException {
            JSONArray a = new JSONArray();
            for (GalleryObject o : projects) {
                a.put(o.toJSON());
            }
            JSONObject obj = new JSONObject();
            obj.put(JSON_NAME, getName());
            obj.put(JSON_PROJECT_FOLDER, a);
            return obj;
        }

        /**
         * Deletes every child project's files through its own delete, removes the folder from the
         * top level, saves the order and refreshes.
         */
        public void delete() {

            for (GalleryObject o : projects) {
                o.delete();
            }
            galleryObjects.remove(this);
            try {
                saveOrder();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            refresh();

        }

        public void duplicate() {
        }

        public void export() {
        }

        public void rename(String name) {
            this.name = name;
            gridAdapter.notifyDataSetChanged();
        }

        public void deletePrompt() {
            CustomDialog d = new CustomDialog(ActivityProjects.this);
            d.show();
            d.setMessage(Strings.get(R.string.prompt_delete_folder_projects));
            d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                public void onClick(View view) {
                    delete();
                }
            });
            d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
        }

        /**
         * An empty folder counts as missing, which is what lets refresh and loadOrder drop it.
         */
        public boolean exists() {
            return !projects.isEmpty();
        }

        public void bindViewHolder(ViewHolder vh) {
            View view = vh.getView();
            View previewContainer = view.findViewById(R.id.preview_container);
            view.findViewById(R.id.background).setBackgroundColor(mutedColor);

            vh.container.setVisibility(View.VISIBLE);
            previewContainer.setVisibility(View.GONE);
            vh.container.removeAllViews();

            // Child thumbnails fill a side by side square grid of rows, with side = ceil(sqrt(n)).
            // For example, 5 projects give a 3 by 3 grid with 5 filled cells and 4 empty ones. An
            // empty folder gives side 0 and no rows.
            int MARGIN = getResources().getDimensionPixelSize(R.dimen.margin_small);

            // thumbnails are laid out in a square grid
            int side = (int)Math.ceil(Math.sqrt(Double.valueOf(projects.size())));

            TextView smallName = (TextView)view.findViewById(R.id.small_name);

            smallName.setText(name);

            ImageView small_icon = (ImageView) view.findViewById(R.id.hint_type);

            small_icon.setImageResource(R.drawable.folder);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rowParams.weight = 1;

            // One density-independent pixel in screen pixels, used as padding around each
            // thumbnail.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, Main.res.getDisplayMetrics());

            LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            iParams.weight = 1;
            iParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);

            List<Project> ps = new ArrayList<>();

            for (GalleryObject o : projects) {
                ps.add((Project)o);
            }

            for (int Y = 0; Y < side; Y++) {

                LinearLayout row = new LinearLayout(ActivityProjects.this);

                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(rowParams);

                for (int X = 0; X < side; X++) {

                    ImageView i = new ImageView(ActivityProjects.this);
                    i.setLayoutParams(iParams);
                    i.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    i.setPadding(px, px, px, px);

                    if (!ps.isEmpty()) {
                        final Project project = ps.remove(0);
                        // Thumbnails load through mImageFetcher. The listener decodes the
                        // project's small preview, and its toString returns the project's preview
                        // path, which mImageFetcher receives with the request and which Project
                        // passes to purge.
                        mImageFetcher.loadImage(new ImageFetcher.OnGetBitmapListener() {
                            public Bitmap getBitmap() {
                                return project.getPreviewThumb();
                            }

                            public String toString() {
                                return project.getLocation();
                            }
                        }, i);
                    }

                    row.addView(i);

                }

                vh.container.addView(row);

            }

            vh.textView.setText(name);
            vh.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    open();
                }
            });

            // A long press on the name opens a rename dialog prefilled with the current name. OK
            // renames the folder and rebinds all tiles.
            vh.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final CustomDialog d2 = new CustomDialog(ActivityProjects.this);
                    d2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    d2.show();
                    View opener = getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) opener.findViewById(R.id.edit_name);
                    edit.setText(ProjectFolder.this.getName());
                    edit.selectAll();
                    d2.setView(opener);
                    d2.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        public void onClick(View v) {
                            String str = edit.getText().toString();
                            rename(str);
                            d2.dismiss();
                        }
                    });

                    d2.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        public void onClick(View v) {
                            d2.dismiss();
                        }
                    });
                    return true;
                }
            });

            smallName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final CustomDialog d2 = new CustomDialog(ActivityProjects.this);
                    d2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    d2.show();
                    View opener = getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) opener.findViewById(R.id.edit_name);
                    edit.setText(ProjectFolder.this.getName());
                    edit.selectAll();
                    d2.setView(opener);
                    d2.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        public void onClick(View v) {
                            String str = edit.getText().toString();
                            rename(str);
                            d2.dismiss();
                        }
                    });

                    d2.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        public void onClick(View v) {
                            d2.dismiss();
                        }
                    });
                    return true;
                }
            });

            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }

            // In edit mode, unselected tiles are shrunk to 90% and dimmed to a quarter opacity.
            // Selected tiles, and all tiles outside edit mode, draw normally.
            if (edit && !isProjectSelected(this)) {
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setAlpha(0.25f);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }
        }

        public String getName() {
            return name;
        }

        public void open() {
            showFolder(this);
        }
    }

    /**
     * A single project, where location is its name under the projects path. It is backed either by
     * a directory or by a .pntr archive of that name read through ProjectZip, and a directory of
     * the same name wins over the archive.
     */
    public class Project extends GalleryObject {

        String location;
        boolean hasFullPreview = false;

        public Project(String location) {
            this.location = location;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(ActivityProjects.JSON_PROJECT, getName());
            return obj;
        }

        public boolean isZipFile() {
            return (FileManager.directoryExists(FileManager.getProjectsPath(), location)) ? false :
                FileManager.fileExists(FileManager.getProjectsPath(), location + ".pntr");
        }

        /**
         * A zip project's full preview is read from its "preview_full" entry. A directory
         * project's is read from the "preview_full" file next to its "preview" file.
         */
        private Bitmap getPreview() {
            if (isZipFile()) {
                byte[] data = ProjectZip.getFile(location,"preview_full");
                return (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return BitmapFactory.decodeFile(getLocation() + "_full");
        }

        private Bitmap getPreviewThumb() {
            if (isZipFile()) {
                byte[] data = ProjectZip.getFile(location, "preview");
                return (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return BitmapFactory.decodeFile(getLocation());
        }

        /**
         * Records this project as the current one, clears the temp project path, then fills temp
         * either from the archive via ProjectZip.load or by copying the project directory. The
         * renderer is then pointed at "temp", and openMain saves the order and finishes.
         */
        public void open() {
            Main.prefs.edit().putString("PREF_PROJECT_NAME", location).commit();
            Main.projectName = location;
            if (isZipFile()) {
                FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getTempProjectPath(),"")));
                ProjectZip.load(location);
            } else {
                FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getTempProjectPath(),"")));
                try {
                    FileManager.copyDirectory(new File(FileManager.getFilePath(FileManager.getProjectsPath(), location)),
                        new File(FileManager.getFilePath(FileManager.getProjectsPath(), "temp")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PainterGraphicsRenderer.loadProject = "temp";
            openMain();
        }

        /**
         * Removes the project from whichever list is on screen, purges its cached thumbnail,
         * deletes its directory or .pntr file, then refreshes and closes any open preview without
         * animation.
         */
        public void delete() {
            if (inFolder) {
                selectedFolder.projects.remove(this);
            } else {
                galleryObjects.remove(this);
            }
            mImageFetcher.purge(getLocation());

            if (isZipFile()) {
                FileManager.delete(FileManager.getProjectsPath(), location + ".pntr");
            } else {
                FileManager.delete(FileManager.getProjectsPath(), location);
            }

            refresh();
            hide(false, null);
        }

        /**
         * Copies the project under the first free name from getNewProjectName. For example, "Cat"
         * with "Cat" taken and "Cat 1" free gives "Cat 1". The copy becomes the current project
         * name and is inserted first in the visible list. Its preview path is purged from the
         * thumbnail cache so an older image cached under the same path is not reused.
         */
        public void duplicate() {
            String nName = getNewProjectName(location, true);
            Main.prefs.edit().putString("PREF_PROJECT_NAME", nName).commit();
            Main.projectName = nName;
            if (isZipFile()) {
                try {
                    FileManager.copy(FileManager.getProjectsPath(), location + ".pntr", nName + ".pntr");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                FileManager.createDirectory(FileManager.getProjectsPath(), nName);
                File sourceLoc = new File(FileManager.getFilePath(FileManager.getProjectsPath(), location));
                File destLoc = new File(FileManager.getFilePath(FileManager.getProjectsPath(), nName));
                try {
                    FileManager.copyDirectory(sourceLoc, destLoc);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mImageFetcher.purge(FileManager.getFilePath(FileManager.getProjectsPath(), nName + File.separator + "preview"));
            Project newProject = new Project(nName);
            if (inFolder) {
                selectedFolder.projects.add(0, newProject);
            } else {
                galleryObjects.add(0, newProject);
            }
            refresh();
        }

        public void export() {
        }

        /**
         * NewProjectManager.isValid returns an error message to show, or null when the name is
         * accepted. On success, the old thumbnail is purged, the directory or .pntr file is
         * renamed, and location takes the new name.
         */
        public void rename(String newName) {
            String str = NewProjectManager.isValid(newName);
            if (str != null) {
                CustomDialog d = new CustomDialog(ActivityProjects.this);
                d.show();
                d.setMessage(str);
                d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
            } else {
                mImageFetcher.purge(getLocation());
                if (isZipFile()) {
                    FileManager.rename(FileManager.getProjectsPath(), location + ".pntr", newName + ".pntr");
                } else {
                    FileManager.rename(FileManager.getProjectsPath(), location, newName);
                }
                location = newName;
                gridAdapter.notifyDataSetChanged();
            }

        }

        public void deletePrompt() {
            CustomDialog d = new CustomDialog(ActivityProjects.this);
            d.show();
            d.setMessage(Strings.get(R.string.prompt_delete_project));
            d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                public void onClick(View view) {
                    delete();
                }
            });
            d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
        }

        /**
         * Path of the project's small preview image. It serves as the thumbnail file and as the
         * cache key that delete and rename purge.
         */
        public String getLocation() {
            return FileManager.getFilePath(FileManager.getProjectsPath(), location + File.separator + "preview");
        }

        public String getName() {
            return location;
        }

        /**
         * An archive counts as existing when it holds a "layers.json" entry. A directory counts
         * when it contains a file whose name starts with "layer".
         */
        public boolean exists() {
            if (isZipFile()) {
                return ProjectZip.getFile(location, "layers.json") != null;
            }
            String[] tmpList = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + location, false);
            for (String s : tmpList) {
                if (s.startsWith("layer")) return true;
            }
            return false;
        }

        public boolean isPattern() {
            if (isZipFile()) {
                return ProjectZip.hasFile(location, "pattern.json");
            } else {
                return FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "pattern.json");
            }
        }

        /**
         * Also stores the result in hasFullPreview, which bindViewHolder reads without checking
         * the disk again.
         */
        public boolean hasFullPreview() {
            if (isZipFile()) {
                hasFullPreview = ProjectZip.hasFile(location, "preview_full");
            } else {
                hasFullPreview = FileManager.fileExists(FileManager.getProjectsPath() + File.separator + location, "preview_full");
            }

            return hasFullPreview;
        }

        public void bindViewHolder(final ViewHolder vh) {
            View view = vh.getView();
            final View r = view;
            View previewContainer = view.findViewById(R.id.preview_container);
            view.findViewById(R.id.background).setBackgroundColor(mutedColor);
            TextView smallName = (TextView)view.findViewById(R.id.small_name);
            smallName.setText(location);
            ImageView small_icon = (ImageView) view.findViewById(R.id.hint_type);
            small_icon.setColorFilter(Color.WHITE);
            if (isPattern()) {
                small_icon.setImageResource(R.drawable.pattern_quilt);
            } else {
                small_icon.setImageResource(R.drawable.image);
            }

            vh.container.setVisibility(View.GONE);
            previewContainer.setVisibility(View.VISIBLE);

            ImageView imageView = vh.imageView;

            // Only the project in the preview overlay gets the full-size image. Other tiles decode
            // the small preview directly here, unlike folder tiles, which load through
            // mImageFetcher.
            boolean fullPreview = hasFullPreview;
            if (fullPreview && previewProject == Project.this) {
                imageView.setImageBitmap(getPreview());
            } else {
                imageView.setImageBitmap(getPreviewThumb());
            }
            vh.textView.setText(location);
            final TextView t = vh.textView;

            vh.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    show(r, Project.this, true);
                }
            });

            // A long press on the name opens a rename dialog. The label changes at once, before
            // rename validates the name.
            vh.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final CustomDialog d = new CustomDialog(ActivityProjects.this);
                    d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    d.show();
                    View opener = getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) opener.findViewById(R.id.edit_name);
                    edit.setText(Project.this.getName());
                    edit.selectAll();
                    d.setView(opener);
                    d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        public void onClick(View v) {
                            String str = edit.getText().toString();
                            t.setText(str);
                            rename(str);
                            d.dismiss();
                        }
                    });

                    d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    return true;
                }
            });

            smallName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final CustomDialog d = new CustomDialog(ActivityProjects.this);
                    d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    d.show();
                    View opener = getLayoutInflater().inflate(R.layout.rename, null);
                    final EditText edit = (EditText) opener.findViewById(R.id.edit_name);
                    edit.setText(Project.this.getName());
                    edit.selectAll();
                    d.setView(opener);
                    d.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                        public void onClick(View v) {
                            String str = edit.getText().toString();
                            t.setText(str);
                            rename(str);
                            d.dismiss();
                        }
                    });

                    d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    return true;
                }
            });


            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }

            if (edit && !isProjectSelected(this)) {
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setAlpha(0.25f);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }
        }
    }

    /**
     * Caches the card's container, preview and name views. Project tiles use the preview, and
     * folder tiles fill the container with thumbnail rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public ImageView imageView;
        public TypefaceTextView textView;
        private View view;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.view = itemView;
            container = (ViewGroup)view.findViewById(R.id.container);
            imageView = (ImageView)view.findViewById(R.id.preview);
            textView = (TypefaceTextView)view.findViewById(R.id.name);
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Displays the activity's list field, which is the same instance passed in and refilled by
     * refresh. downX, downY and longpressView track one touch sequence, shared across all tiles.
     */
    private class GridAdapter2 extends RecyclerView.Adapter<ViewHolder> {

        private float downX;
        private float downY;
        private View longpressView;
        private List<GalleryObject> list;

        public GridAdapter2(List<GalleryObject> list) {
            this.list = list;
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

        /**
         * Besides binding, this re-records oldPreviewThumb whenever the previewed project's tile
         * is rebound. hide then animates toward the view that currently holds the tile, even after
         * recycling.
         */
        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            final GalleryObject object = list.get(position);

            object.bindViewHolder(vh);

            final View view = vh.getView();

            if (previewProject == object) {
                oldPreviewThumb = view;
                view.setVisibility(View.INVISIBLE);
            }

            UIManager.setPressAction(view);

            // In edit mode a tap toggles selection. Otherwise a tap opens a folder or previews a
            // project.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (edit) {
                        selectOrUnselectProject(object);
                    } else {
                        if (object instanceof ProjectFolder) {
                            object.open();
                        } else {
                            show(v, (Project) object, true);
                        }
                    }
                }
            });

            // A long press only marks the tile. Moving more than 50 pixels afterwards starts a
            // drag, with the tile as local state for the grid's drag listener. Lifting without
            // that move enters edit mode with the item selected. ACTION_UP falls through to the
            // default case, so longpressView is cleared after every sequence.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            reorder = false;
                            longpressView = null;

                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // moving after a long press starts dragging the tile
                            if (longpressView == v && UsefulMethods.dist(downX, downY, event.getX(), event.getY()) > 50) {

                                // Set before startDrag so the drag is treated as a reorder.
                                reorder = true;

                                ClipData data = ClipData.newPlainText("name", "");
                                View.DragShadowBuilder builder = new View.DragShadowBuilder(v);
                                v.startDrag(data,
                                    builder,
                                    v,
                                    0);

                                longpressView = null;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (longpressView != null) {
                                reorder = false;
                                edit(true);
                                selectProject(object);

                            }
                        default:
                            longpressView = null;
                    }

                    // Returning false leaves the view's own click and long-click detection
                    // running, which the long-press marker depends on.
                    return false;
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true so a long press is not followed by a click.
                    longpressView = v;
                    return true;
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.project_card, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

}
