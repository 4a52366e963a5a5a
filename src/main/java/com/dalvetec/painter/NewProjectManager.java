/*
 * Builds the dialogs that choose a new canvas size and writes the choice to PainterLib's
 * new-project width, height and pattern flag. show fills three grids with preset templates; a tap
 * stores the size and calls the caller's listener, while the plus icon or positive button swaps in
 * the custom form of showCustom. There the fields and slider stay in step through static state:
 * prepareSlider derives minSize, maxSize and ratio, updateSlider maps the longer side to a slider
 * position, and sliderValueChanged maps it back. The helpers need showCustom to have run first.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.ui.AspectRatioView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class NewProjectManager {

    /**
     * Widgets of the custom form, assigned in showCustom; every slider helper reads them, so
     * calling one before showCustom throws a NullPointerException.
     */
    private static AspectRatioView aspectRatioView;
    private static EditText width, height;
    private static CustomSeekBar slider;

    /**
     * Set by show, showCustom and prepareSlider. screen_w and screen_h are read from the display
     * by show and showCustom.
     */
    private static int screen_w, screen_h, minSize, maxSize;
    /**
     * Longer side over shorter side of the fields at the last prepareSlider call, so it is at
     * least 1; sliderValueChanged divides by it to keep the aspect.
     */
    private static float ratio;

    /**
     * Returns null when the name is usable, otherwise a formatted alert; the invalid-character
     * message replaces the already-exists one when both checks fail.
     */
    public static String isValid(String projectName) {
        String message = null;
        if(FileManager.directoryExists(FileManager.getProjectsPath(), projectName))
            message = String.format(Strings.get(R.string.alert_already_exists), projectName);
        if(FileManager.containsInvalidPathCharacter(projectName))
            message = String.format(Strings.get(R.string.alert_invalid_characters), projectName);

        return message;
    }

    /**
     * Derives the slider's size bounds from the fields, the screen, memory and the texture limit.
     * maxSize is the larger of a screen bound (twice the short screen side, at least 2048) and a
     * memory bound (ram() times 1536, at least the long screen side), capped by the maximum
     * texture size. Example: a 1080 x 2340 screen gives 2160 and, with ram() at 4, 6144, so
     * maxSize is 6144 unless the texture limit is lower.
     */
    private static void prepareSlider() {
        // Both fields must hold plain integers here; other text throws NumberFormatException,
        // which this method does not catch.
        int displayWidth = Integer.parseInt(width.getText().toString());
        int displayHeight = Integer.parseInt(height.getText().toString());
        int smallestSize = Math.min(displayWidth, displayHeight);
        int largestSize = Math.max(displayWidth, displayHeight);

        int maxTextureSize = PainterLib.getMaxTextureSize();
        int maxScreenSize = Math.min(screen_w, screen_h)*2;

        maxScreenSize = Math.max(maxScreenSize, 2048);
        int maxMemorySize = MemoryManager.ram()*1536;
        maxMemorySize = Math.max(maxMemorySize, Math.max(screen_w, screen_h));

        maxSize = Math.min(Math.max(maxScreenSize, maxMemorySize), maxTextureSize);

        minSize = 64;

        ratio = (float) largestSize/(float) smallestSize;

        // minSize scales the 64 floor by the aspect ratio and is truncated by the compound
        // assignment: 1920 x 1080 gives ratio 1.777... and minSize 113.
        minSize *= ratio;

        // The slider counts steps above minSize, so its range is maxSize minus minSize; setMax is
        // skipped when the range is unchanged.
        if(slider.getMax()!=maxSize-minSize) slider.setMax(maxSize-minSize);
    }

    public static void show(final Activity activity, View view, OnClickListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.project_templates_panel, null);

        final AlertDialog dialog;
        // A non-null view selects the app's CustomDialog; without one a Material dialog is built.
        // Either way the dialog is shown before its contents are wired.
        if(view != null) {
            dialog = new CustomDialog(activity);
            dialog.setView(dialogView);
            dialog.show();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setView(dialogView);
            dialog = builder.create();
            dialog.show();
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_w = dm.widthPixels;
        screen_h = dm.heightPixels;
        // w and h hold the screen in landscape order, larger side first, for the Screen Size
        // template.
        int w = screen_w, h = screen_h;
        boolean isPortrait = screen_h > screen_w;
        if(isPortrait) {
            w = screen_h;
            h = screen_w;
        }

        List<ProjectTemplate> localImports = new ArrayList<>();
        // Current Size keeps the open image's pattern flag, so picking it reproduces a pattern
        // canvas.
        localImports.add(new ProjectTemplate("Current Size", PainterLib.getImageWidth(), PainterLib.getImageHeight(), true, PainterLib.isPatternMode()));
        localImports.add(new ProjectTemplate("Screen Size", w, h, true, false));

        List<ProjectTemplate> videoSizes = new ArrayList<>();
        videoSizes.add(new ProjectTemplate("720p", 1280, 720, false, false));
        videoSizes.add(new ProjectTemplate("1080p", 1920, 1080, false, false));
        videoSizes.add(new ProjectTemplate("4K", 4096, 2160, false, false));
        videoSizes.add(new ProjectTemplate("Instagram", 1080, 1080, false, false));

        List<ProjectTemplate> paperSizes = new ArrayList<>();
        paperSizes.add(new ProjectTemplate("A4", 3508, 2480, true, false));
        paperSizes.add(new ProjectTemplate("US Letter", 3300, 2550, true, false));
        paperSizes.add(new ProjectTemplate("Pattern", 1024, 1024, true, true));

        // On a portrait screen only rotatable templates are swapped; the video sizes are created
        // non-rotatable and stay landscape, e.g. 1280 x 720.
        if(isPortrait) {
            for (ProjectTemplate projectTemplate : localImports) projectTemplate.rotate();
            for (ProjectTemplate projectTemplate : videoSizes) projectTemplate.rotate();
            for (ProjectTemplate projectTemplate : paperSizes) projectTemplate.rotate();
        }

        ProjectTemplateAdapter localAdapter = new ProjectTemplateAdapter(activity, localImports);
        ProjectTemplateAdapter videoAdapter = new ProjectTemplateAdapter(activity, videoSizes);
        ProjectTemplateAdapter standardAdapter = new ProjectTemplateAdapter(activity, paperSizes);
        GridView grid = (GridView) dialogView.findViewById(R.id.imported_grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                ProjectTemplate projectTemplate = (ProjectTemplate) av.getItemAtPosition(position);
                int displayWidth = projectTemplate.width;
                int displayHeight = projectTemplate.height;
                PainterLib.setNewProjectIsPattern(projectTemplate.pattern);
                // Pattern templates store twice their listed size, so the 1024 x 1024 Pattern
                // entry creates a 2048 x 2048 project.
                if(projectTemplate.pattern) {
                    displayWidth *= 2;
                    displayHeight *= 2;
                }
                PainterLib.setNewProjectWidth(displayWidth);
                PainterLib.setNewProjectHeight(displayHeight);
                dialog.dismiss();
                // The listener receives the view passed to show, which may be null.
                listener.onClick(view);
            }
        });

        grid = (GridView) dialogView.findViewById(R.id.video_grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                ProjectTemplate projectTemplate = (ProjectTemplate) av.getItemAtPosition(position);
                int displayWidth = projectTemplate.width;
                int displayHeight = projectTemplate.height;
                PainterLib.setNewProjectWidth(displayWidth);
                PainterLib.setNewProjectHeight(displayHeight);
                // Video presets always clear the pattern flag.
                PainterLib.setNewProjectIsPattern(false);
                dialog.dismiss();
                listener.onClick(view);
            }
        });

        grid = (GridView) dialogView.findViewById(R.id.standard_grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                ProjectTemplate projectTemplate = (ProjectTemplate) av.getItemAtPosition(position);
                int displayWidth = projectTemplate.width;
                int displayHeight = projectTemplate.height;
                PainterLib.setNewProjectIsPattern(projectTemplate.pattern);
                if(projectTemplate.pattern) {
                    displayWidth *= 2;
                    displayHeight *= 2;
                }
                PainterLib.setNewProjectWidth(displayWidth);
                PainterLib.setNewProjectHeight(displayHeight);
                dialog.dismiss();
                listener.onClick(view);
            }
        });

        ImageView plus = (ImageView) dialogView.findViewById(R.id.add);
        plus.setColorFilter(ThemeManager.getIconColor());
        // The plus icon and the positive button both replace this dialog's content with the
        // custom-size form rather than opening a second dialog.
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NewProjectManager.showCustom(activity, dialog, listener);
            }
        });
        UIManager.setPressAction(plus);

        AutosizeTextView text = (AutosizeTextView) dialogView.findViewById(R.id.positive_button);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NewProjectManager.showCustom(activity, dialog, listener);
            }
        });
        UIManager.setPressAction(text);

        // Adapters are attached only after all click listeners are set.
        grid = (GridView) dialogView.findViewById(R.id.imported_grid);
        grid.setAdapter(localAdapter);
        grid = (GridView) dialogView.findViewById(R.id.video_grid);
        grid.setAdapter(videoAdapter);
        grid = (GridView) dialogView.findViewById(R.id.standard_grid);
        grid.setAdapter(standardAdapter);

        // If the measured height divided by 2.5 exceeds the help_dialog dimension, the height is
        // fixed to that dimension; e.g. 1500 measured against 500 gives 600, so the view is capped
        // at 500.
        dialogView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int maxHeight = (int) Main.res.getDimension(R.dimen.help_dialog);
        if(dialogView.getMeasuredHeight()/2.5 > maxHeight) {
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, maxHeight));
        }
    }

    /**
     * Shows each template's name and "width x height" in a grid cell, reusing convertView when the
     * grid supplies one. Ids are list positions, which suits hasStableIds because each list is
     * built once in show and not changed afterwards.
     */
    private static class ProjectTemplateAdapter extends BaseAdapter {

        private Activity activity;
        private List<ProjectTemplate> list;

        public ProjectTemplateAdapter(Activity activity, List<ProjectTemplate> list) {
            this.activity = activity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.project_template_item, null);
            }

            ProjectTemplate template = list.get(position);

            TextView nameText = (TextView) convertView.findViewById(R.id.name_text);
            TextView sizeText = (TextView) convertView.findViewById(R.id.size_text);
            nameText.setText(template.name);
            sizeText.setText(String.format("%d x %d", template.width, template.height));

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * A named preset size; rotatable decides whether rotate may swap it, and pattern whether
     * picking it doubles the size and sets pattern mode.
     */
    private static class ProjectTemplate {

        String name;
        int width, height;
        boolean rotatable, pattern;

        ProjectTemplate(String name, int width, int height, boolean rotatable, boolean pattern) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.rotatable = rotatable;
            this.pattern = pattern;
        }

        void rotate() {
            if(rotatable) {
                int w = width;
                width = height;
                height = w;
            }
        }

    }

    /**
     * Replaces the view of the existing dialog d with the custom-size form. The stored new-project
     * size starts at the current image size shown in the fields.
     */
    public static void showCustom(Activity activity, final AlertDialog d, final OnClickListener listener) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_w = dm.widthPixels;
        screen_h = dm.heightPixels;

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.new_project, null);
        d.setView(view);

        aspectRatioView = (AspectRatioView) view.findViewById(R.id.aspect_ratio_view);
        aspectRatioView.setBackgroundColor(ThemeManager.getIconColor());

        width = (EditText) view.findViewById(R.id.edit_width);
        height = (EditText) view.findViewById(R.id.edit_height);
        // The store and fields take the screen size first; viewDidLoad below overwrites both with
        // the current image size.
        PainterLib.setNewProjectWidth(screen_w);
        PainterLib.setNewProjectHeight(screen_h);
        width.setText(""+String.format("%d", PainterLib.getNewProjectWidth()));
        height.setText("" + String.format("%d", PainterLib.getNewProjectHeight()));

        slider = (CustomSeekBar) view.findViewById(R.id.canvas_size_seek);
        new AccelInterpolator(1.1f);
        new DecelInterpolator(1.1f);

        width.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a field commits its text, the same as releasing Back or Enter below.
                if(!hasFocus) widthHeightTextChanged();
            }
        });

        width.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    widthHeightTextChanged();
                }
                // Returning false leaves the key to the field's normal handling.
                return false;
            }
        });

        height.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) widthHeightTextChanged();
            }
        });

        height.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    widthHeightTextChanged();
                }
                return false;
            }
        });

        slider.setMiddlePivot(true);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Bounds and ratio are recomputed from the current fields at the start of every
                // drag, so the aspect stays fixed for that drag.
                sliderDown();
            }
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Only user drags recalculate the size; the setProgress call in updateSlider
                // reports fromUser as false, so it does not loop back here.
                if(arg2) {
                    sliderValueChanged();
                }
            }
        });

        width.setEnabled(true);
        height.setEnabled(true);
        aspectRatioView.setBackgroundColor(Color.WHITE);

        final AutosizeTextView tv = (AutosizeTextView) view.findViewById(R.id.positive_button);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first; the pattern flag is cleared and the dialog
                // dismissed only afterwards.
                listener.onClick(v);
                PainterLib.setNewProjectIsPattern(false);
                d.dismiss();
            }
        });
        UIManager.setPressAction(tv);

        aspectRatioView.lock(0);

        viewDidLoad();

        // viewDidLoad computes maxSize through prepareSlider, so this call must follow it.
        aspectRatioView.setMaxSize(maxSize*maxSize);

        height.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Done on the height field's keyboard acts as a tap on the positive button.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    tv.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    private static void sliderDown() {
        prepareSlider();
    }

    /**
     * Maps slider progress linearly onto the longer side between minSize and maxSize and derives
     * the shorter side by dividing by ratio, rounding up. With minSize 100, maxSize 1100, slider
     * max 1000 and progress 500, the longer side is 600 and, at ratio 1.5, the shorter is 400.
     * Equal sides take the height branch. The result goes to both fields and the store.
     */
    private static void sliderValueChanged() {
        int displayWidth;
        int displayHeight;
        int displayWidthValue = Integer.parseInt(width.getText().toString());
        int displayHeightValue = Integer.parseInt(height.getText().toString());
        if(displayWidthValue > displayHeightValue) {
            displayWidth = (int) (minSize + ((float) slider.getProgress() / (float) slider.getMax()) * (maxSize - minSize));
            displayHeight = (int) Math.ceil(displayWidth / ratio);
        } else {
            displayHeight = (int) (minSize + ((float) slider.getProgress() / (float) slider.getMax()) * (maxSize - minSize));
            displayWidth = (int) Math.ceil(displayHeight / ratio);
        }
        width.setText(""+String.format("%d", displayWidth));
        height.setText(""+String.format("%d", displayHeight));
        PainterLib.setNewProjectWidth(displayWidth);
        PainterLib.setNewProjectHeight(displayHeight);
    }

    /**
     * Inverse of sliderValueChanged: the longer side's offset above minSize as a fraction of the
     * range, scaled to the slider max; 600 in that example gives progress 500.
     */
    private static void updateSlider() {
        int displayWidth = Integer.parseInt(width.getText().toString());
        int displayHeight = Integer.parseInt(height.getText().toString());
        slider.setProgress((int) (((float) (Math.max(displayWidth, displayHeight) - minSize) / (float) (maxSize - minSize)) * (float) slider.getMax()));
    }

    /**
     * Seeds the fields and the store with the open image's size. prepareSlider has to run before
     * updateSlider, which reads minSize and maxSize.
     */
    private static void viewDidLoad() {
        int displayWidth = PainterLib.getImageWidth();
        int displayHeight = PainterLib.getImageHeight();
        PainterLib.setNewProjectWidth(displayWidth);
        PainterLib.setNewProjectHeight(displayHeight);
        width.setText(""+String.format("%d", displayWidth));
        height.setText("" + String.format("%d", displayHeight));
        aspectRatioView.postInvalidate();
        prepareSlider();
        updateSlider();
    }

    private static void widthHeightTextChanged() {
        int displayWidth, displayHeight;
        // Unparsable text, including an empty field, reverts both fields to the stored new-project
        // size.
        try {
            displayWidth = Integer.parseInt(width.getText().toString());
            displayHeight = Integer.parseInt(height.getText().toString());
        } catch (NumberFormatException e) {
            displayWidth = PainterLib.getNewProjectWidth();
            displayHeight = PainterLib.getNewProjectHeight();
            width.setText(""+String.format("%d", displayWidth));
            height.setText(""+String.format("%d", displayHeight));
        }
        PainterLib.setNewProjectWidth(displayWidth);
        PainterLib.setNewProjectHeight(displayHeight);
        aspectRatioView.postInvalidate();
        prepareSlider();
        updateSlider();
        // A side outside minSize..maxSize is rebuilt from the slider position set just above,
        // which keeps the aspect ratio while pulling the longer side back toward the range.
        if(displayWidth > maxSize || displayHeight > maxSize || displayWidth < minSize || displayHeight < minSize) {
            sliderValueChanged();
        }
    }

}
