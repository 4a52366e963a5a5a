/*
 * Shows a full-screen dialog of 18 brush slots as StrokeView tiles, ordered by per-slot use
 * counters kept in the default SharedPreferences under PREF_BRUSH_COUNT_1 to PREF_BRUSH_COUNT_18.
 * Picking a tile bumps that slot's counter, sets BrushManager.type to the slot's brush type id,
 * then calls the optional listener.
 */
package com.drabelio.sketch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvetec.painter.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BrushPicker extends AlertDialog {
	
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Optional; when null, a pick still updates the counter and BrushManager.type but notifies no
	 * one.
	 */
	private OnBrushChangedListener listener = null;

	public BrushPicker(Context ctx) {
		super(ctx);
		context = ctx;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.brush_picker);  
        LinearLayout scroller = (LinearLayout) findViewById(R.id.stroke_layout);
        loadScroller(scroller);
    }
	
	public void setOnBrushChangedListener(OnBrushChangedListener buttonListener) {
		listener = buttonListener;
	}
	
	private void loadScroller(LinearLayout scroller) {
		// Cleared first so a repeat load doesn't stack a second set of tiles.
		scroller.removeAllViews();
		
		List<ComparableIndex> prefVals = new LinkedList<ComparableIndex>();
		// Kept in the field because each tile's callback writes its counter through it later.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		for(int i = 1; i <= 18; i++) {
			// Slots never picked default to a count of 0.
			prefVals.add(new ComparableIndex(i, prefs.getInt("PREF_BRUSH_COUNT_"+i, 0)));
		}
		// The order comes from ComparableIndex's natural ordering over these (slot, count) pairs.
		Collections.sort(prefVals);
		for(int i = 0; i < prefVals.size(); i++) {
			addBrushView(prefVals.get(i), scroller);
		}
	}
	
	private void addBrushView(final ComparableIndex index, LinearLayout layout) {
		// Maps the picker slot to a brush type id
   		int id = 0;
    	// Slots 1-7 give ids 0-6, 8-10 give 21-23 and 11-18 give 30-37; slot 10 gives 23, for
    	// which getDrawableId keeps its brush10 default.
    	switch(index.index){
	   		case 1:
	   			id = 0;
	   			break;
	   		case 2:
	   			id = 1;
	   			break;
	   		case 3:
	   			id = 2;
	   			break;
	   		case 4:
	   			id = 3;
	   			break;
	   		case 5:
	   			id = 4;
	   			break;
	   		case 6:
	   			id = 5;
	   			break;
	   		case 7:
	   			id = 6;
	   			break;
	   		case 8:
	   			id = 21;
	   			break;
	   		case 9:
	   			id = 22;
	   			break;
	   		case 10:
	   			id = 23;
	   			break;
	   		case 11:
	   			id = 30;
	   			break;
	   		case 12:
	   			id = 31;
	   			break;
	   		case 13:
	   			id = 32;
	   			break;
	   		case 14:
	   			id = 33;
	   			break;
	   		case 15:
	   			id = 34;
	   			break;
	   		case 16:
	   			id = 35;
	   			break;
	   		case 17:
	   			id = 36;
	   			break;
	   		case 18:
	   			id = 37;
	   			break;
   		}
    	// Final copy so the anonymous callback can capture the chosen id.
    	final int number = id;
    	StrokeView view = new StrokeView(context, ImageManager.getDrawableId(id));
		view.setOnBrushChangedListener(new OnBrushChangedListener() {
			public void brushChanged() {
				SharedPreferences.Editor editor = prefs.edit();
				// Stores the count read when the list was built plus one, keyed by slot number
				// rather than brush type id.
				editor.putInt("PREF_BRUSH_COUNT_"+index.index, index.value+1);
				editor.commit();
				BrushManager.type = number;
					
				if(listener != null) {
					listener.brushChanged();
				}
			}
		});
		view.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.alert_light_frame));
		layout.addView(view);
	}
}
