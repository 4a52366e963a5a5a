/*
 * Holds the watercolor bleed strengths, draws the bleed effect for a stroke, and binds those
 * strengths to JSON and to three sliders. bleed runs only on every bleedRate-th call, counted by
 * bleedCount, and reset restarts that count. When it runs, it draws the brush several times into
 * fullStrokeBuffer with the bleed shader, the first pass in place and later passes jittered. It
 * then redraws strokeFullTexture into a cleared strokeBuffer. Slider changes write the fields at
 * once and ask for a brush preview refresh.
 */
package com.dalvetec.bristle.brushes.settings;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class BleedSettings extends BrushSettings{

//    Bleed
    public static final String JSON_BLEED_RATE = "bleed-rate";
    public static final String JSON_BLEED_GLAZE = "bleed-glaze";
    public static final String JSON_BLEED_MIX = "bleed-mix";
    /**
     * Also the divisor in bleed and willBleed, so it must be at least 1; it is not written to
     * JSON, not reset by loadDefaultSettings and not carried by copy.
     */
    public int bleedRate = 2;//how frequently bleed method is called: 1 - for every dab/segment, 2 - for every other dab/segment
    public float bleedRadius = 0.5f;//the 0 to 1 strength for the bleeding offset
    public float bleedWashOut = 0.35f;//the 0 to 1 strength for the bleeding overlay alpha
    public float bleedMixIn = 0.2f;//the 0 to 1 strength which bleed smears out colors from the layer
    /**
     * Number of brush passes per bleed; with 3, one pass is drawn in place and two are jittered.
     */
    private int bleedIterations = 3;
    /**
     * Counts calls to bleed since the last reset, skipped calls included.
     */
    private int bleedCount = 0;

    public void bleed(GL10 gl, GLDrawable brushDrawable, GLFramebuffer strokeBuffer, GLFramebuffer fullStrokeBuffer, GLTexture layerTexture, GLTexture strokeTexture, GLTexture strokeFullTexture){

        // With bleedRate 2, calls at counts 0, 2, 4 draw and calls at 1, 3 only advance the count.
        if(bleedCount % bleedRate == 0){
            // Saved here so the restore after the loop puts back the caller's program before the
            // final copy draw.
            ProgramManager.save();
            ProgramManager.set(ProgramManager.bleedProgram);
            //NOISE
            GL.glActiveTexture(GL.GL_TEXTURE1);
            GL.glBindTexture(GL.GL_TEXTURE_2D, GraphicsRenderer.noiseTexture.id);
            ProgramManager.setUniform1i("u_NoiseTexture", 1);
            //LAYER

            GL.glActiveTexture(GL.GL_TEXTURE2);
            GL.glBindTexture(GL.GL_TEXTURE_2D, layerTexture.id);
            ProgramManager.setUniform1i("u_LayerTexture", 2);

            GL.glActiveTexture(GL.GL_TEXTURE3);
            GL.glBindTexture(GL.GL_TEXTURE_2D, strokeTexture.id);
            ProgramManager.setUniform1i("u_StrokeTexture", 3);
            // In scratch mode no layer color is smeared in, whatever bleedMixIn is.
            ProgramManager.setUniform1f("u_Mix", (GraphicsRenderer.scratch) ? 0 : bleedMixIn);

            // Passes add up in fullStrokeBuffer, so it is cleared first to drop the previous
            // bleed's result.
            GraphicsRenderer.setFrameBuffer(gl, fullStrokeBuffer);
            GL.glClearColor(0, 0, 0, 0);
            GL.glClear(GL.GL_COLOR_BUFFER_BIT);
            float range = 1f * bleedRadius;
            // Maps washOut 0..1 to pass alpha 0.25..0.70; the default 0.35 gives 0.25 + 0.1575 =
            // 0.4075.
            float alpha = 0.25f+0.45f*bleedWashOut;
            int iterations = bleedIterations;
            for(int i=0; i<iterations; i++){
                // Each pass saves and restores the matrix so the random translations do not stack
                // across passes.
                GLMatrix.save(gl);
                // the first pass is drawn in place, later passes are jittered
                if(i != 0){
                    ProgramManager.setUniform2f("u_Random", (float)Math.random(),(float)Math.random());
                    // Shader radius is a random offset scaled by the camera width; with
                    // bleedRadius 0.5 it lies in ±2.5 / Camera.w.
                    ProgramManager.setUniform1f("u_Radius", UsefulMethods.rand(-range*5f, range*5f)/Camera.w);
                    Matrix matrix = new Matrix();
                    // X shift is symmetric but Y shift is only non-negative; with bleedRadius 0.5,
                    // x is in [-0.5, 0.5] and y in [0, 0.5].
                    matrix.setTranslate(UsefulMethods.rand(-range, range), UsefulMethods.rand(0, range));
                    GraphicsRenderer.applyMatrix(gl, matrix);
                }
                // The alpha is set only for this draw and put back to 1 right after, so later
                // draws of the same drawable stay opaque.
                brushDrawable.alpha = alpha;
                brushDrawable.draw(gl, strokeTexture);
                brushDrawable.alpha = 1;
                GLMatrix.restore(gl);
            }
            // The final draw below runs with the program in use before bleed, not the bleed
            // shader.
            ProgramManager.restore();
            // strokeBuffer is cleared and refilled from strokeFullTexture, so its old content is
            // replaced rather than blended.
            GraphicsRenderer.setFrameBuffer(gl, strokeBuffer);
            GL.glClearColor(0, 0, 0, 0);
            GL.glClear(GL.GL_COLOR_BUFFER_BIT);
            brushDrawable.draw(gl, strokeFullTexture);

        }
        // Incremented on every call, so the bleedRate spacing counts skipped calls too.
        bleedCount++;

    }

    /**
     * Same test as bleed uses before it increments, so it tells whether the next bleed call will
     * draw.
     */
    public boolean willBleed(){
        return bleedCount % bleedRate == 0;
    }

    /**
     * After this the next bleed call always draws, since 0 % bleedRate is 0.
     */
    public void reset(){
        bleedCount = 0;
    }

    /**
     * bleedRadius is stored under the "bleed-rate" key; handleBleedProperties reads that same key
     * back into bleedRadius, so a round trip keeps the value.
     */
    public void populateBleedPropertiesJSON(JSONObject json) throws JSONException {
        json.put(JSON_BLEED_RATE, bleedRadius);
        json.put(JSON_BLEED_GLAZE, bleedWashOut);
        json.put(JSON_BLEED_MIX, bleedMixIn);
    }

    /**
     * getDouble throws JSONException when a key is missing; fields are assigned in order, so ones
     * read before the missing key are already changed.
     */
    public void handleBleedProperties(JSONObject json) throws JSONException{
        bleedRadius = (float)json.getDouble(JSON_BLEED_RATE);
        bleedWashOut = (float)json.getDouble(JSON_BLEED_GLAZE);
        bleedMixIn = (float)json.getDouble(JSON_BLEED_MIX);
    }

    /**
     * Wires three 0..100 sliders to bleedRadius, bleedWashOut and bleedMixIn in the same way, each
     * writing its field as it moves and requesting a preview refresh.
     */
    public void handleBleedSettings(View items, Activity activity){

        final TextView bleedRateSeekVal = (TextView) items.findViewById(R.id.bleed_rate_seek_value);
        // The label is set up front because setProgress below notifies the listener only when the
        // progress actually changes.
        bleedRateSeekVal.setText(bleedRadius+"");
        CustomSeekBar bleedRateSeek = (CustomSeekBar)items.findViewById(R.id.bleed_rate_seek);
        bleedRateSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedRateSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                // Slider 0..100 maps to 0..1. The way back rounds to the nearest step.
                bleedRadius = (float) progress / 100f;
                PaintManager.create();
                bleedRateSeekVal.setText(bleedRadius+"");

                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        // Sets the slider from the field, e.g. 0.35 * 100 = 35; this fires the listener, which
        // writes 35 / 100 = 0.35 back.
        bleedRateSeek.setProgress(Math.round(bleedRadius*100));

        final TextView bleedGlazeSeekVal = (TextView) items.findViewById(R.id.bleed_glaze_seek_value);
        bleedGlazeSeekVal.setText(bleedWashOut+"");
        CustomSeekBar bleedGlazeSeek = (CustomSeekBar)items.findViewById(R.id.bleed_glaze_seek);
        bleedGlazeSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedGlazeSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                bleedWashOut = (float) progress / 100f;
                PaintManager.create();
                bleedGlazeSeekVal.setText(bleedWashOut+"");

                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        bleedGlazeSeek.setProgress(Math.round(bleedWashOut*100));

        final TextView bleedMixSeekVal = (TextView) items.findViewById(R.id.bleed_mix_seek_value);
        bleedMixSeekVal.setText(bleedMixIn+"");
        CustomSeekBar bleedMixSeek = (CustomSeekBar)items.findViewById(R.id.bleed_mix_seek);
        bleedMixSeek.setMax(100);
        UIManager.setSliderControl(activity, bleedMixSeek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                bleedMixIn = (float) progress / 100f;
                PaintManager.create();
                bleedMixSeekVal.setText(bleedMixIn+"");

                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });
        bleedMixSeek.setProgress(Math.round(bleedMixIn*100));

        // handleAdvancedSettings is empty in this class, and the toggle is shown only if the
        // layout has one.
        handleAdvancedSettings(items);

        refreshAdvancedSettingsToggle(items);
    }

    @Override
    public String getName() {
        return "Watercolor";
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.stroke;
    }

    @Override
    public View getView(Activity activity) {
        // Replaces the shared view field with the bleed settings layout before wiring its sliders.
        view = activity.getLayoutInflater().inflate(R.layout.settings_bleed, null);
        handleBleedSettings(view, activity);
        return view;
    }

    /**
     * Resets only the three strengths; bleedRate, bleedIterations and bleedCount keep their
     * values.
     */
    public void loadDefaultSettings() {
        bleedRadius = 0.5f;//the 0 to 1 strength for the bleeding offset
        bleedWashOut = 0.35f;//the 0 to 1 strength for the bleeding overlay alpha
        bleedMixIn = 0.2f;//the 0 to 1 strength which bleed smears out colors from the layer
    }

    @Override
    public void handleAdvancedSettings(View v) {
    }

    /**
     * The copy takes the three strengths; its bleedRate, bleedIterations and bleedCount start from
     * the field initializers.
     */
    public BleedSettings copy(){
        BleedSettings copy = new BleedSettings();
        copy.bleedRadius = bleedRadius;
        copy.bleedWashOut = bleedWashOut;
        copy.bleedMixIn = bleedMixIn;
        return copy;
    }
}
