/*
 * Keeps one instance of each Fill subclass and forwards touch, color, drawing and reset calls to
 * whichever one toolType selects. Its static state is shared by all callers: the active fill, the
 * last bounds and the control bar view. init must run first, because tool stays null until setTool
 * assigns it, and every delegating method dereferences tool. Switching type hands the current
 * color stops to the newly active fill. populateControls builds the on-screen controls, and each
 * call that changes stops or touches the fill asks that bar to redraw.
 */
package com.dalvetec.painter.tools.fill;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.FloodFill;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorPoint;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.ActivityGradients;
import com.dalvetec.painter.ui.GradientBar;
import com.dalvetec.painter.ui.PatternView;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;

public class FillTool {
	
	/**
	 * Codes stored in toolType; setTool maps each one to exactly one of the six fill instances.
	 */
	public static final int
		SOLID = 0,
		LINEAR = 1,
		RADIAL = 2,
		SWEEP = 3,
		FIELD = 4,
		PATTERN = 5;
	
	public static FloodFill filler;
	
	public static float opacity = 1;
	
	/**
	 * A value outside the six codes matches no case in setTool, so the previously active fill
	 * stays in use.
	 */
	public static int toolType = LINEAR;
	
	/**
	 * The fill that receives every delegated call; null until init has run.
	 */
	private static Fill tool;
	
	private static Fill solidTool, radialTool, linearTool, sweepTool, fieldTool, patternTool;

	/**
	 * Starts empty, so needsRefresh reports true until reset is given a non-empty rectangle. reset
	 * stores the caller's object, not a copy.
	 */
	private static RectF bounds = new RectF();
	
	/**
	 * Created by populateControls and redrawn after each state change; null until then, which is
	 * why every call checks it first.
	 */
	private static View bar;
	
	/**
	 * Each call builds fresh instances; if a fill was already active, setTool moves its stops onto
	 * the new instance of the same type.
	 */
	public static void init() {
		solidTool = new SolidFill();
		linearTool = new LinearFill();
		radialTool = new RadialFill();
		sweepTool = new SweepFill();
		fieldTool = new FieldFill();
		patternTool = new PatternFill();
		setTool();
	}
	
	public static void setToolType(int toolType) {
		FillTool.toolType = toolType;
		setTool();
	}
	
	/**
	 * Reads the stops from the outgoing fill before swapping, so a gradient survives a type
	 * change. On the very first call tool is null, and the new fill keeps its own defaults.
	 */
	private static void setTool() {
		List<ColorPoint> colors = null;
		if(tool != null) colors = tool.getColors();
		switch(toolType) {
		case SOLID: tool = solidTool; break;
		case LINEAR: tool = linearTool; break;
		case RADIAL: tool = radialTool; break;
		case SWEEP: tool = sweepTool; break;
		case FIELD: tool = fieldTool; break;
		case PATTERN: tool = patternTool; break;
		}
		if(colors != null) tool.setColors(colors);
	}
	
	/**
	 * postInvalidate, unlike invalidate, may be called off the UI thread. Each touch method
	 * returns true whatever the fill does, so the caller treats the event as consumed.
	 */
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
	
	public static void setColor(int color) {
		tool.setColor(color);
		if(bar != null) bar.postInvalidate();
	}

	public static void draw(Canvas canvas) {
		tool.draw(canvas);
	}

	public static void draw(GL10 gl, GLDrawable square, GLTexture selection) {
		tool.draw(gl, square, selection);
	}
	
	/**
	 * Every fill is re-laid against the new bounds so any type picked later starts inside them,
	 * but only the active fill has its colors reset.
	 */
	public static void reset(RectF rectF) {
		bounds = rectF;
		solidTool.reset(rectF);
		radialTool.reset(rectF);
		linearTool.reset(rectF);
		sweepTool.reset(rectF);
		fieldTool.reset(rectF);
		patternTool.reset(rectF);
		tool.resetColors();
		if(bar != null) bar.postInvalidate();
	}

	public static void setColors(List<ColorPoint> colors) {
		tool.setColors(colors);
		if(bar != null) bar.postInvalidate();
	}
	
	public static void resetColors() {
		tool.resetColors();
		if(bar != null) bar.postInvalidate();
	}
	
	public static int getColor() { return tool.getColor(); }
	
	/**
	 * The pattern type gets a PatternView whose click sends message 235 to the main handler,
	 * followed by a pattern options tile. Every other type gets a type tile, a GradientBar and an
	 * options tile, added in that order. Both bars take layout weight 1 so they absorb spare
	 * width.
	 */
	public static void populateControls(final Activity activity, final ViewGroup ui, final SimpleUI simpleUI) {
		if(toolType == PATTERN) {
			PatternView patternBar = new PatternView(activity);
			UIManager.setPressAction(patternBar);
			bar = patternBar;
			bar.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				Main.handler.sendEmptyMessage(235);
    			}
    		});
			ui.addView(patternBar, new LinearLayout.LayoutParams(
    				Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width),
    				Main.res.getDimensionPixelSize(R.dimen.button_size),
    				1)
    		);
			ui.addView(getPatternOptionsTile(activity,simpleUI));
		} else {
			final View v = getTypeTile(activity,simpleUI);
			ui.addView(v);
			bar = new GradientBar(activity);
			ui.addView(bar, new LinearLayout.LayoutParams(
					Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width),
					Main.res.getDimensionPixelSize(R.dimen.button_size),
					1));
			ui.addView(getOptionsTile(activity,simpleUI));
		}
	}
	
	/**
	 * The inflated tile is passed into the popup handler, so a choice made there can relabel this
	 * same tile through updateTypeView.
	 */
	private static View getTypeTile(final Activity activity, final SimpleUI ui) {
		final View v = activity.getLayoutInflater().inflate(
				R.layout.adjustment_tile, null);
		updateTypeView(v);
		ImageView tile = (ImageView) v.findViewById(R.id.adjustment_image);
		tile.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(tile);
		tile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showGradientTypes(activity, ui, view, v);
				
			}
		});
		return v;
	}
	
	/**
	 * Only linear, radial and sweep set an image and label; any other type leaves the tile as
	 * inflated.
	 */
	private static void updateTypeView(final View v) {
		ImageView image = (ImageView)v.findViewById(R.id.adjustment_image);
		TextView description = (TextView)v.findViewById(R.id.description);
    	switch(toolType) {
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
    	}
	}

	/**
	 * Each of the three buttons runs the same sequence: switch the fill type, update the UI, send
	 * message 2 to the main handler, relabel the tile, then close the popup.
	 */
	protected static void showGradientTypes(final Activity activity, final SimpleUI ui, View v, final View tile) {
		final View view = activity.getLayoutInflater().inflate(R.layout.options_gradients, null);
		ui.popup(activity, view, v);
		ImageView gradientLinearImage = (ImageView)view.findViewById(R.id.gradient_linear_image);
		gradientLinearImage.setColorFilter(ThemeManager.getIconColor());
		View gradientLinearButton = view.findViewById(R.id.gradient_linear_button);
		gradientLinearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToolType(LINEAR);
				ui.update(activity);
				Main.handler.sendEmptyMessage(2);
				updateTypeView(tile);
				ui.dismissPopup();
			}
		});
		ImageView gradientRadialImage = (ImageView)view.findViewById(R.id.gradient_radial_image);
		gradientRadialImage.setColorFilter(ThemeManager.getIconColor());
		View gradientRadialButton = view.findViewById(R.id.gradient_radial_button);
		gradientRadialButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToolType(RADIAL);
				ui.update(activity);
				Main.handler.sendEmptyMessage(2);
				updateTypeView(tile);
				ui.dismissPopup();
			}
		});
		ImageView gradientSweepImage = (ImageView)view.findViewById(R.id.gradient_sweep_image);
		gradientSweepImage.setColorFilter(ThemeManager.getIconColor());
		View gradientSweepButton = view.findViewById(R.id.gradient_sweep_button);
		gradientSweepButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setToolType(SWEEP);
				ui.update(activity);
				Main.handler.sendEmptyMessage(2);
				updateTypeView(tile);
				ui.dismissPopup();
			}
		});
	}
	
	/**
	 * Opens a drop-down offering flip, save and search. The options are sorted with
	 * Collections.sort before they are shown, so their order comes from MenuOption's ordering, not
	 * from the order they are added.
	 */
	private static View getOptionsTile(final Activity activity, final SimpleUI simpleUI) {
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		TextView text = (TextView)v.findViewById(R.id.text);
		text.setVisibility(View.GONE);
		ImageView image = (ImageView)v.findViewById(R.id.adjustment_image);
		image.setImageResource(R.drawable.options);
		image.setColorFilter(ThemeManager.getIconColor());
		TextView description = (TextView)v.findViewById(R.id.description);
		description.setText(Strings.get(R.string.options));
		description.setVisibility(View.GONE);
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final CustomDialog dialog = new CustomDialog(activity);
				
    			List<MenuOption> menuOptions = new ArrayList<MenuOption>();
    			menuOptions.add(new MenuOption(Strings.get(R.string.flip), 0, R.drawable.flip_horizontal_thin) {
    				@Override
    				public void onClicked() {
    					tool.flipColors();
    					if(bar != null) bar.postInvalidate();
    					Main.handler.sendEmptyMessage(2);
    					dialog.dismiss();
    				}
    			});
    			menuOptions.add(new MenuOption(Strings.get(R.string.save), 0, R.drawable.save_thin) {
    				@Override
    				public void onClicked() {
    					final CustomDialog saveDialog = new CustomDialog(activity);
    					saveDialog.show();
    					View v = activity.getLayoutInflater().inflate(R.layout.edit_text, null);
    					final EditText edit = (EditText)v.findViewById(R.id.edit_name);
    					edit.setText(getNewColorPaletteName());
    					edit.selectAll();
    					saveDialog.setView(v);
    					saveDialog.setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
    						public void onClick(View v) {
    							// Only the drop-down dialog is dismissed here; the save dialog
    							// itself is not closed by this code.
    							dialog.dismiss();
    							String name = edit.getText().toString().trim();
    							// Each stop's width is the next stop's position minus its own, and
    							// the last stop is measured up to 1. For example, stops at 0, 0.3
    							// and 1 give widths 0.3, 0.7 and 0.
    							ColourLovers.Palette palette = new ColourLovers.Palette("");
    							List<ColorPoint> colors = tool.getColors();
    							for(int i=0; i<colors.size(); i++) {
    								ColorPoint colorPoint = colors.get(i);
    								float nextWidth = 1;
    								if(i < colors.size() - 1) nextWidth = colors.get(i + 1).f;
    								int color = ColorUtils.getARGBInt(colorPoint.color);
    								ColourLovers.Colour colour = new ColourLovers.Colour("");
    								colour.set(color);
    								palette.addColor(colour);
    								palette.addWidth(nextWidth - colorPoint.f);
    							}
    							// A JSON or IO failure is printed and shown to the user.
    							try {
									ColorBook.saveGradient(name, palette);
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(activity, Strings.get(R.string.save) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(activity, Strings.get(R.string.save) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
								}
    						}
    					});
    					saveDialog.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
    						public void onClick(View v) {
    							dialog.dismiss();
    						}
    					});
    					// The drop-down closes as soon as the save dialog opens, so the later
    					// dismiss calls only repeat it.
    					dialog.dismiss();
    				}
    				// Tries "Gradient", then "Gradient 1", "Gradient 2" and so on, and returns the
    				// first name with no matching .json file in the palettes folder. The loop has
    				// no upper bound.
    				private String getNewColorPaletteName() {
    					String base = "Gradient";
    					String filename = "";
    					for(int i=0; true; i++) {
    						if(i > 0) {
    							filename = base + " " + i;
    						} else {
    							filename = base;
    						}
    						if(!FileManager.fileExists(FileManager.getColorPalettesPath(), filename + ".json")) break;
    					}
    					return filename;
    				}
    			});
    			menuOptions.add(new MenuOption(Strings.get(R.string.search), 0, R.drawable.search) {
    				@Override
    				public void onClicked() {
    					Intent gradients = new Intent(activity, ActivityGradients.class);
    	        		activity.startActivity(gradients);
    	        		dialog.dismiss();
    				}
    			});
    			Collections.sort(menuOptions);
    			dialog.showDropDown(activity, v, menuOptions);
			}
		});
		return v;
	}
	
	/**
	 * A click sends message 237 carrying the current color in arg1 and the tile's on-screen center
	 * in obj. For example, a 40x60 tile at (100, 200) sends the point (120, 230).
	 */
	private static View getPatternOptionsTile(final Activity activity, final SimpleUI simpleUI) {
		View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		TextView text = (TextView)v.findViewById(R.id.text);
		text.setVisibility(View.GONE);
		ImageView image = (ImageView)v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		image.setImageResource(R.drawable.selection_options);
		TextView description = (TextView)v.findViewById(R.id.description);
		description.setText(Strings.get(R.string.options));
		UIManager.setPressAction(image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = Main.handler.obtainMessage(237);
				msg.arg1 = tool.getColor();
				int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				Point point = new Point(loc[0] + (v.getWidth()/2), loc[1] + (v.getHeight()/2));
				msg.obj = point;
				Main.handler.sendMessage(msg);
			}
		});
		return v;
	}

	public static List<ColorPoint> getColors() {
		return tool.getColors();
	}

	public static void setAdjust(ColorPoint adjust) { 
		tool.setAdjust(adjust); 
	}

	public static void addPoint(float f) {
		tool.addPoint(f);
	}

	public static void setRemoving(boolean state) {
		tool.setRemoving(state);
	}

	public static void flipColors() {
		tool.flipColors();
	}

	/**
	 * RectF.isEmpty is true when width or height is zero or negative, so either degenerate bounds
	 * or an active fill with no stops calls for a refresh.
	 */
	public static boolean needsRefresh() {
		return bounds.isEmpty() || tool.getColors().isEmpty();
	}

}
