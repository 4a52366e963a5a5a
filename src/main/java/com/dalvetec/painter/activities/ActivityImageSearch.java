/*
 * Lets the user search for photos through the Pixabay API, shows the thumbnails in a grid, and
 * downloads the picked image to a file before finishing with RESULT_OK. Before any search, the
 * grid shows recently picked images, which load() and save() keep as JSON in recent_images.json.
 * Enter in the search field calls btnSearchClick, which resets paging and starts getImagesTask;
 * scrolling to the end of the grid requests further pages through handleScroll. The shared list
 * backs the GridAdapter, whose first row is empty cells so thumbnails begin below the translucent
 * top bar. Tapping a thumbnail moves it to the front of the recent list, saves the list and runs
 * RetrieveImageTask, which stores the file path in the default shared preferences under FILE_PATH.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.JSONParser;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.image.Utils;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityImageSearch extends FragmentActivity{
	
	/**
	 * Subdirectory name given to ImageCache.ImageCacheParams for this screen's thumbnail cache.
	 */
	private static final String IMAGE_CACHE_DIR = "search_thumbs";
	
	private int mImageThumbSize;
    private int mImageThumbSpacing;
    private GridAdapter gridAdapter;
    private ImageFetcher mImageFetcher;
    /**
     * Set when a tap starts RetrieveImageTask and blocks further picks; it is cleared only when a
     * download fails.
     */
    private boolean downloading;
    
    /**
     * Items the grid shows. Every GridAdapter built here wraps this same list, so changes appear
     * after notifyDataSetChanged.
     */
    private ArrayList<ImageBean> list = new ArrayList<ImageBean>();
	/**
	 * Recently picked images, newest first, mirrored to recent_images.json by save().
	 */
	private ArrayList<ImageBean> recentList = new ArrayList<ImageBean>();
	
	private GridView grid;
	private EditText txtSearchText;
	/**
	 * Percent-encoded query of the last search. It stays null until a search runs, which keeps
	 * scroll paging off while only recent images show.
	 */
	String strSearch = null;
	boolean error = false;
	/**
	 * True from btnSearchClick until getImagesTask finishes, so a second search and scroll paging
	 * cannot overlap a running request.
	 */
	private boolean searching = false;
	private Activity activity;
	
	/**
	 * Paging guard for handleScroll: it is set when a page request starts and cleared once the
	 * grid's item count grows past previousTotal.
	 */
	private boolean loading;
	private int previousTotal;
	/**
	 * currentPage is post-incremented each time a task starts, so it holds the next page number;
	 * totalPages is computed from totalHits.
	 */
	private int currentPage = 0, totalPages = 0;
	/**
	 * Column count last applied to the adapter. A value of 0 forces resizeGridAdapter to apply the
	 * next computed count.
	 */
	private int columns;
	/**
	 * Item picked by the last tap; RetrieveImageTask reads its image URL.
	 */
	protected ImageBean imageBean;
	
	/**
	 * Title cover view whose height sets the height of the adapter's empty top row.
	 */
	private View topBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		this.setContentView( R.layout.activity_image_search );
		init();
	}
	
	private void init(){
		ImageView button = (ImageView)findViewById( R.id.back );
		UIManager.setPressAction( button );
		button.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		button.setColorFilter( ThemeManager.getTopBarIconColor() );
		
		View pixabayButton = findViewById( R.id.pixabay_button );
		UIManager.setPressAction( pixabayButton );
		pixabayButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pixabay.com"));
				startActivity(browserIntent);
			}
		});
		
		View backgroundPane = (View) findViewById( R.id.background );
		backgroundPane.setBackgroundColor( ThemeManager.getBackgroundColor() );
		
		View titleCover = (View) findViewById( R.id.title_cover );
		// An alpha of 200 out of 255 leaves thumbnails that scroll under the cover partly visible.
		titleCover.setBackgroundColor( ColorUtils.getTransparentColor(ThemeManager.getBackgroundColor(), 200) );
		topBar = titleCover;
		
		downloading = false;
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);
        mImageFetcher = new ImageFetcher(this, mImageThumbSize, getResources().getDimension(R.dimen.corner_radius));
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		
		this.activity = this;
		
		grid = (GridView) findViewById( R.id.grid );
		
		txtSearchText = (EditText) findViewById( R.id.txtViewSearch );
		txtSearchText.setTextColor( ThemeManager.getTopBarIconColor() );
		txtSearchText.setHintTextColor( ThemeManager.getTopBarIconColor() );
		txtSearchText.requestFocus();
		// The field takes focus, but the soft keyboard is kept hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		txtSearchText.setOnKeyListener( new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean stop = false;
				// onKey fires for both key down and key up, and the searching flag makes the second
				// call a no-op. Returning true keeps Enter out of the text field.
				if( keyCode == KeyEvent.KEYCODE_ENTER ){
					btnSearchClick();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearchText.getWindowToken(), 0);
					stop = true;
				}
				return stop;
			}
		});
		
		grid.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if( position >= 0 ){
					// downloading is cleared only after a failed download, because a successful pick
					// always finishes the activity. A second tap while the download runs is ignored.
					if( !downloading ){
						// Header positions return null from getItem, so taps on the empty top row
						// do nothing.
						imageBean = (ImageBean) gridAdapter.getItem( position );
						if( imageBean != null ){
							downloading = true;
							// Removing an entry equal to the pick before inserting it at index 0
							// keeps a single copy of it at the front of the recent list.
							if( recentList.contains( imageBean ) ){
								recentList.remove( imageBean );
							}
							recentList.add( 0, imageBean );
							// The history is saved before the download starts, so the pick stays
							// in it even if the download fails.
							try {
								save();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							new RetrieveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}
			}
		});
		
		grid.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean stop = false;
				if( position >= 0 ){
					final ImageBean imageBean = (ImageBean) gridAdapter.getItem( position );
					// Only items from the recent list can be deleted. For any other item the long
					// press is not consumed.
					if( recentList.contains( imageBean ) ){
						CustomDialog d = new CustomDialog(ActivityImageSearch.this);
						d.show();
						d.setMessage( Strings.get(R.string.prompt_delete_item) );
						d.setPositiveButton( Strings.get(R.string.yes), new View.OnClickListener(){
							public void onClick(View v) {
								d.dismiss();
								// Removing the item from both lists and then saving drops it from
								// the grid and from the file.
								list.remove( imageBean );
								recentList.remove( imageBean );
								gridAdapter.notifyDataSetChanged();
								try {
									save();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
						d.setNegativeButton( Strings.get(R.string.no), new View.OnClickListener(){
							public void onClick(View v) {}
						});
						// Returning true consumes the long press, so no item click follows it.
						stop = true;
					}
				}
				return stop;
			}
		});
		
		 grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			 public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				 // Thumbnail loading pauses during a fling and resumes for every other scroll
				 // state.
				 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					 mImageFetcher.setPauseWork(true);
				 } else {
					 mImageFetcher.setPauseWork(false);
				 }
			 }
			 public void onScroll(AbsListView absListView, int firstVisibleItem,
								  int visibleItemCount, int totalItemCount) {
				// Paging runs only after a search; the recent list is shown as one fixed set.
				if (strSearch != null){
					handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);
				}
			 }
		});
		
		// Runs on every layout pass. resizeGridAdapter acts only when the column count changes, so
		// repeated calls cost little.
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		       @Override
		       public void onGlobalLayout() {
		           resizeGridAdapter();
		       }

		   });
		
		if( gridAdapter != null ){
			grid.setAdapter( gridAdapter );
			resizeGridAdapter();
		}
		
		// Fills the grid with recent images until the first search replaces them.
		loadRecentImages();
	}
	
	private void loadRecentImages(){
		try {
			// load() clears recentList before parsing, so a read or parse error printed here
			// leaves the history empty.
			load();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// list gets its own copy of the recent entries, so search results can replace list without
		// touching the history.
		list.clear();
		for(ImageBean i: recentList) list.add( i );
		gridAdapter = new GridAdapter( activity, list );
		grid.setAdapter( gridAdapter );
		gridAdapter.notifyDataSetChanged();
		resizeGridAdapter();
	}
	
	/**
	 * Derives the column count from the grid width divided by thumbnail size plus requested
	 * horizontal spacing, then sets the item height to the width per column minus the thumbnail
	 * spacing. Example: a 1080 px grid with 200 px thumbs and 16 px spacing gives 1080 / 216 = 5
	 * columns and 1080 / 5 - 16 = 200 px items. Before layout the width is 0, so numCols is 0,
	 * nothing changes, and the adapter count stays 0.
	 */
	protected void resizeGridAdapter() {
        if (gridAdapter != null) {
            final int numColumns = grid.getRequestedHorizontalSpacing();
            int columnWidth = numColumns;
            int numCols = (int) Math.floor(grid.getWidth() / (mImageThumbSize + columnWidth));
            if (numCols > 0 && numCols != columns) {
            	 columns = numCols;
            	 columnWidth = grid.getWidth() / columns - mImageThumbSpacing;
                 gridAdapter.setNumColumns(columns);
                 gridAdapter.setItemHeight(columnWidth);
            }
        }
    }
	
	/**
	 * Endless-scroll check. When the last visible position reaches the item count, which includes
	 * the header row, the next page is requested and loading blocks further requests until the
	 * count grows. Example: 60 results plus 3 header cells give 63 items, and reaching the end
	 * with no search running starts the next page.
	 */
	protected void handleScroll(int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		if(loading){
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
			}
		}else{
			int lastInScreen = firstVisibleItem + visibleItemCount;
			if(lastInScreen == totalItemCount && !searching){
					// The post-increment happens before the task runs, and doInBackground reads
					// the field, so the URL carries the incremented number; after a new search,
					// the first request asks for page 1.
					new getImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage++);
					loading = true;
			}
		}
	}
	
	public static final String JSON_RESULTS = "results";
	public static final String JSON_THUMB_URL = "tbUrl";
	public static final String JSON_URL = "url";
	/**
	 * Builds beans from objects that hold tbUrl and url. An object missing either key is skipped
	 * after its error is printed, so the result can be shorter than the array.
	 */
	public ArrayList<ImageBean> getImageList( JSONArray resultArray) {
		ArrayList<ImageBean> listImages = new ArrayList<ImageBean>();
		
		for(int i = 0; i < resultArray.length(); i++){
			try {
				JSONObject obj = resultArray.getJSONObject(i);
				ImageBean bean = new ImageBean();
				bean.setThumbUrl( obj.getString(JSON_THUMB_URL) );
				bean.setImageUrl( obj.getString(JSON_URL) );
				listImages.add( bean );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	  
		return listImages;
	}
	
	/**
	 * The adapter reads list directly, so notifying it and resizing refresh the grid; the argument
	 * is not read.
	 */
	public void setListViewAdapter( ArrayList<ImageBean> images) {
		gridAdapter.notifyDataSetChanged();
		resizeGridAdapter();
	}
	
	/**
	 * Ignored while a search runs. Otherwise it resets paging and columns, detaches the adapter,
	 * empties list, and attaches a fresh adapter over list before the first page task starts.
	 */
	private void btnSearchClick(){
		if( !searching ){
			searching = true;
			
			loading = false;
			currentPage = 0;
			totalPages = 0;
			// Zeroing columns makes resizeGridAdapter push the column count and item height into
			// the new adapter, whose count stays 0 until then.
			columns = 0;
	        grid.setAdapter(null);
	        list.clear();
	        FileManager.clearCache();
			strSearch = txtSearchText.getText().toString();
			// Percent-encoding makes the typed text usable as the q parameter of the request URL.
			strSearch = Uri.encode( strSearch );
			
			gridAdapter = new GridAdapter( activity, list );
			grid.setAdapter( gridAdapter );
			
			new getImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage++);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forces the grid to lay out again, so the global layout listener recalculates the columns
		// for the new width.
		grid.forceLayout();
	}
	
	/* create the list of thumbnails in json */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		
		// The output has the shape {"results": [{"tbUrl": ..., "url": ...}]}, the same shape
		// load() parses.
		JSONArray recent = getRecentJSONArray();
		json.put(JSON_RESULTS, recent);
		
		return json;
	}
	
	/**
	 * Null entries and entries lacking either URL are left out, so every saved object carries both
	 * keys.
	 */
	private JSONArray getRecentJSONArray() throws JSONException{
		JSONArray json = new JSONArray();
		String thumb;
		String image;
		for(ImageBean i: recentList){
			if (i != null){
				thumb = i.getThumbUrl();
				image = i.getImageUrl();
				if (thumb != null && image != null){
					JSONObject o = new JSONObject();
					o.put(JSON_THUMB_URL, i.getThumbUrl());
					o.put(JSON_URL, i.getImageUrl());
					json.put(o);
				}
			}
		}
		return json;
	}
	
	/**
	 * Replaces recentList with the contents of the file. A missing file or a null stream leaves
	 * the list empty, and a parse failure throws after the clear, which also leaves it empty.
	 */
	public void load() throws IOException, JSONException {
		recentList.clear();
		BufferedReader reader = null;
		try{
			InputStream in = FileManager.getFile(FileManager.getProjectsPath(), "recent_images.json");
			if( in != null ){
				reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder jsonString = new StringBuilder();
				String line = null;
				// Lines are joined without separators; the JSON parser needs no line breaks
				// between tokens.
				while( ( line = reader.readLine() ) != null) {
					jsonString.append( line );
				}
				
				// Parse the stored recent images
			    JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString.toString()).nextValue();
			    List<ImageBean> recent = getImageList( jsonObject.getJSONArray(JSON_RESULTS) );
			    for(ImageBean i: recent){
			    	recentList.add(i);
			    }
			    
			}
		}catch( FileNotFoundException fnfe ){
		} finally {
			if (reader != null) 
		    	 reader.close();
		}
	}
	
	/**
	 * Writes the whole recent list and overwrites the file on each call. The writer is closed in
	 * finally even when the write throws.
	 */
	public void save() throws JSONException, IOException {
		JSONObject json = toJSON();
		
		Writer writer = null;
		try{
			OutputStream out = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "recent_images.json");
			writer = new OutputStreamWriter(out);
			writer.write( json.toString() );
		}finally {
			if( writer != null ) writer.close();
		}
	}
	
	/**
	 * Downloads the picked image's full URL behind a cancelable progress dialog, into a file in
	 * the extra path named by ImageCache.hashKeyForDisk of that URL.
	 */
	class RetrieveImageTask extends AsyncTask<Void, Void, Void> {
		
		private Exception exception;
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
		  super.onPreExecute();
		  this.dialog = ProgressDialog.show(ActivityImageSearch.this, null, Strings.get(R.string.please_wait), true, true);
		}

	    protected Void doInBackground(Void... urls) {

	    	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ActivityImageSearch.this );
	          
	         String filename = ImageCache.hashKeyForDisk( imageBean.getImageUrl() );	
	         
	         String fullFilename = FileManager.getFilePath(FileManager.getExtraPath(), filename);
	         // The path is stored before the download, and commit() writes it synchronously; the
	         // caller reads it under FILE_PATH after RESULT_OK.
	         prefs.edit().putString( "FILE_PATH", fullFilename ).commit();
	      
	         // A file that already exists is reused, so picking the same image again skips the
	         // network.
	         if( !FileManager.fileExists(FileManager.getExtraPath(), filename) ){
	          
	        	 File f = new File( fullFilename );

				 InputStream is = null;
				 OutputStream os = null;
				 try {
					is = new URL( imageBean.getImageUrl() ).openStream();
					os = new FileOutputStream( f );
					Utils.CopyStream(is, os);
					os.close();
				 } catch( MalformedURLException mue ){
					exception = mue;
					mue.printStackTrace();
				 } catch( Exception ex ){
					exception = ex;
			    	ex.printStackTrace();
			     } finally {
					FileManager.closeQuietly( is );
					FileManager.closeQuietly( os );
				 }
				 // A failed copy deletes the partial file, so the exists check above will not
				 // reuse it later.
				 if( exception != null ) f.delete();
	         }
			
	         return null;
	    }

	    protected void onPostExecute(Void v) {
	    	dialog.dismiss();
	    	// On failure the activity stays open and downloading is cleared, so another image can
	    	// be tapped.
	    	if( exception != null ){
	    		downloading = false;
	    		return;
	    	}
	    	setResult(Activity.RESULT_OK);
	        finish();
	    }
     }
	
	/**
	 * Fetches one page of up to 60 Pixabay hits for strSearch and appends them to list on the UI
	 * thread.
	 */
	public class getImagesTask extends AsyncTask<Integer, Void, Void> {

        ProgressDialog dialog;
        /**
         * Filled on the background thread and handed to list only in onPostExecute, so list
         * changes happen on the UI thread.
         */
        private ArrayList<ImageBean> results = new ArrayList<ImageBean>();
        /**
         * Set when the request returns null; onPostExecute then empties list.
         */
        private boolean clearList;

        @Override
        protected void onPreExecute()
        {
          super.onPreExecute();
          this.dialog = ProgressDialog.show(ActivityImageSearch.this, null, Strings.get(R.string.please_wait), true, true);
        }

       @Override
       protected Void doInBackground(Integer... params) {
    	   
        	JSONParser jsonParser = new JSONParser();
        	try {
				
				String KEY = "YOUR_PIXABAY_API_KEY";
				String image_type = "photo";
				String orientation = "all";
				String category = null;
				String editors_choice = "false";
				String safesearch = "true";
				String order = "popular";
				String response_group = "high_resolution";
				int itemsPerPage = 60;
				
				String query = strSearch.replace(" ", "+");
				List<String[]> prms = new ArrayList<String[]>();
				// With 60 per page, page 2 covers hits 61 to 120.
				String url = "https://pixabay.com/api/?key="+KEY+"&q="+query+"&page="+currentPage+"&per_page="+itemsPerPage+
						"&image_type="+image_type+"&orientation="+orientation+"&editors_choice="+editors_choice+"&safesearch="+safesearch+"&order="+order+
						"&response_group="+response_group;
				
				if( category != null ){
					url += "&category="+category;
				}
				
				JSONObject json = jsonParser.getJSONFromUrl(url, prms);
				// A null response counts as no results: list gets emptied and totalPages is
				// zeroed.
				if( json == null ){
					clearList = true;
					totalPages = 0;
					return null;
				}
								
				json.getInt("total");
				int totalHits = json.getInt("totalHits");
				// Example: 130 hits at 60 per page give ceil(2.17) = 3 pages.
				totalPages = (int) Math.ceil( (float)totalHits/(float)itemsPerPage );
				String previewURL, fullHDURL;
				
				// Each hit holds the preview URL used as thumbnail and the full HD URL used for download
				JSONObject o;
				JSONArray hitsArray = json.getJSONArray("hits");
				for(int i = 0; i < hitsArray.length(); i++){
					ImageBean b = new ImageBean();
					o = hitsArray.getJSONObject(i);
					previewURL = o.getString("previewURL");
					// These values are read only to require their keys. getString or getInt throws
					// JSONException when a key is missing, which ends the loop, and the hits read
					// before it stay in results.
					o.getString("webformatURL");
					o.getInt("webformatWidth");
					o.getInt("webformatHeight");
					o.getInt("imageWidth");
					o.getInt("imageHeight");
					o.getString("largeImageURL");
					fullHDURL = o.getString("fullHDURL");
					o.getString("imageURL");
					// fullHDURL becomes the download URL and previewURL the thumbnail.
					b.setImageUrl( fullHDURL );
					b.setThumbUrl( previewURL );
					results.add(b);
				}
				
			} catch (JSONException e) {

			}

           return null;
         }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            if( clearList ) list.clear();
            list.addAll( results );
            setListViewAdapter( list );
            // The dialog is cancelable, so it is dismissed only if it is still showing.
            if( dialog.isShowing() ) dialog.dismiss();
    		// Clearing searching lets Enter start a new search and lets handleScroll request the
    		// next page.
    		searching = false;
            if(!error){	
                loading = false;
                grid.requestFocus();
            }
        }
     }
	
	/**
	 * Grid adapter whose first mNumColumns positions are empty header cells as tall as the top
	 * bar; each later position maps to list index position - mNumColumns.
	 */
	private class GridAdapter extends BaseAdapter {
        public List<ImageBean> listImages;
        private final Context mContext;
        private int mItemHeight = 0;
        private int mActionBarHeight = 0;
        private int mNumColumns = 0;
        private android.widget.AbsListView.LayoutParams mImageViewLayoutParams;

        public GridAdapter(Context context, List<ImageBean> files) {
            super();
            mContext = context;
            listImages = files;
            mImageViewLayoutParams = new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            // Size + number of columns for top empty row
            return getNumColumns() == 0 ? 0 : list.size() + mNumColumns;
        }

        @Override
        public Object getItem(int position) {
            return position < mNumColumns ?
                    null : list.get(position - mNumColumns );
        }

        @Override
        public long getItemId(int position) {
            // Ids are list indexes, with 0 for header cells.
            return position < mNumColumns ? 0 : position - mNumColumns;
        }

        @Override
        public int getViewTypeCount() {
            // Two types of views, the normal ImageView and the top row of empty views
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types keep recycled header Views and ImageViews apart, which lets
            // getView cast convertView to ImageView.
            return (position < mNumColumns) ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // First check if this is the top row
            if (position < mNumColumns) {
                if (convertView == null) {
                    convertView = new View(mContext);
                }
                // Set empty view with height of the top bar
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, topBar.getHeight()));
                return convertView;
            }

            // Now handle the main ImageView thumbnails
            ImageView imageView;
            if (convertView == null) { // if it's not recycled, instantiate and initialize
                imageView = new RecyclingImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(mImageViewLayoutParams);
            } else { // Otherwise re-use the converted view
                imageView = (ImageView) convertView;
            }

            if( mNumColumns != 0 ){
                // Check the height matches our calculated column width
                if (imageView.getLayoutParams().height != mItemHeight) {
                    imageView.setLayoutParams(mImageViewLayoutParams);
                }

	            // Load the thumbnail asynchronously into the ImageView
            	ImageBean imageBean = listImages.get(position - mNumColumns);
            	// Beans reporting isLocal load through loadLocalImage; all others load through
            	// loadImage.
            	if( imageBean.isLocal() ) {
            		mImageFetcher.loadLocalImage(imageBean.getThumbUrl(), imageView);
            	} else {
            		mImageFetcher.loadImage(imageBean.getThumbUrl(), imageView);
            	}
	            
	            return imageView;
            }
            return imageView;
        }

        /**
         * Sets the item height. Useful for when we know the column width so the height can be set
         * to match.
         */
        public void setItemHeight(int height) {
            // Returning early on an unchanged height avoids redrawing the whole grid for nothing.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams =
                    new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        /**
         * Takes effect on the next notifyDataSetChanged. resizeGridAdapter calls setItemHeight
         * right after this, which notifies when the height changes.
         */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }

    }

}
