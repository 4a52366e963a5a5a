/*
 * Holds one instance of each of six fill styles and routes colour stops, touch input, bounds and
 * drawing to whichever one is active, keyed by toolType. init() must run first: it builds the
 * fills and selects one, and every delegating method dereferences tool. Changing the type carries
 * the current colour stops over to the new fill. populateControls builds the pattern or gradient
 * controls and keeps the preview in bar, which most state-changing calls repaint with
 * postInvalidate. The options menus can flip the stops, save them as a gradient palette, open the
 * gradients screen, or post messages to Main.handler.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.FloodFill;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColourLovers.Colour;
import com.dalvetec.infinitestudio.color.ColourLovers.Palette;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.tools.fill.FieldFill;
import com.dalvetec.painter.tools.fill.Fill;
import com.dalvetec.painter.tools.fill.Fill.ColorPoint;
import com.dalvetec.painter.tools.fill.LinearFill;
import com.dalvetec.painter.tools.fill.PatternFill;
import com.dalvetec.painter.tools.fill.RadialFill;
import com.dalvetec.painter.tools.fill.SolidFill;
import com.dalvetec.painter.tools.fill.SweepFill;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;

public class FillTool {

	public final static int SOLID = 0;
	public final static int LINEAR = 1;
	public final static int RADIAL = 2;
	public final static int SWEEP = 3;
	public final static int FIELD = 4;
	public final static int PATTERN = 5;
	/**
	 * Selects the active fill through setTool; it starts as LINEAR, so init() picks linearTool.
	 */
	public static int toolType = LINEAR;

	/**
	 * The active fill; it is null until init() runs, and it always points at one of the six fields
	 * below.
	 */
	static Fill tool;

	private static Fill solidTool;
	private static Fill linearTool;
	private static Fill radialTool;
	private static Fill sweepTool;
	private static Fill fieldTool;
	private static Fill patternTool;

	/**
	 * The preview control created by the latest populateControls call; it is null before then, so
	 * each repaint call checks for it.
	 */
	static View bar;

	public static FloodFill filler;

	/**
	 * Starts as an empty RectF, so needsRefresh() is true until reset() supplies real bounds.
	 */
	private static RectF bounds = new RectF();


	public static float opacity = 1f;

	public static boolean needsRefresh() {
		// True when the bounds have zero area (including before any reset) or when the active fill
		// holds no colour stops.
		return bounds.isEmpty() || tool.getColors().isEmpty();
	}

	public static void flipColors() {
		tool.flipColors();
	}

	public static void setColors(List<ColorPoint> colorPoints) {
		tool.setColors(colorPoints);
		// postInvalidate queues a redraw of the preview, and it can be called off the UI thread.
		if(bar != null) bar.postInvalidate();
	}

	public static void setColor(int color) {
		tool.setColor(color);
		if(bar != null) bar.postInvalidate();
	}

	public static List<ColorPoint> getColors() {
		return tool.getColors();
	}

	public static int getColor() {
		return tool.getColor();
	}

	public static void setRemoving(boolean remove) {
		tool.setRemoving(remove);
	}

	public static boolean onDown(float x, float y) {
		tool.onDown(x, y);
		if(bar != null) bar.postInvalidate();
		return true;
	}

	public static boolean onMove(float x, float y) {
		tool.onMove(x, y);
		if(bar != null) bar.postInvalidate();
		return true;
	}

	public static boolean onUp() {
		tool.onUp();
		if(bar != null) bar.postInvalidate();
		return true;
	}

	public static void addPoint(float th) {
		tool.addPoint(th);
	}

	public static void draw(Canvas canvas) {
		tool.draw(canvas);
	}

	public static void draw(GL10 gl, GLDrawable brush, int shapeIndex) {
		tool.draw(gl, brush, shapeIndex);
	}

	/**
	 * The RectF reference is stored, not copied, and all six fills get the same bounds. A later
	 * type switch then finds its fill already sized, but only the active fill's colours are reset.
	 */
	public static void reset(RectF bounds) {
		FillTool.bounds = bounds;
		solidTool.reset(bounds);
		radialTool.reset(bounds);
		linearTool.reset(bounds);
		sweepTool.reset(bounds);
		fieldTool.reset(bounds);
		patternTool.reset(bounds);
		tool.resetColors();
		if(bar != null) bar.postInvalidate();
	}
	
	public static void resetColors() {
		tool.resetColors();
		if(bar != null) bar.postInvalidate();
	}
	
	public static void init() {		
		solidTool = new SolidFill();
		linearTool = new LinearFill();
		radialTool = new RadialFill();
		sweepTool = new SweepFill();
		fieldTool = new FieldFill();
		patternTool = new PatternFill();
		
		// Picks the fill from toolType. On this first call tool is still null, so no colours are
		// carried over.
		setTool();
	}
	
	private static void setTool() {
		// Carry the current color stops over to the newly selected fill
		List<ColorPoint> oldColors = null;
		if(tool != null) oldColors = tool.getColors();

		// A toolType outside 0..5 matches no case and leaves tool as it was.
		switch(toolType) {
			case SOLID:
				tool = solidTool;
				break;
			case LINEAR:
				tool = linearTool;
				break;
			case RADIAL:
				tool = radialTool;
				break;
			case SWEEP:
				tool = sweepTool;
				break;
			case FIELD:
				tool = fieldTool;;
				break;
			case PATTERN:
				tool = patternTool;
				break;
		}
		// Hands the outgoing fill's stop list to the new fill. For example, switching from LINEAR
		// to RADIAL keeps the same gradient colours.
		if(oldColors != null) tool.setColors(oldColors);
	}

	public static void setToolType(int tool) {
		FillTool.toolType = tool;
		setTool();
	}

	public static void setAdjust(ColorPoint stop) {
		tool.setAdjust(stop);
	}

	/**
	 * PATTERN shows a PatternView and the pattern options tile. Every other type shows the type
	 * tile, a GradientBar and the gradient options tile. Either way bar is replaced by the new
	 * preview.
	 */
	public static void populateControls(Activity activity, ViewGroup controls, SimpleUI ui) {
		if(toolType == PATTERN) {
			PatternView fillBar = new PatternView(activity);
			UIManager.setPressAction(fillBar);	
			FillTool.bar = fillBar;
			fillBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends message 235 to the main handler, which decides what a tap on the
					// pattern preview does.
					Main.handler.sendEmptyMessage(235);	
				}	
			});
			controls.addView(fillBar, 
					new LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), 
							Main.res.getDimensionPixelSize(R.dimen.button_size), 1f));	
			controls.addView(getPatternOptionsTile(activity, ui));
			
		}
		else {
			controls.addView(getTypeTile(activity, ui));	
			GradientBar gradientBar = new GradientBar(activity);	
			FillTool.bar = gradientBar;
			controls.addView(gradientBar, 
					new LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), 
							Main.res.getDimensionPixelSize(R.dimen.button_size), 1f));		
			controls.addView(getOptionsTile(activity, ui));
		}
	}

	private static View getTypeTile(final Activity activity, final SimpleUI ui) {
		final View tile = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);

		// Sets the icon and label from the current toolType before the user picks anything.
		updateTypeView(tile);
		final ImageView imageView = (ImageView) tile.findViewById(R.id.adjustment_image);	
		imageView.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGradientTypes(activity, ui, v, tile);					
			}				
		});
		return tile;
	}

	/**
	 * Offers only linear, radial and sweep, so solid, field and pattern are never chosen from this
	 * popup.
	 */
	protected static void showGradientTypes(final Activity activity, final SimpleUI ui, 
			View v, final View tile) {
		
		final View view = activity.getLayoutInflater().inflate(R.layout.options_gradients, null);		
		ui.popup(activity, view, v);

		ImageView gradientLinearImage = (ImageView) view.findViewById(R.id.gradient_linear_image);
		gradientLinearImage.setColorFilter(ThemeManager.getIconColor());
		View gradientLinearButton = view.findViewById(R.id.gradient_linear_button);
		gradientLinearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button switches the fill, which carries the stops over, refreshes the UI,
				// sends message 2 to the handler, relabels the tile and then closes the popup.
				FillTool.setToolType(FillTool.LINEAR);
				ui.update(activity);
				Main.handler.sendEmptyMessage(2);
				FillTool.updateTypeView(tile);
				ui.dismissPopup();
			}
		});

		ImageView gradientRadialImage = (ImageView) view.findViewById(R.id.gradient_radial_image);
		gradientRadialImage.setColorFilter(ThemeManager.getIconColor());
		View gradientRadialButton = view.findViewById(R.id.gradient_radial_button);
		gradientRadialButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FillTool.setToolType(FillTool.RADIAL);
				ui.update(activity);
				Main.handler.sendEmptyMessage(2);	
				FillTool.updateTypeView(tile);
				ui.dismissPopup();
			}
		});

		ImageView gradientSweepImage = (ImageView) view.findViewById(R.id.gradient_sweep_image);
		gradientSweepImage.setColorFilter(ThemeManager.getIconColor());
		View gradientSweepButton = view.findViewById(R.id.gradient_sweep_button);
		gradientSweepButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FillTool.setToolType(FillTool.SWEEP);
				ui.update(activity);
				Main.handler.sendEmptyMessage(2);	
				FillTool.updateTypeView(tile);
				ui.dismissPopup();
			}
		});

	}

	/**
	 * Only the three gradient types have an icon and label here. Any other toolType leaves the
	 * tile as it was.
	 */
	private static void updateTypeView(View tile) {
		ImageView image = (ImageView) tile.findViewById(R.id.adjustment_image);
		TextView description = (TextView) tile.findViewById(R.id.description);

		switch(FillTool.toolType) {
			case FillTool.LINEAR:
				image.setImageResource(R.drawable.fill_linear);
				description.setText(Strings.get(R.string.linear));
				break;
			case FillTool.RADIAL:
				image.setImageResource(R.drawable.fill_radial);
				description.setText(Strings.get(R.string.radial));
				break;
			case FillTool.SWEEP:
				image.setImageResource(R.drawable.fill_sweep);
				description.setText(Strings.get(R.string.sweep));
				break;
			default:
				break;
		}
	}
	
	private static View getOptionsTile(final Activity activity, final SimpleUI ui) {
		final View optionsTile = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		
		TextView text = (TextView) optionsTile.findViewById(R.id.text);
		text.setVisibility(View.GONE);
		ImageView image = (ImageView) optionsTile.findViewById(R.id.adjustment_image);
		image.setImageResource(R.drawable.options);
		image.setColorFilter(ThemeManager.getIconColor());
		
		TextView description = (TextView) optionsTile.findViewById(R.id.description);
		description.setText(Strings.get(R.string.options));
		description.setVisibility(View.GONE);
		
		UIManager.setPressAction(image);
		
		// Builds a fresh dialog with flip, save and search entries on every tap.
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				final CustomDialog d = new CustomDialog(activity);
				
				List<MenuOption> options = new ArrayList<MenuOption>();
				options.add(new MenuOption(Strings.get(R.string.flip), 0, R.drawable.flip_horizontal_thin) {
					@Override
					public void onClicked() {
						// Reverses the active fill's stops and then repaints the preview.
						FillTool.tool.flipColors();
						if(bar != null) bar.postInvalidate();
						Main.handler.sendEmptyMessage(2);	
						d.dismiss();
					}				
				});
				
				options.add(new MenuOption(Strings.get(R.string.save), 0, R.drawable.save_thin) {
					// Tries "Gradient", then "Gradient 1", "Gradient 2" and so on, until no file
					// of that name with ".json" exists in the colour palettes folder. For example,
					// if Gradient.json and Gradient 1.json both exist, it returns "Gradient 2".
					private String getNewColorPaletteName() {
						String name = "Gradient";
						String saveName = "";
						boolean loop = true;
						int count = 0;
						while(loop) {
							//Add a 1 or 2 or .. depending on if similarly named files exist
							if(count > 0) saveName = name + " " + count;
							else saveName = name;
							
							if(!FileManager.fileExists(FileManager.getColorPalettesPath(), 
									saveName + ".json")) loop = false;
							
							count++;
						}
						return saveName;
					}
				
					@Override
					public void onClicked() {
						final CustomDialog d2 = new CustomDialog(activity);
						d2.show();
						
						final View view2 = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
						final EditText edit = (EditText) view2.findViewById(R.id.edit_name);
						// The suggested name is pre-selected, so typing replaces it.
						edit.setText(getNewColorPaletteName());
						edit.selectAll();
								
						d2.setView(view2);
						d2.setPositiveButton(Strings.get(R.string.ok), new OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
								// Surrounding whitespace is trimmed from the name the user typed.
								String name = edit.getText().toString().trim();								
								final Palette palette = new Palette("");							
							
								List<ColorPoint> list = FillTool.tool.getColors();
								// Turns each stop into a colour plus the width up to the next
								// stop's position f, and the last stop runs to 1. For stops at 0,
								// 0.3 and 1, the widths are 0.3, 0.7 and 0.
								for(int i = 0; i < list.size(); i++) {
									ColorPoint point = list.get(i);
									float range;
									// Widths are only positive when the stops are sorted by f in
									// ascending order.
									if(i < list.size() - 1) range = list.get(i + 1).f;
									else range = 1f;
									// The stop's float components are read with alpha at index 3
									// and RGB at 0 to 2. Each is scaled by 255 and truncated, so
									// 0.5 becomes 127.
									int argb = Color.argb(
										(int) (point.color[3] * 255), (int) (point.color[0] * 255), (int) (point.color[1] * 255), (int) (point.color[2] * 255));
									Colour c = new Colour("");
									c.set(argb);
									palette.addColor(c);
									palette.addWidth(range - point.f);
								}
															
								// A failed save is printed to the log and shown to the user.
								try {
									// Both checked exceptions are handled the same way: the stack
									// trace is printed and a long toast shows "save" plus the
									// message.
									ColorBook.saveGradient(name, palette);
								} 
								catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(activity, Strings.get(R.string.save) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
								} 
								catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(activity, Strings.get(R.string.save) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
								}
							}
						});
						d2.setNegativeButton(Strings.get(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
							}	
						});
						// The options dropdown is closed as soon as the naming dialog opens.
						d.dismiss();	
					}				
				});
				
				options.add(new MenuOption(Strings.get(R.string.search), 0, R.drawable.search) {
					@Override
					public void onClicked() {
						// Opens ActivityGradients as a separate screen.
						Intent gradients = new Intent(activity, ActivityGradients.class);
						activity.startActivity(gradients);
						d.dismiss();	
					}				
				});
				
				// The entries are ordered by MenuOption's own comparison, not in the order they
				// were added.
				Collections.sort(options);
				d.showDropDown(activity, v, options);
			}				
		});		
		return optionsTile;
	}
	
	private static View getPatternOptionsTile(final Activity activity, final SimpleUI ui) {
		final View optionsTile = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		
		TextView text = (TextView) optionsTile.findViewById(R.id.text);
		text.setVisibility(View.GONE);
		
		ImageView image = (ImageView) optionsTile.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		image.setImageResource(R.drawable.selection_options);
		
		TextView description = (TextView) optionsTile.findViewById(R.id.description);
		description.setText(Strings.get(R.string.options));
		
		UIManager.setPressAction(image);
		
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				Message message = Main.handler.obtainMessage(237);
				// Message 237 carries the active fill's current colour in arg1.
				message.arg1 = FillTool.tool.getColor();
				int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				// The centre of the tapped icon in screen coordinates. For example, a 48×48 view
				// at (100, 200) gives (124, 224).
				Point p = new Point(loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2);
				message.obj = p;
				Main.handler.sendMessage(message);
			}				
		});		
		return optionsTile;
	}
}
