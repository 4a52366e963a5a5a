/*
 * Shows colour palettes in a swipeable pager of grid pages, one page of palettes saved on the
 * device and one fetched from a web server, and lets the user pick one to load into the colour
 * book. onCreate builds the themed top bar and the search box, collects the page fragments, and
 * wires them to the pager and tab strip. Each fragment owns a palettes list that its
 * PaletteAdapter reads directly, so loaders and the search refill that list in place and then call
 * refresh. Static fields hold the activity, the shared empty-text, progress and top-bar views, and
 * the selected page, so the nested static classes can reach them.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.cardview.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorHistory;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.ColourLovers.Colour;
import com.dalvetec.infinitestudio.color.ColourLovers.OnPalettesCompletionListener;
import com.dalvetec.infinitestudio.color.ColourLovers.Palette;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;
import com.dalvetec.painter.ui.PaletteView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPalettes extends FragmentActivity {

	/**
	 * Static, so the last selected page survives the activity being recreated in the same process;
	 * each refresh method compares it with its own page index before touching the shared progress
	 * and empty views.
	 */
	protected static int selectedPage = 0;

	/**
	 * Called with a null view after a palette has been picked and saved, just before the activity
	 * finishes; when it is null, nothing is notified.
	 */
	public static View.OnClickListener listener;
	private EditText searchText;
	/**
	 * Shared by the nested static classes, which build adapters, inflate cards and show dialogs
	 * through it.
	 */
	private static Activity activity;
	private static TextView emptyText;
	private static View progress;
	private static View topBar;
	/**
	 * The current query; an empty query is stored as null, which means no search is active.
	 */
	private static String searchString;

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Assigned before super.onCreate because restoring saved fragments there runs the
		// PalettesFragment constructor, which reads this field to build its adapter.
		activity = this;
		super.onCreate(savedInstanceState);

		ThemeManager.init(this);
		setContentView(R.layout.activity_palettes);

		// Back
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new OnClickListener(){public void onClick(View v){
			finish();
		}});
		back.setColorFilter(ThemeManager.getTopBarIconColor());

		// Background
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());

		// Title bar
		View titleCover = findViewById(R.id.title_cover);
		// The title bar is drawn over the grid rather than above it, which is why PaletteAdapter
		// adds a spacer row of the bar's height before the first cards.
		titleCover.setBackgroundColor(ColorUtils.getTransparentColor(ThemeManager.getBackgroundColor(), 200));
		// Kept so spacer cells in the grid can read the bar's measured height.
		topBar = titleCover;

		final TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		emptyText = (TextView)findViewById(R.id.empty_text);
		progress = findViewById(R.id.progress);

		// Search
		final ImageView search = (ImageView)findViewById(R.id.search);
		UIManager.setPressAction(search);
		search.setOnClickListener(new OnClickListener(){public void onClick(View v){
			// The icon toggles between the title and the search box; opening the box asks for the
			// soft keyboard.
			if(searchText.getVisibility() == View.GONE) {
				searchText.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
				// Selecting the old query lets the user type a new one straight over it.
				searchText.selectAll();
			}
			else {
				searchText.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
			}
		}});
		search.setColorFilter(ThemeManager.getTopBarIconColor());

		// Fresh fragments are created first, with saved palettes at index 0 and community palettes
		// at index 1; this order fixes the page indices used throughout the class.
		final List<PalettesFragment> fragments = new ArrayList<PalettesFragment>();
		fragments.add(new LocalPalettesFragment());
		fragments.add(new CommunityPalettesFragment());
		// After recreation, the fragment manager already holds restored instances; swapping them
		// in makes search results and refreshes reach the fragments actually on screen, not
		// detached new ones.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof LocalPalettesFragment) {
				fragments.set(0, (PalettesFragment) f);
			} else if (f instanceof CommunityPalettesFragment) {
				fragments.set(1, (PalettesFragment) f);
			}
		}

		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

		searchText = (EditText) findViewById(R.id.txtViewSearch);
		searchText.setTextColor(ThemeManager.getTopBarIconColor());

		searchText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter runs the search and returns true to consume the key; any other key returns
				// false so the text box handles it normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(),
							0);


					searchString = searchText.getText().toString();
					// An empty query is treated as clearing the search.
					if(searchString.compareTo("")==0){
						searchString = null;
					}
					// With no query, every page reloads its default palettes and the search box
					// closes again.
					if(searchString==null) {
						for (PalettesFragment f : fragments) {
							f.populatePalettes();
							f.refresh();
							searchText.setVisibility(View.GONE);
							titleText.setVisibility(View.VISIBLE);
						}
					}
					else{
						// Empties the community page at once so old entries do not show while the
						// request runs; the completion listener below later fills it with the
						// search results.
						fragments.get(1).update(new ArrayList<com.dalvetec.infinitestudio.color.ColourLovers.Palette>());
						if(fragments.size()>2) {
							fragments.get(2).update(new ArrayList<com.dalvetec.infinitestudio.color.ColourLovers.Palette>());
						}
						String url = ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/new", searchString, 50, 0);
						ColourLovers.getPalettes(url, new OnPalettesCompletionListener() {
							public void onCompletion(List<com.dalvetec.infinitestudio.color.ColourLovers.Palette> palettes) {
								fragments.get(1).update(palettes);
							}
						});
						if(fragments.size()>2) {
							url = ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/top", searchString, 50, 0);
							ColourLovers.getPalettes(url, new OnPalettesCompletionListener() {
								public void onCompletion(List<com.dalvetec.infinitestudio.color.ColourLovers.Palette> palettes) {
									fragments.get(2).update(palettes);
								}
							});
						}
						// Moves from the saved page to the community page so the results can be
						// seen.
						if(viewPager.getCurrentItem()==0){
							viewPager.setCurrentItem(1);
						}
					}

					return true;
				}
				return false;
			}
		});

		final PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_title_strip);
		titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
		titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
		titleStrip.setTextColor(ThemeManager.getTopBarIconColor());

		// The pager reads the same fragments list, so list index and page index match.
		MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		viewPager.setAdapter(adpter);
		titleStrip.setViewPager(viewPager);
		viewPager.setPageTransformer(true, new ActivityOnlineGallery.ZoomOutPageTransformer());

		titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pageIndex) {
				selectedPage = pageIndex;
				// The page index is stored before refresh because each fragment's refresh only
				// updates the shared progress and empty views when selectedPage equals its own
				// page.
				fragments.get(pageIndex).refresh();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Reopens on the page selected last time; on a first launch selectedPage is 0, the saved
		// palettes.
		viewPager.setCurrentItem(ActivityPalettes.selectedPage);

	}

	/**
	 * Serves pages from the list built in onCreate, using the list position as the page index and
	 * each fragment's getTitle as the tab label; its constructor also sets the static activity
	 * field.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		private List<PalettesFragment> fragments;

		public MyFragmentStatePager(FragmentManager fragmentManager, Activity activity, List<PalettesFragment> fragmentList) {
			super(fragmentManager);
			ActivityPalettes.activity = activity;
			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}

		/**
		 * Each page fills the full width of the pager.
		 */
		public float getPageWidth(int position){
			return 1f;
		}
	}

	/**
	 * Grid adapter for one page. It holds the same list object as its fragment, so changes the
	 * fragment makes to that list appear after notifyDataSetChanged; until setNumColumns receives
	 * a measured count, it reports no cells.
	 */
	private static class PaletteAdapter extends BaseAdapter {

		// Set the number of columns in the grid view
		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		// Get the number of columns in the grid view
		public int getNumColumns() {
			return mNumColumns;
		}

		// Set the height of the grid view cells and inform the adapter the data changed
		public void setItemHeight(int height) {
			// Skipping an unchanged height avoids rebinding the whole grid on every layout pass.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			// Palette cells get these params in getView, so the new height applies when the grid
			// rebinds.
			mImageViewLayoutParams =
					new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		private Context mContext;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private List<Palette> list = new ArrayList<Palette>();

		public PaletteAdapter(Context c,List<Palette> palettes) {
			mContext = c;
			list = palettes;
			mImageViewLayoutParams =
					new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		// The number of items in the grid view
		@Override
		public int getCount() {
			// The first row holds one spacer cell per column to keep the items below the top bar
			return mNumColumns == 0 ? 0 /* the number of columns hasn’t been measured yet */ : list.size() + mNumColumns;
		}

		// The item associated with this location in the grid view
		@Override
		public Object getItem(int position) {
			// The spacer cells of the first row have no item
			if (position < mNumColumns) {
				return null;
			} else {
				// Example: with 3 columns and 5 palettes the grid has 8 cells; positions 0 to 2
				// are spacers and position 4 maps to palette index 1.
				return list.get(position - mNumColumns);
			}
		}

		@Override
		public long getItemId(int position) {
			// The spacer cells of the first row have no valid item id
			if (position < mNumColumns) {
				return 0;
			} else {
				return position - mNumColumns;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Two different types of views, the spacer cell and a palette cell
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Spacer cells fill the first row, palette cells follow
			if (position < mNumColumns) {
				// Separate types stop the grid from handing a bare spacer View back as the
				// recycled view for a palette card, which needs the card's child views.
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			if (position < mNumColumns) {
				if (v == null) {
					// A plain empty View is enough because the spacer only reserves space.
					v = new View(mContext);
				}
				// Give the spacer cell the height of the top bar
				v.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, topBar.getHeight()));
				return v;
			}

			Palette palette = list.get(position - mNumColumns);

			// Create a view if it doesn’t exist
			if (v == null) {

				// Only new cells are inflated; everything below is rebound on each call because a
				// recycled card may have shown another palette.
				v = activity.getLayoutInflater().inflate(R.layout.palette_card, null);
			}

			if(mNumColumns!=0) {
				v.setLayoutParams(mImageViewLayoutParams);

				CardView card = (CardView) v.findViewById(R.id.palette_card);
				card.setCardBackgroundColor(ThemeManager.getForegroundColor());

				PaletteView paletteView = (PaletteView) v.findViewById(R.id.palette_view);
				paletteView.setPalette(palette);

				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(palette.title);

				ImageView options = (ImageView) v.findViewById(R.id.options);
				options.setColorFilter(ThemeManager.getIconColor());
				UIManager.setPressAction(options);
				// Only palettes loaded from a file have localURL, so only saved palettes get the
				// share and delete menu.
				if (palette.localURL != null) {
					options.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							List<MenuOption> options = new ArrayList<MenuOption>();
							final CustomDialog d = new CustomDialog(activity);
							options.add(
									new MenuOption(Strings.get(R.string.share), 0, R.drawable.upload) {
										@Override
										public void onClicked() {
											d.dismiss();

                                            AccountInfo account = new AccountInfo(activity);
                                            if (!account.isUserLoggedIn()) {
                                                // need to open the login activity if the user isnt logged in yet
                                                Intent intent = new Intent(activity, LoginActivity.class);
                                                // and they need to sign up if they are a new user
                                                intent.putExtra("REGISTER_NEW_USER_KEY", true);
                                                activity.startActivity(intent);
                                            } else {
                                                // the user has already logged in so ask before sharing the palette to their account
                                                final CustomDialog d1 = new CustomDialog(activity);
                                                d1.show();

                                                d1.setMessage(Strings.get(R.string.prompt_share_palette));
                                                d1.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Sends the palette file at localURL, with its
                                                        // title, to the logged-in account.
                                                        ShareManager.sendPaletteToInfiniteStudioAccount(activity, palette.localURL, palette.title);
                                                    }
                                                });
                                                d1.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                    }
                                                });
                                            }
										}
									});
							options.add(
									new MenuOption(Strings.get(R.string.delete), 1, R.drawable.delete) {
										@Override
										public void onClicked() {

											d.dismiss();

											// This confirmation dialog shadows the menu dialog d,
											// which was dismissed just above.
											final CustomDialog d = new CustomDialog(activity);
											d.show();

											d.setMessage(Strings.get(R.string.prompt_delete_item));
											d.setPositiveButton(Strings.get(R.string.yes),
													new OnClickListener(){public void onClick(View v){
														// The file is removed first, then the same palette
														// object is removed from the adapter list; because
														// that list is the fragment's palettes list, the
														// page's data loses it too.
														File f = new File(palette.localURL);
														f.delete();
														d.dismiss();
														list.remove(palette);
														notifyDataSetChanged();
													}});
											d.setNegativeButton(Strings.get(R.string.no),
													new OnClickListener(){public void onClick(View v){
													}});
										}
									});
							// The menu drops down anchored to the options icon that was tapped.
							d.showDropDown(activity, v, options);
						}
					});
				} else {
					// INVISIBLE keeps the icon's space, so the card layout stays the same whether
					// or not the menu is offered.
					options.setVisibility(View.INVISIBLE);
				}
				// Keeping the icon and the handle unfocusable lets the grid still receive item
				// clicks on the card.
				options.setFocusable(false);

				View brushSelector = v.findViewById(R.id.drag_handle);
				UIManager.setPressAction(brushSelector);
				brushSelector.setFocusable(false);
			}

			return v;
		}
	}

	/**
	 * Base page. It holds the palettes list and an adapter bound to it; subclasses supply
	 * getTitle, populatePalettes and a refresh that also updates the shared progress and empty
	 * views. The base versions return an empty title and load nothing.
	 */
	public static class PalettesFragment extends Fragment{

		private GridView grid;
		public PaletteAdapter gridAdapter;
		public List<Palette> palettes = new ArrayList<Palette>();

		public PalettesFragment(){
			super();
			// Reads the static activity field, so that field must already be set whenever a page
			// fragment is constructed.
			this.gridAdapter = new PaletteAdapter(ActivityPalettes.activity, palettes);
		}

		public void populatePalettes(){

		}

		public String getTitle(){
			return "";
		}

		/**
		 * Copies into the existing list instead of replacing it, because the adapter keeps a
		 * reference to this exact list object; passing an empty list clears the page.
		 */
		public void update(List<Palette> ps){
			this.palettes.clear();
			for(Palette p: ps){
				this.palettes.add(p);
			}
			this.refresh();
		}

		public void refresh(){
			this.gridAdapter.notifyDataSetChanged();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			View v = inflater.inflate(R.layout.fragment_gallery, null);

			grid = (GridView)v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());

			grid.setOnItemClickListener(new GridView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions below the column count are spacer cells with no palette, so taps
					// on them are ignored.
					if(position>=gridAdapter.getNumColumns()){
						Palette palette = (Palette) gridAdapter.getItem(position);
						List<Colour> colors = palette.colors;
						// The colour book is replaced by the picked palette's colours in order,
						// and each colour is also added to the colour history.
						ColorBook.colors.clear();
						for(int i= 0; i< colors.size(); i++){
							ColorHistory.add(colors.get(i).color);
							ColorBook.colors.add(colors.get(i).color);
						}

						try {
							// Saved under the palette title; a failed save is only logged, and the
							// listener is still called and the activity still closes.
							ColorBook.save(palette.title);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(listener!=null){
							listener.onClick(null);
						}
						activity.finish();
					}
				}
			});

			final int itemWidth = (int) activity.getResources().getDimension(R.dimen.item_card_width);
			final int itemHeight = (int) activity.getResources().getDimension(R.dimen.item_card_height);
			final int spacing = grid.getRequestedHorizontalSpacing();
			grid.setColumnWidth(itemWidth);
			// The grid's width is only known after layout, so the column count is worked out in a
			// layout listener; until then the adapter reports zero cells.
			grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Once a column count is set, it is kept for this adapter and later layout
					// passes do nothing.
					if (gridAdapter.getNumColumns() == 0) {
						// Example: a grid 1080 pixels wide with 300 pixel cards and 20 pixel
						// spacing gives 1080 / 320 = 3 columns, because the integer division drops
						// the remainder. A result of zero, as when the grid has no width yet, is
						// skipped so a later layout pass tries again.
						int numColumns = (int) Math.floor(grid.getWidth() / (itemWidth + spacing) / (float) 1);
						if (numColumns > 0) {
							gridAdapter.setNumColumns(numColumns);
							gridAdapter.setItemHeight(itemHeight);
						}
					}
				}
			});

			grid.setAdapter(gridAdapter);

			// Data is loaded only when the list is empty, so a view recreated for a page that
			// already holds palettes keeps them.
			if(palettes.isEmpty()) {
				this.populatePalettes();
			}
			refresh();

			return v;
		}
	}

	/**
	 * Page 0: palettes stored as files in the colour palettes folder.
	 */
	public static class LocalPalettesFragment extends PalettesFragment{

		public LocalPalettesFragment(){
			super();
		}

		public String getTitle(){
			return Strings.get(R.string.saved);
		}

		public void populatePalettes(){
			// The sorted file names are loaded one by one; a file that fails to load or holds no
			// colours is left out, and the others still show.
			String[] files = FileManager.getFilesSorted(FileManager.getColorPalettesPath(), false);
			List<Palette> ps = new ArrayList<Palette>();
			for(String s: files){
				Palette palette = null;
				try {
					palette = ColorBook.load(s);
					// Setting localURL marks the palette as saved locally, which enables its share
					// and delete menu in the grid.
					palette.localURL = FileManager.getFilePath(FileManager.getColorPalettesPath(), s);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(palette!=null && palette.colors.size()>0){
					ps.add(palette);
				}
			}
			// Refilled in place so the adapter, which holds this list, sees the new contents.
			this.palettes.clear();
			for(Palette p: ps){
				this.palettes.add(p);
			}
			this.refresh();
		}

		public void refresh(){
			this.gridAdapter.notifyDataSetChanged();
			// Only while page 0 is selected does this page control the shared empty text, shown
			// when there are no saved palettes, and hide the spinner.
			if(ActivityPalettes.selectedPage==0) {
				ActivityPalettes.emptyText.setVisibility(this.palettes.isEmpty() ? View.VISIBLE : View.GONE);
				ActivityPalettes.progress.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Palettes come from ColourLovers.popularPalettes: a non-empty cached list is copied at once;
	 * otherwise a request is made, and its callback copies the list and refreshes.
	 */
	public static class PopularPalettesFragment extends PalettesFragment{
		private int page = 0;

		public PopularPalettesFragment(){
			super();
		}

		public String getTitle(){
			return Strings.get(R.string.popular);
		}

		public void populatePalettes(){
			this.palettes.clear();
			if(!ColourLovers.popularPalettes.isEmpty()){
				for(Palette p: ColourLovers.popularPalettes){
					this.palettes.add(p);
				}
			}
			else{
				ColourLovers.populatePopularPalettes(new OnClickListener(){
					public void onClick(View v){
						palettes.clear();
						for(Palette p: ColourLovers.popularPalettes){
							palettes.add(p);
						}
						refresh();
					}
				});
			}
		}

		public void refresh(){
			this.gridAdapter.notifyDataSetChanged();
			// Uses page index 2; the spinner stays visible while the list is empty.
			if(ActivityPalettes.selectedPage==2) {
				ActivityPalettes.progress.setVisibility(this.palettes.isEmpty() ? View.VISIBLE : View.GONE);
				ActivityPalettes.emptyText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Works like PopularPalettesFragment but reads ColourLovers.newestPalettes.
	 */
	public static class NewestPalettesFragment extends PalettesFragment{
		private int page = 0;

		public NewestPalettesFragment(){
			super();
		}

		public String getTitle(){
			return Strings.get(R.string.newest);
		}

		public void populatePalettes(){
			this.palettes.clear();
			if(!ColourLovers.newestPalettes.isEmpty()){
				for(Palette p: ColourLovers.newestPalettes){
					this.palettes.add(p);
				}
			}
			else{
				ColourLovers.populateNewestPalettes(new OnClickListener(){
					public void onClick(View v){
						palettes.clear();
						for(Palette p: ColourLovers.newestPalettes){
							palettes.add(p);
						}
						refresh();
					}
				});
			}
		}

		public void refresh(){
			this.gridAdapter.notifyDataSetChanged();
			// Checks page index 1, the same index CommunityPalettesFragment checks.
			if(ActivityPalettes.selectedPage==1) {
				ActivityPalettes.progress.setVisibility(this.palettes.isEmpty() ? View.VISIBLE : View.GONE);
				ActivityPalettes.emptyText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Page 1: palettes listed by a remote server. They are fetched by getPalettesTask on a thread
	 * pool and filled in when it finishes; the search in onCreate also replaces this page's list.
	 */
	public static class CommunityPalettesFragment extends PalettesFragment{
		private int page = 0;

		public CommunityPalettesFragment(){
			super();
		}

		public String getTitle(){
			return Strings.get(R.string.community);
		}

		public void populatePalettes(){
			// Because the list is cleared just before the check, each call starts a new fetch
			// through getPalettesTask.
			this.palettes.clear();
			if(!this.palettes.isEmpty()){
				for(Palette p: ColourLovers.newestPalettes){
					this.palettes.add(p);
				}
			}
			else{
				new getPalettesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		public void refresh(){
			this.gridAdapter.notifyDataSetChanged();
			if(ActivityPalettes.selectedPage==1) {
				// The spinner shows while the list is empty, which includes the time after a fetch
				// that produced no palettes.
				ActivityPalettes.progress.setVisibility(this.palettes.isEmpty() ? View.VISIBLE : View.GONE);
				ActivityPalettes.emptyText.setVisibility(View.GONE);
			}
		}

		/**
		 * Downloads a JSON listing in the background, then turns it into palettes for this
		 * fragment on the UI thread.
		 */
		public class getPalettesTask extends AsyncTask<Void, Void, Void> {

			JSONObject json1;

			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog has an empty title; the last argument lets the user cancel it, which
				// hides the dialog but leaves the download running.
				dialog = ProgressDialog.show(activity, "", Strings.get(R.string.please_wait), false, true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					URL url = new URL("http://www.palette-host.example/users/listPalettes.php");
					URLConnection connection = url.openConnection();
					StringBuilder builder = new StringBuilder();
					String line = null;
					// Reads the whole response; lines are joined without separators, which JSON
					// parsing does not need.
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					// Any failure leaves json1 null, which onPostExecute takes as no data, leaving
					// the list untouched.
					json1 = new JSONObject(builder.toString());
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
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The dialog may already be gone if the user cancelled it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (json1 != null) {
					JSONArray resultArray;
					try {
						// Expects responseData.results to be an array of entries, each with a name
						// and an array of integer colours; if that path is missing, nothing is
						// cleared or refreshed.
						resultArray = json1.getJSONObject("responseData").getJSONArray("results");
						palettes.clear();
						try {
							for (int i = 0; i < resultArray.length(); i++) {
								JSONObject obj = resultArray.getJSONObject(i);
								Palette palette = new Palette(obj.getString("name"));
								JSONArray colorsArray = obj.getJSONArray("colors");
								for(int c=0; c<colorsArray.length(); c++){
									// Each colour gets an empty name; only its integer value is
									// set.
									Colour colour = new Colour("");
									colour.color = colorsArray.getInt(c);
									palette.addColor(colour);
								}
								palettes.add(palette);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}


		}
	}
}
