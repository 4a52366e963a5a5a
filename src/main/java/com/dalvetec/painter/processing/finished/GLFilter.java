/*
 * Base adjustment filter: it renders a shader pass that reads the selected layer's texture, and it
 * builds its own controls. The slider writes value and posts message 2 to Main.handler. On a later
 * draw, needsRefresh compares value with prevValue; when value has changed, on the first pass, or
 * when forceRefresh is set, draw clears the temp buffer as needed and calls drawProgram.
 * drawProgram regenerates the fragment shader through getProgram, where subclasses add their
 * sections through populateProgram between a fixed sampling head and a clamping tail. It then
 * binds textures and uniforms in sendDataToProgram and draws the surface. The mask tile shows and
 * switches the static QuickMask tool type.
 */
package com.dalvetec.painter.processing.finished;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_TEXTURE1;
import static android.opengl.GLES20.GL_TEXTURE2;
import static android.opengl.GLES20.GL_TEXTURE_2D;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.RadialSeek;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.GLLayer;
import com.dalvetec.painter.LayersManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.QuickMask;
import com.dalvetec.painter.R;
import com.dalvetec.painter.SessionTracker;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLFilter {
    /**
     * Filter strength in 0..1, mapped from slider progress 0..100 (progress 50 gives 0.5); the
     * default 0.5 puts the slider at its middle.
     */
    public float value = 0.5F;
    public float opacity = 1F;
    /**
     * Value at the last completed draw; needsRefresh compares against it so a draw only runs after
     * the slider moved. It is only updated when a layer was selected.
     */
    protected float prevValue;
    /**
     * While true, the temp buffer is cleared before every drawn frame, not just the first; nothing
     * in this class sets it to false.
     */
    boolean refresh = true;

    /**
     * Adds the mask tile, then a slider, to container. The slider's initial progress truncates
     * value*100 (0.505 gives 50). Each change rewrites value and posts message 2 to Main.handler,
     * so a later draw picks up the new value. The slider gets weight 1, with the dialog inner
     * width and button height dimensions.
     */
    public void populateControls(Activity activity, ViewGroup container, SimpleUI ui) {
        container.addView(getMaskTile(activity, ui));

        CustomSeekBar seek = new CustomSeekBar(activity);
        seek.setMiddlePivot(useMiddlePivot());
        seek.setProgress((int) (value * 100));
        UIManager.setSliderControl(activity, seek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                value = i / 100F;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        container.addView(seek, new LinearLayout.LayoutParams(
                Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width),
                Main.res.getDimensionPixelSize(R.dimen.button_size), 1F));
    }

    /**
     * Subclasses return true to have the slider pivot from its middle, as GammaFilter does because
     * its neutral setting is 0.5.
     */
    protected boolean useMiddlePivot() {
        return false;
    }

    /**
     * Lets callers force one more draw even when value is unchanged; draw clears it only once a
     * layer is selected.
     */
    protected boolean forceRefresh = false;
    /**
     * True on the first draw, after any value change, or when forced; the comparison is an exact
     * float comparison, so any slider step counts.
     */
    public boolean needsRefresh() {
        return prevValue != value || starting || forceRefresh;
    }

    /**
     * Single-touch hooks are no-ops here; subclasses may override them.
     */
    public void onDown(float x, float y) {

    }

    public void onMove(float x, float y) {

    }

    public void onUp() {

    }

    /**
     * Multi-touch events are forwarded unchanged to Hand's static handlers.
     */
    public void onMultiDown(float x0, float y0, float x1, float y1) {
        Hand.onMultiDown(x0, y0, x1, y1);
    }

    public void onMultiMove(float x0, float y0, float x1, float y1) {
        Hand.onMultiMove(x0, y0, x1, y1);
    }

    public void onMultiUp() {
        Hand.onMultiUp();
    }

    public String getValueName() {
        return "Amount";
    }

    private float prevX;

    /**
     * No-op in the base class; draw does not call it.
     */
    public void apply(GL10 gl, GLDrawable surface, int srcBuffer, int srcTexture, int dstBuffer, int dstTexture) {

    }

    /**
     * Does nothing unless needsRefresh. With no selected layer it also returns without touching
     * prevValue or forceRefresh, so the pending refresh is retried on the next call. Otherwise it
     * clears the temp buffer to transparent black when starting or refresh is set, then runs the
     * nine-argument drawProgram with the selected layer's bufferTexture as the target. Finally it
     * records value in prevValue, so an unchanged slider skips the next draw.
     */
    public void draw(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int temp2Buffer, int temp2Texture) {
        if(!needsRefresh()) {
            return;
        }

        GLLayer active = LayersManager.getSelected();
        if(active != null) {
            forceRefresh = false;
            if(starting || refresh) {
                starting = false;
                PainterGraphicsRenderer.setFrameBuffer(gl, tempBuffer);
                GL.glClearColor(0.0F, 0.0F, 0.0F, 0);
                GL.glClear(GL_COLOR_BUFFER_BIT);
            }

            drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, temp2Buffer, temp2Texture, active.bufferTexture);

            prevValue = value;
        }
    }

    /**
     * Set until the first draw with a selected layer; it forces that draw and a clear of the temp
     * buffer.
     */
    protected boolean starting = true;
    public void draw(Canvas canavs) {

    }

    /**
     * Saves the current program, installs the freshly rebuilt adjustment program, binds textures
     * and uniforms, draws the surface once, then restores what save stored. adjustmentBuffer,
     * tempBuffer and tempTexture are not used here.
     */
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        sendDataToProgram(adjustmentTexture, targetTexture);
        surface.draw(gl);

        PainterProgramManager.restore();
    }

    /**
     * Overload that draw calls; the base version drops the second temp buffer and texture, and a
     * subclass that needs two temp targets can override it.
     */
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int temp2Buffer, int temp2Texture, int targetTexture) {
        drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
    }

    /**
     * Hook for subclasses to append shader sections. getProgram calls it after the section that
     * samples the texture into color and before the section that clamps color and writes
     * gl_FragColor, so added code reads and writes color.
     */
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {

    }

    /**
     * Rebuilds the fragment shader from scratch on every call, so values baked into section text,
     * as subclasses do with value, take effect at once. The result is set on the single shared
     * PainterProgramManager.adjustmentProgram, so each call replaces whatever shader another
     * filter installed there.
     */
    public GLProgram getProgram() {
        List<ProgramConstructor.ProgramSection> sections = new ArrayList<>();
        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // normCoord divides the fragment's window position by u_TextureSize (Camera.w,
                // Camera.h); for example, fragment 540,960 on a 1080x1920 camera gives 0.5,0.5.
                // newColor starts as a copy of color so that subclass sections can build on it.
                ProgramConstructor.addLine(sb, "layer = texture2D(u_AdjustmentTexture, normCoord);");
                ProgramConstructor.addLine(sb, "color = layer;");
                ProgramConstructor.addLine(sb, "newColor = color;");
                return sb.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable(
                        "u_AdjustmentTexture",
                        6,
                        1
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "u_TextureSize",
                        2,
                        1
                ));
                // normCoord is the only declaration given its defining expression, passed as the
                // fourth argument.
                variables.add(new ProgramConstructor.ProgramVariable(
                        "normCoord",
                        2,
                        0,
                        "gl_FragCoord.xy / u_TextureSize"
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "layer",
                        4,
                        0
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "color",
                        4,
                        0
                ));
                variables.add(new ProgramConstructor.ProgramVariable(
                        "newColor",
                        4,
                        0
                ));
                return variables;
            }
        });

        populateProgram(sections);

        sections.add(new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();

                // keep the color channels within the premultiplied range
                ProgramConstructor.addLine(sb, "color = clamp(color, vec4(0.0), vec4(color.a));");
                ProgramConstructor.addLine(sb, "gl_FragColor = color;");

                return sb.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramConstructor.ProgramVariable(
                        "color",
                        4,
                        0
                ));
                return variables;
            }
        });

        PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(sections));

        return PainterProgramManager.adjustmentProgram;
    }

    /**
     * Called from drawProgram after the program is set and before the surface is drawn.
     */
    public void sendDataToProgram(int adjustmentTexture, int targetTexture) {
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);

        // target texture on unit 1, adjustment texture on unit 2
        GL.glActiveTexture(GL_TEXTURE1);
        GL.glBindTexture(GL_TEXTURE_2D, targetTexture);
        // The uniform named u_AdjustmentTexture points at unit 1, which holds targetTexture, so
        // the base shader's first section samples the target (the selected layer, when called from
        // draw). Subclass code that reads u_StrokeTexture sees adjustmentTexture on unit 2.
        ProgramManager.setUniform1i("u_AdjustmentTexture", 1);

        GL.glActiveTexture(GL_TEXTURE2);
        GL.glBindTexture(GL_TEXTURE_2D, adjustmentTexture);
        ProgramManager.setUniform1i("u_StrokeTexture", 2);

        // u_Intensity carries value to any shader that declares it; the shown sections embed value
        // as a literal instead.
        ProgramManager.setUniform1f("u_Intensity", value);
    }

    /**
     * Inflates an adjustment tile that shows the current QuickMask tool. Tapping its image opens
     * the mask tool popup, which receives the tile so that each choice can refresh it.
     */
    protected static View getMaskTile(Activity activity, SimpleUI ui) {
        final View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        updateMaskView(v);
        final View tile = v.findViewById(R.id.adjustment_image);
        UIManager.setPressAction(tile);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMaskTools(activity, ui, v);
            }
        });

        return v;
    }

    /**
     * Shows a popup anchored at the tile, with one button per QuickMask tool type: layer, brush,
     * focus and tilt-shift. Each button's icon is tinted. On click, a button records the choice
     * with SessionTracker, sets the tool type, posts message 2, refreshes the tile and the UI, and
     * closes the popup.
     */
    protected static void showMaskTools(final Activity activity, final SimpleUI ui, final View v) {
        View view = activity.getLayoutInflater().inflate(R.layout.options_mask_tools, null);
        ui.popup(activity, view, v);

        ImageView maskLayerImage = (ImageView) view.findViewById(R.id.mask_layer_image);
        maskLayerImage.setColorFilter(ThemeManager.getIconColor());
        final View maskLayerButton = view.findViewById(R.id.mask_layer_button);
        UIManager.setPressAction(maskLayerButton);
        maskLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                SessionTracker.trackTool("Quick Mask Layer");
                QuickMask.setToolType(QuickMask.LAYER);
                Main.handler.sendEmptyMessage(2);
                // The tile is refreshed after setToolType because updateMaskView reads
                // QuickMask.toolType.
                GLFilter.updateMaskView(v);
                ui.update(activity);
                ui.dismissPopup();
            }
        });


        ImageView maskBrushImage = (ImageView) view.findViewById(R.id.mask_brush_image);
        maskBrushImage.setColorFilter(ThemeManager.getIconColor());
        final View maskBrushButton = view.findViewById(R.id.mask_brush_button);
        UIManager.setPressAction(maskBrushButton);
        maskBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                SessionTracker.trackTool("Quick Mask Brush");
                QuickMask.setToolType(QuickMask.BRUSH);
                Main.handler.sendEmptyMessage(2);
                GLFilter.updateMaskView(v);
                ui.update(activity);
                ui.dismissPopup();
            }
        });

        ImageView maskFocusImage = (ImageView) view.findViewById(R.id.mask_focus_image);
        maskFocusImage.setColorFilter(ThemeManager.getIconColor());
        final View maskFocusButton = view.findViewById(R.id.mask_focus_button);
        UIManager.setPressAction(maskFocusButton);
        maskFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                SessionTracker.trackTool("Quick Mask Focus");
                QuickMask.setToolType(QuickMask.FOCUS);
                Main.handler.sendEmptyMessage(2);
                GLFilter.updateMaskView(v);
                ui.update(activity);
                ui.dismissPopup();
            }
        });

        ImageView maskTiltShiftImage = (ImageView) view.findViewById(R.id.mask_tilt_shift_image);
        maskTiltShiftImage.setColorFilter(ThemeManager.getIconColor());
        final View maskTiltShiftButton = view.findViewById(R.id.mask_tilt_shift_button);
        UIManager.setPressAction(maskTiltShiftButton);
        maskTiltShiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                SessionTracker.trackTool("Quick Mask Shift");
                QuickMask.setToolType(QuickMask.TILT_SHIFT);
                Main.handler.sendEmptyMessage(2);
                GLFilter.updateMaskView(v);
                ui.update(activity);
                ui.dismissPopup();
            }
        });
    }

    /**
     * Tints the icon and picks the image and label for QuickMask.toolType; a type outside the four
     * cases keeps whatever the layout inflated.
     */
    private static void updateMaskView(View v) {
        ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());
        TextView description = (TextView) v.findViewById(R.id.description);
        switch(QuickMask.toolType) {
            case QuickMask.LAYER:
                image.setImageResource(R.drawable.layer);
                description.setText(Strings.get(R.string.layer));
                break;
            case QuickMask.BRUSH:
                image.setImageResource(R.drawable.brush);
                description.setText(Strings.get(R.string.brush));
                break;
            case QuickMask.FOCUS:
                image.setImageResource(R.drawable.focus2);
                description.setText(Strings.get(R.string.focus));
                break;
            case QuickMask.TILT_SHIFT:
                image.setImageResource(R.drawable.tilt_shift2);
                description.setText(Strings.get(R.string.tilt_shift));
                break;
        }
    }

    /**
     * Builds a tile with a radial slider and a number label, wrapping listener so the label always
     * shows the current progress. Tapping the radial opens a popup with a 0..100 horizontal slider
     * that shares the same wrapped listener, so either control updates both the label and the
     * caller.
     */
    public View getValueTile(Activity activity, SimpleUI ui, String name, int startValue, final SeekBar.OnSeekBarChangeListener listener) {
        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());
        final TextView text = (TextView) v.findViewById(R.id.text);
        text.setText("" + startValue);
        final RadialSeek seek = (RadialSeek) v.findViewById(R.id.adjustment_seek);
        seek.setVisibility(View.VISIBLE);
        seek.setTrackColor(ThemeManager.getTrackColor());
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text.setText(i + "");
                listener.onProgressChanged(seekBar, i, b);
                // Events from the popup slider are mirrored into the radial so both stay in step;
                // events from the radial itself skip this step so it is not set again.
                if(seekBar != seek) {
                    seek.setProgress(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
        // Seeds the radial from the label, which holds startValue as an integer string, so this
        // parse cannot fail.
        seek.setProgress(Integer.valueOf(text.getText().toString()));
        seek.setOnClickListener(new View.OnClickListener() {
            // The parameter v shadows the tile, so the popup is anchored at the tapped radial.
            @Override
            public void onClick(View v) {
                CustomSeekBar leftSeek = new CustomSeekBar(activity);
                RelativeLayout container = new RelativeLayout(activity);
                container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                leftSeek.setLayoutParams(new RelativeLayout.LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = Main.res.getDimensionPixelSize(R.dimen.padding_very_large);
                container.setPadding(padding, padding, padding, padding);
                container.addView(leftSeek);
                leftSeek.setThumb(Main.res.getDrawable(R.drawable.indent));
                leftSeek.setProgressDrawable(Main.res.getDrawable(R.drawable.progress));
                // The slider's own padding is 80% of the container padding; for example, 20px
                // container padding gives 16px.
                padding = (int) (padding * .8F);
                leftSeek.setPadding(padding, padding, padding, padding);
                leftSeek.setMax(100);
                UIManager.setSliderControl(activity, leftSeek, seek.getOnSeekBarChangeListener());
                // Starts the popup slider at the label's current number, which is the radial's
                // latest progress.
                leftSeek.setProgress(Integer.valueOf(text.getText().toString()));

                ui.popup(activity, container, v);
            }
        });
        TextView description = (TextView) v.findViewById(R.id.description);
        description.setText(name);
        UIManager.setPressAction(image);
        return v;
    }


}
