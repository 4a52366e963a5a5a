/*
 * Builds a rotated sine-grid halftone shader in one of three modes chosen by type: dark dots over
 * the image, black and white, or four separately rotated CMYK screens. A Type tile, placed before
 * GLFilter's own controls, cycles type and relabels itself. getMain and getVariables both branch
 * on type, so the CMYK-only names are declared exactly when the CMYK lines use them. value sets
 * dot size and angle sets grid rotation.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class HalftoneFilter extends GLFilter {

    /**
     * Mode values for type, cycled 0, 1, 2 by the Type tile and shown as i, ii and iii.
     */
    public static final int BLACK_DOTS = 0;
    public static final int BLACK_AND_WHITE = 1;
    public static final int CMYK_DOTS = 2;

    int type = BLACK_DOTS;
    /**
     * Grid rotation in degrees, converted to radians when the shader is built; nothing shown here
     * changes it from 0.
     */
    float angle = 0;

    public HalftoneFilter() {
        this.value = .5f;
    }

    View getHalftoneTypeTile(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        final TextView text = (TextView) view.findViewById(R.id.text);
        switch (type) {
            case BLACK_DOTS:
                text.setText("i");
                break;
            case BLACK_AND_WHITE:
                text.setText("ii");
                break;
            case CMYK_DOTS:
                text.setText("iii");
                break;
        }
        ImageView image = (ImageView) view.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText("Type");
        UIManager.setPressAction(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around, so from CMYK_DOTS 3 % 3 returns to BLACK_DOTS.
                type++;
                type %= 3;
                starting = true;
                Main.handler.sendEmptyMessage(2);
                switch (type) {
                    case BLACK_DOTS:
                        text.setText("i");
                        break;
                    case BLACK_AND_WHITE:
                        text.setText("ii");
                        break;
                    case CMYK_DOTS:
                        text.setText("iii");
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public String getValueName() {
        return "Size";
    }

    protected boolean usesOpacity() {
        return true;
    }

    @Override
    public void populateControls(Activity context, ViewGroup container, SimpleUI controls) {
        container.addView(getHalftoneTypeTile(context));
        super.populateControls(context, container, controls);
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
        sections.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                // The grid is scaled by 1 - value: at 0 one sine period spans about 6.3 pixels, at
                // 0.5 about 12.6, and at 1 every point is 0, so pattern is 0 everywhere.
                float s = value;
                float ang = (float) Math.toRadians(angle);
                StringBuilder sb = new StringBuilder();

                // smoothstep sends brightness below 0.4 to 0 and above 0.8 to 1; 0.6 gives 0.5.
                ProgramConstructor.addLine(sb, "avg = (color.r + color.g + color.b) / 3.0;");
                ProgramConstructor.addLine(sb, "avg = smoothstep(.4, .8, avg);");
                //sine and cosine of the pattern rotation
                ProgramConstructor.addLine(sb, "s = sin(" + ang + ");");
                ProgramConstructor.addLine(sb, "c = cos(" + ang + ");");
                //get texture position
                ProgramConstructor.addLine(sb, "tex = v_TexCoordinate * u_TextureSize - u_TextureSize * .5;");
                //rerotate and scale
                ProgramConstructor.addLine(sb, "point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - " + s + ");");
                //multiply the sines
                ProgramConstructor.addLine(sb, "pattern = (sin(point.x) * sin(point.y)) * 4.0;");

                // Three more grids come from the same tex at the base angle plus about 15, 75 and
                // 45 degrees, used for cyan, magenta and black; yellow reuses the base pattern.
                if (type == CMYK_DOTS) {
                    ProgramConstructor.addLine(sb, "s = sin(" + (ang + .26179f) + ");");
                    ProgramConstructor.addLine(sb, "c = cos(" + (ang + .26179f) + ");");
                    ProgramConstructor.addLine(sb, "point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - " + s + ");");
                    ProgramConstructor.addLine(sb, "patternC = (sin(point.x) * sin(point.y)) * 4.0;");

                    ProgramConstructor.addLine(sb, "s = sin(" + (ang + 1.30899f) + ");");
                    ProgramConstructor.addLine(sb, "c = cos(" + (ang + 1.30899f) + ");");
                    ProgramConstructor.addLine(sb, "point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - " + s + ");");
                    ProgramConstructor.addLine(sb, "patternM = (sin(point.x) * sin(point.y)) * 4.0;");

                    ProgramConstructor.addLine(sb, "s = sin(" + (ang + .78539f) + ");");
                    ProgramConstructor.addLine(sb, "c = cos(" + (ang + .78539f) + ");");
                    ProgramConstructor.addLine(sb, "point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - " + s + ");");
                    ProgramConstructor.addLine(sb, "patternK = (sin(point.x) * sin(point.y)) * 4.0;");
                }

                // avg * 10 - 5 spans -5..5, so against pattern in -4..4 brightness 0 is dark
                // everywhere, 1 is light everywhere, and 0.5 leaves the pattern alone to decide.
                ProgramConstructor.addLine(sb, "halftone = vec4(vec3(avg * 10.0 - 5.0 + pattern), color.a);");

                switch (type) {
                    case BLACK_DOTS:
                        // Where halftone.r is 1 or more the original shows; at 0 or less the dark
                        // halftone value replaces it, leaving dots over the image.
                        ProgramConstructor.addLine(sb, "color = mix(halftone, color, clamp(halftone.r, 0.0, 1.0));");
                        break;
                    case BLACK_AND_WHITE:
                        ProgramConstructor.addLine(sb, "color = vec4(halftone.rgb, color.a);");
                        break;
                    case CMYK_DOTS:
                        // step(1.0, k) adds 1 to the divisor only when k is 1, a black pixel, so
                        // the division never uses 0 and cmy stays 0.
                        ProgramConstructor.addLine(sb, "cmy = 1.0 - color.rgb;");
                        ProgramConstructor.addLine(sb, "k = min(cmy.x, min(cmy.y, cmy.z));");
                        ProgramConstructor.addLine(sb, "cmy = (cmy - k) / (1.0 - k + step(1.0, k));");
                        // A colour channel at 0 still reaches 1 at grid peaks (-3 + 4), while
                        // black at 0 stays below 0 (-5 + 4).
                        ProgramConstructor.addLine(sb, "cmy = clamp(cmy * 10.0 - 3.0 + vec3(patternC, patternM, pattern), 0.0, 1.0);");
                        ProgramConstructor.addLine(sb, "k = clamp(k * 10.0 - 5.0 + patternK, 0.0, 1.0);");
                        // The scalar k is subtracted from all three channels, darkening them
                        // equally.
                        ProgramConstructor.addLine(sb, "color = vec4(1.0 - cmy - k, color.a);");
                        break;
                }

                return sb.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                // The CMYK names sit under the same type test as in getMain, so both change
                // together when type changes.
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                variables.add(new ProgramConstructor.ProgramVariable("avg", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
                variables.add(new ProgramConstructor.ProgramVariable("tex", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("point", 2, 0));
                variables.add(new ProgramConstructor.ProgramVariable("pattern", 1, 0));
                if (type == CMYK_DOTS) {
                    variables.add(new ProgramConstructor.ProgramVariable("patternC", 1, 0));
                    variables.add(new ProgramConstructor.ProgramVariable("patternM", 1, 0));
                    variables.add(new ProgramConstructor.ProgramVariable("patternK", 1, 0));
                    variables.add(new ProgramConstructor.ProgramVariable("cmy", 3, 0));
                    variables.add(new ProgramConstructor.ProgramVariable("k", 1, 0));
                }
                variables.add(new ProgramConstructor.ProgramVariable("halftone", 4, 0));
                return variables;
            }
        });
    }
}
