/*
 * Shows a three-tab pattern picker: saved pattern files, a newest list and a popular list, each a
 * grid inside a ViewPager. When a tile is tapped, its image is decoded from disk and loaded into
 * the static PatternManager state, and the renderer is signalled before the activity closes. The
 * nested fragments are static classes that share this activity's static fields (activity, image
 * fetcher, empty label, progress view, selected page), so onCreate must assign them before any
 * fragment is built or any grid view is created. Typing in the search field and pressing enter
 * reloads the two remote tabs with query results, and an empty query restores all three tabs.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import com.dalvetec.bristle.PatternManager;
import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColourLovers;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageWorker;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityPatternsOld extends FragmentActivity {
				
	/**
	 * Folder name given to ImageCacheParams, so thumbnails fetched for the grid tiles are cached
	 * under it.
	 */
	private static final String IMAGE_CACHE_DIR = "pattern_thumbs";
	private static int mImageThumbSize;
	/**
	 * Shared by every PatternAdapter and the grid scroll listeners, and only non-null after
	 * onCreate has run.
	 */
	static ImageFetcher mImageFetcher;
	
	private EditText searchText;
	/**
	 * Called with a null view after a tapped pattern has been loaded, just before the activity
	 * finishes.
	 */
	public static View.OnClickListener listener;
	public static View.OnLongClickListener longListener;
	private static String searchString;
	private static TextView emptyText;
	/**
	 * Tab index shared by the fragments' refresh methods: 0 saved, 1 newest, 2 popular. Because it
	 * is static, it survives into the next instance of this activity, which reopens on the same
	 * tab.
	 */
	protected static int selectedPage;
	private static View progress;
	/**
	 * Set in onCreate before the fragments are constructed, because PatternsFragment builds its
	 * adapter from this field during field initialisation.
	 */
	static Activity activity;
	
	/**
	 * Converts an ARGB int into CIE L*a*b* coordinates and measures perceptual distance between
	 * two such colours; alpha is ignored.
	 */
	class CCielab {
		
		float L;
		float a;
		float b;
		
		/**
		 * Worked example for white: each channel is 1, pow(1, 2.4) gives 1, and scaling gives 100.
		 * XYZ then comes to about 95.05, 100 and 108.9, each ratio to the reference white is about
		 * 1, and each cube root is 1. The result is L 100, a 0, b 0.
		 */
		CCielab(int rgb) {
			float var_R = (Color.red(rgb) / 255f); //R from 0 to 255
			float var_G = (Color.green(rgb) / 255f); //G from 0 to 255
			float var_B = (Color.blue(rgb) / 255f); //B from 0 to 255

			// Undoes the sRGB gamma curve: a linear segment below 0.04045 and a 2.4 power curve
			// above it.
			if ( var_R > 0.04045 ) var_R = (float) Math.pow(( ( var_R + 0.055 ) / 1.055 ), 2.4);
			else                   var_R = (float) (var_R / 12.92);
	        if ( var_G > 0.04045 ) var_G = (float) Math.pow(( ( var_G + 0.055 ) / 1.055 ), 2.4);
	        else                   var_G = (float) (var_G / 12.92);
	        if ( var_B > 0.04045 ) var_B = (float) Math.pow(( ( var_B + 0.055 ) / 1.055 ), 2.4);
	        else                   var_B = (float) (var_B / 12.92);

	        // Scales the linear channels to 0 to 100 so that the XYZ matrix below yields Y on the
	        // same 0 to 100 scale as the reference white.
	        var_R = var_R * 100;
	        var_G = var_G * 100;
	        var_B = var_B * 100;

	        //Observer. = 2°, Illuminant = D65
	        float X = (float) (var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805);
	        float Y = (float) (var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722);
	        float Z = (float) (var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505);

	        float var_X = (float) (X / 95.047);         //ref_X =  95.047   Observer= 2°, Illuminant= D65
	        float var_Y = (float) (Y / 100.0);          //ref_Y = 100.000
	        float var_Z = (float) (Z / 108.883);        //ref_Z = 108.883

	        // Very dark ratios use the linear segment instead of the cube root, which keeps the
	        // curve continuous near zero.
	        if ( var_X > 0.008856 ) var_X = (float) Math.pow(var_X, 1.0/3.0);
	        else                    var_X = (float) (( 7.787 * var_X ) + ( 16.0 / 116.0 ));
	        if ( var_Y > 0.008856 ) var_Y = (float) Math.pow(var_Y, 1.0/3.0);
	        else                    var_Y = (float) (( 7.787 * var_Y ) + ( 16.0 / 116.0 ));
	        if ( var_Z > 0.008856 ) var_Z = (float) Math.pow(var_Z, 1.0/3.0);
	        else                    var_Z = (float) (( 7.787 * var_Z ) + ( 16.0 / 116.0 ));

	        L = (float) (( 116.0 * var_Y ) - 16.0);
	        a =(float)( 500.0 * ( var_X - var_Y ));
	        b =(float)( 200.0 * ( var_Y - var_Z ));
		}
		
		/**
		 * Computes a CIE94-style difference with all three weights equal to 1. Chroma and hue are
		 * scaled by factors that grow with this colour's chroma, so the same raw gap counts for
		 * less between saturated colours.
		 */
		float deltaE( CCielab col ) {
				
			float whtl = 1.0f;
			float whtc = 1.0f;
			float whth = 1.0f;
			
			float xC1 = (float) Math.sqrt( a * a + b * b );
			float xC2 = (float) Math.sqrt( col.a * col.a + col.b * col.b );
			float xDL = col.L - L;
			float xDC = xC2 - xC1;
			// Plain Euclidean Lab distance, from which the hue term is taken as whatever remains
			// after the lightness and chroma parts are removed.
			float xDE = (float) Math.sqrt( ( ( L - col.L ) * ( L - col.L ) )
					+ ( ( a - col.a ) * ( a - col.a ) )
					+ ( ( b - col.b ) * ( b - col.b ) ) );
			float xDH = 0.0f;
			// The hue term is computed only when this comparison holds; otherwise it stays 0 and
			// the result depends on lightness and chroma alone.
			if ( (float) Math.sqrt( xDE ) > ( (float) Math.sqrt( Math.abs( xDL ) ) + (float) Math.sqrt( Math.abs( xDC ) ) ) ) {
				xDH = (float) Math.sqrt( ( xDE * xDE ) - ( xDL * xDL ) - ( xDC * xDC ) );
			} else {
				xDH = 0.0f;
			}
			// For a colour with chroma 20, SC is 1.9 and SH is 1.3, so a chroma gap of 19 counts
			// as 10.
			float xSC = (float) ( 1 + ( 0.045 * xC1 ) );
			float xSH = (float) ( 1 + ( 0.015 * xC1 ) );
			xDL /= whtl;
			xDC /= whtc * xSC;
			xDH /= whth * xSH;
			float Delta_E94 = (float) Math.sqrt( (float) Math.pow( xDL, 2 ) + (float) Math.pow( xDC, 2 ) + (float) Math.pow( xDH, 2 ) );
			return Delta_E94;
		}
	}
	
	float colourDistance(int c1, int c2)
	{
	    // The channel sum is divided as an int before it becomes a float, so red values 255 and 0
	    // give a mean of 127, not 127.5.
	    float rmean = ( Color.red(c1) + Color.red(c2) )/2;
	    int r = Color.red(c1) - Color.red(c2);
	    int g = Color.green(c1) - Color.green(c2);
	    int b = Color.blue(c1) - Color.blue(c2);
	    // Weighted RGB distance in which green always weighs 4, while red and blue weights shift
	    // with the mean red. Pure red against black gives sqrt((127/256 + 2) * 65025), about
	    // 402.9.
	    return (float) Math.sqrt((rmean/256f + 2f)*(r*r) + 4f*(g*g) + ((255f-rmean)/256f + 2f)*(b*b));
	}
	
	/**
	 * Maps each pixel to the nearest entry of colors, measured by CIELAB deltaE, and writes the
	 * indexColors entry at that same index in its place. colors must be non-empty, or index stays
	 * -1 and the lookup throws; indexColors needs at least as many entries as colors.
	 */
	protected Bitmap getIndexedPattern( Bitmap bitmap, List<Integer> colors, List<Integer> indexColors ) {
		
		// Palette colours are converted to Lab once, up front, so the per-pixel loop only converts
		// the pixel itself.
		int size = colors.size();
		
		List<CCielab> clabs = new ArrayList<CCielab>();
		for( Integer c : colors ) {
			clabs.add( new CCielab( c ) );
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[ w * h ];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		
		for( int i = 0; i < pixels.length; i++ ) {
		
			// One Lab conversion per pixel and one deltaE per palette entry, so the cost is width
			// times height times palette size.
			CCielab a = new CCielab( pixels[i] );
			
			int index = -1;
			float min = 0.0f;
			for( int j = 0; j < size; j++ ) {
				CCielab b = clabs.get(j);
				float dE = a.deltaE( b );
				// The strict less-than keeps the earlier entry on ties, so duplicate palette
				// colours always resolve to the lower index.
				if( index == -1 || dE < min ) {
					index = j;
					min = dE;
				}
			}
			
			pixels[i] = indexColors.get(index);
			
		}
		
		// The new bitmap keeps the source's pixel config.
		return Bitmap.createBitmap(pixels, w, h, bitmap.getConfig());
	}

	/**
	 * Grid adapter for pattern tiles, which needs the static activity and mImageFetcher to be set
	 * before getView runs.
	 */
	static class PatternAdapter extends ArrayAdapter<ColourLovers.Pattern> {
		
		  public PatternAdapter(Context context, List<ColourLovers.Pattern> brushPatterns) {
		    super(context, R.layout.pattern_card, brushPatterns);
		  }

		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) {
			  
			  View v = convertView;
			  final ColourLovers.Pattern pattern = getItem(position);

			  // Reuses the recycled tile when one is given, so inflation happens only for the
			  // first tiles that fill the grid.
			  if (v == null) v = activity.getLayoutInflater().inflate(R.layout.pattern_card, null);
			  
			  v.setBackgroundColor(ThemeManager.getForegroundColor());
			  
			  final TiledImageView preview = (TiledImageView) v.findViewById(R.id.preview);
			  preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			  preview.setBackgroundColor(Color.WHITE);
			  // The image arrives through the callback, so a recycled tile can show its previous
			  // image until the new one is fetched.
			  mImageFetcher.loadImage( pattern.imageUrl, preview, true,
					  new ImageWorker.OnImageFetchedListener(){
						@Override
						public void onImageFetched(Bitmap bitmap) {
							preview.setImageBitmap(bitmap);
						}
			  });
			  
			  TextView name = (TextView) v.findViewById(R.id.name);
			  name.setText(pattern.title);
			  
			  View brushSelector = v.findViewById(R.id.drag_handle);
			  UIManager.setPressAction(brushSelector);
			  
		      return v;
		  }
	}
	
	/**
	 * Base tab holding a pattern list that its own adapter wraps. Subclasses fill the list through
	 * populatePatterns, redraw through refresh and act on long presses through handleLongPress.
	 */
	public static class PatternsFragment extends Fragment {
		
		private GridView grid;
		public List<ColourLovers.Pattern> patterns = new ArrayList<ColourLovers.Pattern>();
		/**
		 * Built at construction time from the static activity, so fragments created before
		 * onCreate sets activity get an adapter with a null context.
		 */
		public PatternAdapter gridAdapter = new PatternAdapter(activity, patterns);
		
		public String getTitle() {
			return "";
		}

		@Override	
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_gallery, null);
			grid = (GridView) v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					ColourLovers.Pattern pattern = patterns.get( position );
					
					// Collects the pattern's palette colours in order.
					List<Integer> colors = new ArrayList<Integer>();
					for( ColourLovers.Colour c : pattern.colors ) {
						colors.add( c.color );
					}
					
					List<Integer> indexColors = new ArrayList<Integer>();
					int size = colors.size();
					for( int i = 0; i < size; i++ ) {
						// Grey ramp with one step per palette colour; for 4 colours, i * 255 / 4
						// gives 0, 63, 127 and 191.
						int s = (int) (((float) i / (float) size) * 255);
						int c = Color.rgb( s, s, s );
						indexColors.add(c);
					}
					
					// The tile's imageUrl is read as a file path; when it cannot be decoded, the
					// tap does nothing and PatternManager is left unchanged.
					Bitmap bitmap = BitmapFactory.decodeFile( pattern.imageUrl );
					if( bitmap == null ) return;
					
					// The bitmap and its size are stored first, because the average colour below
					// is drawn from PatternManager.selectedPattern.
					PatternManager.selectedPattern = bitmap;
					
					if( PatternManager.selectedPattern != null ) {
						
						PatternManager.width = PatternManager.selectedPattern.getWidth();
						PatternManager.height = PatternManager.selectedPattern.getHeight();
						
						// Average colour: draw the whole pattern scaled down into a single pixel
						Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
						// Scaling by 1/width and 1/height with bitmap filtering shrinks the whole
						// pattern into the single pixel. A 200 by 100 pattern is drawn at scale
						// 0.005 by 0.01.
						Canvas c = new Canvas(b);
						
						Matrix m = new Matrix();
						m.setScale(1.0f/(float)PatternManager.width, 1.0f/(float)PatternManager.height);
						
						c.drawBitmap(PatternManager.selectedPattern, m, new Paint( Paint.FILTER_BITMAP_FLAG ));
						int pixel = b.getPixel( 0, 0 );
						
						PatternManager.patternColor = pixel;
						
						Bitmap.CompressFormat compressor = Bitmap.CompressFormat.PNG;
						
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// For PNG the quality argument has no effect, because the format is
						// lossless.
						bitmap.compress(compressor, 100, bytes);
						
						// Writes a copy into the saved patterns folder under the pattern title,
						// which is how it later appears in the saved tab.
						FileManager.save( FileManager.getPatternsPath(), pattern.title, bytes.toByteArray() );
						
					}
					
					// A second average, this time from a filtered 1 by 1 scale, is stored
					// separately as PatternManager.color.
					Bitmap b = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
					int[] pixel = new int[1];
					b.getPixels(pixel, 0, 1, 0, 0, 1, 1);
					
					PatternManager.color = pixel[0];
					
					// Every PatternManager field is assigned before the renderer is flagged and
					// messaged, so the renderer reads the new pattern.
					FillTool.resetColors();
					
					PainterGraphicsRenderer.loadPattern = true;
					Main.handler.sendEmptyMessage(2);
					
					// The listener is notified before finish, while the activity still exists.
					if( listener != null ) listener.onClick(null);
					activity.finish();
					
				}
				
			});
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					handleLongPress( position );
					return true;
				}
			});
			// Image loading pauses during a fling and resumes on any other scroll state, which
			// keeps decoding work off fast scrolls.
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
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
			// The list lives on the fragment, not the view, so when the pager recreates this view,
			// the list is not filled a second time.
			if( patterns.isEmpty() ) populatePatterns();
			refresh();
			return v;
		}
		
		public void populatePatterns() {}
		protected void handleLongPress( final int position ) {}

		public void refresh() {
			gridAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Copies into the existing list rather than replacing it, because the adapter holds this
		 * same list object.
		 */
		public void update(List<ColourLovers.Pattern> ps) {
			patterns.clear();
			for( ColourLovers.Pattern p : ps ) {
				patterns.add(p);
			}
			refresh();
		}

	}
	
	public static class LocalPatternsFragment extends PatternsFragment {

		public String getTitle() {
			return Strings.get( R.string.saved );
		}
		
		/**
		 * Asks for confirmation, then deletes the file, dismisses the dialog, drops the entry and
		 * refreshes the grid.
		 */
		protected void handleLongPress(int position) {
				
			final ColourLovers.Pattern pattern = patterns.get(position);
			
			CustomDialog d = new CustomDialog( activity );
			d.show();
			d.setMessage( Strings.get( R.string.prompt_delete_item ) );
			d.setPositiveButton(Strings.get( R.string.yes ), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The file name is the pattern title, matching how populatePatterns builds
					// titles from file names.
					FileManager.delete( FileManager.getPatternsPath(), pattern.title );
					d.dismiss();
					patterns.remove(pattern);
					refresh();
				}
			});
			d.setNegativeButton(Strings.get( R.string.no ), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
		}

		/**
		 * Builds one pattern per file in the patterns folder, with the file name as title and the
		 * full path as imageUrl so the tap handler can decode it. Entries are appended, so callers
		 * clear the list first or call this only when it is empty.
		 */
		public void populatePatterns() {
			
			String[] files = FileManager.getFiles( FileManager.getPatternsPath(), false );
			List<ColourLovers.Pattern> ps = new ArrayList<ColourLovers.Pattern>();
			for( String s : files ) {
				ColourLovers.Pattern pattern = new ColourLovers.Pattern( s );
				pattern.imageUrl = FileManager.getFilePath( FileManager.getPatternsPath(), s );
				ps.add(pattern);
			}
			for( ColourLovers.Pattern p : ps ) patterns.add(p);
			gridAdapter.notifyDataSetChanged();
			
		}
		
		public void refresh() {
			gridAdapter.notifyDataSetChanged();
			// The empty label is shown only while the saved tab is selected, so a hidden tab never
			// covers another tab's grid.
			emptyText.setVisibility( (selectedPage == 0 && gridAdapter.isEmpty() ? View.VISIBLE : View.GONE) );
		}
	}
	
	public static class NewestPatternsFragment extends PatternsFragment {
		
		private int page = 0;
		
		@Override
		public String getTitle() {
			return Strings.get( R.string.newest );
		}
		
		/**
		 * Uses the shared newest list when it is already loaded; otherwise it starts a fetch whose
		 * callback clears this tab and copies the list in.
		 */
		public void populatePatterns() {
			if( !ColourLovers.newestPatterns.isEmpty() ) {
				for( ColourLovers.Pattern p : ColourLovers.newestPatterns ) patterns.add(p);
			}
			else {
				ColourLovers.populateNewestPatterns( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The list is cleared before copying, so a late callback never duplicates
						// what an earlier fill added.
						patterns.clear();
						for( ColourLovers.Pattern p : ColourLovers.newestPatterns ) patterns.add(p);
						gridAdapter.notifyDataSetChanged();
						refresh();
					}
				} );
			}
		}

		public void refresh() {
			gridAdapter.notifyDataSetChanged();
			// The spinner doubles as a loading indicator: it stays visible on tab 1 while the grid
			// is empty.
			if( selectedPage == 1 ) {
				progress.setVisibility( gridAdapter.isEmpty() ? View.VISIBLE : View.GONE );
			}
		}
	}
	
	public static class PopularPatternsFragment extends PatternsFragment {
		
		private int page = 0;
		
		@Override
		public String getTitle() {
			return Strings.get( R.string.popular );
		}
		
		/**
		 * Same pattern as the newest tab, but over the popular list and tab 2.
		 */
		public void populatePatterns() {
			if( !ColourLovers.popularPatterns.isEmpty() ) {
				for( ColourLovers.Pattern p : ColourLovers.popularPatterns ) patterns.add(p);
			}
			else {
				ColourLovers.populatePopularPatterns( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						patterns.clear();
						for( ColourLovers.Pattern p : ColourLovers.popularPatterns ) patterns.add(p);
						gridAdapter.notifyDataSetChanged();
						refresh();
					}
				} );
			}
		}

		public void refresh() {
			gridAdapter.notifyDataSetChanged();
			if( selectedPage == 2 ) {
				progress.setVisibility( gridAdapter.isEmpty() ? View.VISIBLE : View.GONE );
			}
		}
	}
	
	/**
	 * Hands the pager the fragment instances built in onCreate instead of creating new ones per
	 * position.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter {
		
		private Activity activity;
		private List<PatternsFragment> fragments;
		
		public MyFragmentStatePager(FragmentManager fm, Activity a, List<PatternsFragment> fs) {
			super(fm);
			activity = a;
			fragments = fs;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get( position );
		}
		
		@Override
		public String getPageTitle(int position) {
			return fragments.get( position ).getTitle();
		}
		
		/**
		 * Each page fills the whole pager width.
		 */
		@Override
		public float getPageWidth(int position) {
			return 1;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is initialised first, because every colour call below reads from it.
		ThemeManager.init(this);
		
		// Must come before the fragments are constructed, because their adapters read this field.
		activity = this;
		
		setContentView(R.layout.activity_patterns);
		
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        
        // Lets the thumbnail memory cache use a quarter of the app's memory.
        cacheParams.setMemCacheSizePercent(0.25f);
        
        mImageFetcher = new ImageFetcher( this, mImageThumbSize );
        mImageFetcher.addImageCache( getSupportFragmentManager(), cacheParams );
		
		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction( back );
		back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityPatternsOld.this.finish();
			}
		});
		back.setColorFilter( ThemeManager.getTopBarIconColor() );
		
		View background = findViewById( R.id.background );
		background.setBackgroundColor( ThemeManager.getBackgroundColor() );
		
		View titleCover = findViewById(R.id.title_cover);
		titleCover.setBackgroundColor( ThemeManager.getTopBarColor() );
		
		final TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor( ThemeManager.getTopBarIconColor() );
		
		emptyText = (TextView) findViewById(R.id.empty_text);
		progress = findViewById(R.id.progress);
		
		final ImageView search = (ImageView) findViewById(R.id.search);
		UIManager.setPressAction( search );
		search.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Toggles between the title and the search field, and shows the keyboard when the
				// field opens.
				if( searchText.getVisibility() == View.GONE ) {
					searchText.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.GONE);
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
			        searchText.selectAll();
				}
				else {
					searchText.setVisibility(View.GONE);
					titleText.setVisibility(View.VISIBLE);
				}
			}
		} );
		search.setColorFilter( ThemeManager.getTopBarIconColor() );
		
		// Order fixes the tab indexes used elsewhere: 0 saved, 1 newest, 2 popular.
		final List<PatternsFragment> fragments = new ArrayList<PatternsFragment>();
		fragments.add( new LocalPatternsFragment() );
		fragments.add( new NewestPatternsFragment() );
		fragments.add( new PopularPatternsFragment() );
		
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		searchText = (EditText) findViewById(R.id.txtViewSearch);
		searchText.setTextColor( ThemeManager.getTopBarIconColor() );
		searchText.setOnKeyListener(new View.OnKeyListener() 
	    {
	        public boolean onKey(View v, int keyCode, KeyEvent event)
	        {
	            // Only the enter key is consumed; returning false for other keys leaves normal
	            // typing to the text field.
	            if (keyCode == KeyEvent.KEYCODE_ENTER)
	            {
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	                
	                searchString = searchText.getText().toString();
	                // An empty query is turned into null, so the branch below restores the normal
	                // lists.
	                if( searchString.compareTo("") == 0 ) searchString = null;
	                
	                // Clears and repopulates every tab. The remote tabs then reuse their shared
	                // lists, or fetch them again when those are empty.
	                if( searchString == null ) {
	                	for( PatternsFragment f : fragments ) {
	                		f.patterns.clear();
	                		f.populatePatterns();
	                		f.refresh();
	                		searchText.setVisibility(View.GONE);
							titleText.setVisibility(View.VISIBLE);
	                	}
	                }
	                else {
	                	
	                	// Both remote tabs are emptied at once, which makes their refresh show the
	                	// spinner until results arrive.
	                	fragments.get(1).update( new ArrayList<ColourLovers.Pattern>() );
	                	fragments.get(2).update( new ArrayList<ColourLovers.Pattern>() );
	                	
	                	// Requests up to 50 results from offset 0, and each callback fills only
	                	// its own tab. The saved tab is not filtered.
	                	ColourLovers.getPatterns(  ColourLovers.getPatternsSearchUrl( "http://www.colourlovers.com/api//patterns/new", searchString, 50, 0 ), new ColourLovers.OnPatternsCompletionListener() {
							@Override
							public void onCompletion(List<ColourLovers.Pattern> Patterns) {
								fragments.get(1).update(Patterns);
							}
	                	});
	                	ColourLovers.getPatterns(  ColourLovers.getPatternsSearchUrl( "http://www.colourlovers.com/api//patterns/top", searchString , 50, 0 ), new ColourLovers.OnPatternsCompletionListener() {
							@Override
							public void onCompletion(List<ColourLovers.Pattern> Patterns) {
								fragments.get(2).update(Patterns);
							}
	                	});
	                	
	                	// Moves off the saved tab so the user sees the search results.
	                	if( viewPager.getCurrentItem() == 0 ) viewPager.setCurrentItem(1);
	                	
	                }
	                
	                return true;
	            }
	            return false;
	        }
	    });
		
		final PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
		
		titleStrip.setBackgroundColor( ThemeManager.getTopBarColor() );
		titleStrip.setIndicatorColor( ThemeManager.getTopBarIconColor() );
		titleStrip.setTextColor( ThemeManager.getTopBarIconColor() );
		
		MyFragmentStatePager adpter = new MyFragmentStatePager( getSupportFragmentManager(), activity,  fragments );
		viewPager.setAdapter(adpter);
		titleStrip.setViewPager(viewPager);
				
		viewPager.setPageTransformer(true, new ActivityOnlineGallery.ZoomOutPageTransformer());
				
		titleStrip.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				
				// Keeps the shared index current, because the fragments' refresh methods show
				// their empty label or spinner only when their tab is selected.
				selectedPage = position;
				
				// The saved tab uses the empty label, and the remote tabs use the spinner, shown
				// while their grid is empty.
				if( selectedPage == 0 ) {
					emptyText.setVisibility( fragments.get(0).gridAdapter.isEmpty() ?  View.VISIBLE : View.GONE );
					progress.setVisibility( View.GONE );
				}
				else {
					progress.setVisibility( fragments.get(position).gridAdapter.isEmpty() ?  View.VISIBLE : View.GONE );
					emptyText.setVisibility( View.GONE );
				}
		        
			}
		});
		
		// Reopens on the tab that was last selected, as kept in the static selectedPage.
		viewPager.setCurrentItem(selectedPage);
		
	}
	
}
