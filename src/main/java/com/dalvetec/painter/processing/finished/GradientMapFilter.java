/*
 * Maps each pixel's luminance onto a multi-stop gradient whose stops live in FillTool's shared
 * static state, and builds the GLSL for that mapping. The constructor resets that state.
 * populateControls shows a mask tile, a GradientBar and an options tile whose drop-down can flip
 * the stops, save them as a palette, or open ActivityGradients. getMain reads FillTool.getColors()
 * each time it runs, so the shader follows whatever stops are current.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.ActivityGradients;
import com.dalvetec.painter.FillTool;
import com.dalvetec.painter.GradientBar;
import com.dalvetec.painter.R;
import com.dalvetec.painter.tools.fill.Fill;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class GradientMapFilter extends GLFilter {
    /**
     * Last GradientBar made by populateControls, shared by every instance; it is null until then,
     * so Flip checks it before repainting.
     */
    static GradientBar bar;

    /**
     * Calls FillTool.reset with an empty RectF whenever a filter is created, so creating a new
     * filter resets the shared gradient state.
     */
    public GradientMapFilter() {
        FillTool.reset(new RectF());
    }

    /**
     * Builds an icon-only tile with its text and description hidden; each tap builds a fresh
     * drop-down of Flip, Save and Search.
     */
    static private View getOptionsTile(final Activity activity, SimpleUI controls) {
        View view = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setVisibility(View.GONE);
        final ImageView image = (ImageView) view.findViewById(R.id.adjustment_image);
        image.setImageResource(R.drawable.options);
        image.setColorFilter(ThemeManager.getIconColor());
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(Strings.get(R.string.options));
        description.setVisibility(View.GONE);
        UIManager.setPressAction(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog d = new CustomDialog(activity);
                List<MenuOption> options = new ArrayList<MenuOption>();

                // Flips the stops in FillTool, repaints the bar if one exists, messages
                // Main.handler, then closes the menu.
                options.add(new MenuOption("Flip", 0, R.drawable.flip_horizontal_thin) {
                    @Override
                    public void onClicked() {
                        FillTool.flipColors();
                        if (bar != null) bar.postInvalidate();
                        Main.handler.sendEmptyMessage(2);
                        d.dismiss();
                    }
                });

                options.add(new MenuOption("Save", 0, R.drawable.save_thin) {

                    // Returns the first name with no matching .json in the palettes folder, trying
                    // Gradient, Gradient 1, Gradient 2 and so on; if Gradient.json and Gradient
                    // 1.json exist, it returns Gradient 2.
                    private String getNewColorPaletteName() {
                        String filename;
                        String key = "Gradient";
                        boolean found = false;
                        int num = 0;
                        while (!found) {
                            if (num > 0) filename = key + " " + num;
                            else filename = key;

                            if (!FileManager.fileExists(FileManager.getColorPalettesPath(), filename + ".json")) {
                                return filename;
                            }
                            num++;
                        }

                        return "";
                    }

                    @Override
                    public void onClicked() {
                        // The suggested name is preselected so typing replaces it; the menu dialog
                        // d closes once this one is set up.
                        final CustomDialog d2 = new CustomDialog(activity);
                        d2.show();

                        View view = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
                        final EditText edit = (EditText) view.findViewById(R.id.edit_name);
                        edit.setText(getNewColorPaletteName());
                        edit.selectAll();
                        d2.setView(view);

                        d2.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d2.dismiss();
                                // A blank entry reaches saveGradient as an empty string.
                                String name = edit.getText().toString().trim();
                                ColourLovers.Palette p = new ColourLovers.Palette("");
                                List<Fill.ColorPoint> colors = FillTool.getColors();
                                // Each stop becomes one colour plus a width reaching to the next
                                // stop's position, and the last stop measures to 1. Stops at 0,
                                // 0.4 and 1 give widths 0.4, 0.6 and 0.
                                for (int i = 0; i < colors.size(); i++) {
                                    Fill.ColorPoint c = colors.get(i);
                                    float nextWidth = 1;
                                    if (i < colors.size() - 1)
                                        nextWidth = colors.get(i + 1).f;
                                    // Components are 0..1 floats in r, g, b, a order; times 255
                                    // with truncation, 1.0 gives 255 and 0.5 gives 127.
                                    int a = (int) (c.color[3] * 255);
                                    int r = (int) (c.color[0] * 255);
                                    int g = (int) (c.color[1] * 255);
                                    int b = (int) (c.color[2] * 255);
                                    int color = Color.argb(a, r, g, b);
                                    ColourLovers.Colour colour = new ColourLovers.Colour("");
                                    colour.set(color);
                                    p.addColor(colour);
                                    p.addWidth(nextWidth - c.f);
                                }
                                try {
                                    ColorBook.saveGradient(name, p);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        d2.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d2.dismiss();
                            }
                        });
                        d.dismiss();
                    }
                });

                options.add(new MenuOption("Search", 0, R.drawable.search) {
                    @Override
                    public void onClicked() {
                        Intent gradients = new Intent(activity, ActivityGradients.class);
                        activity.startActivity(gradients);
                        d.dismiss();
                    }
                });

                // Sorted by MenuOption's own ordering, so the order of the add calls does not fix
                // the menu order.
                Collections.sort(options);
                d.showDropDown(activity, v, options);
            }
        });
        return view;
    }

    @Override
    public boolean needsRefresh() {
        return true;
    }

    @Override
    public void populateControls(Activity context, ViewGroup container, SimpleUI controls) {
        container.addView(getMaskTile(context, controls));
        bar = new GradientBar(context);
        // Sized to the dialog's inner width and one button height, with layout weight 1.
        container.addView(bar, new LinearLayout.LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), Main.res.getDimensionPixelSize(R.dimen.button_size), 1));
        container.addView(getOptionsTile(context, controls));
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                List<Fill.ColorPoint> colors = FillTool.getColors();
                StringBuilder sb = new StringBuilder();

                // The input is copied to newColor before color is overwritten, so its alpha
                // survives for the last line.
                ProgramConstructor.addLine(sb, "newColor = color;");
                // Luminance weights 0.3, 0.59 and 0.11, then clamped to 0..1; pure red gives d =
                // 0.3.
                ProgramConstructor.addLine(sb, "d = color.r * .3 + color.g * .59 + color.b * .11;");
                ProgramConstructor.addLine(sb, "d = clamp(d, 0.0, 1.0);");

                // Emits an if/else-if chain: a branch below the first stop, one mix per adjacent
                // pair, and a branch at or above the last stop. The chain assumes stops sorted by
                // ascending f. With black at 0.0, white at 1.0 and d = 0.25, the pair branch gives
                // mix(black, white, 0.25 / 1.0). Fewer than two stops emit nothing, so color stays
                // the input.
                for (int i = 0; i < colors.size() - 1; i++) {
                    boolean start = i == 0;
                    Fill.ColorPoint c1 = colors.get(i);
                    // Only the first pair writes the opening if, so every later line can begin
                    // with else if.
                    if (start) {
                        ProgramConstructor.addLine(sb, "if (d <= " + c1.f + ") color = " + c1.getVec4() + ";");
                    }
                    Fill.ColorPoint c2 = colors.get(i + 1);
                    ProgramConstructor.addLine(sb, "else if (d >= " + c1.f + " && d < " + c2.f + ") color = mix(" + c1.getVec4() + ", " + c2.getVec4() + ", (d - " + c1.f + ") / " + (c2.f - c1.f) + ");");
                    if (i == colors.size() - 2) {
                        ProgramConstructor.addLine(sb, "else if (d >= " + c2.f + ") color = " + c2.getVec4() + ";");
                    }
                }

                // Scales the mapped color by the source alpha: alpha 0.5 halves every channel, and
                // alpha 0 gives vec4(0.0).
                ProgramConstructor.addLine(sb, "color = mix(vec4(0.0), color, newColor.a);");
                return sb.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                // The second argument matches each name's component count in getMain: 4 for both
                // colors and 1 for d.
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
                return variables;
            }
        });
    }
}
