/*
 * Smears the stroke texture by shifting each pixel's lookup coordinate with values from a noise
 * texture. getProgram places the section from populateProgram between one that samples the stroke
 * texture and one that writes gl_FragColor. It then installs the shader on the shared adjustment
 * program. sendDataToProgram adds the texture size, noise texture and noise size uniforms on top
 * of the base ones. Random offsets and directions are baked into the source each time it is built,
 * so every build can bleed differently.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.GLLayer;
import com.dalvetec.painter.LayersManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Gives a bleed effect.
 *
 */
public class BleedFilter extends GLFilter {
	
	/**
	 * Subtracted from 2 to scale visible pixels, so a larger glaze makes opaque areas darker.
	 */
	public float glaze = 0.05f;
	/**
	 * Maximum displacement, in pixels, multiplied by a random sign-and-size factor and by value.
	 */
	public float bleedRate = 4f;
	/**
	 * Divides the noise lookup coordinates, so a larger value stretches the noise pattern.
	 */
	public float branchSize = 2f;
	/**
	 * Scales the small random jitter added to the start offsets on each build.
	 */
	public float branching = 0.5f;
	
	/**
	 * Chosen once per instance in the range 0.5 to 2.5. It sets the base scale of the noise
	 * pattern, which later builds only jitter slightly.
	 */
	private float startRandomX = (float)Math.random() * 2f - 0.5f + 1f;
	private float startRandomY = (float)Math.random() * 2f - 0.5f + 1f;
	
	@Override
	public void apply(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture) {
		// With no layer selected, nothing is drawn. Otherwise the selected layer's bufferTexture
		// goes in the tempBuffer slot, and adjustmentTexture fills both the tempTexture and
		// targetTexture slots.
		GLLayer selectedLayer = LayersManager.getSelected();
		if(selectedLayer != null) {
			drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, selectedLayer.bufferTexture, adjustmentTexture, adjustmentTexture);
		}
	}

	public GLProgram getProgram() {
		List<ProgramSection> sections = new ArrayList<ProgramSection>();
		
		sections.add(new ProgramSection() {
			
			@Override
			public String getMain() {
				
				StringBuilder builder = new StringBuilder();
				addLine(builder, "color = texture2D(u_StrokeTexture, normCoord);");
				
				return builder.toString();
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramVariable("u_LayerTexture", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
				variables.add(new ProgramVariable("color", 4, 0));
				
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
		
		// Order matters: the first section defines color, populateProgram modifies it, and the
		// last section writes it out.
		populateProgram(sections);

		sections.add(new ProgramSection() {
			
			@Override
			public String getMain() {
				
				StringBuilder builder = new StringBuilder();
				addLine(builder, "gl_FragColor = color;");
				
				return builder.toString();
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				
				variables.add(new ProgramVariable("color", 4, 0));
				
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
		
		// The shared adjustmentProgram's fragment shader is replaced on every call, so other users
		// of that program see this shader afterwards.
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));
		return PainterProgramManager.adjustmentProgram;
		
	}
	
	public void populateProgram(List<ProgramSection> sections) {
		sections.add(new ProgramSection() {
			
			@Override
			public String getMain() {
				
				float strength = value;
				
				float srx = startRandomX;
				float sry = startRandomY;
				// Jitter is branching/128 times a number in [-0.5, 1.5). With branching 0.5 that
				// is about -0.002 to 0.006.
				srx += (branching / 128f) * ((float)Math.random() * 2f - 0.5f);
				sry += (branching / 128f) * ((float)Math.random() * 2f - 0.5f);
				
				float factor = branchSize;
				float bleed = bleedRate;
				
				StringBuilder builder = new StringBuilder();
				addLine(builder, "newColor = color;");
				// With branchSize 2 and a 256 noise texture, the scaled pixel position is divided
				// by 1024 before sampling.
				addLine(builder, "noise = texture2D(u_NoiseTexture, (v_TexCoordinate * u_TextureSize * vec2( " + srx + ", " + sry + ")) / (u_NoiseTextureSize * 2.0 * " + factor + "));");
				// The random direction is picked once per build, so the whole image shifts the
				// same way, with noise.r varying the amount per pixel. With bleedRate 4 and value
				// 1, the factor lies between -4 and 4 pixels.
				addLine(builder, "coord.x += noise.r * " + UsefulMethods.rand(-1f, 1f) * bleed + " * " + strength + ";");
				addLine(builder, "coord.y += noise.g * " + UsefulMethods.rand(-1f, 1f) * bleed + " * " + strength + ";");
				addLine(builder, "normCoord = coord / u_TextureSize;");
				// Converts the shifted pixel position to texture space and clamps it so lookups
				// stay inside the texture edge.
				addLine(builder, "normCoord = clamp(normCoord, 1.0 / u_TextureSize.x, 1.0 - 1.0 / u_TextureSize.y);");
				addLine(builder, "newColor = texture2D(u_StrokeTexture, normCoord);");
				// With glaze 0.05, alpha 1 scales color by 0.95 and alpha 0.5 by 1.45. Alpha below
				// 0.01 gives a factor of -alpha, so nearly transparent pixels stay near zero.
				addLine(builder, "newColor *= step(.01, newColor.a) * " + (2f  - glaze) + " - newColor.a;");
				addLine(builder, "color = newColor;");
				
				return builder.toString();
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramVariable("u_LayerTexture", 6, 1));
				variables.add(new ProgramVariable("u_NoiseTexture", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramVariable("u_NoiseTextureSize", 2, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("layer", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramVariable("noise", 4, 0));
				variables.add(new ProgramVariable("newAlpha", 1, 0));
				
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
		
		
	}
	
	@Override
	public void sendDataToProgram(int adjustmentTexture, int targetTexture) {

		// Base uniforms go first, then the extra ones this shader needs.
		super.sendDataToProgram(adjustmentTexture, targetTexture);
		
		// Camera dimensions stand in for the texture size, so normCoord assumes the textures match
		// the camera's width and height.
		ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
		// Texture unit 4 must match the integer given to u_NoiseTexture just below.
		GL.glActiveTexture(GL.GL_TEXTURE4);
		GL.glBindTexture(GL.GL_TEXTURE_2D, PainterGraphicsRenderer.noiseTexture);
		ProgramManager.setUniform1i("u_NoiseTexture", 4);
		// The noise size is fixed at 256 by 256 here, so the noise lookup scaling assumes a
		// texture of that size.
		ProgramManager.setUniform2f("u_NoiseTextureSize", 256f, 256f);
		ProgramManager.setUniform1f("u_Random", (float)Math.random());
	}

}
