/*
 * Generates one shader section, always enabled, that converts each pixel from RGB to HSL and
 * raises lightness above 0.67 along a power curve set by the inherited value. It then converts
 * back to RGB and blends the result with the original colour, using value as the weight. The
 * constructor starts value at 0, where the curve exponent is 1 and the blend weight is 0. The
 * shader body declares its own locals apart from color, which is declared through getVariables.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class EnhanceHighlightsFilter extends GLFilter {

	/**
	 * At 0 a new filter leaves pixels unchanged: the exponent becomes 1 and the final mix weight
	 * 0.
	 */
	public EnhanceHighlightsFilter() {
		value = 0f;
	}
	
	@Override
	public void populateProgram(List<ProgramSection> programSections) {
		programSections.add(new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "vec4 col = color;");
				ProgramConstructor.addLine(sb, "float red   = col.r;");
				ProgramConstructor.addLine(sb, "float green = col.g;");
				ProgramConstructor.addLine(sb, "float blue  = col.b;");
				// Lightness is the midpoint of the smallest and largest channel, and delta is
				// their spread. For (0.9, 0.6, 0.3), lum is 0.6 and delta is 0.6.
				ProgramConstructor.addLine(sb, "float minc  = min(min(col.r, col.g), col.b );");
				ProgramConstructor.addLine(sb, "float maxc  = max(max(col.r, col.g), col.b );");
				ProgramConstructor.addLine(sb, "float delta = maxc - minc;");
				ProgramConstructor.addLine(sb, "float lum = (minc + maxc) * 0.5;");
					
				ProgramConstructor.addLine(sb, "float sat = 0.0;");
				ProgramConstructor.addLine(sb, "float hue = 0.0;");
				// Saturation stays 0 at lightness 0 or 1, where the divisor would be zero.
				// Otherwise delta is divided by twice the distance to the nearer extreme, so lum
				// 0.6 gives 0.6 / 0.8 = 0.75.
				ProgramConstructor.addLine(sb, "if (lum > 0.0 && lum < 1.0) {");
				ProgramConstructor.addLine(sb, "float mul = (lum < 0.5)  ?  (lum)  :  (1.0-lum);");
				ProgramConstructor.addLine(sb, "sat = delta / (mul * 2.0);");
				ProgramConstructor.addLine(sb, "}");
				
				// masks selects the sextant formula for the largest channel. For (0.9, 0.6, 0.3)
				// red is largest, so hue becomes (0.6 - 0.3) / 0.6 = 0.5 before the division by 6
				// gives 0.0833.
				ProgramConstructor.addLine(sb, "vec3 masks = vec3((maxc == red   && maxc != green) ? 1.0 : 0.0, (maxc == green && maxc != blue)  ? 1.0 : 0.0, (maxc == blue  && maxc != red)  ? 1.0 : 0.0);");
				ProgramConstructor.addLine(sb, "vec3 adds = vec3(((green - blue ) / delta), 2.0 + ((blue  - red  ) / delta), 4.0 + ((red   - green) / delta));");
				ProgramConstructor.addLine(sb, "float deltaGtz = (delta > 0.0) ? 1.0 : 0.0;");
				ProgramConstructor.addLine(sb, " hue += dot( adds, masks );");
				ProgramConstructor.addLine(sb, " hue *= deltaGtz;");
									
				ProgramConstructor.addLine(sb, "hue /= 6.0;");
				
				// A red-dominant pixel with blue above green gives a negative hue, which this
				// wraps into 0..1. For (0.9, 0.3, 0.6), -0.5 / 6 becomes 0.9167.
				ProgramConstructor.addLine(sb, "if (hue < 0.0) hue += 1.0;");
				
				ProgramConstructor.addLine(sb, "vec4 hsl = vec4( hue, sat, lum, col.a );");
				
				// Lightness in (0.67, 1] is remapped with the exponent 1 - 0.4 * value. At value 1
				// the exponent is 0.6, and lum 0.8 (0.394 of the band) rises to 0.67 + 0.33 *
				// 0.572 = 0.859. A lightness of 1.0 stays at 1.0.
				ProgramConstructor.addLine(sb, "if (hsl.z > .67) hsl.z = .67 + .33 * pow((hsl.z - .67) * 1.0 / .33, 1.0 - " + (value * .4f) + ");");
				
				ProgramConstructor.addLine(sb, "col = hsl;");
				ProgramConstructor.addLine(sb, "const float onethird = 1.0 / 3.0;");
				ProgramConstructor.addLine(sb, "const float twothird = 2.0 / 3.0;");
				ProgramConstructor.addLine(sb, "const float rcpsixth = 6.0;");
				
				ProgramConstructor.addLine(sb, "float hue2 = col.x;");
				ProgramConstructor.addLine(sb, "float sat2 = col.y;");
				ProgramConstructor.addLine(sb, "float lum2 = col.z;");
				
				// Converting HSL back to RGB starts here. xt holds per-channel hue weights, first
				// set for hue2 >= 2/3. The branch for hue2 < 2/3 overwrites them, and then the
				// branch for hue2 < 1/3 overwrites them again.
				ProgramConstructor.addLine(sb, "vec3 xt = vec3(rcpsixth * (hue2 - twothird), 0.0, rcpsixth * (1.0 - hue2));");
				
				ProgramConstructor.addLine(sb, "if (hue2 < twothird) {");
				ProgramConstructor.addLine(sb, "xt.r = 0.0;");
				ProgramConstructor.addLine(sb, "xt.g = rcpsixth * (twothird - hue2);");
				ProgramConstructor.addLine(sb, "xt.b = rcpsixth * (hue2 - onethird);");
				ProgramConstructor.addLine(sb, "}");
				
				ProgramConstructor.addLine(sb, "if (hue2 < onethird) {");
				ProgramConstructor.addLine(sb, "xt.r = rcpsixth * (onethird - hue2);");
				ProgramConstructor.addLine(sb, "xt.g = rcpsixth * hue2;");
				ProgramConstructor.addLine(sb, "xt.b = 0.0;");
				ProgramConstructor.addLine(sb, "}");
				
				// Each branch leaves its weights in 0..2, so this clamp keeps every weight within
				// 0..1.
				ProgramConstructor.addLine(sb, "xt = min( xt, 1.0 );");
						
				ProgramConstructor.addLine(sb, "float sat3   =  2.0 * sat2;");
				ProgramConstructor.addLine(sb, "float satinv =  1.0 - sat2;");
				ProgramConstructor.addLine(sb, "float luminv =  1.0 - lum2;");
				ProgramConstructor.addLine(sb, "float lum2m1 = (2.0 * lum2) - 1.0;");
				ProgramConstructor.addLine(sb, "vec3 ct = (sat3 * xt) + satinv;");
				ProgramConstructor.addLine(sb, "vec3 rgb;");
				// In the (0.9, 0.6, 0.3) example, hue 0.0833 gives xt.r = 1.5, which clamps to 1.
				// With sat 0.75, ct is 1.75, and 0.4 * 1.75 + 0.2 returns the original 0.9.
				ProgramConstructor.addLine(sb, "if (lum2 >= 0.5)");
				ProgramConstructor.addLine(sb, "rgb = (luminv * ct) + lum2m1;");
				ProgramConstructor.addLine(sb, "else rgb =  lum2 * ct;");
						
				// value is both the curve strength and the blend weight, so at 0.5 only half of
				// the remapped colour is mixed in. Alpha comes through col.a and is unchanged.
				ProgramConstructor.addLine(sb, "color = mix(color, vec4( rgb, col.a ), " + value + ");");

				return sb.toString();
			}
		});
	}

	/**
	 * Returns true. Unlike the middle-pivot filters, this class does not override useMiddlePivot,
	 * and its neutral setting is value 0.
	 */
	protected boolean usesOpacity() {
		return true;
	}

}
