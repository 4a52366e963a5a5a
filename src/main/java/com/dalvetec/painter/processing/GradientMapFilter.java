/*
 * Recolors an image by mapping each pixel's luminance onto the gradient held in FillTool's color
 * stops, emitting that mapping as shader source. populateProgram adds one section that is always
 * active. Its getMain reads FillTool.getColors() every time it runs, so changed stops appear once
 * the program is rebuilt; needsRefresh always returns true. populateControls adds a mask tile, a
 * GradientBar kept in a static field, and an options tile. That tile's menu can flip the stops,
 * save them as a named gradient through ColorBook, or open ActivityGradients.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColourLovers.Colour;
import com.dalvetec.infinitestudio.color.ColourLovers.Palette;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.ActivityGradients;
import com.dalvetec.painter.tools.fill.Fill.ColorPoint;
import com.dalvetec.painter.tools.fill.FillTool;
import com.dalvetec.painter.ui.GradientBar;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class GradientMapFilter extends GLFilter {

	/**
	 * Static so the Flip option, built inside a static method, can redraw the bar most recently
	 * created by populateControls; it stays null until then.
	 */
	static GradientBar bar;

	public GradientMapFilter() {
		super();
		FillTool.reset(new RectF());
	}
	
	@Override
	public void populateProgram(List<ProgramSection> sections) {

		sections.add(new ProgramSection() {
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				// newColor keeps the untouched source pixel because the lookup overwrites color; d
				// holds the position along the gradient.
				variables.add(new ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("d", 1, 0));
				return variables;
			}
			
			@Override
			public String getMain() {
							
				List<ColorPoint> colors = FillTool.getColors();
				
				StringBuilder program = new StringBuilder();
				
				// Copy the source before the lookup replaces color, so its alpha is still
				// available at the end.
				ProgramConstructor.addLine(program, "newColor = color;");
				
				// luminance of the source color picks the position on the gradient
				ProgramConstructor.addLine(program, "d = color.r * .3 + color.g * .59 + color.b * .11;");
				// Clamping keeps d inside the stop range; for example, a source of (1, 0, 0) gives
				// d = 0.3.
				ProgramConstructor.addLine(program, "d = clamp(d, 0.0, 1.0);");
					
				// Emits one if/else-if chain over adjacent stop pairs and relies on the stops
				// being in ascending f. With fewer than two stops the loop runs zero times and
				// color keeps the source pixel. With stops at 0 and 1, the chain is: d <= 0 gives
				// the first color, 0 <= d < 1 mixes by (d - 0) / 1, and d >= 1 gives the last
				// color.
				for (int i = 0; i < colors.size() - 1; i++) {
					
					boolean first = i == 0;
					
					ColorPoint c1 = colors.get(i);
					// Only the first pair opens the chain with a plain if, so every later emitted
					// line can begin with else.
					if (first) {
						ProgramConstructor.addLine(program, "if (d <= "+c1.f+") color = "+c1.getVec4()+";");
					}
					
					ColorPoint c2 = colors.get(i + 1);
					// The divisor c2.f - c1.f is computed in Java and inlined. Two stops at the
					// same f give a zero divisor, but their range is then empty, so that branch is
					// never taken.
					ProgramConstructor.addLine(program, "else if (d >= "+c1.f+" && d < "+c2.f+") color = mix("+c1.getVec4()+", "+c2.getVec4()+", (d - "+c1.f+") / "+(c2.f - c1.f)+");");
					
					// The closing branch after the last pair catches d at or above the final stop.
					if (i == colors.size() - 2) {
						ProgramConstructor.addLine(program, "else if (d >= "+c2.f+") color = "+c2.getVec4()+";");
					}
					
				}

				// Scales the mapped color by the source alpha, so transparent source pixels stay
				// transparent black instead of taking a gradient color.
				ProgramConstructor.addLine(program, "color = mix(vec4(0.0), color, newColor.a);");
				
				return program.toString();
			}
		});
	}

	@Override
	public void populateControls(final Activity activity, ViewGroup layout, SimpleUI ui) {
		
		// Tiles are added in display order: mask, gradient bar, options.
		layout.addView(getMaskTile(activity, ui));
		
		bar = new GradientBar(activity);
		// The bar replaces the static one each time controls are built; it is button_size tall and
		// starts at dialog_inner_width wide with weight 1.
		layout.addView(bar, new LinearLayout.LayoutParams(
				Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width),
				Main.res.getDimensionPixelSize(R.dimen.button_size), 1f));

		layout.addView(getOptionsTile(activity, ui));
	}
	
	/**
	 * Builds an icon-only tile with its label and description hidden; tapping the icon opens a
	 * drop-down of gradient options anchored to it.
	 */
	private static View getOptionsTile(final Activity activity, SimpleUI ui) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.adjustment_tile, null);
		
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setVisibility(View.GONE);
		
		ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setImageResource(R.drawable.options);
		image.setColorFilter(ThemeManager.getIconColor());
		
		TextView description = (TextView) v.findViewById(R.id.description);
		description.setText(Strings.get(R.string.options));
		description.setVisibility(View.GONE);
		
		UIManager.setPressAction(image);
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final CustomDialog d = new CustomDialog(activity);
				List<MenuOption> options = new ArrayList<MenuOption>();
				
				options.add(new MenuOption("Flip", 0, R.drawable.flip_horizontal_thin) {
					
					@Override
					public void onClicked() {
						// Reverses the shared stops, redraws the bar and posts message 2 to
						// Main.handler, the same message the halftone type tile sends after
						// changing its type.
						FillTool.flipColors();
						if (bar != null) bar.postInvalidate();
						Main.handler.sendEmptyMessage(2);
						d.dismiss();
					}
				});
				
				options.add(new MenuOption("Save", 0, R.drawable.save_thin) {
					
					@Override
					public void onClicked() {
						
						// A second dialog asks for a name, prefilled with the first free default
						// and selected so that typing replaces it.
						CustomDialog d2 = new CustomDialog(activity);
						d2.show();
						
						LayoutInflater inflater = activity.getLayoutInflater();
						View layout = inflater.inflate(R.layout.edit_text, null);
						
						final EditText edit = (EditText) layout.findViewById(R.id.edit_name);
						edit.setText(getNewColorPaletteName());
						edit.selectAll();
						d2.setView(layout);
						
						d2.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								d.dismiss();
								
								String name = edit.getText().toString().trim();
								Palette p = new Palette("");			
								List<ColorPoint> colors = FillTool.getColors();
								// Turns each stop into a palette entry whose width is the distance
								// to the next stop, with the last stop running to 1; stops at 0,
								// 0.25 and 1 give widths 0.25, 0.75 and 0.
								for (int i = 0; i < colors.size(); i++) {
									ColorPoint c = colors.get(i);
									float f;
									if (i < colors.size() - 1) {
										f = colors.get(i + 1).f;
									} else {
										f = 1f;
									}
									// Channels are floats from 0 to 1 stored in RGBA order;
									// scaling to 0..255 truncates, so 0.5 becomes 127.
									int a = (int) (c.color[3] * 255f);
									int r = (int) (c.color[0] * 255f);
									int g = (int) (c.color[1] * 255f);
									int b = (int) (c.color[2] * 255f);
									int col = Color.argb(a, r, g, b);
									Colour colour = new Colour("");
									colour.set(col);
									p.addColor(colour);
									p.addWidth(f - c.f);
								}
								
								// Either failure is only logged and reported with a toast.
								try {
									ColorBook.saveGradient(name, p);
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(activity, "Could not save gradient", Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(activity, "Could not save gradient", Toast.LENGTH_SHORT).show();
								}
								
							}
						});
						
						d2.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						});
						
						d.dismiss();
					}
					
					// Tries Gradient, Gradient 1, Gradient 2 and so on, returning the first name
					// that has no matching .json file in the color palettes folder.
					private String getNewColorPaletteName() {
						String name = "Gradient";
						int index = 0;
						boolean duplicate = true;
						while (duplicate) {
							String newName = name;
							if (index > 0) newName += " "+index;
							String fileName = newName + ".json";
							if (!FileManager.fileExists(FileManager.getColorPalettesPath(), fileName)) {
								return newName;
							}
							index++;
						}
						return "";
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
				
				// The drop-down order comes from MenuOption's comparison, not from the order the
				// options were added.
				Collections.sort(options);
				
				d.showDropDown(activity, v, options);
			}
		});
		
		return v;
	}
	
	@Override
	public boolean needsRefresh() {
		return true;
	}

}
