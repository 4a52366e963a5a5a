/*
 * Runs the home screen's project list: a sectioned RecyclerView with a folders section above a
 * projects section, both read live from the PainterProjectStore singleton, with taps, long presses
 * and drags turned into store changes. setup must run first, because it builds the adapter,
 * delegate, drag listener and long-press gesture and hands them to projectCollection, which every
 * other method relies on to refresh and to find item views. Tapping a project opens it through
 * OpenProjectTask and the renderer's static loadProject fields, then zooms its preview into the
 * editor; animateFromEditor plays the reverse on the next draw. Long presses show option menus
 * whose actions edit the store and refresh the list, and drag handlers set a flag so the store is
 * saved once when a drag ends.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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
import com.dalvetec.infinitestudio.ProjectStore.ProjectFolder;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.gestures.LongpressDragGesture;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemDragListener;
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
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.Section;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionAdapterListUpdateCallback;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.FileImporter;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterProjectStore;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.ZoomViewAnimator;
import com.dalvetec.painter.databinding.ProjectFolderItemBinding;
import com.dalvetec.painter.ui.SimpleUI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HomeProjectsViewController {
	/**
	 * Owns the adapter and delegate after setup; every action calls refreshCollection on it so the
	 * list rereads counts and items from the store.
	 */
	private final CollectionViewController<Object> projectCollection = new CollectionViewController<>();
	/**
	 * One animator shared by the zoom into the editor on open and the zoom back out in
	 * animateFromEditor.
	 */
	private final ZoomViewAnimator projectAnimator = new ZoomViewAnimator();
	/**
	 * Set by setup and passed to ImportOptions in createNewProject; it is null until setup has
	 * run.
	 */
	private ImportIntentLaunchers intentLaunchers = null;
	/**
	 * The long-press drop-down currently on screen, or null; the drag gesture dismisses it once
	 * the finger has moved far enough, and its dismiss listener clears this field.
	 */
	private PopupWindow optionsPopup = null;
	/**
	 * Holds the most recent listener registered by animateFromEditor.
	 */
	private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
	
	/**
	 * Returned by the delegate's inSelectionMode; while true, tapping a project toggles its
	 * selection instead of opening it.
	 */
	private boolean isSelectingProjects = false;
	private HashSet<Object> selectedProjects = new HashSet<>();
	
	/**
	 * Builds the long-press menu for a folder. Rename is always offered and saves the store before
	 * refreshing; the second entry depends on whether the folder has contents.
	 */
	private List<MenuOption> getProjectFolderOptions(Activity activity, SimpleUI ui, ProjectFolder folder) {
		List<MenuOption> options = new ArrayList<>();
		options.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> {
			Dialogs.showTextInputDialog(activity, R.string.name, folder.name, (name) -> {
				folder.name = name;
				PainterProjectStore.getInstance().save();
				projectCollection.refreshCollection();
			});
		}));
		// Delete is offered only when isEmpty is true, so a folder with projects in it gets
		// Ungroup instead, which hands it to explodeFolder.
		if(folder.isEmpty()) {
			options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> {
				Dialogs.showAlert(activity, R.string.prompt_delete_item, R.string.delete, R.string.cancel,
						(dialog, id) -> {
							// Runs only from the alert's positive button; the cancel button has no
							// handler, so nothing changes.
							PainterProjectStore.getInstance().removeFolder(folder);
							projectCollection.refreshCollection();
							PainterProjectStore.getInstance().save();
						}, null);
			}));
		}
		else {
			options.add(new MenuOption(Strings.get(R.string.ungroup), R.drawable.ungroup, () -> {
				PainterProjectStore.getInstance().explodeFolder(folder);
				projectCollection.refreshCollection();
			}));
		}
		return options;
	}
	
	/**
	 * Builds the long-press menu for a project. Duplicate, Share and Delete are always present;
	 * Rename depends on isRenamable, the template toggle and Restore only appear for unzipped
	 * projects, and the move-out entry only when the store can navigate back.
	 */
	private List<MenuOption> getProjectOptions(Activity activity, SimpleUI ui, PainterProjectStore.Project project) {
		List<MenuOption> options = new ArrayList<>();
		boolean zipped = project.isZipped();
		if(project.isRenamable()) {
			options.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> {
				Dialogs.showTextInputDialog(activity, R.string.name, project.getDisplayName(), (name) -> {
					project.rename(name);
					projectCollection.refreshCollection();
				});
			}));
		}
		options.add(new MenuOption(Strings.get(R.string.duplicate), R.drawable.duplicate, () -> {
			// The parent folder is looked up before duplicating, so the copy can be placed at the
			// original's index inside that folder; with no parent folder only the store lookup by
			// name is done.
			ProjectStore.ProjectFolder folder = PainterProjectStore.getInstance().findParentFolder(project);
			String name = PainterLib.duplicateProject(project.directory, project.name);
			PainterProjectStore.Project copy = PainterProjectStore.getInstance().getProject(name);
			if(folder != null) {
				folder.insertProject(copy, folder.indexOfProject(project));
			}
			PainterProjectStore.getInstance().save();
			projectCollection.refreshCollection();
		}));
		options.add(new MenuOption(Strings.get(R.string.share), R.drawable.share, () -> {
			// Share first writes a .pntr file named after the display name into the export path,
			// then saveFileToStorage places it under the shared Documents Projects directory; the
			// callback decides between a snackbar with the saved Uri and launching an export for a
			// plain file path.
			String path = FileManager.getFilePath(FileManager.getExportPath(), project.getDisplayName() + ".pntr");
			PainterLib.shareProject(path, project.directory, project.name, true, true);
			ExportManager.saveFileToStorage(activity, path, "application/com.dalvetec.painter.pntr", FileManager.getSharedDocumentsDirectory() + File.separator + "Projects", new ExportManager.Callback() {
				@Override
				public void onSavedToSharedStorage(Uri uri) {
					ShareManager.showShareSnackBar(activity,
							ui.getHoverContainer(),
							uri,
							R.string.saved_to_documents);
				}
				
				@Override
				public void onSavedToExternalStorage(String path) {
					ui.getSharedMessageHandler().launchExport(path);
				}
			});
		}));
		if(!zipped) {
			// The label and icon show the action that would flip the current template state, and
			// the option writes the opposite value.
			if(project.isTemplate()) {
				options.add(new MenuOption(Strings.get(R.string.template_unset), R.drawable.star, () -> {
					project.setAsTemplate(false);
					projectCollection.refreshCollection();
				}));
			}
			else {
				options.add(new MenuOption(Strings.get(R.string.template_set), R.drawable.star_solid, () -> {
					project.setAsTemplate(true);
					projectCollection.refreshCollection();
				}));
			}
			// Restore is listed only when PainterLib reports a restorable history for this
			// project.
			if(PainterLib.canRestoreProject(project.directory, project.name)) {
				options.add(new MenuOption(Strings.get(R.string.restore), R.drawable.restore, () -> {
					ui.fullscreen(activity, new ProjectHistoryViewController(activity, project.directory, project.name, new ProjectHistoryViewController.OnProjectHistoryListener() {
						@Override
						public void onProjectRestore(String name) {
							// The original's index is read before inserting, so the restored
							// project is placed where the original sits in the list; the
							// fullscreen history view is dismissed afterwards.
							int index = PainterProjectStore.getInstance().indexOfProject(project);
							PainterProjectStore.Project restore = PainterProjectStore.getInstance().getProject(name);
							PainterProjectStore.getInstance().insertProject(restore, index);
							projectCollection.refreshCollection();
							PainterProjectStore.getInstance().save();
							ui.dismissPopup();
						}
						
						@Override
						public void callDismiss() {
							ui.dismissPopup();
						}
					}).getView(activity), true);
				}));
			}
		}
		// The entry reuses the Ungroup label with a folder-open icon and moves this single project
		// to the parent folder.
		if(PainterProjectStore.getInstance().canNavigateBack()) {
			options.add(new MenuOption(Strings.get(R.string.ungroup), R.drawable.folder_open, () -> {
				PainterProjectStore.getInstance().moveProjectToParentFolder(project);
				projectCollection.refreshCollection();
			}));
		}
		options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> {
			Dialogs.showAlert(activity, R.string.prompt_delete_project, R.string.ok, R.string.cancel,
					(dialog, id) -> {
						// Files are deleted through PainterLib before the store entry is removed,
						// then the list is refreshed and the store saved.
						PainterLib.deleteProject(project.directory, project.name);
						PainterProjectStore.getInstance().removeProject(project);
						projectCollection.refreshCollection();
						PainterProjectStore.getInstance().save();
					}, null);
		}));
		return options;
	}
	
	/**
	 * Plays the zoom from the editor back to the list. The work is deferred to a pre-draw callback
	 * so the list has laid out its item views before the current project's view is looked up.
	 */
	public void animateFromEditor(Activity activity, SimpleUI ui, RecyclerView projectListView) {
		final ViewTreeObserver.OnPreDrawListener[] self = new ViewTreeObserver.OnPreDrawListener[1];
		preDrawListener = self[0] = () -> {
			// The listener removes itself on its first call, so the animation runs once per return
			// from the editor. It refers to itself through self, as the lambda cannot name itself.
			projectListView.getViewTreeObserver().removeOnPreDrawListener(self[0]);
			// The project shown in the editor is found by name; if its item view is not currently
			// laid out, getItemView returns null and no animation runs.
			String currentProject = PainterLib.getCurrentProjectName();
			PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(currentProject);
			View viewHolder = projectCollection.getItemView(project);
            if(viewHolder != null) {
            	ImageView previewView = viewHolder.findViewById(R.id.preview_image);
            	if(previewView != null) {
					ImageView fullPreview = new ImageView(activity);
					// If reading the full preview throws, the error is printed and the animation
					// still runs with an empty image view.
					try (InputStream stream = project.getFullPreviewThumb()) {
						fullPreview.setImageBitmap(BitmapFactory.decodeStream(stream));
					} catch (IOException e) {
						e.printStackTrace();
					}
		    		// The margin comes from the collection's layout for this index at the list's
		    		// current width, so the full-size preview lines up with the item's inset.
		    		int index = projectCollection.indexOf(project);
            		int margin = (int) projectCollection.getMarginAt(projectListView.getWidth(), index);
		    		projectAnimator.animateFromEditor(activity, ui, previewView, fullPreview, margin);
				}
            }
			// Returning false cancels this drawing pass.
			return false;
        };
		projectListView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}
	
	/**
	 * Prompts for a name prefilled with the folder string, gets a folder for that name from the
	 * store, adds it, refreshes and saves.
	 */
	public void createNewFolder(Activity activity) {
		Dialogs.showTextInputDialog(activity, R.string.name, Strings.get(R.string.folder), (name) -> {
			ProjectFolder folder = PainterProjectStore.getInstance().getProjectFolder(name);
			PainterProjectStore.getInstance().addFolder(folder);
			projectCollection.refreshCollection();
			PainterProjectStore.getInstance().save();
		});
	}
	
	/**
	 * Shows a drop-down anchored to the action button with three ways to start: a blank project,
	 * an import, or a pattern project.
	 */
	public void createNewProject(Activity activity, SimpleUI ui, View projectsActionButton) {
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption(Strings.get(R.string.blank), R.drawable.clear, () -> {
        	ui.showCreateProjectScreen(activity);
        }));
        options.add(new MenuOption(Strings.get(R.string.import_string), R.drawable.image, () -> {
        	ImportOptions.showOptions(activity, projectsActionButton, intentLaunchers, (context, uri) -> {
				// processUri classifies the imported file; project files are opened directly,
				// image files start a new project from the image, and other types do nothing here.
				FileImporter.processUri(context, uri, (importedFile) -> {
					if(FileImporter.isProjectFileType(importedFile.fileType)) {
						// The project is found by the imported file's name, then opened on the
						// thread pool; on completion the load listener is assigned before
						// loadProject and requestRender, so it is already in place when rendering
						// picks up the new location.
						PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(importedFile.asFile().getName());
						new PainterProjectStore.OpenProjectTask(project, () -> {
							PainterGraphicsRenderer.loadProjectListener = () -> {
								ui.dismissPopups();
							};
							PainterGraphicsRenderer.loadProject = project.getLocation();
							ui.requestRender();
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else if(FileImporter.isImageFileType(importedFile.fileType)) {
						// The image is passed by Uri into the create-project screen that
						// showCreateProjectScreen returns.
						importedFile.isCopy = false;
						ui.showCreateProjectScreen(activity).importImage(activity, importedFile.uri);
					}
				}, (error) -> {
					// Errors arrive as string resource ids and are shown as a long toast.
					Toast.makeText(projectsActionButton.getContext(), Strings.get(error), Toast.LENGTH_LONG).show();
				});
			});
        }));
        options.add(new MenuOption(Strings.get(R.string.pattern), R.drawable.pattern_quilt, () -> {
			ui.showCreateProjectScreen(activity).setProjectType(CreateProjectViewController.ProjectType.PATTERN);
		}));
        CustomDialog dialog = new CustomDialog(activity);
        dialog.showDropDown(activity, projectsActionButton, options);
	}
	
	public String getTitle() {
		return PainterProjectStore.getInstance().getTitle();
	}
	
	/**
	 * The store rereads its main folder before the collection refresh, so the list shows the new
	 * contents.
	 */
	public void refresh() {
		PainterProjectStore.getInstance().refreshMainFolder();
		projectCollection.refreshCollection();
	}
	
	/**
	 * Wires everything in order: launchers, adapter and its observer, the delegate, the drop
	 * handler, the drag listener, the long-press drag gesture, and finally
	 * projectCollection.setup, which receives the adapter and delegate built here.
	 */
	public void setup(Activity activity, SimpleUI ui, RecyclerView projectListView, GestureLayout gestureLayout, ImportIntentLaunchers launchers) {
		intentLaunchers = launchers;
		Resources res = activity.getResources();
		
		ProjectsSectionedRecyclerViewAdapter adapter = new ProjectsSectionedRecyclerViewAdapter();
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				if(fromPosition == 0 || toPosition == 0) {
					// Keep the list scrolled to the top when the first item moves
					projectListView.scrollToPosition(0);
				}
			}
		});
		
		PainterProjectStore.ProjectCollectionViewControllerDelegate<Object> delegate = new PainterProjectStore.ProjectCollectionViewControllerDelegate<Object>() {
			@Override
			public void addSections(SectionedRecyclerViewAdapter sectionAdapter) {
				sectionAdapter.addSection(new ProjectFoldersSection(res, PainterProjectStore.getInstance(),this));
				sectionAdapter.addSection(new ProjectsSection(res, PainterProjectStore.getInstance(),this));
			}
			
			@Override
			public Padding getSidePadding() {
				return CollectionPadding.NormalPadding();
			}
			
			@Override
			public boolean inSelectionMode() {
				return isSelectingProjects;
			}
			
			@Override
			public void onItemClick(RecyclerView.Adapter adapter, View view, Object obj) {
				// Opening a folder changes what the store reports for counts, items and title, so
				// both the collection and the title bar are refreshed.
				if(obj instanceof ProjectFolder) {
					PainterProjectStore projectStore = PainterProjectStore.getInstance();
					ProjectFolder folder = (ProjectFolder) obj;
					projectStore.openFolder(folder);
					projectCollection.refreshCollection();
					ui.updateHomeTitleBar();
				}
				else if(obj instanceof PainterProjectStore.Project) {
					PainterProjectStore.Project project = (PainterProjectStore.Project) obj;
					if(isSelectingProjects) {
						project.toggleSelection();
					}
					else {
						// A template is never opened itself: duplicateProjectTemplate makes a
						// copy, the copy is inserted at index 0 of the store, and the copy is
						// opened instead.
						if(project.isTemplate()) {
							String name = PainterLib.duplicateProjectTemplate(project.directory, project.name);
							project = PainterProjectStore.getInstance().getProject(name);
							PainterProjectStore.getInstance().insertProject(project, 0);
						}
						// The progress indicator is dismissed either in the load listener after
						// the zoom starts, or by the task's second callback.
						ui.getSharedMessageHandler().showProgress();
						// project may be reassigned above, so this effectively final copy is what
						// the lambdas capture.
						PainterProjectStore.Project projectToOpen = project;
						new PainterProjectStore.OpenProjectTask(project, () -> {
							PainterGraphicsRenderer.loadProjectListener = () -> {
							    // Posting to the tapped item's view runs the lookup and the
							    // animation on the UI thread.
							    view.post(() -> {
                                    ImageView previewView = view.findViewById(R.id.preview_image);
                                    ImageView fullPreview = new ImageView(activity);
                                    try (InputStream stream = projectToOpen.getFullPreviewThumb()) {
                                        fullPreview.setImageBitmap(BitmapFactory.decodeStream(stream));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    int index = projectCollection.indexOf(projectToOpen);
                                    int margin = (int) projectCollection.getMarginAt(projectListView.getWidth(), index);
                                    projectAnimator.animateToEditor(activity, ui, previewView, fullPreview, margin);
                                    ui.getSharedMessageHandler().dismissProgress();
                                });
							};
							PainterGraphicsRenderer.loadProject = projectToOpen.getLocation();
							ui.requestRender();
						}, () -> ui.getSharedMessageHandler().dismissProgress()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
			
			@Override
			public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, Object obj) {
				// Only folders and projects get menu options; for any other object options stays
				// null when it reaches showDropDown.
				List<MenuOption> options = null;
				if(obj instanceof ProjectFolder) {
					ProjectFolder folder = (ProjectFolder) obj;
					options = getProjectFolderOptions(activity, ui, folder);
				}
				else if(obj instanceof PainterProjectStore.Project) {
					PainterProjectStore.Project project = (PainterProjectStore.Project) obj;
					options = getProjectOptions(activity, ui, project);
				}
				CustomDialog dialog = new CustomDialog(activity);
				optionsPopup = dialog.showDropDown(activity, view, options);
				optionsPopup.setOnDismissListener(() -> {
					optionsPopup = null;
				});
				// Asks the gesture layout's parent and its ancestors to stop intercepting touches
				// while the menu is open.
				gestureLayout.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		};
		
		CollectionItemDragListener.DropHandler dropHandler = new CollectionItemDragListener.DropHandler() {
			@Override
			public boolean shouldDrop(CollectionItemDragListener.DragView dragView, View underMouse) {
				if(!(dragView instanceof ProjectDragView))
					return false;
				if(dragView instanceof ProjectFolderDragView)
					return false;
				if(underMouse == null)
					return false;
				int position = projectListView.getChildAdapterPosition(underMouse);
				if(position == RecyclerView.NO_POSITION)
					return false;
				CollectionSection<Object> section = (CollectionSection<Object>) adapter.getSectionForPosition(position);
				int viewType = adapter.getSectionItemViewType(position);
				if(viewType == 0 || viewType == 1)
					return false;
				return section.get(adapter.getPositionInSection(position)) instanceof ProjectFolder;
			}
			
			@Override
			public void onItemDropped(Object data, int to) {
				adapter.onItemDropped(data, to);
			}
		};
		
		CollectionItemDragListener dragListener = new CollectionItemDragListener(projectListView, adapter, dropHandler, delegate) {
			@Override
			protected boolean handles(DragView dragView) {
				// ProjectFolderDragView is a subclass of ProjectDragView, so folder drags are
				// handled too; shouldDrop is what keeps them from dropping into a folder.
				return dragView instanceof ProjectDragView;
			}
		};
		
		projectListView.setOnDragListener(dragListener);
		
		// After a long press, a drag starts once the finger is farther than dp(48) from the down
		// point; for example, a move from (0,0) to (30,40) is 50 pixels, which starts a drag only
		// if dp(48) is below 50.
		LongpressDragGesture.Single drag = new LongpressDragGesture.Single(res, (longpressDragGesture, down, now, longpress) -> {
			if(Line.dist(down.x, down.y, now.x, now.y) > ResourceHelper.dp(48)) {
				if(optionsPopup != null)
					optionsPopup.dismiss();
				// The item is chosen from the down point, not the current one, so the dragged item
				// is the one that was long-pressed.
				View view = projectListView.findChildViewUnder(down.x, down.y);
				if(view == null)
					return;
				int position = projectListView.getChildAdapterPosition(view);
				CollectionSection<Object> section = (CollectionSection<Object>) adapter.getSectionForPosition(position);
				if(!adapter.safeToMove(position))
					return;
				Object obj = section.get(adapter.getPositionInSection(position));
				ProjectDragView decoration;
				// Folders are wrapped in ProjectFolderDragView so shouldDrop can tell them apart
				// from projects.
				if(obj instanceof ProjectFolder)
					decoration = new ProjectFolderDragView(view, obj);
				else
					decoration = new ProjectDragView(view, obj);
				// The drag listener is given the decoration before the system drag starts; the
				// same object is passed as the drag's local state.
				dragListener.setTargetDragView(decoration);
				view.startDragAndDrop(ClipData.newPlainText("name", "project"),
						new View.DragShadowBuilder(view),
						decoration,
						0);
			}
		});
		
		gestureLayout.addGesture(drag);
		projectCollection.setup(projectListView, adapter, delegate);
	}
	
	/**
	 * Applies drag results to the store and notifies the matching section adapter; the handlers
	 * set saveChanges, and onItemDragEnded uses it to decide whether to save.
	 */
	class ProjectsSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter
			implements CollectionItemDragListener.AdapterContract, CollectionItemDragListener.AdapterDropContract {

		// Flag to determine when to save state once drag operations complete
		private boolean saveChanges = false;
		
		/**
		 * View types 0 and 1 can never be moved or dropped on; the drop handler, onItemDropped,
		 * onItemMoved and the drag gesture all use this check.
		 */
		private boolean safeToMove(int position) {
			int viewType = getSectionItemViewType(position);
			return viewType != 0 && viewType != 1;
		}
		
		/**
		 * Saves at most once per drag, even if many moves were applied during it.
		 */
		@Override
		public void onItemDragEnded(Object data, Rect dropTarget, int from, int to) {
			if(saveChanges)
				PainterProjectStore.getInstance().save();
		}
		
		/**
		 * Clears the flag so that only changes from the current drag cause a save.
		 */
		@Override
		public void onItemDragStarted() {
			saveChanges = false;
		}
		
		@Override
		public void onItemDropped(Object data, int to) {
			if(!(data instanceof ProjectStore.Project))
				return;
			if(!safeToMove(to))
				return;
			ProjectStore.Project project = (ProjectStore.Project) data;
			int toPos = getPositionInSection(to);
			ProjectFolder folder = (ProjectFolder) PainterProjectStore.getInstance().folderAt(toPos);
			folder.insertProject(project, 0);
			PainterProjectStore projectStore = PainterProjectStore.getInstance();
			int removeBeforeFolders = projectStore.removeProject(project);
			Section projectFolderSection = getSection(0);
			Section projectsSection = getSection(1);
			getAdapterForSection(projectFolderSection).notifyItemChanged(toPos);
			getAdapterForSection(projectsSection).notifyItemRemoved(removeBeforeFolders);
			saveChanges = true;
		}
		
		@Override
		public boolean onItemInserted(Object data, int to) {
			if(!(data instanceof ProjectStore.Project))
				return false;
			List<Object> folders = PainterProjectStore.getInstance().getFolders();
			if(folders.contains(data))
				return false;
			int pos = getPositionInSection(to);
			if(pos < 0)
				pos = 0;
			if(pos > folders.size())
				pos = folders.size();
			folders.add(pos, data);
			getAdapterForSection(getSectionForPosition(pos)).notifyItemInserted(pos);
			saveChanges = true;
			return true;
		}
		
		@Override
		public void onItemMoved(int from, int to) {
			if(!safeToMove(from) || !safeToMove(to))
				return;
			Section sectionFrom = getSectionForPosition(from);
			Section sectionTo = getSectionForPosition(to);
			int positionFrom = getPositionInSection(from);
			int positionTo = getPositionInSection(to);
			ProjectStore.Project project = (ProjectStore.Project) ((CollectionSection) sectionFrom).get(positionFrom);
			if(sectionFrom == sectionTo) {
				// The store is reordered first and the section adapter is told afterwards, so the
				// moved views match the new store order.
				SectionAdapterListUpdateCallback updateCallback = new SectionAdapterListUpdateCallback(getAdapterForSection(sectionFrom));
				PainterProjectStore.getInstance().reorder(project, positionFrom, positionTo);
				updateCallback.onMoved(positionFrom, positionTo);
				saveChanges = true;
			}
		}
		
		@Override
		public void onItemRemoved(Object data) {
			if(!(data instanceof ProjectStore.Project))
				return;
			int remove;
			if(data instanceof ProjectFolder)
				remove = PainterProjectStore.getInstance().removeFolder((ProjectFolder) data);
			else
				remove = PainterProjectStore.getInstance().removeProject((ProjectStore.Project) data);
			if(remove != -1) {
				Section section = (data instanceof ProjectFolder) ? getSection(0) : getSection(1);
				getAdapterForSection(section).notifyItemRemoved(remove);
				saveChanges = true;
			}
		}
	}
	
	/**
	 * A marker type for folder drags: the gesture creates it for folders, and shouldDrop rejects
	 * it.
	 */
	private static class ProjectFolderDragView extends ProjectDragView {
		public ProjectFolderDragView(View underMouse, Object object) {
			super(underMouse, object);
		}
	}
	
	/**
	 * Carries the dragged view and its project or folder; the drag listener only handles this type
	 * and its subclass.
	 */
	private static class ProjectDragView extends CollectionItemDragListener.DragView {
		public ProjectDragView(View underMouse, Object object) {
			super(underMouse, object);
		}
	}
	
	/**
	 * The projects section. Count and items are read from the store singleton on each call, so a
	 * refresh reflects any store change, including an opened folder; items use the large span with
	 * 8 and 24 flex margins.
	 */
	static class ProjectsSection extends CollectionSection<Object> {
		private final PainterProjectStore.ProjectCollectionViewControllerDelegate<Object> delegate;
		private final PainterProjectStore projectStore;
		
		public ProjectsSection(Resources res, PainterProjectStore projectStore, PainterProjectStore.ProjectCollectionViewControllerDelegate<Object> delegate) {
			super(res,
					delegate,
					SectionParameters.builder()
							.itemResourceId(R.layout.project_item)
							.headerResourceId(R.layout.section_no_header)
							.build()
			);
			this.delegate = delegate;
			this.projectStore = projectStore;
		}
		
		@Override
		public int getContentItemsTotal() {
			return PainterProjectStore.getInstance().projectCount();
		}
		
		@Override
		public Object get(int position) {
			return PainterProjectStore.getInstance().projectAt(position);
		}
		
		@Override
		public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
			return new SectionNoTitleViewHolder(view);
		}
		
		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {
			// Project items are bound by the store's own view holder, which receives the delegate
			// for click handling.
			return new PainterProjectStore.ProjectItemViewHolder(view, delegate);
		}
		
		@Override
		protected Span getDefaultSpan() {
			return CollectionSpans.LargeItemSpan(res);
		}
		
		@Override
		protected Margin getDefaultMargin() {
			return CollectionMargins.FlexMargins((FlexSpan) getDefaultSpan(), 8f, 24f);
		}
		
		@Override
		public int indexOf(Object obj) {
			return PainterProjectStore.getInstance().indexOfProject(obj);
		}
		
	}
	
	/**
	 * The folders section, shown above the projects. It reads folder count and items from the
	 * store on each call and lays them out as small cards with 2 and 8 flex margins.
	 */
	static class ProjectFoldersSection extends CollectionSection<Object> {
		private final PainterProjectStore projectStore;
		
		public ProjectFoldersSection(Resources res, PainterProjectStore projectStore, CollectionViewController.CollectionViewControllerDelegate<Object> delegate) {
			super(res,
					delegate,
					SectionParameters.builder()
							.itemResourceId(R.layout.project_folder_item)
							.headerResourceId(R.layout.section_no_header)
							.build()
			);
			this.projectStore = projectStore;
		}
		
		@Override
		public int getContentItemsTotal() {
			return PainterProjectStore.getInstance().folderCount();
		}
		
		@Override
		public Object get(int position) {
			return PainterProjectStore.getInstance().folderAt(position);
		}
		
		@Override
		public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
			return new SectionNoTitleViewHolder(view);
		}
		
		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {
			return new ProjectFolderItemViewHolder(view, delegate);
		}
		
		@Override
		protected Span getDefaultSpan() {
			return CollectionSpans.SmallCardSpan(res);
		}
		
		@Override
		protected Margin getDefaultMargin() {
			return CollectionMargins.FlexMargins((FlexSpan) getDefaultSpan(), 2f, 8f);
		}
		
		@Override
		public int indexOf(Object obj) {
			return PainterProjectStore.getInstance().indexOfFolder(obj);
		}
	}
	
	/**
	 * Binds one folder card: a Material button carrying the folder icon and name over a dimmed
	 * cover image. Click, long click and context click are all attached to the button rather than
	 * to the whole item.
	 */
	static class ProjectFolderItemViewHolder extends CollectionItemViewHolder<Object> {
		ProjectFolderItemBinding binding;
		
		public ProjectFolderItemViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Object> delegate) {
			super(itemView, delegate);
			binding = ProjectFolderItemBinding.bind(itemView);
			UIManager.setPressAction(itemView);
			setItemClickListener(binding.button);
			setItemLongClickListener(binding.button);
			setItemContextClickListener(binding.button);
		}
		
		@Override
		public void update(Object obj) {
			ProjectFolder folder = (ProjectFolder) obj;
			MaterialButton button = (MaterialButton) binding.button;
			button.setIconResource(R.drawable.folder);
			button.setTextColor(ThemeManager.getOverlayTextColor());
			button.setText(folder.name);
			ProjectStore.Project project = folder.getProjectForFolderCover();
			if(project != null) {
				// The tag records which cover project and preview date are bound, so rebinding the
				// same folder does not start a new Glide load. The signature uses the preview's modified date, so a
				// changed preview produces a fresh load instead of the cached image.
				Object coverKey = Arrays.asList(project, project.getPreviewModifiedDate());
				if (!coverKey.equals(itemView.getTag(R.string.project))) {
					Glide
							.with(binding.backgroundImage)
							.load(project)
							.apply(RequestOptions.signatureOf(new ObjectKey(project.getPreviewModifiedDate())))
							.into(binding.backgroundImage);
					itemView.setTag(R.string.project, coverKey);
				}
				// An image alpha of 100 out of 255 draws the cover at about 39% opacity over a
				// clamped foreground color.
				binding.backgroundImage.setImageAlpha(100);
				binding.backgroundImage.setBackgroundColor(ThemeManager.getClampedColor(ThemeManager.getForegroundColor()));
			}
			else {
				// Clearing the tag as well as the bitmap means that if this folder later gets a
				// cover, the stored key will not match and a new load starts.
				binding.backgroundImage.setImageBitmap(null);
				itemView.setTag(R.string.project, null);
				binding.backgroundImage.setBackgroundColor(ThemeManager.getLighterColor(ThemeManager.getForegroundColor()));
			}
			// Clips the background image to the view's outline so the cover follows the card's
			// shape.
			binding.backgroundImage.setClipToOutline(true);
		}
	}
	
}
