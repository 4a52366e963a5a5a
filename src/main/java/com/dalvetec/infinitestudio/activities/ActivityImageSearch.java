/*
 * Lets the user search Pixabay for images, browse the results and recently chosen images in a
 * grid, and pick one to download to a local file whose path goes back through the FILE_PATH
 * preference. A search resets the paging state and the shared list. getImagesTask then fetches
 * pages of up to 60 hits on a thread pool and appends them. The scroll listener asks for the next
 * page when the last cell becomes visible, until totalPages is reached. PixabayQuery holds the
 * filter state, seeded from preferences in onCreate and edited through the filter dialog. Picked
 * images move to the front of recentList, which load and save keep in recent_images.json.
 */
package com.dalvetec.infinitestudio.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.JSONParser;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.ui.RoundToggleButton;
import com.dalvetec.infinitestudio.ui.SpinnerIconAdapter;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * getMainContent and getTitleText override ActivityMaster; the title bar's content is replaced in
 * onCreate with a search field and a filter button.
 */
public class ActivityImageSearch extends ActivityMaster {

	public static final String JSON_RESULTS = "results";
	/**
	 * Keys of each entry in recent_images.json, written by getRecentJSONArray and read back by
	 * getImageList.
	 */
	public static final String JSON_URL = "url";
	public static final String JSON_THUMB_URL = "tbUrl";

	private EditText txtSearchText;

	// The list of images to display in the Grid
	private ArrayList<ImageBean> list = new ArrayList<ImageBean>();

	// This is passed back in the result
	protected ImageBean imageBean;

	// The list of recent images to display in the Grid
	private ArrayList<ImageBean> recentList = new ArrayList<ImageBean>();

	/**
	 * URI-encoded search text; it stays null until the first search, which keeps the scroll
	 * listener from paging the recent-images grid.
	 */
	String strSearch = null;

	boolean error = false;

	/**
	 * previousTotal is the grid item count recorded when the last page arrived, and handleScroll
	 * compares new counts against it.
	 */
	private int previousTotal;
	/**
	 * True from the moment a page request starts until the grid count grows past previousTotal or
	 * the task finishes.
	 */
	private boolean loading;

	private GridView grid;

	private Activity activity;

	private GridAdapter gridAdapter;

	/**
	 * Set by the first grid tap so that further taps are ignored while the chosen image downloads.
	 */
	private boolean downloading;

	/**
	 * Target thumbnail width in pixels, read from resources; resizeGridAdapter derives the column
	 * count from it.
	 */
	private int mImageThumbSize;
	private int columns;

	/**
	 * When true and a hit carries a vectorURL, RetrieveImageTask fetches the vector and saves it
	 * with an .svg name.
	 */
	public static boolean handlesVectorImages = false;

	@Override
	protected int getMainContent() {
		return R.layout.activity_image_search;
	}

	@Override
	protected String getTitleText() {
		return "";
	}

	///////// Filter
	private static final String PREF_IMAGE_SEARCH_ORDER = "PREF_IMAGE_SEARCH_ORDER";
	/**
	 * Preference keys for the filters that persist between visits; orientation and category have
	 * none, so they start from their defaults each time the activity is created.
	 */
	private static final String PREF_IMAGE_SEARCH_EDITORS_CHOICE = "PREF_IMAGE_SEARCH_EDITORS_CHOICE";
	private static final String PREF_IMAGE_SEARCH_TYPE = "PREF_IMAGE_SEARCH_TYPE";
	private static final String PREF_IMAGE_SEARCH_SAFE_SEARCH = "PREF_IMAGE_SEARCH_SAFE_SEARCH";
	private static final String PREF_IMAGE_SEARCH_OVER_18 = "PREF_IMAGE_SEARCH_OVER_18";

	private SharedPreferences prefs;
	/**
	 * Blocks a new search while getImagesTask is still running; it is cleared in that task's
	 * onPostExecute.
	 */
	private boolean searching = false;
	private PixabayQuery pixabayQuery = new PixabayQuery();
	/**
	 * Set and persisted once the date-picker check finds an age of 18 or more, so later
	 * safe-search toggles skip the check.
	 */
	private boolean over18 = false;

	/**
	 * Filter state for the request URL: the string fields go into the query, and the position
	 * fields remember spinner indexes so the dialog reopens on the same choices.
	 */
	private class PixabayQuery {

		String type = "all"; // all, photo, illustration, vector
		String orientation = "all"; // all, horizontal, vertical
		String category = null; // backgrounds, fashion, nature, science,
								// education, feelings, health, people, religion,
								// places, animals, industry, computer, food,
								// sports, transportation, travel, buildings,
								// business, music
		String order = "popular"; // popular, newest

		int typePosition = 0;
		int orientationPosition = 0;
		int categoryPosition = 0;
		int orderPosition = 0;
		boolean editorsChoice = true;
		boolean safeSearch = true; // can be overriden if over18

		/**
		 * The search text must already be URL-safe, since it is appended as is. The category is
		 * added only when set, so index 0 in setCategory means no category filter. For example,
		 * page 2 with perPage 60 yields &page=2&per_page=60.
		 */
		String getQuery(String search, int page, int perPage){
			String query =
			"https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY"
					+"&q="+search+"&page="+page +"&per_page="+perPage
					+"&image_type="+type +"&orientation="+orientation
					+"&editors_choice="+editorsChoice +"&safesearch="+safeSearch
					+"&order="+order +"&response_group=high_resolution";
			if(category != null){
				query += "&category="+category;
			}
			return query;
		}

		/**
		 * Maps a spinner index to the API value; an index outside 0 to 3 leaves type unchanged but
		 * still stores the index as typePosition.
		 */
		void setType(int index){
			switch (index){
				case 0:
					type = "all";
					break;
				case 1:
					type = "photo";
					break;
				case 2:
					type = "illustration";
					break;
				case 3:
					type = "vector";
					break;
			}
			typePosition = index;
		}

		/**
		 * Same mapping scheme as setType, for the indexes 0 to 2.
		 */
		void setOrientation(int index){
			switch (index){
				case 0:
					orientation = "all";
					break;
				case 1:
					orientation = "horizontal";
					break;
				case 2:
					orientation = "vertical";
					break;
			}
			orientationPosition = index;
		}

		/**
		 * Index 0 clears the category so getQuery omits the parameter; each index from 1 to 20
		 * picks one category name.
		 */
		void setCategory(int index){
			switch (index){
				case 0:
					category = null;
					break;
				case 1:
					category = "fashion";
					break;
				case 2:
					category = "nature";
					break;
				case 3:
					category = "backgrounds";
					break;
				case 4:
					category = "science";
					break;
				case 5:
					category = "education";
					break;
				case 6:
					category = "people";
					break;
				case 7:
					category = "feelings";
					break;
				case 8:
					category = "religion";
					break;
				case 9:
					category = "health";
					break;
				case 10:
					category = "places";
					break;
				case 11:
					category = "animals";
					break;
				case 12:
					category = "industry";
					break;
				case 13:
					category = "food";
					break;
				case 14:
					category = "computer";
					break;
				case 15:
					category = "sports";
					break;
				case 16:
					category = "transportation";
					break;
				case 17:
					category = "travel";
					break;
				case 18:
					category = "buildings";
					break;
				case 19:
					category = "business";
					break;
				case 20:
					category = "music";
					break;
			}
			categoryPosition = index;
		}

		/**
		 * Index 0 sorts by popularity, index 1 by newest first.
		 */
		void setOrder(int index){
			switch (index){
				case 0:
					order = "popular";
					break;
				case 1:
					order = "newest";
					break;
			}
			orderPosition = index;
		}

	}

	/**
	 * currentPage is advanced before each request and read by getImagesTask to build the URL;
	 * totalPages comes from the last response and caps paging.
	 */
	private int currentPage = 0;
	private int totalPages = 0;

	/**
	 * While a page is loading, this waits until the item count rises above previousTotal;
	 * otherwise, once the last cell is visible, it starts the next page. With totalPages 3, the
	 * first search leaves currentPage at 1. Scrolling then requests page 2 and page 3, and paging
	 * stops once currentPage reaches 3.
	 */
	protected void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(list.isEmpty()){
			return;
		}
		if(currentPage >= totalPages){
			//We've reached the upper bounds
			return;
		}
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
			}
		} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			new getImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{currentPage++});

			// Set right after launch so that repeated onScroll calls, while the last cell stays
			// visible, don't start another request.
			loading = true;
		}
	}

	/**
	 * Downloads the chosen image into the extra folder, hands its path back through the FILE_PATH
	 * preference, then finishes with RESULT_OK, or RESULT_CANCELED when the download fails.
	 */
	class RetrieveImageTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		/**
		 * Drives the result code chosen in onPostExecute.
		 */
		boolean failed = false;

		@Override
		protected Void doInBackground(Void... param) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ActivityImageSearch.this);

			String fileName = "";
			String urlToFetch = imageBean.getImageUrl();

			if(handlesVectorImages && imageBean.vectorURL != null){//Vectors handled
				urlToFetch = imageBean.vectorURL;
				fileName = FileManager.hashKeyForDisk(imageBean.vectorURL)+".svg";//save as vector
			}else {
				// Raster images are keyed by the hashed URL with no extension, so the same URL
				// always maps to the same cache file.
				fileName = FileManager.hashKeyForDisk(imageBean.getImageUrl());
			}
			String path = FileManager.getFilePath(FileManager.getExtraPath(), fileName);
			// The path is stored before the cache check and the download, so the caller finds it
			// even when the file already exists.
			prefs.edit().putString("FILE_PATH", path).commit();

			//Don't download if it already exists in cache
			if (FileManager.fileExists(FileManager.getExtraPath(), fileName)) {
				return null;
			}

			File file = new File(path);
			// Creates the extra folder if needed so that FileOutputStream can open the file.
			file.getParentFile().mkdirs();

			try {
				URL url = new URL(urlToFetch);
				try (InputStream input = url.openStream();
						OutputStream output = new FileOutputStream(file)) {
					FileManager.copyStream(input, output);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				failed = true;
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
				file.delete();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void _void) {
			if(!isFinishing()){
				dialog.dismiss();
			}
			// The activity finishes after every pick; a failure shows up only as RESULT_CANCELED.
			setResult(failed ? RESULT_CANCELED : RESULT_OK);
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ActivityImageSearch.this, null, Strings.get(R.string.please_wait), true, true);
		}
	}

	/**
	 * Starts a fresh search. It is ignored while one is running; otherwise it resets paging,
	 * empties the shared list and gives the grid a new adapter before requesting the first page.
	 */
	private void btnSearchClick() {

		if(searching) return;
		searching = true;

		loading = false;
		currentPage = 0;
		totalPages = 0;

		columns = 0;
		grid.setAdapter(null);

		list.clear();
		FileManager.clearCache();

		strSearch = txtSearchText.getText().toString();
		// Encoding the raw text lets it be concatenated into the query URL.
		strSearch = Uri.encode(strSearch);

		// The new adapter starts with zero columns and reports no items until resizeGridAdapter
		// sets them after layout.
		gridAdapter =  new GridAdapter(activity, list);
		grid.setAdapter(gridAdapter);

		new getImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{currentPage++});
	}

	/**
	 * Fetches one page of up to 60 hits in the background and appends them to list on the UI
	 * thread.
	 */
	public class getImagesTask extends AsyncTask<Integer, Void, Void> {
		ProgressDialog dialog;
		/**
		 * Filled off the UI thread and merged into list only in onPostExecute, so the adapter's
		 * list is only changed on the UI thread.
		 */
		ArrayList<ImageBean> loaded = new ArrayList<ImageBean>();
		boolean failed = false;

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				JSONParser jsonParser = new JSONParser();
				String search = strSearch.replace(" ", "+");
				ArrayList<String> errors = new ArrayList<String>();

				// Reads the field currentPage, which the caller has already advanced, so a new
				// search requests page 1 and later scrolls request pages 2, 3 and so on.
				String searchURL = pixabayQuery.getQuery(search, currentPage, 60);

				JSONObject json = jsonParser.getJSONFromUrl(searchURL, errors);
				// A null response marks failure and zeroes totalPages, which stops handleScroll
				// from asking for more pages.
				if (json == null) {
					failed = true;
					totalPages = 0;
					return null;
				}
				int total = json.getInt("total");
				int totalHits = json.getInt("totalHits");
				// Float division and then a ceiling, so a partial last page still counts: 130 hits
				// give 130 / 60 = 2.17, rounded up to 3 pages.
				totalPages = (int) Math.ceil((float)totalHits / 60f);
				JSONArray results = json.getJSONArray("hits");

				for(int i = 0; i < results.length(); i++){
					ImageBean bean = new ImageBean();
					JSONObject result = results.getJSONObject(i);
					String previewURL = result.getString("previewURL");
					String webformatURL = result.getString("webformatURL");
					int webformatWidth = result.getInt("webformatWidth");
					int webformatHeight = result.getInt("webformatHeight");
					int imageWidth = result.getInt("imageWidth");
					int imageHeight = result.getInt("imageHeight");
					String largeImageURL = result.getString("largeImageURL");
					String fullHDURL = result.getString("fullHDURL");
					String imageURL = result.getString("imageURL");
					// vectorURL is optional in a hit; without it the bean's vectorURL stays null
					// and RetrieveImageTask uses the raster URL.
					String vectorURL = result.has("vectorURL") ? result.getString("vectorURL") : null;

					// The full HD URL is what RetrieveImageTask downloads, while the small preview
					// URL feeds the grid thumbnails.
					bean.setImageUrl(fullHDURL);
					bean.setThumbUrl(previewURL);
					bean.vectorURL = vectorURL;

					loaded.add(bean);
				}
			} catch (JSONException ignored) {}
			return null;
		}

		@Override
		protected void onPostExecute(Void _void) {
			super.onPostExecute(_void);
			// On failure the grid is emptied; loaded is empty in that case too, so nothing is
			// added back.
			if (failed) {
				list.clear();
			}
			list.addAll(loaded);
			setListViewAdapter(list);
			if (!isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared before the error check so that a new search can start even after a failed
			// one.
			searching = false;
			if(error) return;
			loading = false;
			grid.requestFocus();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ActivityImageSearch.this, null, Strings.get(R.string.please_wait), true, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		grid.forceLayout();
	}

	/**
	 * Restores filter state from preferences, replaces the title bar with a search field and a
	 * filter button, and wires grid clicks, paging and resizing. It then shows the saved recent
	 * images.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		//Filter
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		pixabayQuery.setType(prefs.getInt(PREF_IMAGE_SEARCH_TYPE, 0));
		pixabayQuery.setOrder(prefs.getInt(PREF_IMAGE_SEARCH_ORDER, 0));
		// The stored value replaces the field's initial true, falling back to false when nothing
		// has been saved.
		pixabayQuery.editorsChoice = prefs.getBoolean(PREF_IMAGE_SEARCH_EDITORS_CHOICE, false);
		pixabayQuery.safeSearch = prefs.getBoolean(PREF_IMAGE_SEARCH_SAFE_SEARCH, true);
		over18 = prefs.getBoolean(PREF_IMAGE_SEARCH_OVER_18, false);

		View pixabayButton = findViewById(R.id.pixabay_button);
		UIManager.setPressAction(pixabayButton);
		pixabayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pixabay.com"));
				startActivity(intent);
			}
		});

		downloading = false;

		Resources resources = getResources();
		mImageThumbSize = resources.getDimensionPixelSize(R.dimen.image_thumbnail_size);

		activity = this;

		grid = (GridView) findViewById(R.id.grid);

		{
			//Setup the title bar
			txtSearchText = new EditText(this);
			txtSearchText.setTextColor(ThemeManager.getTopBarIconColor());
			txtSearchText.setHintTextColor(ThemeManager.getTopBarIconColor());
			txtSearchText.setHint(R.string.search_hint);
			txtSearchText.setSelectAllOnFocus(true);
			txtSearchText.setSingleLine(true);

			//Filter button
			ImageView btnSearch = new ImageView(this);
			btnSearch.setColorFilter(ThemeManager.getTopBarIconColor());
			btnSearch.setImageResource(R.drawable.filter);
			UIManager.setPressAction(btnSearch);
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ActivityImageSearch.this);
					View view = activity.getLayoutInflater().inflate(R.layout.image_search_filter, null);
					builder.setView(view);
					setupFilterView(view);
					//If there's no text in search, don't allow the button.
					if(!txtSearchText.getText().toString().isEmpty()) {
						builder.setPositiveButton(Strings.get(R.string.search), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								btnSearchClick();
							}
						});
					}
					AlertDialog dialog = builder.create();
					dialog.show();
					// The filters' rows take the theme's icon colour, so the dialog takes the theme's card colour.
					dialog.getWindow().getDecorView().getBackground().setTint(ThemeManager.getForegroundColor());
				}
			});

			//SAB layout params
			LinearLayout.LayoutParams paramsSAB = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dialog_width), LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsSAB.weight = 1;
			paramsSAB.setMargins(0,0,(int)getResources().getDimension(R.dimen.margin_large),0);
			ViewGroup topBarHolder = (ViewGroup) findViewById(R.id.title_bar_content);
			topBarHolder.removeAllViews();
			topBarHolder.addView(txtSearchText, paramsSAB);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.button_size), (int)getResources().getDimension(R.dimen.button_size));
			params.setMargins(0,0,0,0);
			topBarHolder.addView(btnSearch, params);
		}

		txtSearchText.requestFocus();

		// Keeps the keyboard hidden at start even though the search field holds focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//Execute search if keyboard search is pressed
		txtSearchText.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				boolean result = false;
				// If the event is a key-down event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Enter arrives for both key-down and key-up; the searching flag in
					// btnSearchClick makes the second call do nothing while the first search runs.
					result = true;
					// Perform action on key press
					btnSearchClick();

					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearchText.getWindowToken(), 0);

				}
				return result;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// One download per visit: the flag is reset only when the tapped cell has no bean,
				// which is the case for the header row.
				if (downloading)
					return;
				downloading = true;
				imageBean = (ImageBean) gridAdapter.getItem(position);
				if (imageBean == null) {
					downloading = false;
					return;
				}
				// Removing an entry that contains already finds, before inserting at index 0,
				// moves a re-picked image to the front instead of listing it twice.
				if(recentList.contains(imageBean)){
					recentList.remove(imageBean);
				}
				recentList.add(0, imageBean);
				try {
					// recent_images.json is rewritten before the download starts, so the pick is
					// remembered even if the download fails.
					save();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new RetrieveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				final ImageBean imageBean = (ImageBean) gridAdapter.getItem(position);
				if (imageBean == null) {
					return false;
				}
				// Only images from the recent list can be deleted; returning false leaves search
				// results without a long-press action.
				if(!recentList.contains(imageBean)){
					return false;
				}
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ActivityImageSearch.this);
				builder.setMessage(Strings.get(R.string.prompt_delete_item));
				builder.setPositiveButton(Strings.get(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Removed from both lists: list drives the grid, and recentList drives the
						// saved file.
						list.remove(imageBean);
						recentList.remove(imageBean);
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
				builder.setNegativeButton(Strings.get(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				builder.create().show();
				return true;
			}
		});

		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//If there's no search, this is probably just recent images.
				if(strSearch != null)
					handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// Runs after every layout pass; the grid's width is 0 before the first pass, so this is
		// where the column count first becomes known.
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeGridAdapter();
			}
		});

		//Re-create the gridAdapter after configuration change
		if(gridAdapter != null){
			grid.setAdapter(gridAdapter);
			resizeGridAdapter();
		}
		loadRecentImages();

		checkNetworkOrNotifyUser();
	}

	/**
	 * The column count is floor(width / (thumb size + spacing)), and each column's width becomes
	 * the item height, giving square cells. With width 1080, thumb 200 and spacing 16, that is
	 * 1080 / 216 = 5 columns and 1080 / 5 - 16 = 200 px items. Nothing changes when the count is
	 * unchanged or 0.
	 */
	protected void resizeGridAdapter() {
		if(gridAdapter == null)
			return;
		int w = grid.getRequestedHorizontalSpacing();
		int numColumns = (int)Math.floor(grid.getWidth() / (mImageThumbSize + w));
		if (numColumns != gridAdapter.getNumColumns() && numColumns > 0) {
			int columnWidth = (grid.getWidth() / numColumns) - w;

			// Match gridAdapter layout to more closely match the grid layout
			grid.setNumColumns(numColumns);
			gridAdapter.setNumColumns(numColumns);
			gridAdapter.setItemHeight(columnWidth);
		}
	}

	/**
	 * Reads recent_images.json and shows its images; a read or parse failure is only logged and
	 * leaves the grid empty, since load clears recentList first.
	 */
	private void loadRecentImages(){
		try {
			load();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		list.clear();
		for(ImageBean imageBean : recentList){
			list.add(imageBean);
		}
		// A fresh adapter with zero columns; resizeGridAdapter gives it a column count once the
		// grid has a width.
		gridAdapter =  new GridAdapter(activity, list);
		grid.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
		resizeGridAdapter();
	}

	/**
	 * Fills the filter dialog from pixabayQuery and writes each change straight back into it, so
	 * closing the dialog without searching still keeps the new filters for the next search.
	 */
	private void setupFilterView(View view) {
		Spinner spinner = (Spinner) view.findViewById(R.id.image_search_type_spinner);
		spinner.setAdapter(new SpinnerIconAdapter(ActivityImageSearch.this, ActivityImageSearch.this.getResources().getStringArray(R.array.imageSearchTypeArray)));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pixabayQuery.setType(position);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PREF_IMAGE_SEARCH_TYPE, position);
				editor.apply();
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spinner.setSelection(pixabayQuery.typePosition);

		spinner = (Spinner) view.findViewById(R.id.image_search_orientation_spinner);
		spinner.setAdapter(new SpinnerIconAdapter(ActivityImageSearch.this, ActivityImageSearch.this.getResources().getStringArray(R.array.imageSearchOrientationArray)));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Orientation is not written to preferences, unlike type and order.
				pixabayQuery.setOrientation(position);
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spinner.setSelection(pixabayQuery.orientationPosition);

		spinner = (Spinner) view.findViewById(R.id.image_search_category_spinner);
		spinner.setAdapter(new SpinnerIconAdapter(ActivityImageSearch.this, ActivityImageSearch.this.getResources().getStringArray(R.array.imageSearchCategoryArray)));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pixabayQuery.setCategory(position);
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spinner.setSelection(pixabayQuery.categoryPosition);

		spinner = (Spinner) view.findViewById(R.id.image_search_order_spinner);
		spinner.setAdapter(new SpinnerIconAdapter(ActivityImageSearch.this, ActivityImageSearch.this.getResources().getStringArray(R.array.imageSearchOrderArray)));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pixabayQuery.setOrder(position);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PREF_IMAGE_SEARCH_ORDER, position);
				editor.apply();
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spinner.setSelection(pixabayQuery.orderPosition);

		RoundToggleButton toggle = (RoundToggleButton) view.findViewById(R.id.image_search_editors_choice_toggle);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pixabayQuery.editorsChoice = isChecked;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(PREF_IMAGE_SEARCH_EDITORS_CHOICE, isChecked);
				editor.apply();
			}
		});
		toggle.setChecked(pixabayQuery.editorsChoice);

		Button btn = (Button) view.findViewById(R.id.safe_search_button);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Turning safe search off needs an age check the first time. A date picker
				// appears, and only a birth date at least 18 years back clears safeSearch and
				// records over18. Once over18 is set, the button just toggles the setting and
				// saves it.
				if(pixabayQuery.safeSearch && !over18){
					final Calendar birthDate = Calendar.getInstance();
					int year = birthDate.get(Calendar.YEAR);
					int month = birthDate.get(Calendar.MONTH);
					int day = birthDate.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog picker = new DatePickerDialog(ActivityImageSearch.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							birthDate.set(year,month,day);
							Calendar current = Calendar.getInstance();
							Calendar birth = birthDate;

							// Calculate current age
							int age = current.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
							if (birth.get(Calendar.MONTH) > current.get(Calendar.MONTH) ||
									birth.get(Calendar.MONTH) == current.get(Calendar.MONTH) && birth.get(Calendar.DAY_OF_MONTH) > current.get(Calendar.DAY_OF_MONTH)) {
								age--;
							}
							if(age >= 18){
								over18 = true;
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean(PREF_IMAGE_SEARCH_OVER_18, true);
								editor.putBoolean(PREF_IMAGE_SEARCH_SAFE_SEARCH, false);
								editor.apply();
								pixabayQuery.safeSearch = false;
								btn.setText(Strings.get(R.string.enable_safe_search));
							}
						}}, year, month, day);
					// Keeps dates after today out of the picker.
					picker.getDatePicker().setMaxDate(System.currentTimeMillis());
					picker.show();
				}else{
					pixabayQuery.safeSearch = !pixabayQuery.safeSearch;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(PREF_IMAGE_SEARCH_SAFE_SEARCH, pixabayQuery.safeSearch);
					editor.apply();
				}
				// Runs right after the picker opens, before any date is chosen, so the label still
				// shows the unchanged setting; onDateSet updates it once the age check passes.
				if(pixabayQuery.safeSearch){
					btn.setText(Strings.get(R.string.disable_safe_search));
				}else{
					btn.setText(Strings.get(R.string.enable_safe_search));
				}
			}
		});
		if(pixabayQuery.safeSearch){
			btn.setText(Strings.get(R.string.disable_safe_search));
		}else{
			btn.setText(Strings.get(R.string.enable_safe_search));
		}
	}

	/**
	 * Shows list in the grid after one leading row of blank cells, one per column; positions below
	 * mNumColumns map to no item.
	 */
	private class GridAdapter extends BaseAdapter {

		private final Context mContext;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		public List<ImageBean> listImages;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public GridAdapter(Context context, List<ImageBean> listImages) {
			mContext = context;
			this.listImages = listImages;
			mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		/**
		 * Returns the image count plus the header row, for example 17 cells for 12 images in 5
		 * columns.
		 */
		@Override
		public int getCount() {
			// If columns have yet to be determined, return no items
			if (getNumColumns() == 0) {
				return 0;
			}

			return list.size() + mNumColumns;
		}

		@Override
		public int getViewTypeCount() {
			// Two types of views, the normal ImageView and the top row of empty
			// views
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is a header spacer and type 0 an image cell, so recycled views are never
			// swapped between the two kinds.
			return (position < mNumColumns) ? 1 : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Object getItem(int position) {
			// Header positions return null, which the click listeners treat as no image; with 5
			// columns, position 7 is list item 2.
			return position < mNumColumns ?
					null : list.get(position - mNumColumns);
		}

		@Override
		public long getItemId(int position) {
			return position < mNumColumns ? 0 : position
					- mNumColumns;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {

			// First check if this is the top row
			if (position < mNumColumns) {
				if (convertView == null) {
					convertView = new View(mContext);
				}
				// Set empty view with height of the title bar
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTitleBar().getHeight()));
				return convertView;
			}

			// Now check if it's an ImageView thats being re-used or needs to be
			// created
			// Note: convertView, if not null, will always be an ImageView since
			// there are
			// only two layouts the GridView uses.
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(mImageViewLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}

			// Check the height matches our calculated column width
			if (mNumColumns == 0) return imageView;
			// Reapplies the shared params when the item height has changed since this view was set
			// up.
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);
			}

			ImageBean image = listImages.get(position - mNumColumns);
			if(image != null) {
				Glide.with(ActivityImageSearch.this).load(image.getThumbUrl()).into(imageView);
			}
			return imageView;
		}

		/**
		 * Sets the item height. Useful for when we know the column height
		 * so the image views can be laid out at the correct size.
		 */
		public void setItemHeight(int height) {
			// Returns early on an unchanged height, avoiding a redundant refresh.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams =
					new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);

			notifyDataSetChanged();
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

	}

	/**
	 * Replaces recentList with the entries in recent_images.json under the projects path; a
	 * missing file or a null stream leaves it empty.
	 */
	public void load() throws IOException, JSONException {
		BufferedReader br = null;
		InputStream inputStream = null;
		recentList.clear();

		try {
			inputStream = FileManager.getFile(FileManager.getProjectsPath(), "recent_images.json");
			if (inputStream != null) {
				br = new BufferedReader(new InputStreamReader(inputStream));
				String str = "";
				StringBuilder buf = new StringBuilder();
				while ((str = br.readLine()) != null) {
					buf.append(str);
				}
				// The file holds one object whose results array lists entries with tbUrl and url
				// keys.
				JSONObject json = (JSONObject) new JSONTokener(buf.toString()).nextValue();
				JSONArray rawResults = json.getJSONArray("results");
				List<ImageBean> results = getImageList(rawResults);
				for(ImageBean imageBean : results){
					recentList.add(imageBean);
				}
			}
		} catch (FileNotFoundException fnfe) {}
		finally {
			if (br != null) {
				br.close();
			}
		}
	}

	/**
	 * Overwrites recent_images.json with all of recentList, in the format load reads back.
	 */
	public void save() throws JSONException, IOException {
		JSONObject json = toJSON();
		OutputStreamWriter out = null;
		try{
			FileOutputStream fileOutputStream = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "recent_images.json");
			out = new OutputStreamWriter(fileOutputStream);
			out.write(json.toString());
		}finally{
			if(out != null){
				out.close();
			}
		}
	}

	/**
	 * Refreshes the grid after list changes and rechecks the column count.
	 */
	public void setListViewAdapter(ArrayList<ImageBean> list) {
		gridAdapter.notifyDataSetChanged();
		resizeGridAdapter();
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("results", getRecentJSONArray());
		return json;
	}

	/**
	 * Entries with a null bean or a missing thumbnail or image URL are left out, so load never
	 * meets an entry it can't rebuild. Vector URLs are not stored, so recent images download as
	 * raster.
	 */
	private JSONArray getRecentJSONArray() throws JSONException {
		JSONArray jArray = new JSONArray();
		for(ImageBean image : recentList){
			if(image == null) continue;
			String thumbUrl = image.getThumbUrl();
			String imageUrl = image.getImageUrl();
			if(thumbUrl == null || imageUrl == null) continue;
			JSONObject bean = new JSONObject();
			bean.put(JSON_THUMB_URL, image.getThumbUrl());
			bean.put(JSON_URL, image.getImageUrl());
			jArray.put(bean);
		}
		return jArray;
	}

	/**
	 * A malformed entry is logged and skipped, so the rest of the array still loads.
	 */
	public ArrayList<ImageBean> getImageList(JSONArray rawJSONArray) {
		ArrayList<ImageBean> array = new ArrayList<ImageBean>();
		for(int i = 0; i < rawJSONArray.length(); i++){
			try {
				JSONObject rawJSONObject = rawJSONArray.getJSONObject(i);
				ImageBean image = new ImageBean();
				image.setThumbUrl(rawJSONObject.getString(ActivityImageSearch.JSON_THUMB_URL));
				image.setImageUrl(rawJSONObject.getString(ActivityImageSearch.JSON_URL));
				array.add(image);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;

	}
}
