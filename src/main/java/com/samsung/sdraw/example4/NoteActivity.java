/*
 * Screen for sketching a note over the current picture. onCreate wires the pen and eraser buttons
 * to mode changes and a SettingView panel, and keeps undo and redo enabled in step with the canvas
 * history, both after each press and through the history listener. Each window focus change
 * reloads the background from LayersManager at the canvas height. On destroy the sketch is
 * stretched to the screen height, drawn into LayersManager.imageCanvas, and LayersManager is told
 * the note has closed.
 */
package com.samsung.sdraw.example4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalvetec.painter.R;
import com.drabelio.sketch.Camera;
import com.drabelio.sketch.LayersManager;
import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.SettingView;

public class NoteActivity extends Activity {

	
	private static final int DIALOG_CHANGE_BACKGROUND = 1;

	private Context mContext;
	private Button mSettingBtn;
	private Button mEraserBtn;
	private Button mUndoBtn;
	private Button mRedoBtn;
	private int mCheckedItem;
	private int mButtonTextNormalColor;
	
	private CanvasView mCanvasView;
	private SettingView mSettingView;
	
	private View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mUndoBtn) {
				mCanvasView.undo();
			}else if (v == mRedoBtn) {
				mCanvasView.redo();
			}
			
			// Re-read both states after the action, since an undo can make redo possible and can
			// use up the last undoable step.
			mUndoBtn.setEnabled(mCanvasView.isUndoable());
			mRedoBtn.setEnabled(mCanvasView.isRedoable());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.note_main);
		mContext = this;
		
		mCheckedItem = 0;
		
		mSettingBtn = (Button)findViewById(R.id.settingBtn);
		mSettingBtn.setOnClickListener(mBtnClickListener);
		// Read before the next line turns the text white, so this keeps the default colour that a
		// deselected button goes back to.
		mButtonTextNormalColor = mSettingBtn.getTextColors().getDefaultColor();
		mSettingBtn.setTextColor(Color.WHITE);
		
		mEraserBtn = (Button)findViewById(R.id.eraseBtn);
		mEraserBtn.setOnClickListener(mBtnClickListener);
		
		mUndoBtn = (Button)findViewById(R.id.undoBtn);
		mUndoBtn.setOnClickListener(undoNredoBtnClickListener);
		
		mRedoBtn = (Button)findViewById(R.id.redoBtn);
		mRedoBtn.setOnClickListener(undoNredoBtnClickListener);

		
		mCanvasView = (CanvasView)findViewById(R.id.canvas_view);
		
		
		mSettingView = new SettingView(this);
		FrameLayout main = (FrameLayout)findViewById(R.id.canvas_container);
		main.addView(mSettingView);
		
		mCanvasView.setSettingView(mSettingView);
		
		mCanvasView.setOnHistoryChangeListener(spriteChangeListener);
		
		// Sets the starting enabled state; after this, the history listener keeps it current.
		mUndoBtn.setEnabled(mCanvasView.isUndoable());
		mRedoBtn.setEnabled(mCanvasView.isRedoable());
		mCanvasView.setInitializeFinishListener(mInitializeFinishListener);
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Matrix matrix = new Matrix();
		// Stretch only vertically, about the canvas centre, so the canvas height matches
		// Camera.screen_h. For example, with a 480x800 canvas and screen_h 1000, the scale is 1.25
		// and maps y 0..800 to -100..900; the translate of (1000-800)/2 = 100 then moves it to
		// 0..1000. The centre and offset use integer division.
		float scale = (float) Camera.screen_h / mCanvasView.getHeight();
		matrix.setScale(1f, scale, mCanvasView.getWidth()/2, mCanvasView.getHeight()/2);
		matrix.postTranslate(0, (Camera.screen_h - mCanvasView.getHeight())/2);
		
		// Must run before mCanvasView is set to null below; it draws the sketch into the shared
		// image canvas.
		LayersManager.imageCanvas.drawBitmap(mCanvasView.getBitmap(true), matrix, null);
		
		mCanvasView.setBackgroundImage(null);
		mCanvasView = null;
		
		mSettingBtn.setBackgroundDrawable(null);
		mEraserBtn.setBackgroundDrawable(null);
		mUndoBtn.setBackgroundDrawable(null);
		mRedoBtn.setBackgroundDrawable(null);
		
		mSettingBtn = null; 
		mEraserBtn = null;
		mUndoBtn = null;
		mRedoBtn = null;
		mSettingView = null;
		System.gc();
		
		LayersManager.returningFromNote();
	}

	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// mode 1 is the pen, mode 2 the eraser
			if (v.getId() == mSettingBtn.getId()) {
				mCanvasView.changeModeTo(1);
				mSettingBtn.setSelected(true);
				mSettingBtn.setTextColor(Color.WHITE);
				
				mEraserBtn.setSelected(false);
				mEraserBtn.setTextColor(mButtonTextNormalColor);
				// Pressing the button whose panel is already open closes that panel; otherwise
				// that mode's panel opens.
				if (mSettingView.isShown(1)) {
					mSettingView.closeView();
				} else {
					mSettingView.showView(1);
				}
			} else {
				mCanvasView.changeModeTo(2);
				mSettingBtn.setSelected(false);
				mSettingBtn.setTextColor(mButtonTextNormalColor);

				mEraserBtn.setSelected(true);
				mEraserBtn.setTextColor(Color.WHITE);
				if (mSettingView.isShown(2)) {
					mSettingView.closeView();
				} else {
					mSettingView.showView(2);
				}
			}
		}
	};
	
	private CanvasView.OnHistoryChangeListener spriteChangeListener = new CanvasView.OnHistoryChangeListener() {
		@Override
		public void onHistoryChanged(boolean undoable, boolean redoable) {
			mUndoBtn.setEnabled(undoable);
			mRedoBtn.setEnabled(redoable);
		}
	};
	
	CanvasView.InitializeFinishListener mInitializeFinishListener = new CanvasView.InitializeFinishListener() {
		@Override
		public void onFinish() {
		}
	};
	
    private void initBackground()
    {  
        // Depends on the measured canvas height, which getHeight reports as 0 before the view is
        // laid out.
        mCanvasView.setBackgroundImage(LayersManager.getBackgroundForNote(mCanvasView.getHeight()));
    }	
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus, so the background is rebuilt each time.
        initBackground();
    }   	
}
