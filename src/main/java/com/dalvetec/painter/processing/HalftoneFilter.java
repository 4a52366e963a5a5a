/*
 * Turns an image into a halftone by generating shader source that rotates and scales pixel
 * coordinates, builds a sine dot grid and thresholds brightness against it. The inherited value
 * sets the dot scale and angle rotates the screen. type picks the output: dark dots over the
 * image, pure black and white, or separate cyan, magenta, yellow and black screens. getVariables
 * and getMain both branch on type, so the declared variables match the emitted lines. The type
 * tile cycles type, sets the inherited starting flag and posts message 2 to Main.handler.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class HalftoneFilter extends GLFilter {

	/**
	 * Values of type; the type tile cycles through them in this order, and each subclass fixes
	 * one.
	 */
	public static final int BLACK_DOTS = 0;
	public static final int BLACK_AND_WHITE = 1;
	public static final int CMYK_DOTS = 2;

	int type = BLACK_DOTS;
	float angle = 0f;

	public HalftoneFilter() {
		super();
		// A value of 0.5 gives a point scale factor of 0.5 in getMain.
		value = .5f;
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
				variables.add(new ProgramVariable("v_TexCoordinate",
						2, 2));
				variables.add(new ProgramVariable("color",
						4, 0));
				variables.add(new ProgramVariable("avg",
						1, 0));
				variables.add(new ProgramVariable("s",
						1, 0));
				variables.add(new ProgramVariable("c",
						1, 0));
				variables.add(new ProgramVariable("tex",
						2, 0));
				variables.add(new ProgramVariable("point",
						2, 0));
				variables.add(new ProgramVariable("pattern",
						1, 0));
				
				// CMYK needs three extra patterns plus cmy and k; the yellow screen reuses
				// pattern.
				if (type == CMYK_DOTS) {
					variables.add(new ProgramVariable("patternC",
							1, 0));
					variables.add(new ProgramVariable("patternM",
							1, 0));
					variables.add(new ProgramVariable("patternK",
							1, 0));					
					variables.add(new ProgramVariable("cmy",
							3, 0));
					variables.add(new ProgramVariable("k",
							1, 0));
				}
				
				variables.add(new ProgramVariable("halftone",
						4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				
				// Java-side s is the inherited size value, baked into the source as the scale
				// factor 1 - s; the shader variable s is a separate sine term.
				float s = value;
				float ang = (float) Math.toRadians(angle);
				
				StringBuilder program = new StringBuilder();

				ProgramConstructor
						.addLine(program,
								"avg = (color.r + color.g + color.b) / 3.0;");
				// smoothstep remaps brightness so that 0.2 and below become 0 and 0.8 and above
				// become 1, with a smooth ramp between.
				ProgramConstructor.addLine(program, 
						"avg = smoothstep(.2, .8, avg);");
				ProgramConstructor.addLine(program, 
						"s = sin(" + (ang) + ");");
				ProgramConstructor.addLine(program, 
						"c = cos(" + (ang) + ");");
				ProgramConstructor
						.addLine(program,
								"tex = v_TexCoordinate * u_TextureSize - u_TextureSize * .5;");
				// Rotates by ang and then scales by 1 - value. With value 0.5, each sine period
				// spans about 12.6 pixels (2π / 0.5), so a larger value gives larger dots. A value
				// of 1 collapses point to zero and flattens the pattern.
				ProgramConstructor
						.addLine(program,
								"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "
										+ s + ");");
				// The product of two sines times 4 gives a dot grid ranging from -4 to 4.
				ProgramConstructor.addLine(program,
						"pattern = (sin(point.x) * sin(point.y)) * 4.0;");

				if (type == CMYK_DOTS) {
					// screen angle offsets of roughly 15, 75 and 45 degrees for the cyan, magenta and black dots
					float ang15 = ang + 0.26179F;
					// Each extra screen repeats the rotation at its own angle, overwriting s, c
					// and point in the shader while keeping the base pattern computed above.
					ProgramConstructor.addLine(program, 
							"s = sin(" + (ang15) + ");");
					ProgramConstructor.addLine(program, 
							"c = cos(" + (ang15) + ");");
					ProgramConstructor
							.addLine(program,
									"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "
											+ s + ");");
					ProgramConstructor.addLine(program,
							"patternC = (sin(point.x) * sin(point.y)) * 4.0;");
					
					float ang75 = ang + 1.30899F;
					ProgramConstructor.addLine(program, 
							"s = sin(" + (ang75) + ");");
					ProgramConstructor.addLine(program, 
							"c = cos(" + (ang75) + ");");
					ProgramConstructor
							.addLine(program,
									"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "
											+ s + ");");
					ProgramConstructor.addLine(program,
							"patternM = (sin(point.x) * sin(point.y)) * 4.0;");
					
					float ang45 = ang + 0.78539F;
					ProgramConstructor.addLine(program, 
							"s = sin(" + (ang45) + ");");
					ProgramConstructor.addLine(program, 
							"c = cos(" + (ang45) + ");");
					ProgramConstructor
							.addLine(program,
									"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "
											+ s + ");");
					ProgramConstructor.addLine(program,
							"patternK = (sin(point.x) * sin(point.y)) * 4.0;");
				}

				// avg * 10 - 5 maps brightness 0..1 to -5..5 before the pattern is added, so
				// mid-gray (0.5) shows the bare pattern; nothing is clamped here.
				ProgramConstructor
						.addLine(program,
								"halftone = vec4(vec3(avg * 10.0 - 5.0 + pattern), color.a);");

				switch (type) {
				case BLACK_DOTS:
					ProgramConstructor
							.addLine(program,
									"color = mix(halftone, color, clamp(halftone.r, 0.0, 1.0));");
					break;
				case BLACK_AND_WHITE:
					ProgramConstructor.addLine(program,
							"color = vec4(halftone.rgb, color.a);");
					break;
				case CMYK_DOTS:
					ProgramConstructor.addLine(program,
							"cmy = 1.0 - color.rgb;");
					ProgramConstructor.addLine(program,
							"k = min(cmy.x, min(cmy.y, cmy.z));");
					ProgramConstructor.addLine(program,
							"cmy = k < 1.0 ? (cmy - k) / (1.0 - k) : vec3(0.0);");
					// The colored inks use an offset of -3 instead of -5, and the yellow channel
					// uses the base pattern.
					ProgramConstructor.addLine(program,
							"cmy = clamp(cmy * 10.0 - 3.0 + vec3(patternC, patternM, pattern), 0.0, 1.0);");
					ProgramConstructor.addLine(program,
							"k = clamp(k * 10.0 - 5.0 + patternK, 0.0, 1.0);");
					// Subtracting ink and black from white converts back to RGB while keeping the
					// source alpha.
					ProgramConstructor.addLine(program,
							"color = vec4(1.0 - cmy - k, color.a);");
					break;
				default:
					break;
				}

				return program.toString();
			}
		});
	}

	@Override
	public void populateControls(Activity activity, ViewGroup layout,
			SimpleUI ui) {
		// The type tile goes before the controls the superclass adds.
		layout.addView(getHalftoneTypeTile(activity));
		super.populateControls(activity, layout, ui);
	}

	View getHalftoneTypeTile(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.adjustment_tile, null);

		final TextView text = (TextView) v.findViewById(R.id.text);
		// The label shows type as i, ii or iii; any other type leaves the layout's text in place.
		switch (type) {
		case BLACK_DOTS:
			text.setText("i");
			break;
		case BLACK_AND_WHITE:
			text.setText("ii");
			break;
		case CMYK_DOTS:
			text.setText("iii");
			break;
		}

		ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());

		TextView description = (TextView) v.findViewById(R.id.description);
		description.setText("Type");

		UIManager.setPressAction(image);
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cycles 0, 1, 2, 0, then flags the filter as starting and notifies the handler
				// before updating the label.
				type++;
				type %= 3;
				starting = true;
				Main.handler.sendEmptyMessage(2);

				switch (type) {
				case BLACK_DOTS:
					text.setText("i");
					break;
				case BLACK_AND_WHITE:
					text.setText("ii");
					break;
				case CMYK_DOTS:
					text.setText("iii");
					break;
				}
			}
		});

		return v;
	}

	@Override
	public String getValueName() {
		return "Size";
	}
	
	/**
	 * Returns true for every halftone type.
	 */
	protected boolean usesOpacity() {
		return true;
	}
}
