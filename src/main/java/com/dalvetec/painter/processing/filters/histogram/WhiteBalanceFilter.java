/*
 * Shifts colors toward neutral using the per-tile white-balance textures that HistogramManager
 * builds. sendDataToProgram binds the adds and subs textures to units 3 and 4 after the superclass
 * has sent its data. populateProgram adds a fragment step that samples both textures at normCoord,
 * adds one and subtracts the other, clamps the result to 0 to 1 and blends it in by value.
 * getMaxProgram and getMinProgram each write a 2 by 2 max or min sampling shader into the shared
 * adjustment program and return it.
 */
package com.dalvetec.painter.processing.filters.histogram;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import android.opengl.GLES20;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class WhiteBalanceFilter extends GLFilter {

	public WhiteBalanceFilter() {
		// At 0, the mix in the shader leaves the color unchanged.
		value = 0;
	}

	protected boolean usesOpacity() {
		return true;
	}

	@Override
	public void sendDataToProgram(GLTexture texture, GLTexture blendTexture) {
		super.sendDataToProgram(texture, blendTexture);
		GL.glActiveTexture(GLES20.GL_TEXTURE3);
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, HistogramManager.whiteBalanceAddsTexture.id);
		// The sampler uniform takes a texture unit number, which must match the unit made active
		// just before the bind.
		ProgramManager.setUniform1i("u_WBAddsTexture", 3);
		GL.glActiveTexture(GLES20.GL_TEXTURE4);
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, HistogramManager.whiteBalanceSubsTexture.id);
		ProgramManager.setUniform1i("u_WBSubsTexture", 4);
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
				variables.add(new ProgramVariable("u_WBAddsTexture", 6, 1));
				variables.add(new ProgramVariable("u_WBSubsTexture", 6, 1));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				// value is written into the shader source as text, so the blend amount is fixed in
				// any program built from this section. At value 1, a color of (0.5, 0.5, 0.5) with
				// adds (0, 0.01, 0.09) and subs (0.07, 0, 0) becomes about (0.43, 0.51, 0.59).
				addLine(builder, "color.rgb = mix(color.rgb, clamp(color.rgb + texture2D(u_WBAddsTexture, normCoord).rgb - texture2D(u_WBSubsTexture, normCoord).rgb, 0.0, 1.0), " + value + ");");
				return builder.toString();
			}
		});
	}

	public GLProgram getMaxProgram() {
		List<ProgramSection> sections = new ArrayList<ProgramSection>();
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				// A one-texel step taken from the x size is used on both axes; each fragment keeps
				// the per-channel maximum of its own texel and the texels one step right, one step
				// in +y, and diagonal.
				addLine(builder, "float ts = 1.0 / u_TextureSize.x;");
				addLine(builder, "vec2 coord = v_TexCoordinate;");
				addLine(builder, "vec4 c = texture2D(u_Texture0, coord);");
				addLine(builder, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				addLine(builder, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				addLine(builder, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				addLine(builder, "c = max(c, c2);");
				addLine(builder, "c = max(c, c3);");
				addLine(builder, "c = max(c, c4);");
				addLine(builder, "gl_FragColor = c;");
				return builder.toString();
			}
		});
		// This method and getMinProgram both overwrite the fragment shader of the one shared
		// adjustmentProgram, so the program returned reflects whichever was called last.
		ProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return ProgramManager.adjustmentProgram;
	}

	public GLProgram getMinProgram() {
		List<ProgramSection> sections = new ArrayList<ProgramSection>();
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				// Samples the same 2 by 2 footprint as getMaxProgram but keeps the minimum
				// instead.
				addLine(builder, "float ts = 1.0 / u_TextureSize.x;");
				addLine(builder, "vec2 coord = v_TexCoordinate;");
				addLine(builder, "vec4 c = texture2D(u_Texture0, coord);");
				addLine(builder, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				addLine(builder, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				addLine(builder, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				// A neighbour with zero alpha is skipped, and any neighbour replaces a transparent
				// current value, so empty texels do not drag an opaque block's minimum to zero.
				addLine(builder, "if (c.a == 0.0) c = c2; else if (c2.a > 0.0) c = min(c, c2);");
				addLine(builder, "if (c.a == 0.0) c = c3; else if (c3.a > 0.0) c = min(c, c3);");
				addLine(builder, "if (c.a == 0.0) c = c4; else if (c4.a > 0.0) c = min(c, c4);");
				addLine(builder, "gl_FragColor = c;");
				return builder.toString();
			}
		});
		ProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return ProgramManager.adjustmentProgram;
	}

}
