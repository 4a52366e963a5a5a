/*
 * Stretches each pixel's HSL saturation between the minimum and maximum saturation that
 * HistogramManager reports, carrying hue and lightness through unchanged. drawProgram copies the
 * two bounds into min and max, then activates the program from getProgram, sends the textures and
 * draws, between ProgramManager.save and restore. getMain converts color to HSL, adds the
 * smoothstep only when min is below max, converts back to RGB and mixes with the original by
 * value.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.HistogramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EqualizeSaturationFilter extends GLFilter {
    
    /**
     * These start inverted, so if getMain runs before drawProgram sets them, the min < max test
     * fails and no stretch is emitted.
     */
    float min = 1;
    float max = 0;
	
	float sampleSize = 0;

	public EqualizeSaturationFilter() {
		super();
		// With value 0 the final mix returns the input color, so pixels stay unchanged until value
		// is raised.
		value = 0;
	}
	
	public void drawProgram(final GL10 gl, GLDrawable surface, GLFramebuffer buffer, GLTexture texture, final GLFramebuffer backgroundBuffer, final GLTexture backgroundTexture, final GLTexture canvasTexture) {
		min = HistogramManager.getMinSaturation();
		max = HistogramManager.getMaxSaturation();
		ProgramManager.save();
		ProgramManager.set(getProgram());
		sendDataToProgram(texture, canvasTexture);
		surface.draw(gl);
		ProgramManager.restore();
	}
	
	public void populateProgram(List<ProgramSection> program) {
		program.add(new ProgramSection() {
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<>();
				vars.add(new ProgramVariable("color", 4, 0));
				vars.add(new ProgramVariable("newColor", 4, 0));
				return vars;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				// RGB -> HSL
				ProgramConstructor.addLine(builder, "vec4 col = color;");
				ProgramConstructor.addLine(builder, "float red   = col.r;");
				ProgramConstructor.addLine(builder, "float green = col.g;");
				ProgramConstructor.addLine(builder, "float blue  = col.b;");
				ProgramConstructor.addLine(builder, "float minc  = min(min(col.r, col.g), col.b );");
				ProgramConstructor.addLine(builder, "float maxc  = max(max(col.r, col.g), col.b );");
				ProgramConstructor.addLine(builder, "float delta = maxc - minc;");
				ProgramConstructor.addLine(builder, "float lum = (minc + maxc) * 0.5;");
				ProgramConstructor.addLine(builder, "float sat = 0.0;");
				ProgramConstructor.addLine(builder, "float hue = 0.0;");
				// Black and white keep saturation 0, because at lum 0 or 1 mul would be 0; for
				// (0.125, 0.375, 0.375) lum is 0.25, delta 0.25 and sat 0.25 / 0.5 = 0.5.
				ProgramConstructor.addLine(builder, "if (lum > 0.0 && lum < 1.0) {");
				ProgramConstructor.addLine(builder, "float mul = (lum < 0.5)  ?  (lum)  :  (1.0-lum);");
				ProgramConstructor.addLine(builder, "sat = delta / (mul * 2.0);");
				ProgramConstructor.addLine(builder, "}");
				ProgramConstructor.addLine(builder, "vec3 masks = vec3((maxc == red   && maxc != green) ? 1.0 : 0.0, (maxc == green && maxc != blue)  ? 1.0 : 0.0, (maxc == blue  && maxc != red)  ? 1.0 : 0.0);");
				ProgramConstructor.addLine(builder, "vec3 adds = vec3(((green - blue ) / delta), 2.0 + ((blue  - red  ) / delta), 4.0 + ((red   - green) / delta));");
				ProgramConstructor.addLine(builder, "float deltaGtz = (delta > 0.0) ? 1.0 : 0.0;");
				ProgramConstructor.addLine(builder, " hue += dot( adds, masks );");
				ProgramConstructor.addLine(builder, " hue *= deltaGtz;");
				ProgramConstructor.addLine(builder, "hue /= 6.0;");
				// In that example green and blue tie, so only the blue mask is set and hue = (4 +
				// (0.125 - 0.375) / 0.25) / 6 = 0.5.
				ProgramConstructor.addLine(builder, "if (hue < 0.0) hue += 1.0;");
				ProgramConstructor.addLine(builder, "vec4 hsl = vec4( hue, sat, lum, col.a );");
				// Stretch saturation between the histogram's min and max
				if (min < max) {
					// Equal bounds or the inverted defaults skip this line, since GLSL leaves
					// smoothstep undefined unless the lower edge is below the upper; bounds 0.2
					// and 0.6 give saturation 0.4 a t of 0.5, which maps to 0.5.
					ProgramConstructor.addLine(builder, "hsl.y = smoothstep("+ min +", "+ max +", hsl.y);");
				}
				// HSL -> RGB
				ProgramConstructor.addLine(builder, "col = hsl;");
				ProgramConstructor.addLine(builder, "const float onethird = 1.0 / 3.0;");
				ProgramConstructor.addLine(builder, "const float twothird = 2.0 / 3.0;");
				ProgramConstructor.addLine(builder, "const float rcpsixth = 6.0;");
				ProgramConstructor.addLine(builder, "float hue2 = col.x;");
				ProgramConstructor.addLine(builder, "float sat2 = col.y;");
				ProgramConstructor.addLine(builder, "float lum2 = col.z;");
				// Hue sector weights: this default serves hue from 2/3 up, the first if replaces
				// it below 2/3 and the second below 1/3, so hue 0.5 ends with (0, 1, 1).
				ProgramConstructor.addLine(builder, "vec3 xt = vec3(rcpsixth * (hue2 - twothird), 0.0, rcpsixth * (1.0 - hue2));");
				ProgramConstructor.addLine(builder, "if (hue2 < twothird) {");
				ProgramConstructor.addLine(builder, "xt.r = 0.0;");
				ProgramConstructor.addLine(builder, "xt.g = rcpsixth * (twothird - hue2);");
				ProgramConstructor.addLine(builder, "xt.b = rcpsixth * (hue2 - onethird);");
				ProgramConstructor.addLine(builder, "}");
				ProgramConstructor.addLine(builder, "if (hue2 < onethird) {");
				ProgramConstructor.addLine(builder, "xt.r = rcpsixth * (onethird - hue2);");
				ProgramConstructor.addLine(builder, "xt.g = rcpsixth * hue2;");
				ProgramConstructor.addLine(builder, "xt.b = 0.0;");
				ProgramConstructor.addLine(builder, "}");
				ProgramConstructor.addLine(builder, "xt = min( xt, 1.0 );");
				ProgramConstructor.addLine(builder, "float sat3   =  2.0 * sat2;");
				ProgramConstructor.addLine(builder, "float satinv =  1.0 - sat2;");
				ProgramConstructor.addLine(builder, "float luminv =  1.0 - lum2;");
				ProgramConstructor.addLine(builder, "float lum2m1 = (2.0 * lum2) - 1.0;");
				// With saturation left at 0.5, ct = 1 * (0, 1, 1) + 0.5 = (0.5, 1.5, 1.5), and lum
				// 0.25 takes the else branch, 0.25 * ct = (0.125, 0.375, 0.375), the input color.
				ProgramConstructor.addLine(builder, "vec3 ct = (sat3 * xt) + satinv;");
				ProgramConstructor.addLine(builder, "vec3 rgb;");
				ProgramConstructor.addLine(builder, "if (lum2 >= 0.5)");
				ProgramConstructor.addLine(builder, "rgb = (luminv * ct) + lum2m1;");
				ProgramConstructor.addLine(builder, "else rgb =  lum2 * ct;");

				// Alpha stays that of the input; value is embedded as a literal, just like the
				// bounds.
				ProgramConstructor.addLine(builder, "color = mix(color, vec4( rgb, col.a ), "+value+");");
				
				return builder.toString();
			}
		});
	}
	
	protected boolean usesOpacity() {
		return true;
	}
}
