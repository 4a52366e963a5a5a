package com.dalvetec.painter;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends Main {

	public static boolean stopped = false;

	public static View.OnClickListener saveAction;

	public static CloneSource selectedSource;

	/**
	 * An inner, non-static class, so every gallery item is bound to this activity instance.
	 */
	public abstract class GalleryObject {
		public abstract void bindViewHolder( ViewHolder holder );
		public abstract void open();
		public abstract JSONObject toJSON() throws JSONException;
		public abstract String getName();
		public abstract void export();
		public abstract void deletePrompt();
		public abstract void duplicate();
		public abstract void rename( String name );
		public abstract void delete();
		public abstract boolean exists();
	}

	//app data
	private SlideshowView slideshow;
	private ProjectFolder selectedFolder;
	private boolean inFolder = false;
	private boolean edit = false;
	private List<GalleryObject> selectedProjects = new ArrayList<GalleryObject>();

	//queue of pending image loads, run one at a time
	private Queue<Runnable> runners = new LinkedList<Runnable>();
	private Runnable activeRunner;

	//navbar
	private TextView title;
	private ImageView editGroup;

	//components
	private ViewGroup previewContainer;
	private View preview;
	private View oldPreviewThumb;
	private ImageFetcher mImageFetcher;

	private View smokeScreen;

	private boolean getClone;
	private GalleryObject previewProject;

	public void hide( boolean animate, final View.OnClickListener listener ) {

		slideshow.pause();

		View v = oldPreviewThumb;

		// With no thumbnail or no preview, both are cleared and the method returns. The listener
		// is not called, and the slideshow, already paused above, is not resumed here.
		if (v == null || preview == null) {
			oldPreviewThumb = null;
			preview = null;
			return;
		}

		smokeScreen.setVisibility( View.GONE );

		int[] loc = new int[2];
		v.getLocationOnScreen( loc );
		final int w = v.getWidth();
		final int h = v.getHeight();
		final int x = loc[0];
		final int y = loc[1];

		loc = new int[2];
		preview.getLocationOnScreen( loc );
		final int ow = preview.getWidth();
		final int oh = preview.getHeight();
		final int ox = loc[0];
		final int oy = loc[1];

		final ViewGroup.LayoutParams params = preview.getLayoutParams();

		// Runs from 0 to 1 so each frame can blend the preview's on-screen rect into the
		// thumbnail's. With animate false the duration is 0, but the end listener still runs.
		ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
		animator.setDuration(animate ? 80 : 0);
		animator.setInterpolator(new DecelerateInterpolator(2));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = ((Number) animation.getAnimatedValue()).floatValue();
				// Linear blend from preview size to thumb size. For example, with oh 1000, h 200
				// and ratio 0.5, the height is 1000 + (200 - 1000) * 0.5 = 600.
				float hh = oh + (h - oh) * ratio;
				float ww = ow + (w - ow) * ratio;

				float xx = ox + (x - ox) * ratio;
				float yy = oy + (y - oy) * ratio;

				params.height = (int) hh;
				params.width = (int) ww;
				ActivityMain.this.preview.setLayoutParams( params );

				ActivityMain.this.preview.setTranslationX( xx );
				ActivityMain.this.preview.setTranslationY( yy );
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Image loading is paused while the preview shrinks and resumed in the end
				// listener.
				ActivityMain.this.mImageFetcher.setPauseWork(true);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener gets the thumbnail view, not the preview, and it runs before the
				// thumbnail is shown again.
				if (listener != null) listener.onClick( v );
				v.setVisibility( View.VISIBLE );
				ActivityMain.this.previewContainer.removeAllViews();
				ActivityMain.this.oldPreviewThumb = null;
				ActivityMain.this.previewProject = null;
				ActivityMain.this.slideshow.play();
				ActivityMain.this.mImageFetcher.setPauseWork(false);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
		});
		animator.start();

		// The preview's bars are switched to the thumbnail look right after the animation starts,
		// not when it ends.
		View top = preview.findViewById( R.id.options_bar );
		View name = preview.findViewById( R.id.name_bar );
		top.setVisibility( View.GONE );
		name.setVisibility( View.GONE );
		ImageView img = (ImageView) preview.findViewById(R.id.preview);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setPadding(0, 0, 0, 0);
		View nameBar = preview.findViewById(R.id.small_name_bar);
		nameBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaving a folder also removes the title's click action and restores the folder icon.
	 */
	public void hideFolder() {
		inFolder = false;
		selectedFolder = null;
		this.refresh();
		this.title.setText(Strings.get(R.string.projects));
		this.title.setOnClickListener( null );
		this.editGroup.setImageResource(R.drawable.folder);
	}

	public boolean isProjectSelected( GalleryObject o ) {
		// Outside edit mode nothing counts as selected, even if the selection list still holds
		// items.
		if (!edit) return false;
		return selectedProjects.contains( o );
	}

	@Override
	public void launchExitOptions() {
		// The exit options are requested through the handler instead of being shown directly from
		// this call.
		handler.sendEmptyMessage( 227 );
	}

	/**
	 * Does nothing once the activity is finishing, so no dialog is shown then.
	 */
	public void launchExitOptions( final View.OnClickListener listener ) {

		if ( isFinishing()) return;

		final CustomDialog d = new CustomDialog( this );
		d.show();

		List<MenuOption> options = new ArrayList<MenuOption>();

		//save
		options.add(new MenuOption(Strings.get(R.string.save ), 0, R.drawable.save_thin) {
			@Override
			public void onClicked() {
				// If no layer save is already pending, "temp" is removed and the dialog stays
				// open. The listener is kept in saveAction and runs with a view once that is
				// invoked. Otherwise the listener runs at once with null, so listeners must accept
				// a null view.
				if (PainterGraphicsRenderer.saveLayer == false) {
					FileManager.delete(FileManager.getProjectsPath(), "temp");
					saveAction = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							listener.onClick(v);
						}
					};
					PainterGraphicsRenderer.layer = LayersManager.getSelected();
					PainterGraphicsRenderer.saveLayer = true;
					PainterGraphicsRenderer.savePreview = true;
				} else {
					d.dismiss();
					listener.onClick(null);
				}

				handler.sendEmptyMessage(2);
			}
		});
		//save as
		options.add(new MenuOption(Strings.get(R.string.save_copy), 0, R.drawable.save_as) {
			@Override
			public void onClicked() {
				String name = getNewProjectName(projectName, false);

				// The working folder moves to the new name, and "temp" is put back under the old
				// name. After this, projectName and the stored preference point at the copy.
				FileManager.rename(FileManager.getProjectsPath(), projectName, name);
				FileManager.rename(FileManager.getProjectsPath(), "temp", projectName);

				projectName = name;
				prefs.edit().putString("PREF_PROJECT_NAME", name ).apply();

				if ( PainterGraphicsRenderer.saveLayer == false ) {
					saveAction = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							listener.onClick(v);
						}
					};
					PainterGraphicsRenderer.layer = LayersManager.getSelected();
					PainterGraphicsRenderer.saveLayer = true;
					PainterGraphicsRenderer.savePreview = true;
				} else {
					d.dismiss();
					listener.onClick(null);
				}

				handler.sendEmptyMessage(2);
			}
		});
		//discard changes
		options.add(new MenuOption(Strings.get(R.string.discard_changes), 0, R.drawable.reset) {
			@Override
			public void onClicked() {
				String[] unload = FileManager.getFiles(FileManager.getProjectsPath() + File.separator + "temp", false);
				// If "temp" holds no files, the project folder is simply deleted. Otherwise "temp"
				// replaces it. Either way the project is reloaded.
				if (unload.length == 0) {
					FileManager.delete(FileManager.getProjectsPath(), projectName);
				} else {
					FileManager.delete(FileManager.getProjectsPath(), projectName);
					FileManager.rename(FileManager.getProjectsPath(), "temp", projectName);
				}

				PainterGraphicsRenderer.loadProject = true;
				d.dismiss();
				listener.onClick(null);
			}
		});

		d.setOptions( options );
	}

	/**
	 * Serial runner queue: passing the active runner clears it and also queues it again at the
	 * back. Passing null only tries to start the next one. Each next runner is started on the
	 * calling thread, and until the active one is passed back nothing else runs.
	 */
	public void loadImage( Runnable runner ) {
		if (runner == activeRunner) activeRunner = null;
		if (runner != null) runners.add( runner );
		if (!runners.isEmpty() && activeRunner == null) {
			activeRunner = runners.remove();
			activeRunner.run();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		stopped = false;

		// The clone flag is consumed here, so it applies to this one result only.
		boolean isClone = getClone;
		getClone = false;

		// Purchase results are handled first, and none of the branches below run for them. The
		// refresh messages at the end are still sent on every path.
		if ( PurchaseManager.onActivityResult(requestCode, resultCode, data) == false ) {

		//preferences may have changed
		if (requestCode == 8){

			PurchaseManager.init( this );
        	updateFromPreferences();

			if ( ThemeManager.refresh ) {
				ThemeManager.refresh = false;
				ThemeManager.init( this );
				bindInterface();

				handler.sendEmptyMessage( 2 );
				handler.sendEmptyMessage( 10 );
				handler.sendEmptyMessage( 11 );
			}

        }

        else if (resultCode == 0) {}
        
        //import into a new project
        else if ( galleryShowing() ) {

        	// The import fits the canvas to the screen's longer side. For example, with a
        	// 1080x1920 screen and res 2048, import_scale is 1920/2048 = 0.9375, so newWidth =
        	// 1152 and newHeight = 2048.
        	int res = PainterGraphicsRenderer.resolution;

        	float scale = Math.max((float) Camera.screen_w / res, (float) Camera.screen_h / res);
        	float import_scale = (float)Math.max( Camera.screen_w, Camera.screen_h ) / res;
        	scale = Math.max( scale,  import_scale);

        	//set the default scale of the bitmap
        	PainterCanvasView.scale = 1f;
        	PainterCanvasView.newWidth = (int) (Camera.screen_w / import_scale );
        	PainterCanvasView.newHeight = (int) (Camera.screen_h / import_scale );
        	// The camera canvas is set to a square of the renderer resolution.
        	Camera.w = res;
        	Camera.h = res;
        	//set the cropped rect
			PainterCanvasView.resetCropRect();
			// Starting a new project from the gallery drops the previous references, background
			// and paper texture.
			Sketchbook.images.clear();
			PainterGraphicsRenderer.background = -1;
			PainterGraphicsRenderer.usePaperTexture = false;

			ImageRetriever.handleReturn(this, data, requestCode,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final CustomDialog d = new CustomDialog( ActivityMain.this );
						List<MenuOption> options = new ArrayList<MenuOption>();
						options.add( new MenuOption( Strings.get(R.string.layer ), 0, R.drawable.layer ) {
							@Override
							public void onClicked() {
								d.dismiss();
								SessionTracker.trackImportLayer();
								PainterGraphicsRenderer.cropImage = true;
								ActivityMain.this.loadBitmap();
							}
						});
						options.add( new MenuOption(Strings.get(R.string.reference), 0, R.drawable.refs ) {
							@Override
							public void onClicked() {
								d.dismiss();
								SessionTracker.trackImportReference();
								PainterGraphicsRenderer.startReferenceProject = true;
								ActivityMain.this.loadBitmap();
							}
						});
						// The clone option is only offered with Essentials, and it is checked
						// again on click because the dialog may outlive a purchase change.
						if ( PurchaseManager.hasEssentials() ) {
							options.add( new MenuOption(Strings.get(R.string.clone), 0, R.drawable.clone, false) {
								@Override
								public void onClicked() {
									SessionTracker.trackImportClone();
									if ( PurchaseManager.hasEssentials() ) {
										d.dismiss();
										PainterGraphicsRenderer.startCloneProject = true;
										ActivityMain.this.loadBitmap();
									} else
										PurchaseManager.launchEssentialsDialog( ActivityMain.this );
								}
							});
						}
						options.add( new MenuOption(Strings.get(R.string.trace), 0, R.drawable.trace_thin ) {
							@Override
							public void onClicked() {
								SessionTracker.trackImportTrace();
								d.dismiss();
								PainterGraphicsRenderer.startTraceProject = true;
								ActivityMain.this.loadBitmap();
							}
						});
						// The menu order comes from MenuOption's own ordering, not from the order
						// the options are added in.
						Collections.sort( options );
						d.show();
						d.setOptions(options);
						d.setMessage(Strings.get(R.string.import_as ));
					}
				},
				new ImportPSDTask( true ) );
            handler.sendEmptyMessage(2);
        } 
        
        //from clone
        else if ( isClone ) {

			// A clone pick has no PSD import task.
			ImageRetriever.handleReturn( this, data, requestCode,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							CloneSource source = new CloneSource( ImageManager.imageUri );
							selectedSource = source;
							PainterGraphicsRenderer.loadSource = true;
							PainterGraphicsRenderer.clone = true;
							PainterGraphicsRenderer.enhance = false;
							PainterGraphicsRenderer.adjust = false;
							PainterGraphicsRenderer.masking = false;

							PainterGraphicsRenderer.refreshBrushes = true;
							PainterGraphicsRenderer.startAutoPaint = true;

							PainterGraphicsRenderer.transformMode = 3;
							PainterGraphicsRenderer.transform = true;
							TransformFrame.reset(new RectF());
							PainterGraphicsRenderer.computeLayerBounds = true;

							if ( galleryShowing() ) ActivityMain.this.loadBitmap();
							handler.sendEmptyMessage(11);
							handler.sendEmptyMessage(228);
							handler.sendEmptyMessage(10);
							handler.sendEmptyMessage(2);
							handler.sendEmptyMessage(243);
						}
					},
					null);

        }
        
        //from anything else
        else {

			ImageRetriever.handleReturn(this, data, requestCode,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final CustomDialog d = new CustomDialog( ActivityMain.this );
							List<MenuOption> options = new ArrayList<MenuOption>();
							options.add( new MenuOption( Strings.get(R.string.layer ), 0, R.drawable.layer ) {
								@Override
								public void onClicked() {
									d.dismiss();
									PainterGraphicsRenderer.addImage = true;
									handler.sendEmptyMessage(2);
								}
							});
							options.add( new MenuOption(Strings.get(R.string.reference), 0, R.drawable.refs ) {
								@Override
								public void onClicked() {
									d.dismiss();
									Sketchbook.images.add( new ReferenceImage( ImageManager.imageUri) );
									handler.sendEmptyMessage(10);
									handler.sendEmptyMessage(2);
								}
							});
							if ( PurchaseManager.hasEssentials() ) {
								options.add( new MenuOption(Strings.get(R.string.clone), 0, R.drawable.clone, false) {
									@Override
									public void onClicked() {
										if ( PurchaseManager.hasEssentials() ) {
											d.dismiss();

											CloneSource source = new CloneSource(ImageManager.imageUri);
											selectedSource = source;
											PainterGraphicsRenderer.loadSource = true;
											PainterGraphicsRenderer.clone = true;
											PainterGraphicsRenderer.enhance = false;
											PainterGraphicsRenderer.adjust = false;
											PainterGraphicsRenderer.masking = false;

											PainterGraphicsRenderer.startAutoPaint = true;
											PainterGraphicsRenderer.refreshBrushes = true;

											PainterGraphicsRenderer.transformMode = 3;
											PainterGraphicsRenderer.transform = true;
											TransformFrame.reset(new RectF());
											PainterGraphicsRenderer.computeLayerBounds = true;

											handler.sendEmptyMessage(11);
											handler.sendEmptyMessage(228);

											handler.sendEmptyMessage(10);
											handler.sendEmptyMessage(2);
											handler.sendEmptyMessage(243);
										} else
											PurchaseManager.launchEssentialsDialog(ActivityMain.this);
									}
								});
							}
							options.add( new MenuOption(Strings.get(R.string.trace), 0, R.drawable.trace_thin ) {
								@Override
								public void onClicked() {
									d.dismiss();

									CloneSource source = new CloneSource(ImageManager.imageUri);
									selectedSource = source;
									PainterGraphicsRenderer.loadSource = true;

									handler.sendEmptyMessage(11);
									handler.sendEmptyMessage(228);

									handler.sendEmptyMessage(10);
									handler.sendEmptyMessage(2);
								}
							});
							Collections.sort( options );
							d.show();
							d.setOptions(options);
							d.setMessage(Strings.get(R.string.import_as ));
						}
					},
					new ImportPSDTask( false ) );

			handler.sendEmptyMessage(2);

        }

		}

		handler.sendEmptyMessage(10);
		handler.sendEmptyMessage(2);
        
    }

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
