/*
 * Abstract activity that shows lesson cards in a sectioned grid. Subclasses supply the lessons,
 * the sections and the help dialog. onCreate builds a RecyclerView, wraps LessonAdapter2 in a
 * SectionedGridRecyclerViewAdapter, and registers a layout listener. That listener derives the
 * column count from the grid width and passes it to both adapters. The first row of positions
 * holds invisible spacer cards as tall as the title bar, so the lessons start below it. Tapping a
 * card calls Lesson.open, which opens the in-app web activity, an external viewer, or the help
 * dialog.
 */
package com.dalvetec.infinitestudio.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.SectionedGridRecyclerViewAdapter;
import com.dalvetec.infinitestudio.ui.SectionedGridRecyclerViewAdapter.Section;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.util.ArrayList;
import java.util.List;

/*
 * Tips and tutorials
 */
public abstract class ActivityClassroom extends ActivityMaster {

	/**
	 * Filled by loadLessons. LessonAdapter2 receives this same list, and its onBindViewHolder
	 * reads this field directly.
	 */
	private List<Lesson> lessons = new ArrayList<Lesson>();

	private LessonAdapter2 gridAdapter;
	private RecyclerView grid;

	private GridLayoutManager layoutManager;
	/**
	 * Last raw column count computed from the width. It stays 0 until the first layout pass, and a
	 * count of 0 is shown as 2 columns.
	 */
	private int columns = 0;

	protected abstract void loadLessons(List<Lesson> lessons);

	protected abstract void loadSections(List<Section> sections);

	protected abstract void launchHelpDialog();
	
	@Override
	protected int getMainContent() {
		return R.layout.activity_classroom;
	}

	@Override
	protected String getTitleText() {
		return Strings.get(R.string.classroom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so that loadLessons always appends to an empty list.
        lessons.clear();
        loadLessons(lessons);
        grid = (RecyclerView) findViewById(R.id.grid);
        grid.setHasFixedSize(true);
        // On first creation no manager exists yet, so the grid starts with 2 columns until the
        // layout listener measures the width.
        if(layoutManager == null || grid.getLayoutManager() == null) {
			int count = columns > 0 ? columns : 2;
			layoutManager = new GridLayoutManager(this, count);
			grid.setLayoutManager(layoutManager);
		}
		gridAdapter = new LessonAdapter2(this, lessons);

        List<Section> sections = new ArrayList<Section>();
        loadSections(sections);

        SectionedGridRecyclerViewAdapter mSectionedAdapter = new
		    SectionedGridRecyclerViewAdapter(this,R.layout.section,R.id.section_text,grid,gridAdapter);
		// Sections are handed over only when the subclass supplied at least one.
		if(!sections.isEmpty()) {
			mSectionedAdapter.setSections(sections.toArray(new Section[sections.size()]));
		}
		mSectionedAdapter.setSectionTextColor(ThemeManager.getTopBarIconColor());
		grid.setAdapter(mSectionedAdapter);

		// The listener stays registered and runs on every layout pass, so a change in width, such
		// as a rotation, recomputes the columns.
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int idealWidth = (int) getResources().getDimension(R.dimen.item_card_width);
				int width = grid.getWidth();
				// Example: a grid 1080 px wide with 300 px cards gives 3 columns. A grid narrower
				// than one card gives 0, which becomes a span of 2.
				int nColumns = width / idealWidth;
				// The span count is reset only when the raw count changes, so repeated layout
				// passes with the same width leave the manager alone.
				if(nColumns != columns) {
					columns = nColumns;
					if(columns == 0) layoutManager.setSpanCount(2);
					else layoutManager.setSpanCount(columns);
				}
				int nColumns2 = layoutManager.getSpanCount();
				if(nColumns2 > 0) {
					// Item height equals the column width, which makes the cards square; 1080 / 3
					// gives 360 px each. setItemHeight refreshes the items only when this height
					// changes.
					int columnWidth = grid.getWidth() / nColumns2;
					gridAdapter.setNumColumns(nColumns2);
					gridAdapter.setItemHeight(columnWidth);
				}
				// The section adapter gets the same spacer count that LessonAdapter2 reserves at
				// the top.
				mSectionedAdapter.setStartPosition(nColumns2);
			}
		});

	}

	/**
	 * Positions 0 to mNumColumns - 1 are invisible spacers. Each later position maps to the lesson
	 * at position - mNumColumns.
	 */
	public class LessonAdapter2 extends RecyclerView.Adapter<SimpleViewHolder> {

		private final Context mContext;
		private List<Lesson> list = new ArrayList<Lesson>();
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public LessonAdapter2(Context context, List<Lesson> list) {
			super();
			mContext = context;
			this.list = list;
			mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getItemCount() {
			// Example: 5 lessons and 3 columns give 8 items; positions 0-2 are spacers and
			// positions 3-7 are lessons 0-4.
			return list.size() + mNumColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		@Override
		public void onBindViewHolder(SimpleViewHolder holder, int position) {
			if(position < mNumColumns) {
				// The spacer copies the title bar's current height and stays INVISIBLE, not GONE,
				// so it still takes up its space.
				holder.view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getTitleBar().getHeight()));
				holder.view.setVisibility(View.INVISIBLE);
			} else {
				final Lesson lesson = lessons.get(position - mNumColumns);
				// The params are reset on every bind, because a recycled holder may still carry a
				// spacer's height.
				holder.view.setLayoutParams(mImageViewLayoutParams);
				lesson.refreshView(holder.view);
				holder.view.setVisibility(View.VISIBLE);
				UIManager.setPressAction(holder.view);
				// A new listener is created on each bind and captures this position's lesson, so a
				// recycled card opens the right lesson.
				holder.view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lesson.open();
					}
				});
			}
		}

		@Override
		public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			// Every holder inflates the same card layout, whatever its second argument; bind time
			// decides between spacer and lesson.
			View newView = LayoutInflater.from(mContext).inflate(R.layout.classroom_card, parent, false);
			return new SimpleViewHolder(newView);
		}

		/**
		 * Sets the item height. Useful for when we know the column width so the height can be set
		 * to match.
		 *
		 * @param height
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			// A fresh params object replaces the old one, and notifyDataSetChanged rebinds every
			// item so each picks up the new height.
			mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			// Setting this does not notify observers, so item positions shift only on the next
			// rebind.
			mNumColumns = numColumns;
		}

	}

	/**
	 * Holds the card view so that binding code can reach it.
	 */
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final View view;
		public SimpleViewHolder(View view) {
			super(view);
			this.view = view;
		}
	}

	/**
	 * ListAdapter version of the same scheme, with spacers first and lessons after, and with view
	 * types keeping spacer and card views apart when they are recycled.
	 */
	private class LessonAdapter extends BaseAdapter {

		private Context mContext;
		private List<Lesson> list = new ArrayList<Lesson>();
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public LessonAdapter(Context context, List<Lesson> list) {
			super();
			mContext = context;
			this.list = list;
			mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getCount() {
			// No items are reported until a column count is set, so nothing is drawn before the
			// width is known.
			if (getNumColumns() == 0) {
				return 0;
			}
			return list.size() + mNumColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mNumColumns ? null : lessons.get(position - mNumColumns);
		}

		@Override
		public long getItemId(int position) {
			return position < mNumColumns ? 0 : position - mNumColumns;
		}

		@Override
		public int getViewTypeCount() {
			// Two types of views, the lesson card and the top row of empty views
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 marks a spacer and type 0 a lesson card, so the recycled convertView always
			// has the right kind.
			return (position < mNumColumns) ? 1 : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {

			if (position < mNumColumns) {
				if (convertView == null) {
					convertView = new View(mContext);
				}
				// Set empty view with height of ActionBar / Title Bar
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						getTitleBar().getHeight()));
				return convertView;
			}

			final Lesson lesson = lessons.get(position - mNumColumns);
			if (convertView == null) { // if it's not recycled, inflate a new card
				convertView = getLayoutInflater().inflate(R.layout.classroom_card, null);
			}


			if(getNumColumns() == 0) return convertView;


			convertView.setLayoutParams(mImageViewLayoutParams);

			lesson.refreshView(convertView);

			return convertView;
		}

		/**
		 * Sets the item height. Useful for when we know the column width so the height can be set
		 * to match.
		 *
		 * @param height
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

	}

	/**
	 * Base type for one card. Subclasses fill the card view and decide what a tap does.
	 */
	protected abstract class Lesson {

		protected String title;
		protected String description;

		public abstract void open();

		public abstract void refreshView(View view);

	}

	/**
	 * Opens ActivityWeb with the url stored under the "WEBSITE_KEY" extra; thumb is a drawable
	 * resource id.
	 */
	public class WebsiteLesson extends Lesson {

		private int thumb;
		protected String url;

		public WebsiteLesson(String title, String description, int thumb, String url) {
			this.url = url;
			this.thumb = thumb;
			this.title = title;
			this.description = description;
		}

		@Override
		public void open() {
			Intent intent = new Intent(ActivityClassroom.this, ActivityWeb.class);
			intent.putExtra("WEBSITE_KEY", url);
			startActivity(intent);
		}

		@Override
		public void refreshView(View view) {
			// The drag handle gets press feedback and is made non-focusable.
			View dragHandle = view.findViewById(R.id.drag_handle);
			UIManager.setPressAction(dragHandle);
			dragHandle.setFocusable(false);

			ImageView image = (ImageView) view.findViewById(R.id.image_thumb);
			image.setVisibility(View.VISIBLE);
			image.setImageResource(thumb);

			AutosizeTextView title = (AutosizeTextView) view.findViewById(R.id.title);
			title.setText(this.title);
			title.setTextColor(ThemeManager.getTopBarIconColor());
		}

	}

	/**
	 * Draws the same card as WebsiteLesson, but a tap sends an ACTION_VIEW intent for the url, so
	 * another app opens it.
	 */
	public class BrowserLesson extends WebsiteLesson {
		public BrowserLesson(String title, String description, int thumb, String url) {
			super(title, description, thumb, url);
		}

		@Override
		public void open() {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		}
	}

	/**
	 * Has no url; a tap calls the subclass's launchHelpDialog.
	 */
	public class DialogLesson extends Lesson {

		private int thumb;

		public DialogLesson(String title, String description, int thumb) {
			this.thumb = thumb;
			this.title = title;
			this.description = description;
		}

		@Override
		public void open() {
			launchHelpDialog();
		}

		@Override
		public void refreshView(View view) {
			View dragHandle = view.findViewById(R.id.drag_handle);
			UIManager.setPressAction(dragHandle);
			dragHandle.setFocusable(false);
			ImageView image = (ImageView) view.findViewById(R.id.image_thumb);
			image.setVisibility(View.VISIBLE);
			image.setImageResource(thumb);
			AutosizeTextView title = (AutosizeTextView) view.findViewById(R.id.title);
			title.setText(this.title);
			title.setTextColor(ThemeManager.getTopBarIconColor());
		}

	}

}
