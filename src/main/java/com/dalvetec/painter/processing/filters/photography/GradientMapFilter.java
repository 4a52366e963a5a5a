/*
 * Builds a gradient-map filter: each pixel's weighted grey value is looked up along the colour
 * stops held by FillTool, and the result replaces the pixel colour. getMain turns the current
 * stops into literal GLSL, so the shader text depends on FillTool's state at the time it is
 * generated. populateControls adds a mask tile, a GradientBar and an options tile. The options
 * menu can flip the stops in FillTool, save them as a named palette through ColorBook, or open
 * ActivityGradients. The static bar field lets the flip action repaint the bar created by the most
 * recent populateControls call.
 */
package com.dalvetec.painter.processing.filters.photography;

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
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.ActivityGradients;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.ui.GradientBar;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class GradientMapFilter extends GLFilter {

    // only works for one bar instance
    private static GradientBar bar;

    /**
     * Calls FillTool.reset with an empty RectF on construction, before any controls or shader text
     * are built from FillTool's colours.
     */
    public GradientMapFilter() {
        FillTool.reset(new RectF());
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("d", 1, 0));
                return variables;
            }

            @Override
            public String getMain() {
                // The stop positions and colours are read once here and written into the source as
                // constants.
                List<ColorPoint> colors = FillTool.getColors();
                StringBuilder builder = new StringBuilder();
                ProgramConstructor.addLine(builder, "newColor = color;");
                // Weighted grey value: a pure red pixel gives d = 0.3, and white gives 0.3 + 0.59
                // + 0.11 = 1.0.
                ProgramConstructor.addLine(builder, "d = color.r * .3 + color.g * .59 + color.b * .11;");
                // Keeps d inside 0..1 so it always falls into one branch of the chain emitted
                // below.
                ProgramConstructor.addLine(builder, "d = clamp(d, 0.0, 1.0);");
                // Emits one if/else-if chain that relies on stops being ordered by ascending f.
                // For stops at 0, 0.5 and 1 it produces: d <= 0 gives c0; 0 <= d < 0.5 mixes c0 to
                // c1 by (d - 0) / 0.5; 0.5 <= d < 1 mixes c1 to c2 by (d - 0.5) / 0.5; d >= 1
                // gives c2. So d = 0.25 lands halfway between c0 and c1. With fewer than two stops
                // the loop body never runs and color keeps its input value.
                for(int i = 0; i < colors.size() - 1; i++) {
                    boolean first = i == 0;
                    ColorPoint c = colors.get(i);
                    if(first) {
                        // Only the first pair opens the chain with a plain if, so every later line
                        // can safely start with else if.
                        ProgramConstructor.addLine(builder, "if (d <= " + c.f + ") color = " + c.getVec4() + ";");
                    }
                    ColorPoint cc = colors.get(i + 1);
                    ProgramConstructor.addLine(builder, "else if (d >= " + c.f + " && d < " + cc.f + ") color = mix(" + c.getVec4() + ", " + cc.getVec4() + ", (d - " + c.f + ") / " + (cc.f - c.f) + ");");
                    if(i == colors.size() - 2) {
                        // Added once, on the last pair, so values at or past the final stop take
                        // its colour unmixed.
                        ProgramConstructor.addLine(builder, "else if (d >= " + cc.f + ") color = " + cc.getVec4() + ";");
                    }
                }
                // newColor still holds the input pixel, so this scales the mapped colour by the
                // original alpha; a fully transparent pixel stays vec4(0.0).
                ProgramConstructor.addLine(builder, "color = mix(vec4(0.0), color, newColor.a);");
                return builder.toString();
            }
        });
    }

    @Override
    public void populateControls(final Activity activity, ViewGroup parent, SimpleUI ui) {
        parent.addView(getMaskTile(activity, ui));
        // Reassigned on every populateControls call, so the flip action repaints only the latest
        // bar.
        bar = new GradientBar(activity);
        // Width and height come from dimension resources; the weight of 1 lets the bar take spare
        // space in a LinearLayout parent.
        parent.addView(bar, new LinearLayout.LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), Main.res.getDimensionPixelSize(R.dimen.button_size), 1f));
        parent.addView(getOptionsTile(activity, ui));
    }

    private static View getOptionsTile(final Activity activity, SimpleUI ui) {

        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);

        TextView text = (TextView) v.findViewById(R.id.text);
        text.setVisibility(View.GONE);

        ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
        image.setImageResource(R.drawable.options);
        image.setColorFilter(ThemeManager.getIconColor());

        TextView description = (TextView) v.findViewById(R.id.description);
        description.setText(Strings.get(R.string.options));
        description.setVisibility(View.GONE);

        UIManager.setPressAction(image);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final CustomDialog d = new CustomDialog(activity);
                List<MenuOption> options = new ArrayList<MenuOption>();
                options.add(new MenuOption("Flip", 0, R.drawable.flip_horizontal_thin) {
                    @Override
                    public void onClicked() {
                        // Changes the shared stops, so the bar is repainted and message 2 is
                        // posted to Main.handler, the same message JitterFilter sends after
                        // changing its type.
                        FillTool.flipColors();
                        if(bar != null) bar.postInvalidate();
                        Main.handler.sendEmptyMessage(2);
                        d.dismiss();
                    }
                });
                options.add(new MenuOption("Save", 0, R.drawable.save_thin) {
                    @Override
                    public void onClicked() {
                        final CustomDialog dialog = new CustomDialog(activity);
                        dialog.show();
                        View v = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
                        final EditText edit = (EditText) v.findViewById(R.id.edit_name);
                        edit.setText(getNewColorPaletteName());
                        edit.selectAll();
                        dialog.setView(v);
                        dialog.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                String name = edit.getText().toString().trim();
                                ColourLovers.Palette palette = new ColourLovers.Palette("");
                                List<ColorPoint> colors = FillTool.getColors();
                                // Each stop's width is the distance to the next stop's f; the last
                                // stop measures to 1. Stops at 0, 0.3 and 1 give widths 0.3, 0.7
                                // and 0.
                                for (int i = 0; i < colors.size(); i++) {
                                    ColorPoint c = colors.get(i);
                                    float nextWidth = 1f;
                                    if(i < colors.size() - 1) {
                                        nextWidth = colors.get(i + 1).f;
                                    }
                                    // Index 0 is passed as alpha and indices 1 to 3 as red, green
                                    // and blue. The cast truncates, so 0.5 becomes 127.
                                    float[] adjust = c.color;
                                    int a = (int)(adjust[0] * 255f);
                                    int r = (int)(adjust[1] * 255f);
                                    int g = (int)(adjust[2] * 255f);
                                    int b = (int)(adjust[3] * 255f);
                                    int co = Color.argb(a, r, g, b);
                                    ColourLovers.Colour colour = new ColourLovers.Colour("");
                                    colour.set(co);
                                    palette.addColor(colour);
                                    palette.addWidth(nextWidth - c.f);
                                }
                                // Save errors are only printed; the name dialog was already
                                // dismissed and nothing is shown to the user.
                                try {
                                    ColorBook.saveGradient(name, palette);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        d.dismiss();
                    }

                    // Tries Gradient, then Gradient 1, Gradient 2 and so on, and returns the first
                    // name with no matching .json file in the palettes folder. The loop exits only
                    // through that return.
                    private String getNewColorPaletteName() {
                        String filename = "";
                        String base = "Gradient";
                        boolean done = false;
                        int i = 0;
                        while (!done) {
                            if (i > 0) {
                                filename = base + " " + i;
                            } else {
                                filename = base;
                            }
                            if (!FileManager.fileExists(FileManager.getColorPalettesPath(), filename + ".json")) {
                                return filename;
                            }
                            i++;
                        }
                        return filename;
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
                Collections.sort(options);
                d.showDropDown(activity, view, options);
            }
        });

        return v;
    }

    /**
     * Returns true because the stops are baked into the shader text, so the program must be
     * regenerated to pick up any edit.
     */
    @Override
    public boolean needsRefresh() {
        return true;
    }
}
