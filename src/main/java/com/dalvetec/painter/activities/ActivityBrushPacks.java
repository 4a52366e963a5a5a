/*
 * Shows a paged screen of downloadable brushes fetched from a remote listing, currently with a
 * single community page. onCreate stores the activity and several of its views in static fields
 * that the fragments, adapters and background tasks read, so those pieces work only after onCreate
 * has run. CommunityBrushesFragment fetches a JSON listing on a background thread, fills the
 * shared brushes list, and rebuilds a sectioned adapter with one header per pack. Tapping a card's
 * handle starts DownloadBrushTask, which saves the brush into the download folder and then rebinds
 * the grid, so downloaded brushes are shown in the inactive color.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.ActivityMaster;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.SectionedGridRecyclerViewAdapter;
import com.dalvetec.infinitestudio.ui.SectionedGridRecyclerViewAdapter.Section;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBrushPacks extends ActivityMaster {
    /**
     * Static, so the chosen page survives recreation of the activity within the same process and
     * is restored by setCurrentItem at the end of onCreate; CommunityBrushesFragment.refresh(List)
     * updates the progress view only while this is 0.
     */
    protected static int selectedPage = 0;
    private static TextView emptyText;
    /**
     * Used by every fragment and adapter as its context; set in onCreate and set again by the
     * MyFragmentStatePager constructor.
     */
    private static Activity activity;
    private static View progress;
	private static View topBar;
	public static View.OnClickListener listener;

    @Override
    protected int getMainContent() {
        return R.layout.activity_brushes;
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.brush);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        emptyText = (TextView) findViewById(R.id.empty_text);
        progress = findViewById(R.id.progress);

		// Fragments read the title bar's height in their layout listener to pad the grid, so this
		// must be assigned before the pager creates their views.
		topBar = getTitleBar();

		// The pager adapter and the page listener share this list, so a fragment's index here is
		// its position in the pager.
		final List<BrushesFragment> fragments = new ArrayList<BrushesFragment>();
        fragments.add(new CommunityBrushesFragment());

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip mPagerSlidingTabStrip = getTitleStrip();
        MyFragmentStatePager adapter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
        pager.setAdapter(adapter);
        mPagerSlidingTabStrip.setViewPager(pager);

        // Set Transformer
        pager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Add a listener that will be invoked whenever the page changes or is incrementally scrolled
        // Or when the viewpager selects a new page
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageScrollStateChanged(int state) {}

            // Refreshing on selection rebinds the page's cards, which repeats the downloaded-file
            // check for each card.
            public void onPageSelected(int position) {
				selectedPage = position;
                BrushesFragment fragment = fragments.get(position);
                fragment.refresh();
            }
        });

        // Restore the last selected page
        pager.setCurrentItem(selectedPage);

		checkNetworkOrNotifyUser();
    }

    public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
        private List<BrushesFragment> fragments;

        public MyFragmentStatePager(FragmentManager fragmentManager, Activity parent, List<BrushesFragment> fragments) {
            super(fragmentManager);
            activity = parent;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public String getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        /**
         * Returning 1f makes each page take the full pager width.
         */
        public float getPageWidth(int position) {
            return 1f;
        }
    }

    public static class BrushesFragment extends Fragment {
        /**
         * Changed only in place through clear and add, because BrushBeanAdapter2 keeps a reference
         * to this same list rather than a copy; assigning a new list to the field would leave the
         * adapter showing the old one.
         */
        public List<BrushBean> brushes = new ArrayList<BrushBean>();
        public BrushBeanAdapter2 gridAdapter;
        RecyclerView grid;

        /**
         * Last computed column count; it is 0 until the first layout pass, and the grid then
         * starts with 2 columns.
         */
        private int columns = 0;
        private GridLayoutManager layoutManager;

        public BrushesFragment() {

        }

        public String getTitle() {
            return "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_sectioned_gallery, null);

            grid = (RecyclerView) rootView.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());

            // Creates the grid layout manager, falling back to 2 columns until a layout pass has
            // measured the width.
            if (layoutManager == null || grid.getLayoutManager() == null) {
                int numCols = (columns > 0) ? columns : 2;
                layoutManager = new GridLayoutManager(activity, numCols);
                grid.setLayoutManager(layoutManager);
            }

            gridAdapter = new BrushBeanAdapter2(activity, brushes);

			// Starts empty, so the adapter built here shows no section headers;
			// CommunityBrushesFragment installs a sectioned adapter once the listing arrives.
			final List<SectionedGridRecyclerViewAdapter.Section> sections = new ArrayList<SectionedGridRecyclerViewAdapter.Section>();

			SectionedGridRecyclerViewAdapter mSectionedAdapter = new SectionedGridRecyclerViewAdapter(activity, R.layout.section, R.id.section_text,
					grid, gridAdapter);

			// Add your adapter to the sectionAdapter
			if (sections.isEmpty() == false) {
				SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
				mSectionedAdapter.setSections(sections.toArray(dummy));
			}
			mSectionedAdapter.setSectionTextColor(ThemeManager.getTopBarIconColor());

			// Apply this adapter to the RecyclerView
			grid.setAdapter(mSectionedAdapter);

			// Adjust padding to show all grid items
			ViewTreeObserver vto = grid.getViewTreeObserver();
			// Runs on every layout pass, not just once; the span count changes only when the
			// column count does, and setItemHeight returns early when the height is unchanged.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Top padding equal to the title bar height keeps the first row from starting
					// under the bar, and turning off clipToPadding lets rows scroll up beneath it.
					grid.setPadding(0, topBar.getHeight(), 0, 0);
					grid.setClipToPadding(false);
					gridAdapter.setTitleBarHeight(topBar.getHeight());

					int itemWidth = (int) getResources().getDimension(R.dimen.item_card_width);
					int itemHeight = (int) getResources().getDimension(R.dimen.item_card_height);
					// The column count is the number of whole cards that fit across the grid; for
					// example, a 1080 px grid with 300 px cards gives 3, while a grid narrower
					// than one card gives 0, which is mapped to a span count of 1 below.
					int cols = grid.getWidth() / itemWidth;

					if (cols != columns) {
						columns = cols;
						if (columns == 0) {
							layoutManager.setSpanCount(1);
						} else {
							layoutManager.setSpanCount(columns);
						}
					}

					int itemsPerColumn = layoutManager.getSpanCount();
					if (itemsPerColumn > 0) {
						gridAdapter.setItemHeight(itemHeight);
					}

					mSectionedAdapter.setStartPosition(itemsPerColumn);

				}

			});

			// Fetches only when the list is empty, so recreating the view of a fragment that
			// already holds brushes does not fetch again.
			if(brushes.isEmpty()){
				populateBrushes();
			}
			refresh();

            return rootView;
        }

        public void populateBrushes(){
        }
        public void refresh(){
            gridAdapter.notifyDataSetChanged();
        }
        /**
         * Copies the given entries into the existing brushes list instead of replacing it, which
         * keeps the adapter's shared reference valid, then rebinds.
         */
        public void update(List<BrushBean> list){
            brushes.clear();
            for(BrushBean b : list){
				brushes.add(b);
            }
            refresh();
        }

        /**
         * Binds each BrushBean to a download card; its list is the fragment's brushes list itself,
         * so changes there appear after notifyDataSetChanged.
         */
        public class BrushBeanAdapter2 extends RecyclerView.Adapter<SimpleViewHolder> {
			private int titleBarHeight;

			private List<BrushBean> list = new ArrayList<>();
            private Context mContext;
            private int mItemHeight = 0;
            /**
             * Full-width size given to every card; replaced by setItemHeight once the card height
             * is known.
             */
            private AbsListView.LayoutParams mImageViewLayoutParams;

            public BrushBeanAdapter2(Context context, List<BrushBean> col) {
                mContext = context;
                list = col;
                mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            }

			@Override
			public int getItemCount() {
				return list.size();
			}

			@Override
			public void onBindViewHolder(SimpleViewHolder holder, int position) {

				final BrushBean brush = list.get(position);

				View convertView = holder.view;

				convertView.setVisibility(View.VISIBLE);
				convertView.setLayoutParams(mImageViewLayoutParams);

				// A card is drawn in the inactive color when a file with the brush's download name
				// already exists in the download folder, and in the foreground color otherwise;
				// the check runs on every bind, so rebinding after a download updates the color.
				int color = ThemeManager.getForegroundColor();
				String filename = brush.getFilename();
				if (FileManager.fileExists(FileManager.getDownloadBrushesPath(), filename)) {
					color = ThemeManager.getInactiveColor();
				}

				CardView cardView = (CardView) convertView.findViewById(R.id.brush_card);
				cardView.setCardBackgroundColor(color);

				ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
				preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Glide loads the thumbnail asynchronously into the recycled preview and keeps the
				// fetched data in its disk cache.
				Glide.with(getActivity()).load(brush.getThumbUrl()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).into(preview);

				if (ThemeManager.isDark()) {
					// This color matrix maps each color channel c to 255 - c and keeps alpha,
					// which inverts the thumbnail for the dark theme; the else branch clears the
					// filter because holders are reused.
					float[] invert = { -1.0f, 0, 0, 0, 255, // red
							0, -1.0f, 0, 0, 255, // green
							0, 0, -1.0f, 0, 255, // blue
							0, 0, 0, 1.0f, 0 // alpha
					};
					preview.setColorFilter(new ColorMatrixColorFilter(invert));
				} else {
					preview.setColorFilter(null);
				}

				((TextView) convertView.findViewById(R.id.name)).setText(brush.name);

				final ImageView optionsButton = (ImageView) convertView.findViewById(R.id.options);
				optionsButton.setColorFilter(ThemeManager.getIconColor());
				UIManager.setPressAction(optionsButton);

				final View dragHandle = convertView.findViewById(R.id.drag_handle);
				UIManager.setPressAction(dragHandle);
				dragHandle.setFocusable(false);
				// Downloads only when the target file is absent, so tapping an already downloaded
				// brush does nothing; the task receives gridAdapter so it can rebind when it
				// finishes.
				dragHandle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String filename = brush.getFilename();
						if (!FileManager.fileExists(FileManager.getDownloadBrushesPath(), filename)) {
							new DownloadBrushTask(brush, gridAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
			}

			@Override
			public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.brush_download_card, viewGroup, false);
				return new SimpleViewHolder(v);
			}

			/**
			 * Returns early when the height is unchanged, because the layout listener calls this
			 * on every pass and would otherwise rebind every item each time.
			 */
			public void setItemHeight(int height) {
                if (height == mItemHeight) {
                    return;
                }
                mItemHeight = height;
                mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);

                notifyDataSetChanged();
            }

			public void setTitleBarHeight(int titleBarHeight) {
				this.titleBarHeight = titleBarHeight;
			}
		}

		/**
		 * Provide a reference to the views for each data item.
		 */
		public static class SimpleViewHolder extends RecyclerView.ViewHolder {
			public final View view;

			public SimpleViewHolder(View aView) {
				super(aView);

				view = aView;
			}

		}

        /**
         * A non-static inner class, so every instance belongs to an enclosing BrushesFragment;
         * getBrushesTask creates instances from inside CommunityBrushesFragment.
         */
        public class BrushBean extends ImageBean {
            public String id;
            public String name;
            public String thumb;
            public String loc;
			public List<String> loves = new ArrayList<String>();

			/**
			 * Returns the entry in loves that equals userId, or null when none matches.
			 */
			private String getUserLove(String userId){
				for(String love : loves){
					if(love.compareTo(userId) == 0){
						return love;
					}
				}
				return null;
			}

			public String getDownloadUrl(){
				return loc;
			}

			/**
			 * Local file name under which the brush is saved and later looked up; for example, a
			 * brush named Ink becomes downloaded_Ink.prbr.
			 */
			public String getFilename() {
				return "downloaded_" + name + ".prbr";
			}

			@Override
			public String getThumbUrl(){
				return thumb;
			}

			public void setId(String id){
				this.id = id;
			}

			public void setLoc(String loc){
				this.loc = loc;
			}

			public void setName(String name){
                this.name = name;
			}

			public void setThumb(String thumb){
				this.thumb = thumb;
			}
        }

        private class DownloadBrushTask extends AsyncTask<Void, Void, Void> {
            BrushBean bean;
            RecyclerView.Adapter adapter;

            DownloadBrushTask(BrushBean bean, RecyclerView.Adapter adapter){
                this.bean = bean;
                this.adapter = adapter;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
				String filename = bean.getFilename();
				// Stops without downloading when the name contains a directory part, such as a
				// slash, so the written file stays directly inside the download folder.
				if (!filename.equals(new File(filename).getName())) {
					return null;
				}
				File f = new File(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), filename));
				URL url;
				try {
					url = new URL(bean.getDownloadUrl());
					try (InputStream input = url.openStream();
							OutputStream output = new FileOutputStream(f)) {
						FileManager.copyStream(input, output);
					} catch (Exception e) {
						f.delete();
						throw e;
					}
					// Reached only after the copy has completed without an exception.
					ActivityBrushes.download(bean.getFilename());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                adapter.notifyDataSetChanged();
				BrushPackManager.getInstance().refreshDownloadedFolder();
            }
        }

    }

	public static class CommunityBrushesFragment extends BrushesFragment {
		private int page = 0;

		public CommunityBrushesFragment(){
			super();
		}

		public String getTitle(){
			return Strings.get(R.string.community);
		}

		@Override
		public void populateBrushes(){
			// Clears the list before starting the background fetch; the task refills it on the
			// main thread in onPostExecute.
			brushes.clear();

			new getBrushesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		public class getBrushesTask extends AsyncTask<Void, Void, Void> {

			JSONArray json1;

			/**
			 * Drops the first three characters of the listed path, appends the rest to the
			 * resource base address, and replaces each whitespace character with %20; for example,
			 * a remaining path of a b.png becomes a%20b.png.
			 */
			private String cleanupString(String url){
				String newUrl = "https://www.studio.example/painter/resources/" + url.substring(3);
				newUrl = newUrl.replaceAll("\\s","%20");

				Debugger.print(newUrl);

				return newUrl;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String searchUrl = "https://www.studio.example/painter/resources/brushes/list.php";

					URL studio = new URL(searchUrl);
					URLConnection yc = studio.openConnection();
					StringBuilder sb = new StringBuilder();
					// Reads the whole response and joins its lines with no separator before
					// parsing it as a JSON array; any network or parse failure leaves json1 null.
					try (BufferedReader in = new BufferedReader(new InputStreamReader(
							yc.getInputStream()))) {

						String line;
						while ((line = in.readLine()) != null) {
							sb.append(line);
						}
					}

					JSONArray json = new JSONArray(sb.toString());
					this.json1 = json;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v){
				super.onPostExecute(v);

				// A null value means the fetch or parse failed, and the list and progress view are
				// then left as they were.
				if(this.json1 == null){

					return;
				}

				final List<Section> sections = new ArrayList<Section>();

				try{
					JSONArray json = json1;
					brushes.clear();

					for (int i=0; i<json.length(); i++) {
						JSONObject o = json.getJSONObject(i);
						// Index in brushes where this object's brushes begin, used as the start of
						// its section; for example, a first pack with 3 brushes gives sections
						// starting at 0 and then 3. An object without pack still gets a header at
						// the current size, and a missing name gives an empty title.
						int debts = brushes.size();

						String name = "";
						if(o.has("name")) {
							name = o.getString("name");
						}
						if(o.has("pack")) {
							JSONArray packJson = o.getJSONArray("pack");
							for (int j=0; j<packJson.length(); j++) {
								JSONObject o2 = packJson.getJSONObject(j);

								BrushBean brush = new BrushBean();
								// getString throws when a brush lacks name, thumb or loc; that
								// ends the loop and skips refresh(sections), leaving the brushes
								// added so far without new headers. The .prbr suffix is removed so
								// that getFilename does not add it twice.
								brush.setName(o2.getString("name").replace(".prbr", ""));
								brush.setThumb(cleanupString(o2.getString("thumb")));
								brush.setLoc(cleanupString(o2.getString("loc")));

								brushes.add(brush);
							}
						}
						sections.add(new Section(debts, name));
					}

					refresh(sections);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Overloads refresh() rather than overriding it: builds a new sectioned adapter around the
		 * same gridAdapter so the headers match the new list, and installs it on the grid.
		 */
		public void refresh(List<Section> sections){
			SectionedGridRecyclerViewAdapter mSectionedAdapter = new SectionedGridRecyclerViewAdapter(activity, R.layout.section, R.id.section_text, grid,
					gridAdapter);

			// Add your adapter to the sectionAdapter
			if (sections.isEmpty() == false) {
				Section[] dummy = new Section[sections.size()];
				mSectionedAdapter.setSections(sections.toArray(dummy));
			}
			mSectionedAdapter.setSectionTextColor(ThemeManager.getTopBarIconColor());

			// Apply this adapter to the RecyclerView
			grid.setAdapter(mSectionedAdapter);
			gridAdapter.notifyDataSetChanged();

			// The progress and empty views belong to the activity, so they are updated only while
			// the selected page is index 0; progress stays visible if no brushes were parsed.
			if(selectedPage == 0) {
				progress.setVisibility(brushes.isEmpty() ? View.VISIBLE : View.GONE);
				emptyText.setVisibility(View.GONE);
			}

		}

	}

}
