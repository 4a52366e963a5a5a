/*
 * Base class for an image adjustment: it renders the selected layer's texture through a generated
 * fragment shader and builds the Android controls that drive it. draw runs only when needsRefresh
 * reports a change, and can clear tempBuffer first. It then calls drawProgram, which swaps in the
 * program from getProgram, sends uniforms and draws the surface. getProgram builds the shader in
 * three parts: a fixed sampling section, sections and methods added by subclass hooks, and a fixed
 * output section. Every control change here writes shared state (value, or the static Mask tool
 * type) and sends message 2 to Main.handler.
 */
package com.dalvetec.painter.processing;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import android.app.Activity;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramMethod;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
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
import com.dalvetec.painter.R;
import com.dalvetec.painter.SessionTracker;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.tools.masking.Mask;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLFilter {

	/**
	 * Adjustment strength, set by the slider as progress/100 (0..1) and sent to the shader as
	 * u_Intensity.
	 */
	public float value = 0.5f;
	public float opacity = 1f;
	/**
	 * Value used in the last completed draw; needsRefresh compares it with value.
	 */
	protected float prevValue;
	private float prevX;
	/**
	 * While true, tempBuffer is cleared to transparent before every draw, not just the first.
	 */
	boolean refresh = true;
	/**
	 * True until the first draw that finds a selected layer.
	 */
	protected boolean starting = true;
	/**
	 * Set to request one redraw; draw clears it again as soon as a layer is selected.
	 */
	protected boolean forceRefresh;

	/**
	 * Single-touch hooks do nothing by default.
	 */
	public void onDown(float x, float y) {}
	public void onMove(float x, float y) {}
	public void onUp() {}

	/**
	 * Two-finger input is handed to Hand unchanged.
	 */
	public void onMultiDown(float x1, float y1, float x2, float y2) {
		Hand.onMultiDown(x1, y1, x2, y2);
	}

	public void onMultiMove(float x1, float y1, float x2, float y2) {
		Hand.onMultiMove(x1, y1, x2, y2);
	}

	public void onMultiUp() {
		Hand.onMultiUp();
	}
	
	public void draw(Canvas canavs) {}
	
	/**
	 * With no selected layer nothing is drawn and prevValue stays stale, so the redraw remains
	 * pending until a layer exists.
	 */
	public void draw(
		GL10 gl, GLDrawable surface, 
		GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, 
		GLFramebuffer tempBuffer, GLTexture tempTexture,
		GLFramebuffer temp2Buffer, GLTexture temp2Texture
	) {
		if(needsRefresh()) {
			GLLayer leyer = LayersManager.getSelected();
			if(leyer != null) {
				if(forceRefresh)
					forceRefresh = false;
				if(starting || refresh) {
					starting = false;
					// Binds tempBuffer and clears it to transparent black; when neither starting
					// nor refresh is set, this is skipped and whatever framebuffer is currently
					// bound stays in use.
					GraphicsRenderer.setFrameBuffer(gl, tempBuffer);	
					GL.glClearColor(0f, 0f, 0f, 0f);
					GL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				}
				drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, 
						temp2Buffer, temp2Texture, leyer.bufferTexture);
				// Marks this value as drawn. For example, with value and prevValue both 0.5 and
				// both flags false, needsRefresh returns false and later frames skip drawing.
				prevValue = value;
			}
		}
	}
	
	/**
	 * The second temp pair is dropped here; a filter that needs it overrides this overload.
	 */
	public void drawProgram(GL10 gl, GLDrawable surface, 
			GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, 
			GLFramebuffer tempBuffer, GLTexture tempTexture,
			GLFramebuffer temp2Buffer, GLTexture temp2Texture, GLTexture targetTexture) {
		drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
	}
	
	public void drawProgram(GL10 gl, GLDrawable surface, 
			GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, 
			GLFramebuffer tempBuffer, GLTexture tempTexture,
			GLTexture targetTexture) {

		// Saving and restoring the program manager's state puts back whatever program was active
		// before this filter drew; the uniforms are sent only after the new program is set.
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		sendDataToProgram(adjustmentTexture, targetTexture);
		surface.draw(gl);
		PainterProgramManager.restore();
	}
	
	/**
	 * Rebuilds the fragment shader on each call and installs it on the shared
	 * PainterProgramManager.adjustmentProgram. Section order matters: the first section declares
	 * layer, color and newColor, subclass sections can then modify color, and the last section
	 * writes color out.
	 */
	public GLProgram getProgram() {
		List<ProgramSection> sections = new ArrayList<ProgramSection>();

		/*
		 * This section sets the layers color
		 * Call before content section
		 */
		sections.add(new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				// Maps the fragment's pixel position to 0..1 texture coordinates using the size
				// sent by sendDataToProgram; for example, x 100 on a width of 200 gives 0.5.
				variables.add(new ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
				variables.add(new ProgramVariable("layer",  4, 0));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder b = new StringBuilder();
				addLine(b, "layer = texture2D(u_AdjustmentTexture, normCoord);");
				addLine(b, "color = layer;");
				addLine(b, "newColor = color;");
				return b.toString();
			}
		});
		// Subclass sections are inserted here, between the sampling section and the output
		// section.
		populateProgram(sections);

		List<ProgramMethod> methods = new ArrayList<ProgramMethod>();
		// Only subclasses add shader methods; the base list stays empty.
		populateProgramMethods(methods);
		
		// Clamps the premultiplied color and writes it out
		sections.add(new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				variables.add(new ProgramVariable("color",  4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder b = new StringBuilder();
				// Un-premultiplies, clamps and premultiplies again. For example, (0.6, 0.3, 0, a
				// 0.5) becomes (1.2, 0.6, 0), then (1, 0.6, 0), then (0.5, 0.3, 0, 0.5). The alpha
				// guard avoids dividing by zero, and zero alpha then yields rgb 0.
				addLine(b, "if(color.a > 0.0) color.rgb /= color.a;");
				addLine(b, "color.rgb = clamp(color.rgb, 0.0, 1.0);");
				addLine(b, "color.rgb *= color.a;");
				addLine(b, "gl_FragColor = color;");
				return b.toString();
			}
		});
		
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(methods, sections));
		return PainterProgramManager.adjustmentProgram;
	}
	
	public void populateProgramMethods(List<ProgramMethod> methods) {}
	public void populateProgram(List<ProgramSection> sections) { }
	
	public void sendDataToProgram(GLTexture adjustmentTexture, GLTexture targetTexture) {
		// The target (layer) texture goes on unit 1 as u_AdjustmentTexture, and the adjustment
		// texture on unit 2 as u_StrokeTexture. The base sections declare only u_AdjustmentTexture
		// and u_TextureSize; u_StrokeTexture and u_Intensity are for subclass sections.
		ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
		GL.glActiveTexture(GLES20.GL_TEXTURE1);
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, targetTexture.id);
		ProgramManager.setUniform1i("u_AdjustmentTexture", 1);
		GL.glActiveTexture(GLES20.GL_TEXTURE2);
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, adjustmentTexture.id);
		ProgramManager.setUniform1i("u_StrokeTexture", 2);
		
		ProgramManager.setUniform1f("u_Intensity", value);
	};
	
	public void apply(GL10 gl, GLDrawable surface, int fboAdjustment, int mAdjustmentTexture, 
			int fboLeyer, int mLayerTexture) {
	}
	
	/**
	 * Adds the mask tile, then a slider tied to value. A progress of 50 sets value to 0.5 and
	 * posts message 2.
	 */
	public void populateControls(final Activity activity, ViewGroup container, final SimpleUI ui) {
		View v = getMaskTile(activity, ui);
		container.addView(v);

		//Get value
		CustomSeekBar value = new CustomSeekBar(activity);
		value.setMiddlePivot(useMiddlePivot());
		// The cast truncates; value 0.505 shows as 50.
		value.setProgress((int) (this.value*100));
		UIManager.setSliderControl(activity, value, new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				GLFilter.this.value = progress/100f;
				Main.handler.sendEmptyMessage(2);
			}
		});
		container.addView(value, new LinearLayout.LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), 
						Main.res.getDimensionPixelSize(R.dimen.button_size), 1));
	}
	
	/**
	 * Inflates a tile showing the current mask tool. Clicking it opens the mask tool popup, which
	 * gets the tile so it can relabel it.
	 */
	protected static View getMaskTile(final Activity activity, final SimpleUI ui) {
		final View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);

		updateMaskView(v);

		final View tile = v.findViewById(R.id.adjustment_image);
		UIManager.setPressAction(tile);
		tile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showMaskTools(activity, ui, v);
			}
		});

		return v;
	}
	
	/**
	 * Chooses icon and label from the static Mask.toolType. Any other value leaves the layout's
	 * defaults.
	 */
	private static void updateMaskView(View v) {
		ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		TextView description = (TextView) v.findViewById(R.id.description);

		switch(Mask.toolType) {
		case Mask.LAYER:
			image.setImageResource(R.drawable.layer);
			description.setText(Strings.get(R.string.layer));
			break;
		case Mask.BRUSH:
			image.setImageResource(R.drawable.brush);
			description.setText(Strings.get(R.string.brush));
			break;
		case Mask.FOCUS:
			image.setImageResource(R.drawable.focus2);
			description.setText(Strings.get(R.string.focus));
			break;
		case Mask.TILT_SHIFT:
			image.setImageResource(R.drawable.tilt_shift2);
			description.setText(Strings.get(R.string.tilt_shift));
			break;
		}
	}
	
	/**
	 * Each of the four buttons runs the same sequence: track the choice, set Mask's tool type,
	 * post message 2, relabel the tile, update the UI and close the popup.
	 */
	protected static void showMaskTools(final Activity activity, final SimpleUI ui, final View v) {
		final View view = activity.getLayoutInflater().inflate(R.layout.options_mask_tools, null);
		ui.popup(activity, view, v);

		//Mask Layer
		ImageView maskLayerImage = (ImageView) view.findViewById(R.id.mask_layer_image);
		maskLayerImage.setColorFilter(ThemeManager.getIconColor());

		final View maskLayerButton = view.findViewById(R.id.mask_layer_button);
		UIManager.setPressAction(maskLayerButton);
		maskLayerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SessionTracker.trackTool("Quick Mask Layer");
				Mask.setToolType(Mask.LAYER);
				Main.handler.sendEmptyMessage(2);
				updateMaskView(v);
				ui.update(activity);
				ui.dismissPopup();
			}
		});

		//Mask Brush
		ImageView maskBrushImage = (ImageView) view.findViewById(R.id.mask_brush_image);
		maskBrushImage.setColorFilter(ThemeManager.getIconColor());

		final View maskBrushButton = view.findViewById(R.id.mask_brush_button);
		UIManager.setPressAction(maskBrushButton);
		maskBrushButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SessionTracker.trackTool("Quick Mask Brush");
				Mask.setToolType(Mask.BRUSH);
				Main.handler.sendEmptyMessage(2);
				updateMaskView(v);
				ui.update(activity);
				ui.dismissPopup();
			}
		});

		//Mask Focus
		ImageView maskFocusImage = (ImageView) view.findViewById(R.id.mask_focus_image);
		maskFocusImage.setColorFilter(ThemeManager.getIconColor());

		final View maskFocusButton = view.findViewById(R.id.mask_focus_button);
		UIManager.setPressAction(maskFocusButton);
		maskFocusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SessionTracker.trackTool("Quick Mask Focus");
				Mask.setToolType(Mask.FOCUS);
				Main.handler.sendEmptyMessage(2);
				updateMaskView(v);
				ui.update(activity);
				ui.dismissPopup();
			}
		});

		//Mask Tilt Shift
		ImageView maskTiltShiftImage = (ImageView) view.findViewById(R.id.mask_tilt_shift_image);
		maskTiltShiftImage.setColorFilter(ThemeManager.getIconColor());

		final View maskTiltShiftButton = view.findViewById(R.id.mask_tilt_shift_button);
		UIManager.setPressAction(maskTiltShiftButton);
		maskTiltShiftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SessionTracker.trackTool("Quick Mask Shift");
				Mask.setToolType(Mask.TILT_SHIFT);
				Main.handler.sendEmptyMessage(2);
				updateMaskView(v);
				ui.update(activity);
				ui.dismissPopup();
			}
		});
	}

	/**
	 * Passed to the slider's setMiddlePivot in populateControls.
	 */
	public boolean useMiddlePivot() {
		return false;
	}
	
	/**
	 * Returns a view with a value text box and a radial seek bar
	 */
	public View getValueTile(final Activity activity, final SimpleUI ui, String name, int startValue, final OnSeekBarChangeListener listener) {
		// The text view holds the current number as a string; both the initial progress and the
		// popup slider's start are parsed back from it.
		final View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
		ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
		image.setColorFilter(ThemeManager.getIconColor());
		final TextView text = (TextView) v.findViewById(R.id.text);
		text.setText(startValue+"");
		final RadialSeek seek = (RadialSeek) v.findViewById(R.id.adjustment_seek);
		seek.setVisibility(View.VISIBLE);
		seek.setTrackColor(ThemeManager.getTrackColor());
		// Wraps the caller's listener: each progress change updates the text and is forwarded. The
		// radial seek is moved only when the change comes from a different SeekBar, such as the
		// popup slider that shares this listener.
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(seekBar);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(seekBar);
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				text.setText(progress+"");
				listener.onProgressChanged(seekBar, progress, fromUser);
				if(seekBar != seek) {
					seek.setProgress(progress);
				}
			}
		});
		// Seeds the radial seek from startValue through the text.
		seek.setProgress(Integer.valueOf(text.getText().toString()));
		
		// Clicking opens a popup with a linear 0..100 slider that reuses the radial seek's
		// listener, so both controls and the text stay in step.
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//Seek
				CustomSeekBar seek2 = new CustomSeekBar(activity);
				
				RelativeLayout container = new RelativeLayout(activity);
				container.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				seek2.setLayoutParams(new RelativeLayout.LayoutParams(
						Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				int paddingOuter = Main.res.getDimensionPixelSize(R.dimen.padding_very_large);
				container.setPadding(paddingOuter, paddingOuter, paddingOuter, paddingOuter);
				container.addView(seek2);
				
				seek2.setThumb(Main.res.getDrawable(R.drawable.indent));
				seek2.setProgressDrawable(Main.res.getDrawable(R.drawable.progress));
				int padding = (int) (Main.res.getDimensionPixelSize(R.dimen.padding_very_large) * 0.8f);
				seek2.setPadding(padding, padding, padding, padding);
				seek2.setMax(100);
				UIManager.setSliderControl(activity, seek2, seek.getOnSeekBarChangeListener());
				seek2.setProgress(Integer.valueOf(text.getText().toString()));
				ui.popup(activity, container, view);
			}
		});
		
		TextView description = (TextView) v.findViewById(R.id.description);
		description.setText(name);
		UIManager.setPressAction(image);
		return v;
	}
	
	/**
	 * Default label for the adjustment value; subclasses can return another name.
	 */
	public String getValueName() {
		return "Amount";
	}
	
	/**
	 * Returns whether the filter output has to be redrawn
	 */
	public boolean needsRefresh() {
		// A value change, the first draw, or a forced refresh each trigger a redraw; for example,
		// a value of 0.6 after 0.5 was drawn returns true.
		return (prevValue != value || starting || forceRefresh);
	}
}
