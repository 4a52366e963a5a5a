/*
 * Turns the particle brush into a pixel pen by snapping the head's size and position to whole
 * pixel blocks before handing them to ParticleStandard.drawHead.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.bristle.brushes.ParticleStandard;

import javax.microedition.khronos.opengles.GL10;

public class PixelParticleBrush extends ParticleStandard{

    /**
     * Fraction trimmed from each block's drawn size; 0 draws full blocks.
     */
    private float inset = 0f;

    @Override
    public void init(GL10 gl) {
        super.init(gl);
        fullscreen = true;
    }

    @Override
    public void loadDefaultSettings(){
        super.loadDefaultSettings();
        iconId = HeadManager.ICON_PEN;
        headSettings.spacing = 0f;
    }

    @Override
    public void drawHead(GL10 gl, float x, float y, float s, float rot, float tile, float[] color, float tiltLen, boolean isSlope, boolean isDown) {
        // Block size in whole pixels: if TEXTURE_SIZE * s is 9, px is 4.5 and pixelSize 4, so s
        // becomes 4 / TEXTURE_SIZE before the inset.
        float px = TEXTURE_SIZE * s / 2;
        if(px < 1){
            px = 1;
        }
        int pixelSize = (int) px;
        s = ((float) pixelSize / TEXTURE_SIZE) * (1 - inset);
        // Adding half a block and truncating rounds non-negative coordinates to the nearest block:
        // x = 10 with blocks of 4 gives 12.
        super.drawHead(
                gl,
                (int)((x + pixelSize / 2f) / pixelSize) * pixelSize,
                (int)((y + pixelSize / 2f) / pixelSize) * pixelSize,
                s,
                rot,
                tile,
                color,
                tiltLen,
                isSlope,
                isDown);
    }

    @Override
    public float getMinimumSpacing() {
        return 1;
    }
}
