/*
 * Builds GLSL fragment code that stretches each pixel's HSL lightness between a lower and an upper
 * bound read from the brights histogram texture, then converts back to RGB and blends with the
 * input color by value. populateProgram adds the shader section, and sendDataToProgram binds
 * HistogramManager.brightsTexture to unit 3 so the sampler named in that section reads it.
 * getMaxProgram and getMinProgram each build a separate shader that reduces a 2x2 texel block to
 * its component-wise maximum or minimum. Both install their shader on the single
 * ProgramManager.adjustmentProgram and return that object, so whichever was called last decides
 * its shader.
 */
package com.dalvetec.painter.processing.filters.histogram;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class EqualizeLuminanceFilter extends GLFilter {
	
	/**
	 * The shader ends with mix(color, converted, value), and a weight of 0 returns the input
	 * color, so a new filter changes nothing until value is raised; 0.5 blends halfway.
	 */
	public EqualizeLuminanceFilter() {
		value = 0f;
	}
	
	/**
	 * Unit 3 is made active before binding because glBindTexture attaches to the active unit, and
	 * the integer given to u_HistogramTexture must equal that unit index or the sampler reads a
	 * different texture.
	 */
	@Override
	public void sendDataToProgram(GLTexture adjustmentTexture, GLTexture targetTexture) {
		super.sendDataToProgram(adjustmentTexture, targetTexture);
		
		GL.glActiveTexture(GL.GL_TEXTURE3);
		GL.glBindTexture(GL.GL_TEXTURE_2D, HistogramManager.brightsTexture.id);
		ProgramManager.setUniform1i("u_HistogramTexture", 3);

	}
	
	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		// The section always applies, and getMain reads value at the moment it runs, writing it
		// into the source as a literal, so the shader text reflects value as it was when the text
		// was produced.
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				// Declares the sampler under the same name that sendDataToProgram assigns to unit
				// 3.
				variables.add( new ProgramConstructor.ProgramVariable("u_HistogramTexture", 6, 1) );
				
				//These are local variables that will be modified
				variables.add( new ProgramConstructor.ProgramVariable("color", 4, 0) );
				variables.add( new ProgramConstructor.ProgramVariable("newColor", 4, 0) );
				variables.add( new ProgramConstructor.ProgramVariable("mnmx", 4, 0) );
				
				variables.add( new ProgramConstructor.ProgramVariable("mn", 1, 0) );
				variables.add( new ProgramConstructor.ProgramVariable("mx", 1, 0) );
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				// The histogram is sampled at normCoord, with its red component taken as the lower
				// bound mn and its green component as the upper bound mx.
				ProgramConstructor.addLine(sb, "mnmx = texture2D(u_HistogramTexture, normCoord);");
				ProgramConstructor.addLine(sb, "mn = mnmx.r;");
				ProgramConstructor.addLine(sb, "mx = mnmx.g;");
				
				ProgramConstructor.addLine(sb, "vec4 col = color;");
				
				ProgramConstructor.addLine(sb, "float red   = col.r;");  
				ProgramConstructor.addLine(sb, "float green = col.g;");  
				ProgramConstructor.addLine(sb, "float blue  = col.b;");  
				ProgramConstructor.addLine(sb, "float minc  = min(min(col.r, col.g), col.b );");  
				ProgramConstructor.addLine(sb, "float maxc  = max(max(col.r, col.g), col.b );");  
				ProgramConstructor.addLine(sb, "float delta = maxc - minc;");
				
				// Lightness is the midpoint of the largest and smallest channel; saturation
				// divides the spread delta by twice the distance from lightness to the nearer of 0
				// or 1, and stays 0 at lightness exactly 0 or 1, where that divisor is 0. Example:
				// (0.8, 0.4, 0.2) gives delta 0.6, lum 0.5, mul 0.5, sat 0.6.
				ProgramConstructor.addLine(sb, "float lum = (minc + maxc) * 0.5;");  
				ProgramConstructor.addLine(sb, "float sat = 0.0;");  
				ProgramConstructor.addLine(sb, "float hue = 0.0;");  
				
				ProgramConstructor.addLine(sb, "if (lum > 0.0 && lum < 1.0) {");
				ProgramConstructor.addLine(sb, "float mul = (lum < 0.5)  ?  (lum)  :  (1.0-lum);");  
				ProgramConstructor.addLine(sb, "sat = delta / (mul * 2.0);");  
				ProgramConstructor.addLine(sb, "}");

				// masks marks the channel holding the maximum, with ties resolved so at most one
				// entry is 1: red yields to green, green to blue, blue to red, and with all three
				// equal every entry is 0.
				ProgramConstructor.addLine(sb, "vec3 masks = vec3("); 
					ProgramConstructor.addLine(sb, "(maxc == red   && maxc != green) ? 1.0 : 0.0,");  
					ProgramConstructor.addLine(sb, "(maxc == green && maxc != blue)  ? 1.0 : 0.0,");  
					ProgramConstructor.addLine(sb, "(maxc == blue  && maxc != red)  ? 1.0 : 0.0");  
				ProgramConstructor.addLine(sb, ");");  
				// adds holds the hue formula for each possible maximum channel, and dot(adds,
				// masks) picks the marked one. Example: (0.8, 0.4, 0.2) marks red, adds.x is 0.2 /
				// 0.6 ≈ 0.333, and hue becomes 0.333 / 6 ≈ 0.056.
				ProgramConstructor.addLine(sb, "vec3 adds = vec3(");  
					ProgramConstructor.addLine(sb, "((green - blue ) / delta),");  
					ProgramConstructor.addLine(sb, "2.0 + ((blue  - red  ) / delta),");  
					ProgramConstructor.addLine(sb, "4.0 + ((red   - green) / delta)");  
				ProgramConstructor.addLine(sb, ");");
				ProgramConstructor.addLine(sb, "float deltaGtz = (delta > 0.0) ? 1.0 : 0.0;");  
				ProgramConstructor.addLine(sb, " hue += dot( adds, masks );");
				ProgramConstructor.addLine(sb, " hue *= deltaGtz;");
				ProgramConstructor.addLine(sb, "hue /= 6.0;");  
				// Hue goes negative when red is the maximum and green is below blue; (0.8, 0.2,
				// 0.4) gives −0.333 / 6 ≈ −0.056, wrapped to 0.944.
				ProgramConstructor.addLine(sb, "if (hue < 0.0) hue += 1.0;");

				ProgramConstructor.addLine(sb, "vec4 hsl = vec4( hue, sat, lum, col.a );");  
				
				// Only lightness is remapped: smoothstep sends mn to 0 and mx to 1 along an eased
				// curve and clamps outside them. With mn 0.2 and mx 0.8, lightness 0.35 becomes
				// 0.156 and 0.5 stays 0.5.
				ProgramConstructor.addLine(sb, "hsl.z = smoothstep(mn, mx, hsl.z);");
				ProgramConstructor.addLine(sb, "col = hsl;");
				
				ProgramConstructor.addLine(sb, "const float onethird = 1.0 / 3.0;");  
				ProgramConstructor.addLine(sb, "const float twothird = 2.0 / 3.0;"); 
				ProgramConstructor.addLine(sb, "const float rcpsixth = 6.0;");
				
				ProgramConstructor.addLine(sb, "float hue2 = col.x;");  
				ProgramConstructor.addLine(sb, "float sat2 = col.y;");  
				ProgramConstructor.addLine(sb, "float lum2 = col.z;");  
				
				// These starting weights serve hues at or above 2/3; the two blocks below
				// overwrite them for lower hues.
				ProgramConstructor.addLine(sb, "vec3 xt = vec3( "); 
					ProgramConstructor.addLine(sb, "rcpsixth * (hue2 - twothird),");   
					ProgramConstructor.addLine(sb, "0.0,");  
					ProgramConstructor.addLine(sb, "rcpsixth * (1.0 - hue2)"); 
				ProgramConstructor.addLine(sb, "); ");  

				// The 2/3 test runs before the 1/3 test so that, for hues below 1/3, the narrower
				// block overwrites what the wider one wrote; reversing them would give those hues
				// the 1/3 to 2/3 weights.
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

				// Caps each ramp at 1, e.g. hue 0.056 gives xt (1.667, 0.333, 0) before and (1,
				// 0.333, 0) after.
				ProgramConstructor.addLine(sb, "xt = min( xt, 1.0 );");  

				ProgramConstructor.addLine(sb, "float sat3   =  2.0 * sat2;");  
				ProgramConstructor.addLine(sb, "float satinv =  1.0 - sat2;");  
				ProgramConstructor.addLine(sb, "float luminv =  1.0 - lum2;");  
				ProgramConstructor.addLine(sb, "float lum2m1 = (2.0 * lum2) - 1.0;");  
				// ct scales the hue weights by saturation around 1 − sat; with sat 0.6 and xt (1,
				// 0.333, 0) it is (1.6, 0.8, 0.4).
				ProgramConstructor.addLine(sb, "vec3 ct = (sat3 * xt) + satinv;");  

				ProgramConstructor.addLine(sb, "vec3 rgb;");  
				// At lightness 0.5 luminv is 0.5 and lum2m1 is 0, so rgb = 0.5 × (1.6, 0.8, 0.4) =
				// (0.8, 0.4, 0.2), the starting color, as expected when mn is 0 and mx is 1.
				ProgramConstructor.addLine(sb, "if (lum2 >= 0.5)");
					ProgramConstructor.addLine(sb, "rgb = (luminv * ct) + lum2m1;");  
				ProgramConstructor.addLine(sb, "else rgb =  lum2 * ct;");
				
				// Alpha comes from col.a, the original alpha carried unchanged through the HSL
				// vector.
				ProgramConstructor.addLine(sb, "color = mix(color, vec4( rgb, col.a ), " + EqualizeLuminanceFilter.this.value + ");");  
				return sb.toString();
			}
		});
	}
	
	protected boolean usesOpacity() {
		return true;
	}
	
	
	/**
	 * Builds its own section list instead of going through populateProgram, and sets the result on
	 * the shared adjustmentProgram, so a later getMinProgram call replaces this shader on the same
	 * returned object.
	 */
	public GLProgram getMaxProgram() {
		List<ProgramConstructor.ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add( new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1) );
				variables.add( new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1) );
				variables.add( new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2) );
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				// ts is the reciprocal of the x size, e.g. 1/256 for a width of 256, so the four
				// samples are coord and its neighbours one step along x, along y and along both.
				ProgramConstructor.addLine(sb, "float ts = 1.0 / u_TextureSize.x;");
				
				ProgramConstructor.addLine(sb, "vec2 coord = v_TexCoordinate;");
				ProgramConstructor.addLine(sb, "vec4 c = texture2D(u_Texture0, coord);");
				ProgramConstructor.addLine(sb, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				ProgramConstructor.addLine(sb, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				ProgramConstructor.addLine(sb, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				
				// The maximum is taken per component, so each channel can come from a different
				// texel.
				ProgramConstructor.addLine(sb, "c = max(c, c2);");
				ProgramConstructor.addLine(sb, "c = max(c, c3);");
				ProgramConstructor.addLine(sb, "c = max(c, c4);");
				
				ProgramConstructor.addLine(sb, "gl_FragColor = c;");

				return sb.toString();
			}
		});
		ProgramManager.adjustmentProgram.setFragmentShader( ProgramConstructor.constructShader(sections) );
		return ProgramManager.adjustmentProgram;
	}
	
	/**
	 * Same structure as getMaxProgram, and it overwrites the same shared adjustmentProgram shader.
	 */
	public GLProgram getMinProgram() {
		List<ProgramConstructor.ProgramSection> sections = new ArrayList<ProgramConstructor.ProgramSection>();
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add( new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1) );
				variables.add( new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1) );
				variables.add( new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2) );
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "float ts = 1.0 / u_TextureSize.x;");
				
				ProgramConstructor.addLine(sb, "vec2 coord = v_TexCoordinate;");
				ProgramConstructor.addLine(sb, "vec4 c = texture2D(u_Texture0, coord);");
				ProgramConstructor.addLine(sb, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				ProgramConstructor.addLine(sb, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				ProgramConstructor.addLine(sb, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				
				// Texels with alpha 0 are skipped so transparent areas do not drag the minimum
				// down: a transparent running value is replaced outright by the next sample, and
				// an opaque one takes min only with samples whose alpha is above 0. If all four
				// are transparent the result is c4, still transparent.
				ProgramConstructor.addLine(sb, "if (c.a == 0.0) c = c2; else if (c2.a > 0.0) c = min(c, c2);");
				ProgramConstructor.addLine(sb, "if (c.a == 0.0) c = c3; else if (c3.a > 0.0) c = min(c, c3);");
				ProgramConstructor.addLine(sb, "if (c.a == 0.0) c = c4; else if (c4.a > 0.0) c = min(c, c4);");

				ProgramConstructor.addLine(sb, "gl_FragColor = c;");
				return sb.toString();
			}
		});
		ProgramManager.adjustmentProgram.setFragmentShader( ProgramConstructor.constructShader(sections) );
		return ProgramManager.adjustmentProgram;
	}
	
}
