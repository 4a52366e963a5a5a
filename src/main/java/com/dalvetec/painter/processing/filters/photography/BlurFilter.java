/*
 * Blurs the adjustment image by running a generated averaging shader several times while shrinking
 * the sampling step between passes. populateProgram emits GLSL that adds up a square grid of
 * texture samples around each texel and divides by their count. In smart mode it counts only the
 * neighbours whose colour is close to the centre. drawProgram renders each pass into the temp
 * buffer and then copies the result back into the adjustment buffer before the next pass.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BlurFilter extends GLFilter {

	/**
	 * Picks the edge-preserving shader in populateProgram and is read only there, so it must be
	 * set before populateProgram runs.
	 */
	boolean smart = false;

	int size = 3 * 21;
	/**
	 * Number of render passes in drawProgram, and also the root used to shrink sampleSize on each
	 * pass.
	 */
	int iterations = 6;
	/**
	 * Scales value into the plain blur's kernel width: with 3, value 1 gives kernelSize 3 and a
	 * radius of 2 steps, i.e. a 5x5 grid of taps.
	 */
	float sizeMultiplier = 3f;
	/**
	 * Colour-difference cutoff for smart mode, multiplied by value before it is written into the
	 * shader.
	 */
	float threshold = 0.2f;
	/**
	 * Step between neighbouring taps, in texels; drawProgram rewrites it every pass, and
	 * getVariables bakes whatever value it has at that moment into texcoordOffset.
	 */
	private int sampleSize = 0;

	public BlurFilter() {
		value = 0;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable surface,
							GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
							GLFramebuffer tempBuffer, GLTexture tempTexture,
							GLTexture targetTexture) {
		// Gives 1 for value 0 and 32 for value 0.5. Each pass divides it by its own sixth root and
		// truncates before drawing, so 32 becomes 17, 10, 6, 4, 3 and then 2 over the six passes;
		// a size of 1 stays 1.
		sampleSize = (int)(1 + 63 * value);
		for (int i = 0; i < iterations; i++) {
			// The filtered pass is rendered into the temp buffer and only afterwards copied into
			// the adjustment buffer.
			GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
			sampleSize /= Math.pow(sampleSize, 1f / iterations);
			// The first pass skips this clear and draws over whatever the temp buffer already
			// holds; later passes start from transparent black.
			if (i > 0) {
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
			PainterProgramManager.save();
			PainterProgramManager.set(getProgram());
			// Both texture arguments are the adjustment texture on every pass, unlike BokehFilter,
			// which switches away from targetTexture after the first pass.
			sendDataToProgram(adjustmentTexture, adjustmentTexture);
			surface.draw(gl);
			PainterProgramManager.restore();
			GraphicsRenderer.setFrameBuffer(gl, adjustmentBuffer);
			GL.glClearColor(0, 0, 0, 0);
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// Copies the pass result from tempTexture into the freshly cleared adjustment buffer,
			// so that buffer holds the latest result.
			surface.draw(gl, tempTexture);
		}
		// Leaves the temp buffer bound after the last pass, while the final image sits in the
		// adjustment buffer.
		GraphicsRenderer.setFrameBuffer(gl, tempBuffer);
	}

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {

		// Plain-mode radius is kernelSize/2 + 1, where kernelSize is value times sizeMultiplier
		// truncated: value 0.5 gives kernelSize 1 and radius 1 (3x3), and value 1 gives radius 2
		// (5x5).
		final int kernelSize = (int) (value * sizeMultiplier);
		final int numBlurPixelsPerSide = kernelSize / 2 + 1;
		// Scaled by value, so a weaker blur also demands a tighter colour match; with
		// BlurSmartFilter's 0.1 and value 0.5 the cutoff is 0.05.
		final float threshold = this.threshold * value;

		if (smart) {
			ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {

				@Override
				public boolean meetsCondition() {
					return true;
				}

				@Override
				public List<ProgramConstructor.ProgramVariable> getVariables() {
					List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
					variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
					variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
					variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));

					variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
					// The float cast makes the literal print as, for example, 17.0, which GLSL ES
					// needs when dividing by the vec2 uniform.
					variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, (float) sampleSize + " / u_TextureSize"));
					variables.add(new ProgramConstructor.ProgramVariable("avgValue", 4, 0, "vec4(0.0)"));
					variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
					variables.add(new ProgramConstructor.ProgramVariable("coefficientSum", 1, 0));

					variables.add(new ProgramConstructor.ProgramVariable("rgba1", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("rgba2", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("dRgba", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("mx", 1, 0));
					return variables;
				}

				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();

					ProgramConstructor.addLine(sb, "newColor = color;");
					ProgramConstructor.addLine(sb, "avgValue += newColor;");

					int r = 1;
					// Smart mode always uses a 3x3 neighbourhood whatever value is, and drops to
					// the centre tap alone when value is 0.
					if (value == 0) r = 0;

					// color, the output of earlier sections, is counted once in the average, which
					// is why the divisor starts at 1.
					ProgramConstructor.addLine(sb, "coefficientSum = 1.0;");
					ProgramConstructor.addLine(sb, "rgba1 = newColor;");
					for (int x = -r; x <= r; x++) {
						for (int y = -r; y <= r; y++) {

							// f is always 1, so every accepted tap carries equal weight.
							float f = 1f;
							ProgramConstructor.addLine(sb, "f = " + f + ";");
							ProgramConstructor.addLine(sb, "rgba2 = texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset);");
							ProgramConstructor.addLine(sb, "dRgba = rgba1 - rgba2;");

							// mx is 1 only when every channel differs from the centre by less than
							// the cutoff. step returns 1 at or above its edge, so a single channel
							// off by 0.15 against a 0.1 cutoff drops the tap. At value 0 the
							// cutoff is 0, the only tap is dropped, and the output equals color.
							ProgramConstructor.addLine(sb, "mx = 1.0 - max(step(" + threshold + ", abs(dRgba.r)), max(step(" + threshold + ", abs(dRgba.g)), max(step(" + threshold + ", abs(dRgba.b)), step(" + threshold + ", abs(dRgba.a)))));");

							ProgramConstructor.addLine(sb, "avgValue += f * rgba2 * mx;");
							ProgramConstructor.addLine(sb, "coefficientSum += f * mx;");
						}
					}

					// coefficientSum starts at 1 and only grows, so this never divides by zero.
					ProgramConstructor.addLine(sb, "newColor = avgValue / coefficientSum;");
					ProgramConstructor.addLine(sb, "color = newColor;");
					return sb.toString();
				}
			};
			sections.add(section);

		} else {
			ProgramConstructor.ProgramSection section = new ProgramConstructor.ProgramSection() {

				@Override
				public boolean meetsCondition() {
					return true;
				}

				@Override
				public List<ProgramConstructor.ProgramVariable> getVariables() {
					List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
					variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
					variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
					variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));

					variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
					variables.add(new ProgramConstructor.ProgramVariable("texcoordOffset", 2, 0, (float) sampleSize + " / u_TextureSize"));
					variables.add(new ProgramConstructor.ProgramVariable("avgValue", 4, 0, "vec4(0.0)"));
					variables.add(new ProgramConstructor.ProgramVariable("f", 1, 0));
					variables.add(new ProgramConstructor.ProgramVariable("coefficientSum", 1, 0));
					return variables;
				}

				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();

					ProgramConstructor.addLine(sb, "newColor = color;");
					ProgramConstructor.addLine(sb, "avgValue += newColor;");
					// Without this override, value 0 would still give numBlurPixelsPerSide 1 and
					// blur a 3x3 area; forcing 0 keeps only the centre tap, averaged with color.
					int r = numBlurPixelsPerSide;
					if (value == 0) r = 0;
					ProgramConstructor.addLine(sb, "coefficientSum = 1.0;");
					for (int x = -r; x <= r; x++) {
						for (int y = -r; y <= r; y++) {
							float f = 1f;
							ProgramConstructor.addLine(sb, "f = " + f + ";");
							ProgramConstructor.addLine(sb, "avgValue += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(" + (float) x + "," + (float) y + ") * texcoordOffset) * f;");
							ProgramConstructor.addLine(sb, "coefficientSum += f;");
						}
					}

					ProgramConstructor.addLine(sb, "newColor = avgValue / coefficientSum;");
					ProgramConstructor.addLine(sb, "color = newColor;");

					return sb.toString();
				}
			};
			sections.add(section);
		}
	}

	/**
	 * Gaussian weight with sigma one third of radius, divided by sqrt(2*pi*sigma), and zero beyond
	 * radius; radius 3 gives sigma 1 and about 0.399 at the centre. The blur shaders above use
	 * constant weights of 1 instead.
	 */
	public float getGaussianFactor(float radius, float x, float y) {

		float sigma = radius / 3f;
		float sigma22 = 2 * sigma * sigma;
		float sigmaPi2 = 2 * (float) Math.PI * sigma;
		float sqrtSigmaPi2  = (float)Math.sqrt(sigmaPi2);

		float distance = UsefulMethods.dist(0, 0, x, y);
		return distance > radius ? 0 : (float)Math.exp(-(distance * distance) / sigma22)/ sqrtSigmaPi2;
	}

	/**
	 * Adds getGaussianFactor over the (2r+1) by (2r+1) grid to a starting 1, matching how
	 * coefficientSum starts at 1 in the shaders.
	 */
	public float getCoefficientSum(int r) {
		float sum = 1;

		for (int x = -r; x <= r; x++) {
			for (int y = -r; y <= r; y++) {
				float f = getGaussianFactor(r, x, y);
				sum += f;
			}
		}

		return sum;
	}

	protected boolean usesOpacity() {
		return true;
	}
}
