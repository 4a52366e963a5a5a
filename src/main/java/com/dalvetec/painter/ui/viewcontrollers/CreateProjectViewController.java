/*
 * Builds the new-project screen: it inflates the layout, creates a native project at the default
 * canvas size, and lets the five entries of the sections array (project type, dimensions, paper,
 * rendering, timelapse) edit that project before the create button hands it to the renderer.
 * Control handlers write into the shared project or controller fields and then call update().
 * update() recomputes derived values and runs each section's updateSection, so views are refreshed
 * from that state rather than from one another. getView must run first, because it creates the
 * binding and project that every section and update() read. Paper color and timelapse choices are
 * read from shared preferences on open and written back on create.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ImportIntentLaunchers;
import com.dalvetec.infinitestudio.ImportOptions;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.databinding.RenameBinding;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.CircleDrawable;
import com.dalvetec.infinitestudio.ui.SectionDrawable;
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
import com.dalvetec.painter.activities.BrushTextureResourcesActivity;
import com.dalvetec.painter.databinding.CreateProjectViewControllerBinding;
import com.dalvetec.painter.databinding.DimensionPresetItemBinding;
import com.dalvetec.painter.nativeobjs.MeasurementNative;
import com.dalvetec.painter.nativeobjs.ProjectNative;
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

public class CreateProjectViewController extends ViewController {

    /**
     * Kind of project being created. The selected kind drives the highlighted button, and PATTERN
     * sets the pattern flag on create. Each constant carries a fixed integer exposed through
     * getValue.
     */
    public static enum ProjectType {
        BLANK(0),
        IMAGE(1),
        PATTERN(2);

        private final int value;

        ProjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Shared-preference keys that remember the last paper color and timelapse choices between uses
     * of this screen. loadPrefs reads them and savePrefs writes them.
     */
    private final static String PREF_CREATE_PAPER_COLOR = "PREF_CREATE_PAPER_COLOR";
    private final static String PREF_CREATE_TIMELAPSE = "PREF_CREATE_TIMELAPSE";
    private final static String PREF_CREATE_TIMELAPSE_VIDEO_SIZE = "PREF_CREATE_TIMELAPSE_VIDEO_SIZE";
    private final static String PREF_CREATE_TIMELAPSE_SHOW_NAVIGATION = "PREF_CREATE_TIMELAPSE_SHOW_NAVIGATION";

    /**
     * Runs the zoom transition from the preview card into the editor once the renderer reports
     * that the new project exists.
     */
    private final ZoomViewAnimator canvasAnimator = new ZoomViewAnimator();

    private Resources res;
    private CreateProjectViewControllerBinding binding;
    private SimpleUI ui;
    private ImportIntentLaunchers importIntentLaunchers;
    /**
     * Starts as BLANK. importImage switches it to IMAGE, and the blank and pattern buttons or
     * setProjectType switch it away.
     */
    private ProjectType projectType = ProjectType.BLANK;
    /**
     * Uri of the image picked for an IMAGE project, or null. It feeds both preview images and is
     * handed to the renderer on create.
     */
    private Uri importedImage = null;

    /**
     * Native project that every section reads and writes. It is created in getView, so no section
     * may touch it before that call.
     */
    private ProjectNative project;

    /**
     * Fixed order in which getView runs setup and update() runs updateSection for each section.
     */
    private final Section[] sections = new Section[] {
        new ProjectTypesSection(),
        new DimensionsSection(),
        new PaperSection(),
        new RenderingSection(),
        new TimelapseSection(),
    };

    /**
     * Contract for each screen section: setup wires listeners once from getView, and updateSection
     * pushes current state into the views on every update().
     */
    private interface Section {
        void setup(Activity activity);
        void updateSection();
    }

    /**
     * Three buttons choose blank, image or pattern. Each button's Observe restyles its icon as
     * selected or unselected.
     */
    private class ProjectTypesSection implements Section {

        private final Observe<Boolean> observeBlankProjectSelected = new Observe<>((selected) -> {
            styleButton(binding.projectTypesSection.newBlankImage, selected);
        });

        private final Observe<Boolean> observeImageProjectSelected = new Observe<>((selected) -> {
            styleButton(binding.projectTypesSection.newImageImage, selected);
        });

        private final Observe<Boolean> observePatternProjectSelected = new Observe<>((selected) -> {
            styleButton(binding.projectTypesSection.newPatternImage, selected);
        });

        /**
         * Drops the imported image and refreshes. Used when switching to a kind that has no source
         * image.
         */
        private void removeImportedImage() {
            importedImage = null;
            update();
        }

        /**
         * A selected button gets a filled circle in the icon color with the glyph tinted in the
         * foreground color. Otherwise the background is removed and the glyph takes the plain icon
         * color.
         */
        private void styleButton(ImageView imageView, boolean selected) {
            int iconColor = ThemeManager.getIconColor();
            int darkColor = ThemeManager.getForegroundColor();
            if(selected) {
                imageView.setBackground(new CircleDrawable(iconColor));
                imageView.setColorFilter(darkColor);
            } else {
                imageView.setBackground(null);
                imageView.setColorFilter(iconColor);
            }
        }

        public void setup(Activity activity) {
            binding.projectTypesSection.newBlankButton.setOnClickListener((view) -> {
                projectType = ProjectType.BLANK;
                removeImportedImage();
                update();
            });
            UIManager.setPressAction(binding.projectTypesSection.newBlankImage);
            // The image button does not change projectType here. Only a successful import through
            // importImage switches the type to IMAGE, so cancelling the picker keeps the current
            // selection.
            binding.projectTypesSection.newImageButton.setOnClickListener((view) -> {
                ImportOptions.showOptions(activity, view, importIntentLaunchers, (context, uri) -> {
                    // Errors from processing the picked uri are reported to the user as a long
                    // toast built from the returned string resource id.
                    FileImporter.processUri(context, uri, (sourceFile) -> {
                        sourceFile.isCopy = false;
                        importImage(activity, sourceFile.uri);
                    }, (resId) -> {
                        Toast.makeText(activity, Strings.get(resId), Toast.LENGTH_LONG).show();
                    });
                } );
            });
            UIManager.setPressAction(binding.projectTypesSection.newImageImage);
            binding.projectTypesSection.newPatternButton.setOnClickListener((view) -> {
                projectType = ProjectType.PATTERN;
                removeImportedImage();
                update();
            });
            UIManager.setPressAction(binding.projectTypesSection.newPatternImage);
        }

        @Override
        public void updateSection() {
            // Exactly one of the three flags is true for the current projectType, so only that
            // button is drawn as selected.
            observeBlankProjectSelected.update(projectType == ProjectType.BLANK);
            observeImageProjectSelected.update(projectType == ProjectType.IMAGE);
            observePatternProjectSelected.update(projectType == ProjectType.PATTERN);
        }

    }

    /**
     * Edits the canvas width, height, units and DPI, with an optional aspect-ratio lock and a
     * switchable presets list. Derived text such as maximum layers, pixel resolution and the
     * too-large warning is recomputed on every update.
     */
    private class DimensionsSection implements Section {

        /**
         * When true, the presets list and its save button replace the custom width and height
         * fields. It is toggled by the presets button and cleared by applyPreset.
         */
        private boolean showPresets = false;
        private SpinnerItemAdapter spinnerAdapter;

        /**
         * Locked ratio as height divided by width. 0 means unlocked, so 1000 x 500 locks to 0.5.
         */
        private float lockAspectRatio = 0;

        /**
         * Measurement objects obtained from the project in setup, so editing them edits the
         * project's size directly.
         */
        private MeasurementNative width;
        private MeasurementNative height;

        /**
         * Picking a preset copies its unit type, width, height and DPI into both measurements,
         * closes the list and locks to the preset's ratio. For example, a 1920 x 1080 preset locks
         * to 0.5625.
         */
        private DimensionPresetsSection presetsSection = new DimensionPresetsSection(
                new OnPresetSelected() {
                    @Override
                    public void applyPreset(DimensionPresetNative preset) {
                        int measurementType = preset.getMeasurementType();
                        int dpi = preset.getDPI();
                        width.setType(measurementType);
                        height.setType(measurementType);
                        width.setValue(preset.getWidth());
                        height.setValue(preset.getHeight());
                        width.setDPI(dpi);
                        height.setDPI(dpi);

                        showPresets = false;
                        lockAspectRatio = getAspectRatio();
                        update();
                    }
                }
        );

        /**
         * Fades the section, hides the custom fields and shows the preset list. The save button is
         * labelled with the current size, such as "SAVE  1920 x 1080" followed by the unit
         * abbreviation.
         */
        private void showPresets() {
            ViewAnimation.beginDelayedFadeIn(binding.dimensionsSection.getRoot());
            setCustomSettingsVisibility(View.GONE);
            String saveKey = Strings.get(R.string.save).toUpperCase();
            binding.dimensionsSection.addPresetButton.setText(saveKey + "  " + formatMeasurementValueString(width.getValue()) + " x " + formatMeasurementValueString(height.getValue()) + " " + Strings.get(ResourceHelper.getStringId(width.abbreviation())));
            binding.dimensionsSection.addPresetButton.setVisibility(View.VISIBLE);
            binding.dimensionsSection.presetCollectionView.setVisibility(View.VISIBLE);
            binding.dimensionsSection.presetsButton.setText(R.string.custom);
        }

        private void hidePresets() {
            ViewAnimation.beginDelayedFadeIn(binding.dimensionsSection.getRoot());
            setCustomSettingsVisibility(View.VISIBLE);
            binding.dimensionsSection.addPresetButton.setVisibility(View.GONE);
            binding.dimensionsSection.presetCollectionView.setVisibility(View.GONE);
            binding.dimensionsSection.presetsButton.setText(R.string.presets);
        }

        /**
         * Applies one visibility to every custom-size control so the presets list and the fields
         * never show at the same time. The DPI field is handled separately in updateSection
         * because it also depends on the unit.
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
         * Swaps width and height. A locked ratio is recomputed for the new orientation, otherwise
         * the next edit would force the old shape back. For example, locked 1920 x 1080 (0.5625)
         * becomes 1080 x 1920 (about 1.778).
         */
        private void rotateDimensions() {
            float oldWidth = width.getValue();
            width.setValue(height.getValue());
            height.setValue(oldWidth);
            if(lockAspectRatio != 0) {
                lockAspectRatio = getAspectRatio();
            }
            update();
        }

        private boolean isPortrait() {
            return width.getValue() < height.getValue();
        }

        private boolean isLandscape() {
            return width.getValue() > height.getValue();
        }

        private Activity activity;

        /**
         * Asks for a name, pre-filled with the localized "custom" string, then stores the current
         * size using width's unit type and DPI before refreshing the preset list.
         */
        private void saveCurrentPreset() {
            Dialogs.showTextInputDialog(activity, R.string.name, Strings.get(R.string.custom), name -> {
                presetsSection.presets.savePreset(name, width.getType(), width.getValue(), height.getValue(), width.getDPI());
                presetsSection.refresh();
            });
        }

        private final Observe<Boolean> observeShowPresets = new Observe<>((enabled) -> {
            if(enabled) {
                showPresets();
            } else {
                hidePresets();
            }
        });

        /**
         * Height over width, the same convention as lockAspectRatio and the outer
         * observeAspectRatio.
         */
        private float getAspectRatio() {
            return height.getValue() / width.getValue();
        }

        // The aspect ratio is height / width
        private float getWidthForAspectRatio(float height, float aspectRatio) {
            return height / aspectRatio;
        }

        /**
         * For example, width 800 at a locked 0.5 gives height 400. getWidthForAspectRatio reverses
         * it, so height 300 gives width 600.
         */
        private float getHeightForAspectRatio(float width, float aspectRatio) {
            return width * aspectRatio;
        }

        /**
         * Receives the spinner position. Position 1 is the inches entry added in setup, the only
         * unit whose fields accept decimals. Focus is cleared so the value observers are not
         * blocked from rewriting the fields in the new format.
         */
        private final Observe<Integer> observeMeasurementUnits = new Observe<>((selection) -> {
            binding.dimensionsSection.unitsDropdown.setSelection(selection);

            if(selection == 1) {
                binding.dimensionsSection.widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                binding.dimensionsSection.heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                binding.dimensionsSection.widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                binding.dimensionsSection.heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            binding.dimensionsSection.widthEditText.clearFocus();
            binding.dimensionsSection.heightEditText.clearFocus();
        } );

        private final Observe<String> observeUnitAbbreviation = new Observe<>((string) -> {
            binding.dimensionsSection.widthField.setSuffixText(string);
            binding.dimensionsSection.heightField.setSuffixText(string);
        } );

        /**
         * Unit type 1 shows two decimals, as in 8.50. Every other unit truncates to an integer, so
         * 12.9 shows as 12.
         */
        private String formatMeasurementValueString(float value) {
            if(width.getType() == 1) {
                return String.format("%.2f", value);
            } else {
                return String.format("%d", (int)value);
            }
        }

        /**
         * The field is not rewritten while it has focus, so text the user is typing is never
         * replaced mid-edit by the formatted value.
         */
        private final Observe<Float> observeWidth = new Observe<>((width) -> {
            if(!binding.dimensionsSection.widthEditText.isFocused()) {
                binding.dimensionsSection.widthEditText.setText(formatMeasurementValueString(width));
            }
        } );

        private final Observe<Float> observeHeight = new Observe<>((height) -> {
            if(!binding.dimensionsSection.heightEditText.isFocused()) {
                binding.dimensionsSection.heightEditText.setText(formatMeasurementValueString(height));
            }
        } );

        private final Observe<Integer> observeDpi = new Observe<>((dpi) -> {
            if(!binding.dimensionsSection.dpiEditText.isFocused()) {
                binding.dimensionsSection.dpiEditText.setText(String.format("%d", dpi));
            }
        } );

        /**
         * Tints the lock button and both link icons with the active color when locked (ratio not
         * 0) and the inactive color otherwise.
         */
        private final Observe<Float> observeLockAspectRatio = new Observe<>((ratio) -> {
            boolean isLocked = ratio != 0;
            if(isLocked) {
                binding.dimensionsSection.lockRatioButton.setColorFilter(ThemeManager.getActiveColor());
                binding.dimensionsSection.lockRatioLinkTop.setColorFilter(ThemeManager.getActiveColor());
                binding.dimensionsSection.lockRatioLinkBottom.setColorFilter(ThemeManager.getActiveColor());
            } else {
                binding.dimensionsSection.lockRatioButton.setColorFilter(ThemeManager.getInactiveColor());
                binding.dimensionsSection.lockRatioLinkTop.setColorFilter(ThemeManager.getInactiveColor());
                binding.dimensionsSection.lockRatioLinkBottom.setColorFilter(ThemeManager.getInactiveColor());
            }
        } );

        private final Observe<String> observeMaxLayersText = new Observe<>((text) -> {
            binding.dimensionsSection.maxLayersInfo.setText(text);
        } );

        private final Observe<String> observePixelResolutionText = new Observe<>((text) -> {
            binding.dimensionsSection.pixelResolutionText.setText(text);
        } );

        private final Observe<Boolean> observeShowPixelResolution = new Observe<>((show) -> {
            if(show) {
                binding.dimensionsSection.pixelResolutionText.setVisibility(View.VISIBLE);
            } else {
                binding.dimensionsSection.pixelResolutionText.setVisibility(View.GONE);
            }
        } );

        private final Observe<String> observeCanvasToolLargeText = new Observe<>((text) -> {
            binding.dimensionsSection.canvasTooLargeText.setText(text);
        } );

        private final Observe<Boolean> observeShowCanvasToolLarge = new Observe<>((show) -> {
            if(show) {
                binding.dimensionsSection.canvasTooLargeText.setVisibility(View.VISIBLE);
            } else {
                binding.dimensionsSection.canvasTooLargeText.setVisibility(View.GONE);
            }
        } );

        /**
         * Uses the pixel size the project will actually get: when the canvas exceeds the limits it
         * is first shrunk by getAdjustedCanvasScale, and the layer count is asked for that reduced
         * size.
         */
        private String getMaxLayersString() {
            int width = this.width.inPixels();
            int height = this.height.inPixels();
            float scale = getAdjustedCanvasScale(width, height);
            if(scale > 1) {
                Dimensions dimensions = getCanvasDimensionsFor(width, height, scale);
                width = dimensions.width;
                height = dimensions.height;
            }
            return "" + PainterLib.getMaxLayersForSize(width, height);
        }

        /**
         * Pixel equivalent of the current width and height, such as "2550 x 3300" plus the px
         * label. It is only shown for non-pixel units.
         */
        private String getPixelResolutionString() {
            int width = this.width.inPixels();
            int height = this.height.inPixels();
            return width + " x " + height + " " + Strings.get(R.string.px);
        }

        /**
         * Returns an empty string when the size fits, which updateSection treats as "hide the
         * warning". When it does not fit, the hint names the reduced size the canvas will be
         * created at, worded differently depending on whether the master purchase is owned.
         */
        private String getCanvasTooLargeString() {
            int width = this.width.inPixels();
            int height = this.height.inPixels();
            float scale = getAdjustedCanvasScale(width, height);
            if(scale > 1) {
                binding.dimensionsSection.canvasTooLargeText.setVisibility(View.VISIBLE);
                Dimensions dimensions = getCanvasDimensionsFor(width, height, scale);
                if(PurchaseManager.hasMaster()) {
                    return Strings.get(R.string.canvas_too_large_hint, dimensions.width, dimensions.height);
                } else {
                    return Strings.get(R.string.canvas_too_large_hint_free, dimensions.width, dimensions.height);
                }

            }
            return "";
        }

        /**
         * Keeps the activity for the save-preset dialog and takes the project's measurement
         * objects before any listener can read width or height.
         */
        public void setup(Activity activity) {
            this.activity = activity;

            width = project.getWidthMeasurement();
            height = project.getHeightMeasurement();

            // Registers the inline preview views with the shared multi-view observers, so the
            // inline preview follows the same image, ratio and paper color as the side canvas
            // registered in setupTitleBar.
            observeImportedImage.addObserveChange(binding.dimensionsSection.imageViewInline, (uri) -> {
                binding.dimensionsSection.imageViewInline.setImageURI(uri);
            });
            observeAspectRatio.addObserveChange(binding.dimensionsSection.canvasViewInline, (ratio) -> {
                adjustCanvasView(binding.dimensionsSection.canvasViewInline, true);
            });
            observePaperColor.addObserveChange(binding.dimensionsSection.canvasViewInline, (color) -> {
                binding.dimensionsSection.canvasViewInline.setCardBackgroundColor(color);
            });

            binding.dimensionsSection.presetsButton.setOnClickListener( v -> {
                showPresets = !showPresets;
                update();
            } );

            binding.dimensionsSection.sectionLabel.setVisibility(View.VISIBLE);
            binding.dimensionsSection.presetsButton.setVisibility(View.VISIBLE);

            // Each label's return object is the measurement unit type, so the spinner position
            // maps to type: pixels 0, inches 1, millimeters 2, centimeters 3.
            List<SpinnerLabelItem> unitItems = new ArrayList<SpinnerLabelItem>();
            unitItems.add(new SpinnerLabelItem(Strings.get(R.string.pixels), 0));
            unitItems.add(new SpinnerLabelItem(Strings.get(R.string.inches), 1));
            unitItems.add(new SpinnerLabelItem(Strings.get(R.string.millimeters), 2));
            unitItems.add(new SpinnerLabelItem(Strings.get(R.string.centimeters), 3));
            spinnerAdapter = new SpinnerItemAdapter( activity, unitItems.toArray(new SpinnerItem[unitItems.size()]) );

            UIManager.setupDropdown(binding.dimensionsSection.unitsDropdown, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter item is the unit type. Both measurements are kept on the same
                    // type, and nothing refreshes when the already active unit is re-selected.
                    int selected = (Integer) adapterView.getAdapter().getItem(i);
                    if(selected != width.getType()) {
                        width.setType(selected);
                        height.setType(selected);
                        update();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            }, spinnerAdapter, width.getType());

            binding.dimensionsSection.widthEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(!binding.dimensionsSection.widthEditText.isFocused()) {
                        return;
                    }
                    float widthBefore = width.getValue();
                    // Unparseable text such as an empty field or a lone "." leaves the width
                    // unchanged, so neither the ratio adjustment nor update() runs.
                    try {
                        float newValue = Float.parseFloat(editable.toString());
                        width.setValue( newValue );
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(width.getValue() != widthBefore ) {
                        if(binding.dimensionsSection.widthEditText.isFocused()) {
                            // With a lock of 0.5, typing width 800 sets height to 400 before
                            // update() pushes the new height into the unfocused height field.
                            if(lockAspectRatio > 0) {
                                height.setValue(getHeightForAspectRatio(width.getValue(), lockAspectRatio));
                            }
                        }
                    }

                    if(width.getValue() != widthBefore) {
                        update();
                    }
                }
            });
            binding.dimensionsSection.widthField.setBoxStrokeColor(ThemeManager.getInactiveColor());

            binding.dimensionsSection.heightEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(!binding.dimensionsSection.heightEditText.isFocused()) {
                        return;
                    }
                    float heightBefore = height.getValue();
                    try {
                        float newValue = Float.parseFloat(editable.toString());
                        height.setValue( newValue );
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if(height.getValue() != heightBefore ) {
                        if(binding.dimensionsSection.heightEditText.isFocused()) {
                            if(lockAspectRatio > 0) {
                                width.setValue(getWidthForAspectRatio(height.getValue(), lockAspectRatio));
                            }
                        }
                    }

                    if(height.getValue() != heightBefore) {
                        update();
                    }
                }
            });

            binding.dimensionsSection.dpiEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                // Parsed on every keystroke. Empty or non-numeric text returns early. A
                // programmatic rewrite by observeDpi yields the current DPI, so the inequality
                // stops it from triggering update().
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int dpi = 0;
                    try {
                        dpi = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Width and height always share one DPI, so both are set together.
                    if(dpi != width.getDPI() || dpi != height.getDPI() ) {
                        width.setDPI(dpi);
                        height.setDPI(dpi);
                        update();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });

            // Outline colors pair with the states below in order: the full inactive color when
            // focused, alpha 180 when hovered, alpha 120 otherwise. The empty state set must come
            // last because the first matching entry wins.
            int[] colors = new int[] {
                    ThemeManager.getInactiveColor(),
                    ColorUtils.getTransparentColor(ThemeManager.getInactiveColor(), 180),
                    ColorUtils.getTransparentColor(ThemeManager.getInactiveColor(), 120),
            };
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_focused }, // When focused, use the unmodified color int
                    new int[] { android.R.attr.state_hovered }, // when hovered color int
                    new int[] { } // Empty state set will match anything
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            binding.dimensionsSection.widthField.setBoxStrokeColorStateList(colorStateList);
            binding.dimensionsSection.heightField.setBoxStrokeColorStateList(colorStateList);
            binding.dimensionsSection.dpiField.setBoxStrokeColorStateList(colorStateList);

            binding.dimensionsSection.pixelResolutionText.setTextColor(ThemeManager.getIconColor());

            binding.dimensionsSection.maxLayersIcon.setColorFilter(ThemeManager.getIconColor());

            // Toggles the lock. Locking captures the ratio at this moment, so later width or
            // height edits preserve that shape.
            binding.dimensionsSection.lockRatioButton.setOnClickListener((view) -> {
                if(lockAspectRatio == 0) {
                    lockAspectRatio = getAspectRatio();
                } else {
                    lockAspectRatio = 0;
                }
                update();
            });
            UIManager.setPressAction(binding.dimensionsSection.lockRatioButton);

            presetsSection.setup(activity);
            binding.dimensionsSection.addPresetButton.setOnClickListener((view) -> {
                saveCurrentPreset();
            });
            binding.dimensionsSection.addPresetButton.setBackgroundColor(ThemeManager.getScreenBackgroundColor());

            binding.dimensionsSection.rotateDimensionsIcon.setColorFilter(ThemeManager.getIconColor());
            binding.dimensionsSection.rotateDimensionsIcon.setOnClickListener((view) -> {
                rotateDimensions();
            });
            UIManager.setPressAction(binding.dimensionsSection.rotateDimensionsIcon);

        }

        @Override
        public void updateSection() {
            // The spinner position is looked up from the unit type. A type with no spinner entry
            // (-1) leaves the dropdown as it is.
            int measurementUnits = width.getType();
            if(spinnerAdapter != null) {
                int position = spinnerAdapter.getItemPositionFromReturnObject(measurementUnits);
                if(position != -1) {
                    observeMeasurementUnits.update(position);
                }
            }

            observeWidth.update(width.getValue());
            observeHeight.update(height.getValue());
            observeDpi.update(width.getDPI());
            observeUnitAbbreviation.update(Strings.get(ResourceHelper.getStringId(width.abbreviation())));
            observeLockAspectRatio.update(lockAspectRatio);
            observeMaxLayersText.update(getMaxLayersString());
            observePixelResolutionText.update(getPixelResolutionString());

            observeShowPresets.update(showPresets);
            // Pixel resolution is only worth showing when the user is not already typing in
            // pixels, and never while presets are open.
            observeShowPixelResolution.update(!showPresets && measurementUnits != 0);
            String canvasTooLargeString = getCanvasTooLargeString();
            observeCanvasToolLargeText.update(canvasTooLargeString);
            observeShowCanvasToolLarge.update(!showPresets && !canvasTooLargeString.isEmpty());

            // DPI matters only for physical units, so its label and field are hidden in pixel mode
            // and while presets are open.
            if(showPresets || measurementUnits == 0) {
                binding.dimensionsSection.dpiLabel.setVisibility(View.GONE);
                binding.dimensionsSection.dpiField.setVisibility(View.GONE);
            } else {
                binding.dimensionsSection.dpiLabel.setVisibility(View.VISIBLE);
                binding.dimensionsSection.dpiField.setVisibility(View.VISIBLE);
            }

            // The preset list is refreshed only while it is visible.
            if(showPresets) {
                presetsSection.updateSection();
            }
        }
    }

    /**
     * Paper visibility, color and optional texture. A texture is either a bundled drawable
     * resource or a custom file in the brush textures folder.
     */
    private class PaperSection implements Section {

        private final Observe<Integer> observePaperColor = new Observe<>((color) -> {
            binding.paperSection.paperColor.setBackgroundColor(color);
        });

        private final Observe<Boolean> observePaperIsVisible = new Observe<>((visible) -> {
            if(visible) {
                binding.paperSection.paperSettings.setVisibility(View.VISIBLE);
            } else {
                binding.paperSection.paperSettings.setVisibility(View.GONE);
            }
        });

        /**
         * Without a texture, the remove button is hidden and the swatch drawable cleared. With
         * one, the drawable is set by whichever of the two source observers below receives a
         * non-empty name.
         */
        private final Observe<Boolean> observeUsePaperTexture = new Observe<>((use) -> {
            if(use) {
                ViewAnimation.setVisible(binding.paperSection.removeTexture);
            } else {
                ViewAnimation.setGone(binding.paperSection.removeTexture);
                binding.paperSection.paperTexture.setDrawable(null);
            }
        });

        /**
         * Empty or null names are skipped, so an unused source never clears the swatch; clearing
         * is left to observeUsePaperTexture.
         */
        private final Observe<String> observePaperTextureResourceSource = new Observe<>((source) -> {
            if(source != null && source.length() > 0) {
                int sourceDrawable = ResourceHelper.getDrawableId(source);
                Bitmap sourceBitmap = BitmapFactory.decodeResource(res, sourceDrawable);
                BitmapDrawable drawable = new BitmapDrawable(res, sourceBitmap);
                binding.paperSection.paperTexture.setDrawable(drawable);
            }
        });

        private final Observe<String> observePaperTextureCustomSource = new Observe<>((source) -> {
            if(source != null && source.length() > 0) {
                // Custom textures are read from disk by file name inside the brush textures path.
                Bitmap sourceBitmap = BitmapFactory.decodeFile(FileManager.getFilePath(FileManager.getBrushTexturesPath(), source));
                BitmapDrawable drawable = new BitmapDrawable(res, sourceBitmap);
                binding.paperSection.paperTexture.setDrawable(drawable);
            }
        });

        @Override
        public void setup(Activity activity) {
            UIManager.setupToggle(binding.paperSection.paperVisibilityToggle, (button, isChecked) -> {
                project.setPaperIsVisible(isChecked);
                update();
            }, project.isPaperVisible());

            binding.paperSection.paperColor.setOnClickListener((view) -> {
                ui.showBasicColorsPanel(activity, view, project.getPaperColor(), (color, isComplete) -> {
                    project.setPaperColor(color);
                    update();
                }, 1);
            } );
            UIManager.setPressAction(binding.paperSection.paperColor);

            // An empty name with the custom flag false removes the texture.
            binding.paperSection.removeTexture.setOnClickListener((view) -> {
                project.setPaperTexture("", false);
                update();
            } );

            binding.paperSection.paperTexture.setOnClickListener((view) -> {
                // The picker activity reports its choice through a static listener set before the
                // activity starts. Preset items carry a drawable resource id, stored as its
                // resource name; other items carry a file name stored as a custom texture.
                BrushTextureResourcesActivity.listener = (item) -> {
                    if(item.isPreset()) {
                        int resource = (int) item.item;
                        String resourceName = view.getResources().getResourceName(resource);
                        project.setPaperTexture(resourceName, false);
                    } else {
                        String filename = (String) item.item;
                        project.setPaperTexture(filename, true);
                    }
                    update();
                };
                activity.startActivity( new Intent(activity, BrushTextureResourcesActivity.class));
            });
            UIManager.setPressAction(binding.paperSection.paperTexture);

            binding.paperSection.paperTexture.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void updateSection() {
            observePaperIsVisible.update(project.isPaperVisible());
            observePaperColor.update(project.getPaperColor());

            // Splits the texture name by origin so exactly one of the two source observers gets
            // the name and the other gets an empty string.
            boolean hasTexture = project.hasPaperTexture();
            String rawSource = hasTexture ? project.getPaperTextureName() : "";
            String customSource = project.isPaperTextureCustom() ? rawSource : "";
            String resourceSource = project.isPaperTextureCustom() ? "" : rawSource;
            observeUsePaperTexture.update(hasTexture);
            observePaperTextureResourceSource.update(resourceSource);
            observePaperTextureCustomSource.update(customSource);
        }
    }

    /**
     * Color profile dropdown and gamma toggle. Both write into the project when changed;
     * updateSection has nothing to refresh.
     */
    private class RenderingSection implements Section {
        private SpinnerItemAdapter spinnerAdapter;

        @Override
        public void setup(final Activity activity) {
            spinnerAdapter = new SpinnerItemAdapter(activity, ColorProfiles.getSpinnerItems());
            UIManager.setupDropdown(binding.renderingSection.colorModesDropdown, new AdapterView.OnItemSelectedListener() {

                // Last accepted position, used to undo selection of an entry whose value is null.
                int previousPosition = 0;

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A null item is not a selectable profile, so the dropdown snaps back to the
                    // previous position and the project is left untouched.
                    Integer color = (Integer) adapterView.getAdapter().getItem(i);
                    if(color == null) {
                        adapterView.setSelection(previousPosition);
                        return;
                    }
                    project.setColorProfile(color);
                    // The wider UI is refreshed before this screen, since the color profile may
                    // affect more than these controls.
                    ui.update(activity);
                    previousPosition = i;
                    update();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            }, spinnerAdapter, project.getColorProfile());

            UIManager.setupToggle(binding.renderingSection.gammaCorrectionToggle, (button, isChecked) -> {
                project.setUsesGammaCorrection(isChecked);
                // The gamma choice is also stored in default shared preferences under
                // PREF_GAMMA_CORRECTION, separate from the keys this screen saves on create.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                preferences.edit().putBoolean("PREF_GAMMA_CORRECTION", isChecked).apply();
            }, project.usesGammaCorrection());
        }

        @Override
        public void updateSection() {

        }
    }

    /**
     * Timelapse on/off, video quality and navigation visibility. The quality list is limited to
     * sizes the device's best codec can encode, and the shown resolution is derived from the
     * canvas size.
     */
    private class TimelapseSection implements Section {

        SpinnerItemAdapter spinnerAdapter;
        PlaybackManager playbackManager = new PlaybackManager();

        private final Observe<Boolean> observeTimelapseEnabled = new Observe<>((enabled) -> {
            if(!enabled) {
                binding.timelapseSection.timelapseSettings.setVisibility(View.GONE);
            } else {
                binding.timelapseSection.timelapseSettings.setVisibility(View.VISIBLE);
            }
            binding.timelapseSection.timelapseToggle.setChecked(enabled);
        });

        private final Observe<Integer> observeTimelapseQuality = new Observe<>((quality) -> {
            binding.timelapseSection.videoQualityDropdown.setSelection(quality);
        });

        private final Observe<String> observeTimelapseResolution = new Observe<>((resolution) -> {
            binding.timelapseSection.resolutionInfo.setText(resolution);
        });

        /**
         * Mirrors the project's show-navigation flag into its toggle.
         */
        private final Observe<Boolean> observeTimelapseShowNavigation = new Observe<>((showNavigation) -> {
            binding.timelapseSection.showNavigationToggle.setChecked(showNavigation);
        });

        private String getTimelapseResolutionString() {
            Dimensions dimens = getTimelapseDimension(project.getTimelapseQuality());
            return dimens.width + " x " + dimens.height;
        }

        /**
         * Pipeline: canvas pixels, shrunk to the app limits, then sized by the playback manager
         * for the chosen quality width, then snapped to what the first best codec can encode. The
         * result is what the timelapse video will use.
         */
        private Dimensions getTimelapseDimension(int qualityWidth) {
            int width = project.getWidthMeasurement().inPixels();
            int height = project.getHeightMeasurement().inPixels();
            float scale = getAdjustedCanvasScale(width, height);
            Dimensions dimensions = getCanvasDimensionsFor(width, height, scale);
            Dimensions timelapseDimensions = playbackManager.getDimensionsFor( dimensions.width, dimensions.height, qualityWidth);

            VideoCodec codec = playbackManager.getBestCodecsFor(timelapseDimensions.width, timelapseDimensions.height).get(0);
            return codec.getFitDimensions(timelapseDimensions.width, timelapseDimensions.height);
        }

        /**
         * Stores the codec-fitted timelapse size on the project.
         */
        private void updateTimelapseDimensions(int qualityWidth) {
            Dimensions timelapseDimensions = getTimelapseDimension(qualityWidth);
            project.setTimelapseDimens(timelapseDimensions.width, timelapseDimensions.height);
        }

        @Override
        public void setup(Activity activity) {
            List<SpinnerLabelItem> qualityItems = new ArrayList<SpinnerLabelItem>();
            SpinnerLabelItem[] possibleItems = new SpinnerLabelItem[] {
                    new SpinnerLabelItem("720p", 1280),
                    new SpinnerLabelItem("1080p", 1920),
                    new SpinnerLabelItem("1440p", 2560),
                    new SpinnerLabelItem("4K", 3840)
            };

            SpinnerLabelItem item;
            List<VideoCodec> codecs;
            Dimensions recommended;
            int width, height;
            // Each candidate is probed with a square of its value on each side, for example 1920 x
            // 1920 for 1080p. It stays in the list only when a codec exists and the fit scale of
            // its recommended dimensions is at least 1.
            for(int i = 0; i < possibleItems.length; i++) {
                item = possibleItems[i];
                width = (int)item.returnObject;
                height = (int)item.returnObject;
                codecs = playbackManager.getBestCodecsFor(width, height);
                if(!codecs.isEmpty()) {
                    recommended = codecs.get(0).getFitDimensions(width, height);
                    float nativeResolution = recommended.getFitScale(width, height);
                    if(nativeResolution >= 1) {
                        qualityItems.add(item);
                    }
                }
            }

            // When no candidate qualifies, a single entry keeps the 720p label but carries the
            // larger of the best codec's upper width and height limits for a 1280 probe.
            if(qualityItems.isEmpty()) {
                int bestSize = 1280;

                VideoCodec bestCodec =  playbackManager.getBestCodecsFor(bestSize, bestSize).get(0);

                //720p isn't guaranteed
                //If so, we are going to use the best possible resolution
                int supportedWidth = bestCodec.supportedWidth.getUpper();
                int supportedHeight = bestCodec.supportedHeight.getUpper();

                //Use the highest possible resolution
                int supportedScale = Math.max(supportedWidth, supportedHeight);

                int size = supportedScale;
                qualityItems.add(new SpinnerLabelItem("720p", size));
            }

            spinnerAdapter = new SpinnerItemAdapter(activity, qualityItems.toArray(new SpinnerItem[0]));
            UIManager.setupDropdown(binding.timelapseSection.videoQualityDropdown, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item value is the quality width. It is stored on the project and used
                    // straight away to recompute the stored timelapse dimensions.
                    int width = (Integer) adapterView.getAdapter().getItem(i);
                    project.setTimelapseQuality(width);
                    updateTimelapseDimensions(width);
                    update();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            }, spinnerAdapter, project.getTimelapseQuality());

            UIManager.setupToggle(binding.timelapseSection.timelapseToggle, (button, isChecked) -> {
                project.setTimelapseEnabled(isChecked);
                update();
            }, project.isTimelapseEnabled());

            UIManager.setupToggle(binding.timelapseSection.showNavigationToggle, (button, isChecked) -> {
                project.setTimelapseShowsUserNavigation(isChecked);
            }, project.isTimelapseEnabled());

            // Runs once here so the dropdown, which exists only from this point, shows the
            // project's quality before the first outer update().
            updateSection();
        }

        @Override
        public void updateSection() {
            // The spinner position is looked up from the stored quality width. A width not in the
            // list (-1) leaves the selection unchanged.
            if(spinnerAdapter != null) {
                int qualityWidth = project.getTimelapseQuality();
                int spinnerPosition = spinnerAdapter.getItemPositionFromReturnObject(qualityWidth);
                if(spinnerPosition != -1) {
                    observeTimelapseQuality.update(spinnerPosition);
                }
            }

            observeTimelapseEnabled.update(project.isTimelapseEnabled());
            observeTimelapseResolution.update(getTimelapseResolutionString());
            observeTimelapseShowNavigation.update(project.getTimelapseShowsUserNavigation());
        }
    }

    // Observers
    private final Observe<Integer> observeRootWidth = new Observe<>((width) -> {
        ConstraintSet set = new ConstraintSet();
        // The set starts as a copy of the root's current constraints, so only the scroll view's
        // width and end edge change when it is applied.
        set.clone(binding.getRoot());

        //Switch positions of the canvas view and its adjustable section
        if(width > ResourceHelper.dp(560)) {
            binding.canvasView.setVisibility(View.VISIBLE);
            binding.dimensionsSection.canvasViewInline.setVisibility(View.GONE);
            binding.dimensionsSection.canvasViewInlineContainer.setVisibility(View.GONE);

            //Restore constraints
            set.constrainWidth(R.id.scroll_view, (int) ResourceHelper.dp(300));
            set.clear(R.id.scroll_view, ConstraintSet.END);
        } else {
            binding.canvasView.setVisibility(View.GONE);
            binding.dimensionsSection.canvasViewInline.setVisibility(View.VISIBLE);
            binding.dimensionsSection.canvasViewInlineContainer.setVisibility(View.VISIBLE);

            //Restore constraints
            set.constrainWidth(R.id.scroll_view, ConstraintSet.MATCH_CONSTRAINT);
            set.clear(R.id.scroll_view, ConstraintSet.END);
            set.connect(R.id.scroll_view, ConstraintSet.END,  ConstraintSet.PARENT_ID, ConstraintSet.END, (int)ResourceHelper.dp(16));
        }
        set.applyTo(binding.getRoot());
    });

    /**
     * Each of these observers drives two preview views, the side canvas and the inline one, each
     * registered with its own view as key. update() feeds them the imported image, the
     * height/width ratio and the paper color.
     */
    private final ObserveMultiple<Uri> observeImportedImage = new ObserveMultiple<>();
    private final ObserveMultiple<Float> observeAspectRatio = new ObserveMultiple<>();
    private final ObserveMultiple<Integer> observePaperColor = new ObserveMultiple<>();

    /**
     * Pins the preview card's shape to the project's pixel size through a ConstraintLayout ratio
     * string, such as "1920:1080". The card's parent must be a ConstraintLayout for the cast to
     * hold.
     */
    private void adjustCanvasView(View canvasView, boolean duringTransition) {
        String ratio = project.getWidthMeasurement().inPixels() + ":" + project.getHeightMeasurement().inPixels();
        View parent = (View)canvasView.getParent();
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) parent);
        set.setDimensionRatio(canvasView.getId(), ratio);
        set.applyTo((ConstraintLayout) parent);
    }

    /**
     * Rename dialog pre-filled and fully selected with the current name. OK stores the trimmed
     * text on the project and in the title label.
     */
    private void changeProjectName(TextView titleLabel) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(titleLabel.getContext());
        RenameBinding view = RenameBinding.inflate(LayoutInflater.from(titleLabel.getContext()));
        view.editName.setText(project.getDisplayName());
        view.editName.selectAll();
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            String name = view.editName.getText().toString().trim();
            titleLabel.setText(name);
            project.setDisplayName(name);
        };
        AlertDialog dialog = builder
                .setView(view.getRoot())
                .setPositiveButton(Strings.get(R.string.ok), listener)
                .setNegativeButton(Strings.get(R.string.cancel), null)
                .create();
        dialog.show();
        // The IME done action runs the same handler as OK and then dismisses the dialog. Other
        // actions return false so the keyboard handles them normally.
        view.editName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener.onClick(dialog, 0);
                dialog.dismiss();
                return true;
            }
            return false;
        });
    }

    private void setupTitleBar(Activity activity, SimpleUI ui) {
        binding.back.setOnClickListener((view) -> ui.back(activity));
        UIManager.setPressAction(binding.back);
        binding.back.setColorFilter(ThemeManager.getIconColor());

        binding.titleBar.setBackground(
                ThemeManager.getTopFadeGradient(
                        ThemeManager.getScreenBackgroundColor(),
                        0.9f
                )
        );

        binding.titleLabel.setOnClickListener((view) -> changeProjectName((TextView) view));
        UIManager.setPressAction(binding.titleLabel);

        // The create button finalizes the project and hands it to the renderer through static
        // fields; ui.update then moves on.
        binding.createButton.setOnClickListener((view) -> {
            //Set the correct type
            if(projectType == ProjectType.PATTERN) {
                project.setIsPattern(true);
            }
            int width = project.getWidthMeasurement().inPixels();
            int height = project.getHeightMeasurement().inPixels();

            //Adjust newly created image to ensure it fits within limitations of the app
            float scale = getAdjustedCanvasScale(width, height);
            Dimensions resizedDimensions = getCanvasDimensionsFor(width, height, scale);
            project.setPixelDimensions(resizedDimensions.width, resizedDimensions.height);

            // Runs when the renderer reports the new project. The animation starts from a
            // stand-alone image of the imported picture on the paper color and zooms from
            // whichever preview card is visible. It is posted to the view so it runs on the UI
            // thread.
            PainterGraphicsRenderer.newProjectListener = () -> {
                view.post(() -> {
                    //Decide which canvas view to use
                    CardView canvasViewTo = binding.dimensionsSection.canvasViewInline.getVisibility() == View.GONE ? binding.canvasView : binding.dimensionsSection.canvasViewInline;
                    ImageView canvasViewFrom = new ImageView(activity);
                    if(importedImage != null) {
                        canvasViewFrom.setImageURI(importedImage);
                    }
                    canvasViewFrom.setBackgroundColor(project.getPaperColor());

                    canvasAnimator.animateToEditor(activity, ui, canvasViewTo, canvasViewFrom, 0);
                });
            };

            // Without an imported image the renderer's importImage field is left as it is.
            if(importedImage != null) {
                PainterGraphicsRenderer.importImage = importedImage;
            }

            savePrefs(activity);

            // Raised after the listener, imported image and preferences are in place, so
            // everything the renderer reads is set before the creation flag is seen.
            PainterGraphicsRenderer.createProject = true;

            ui.update(activity);
        });

        UIManager.setPressAction(binding.createButton);

        observeImportedImage.addObserveChange(binding.imageView, (uri) -> {
            binding.imageView.setImageURI(uri);
        });
        observeAspectRatio.addObserveChange(binding.canvasView, (ratio) -> {
            adjustCanvasView(binding.canvasView, false);
        });
        observePaperColor.addObserveChange(binding.canvasView, (color) -> {
            binding.canvasView.setCardBackgroundColor(color);
        });
    }

    /**
     * Returns the shrink factor needed to fit the canvas, never below 1. It is the largest of
     * three factors: 1, the square root of area over the maximum area (the free limit applies
     * without the master purchase), and the longest side over the maximum texture size. For
     * example, 8000 x 6000 against a 16M-pixel area limit and a 4096 texture limit gives max(1,
     * 1.73, 1.95) = 1.95.
     */
    float getAdjustedCanvasScale(float width, float height) {
        float scale = 1.0f;
        float canvasArea = width * height;
        float maxCanvasArea = PainterLib.getMaxResolution(!PurchaseManager.hasMaster());

        scale = Math.max(scale, (float)Math.sqrt(canvasArea / maxCanvasArea));
        scale = Math.max(scale, Math.max(width, height) / (float)PainterLib.getMaxTextureSize() );

        return scale;
    }

    /**
     * Divides each side by the scale and rounds. With scale 1 the size is unchanged; 8000 x 6000
     * at scale 2 gives 4000 x 3000.
     */
    Dimensions getCanvasDimensionsFor(float width, float height, float scale) {
        return new Dimensions(Math.round(width / scale), Math.round(height / scale));
    }

    /**
     * Entry point; it must run before any other method. Order matters: the project must exist
     * before sections read it in setup. Preferences are applied after setup, and the following
     * update() pushes the restored values into the controls.
     */
    public View getView(Activity activity, SimpleUI ui, ImportIntentLaunchers importIntentLaunchers) {
        this.ui = ui;
        this.importIntentLaunchers = importIntentLaunchers;
        binding = CreateProjectViewControllerBinding.inflate(activity.getLayoutInflater());
        project = new ProjectNative(PainterLib.getNewProject());
        project.setup(Strings.get(R.string.project), PainterLib.getCanvasWidth(), PainterLib.getCanvasHeight());
        res = activity.getResources();

        setupTitleBar(activity, ui);

        for(Section section : sections) {
            section.setup(activity);
        }

        binding.dimensionsSection.getRoot().setBackground(new SectionDrawable());
        binding.paperSection.getRoot().setBackground(new SectionDrawable());
        binding.renderingSection.getRoot().setBackground(new SectionDrawable());
        binding.timelapseSection.getRoot().setBackground(new SectionDrawable());

        loadPrefs(activity);

        update();

        View mainView = binding.getRoot();
        mainView.setBackgroundColor(ThemeManager.getScreenBackgroundColor());

        // Recomputes everything on each layout pass so width-dependent placement follows the
        // root's measured size.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(this::update);
        return mainView;
    }

    /**
     * Decodes only the image bounds (inJustDecodeBounds), so no pixels are loaded, and sets the
     * canvas to the image's pixel size. A stream or decode failure is logged and leaves the
     * previous size. A null uri just clears the image without changing the project type.
     */
    public void importImage(Context context, Uri uri) {
        importedImage = uri;
        if(importedImage != null) {
            projectType = ProjectType.IMAGE;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream stream = FileManager.resolveInputStream(context, uri)) {
                BitmapFactory.decodeStream(stream, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                project.getWidthMeasurement().setPixels(width);
                project.getHeightMeasurement().setPixels(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        update();
    }

    /**
     * Defaults on first use: white paper, timelapse on, the project's own quality and navigation
     * hidden. The values go into the project only; the next update() shows them.
     */
    void loadPrefs(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int backgroundColor = prefs.getInt(PREF_CREATE_PAPER_COLOR, Color.WHITE);
        boolean timelapseEnabled = prefs.getBoolean(PREF_CREATE_TIMELAPSE, true);
        int timelapseQuality = prefs.getInt(PREF_CREATE_TIMELAPSE_VIDEO_SIZE, project.getTimelapseQuality());
        boolean timelapseShowsUserNavigation = prefs.getBoolean(PREF_CREATE_TIMELAPSE_SHOW_NAVIGATION, false);
        project.setPaperColor(backgroundColor);
        project.setTimelapseEnabled(timelapseEnabled);
        project.setTimelapseQuality(timelapseQuality);
        project.setTimelapseShowsUserNavigation(timelapseShowsUserNavigation);
    }

    /**
     * Called from the create button, so choices are remembered only for projects that were
     * actually created.
     */
    void savePrefs(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_CREATE_PAPER_COLOR, project.getPaperColor());
        editor.putBoolean(PREF_CREATE_TIMELAPSE, project.isTimelapseEnabled());
        editor.putInt(PREF_CREATE_TIMELAPSE_VIDEO_SIZE, project.getTimelapseQuality());
        editor.putBoolean(PREF_CREATE_TIMELAPSE_SHOW_NAVIGATION, project.getTimelapseShowsUserNavigation());
        editor.apply();
    }

    /**
     * Any type other than IMAGE discards the imported image, so a blank or pattern project never
     * carries one.
     */
    protected void setProjectType(ProjectType type) {
        projectType = type;
        if(projectType != ProjectType.IMAGE) {
            importedImage = null;
        }
        update();
    }

    /**
     * Central refresh: root-width layout first, then the shared preview observers, then every
     * section in array order. The aspect ratio here is height divided by width of the raw
     * measurement values.
     */
    @Override
    public void update() {
        observeRootWidth.update(binding.getRoot().getWidth());

        observeImportedImage.update(importedImage);
        observeAspectRatio.update(project.getHeightMeasurement().getValue() / project.getWidthMeasurement().getValue() );
        observePaperColor.update(project.getPaperColor());

        for(Section section : sections) {
            section.updateSection();
        }
    }

    /**
     * Lists dimension presets grouped into sets, with tap to apply and long press to rename or
     * delete. It is owned by DimensionsSection rather than the sections array, so its setup is
     * called from DimensionsSection.setup.
     */
    private class DimensionPresetsSection implements Section {

        private DimensionPresetSetsNative presets;
        private final CollectionViewController<DimensionPresetNative> collectionViewController = new CollectionViewController<>();
        private final OnPresetSelected listener;

        public DimensionPresetsSection(OnPresetSelected listener) {
            this.listener = listener;
        }

        /**
         * Deletion happens only after confirmation, followed by a full collection refresh.
         */
        private void deletePreset(Context context, DimensionPresetNative preset) {
            Dialogs.showAlert(context, R.string.prompt_delete_item, R.string.delete, R.string.cancel, (dialogInterface, i) -> {
                presets.deletePreset(preset);
                collectionViewController.refreshCollection();
            }, null);
        }

        private void renamePreset(Context context, DimensionPresetNative preset) {
            Dialogs.showTextInputDialog(context, R.string.rename, preset.getName(), (newName) -> {
                presets.renamePreset(preset, newName);
                collectionViewController.refreshCollection();
            });
        }

        /**
         * Drop-down anchored at the long-pressed item offering rename and delete for that preset.
         */
        private void showPresetOptions(Context context, View view, DimensionPresetNative preset) {
            CustomDialog dialog = new CustomDialog(context);
            List<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(Strings.get(R.string.rename), R.drawable.rename, () -> renamePreset(context, preset) ));
            options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, () -> deletePreset(context, preset) ));
            dialog.showDropDown(context, view, options);
        }

        public void refresh() {
            collectionViewController.refreshCollection();
        }

        @Override
        public void setup(Activity activity) {
            // The preset sets are built for the current screen size in Camera's static fields.
            presets = new DimensionPresetSetsNative();
            presets.setup(Camera.screen_w, Camera.screen_h);

            collectionViewController.setup(binding.dimensionsSection.presetCollectionView, new CollectionViewController.CollectionViewControllerDelegate<DimensionPresetNative>() {
                @Override
                public void addSections(SectionedRecyclerViewAdapter adapter) {
                    // One collection section per preset set, in the order the native object
                    // reports them.
                    int total = presets.numberOfPresets();
                    DimensionPresetSetNative currentPreset;
                    for(int i = 0; i < total; i++) {
                        currentPreset = presets.getPresets(i);
                        adapter.addSection(new PresetsCollectionSection(res, currentPreset, this));
                    }
                }

                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, DimensionPresetNative item) {
                    listener.applyPreset(item);
                }

                @Override
                public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, DimensionPresetNative item) {
                    showPresetOptions(activity, view, item);
                    // Returns false after opening the options menu.
                    return false;
                }
            });
            collectionViewController.addItemDecoration(new SectionBackgroundDecoration(ResourceHelper.dp(8)));
        }

        @Override
        public void updateSection() {

        }
    }

    private static interface OnPresetSelected {
        void applyPreset(DimensionPresetNative preset);
    }

    /**
     * Shows one preset set as a titled list. A footer appears while the set can expand but has not
     * yet been expanded.
     */
    private static class PresetsCollectionSection extends CollectionSection<DimensionPresetNative> {

        private final DimensionPresetSetNative presets;

        public PresetsCollectionSection(Resources res, DimensionPresetSetNative presets, CollectionViewController.CollectionViewControllerDelegate<DimensionPresetNative> delegate) {
            super(res, delegate, SectionParameters.builder()
                    .itemResourceId(R.layout.dimension_preset_item)
                    .headerResourceId(R.layout.section_header)
                    .footerResourceId(R.layout.dimension_presets_footer)
                    .build());
            this.presets = presets;
            super.title = Strings.get(presets.getName());
            updateHasFooter();
        }

        /**
         * The footer is shown only for an expandable, still-collapsed set, and is changed only
         * when its presence actually differs.
         */
        private void updateHasFooter() {
            boolean hasFooter = presets.canExpand() && !presets.isExpanded();
            if (this.hasFooter() != hasFooter) {
                setHasFooter(hasFooter);
            }
        }

        @Override
        public int getContentItemsTotal() {
            return presets.size();
        }

        @Override
        public DimensionPresetNative get(int position) {
            // Out-of-range positions return null instead of reaching the native set.
            if (position >= 0 && position < presets.size()) {
                return presets.getPreset(position);
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new PresetViewHolder(view, delegate);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SectionTitleViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getFooterViewHolder(View view) {
            // Tapping the footer expands the set, and the callback then recomputes whether the
            // footer should still be shown.
            return new PresetsFooterViewHolder(view, presets, () -> {
                updateHasFooter();
            });
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.NoMargins();
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.ListSpan(res);
        }

    }

    /**
     * Footer row that expands its preset set when tapped and then notifies the binding adapter so
     * the newly visible rows are laid out.
     */
    public static class PresetsFooterViewHolder extends CollectionViewHolder {
        public PresetsFooterViewHolder(View view, DimensionPresetSetNative preset, Runnable expandListener) {
            super(view);
            view.setOnClickListener((v) -> {
                preset.setExpanded(true);
                // Notifies the adapter before calling the expand listener.
                getBindingAdapter().notifyDataSetChanged();
                expandListener.run();
            });
            UIManager.setPressAction(view);
        }

        @Override
        public void update() {

        }
    }

    /**
     * One preset row. Click, long-click and context-click go to the collection delegate, which
     * applies the preset or opens its options.
     */
    private static class PresetViewHolder extends CollectionItemViewHolder<DimensionPresetNative> {

        DimensionPresetItemBinding binding;

        public PresetViewHolder(View view, CollectionViewController.CollectionViewControllerDelegate<DimensionPresetNative> delegate) {
            super(view, delegate);
            binding = DimensionPresetItemBinding.bind(view);
            setItemClickListener(view);
            setItemLongClickListener(view);
            setItemContextClickListener(view);
            UIManager.setPressAction(view);
        }

        @Override
        public void update(DimensionPresetNative item) {
            // The name is passed through Strings.get before display; the size text comes straight
            // from the preset.
            binding.nameText.setText(Strings.get(item.getName()));
            binding.sizeText.setText(item.getSizeText());
        }
    }

}
