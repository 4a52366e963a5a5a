/*
 * Holds canvas size presets as two-element int arrays (index 0 width, index 1 height) and shows a
 * dialog of template choices built from them. Some presets are exact pixel sizes; others are only
 * proportions, which getSizeFromRatio turns into pixel sizes with a given pixel budget. show()
 * inflates the template layout and gives each TemplateView a size. It wraps the caller's listener
 * so the dialog closes first. The TemplateView then writes the picked size into PainterLib's
 * new-project size. The last canvas size is kept in Main.prefs through saveLastTemplate and
 * getLastTemplate.
 */
package com.dalvetec.painter.paper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.TemplateView;

public class PaperSizes {

    /**
     * Divisor for getInchesFromMillimeters; for example, 297 mm gives about 11.69 inches.
     */
    private static float MM_PER_INCH = 25.4f;
    private static final String PREF_LAST_WIDTH = "PREF_LAST_WIDTH";
    private static final String PREF_LAST_HEIGHT = "PREF_LAST_HEIGHT";
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    /**
     * Used as the fallback pair when no size has been saved yet.
     */
    public static int[] DEFAULT = new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    /**
     * The presets that show() passes through getSizeFromRatio are read as proportions, not pixels:
     * {297, 210} only fixes a 297:210 shape.
     */
    public static int[] INTERNATIONAL_A4 = new int[]{297, 210};
    public static int[] US_LETTER = new int[]{22, 17};

    public static int[] PHOTO_3_4 = new int[]{4, 3};
    public static int[] PHOTO_4_6 = new int[]{6, 4};
    public static int[] PHOTO_5_7 = new int[]{7, 5};
    public static int[] PHOTO_8_10 = new int[]{10, 8};

    public static int[] WEB_800_600 = new int[]{800, 600};
    public static int[] WEB_1024_768 = new int[]{1024, 768};
    public static int[] WEB_1152_864 = new int[]{1152, 864};
    public static int[] WEB_1280_1024 = new int[]{1280, 1024};
    public static int[] WEB_1600_1200 = new int[]{1600, 1200};

    /**
     * The presets that show() passes straight to setWidthHeight with respectsOrientation false are
     * used as exact pixel sizes and are never swapped for portrait.
     */
    public static int[] FILM_HD_720P = new int[]{1280, 720};
    public static int[] FILM_HD_1080P = new int[]{1920, 1080};
    public static int[] FILM_2K = new int[]{2048, 1556};

    public static int[] INSTAGRAM = new int[]{2160, 2160};

    public static int[] BOOK_QUATRO = new int[]{300, 240};
    public static int[] BOOK_OCTAVO = new int[]{230, 150};
    public static int[] POSTCARD = new int[]{11, 7};

    public static float getInchesFromMillimeters(float mm) {
        return mm / MM_PER_INCH;
    }

    /**
     * Reads the values stored by saveLastTemplate and falls back to 1280 x 720 for any key that is
     * absent.
     */
    public static int[] getLastTemplate() {
        return new int[]{Main.prefs.getInt(PREF_LAST_WIDTH, DEFAULT_WIDTH), Main.prefs.getInt(PREF_LAST_HEIGHT, DEFAULT_HEIGHT)};
    }

    /**
     * The cast truncates toward zero; for example, 8.5 inches at 300 dpi gives 2550 pixels.
     */
    public static int getPixelsByDPI(float inches, float dpi) {
        return (int) (inches * dpi);
    }

    /**
     * Returns {width, height} with width:height equal to ratio[0]:ratio[1] and width * height
     * close to pixelCount; ratio[0] must not be zero.
     */
    public static int[] getSizeFromRatio(int[] ratio, int pixelCount) {
        // For example, with {4, 3} and a 1920 x 1080 budget of 2073600: h = 0.75, and a = 1440 *
        // 0.866, which is about 1247.1.
        float h = (float) ratio[1] / ratio[0];
        float a = (float) (Math.sqrt(pixelCount) * Math.sqrt(h));
        // Then width = 1247.1 / 0.75, about 1662.8, giving {1662, 1247}. Both sides are truncated,
        // so the area usually lands slightly under pixelCount.
        return new int[]{(int) (a / h), (int) (a)};
    }

    /**
     * Stores the current Camera.w and Camera.h. apply() commits the edit in the background without
     * blocking the caller.
     */
    public static void saveLastTemplate() {
        SharedPreferences.Editor editor = Main.prefs.edit();
        editor.putInt(PREF_LAST_WIDTH, Camera.w);
        editor.putInt(PREF_LAST_HEIGHT, Camera.h);
        editor.apply();
    }

    /**
     * The listener is called with the tapped TemplateView after that view has already set
     * PainterLib's new-project size.
     */
    public static void show(final Activity activity, final View view, final View.OnClickListener listener) {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone when the caller's listener
                // runs.
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        // The layout is inflated with no parent and given to the dialog after dialog.show() has
        // already run.
        View contentView = activity.getLayoutInflater().inflate(R.layout.options_templates, null);
        dialog.setView(contentView);

        TemplateView templateView = (TemplateView) contentView.findViewById(R.id.template_1);
        TextView templateSizeView = (TextView) contentView.findViewById(R.id.template_1_size);
        // Slot 1 repeats the last saved size as stored, with no portrait swap.
        templateView.setWidthHeight(PaperSizes.getLastTemplate(), false, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_2);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_2_size);
        // Slot 2 is the screen's own size, used unswapped.
        templateView.setWidthHeight(new int[]{Camera.screen_w, Camera.screen_h}, false, templateSizeView, onClickListener);

        // Pixel budget for the proportion-based slots: each of them gets about as many pixels as
        // the screen.
        int pixelCount = Camera.screen_w * Camera.screen_h;

        templateView = (TemplateView) contentView.findViewById(R.id.template_5);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_5_size);
        // respectsOrientation true swaps the pair on a portrait screen, so 4:3 becomes 3:4 there.
        templateView.setWidthHeight(getSizeFromRatio(PaperSizes.PHOTO_3_4, pixelCount), true, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_6);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_6_size);
        templateView.setWidthHeight(PaperSizes.getSizeFromRatio(PaperSizes.PHOTO_4_6, pixelCount), true, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_7);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_7_size);
        templateView.setWidthHeight(PaperSizes.getSizeFromRatio(PaperSizes.PHOTO_5_7, pixelCount), true, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_8);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_8_size);
        templateView.setWidthHeight(PaperSizes.INSTAGRAM, false, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_9);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_9_size);
        templateView.setWidthHeight(PaperSizes.FILM_HD_720P, false, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_10);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_10_size);
        templateView.setWidthHeight(PaperSizes.FILM_HD_1080P, false, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_11);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_11_size);
        templateView.setWidthHeight(PaperSizes.FILM_2K, false, templateSizeView, onClickListener);

        //Physical paper from here on...
        templateView = (TemplateView) contentView.findViewById(R.id.template_12);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_12_size);
        // A4 uses the 297:210 proportion at the screen's pixel count; for example, a 1920 x 1080
        // budget gives about 1712 x 1211.
        templateView.setWidthHeight(PaperSizes.getSizeFromRatio(PaperSizes.INTERNATIONAL_A4, pixelCount), true, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_13);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_13_size);
        templateView.setWidthHeight(PaperSizes.getSizeFromRatio(PaperSizes.US_LETTER, pixelCount), true, templateSizeView, onClickListener);

        templateView = (TemplateView) contentView.findViewById(R.id.template_14);
        templateSizeView = (TextView) contentView.findViewById(R.id.template_14_size);
        // Postcard uses an 11:7 shape at the same budget and is also swapped on portrait screens.
        templateView.setWidthHeight(PaperSizes.getSizeFromRatio(PaperSizes.POSTCARD, pixelCount), true, templateSizeView, onClickListener);
    }
}
