package com.dalvetec.painter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.ui.RevealFrameLayout;
import com.dalvetec.infinitestudio.ui.SupportAnimator;
import com.dalvetec.infinitestudio.ui.TouchView;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ViewAnimationUtils;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery screen: keeps the top-level gallery list, the edit-mode selection, the open folder and
 * the enlarged preview card of one project.
 */
public class ActivityMain extends Main
{
	private List<GalleryObject> galleryObjects = new ArrayList<>();
	private GridAdapter2 gridAdapter = new GridAdapter2(list);

	private ViewGroup previewContainer;
	private View smokeScreen;
	private View preview;
	private ImageFetcher mImageFetcher;

	private SlideshowView slideshow;

	private TouchView touchView;
	private TextView title;
	private ImageView editGroup;

	private boolean inFolder = false;
	private boolean edit = false;
	private List<GalleryObject> selectedProjects = new ArrayList<>();
	private ProjectFolder selectedFolder;
	private GalleryObject previewProject;
	private View oldPreviewThumb;

	/**
	 * One entry in the gallery list. Each subclass supplies its own card binding, JSON form and
	 * file actions.
	 */
	public abstract class GalleryObject {
		public abstract void delete();
		public abstract void deletePrompt();
		public abstract void duplicate();
		public abstract boolean exists();
		public abstract void bindViewHolder(ViewHolder holder);
		public abstract JSONObject toJSON() throws JSONException;
		public abstract String getName();
		public abstract void rename(String name);
		public abstract void export();
		public abstract void open();
	}

	/**
	 * Looks up the card's container, preview image and name once, so binding does not search the
	 * view tree again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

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

		private View view;
		public View getView() {
			return view;
		}
	}

	/**
	 * Does nothing outside edit mode. Otherwise it toggles membership and redraws only that grid
	 * cell.
	 */
	public void selectOrUnselectProject(GalleryObject object) {
		if (edit) {
			if(isProjectSelected(object)) {
				unselectProject(object);
			} else {
				selectedProjects.add(object);
			}
			gridAdapter.notifyItemChanged(gridAdapter.list.indexOf(object));
		}
	}

	/**
	 * Never adds the same object twice, and never redraws the cell, unlike
	 * selectOrUnselectProject.
	 */
	public void selectProject(GalleryObject object) {
		if (edit) {
			if(!isProjectSelected(object)) {
				selectedProjects.add(object);
			}
		}
	}

	@Override
	public void setup() {
	}

	/**
	 * Opens the enlarged card for a project over the grid. When animate is true, the card is
	 * revealed in a circle and its colour fades from grey to a colour taken from the thumbnail.
	 */
	public void show(View v, final Project project, boolean animate) {
		slideshow.pause();
		oldPreviewThumb = v;
		previewProject = project;
		smokeScreen.setVisibility(View.VISIBLE);

		previewContainer.removeAllViews();

		final View view = getLayoutInflater().inflate(R.layout.project_card, null);
		final ViewHolder viewHolder = new ViewHolder(view);
		project.bindViewHolder(viewHolder);

		RevealFrameLayout publishLayout = new RevealFrameLayout(this);
		publishLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// consume touches so they don't reach the grid underneath
		publishLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		publishLayout.addView(view);
		preview = publishLayout;

		// INVISIBLE rather than GONE keeps the thumbnail's slot, so the grid does not reflow under
		// the card.
		v.setVisibility(View.INVISIBLE);
		previewContainer.addView(preview);

		final int screenWidth = previewContainer.getWidth();
		final int screenHeight = previewContainer.getHeight();

		int size = Math.min(screenWidth, screenHeight);

		int loc[] = new int[2];
		v.getLocationOnScreen(loc);
		int oldWidth = v.getWidth();
		int oldHeight = v.getHeight();
		int startX = loc[0];
		int startY = loc[1];

		loc = new int[2];
		previewContainer.getLocationOnScreen(loc);

		ViewGroup.LayoutParams params = preview.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		preview.setLayoutParams(params);
		final View background = preview.findViewById(R.id.background);
		// Transparent, so the colour set on the card's root view shows through.
		background.setBackgroundColor(0x00000000);

		final View options = preview.findViewById(R.id.options_bar);
		final View name = preview.findViewById(R.id.name_bar);
		ImageView type = (ImageView)preview.findViewById(R.id.top_hint_type);
		type.setColorFilter(0xFFFFFFFF);
		if (project.isPattern)
			type.setImageResource(R.drawable.pattern_quilt);
		else
			type.setImageResource(R.drawable.image);

		options.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);

		final ImageView duplicate = (ImageView) preview.findViewById(R.id.duplicate);
		UIManager.setPressAction(duplicate);
		duplicate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Duplicating is handed to hide as its callback instead of being called here
				// directly.
				hide(false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						project.duplicate();
					}
				});
			}
		});
		final ImageView duplicateImage = (ImageView) preview.findViewById(R.id.duplicate_image);

		final ImageView share = (ImageView) preview.findViewById(R.id.share);
		UIManager.setPressAction(share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareManager.launchShareOptions(ActivityMain.this, project.location);
			}
		});
		final ImageView shareImage = (ImageView) preview.findViewById(R.id.share_image);
		final View shareTile = preview.findViewById(R.id.share_tile);
		// Sharing is offered only for projects that have a full-size preview.
		if (project.hasFullPreview)
			shareTile.setVisibility(View.VISIBLE);
		else
			shareTile.setVisibility(View.GONE);

		final ImageView delete = (ImageView) preview.findViewById(R.id.delete);
		UIManager.setPressAction(delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				project.deletePrompt();
			}
		});
		final ImageView deleteImage = (ImageView) preview.findViewById(R.id.delete_image);

		final View ungroupTile = preview.findViewById(R.id.ungroup_tile);
		final ImageView ungroup = (ImageView) preview.findViewById(R.id.ungroup);
		if (inFolder) {
			ungroupTile.setVisibility(View.VISIBLE);
			UIManager.setPressAction(ungroup);
			ungroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hide(false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					// Ungrouping puts the project into the top-level list right after its folder.
					// Example: folder at index 3 means the project goes to index 4.
					int index = selectedFolder.projects.indexOf(project);
					GalleryObject object = selectedFolder.projects.get(index);

					// move the project out of the folder, right after it
					selectedFolder.projects.remove(object);
					// This lookup must run while the folder is still in galleryObjects. If the
					// folder were removed first, indexOf would give -1 and the project would go to
					// index 0.
					index = galleryObjects.indexOf(selectedFolder);
					galleryObjects.add(index+1, object);
					// A folder emptied this way is dropped from the list and closed.
					if (selectedFolder.projects.isEmpty()) {
						galleryObjects.remove(selectedFolder);
						hideFolder();
					}
					refresh();
				}
			});
		} else {
			ungroupTile.setVisibility(View.GONE);
		}
		final ImageView ungroupImage = (ImageView) preview.findViewById(R.id.ungroup_image);

		final ImageView previewThumb = (ImageView) preview.findViewById(R.id.preview);
		UIManager.setPressAction(previewThumb);
		previewThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
		previewThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageView loadScreen = (ImageView)findViewById(R.id.load_screen_image);

				// The load screen shows the file at location plus "_full". Otherwise it is
				// cleared, so an earlier project's image does not linger.
				if (project.hasFullPreview)
					loadScreen.setImageBitmap(BitmapFactory.decodeFile(project.getLocation() + "_full"));
				else
					loadScreen.setImageBitmap(null);

				// Copied before open(), so the camera matrix holds the thumbnail's current
				// transform when the project opens.
				com.dalvetec.infinitestudio.sketchbook.Camera.matrix.set(previewThumb.getImageMatrix());

				project.open();
			}
		});
		final View smallNameBar = preview.findViewById(R.id.small_name_bar);
		smallNameBar.setVisibility(View.GONE);
		final TextView name_text = (TextView) preview.findViewById(R.id.name);
		name_text.setTextColor(0xFFFFFFFF);
		Bitmap bitmap = BitmapFactory.decodeFile(project.getLocation());

		// If the file is missing or cannot be decoded, no palette is made and the card stays at
		// the starting grey.
		if (bitmap != null) {
			Palette.generateAsync(bitmap,
					new Palette.PaletteAsyncListener() {
						public void onGenerated(Palette palette) {
							int backColor;

							try {
								// Falls back to the same grey when the palette yields no muted
								// swatch.
								backColor = palette.getMutedColor().getRgb();
							} catch (Exception e) {
								backColor = 0xFF888888;
							}

							// desaturate the muted palette color
							float hsl[] = new float[3];
							HSLColor.fromRGB(backColor, hsl);
							// Halves saturation, for example 0.6 becomes 0.3.
							hsl[1] *= .5f;
							backColor = HSLColor.toRGB(hsl);

							int textColor = backColor;
							// Moves lightness 0.3 away from the middle, for example 0.2 becomes
							// 0.5 and 0.7 becomes 0.4.
							if (hsl[2] < .5f)
								hsl[2] += .3f;
							else
								hsl[2] -= .3f;
							textColor = HSLColor.toRGB(hsl);

							final int endColor = backColor;
							if (animate) {
								ValueAnimator colorAnimation = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
								colorAnimation.setDuration(1200);
								colorAnimation.setInterpolator(new DecelerateInterpolator(2));
								colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

									@Override
									public void onAnimationUpdate(ValueAnimator animator) {
										// blend each channel from grey to the end color
										float fraction = (Float) animator.getAnimatedValue();
										int a = 0xFF, r, g, b;
										int v1 = 0xFF888888, v2 = endColor;

										int a1 = Color.alpha(v1);
										int r1 = Color.red(v1);
										int g1 = Color.green(v1);
										int b1 = Color.blue(v1);

										int a2 = Color.alpha(v2);
										int r2 = Color.red(v2);
										int g2 = Color.green(v2);
										int b2 = Color.blue(v2);

										// Linear blend per channel. At fraction 0.5, red going
										// from 0x88 (136) to 0x20 (32) gives 136 + 0.5 * (32 -
										// 136) = 84.
										a = (int) (a1 + (fraction * (a2 - a1)));
										r = (int) (r1 + (fraction * (r2 - r1)));
										g = (int) (g1 + (fraction * (g2 - g1)));
										b = (int) (b1 + (fraction * (b2 - b1)));


										view.setBackgroundColor(Color.argb(a, r, g, b));
									}
								});
								colorAnimation.start();
							} else {
								view.setBackgroundColor(endColor);
							}

						}
					});
		}
		duplicateImage.setColorFilter(0xFFFFFFFF);
		shareImage.setColorFilter(0xFFFFFFFF);
		deleteImage.setColorFilter(0xFFFFFFFF);
		ungroupImage.setColorFilter(0xFFFFFFFF);


		// Same grey as the blend's starting colour, so the colour animation starts without a jump.
		final int startColor1 = 0xFF888888;

		view.setBackgroundColor(startColor1);

		// reveal radius reaches the farthest corner from the touch point
		float revealX = touchView.getX();
		float revealY = touchView.getY();
		float distanceTL = UsefulMethods.dist(revealX, revealY, 0, 0);
		float distanceTR = UsefulMethods.dist(revealX, revealY, screenWidth, 0);
		float distanceBL = UsefulMethods.dist(revealX, revealY, 0, screenHeight);
		float distanceBR = UsefulMethods.dist(revealX, revealY, screenWidth, screenHeight);
		// Example: a 1080x1920 container with the point at (100, 200) makes the bottom-right
		// corner farthest, about 1980 px away. That puts startRadius near 1584.
		float finalRadius = Math.max(distanceTL, distanceTR);
		finalRadius = Math.max(finalRadius, distanceBL);
		finalRadius = Math.max(finalRadius, distanceBR);
		// Starting at 80% of the radius makes the reveal a short final expansion, not a growth
		// from a point.
		float startRadius = finalRadius * 0.8f;

		if (animate) {
			final SupportAnimator reveal = ViewAnimationUtils.createCircularReveal(view, (int) revealX, (int) revealY, startRadius, finalRadius);
			reveal.setInterpolator(new DecelerateInterpolator(2));
			reveal.setDuration(360);
			reveal.addListener(new SupportAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart() {
					// Image loading is held back while the reveal runs and resumed when it ends.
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
			reveal.start();
		}
	}

	/**
	 * Opens a folder. State is set before refresh() and the title changes to "Projects | name".
	 */
	public void showFolder(ProjectFolder folder) {
		selectedFolder = folder;
		inFolder = true;

		refresh();
		title.setText(Strings.get(R.string.projects) + " | " + folder.name);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener stays on the title after leaving the folder, so the flag keeps
				// later taps from calling hideFolder again.
				if (inFolder)
					hideFolder();
			}
		});

		// Inside a folder the group button shows the ungroup icon.
		editGroup.setImageResource(R.drawable.ungroup);
		title.setAlpha(1);
		title.setVisibility(View.VISIBLE);

	}

}
