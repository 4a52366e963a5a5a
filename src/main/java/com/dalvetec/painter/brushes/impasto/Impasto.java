/*
 * Turns a particle brush into a white-tinted head with its own fragment shader: drawHead forces
 * the colour to white before the usual drawing, and getProgram chains ProgramSection pieces into a
 * shader source that it installs on one of ProgramManager's shared programs. Sections pass results
 * through the GLSL variable headAndColor, so their order matters: the head sample writes it, the
 * optional smudge and paper-texture steps rewrite it, and the last section copies it to
 * gl_FragColor.
 */
package com.dalvetec.painter.brushes.impasto;

import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.ParticleStandard;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.program.BrushProgram;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.ProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Impasto extends ParticleStandard {

	@Override
	public void drawHead(GL10 gl, float x, float y, float brushSize,
						 float angle, float strength, float[] color, float tLength, boolean apply, boolean isStart) {
		// Only red, green and blue are overwritten, so alpha survives; the array belongs to the
		// caller, so the change is still visible after the call.
		color[0] = 1;
		color[1] = 1;
		color[2] = 1;
		super.drawHead(gl, x, y, brushSize, angle, strength, color, tLength,apply, isStart);
	}

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.spacing = .12f;
		strokeSettings.maximumSize = 4;
	}

	@Override
	public String getDefaultName() {
		return "Impasto Test";
	}

	@Override
	public int getHeadId() {
		return 70;
	}

	@Override
	public GLProgram getProgram(boolean brushPreview) {
		List<ProgramSection> fragmentSections = new ArrayList();
		List<ProgramVariable> vars = new ArrayList();
		fragmentSections.add(getHeadProgram());

		// Preview shaders leave out smudge and paper texture; in full drawing the smudge step's
		// condition needs some blending on and a smudge amount above zero.
		if(!brushPreview) fragmentSections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				if(GLBrush.blend || blendSettings.forceBlend || blendSettings.mixIn()) {
					if(BlendSettings.smudge > 0) {
						return true;
					}
				}
				return false;
			}
			@Override
			public List<ProgramVariable> getVariables(){
				List<ProgramVariable> tempVars = new ArrayList();
				tempVars.add(new ProgramVariable("u_Texture4", 6, 1));
				tempVars.add(new ProgramVariable("u_Texture5", 6, 1));
				tempVars.add(new ProgramVariable("u_SmudgeStrength", 1, 1));
				tempVars.add(new ProgramVariable("u_TLength", 1, 1));

				tempVars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				tempVars.add(new ProgramVariable("headAndColor", 4, 0));
				tempVars.add(new ProgramVariable("color", 4, 0));
				return tempVars;
			}
			@Override
			public String getMain() {
				StringBuilder main = new StringBuilder();
				// Blends two textures by u_TLength, then moves the head colour toward that result
				// by u_SmudgeStrength, so 0 keeps the head colour and 1 takes the sampled one.
				ProgramConstructor.addLine(main, "color = mix(texture2D(u_Texture4, v_TexCoordinate), texture2D(u_Texture5, v_TexCoordinate), u_TLength);");
				ProgramConstructor.addLine(main, "color = mix(headAndColor, color, u_SmudgeStrength);");
				// Rebuilds headAndColor with rgb scaled by the head's alpha and alpha as the
				// product of both alphas, keeping the head's coverage.
				ProgramConstructor.addLine(main, "headAndColor = vec4(color.rgb * headAndColor.a, headAndColor.a * color.a);");
				return main.toString();
			}
		});

		if(!brushPreview) fragmentSections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return GraphicsRenderer.usePaperTexture && strokeSettings.considerPaperTexture;
			}
			@Override
			public List<ProgramVariable> getVariables(){
				List<ProgramVariable> tempVars = new ArrayList();
				tempVars.add(new ProgramVariable("u_Texture1", 6, 1));
				tempVars.add(new ProgramVariable("u_PaperOffset", 2, 1));
				tempVars.add(new ProgramVariable("u_PaperSize", 2, 1));
				tempVars.add(new ProgramVariable("u_ZHeight", 1, 1));
				tempVars.add(new ProgramVariable("headAndColor", 4, 0));
				tempVars.add(new ProgramVariable("newAlpha", 1, 0, "headAndColor.a"));
				tempVars.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				// Fragment position is mapped into paper-texture space by offset and size.
				tempVars.add(new ProgramVariable("normPaperCoord", 2, 0, "(coord - u_PaperOffset) / u_PaperSize"));
				tempVars.add(new ProgramVariable("color", 4, 0));
				return tempVars;
			}
			@Override
			public String getMain() {
				StringBuilder main = new StringBuilder();
				ProgramConstructor.addLine(main, "color = texture2D(u_Texture1, normPaperCoord);");
				// Every channel becomes the paper alpha, floored at .01 so the division by color.a
				// below never hits zero.
				ProgramConstructor.addLine(main, "color = vec4(max(color.a, .01));");
				ProgramConstructor.addLine(main, "newAlpha = color.a;");
				// invertTexture is read while the source is built, so changing it takes effect
				// only when getProgram runs again.
				if(GraphicsRenderer.invertTexture)
					ProgramConstructor.addLine(main, "newAlpha = 1.0 - newAlpha;");
				// Example: paper alpha 0.4 with u_ZHeight 0.3 gives 0.7, or 0.9 when inverted; the
				// clamp keeps the sum in [0, 1].
				ProgramConstructor.addLine(main, "newAlpha = clamp(u_ZHeight + newAlpha, 0.0, 1.0);");
				// Because rgb equals alpha here, this yields newAlpha in all four channels, so
				// headAndColor is scaled uniformly.
				ProgramConstructor.addLine(main, "color = vec4(color.rgb / color.a * newAlpha, newAlpha);");
				ProgramConstructor.addLine(main, "headAndColor *= color;");
				return main.toString();
			}
		});
		
		fragmentSections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			@Override
			public List<ProgramVariable> getVariables(){
				List<ProgramVariable> tempVars = new ArrayList();
				tempVars.add(new ProgramVariable("headAndColor", 4, 0));
				return tempVars;
			}
			@Override
			public String getMain() {
				StringBuilder main = new StringBuilder();
				ProgramConstructor.addLine(main, "gl_FragColor = headAndColor;");
				return main.toString();
			}
		});

		BrushProgram brush;
		// The shader replaces the fragment shader of a program held by ProgramManager, so each
		// call changes that shared object and returns it rather than a new one.
		if(brushPreview) {
			ProgramManager.brushPreviewProgram.setFragmentShader(ProgramConstructor.constructShader(fragmentSections));
			brush = ProgramManager.brushPreviewProgram;
		}else {
			ProgramManager.brushProgram.setFragmentShader(ProgramConstructor.constructShader(fragmentSections));
			brush = ProgramManager.brushProgram;
		}
		return brush;
	}

	@Override
	public ProgramSection getHeadProgram() {
		return new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			@Override
			public List<ProgramVariable> getVariables(){
				List<ProgramVariable> tempVars = new ArrayList();
				tempVars.add(new ProgramVariable("u_Texture0", 6, 1));
				tempVars.add(new ProgramVariable("u_Color", 4, 1));
				tempVars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				tempVars.add(new ProgramVariable("headAndColor", 4, 0));
				tempVars.add(new ProgramVariable("u_HeadAngle", 1, 1));
				tempVars.add(new ProgramVariable("texCoordinate", 2, 0));
				tempVars.add(new ProgramVariable("theta", 1, 0));
				tempVars.add(new ProgramVariable("s", 1, 0));
				tempVars.add(new ProgramVariable("c", 1, 0));
				tempVars.add(new ProgramVariable("m", 1, 0));
				tempVars.add(new ProgramVariable("x", 1, 0));
				tempVars.add(new ProgramVariable("y", 1, 0));
				return tempVars;
			}
			@Override
			public String getMain() {
				StringBuilder main = new StringBuilder();
				ProgramConstructor.addLine(main, "texCoordinate = v_TexCoordinate;");
				// The head texture sample times the uniform colour becomes the value every later
				// section reads and rewrites.
				ProgramConstructor.addLine(main, "headAndColor = u_Color * (texture2D(u_Texture0, texCoordinate));");
				return main.toString();
			}
		};
	}
	
}
