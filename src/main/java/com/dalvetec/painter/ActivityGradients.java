/*
 * Lets the user pick a colour palette from three tabs and applies it as the fill tool's gradient.
 * The tabs are palettes saved on the device, the newest ColourLovers palettes and the popular
 * ones, and the two online tabs can be filtered by a text query. onCreate builds the three
 * fragments and hands them to a pager. The pager's tab strip drives a spinner and an empty-text
 * hint that all tabs share, and the search box reloads the two online tabs. Fragments and the
 * adapter reach the activity, those views, the selected page and the image fetcher through static
 * fields, so onCreate must assign these before any fragment or adapter uses them. Tapping a
 * palette turns it into colour stops, saves it, hands the stops to FillTool, calls the static
 * listener and closes the activity.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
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
import com.dalvetec.infinitestudio.color.ColourLovers.Palette;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.tools.fill.Fill.ColorPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * An activity for searching for and applying gradients to a fill
 */
public class ActivityGradients extends FragmentActivity {

	/**
	 * Called with a null view after a palette is applied and just before the activity finishes;
	 * when null it is skipped.
	 */
	public static View.OnClickListener listener;
	public static View.OnLongClickListener longListener;

	/**
	 * Index of the visible tab. It is static, so it outlives this activity and onCreate reopens
	 * the last tab shown; each tab's refresh reads it to decide whether it may touch the shared
	 * spinner or empty text.
	 */
	protected static int selectedPage = 0;
	static Activity activity;
	private EditText searchText;
	private static TextView emptyText;
	private static View progress;
	/**
	 * Current query, or null when the box was submitted empty.
	 */
	private static String searchString;
	private static final String IMAGE_CACHE_DIR = "palette_thumbs";
	private static int mImageThumbSize;
	/**
	 * Shared with every fragment's grid, which pauses it while flinging.
	 */
	static ImageFetcher mImageFetcher;

	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, which rebuilds any saved fragments, and before the
		// fragments are built below, because each fragment's adapter field reads this static while
		// initializing.
		activity = this;

		super.onCreate(savedInstanceState);

		ThemeManager.init(this);

		setContentView(R.layout.activity_gradients);

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		// Thumbnails are cached in the palette_thumbs directory, with the memory cache sized by a
		// 0.25 fraction.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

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

		final TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		emptyText = (TextView) findViewById(R.id.empty_text);
		progress = findViewById(R.id.progress);

		ImageView search = (ImageView) findViewById(R.id.search);
		UIManager.setPressAction(search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The search icon toggles between the title and the search box; opening the box
				// selects its old text so typing replaces it.
				if (searchText.getVisibility() == View.GONE) {

					searchText.setVisibility(View.VISIBLE);

					titleText.setVisibility(View.GONE);

					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
					searchText.selectAll();

				} else {

					searchText.setVisibility(View.GONE);

					titleText.setVisibility(View.VISIBLE);

				}

			}
		});
		search.setColorFilter(ThemeManager.getTopBarIconColor());

		// The order fixes the tab indexes used throughout this class: 0 is saved, 1 is newest, 2
		// is popular.
		final List<PalettesFragment> fragments = new ArrayList<PalettesFragment>();
		fragments.add(new LocalPalettesFragment());
		fragments.add(new NewestPalettesFragment());
		fragments.add(new PopularPalettesFragment());

		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

		searchText = (EditText) findViewById(R.id.txtViewSearch);
		searchText.setTextColor(ThemeManager.getTopBarIconColor());
		searchText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter submits; every other key returns false so the box handles it as
				// usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

					searchString = searchText.getText().toString();
					// An empty query becomes null, which means the search is cleared.
					if (searchString.compareTo("") == 0)
						searchString = null;

					// Clearing a search refills each tab from its usual source and puts the title
					// back. The lists are emptied first because populatePalettes appends.
					if (searchString == null) {
						for (PalettesFragment f : fragments) {
							f.palettes.clear();
							f.populatePalettes();
							f.refresh();
							searchText.setVisibility(View.GONE);
							titleText.setVisibility(View.VISIBLE);
						}
					} else {
						// The online tabs are blanked first so their spinners show while the two
						// searches run; the saved tab is never filtered. Each result later
						// replaces its tab's contents through update.
						fragments.get(1).update(new ArrayList<Palette>());
						fragments.get(2).update(new ArrayList<Palette>());
						ColourLovers.getPalettes(ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/new",
								searchString, 50, 0), new ColourLovers.OnPalettesCompletionListener() {

							@Override
							public void onCompletion(List<Palette> palettes) {
								fragments.get(1).update(palettes);
							}
						});
						ColourLovers.getPalettes(ColourLovers.getPalettesSearchUrl("http://www.colourlovers.com/api//palettes/top",
								searchString, 50, 0), new ColourLovers.OnPalettesCompletionListener() {

							@Override
							public void onCompletion(List<Palette> palettes) {
								fragments.get(2).update(palettes);
							}
						});

						// Results would stay hidden on the saved tab, so the pager jumps to the
						// newest tab.
						if (viewPager.getCurrentItem() == 0)
							viewPager.setCurrentItem(1);
					}
					return true;
				}
				return false;
			}
		});

		final PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
		titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
		titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
		titleStrip.setTextColor(ThemeManager.getTopBarIconColor());

		MyFragmentStatePager adpter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		viewPager.setAdapter(adpter);
		titleStrip.setViewPager(viewPager);

		viewPager.setPageTransformer(true, new ActivityOnlineGallery.ZoomOutPageTransformer());
		titleStrip.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 needs no network load, so it shows the empty-text hint when nothing is
				// saved. The online pages instead show the spinner while their grid is empty, for
				// example while a search is pending.
				selectedPage = position;
				if (selectedPage == 0) {
					boolean isEmpty = fragments.get(0).gridAdapter.isEmpty();
					emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
					progress.setVisibility(View.GONE);
				} else {
					progress.setVisibility(fragments.get(position).gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					emptyText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Reopens the tab kept in the static selectedPage from the last visit.
		viewPager.setCurrentItem(selectedPage);

	}

	/**
	 * This pager returns the caller's fragment instances rather than creating new ones, and writes
	 * any instance it restores back into that list, so its page count and titles follow that list.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		private List<PalettesFragment> fragments;
		private Activity activity = null;

		public MyFragmentStatePager(FragmentManager fm, Activity activity, List<PalettesFragment> fragmentList) {
			super(fm);
			this.activity = activity;
			fragments = fragmentList;
		}

		@Override
		public float getPageWidth(int position) {
			return 1f;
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
		public Object instantiateItem(ViewGroup container, int position) {
			// On restore the FragmentManager returns its rebuilt fragment instead of calling
			// getItem. Storing it here keeps update() and the search code working on the fragment
			// that is actually on screen.
			Object f = super.instantiateItem(container, position);
			fragments.set(position, (PalettesFragment) f);
			return f;
		}

		@Override
		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}
	}

	/**
	 * Base tab: a grid of palettes backed by the palettes list. Subclasses supply the title, how
	 * the list is filled, what refresh also updates and what a long press does.
	 */
	public static class PalettesFragment extends Fragment {

		/**
		 * The adapter wraps this same list object, so tabs change it in place and call refresh
		 * rather than replacing it.
		 */
		public List<ColourLovers.Palette> palettes = new ArrayList<ColourLovers.Palette>();
		public PaletteAdapter gridAdapter = new PaletteAdapter(activity, palettes);
		private GridView grid;

		public String getTitle() {
			return "";
		}

		public void populatePalettes() {
		}

		public void refresh() {
			gridAdapter.notifyDataSetChanged();
		}

		/**
		 * Copies into the existing list instead of assigning ps, so the adapter keeps the list it
		 * wraps; an empty ps empties the tab.
		 */
		public void update(List<ColourLovers.Palette> ps) {
			palettes.clear();
			for (ColourLovers.Palette p : ps)
				palettes.add(p);
			refresh();
		}

		protected void handleLongPress(int position) {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.fragment_gallery, null);

			grid = (GridView) v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each colour becomes a stop at its running width divided by the sum of all
					// widths except the last, so the first stop sits at 0 and the last at 1. For
					// widths 0.2, 0.3 and 0.5 the total is 0.5 and the stops fall at 0, 0.4 and
					// 1.0. A single colour gives a total of 0 and one stop at 0. widths must have
					// at least as many entries as colors.
					Palette palette = palettes.get(position);

					List<ColorPoint> colorPoints = new ArrayList<ColorPoint>();
					float totalWidth = 0;
					float interval = 0;
					for (int i = 0; i < palette.colors.size() - 1; i++)
						totalWidth += palette.widths.get(i);
					for (int i = 0; i < palette.colors.size(); i++) {
						int color = palette.colors.get(i).color;
						float width = palette.widths.get(i);
						ColorPoint p = new ColorPoint();
						// Channels are scaled from 0..255 to 0..1, in RGBA order.
						p.color = new float[] { Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
								Color.alpha(color) / 255f };
						p.f = totalWidth > 0 ? interval / totalWidth : 0;
						colorPoints.add(p);
						interval += width;
					}
					
					// Saving makes the picked palette appear in the saved tab; a failed save is
					// only logged and the palette is still applied.
					try {
						ColorBook.saveGradient(palette.title, palette);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					FillTool.setColors(colorPoints);
					if (listener != null)
						listener.onClick(null);
					activity.finish();
				}
			});
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

					// Returning true consumes the long press so the grid does not also treat it as
					// a tap.
					PalettesFragment.this.handleLongPress(position);

					return true;
				}
			});
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Pause fetcher to ensure smoother scrolling when
					// flinging
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mImageFetcher.setPauseWork(true);
					} else {
						mImageFetcher.setPauseWork(false);
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			grid.setAdapter(gridAdapter);

			// Only an empty list is filled, since populatePalettes appends; a view recreated over
			// a list that still has items would otherwise get duplicates.
			if (palettes.isEmpty())
				populatePalettes();
			refresh();

			return v;
		}
	}

	public static class NewestPalettesFragment extends PalettesFragment {

		private int page = 0;

		public String getTitle() {
			return Strings.get(R.string.newest);
		}

		/**
		 * Uses the palettes ColourLovers already holds when there are any; otherwise it requests
		 * them and copies them in when the callback runs. The cached case appends, so callers
		 * start from an empty list.
		 */
		public void populatePalettes() {
			if (!ColourLovers.newestPalettes.isEmpty()) {
				for (Palette p : ColourLovers.newestPalettes)
					palettes.add(p);
			} else {
				ColourLovers.populateNewestPalettes(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cleared so that a repeated load cannot duplicate entries.
						palettes.clear();
						for (Palette p : ColourLovers.newestPalettes)
							palettes.add(p);
						gridAdapter.notifyDataSetChanged();
						refresh();
					}
				});
			}
		}

		/**
		 * The spinner is shared by all tabs, so only this tab may change it, and only while it is
		 * on screen as page 1.
		 */
		public void refresh() {
			gridAdapter.notifyDataSetChanged();

			if (selectedPage == 1)
				progress.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	public static class PopularPalettesFragment extends PalettesFragment {

		private int page = 0;

		public String getTitle() {
			return Strings.get(R.string.popular);
		}

		/**
		 * Same cache-or-fetch flow as the newest tab, using the popular list.
		 */
		public void populatePalettes() {
			if (!ColourLovers.popularPalettes.isEmpty()) {
				for (Palette p : ColourLovers.popularPalettes)
					palettes.add(p);
			} else {
				ColourLovers.populatePopularPalettes(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						palettes.clear();
						for (Palette p : ColourLovers.popularPalettes)
							palettes.add(p);
						gridAdapter.notifyDataSetChanged();
						refresh();
					}
				});
			}
		}

		/**
		 * Counterpart of the newest tab's refresh, acting only while page 2 is shown.
		 */
		public void refresh() {
			gridAdapter.notifyDataSetChanged();

			if (selectedPage == 2)
				progress.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	static class PaletteAdapter extends ArrayAdapter<ColourLovers.Palette> {

		public PaletteAdapter(Context context, List<ColourLovers.Palette> patches) {
			super(context, R.layout.palette_card, patches);
		}

		/**
		 * Reuses convertView when the grid offers one, then rebinds the preview, the title and the
		 * themed background for the palette at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ColourLovers.Palette palette = getItem(position);
			if (v == null) {
				// Inflated with the inflater of the static activity rather than the adapter's
				// context.
				v = activity.getLayoutInflater().inflate(R.layout.gradient_card, null);
			}

			GradientView preview = ((GradientView) v.findViewById(R.id.preview));
			preview.setPalette(palette);

			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(palette.title);

			View brushSelector = v.findViewById(R.id.drag_handle);
			UIManager.setPressAction(brushSelector);

			v.setBackgroundColor(ThemeManager.getForegroundColor());

			return v;
		}
	}

	public static class LocalPalettesFragment extends PalettesFragment {

		public String getTitle() {
			return Strings.get(R.string.saved);
		}

		@Override
		protected void handleLongPress(int position) {
			
			final Palette palette = palettes.get(position);
			
			CustomDialog d = new CustomDialog(activity);
			d.show();
			d.setMessage(Strings.get(R.string.prompt_delete_item));
			d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FileManager.delete(FileManager.getColorGradientsPath(), palette.title + ".json");
					d.dismiss();
					palettes.remove(palette);
					refresh();
				}
			});
			d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		public void populatePalettes() {
			// Loads every file in the gradients folder; files that fail to parse or hold no
			// colours are skipped, with errors only logged. Results are appended, so callers empty
			// the list first.
			String[] files = FileManager.getFiles(FileManager.getColorGradientsPath(), false);

			List<ColourLovers.Palette> ps = new ArrayList<ColourLovers.Palette>();
			
			for (String s : files) {

				Palette palette = null;
				try {
					palette = ColorBook.loadGradient(s);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (palette!=null && palette.colors.size()>0)
					ps.add(palette);
			}

			for (ColourLovers.Palette p : ps)
				palettes.add(p);

			gridAdapter.notifyDataSetChanged();
		}

		public void refresh() {
			// The empty hint is shared, so it shows only while this tab is on screen as page 0 and
			// has no palettes.
			gridAdapter.notifyDataSetChanged();
			boolean isEmpty = gridAdapter.isEmpty();
			emptyText.setVisibility(selectedPage == 0 && isEmpty ? View.VISIBLE : View.GONE);
		}
	}

}
