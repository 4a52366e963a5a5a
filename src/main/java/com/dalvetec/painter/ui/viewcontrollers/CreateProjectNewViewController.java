/*
 * Runs the new-project screen: it inflates a view binding, creates a native project object, and
 * lets the user pick orientation, size, paper, color profile and timelapse settings before
 * creating the project. getView wires the title bar, the mode buttons and the four sections, loads
 * saved preferences, and then calls update. update pushes root width, imported image, aspect ratio
 * and paper color into observers, refreshes each section in array order, and re-highlights the
 * orientation button. The project object and the defaultWidth/defaultHeight pair are shared state:
 * orientation helpers, presets, image import and typed input all rewrite them, and savePrefs
 * persists them. createProject rescales the size to device limits, installs a renderer listener
 * that brings in any imported image and animates the preview, and then raises the renderer's
 * create flag.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.databinding.RenameBinding;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.CircleDrawable;
import com.dalvetec.infinitestudio.ui.ColorSwatchView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.animation.ViewAnimation;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewHolder;
import com.dalvetec.infinitestudio.ui.collections.SectionBackgroundDecoration;
import com.dalvetec.infinitestudio.ui.components.Observe;
import com.dalvetec.infinitestudio.ui.components.ObserveMultiple;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.painter.ColorProfiles;
import com.dalvetec.painter.FileImporter;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PlaybackManager;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ZoomViewAnimator;
import com.dalvetec.painter.activities.CanvasPresetsActivity;
import com.dalvetec.painter.databinding.CreateProjectNewViewControllerBinding;
import com.dalvetec.painter.databinding.DimensionPresetItemBinding;
import com.dalvetec.painter.nativeobjs.MeasurementNative;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.nativeobjs.color.PaletteStoreNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetSetNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetSetsNative;
import com.dalvetec.painter.ui.SimpleUI;
import com.dalvetec.painter.video.Dimensions;
import com.dalvetec.painter.video.VideoCodec;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen controller for a new canvas. Nested Section classes read and write the same project,
 * binding and default-size fields, so getView must run before any section, observer or click
 * handler is used.
 */
public class CreateProjectNewViewController extends CreateProjectViewController {
	/**
	 * Preference key for whether timelapse recording starts enabled; loadPrefs falls back to true
	 * when the key is missing.
	 */
	public static final String PREF_CREATE_TIMELAPSE = "PREF_CREATE_TIMELAPSE";
	/**
	 * Preference key for the timelapse quality value, which is the pixel number carried by the
	 * chosen spinner item, such as 1920 for the 1080p entry.
	 */
	public static final String PREF_CREATE_TIMELAPSE_VIDEO_SIZE = "PREF_CREATE_TIMELAPSE_VIDEO_SIZE";

	/**
	 * Preference key for the paper color as a packed ARGB int; loadPrefs falls back to opaque
	 * white 0xffffffff.
	 */
	private static final String PREF_CREATE_PAPER_COLOR = "PREF_CREATE_PAPER_COLOR";

	// Remember the orientation and image mode to load from the last saved
	private static final String PREF_CREATE_DEFAULT_ORIENTATION = "PREF_CREATE_DEFAULT_ORIENTATION";
	/**
	 * The default size is saved as a total pixel count plus a width/height ratio, so 1920x1080 is
	 * stored as 2073600 and about 1.7778, and loadPrefs rebuilds the two sides from these.
	 */
	private static final String PREF_CREATE_DEFAULT_TOTAL_PIXELS = "PREF_CREATE_DEFAULT_TOTAL_PIXELS";
	/**
	 * The ratio stored under this key is width over height, the opposite of the height-over-width
	 * ratio that update feeds to observeAspectRatio.
	 */
	private static final String PREF_CREATE_DEFAULT_ASPECT_RATIO = "PREF_CREATE_DEFAULT_ASPECT_RATIO";
	/**
	 * Key for the last image mode; savePrefs writes it only when an image was imported.
	 */
	private static final String PREF_CREATE_IMAGE_AS = "PREF_CREATE_IMAGE_AS";
	/**
	 * Orientation codes returned by getProjectOrientation and accepted by setProjectOrientation; a
	 * saved value outside 0 to 2 falls through that switch and changes nothing.
	 */
	private static final int ORIENTATION_SQUARE = 0;
	private static final int ORIENTATION_PORTRAIT = 1;
	private static final int ORIENTATION_LANDSCAPE = 2;
	/**
	 * Holds one of the IMAGE_AS_* codes; the constants can appear below this field because they
	 * are compile-time constants.
	 */
	private int imageMode = IMAGE_AS_IMAGE;
	/**
	 * Image mode codes: createProject sends IMAGE_AS_IMAGE as import type 0, IMAGE_AS_TRACE as
	 * import type 2, and IMAGE_AS_REFERENCE as a file copied into the project's Resources folder.
	 */
	private static final int IMAGE_AS_IMAGE = 0;
	private static final int IMAGE_AS_TRACE = 1;
	private static final int IMAGE_AS_REFERENCE = 2;
	/**
	 * Set in getView; PaperSection decodes texture bitmaps with it and PresetsSection passes it to
	 * each PresetsCollectionSection.
	 */
	private Resources res;
	private SimpleUI ui;

	/**
	 * Reference size in pixels that the orientation helpers, the square size and image import are
	 * derived from. It starts at the screen size and is replaced by loadPrefs, presets and typed
	 * dimensions.
	 */
	private int defaultWidth;
	private int defaultHeight;

	/**
	 * Which settings panel is open; NONE hides the settings container and brings back the size
	 * label, paper button and mode buttons.
	 */
	private enum SettingsScreen {
		NONE,
		DIMENSIONS,
		PAPER,
		TIMELAPSE
	}
	/**
	 * Also read by updateLayout, because canvas margins shrink while any panel is open.
	 */
	private SettingsScreen settingsScreen = SettingsScreen.NONE;
	/**
	 * Used only in createProject's listener to animate the canvas preview into the editor.
	 */
	private final ZoomViewAnimator canvasAnimator = new ZoomViewAnimator();
	/**
	 * PATTERN makes createProject flag the project as a pattern; importImage sets IMAGE, and any
	 * other type set through setProjectType drops the imported image.
	 */
	private CreateProjectViewController.ProjectType projectType = CreateProjectViewController.ProjectType.BLANK;
	/**
	 * Null means a blank canvas. Non-null switches the bottom buttons to the image modes and makes
	 * savePrefs keep the blank-canvas size defaults untouched.
	 */
	private Uri importedImage = null;
	/**
	 * Native project built in getView. Every section keeps references to its measurement objects,
	 * so it must not be replaced after the sections are set up.
	 */
	private ProjectNative project;
	private CreateProjectNewViewControllerBinding binding;
	/**
	 * Supplies codec lists and target video sizes for the timelapse options and for
	 * getTimelapseDimension.
	 */
	private PlaybackManager playbackManager = new PlaybackManager();

	/**
	 * Central refresh, run after almost every user change and on each global layout pass. The
	 * aspect ratio is height over width of the measurement values, which share one unit type; for
	 * example 8.5 by 11 inches gives about 1.294 and 1920 by 1080 pixels gives 0.5625.
	 */
	@Override
	public void update() {
		observeRootWidth.update(binding.getRoot().getWidth());
		observeImportedImage.update(importedImage);
		observeAspectRatio.update(project.getHeightMeasurement().getValue() / project.getWidthMeasurement().getValue());
		observePaperColor.update(project.getPaperColor());

		// Sections refresh after the observers so their own observers see the project state that
		// the shared observers just published.
		for (Section section : sections) {
			section.updateSection();
		}

		// Runs last so the highlighted orientation button matches whatever a section or observer
		// changed during this pass.
		updateBlankMode();
	}

	/**
	 * Array order matters: setupBlankModes casts index 0 to DimensionsSection, and update and
	 * getView walk the sections in this order. The sections are built with the controller, but
	 * their views are wired later in getView once the binding exists.
	 */
	private final CreateProjectNewViewController.Section[] sections = new CreateProjectNewViewController.Section[] {
			new DimensionsSection(),
			new PaperSection(),
			new RenderingSection(),
			new TimelapseSection()
	};

	/**
	 * The size defaults are saved only for blank canvases, so a size taken from an imported image
	 * does not become the next blank default. Paper color and timelapse settings are saved in both
	 * cases. apply() commits the editor in the background.
	 */
	@Override
	void savePrefs(Activity activity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = pref.edit();
		// The total pixel count and ratio come from defaultWidth/defaultHeight, not from the
		// project, so a size that createProject scaled down is not what gets stored.
		if (importedImage == null) {
			editor.putInt(PREF_CREATE_DEFAULT_TOTAL_PIXELS, getDefaultTotalPixels());
			editor.putFloat(PREF_CREATE_DEFAULT_ASPECT_RATIO, getDefaultAspectRatio());
			editor.putInt(PREF_CREATE_DEFAULT_ORIENTATION, getProjectOrientation());
		} else {
			editor.putInt(PREF_CREATE_IMAGE_AS, imageMode);
		}
		editor.putInt(PREF_CREATE_PAPER_COLOR, project.getPaperColor());
		editor.putBoolean(PREF_CREATE_TIMELAPSE, project.isTimelapseEnabled());
		editor.putInt(PREF_CREATE_TIMELAPSE_VIDEO_SIZE, project.getTimelapseQuality());
		editor.apply();
	}

	/**
	 * Restores the last size, orientation, paper and timelapse settings into the project. It must
	 * run after the sections' setup, which captured the measurement objects, and after the project
	 * exists. Missing keys fall back to the current defaults, which getView has set to the screen
	 * size at this point.
	 */
	@Override
	void loadPrefs(Activity activity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

		// Set defaults
		int totalPixels = pref.getInt(PREF_CREATE_DEFAULT_TOTAL_PIXELS, getDefaultTotalPixels());
		// The fallbacks are the live defaults, so on a first run the rebuilt size equals the
		// screen size, apart from rounding.
		float aspectRatio = pref.getFloat(PREF_CREATE_DEFAULT_ASPECT_RATIO, getDefaultAspectRatio());
		boolean loadOrientation = false;
		// A stored total of zero or less cannot rebuild a size, so both values revert to the
		// current defaults and the saved orientation is ignored too.
		if (totalPixels <= 0) {
			totalPixels = getDefaultTotalPixels();
			aspectRatio = getDefaultAspectRatio();
			loadOrientation = true;
		} else if (Float.isNaN(aspectRatio) || Float.isInfinite(aspectRatio)) {
			aspectRatio = getDefaultAspectRatio();
			loadOrientation = true;
		}
		// Worked example: 2073600 pixels at ratio 1.7778 gives a side of 1440, width round(1440 ×
		// 1.3333) = 1920 and height round(1440 × 0.75) = 1080.
		setDefaultDimensFromTotalPixelsAndAspectRatio(totalPixels, aspectRatio);

		// Set defaults
		project.setPixelDimensions(defaultWidth, defaultHeight);

		// The current project quality is the fallback, so a missing key leaves whatever value the
		// native project started with.
		int timelapseQuality = pref.getInt(PREF_CREATE_TIMELAPSE_VIDEO_SIZE, project.getTimelapseQuality());
		int paperColor = pref.getInt(PREF_CREATE_PAPER_COLOR, 0xffffffff);
		boolean timelapseEnabled = pref.getBoolean(PREF_CREATE_TIMELAPSE, true);
		this.project.setPaperColor(paperColor);
		this.project.setTimelapseEnabled(timelapseEnabled);
		this.project.setTimelapseQuality(timelapseQuality);
		// The timelapse size depends on the project's pixel size, so this runs after
		// setPixelDimensions; createProject recomputes it again for the final size.
		updateTimelapseDimensions(timelapseQuality);
		this.project.setTimelapseShowsUserNavigation(false); // Set to false by default

		// Use the saved orientation only when the saved defaults were valid
		int orientation = pref.getInt(PREF_CREATE_DEFAULT_ORIENTATION, getProjectOrientation());
		// With rejected defaults the orientation of the freshly set size is reapplied. For
		// portrait or landscape this changes nothing, and for square it resets both sides to the
		// even square edge.
		if (loadOrientation) {
			setProjectOrientation(getProjectOrientation());
		} else {
			// An orientation opposite to the rebuilt size swaps the sides, for example 1920x1080
			// with a saved portrait code becomes 1080x1920.
			setProjectOrientation(orientation);
		}

		// Image mode is only saved when an image has been imported
		imageMode = pref.getInt(PREF_CREATE_IMAGE_AS, imageMode);
	}

	/** Get styled view for activity */
	@Override
	public View getView(Activity activity, SimpleUI ui, ImportIntentLaunchers importIntentLaunchers) {
		// Builds the whole screen. The order matters: the binding and project must exist before
		// the title bar, the mode buttons and the sections are set up. The sections' setup must
		// come before loadPrefs, and loadPrefs before the first setSettingsScreen, which calls
		// update and updateLayout.
		this.ui = ui;
		// The screen size is the first default; loadPrefs usually replaces it right away.
		defaultWidth = Camera.screen_w;
		defaultHeight = Camera.screen_h;

		binding = CreateProjectNewViewControllerBinding.inflate(activity.getLayoutInflater());
		// The project is seeded with the localized project name and the current canvas size;
		// loadPrefs then overwrites the size.
		this.project = new ProjectNative(PainterLib.getNewProject());
		project.setup(
				Strings.get(R.string.project),
				PainterLib.getCanvasWidth(),
				PainterLib.getCanvasHeight());
		// Kept for the nested sections, which decode drawables and build list spans after this
		// method returns.
		res = activity.getResources();

		setupTitleBar(activity, ui);
		setupBlankModes(activity);
		setupImageModes();
		// Tapping the size label opens the dimensions panel.
		binding.sizeLabel.setOnClickListener((view) -> {
			setSettingsScreen(SettingsScreen.DIMENSIONS);
		});
		UIManager.setPressAction(binding.sizeLabel);
		// The empty handler makes the background absorb taps so they do not reach views
		// underneath.
		binding.backgroundClickHandler.setOnClickListener((view) -> {
			// Consume background clicks
		});
		binding.paperColorButton.setOnClickListener((view) -> {
			setSettingsScreen(SettingsScreen.PAPER);
		});
		UIManager.setPressAction(binding.paperColorButton);
		UIManager.setPressAction(binding.canvasClickHandler, binding.canvasView);
		// On every global layout pass the reference image is reloaded in a posted call, so it is
		// set after the view has its laid-out size.
		binding.referenceImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			binding.referenceImageView.post(() -> {
				binding.referenceImageView.setImageURI(importedImage);
			});
		});
		binding.doneButton.setOnClickListener((view) -> {
			setSettingsScreen(SettingsScreen.NONE);
		});
		UIManager.setPressAction(binding.doneButton);
		// Each section registers its own observers and listeners here, after the title bar
		// observers, so the first update reaches all of them.
		for (CreateProjectNewViewController.Section section : sections) {
			section.setup(activity);
		}
		// Loads saved values into the already wired sections; the following update shows them.
		loadPrefs(activity);
		// Starts with no panel open. This also lays out the screen for the current width and calls
		// update once.
		setSettingsScreen(SettingsScreen.NONE);
		update();

		// Prevent parent hierarchy from handling touch events
		binding.settingsContainer.setOnClickListener((view) -> {});

		// Apply ui theme colors
		View rootView = binding.getRoot();
		rootView.setBackgroundColor(ThemeManager.getScreenBackgroundColor());
		// Every global layout pass calls update, which is how a change in root width reaches
		// updateLayout through observeRootWidth.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::update);

		return rootView;
	}

	/** Import an image */
	@Override
	public void importImage(Context context, Uri importedImage) {
		// Stores the URI and, when it is not null, resizes the project to the image's shape while
		// keeping about the default pixel count. A null URI only triggers a refresh and leaves
		// projectType as it was.
		this.importedImage = importedImage;
		if (this.importedImage != null) {
			projectType = CreateProjectViewController.ProjectType.IMAGE;

			// Update dimensions according to aspect ratio
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image bounds are decoded, so no pixel data is loaded.
			options.inJustDecodeBounds = true;
			// try-with-resources closes the stream whether decoding succeeds or throws.
			try(InputStream stream = FileManager.resolveInputStream(context, importedImage)) {
				BitmapFactory.decodeStream(stream, null, options);
				// Worked example: a 4000x3000 image with defaults 1920x1080 gives ratio 1.3333 and
				// edge floor(sqrt(2073600)) = 1440, width round(1440 × 1.1547) = 1663, rounded up
				// to 1664, and height round(1440 × 0.866) = 1247, rounded up to 1248.
				float aspectRatio = (float) options.outWidth / options.outHeight;
				int edge = (int) Math.sqrt(defaultWidth * defaultHeight);
				int width = (int) Math.round(edge * Math.sqrt(aspectRatio));
				int height = (int) Math.round(edge * Math.sqrt(1f / aspectRatio));
				// Odd sides are bumped up by one so both sides are even.
				width = (width % 2 != 0) ? width + 1 : width;
				height = (height % 2 != 0) ? height + 1 : height;
				project.getWidthMeasurement().setPixels(width);
				project.getHeightMeasurement().setPixels(height);
			} catch(Exception ex) {
				ex.printStackTrace();
			}

			// Reapplies the current mode so the main and reference image views get the visibility
			// and alpha that mode needs.
			changeImageMode(imageMode);
		}
		update();
	}

	/** Update layout */
	private void updateLayout() {
		// Chooses between two layouts by the root view's width, not the screen's: below 820dp the
		// canvas sits above a full-width settings panel with horizontal button rows at the bottom;
		// from 820dp up the buttons stack vertically beside the canvas and a 320dp panel sits to
		// its right.
		float breakpoint = 820f; // Breakpoint applies to width of create project editor, not screen width
		int width = binding.getRoot().getWidth();

		// Update constraints after layout is created
		ConstraintSet constraints = new ConstraintSet();
		// Cloning copies the current constraints, so only the ones changed below differ from the
		// inflated layout.
		constraints.clone(binding.getRoot());

		// ResourceHelper.dp turns dp into pixels so the breakpoint is compared in the same unit as
		// getWidth.
		if ((float) width < ResourceHelper.dp(breakpoint)) {
			// Position action buttons at initial position
			// Make orientation horizontal
			// Make margin to screen edges smaller
			constraints.connect(R.id.action_buttons,
					ConstraintSet.RIGHT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.RIGHT);
			// The top constraint is cleared so the buttons hang from the bottom edge only, undoing
			// the wide layout's top anchor.
			constraints.clear(R.id.action_buttons, ConstraintSet.TOP);
			constraints.connect(R.id.action_buttons,
					ConstraintSet.BOTTOM,
					ConstraintSet.PARENT_ID,
					ConstraintSet.BOTTOM);
			constraints.setMargin(R.id.action_buttons,
					ConstraintSet.BOTTOM,
					(int) ResourceHelper.dp(32));
			constraints.setMargin(R.id.action_buttons,
					ConstraintSet.LEFT,
					(int) ResourceHelper.dp(16));
			constraints.setMargin(R.id.action_buttons,
					ConstraintSet.RIGHT,
					(int) ResourceHelper.dp(16));
			// All three button rows switch together so the mode buttons line up with the action
			// buttons in either layout.
			binding.actionButtons.setOrientation(LinearLayout.HORIZONTAL);
			binding.blankModeButtons.setOrientation(LinearLayout.HORIZONTAL);
			binding.imageModeButtons.setOrientation(LinearLayout.HORIZONTAL);

			// Position settings container to bottom of canvas
			// Make width full
			ViewGroup.LayoutParams layoutParams = binding.settingsContainer.getLayoutParams();
			layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = (int) ResourceHelper.dp(360);
			binding.settingsContainer.setLayoutParams(layoutParams);
			constraints.connect(R.id.settings_container,
					ConstraintSet.LEFT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.LEFT);
			constraints.connect(R.id.settings_container,
					ConstraintSet.RIGHT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.RIGHT);
			constraints.connect(R.id.settings_container,
					ConstraintSet.TOP,
					R.id.canvas_view,
					ConstraintSet.BOTTOM);
			constraints.connect(R.id.settings_container,
					ConstraintSet.BOTTOM,
					R.id.action_buttons,
					ConstraintSet.TOP);
			constraints.setMargin(R.id.settings_container,
					ConstraintSet.LEFT,
					(int) ResourceHelper.dp(16));
			constraints.setMargin(R.id.settings_container,
					ConstraintSet.RIGHT,
					(int) ResourceHelper.dp(16));

			// Leave more room below the canvas while no settings screen is shown
			float topMargin = 96f;
			// This is the canvas's bottom margin above the panel: 96dp leaves room for the size
			// label and buttons when no panel is open, and 16dp is used once a panel takes that
			// space.
			if (settingsScreen != SettingsScreen.NONE) {
				topMargin = 16f;
			}
			// The canvas bottom chains to the panel top while the panel's top chains to the canvas
			// bottom, forming a vertical chain between them.
			constraints.connect(R.id.canvas_view,
					ConstraintSet.BOTTOM,
					R.id.settings_container,
					ConstraintSet.TOP);
			constraints.connect(R.id.canvas_view,
					ConstraintSet.LEFT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.LEFT);
			constraints.connect(R.id.canvas_view,
					ConstraintSet.RIGHT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.RIGHT);
			constraints.setMargin(R.id.canvas_view,
					ConstraintSet.BOTTOM,
					(int) ResourceHelper.dp(topMargin));
			constraints.setMargin(R.id.canvas_view,
					ConstraintSet.LEFT,
					(int) ResourceHelper.dp(32));
			constraints.setMargin(R.id.canvas_view,
					ConstraintSet.RIGHT,
					(int) ResourceHelper.dp(32));

			// Set max width of reference image view
			// Set max height of reference image view
			int kConstraintSpaceSize = 160;
			// The small reference preview is capped at 160dp a side in the narrow layout and 240dp
			// in the wide one.
			constraints.constrainMaxWidth(R.id.reference_image_view, (int) ResourceHelper.dp(kConstraintSpaceSize));
			constraints.constrainMaxHeight(R.id.reference_image_view, (int) ResourceHelper.dp(kConstraintSpaceSize));
		} else {
			// Linear adjustment factor for the width above the breakpoint, clamped to 1
			float adjustment = (width - ResourceHelper.dp(breakpoint)) / ResourceHelper.dp(1000f);
			// Example: a root width of 910dp gives (910 − 820) / 1000 = 0.09. Because the margins
			// reset at 1000dp, the formulas below only apply between 820 and 1000dp, where the
			// adjustment stays between 0 and 0.18.
			if (adjustment > 1f) adjustment = 1f;

			// Canvas margins drop to 16dp on very wide layouts or while a settings screen is shown
			float marginWidth = 96f;
			// With adjustment 0.09 the canvas end margin is 16 + 7.2 = 23.2dp; 96dp is the start
			// margin unless the override below applies.
			float endMargin = 16f + 80f * adjustment;
			// Over 1000dp of width, or with a panel open, both canvas margins become 16dp so the
			// canvas and the 320dp panel fit side by side.
			if (width > ResourceHelper.dp(1000f) || settingsScreen != SettingsScreen.NONE) {
				marginWidth = 16f;
				endMargin = 16f;
			}

			// Position action buttons to left edge of screen
			// Margin grows with the adjustment
			float startMargin = 16f;
			// With adjustment 0.09 the buttons sit 16 + 10.08 = 26.08dp from the left edge.
			float actionButtonMargin = startMargin + 112f * adjustment;
			constraints.connect(R.id.action_buttons,
					ConstraintSet.LEFT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.LEFT);
			// The right anchor from the narrow layout is removed, leaving the buttons pinned left
			// and centered on the canvas vertically.
			constraints.clear(R.id.action_buttons, ConstraintSet.RIGHT);
			constraints.connect(R.id.action_buttons,
					ConstraintSet.TOP,
					R.id.canvas_view,
					ConstraintSet.TOP);
			constraints.connect(R.id.action_buttons,
					ConstraintSet.BOTTOM,
					R.id.canvas_view,
					ConstraintSet.BOTTOM);
			constraints.setMargin(R.id.action_buttons,
					ConstraintSet.LEFT,
					(int) ResourceHelper.dp(actionButtonMargin));
			constraints.setMargin(R.id.action_buttons,
					ConstraintSet.RIGHT,
					(int) ResourceHelper.dp(startMargin));
			// Vertical rows fit the column to the left of the canvas.
			binding.actionButtons.setOrientation(LinearLayout.VERTICAL);
			binding.blankModeButtons.setOrientation(LinearLayout.VERTICAL);
			binding.imageModeButtons.setOrientation(LinearLayout.VERTICAL);

			// Reset settings container to fixed size
			ViewGroup.LayoutParams layoutParams = binding.settingsContainer.getLayoutParams();
			// Fixed 320 by 360dp panel, centered vertically on the canvas by the top and bottom
			// connections below.
			layoutParams.width = (int) ResourceHelper.dp(320);
			layoutParams.height = (int) ResourceHelper.dp(360);
			binding.settingsContainer.setLayoutParams(layoutParams);
			constraints.connect(R.id.settings_container,
					ConstraintSet.RIGHT,
					ConstraintSet.PARENT_ID,
					ConstraintSet.RIGHT);
			// The panel's left edge and the canvas's right edge are connected to each other, so
			// the two share the width horizontally.
			constraints.connect(R.id.settings_container,
					ConstraintSet.LEFT,
					R.id.canvas_view,
					ConstraintSet.RIGHT);
			constraints.connect(R.id.settings_container,
					ConstraintSet.TOP,
					R.id.canvas_view,
					ConstraintSet.TOP);
			constraints.connect(R.id.settings_container,
					ConstraintSet.BOTTOM,
					R.id.canvas_view,
					ConstraintSet.BOTTOM);
			constraints.setMargin(R.id.settings_container,
					ConstraintSet.LEFT,
					(int) ResourceHelper.dp(16));
			constraints.setMargin(R.id.settings_container,
					ConstraintSet.RIGHT,
					(int) ResourceHelper.dp(16));


			// Set margin of canvas view to settings container
			constraints.connect(R.id.canvas_view,
					ConstraintSet.BOTTOM,
					ConstraintSet.PARENT_ID,
					ConstraintSet.BOTTOM);
			// Completes the horizontal pairing with the panel; the canvas keeps the 96dp bottom
			// margin in this layout whether or not a panel is open.
			constraints.connect(R.id.canvas_view,
					ConstraintSet.RIGHT,
					R.id.settings_container,
					ConstraintSet.LEFT);
			constraints.setMargin(R.id.canvas_view,
					ConstraintSet.LEFT,
					(int) ResourceHelper.dp(marginWidth));
			constraints.setMargin(R.id.canvas_view,
					ConstraintSet.RIGHT,
					(int) ResourceHelper.dp(endMargin));
			constraints.setMargin(R.id.canvas_view,
					ConstraintSet.BOTTOM,
					(int) ResourceHelper.dp(96f));

			// Set max width of reference image view
			// Set max height of reference image view
			int kConstraintSpaceSize = 240;
			// A larger cap than in the narrow layout, since the wide layout has more room beside
			// the canvas.
			constraints.constrainMaxWidth(R.id.reference_image_view, (int) ResourceHelper.dp(kConstraintSpaceSize));
			constraints.constrainMaxHeight(R.id.reference_image_view, (int) ResourceHelper.dp(kConstraintSpaceSize));
		}

		// Apply layout
		constraints.applyTo(binding.getRoot());
	}

	/** Observe width of root layout and update UI when it changes */
	private final Observe<Integer> observeRootWidth = new Observe<>((newValue) -> updateLayout());

	/** Observe image imported and update UI when it changes */
	private final ObserveMultiple<Uri> observeImportedImage = new ObserveMultiple<>();

	/** Observe canvas aspect ratio and update UI when it changes */
	private final ObserveMultiple<Float> observeAspectRatio = new ObserveMultiple<>();

	/** Observe paper color and update UI when it changes */
	private final ObserveMultiple<Integer> observePaperColor = new ObserveMultiple<>();


	/**
	 * Wires the back, title and create buttons and registers the main canvas preview on the shared
	 * observers. It runs before the first update in getView, so the first values pushed by update
	 * reach these observers.
	 */
	private void setupTitleBar(Activity activity, SimpleUI ui) {
		// Button to go back or close out of editor
		binding.back.setOnClickListener((view)-> {
			// Back first closes an open panel and only leaves the screen when none is open.
			if (settingsScreen != SettingsScreen.NONE) {
				setSettingsScreen(SettingsScreen.NONE);
			} else {
				ui.back(activity);
			}
		});
		UIManager.setPressAction(binding.back);
		// The icon is tinted with the theme color because the bar takes the screen background
		// color.
		binding.back.setColorFilter(ThemeManager.getIconColor());

		// Top bar
		binding.titleBar.setBackground(ThemeManager.getTopFadeGradient(
				ThemeManager.getScreenBackgroundColor(),
				0.9f));

		// Project name
		binding.titleLabel.setOnClickListener((view)-> {
			// The tapped label is passed on so the rename dialog can write the new name straight
			// back into it.
			changeProjectName((TextView) view);
		});
		UIManager.setPressAction(binding.titleLabel);
		binding.titleLabel.setTextColor(ThemeManager.getIconColor());

		// Create button
		binding.createButton.setOnClickListener((view) -> {
			// The tapped view is kept so createProject can post the editor animation on it.
			createProject(activity, view);
		});
		UIManager.setPressAction(binding.createButton);

		// Canvas preview observers
		observeImportedImage
				.addObserveChange(binding.imageView, (newValue) -> {
					// A new image also refreshes the small reference preview, whatever the current
					// mode.
					binding.imageView.setImageURI(newValue);
					binding.referenceImageView.setImageURI(newValue);

					// Importing an image closes any open panel, which also re-lays out and shows
					// the image mode buttons.
					setSettingsScreen(SettingsScreen.NONE);
				});

		observeAspectRatio
				.addObserveChange(binding.canvasView, (newValue) -> {
					// A new ratio resizes the preview card and rewrites the pixel size label.
					adjustCanvasView(binding.canvasView);
					updateProjectSizeLabel();
				});

		// Paper color is shown as the card's background, behind the image layers.
		observePaperColor
				.addObserveChange(binding.canvasView, (newValue) -> binding.canvasView.setCardBackgroundColor(newValue));
	}

	private boolean insideCanvasView(float x, float y) {
		Rect outRect = new Rect();
		binding.canvasView.getHitRect(outRect);
		return outRect.contains((int) x, (int) y);
	}

	/**
	 * Inverse of getDefaultTotalPixels and getDefaultAspectRatio: the side of a square with the
	 * same area is scaled by sqrt(ratio) for width and by sqrt(1/ratio) for height. Rounding can
	 * move a side by one pixel, for example 1000000 pixels at ratio 1 gives exactly 1000x1000.
	 */
	private void setDefaultDimensFromTotalPixelsAndAspectRatio(int totalPixels, float aspectRatio) {
		// The square root keeps the area: width × height = totalPixels × sqrt(r) × sqrt(1/r) =
		// totalPixels before rounding.
		float pixelsPerSide = (float) Math.sqrt(totalPixels);
		defaultWidth = (int) Math.round(pixelsPerSide * Math.sqrt(aspectRatio));
		defaultHeight = (int) Math.round(pixelsPerSide * Math.sqrt(1f / aspectRatio));
	}

	/**
	 * Plain int product, for example 1920 × 1080 = 2073600.
	 */
	private int getDefaultTotalPixels() {
		return defaultWidth * defaultHeight;
	}

	/**
	 * Width over height, so 1080x1920 gives 0.5625. update uses the opposite, height over width.
	 */
	private float getDefaultAspectRatio() {
		return (float) defaultWidth / (float) defaultHeight;
	}

	/**
	 * Opens a rename dialog prefilled with the current name and all text selected. The local
	 * binding here is the dialog's own layout and hides the screen's binding field inside this
	 * method.
	 */
	private void changeProjectName(TextView label) {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(label.getContext());

		// The layout is inflated from the label's context so the dialog follows that context's
		// theme.
		RenameBinding binding = RenameBinding.inflate(LayoutInflater.from(label.getContext()));
		binding.editName.setText(project.getDisplayName());
		binding.editName.selectAll();
		DialogInterface.OnClickListener listener = (dialog, which) -> {
			// The name is trimmed before being shown and stored, so " Sketch " becomes "Sketch".
			String result = binding.editName.getText().toString().trim();
			label.setText(result);
			project.setDisplayName(result);
		};
		builder.setView(binding.getRoot());
		builder.setPositiveButton(Strings.get(R.string.ok), listener);
		builder.setNegativeButton(Strings.get(R.string.cancel), null);
		AlertDialog dialog = builder.create();
		dialog.show();

		// The keyboard Done action runs the same OK handler and then dismisses the dialog, which
		// the OK button does by itself.
		binding.editName.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				listener.onClick(dialog, 0);
				dialog.dismiss();
				return true;
			} else return false;
		});
	}

	/** Get rescale value to default canvas dimensions that will keep scaled
	 * dimensions to allowable limit  */
	@Override
	float getAdjustedCanvasScale(float width, float height) {
		// Returns the factor, at least 1, by which both sides must be divided to stay inside two
		// limits: a total pixel budget, whose size depends on the purchase flag, and a maximum
		// texture edge. The larger of the two needed reductions wins.
		boolean hasMaster = PurchaseManager.hasMaster();
		// The area rule uses a square root because dividing both sides by s divides the area by
		// s²; for example 8000x6000 against a budget of 16,000,000 pixels needs sqrt(3) ≈ 1.732.
		float oversizeScale = (float) Math.sqrt(
				width * height / PainterLib.getMaxResolution(!hasMaster));
		// The edge rule compares the longer side with the texture limit; with a limit of 8192,
		// 8000 gives about 0.98, and that value is then ignored in favor of 1.
		float textureResizeScale = Math.max(width, height) / PainterLib.getMaxTextureSize();
		// The max with 1 means the canvas is never scaled up, so callers can test for rescaling
		// with "scale > 1".
		return Math.max(1f,
				Math.max(oversizeScale, textureResizeScale));
	}

	/** Get default rescale dimensions to keep dimensions to allowable limits*/
	@Override
	Dimensions getCanvasDimensionsFor(float width, float height, float scale) {
		// Divides each side by the scale and rounds, for example 8000x6000 at 1.732 gives
		// 4619x3464.
		return new Dimensions(
				Math.round(width / scale),
				Math.round(height / scale)
		);
	}

	/**
	 * Final step of the screen. It applies the pattern flag, clamps the size, recomputes the
	 * timelapse size for the clamped canvas, installs the renderer listener, saves preferences,
	 * sets the renderer's create flag and asks the UI to refresh.
	 */
	private void createProject(Activity activity, View view) {
		// Only PATTERN sets the pattern flag; other types leave the project's flag as it is.
		if (projectType == CreateProjectViewController.ProjectType.PATTERN) {
			project.setIsPattern(true);
		}

		// Dimensions are scaled, if necessary, before seeding new project
		int widthPixels = project.getWidthMeasurement().inPixels();
		// Pixel sizes come from the measurements, so a size entered in inches or millimeters is
		// converted through its DPI first.
		int heightPixels = project.getHeightMeasurement().inPixels();
		// The same scale and rounding are used by the too-large hint, the max layers hint and the
		// timelapse size, so what the user saw matches what is created.
		float rescaleValue = getAdjustedCanvasScale(
				widthPixels,
				heightPixels);
		Dimensions dimensions = getCanvasDimensionsFor(widthPixels, heightPixels, rescaleValue);
		project.setPixelDimensions(dimensions.width, dimensions.height);
		// The timelapse size is recomputed here because the canvas may have just been scaled down.
		updateTimelapseDimensions(project.getTimelapseQuality());

		// The listener is assigned before the create flag is set below. It carries the imported
		// image settings to the renderer and then starts the preview animation.
		PainterGraphicsRenderer.newProjectListener = () -> {
			// Set up the imported image once the new project exists
			if (importedImage != null) {
				if (imageMode == IMAGE_AS_IMAGE) {
					PainterGraphicsRenderer.importImage = importedImage;
					PainterGraphicsRenderer.importType = 0;
					// Image and trace both ask the renderer to build a palette from the project
					// and insert it at index 0 of palette store 0.
					PainterGraphicsRenderer.paletteListener = palette -> new PaletteStoreNative(PainterLib.getPaletteStore(0)).insert(0, palette);
					PainterGraphicsRenderer.createPaletteFromProject = true;
				} else if (imageMode == IMAGE_AS_TRACE) {
					PainterGraphicsRenderer.importImage = importedImage;
					// Trace uses import type 2 where a plain image uses 0; the palette steps are
					// the same.
					PainterGraphicsRenderer.importType = 2;
					PainterGraphicsRenderer.paletteListener = palette -> new PaletteStoreNative(PainterLib.getPaletteStore(0)).insert(0, palette);
					PainterGraphicsRenderer.createPaletteFromProject = true;
				} else if (imageMode == IMAGE_AS_REFERENCE) {
					// The Resources path is built inside the listener, so it uses the project
					// location current when the listener runs.
					String resources = FileManager.buildPath(PainterLib.getCurrentProjectLocation(), "Resources");
					// The imported file is copied there, and the copy's path, not the original
					// URI, becomes the reference to import.
					PainterGraphicsRenderer.importReference = FileImporter.copyFileToDestination(activity, importedImage, resources).getPath();
				}
			}
			// The animation is posted through the tapped view, so the view work runs on its UI
			// thread.
			view.post(() -> {
				// Animate the canvas preview into the editor
				CardView canvasView = binding.canvasView;
				// A fresh image view stands in for the canvas during the transition, showing the
				// paper color and, for image or trace modes, the picture.
				ImageView paperView = new ImageView(activity);
				if (importedImage != null) {
					if (imageMode == IMAGE_AS_IMAGE) {
						paperView.setImageURI(importedImage);
					} else if (imageMode == IMAGE_AS_TRACE) {
						paperView.setImageURI(importedImage);
						// Alpha 63 of 255 is about 25% opacity for trace mode; the editor preview
						// used 40%.
						paperView.setImageAlpha(63);
					}
				}
				paperView.setBackgroundColor(project.getPaperColor());
				canvasAnimator.animateToEditor(activity, ui, canvasView, paperView, 0);
			});
		};

		// Preferences are saved before the flag is raised, so the size defaults and paper choices
		// survive even if creation leaves this screen.
		savePrefs(activity);
		PainterGraphicsRenderer.createProject = true;
		// Refreshes the UI so the raised flag is acted on.
		ui.update(activity);
	}

	/**
	 * Portrait, landscape and square buttons rewrite the project size and refresh. The presets
	 * button opens the full presets screen and points its static listener at the dimensions
	 * section, so a choice there flows through the same applyPreset as the inline list.
	 */
	void setupBlankModes(Activity activity) {
		binding.blankPortraitImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankPortraitButton.setOnClickListener((v)->{
			setProjectOrientationPortrait();
			update();
		});
		UIManager.setPressAction(binding.blankPortraitButton);
		binding.blankLandscapeImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankLandscapeButton.setOnClickListener((v)->{
			setProjectOrientationLandscape();
			update();
		});
		UIManager.setPressAction(binding.blankLandscapeButton);
		binding.blankSquareImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankSquareButton.setOnClickListener((v)->{
			setProjectOrientationSquare();
			update();
		});
		UIManager.setPressAction(binding.blankSquareButton);
		binding.blankPresetsImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankPresetsButton.setOnClickListener((v)->{
			// The cast relies on sections[0] being a DimensionsSection.
			CanvasPresetsActivity.listener = presetNative -> ((DimensionsSection) sections[0]).applyPreset(presetNative);
			activity.startActivity(new Intent(activity, CanvasPresetsActivity.class));
		});
		UIManager.setPressAction(binding.blankPresetsButton);

		// Highlights the button for the starting size before any update runs.
		updateBlankMode();
	}

	/**
	 * Resets all three orientation buttons and then marks the one that matches the current shape
	 * with a filled circle and an inverted icon color.
	 */
	private void updateBlankMode() {
		binding.blankPortraitImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankPortraitButton.setBackground(null);
		binding.blankLandscapeImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankLandscapeButton.setBackground(null);
		binding.blankSquareImage.setColorFilter(ThemeManager.getIconColor());
		binding.blankSquareButton.setBackground(null);
		// Measurement values are truncated to ints before comparing, so 8.5 by 8.9 inches counts
		// as square (8 by 8).
		int width = (int) project.getWidthMeasurement().getValue();
		int height = (int) project.getHeightMeasurement().getValue();
		// Example: 1920 by 1080 marks landscape, 1080 by 1920 portrait, and 1440 by 1440 square.
		if (width == height) {
			binding.blankSquareImage.setColorFilter(ThemeManager.getScreenBackgroundColor());
			binding.blankSquareButton.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
		} else if (width > height) {
			binding.blankLandscapeImage.setColorFilter(ThemeManager.getScreenBackgroundColor());
			binding.blankLandscapeButton.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
		} else {
			binding.blankPortraitImage.setColorFilter(ThemeManager.getScreenBackgroundColor());
			binding.blankPortraitButton.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
		}
	}

	/**
	 * Wires the three image mode buttons to changeImageMode, then applies the current mode once so
	 * the views start in a consistent state.
	 */
	void setupImageModes() {
		binding.traceImageImage.setColorFilter(ThemeManager.getIconColor());
		binding.traceImageButton.setOnClickListener((v)->{
			changeImageMode(IMAGE_AS_TRACE);
		});
		UIManager.setPressAction(binding.traceImageButton);
		binding.referenceImageImage.setColorFilter(ThemeManager.getIconColor());
		binding.referenceImageButton.setOnClickListener((v)->{
			changeImageMode(IMAGE_AS_REFERENCE);
		});
		UIManager.setPressAction(binding.referenceImageButton);
		binding.editImageImage.setColorFilter(ThemeManager.getIconColor());
		binding.editImageButton.setOnClickListener((v)->{
			changeImageMode(IMAGE_AS_IMAGE);
		});
		UIManager.setPressAction(binding.editImageButton);
		// imageMode may already hold a value from an earlier import at this point.
		changeImageMode(imageMode);
	}

	/**
	 * Records the mode and updates both the button highlights and the preview. Image shows the
	 * picture fully opaque, trace at 40% opacity, and reference hides the main picture and shows
	 * the small reference view instead.
	 */
	private void changeImageMode(int mode) {
		// Stored first so savePrefs and createProject see the new mode even if nothing else
		// changes.
		imageMode = mode;
		binding.traceImageImage.setColorFilter(ThemeManager.getIconColor());
		binding.traceImageButton.setBackground(null);
		binding.referenceImageImage.setColorFilter(ThemeManager.getIconColor());
		binding.referenceImageButton.setBackground(null);
		binding.editImageImage.setColorFilter(ThemeManager.getIconColor());
		binding.editImageButton.setBackground(null);

		// An unknown mode code leaves all buttons plain and the preview views as they were.
		if (mode == IMAGE_AS_IMAGE) {
			binding.imageView.setAlpha(1f);
			binding.imageView.setVisibility(View.VISIBLE);
			binding.referenceImageView.setVisibility(View.GONE);

			binding.editImageImage.setColorFilter(ThemeManager.getScreenBackgroundColor());
			binding.editImageButton.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
		} else if (mode == IMAGE_AS_TRACE) {
			// 40% opacity gives the tracing look in the preview; createProject uses its own alpha
			// of 63 for the editor transition.
			binding.imageView.setAlpha(0.4f);
			binding.imageView.setVisibility(View.VISIBLE);
			binding.referenceImageView.setVisibility(View.GONE);

			binding.traceImageImage.setColorFilter(ThemeManager.getScreenBackgroundColor());
			binding.traceImageButton.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
		} else if (mode == IMAGE_AS_REFERENCE) {
			binding.imageView.setAlpha(1f);
			// INVISIBLE rather than GONE keeps the image view's space in the layout while
			// reference mode is shown.
			binding.imageView.setVisibility(View.INVISIBLE);
			binding.referenceImageView.setVisibility(View.VISIBLE);

			binding.referenceImageImage.setColorFilter(ThemeManager.getScreenBackgroundColor());
			binding.referenceImageButton.setBackground(new CircleDrawable(ThemeManager.getIconColor()));
		}

	}

	/**
	 * Shows the pixel size, for example "1920 × 1080", regardless of the chosen unit.
	 */
	private void updateProjectSizeLabel() {
		// String.format uses the default locale here, so digits follow that locale.
		String value = String.format(
				"%d × %d",
				project.getWidthMeasurement().inPixels(),
				project.getHeightMeasurement().inPixels());
		binding.sizeLabel.setText(value);
	}

	/**
	 * Compares raw measurement values, which share one unit type, so the result is the same as
	 * comparing pixels.
	 */
	private int getProjectOrientation() {
		MeasurementNative widthMeasurement = project.getWidthMeasurement();
		MeasurementNative heightMeasurement = project.getHeightMeasurement();
		if (widthMeasurement.getValue() == heightMeasurement.getValue()) {
			return ORIENTATION_SQUARE;
		} else if (widthMeasurement.getValue() > heightMeasurement.getValue()) {
			return ORIENTATION_LANDSCAPE;
		} else {
			return ORIENTATION_PORTRAIT;
		}
	}

	private void setProjectOrientation(int orientation) {
		// Unknown codes match no case and leave the size unchanged.
		switch (orientation) {
			case ORIENTATION_SQUARE: setProjectOrientationSquare(); break;
			case ORIENTATION_PORTRAIT: setProjectOrientationPortrait(); break;
			case ORIENTATION_LANDSCAPE: setProjectOrientationLandscape(); break;
		}
	}

	/**
	 * Sets both sides to the even square edge derived from the default size, not from the current
	 * project size.
	 */
	private void setProjectOrientationSquare() {
		int square = getSquareDimension();
		MeasurementNative widthMeasurement = project.getWidthMeasurement();
		MeasurementNative heightMeasurement = project.getHeightMeasurement();
		widthMeasurement.setPixels(square);
		heightMeasurement.setPixels(square);
	}

	/**
	 * The geometric mean of the default sides keeps about the same area: 1920x1080 gives
	 * sqrt(2073600) = 1440, and 1366x768 gives round(1024.25) = 1024.
	 */
	private int getSquareDimension() {
		int edge = (int) Math.round(Math.sqrt(defaultWidth * defaultHeight));
		// An odd edge is bumped up, so 999 becomes 1000.
		edge = (edge % 2 != 0) ? edge + 1 : edge;
		return edge;
	}

	/**
	 * Already portrait leaves the size alone. Landscape swaps the two values in their current
	 * unit, so 1920x1080 becomes 1080x1920. A square gets a fresh non-square size from
	 * getScaledWidthHeight, with the shorter side as width.
	 */
	private void setProjectOrientationPortrait() {
		MeasurementNative widthMeasurement = project.getWidthMeasurement();
		MeasurementNative heightMeasurement = project.getHeightMeasurement();
		if (heightMeasurement.getValue() < widthMeasurement.getValue()) {
			float swap = heightMeasurement.getValue();
			heightMeasurement.setValue(widthMeasurement.getValue());
			widthMeasurement.setValue(swap);
		} else if (heightMeasurement.getValue() == widthMeasurement.getValue()) {
			// Example: defaults 1920x1080 give 1920 and 1080 back, so a 1440 square becomes 1080
			// wide by 1920 high.
			int[] widthHeight = getScaledWidthHeight();
			int portraitWidth = Math.min(widthHeight[0], widthHeight[1]);
			int portraitHeight = Math.max(widthHeight[0], widthHeight[1]);
			widthMeasurement.setPixels(portraitWidth);
			heightMeasurement.setPixels(portraitHeight);
		}
	}

	/**
	 * Mirror of the portrait case: portrait values are swapped, and a square takes the longer
	 * scaled side as width.
	 */
	private void setProjectOrientationLandscape() {
		MeasurementNative widthMeasurement = project.getWidthMeasurement();
		MeasurementNative heightMeasurement = project.getHeightMeasurement();

		// The swap keeps values and unit, so 1080x1920 becomes 1920x1080 with no rounding.
		if (widthMeasurement.getValue() < heightMeasurement.getValue()) {
			float swap = heightMeasurement.getValue();
			heightMeasurement.setValue(widthMeasurement.getValue());
			widthMeasurement.setValue(swap);
		} else if (widthMeasurement.getValue() == heightMeasurement.getValue()) {
			int[] widthHeight = getScaledWidthHeight();
			int landscapeHeight = Math.min(widthHeight[0], widthHeight[1]);
			int landscapeWidth = Math.max(widthHeight[0], widthHeight[1]);
			widthMeasurement.setPixels(landscapeWidth);
			heightMeasurement.setPixels(landscapeHeight);
		}
	}

	/**
	 * Rebuilds a non-square size from the defaults' area and ratio, rounding both sides up to even
	 * numbers.
	 */
	private int[] getScaledWidthHeight() {
		double ratio = (double) defaultWidth / (double) defaultHeight;
		// A square default has no shape to reuse, so the screen's ratio is used instead. If the
		// screen is also square the result stays square.
		if (ratio == 1d) ratio = (double) Camera.screen_w / (double) Camera.screen_h;
		// Unlike getSquareDimension, the side is truncated here and not rounded.
		int pixelsPerSide = (int) Math.sqrt(defaultWidth * defaultHeight);
		int scaledWidth = (int) Math.round((double) pixelsPerSide * Math.sqrt(ratio));
		int scaledHeight = (int) Math.round((double) pixelsPerSide * Math.sqrt(1d / ratio));
		// Worked example: defaults 1440x1440 on a 1080x2400 screen give ratio 0.45, width
		// round(1440 × 0.6708) = 966 and height round(1440 × 1.4907) = 2147, which is bumped to
		// 2148.
		scaledWidth = (scaledWidth % 2 != 0) ? scaledWidth + 1 : scaledWidth;
		scaledHeight = (scaledHeight % 2 != 0) ? scaledHeight + 1 : scaledHeight;
		return new int[]{ scaledWidth, scaledHeight };
	}

	/**
	 * Shows one settings panel or none. update runs in between so the panel opens with current
	 * values. updateLayout runs last because canvas margins depend on settingsScreen.
	 */
	private void setSettingsScreen(CreateProjectNewViewController.SettingsScreen screen) {
		settingsScreen = screen;
		// NONE hits the default branch and leaves each panel's own visibility as it was, since the
		// whole container is hidden below.
		switch (settingsScreen) {
			case DIMENSIONS: {
				binding.dimensionsSection.getRoot().setVisibility(View.VISIBLE);
				binding.paperSection.getRoot().setVisibility(View.GONE);
				binding.timelapseSection.getRoot().setVisibility(View.GONE);
				break;
			}
			case PAPER: {
				binding.dimensionsSection.getRoot().setVisibility(View.GONE);
				binding.paperSection.getRoot().setVisibility(View.VISIBLE);
				binding.timelapseSection.getRoot().setVisibility(View.GONE);
				break;
			}
			case TIMELAPSE: {
				binding.dimensionsSection.getRoot().setVisibility(View.GONE);
				binding.paperSection.getRoot().setVisibility(View.GONE);
				binding.timelapseSection.getRoot().setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
		}
		// Refreshes all sections before any of them becomes visible.
		update();
		// With a panel open, the size label, action buttons, paper button and reference preview
		// are hidden so the container has the space.
		if (settingsScreen != SettingsScreen.NONE) {
			ViewAnimation.beginDelayedFadeOut(binding.getRoot(), 200);
			binding.actionButtons.setVisibility(View.GONE);
			binding.sizeLabel.setVisibility(View.GONE);
			// The reference preview is hidden whenever a panel is open and only shown again below
			// when reference mode is active.
			binding.referenceImageView.setVisibility(View.GONE);
			binding.paperColorButton.setVisibility(View.GONE);
			binding.settingsContainer.setVisibility(View.VISIBLE);
		} else {
			ViewAnimation.beginDelayedFadeOut(binding.getRoot(), 200);
			binding.settingsContainer.setVisibility(View.GONE);
			binding.sizeLabel.setVisibility(View.VISIBLE);
			binding.actionButtons.setVisibility(View.VISIBLE);
			binding.paperColorButton.setVisibility(View.VISIBLE);
			// The bottom row shows image modes when an image is imported and orientation buttons
			// otherwise.
			if (importedImage != null) {
				binding.blankModeButtons.setVisibility(View.GONE);
				binding.imageModeButtons.setVisibility(View.VISIBLE);
				if (imageMode == IMAGE_AS_REFERENCE) {
					binding.referenceImageView.setVisibility(View.VISIBLE);
				}
			} else {
				binding.blankModeButtons.setVisibility(View.VISIBLE);
				binding.imageModeButtons.setVisibility(View.GONE);
			}
		}
		// Re-runs the layout now, since the observed root width may not change when a panel opens
		// or closes.
		updateLayout();
	}

	/**
	 * Sets a "width:height" dimension ratio on the view in its parent's constraints, for example
	 * "1920:1080", so the card keeps the canvas shape inside its constraints.
	 */
	private void adjustCanvasView(View view) {
		// Match the view's aspect ratio to the project dimensions
		String ratio = project.getWidthMeasurement().inPixels()
				+ ":"
				+ project.getHeightMeasurement().inPixels();
		// The cast requires the view's parent to be a ConstraintLayout; any other parent throws a
		// ClassCastException.
		ConstraintLayout parent = (ConstraintLayout) view.getParent();
		ConstraintSet constraints = new ConstraintSet();
		constraints.clone(parent);
		// The ratio is built from pixels, so non-pixel units still give the right shape.
		constraints.setDimensionRatio(view.getId(), ratio);
		constraints.applyTo(parent);
	}

	@Override
	protected void setProjectType(CreateProjectViewController.ProjectType projectType) {
		// The type is stored before any image is dropped, so the next update sees both changes
		// together.
		this.projectType = projectType;
		// Any type other than IMAGE clears the imported image. update then passes null to the
		// image observers and savePrefs treats the project as a blank canvas again.
		if (projectType != CreateProjectViewController.ProjectType.IMAGE) importedImage = null;
		update();
	}

	/**
	 * Contract for a settings panel: setup is called once from getView after the binding exists,
	 * and updateSection on every update.
	 */
	private interface Section {
		void setup(Activity activity);
		void updateSection();
	}

	/**
	 * Row in the inline preset list that shows a preset's name and size text and forwards click,
	 * long click and context click to the collection delegate.
	 */
	private static class PresetViewHolder extends CollectionItemViewHolder<DimensionPresetNative> {
		DimensionPresetItemBinding binding;

		/**
		 * Text colors are set once here from the theme, since rows are reused for other presets.
		 */
		public PresetViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<DimensionPresetNative> delegate) {
			super(itemView, delegate);
			binding = DimensionPresetItemBinding.bind(itemView);
			binding.nameText.setTextColor(ThemeManager.getIconColor());
			binding.sizeText.setTextColor(ThemeManager.getIconColor());
			setItemClickListener(itemView);
			setItemLongClickListener(itemView);
			setItemContextClickListener(itemView);
			UIManager.setPressAction(itemView);
		}

		/**
		 * The name goes through Strings.get, while the size text is shown as returned.
		 */
		@Override
		public void update(DimensionPresetNative preset) {
			binding.nameText.setText(Strings.get(preset.getName()));
			binding.sizeText.setText(preset.getSizeText());
		}
	}

	/**
	 * One list section per preset set, with a header showing the set's name and a footer row that
	 * expands the set.
	 */
	private static class PresetsCollectionSection extends CollectionSection<DimensionPresetNative> {
		private final DimensionPresetSetNative presets;

		/**
		 * The three layout ids decide which item, header and footer views the adapter inflates for
		 * this section.
		 */
		public PresetsCollectionSection(Resources resources, DimensionPresetSetNative presets, CollectionViewController.CollectionViewControllerDelegate<DimensionPresetNative> delegate) {
			super(resources, delegate, SectionParameters.builder()
					.itemResourceId(R.layout.dimension_preset_item)
					.headerResourceId(R.layout.section_header)
					.footerResourceId(R.layout.dimension_presets_footer)
					.build());
			this.presets = presets;

			// Header title and footer state are set once here and are recomputed only through the
			// footer callback.
			title = Strings.get(presets.getName());
			updateHasFooter();
		}

		/**
		 * The footer shows only while the set can expand and is still collapsed, so after one tap
		 * it disappears for good.
		 */
		private void updateHasFooter() {
			boolean show = false;
			if (presets.canExpand() && !presets.isExpanded()) show = true;
			// setHasFooter is called only when the state actually differs.
			if (hasFooter() != show) setHasFooter(show);
		}

		@Override
		public DimensionPresetNative get(int position) {
			// Out-of-range positions return null instead of asking the native set.
			if (position >= 0 && position < presets.size()) {
				return presets.getPreset(position);
			} else {
				return null;
			}
		}

		@Override
		public int getContentItemsTotal() {
			return presets.size();
		}

		@Override
		protected Margin getDefaultMargin() {
			return CollectionMargins.NoMargins();
		}

		@Override
		protected Span getDefaultSpan() {
			return CollectionSpans.ListSpan(res);
		}

		/**
		 * The footer's callback re-runs updateHasFooter after the set expands, which removes the
		 * footer.
		 */
		@Override
		public RecyclerView.ViewHolder getFooterViewHolder(View view) {
			return new PresetsFooterViewHolder(
					view,
					presets,
					() -> updateHasFooter());
		}

		@Override
		public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
			return new SectionTitleViewHolder(view);
		}

		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {
			return new PresetViewHolder(view, delegate);
		}
	}

	/**
	 * Footer row that expands its preset set when tapped.
	 */
	public static class PresetsFooterViewHolder extends CollectionViewHolder {

		public PresetsFooterViewHolder(View itemView, DimensionPresetSetNative presets, Runnable callback) {
			super(itemView);
			// The order is needed: the set is marked expanded first, then the adapter rebinds so
			// the extra presets appear, then the callback hides the footer.
			itemView.setOnClickListener((view)-> {
				presets.setExpanded(true);
				// A full data set change is used because expanding changes both the number of
				// items and the footer.
				getBindingAdapter().notifyDataSetChanged();
				callback.run();
			});
			UIManager.setPressAction(itemView);
		}

		@Override
		public void update() {}
	}

	/**
	 * Callback through which the preset list hands a chosen preset to the dimensions section.
	 */
	private interface OnPresetSelected {
		void applyPreset(DimensionPresetNative preset);
	}

	/**
	 * Dimensions panel with unit, width, height and DPI fields, an aspect lock, a rotate button
	 * and an inline preset list. width and height are the project's own measurement objects, so
	 * every edit here changes the project directly.
	 */
	private class DimensionsSection implements CreateProjectNewViewController.Section {
		private Activity activity;
		private SpinnerItemAdapter spinnerAdapter;
		private MeasurementNative width;
		private MeasurementNative height;
		/**
		 * While true the custom fields are hidden and the preset list is shown; the presets button
		 * and applying a preset toggle it.
		 */
		private boolean showPresets = false;
		/**
		 * Zero means unlocked. Any other value is the locked height-over-width ratio that typed
		 * edits keep, for example 1.5 for a 2:3 portrait.
		 */
		private float lockAspectRatio = 0f;
		/**
		 * Applying a preset sets the unit type before the values and DPI, so the values are read
		 * in the preset's unit. It then closes the list, locks the ratio to the preset's shape and
		 * makes the preset's pixel size the new default.
		 */
		private CreateProjectNewViewController.PresetsSection presetsSection = new CreateProjectNewViewController.PresetsSection(new CreateProjectNewViewController.OnPresetSelected() {
			@Override
			public void applyPreset(DimensionPresetNative preset) {
				// Both sides take the preset's unit and DPI so they always share one unit, which
				// the ratio code and formatting rely on.
				int measurementType = preset.getMeasurementType();
				int presetDpi = preset.getDPI();
				width.setType(measurementType);
				height.setType(measurementType);
				width.setValue(preset.getWidth());
				height.setValue(preset.getHeight());
				width.setDPI(presetDpi);
				height.setDPI(presetDpi);
				showPresets = false;
				// The lock is taken after the new values are set, so it holds the preset's own
				// ratio.
				lockAspectRatio = getAspectRatio();

				// Updating the defaults makes later orientation toggles and image imports start
				// from the preset's size.
				defaultWidth = width.inPixels();
				defaultHeight = height.inPixels();
				CreateProjectNewViewController.this.update();
			}
		});

		/**
		 * Height over width in the current unit, for example 11 / 8.5 ≈ 1.294.
		 */
		private float getAspectRatio() {
			return height.getValue() / width.getValue();
		}

		/**
		 * Example: width 300 with ratio 1.5 gives height 450.
		 */
		private float getHeightForAspectRatio(float width, float aspectRatio) {
			return width * aspectRatio;
		}

		/**
		 * Example: height 450 with ratio 1.5 gives width 300.
		 */
		private float getWidthForAspectRatio(float height, float aspectRatio) {
			return height / aspectRatio;
		}

		/**
		 * Formats a value for the fields and the save button: two decimals for unit type 1, the
		 * inches entry in the units list, and a truncated integer for the others, so 210.7 becomes
		 * "210".
		 */
		private String formatMeasurementValueString(float number) {
			// Only the width's type is checked, which works because both sides always share a
			// type.
			if (width.getType() == 1) {
				return String.format("%.2f", number);
			} else {
				return String.format("%d", (int) number);
			}
		}

		/**
		 * Pixel size hint shown under the fields when a physical unit is chosen, for example "2550
		 * x 3300" followed by the px label.
		 */
		private String getPixelResolutionString() {
			return width.inPixels() + " x " + height.inPixels() + " " + Strings.get(R.string.px);
		}

		/**
		 * Layer count for the size the project would actually get, applying the same clamp as
		 * createProject before asking the native library.
		 */
		private String getMaxLayersString() {
			int widthPixels = width.inPixels();
			int heightPixels = height.inPixels();
			// Same scale and rounding as createProject, so an oversized request shows the layer
			// count of its reduced size.
			float rescaleValue = getAdjustedCanvasScale(
					widthPixels,
					heightPixels);
			boolean rescaled = rescaleValue > 1f;
			if (rescaled) {
				Dimensions dimensions = getCanvasDimensionsFor(widthPixels, heightPixels, rescaleValue);
				widthPixels = dimensions.width;
				heightPixels = dimensions.height;
			}
			int maxLayers = PainterLib.getMaxLayersForSize(widthPixels, heightPixels);
			// Large counts show as "500+", so 640 and 501 both display "500+".
			return (maxLayers > 500) ? "500+" : "" + maxLayers;
		}

		/**
		 * Returns a hint naming the reduced size when the canvas must shrink, and an empty string
		 * otherwise; the caller uses that empty string to hide the hint.
		 */
		private String getCanvasTooLargeString() {
			int widthPixels = width.inPixels();
			int heightPixels = height.inPixels();
			float rescaleValue = getAdjustedCanvasScale(
					widthPixels,
					heightPixels);
			// A scale of exactly 1 means the size fits, so no hint is shown.
			boolean rescaled = rescaleValue > 1f;
			if (rescaled) {
				Dimensions dimensions = getCanvasDimensionsFor(widthPixels, heightPixels, rescaleValue);
				// The purchase flag only picks which message is used; both include the reduced
				// width and height.
				boolean hasMaster = PurchaseManager.hasMaster();
				return hasMaster ? Strings.get(R.string.canvas_too_large_hint, dimensions.width, dimensions.height) :
						Strings.get(R.string.canvas_too_large_hint_free, dimensions.width, dimensions.height);
			} else return "";
		}

		/**
		 * Swaps the panel to the preset list and labels the save button with the current size, for
		 * example "SAVE  1920 x 1080" followed by the unit label, then turns the toggle button
		 * into "Custom".
		 */
		private void showPresets() {
			ViewAnimation.beginDelayedFadeIn(binding.dimensionsSection.getRoot());
			setCustomSettingsVisibility(View.GONE);
			// The upper-case label uses the default locale's case rules.
			String addPresetText = Strings.get(R.string.save).toUpperCase();
			binding.dimensionsSection.addPresetButton.setText(addPresetText + "  " +
					formatMeasurementValueString(width.getValue()) + " x " +
					formatMeasurementValueString(height.getValue()) + " " +
					Strings.get(ResourceHelper.getStringId(width.abbreviation())));
			binding.dimensionsSection.addPresetButton.setVisibility(View.VISIBLE);
			binding.dimensionsSection.presetCollectionView.setVisibility(View.VISIBLE);
			binding.dimensionsSection.presetsButton.setText(R.string.custom);
		}

		/**
		 * Reverse of showPresets: custom fields come back, the save button and list are hidden,
		 * and the toggle reads "Presets" again.
		 */
		private void hidePresets() {
			ViewAnimation.beginDelayedFadeIn(binding.dimensionsSection.getRoot());
			setCustomSettingsVisibility(View.VISIBLE);
			binding.dimensionsSection.addPresetButton.setVisibility(View.GONE);
			binding.dimensionsSection.presetCollectionView.setVisibility(View.GONE);
			binding.dimensionsSection.presetsButton.setText(R.string.presets);
		}

		/**
		 * The DPI label and field are left out here; updateSection shows or hides them separately.
		 */
		private void setCustomSettingsVisibility(int visibility) {
			binding.dimensionsSection.unitsDropdown.setVisibility(visibility);
			binding.dimensionsSection.widthLabel.setVisibility(visibility);
			binding.dimensionsSection.widthField.setVisibility(visibility);
			binding.dimensionsSection.heightLabel.setVisibility(visibility);
			binding.dimensionsSection.heightField.setVisibility(visibility);
			binding.dimensionsSection.maxLayersInfo.setVisibility(visibility);
			binding.dimensionsSection.maxLayersIcon.setVisibility(visibility);
			binding.dimensionsSection.rotateDimensionsIcon.setVisibility(visibility);
		}

		/**
		 * Asks for a name, defaulting to the "Custom" string, and saves the current values with
		 * the width's unit type and DPI for both sides.
		 */
		private void saveCurrentPreset() {
			Dialogs.showTextInputDialog(activity, R.string.name, Strings.get(R.string.custom), (name) -> {
				// The new preset is added through the presets object owned by the preset list
				// section, which then reloads its list.
				presetsSection.presets.savePreset(name, width.getType(), width.getValue(), height.getValue(), width.getDPI());
				presetsSection.refresh();
			});
		}

		/**
		 * Swaps width and height values in their current unit.
		 */
		private void rotateDimensions() {
			float swap = width.getValue();
			width.setValue(height.getValue());
			height.setValue(swap);
			// A locked ratio is re-taken after the swap, so a lock of 1.5 becomes about 0.667 and
			// later edits keep the rotated shape.
			if (lockAspectRatio != 0f) lockAspectRatio = getAspectRatio();
			// This calls the outer update, since the section itself only has updateSection.
			update();
		}

		/**
		 * Entry point for the separate presets screen, reached through sections[0] in
		 * setupBlankModes.
		 */
		public void applyPreset(DimensionPresetNative preset) {
			presetsSection.applyPreset(preset);
		}

		/** Show warning about canvas being too large */
		private final Observe<String> observeCanvasToolLargeText = new Observe<>(value -> binding.dimensionsSection.canvasTooLargeText.setText(value));
		/**
		 * Hint visibility is observed separately from its text, so updateSection can hide the hint
		 * while the list is open without clearing the message.
		 */
		private final Observe<Boolean> observeShowCanvasToolLarge = new Observe<>(value -> {
			if (value) {
				binding.dimensionsSection.canvasTooLargeText.setVisibility(View.VISIBLE);
			} else {
				binding.dimensionsSection.canvasTooLargeText.setVisibility(View.GONE);
			}
		});

		/** Update and hide pixel resolution hint when custom units are changed */
		private final Observe<String> observePixelResolutionText = new Observe<>(value -> binding.dimensionsSection.pixelResolutionText.setText(value));
		/**
		 * Same split for the pixel size hint: text and visibility are fed separately.
		 */
		private final Observe<Boolean> observeShowPixelResolution = new Observe<>(value -> {
			if (value) {
				binding.dimensionsSection.pixelResolutionText.setVisibility(View.VISIBLE);
			} else {
				binding.dimensionsSection.pixelResolutionText.setVisibility(View.GONE);
			}
		});

		/** Update number of max layers available in this size */
		private final Observe<String> observeMaxLayersText = new Observe<>((value ->
				binding.dimensionsSection.maxLayersInfo.setText(value)));

		/** Show/hide presets */
		private final Observe<Boolean> observeShowPresets = new Observe<>((value -> {
			if (value) showPresets();
			else hidePresets();
		}));

		/** Update lock aspect ratio button state */
		private final Observe<Float> observeLockAspectRatio = new Observe<>(value -> {
			// Any non-zero lock tints the lock button and both link icons with the active color.
			if (value != 0f) {
				binding.dimensionsSection.lockRatioButton.setColorFilter(ThemeManager.getActiveColor());
				binding.dimensionsSection.lockRatioLinkTop.setColorFilter(ThemeManager.getActiveColor());
				binding.dimensionsSection.lockRatioLinkBottom.setColorFilter(ThemeManager.getActiveColor());
			} else {
				binding.dimensionsSection.lockRatioButton.setColorFilter(ThemeManager.getInactiveColor());
				binding.dimensionsSection.lockRatioLinkTop.setColorFilter(ThemeManager.getInactiveColor());
				binding.dimensionsSection.lockRatioLinkBottom.setColorFilter(ThemeManager.getInactiveColor());
			}
		});

		/** Update DPI input value */
		private final Observe<Integer> observeDpi = new Observe<>(value -> {
			// A focused field is not overwritten so typing is not disturbed; the other fields
			// still follow.
			if (!binding.dimensionsSection.dpiEditText.isFocused()) {
				binding.dimensionsSection.dpiEditText.setText(String.format("%d", value));
			}
		});

		/** Update height input value */
		private final Observe<Float> observeHeight = new Observe<>(value -> {
			if (!binding.dimensionsSection.heightEditText.isFocused()) {
				binding.dimensionsSection.heightEditText.setText(formatMeasurementValueString(value));
			}
		});

		/** Update width input value */
		private final Observe<Float> observeWidth = new Observe<>(value -> {
			if (!binding.dimensionsSection.widthEditText.isFocused()) {
				binding.dimensionsSection.widthEditText.setText(formatMeasurementValueString(value));
			}
		});

		/** Update unit label content */
		private final Observe<String> observeUnitAbbreviation = new Observe<>(value-> {
			binding.dimensionsSection.widthField.setSuffixText(value);
			binding.dimensionsSection.heightField.setSuffixText(value);
		});

		/** Update units selected */
		private final Observe<Integer> observeMeasurementUnits = new Observe<>(value -> {
			// The value is a spinner position, not a unit type; updateSection converts the unit
			// type before feeding it.
			binding.dimensionsSection.unitsDropdown.setSelection(value);
			// Only position 1 allows decimal input, matching the two-decimal formatting used for
			// that unit.
			if (value == 1) {
				binding.dimensionsSection.widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				binding.dimensionsSection.heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else {
				binding.dimensionsSection.widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				binding.dimensionsSection.heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			// Focus is cleared so the width and height observers, which run right after this one
			// in updateSection, may write the values in the new unit.
			binding.dimensionsSection.widthEditText.clearFocus();
			binding.dimensionsSection.heightEditText.clearFocus();
		});

		/** Setup section */
		@Override
		public void setup(Activity activity) {
			// Captures the activity for dialogs and the project's measurement objects. This must
			// happen after getView created the project and before loadPrefs changes their values.
			this.activity = activity;

			width = project.getWidthMeasurement();
			height = project.getHeightMeasurement();

			// The inline preview inside the panel registers on the same shared observers as the
			// main canvas preview.
			observeImportedImage.addObserveChange(binding.dimensionsSection.imageViewInline, (newValue) -> {
				binding.dimensionsSection.imageViewInline.setImageURI(newValue);
			});

			observeAspectRatio.addObserveChange(binding.dimensionsSection.canvasViewInline, (newValue) -> {
				adjustCanvasView(binding.dimensionsSection.canvasViewInline);
			});

			// The paper color observer also tints the paper button for contrast, so the icon stays
			// visible over the paper color.
			observePaperColor.addObserveChange(binding.dimensionsSection.canvasViewInline, (newValue) -> {
				binding.dimensionsSection.canvasViewInline.setCardBackgroundColor(newValue);
				// Colors brighter than 0.5 get a black icon and darker ones a white icon, so white
				// paper shows a black button.
				if (ColorUtils.getBrightness(newValue) > 0.5f) {
					binding.paperColorButton.setColorFilter(Color.BLACK);
				} else {
					binding.paperColorButton.setColorFilter(Color.WHITE);
				}
			});

			// Toggle show presets
			binding.dimensionsSection.presetsButton.setVisibility(View.VISIBLE);
			// The presets button only flips the flag; updateSection then shows or hides the list
			// through observeShowPresets.
			binding.dimensionsSection.presetsButton.setOnClickListener((view) -> {
				showPresets = !showPresets;
				update();
			});

			// Setup units spinner dropdown
			spinnerAdapter = new SpinnerItemAdapter(activity, new SpinnerItem[]{
					new SpinnerLabelItem(Strings.get(R.string.pixels), 0),
					new SpinnerLabelItem(Strings.get(R.string.inches), 1),
					new SpinnerLabelItem(Strings.get(R.string.millimeters), 2),
					new SpinnerLabelItem(Strings.get(R.string.centimeters), 3)
			});
			// Each spinner item carries a unit type: 0 pixels, 1 inches, 2 millimeters, 3
			// centimeters. The spinner starts at the width's current type.
			UIManager.setupDropdown(
					binding.dimensionsSection.unitsDropdown,
					new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The item's return object is the unit type, which is cast straight to
							// int.
							int type = (int) parent.getAdapter().getItem(position);
							// Selecting the unit already in use is ignored, which also covers the
							// initial selection callback.
							if (type != width.getType()) {
								width.setType(type);
								height.setType(type);
								CreateProjectNewViewController.this.update();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					},
					spinnerAdapter,
					width.getType());

			// Use width input for updates to dimensions
			binding.dimensionsSection.widthEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
				@Override
				public void afterTextChanged(Editable editable) {
					// Listener for typed widths. It parses the text into the width, applies a
					// locked ratio to the height, and updates the defaults.
					float oldValue = width.getValue();
					// The observer's own text, truncated to the unit's format, is not read back.
					if (editable.toString().equals(formatMeasurementValueString(oldValue))) return;
					// Text that does not parse, such as an empty field or "-", only logs and
					// leaves the width unchanged, so nothing below runs.
					try {
						float newValue = Float.parseFloat(editable.toString());
						width.setValue(newValue);
					} catch (NumberFormatException ex) {ex.printStackTrace();}

					if (width.getValue() != oldValue) {
						// Only user typing (a focused field) changes the other side and the
						// defaults. Other text set while unfocused still refreshes the screen, but
						// it is not fed back.
						if (binding.dimensionsSection.widthEditText.isFocused()) {
							// If aspect ratio locked, update height
							if (lockAspectRatio > 0) {
								// Example: with a lock of 1.5, typing width 300 sets height to
								// 450.
								height.setValue(getHeightForAspectRatio(width.getValue(), lockAspectRatio));
							}

							// Update default dimension values when changed
							defaultWidth = width.inPixels();
							defaultHeight = height.inPixels();
						}
						update();
					}
				}
			});

			// Use height input for update to dimensions
			binding.dimensionsSection.heightEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
				@Override
				public void afterTextChanged(Editable editable) {
					// Same flow as the width field with the roles reversed; text equal to the
					// formatted current height is the observer's own write and is skipped.
					float oldValue = height.getValue();
					// This check keeps the observer's write from being fed back as user input.
					if (editable.toString().equals(formatMeasurementValueString(oldValue))) return;
					try {
						float newValue = Float.parseFloat(editable.toString());
						height.setValue(newValue);
					} catch (NumberFormatException ex) {ex.printStackTrace();}

					if (height.getValue() != oldValue) {
						if (binding.dimensionsSection.heightEditText.isFocused()) {
							// If aspect ratio locked, update width
							if (lockAspectRatio > 0) {
								// Example: with a lock of 1.5, typing height 450 sets width to
								// 300.
								width.setValue(getWidthForAspectRatio(height.getValue(), lockAspectRatio));
							}

							// Update default dimension values when changed
							defaultWidth = width.inPixels();
							defaultHeight = height.inPixels();
						}
						update();
					}
				}
			});

			// Use dpi input to update to dimensions
			binding.dimensionsSection.dpiEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					// DPI is applied on each text change, so typing 300 applies 3, then 30, then
					// 300, and each step refreshes the screen.
					try {
						int newValue = Integer.parseInt(charSequence.toString());
						// Either side differing triggers the update, and both sides always receive
						// the same DPI.
						if (newValue != width.getDPI() || newValue != height.getDPI()) {
							width.setDPI(newValue);
							height.setDPI(newValue);
							// This update runs before the defaults below are reset, so that pass
							// still sees the previous default size.
							update();

							// Update default dimension values when changed
							defaultWidth = width.inPixels();
							defaultHeight = height.inPixels();
						}
					} catch (NumberFormatException ex) {ex.printStackTrace();}
				}
				@Override
				public void afterTextChanged(Editable editable) { }
			});

			// Update TextField colors
			int outlineColor = ThemeManager.getInactiveColor();
			// ColorStateList uses the first matching state: focused gets the full outline color,
			// hovered a transparent version with 180, and every other state one with 120.
			int[][] states = new int[][] {
					new int[] { android.R.attr.state_focused},
					new int[] { android.R.attr.state_hovered}, // hovered
					new int[] {} // default
			};
			int[] colors = new int[] {
					outlineColor,
					ColorUtils.getTransparentColor(outlineColor, 180),
					ColorUtils.getTransparentColor(outlineColor, 120)
			};
			// One list is shared by all three fields, so their outlines react alike.
			ColorStateList myList = new ColorStateList(states, colors);
			binding.dimensionsSection.widthField.setBoxStrokeColorStateList(myList);
			binding.dimensionsSection.heightField.setBoxStrokeColorStateList(myList);
			binding.dimensionsSection.dpiField.setBoxStrokeColorStateList(myList);

			// Set other icon colors
			binding.dimensionsSection.pixelResolutionText.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.sectionLabel.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.widthLabel.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.heightLabel.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.dpiLabel.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.maxLayersInfo.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.canvasTooLargeText.setTextColor(ThemeManager.getIconColor());
			binding.dimensionsSection.maxLayersIcon.setColorFilter(ThemeManager.getIconColor());

			// Toggle aspect ratio lock
			binding.dimensionsSection.lockRatioButton.setOnClickListener(view -> {
				// The first tap locks the current ratio and the next clears it. Re-locking after
				// edits takes the new ratio, not the old one.
				if (lockAspectRatio == 0f) lockAspectRatio = getAspectRatio();
				else lockAspectRatio = 0f;
				CreateProjectNewViewController.this.update();
			});
			UIManager.setPressAction(binding.dimensionsSection.lockRatioButton);

			// Setup presets
			presetsSection.setup(activity);

			// On add preset pressed
			binding.dimensionsSection.addPresetButton.setOnClickListener((view -> saveCurrentPreset()));
			// The save button uses the screen background color instead of its default fill.
			binding.dimensionsSection.addPresetButton.setBackgroundColor(ThemeManager.getScreenBackgroundColor());

			// Rotate dimensions
			binding.dimensionsSection.rotateDimensionsIcon.setColorFilter(ThemeManager.getIconColor());
			// Rotating swaps values in place and keeps any lock in step.
			binding.dimensionsSection.rotateDimensionsIcon.setOnClickListener(view -> rotateDimensions());
			UIManager.setPressAction(binding.dimensionsSection.rotateDimensionsIcon);
		}

		/** Update dimensions section */
		@Override
		public void updateSection() {
			// Update display units
			int type = width.getType();
			// Null until setup has run. A unit type with no matching spinner item, where the
			// position is -1, leaves the spinner as it is.
			if (spinnerAdapter != null) {
				int spinnerPosition = spinnerAdapter.getItemPositionFromReturnObject(type);
				if (spinnerPosition != -1) observeMeasurementUnits.update(spinnerPosition);
			}

			// Update text input values
			observeWidth.update(width.getValue());
			// These run after the unit observer, which cleared focus, so a unit change rewrites
			// both fields in the new format.
			observeHeight.update(height.getValue());
			// The width's DPI is shown; both sides always share one DPI here.
			observeDpi.update(width.getDPI());
			observeUnitAbbreviation.update(Strings.get(ResourceHelper.getStringId(width.abbreviation())));
			observeLockAspectRatio.update(lockAspectRatio);
			// The layer count and the pixel hint are recomputed on every update, since they depend
			// on size, unit and DPI.
			observeMaxLayersText.update(getMaxLayersString());
			observePixelResolutionText.update(getPixelResolutionString());
			// Toggling the list re-runs showPresets, which refreshes the save button label for the
			// current size.
			observeShowPresets.update(showPresets);

			// Show pixel resolution when not showing presets and non-pixel units are used
			boolean showPixelResolution = !showPresets && type != 0;
			// Type 0 is pixels, so the pixel hint only appears for physical units and never while
			// the preset list is open.
			observeShowPixelResolution.update(showPixelResolution);

			// Update canvas too large hint
			String canvasTooLarge = getCanvasTooLargeString();
			observeCanvasToolLargeText.update(canvasTooLarge);
			// An empty string means the canvas fits, and then the hint is hidden.
			boolean showCanvasTooLarge = !showPresets && !canvasTooLarge.isEmpty();
			observeShowCanvasToolLarge.update(showCanvasTooLarge);

			// Update visibility of DPI input
			if (showPresets || type == 0) {
				// DPI only matters for physical units, so it is hidden for pixels and while
				// presets are listed.
				binding.dimensionsSection.dpiLabel.setVisibility(View.GONE);
				binding.dimensionsSection.dpiField.setVisibility(View.GONE);
			} else {
				binding.dimensionsSection.dpiLabel.setVisibility(View.VISIBLE);
				binding.dimensionsSection.dpiField.setVisibility(View.VISIBLE);
			}

			// Update presets if shown
			if (showPresets) {
				// The preset list is only refreshed while it is visible.
				presetsSection.updateSection();
			}
		}
	}

	/**
	 * Inline preset list. Its delegate adds one section per preset set, applies a preset on tap
	 * and opens a rename or delete menu on long press, and every native change is followed by a
	 * list refresh.
	 */
	private class PresetsSection implements CreateProjectNewViewController.Section {
		private final CreateProjectNewViewController.OnPresetSelected listener;
		/**
		 * Created in setup with the screen size and then used for saving, renaming and deleting
		 * presets.
		 */
		private DimensionPresetSetsNative presets;
		/**
		 * Owns the list's adapter; refreshCollection is how native changes become visible.
		 */
		private final CollectionViewController<DimensionPresetNative> collectionViewController = new CollectionViewController<>();
		/**
		 * The listener is the dimensions section's applyPreset, passed in at construction.
		 */
		public PresetsSection(CreateProjectNewViewController.OnPresetSelected listener) {
			this.listener = listener;
		}

		@Override
		public void setup(Activity activity) {
			// The preset sets are built only once setup runs and the screen size is known.
			presets = new DimensionPresetSetsNative();
			presets.setup(Camera.screen_w, Camera.screen_h);

			collectionViewController.setup(binding.dimensionsSection.presetCollectionView, new CollectionViewController.CollectionViewControllerDelegate<DimensionPresetNative>() {

				@Override
				public void addSections(SectionedRecyclerViewAdapter adapter) {
					// One collection section is added per preset set, in the native set order.
					int numPresetSets = presets.numberOfPresets();
					for (int i = 0; i < numPresetSets; i++) {
						adapter.addSection(new PresetsCollectionSection(res, presets.getPresets(i), this));
					}
				}

				@Override
				public void onItemClick(RecyclerView.Adapter adapter, View view, DimensionPresetNative item) {
					// A tap applies the preset right away and closes the list.
					listener.applyPreset(item);
				}

				@Override
				public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, DimensionPresetNative item) {
					// The long-pressed view anchors the options drop-down.
					showPresetOptions(activity, view, item);
					return false;
				}
			});
			// The decoration draws section backgrounds; dp(8) is passed as its size.
			collectionViewController.addItemDecoration(new SectionBackgroundDecoration(ResourceHelper.dp(8)));
		}

		@Override
		public void updateSection() {}

		/**
		 * Forwards to the same listener a tap in the list uses.
		 */
		public void applyPreset(DimensionPresetNative preset) {
			listener.applyPreset(preset);
		}

		public void refresh() {
			collectionViewController.refreshCollection();
		}

		/**
		 * Drop-down with Rename and Delete for one preset, anchored at the pressed row.
		 */
		private void showPresetOptions(Context context, View view, DimensionPresetNative dimensionPreset) {
			CustomDialog dialog = new CustomDialog(context);
			List<MenuOption> options = new ArrayList<>();
			options.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> renamePreset(context, dimensionPreset)));
			options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> deletePreset(context, dimensionPreset)));
			dialog.showDropDown(context, view, options);
		}

		private void renamePreset(Context context, DimensionPresetNative dimensionPreset) {
			// The dialog is prefilled with the preset's current name.
			Dialogs.showTextInputDialog(context, R.string.rename, dimensionPreset.getName(), (name) -> {
				// The native set is changed first and the list refreshed afterwards, so the new
				// name shows at once.
				presets.renamePreset(dimensionPreset, name);
				collectionViewController.refreshCollection();
			});
		}

		private void deletePreset(Context context, DimensionPresetNative dimensionPreset) {
			// Deletion waits for a confirm alert; cancel does nothing.
			Dialogs.showAlert(context, R.string.prompt_delete_item, R.string.delete, R.string.cancel,
					(dialog, which) -> {
						presets.deletePreset(dimensionPreset);
						collectionViewController.refreshCollection();
					},
					null);
		}
	}

	/**
	 * Paper panel: ten color swatches set the project's paper color and five texture swatches set
	 * its paper texture by drawable name. updateSection shows the chosen texture over the paper in
	 * the preview.
	 */
	private class PaperSection implements CreateProjectNewViewController.Section {

		/**
		 * Each swatch stores its color in the project and refreshes, which recolors both canvas
		 * previews through observePaperColor.
		 */
		private void setupColorButton(ColorSwatchView colorSwatchView, int color) {
			colorSwatchView.setOnClickListener((view) -> {
				project.setPaperColor(color);
				update();
			});
			UIManager.setPressAction(colorSwatchView);
			colorSwatchView.setColor(color);
			colorSwatchView.setIsSquircle(true);
			colorSwatchView.setDrawBorder(true);
		}

		/**
		 * Texture swatches pass a drawable name to the project; the false argument is passed in
		 * the same position for every swatch.
		 */
		private void setupTextureButton(ColorSwatchView colorSwatchView, String resourceName) {
			colorSwatchView.setOnClickListener((view) -> {
				project.setPaperTexture(resourceName, false);
				update();
			});
			UIManager.setPressAction(colorSwatchView);
			// A named swatch shows its decoded drawable, while the first swatch, given an empty
			// name, shows color 0 instead of a bitmap.
			if (!resourceName.isEmpty()) {
				colorSwatchView.setImageBitmap(BitmapFactory.decodeResource(res, ResourceHelper.getDrawableId(resourceName)));
			} else {
				colorSwatchView.setColor(0);
			}
			colorSwatchView.setIsSquircle(true);
			colorSwatchView.setDrawBorder(true);
		}

		/** Update texture visible */
		private final Observe<Boolean> observeUsePaperTexture = new Observe<>(value -> {
			// The texture view is shown only while the project reports a paper texture.
			if (value) {
				ViewAnimation.setVisible(binding.textureView);
			} else {
				ViewAnimation.setGone(binding.textureView);
			}
		});

		/** Update paper texture from a bundled resource */
		private final Observe<String> observePaperTextureResourceSource = new Observe<>((newValue) -> {
			// A null or empty name leaves the last bitmap in place, which is harmless because the
			// view is hidden then.
			if (newValue != null && newValue.length() > 0) {
				int textureId = ResourceHelper.getDrawableId(newValue);
				Bitmap texture = BitmapFactory.decodeResource(res, textureId);
				binding.textureView.setImageBitmap(texture);
			}
		});

		/** Update paper texture from a custom file */
		private final Observe<String> observePaperTextureCustomSource = new Observe<>((newValue) -> {
			// Custom textures are decoded from the brush textures folder by file name.
			if (newValue != null && newValue.length() > 0) {
				Bitmap texture = BitmapFactory.decodeFile(FileManager.getFilePath(FileManager.getBrushTexturesPath(), newValue));
				binding.textureView.setImageBitmap(texture);
			}
		});

		@Override
		public void setup(Activity activity) {
			binding.paperSection.colorSectionLabel.setTextColor(ThemeManager.getIconColor());
			binding.paperSection.textureSectionLabel.setTextColor(ThemeManager.getIconColor());
			// The colors are fixed hex values, white first and black last.
			setupColorButton(binding.paperSection.color1, Color.parseColor("#FFFFFF"));
			setupColorButton(binding.paperSection.color2, Color.parseColor("#ECE4D7"));
			setupColorButton(binding.paperSection.color3, Color.parseColor("#AAB7C0"));
			setupColorButton(binding.paperSection.color4, Color.parseColor("#808080"));
			setupColorButton(binding.paperSection.color5, Color.parseColor("#647360"));
			setupColorButton(binding.paperSection.color6, Color.parseColor("#A4562A"));
			setupColorButton(binding.paperSection.color7, Color.parseColor("#705D4F"));
			setupColorButton(binding.paperSection.color8, Color.parseColor("#242F43"));
			setupColorButton(binding.paperSection.color9, Color.parseColor("#242223"));
			setupColorButton(binding.paperSection.color10, Color.parseColor("#000000"));

			// The five texture swatches pass names that name bundled drawables.
			setupTextureButton(binding.paperSection.texture1, "");
			setupTextureButton(binding.paperSection.texture2, "texture_4");
			setupTextureButton(binding.paperSection.texture3, "texture_6");
			setupTextureButton(binding.paperSection.texture4, "texture_11");
			setupTextureButton(binding.paperSection.texture5, "texture_13");
		}

		@Override
		public void updateSection() {
			// At most one of the two names below is non-empty: custom textures go to the file
			// observer and bundled ones to the resource observer.
			boolean textureEnabled = project.hasPaperTexture();
			String textureName = project.getPaperTextureName();
			String resourceName = "";
			String customName = "";
			if (textureEnabled) {
				if (project.isPaperTextureCustom()) {
					customName = textureName;
				} else {
					resourceName = textureName;
				}
			}
			// Visibility is fed first so a disabled texture hides the view even when no new bitmap
			// is decoded.
			observeUsePaperTexture.update(textureEnabled);
			observePaperTextureResourceSource.update(resourceName);
			observePaperTextureCustomSource.update(customName);
		}
	}

	/**
	 * Rendering panel with a color profile dropdown and a gamma correction toggle that both write
	 * straight to the project.
	 */
	private class RenderingSection implements CreateProjectNewViewController.Section {
		private SpinnerItemAdapter spinnerAdapter;

		@Override
		public void setup(Activity activity) {

			binding.renderingSection.sectionLabel.setTextColor(ThemeManager.getIconColor());
			// The spinner items come from ColorProfiles and carry profile numbers as return
			// objects.
			spinnerAdapter = new SpinnerItemAdapter(activity, ColorProfiles.getSpinnerItems());

			UIManager.setupDropdown(
					binding.renderingSection.colorModesDropdown,
					new AdapterView.OnItemSelectedListener() {
						// Remembers the last accepted position so a selection that yields no
						// profile can be undone.
						int previousPosition = 0;
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							Object object = parent.getAdapter().getItem(position);
							// A position whose item is null is refused by reselecting the previous
							// position.
							if (object == null) {
								parent.setSelection(previousPosition);
								return;
							}
							// The item is cast to int as the profile number before being stored in
							// the project.
							int profile = (int) object;
							project.setColorProfile(profile);
							// The wider UI is refreshed as well as this screen, so other views
							// reflect the new profile.
							ui.update(activity);
							previousPosition = position;
							update();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					},
					spinnerAdapter,
					project.getColorProfile());

			// The toggle starts from the project's current gamma setting.
			UIManager.setupToggle(binding.renderingSection.gammaCorrectionToggle, (button, checked) -> {
				project.setUsesGammaCorrection(checked);
				// The choice is also written to the PREF_GAMMA_CORRECTION preference, separately
				// from savePrefs.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				pref.edit().putBoolean("PREF_GAMMA_CORRECTION", checked).apply();
			}, project.usesGammaCorrection());
		}

		@Override
		public void updateSection() {}
	}

	/**
	 * Timelapse panel: an on/off toggle, a quality dropdown limited to sizes the device's best
	 * codec can encode, a resolution hint and a navigation toggle.
	 */
	private class TimelapseSection implements CreateProjectNewViewController.Section {
		SpinnerItemAdapter spinnerAdapter;

		/**
		 * Text for the resolution hint, for example "1920 x 1080", using the same computation that
		 * createProject applies.
		 */
		private String getTimelapseResolutionString() {
			Dimensions dimensions = getTimelapseDimension(project.getTimelapseQuality());
			return dimensions.width + " x " + dimensions.height;
		}

		/**
		 * Turning timelapse off hides the quality and navigation settings; the toggle is checked
		 * to match the state fed in.
		 */
		private final Observe<Boolean> observeTimelapseEnabled = new Observe<>(timeLapseEnabled -> {
			if (!timeLapseEnabled) {
				binding.timelapseSection.timelapseSettings.setVisibility(View.GONE);
			} else {
				binding.timelapseSection.timelapseSettings.setVisibility(View.VISIBLE);
			}
			binding.timelapseSection.timelapseToggle.setChecked(timeLapseEnabled);
		});

		/**
		 * The value is a spinner position that updateSection looked up from the stored quality.
		 */
		private final Observe<Integer> observeTimelapseQuality = new Observe<>((quality) -> {
			binding.timelapseSection.videoQualityDropdown.setSelection(quality);
		});

		private final Observe<String> observeTimelapseResolution = new Observe<>((resolution) -> {
			binding.timelapseSection.resolutionInfo.setText(resolution);
		});

		private final Observe<Boolean> observeTimelapseShowNavigation = new Observe<>((show) -> {
			binding.timelapseSection.showNavigationToggle.setChecked(show);
		});

		@Override
		public void setup(Activity activity) {
			// Enable only options that meet codec's resolution dimensions
			SpinnerItem[] options = new SpinnerItem[] {
					new SpinnerLabelItem("720p", 1280),
					new SpinnerLabelItem("1080p", 1920),
					new SpinnerLabelItem("1440p", 2560),
					new SpinnerLabelItem("4K", 3840)
			};

			// Each option's return object is a square pixel bound, such as 1920 for 1080p.
			List<SpinnerItem> supportedResolutions = new ArrayList<>();
			for (int i = 0; i < options.length; i++) {
				SpinnerItem item = options[i];
				// The cast assumes the option carries an Integer, as all four entries above do.
				int quality = (Integer) item.returnObject;
				// The first codec in the list is the one tested for each option.
				List<VideoCodec> codecs = playbackManager.getBestCodecsFor(quality, quality);
				// Options with no codec at all are skipped.
				if (codecs.isEmpty()) continue;
				VideoCodec bestCodec = codecs.get(0);
				// An option is kept only when the codec fits a quality by quality square at scale
				// 1 or more, meaning without shrinking. For example 3840 is dropped if the codec
				// tops out at 1920.
				Dimensions codecScaledDimens = bestCodec.getFitDimensions(quality, quality);
				float codecScale = codecScaledDimens.getFitScale(quality, quality);

				// Only render at full resolution supported and don't upscale
				if (codecScale >= 1f) supportedResolutions.add(item);
			}
			// When no option passes, one "720p" item remains, carrying the codec's larger maximum
			// side, for example 1920 for a 1920x1088 limit.
			if (supportedResolutions.isEmpty()) {
				VideoCodec bestCodec = playbackManager.getBestCodecsFor(1280, 1280).get(0);
				int maxDimension = Math.max(bestCodec.supportedWidth.getUpper(), bestCodec.supportedHeight.getUpper());
				supportedResolutions.add(new SpinnerLabelItem("720p", maxDimension));
			}

			// Set spinner resolution items
			spinnerAdapter = new SpinnerItemAdapter(activity, supportedResolutions.toArray(new SpinnerItem[]{}));
			// The dropdown starts from the project's quality, which loadPrefs may have restored.
			UIManager.setupDropdown(
					binding.timelapseSection.videoQualityDropdown,
					new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The chosen bound is stored and the timelapse size recomputed before
							// the refresh, so the hint shows the new size.
							int quality = (int) parent.getAdapter().getItem(position);
							project.setTimelapseQuality(quality);
							updateTimelapseDimensions(quality);
							update();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					},
					spinnerAdapter,
					project.getTimelapseQuality());

			// Enable timelapse
			UIManager.setupToggle(
					binding.timelapseSection.timelapseToggle,
					(buttonView, isChecked) -> {
						// Toggling refreshes the screen so the settings block under the toggle
						// shows or hides.
						project.setTimelapseEnabled(isChecked);
						update();
					},
					project.isTimelapseEnabled());

			// Enable user navigation
			UIManager.setupToggle(
					binding.timelapseSection.showNavigationToggle,
					(buttonView, isChecked) -> {
						// The navigation choice is only stored in the project; it has no other
						// effect on this screen.
						project.setTimelapseShowsUserNavigation(isChecked);
					},
					project.isTimelapseEnabled());

			// Pushes the current timelapse state into the views once, right after setup.
			updateSection();
		}

		@Override
		public void updateSection() {
			// updateSection may run before setup has created the adapter, so the dropdown is
			// skipped until then.
			if (spinnerAdapter != null) {
				int timelapseQuality = project.getTimelapseQuality();
				int spinnerPosition = spinnerAdapter.getItemPositionFromReturnObject(timelapseQuality);
				// A stored quality that is not among the offered items, where the position is -1,
				// leaves the dropdown untouched.
				if (spinnerPosition != -1) observeTimelapseQuality.update(spinnerPosition);
			}
			observeTimelapseEnabled.update(project.isTimelapseEnabled());
			observeTimelapseResolution.update(getTimelapseResolutionString());
			observeTimelapseShowNavigation.update(project.getTimelapseShowsUserNavigation());
		}
	}

	/** Updates timelapse dimensions with the best dimensions for the selected quality */
	private void updateTimelapseDimensions(int quality) {
		// Stores the computed timelapse size in the project; it is called on load, on quality
		// change and from createProject.
		Dimensions dimensions = getTimelapseDimension(quality);
		project.setTimelapseDimens(dimensions.width, dimensions.height);
	}

	/**
	 * Timelapse size pipeline: canvas pixels, clamped the way createProject will clamp them, then
	 * the playback manager's target size for the quality, then fitted to the best codec's
	 * supported dimensions.
	 */
	private Dimensions getTimelapseDimension(int quality) {
		// Dimensions first need to be scaled, if necessary, before fetching codec dimensions
		int widthPixels = project.getWidthMeasurement().inPixels();
		int heightPixels = project.getHeightMeasurement().inPixels();
		// Clamping first means the video is sized from the canvas that will really exist, not from
		// an oversized request.
		float rescaleValue = getAdjustedCanvasScale(widthPixels, heightPixels);
		Dimensions scaledDimens = getCanvasDimensionsFor(widthPixels, heightPixels, rescaleValue);
		// The quality bound is applied to the clamped canvas size here.
		Dimensions rawDimens = playbackManager.getDimensionsFor(scaledDimens.width, scaledDimens.height, quality);

		int rawWidth = rawDimens.width;
		int rawHeight = rawDimens.height;
		// The best codec is looked up for the exact target size, and its first entry is used.
		List<VideoCodec> codecs = playbackManager.getBestCodecsFor(rawWidth, rawHeight);
		VideoCodec bestCodec = codecs.get(0);
		// Fitting to the codec's supported dimensions gives the size actually stored and shown in
		// the resolution hint.
		Dimensions codecScaledDimens = bestCodec.getFitDimensions(rawWidth, rawHeight);
		return codecScaledDimens;
	}
}
