/*
 * Stretches each pixel's lightness between the minimum and maximum luminance that HistogramManager
 * reports, and also builds 2x2 max and min reduction shaders. drawProgram copies the two bounds
 * into fields, activates the program from getProgram, sends the textures and draws the surface,
 * with ProgramManager.save before and restore after. getMain's fragment code converts color to
 * HSL, applies smoothstep to the lightness with the bounds written in as literals, converts back
 * and mixes with the original by value. The bounds must therefore hold current numbers before that
 * text is built.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.HistogramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EqualizeLuminanceFilter extends GLFilter {
    
    /**
     * Placeholders that drawProgram overwrites from HistogramManager; getMain reads them while
     * writing the shader text.
     */
    float minLum = 1;
    float maxLum = 0;
	
	float sampleSize = 0;

	public EqualizeLuminanceFilter() {
		super();
		// With value 0 the final mix returns the input color, so pixels stay unchanged until value
		// is raised; 1 gives the fully stretched color and 0.5 a halfway blend.
		value = 0;
	}
	
	public void drawProgram(final GL10 gl, GLDrawable surface, GLFramebuffer buffer, GLTexture texture, final GLFramebuffer backgroundBuffer, final GLTexture backgroundTexture, final GLTexture canvasTexture) {
		minLum = HistogramManager.getMinLuminance();
		maxLum = HistogramManager.getMaxLuminance();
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
				// Lightness is the midpoint of the largest and smallest channel; for (1.0, 0.5,
				// 0.0) minc is 0, maxc 1, delta 1 and lum 0.5.
				ProgramConstructor.addLine(builder, "float minc  = min(min(col.r, col.g), col.b );");
				ProgramConstructor.addLine(builder, "float maxc  = max(max(col.r, col.g), col.b );");
				ProgramConstructor.addLine(builder, "float delta = maxc - minc;");
				ProgramConstructor.addLine(builder, "float lum = (minc + maxc) * 0.5;");
				ProgramConstructor.addLine(builder, "float sat = 0.0;");
				ProgramConstructor.addLine(builder, "float hue = 0.0;");
				// Black and white keep saturation 0, because at lum 0 or 1 mul would be 0; for lum
				// 0.5 mul is 0.5 and sat is delta / 1 = 1.
				ProgramConstructor.addLine(builder, "if (lum > 0.0 && lum < 1.0) {");
				ProgramConstructor.addLine(builder, "float mul = (lum < 0.5)  ?  (lum)  :  (1.0-lum);");
				ProgramConstructor.addLine(builder, "sat = delta / (mul * 2.0);");
				ProgramConstructor.addLine(builder, "}");
				// Each mask marks the channel holding the maximum, with ties settled by the !=
				// tests: red = green = 1, blue = 0 sets only the green mask, giving hue (2 + (0 -
				// 1) / 1) / 6 = 1/6.
				ProgramConstructor.addLine(builder, "vec3 masks = vec3((maxc == red   && maxc != green) ? 1.0 : 0.0, (maxc == green && maxc != blue)  ? 1.0 : 0.0, (maxc == blue  && maxc != red)  ? 1.0 : 0.0);");
				ProgramConstructor.addLine(builder, "vec3 adds = vec3(((green - blue ) / delta), 2.0 + ((blue  - red  ) / delta), 4.0 + ((red   - green) / delta));");
				ProgramConstructor.addLine(builder, "float deltaGtz = (delta > 0.0) ? 1.0 : 0.0;");
				ProgramConstructor.addLine(builder, " hue += dot( adds, masks );");
				ProgramConstructor.addLine(builder, " hue *= deltaGtz;");
				ProgramConstructor.addLine(builder, "hue /= 6.0;");
				// A red maximum with blue above green gives a negative offset, e.g. (1, 0, 0.5)
				// gives -0.5 / 6, so 1 is added to bring hue back into 0..1, here about 0.917.
				ProgramConstructor.addLine(builder, "if (hue < 0.0) hue += 1.0;");
				// Hue, saturation and lightness sit in x, y and z, and only z is remapped next:
				// with bounds 0.2 and 0.8 a lightness of 0.35 gives t = 0.25 and 3t² - 2t³ ≈
				// 0.156, while anything at or below 0.2 becomes 0 and at or above 0.8 becomes 1.
				ProgramConstructor.addLine(builder, "vec4 hsl = vec4( hue, sat, lum, col.a );");
				// Stretch luminance between the histogram's min and max
				ProgramConstructor.addLine(builder, "hsl.z = smoothstep("+minLum+", "+maxLum+", hsl.z);");
				// HSL -> RGB
				ProgramConstructor.addLine(builder, "col = hsl;");
				ProgramConstructor.addLine(builder, "const float onethird = 1.0 / 3.0;");
				ProgramConstructor.addLine(builder, "const float twothird = 2.0 / 3.0;");
				ProgramConstructor.addLine(builder, "const float rcpsixth = 6.0;");
				ProgramConstructor.addLine(builder, "float hue2 = col.x;");
				ProgramConstructor.addLine(builder, "float sat2 = col.y;");
				ProgramConstructor.addLine(builder, "float lum2 = col.z;");
				// xt holds per-channel weights for the hue sector; this default serves hue from
				// 2/3 up, and the two ifs below replace it, the second one winning below 1/3.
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
				// Caps each weight at 1: hue 0.083 gets (1.5, 0.5, 0) from the branch above and
				// (1, 0.5, 0) after this line.
				ProgramConstructor.addLine(builder, "xt = min( xt, 1.0 );");
				ProgramConstructor.addLine(builder, "float sat3   =  2.0 * sat2;");
				ProgramConstructor.addLine(builder, "float satinv =  1.0 - sat2;");
				ProgramConstructor.addLine(builder, "float luminv =  1.0 - lum2;");
				ProgramConstructor.addLine(builder, "float lum2m1 = (2.0 * lum2) - 1.0;");
				// With sat 1 and lum 0.5, ct = 2 * (1, 0.5, 0) + 0 = (2, 1, 0), and the lum >= 0.5
				// branch gives 0.5 * ct + 0 = (1, 0.5, 0), the starting color.
				ProgramConstructor.addLine(builder, "vec3 ct = (sat3 * xt) + satinv;");
				ProgramConstructor.addLine(builder, "vec3 rgb;");
				ProgramConstructor.addLine(builder, "if (lum2 >= 0.5)");
				ProgramConstructor.addLine(builder, "rgb = (luminv * ct) + lum2m1;");
				ProgramConstructor.addLine(builder, "else rgb =  lum2 * ct;");

				// Keeps the input alpha; value is embedded as a literal, so only shader text built
				// after value changes carries the new factor.
				ProgramConstructor.addLine(builder, "color = mix(color, vec4( rgb, col.a ), "+value+");");
				
				return builder.toString();
			}
		});
	}
	
	protected boolean usesOpacity() {
		return true;
	}
	
	// Takes the maximum of each 2x2 texel block
	public GLProgram getMaxProgram() {
		// Each fragment reads its own texel and the ones one step right, one step along y and
		// diagonally; the step is 1 / width and serves both axes.
		final List<ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("u_Texture0", 6, 1));
				vars.add(new ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				return vars;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "float ts = 1.0 / u_TextureSize.x;");
				ProgramConstructor.addLine(builder, "vec2 coord = v_TexCoordinate;");
				ProgramConstructor.addLine(builder, "vec4 c = texture2D(u_Texture0, coord);");
				ProgramConstructor.addLine(builder, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				ProgramConstructor.addLine(builder, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				ProgramConstructor.addLine(builder, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				// max works per component, so the result can combine channels of different texels:
				// (0.2, 0.9, 0.1, 1) and (0.8, 0.3, 0.4, 1) give (0.8, 0.9, 0.4, 1).
				ProgramConstructor.addLine(builder, "c = max(c, c2);");
				ProgramConstructor.addLine(builder, "c = max(c, c3);");
				ProgramConstructor.addLine(builder, "c = max(c, c4);");
				ProgramConstructor.addLine(builder, "gl_FragColor = c;");
				return builder.toString();
			}
		});
		// Both reduction methods write into the same ProgramManager.adjustmentProgram, so calling
		// one replaces the fragment shader the other set; use the returned program before
		// requesting the other.
		ProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return ProgramManager.adjustmentProgram;
	}
	
	// Takes the minimum of each 2x2 texel block, skipping transparent texels
	public GLProgram getMinProgram() {
		final List<ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("u_Texture0", 6, 1));
				vars.add(new ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				return vars;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "float ts = 1.0 / u_TextureSize.x;");
				ProgramConstructor.addLine(builder, "vec2 coord = v_TexCoordinate;");
				ProgramConstructor.addLine(builder, "vec4 c = texture2D(u_Texture0, coord);");
				ProgramConstructor.addLine(builder, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				ProgramConstructor.addLine(builder, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				ProgramConstructor.addLine(builder, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				// A neighbour is merged only when its alpha is above zero, and replaces the running
				// result when that is already transparent.
				ProgramConstructor.addLine(builder, "if (c.a == 0.0) c = c2; else if (c2.a > 0.0) c = min(c, c2);");
				ProgramConstructor.addLine(builder, "if (c.a == 0.0) c = c3; else if (c3.a > 0.0) c = min(c, c3);");
				ProgramConstructor.addLine(builder, "if (c.a == 0.0) c = c4; else if (c4.a > 0.0) c = min(c, c4);");
				// If all four samples are transparent each step copies the next, so the output is
				// the transparent c4; min also runs on alpha, so opaque samples with alpha 1 and
				// 0.5 merge to 0.5.
				ProgramConstructor.addLine(builder, "gl_FragColor = c;");
				return builder.toString();
			}
		});
		ProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return ProgramManager.adjustmentProgram;
	}
}
