/*
 * Builds the controls of a new-canvas dialog: width and height fields, a size seek bar, an
 * aspect-ratio preview, ratio-lock and rotate buttons, and a paper-size picker. Every control
 * reads and writes the pending size kept by PainterLib's new-project width and height, then
 * refreshes the other controls from there. Text watchers are detached while fields are rewritten
 * from code, so one field's update does not feed back through the other. getView inflates the
 * layout and hands it to bind, which wires everything; the positive button clamps the size and
 * passes control to the caller's listener.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.paper.PaperSizes;
import com.dalvetec.painter.ui.AspectRatioView;

/**
 * Keeps the preview view, the two watchers and the cap label as fields so later callbacks can
 * reach them; bind overwrites them, so each call rebinds this instance to a new view.
 */
public class NewProjectManagerOld {

	private static final int RETURNING_FROM_PAPER = 1000;

	/**
	 * Set to white in bind and then applied as the preview's background, replacing the theme icon
	 * color set earlier in bind.
	 */
	private int background = -1;
	private AspectRatioView aspectRatioView;
	/**
	 * Held as fields so the handler and the other listeners can remove and re-add them around
	 * setText calls made from code.
	 */
	private TextWatcher widthListener;
	private TextWatcher heightListener;
	private TextView maxCanvasText;
	
	/**
	 * Saves the lock and the requested size, locks to the requested ratio and runs the preview's
	 * adjust calls, then reads the size back into w and h. The requested size is restored
	 * afterwards, so the label shows whatever those calls left while the user's entry stays. The
	 * label is filled only when the preview reports too large or a side exceeds the texture limit,
	 * and cleared otherwise.
	 */
	private void updateMaxCanvasText(){
		float lock = aspectRatioView.lock;
		int ww = PainterLib.getNewProjectWidth();
		int hh = PainterLib.getNewProjectHeight();
		aspectRatioView.lock((float) PainterLib.getNewProjectWidth() / (float) PainterLib.getNewProjectHeight());
		aspectRatioView.getAdjustedWidth(PainterLib.getNewProjectWidth());
		aspectRatioView.getAdjustedHeight(PainterLib.getNewProjectHeight());
		int w = PainterLib.getNewProjectWidth();
		int h = PainterLib.getNewProjectHeight();
		PainterLib.setNewProjectWidth(ww);
		PainterLib.setNewProjectHeight(hh);
		int maxTexSize = PainterLib.getMaxTextureSize();
		if(aspectRatioView.greaterThanMaxSize() || ww > maxTexSize || hh > maxTexSize)
			maxCanvasText.setText(Strings.get(R.string.max_size) + ": " + String.format("%d x %d", w, h));
		else
			maxCanvasText.setText("");
		// Puts back the user's lock state, because the temporary lock above would otherwise leave
		// the ratio locked.
		aspectRatioView.lock(lock);
	}
	
	public void bind(final Activity activity, View view, final OnClickListener listener, final boolean isPattern){
		background = Color.WHITE;

		// Screen size in pixels; it feeds the size cap and replaces a zero canvas side.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int d1 = dm.widthPixels;
		final int d2 = dm.heightPixels;
		
		aspectRatioView = (AspectRatioView) view.findViewById(R.id.aspect_ratio_view);
		aspectRatioView.setBackgroundColor(ThemeManager.getIconColor());
		aspectRatioView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		final EditText width = (EditText) view.findViewById(R.id.edit_width);
		final EditText height = (EditText) view.findViewById(R.id.edit_height);
		PainterLib.getMaxTextureSize();
		// The cap side is twice the shorter screen side, at least 2048, at least 1024 per unit of
		// MemoryManager.ram(), and at least each screen side. For a 1080 x 1920 screen with ram()
		// of 3: 2160, then 3072, so s is 9437184 pixels.
		int maxTexSize = Math.min(d1, d2);
		maxTexSize*=2;
		if(maxTexSize<2048)
			maxTexSize=2048;
		maxTexSize = Math.max(maxTexSize, 1024 * MemoryManager.ram());
		maxTexSize = Math.max(maxTexSize, d1);
		maxTexSize = Math.max(maxTexSize, d2);
		final int s = maxTexSize * maxTexSize;
		// The seek bar covers areas from 4096 up to s, so progress 0 stands for an area of 4096
		// pixels.
		final int seekMax = s - 4096;
		aspectRatioView.setMaxSize(s);
		// Patterns start as a 2048 square; otherwise the current canvas size is used, with a zero
		// side replaced by the matching screen side.
		if(isPattern){
			PainterLib.setNewProjectWidth(2048);
			PainterLib.setNewProjectHeight(2048);
		}
		else{
			PainterLib.setNewProjectWidth(PainterLib.getCanvasWidth());
			PainterLib.setNewProjectHeight(PainterLib.getCanvasHeight());
			if(PainterLib.getCanvasWidth() == 0) PainterLib.setNewProjectWidth(d1);
			if(PainterLib.getCanvasHeight() == 0) PainterLib.setNewProjectHeight(d2);
		}
		width.setText("" + String.format("%d", PainterLib.getNewProjectWidth()));
		height.setText("" + String.format("%d", PainterLib.getNewProjectHeight()));
		
		maxCanvasText = (TextView) view.findViewById(R.id.max_canvas_text);
		final CustomSeekBar sizeSeek = (CustomSeekBar) view.findViewById(R.id.canvas_size_seek);
		final AccelInterpolator accel = new AccelInterpolator(1.1f);
		final DecelInterpolator decel = new DecelInterpolator(1.1f);
		// Refreshes the fields, seek bar, cap label and preview from PainterLib. The seek bar, the
		// paper picker and the preview (through setHandler) send it messages instead of touching
		// the views themselves.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				width.removeTextChangedListener(widthListener);
				height.removeTextChangedListener(heightListener);
				width.setText("" + String.format("%d", PainterLib.getNewProjectWidth()));
				height.setText("" + String.format("%d", PainterLib.getNewProjectHeight()));
				width.addTextChangedListener(widthListener);
				height.addTextChangedListener(heightListener);
				// Maps the current area onto the seek range through the decelerating curve, the
				// reverse direction of the accelerating curve used when the bar is dragged.
				sizeSeek.setProgress((int)decel.interpolate(seekMax, ((PainterLib.getNewProjectWidth() * PainterLib.getNewProjectHeight() - 4096) / (float)seekMax), 1));
				updateMaxCanvasText();
				if(aspectRatioView != null){
					aspectRatioView.postInvalidate();
				}
			}
		};
		sizeSeek.setMax(seekMax);
		sizeSeek.setMiddlePivot(true);
		sizeSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Ratio to keep while dragging: the preview's lock, or the current width over height
			// when unlocked (lock 0).
			private float seekLock;
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				seekLock = aspectRatioView.lock;
				if(seekLock == 0)
					seekLock = PainterLib.getNewProjectWidth() / (float) PainterLib.getNewProjectHeight();
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					int max = seekMax;
					// Turns bar progress back into a pixel area with the accelerating curve, then
					// adds the 4096 offset.
					progress = (int) (accel.interpolate(max, (progress / (float) max), 1) + 4096);
					// Passes the ratio as a scaled integer pair, e.g. 1.5 becomes {15000, 10000};
					// the result is used as width then height for the target area.
					int[] lock = new int[]{(int) (seekLock * 10000), 10000};
					int[] size = PaperSizes.getSizeFromRatio(lock, progress);
					PainterLib.setNewProjectWidth(size[0]);
					PainterLib.setNewProjectHeight(size[1]);
					handler.sendEmptyMessage(0);
				}
			}
		});
		sizeSeek.setProgress((int)decel.interpolate(seekMax, ((PainterLib.getNewProjectWidth() * PainterLib.getNewProjectHeight() - 4096) / (float)seekMax), 1));
		
		widthListener = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				int st;
				try{
					// Text that is not a number, an empty field included, falls back to 64.
					st = Integer.valueOf(width.getText().toString());
				}catch(NumberFormatException e){ st = 64; }
				PainterLib.setNewProjectWidth(st);
				// While locked, height follows width divided by the ratio, truncated: ratio 1.5
				// and width 300 give 200.
				if(aspectRatioView.lock > 0){
					PainterLib.setNewProjectHeight((int) (st / aspectRatioView.lock));
					height.removeTextChangedListener(heightListener);
					height.setText("" + String.format("%d", PainterLib.getNewProjectHeight()));
					height.addTextChangedListener(heightListener);
				}
				sizeSeek.setProgress((int)decel.interpolate(seekMax, ((PainterLib.getNewProjectWidth() * PainterLib.getNewProjectHeight() - 4096) / (float)seekMax), 1));
				updateMaxCanvasText();
				aspectRatioView.postInvalidate();
			}
		};
		heightListener = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				int st;
				try{
					st = Integer.valueOf(height.getText().toString());
				}catch(NumberFormatException e){ st = 64; }
				PainterLib.setNewProjectHeight(st);
				if(aspectRatioView.lock > 0){
					// While locked, width follows the ratio times height: ratio 1.5 and height 200
					// give 300.
					PainterLib.setNewProjectWidth((int) ( aspectRatioView.lock * st ));
					width.removeTextChangedListener(widthListener);
					width.setText("" + String.format("%d", PainterLib.getNewProjectWidth()));
					width.addTextChangedListener(widthListener);
				}
				sizeSeek.setProgress((int)decel.interpolate(seekMax, ((PainterLib.getNewProjectWidth() * PainterLib.getNewProjectHeight() - 4096) / (float)seekMax), 1));
				updateMaxCanvasText();
				aspectRatioView.postInvalidate();
			}
		};
		// Attached only after the fields were first filled, so that initial setText runs none of
		// the size logic.
		width.addTextChangedListener(widthListener);
		height.addTextChangedListener(heightListener);
		
		width.setEnabled(true);
		height.setEnabled(true);
		aspectRatioView.setHandler(handler);
		aspectRatioView.setBackgroundColor(background);
		
		final Button positiveButton = (Button) view.findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View positive) {
				// Clamps each side to at least 1 so the ratio below never divides by zero.
				if(PainterLib.getNewProjectWidth() < 1){ PainterLib.setNewProjectWidth(1); }
				if(PainterLib.getNewProjectHeight() < 1){ PainterLib.setNewProjectHeight(1); }
				
				// Same lock-and-adjust calls as updateMaxCanvasText, but the size is not restored
				// here, so the caller gets whatever values these calls leave.
				aspectRatioView.lock(PainterLib.getNewProjectWidth()/(float)PainterLib.getNewProjectHeight());
				aspectRatioView.getAdjustedWidth(PainterLib.getNewProjectWidth());
				aspectRatioView.getAdjustedHeight(PainterLib.getNewProjectHeight());

				PainterLib.setNewProjectIsPattern(isPattern);
				
				listener.onClick(positive);
			}
		});

		final ImageView ratioLock = (ImageView) view.findViewById(R.id.ratio_lock);
		ratioLock.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(ratioLock);
		ratioLock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the lock: 0 means unlocked, and locking takes the current width over
				// height.
				if(aspectRatioView.lock > 0){
					aspectRatioView.lock = 0;
				}
				else{
					aspectRatioView.lock(PainterLib.getNewProjectWidth()/(float)PainterLib.getNewProjectHeight());
				}
				if(aspectRatioView.lock > 0){
					ratioLock.setImageResource(R.drawable.lock);
				}
				else{
					ratioLock.setImageResource(R.drawable.lock_outline);
				}
			}
		});
		final ImageView rotateButton = (ImageView) view.findViewById(R.id.rotate_dimensions);
		rotateButton.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(rotateButton);
		rotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the sides; a held lock is reset to the new ratio, e.g. 1.5 becomes about
				// 0.667, so later edits keep the rotated shape.
				int w = PainterLib.getNewProjectWidth();
				PainterLib.setNewProjectWidth(PainterLib.getNewProjectHeight());
				PainterLib.setNewProjectHeight(w);
				width.removeTextChangedListener(widthListener);
				height.removeTextChangedListener(heightListener);
				width.setText("" + String.format("%d", PainterLib.getNewProjectWidth()));
				height.setText("" + String.format("%d", PainterLib.getNewProjectHeight()));
				width.addTextChangedListener(widthListener);
				height.addTextChangedListener(heightListener);
				if(aspectRatioView.lock > 0){
					aspectRatioView.lock(PainterLib.getNewProjectWidth()/(float)PainterLib.getNewProjectHeight());
				}
				updateMaxCanvasText();
				aspectRatioView.postInvalidate();
			}
		});
		// The dialog always starts unlocked; the icon check below follows that state.
		aspectRatioView.lock(0);
		if(aspectRatioView.lock > 0){
			ratioLock.setImageResource(R.drawable.lock);
		}
		else{
			ratioLock.setImageResource(R.drawable.lock_outline);
		}
		
		Button paperSizes = (Button) view.findViewById(R.id.negative_button);
		paperSizes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When a paper is picked, the refresh is queued on the handler and the lock is set
				// right away, so the handler runs with the new ratio already locked.
				PaperSizes.show(activity, arg0, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.sendEmptyMessage(0);
						aspectRatioView.lock(PainterLib.getNewProjectWidth() / (float) PainterLib.getNewProjectHeight());
						ratioLock.setImageResource(R.drawable.lock);
					}
				});
			}
		});
		
		height.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the height field's keyboard submits the dialog as the positive button
				// would.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					positiveButton.performClick();
					return true;
				}
				return false;
			}
		});

	}
	
	/**
	 * Inflates the dialog layout with no parent, wires it through bind, and returns it for the
	 * caller to place.
	 */
	public View getView(Activity activity, OnClickListener listener, boolean isPattern){
        LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.new_project_old, null);

		bind(activity, view, listener, isPattern);

		return view;
	}
	
}
