/*
 * Shows a grid of paper textures. Tapping one switches the renderer to paper texture mode by
 * writing its static fields, then closes the activity. The ids come from a fixed list built in
 * refresh.
 */
package com.dalvetec.painter.activities;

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
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.paper.PainterPaperTypes;
import com.dalvetec.painter.ui.PaperView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPapers extends FragmentActivity {

	private GridView grid;

	/**
	 * Static, so it survives between launches; refresh must fill it before the adapter is built
	 * over it.
	 */
	public static List<Integer> papers = new ArrayList<Integer>();
	private PaperAdapter gridAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ThemeManager.init(this);
		setContentView(R.layout.activity_papers);

		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
        back.setColorFilter(ThemeManager.getTopBarIconColor());
        View background = findViewById(R.id.background);
        background.setBackgroundColor(ThemeManager.getBackgroundColor());
        View titleCover = findViewById(R.id.title_cover);
        titleCover.setBackgroundColor(ThemeManager.getTopBarColor());
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTextColor(ThemeManager.getTopBarIconColor());

		refresh();
		gridAdapter = new PaperAdapter(this, papers);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(gridAdapter);
	}

	// Paper type ids shown in the grid
	private void refresh(){
		// The list is static, so clearing it first keeps a second onCreate from adding each id
		// twice.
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
	
	private class PaperAdapter extends ArrayAdapter<Integer> {

		public PaperAdapter(Context context, List<Integer> paperList) {
			super(context, R.layout.paper_strip, paperList);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// The id is captured by this row's click listener. A new listener is set on every
			// bind, so a recycled row applies the paper it currently shows.
			final int paper = getItem(position);
			if (v == null) v = getLayoutInflater().inflate(R.layout.paper_strip, null);
			PaperView imageView = (PaperView) v.findViewById(R.id.paper_view);

			imageView.setImageResource(PainterPaperTypes.getOverPaperResource(paper));

			View overButton = v.findViewById(R.id.paper_button);
			UIManager.setPressAction(overButton);
			overButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Turns on paper textures, records the chosen id and sets refreshTexture, then
					// closes.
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
