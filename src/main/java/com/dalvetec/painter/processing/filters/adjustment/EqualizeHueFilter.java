/*
 * Builds a fragment-shader body that converts each colour to HSL, stretches its hue between the
 * minimum and maximum hue found by HistogramManager using smoothstep, converts back to RGB, and
 * blends the result with the original colour by the filter's value. drawProgram copies the current
 * hue range from HistogramManager into min and max, then activates this filter's program, sends
 * the textures and draws the surface between a save and restore of the active program. getMain
 * writes min, max and value into the shader text as literal numbers, so the numbers in effect are
 * those held when the source is generated.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.HistogramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EqualizeHueFilter extends GLFilter {

	/**
	 * min starts above max, so until drawProgram loads a range the smoothstep line is left out and
	 * hue passes through unchanged.
	 */
	float min = 1;
	float max = 0;
	float sampleSize = 0;
	
	public EqualizeHueFilter() {
		// value is the mix weight in the last shader line: 0 returns the input colour unchanged
		// and 1 gives the fully equalized colour.
		value = 0;
	}
	
	protected boolean usesOpacity() {
		return true;
	}
	
	@Override
	public void drawProgram(GL10 gl, GLDrawable surface,
			GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
			GLFramebuffer tempBuffer, GLTexture tempTexture,
			GLTexture targetTexture) {
		min = HistogramManager.getMinHue();
		max = HistogramManager.getMaxHue();
		
		// Saving first and restoring after the draw leaves whatever program was active before this
		// filter in place for later drawing.
		ProgramManager.save();
		ProgramManager.set(getProgram());
    	sendDataToProgram(adjustmentTexture,targetTexture);
    	surface.draw(gl);
    	ProgramManager.restore();
	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> list) {
		list.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				// Always true, so this section is always part of the built program.
				return true;
			}
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
				list.add(new ProgramConstructor.ProgramVariable("color",4,0));
				list.add(new ProgramConstructor.ProgramVariable("newColor",4,0));
				return list;
			}
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				
				// RGB to HSL: lightness is the mean of the largest and smallest channel; for
				// example, (1, 0, 0.5) gives minc 0, maxc 1, delta 1 and lum 0.5.
				ProgramConstructor.addLine(builder,"vec4 col = color;");
				ProgramConstructor.addLine(builder,"float red   = col.r;");
				ProgramConstructor.addLine(builder,"float green = col.g;");
				ProgramConstructor.addLine(builder,"float blue  = col.b;");
				
				ProgramConstructor.addLine(builder,"float minc  = min(min(col.r, col.g), col.b );");
				ProgramConstructor.addLine(builder,"float maxc  = max(max(col.r, col.g), col.b );");
				ProgramConstructor.addLine(builder,"float delta = maxc - minc;");
				
				ProgramConstructor.addLine(builder,"float lum = (minc + maxc) * 0.5;");
				ProgramConstructor.addLine(builder,"float sat = 0.0;");
				ProgramConstructor.addLine(builder,"float hue = 0.0;");
				
				// Saturation is computed only when lum is strictly inside 0..1, so mul is never
				// zero; lum 0.5 with delta 1 gives sat 1.
				ProgramConstructor.addLine(builder,"if (lum > 0.0 && lum < 1.0) {");
				ProgramConstructor.addLine(builder,"float mul = (lum < 0.5)  ?  (lum)  :  (1.0-lum);");
				ProgramConstructor.addLine(builder,"sat = delta / (mul * 2.0);");
				ProgramConstructor.addLine(builder,"}");
				
				// When delta > 0, exactly one mask is 1, picking the sector of the largest
				// channel, with ties resolved by the != tests. Gray input has delta 0, and
				// deltaGtz then forces hue to 0.
				ProgramConstructor.addLine(builder,"vec3 masks = vec3((maxc == red   && maxc != green) ? 1.0 : 0.0, (maxc == green && maxc != blue)  ? 1.0 : 0.0, (maxc == blue  && maxc != red)  ? 1.0 : 0.0);");
				ProgramConstructor.addLine(builder,"vec3 adds = vec3(((green - blue ) / delta), 2.0 + ((blue  - red  ) / delta), 4.0 + ((red   - green) / delta));");
				ProgramConstructor.addLine(builder,"float deltaGtz = (delta > 0.0) ? 1.0 : 0.0;");
				ProgramConstructor.addLine(builder," hue += dot( adds, masks );");
				ProgramConstructor.addLine(builder," hue *= deltaGtz;");
				ProgramConstructor.addLine(builder,"hue /= 6.0;");
				
				// A red-dominant colour with blue above green gives a negative hue that wraps: (1,
				// 0, 0.5) gives -0.5 / 6 ≈ -0.083, stored as about 0.917.
				ProgramConstructor.addLine(builder,"if (hue < 0.0) hue += 1.0;");
				ProgramConstructor.addLine(builder,"vec4 hsl = vec4( hue, sat, lum, col.a );");
				
				// Maps hue min..max onto 0..1 with eased ends; hues outside clamp. GLSL leaves
				// smoothstep undefined when min >= max, so hue is then kept as is.
				if (EqualizeHueFilter.this.min < EqualizeHueFilter.this.max) {
					ProgramConstructor.addLine(builder,"hsl.x = smoothstep(" + EqualizeHueFilter.this.min + ", " + EqualizeHueFilter.this.max + ", hsl.x);");
				}
				
				ProgramConstructor.addLine(builder,"col = hsl;");
				
				// HSL back to RGB: xt is the fully saturated colour for hue2, built per third of
				// the hue circle; hue2 0 gives (2, 0, 0), which the later min clamps to (1, 0, 0).
				ProgramConstructor.addLine(builder,"const float onethird = 1.0 / 3.0;");
				ProgramConstructor.addLine(builder,"const float twothird = 2.0 / 3.0;");
				ProgramConstructor.addLine(builder,"const float rcpsixth = 6.0;");
				
				ProgramConstructor.addLine(builder,"float hue2 = col.x;");
				ProgramConstructor.addLine(builder,"float sat2 = col.y;");
				ProgramConstructor.addLine(builder,"float lum2 = col.z;");
				
				ProgramConstructor.addLine(builder,"vec3 xt = vec3(rcpsixth * (hue2 - twothird), 0.0, rcpsixth * (1.0 - hue2));");
				
				// The two ifs run in this order so that the below-one-third case overrides the
				// below-two-thirds case, which it also satisfies.
				ProgramConstructor.addLine(builder,"if (hue2 < twothird) {");
				ProgramConstructor.addLine(builder,"xt.r = 0.0;");
				ProgramConstructor.addLine(builder,"xt.g = rcpsixth * (twothird - hue2);");
				ProgramConstructor.addLine(builder,"xt.b = rcpsixth * (hue2 - onethird);");
			    ProgramConstructor.addLine(builder,"}");
			    
				ProgramConstructor.addLine(builder,"if (hue2 < onethird) {");
				ProgramConstructor.addLine(builder,"xt.r = rcpsixth * (onethird - hue2);");
				ProgramConstructor.addLine(builder,"xt.g = rcpsixth * hue2;");
				ProgramConstructor.addLine(builder,"xt.b = 0.0;");
			    ProgramConstructor.addLine(builder,"}");
			    
			    ProgramConstructor.addLine(builder,"xt = min( xt, 1.0 );");
			    
			    ProgramConstructor.addLine(builder,"float sat3   =  2.0 * sat2;");
			    ProgramConstructor.addLine(builder,"float satinv =  1.0 - sat2;");
			    ProgramConstructor.addLine(builder,"float luminv =  1.0 - lum2;");
			    ProgramConstructor.addLine(builder,"float lum2m1 = (2.0 * lum2) - 1.0;");
			    
			    // ct blends the pure hue with white by saturation. Then lum2 below 0.5 scales it
			    // toward black, and lum2 of 0.5 or above mixes it toward white. With sat2 0, ct is
			    // 1 and both branches give rgb = lum2, a gray.
			    ProgramConstructor.addLine(builder,"vec3 ct = (sat3 * xt) + satinv;");
			    
			    ProgramConstructor.addLine(builder,"vec3 rgb;");
			    ProgramConstructor.addLine(builder,"if (lum2 >= 0.5)");
			    ProgramConstructor.addLine(builder,"rgb = (luminv * ct) + lum2m1;");
			    ProgramConstructor.addLine(builder,"else rgb =  lum2 * ct;");
				
				// Alpha comes from the input alpha carried through hsl, so only RGB changes; value
				// 0.5 gives a half-way blend.
				ProgramConstructor.addLine(builder,"color = mix(color, vec4( rgb, col.a ), " + EqualizeHueFilter.this.value + ");");
				
				return builder.toString();
			}
		});
	}

}
