/*
 * Builds GLSL fragment code that stretches each color channel separately between its own lower and
 * upper bound, read from three histogram textures, then blends with the input by value.
 * sendDataToProgram binds HistogramManager.redsTexture, greensTexture and bluesTexture to units 3,
 * 4 and 5 and points the matching samplers at them, and populateProgram adds the section that
 * samples them. value starts at 0, at which the final mix returns the input unchanged.
 */
package com.dalvetec.painter.processing.filters.histogram;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class EqualizeRGBFilter extends GLFilter {
	
	public EqualizeRGBFilter() {
		value = 0f;
	}
	
	@Override
	public void sendDataToProgram(GLTexture adjustmentTexture, GLTexture targetTexture) {
		super.sendDataToProgram(adjustmentTexture, targetTexture);

		// Each unit is made active before its bind, and each sampler uniform gets that same unit
		// index; the unit numbers and integers must stay paired.
		GL.glActiveTexture(GL.GL_TEXTURE3);
		GL.glBindTexture(GL.GL_TEXTURE_2D, HistogramManager.redsTexture.id);
		ProgramManager.setUniform1i("u_HistogramRTexture", 3);
		
		GL.glActiveTexture(GL.GL_TEXTURE4);
		GL.glBindTexture(GL.GL_TEXTURE_2D, HistogramManager.greensTexture.id);
		ProgramManager.setUniform1i("u_HistogramGTexture", 4);
		
		GL.glActiveTexture(GL.GL_TEXTURE5);
		GL.glBindTexture(GL.GL_TEXTURE_2D, HistogramManager.bluesTexture.id);
		ProgramManager.setUniform1i("u_HistogramBTexture", 5);
		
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
				variables.add( new ProgramConstructor.ProgramVariable("u_HistogramRTexture", 6, 1) );
				variables.add( new ProgramConstructor.ProgramVariable("u_HistogramGTexture", 6, 1) );
				variables.add( new ProgramConstructor.ProgramVariable("u_HistogramBTexture", 6, 1) );
				//These are local variables that will be modified
				variables.add( new ProgramConstructor.ProgramVariable("color", 4, 0) );
				variables.add( new ProgramConstructor.ProgramVariable("newColor", 4, 0) );
				variables.add( new ProgramConstructor.ProgramVariable("mnmx", 4, 0) );
				
				variables.add( new ProgramConstructor.ProgramVariable("mn", 3, 0) );
				variables.add( new ProgramConstructor.ProgramVariable("mx", 3, 0) );
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				// Each channel's texture is sampled at normCoord, its red component giving that
				// channel's lower bound and its green component the upper bound.
				ProgramConstructor.addLine(sb, "mnmx = texture2D(u_HistogramRTexture, normCoord);");
				ProgramConstructor.addLine(sb, "mn.r = mnmx.r;");
				ProgramConstructor.addLine(sb, "mx.r = mnmx.g;");
				ProgramConstructor.addLine(sb, "mnmx = texture2D(u_HistogramGTexture, normCoord);");
				ProgramConstructor.addLine(sb, "mn.g = mnmx.r;");
				ProgramConstructor.addLine(sb, "mx.g = mnmx.g;");
				ProgramConstructor.addLine(sb, "mnmx = texture2D(u_HistogramBTexture, normCoord);");
				ProgramConstructor.addLine(sb, "mn.b = mnmx.r;");
				ProgramConstructor.addLine(sb, "mx.b = mnmx.g;");
				
				ProgramConstructor.addLine(sb, "newColor = color;");
				// smoothstep needs mn below mx, so a channel whose mn is not below its mx is kept
				// as is. Alpha passes through unchanged.
				ProgramConstructor.addLine(sb, "newColor = vec4(vec3(mn.r < mx.r ? smoothstep(mn.r, mx.r, color.r) : color.r, mn.g < mx.g ? smoothstep(mn.g, mx.g, color.g) : color.g, mn.b < mx.b ? smoothstep(mn.b, mx.b, color.b) : color.b), color.a);");
				
				// Example: mn.r 0.2, mx.r 0.6, color.r 0.4 gives smoothstep 0.5, and with value
				// 0.5 red becomes mix(0.4, 0.5, 0.5) = 0.45. value is written into the source as a
				// literal when getMain runs.
				ProgramConstructor.addLine(sb, "newColor = mix(color, newColor, " + EqualizeRGBFilter.this.value + ");");
				ProgramConstructor.addLine(sb, "color = newColor;");
				return sb.toString();
			}
		});
	}
	
	protected boolean usesOpacity() {
		return true;
	}
	
}
