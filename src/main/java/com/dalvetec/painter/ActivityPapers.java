/*
 * Lists a fixed set of paper texture ids in a themed grid and lets the user pick one. onCreate
 * themes the top bar and back button, fills the static papers list through refresh, then binds
 * that list to the grid through PaperAdapter. Tapping a strip records the chosen id in static
 * fields of PainterGraphicsRenderer and closes the activity.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.paper.PainterPaperTypes;

import java.util.ArrayList;
import java.util.List;

public class ActivityPapers extends FragmentActivity{

	/**
	 * Static, so the same list lives across every instance of this activity; the adapter wraps
	 * this very list object.
	 */
	public static List<Integer> papers = new ArrayList<Integer>();
	
	private PaperAdapter gridAdapter;
	private GridView grid;
	
	/**
	 * Clears before adding, so calling it from each onCreate never leaves a second copy of the
	 * fourteen ids in the shared list.
	 */
	private void refresh(){
		papers.clear();
		papers.add(1);
		papers.add(2);
		papers.add(4);
		papers.add(5);
		papers.add(6);
		papers.add(7);
		papers.add(9);
		papers.add(10);
		papers.add(12);
		papers.add(13);
		papers.add(15);
		papers.add(16);
		papers.add(18);
		papers.add(20);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		setContentView(R.layout.activity_papers);
		
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = (View)findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View titleCover = (View)findViewById(R.id.title_cover);
		titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
		((TextView)findViewById(R.id.title_text)).setTextColor(ThemeManager.getTopBarIconColor());
		
		// Filling the list before the adapter is attached means the grid has every id on its first
		// layout, with no notifyDataSetChanged needed.
		refresh();
		gridAdapter = new PaperAdapter(this, papers);
		grid = (GridView)findViewById(R.id.grid);
		grid.setAdapter(gridAdapter);
	}
	
	private class PaperAdapter extends ArrayAdapter<Integer> {
	
		public PaperAdapter(Context context, List<Integer> papers) {
			super(context, R.layout.paper_strip, papers);
		}
	
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Unboxed into a final local so the click listener below captures this row's id and
			// not a later one.
			final int paper = getItem(position);
			// Only a null view is inflated; a recycled strip is rebound, and its click listener is
			// replaced so it selects its new id.
			if (null == v){
				v = getLayoutInflater().inflate(R.layout.paper_strip, null);
			}
			PaperView imageView = (PaperView)v.findViewById(R.id.paper_view);
			imageView.setImageResource(PainterPaperTypes.getOverPaperResource(paper));
			View overButton = (View)v.findViewById(R.id.paper_button);
			UIManager.setPressAction(overButton);
			overButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// All three static fields are written before finish(), so they already hold
					// the choice once this screen is gone.
					PainterGraphicsRenderer.usePaperTexture = true;
					PainterGraphicsRenderer.paperId = paper;
					PainterGraphicsRenderer.refreshTexture = true;
					finish();
				}
			});
			return v;
		}
	}
	
}
