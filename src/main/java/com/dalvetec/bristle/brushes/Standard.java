/*
 * Standard brush: stamps a tinted head texture centered on each point, reports the screen area a
 * stroke touches, and appends a head-rotation panel to the brush settings dialog. getDirtyRect
 * grows a box around every committed and pending stroke point. The dialog listeners write straight
 * into headSettings.rotator, then flag the brush preview for redraw and post message 2 to
 * Main.handler.
 */
package com.dalvetec.bristle.brushes;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class Standard extends GLBrush {
	Matrix matrix = new Matrix();
	
	@Override
	public void drawHead(GL10 gl, float x, float y, float size, float angle, float tilt, float[] color, float tLength,
			boolean needsDot, boolean aligned) {
		GLMatrix.save(gl);
		
		float tempsizeX = size;
		float tempsizeY = size;
		// Shifts by half the scaled texture so the head's center, not its corner, lands on (x, y).
		GLMatrix.translate(gl, x - (TEXTURE_SIZE / 2f * tempsizeX), y - (TEXTURE_SIZE / 2f * tempsizeY));
		GLMatrix.scale(gl, tempsizeX, tempsizeY, 1f);

		head.red = color[0];
		head.green = color[1];
		head.blue = color[2];
		head.alpha = color[3];
		head.draw(gl, baseTexture);

		GLMatrix.restore(gl);
		
		// The head object is shared, so its tint goes back to opaque white after each stamp and
		// later draws do not keep this color.
		head.red = 1f;
		head.green = 1f;
		head.blue = 1f;
		head.alpha = 1f;
	}
	
	@Override
	public Rect getDirtyRect() {
		// Reuses the brush's own Rect, so the next call overwrites this result; setEmpty lets the
		// first union simply adopt the first point's box.
		Rect rect = this.dirtyRect;
		rect.setEmpty();

		// A dot or an airbrushing sprayer marks the whole camera area dirty instead of using
		// per-point boxes.
		if (needsDot || (isSprayer && isAirbrushing)) {
			rect.left = 0;
			rect.top = 0;
			rect.right = Camera.w;
			rect.bottom = Camera.h;
		}
		else {
			for (GLBrush.Segment seg : segList) {
				for (StrokePoint p : seg.points) {
					int x = (int) p.x;
					int y = (int) p.y;
					float width = p.pressure;
					// When pressure does not drive size, the global paint width is used as a 0 to
					// 1 fraction, e.g. width 50 gives 0.5.
					if(!dynamicsSettings.pressureEffectsSize) {
						width = PaintManager.width / 100f;
					}
					// Tilt enlarges the head by its own fraction (tilt 0.5 gives 1.5 times), and
					// the jitter step is added on top.
					float size = (strokeSettings.getSize(width) * (1f + p.tilt)) + jitterSettings.jitterStepNormal;
					// Half-extent of the square around the point, with 2 extra pixels against the
					// truncating int casts.
					int xo = (int) ((TEXTURE_SIZE * size) + 2);
					int yo = (int) ((TEXTURE_SIZE * size) + 2);
					Rect r = new Rect(x - xo, y - yo, x + xo, y + yo);
					rect.union(r);
				}
			}

			// Points not yet moved into a segment are covered by the same formula; with no points
			// at all the rect stays empty.
			for (StrokePoint p : points) {
				int x = (int) p.x;
				int y = (int) p.y;
				float width = p.pressure;
				if(!dynamicsSettings.pressureEffectsSize) {
					width = PaintManager.width / 100f;
				}
				float size = (strokeSettings.getSize(width) * (1f + p.tilt)) + jitterSettings.jitterStepNormal;
				int xo = (int) ((TEXTURE_SIZE * size) + 2);
				int yo = (int) ((TEXTURE_SIZE * size) + 2);
				Rect r = new Rect(x - xo, y - yo, x + xo, y + yo);
				rect.union(r);
			}
		}
		return rect;
	}

	@Override
	public void setupDialog(Activity activity, ViewGroup dialogView, View.OnClickListener onclick) {
		super.setupDialog(activity, dialogView, onclick);
		
		final Activity temp = activity;
		
		View items = temp.getLayoutInflater().inflate(R.layout.settings_brush_rotator, null);
		dialogView.addView(items);
		
		ImageView headImage = (ImageView) items.findViewById(R.id.brush_head_image);
		UIManager.setPressAction(headImage);
		headImage.setColorFilter(ThemeManager.getIconColor());
		// Taps on the head image are forwarded to the dialog's click listener, if one was given.
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclick != null)
					onclick.onClick(v);
			}
		});
		// A built-in head is shown by its resource id; otherwise a custom head is loaded from its
		// file path, and with neither the image is left unset.
		if(GraphicsRenderer.brush.headId != -1) {
			headImage.setImageResource(HeadManager.getResourceId(GraphicsRenderer.brush.headId));
		}
		else {
			if(GraphicsRenderer.brush.customHead != null) {
				headImage.setImageURI(Uri.fromFile(new File(GraphicsRenderer.brush.customHead)));
			}
		}

		final TextView headAngleValue = (TextView) items.findViewById(R.id.angle_seek_value);
		headAngleValue.setText("" + this.headSettings.rotator.angle);
		CustomSeekBar headAngleSeek = (CustomSeekBar) items.findViewById(R.id.angle_seek);
		headAngleSeek.setMax(359);
		UIManager.setSliderControl(temp, headAngleSeek, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				Standard.this.headSettings.rotator.angle = arg1;
				headAngleValue.setText("" + Standard.this.headSettings.rotator.angle);
				GraphicsRenderer.refreshBrushPreview = true;
				// Every change flags the preview for redraw and posts message 2; releasing the
				// slider does the same again.
				Main.handler.sendEmptyMessage(2);
			}
			public void onStartTrackingTouch(SeekBar arg0) {}
			public void onStopTrackingTouch(SeekBar arg0) {
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		// Set after the listener is attached, so a non-zero angle also runs the listener, which
		// writes the same value back.
		headAngleSeek.setProgress((int) this.headSettings.rotator.angle);

		final TextView headRotationValue = (TextView) items.findViewById(R.id.rotation_seek_value);
		headRotationValue.setText("" + (int)(this.headSettings.rotator.rotation * 100));
		CustomSeekBar headRotationSeek = (CustomSeekBar) items.findViewById(R.id.rotation_seek);
		headRotationSeek.setMiddlePivot(true);
		// Progress 0 to 200 maps to rotation -1 to 1 around the middle pivot: 0 gives -1, 100
		// gives 0 and 200 gives 1.
		headRotationSeek.setMax(200);
		UIManager.setSliderControl(temp, headRotationSeek, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// E.g. progress 150 gives 0.5, shown as "50"; only the two ends and the center get
				// named labels.
				Standard.this.headSettings.rotator.rotation = arg1 / 100f - 1f;
				if(Standard.this.headSettings.rotator.rotation == -1f) {
					headRotationValue.setText("Reverse");
				}
				else if(Standard.this.headSettings.rotator.rotation == 0f) {
					headRotationValue.setText("Fixed");
				}
				else if(Standard.this.headSettings.rotator.rotation == 1f) {
					headRotationValue.setText("Tangent");
				}
				else {
					headRotationValue.setText("" + (int)(Standard.this.headSettings.rotator.rotation * 100));
				}
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
			public void onStartTrackingTouch(SeekBar arg0) {}
			public void onStopTrackingTouch(SeekBar arg0) {
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		// Inverse of the slider mapping, truncated: rotation 1 gives 200, and 0.555 gives 155.
		headRotationSeek.setProgress((int)((this.headSettings.rotator.rotation + 1f) * 100));

		final ToggleButton initialAngleToggle = (ToggleButton) items.findViewById(R.id.initial_angle_toggle);
		initialAngleToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Standard.this.headSettings.rotator.useStartAngle = isChecked;
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		// The listener is attached first, so a checked starting state also passes through it.
		initialAngleToggle.setChecked(headSettings.rotator.useStartAngle);
	}
	
	@Override
	public void handleAdvancedSettings(View mainView, boolean advanced) {
		int visible = advanced ? View.VISIBLE : View.GONE;
		mainView.findViewById(R.id.brush_settings_head_image_row).setVisibility(visible);
		mainView.findViewById(R.id.brush_settings_angle_text_row).setVisibility(visible);
		mainView.findViewById(R.id.brush_settings_angle_seek_row).setVisibility(visible);
		mainView.findViewById(R.id.brush_settings_initial_trajectory_row).setVisibility(visible);
	}
}
