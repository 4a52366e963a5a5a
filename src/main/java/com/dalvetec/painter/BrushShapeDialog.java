/*
 * Turns a source bitmap into a brush-head mask: white pixels whose alpha comes from each pixel's
 * darkness (one minus HSL lightness), scaled by its own alpha. Darkness below a threshold is
 * zeroed, the result can be inverted, and the alpha range is stretched to 0..255. The dialog shows
 * the mask and recomputes it when the invert toggle changes or the threshold slider is released.
 * setBitmap supplies the source and getHeadBitmap returns the latest mask. getBitmapFromImage runs
 * the same pipeline statically with fixed settings and no dialog.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

public class BrushShapeDialog extends CustomDialog {

	public static final int METHOD_ALPHA = 0;
	public static final int METHOD_LUMINANCE = 1;
	
	private Bitmap bitmap;
	private Bitmap head;
	private Bitmap compressedHead;
	private Bitmap impasto;
	private ImageView headView;
	/**
	 * The mode is one of METHOD_ALPHA or METHOD_LUMINANCE; update() compares against both
	 * constants.
	 */
	private int method = METHOD_LUMINANCE;
	private float threshold = 0;
	/**
	 * The impasto overlay is drawn onto the mask only while this is above zero.
	 */
	private int impastoOpacity = 0;
	private boolean invert;
	
	public BrushShapeDialog(Activity context) {
		// show() runs before the content view is inflated and set.
		super(context);
		show();
		
		View v = getLayoutInflater().inflate(R.layout.settings_create, null);
		

		headView = (ImageView) v.findViewById(R.id.brush_source_head);
		headView.setColorFilter(0xFFCCCCCC);
		headView.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		ToggleButton invertToggle = (ToggleButton) v.findViewById(R.id.invert_toggle);
		invertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				invert = isChecked;
				update();
			}
		});
		invertToggle.setChecked(invert);
		
		TextView thresholdValue = (TextView) v.findViewById(R.id.threshold_seek_value);
		CustomSeekBar thresholdSeek = (CustomSeekBar) v.findViewById(R.id.threshold_seek);
		UIManager.setSliderControl(context, thresholdSeek, new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps slider progress 0..100 onto a 0..1 darkness threshold, so progress 35 gives
				// 0.35. During a drag only the label changes; the full per-pixel update waits for
				// release.
				threshold = progress / 100.0f;
				thresholdValue.setText("" + progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) { }
			public void onStopTrackingTouch(SeekBar seekBar) {
				update();
			}
		});
		thresholdSeek.setProgress((int) (threshold * 100));
		
		setView(v);
	}
	
	/**
	 * Recomputes the mask immediately, so headView reflects the new source right away.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		update();
	}
	
	/**
	 * Returns null until update() has run with a non-null bitmap.
	 */
	public Bitmap getHeadBitmap() {
		return compressedHead;
	}
	
	/**
	 * With no source bitmap nothing is recomputed and headView keeps its old image.
	 */
	public void update() {
		if (bitmap != null) {
			boolean keepColors = false;
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			if (keepColors) {
				compressedHead = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
				Canvas canvas = new Canvas(compressedHead);
				canvas.drawBitmap(bitmap, 0, 0, null);
			} else {
				
				// Reads every pixel into a row-major array with stride w, which is why index i
				// walks the image row by row.
				int[] pixels = new int[w * h];
				bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
	
				int[] over = new int[w * h];
				
				int min = 255;
				int max = 0;
				
				for(int i = 0; i < pixels.length; i ++) {
					int c = pixels[i];
					int r = Color.red(c);
					int g = Color.green(c);
					int b = Color.blue(c);
					int a = Color.alpha(c);
					float f = 1.0f - (((r / 255.0f) + (g / 255.0f) + (b / 255.0f)) / 3.0f);
					f *= a / 255.0f;
					
					float[] hsl = new float[3];
					HSLColor.fromRGB(c, hsl);
					// Darkness is one minus lightness. For example, an opaque pixel with lightness
					// 0.3 gives 0.7, so s = (int)(255 * 0.7) = 178. At alpha 128 that becomes
					// (int)(178 * 128 / 255) = 89.
					float sat = 1 - hsl[2];
					if (sat < threshold) sat = 0;
					
					int s = (int) (255 * sat);
					
					// Alpha mode ignores colour and uses the pixel's own alpha. Inversion is
					// applied before the luminance alpha scaling below.
					if (method == METHOD_ALPHA) s = a;
					if (invert) s = 255 - s;
					
					if (method == METHOD_LUMINANCE) s = (int) (s * (Color.alpha(c) / 255.0f));
					
					// min and max collect the range of mask values for the contrast stretch that
					// follows.
					min = Math.min(min, s);
					max = Math.max(max, s);
					
					// Either way the pixel becomes pure white, so the mask carries all of its
					// information in alpha.
					if (method == METHOD_LUMINANCE) {
						pixels[i] = Color.argb(s, 255, 255, 255);
					} else
						pixels[i] = Color.argb(s, 255, 255, 255);
					
					// Builds the impasto overlay only where the mask is above the threshold.
					// Darkness up to 0.5 gives white with alpha (0.5 - sat) * 2, and above 0.5
					// gives black. For example, sat 0.7 gives black at alpha (int)(255 * 0.4) =
					// 102. All other entries keep Java's default zero, which is fully transparent.
					if (s > threshold * 255) {
						if (sat <= .5) {
							float ddd = (.5f - sat) * 2.0f;
							over[i] = Color.argb((int) (255 * ddd), 255, 255, 255);
						} else {
							float ddd = (sat - .5f) * 2.0f;
							over[i] = Color.argb((int) (255 * ddd), 0, 0, 0);
						}
					}
				}
				
				// Stretch the alpha values over the full 0..255 range
				if (method == METHOD_LUMINANCE) {
					// Runs only when the range is nonzero and narrower than 255. For example, min 40 and max
					// 200 give ff 160, so alpha 120 becomes (80 / 160) * 255 = 127.
					float ff = max - min;
					if (ff > 0 && ff < 255) {
						for(int i = 0; i < pixels.length; i ++) {
							int c = pixels[i];
							int a = Color.alpha(c);
							pixels[i] = Color.argb((int)(((a - min) / ff) * 255), 255, 255, 255);
						}
					}
				}
				
				head = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
				impasto = Bitmap.createBitmap(over, w, h, Bitmap.Config.ARGB_8888); 
				compressedHead = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
				
				Canvas canvas = new Canvas(compressedHead);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				// Drawing the head with SRC_IN onto opaque white keeps the head's pixels under the
				// canvas's full alpha, so the final mask is white carrying the head's alpha.
				canvas.drawColor(0xFFFFFFFF);
				Paint srcIn = new Paint(Paint.FILTER_BITMAP_FLAG);
				srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(head, 0, 0, srcIn);
				if (impastoOpacity > 0) {
					paint.setAlpha(impastoOpacity);
					canvas.drawBitmap(impasto, 0, 0, paint);
				}
			}
			// The view tints the mask with a fixed colour filter and draws it over the theme
			// background.
			headView.setImageBitmap(compressedHead);
		}
	}
	
	/**
	 * OK runs the caller's listener before dismissing, so the caller can read getHeadBitmap while
	 * the dialog is still open.
	 */
	public void setListener(final View.OnClickListener listener) {
		setPositiveButton(Strings.get(R.string.ok), new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {}
		});
	}
	
	/**
	 * Returns null for a null input; otherwise it returns a new bitmap the size of the input.
	 * Because the threshold is fixed at 0.2, pixels lighter than 0.8 lightness get mask alpha 0,
	 * and only mask values above 51 get an impasto entry.
	 */
	public static Bitmap getBitmapFromImage(Bitmap bitmap) {
		Bitmap compressedHead = null;
		if (bitmap == null) {
		} else {
			boolean invert = false;
			boolean keepColors = false;
			int method = METHOD_LUMINANCE;
			float threshold = .2f;
			int impastoOpacity = 0;
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			compressedHead = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
			if (keepColors) {
				Canvas canvas = new Canvas(compressedHead);
				canvas.drawBitmap(bitmap, 0, 0, null);
			} else {
				
				int[] pixels = new int[w * h];
				bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
	
				int[] over = new int[w * h];
				
				int min = 255;
				int max = 0;
				
				for(int i = 0; i < pixels.length; i ++) {
					int c = pixels[i];
					int r = Color.red(c);
					int g = Color.green(c);
					int b = Color.blue(c);
					int a = Color.alpha(c);
					float f = 1.0f - (((r / 255.0f) + (g / 255.0f) + (b / 255.0f)) / 3.0f);
					f *= a / 255.0f;
					
					float[] hsl = new float[3];
					HSLColor.fromRGB(c, hsl);
					float sat = 1 - hsl[2];
					if (sat < threshold) sat = 0;
					
					int s = (int) (255 * sat);
					
					if (method == METHOD_ALPHA) s = a;
					if (invert) s = 255 - s;
					
					if (method == METHOD_LUMINANCE) s = (int) (s * (Color.alpha(c) / 255.0f));
					
					min = Math.min(min, s);
					max = Math.max(max, s);
					
					if (method == METHOD_LUMINANCE) {
						pixels[i] = Color.argb(s, 255, 255, 255);
					} else
						pixels[i] = Color.argb(s, 255, 255, 255);
					
					if (s > threshold * 255) {
						if (sat <= .5) {
							float ddd = (.5f - sat) * 2.0f;
							over[i] = Color.argb((int) (255 * ddd), 255, 255, 255);
						} else {
							float ddd = (sat - .5f) * 2.0f;
							over[i] = Color.argb((int) (255 * ddd), 0, 0, 0);
						}
					}
				}
				
				// Stretch the alpha values over the full 0..255 range
				if (method == METHOD_LUMINANCE) {
					float ff = max - min;
					// For example, min 0 and max 204 give ff 204, so alpha 102 becomes (int)(102 /
					// 204 * 255) = 127.
					if (ff > 0 && ff < 255) {
						for(int i = 0; i < pixels.length; i ++) {
							int c = pixels[i];
							int a = Color.alpha(c);
							pixels[i] = Color.argb((int)(((a - min) / ff) * 255), 255, 255, 255);
						}
					}
				}
				
				Bitmap head = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
				Bitmap impasto = Bitmap.createBitmap(over, w, h, Bitmap.Config.ARGB_8888); 
				
				Canvas canvas = new Canvas(compressedHead);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				canvas.drawColor(0xFFFFFFFF);
				Paint srcIn = new Paint(Paint.FILTER_BITMAP_FLAG);
				srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(head, 0, 0, srcIn);
				if (impastoOpacity > 0) {
					paint.setAlpha(impastoOpacity);
					canvas.drawBitmap(impasto, 0, 0, paint);
				}
			}
		}
		
		return compressedHead;
	}

}
