/*
 * Shows colour palettes in three swipeable tabs: palettes saved as files, and the newest and most
 * popular palettes from ColourLovers, with thumbnails loaded through an ImageFetcher. onCreate
 * builds the themed screen, reuses any fragments the FragmentManager has restored, and wires a
 * search box that refills the two online tabs with search results. The fragments and the adapter
 * rely on static state set up by the activity: the activity reference, the selected page, the
 * search string, the empty-text and progress views, and the image fetcher. Tapping a palette
 * copies its colours into ColorBook, saves it under its title, calls the static listener and
 * closes the activity.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.color.ColourLovers.Colour;
import com.dalvetec.infinitestudio.color.ColourLovers.Palette;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActivityPalettes extends FragmentActivity
{
	/**
	 * Shared with the adapter and fragments for inflating views and building dialogs; it is
	 * replaced on each onCreate.
	 */
	static Activity activity;
	
	/**
	 * Static, so it outlives a recreated activity and onCreate reopens the last tab; 0 is saved, 1
	 * is newest and 2 is popular.
	 */
	protected static int selectedPage;
    /**
     * Null means no search is active; search callbacks compare their own query against this to
     * drop results that arrive late.
     */
    private static String searchString;
	
	/**
	 * Called with a null view after a palette has been chosen and saved, just before the activity
	 * finishes.
	 */
	public static View.OnClickListener listener;
	public static View.OnLongClickListener longListener;

	/**
	 * Only the saved tab uses emptyText; the online tabs show progress instead while their list is
	 * still empty.
	 */
	private static TextView emptyText;
	private static View progress;
	  
	private static final String IMAGE_CACHE_DIR = "palette_thumbs";
    private static int mImageThumbSize;
    static ImageFetcher mImageFetcher;
    
    private EditText searchText;
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate because fragments restored there run the PalettesFragment
        // field initialisers, which build their adapter from this static.
        activity = this;
        super.onCreate(savedInstanceState);
        ThemeManager.init(this);
        setContentView(R.layout.activity_palettes);
        
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        
		ImageView back = (ImageView)findViewById(R.id.back);
		UIManager.setPressAction(back);
    	
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		
		View title = findViewById(R.id.title_cover);
		title.setBackgroundColor(ThemeManager.getTopBarColor());

		final TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());
		
		emptyText = (TextView)findViewById(R.id.empty_text);
		progress = (View)findViewById(R.id.progress);
		
		ImageView search = (ImageView)findViewById(R.id.search);
		UIManager.setPressAction(search);
    	
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the search box in place of the title; on opening, the keyboard is
				// requested and the old text is selected so typing replaces it.
				if(searchText.getVisibility() == View.GONE)
				{
					searchText.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.GONE);

			        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
			        searchText.selectAll();
				}
				else
				{
					searchText.setVisibility(View.GONE);
					titleText.setVisibility(View.VISIBLE);
				}
			}
		});
		search.setColorFilter(ThemeManager.getTopBarIconColor());
		
		// The order is fixed: 0 local, 1 newest, 2 popular. The search handler and the page
		// listener index into this list by these positions.
		final List<PalettesFragment> fragments = new ArrayList<PalettesFragment>();
		LocalPalettesFragment blank = new LocalPalettesFragment();
		// After a configuration change the FragmentManager has already recreated the fragments, so
		// the live instances are reused and the new ones are dropped.
		fragments.add(restored(LocalPalettesFragment.class, blank));
		
		NewestPalettesFragment newest = new NewestPalettesFragment();
		PopularPalettesFragment popular = new PopularPalettesFragment();

		fragments.add(restored(NewestPalettesFragment.class, newest));
		fragments.add(restored(PopularPalettesFragment.class, popular));
		
		final ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
		
		searchText = (EditText)findViewById(R.id.txtViewSearch);
		searchText.setTextColor(ThemeManager.getTopBarIconColor());
		// Only the Enter key is consumed; it either clears the search or starts one, and every
		// other key returns false so the EditText handles it.
		searchText.setOnKeyListener(new View.OnKeyListener()
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		        // If the event is on the "enter" key
		        if (keyCode == KeyEvent.KEYCODE_ENTER)
		        {
		            //hide keyboard
		            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		            searchString = searchText.getText().toString();
		            // Empty input counts as no search, so pressing Enter on a blank box restores
		            // the default lists.
		            if(searchString.compareTo("") == 0) searchString = null;
		            
		            if(searchString == null)
		            {
		            	//clear search string, refresh from default selection
		            	for (PalettesFragment f : fragments)
		            	{
		            		// With no search, each tab reloads from its default source: the saved
		            		// files, or ColourLovers' cached newest and popular lists.
		            		f.populatePalettes();
		            		f.refresh();
		            		searchText.setVisibility(View.GONE);
		            		titleText.setVisibility(View.VISIBLE);
		            	}
		            }
		            else
		            {
		            	//perform search, empty newest and popular
		            	fragments.get(1).update(new ArrayList<Palette>());
		            	fragments.get(2).update(new ArrayList<Palette>());
		            	
		            	//search the web
		            	final String query = searchString;
		            	// Asks for 50 results from offset 0. The "new" endpoint feeds tab 1 and
		            	// the "top" endpoint feeds tab 2.
		            	String url = ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/new", searchString, 50, 0);
		            	ColourLovers.getPalettes(url, new ColourLovers.OnPalettesCompletionListener()
						{
							@Override
							public void onCompletion(List<Palette> palettes)
							{
								if(query.equals(searchString)) fragments.get(1).update(palettes);
							}
						});
		            	
		            	url = ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/top", searchString, 50, 0);
		            	ColourLovers.getPalettes(url, new ColourLovers.OnPalettesCompletionListener()
						{
							@Override
							public void onCompletion(List<Palette> palettes)
							{
								if(query.equals(searchString)) fragments.get(2).update(palettes);
							}
						});
		            	
		            	// The saved tab is not searched, so the user is moved to the newest tab
		            	// where the results appear.
		            	if(viewPager.getCurrentItem() == 0) viewPager.setCurrentItem(1);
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
		
		MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		viewPager.setAdapter(adpter);
		titleStrip.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new ActivityOnlineGallery.ZoomOutPageTransformer());
		
		titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0)
			{
				// The refresh overrides check selectedPage so that only the visible tab drives the
				// shared empty-text and progress views.
				selectedPage = arg0;
				if(selectedPage == 0)
				{
					emptyText.setVisibility(fragments.get(0).gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					progress.setVisibility(View.GONE);
				}
				else
				{
					progress.setVisibility(fragments.get(arg0).gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					emptyText.setVisibility(View.GONE);
				}
			}
		});
		
		//Set the selected fragment/tab after pager initialization.
		viewPager.setCurrentItem(selectedPage);
    }

	/**
	 * Returns the first fragment held by the manager whose exact class is type, skipping null
	 * entries. If none is found, the freshly created one is returned.
	 */
	private PalettesFragment restored(Class<?> type, PalettesFragment created)
	{
		for(Fragment f : getSupportFragmentManager().getFragments())
		{
			if(f != null && f.getClass() == type) return (PalettesFragment)f;
		}
		return created;
	}

	/**
	 * Serves the fixed fragment list. getItem hands back the existing instances instead of
	 * creating new ones, and the titles come from each fragment's getTitle.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter
	{
		private Activity activity;
		private List<PalettesFragment> fragments;
		
		public MyFragmentStatePager(FragmentManager fm, Activity activity, List<PalettesFragment> fragments)
		{
			super(fm);
			this.activity = activity;
			this.fragments = fragments;
		}
		
		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}
		
		@Override
		public String getPageTitle(int position)
		{
			return fragments.get(position).getTitle();
		}

		/**
		 * Each page fills the full width of the pager.
		 */
		public float getPageWidth(int position)
		{
			return 1;
		}
	}

	/**
	 * Builds one card per palette. When a recycled view is given it is reused, and every visible
	 * property is set again.
	 */
	static class PaletteAdapter extends ArrayAdapter<Palette>
	{
		public PaletteAdapter(Context context, List<Palette> palettes)
		{
			super(context, R.layout.palette_card, palettes);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			
			final Palette palette = getItem(position);
			
			if(convertView == null)
			{
				// Inflated through the static activity's inflater with no parent.
				v = activity.getLayoutInflater().inflate(R.layout.palette_card, null);
			}
			
			v.setBackgroundColor(ThemeManager.getForegroundColor());
			
			final RecyclingImageView preview = (RecyclingImageView)v.findViewById(R.id.preview);
			
			View colors = v.findViewById(R.id.colors);
			
			// A palette without an imageUrl shows its first five colours as swatches. For example,
			// with three colours, swatches 1 to 3 get the colours and 4 and 5 are hidden; colours
			// past the fifth are not shown. A palette with a URL shows a fetched thumbnail
			// instead.
			if(palette.imageUrl == null)
			{
				colors.setVisibility(View.VISIBLE);
				preview.setVisibility(View.GONE);
				
				ImageView color1 = ((ImageView)v.findViewById(R.id.color_1));
				ImageView color2 = ((ImageView)v.findViewById(R.id.color_2));
				ImageView color3 = ((ImageView)v.findViewById(R.id.color_3));
				ImageView color4 = ((ImageView)v.findViewById(R.id.color_4));
				ImageView color5 = ((ImageView)v.findViewById(R.id.color_5));
				
				//Populate the colors
				for(int i = 0; i < 5; i++)
				{
					ImageView colorButton = null;
					if(i == 0) colorButton = color1;
					else if(i == 1) colorButton = color2;
					else if(i == 2) colorButton = color3;
					else if(i == 3) colorButton = color4;
					else if(i == 4) colorButton = color5;
					
					// Reset to visible first, because a recycled card may have had this swatch
					// hidden by a shorter palette.
					colorButton.setVisibility(View.VISIBLE);
					
					if(palette.colors.size() > i)
					{
						colorButton.setBackgroundColor(palette.colors.get(i).color);
					}
					else
					{
						colorButton.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				colors.setVisibility(View.GONE);
				preview.setVisibility(View.VISIBLE);
				mImageFetcher.loadImage(palette.imageUrl, preview, true);
			}
			
			TextView name = ((TextView)v.findViewById(R.id.name));
			name.setText(palette.title);
			
			View brushSelector = v.findViewById(R.id.drag_handle);
			UIManager.setPressAction(brushSelector);
			return v;
		}
	}
	
	/**
	 * Base tab: palettes backs gridAdapter. Subclasses override populatePalettes to load data,
	 * refresh to update the shared indicator views, getTitle, and handleLongPress.
	 */
	public static class PalettesFragment extends Fragment
	{

		/**
		 * ArrayAdapter keeps this exact list, so subclasses change its contents in place and then
		 * notify the adapter rather than replacing the list.
		 */
		public List<Palette> palettes = new ArrayList<Palette>();
		/**
		 * Built when the fragment is constructed, which needs the static activity to be set
		 * already.
		 */
		public PaletteAdapter gridAdapter = new PaletteAdapter(activity, palettes);
	    private GridView grid;
		
		public String getTitle()
		{
			return "";
		}
		
		protected void handleLongPress(int position) {}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.fragment_gallery, null);
			
			grid = (GridView)v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Colour i goes to ColorBook slot i. A save failure is only printed, and the
					// listener and finish still run.
					Palette palette = palettes.get(position);
					List<Colour> colors = palette.colors;
					for(int i = 0; i < colors.size(); i++)
					{
						ColorBook.setColor(colors.get(i).color, i);
					}
					
					//Save these colors as a palette
					try
					{
						ColorBook.save(palette.title);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
					if(listener != null) listener.onClick(null);
					activity.finish();
				}
			});
			
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					handleLongPress(position);
					return true;
				}
			});
			
			grid.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// Image loading pauses during a fling and resumes in any other scroll state,
					// so the grid scrolls without decode work.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					    mImageFetcher.setPauseWork(true);
					else
						mImageFetcher.setPauseWork(false);
			    }
			});
			
			grid.setAdapter(gridAdapter);
			
			// Data is loaded only when the list is empty, so a view rebuilt for a fragment that
			// already holds palettes keeps them.
			if(palettes.isEmpty()) populatePalettes();
			
			refresh();
			
			return v;
		}
		
		public void populatePalettes() {};
		
		public void refresh()
		{
			gridAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Copies into the list the adapter holds and then refreshes, so the tab's indicator
		 * updates too.
		 */
		public void update(List<Palette> ps)
		{
			palettes.clear();
			for(Palette p : ps)
			{
				palettes.add(p);
			}
			refresh();
		}
	}
	
	/**
	 * The saved tab: its palettes are read from JSON files in the colour palettes folder, and a
	 * long press offers to delete one.
	 */
	public static class LocalPalettesFragment extends PalettesFragment
	{

		@Override
		public String getTitle()
		{
			return Strings.get(R.string.saved);
		}
		
		@Override
		protected void handleLongPress(int position)
		{
			// On yes, the file named after the palette's title plus ".json" is deleted, then the
			// palette is removed from the list and the tab refreshes.
			final Palette palette = palettes.get(position);
			
			CustomDialog d = new CustomDialog(activity);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_item));
			d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FileManager.delete(FileManager.getColorPalettesPath(), palette.title+".json");
					d.dismiss();
					palettes.remove(palette);
					refresh();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {}
			});
		}
		
		@Override
		public void populatePalettes()
		{
			// Each file is loaded through ColorBook. Files that fail to parse or that have no
			// colours are skipped, and the list is replaced only after all files have been read.
			String[] files = FileManager.getFiles(FileManager.getColorPalettesPath(), false);
			List<Palette> ps = new ArrayList<Palette>();
			for(String s : files)
			{
				Palette palette = null;
				try
				{
					palette = ColorBook.load(s);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				if(palette != null && palette.colors.size() > 0) ps.add(palette);
			}
			palettes.clear();
			for(Palette p : ps)
			{
				palettes.add(p);
			}
			gridAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void refresh()
		{
			gridAdapter.notifyDataSetChanged();
			// The empty message shows only while the saved tab is selected and it holds no
			// palettes.
			emptyText.setVisibility(selectedPage == 0 && gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
	
	public static class NewestPalettesFragment extends PalettesFragment
	{
		private int page = 0;
		@Override
		public String getTitle()
		{
			return Strings.get(R.string.newest);
		}
		
		/**
		 * Uses ColourLovers' newestPalettes when it already has entries. Otherwise it starts a
		 * fetch and copies that list in once the callback fires.
		 */
		@Override
		public void populatePalettes()
		{
			palettes.clear();
			if(!ColourLovers.newestPalettes.isEmpty())
			{
				for(Palette p : ColourLovers.newestPalettes)
				{
					palettes.add(p);
				}
				return;
			}
			
			ColourLovers.populateNewestPalettes(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					palettes.clear();
					for(Palette p : ColourLovers.newestPalettes)
					{
						palettes.add(p);
					}
					
					gridAdapter.notifyDataSetChanged();
					refresh();
				}
			});
		}
		
		@Override
		public void refresh()
		{
			gridAdapter.notifyDataSetChanged();
			// An empty list here means loading is still under way, so progress is shown only while
			// tab 1 is selected.
			if(selectedPage == 1) progress.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Works like the newest tab, but uses ColourLovers' popular list and owns the progress view
	 * when tab 2 is selected.
	 */
	public static class PopularPalettesFragment extends PalettesFragment
	{
		private int page = 0;
		
		@Override
		public String getTitle()
		{
			return Strings.get(R.string.popular);
		}
		
		@Override
		public void populatePalettes()
		{
			palettes.clear();
			// A non-empty cached list is copied at once; otherwise the callback copies it in after
			// populatePopularPalettes finishes.
			if(!ColourLovers.popularPalettes.isEmpty())
			{
				for(Palette p : ColourLovers.popularPalettes)
				{
					palettes.add(p);
				}
				return;
			}
			
			ColourLovers.populatePopularPalettes(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					palettes.clear();
					for(Palette p : ColourLovers.popularPalettes)
					{
						palettes.add(p);
					}
					gridAdapter.notifyDataSetChanged();
					refresh();
				}
			});
		}
		
		@Override
		public void refresh()
		{
			gridAdapter.notifyDataSetChanged();
			// Progress is shown only while tab 2 is selected and its list is empty.
			if(selectedPage == 2) progress.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
