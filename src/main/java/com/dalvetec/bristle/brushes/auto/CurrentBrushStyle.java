/*
 * Auto-paint style based on the user's current GLBrush. It copies the brush's head, texture and
 * impasto identifiers and returns the brush's own settings objects rather than new ones, so auto
 * strokes follow that brush's settings. Strokes start with angle 0 and a random length drawn from
 * UsefulMethods.rand(80, 200) and truncated to int. The size of 128 set here is replaced by
 * PaintManager.width when getPaintStroke runs.
 */
package com.dalvetec.bristle.brushes.auto;

import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.settings.BleedSettings;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.settings.DynamicsSettings;
import com.dalvetec.bristle.brushes.settings.HeadSettings;
import com.dalvetec.bristle.brushes.settings.JitterSettings;
import com.dalvetec.bristle.brushes.settings.StrokeSettings;
import com.dalvetec.bristle.brushes.settings.TextureSettings;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public class CurrentBrushStyle extends AutoPaintStyle{

    private GLBrush brush;
    
    public CurrentBrushStyle(GLBrush brush) {
        this.brush = brush;
        size = 128;
        flow = 1;
        length = 200;
        headId = brush.headId;
        customHead = brush.customHead;
        impastoId = brush.impastoId;
        textureId = brush.textureId;
        customTexture = brush.customTexture;
    }
    
    @Override
    public float getStrokeSize() {
        return size;
    }
    
    @Override
    public float getStrokeAngle() {
        return 0;
    }
    
    @Override
    public int getStrokeLength() {
        return (int) UsefulMethods.rand(80, 200);
    }

    @Override
    public HeadSettings getHeadSettings() {
        // This returns the shared instance held by the brush, so edits through either reference
        // affect both.
        return brush.headSettings;
    }

    @Override
    public StrokeSettings getStrokeSettings() {
        return brush.strokeSettings;
    }

    @Override
    public JitterSettings getJitterSettings() {
        return brush.jitterSettings;
    }

    @Override
    public TextureSettings getTextureSettings() {
        return brush.strokeTextureSettings;
    }

    @Override
    public BlendSettings getBlendSettings() {
        return brush.blendSettings;
    }

    @Override
    public BleedSettings getBleedSettings() {
        return brush.bleedSettings;
    }

    @Override
    public DynamicsSettings getDynamicsSettings() {
        return brush.dynamicsSettings;
    }

    public GLBrush getBrush() {
        return brush;
    }
    
}
