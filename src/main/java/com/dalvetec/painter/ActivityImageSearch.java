/*
 * Lets the user type a query, fetches eight pages of image results from a remote JSON search
 * endpoint, shows the thumbnails in a grid, and downloads the tapped image into the file named by
 * the FILE_PATH preference before finishing. The Enter key calls btnSearchClick, which starts
 * getImagesTask. That task's onPostExecute fills the shared list and attaches a fresh GridAdapter.
 * A tap on the grid then starts RetrieveImageTask for the chosen bean. The searching and
 * downloading flags keep one search and one download at a time, and resizeGridAdapter sizes the
 * columns once the grid has a width.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import com.dalvetec.infinitestudio.image.Utils;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;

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

public class ActivityImageSearch extends FragmentActivity{

    protected ImageBean imageBean;
    private GridView grid;
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private GridAdapter gridAdapter;
    private ImageFetcher mImageFetcher;
    private static final String IMAGE_CACHE_DIR = "search_thumbs";
    private Activity activity;
    /**
     * Collects the results of the current search across all eight pages. It is cleared at the
     * start of each search and handed straight to the new adapter, which keeps the same list
     * object.
     */
    private ArrayList<ImageBean> list=new ArrayList<ImageBean>();
    String strSearch=null;
    boolean error=false;
    /**
     * Page offset added to every request's start index; at its value of 0 the eight requests cover
     * start indices 0 through 56.
     */
    private int page = 0;
    private EditText txtSearchText;
    private boolean searching = false;

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {//Horizontalscreen
            setContentView(R.layout.activity_image_search);
        } else {//Verticalscreen
            setContentView(R.layout.activity_image_search);
        }

        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.init(this);
        setContentView(R.layout.activity_image_search);
        init();
    }

    /**
     * Binds the freshly inflated views: applies theme colors, builds a new ImageFetcher with its
     * cache, and wires the search, tap, scroll and layout listeners. Because it runs after every
     * configuration change as well as on create, it ends by reattaching any adapter that already
     * exists.
     */
    private void init() {
    	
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
    	
    	// Reset on every init, so a tap can start a download again after the layout is rebuilt.
    	downloading = false;
    	
    	mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        // Set up ImageFetcher and add cache
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher.addImageCache(this.getSupportFragmentManager(), cacheParams);

        activity=this;
        grid = (GridView) findViewById(R.id.grid);
        txtSearchText = (EditText)findViewById(R.id.txtViewSearch);
        txtSearchText.setTextColor(ThemeManager.getTopBarIconColor());
        
        txtSearchText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Any Enter key event, press or release, calls the search; the searching flag
                // ignores the repeat while the first search is still running.
                if ((keyCode == KeyEvent.KEYCODE_ENTER))
                {
                	btnSearchClick();
                	
                	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            		imm.hideSoftInputFromWindow(txtSearchText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
            	// Only the first tap starts a download. The flag is not cleared here because the
            	// task finishes the activity when it completes.
            	if(downloading==false)
            	{
	            	downloading=true;
	                imageBean=list.get(position);
	                new RetrieveImageTask().execute();
            	}
            }
        });

        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pauses thumbnail loading during a fling and resumes it for the idle and
                // touch-scroll states.
                if (scrollState == SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        
        // Adjust column size once the grid has been laid out
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass. resizeGridAdapter returns at once once the columns
                // are set, so only the first pass with a usable width does any work.
                resizeGridAdapter();
            }
        });
        
        // After a configuration change the adapter outlives the old grid; zeroing its column count
        // makes resizeGridAdapter compute columns again for the new width.
        if(gridAdapter != null) {
        	grid.setAdapter(gridAdapter);
        	gridAdapter.setNumColumns(0);
        	resizeGridAdapter();
        }
        
    }
    
    private void loadRecentImages() {
    	String[] files = FileManager.getFiles(FileManager.getExtraPath(), true);
    	List<ImageBean> beans = new ArrayList<ImageBean>(files.length);
    	for(String s : files) {
    		ImageBean bean = new ImageBean();
    		bean.setImageUrl(s);
    		bean.setThumbUrl(s);
    		bean.setLocal(true);
    		beans.add(bean);
    	}
    	
    	gridAdapter = new GridAdapter(activity, beans);
    	grid.setAdapter(gridAdapter);
    	resizeGridAdapter();
    }

    /**
     * Columns are computed once per adapter. After that, numColumns is nonzero and the method
     * returns early; init resets it when the adapter is reattached.
     */
    protected void resizeGridAdapter() {
        // If there is no adapter or columns have already been calculated, there's nothing to do
        if (gridAdapter == null || gridAdapter.getNumColumns() != 0) {
            return;
        }

        // Integer division fixes the count before the float division runs. For example, width 1080
        // with thumb size 100 and spacing 8 gives 1080 / 108 = 10 columns. A width of 0 before
        // layout gives 0 columns, so nothing is set and a later layout pass retries.
        final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1.0f);
        if (numColumns > 0) {
            // In that example, 1080 / 10 - 8 = 100, so cells are 100 pixels high to match their
            // width, and the fetcher decodes thumbnails at that size.
            final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
            gridAdapter.setNumColumns(numColumns);
            gridAdapter.setItemHeight(columnWidth);
            mImageFetcher.setImageSize(columnWidth);
        }
    }
    
    private boolean downloading;
    /**
     * Copies the selected full-size image to the FILE_PATH file. Errors are printed;
     * onPostExecute sets RESULT_CANCELED on failure and finishes either way.
     */
    class RetrieveImageTask extends AsyncTask<Void, Void, Void> {
    	
    	ProgressDialog dialog;

        private Exception exception;
        
        protected void onPreExecute() {
        	super.onPreExecute();
        	dialog = ProgressDialog.show(ActivityImageSearch.this, null,  Strings.get(R.string.loading) + "...", true, true);
        }

        /**
         * Reads the destination path from the default preferences, then streams the full-size
         * image URL into that file. The nested finally blocks close the output and then the input
         * even when the copy throws. Any failure is kept in exception for onPostExecute.
         */
        protected Void doInBackground(Void... params) {
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityImageSearch.this);
        	File f=new File(prefs.getString("FILE_PATH", null));
            try {
            	InputStream is=new java.net.URL(imageBean.getImageUrl()).openStream();
            	try {
            		OutputStream os = new FileOutputStream(f);
            		try {
            			Utils.CopyStream(is, os);
            		} finally {
            			os.close();
            		}
            	} finally {
            		is.close();
            	}
            } catch (MalformedURLException e) {
            	e.printStackTrace();
            	exception = e;
            }catch(Exception  ex){
               ex.printStackTrace();
               exception = ex;
            }
            return null;
        }

        protected void onPostExecute(Void v) {
        	dialog.dismiss();
        	
            setResult(exception == null ? RESULT_OK : RESULT_CANCELED);
        	
    		finish();
        }
        
    }

    /**
     * Starts a new search unless one is running. It empties the grid and the result list,
     * percent-encodes the query text so it can sit inside the request URL, and launches
     * getImagesTask, which clears searching when done.
     */
    private void btnSearchClick() {
    	if(searching == false) {
	    	searching = true;
	    	error = false;
	    	
        	grid.setAdapter(null);
        	list.clear();
        	FileManager.clearCache();
        	
    		strSearch=txtSearchText.getText().toString();
    		strSearch = Uri.encode(strSearch);
    		System.out.println("Search string => "+strSearch);
            
            new getImagesTask().execute();
    	}
	}

    /**
     * The new adapter starts with a column count of 0. resizeGridAdapter therefore computes
     * columns at once if the grid already has a width, or on the next layout pass.
     */
    public void SetListViewAdapter(ArrayList<ImageBean> images)
   	{
    	gridAdapter=new GridAdapter(activity, images);
        grid.setAdapter(gridAdapter);
        
        // Adjust column size - see runnable added to the view tree observer
        resizeGridAdapter();
   	}
    
    /**
     * Supplies one RecyclingImageView per bean, sized by the height that resizeGridAdapter sets,
     * and loads each thumbnail through the activity's shared ImageFetcher.
     */
    private class GridAdapter extends BaseAdapter {
    	private final Context mContext;
    	private int mItemHeight = 0;
        private int mActionBarHeight = 0;
        private int mNumColumns = 0;
        private android.widget.AbsListView.LayoutParams mImageViewLayoutParams;
    	public List<ImageBean> listImages;
    	
    	public GridAdapter(Context context, List<ImageBean> images)
        {
    		mContext = context;
    		listImages = images;
    		mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        }

		public int getCount() {
			return listImages.size();
		}

		public Object getItem(int position) {
			return listImages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public int getViewTypeCount() {
            return 1;
        }
		
		public int getItemViewType(int position) {
            return 0;
        }
		
		/**
	     * @see android.widget.ListAdapter#hasStableIds()
	     */
	    @Override
	    public boolean hasStableIds() {
	        return true;
	    }
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup container) {
	    	// Now handle the main ImageView thumbnails
	        ImageView imageView;
	        if (convertView == null) { // if it's not recycled, instantiate and initialize
	            imageView = new RecyclingImageView(mContext);
	            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            imageView.setLayoutParams(mImageViewLayoutParams);
	        } else { // Otherwise re-use the converted view
	            imageView = (ImageView) convertView;
	        }

	        // Check the height matches our calculated column width
	        if (imageView.getLayoutParams().height != mItemHeight) {
	            // A recycled view may still carry params from an older height; swapping in the
	            // current params makes it match the column width.
	            imageView.setLayoutParams(mImageViewLayoutParams);
	        }

	        // Finally load the image asynchronously into the ImageView, this also takes care of
	        // setting a placeholder image while the background thread runs
	        ImageBean imageBean = listImages.get(position);
	        mImageFetcher.loadImage(imageBean.getThumbUrl(), imageView, imageBean.isLocal());
	        
	        return imageView;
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
	        // Builds fresh params with the new height, updates the fetcher's decode size and
	        // refreshes every cell, so the visible ones pick up the height.
	        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
	        mImageFetcher.setImageSize(height);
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
	 * Downloads eight result pages in the background, each into its own JSON field. Then, on the
	 * UI thread, it pulls every page's results into list and shows them.
	 */
	public class getImagesTask extends AsyncTask<Void, Void, Void> {

		JSONObject json1;
		JSONObject json2;
		JSONObject json3;
		JSONObject json4;
		JSONObject json5;
		JSONObject json6;
		JSONObject json7;
		JSONObject json8;

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ActivityImageSearch.this, null,
					Strings.get(R.string.loading) + "...", true, true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// fetch 8 pages of 8 results each
			for (int i = 0; i < 8; i++) {
				try {
					// Request i asks for 8 results starting at i * 8 + page * 8; with page 0,
					// request 3 starts at 24.
					URL url = new URL(
							"https://ajax.googleapis.com/ajax/services/search/images?v=1.0&q="
									+ strSearch + "&rsz=8&start=" + (i * 8 + page * 8));

					// Open a connection to that URL.
					URLConnection uc = url.openConnection();

					// Get the JSON response.
					String line;

					StringBuilder builder = new StringBuilder();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(uc.getInputStream()));
					
					try {
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
					} finally {
						reader.close();
					}
					System.out.println("Builder string => " + builder.toString());
					// Stores each page in the field matching its index, so onPostExecute reads the
					// pages back in request order.
					switch (i) {
					case 0:
						json1 = new JSONObject(builder.toString());
						break;
					case 1:
						json2 = new JSONObject(builder.toString());
						break;
					case 2:
						json3 = new JSONObject(builder.toString());
						break;
					case 3:
						json4 = new JSONObject(builder.toString());
						break;
					case 4:
						json5 = new JSONObject(builder.toString());
						break;
					case 5:
						json6 = new JSONObject(builder.toString());
						break;
					case 6:
						json7 = new JSONObject(builder.toString());
						break;
					case 7:
						json8 = new JSONObject(builder.toString());
						break;
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Any failed page sets error, and onPostExecute then adds no results at all
					// for this search.
					error=true;
				} catch (IOException e) {
					e.printStackTrace();
					error=true;
				} catch (JSONException e) {
					e.printStackTrace();
					error=true;
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing())
				dialog.dismiss();

			// Cleared before the results are processed, so a new search can start even if parsing
			// fails.
			searching = false;
			
			if (error == false) {
				try {
					
					for (int i = 0; i < 8; i++) {

						JSONObject responseObject = null;

						// Each field read here was filled by the matching case in doInBackground,
						// which only happens when that page downloaded and parsed without error.
						switch (i) {
						case 0:
							responseObject = json1.getJSONObject("responseData");
							break;
						case 1:
							responseObject = json2.getJSONObject("responseData");
							break;
						case 2:
							responseObject = json3.getJSONObject("responseData");
							break;
						case 3:
							responseObject = json4.getJSONObject("responseData");
							break;
						case 4:
							responseObject = json5.getJSONObject("responseData");
							break;
						case 5:
							responseObject = json6.getJSONObject("responseData");
							break;
						case 6:
							responseObject = json7.getJSONObject("responseData");
							break;
						case 7:
							responseObject = json8.getJSONObject("responseData");
							break;
						}

						// ho trovato il responseObject
						JSONArray resultArray = responseObject
								.getJSONArray("results");

						ArrayList<ImageBean> listImages = getImageList(resultArray);

						// getImageList returns null when any entry of the page fails to parse, so
						// that whole page is dropped.
						if (listImages != null) {
							for (ImageBean o : listImages) {
								list.add(o);
							}
						}

					}

					SetListViewAdapter(list);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Maps each result object's tbUrl to the thumbnail and its url to the full image, in array
	 * order. An empty array yields an empty list. A missing key in any entry makes the method
	 * return null rather than a partial list.
	 */
	public ArrayList<ImageBean> getImageList(JSONArray resultArray) {

		// crea l'array che dovrà contenere le immagini trovate da Google
		ArrayList<ImageBean> listImages = new ArrayList<ImageBean>();

		try {
			// di ogni oggetto della responseData mi piglio i vari dati
			for (int i = 0; i < resultArray.length(); i++) {
				// mi pigilo l'oggetto della responseData con i dati relativi all'img
				JSONObject obj = resultArray.getJSONObject(i);

				// creo una nuova istanza che dovrà contenere i dati
				ImageBean bean = new ImageBean();

				// Prelevo i dati dal JSONObect e setto i parametri(Url vari, dimensio
				bean.setThumbUrl(obj.getString("tbUrl"));
				bean.setImageUrl(obj.getString("url"));
				System.out.println("Thumb URL => "+obj.getString("tbUrl"));

				// Lo aggiungo all'array delle immagini
				listImages.add(bean);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			listImages = null;
		}
		return listImages;
	}
}
