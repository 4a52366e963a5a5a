/*
 * Adds a glow by blurring the image and then adding the bright parts of the target image back on
 * top of the blurred result. drawProgram first runs the blur into the adjustment texture, clears
 * the current target, then draws with this filter's shader, which mixes both textures. The
 * strength both scales the blur and weights the added light.
 */
package com.dalvetec.painter.processing.filters.photography;

import android.app.Activity;
import android.opengl.GLES20;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BloomFilter extends GLFilter {

	protected GLFilter blurFilter;

	public BloomFilter() {
		super();
		// The blur is a private helper that renders into the same buffers this filter uses.
		blurFilter = new BlurFilter();
		// Starting at 0 means no glow, since the added light is multiplied by value.
		value = 0;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable surface,
			GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture,
			GLFramebuffer tempBuffer, GLTexture tempTexture,
			GLTexture targetTexture) {
		// The blur runs at half the bloom strength.
		blurFilter.value = value * 0.5f;
		blurFilter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
		// The current render target is cleared to transparent black so that the shader's output is
		// not drawn over stale pixels.
		GL.glClearColor(0f, 0f, 0f, 0f);
		GL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The program is saved and restored so whatever shader was active before is left in place
		// for later draws.
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		sendDataToProgram(adjustmentTexture, targetTexture);
		surface.draw(gl);
		PainterProgramManager.restore();
	}

	protected boolean usesOpacity() {
		return true;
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
				List<ProgramConstructor.ProgramVariable> vars = new ArrayList<ProgramConstructor.ProgramVariable>();
				vars.add(new ProgramConstructor.ProgramVariable("u_AdjustmentTexture", 6, 1));
				vars.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				vars.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				vars.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				vars.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				// One-texel steps in texture coordinates.
				vars.add(new ProgramConstructor.ProgramVariable("step_w", 1, 0, "1.0 / u_TextureSize.x"));
				vars.add(new ProgramConstructor.ProgramVariable("step_h", 1, 0, "1.0 / u_TextureSize.y"));
				vars.add(new ProgramConstructor.ProgramVariable("sum", 4, 0));
				return vars;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();

				ProgramConstructor.addLine(sb, "newColor = color;");

				// Add the blurred bright areas on top of the original image
				ProgramConstructor.addLine(sb, "newColor = texture2D(u_AdjustmentTexture, v_TexCoordinate.st);");
				ProgramConstructor.addLine(sb, "color = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
				// The added light is weighted by brightness. A pixel averaging 0.5 gets a
				// smoothstep weight of 0.5, so with value 0.6 it adds 0.3 times its colour, and
				// pixels below 0.2 add nothing.
				ProgramConstructor.addLine(sb, "newColor += color * " + BloomFilter.this.value + " * smoothstep(0.2, 0.8, (color.r + color.g + color.b) / 3.0);");

				// Clamping keeps the sum of the two colours inside the displayable range.
				ProgramConstructor.addLine(sb, "newColor = clamp(newColor, 0.0, 1.0);");

				ProgramConstructor.addLine(sb, "color = newColor;");

				return sb.toString();
			}
		});
	}

	@Override
	public void populateControls(Activity activity, ViewGroup container, SimpleUI ui) {
		super.populateControls(activity, container, ui);
	}

}
