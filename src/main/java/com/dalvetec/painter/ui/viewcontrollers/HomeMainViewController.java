/*
 * Drives the home screen's recycler view, which shows a "start fresh" section of four
 * create-project buttons above a grid of recent projects taken from the project store. setup must
 * run first: it stores the resources and import launchers, builds the create options, installs a
 * long-press drag gesture and registers a delegate that adds both sections and routes clicks, then
 * calls refresh to fill recentProjects. Opening a project hands its location to
 * PainterGraphicsRenderer through static fields plus a listener and requests a render, and the
 * listener later runs the zoom animation or dismisses popups. Long-pressing a project opens a
 * drop-down of actions that edit the store and recentProjects, then refresh the collection.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.ExportManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.ImportOptions;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ProjectStore;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.gestures.LongpressDragGesture;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionPadding;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.FlexSpan;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Padding;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.FileImporter;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterProjectStore;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.ZoomViewAnimator;
import com.dalvetec.painter.databinding.ButtonItemBinding;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The two lists below are handed by reference to the sections added in setup, so changing a list
 * and then calling refreshCollection is how the grid shown on screen gets updated.
 */
public class HomeMainViewController {

    /**
     * Typed on Object because one collection mixes CreateProjectOption buttons and
     * PainterProjectStore.Project items, and every delegate callback tells them apart with
     * instanceof.
     */
    private final CollectionViewController<Object> collectionController = new CollectionViewController<>();

    /**
     * Filled by loadCreateProjectOptions; its order is the order the buttons appear in the create
     * section.
     */
    private final List<Object> createProjectOptions = new ArrayList<>();
    /**
     * Runs the zoom between a grid cell's preview image and the editor, toward the editor when a
     * project is opened and back out in animateFromEditor.
     */
    private final ZoomViewAnimator projectAnimator = new ZoomViewAnimator();
    /**
     * Mirror of the store's project list, templates included; ProjectsSection skips templates when
     * it counts and indexes, and new, duplicated and restored projects are inserted at index 0 so
     * they show first.
     */
    private final List<Object> recentProjects = new ArrayList<>();

    /**
     * Set in setup and later read by the long-press gesture and the create section, so it is null
     * until setup has run.
     */
    private Resources res;
    /**
     * Kept from setup for FromImageProjectOption, which passes it to ImportOptions when the user
     * picks an image source.
     */
    private ImportIntentLaunchers importIntentLaunchers;

    /**
     * Non-null only while a long-press drop-down is showing; its dismiss listener sets it back to
     * null, and the drag gesture dismisses it when the finger moves far enough.
     */
    private PopupWindow optionsPopup = null;
    // Holds the most recently registered pre-draw listener
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    /**
     * Builds a fresh menu for each long-press, always in the order rename, duplicate, share,
     * restore, delete; rename appears only for renamable projects and restore only for unzipped
     * projects whose history the native side can restore.
     */
    private List<MenuOption> getProjectOptions(Activity activity, SimpleUI ui, PainterProjectStore.Project project) {

        // Read once up front; it only decides whether the restore entry is considered.
        boolean zipped = project.isZipped();

        List<MenuOption> options = new ArrayList<>();

        if (project.isRenamable()) {
            options.add(
                new MenuOption(
                    Strings.get(R.string.rename),
                    R.drawable.rename,
                    () -> {
                        // The input dialog is prefilled with the current display name, and its
                        // callback renames the project and refreshes so the cell label changes at
                        // once.
                        Dialogs.showTextInputDialog(
                            activity,
                            R.string.name,
                            project.getDisplayName(),
                            displayName -> {
                                project.rename(displayName);
                                collectionController.refreshCollection();
                            });
                    }
                )
            );
        }

        options.add(
            new MenuOption(
                Strings.get(R.string.duplicate),
                R.drawable.duplicate,
                () -> {
                    // The parent folder is looked up before duplicating so the copy can be
                    // inserted at the original's current index in that folder; a project with no
                    // folder skips that step but still goes to the front of recentProjects.
                    ProjectStore.ProjectFolder folder = PainterProjectStore.getInstance().findParentFolder(project);
                    // The native duplicate returns the new project's name, which is then resolved
                    // to a store Project so it can be placed in the folder and list.
                    String duplicate = PainterLib.duplicateProject(project.directory, project.name);
                    PainterProjectStore.Project duplicatedProject = PainterProjectStore.getInstance().getProject(duplicate);
                    if(folder != null) {
                        folder.insertProject(duplicatedProject, folder.indexOfProject(project));
                    }
                    recentProjects.add(0, duplicatedProject);
                    collectionController.refreshCollection();
                    // Saving after the in-memory inserts persists the copy's position in the
                    // store.
                    PainterProjectStore.getInstance().save();
                }
            )
        );

        options.add(
            new MenuOption(
                Strings.get(R.string.share),
                R.drawable.share,
                () -> {
                    // The archive is written to the export directory under the display name plus
                    // ".pntr", and ExportManager then copies it to a Projects folder under the
                    // shared documents directory with the app's own MIME type.
                    String filename = FileManager.getFilePath(FileManager.getExportPath(), project.getDisplayName() + ".pntr");
                    PainterLib.shareProject(
                        filename,
                        project.directory,
                        project.name,
                        true,
                        true
                    );
                    ExportManager.saveFileToStorage(
                        activity,
                        filename,
                        "application/com.dalvetec.painter.pntr",
                        FileManager.getSharedDocumentsDirectory() + File.separator + "Projects",
                        new ExportManager.Callback() {
                            @Override
                            public void onSavedToExternalStorage(String filename) {
                                // Called when the file went to external storage; the shared
                                // message handler takes over the export from here.
                                ui.getSharedMessageHandler().launchExport(filename);
                            }

                            @Override
                            public void onSavedToSharedStorage(Uri uri) {
                                // Called when the file landed in shared storage; a snackbar over
                                // the hover container offers to share the resulting uri.
                                ShareManager.showShareSnackBar(
                                        activity,
                                        ui.getHoverContainer(),
                                        uri,
                                        R.string.saved_to_documents
                                );
                            }
                        }
                    );
                }
            )
        );

        if(!zipped) {
            // Only asks the native side about restorable history for unzipped projects, because
            // zipped ones never get the restore entry.
            if(PainterLib.canRestoreProject(project.directory, project.name)) {
                options.add(
                        new MenuOption(
                                Strings.get(R.string.restore),
                                R.drawable.restore,
                                () -> {
                                    // Opens the project history screen full screen; its listener
                                    // closes it either on request or after a restore.
                                    ui.fullscreen(activity,
                                            new ProjectHistoryViewController(activity, project.directory, project.name, new ProjectHistoryViewController.OnProjectHistoryListener() {

                                                @Override
                                                public void callDismiss() {
                                                    ui.dismissPopup();
                                                }

                                                @Override
                                                public void onProjectRestore(String name) {
                                                    // This project, the restored one looked up by the
                                                    // name the history screen returns, shadows the outer
                                                    // one; it goes to the front of both recentProjects
                                                    // and the store, which is saved before the screen
                                                    // closes.
                                                    PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(name);
                                                    recentProjects.add(0, project);
                                                    PainterProjectStore.getInstance().insertProject(project, 0);
                                                    collectionController.refreshCollection();
                                                    PainterProjectStore.getInstance().save();
                                                    ui.dismissPopup();
                                                }

                                            }).getView(activity), true);
                                }
                        )
                );
            }
        }

        options.add(
            new MenuOption(
                Strings.get(R.string.delete),
                R.drawable.delete,
                () -> {
                    // Deletion waits for confirmation; the cancel button gets a null listener, so
                    // nothing changes if the user backs out.
                    Dialogs.showAlert(activity,
                        R.string.prompt_delete_project,
                        R.string.delete,
                        R.string.cancel,
                        (dialog, which) -> {
                            // Removes the files first, then drops the project from both the
                            // visible list and the store, refreshes, and saves so the removal
                            // survives a restart.
                            PainterLib.deleteProject(project.directory, project.name);
                            recentProjects.remove(project);
                            PainterProjectStore.getInstance().removeProject(project);
                            collectionController.refreshCollection();
                            PainterProjectStore.getInstance().save();
                        }, null);
                }
            )
        );

        return options;
    }

    /**
     * Clearing first keeps the buttons from doubling if setup runs again on the same instance.
     */
    private void loadCreateProjectOptions() {
        createProjectOptions.clear();
        createProjectOptions.add(new BlankCanvasProjectOption());
        createProjectOptions.add(new FromImageProjectOption());
        createProjectOptions.add(new PatternProjectOption());
        createProjectOptions.add(new ChallengesProjectOption());
    }

    /**
     * Plays the zoom back out of the editor onto the current project's cell, but waits for the
     * recycler view's next pre-draw so the cells are laid out and their views can be found.
     */
    public void animateFromEditor(Activity activity, SimpleUI ui, RecyclerView recyclerView) {
        // The one-element array lets the lambda refer to itself, so it can unregister the very
        // listener that is running.
        final ViewTreeObserver.OnPreDrawListener[] self = new ViewTreeObserver.OnPreDrawListener[1];
        preDrawListener = self[0] = () -> {
            // Removes itself first so the animation runs on a single pre-draw only, not on every
            // frame after.
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(self[0]);

            // The current project comes from the native side; if its cell is not bound, or has no
            // preview image, no animation is played.
            String name = PainterLib.getCurrentProjectName();
            PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(name);
            View projectView = collectionController.getItemView(project);
            if (projectView != null) {
                ImageView sourceView = projectView.findViewById(R.id.preview_image);
                if(sourceView != null) {
                    ImageView destinationView = new ImageView(activity);
                    // The full preview thumb fills the image that is animated; on an IOException
                    // the image stays empty but the animation still runs.
                    try (InputStream thumb = project.getFullPreviewThumb()) {
                        destinationView.setImageBitmap(BitmapFactory.decodeStream(thumb));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The cell's margin, taken from its index and the recycler width, is passed to
                    // the animator along with the two image views.
                    int index = collectionController.indexOf(project);
                    int margin = (int) collectionController.getMarginAt(recyclerView.getWidth(), index);
                    projectAnimator.animateFromEditor(activity, ui, sourceView, destinationView, margin);
                }
            }

            // Returning false cancels drawing for this one pass, the frame in which the animation
            // begins.
            return false;
        };
        // The field and self[0] hold the same listener object, registered here and removed inside
        // itself.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Rebuilds recentProjects in the store's order, templates included, then redraws; rename and
     * delete use refreshCollection alone because they already edit the list.
     */
    public void refresh() {
        recentProjects.clear();
        for (Object project : PainterProjectStore.getInstance().getAllProject()) {
            recentProjects.add(project);
        }
        collectionController.refreshCollection();
    }

    /**
     * Must run before refresh or animateFromEditor are useful: it stores the resources and
     * launchers that the gesture, sections and import option read later.
     */
    public void setup(
        Activity activity,
        SimpleUI ui,
        RecyclerView recyclerView,
        GestureLayout collectionGestures,
        ImportIntentLaunchers importIntentLaunchers
    ) {
        // Lets the recycler view's children draw outside their own bounds.
        recyclerView.setClipChildren(false);

        this.importIntentLaunchers = importIntentLaunchers;
        this.res = activity.getResources();
        // The option list is filled before the create section is added so the section's first
        // layout already has all four buttons.
        this.loadCreateProjectOptions();

        collectionGestures.addGesture(
            new LongpressDragGesture.Single(res, (longpressDrag, startCoordinate, endCoordinate, ended) -> {
                // Dismisses the options drop-down once the finger moves more than 48dp from where
                // the long-press began; a drag from (0,0) to (40dp,40dp) is about 56.6dp and
                // closes it, while (30dp,30dp) is about 42.4dp and leaves it open.
                if (Line.dist(
                        startCoordinate.x,
                        startCoordinate.y,
                        endCoordinate.x,
                        endCoordinate.y
                    ) > ResourceHelper.dp(48.f)) {
                    if (optionsPopup != null) {
                        optionsPopup.dismiss();
                    }
                }
            })
        );

        collectionController.setup(
            recyclerView,
            new PainterProjectStore.ProjectCollectionViewControllerDelegate<Object>() {
                @Override
                public void addSections(SectionedRecyclerViewAdapter sectionedRVAdapter) {
                    // Adding the create section first places it above the recent projects grid.
                    sectionedRVAdapter.addSection(
                        new CreateProjectSection(res, createProjectOptions, this)
                    );
                    sectionedRVAdapter.addSection(
                        new ProjectsSection(recyclerView, recentProjects, this)
                    );
                }

                @Override
                public Padding getSidePadding() {
                    return CollectionPadding.NormalPadding();
                }

                @Override
                public boolean inSelectionMode() {
                    // The home grid has no multi-select, so selection mode is always off.
                    return false;
                }

                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, Object object) {
                    // Clicks are dispatched by item type: create buttons run their own onClick,
                    // projects are opened.
                    if (object instanceof CreateProjectOption) {
                        ((CreateProjectOption) object).onClick(activity, ui, view);
                    } else if (object instanceof PainterProjectStore.Project) {
                        PainterProjectStore.Project project = (PainterProjectStore.Project) object;
                        // A template is never opened itself: the native side duplicates it, and
                        // the duplicate's name is resolved and opened in its place.
                        if(project.isTemplate()) {
                            String dupedProject = PainterLib.duplicateProjectTemplate(project.directory, project.name);
                            project = PainterProjectStore.getInstance().getProject(dupedProject);
                        }
                        // The progress indicator is dismissed either in the load listener below or
                        // by the task's failure callback.
                        ui.getSharedMessageHandler().showProgress();
                        // Copied to a final local because project may be reassigned above and
                        // lambdas need an effectively final variable.
                        PainterProjectStore.Project finalProject = project;
                        // Opening runs on the thread pool; on success the listener is assigned
                        // before loadProject is set, so it is in place when the render that reads
                        // loadProject finishes.
                        new PainterProjectStore.OpenProjectTask(
                                finalProject,
                                () -> {
                                    PainterGraphicsRenderer.loadProjectListener = () -> {
                                        // view.post moves the animation and the dismissal of the
                                        // progress indicator onto the main thread, whatever thread
                                        // calls the listener. The progress indicator shown above
                                        // is dismissed here, or below when opening fails.
                                        view.post(() -> {
                                            // The source is the preview inside the cell that was
                                            // tapped, so the zoom starts from where the user
                                            // touched.
                                            ImageView sourceView = view.findViewById(R.id.preview_image);
                                            ImageView destinationView = new ImageView(activity);
                                            try (InputStream thumb = finalProject.getFullPreviewThumb()) {
                                                destinationView.setImageBitmap(
                                                        BitmapFactory.decodeStream(thumb)
                                                );
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            int index = collectionController.indexOf(finalProject);
                                            int margin = (int) collectionController.getMarginAt(recyclerView.getWidth(), index);
                                            projectAnimator.animateToEditor(activity, ui, sourceView, destinationView, margin);
                                            ui.getSharedMessageHandler().dismissProgress();
                                        });
                                    };
                                    // Setting the location and then asking for a render is what
                                    // makes the renderer load the project.
                                    PainterGraphicsRenderer.loadProject = finalProject.getLocation();
                                    ui.requestRender();
                                },
                                () -> ui.getSharedMessageHandler().dismissProgress()
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Object object) {
                    if (object instanceof CreateProjectOption) {
                        return false;
                    } else if (object instanceof PainterProjectStore.Project) {
                        PainterProjectStore.Project project = (PainterProjectStore.Project) object;
                        List<MenuOption> menuOptions = getProjectOptions(activity, ui, project);
                        CustomDialog dialog = new CustomDialog(activity);
                        optionsPopup = dialog.showDropDown(activity, view, menuOptions);
                        // Clearing the field on dismiss keeps the drag gesture from dismissing a
                        // popup that is already gone.
                        optionsPopup.setOnDismissListener(() -> {
                            optionsPopup = null;
                        });
                        // Stops the parent from taking over the touch stream so the rest of the
                        // drag still reaches the gesture layout.
                        collectionGestures.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            }
        );

        refresh();
    }

    /**
     * Inner, not static, so subclasses can reach importIntentLaunchers and the outer state; each
     * one gives a button its title, icon, binding key and click action.
     */
    private abstract class CreateProjectOption {

        /**
         * Returns a string resource id whose text CreateProjectItemViewHolder stores as a tag on
         * the button.
         */
        abstract int getUIBindingKey();

        abstract String getTitle();

        abstract int getIcon();

        abstract void onClick(Activity activity, SimpleUI ui, View view);

    }

    private class BlankCanvasProjectOption extends CreateProjectOption {

        private void createProject(Activity activity, SimpleUI ui, int width, int height) {
            new ProjectNative(PainterLib.getNewProject())
                .setup(Strings.get(R.string.project), width, height);
            PainterGraphicsRenderer.newProjectListener = () -> {
                ui.dismissPopups();
            };
            PainterGraphicsRenderer.createProject = true;
            ui.update(activity);
        }

        @Override
        String getTitle() {
            return Strings.get(R.string.blank_canvas);
        }

        @Override
        int getIcon() {
            return R.drawable.clear;
        }

        @Override
        int getUIBindingKey() {
            return R.string.mappings_project_types_blank;
        }

        @Override
        void onClick(Activity activity, SimpleUI ui, View view) {
            // Navigates the store to null before opening the create screen, as the image and
            // pattern options also do.
            PainterProjectStore.getInstance().navigateTo(null);
            ui.showCreateProjectScreen(activity);
        }

    }

    private class FromImageProjectOption extends CreateProjectOption {

        @Override
        int getUIBindingKey() {
            return R.string.mappings_project_types_image;
        }

        @Override
        String getTitle() {
            return Strings.get(R.string.from_image);
        }

        @Override
        int getIcon() {
            return R.drawable.image;
        }

        @Override
        void onClick(Activity activity, SimpleUI ui, View view) {
            // The import picker hands back a uri; project files are opened right away, images go
            // to the create screen, any other type is ignored, and failures show a long toast.
            ImportOptions.showOptions(
                activity,
                view,
                importIntentLaunchers,
                (context, uri) -> {
                    FileImporter.processUri(context, uri, (fileInfo) -> {
                        if(FileImporter.isProjectFileType(fileInfo.fileType)) {
                            // The imported project is found in the store by the imported file's
                            // name, then opened the same way as a tapped project, without a
                            // progress indicator.
                            PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(fileInfo.asFile().getName());
                            new PainterProjectStore.OpenProjectTask(
                                    project,
                                    () -> {
                                        PainterGraphicsRenderer.loadProjectListener = () -> {
                                            ui.dismissPopups();
                                        };
                                        PainterGraphicsRenderer.loadProject = project.getLocation();
                                        ui.requestRender();
                                    }
                            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if(FileImporter.isImageFileType(fileInfo.fileType)) {
                            // The image is marked as not copied before its uri goes to the create
                            // screen.
                            fileInfo.isCopy = false;
                            PainterProjectStore.getInstance().navigateTo(null);
                            ui
                                .showCreateProjectScreen(activity)
                                .importImage(activity, fileInfo.uri);
                        }
                    },
                    (messageStringId) -> {
                        Toast.makeText(activity, Strings.get(messageStringId), Toast.LENGTH_LONG).show();
                    });
                }
            );
        }

    }

    private class PatternProjectOption extends CreateProjectOption {

        @Override
        int getUIBindingKey() {
            return R.string.mappings_project_types_pattern;
        }

        @Override
        String getTitle() {
            return Strings.get(R.string.pattern);
        }

        @Override
        int getIcon() {
            return R.drawable.pattern_quilt;
        }

        @Override
        void onClick(Activity activity, SimpleUI ui, View view) {
            // Same path as the blank canvas, but with the create screen preset to the pattern
            // type.
            PainterProjectStore.getInstance().navigateTo(null);
            ui
                .showCreateProjectScreen(activity)
                .setProjectType(CreateProjectViewController.ProjectType.PATTERN);
        }

    }

    private class ChallengesProjectOption extends CreateProjectOption {

        /**
         * A ".pntr" name is unzipped from the challenge directory into the user projects directory
         * under a fresh timestamp name, with the challenge string passed along; any other name is
         * looked up as a project already under the user projects directory.
         */
        private void openChallengeProject(SimpleUI ui, String filename, String challenge) {
            String projectRoot = PainterLib.getUserProjectsDirectory();
            if(filename.endsWith(".pntr")) {
                String inputPath = FileManager.buildPath(PainterLib.getChallengeProjectsDirectory(), filename);
                String outputPath = PainterLib.getTimestampFileName();
                PainterLib.unzipProject(inputPath, projectRoot, outputPath, challenge, false);
                filename = outputPath;
            }
            PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(filename, projectRoot);
            // Progress stays up until the load listener or the failure callback dismisses it.
            ui.getSharedMessageHandler().showProgress();
            new PainterProjectStore.OpenProjectTask(
                project,
                () -> {
                    PainterGraphicsRenderer.loadProjectListener = () -> {
                        ui.getSharedMessageHandler().dismissProgress();
                        // Popups are dismissed through a post on the main container, which moves
                        // that work onto the main thread.
                        ui.getMainContainer().post(() -> {
                            ui.dismissPopups();
                        });
                    };
                    PainterGraphicsRenderer.loadProject = project.getLocation();
                    ui.requestRender();
                },
                () -> ui.getSharedMessageHandler().dismissProgress()
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        int getUIBindingKey() {
            return R.string.mappings_project_types_challenges;
        }

        @Override
        String getTitle() {
            return Strings.get(R.string.challenges);
        }

        @Override
        int getIcon() {
            return R.drawable.challenges;
        }

        @Override
        void onClick(Activity activity, SimpleUI ui, View view) {
            // The challenges screen returns the chosen file name and the challenge string, and
            // both go straight to openChallengeProject.
            ui.showChallengesScreen(
                activity,
                (filename, record) -> {
                    openChallengeProject(ui, filename, record);
                }
            );
        }

    }

    /**
     * Shows the shared recent list with templates hidden: get, indexOf and getContentItemsTotal
     * all skip them, so positions count only non-template projects, and the count is capped by the
     * view's size.
     */
    static class ProjectsSection extends CollectionSection<Object> {

        private final List<Object> items;
        private final View view;
        private final PainterProjectStore.ProjectCollectionViewControllerDelegate<Object> delegate;

        public ProjectsSection(
            View view,
            List<Object> items,
            PainterProjectStore.ProjectCollectionViewControllerDelegate<Object> delegate
        ) {
            super(
                view.getResources(),
                Strings.get(R.string.recent_projects),
                items,
                delegate,
                SectionParameters.builder().itemResourceId(R.layout.project_item).headerResourceId(R.layout.section_header).build()
            );
            this.items = items;
            this.view = view;
            this.delegate = delegate;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            SectionTitleViewHolder holder = new SectionTitleViewHolder(view);
            holder.setDesiredHeight((int) ResourceHelper.dp(56));
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new PainterProjectStore.ProjectItemViewHolder(view, delegate);
        }

        /**
         * Maps a position to the index-th non-template project; for items [A, T, B] with T a
         * template, get(1) returns B, and a position past the end gives null.
         */
        @Override
        public Object get(int index) {
            int i = 0;
            for (Object object : items) {
                // Every item is cast to Project, so only projects may be placed in this section's
                // list.
                PainterProjectStore.Project canvas = (PainterProjectStore.Project) object;
                if(canvas.isTemplate()) continue;
                if(i == index) return object;
                i++;
            }
            return null;
        }

        @Override
        public int getContentItemsTotal() {
            // The column count comes from the width, and the same span calculation on the height
            // minus 360dp gives a row count.
            int spanCount = getSpanCount(view.getWidth());
            int rowSpanCount = getSpanCount(view.getHeight() - (int) ResourceHelper.dp(360.f));
            // The cap is rows times columns but never under two full rows; with 3 columns and 1
            // row it is max(3, 6) = 6.
            int max = Math.max(rowSpanCount * spanCount, spanCount * 2);
            int i = 0;
            for (Object object : items) {
                PainterProjectStore.Project canvas = (PainterProjectStore.Project) object;
                if(!canvas.isTemplate()) i++;
                // Counting stops once the cap is reached, so long lists are not walked to the end.
                if(i >= max) break;
            }
            return Math.min(i, max);
        }

        /**
         * Matches get: the position counts only non-template projects, and a template or a missing
         * object gives -1.
         */
        @Override
        public int indexOf(Object object) {
            int i = 0;
            for (Object o : items) {
                PainterProjectStore.Project canvas = (PainterProjectStore.Project) o;
                if(canvas.isTemplate()) continue;
                if(canvas.equals(object)){
                    return i;
                }
                i++;
            }
            return -1;
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.LargeItemSpan(res);
        }

        @Override
        protected Margin getDefaultMargin() {
            // Margins are derived from the large item span with the values 8 and 16.
            return CollectionMargins.FlexMargins((FlexSpan) getDefaultSpan(), 8.f, 16.f);
        }

    }

    /**
     * Turns layout width into a column count of width / 200dp, never 1, 3 or 5 and at most 5; a
     * 650dp layout gives 3, raised to 2, 1000dp gives 5, lowered to 4, and 1300dp gives 6, held at
     * 5.
     */
    private static class CreateProjectSpan extends Span {

        @Override
        public int totalSpan(int layoutWidth) {
            int maxRows = layoutWidth / (int) ResourceHelper.dp(200.f);
            if(maxRows == 3 || maxRows == 1) maxRows = 2;
            if(maxRows == 5) maxRows = 4;
            if(maxRows > 5) return 5;
            return maxRows;
        }

    }

    /**
     * Holds the create-project buttons under the start-fresh header, with fixed 4dp margins and
     * columns from CreateProjectSpan.
     */
    static class CreateProjectSection extends CollectionSection<Object> {

        public CreateProjectSection(
            Resources res,
            List<Object> items,
            CollectionViewController.CollectionViewControllerDelegate<Object> delegate
        ) {
            super(
                res,
                Strings.get(R.string.start_fresh),
                items,
                delegate,
                SectionParameters.builder().itemResourceId(R.layout.button_item).headerResourceId(R.layout.section_header).build()
            );
        }

        @Override
        protected Span getDefaultSpan() {
            return new CreateProjectSpan();
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.FixedMargins(ResourceHelper.dp(4.f));
        }

        /**
         * Header height is set to 56dp, the same as in the projects section.
         */
        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            SectionTitleViewHolder holder = new SectionTitleViewHolder(view);
            holder.setDesiredHeight((int) ResourceHelper.dp(56));
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new CreateProjectItemViewHolder(view, delegate);
        }

    }

    /**
     * Binds a CreateProjectOption to a button cell; clicks on the button go through the collection
     * delegate to the option's onClick.
     */
    static class CreateProjectItemViewHolder extends CollectionItemViewHolder<Object> {

        ButtonItemBinding binding;

        public CreateProjectItemViewHolder(
            View itemView,
            CollectionViewController.CollectionViewControllerDelegate<Object> collectionDelegate
        ) {
            super(itemView, collectionDelegate);
            binding = ButtonItemBinding.bind(itemView);
            // Adds the shared press effect and routes the button's own clicks to the item click
            // listener, so the button, not only the cell, starts the action.
            UIManager.setPressAction(binding.button);
            setItemClickListener(binding.button);
        }

        @Override
        public void update(Object object) {
            CreateProjectOption option = (CreateProjectOption) object;

            // The tint is given for the enabled state only, a lighter shade of the theme's
            // foreground color.
            int[][] state = new int[][] {
                new int[] { android.R.attr.state_enabled }
            };
            int[] color = new int[] {
                ThemeManager.getLighterColor(ThemeManager.getForegroundColor())
            };
            ColorStateList colorState = new ColorStateList(state, color);
            MaterialButton button = (MaterialButton) binding.button;
            button.setBackgroundTintList(colorState);
            // Removing the state list animator drops the button's press elevation animation.
            button.setStateListAnimator(null);
            button.setIconResource(option.getIcon());
            // The icon and the text share the theme's icon color.
            button.setIconTint(ColorStateList.valueOf(ThemeManager.getIconColor()));
            button.setTextColor(ThemeManager.getIconColor());
            button.setText(option.getTitle());

            // The option's binding key text is stored under ui_binding_key so the button can be
            // found by that key.
            button.setTag(R.id.ui_binding_key, Strings.get(option.getUIBindingKey()));
        }

    }

}
