/*
 * Builds and runs the painter's color panel: a shared color wheel, slider sets for HSB, RGB, Lab
 * and CMYK, a hex field, an eyedropper sample-size setting and an editable swatch grid, shown
 * either in this dialog or in any host view passed to setupView. Nearly all state lives in static
 * fields, so only one panel is wired at a time and each setupView call rebinds them to the new
 * views. Color changes flow through the wheel's OnColorChangeListener, which forwards the color to
 * the caller, converts it into the cached hsb, lab and cmyk arrays, then refreshes the visible
 * sliders, hex text and floating wheel. Slider edits go the other way: one channel is written into
 * a cached array, converted back to a color and handed to colorPicker.update. Swatch edits change
 * ColorBook.colors in place and push a copy of it to PainterLib.setColorPalette.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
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
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.ActivityPalettes;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorDotButton;
import com.dalvetec.infinitestudio.color.ColorPickerButton;
import com.dalvetec.infinitestudio.color.ColorPickerManager;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.color.GradientSeek;
import com.dalvetec.infinitestudio.sketchbook.tools.Eyedropper;
import com.dalvetec.infinitestudio.ui.CornerCircleDrawable;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.SectionDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UI;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.ui.SimpleUI;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Dialog wrapper around the static panel; its instance methods act on whichever shared colorPicker
 * the most recent setupView installed.
 */
public class PainterColorPickerDialog extends CustomDialog {

    /**
     * Dot that restores the color kept in prevColor; the layout may lack it, so every use checks
     * for null first.
     */
    private static ColorDotButton prevColorButton;
    /**
     * Start color of an earlier opening, recorded once a different color was chosen; kept across
     * openings, with 0 meaning there is nothing to show.
     */
    private static int prevColor = 0;

    /**
     * Wheel view obtained from ColorPickerManager and placed in the panel's container; sliders,
     * hex field, swatch clicks and the add button all read or write the current color through it.
     */
    private static ColorPickerView colorPicker;
    private static TextView hexadecimal;
    private static TextView hsbTab;
    private static TextView rgbTab;
    private static TextView labTab;
    private static TextView cmykTab;

    private static View colorModeHsbSliders;
    private static GradientSeek hsb_H_slider;
    private static GradientSeek hsb_S_slider;
    private static GradientSeek hsb_B_slider;
    /**
     * Hue, saturation and brightness, each kept as a 0 to 1 fraction; the hue slider scales by 360
     * and the other two by 100.
     */
    private static float[] hsb = new float[3];

    private static View colorModeRgbSliders;
    private static GradientSeek rgb_R_slider;
    private static GradientSeek rgb_G_slider;
    private static GradientSeek rgb_B_slider;

    private static View colorModeLabSliders;
    private static GradientSeek lab_L_slider;
    private static GradientSeek lab_A_slider;
    private static GradientSeek lab_B_slider;
    /**
     * L in 0 to 100 and a, b in -128 to 128, matching the 128 offset that setLabA and setLabB
     * remove from slider progress.
     */
    private static float[] lab = new float[3];

    private static View colorModeCmykSliders;
    private static GradientSeek cmyk_C_slider;
    private static GradientSeek cmyk_M_slider;
    private static GradientSeek cmyk_Y_slider;
    private static GradientSeek cmyk_K_slider;
    /**
     * Cyan, magenta, yellow and black as 0 to 1 fractions, shown on the sliders as whole
     * percentages.
     */
    private static float[] cmyk = new float[4];

    private static ImageView addColor;
    /**
     * Optional button that displays the current color and runs the host's click action; null when
     * the layout has none.
     */
    private static ColorPickerButton colorPickerButton;

    /**
     * Slider the user is touching, or null. While set, the matching update method leaves its
     * color-space array alone and that slider's progress is not rewritten, so a drag keeps the
     * exact channel values it set instead of values converted back from the resulting color.
     */
    private static Object ignoreSlider;

    private static final int COLOR_MODE_HSB = 0;
    private static final int COLOR_MODE_RGB = 1;
    private static final int COLOR_MODE_LAB = 2;
    private static final int COLOR_MODE_CMYK = 3;
    /**
     * Active slider tab; static, so the last chosen mode comes back the next time a panel is
     * built.
     */
    private static int colorMode = COLOR_MODE_HSB;

    /**
     * Shows the dialog, inflates the panel layout and wires it through setupView with a click
     * listener that dismisses this dialog. The eyedropper button, the color picker button and a
     * floating-wheel drag all call that listener, so each of them closes the dialog. The panel
     * built here is not floatable.
     */
    public PainterColorPickerDialog(Activity context, ColorPickerView.OnColorChangeListener listener, ColorPickerView.OnColorChangeListener eyedropperListener, int startColor) {
        super(context);

        show();

        // Inflated without a parent; setView below attaches it to the dialog.
        View myView = getLayoutInflater().inflate(R.layout.color_panel, null);
        setupView(context, getLayoutInflater(), myView, listener, eyedropperListener, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PainterColorPickerDialog.this.dismiss();
            }
        }, startColor, false);

        setView(myView);

        setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Two-stop gradient for the brightness slider: the current hue and saturation at brightness 0
     * and at brightness 1.
     */
    private static int[] getBrightnessColors() {
        float[] c1 = new float[3];
        c1[0] = hsb[0];
        c1[1] = hsb[1];
        c1[2] = 0;
        float[] c2 = new float[3];
        c2[0] = hsb[0];
        c2[1] = hsb[1];
        c2[2] = 1;
        int[] colors = new int[2];
        colors[0] = PainterLib.getColorFromHsb(c1);
        colors[1] = PainterLib.getColorFromHsb(c2);
        return colors;
    }

    /**
     * Cyan as a whole percentage for the slider; the cast truncates, so 0.456 becomes 45.
     */
    private static int getCmykC() {
        return (int) (cmyk[0] * 100);
    }

    /**
     * Three-stop gradient for the cyan slider with the other three channels held at their current
     * values; c[0] is i divided by 2, so the stops sit at 0, 0.5 and 1.
     */
    private static int[] getCmykCColors() {
        float[] c = new float[4];
        c[0] = 0;
        c[1] = cmyk[1];
        c[2] = cmyk[2];
        c[3] = cmyk[3];
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[0] = i / (float) (colors.length - 1);
            colors[i] = PainterLib.getColorFromCmyk(c);
        }
        return colors;
    }

    /**
     * Black as a truncated whole percentage.
     */
    private static int getCmykK() {
        return (int) (cmyk[3] * 100);
    }

    /**
     * Same three stops as the cyan gradient, varying only black from 0 through 0.5 to 1.
     */
    private static int[] getCmykKColors() {
        float[] c = new float[4];
        c[0] = cmyk[0];
        c[1] = cmyk[1];
        c[2] = cmyk[2];
        c[3] = 0;
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[3] = i / (float) (colors.length - 1);
            colors[i] = PainterLib.getColorFromCmyk(c);
        }
        return colors;
    }

    /**
     * Magenta as a truncated whole percentage.
     */
    private static int getCmykM() {
        return (int) (cmyk[1] * 100);
    }

    /**
     * Same three stops, varying only magenta.
     */
    private static int[] getCmykMColors() {
        float[] c = new float[4];
        c[0] = cmyk[0];
        c[1] = 0;
        c[2] = cmyk[2];
        c[3] = cmyk[3];
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[1] = i / (float) (colors.length - 1);
            colors[i] = PainterLib.getColorFromCmyk(c);
        }
        return colors;
    }

    /**
     * Yellow as a truncated whole percentage.
     */
    private static int getCmykY() {
        return (int) (cmyk[2] * 100);
    }

    /**
     * Same three stops, varying only yellow.
     */
    private static int[] getCmykYColors() {
        float[] c = new float[4];
        c[0] = cmyk[0];
        c[1] = cmyk[1];
        c[2] = 0;
        c[3] = cmyk[3];
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[2] = i / (float) (colors.length - 1);
            colors[i] = PainterLib.getColorFromCmyk(c);
        }
        return colors;
    }

    /**
     * Brightness as a truncated whole percentage.
     */
    private static int getHsbB() {
        return (int) (hsb[2] * 100);
    }

    /**
     * Hue in whole degrees for the 0 to 360 slider; 0.5 becomes 180.
     */
    private static int getHsbH() {
        return (int) (hsb[0] * 360);
    }

    /**
     * Saturation as a truncated whole percentage.
     */
    private static int getHsbS() {
        return (int) (hsb[1] * 100);
    }

    /**
     * Seven-stop rainbow for the hue slider at full saturation and brightness; hue steps by one
     * sixth, giving stops at 0, 1/6, 2/6 and so on up to 1. It does not depend on the current
     * color.
     */
    private static int[] getHueColors() {
        float[] c = new float[3];
        c[0] = 0;
        c[1] = 1;
        c[2] = 1;
        int[] colors = {0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[0] = i / (float) (colors.length - 1);
            colors[i] = PainterLib.getColorFromHsb(c);
        }
        return colors;
    }

    /**
     * Slider position for a: adding 128 maps -128..128 onto 0..256, so a neutral a of 0 sits at
     * 128, the middle of the slider.
     */
    private static int getLabA() {
        return (int) (lab[1] + 128);
    }

    /**
     * Three-stop gradient for a with L and b held: (i * 256) / 2 - 128 gives -128, 0 and 128 for i
     * = 0, 1 and 2.
     */
    private static int[] getLabAColors() {
        float[] c = new float[3];
        c[0] = lab[0];
        c[1] = 0;
        c[2] = lab[2];
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[1] = (i * 256) / (float) (colors.length - 1) + -128;
            colors[i] = PainterLib.getColorFromLab(c);
        }
        return colors;
    }

    /**
     * Slider position for b, using the same +128 offset as a.
     */
    private static int getLabB() {
        return (int) (lab[2] + 128);
    }

    /**
     * Three-stop gradient for b, -128 through 0 to 128, with L and a held.
     */
    private static int[] getLabBColors() {
        float[] c = new float[3];
        c[0] = lab[0];
        c[1] = lab[1];
        c[2] = 0;
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[2] = (i * 256) / (float) (colors.length - 1) + -128;
            colors[i] = PainterLib.getColorFromLab(c);
        }
        return colors;
    }

    /**
     * L already spans 0 to 100, so it only needs truncation to become slider progress.
     */
    private static int getLabL() {
        return (int) (lab[0]);
    }

    /**
     * Three-stop gradient for L with a and b held; i * 100 / 2 gives L values 0, 50 and 100.
     */
    private static int[] getLabLColors() {
        float[] c = new float[3];
        c[0] = 0;
        c[1] = lab[1];
        c[2] = lab[2];
        int[] colors = {0, 0, 0};
        for (int i = 0; i < colors.length; i++) {
            c[0] = i * 100f / (colors.length - 1);
            colors[i] = PainterLib.getColorFromLab(c);
        }
        return colors;
    }

    /**
     * Returns the first name whose .json file does not yet exist in the palettes folder. When the
     * last space-separated word parses as an integer, the name is first shortened from its end;
     * the result is trimmed, tried as is, then with a counter appended. For example, if
     * Palette.json and Palette 1.json exist, the result is Palette 2.
     */
    public static String getNewPaletteName(String initialName) {
        String name = initialName;
        String[] parts = initialName.split(" ");
        if (parts.length > 1) {
            try {
                Integer.parseInt(parts[parts.length - 1]);
                name = initialName.substring(0, initialName.lastIndexOf("") - 2);
            } catch (Exception e) {
                // the last word is not a number
            }
        }
        name = name.trim();
        int count = 0;
        // Loops with no upper bound; it ends only when a free file name is found.
        while (true) {
            String n = name;
            if (count > 0)
                n = name + " " + count;
            if (!FileManager.fileExists(FileManager.getColorPalettesPath(), n + ".json")) return n;
            count++;
        }
    }

    /**
     * Two-stop gradient for the saturation slider: the current hue and brightness at saturation 0
     * and at saturation 1.
     */
    private static int[] getSaturationColors() {
        float[] c1 = new float[3];
        c1[0] = hsb[0];
        c1[1] = 0;
        c1[2] = hsb[2];
        float[] c2 = new float[3];
        c2[0] = hsb[0];
        c2[1] = 1;
        c2[2] = hsb[2];
        int[] colors = new int[2];
        colors[0] = PainterLib.getColorFromHsb(c1);
        colors[1] = PainterLib.getColorFromHsb(c2);
        return colors;
    }

    /**
     * Attaches click, long-press drag, drop, layout and snap-scroll handling to the swatch grid,
     * sets the adapter and sizes the grid to three rows. It runs during setup and again after a
     * palette is opened or built from an image.
     */
    private static void populateSwatch(final Activity context, final SimpleUI ui, final GridView swatchCollection, final SwatchAdapter swatchAdapter, final View swatchBar, final View.OnClickListener clickListener, final boolean floatable) {
        swatchCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder cells beyond the end of the palette give null and are ignored; a
                // real swatch becomes the wheel's color, which runs the full change listener.
                Object itemColor = swatchAdapter.getItem(position);
                if (itemColor != null) {
                    colorPicker.update((Integer) itemColor);
                }
            }
        });
        swatchCollection.setLongClickable(true);
        swatchCollection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts a swatch reorder: the dragged cell, its index and color go into the drag
                // fields, and the add button turns into a delete target for the length of the
                // drag.
                Object itemColor = swatchAdapter.getItem(position);
                if (itemColor != null) {
                    int firstListItemPosition = swatchCollection.getFirstVisiblePosition();
                    // getChildAt counts only visible cells, so the adapter position is shifted by
                    // the first visible position; with 10 cells scrolled off, position 14 is child
                    // 4.
                    View listViewPosition = swatchCollection.getChildAt(position - firstListItemPosition);
                    dragColorView = listViewPosition;
                    dragColorIndex = position;
                    dragColor = (Integer) itemColor;
                    addColor.setImageResource(R.drawable.delete);
                    addColor.setColorFilter(ThemeManager.getIconColor());
                    listViewPosition.setFocusable(false);
                    // The color travels as the drag's local state, which the drop branch reads
                    // back with getLocalState.
                    listViewPosition.startDrag(ClipData.newPlainText("name", "color"), new View.DragShadowBuilder(listViewPosition), itemColor, 0);
                }
                return true;
            }
        });
        swatchCollection.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Adapter position under the drag point, or a negative value when the point is
                // over no cell.
                int position = swatchCollection.pointToPosition((int) event.getX(), (int) event.getY());
                switch (event.getAction()) {
                    // Returning true keeps the grid subscribed for the rest of this drag,
                    // including DRAG_ENDED.
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    case DragEvent.ACTION_DROP:
                        // Only a drag that did not start in the grid, such as one from the add
                        // button, has dragColorView null here. Dropping such a color on a swatch
                        // replaces that swatch and pushes the new palette to PainterLib.
                        if (position >= 0 && position < ColorBook.colors.size() && dragColorView == null) {
                            if (position >= ColorBook.colors.size()) {
                                ColorBook.colors.add((Integer) event.getLocalState());
                                int[] c = new int[ColorBook.colors.size()];
                                for (int i = 0; i < ColorBook.colors.size(); i++)
                                    c[i] = ColorBook.colors.get(i);
                                PainterLib.setColorPalette(c);
                                swatchAdapter.notifyDataSetChanged();
                            } else {
                                // Remove followed by insert at the same index, so the palette size
                                // does not change.
                                ColorBook.colors.remove(position);
                                ColorBook.colors.add(position, (Integer) event.getLocalState());
                                int[] c = new int[ColorBook.colors.size()];
                                for (int i = 0; i < ColorBook.colors.size(); i++)
                                    c[i] = ColorBook.colors.get(i);
                                PainterLib.setColorPalette(c);
                                swatchAdapter.notifyDataSetChanged();
                            }
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // During a swatch reorder the dragged color moves live to the cell under
                        // the finger and dragColorIndex follows it. For example, moving index 2
                        // over cell 5 removes it and reinserts it at 5, shifting the colors in
                        // between back by one. PainterLib sees the new order only when the drag
                        // ends.
                        if (position >= 0 && position < ColorBook.colors.size() && dragColorView != null) {
                            ColorBook.colors.remove(dragColorIndex);
                            if (dragColorIndex > position) {
                                ColorBook.colors.add(position, dragColor);
                            } else {
                                ColorBook.colors.add(position, dragColor);
                            }
                            dragColorIndex = position;
                            swatchAdapter.notifyDataSetChanged();
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Ends a swatch reorder wherever it was released: clears the drag marker,
                        // restores the add icon tinted with the current color and pushes the final
                        // list. If the drag was left over the delete target, the color was already
                        // taken out of the list, so the push drops it from the palette.
                        if (dragColorView != null) {
                            dragColorView = null;
                            addColor.setImageResource(R.drawable.add_color);
                            addColor.setColorFilter(colorPicker.getColor());
                            int[] c = new int[ColorBook.colors.size()];
                            for (int i = 0; i < ColorBook.colors.size(); i++)
                                c[i] = ColorBook.colors.get(i);
                            PainterLib.setColorPalette(c);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Runs on every layout pass but acts only while numColumns is 0, so in practice once.
        // Columns are the grid width over the column width plus one pixel, floored: width 600 and
        // column width 59 give 10 columns of 60 px, and the grid is resized to three rows plus
        // three vertical spacings.
        swatchCollection.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (swatchAdapter.getNumColumns() == 0) {
                    final int numColumns = (int) Math.floor(swatchCollection.getWidth() / (swatchCollection.getColumnWidth() + 1f) / 1f);
                    if (numColumns > 0) {
                        final int columnWidth = swatchCollection.getWidth() / numColumns;
                        swatchAdapter.setNumColumns(numColumns);
                        swatchAdapter.setItemHeight(columnWidth);
                        int count = (int) (columnWidth * 3 + 3 * swatchCollection.getVerticalSpacing());
                        ViewGroup.LayoutParams lp = swatchCollection.getLayoutParams();
                        lp.height = count;
                        swatchCollection.setLayoutParams(lp);
                    }
                }
            }
        });
        swatchCollection.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, snaps to a row edge using the first visible cell. With top
                // at -20 and bottom at 40, less of it is hidden than shown, so it scrolls back 20
                // to show the whole row; with top -50 and bottom 10, it scrolls on by 10 to the
                // next row.
                if (scrollState == SCROLL_STATE_IDLE) {
                    View item = view.getChildAt(0);
                    int top = Math.abs(item.getTop());
                    int bottom = Math.abs(item.getBottom());
                    int y = top < bottom ? -top : bottom;
                    // A distance of 0 means a row edge is already aligned, which is also the state
                    // after a snap completes, so no further scroll is started.
                    if (y == 0) return;
                    smoothScrollDeferred(y, (GridView) view);
                }
            }

            /**
             * Posts a smooth scroll by dy to the view's message queue.
             */
            private void smoothScrollDeferred(final int dy, final GridView view) {
                // Posting runs the scroll after the scroll-state callback has returned; the snap
                // takes 140 ms.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.smoothScrollBy(dy, 140);
                    }
                });
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Initial size before any layout: three rows of the requested column width, and a width
        // fixed to the color wheel dimension. onGlobalLayout later resets the height from the
        // measured column width.
        swatchCollection.setAdapter(swatchAdapter);
        int desiredHeight = (swatchCollection.getRequestedColumnWidth() * 3 + 3 * swatchCollection.getVerticalSpacing());
        ViewGroup.LayoutParams lp = swatchCollection.getLayoutParams();
        lp.height = desiredHeight;
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.color_wheel_size);
        swatchCollection.setLayoutParams(lp);
    }

    /**
     * Writes one channel as a fraction (progress 45 becomes 0.45), converts the whole cmyk array
     * to a color and hands it to the wheel, whose listener then refreshes the other sliders and
     * the hex text.
     */
    private static void setCmykC(int progress) {
        cmyk[0] = progress / 100f;
        int color = PainterLib.getColorFromCmyk(cmyk);
        colorPicker.update(color);
    }

    /**
     * Black channel, scaled the same way as cyan.
     */
    private static void setCmykK(int progress) {
        cmyk[3] = progress / 100f;
        int color = PainterLib.getColorFromCmyk(cmyk);
        colorPicker.update(color);
    }

    /**
     * Magenta channel, scaled the same way as cyan.
     */
    private static void setCmykM(int progress) {
        cmyk[1] = progress / 100f;
        int color = PainterLib.getColorFromCmyk(cmyk);
        colorPicker.update(color);
    }

    /**
     * Yellow channel, scaled the same way as cyan.
     */
    private static void setCmykY(int progress) {
        cmyk[2] = progress / 100f;
        int color = PainterLib.getColorFromCmyk(cmyk);
        colorPicker.update(color);
    }

    /**
     * Brightness from a 0 to 100 progress; 80 becomes 0.8.
     */
    private static void setHsbB(int progress) {
        hsb[2] = progress / 100f;
        int color = PainterLib.getColorFromHsb(hsb);
        colorPicker.update(color);
    }

    /**
     * Hue from the 0 to 360 slider; progress 90 becomes 0.25.
     */
    private static void setHsbH(int progress) {
        hsb[0] = progress / 360f;
        int color = PainterLib.getColorFromHsb(hsb);
        colorPicker.update(color);
    }

    /**
     * Saturation from a 0 to 100 progress.
     */
    private static void setHsbS(int progress) {
        hsb[1] = progress / 100f;
        int color = PainterLib.getColorFromHsb(hsb);
        colorPicker.update(color);
    }

    /**
     * Slider 0..256 minus 128 gives a in -128..128; progress 200 becomes 72.
     */
    private static void setLabA(int progress) {
        lab[1] = progress - 128;
        int color = PainterLib.getColorFromLab(lab);
        colorPicker.update(color);
    }

    /**
     * Same offset for b; progress 0 gives -128.
     */
    private static void setLabB(int progress) {
        lab[2] = progress - 128;
        int color = PainterLib.getColorFromLab(lab);
        colorPicker.update(color);
    }

    /**
     * L is stored unscaled, 0 to 100.
     */
    private static void setLabL(int progress) {
        lab[0] = progress;
        int color = PainterLib.getColorFromLab(lab);
        colorPicker.update(color);
    }

    /**
     * Binds the hex label. Tapping it opens an editor seeded with the current text, and OK applies
     * a valid six-digit value to the wheel.
     */
    private static void setupColorHexadecimal(final Activity context, View view) {
        hexadecimal = (TextView) view.findViewById(R.id.hexadecimal_value);
        UIManager.setPressAction(hexadecimal);
        hexadecimal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MaterialAlertDialogBuilder ad = new MaterialAlertDialogBuilder(context);
                LayoutInflater inflater = context.getLayoutInflater();
                View myView = inflater.inflate(R.layout.rename, null);
                TextView title = (TextView) myView.findViewById(R.id.name);
                title.setText(Strings.get(R.string.hexadecimal));
                final EditText edit = (EditText) myView.findViewById(R.id.edit_name);
                edit.setText(hexadecimal.getText());
                edit.selectAll();
                // The hex filter runs first, then the six-character cap.
                edit.setFilters(new InputFilter[]{
                        new InputFilter() {
                            // Accepts an inserted chunk only if every character is a hex digit and
                            // returns it upper-cased; any other character rejects the whole chunk,
                            // because returning an empty string replaces the insertion with
                            // nothing. Typing 'a' gives 'A', while pasting 'FF-00' inserts
                            // nothing.
                            public CharSequence filter(CharSequence source, int start, int end,
                                                       Spanned dest, int dstart, int dend) {
                                Pattern p = Pattern.compile("^\\p{XDigit}+$"); // hex
                                StringBuilder builder = new StringBuilder();
                                for (int i = start; i < end; i++) {
                                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i))) {
                                        return "";
                                    }
                                    if (!p.matcher(String.valueOf(source.charAt(i))).matches()) {
                                        return "";
                                    }
                                    builder.append(source.charAt(i));
                                }
                                return builder.toString().toUpperCase();
                            }
                        }
                        , new InputFilter.LengthFilter(6)
                });
                edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                final DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String hex = edit.getText().toString();
                        // Fewer than six digits are ignored, so 'FFF' is not read as a short form.
                        // Color.parseColor on '#RRGGBB' yields an opaque color, and a parse
                        // failure leaves the wheel unchanged.
                        if (hex.length() != 6) return;
                        try {
                            int color = Color.parseColor("#" + hex);
                            colorPicker.update(color);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                };
                ad.setView(myView);
                ad.setPositiveButton(Strings.get(R.string.ok), positiveClickListener);
                ad.setNegativeButton(Strings.get(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                final AlertDialog dialog = ad.create();
                dialog.show();
                // The keyboard's Done action runs the same handler as the OK button.
                edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            positiveClickListener.onClick(dialog, 0);
                            handled = true;
                        }
                        return handled;
                    }
                });
            }

        });
    }

    /**
     * Wires the four CMYK sliders and their value labels. Each slider writes its channel only for
     * user moves and sets or clears ignoreSlider around a touch. Tapping a label opens
     * showEditText for that slider, and the callback applies the slider's resulting progress.
     */
    private static void setupColorModeCmykSliders(Activity context, View view) {
        colorModeCmykSliders = view.findViewById(R.id.color_sliders_cmyk);
        cmyk_C_slider = (GradientSeek) view.findViewById(R.id.cmyk_c_seek);
        cmyk_M_slider = (GradientSeek) view.findViewById(R.id.cmyk_m_seek);
        cmyk_Y_slider = (GradientSeek) view.findViewById(R.id.cmyk_y_seek);
        cmyk_K_slider = (GradientSeek) view.findViewById(R.id.cmyk_k_seek);
        final TextView cmyk_C_value = (TextView) view.findViewById(R.id.cmyk_c_value_text);
        final TextView cmyk_M_value = (TextView) view.findViewById(R.id.cmyk_m_value_text);
        final TextView cmyk_Y_value = (TextView) view.findViewById(R.id.cmyk_y_value_text);
        final TextView cmyk_K_value = (TextView) view.findViewById(R.id.cmyk_k_value_text);
        UIManager.setPressAction(cmyk_C_value);
        UIManager.setPressAction(cmyk_M_value);
        UIManager.setPressAction(cmyk_Y_value);
        UIManager.setPressAction(cmyk_K_value);
        UIManager.setSliderControl(context, cmyk_C_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateColorModeCmykSliders report fromUser as false, so
                // they only update the label and do not feed a new color back into the wheel.
                if (fromUser) {
                    setCmykC(progress);
                }
                cmyk_C_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks this slider as the one being dragged so color refreshes skip it and leave
                // the cmyk array as the slider set it.
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        // Seeds the label from the slider's current progress, since onProgressChanged fires only
        // on later changes.
        cmyk_C_value.setText("" + String.format("%d", cmyk_C_slider.getProgress()));
        UIManager.setSliderControl(context, cmyk_M_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setCmykM(progress);
                }
                cmyk_M_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        cmyk_M_value.setText("" + String.format("%d", cmyk_M_slider.getProgress()));
        UIManager.setSliderControl(context, cmyk_Y_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setCmykY(progress);
                }
                cmyk_Y_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        cmyk_Y_value.setText("" + String.format("%d", cmyk_Y_slider.getProgress()));
        UIManager.setSliderControl(context, cmyk_K_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setCmykK(progress);
                }
                cmyk_K_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        cmyk_K_value.setText("" + String.format("%d", cmyk_K_slider.getProgress()));
        cmyk_C_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text editor moves the slider without calling setCmykC, so the value is
                // applied here when the editor's buttons or cancel call back.
                showEditText(context, Strings.get(R.string.cyan), cmyk_C_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCmykC(cmyk_C_slider.getProgress());
                    }
                });
            }

        });
        cmyk_M_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.magenta), cmyk_M_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCmykM(cmyk_M_slider.getProgress());
                    }
                });
            }

        });
        cmyk_Y_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.yellow), cmyk_Y_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCmykY(cmyk_Y_slider.getProgress());
                    }
                });
            }

        });
        cmyk_K_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.black), cmyk_K_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCmykK(cmyk_K_slider.getProgress());
                    }
                });
            }

        });
    }

    /**
     * Wires the hue, saturation and brightness sliders the same way as the CMYK ones, and paints
     * their first gradients.
     */
    private static void setupColorModeHsbSliders(Activity context, View view) {
        colorModeHsbSliders = view.findViewById(R.id.color_sliders_hsb);
        hsb_H_slider = (GradientSeek) view.findViewById(R.id.hsb_h_seek);
        hsb_S_slider = (GradientSeek) view.findViewById(R.id.hsb_s_seek);
        hsb_B_slider = (GradientSeek) view.findViewById(R.id.hsb_b_seek);
        final TextView hsb_H_value = (TextView) view.findViewById(R.id.hsb_h_value_text);
        final TextView hsb_S_value = (TextView) view.findViewById(R.id.hsb_s_value_text);
        final TextView hsb_B_value = (TextView) view.findViewById(R.id.hsb_b_value_text);
        UIManager.setPressAction(hsb_H_value);
        UIManager.setPressAction(hsb_S_value);
        UIManager.setPressAction(hsb_B_value);
        // Hue is edited in whole degrees from 0 to 360; the saturation and brightness sliders get
        // no max here, and their setters divide progress by 100.
        hsb_H_slider.setMax(360);
        UIManager.setSliderControl(context, hsb_H_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setHsbH(progress);
                }
                hsb_H_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        // First gradients come from the cached hsb array, which holds whatever color was last
        // converted before this setup.
        hsb_H_slider.update(getHueColors());
        hsb_H_value.setText("" + String.format("%d", hsb_H_slider.getProgress()));
        UIManager.setSliderControl(context, hsb_S_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setHsbS(progress);
                }
                hsb_S_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        hsb_S_slider.update(getSaturationColors());
        hsb_S_value.setText("" + String.format("%d", hsb_S_slider.getProgress()));
        UIManager.setSliderControl(context, hsb_B_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setHsbB(progress);
                }
                hsb_B_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        hsb_B_slider.update(getBrightnessColors());
        hsb_B_value.setText("" + String.format("%d", hsb_B_slider.getProgress()));
        hsb_H_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.hue), hsb_H_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Applies the hue typed in the editor, which moved the slider without
                        // calling setHsbH.
                        setHsbH(hsb_H_slider.getProgress());
                    }
                });
            }

        });
        hsb_S_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.saturation), hsb_S_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setHsbS(hsb_S_slider.getProgress());
                    }
                });
            }

        });
        hsb_B_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.brightness), hsb_B_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setHsbB(hsb_B_slider.getProgress());
                    }
                });
            }

        });
    }

    /**
     * Wires the L, a and b sliders the same way as the other modes; their ranges are set at the
     * end.
     */
    private static void setupColorModeLabSliders(Activity context, View view) {
        colorModeLabSliders = view.findViewById(R.id.color_sliders_lab);
        lab_L_slider = (GradientSeek) view.findViewById(R.id.lab_l_seek);
        lab_A_slider = (GradientSeek) view.findViewById(R.id.lab_a_seek);
        lab_B_slider = (GradientSeek) view.findViewById(R.id.lab_b_seek);
        final TextView lab_L_value = (TextView) view.findViewById(R.id.lab_l_value_text);
        final TextView lab_A_value = (TextView) view.findViewById(R.id.lab_a_value_text);
        final TextView lab_B_value = (TextView) view.findViewById(R.id.lab_b_value_text);
        UIManager.setPressAction(lab_L_value);
        UIManager.setPressAction(lab_A_value);
        UIManager.setPressAction(lab_B_value);
        UIManager.setSliderControl(context, lab_L_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setLabL(progress);
                }
                lab_L_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        lab_L_value.setText("" + String.format("%d", lab_L_slider.getProgress()));
        UIManager.setSliderControl(context, lab_A_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setLabA(progress);
                }
                lab_A_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        lab_A_value.setText("" + String.format("%d", lab_A_slider.getProgress()));
        // a and b are centered on zero at progress 128, so these two sliders get a middle pivot.
        lab_A_slider.setMiddlePivot(true);
        UIManager.setSliderControl(context, lab_B_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setLabB(progress);
                }
                lab_B_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        lab_B_value.setText("" + String.format("%d", lab_B_slider.getProgress()));
        lab_B_slider.setMiddlePivot(true);
        lab_L_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.luminosity), lab_L_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setLabL(lab_L_slider.getProgress());
                    }
                });
            }

        });
        lab_A_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.tint), lab_A_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setLabA(lab_A_slider.getProgress());
                    }
                });
            }

        });
        lab_B_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.temperature), lab_B_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setLabB(lab_B_slider.getProgress());
                    }
                });
            }

        });
        // Ranges: L spans 0 to 100, and a and b span 0 to 256, which the 128 offset turns into
        // -128 to 128.
        lab_L_slider.setMax(100);
        lab_A_slider.setMax(256);
        lab_B_slider.setMax(256);
    }

    /**
     * Unlike the other modes, RGB sliders keep no cached array; each slider sets its channel on
     * the wheel through setRed, setGreen or setBlue.
     */
    private static void setupColorModeRgbSliders(Activity context, View view) {
        colorModeRgbSliders = view.findViewById(R.id.color_sliders_rgb);
        rgb_R_slider = (GradientSeek) view.findViewById(R.id.rgb_r_seek);
        rgb_G_slider = (GradientSeek) view.findViewById(R.id.rgb_g_seek);
        rgb_B_slider = (GradientSeek) view.findViewById(R.id.rgb_b_seek);
        final TextView rgb_R_value = (TextView) view.findViewById(R.id.rgb_r_value_text);
        final TextView rgb_G_value = (TextView) view.findViewById(R.id.rgb_g_value_text);
        final TextView rgb_B_value = (TextView) view.findViewById(R.id.rgb_b_value_text);
        UIManager.setPressAction(rgb_R_value);
        UIManager.setPressAction(rgb_G_value);
        UIManager.setPressAction(rgb_B_value);
        UIManager.setSliderControl(context, rgb_R_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user moves write to the wheel; refreshes from the wheel arrive with
                    // fromUser false.
                    colorPicker.setRed(progress);
                }
                rgb_R_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });

        rgb_R_value.setText("" + String.format("%d", rgb_R_slider.getProgress()));
        UIManager.setSliderControl(context, rgb_G_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    colorPicker.setGreen(progress);
                }
                rgb_G_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        rgb_G_value.setText("" + String.format("%d", rgb_G_slider.getProgress()));
        UIManager.setSliderControl(context, rgb_B_slider, null, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    colorPicker.setBlue(progress);
                }
                rgb_B_value.setText("" + String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ignoreSlider = seekBar;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ignoreSlider = null;
            }

        });
        rgb_B_value.setText("" + String.format("%d", rgb_B_slider.getProgress()));
        rgb_R_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.red), rgb_R_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Applies the typed red value, which moved the slider without going
                        // through the wheel.
                        colorPicker.setRed(rgb_R_slider.getProgress());
                    }
                });
            }

        });
        rgb_G_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.green), rgb_G_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.setGreen(rgb_G_slider.getProgress());
                    }
                });
            }

        });
        rgb_B_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditText(context, Strings.get(R.string.blue), rgb_B_slider, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPicker.setBlue(rgb_B_slider.getProgress());
                    }
                });
            }

        });
        // Channels span 0 to 255.
        rgb_R_slider.setMax(255);
        rgb_G_slider.setMax(255);
        rgb_B_slider.setMax(255);
    }

    /**
     * All four slider sets must exist before setupColorModeTabs runs, because its refresh touches
     * every slider container.
     */
    private static void setupColorModeSliders(Activity context, View view) {
        setupColorModeRgbSliders(context, view);
        setupColorModeHsbSliders(context, view);
        setupColorModeLabSliders(context, view);
        setupColorModeCmykSliders(context, view);
    }

    /**
     * Binds the four mode tabs; each click stores its mode and refreshes the tab colors, the
     * visible slider set and its values.
     */
    private static void setupColorModeTabs(Activity context, View view) {
        hsbTab = (TextView) view.findViewById(R.id.hsb_tab);
        rgbTab = (TextView) view.findViewById(R.id.rgb_tab);
        labTab = (TextView) view.findViewById(R.id.lab_tab);
        cmykTab = (TextView) view.findViewById(R.id.cmyk_tab);
        UIManager.setPressAction(hsbTab);
        UIManager.setPressAction(rgbTab);
        UIManager.setPressAction(labTab);
        UIManager.setPressAction(cmykTab);
        hsbTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                colorMode = COLOR_MODE_HSB;
                updateColorModeTabs();
            }

        });
        rgbTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                colorMode = COLOR_MODE_RGB;
                updateColorModeTabs();
            }

        });
        labTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                colorMode = COLOR_MODE_LAB;
                updateColorModeTabs();
            }

        });
        cmykTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                colorMode = COLOR_MODE_CMYK;
                updateColorModeTabs();
            }

        });
        // Applies the stored colorMode at once: highlights its tab, shows its sliders and
        // refreshes them.
        updateColorModeTabs();
    }

    /**
     * Binds the eyedropper sample-size slider to PainterLib and saves the chosen size in
     * preferences.
     */
    private static void setupEyedropperSettings(Activity context, View view) {
        final CustomSeekBar sampleSizeSlider = (CustomSeekBar) view.findViewById(R.id.eyedropper_sample_size_seek);
        final TextView sampleSizeValue = (TextView) view.findViewById(R.id.eyedropper_sample_size_seek_value);
        UIManager.setSliderControl(context, sampleSizeSlider, new UI.OnDisplayProgressValue() {
            @Override
            public String getDisplayValue(float progress) {
                // Maps progress 0 to 1 and 1 to 100; 0.5 gives 49 + 1 = 50.
                return (int) (progress * 99) + 1 + "";
            }
        }, new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, from the user or from code, goes to PainterLib as the raw 0 to 99
                // progress; the label adds one, so progress 0 shows 1 px.
                PainterLib.setEyedropperSampleSize(progress);
                sampleSizeValue.setText("" + String.format("%d px", progress + 1));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The preference is written only when a drag ends, not on every step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor editor = Main.prefs.edit();
                editor.putInt("PREF_EYEDROPPER_SAMPLE_SIZE", sampleSizeSlider.getProgress());
                editor.apply();
            }

        });
        // Restores the engine's current size before the 0 to 99 range is applied.
        sampleSizeSlider.setProgress(PainterLib.getEyedropperSampleSize());
        sampleSizeValue.setText("" + String.format("%d px", PainterLib.getEyedropperSampleSize() + 1));
        sampleSizeSlider.setMax(99);
    }

    /**
     * Overload without a separate eyedropper listener; the eyedropper then reports to listener.
     */
    public static void setupView(Activity context, LayoutInflater inflater, View myView, final ColorPickerView.OnColorChangeListener listener, final View.OnClickListener clickListener, final int startColor, final boolean floatable) {
        setupView(context, inflater, myView, listener, null, clickListener, startColor, floatable);
    }

    /**
     * Installs the shared wheel in the panel's container and wires every control. UIManager.ui
     * must be a SimpleUI, since it is cast without a check. clickListener is the host's close
     * action, which the eyedropper, the color picker button and the floating-wheel drag call;
     * floatable turns on the two-finger floating wheel. All static view fields are rebound to
     * views inside myView.
     */
    public static void setupView(final Activity context, final LayoutInflater inflater, View myView, final ColorPickerView.OnColorChangeListener listener, final ColorPickerView.OnColorChangeListener eyedropperListener, final View.OnClickListener clickListener, final int startColor, final boolean floatable) {
        final SimpleUI ui = (SimpleUI) UIManager.ui;

        final ViewGroup container = (ViewGroup) myView.findViewById(R.id.container);
        // Emptied so the wheel added next is the container's only child.
        container.removeAllViews();
        colorPicker = (ColorPickerView) ColorPickerManager.getColorPickerView(context);
        container.addView(colorPicker);
        myView.findViewById(R.id.color_settings_section).setBackground(new SectionDrawable());
        myView.findViewById(R.id.eyedropper_settings_section).setBackground(new SectionDrawable());

        // Sliders come before tabs, because the tab setup refreshes the slider containers and
        // would otherwise meet null fields.
        setupColorModeSliders(context, myView);
        setupColorModeTabs(context, myView);
        setupColorHexadecimal(context, myView);
        setupEyedropperSettings(context, myView);
        addColor = (ImageView) myView.findViewById(R.id.swatch_add_button);
        UIManager.setPressAction(addColor);
        colorPickerButton = (ColorPickerButton) myView.findViewById(R.id.color_picker_button);
        colorPicker.setPreviousColor(startColor);
        prevColorButton = (ColorDotButton) myView.findViewById(R.id.prev_color_button);
        // The previous-color dot appears only once prevColor holds a color; tapping it makes that
        // color current.
        if (prevColorButton != null) {
            if (prevColor != 0) {
                prevColorButton.setColor(prevColor);
                prevColorButton.setVisibility(View.VISIBLE);
            } else {
                prevColorButton.setVisibility(View.GONE);
            }
            UIManager.setPressAction(prevColorButton);
            prevColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorPicker.update(prevColorButton.color);
                }
            });
        }
        // Central change listener: forwards the color, updates the button and the add icon tint,
        // recomputes the cached color spaces and refreshes the visible controls.
        colorPicker.setOnColorChangeListener(new ColorPickerView.OnColorChangeListener() {
            @Override
            public void colorChanged(int color) {
                if (listener != null)
                    listener.colorChanged(color);
                if (colorPickerButton != null)
                    colorPickerButton.setColor(color);
                // Once any other color is chosen, the start color becomes the remembered previous
                // color for later openings; opening on red and picking blue stores red.
                if (color != startColor)
                    prevColor = startColor;

                addColor.setColorFilter(color);

                // The arrays are refreshed before the sliders because the HSB, Lab and CMYK
                // sliders take their progress and gradients from them.
                updateHsb(color);
                updateLab(color);
                updateCmyk(color);
                updateColorModeSliders();
                updateColorHexadecimal();
                updateFloatingWheel();
            }

            // In-progress changes only update the button and the caller; the slider and hex
            // refresh waits for colorChanged.
            @Override
            public void colorChanging(int color) {
                if (colorPickerButton != null)
                    colorPickerButton.setColor(color);
                if (listener != null)
                    listener.colorChanging(color);
            }

            // Tone locking is left to PainterLib, with the arguments passed in tone, color order.
            @Override
            public int toneLock(int color, int tone) {
                return PainterLib.getToneLockedColor(tone, color);
            }
        });
        // Runs after setOnColorChangeListener, so any notification this update raises reaches the
        // listener above.
        colorPicker.update(startColor);
        if (colorPickerButton != null)
            colorPickerButton.setColor(startColor);
        // With floatable set, a two-finger press on the wheel starts dragging a floating wheel out
        // of the panel.
        if (floatable) {
            colorPicker.setOnTwoDownListener(new ColorPickerView.OnTwoDownListener() {
                @Override
                public void onTwoDown(float x, float y) {
                    colorPicker.setFocusable(false);

                    // floatColorPicker is the key under which SimpleUI keeps the floating wheel.
                    // When there is none yet, the panel's wheel becomes the key and a small wheel
                    // is added as a float view at 0, 0, so there is a view to drag.
                    View view = ui.getFloatView(floatColorPicker);
                    int[] location = new int[2];
                    if (view == null) {
                        floatColorPicker = colorPicker;
                        colorPicker.getLocationOnScreen(location);
                        colorPicker.getWidth();
                        colorPicker.getHeight();
                        View colorView = inflater.inflate(R.layout.color_wheel_small, null);
                        View colorWheel = ColorPickerManager.getColorPickerView(context);
                        ViewGroup group = (ViewGroup) colorView.findViewById(R.id.container);
                        group.addView(colorWheel);
                        // ColorPickerManager.type 0 selects a PanelDrawable background; other
                        // values select a CornerCircleDrawable.
                        ui.addFloatView(context, colorView, 0, 0, 0, 0, floatColorPicker, ColorPickerManager.type == 0 ? new PanelDrawable() : new CornerCircleDrawable());
                        view = ui.getFloatView(floatColorPicker);
                    } else {
                        view.getLocationOnScreen(location);
                        view.getWidth();
                        view.getHeight();
                    }
                    // Drag handler for the floating wheel: it tracks the last point and moves the
                    // float view. On drag end, unless the point is over the remove area, a fresh
                    // small wheel is added there that forwards colors to listener and reuses the
                    // panel's two-finger handler. Then the handler and remove area are cleared.
                    ui.setDragFloatListener(new View.OnDragListener() {
                        private float x, y;

                        @Override
                        public boolean onDrag(View dragView, DragEvent dragEvent) {
                            if (dragEvent.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                                x = dragEvent.getX();
                                y = dragEvent.getY();
                                ui.updateFloatView(dragEvent.getX(), dragEvent.getY());
                            } else if (dragEvent.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                                if (!ui.inFloatRemove(x, y)) {
                                    View colorView = inflater.inflate(R.layout.color_wheel_small, null);
                                    View colorWheel = ColorPickerManager.getColorPickerView(context);
                                    ViewGroup group = (ViewGroup) colorView.findViewById(R.id.container);
                                    group.addView(colorWheel);
                                    ColorPickerView floatWheel = (ColorPickerView) colorWheel.findViewById(R.id.color_square);
                                    floatWheel.setOnTwoDownListener(colorPicker.getOnTwoDownListener());
                                    floatWheel.setOnColorChangeListener(new ColorPickerView.OnColorChangeListener() {
                                        @Override
                                        public void colorChanged(int color) {
                                            if (listener != null)
                                                listener.colorChanged(color);
                                        }

                                        @Override
                                        public void colorChanging(int color) {
                                            if (listener != null)
                                                listener.colorChanging(color);
                                        }

                                        @Override
                                        public int toneLock(int color, int tone) {
                                            return PainterLib.getToneLockedColor(tone, color);
                                        }
                                    });
                                    // The new floating wheel starts from the engine's current
                                    // color, not from the panel wheel.
                                    floatWheel.update(PainterLib.getColor());
                                    ui.addFloatView(context, colorView, (int) x, (int) y, 0, 0, floatColorPicker, ColorPickerManager.type == 0 ? new PanelDrawable() : new CornerCircleDrawable());
                                }
                                ui.setDragFloatListener(null);
                                ui.hideFloatRemove();
                            }
                            return true;
                        }
                    });
                    // The existing float view is hidden and its padding cleared before the drag
                    // starts.
                    view.setVisibility(View.INVISIBLE);
                    view.setPadding(0, 0, 0, 0);
                    final View finalView = view;
                    // On the next frame the remove area is shown and the drag starts with the view
                    // as its shadow; the view is then removed and clickListener closes the host,
                    // leaving only the drag shadow.
                    view.post(new Runnable() {
                        public void run() {
                            ui.showFloatRemove();
                            finalView.startDrag(ClipData.newPlainText("name",

                                    "color"), new View.DragShadowBuilder(finalView), finalView, 0);

                            ui.removeFloatView(finalView);
                            clickListener.onClick(finalView);
                        }
                    });
                }
            });
        }
        final View swatchBar = myView.findViewById(R.id.swatch_bar);
        ViewGroup colorPanel = (ViewGroup) myView.findViewById(R.id.color_container);
        final ImageView settings = (ImageView) myView.findViewById(R.id.color_settings_button);
        final GridView swatchCollection = (GridView) myView.findViewById(R.id.swatch_collection);
        // The adapter holds ColorBook.colors itself, so edits to that list show after
        // notifyDataSetChanged.
        final SwatchAdapter swatchAdapter = new SwatchAdapter(context, ColorBook.colors);
        ImageView swatchesButton = (ImageView) myView.findViewById(R.id.swatches_button);
        UIManager.setPressAction(swatchesButton);
        // Opens a drop-down with save, open, build-from-image and dock options for the palette.
        swatchesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog menu = new CustomDialog(context);
                List<MenuOption> options = new ArrayList<MenuOption>();
                options.add(new MenuOption(Strings.get(R.string.save), 0, R.drawable.save_thin) {
                    @Override
                    public void onClicked() {
                        final MaterialAlertDialogBuilder ad = new MaterialAlertDialogBuilder(context);
                        LayoutInflater inflater = context.getLayoutInflater();
                        View myView = inflater.inflate(R.layout.rename, null);
                        final EditText edit = (EditText) myView.findViewById(R.id.edit_name);
                        // Suggests a name that does not clash with an existing palette file.
                        edit.setText(getNewPaletteName(Strings.get(R.string.palette)));
                        edit.selectAll();
                        final DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface listener, int whichButton) {
                                String name = edit.getText().toString().trim();
                                // Names containing characters that FileManager rejects for paths
                                // are dropped without a message; otherwise the palette is saved as
                                // name.json in the palettes folder.
                                if (FileManager.containsInvalidPathCharacter(name)) {
                                    return;
                                }
                                PainterLib.savePalette(FileManager.getFilePath(FileManager.getColorPalettesPath(), name + ".json"), name);
                            }
                        };
                        ad.setView(myView);
                        ad.setPositiveButton(Strings.get(R.string.ok), positiveClickListener);
                        ad.setNegativeButton(Strings.get(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        final AlertDialog dialog = ad.create();
                        // Asks for the soft keyboard to be visible when the name dialog appears.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();
                        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                boolean handled = false;
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    positiveClickListener.onClick(dialog, 0);
                                    handled = true;
                                }
                                return handled;
                            }
                        });
                    }
                });
                options.add(new MenuOption(Strings.get(R.string.open), 0, R.drawable.folder) {
                    @Override
                    public void onClicked() {
                        // Set before ActivityPalettes starts; when called, it copies
                        // ColorBook.colors into PainterLib and rebuilds the grid.
                        ActivityPalettes.listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int[] colors = new int[ColorBook.colors.size()];
                                for (int i = 0; i < ColorBook.colors.size(); i++)
                                    colors[i] = ColorBook.colors.get(i);
                                PainterLib.setColorPalette(colors);
                                populateSwatch(context, ui, swatchCollection, swatchAdapter, swatchBar, clickListener, floatable);
                            }
                        };
                        Intent intent = new Intent(context, ActivityPalettes.class);
                        context.startActivity(intent);
                    }
                });
                options.add(new MenuOption(Strings.get(R.string.image), 0, R.drawable.image) {
                    @Override
                    public void onClicked() {
                        // Asks the renderer, through a static flag and message 1 on Main.handler,
                        // to build a palette from the image. Its callback refreshes the grid
                        // through View.post, which runs the refresh on the UI thread.
                        PainterGraphicsRenderer.paletteListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                swatchCollection.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        populateSwatch(context, ui, swatchCollection, swatchAdapter, swatchBar, clickListener, floatable);
                                    }
                                });
                            }
                        };
                        PainterGraphicsRenderer.createPaletteFromImage = true;
                        Main.handler.sendEmptyMessage(1);
                    }
                });
                options.add(new MenuOption(Strings.get(R.string.dock_palette), 0, R.drawable.refs) {
                    @Override
                    public void onClicked() {
                        // Toggles docking of the swatch bar against its current shown state.
                        ui.dockSwatch(!ui.showSwatch);
                    }
                });
                menu.showDropDown(context, v, options);
            }

        });
        final ImageView eyedropperButton = (ImageView) myView.findViewById(R.id.eyedropper_button);
        UIManager.setPressAction(eyedropperButton);
        eyedropperButton.setColorFilter(ThemeManager.getIconColor());
        eyedropperButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turns on eyedropper mode and routes picked colors to eyedropperListener, or to
                // listener when none was given; then the host's close action runs, if any.
                PainterLib.setEyedropper(true);
                Eyedropper.listener = eyedropperListener == null ? listener : eyedropperListener;
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }

        });
        final View colorWheel = myView.findViewById(R.id.color_wheel);
        final View colorSettings = myView.findViewById(R.id.color_settings);
        UIManager.setPressAction(settings);
        // Switches between the wheel and the settings panel, and swaps the toggle icon to match.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorSettings.getVisibility() == View.GONE) {
                    colorSettings.setVisibility(View.VISIBLE);
                    colorWheel.setVisibility(View.GONE);
                    settings.setImageResource(R.drawable.color_wheel_toggle);
                    // Delayed 100 ms so the newly shown sliders are refreshed after the panel
                    // appears; re-applying the current color also runs the change listener's
                    // refresh.
                    colorPicker.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            colorPicker.update(colorPicker.getColor());
                            updateColorModeSliders();
                        }
                    }, 100);
                } else {
                    colorSettings.setVisibility(View.GONE);
                    colorWheel.setVisibility(View.VISIBLE);
                    settings.setImageResource(R.drawable.settings);
                }
            }

        });
        settings.setColorFilter(ThemeManager.getIconColor());
        swatchesButton.setColorFilter(ThemeManager.getIconColor());
        // The icon matches whichever of the two panels the layout starts with.
        if (colorSettings.getVisibility() == View.VISIBLE) {
            settings.setImageResource(R.drawable.color_wheel_toggle);
        } else {
            settings.setImageResource(R.drawable.settings);
        }
        populateSwatch(context, ui, swatchCollection, swatchAdapter, swatchBar, clickListener, floatable);
        // Inserts the current color at the front of the palette, so [A, B] becomes [C, A, B], and
        // pushes the list to PainterLib.
        addColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorBook.colors.add(0, colorPicker.getColor());
                int[] c = new int[ColorBook.colors.size()];
                for (int i = 0; i < ColorBook.colors.size(); i++)
                    c[i] = ColorBook.colors.get(i);
                PainterLib.setColorPalette(c);
                swatchAdapter.notifyDataSetChanged();
            }
        });
        // Moving a finger off the add button starts a drag that carries the current color, which a
        // drop on a swatch uses to replace that swatch; the button fades to 0.1 alpha until
        // DRAG_ENDED. Returning false leaves the touch to the click listener.
        addColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float pos_x = motionEvent.getX();
                float pos_y = motionEvent.getY();
                if (pos_x < 0 || pos_y < 0 || pos_x > view.getWidth() || pos_y > view.getHeight()) {
                    view.setFocusable(false);
                    view.startDrag(ClipData.newPlainText("name", "color"), new View.DragShadowBuilder(view), colorPicker.getColor(), 0);
                    view.setAlpha(0.1f);
                }
                return false;
            }
        });
        // During a swatch reorder the add button is a delete target: entering takes the dragged
        // color out of the list with a red tint, and leaving puts it back at dragColorIndex with
        // the icon tint. Only swatch drags set dragColorView.
        addColor.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if (dragColorView != null) {
                            ColorBook.colors.remove(dragColorIndex);
                            swatchAdapter.notifyDataSetChanged();
                            addColor.setColorFilter(context.getResources().getColor(R.color.holo_red));
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        if (dragColorView != null) {
                            ColorBook.colors.add(dragColorIndex, dragColor);
                            swatchAdapter.notifyDataSetChanged();
                            addColor.setColorFilter(ThemeManager.getIconColor());
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        addColor.setAlpha(1);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Installed for updateFloatingSwatch; looks up the float view keyed by the swatch bar.
        floatSwatchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ui.getFloatView(swatchBar);
            }
        };
        // Installed for updateFloatingWheel: when a floating wheel exists, it is moved to
        // PainterLib's current color, and only if the color differs.
        floatWheelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = ui.getFloatView(floatColorPicker);
                if (v != null) {
                    ColorPickerView floatColorPicker = (ColorPickerView) v.findViewById(R.id.color_square);
                    int c = PainterLib.getColor();
                    if (floatColorPicker.getColor() != c)
                        floatColorPicker.update(c);
                }
            }
        };
        // Marks the start color as the button's previous color; a tap runs the host's close
        // action.
        if (colorPickerButton != null) {
            colorPickerButton.setPreviousColor(startColor);
            colorPickerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }

            });
        }
    }

    /**
     * Numeric editor for one slider. Typing moves the slider directly, and listener then applies
     * the slider's progress. Both buttons call listener with the current progress; cancelling with
     * back or a tap outside first restores the progress from when the dialog opened.
     */
    private static void showEditText(Activity context, String name, final SeekBar seek, final View.OnClickListener listener) {
        final MaterialAlertDialogBuilder ad = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View myView = inflater.inflate(R.layout.rename, null);
        TextView title = (TextView) myView.findViewById(R.id.name);
        title.setText(name);
        final EditText edit = (EditText) myView.findViewById(R.id.edit_name);
        edit.setSelectAllOnFocus(true);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setText("" + String.format("%d", seek.getProgress()));
        final DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(seek);
            }
        };
        ad.setView(myView);
        ad.setPositiveButton(Strings.get(R.string.ok), positiveClickListener);
        ad.setNegativeButton(Strings.get(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(seek);
            }
        });
        final AlertDialog dialog = ad.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // Captured after show, before any typing, so a cancel can roll the slider back to it.
        final int startProgress = seek.getProgress();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                seek.setProgress(startProgress);
                listener.onClick(seek);
            }
        });
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not an integer, such as an empty field, keeps the slider where it
                // is; larger numbers are clamped by SeekBar to its range.
                int value = seek.getProgress();
                try {
                    value = Integer.valueOf(s.toString());
                } catch (Exception e) {

                }
                // Moving the slider from code reports fromUser as false, so the slider listener
                // only updates its label; the color change waits for listener.
                seek.setProgress(value);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    positiveClickListener.onClick(dialog, 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Refreshes the cached CMYK values from a new color unless a CMYK slider is being dragged; in
     * that case the array keeps the values that slider produced.
     */
    private static void updateCmyk(int color) {
        if (ignoreSlider == cmyk_C_slider || ignoreSlider == cmyk_M_slider || ignoreSlider == cmyk_Y_slider || ignoreSlider == cmyk_K_slider) {
            return;
        }
        float[] c = PainterLib.getCmykFromColor(color);
        for (int i = 0; i < 4; i++)
            cmyk[i] = c[i];
    }

    private static void updateColorHexadecimal() {
        if (hexadecimal == null) return;
        // An opaque color gives eight hex digits, so 0xFF3366CC becomes FF3366CC and dropping the
        // first two leaves 3366CC. The text is set only when it differs.
        String hex = Integer.toHexString(colorPicker.getColor()).substring(2).toUpperCase();
        if (hex.compareTo(hexadecimal.getText().toString()) != 0)
            hexadecimal.setText(hex);
    }

    /**
     * The slider in ignoreSlider is skipped so its own refresh does not move it mid-drag; the
     * others get new progress and gradients from the cmyk array.
     */
    private static void updateColorModeCmykSliders() {
        if (ignoreSlider != cmyk_C_slider) {
            cmyk_C_slider.setProgress(getCmykC());
            cmyk_C_slider.update(getCmykCColors());
        }
        if (ignoreSlider != cmyk_M_slider) {
            cmyk_M_slider.setProgress(getCmykM());
            cmyk_M_slider.update(getCmykMColors());
        }
        if (ignoreSlider != cmyk_Y_slider) {
            cmyk_Y_slider.setProgress(getCmykY());
            cmyk_Y_slider.update(getCmykYColors());
        }
        if (ignoreSlider != cmyk_K_slider) {
            cmyk_K_slider.setProgress(getCmykK());
            cmyk_K_slider.update(getCmykKColors());
        }
    }

    /**
     * Same pattern for the HSB sliders, using the hsb array.
     */
    private static void updateColorModeHsbSliders() {
        if (ignoreSlider != hsb_H_slider) {
            hsb_H_slider.setProgress(getHsbH());
            hsb_H_slider.update(getHueColors());
        }
        if (ignoreSlider != hsb_S_slider) {
            hsb_S_slider.setProgress(getHsbS());
            hsb_S_slider.update(getSaturationColors());
        }
        if (ignoreSlider != hsb_B_slider) {
            hsb_B_slider.setProgress(getHsbB());
            hsb_B_slider.update(getBrightnessColors());
        }
    }

    /**
     * Same pattern for the Lab sliders, using the lab array.
     */
    private static void updateColorModeLabSliders() {
        if (ignoreSlider != lab_L_slider) {
            lab_L_slider.setProgress(getLabL());
            lab_L_slider.update(getLabLColors());
        }
        if (ignoreSlider != lab_A_slider) {
            lab_A_slider.setProgress(getLabA());
            lab_A_slider.update(getLabAColors());
        }
        if (ignoreSlider != lab_B_slider) {
            lab_B_slider.setProgress(getLabB());
            lab_B_slider.update(getLabBColors());
        }
    }

    /**
     * RGB values and gradient ends come straight from the wheel's getters rather than from a
     * cached array.
     */
    private static void updateColorModeRgbSliders() {
        if (ignoreSlider != rgb_R_slider) {
            rgb_R_slider.setProgress(colorPicker.getRed());
            rgb_R_slider.update(new int[]{colorPicker.getStartRed(), colorPicker.getEndRed()});
        }
        if (ignoreSlider != rgb_G_slider) {
            rgb_G_slider.setProgress(colorPicker.getGreen());
            rgb_G_slider.update(new int[]{colorPicker.getStartGreen(), colorPicker.getEndGreen()});
        }
        if (ignoreSlider != rgb_B_slider) {
            rgb_B_slider.setProgress(colorPicker.getBlue());
            rgb_B_slider.update(new int[]{colorPicker.getStartBlue(), colorPicker.getEndBlue()});
        }
    }

    /**
     * Only the visible mode's sliders are refreshed; hidden ones catch up when their tab is
     * chosen, since the cached arrays are kept current for every mode.
     */
    private static void updateColorModeSliders() {
        switch (colorMode) {
            case COLOR_MODE_RGB:
                updateColorModeRgbSliders();
                break;
            case COLOR_MODE_HSB:
                updateColorModeHsbSliders();
                break;
            case COLOR_MODE_LAB:
                updateColorModeLabSliders();
                break;
            case COLOR_MODE_CMYK:
                updateColorModeCmykSliders();
                break;
        }
    }

    /**
     * Shows only the active mode's slider container, then refreshes its values.
     */
    private static void updateColorModeSlidersVisibility() {
        colorModeHsbSliders.setVisibility(colorMode == COLOR_MODE_HSB ? View.VISIBLE : View.GONE);
        colorModeRgbSliders.setVisibility(colorMode == COLOR_MODE_RGB ? View.VISIBLE : View.GONE);
        colorModeLabSliders.setVisibility(colorMode == COLOR_MODE_LAB ? View.VISIBLE : View.GONE);
        colorModeCmykSliders.setVisibility(colorMode == COLOR_MODE_CMYK ? View.VISIBLE : View.GONE);
        updateColorModeSliders();
    }

    /**
     * Highlights the active tab with the theme's active color and dims the rest before switching
     * the slider containers.
     */
    private static void updateColorModeTabs() {
        int colorOn = ThemeManager.getActiveColor();
        int colorOff = ThemeManager.getInactiveColor();
        hsbTab.setTextColor(colorMode == COLOR_MODE_HSB ? colorOn : colorOff);
        rgbTab.setTextColor(colorMode == COLOR_MODE_RGB ? colorOn : colorOff);
        labTab.setTextColor(colorMode == COLOR_MODE_LAB ? colorOn : colorOff);
        cmykTab.setTextColor(colorMode == COLOR_MODE_CMYK ? colorOn : colorOff);
        updateColorModeSlidersVisibility();
    }

    /**
     * Key for the floating wheel in SimpleUI; null until a floating wheel is first made.
     */
    private static ColorPickerView floatColorPicker;
    private static View.OnClickListener floatSwatchListener;
    private static View.OnClickListener floatWheelListener;

    /**
     * Does nothing until setupView has installed the swatch listener.
     */
    public static void updateFloatingSwatch() {
        if (floatSwatchListener != null) floatSwatchListener.onClick(null);
    }

    /**
     * Called from colorChanged and from outside to bring the floating wheel in line with
     * PainterLib's current color; does nothing before setupView.
     */
    public static void updateFloatingWheel() {
        if (floatWheelListener != null) floatWheelListener.onClick(null);
    }

    /**
     * Refreshes the cached HSB values from a new color unless an HSB slider is being dragged.
     */
    private static void updateHsb(int color) {
        if (ignoreSlider == hsb_H_slider || ignoreSlider == hsb_S_slider || ignoreSlider == hsb_B_slider) {
            return;
        }
        float[] c = PainterLib.getHsbFromColor(color);
        for (int i = 0; i < 3; i++)
            hsb[i] = c[i];
    }

    /**
     * Refreshes the cached Lab values from a new color unless a Lab slider is being dragged.
     */
    private static void updateLab(int color) {
        if (ignoreSlider == lab_L_slider || ignoreSlider == lab_A_slider || ignoreSlider == lab_B_slider) {
            return;
        }
        float[] c = PainterLib.getLabFromColor(color);
        for (int i = 0; i < 3; i++)
            lab[i] = c[i];
    }

    public int getColor() {
        return colorPicker.getColor();
    }

    /**
     * Replaces the listener installed by setupView, so the forwarding, slider, hex and
     * previous-color handling set up there no longer run for this wheel.
     */
    public void setListener(ColorPickerView.OnColorChangeListener listener) {
        colorPicker.setOnColorChangeListener(listener);
    }

    /**
     * Records the color as the button's previous color before moving the wheel to it.
     */
    public void update(int color) {
        if (colorPickerButton != null)
            colorPickerButton.setPreviousColor(color);
        colorPicker.update(color);
    }

    /**
     * Grid adapter over the shared palette list, padded with empty cells so at least three full
     * rows show.
     */
    private static class SwatchAdapter extends BaseAdapter {

        private final Context mContext;
        public List<Integer> colors;
        private AbsListView.LayoutParams mImageViewLayoutParams;
        private int mItemHeight = 0;
        private int mNumColumns = 0;

        public SwatchAdapter(Context c, List<Integer> colors) {
            mContext = c;
            this.colors = colors;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public int getCount() {
            // With 10 columns and 4 colors this gives 30 cells, 26 of them placeholders; before
            // the columns are measured, only the colors count.
            return Math.max(colors.size(), mNumColumns * 3);
        }

        /**
         * Null for placeholder positions, which the click handlers use to ignore those cells.
         */
        public Object getItem(int position) {
            if (position < colors.size())
                return colors.get(position);
            else return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int arg0) {
            return 0;
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        /**
         * Each cell is a plain View filled with its color; placeholders get a faint black, alpha
         * 80 in the dark theme and 20 otherwise. Layout params are reset only when the cell height
         * differs from mItemHeight.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View imageView;
            if (convertView == null) {
                convertView = new View(mContext);
            }
            imageView = convertView;
            if (imageView.getLayoutParams() == null || imageView.getLayoutParams().height != mItemHeight) {
                imageView.setLayoutParams(mImageViewLayoutParams);
            }
            imageView.setBackgroundColor(position < colors.size() ? colors.get(position) : (ThemeManager.isDark() ? Color.argb(80, 0, 0, 0) : Color.argb(20, 0, 0, 0)));
            return imageView;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Switches cells from matching the parent to square cells of the given size, and redraws
         * only when the size changes.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(
                    mItemHeight, mItemHeight);
            notifyDataSetChanged();
        }

        /**
         * Set once by onGlobalLayout; a nonzero value also marks the grid as measured.
         */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }
    }

    /**
     * Cell of the swatch being reordered; null when no swatch drag is active. The drag listeners
     * use it to tell a reorder from a color dropped from the add button.
     */
    private static View dragColorView;
    /**
     * Current list index of the dragged swatch, updated as it moves during the drag.
     */
    private static int dragColorIndex;
    /**
     * Color of the dragged swatch, used to reinsert it on each move or when it leaves the delete
     * target.
     */
    private static int dragColor;

}
