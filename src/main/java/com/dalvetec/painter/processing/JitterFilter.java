/*
 * Perturbs pixels with a tiled noise texture in one of three modes: color mixing, brightness
 * offset or alpha reduction. sendDataToProgram binds the shared noise texture to unit 4 and sets
 * its size and a fresh random value before each pass. populateProgram supplies GLSL whose body
 * depends on type, value and scale when getMain runs. The tile from getJitterTypeTile cycles type
 * and sets starting.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class JitterFilter extends GLFilter{

    /**
     * The click handler cycles these with modulo 3, so they must stay 0, 1 and 2.
     */
    public static final int COLOR = 0;
    public static final int BRIGHTNESS = 1;
    public static final int ALPHA = 2;

    int type = COLOR;
    /**
     * Multiplies the noise lookup divisor; at 1 the 256-pixel noise texture repeats every 512
     * screen pixels.
     */
    private float scale = 1;

    @Override
    public void sendDataToProgram(int adjustmentTexture, int targetTexture) {
        super.sendDataToProgram(adjustmentTexture, targetTexture);
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
        GL.glActiveTexture(GL.GL_TEXTURE4);
        GL.glBindTexture(GL.GL_TEXTURE_2D, PainterGraphicsRenderer.noiseTexture);
        ProgramManager.setUniform1i("u_NoiseTexture", 4);
        ProgramManager.setUniform2f("u_NoiseTextureSize", 256.0f, 256.0f);
        // A new value is drawn on every call, so each pass gets a different one.
        ProgramManager.setUniform1f("u_Random", (float)Math.random());
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> list) {

        list.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("u_NoiseTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_NoiseTextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("noise", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("snoise", 1, 0));
                return list;
            }

            @Override
            public String getMain() {
                float s = value;
                float f = 2.0f * (value - .5f);
                StringBuilder contentBuilder = new StringBuilder();
                ProgramConstructor.addLine(contentBuilder, "newColor = color;");
                ProgramConstructor.addLine(contentBuilder, "noise = texture2D(u_NoiseTexture, gl_FragCoord.xy / (u_NoiseTextureSize * 2.0 * " + scale + "));");
                // Averaging all four channels gives one noise level in the range 0 to 1.
                ProgramConstructor.addLine(contentBuilder, "snoise = (noise.r + noise.g + noise.b + noise.a) / 4.0;");
                switch(type) {
                    case BRIGHTNESS:
                        // Offsets brightness by between -s and +s; with value .5 and snoise .75
                        // each channel rises by .25.
                        ProgramConstructor.addLine(contentBuilder, "newColor.rgb += (" + s + " * (2.0 * (snoise - .5)));");
                        break;
                    case ALPHA:
                        // Lowers alpha by up to s, then premultiplies rgb by the new alpha. Value
                        // .5 with snoise .4 takes an opaque pixel to alpha .8 and its rgb to 80%.
                        ProgramConstructor.addLine(contentBuilder, "newColor.a -= snoise * " + s + ";");
                        ProgramConstructor.addLine(contentBuilder, "newColor.rgb *= newColor.a;");
                        break;
                    case COLOR:
                        // Blends toward the raw noise color by half of value, so even value 1
                        // reaches only an even mix.
                        ProgramConstructor.addLine(contentBuilder, "newColor = mix(newColor, noise, " + (s * .5f) + ");");
                        break;
                }
                // Scaling by the source alpha keeps fully transparent pixels at zero whatever the
                // mode added.
                ProgramConstructor.addLine(contentBuilder, "color = mix(vec4(0.0), newColor, color.a);");
                return contentBuilder.toString();
            }

        });
    }

    @Override
    public void populateControls(Activity activity, ViewGroup container, SimpleUI simpleUI) {
        // Added before calling super, so the type tile comes ahead of the inherited controls.
        container.addView(getJitterTypeTile(activity));
        super.populateControls(activity, container, simpleUI);
    }

    View getJitterTypeTile(final Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        ImageView image = (ImageView)v.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());
        final TextView text = (TextView)v.findViewById(R.id.text);
        // The label shows the current mode when the tile is built; the click handler repeats the
        // same mapping after each change.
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
        TextView description = (TextView)v.findViewById(R.id.description);
        description.setText("Type");
        UIManager.setPressAction(image);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycle through the jitter types and rebuild the program
                type++;
                type = type % 3;
                // type is read only when getMain generates shader text, so the change takes effect
                // through starting and the message posted to Main.handler.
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
        // Name given to value for this filter.
        return "Intensity";
    }

}
