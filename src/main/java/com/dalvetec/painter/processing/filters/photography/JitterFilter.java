/*
 * Generates a noise-based jitter shader with three modes: colour mixing, brightness shift and
 * alpha loss. The mode is chosen by type and the strength by value. sendDataToProgram binds the
 * renderer's shared noise texture on unit 4 and sends a new random number on every call. The type
 * tile cycles through the modes and requests a redraw.
 */
package com.dalvetec.painter.processing.filters.photography;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class JitterFilter extends GLFilter {

    /**
     * Values of type; the click handler cycles through them with modulo 3.
     */
    public static final int COLOR = 0;
    public static final int BRIGHTNESS = 1;
    public static final int ALPHA = 2;

    int type = 0;
    /**
     * Stays at 1 in this class; it divides the noise lookup coordinate, so larger values stretch
     * the noise.
     */
    private float scale = 1f;

    @Override
    public void sendDataToProgram(GLTexture bufferTex, GLTexture finalTex) {
        super.sendDataToProgram(bufferTex, finalTex);
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);

        int unit = 4;
        GL.glActiveTexture(GL10.GL_TEXTURE0 + unit);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, GraphicsRenderer.noiseTexture.id);
        ProgramManager.setUniform1i("u_NoiseTexture", unit);
        // Must match the size used in the lookup below, where one noise texture width covers 256 *
        // 2 * scale = 512 fragment pixels at scale 1.
        ProgramManager.setUniform2f("u_NoiseTextureSize", 256, 256);
        ProgramManager.setUniform1f("u_Random", (float)Math.random());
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
                // The entries flagged 1 are the u_ names set in sendDataToProgram; the others are
                // flagged 0.
                variables.add(new ProgramConstructor.ProgramVariable("u_NoiseTexture", 6, 1));
                variables.add(new ProgramConstructor.ProgramVariable("u_NoiseTextureSize", 2, 1));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("noise", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("snoise", 1, 0));
                return variables;
            }

            @Override
            public String getMain() {
                float v = value;
                float pv = 2f * (value - .5f);
                StringBuilder builder = new StringBuilder();
                ProgramConstructor.addLine(builder, "newColor = color;");
                ProgramConstructor.addLine(builder, "noise = texture2D(u_NoiseTexture, gl_FragCoord.xy / (u_NoiseTextureSize * 2.0 * " + scale + "));");
                // Averages the four noise channels into one scalar in 0..1, used by the brightness
                // and alpha modes.
                ProgramConstructor.addLine(builder, "snoise = (noise.r + noise.g + noise.b + noise.a) / 4.0;");
                switch (type) {
                    case COLOR:
                        // At value 1, the output is half the pixel colour and half the noise
                        // colour.
                        ProgramConstructor.addLine(builder, "newColor = mix(newColor, noise, " + .5f * v + ");");
                        break;
                    case BRIGHTNESS:
                        // Shifts every channel by between -value and +value; with value 0.4 and
                        // snoise 0.75 the shift is +0.2.
                        ProgramConstructor.addLine(builder, "newColor.rgb += (" + v + " * (2.0 * (snoise - .5)));");
                        break;
                    case ALPHA:
                        // Lowers alpha by up to value, then premultiplies the colour by the
                        // reduced alpha.
                        ProgramConstructor.addLine(builder, "newColor.a -= snoise * " + v + ";");
                        ProgramConstructor.addLine(builder, "newColor.rgb *= newColor.a;");
                        break;
                }
                // color has not been reassigned yet, so its alpha is the input alpha, and the
                // final colour is scaled by it.
                ProgramConstructor.addLine(builder, "color = mix(vec4(0.0), newColor, color.a);");
                return builder.toString();
            }
        });
    }

    @Override
    public void populateControls(Activity activity, ViewGroup parent, SimpleUI ui) {
        // The type tile is placed before the controls added by the base class.
        parent.addView(getJitterTypeTile(activity));
        super.populateControls(activity, parent, ui);
    }

    View getJitterTypeTile(Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());
        final TextView text = (TextView) v.findViewById(R.id.text);
        switch (type) {
            case COLOR:
                text.setText("i");
                break;
            case BRIGHTNESS:
                text.setText("ii");
                break;
            case ALPHA:
                text.setText("iii");
                break;
        }
        TextView description = (TextView) v.findViewById(R.id.description);
        description.setText("Type");

        UIManager.setPressAction(image);
        image.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // Cycles 0 → 1 → 2 → 0, then sets the inherited starting flag and posts message 2
                // so the new mode is drawn.
                type++;
                type %= 3;
                starting = true;
                Main.handler.sendEmptyMessage(2);
                switch (type) {
                    case COLOR:
                        text.setText("i");
                        break;
                    case BRIGHTNESS:
                        text.setText("ii");
                        break;
                    case ALPHA:
                        text.setText("iii");
                        break;
                }
            }
        });

        return v;
    }

    @Override
    public String getValueName() {
        return "Intensity";
    }

}
