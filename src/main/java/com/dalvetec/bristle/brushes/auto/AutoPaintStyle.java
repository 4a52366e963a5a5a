/*
 * Abstract recipe for auto strokes, where subclasses give the stroke size, angle and length and
 * getPaintStroke builds a stroke near a requested point. Before placing, getPaintStroke copies
 * PaintManager.width into size, scatters the point by up to that width each way, and clamps it to
 * CanvasView's crop rectangle. The stroke width is scaled by Camera.w/1024, so a camera width of
 * 2048 doubles it. The settings getters return fresh default objects unless a subclass overrides
 * them.
 */
package com.dalvetec.bristle.brushes.auto;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.brushes.settings.BleedSettings;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.settings.DynamicsSettings;
import com.dalvetec.bristle.brushes.settings.HeadSettings;
import com.dalvetec.bristle.brushes.settings.JitterSettings;
import com.dalvetec.bristle.brushes.settings.StrokeSettings;
import com.dalvetec.bristle.brushes.settings.TextureSettings;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

public abstract class AutoPaintStyle {
	
	public float size, flow, spacing = 0.5f;
	public int length;
	public float jitterSize, jitterAngle, jitterHue, jitterSaturation, jitterBrightness;
	public int jitterLength;
		public int impastoId = -1;
	public int textureId;
        public int headId;
        public String customHead;
        public String customTexture;
        
	public abstract float getStrokeSize(); 
	
	public abstract float getStrokeAngle(); 
	
	public abstract int getStrokeLength();

	public AutoPaintStroke getPaintStroke(float x, float y) {
		// This overwrites size on every call, so a subclass that reads size in getStrokeSize gets
		// the current paint width rather than any value it set earlier.
		this.size = PaintManager.width;

		x = x + UsefulMethods.rand(-size, size);
		y = y + UsefulMethods.rand(-size, size);

		// Clamping after the random offset keeps the stroke start inside the crop bounds even near
		// an edge.
		if(x < CanvasView.cropLeft) x = CanvasView.cropLeft;
		if(x > CanvasView.cropRight) x = CanvasView.cropRight;
		if(y < CanvasView.cropTop) y = CanvasView.cropTop;
		if(y > CanvasView.cropBottom) y = CanvasView.cropBottom;

		float w = getStrokeSize() * (Camera.w / 1024f);

		AutoPaintStroke s = new AutoPaintStroke(x, y,
			w,
			getStrokeAngle());
		s.length = getStrokeLength();
		s.spacing = spacing;
		return s;
	}

        public HeadSettings getHeadSettings(){
            return new HeadSettings();
        }
        
        public StrokeSettings getStrokeSettings(){
            return new StrokeSettings();
        }
        
        public JitterSettings getJitterSettings(){
            return new JitterSettings();
        }
        
        public TextureSettings getTextureSettings(){
            return new TextureSettings();
        }
        
        public BlendSettings getBlendSettings(){
            return new BlendSettings();
        }
        
        public BleedSettings getBleedSettings(){
            return new BleedSettings();
        }
        
        public DynamicsSettings getDynamicsSettings(){
            return new DynamicsSettings();
        }
        
}
