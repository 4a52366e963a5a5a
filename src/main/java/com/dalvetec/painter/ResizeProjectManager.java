/*
 * Builds and shows a dialog for choosing a new canvas size, holding the pending width and height
 * in PainterGraphicsRenderer.newCanvasWidth and newCanvasHeight while the user edits them. Two
 * text boxes, a size seek bar and an aspect-ratio lock all write to that pair and refresh one
 * another, with text watchers detached during programmatic edits so they do not retrigger. The
 * pending size and the max-size hint are shown through AspectRatioView, whose lock field holds the
 * width/height ratio and is 0 when unlocked. The resize button clamps the size and then runs the
 * caller's listener.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.TypefaceTextView;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.paper.PaperSizes;
import com.dalvetec.painter.ui.AspectRatioView;

public class ResizeProjectManager {

	/**
	 * Static so updateMaxCanvasText can reach it; each call to show replaces it.
	 */
	private static AspectRatioView aspectRatioView;
	/**
	 * Static so the handler and the other watcher can detach and reattach this watcher around
	 * their own setText calls.
	 */
	private static TextWatcher widthListener;
	private static TextWatcher heightListener;
	private static TextView maxCanvasText;

	public static void show(final Activity activity, final View positionRelativeTo, final OnClickListener listener) {

		final CustomDialog propertiesDialog = new CustomDialog(activity);
		
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		final View properties = layoutInflater.inflate(R.layout.properties, null);

		aspectRatioView = (AspectRatioView)properties.findViewById(R.id.aspect_ratio_view);
		aspectRatioView.setBackgroundColor(ThemeManager.getIconColor());
		Bitmap bitmap = BitmapFactory.decodeFile(FileManager.getFilePath(FileManager.getTempProjectPath(), "preview"));
		aspectRatioView.setImage(bitmap);

		//Set available canvas sizes
		DisplayMetrics metricsA = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metricsA);
		int screenWidth = metricsA.widthPixels;
		int screenHeight = metricsA.heightPixels;
		final EditText widthBox = (EditText)properties.findViewById(R.id.edit_width);
		final EditText heightBox = (EditText)properties.findViewById(R.id.edit_height);
		PainterLib.getMaxTextureSize();
		// Example: a 1080x1920 screen gives 2160, which is above the 2048 floor; the larger screen
		// side, 1920, does not raise it further.
		int minTextureCanvasSize = Math.min(screenWidth, screenHeight) * 2;
		if(minTextureCanvasSize < 2048)
			minTextureCanvasSize = 2048;
		int maxActualTextureSize = Math.max(minTextureCanvasSize, MemoryManager.ram()*1024);
		maxActualTextureSize = Math.max(maxActualTextureSize, Math.max(screenWidth, screenHeight));
		// Square of the largest side, so this is an area, e.g. 2160 gives 4,665,600; the seek
		// range subtracts the 64x64 minimum area.
		int maxSideLength = maxActualTextureSize*maxActualTextureSize;
		final int maxDimensionSize = maxSideLength - (64*64);
		PainterGraphicsRenderer.newCanvasWidth = PainterLib.getCanvasWidth();
		PainterGraphicsRenderer.newCanvasHeight = PainterLib.getCanvasHeight();
		aspectRatioView.setMaxSize(maxSideLength);
		aspectRatioView.lock((float)PainterGraphicsRenderer.newCanvasWidth/PainterGraphicsRenderer.newCanvasHeight);

		maxCanvasText = (TextView)properties.findViewById(R.id.max_canvas_text);

		widthBox.setText(""+PainterGraphicsRenderer.newCanvasWidth);
		heightBox.setText(""+PainterGraphicsRenderer.newCanvasHeight);
		final CustomSeekBar sizeSeek = (CustomSeekBar)properties.findViewById(R.id.canvas_size_seek);
		final AccelInterpolator accel = new AccelInterpolator(1.1f);
		final DecelInterpolator decel = new DecelInterpolator(1.1f);
		// Runs the box refresh after the seek listener posts a message, with both watchers removed
		// so the new text does not feed back into the seek bar.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				widthBox.removeTextChangedListener(widthListener);
				heightBox.removeTextChangedListener(heightListener);
				widthBox.setText(""+(PainterGraphicsRenderer.newCanvasWidth));
				heightBox.setText(""+(PainterGraphicsRenderer.newCanvasHeight));
				widthBox.addTextChangedListener(widthListener);
				heightBox.addTextChangedListener(heightListener);
				updateMaxCanvasText();
				if(aspectRatioView!=null)
					aspectRatioView.postInvalidate();
			};
		};
		sizeSeek.setMax(maxDimensionSize);
		sizeSeek.setMiddlePivot(true);
		sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Ratio captured when a drag starts, so the shape stays fixed for the whole drag.
			private float seekLock;
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean changed) {
				// Only user drags resize; programmatic setProgress calls pass false and are
				// ignored here.
				if(changed) {
					// Turns progress into a fraction of the range, shapes it with the accelerating
					// interpolator, and adds the 4096 floor back that was subtracted when the
					// range was built.
					int realValue = (int)(4096f+accel.interpolate(maxDimensionSize, (float)progress/maxDimensionSize, 1f));
					// Passes the ratio as an integer pair scaled by 10000, e.g. a lock of 1.5
					// becomes {15000, 10000}.
					int[] newSize = PaperSizes.getSizeFromRatio(new int[]{(int) (10000*seekLock), 10000}, realValue);
					PainterGraphicsRenderer.newCanvasWidth = newSize[0];
					PainterGraphicsRenderer.newCanvasHeight = newSize[1];
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				seekLock = aspectRatioView.lock;
				// With no lock, the current pending width/height ratio is used, so dragging still
				// keeps the shape.
				if(seekLock==0)
					seekLock = (float)PainterGraphicsRenderer.newCanvasWidth/PainterGraphicsRenderer.newCanvasHeight;
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
		});
		
		// Sets the starting position from the current area minus 4096, using the decelerating
		// interpolator; the text watchers use the same mapping.
		sizeSeek.setProgress((int)decel.interpolate(maxDimensionSize, (float)(PainterGraphicsRenderer.newCanvasWidth*PainterGraphicsRenderer.newCanvasHeight-4096)/maxDimensionSize, 1));
		
		widthListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 64 is the fallback when the box is empty or not a valid integer.
				int width = 64;
				try {
					width = Integer.valueOf(widthBox.getText().toString());
				} catch(NumberFormatException nfe) {
					
				}
				PainterGraphicsRenderer.newCanvasWidth = width;
				if(aspectRatioView.lock>0)  {
					// Integer cast truncates, e.g. width 1000 with lock 1.5 gives height 666.
					PainterGraphicsRenderer.newCanvasHeight = (int) (width / aspectRatioView.lock);
					// Detaching the height watcher stops the two boxes from updating each other in
					// a loop.
					heightBox.removeTextChangedListener(heightListener);
					heightBox.setText(PainterGraphicsRenderer.newCanvasHeight + "");
					heightBox.addTextChangedListener(heightListener);
				}
				updateMaxCanvasText();

				sizeSeek.setProgress((int) decel.interpolate(maxDimensionSize,
						(float) (PainterGraphicsRenderer.newCanvasWidth
								* PainterGraphicsRenderer.newCanvasHeight - 4096)
								/ maxDimensionSize, 1));

				aspectRatioView.postInvalidate();
			}
		};

		heightListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int height= 64;
				try {
					height = Integer.valueOf(heightBox.getText().toString());
				} catch(NumberFormatException nfe) {

				}
				PainterGraphicsRenderer.newCanvasHeight = height;
				if(aspectRatioView.lock>0)  {
					// Truncates the same way, e.g. height 666 with lock 1.5 gives width 999.
					PainterGraphicsRenderer.newCanvasWidth = (int) (height * aspectRatioView.lock);
					widthBox.removeTextChangedListener(widthListener);
					widthBox.setText(PainterGraphicsRenderer.newCanvasWidth + "");
					widthBox.addTextChangedListener(widthListener);
				}
				updateMaxCanvasText();

				sizeSeek.setProgress((int) decel.interpolate(maxDimensionSize,
						(float) (PainterGraphicsRenderer.newCanvasWidth
								* PainterGraphicsRenderer.newCanvasHeight - 4096)
								/ maxDimensionSize, 1));

				aspectRatioView.postInvalidate();
			}
		};

		widthBox.addTextChangedListener(widthListener);
		heightBox.addTextChangedListener(heightListener);

		TypefaceTextView okayButton = (TypefaceTextView)properties.findViewById(R.id.positive_button);
		widthBox.setEnabled(true);
		heightBox.setEnabled(true);
		okayButton.setText(Strings.get(R.string.resize));
		final TypefaceTextView tv = okayButton;
		okayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keeps both sides at least 1 so the ratio on the next line never divides by zero.
				if(PainterGraphicsRenderer.newCanvasWidth<1)
					PainterGraphicsRenderer.newCanvasWidth = 1;
				if(PainterGraphicsRenderer.newCanvasHeight<1)
					PainterGraphicsRenderer.newCanvasHeight = 1;

				aspectRatioView.lock((float) PainterGraphicsRenderer.newCanvasWidth/ PainterGraphicsRenderer.newCanvasHeight);
				aspectRatioView.getAdjustedWidth(PainterGraphicsRenderer.newCanvasWidth);
				aspectRatioView.getAdjustedHeight(PainterGraphicsRenderer.newCanvasHeight);
				// The dialog is dismissed before the caller's listener runs, so the listener sees
				// the clamped pending size.
				propertiesDialog.dismiss();

				listener.onClick(v);
			}
		});
		UIManager.setPressAction(okayButton);

		final ImageView ratioLock = (ImageView)properties.findViewById(R.id.ratio_lock);
		ratioLock.setColorFilter(ThemeManager.getIconColor());
		UIManager.setPressAction(ratioLock);
		ratioLock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the lock: a positive ratio is cleared to 0, otherwise the current
				// pending ratio is locked.
				if(aspectRatioView.lock>0) {
					aspectRatioView.lock = 0;
				} else {
					aspectRatioView.lock((float)PainterGraphicsRenderer.newCanvasWidth/PainterGraphicsRenderer.newCanvasHeight);
				}
				if(aspectRatioView.lock > 0) {
					ratioLock.setImageResource(R.drawable.lock);
				} else {
					ratioLock.setImageResource(R.drawable.lock_outline);
				}
			}
		});
		
		heightBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the height box presses the resize button, so keyboard entry finishes the
				// same way as a tap.
				if(actionId==EditorInfo.IME_ACTION_DONE) {
					tv.performClick();
					return true;
				}
				return false;
			}
		});

		// Sets the starting icon from whatever lock state AspectRatioView has after the lock call
		// near the top.
		if(aspectRatioView.lock > 0) {
			ratioLock.setImageResource(R.drawable.lock);
		} else {
			ratioLock.setImageResource(R.drawable.lock_outline);
		}

		// Anchors the dialog to the given view when there is one; otherwise shows a plain dialog
		// with the soft keyboard kept hidden.
		if (positionRelativeTo!=null) {
			propertiesDialog.popup(activity, properties, positionRelativeTo);
		} else {
			propertiesDialog.show();
			propertiesDialog.setView(properties);
			propertiesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * Saves the lock and the requested size, temporarily locks to the requested ratio to get the
	 * adjusted size, and then restores both. Callers depend on the pending size and the lock being
	 * unchanged afterwards.
	 */
	protected static void updateMaxCanvasText() {
		float lock = aspectRatioView.lock;

		// These hold the size the user asked for, since the adjustment calls below may overwrite
		// the renderer fields.
		int betterWidth = PainterGraphicsRenderer.newCanvasWidth;
		int betterHeight = PainterGraphicsRenderer.newCanvasHeight;

		aspectRatioView.lock((float) PainterGraphicsRenderer.newCanvasWidth/ PainterGraphicsRenderer.newCanvasHeight);
		aspectRatioView.getAdjustedWidth(PainterGraphicsRenderer.newCanvasWidth);
		aspectRatioView.getAdjustedHeight(PainterGraphicsRenderer.newCanvasHeight);

		// The adjusted size is read back from the renderer's new canvas size
		int tempWidth = PainterGraphicsRenderer.newCanvasWidth;
		int tempHeight = PainterGraphicsRenderer.newCanvasHeight;

		// Puts the requested size back so the hint does not change what the boxes and seek bar
		// show.
		PainterGraphicsRenderer.newCanvasWidth = betterWidth;
		PainterGraphicsRenderer.newCanvasHeight = betterHeight;

		int maxWidth = PainterLib.getMaxTextureSize();
		// The hint appears when the view reports the area is over its maximum or either side
		// exceeds the texture size limit. In any other case the hint text is cleared.
		if(aspectRatioView.greaterThanMaxSize()
				|| betterWidth > maxWidth
				|| betterHeight > maxWidth)
			maxCanvasText.setText(Strings.get(R.string.max_size)+": "+
					tempWidth+" x "+
					tempHeight);
		else
			maxCanvasText.setText("");

		// Restores the saved lock, including 0, so an unlocked ratio is not left locked by the
		// temporary lock above.
		aspectRatioView.lock(lock);
	}
	
}
