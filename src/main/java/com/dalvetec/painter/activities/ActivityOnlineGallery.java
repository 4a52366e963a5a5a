/*
 * Shows an online gallery of uploaded drawings as swipeable tabs (newest, trending, popular and
 * the user's own uploads), each a thumbnail grid that loads more pages from a server as it is
 * scrolled. All shared state is static: background tasks parse the JSON replies with getImageList
 * into PainterBean objects, append them to the static list for their tab, then call
 * populateGallery on every fragment so each copies its static list into its own and refreshes its
 * adapter. Tapping a thumbnail stores it in imageBean and calls showImage, which fills a detail
 * overlay, loads the full image and lets the user love, report or delete it, or browse the
 * artist's other uploads. onCreate must run before any fragment view or task, because they read
 * activity, fragmentManager and the thumbnail sizes it sets.
 */
package com.dalvetec.painter.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.account.JSONParser;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.image.ImageFetcher;
import com.dalvetec.infinitestudio.image.ImageManager;
import com.dalvetec.infinitestudio.image.RecyclingImageView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.dalvetec.infinitestudio.ui.PagerSlidingTabStrip;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.dalvetec.painter.ImageRetriever;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ShareManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOnlineGallery extends FragmentActivity {

	/**
	 * Set in onCreate and read by GalleryFragment.onCreateView to attach each fragment's image
	 * cache, so fragments need the activity created first.
	 */
	private static FragmentManager fragmentManager;

	/**
	 * The tab fragments in page order; the pager adapter wraps this same list, and every fetch
	 * task walks it to make each fragment re-copy its data.
	 */
	private static List<GalleryFragment> fragments = new ArrayList<GalleryFragment>();
	private static MyFragmentStatePager pageAdapter;
	private static Activity activity;

	private static ViewPager viewPager;

	/**
	 * Uploads by the artist of the image shown in the overlay. The overlay's grid adapter wraps
	 * this exact list, so it is cleared and refilled in place rather than replaced.
	 */
	protected static List<Object> list = new ArrayList<Object>();
	/**
	 * Per-tab image lists. Each fetch appends a page to the end, so they grow as the user scrolls;
	 * fragments only copy from them.
	 */
	private static List<PainterBean> popular = new ArrayList<PainterBean>();
	private static List<PainterBean> trending = new ArrayList<PainterBean>();
	private static List<PainterBean> uploads = new ArrayList<PainterBean>();
	private static List<PainterBean> myUploads = new ArrayList<PainterBean>();
	private static List<PainterBean> userUploads = new ArrayList<PainterBean>();
	private static List<PainterBean> reportedImages = new ArrayList<PainterBean>();

	/**
	 * Image shown in the detail overlay. Grid click listeners set it just before calling
	 * showImage, and the overlay's buttons read it when clicked.
	 */
	private static PainterBean imageBean;
	/**
	 * Full-size load for the overlay, kept so that showing another image can cancel it and a late
	 * result cannot replace the newer picture.
	 */
	private static AsyncTask<String, Void, Bitmap> loadingTask;
	/**
	 * Pixel sizes from resources, read in onCreate and used to work out how many thumbnail columns
	 * fit across a grid.
	 */
	private static int mImageThumbSize, mImageThumbSpacing;
	/**
	 * Artist of the last image shown; showImage reloads the artist grid only when the new image's
	 * artist differs from this.
	 */
	private static String prevUser;
	private CircleImageView userProfile;
	/**
	 * Translucent title cover; its current height sizes the spacer row at the top of each tab
	 * grid.
	 */
	private static View topBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lists are static and outlive a destroyed activity, so they are emptied here;
		// without this a new activity would append fresh pages after the old ones.
		list.clear();
		uploads.clear();
		myUploads.clear();
		popular.clear();
		trending.clear();
		// Emptied so the check below always builds a new set of fragments bound to this activity.
		fragments.clear();

		// Initialised before any ThemeManager colour getter below is called.
		ThemeManager.init(this);
		// Stored before anything else can use it: getImageList, showImage and every task read this
		// static field.
		activity = this;

		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_online_gallery);

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

		ImageView back = (ImageView) findViewById(R.id.back);
		UIManager.setPressAction(back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back.setColorFilter(ThemeManager.getTopBarIconColor());
		View background = findViewById(R.id.background);
		background.setBackgroundColor(ThemeManager.getBackgroundColor());
		View titleCover = findViewById(R.id.title_cover);
		// Background colour with alpha 200 out of 255, so grid content scrolling under the title
		// stays faintly visible.
		titleCover.setBackgroundColor(ColorUtils.getTransparentColor(ThemeManager.getBackgroundColor(), 200));
		topBar = titleCover;

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(ThemeManager.getTopBarIconColor());

		// Insertion order fixes the tabs: 0 newest, 1 trending, 2 popular, 3 own uploads.
		if(fragments.isEmpty()) {
			fragments.add(new UploadsGalleryFragment());
			fragments.add(new TrendingGalleryFragment());
			fragments.add(new PopularGalleryFragment());
			fragments.add(new MyUploadsGalleryFragment());
		}

		pageAdapter = new MyFragmentStatePager(getSupportFragmentManager(), activity, fragments);
		PagerSlidingTabStrip titleStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
		titleStrip.setBackgroundColor(ThemeManager.getTopBarColor());
		titleStrip.setIndicatorColor(ThemeManager.getTopBarIconColor());
		titleStrip.setTextColor(ThemeManager.getTopBarIconColor());

        viewPager = (ViewPager) findViewById( R.id.viewPager );
		viewPager.setAdapter( pageAdapter );
		// Opens on index 1, the trending tab.
		viewPager.setCurrentItem(1);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		titleStrip.setViewPager(viewPager);
		// The tab strip takes over the pager's page-change listener; all three callbacks do
		// nothing here.
		titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each fragment forces its grid to lay out again, which reruns its layout listener and
		// recomputes the column count for the new width.
		super.onConfigurationChanged(newConfig);

		for(GalleryFragment f : fragments)
			f.onConfigurationChanged();
	}

	/**
	 * Turns a JSON results array into PainterBean objects in the same order. Each entry must have
	 * tbUrl, url, source, email and app; id and loves are optional. Any missing required key
	 * throws JSONException, and the whole result becomes null rather than a partial list: with
	 * three entries where the second lacks "app", the caller gets null. owned is true only when a
	 * user is logged in and their name equals source exactly.
	 */
	public static ArrayList<Object> getImageList(JSONArray resultArray) {
		JSONObject obj;
		ArrayList<Object> listImages = new ArrayList<Object>();
		// Built from the static activity, so this needs onCreate to have run.
		AccountInfo info = new AccountInfo(activity);
		try {
			for (int i = 0; i < resultArray.length(); i++) {
				obj = resultArray.getJSONObject(i);
				PainterBean bean = new PainterBean();
				if (obj.has("id")) {
					bean.setId(obj.getString("id"));
				}
				bean.setThumbUrl(obj.getString("tbUrl"));
				bean.setImageUrl(obj.getString("url"));
				bean.setArtist(obj.getString("source"));
				bean.setEmail(obj.getString("email"));
				bean.setApp(obj.getString("app"));
				bean.owned = info.isUserLoggedIn() ? info.getName().compareTo(bean.artist) == 0 : false;
				// Each loves entry is an object whose "user" value is added as given; duplicates
				// are kept, so the love count equals the array length.
				if (obj.has("loves")) {
					JSONArray lovesArray = obj.getJSONArray("loves");
					for (int l = 0; l < lovesArray.length(); l++) {
						String user = lovesArray.getJSONObject(l).getString("user");
						bean.addLove(user);
					}
				}
				listImages.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listImages = null;
		}
		return listImages;
	}

	/**
	 * Fills and shows the detail overlay for imageBean and does nothing when it is null. The
	 * tapped thumbnail's drawable is shown at once as a placeholder until the full-size image
	 * loads. Every listener is bound again on each call, capturing the fetcher and views of that
	 * call. animate is true when opened from a tab grid and false when stepping within the artist
	 * grid, where the overlay is already visible.
	 */
	private static void showImage(final ImageView thumbView, final ImageFetcher mImageFetcher, boolean animate) {
		if (imageBean != null) {
			if(loadingTask != null) loadingTask.cancel(true);
			// True when either name is null or the names differ. Example: previous "ann" and
			// current "ann" give false, so the artist grid and its data are left alone.
			boolean newUser = prevUser == null || imageBean.artist == null ? true : imageBean.artist.compareTo(prevUser) != 0;
			prevUser = imageBean.artist;

			ImageView image = (ImageView) activity.findViewById(R.id.image);
			image.setImageDrawable(thumbView.getDrawable());
			ImageView appButton = (ImageView) activity.findViewById(R.id.app_button);
			appButton.setImageResource(imageBean.getAppIcon());

			TextView moreFromText = (TextView) activity.findViewById(R.id.user_uploads_grid_text);
			TextView artist = (TextView) activity.findViewById(R.id.artist_text);
			if (imageBean.artist == null) {
				artist.setVisibility(View.GONE);
			} else {
				artist.setText(imageBean.artist);
				moreFromText.setText(imageBean.artist);
			}

			final TextView loveText = (TextView) activity.findViewById(R.id.love_text);
			loveText.setText(imageBean.getNumberOfLoves() + "");
			final AccountInfo account = new AccountInfo(activity);

			final ImageView favorite = (ImageView) activity.findViewById(R.id.favorite_button);
			// Pink tint when the logged-in name is among the image's loves, otherwise the theme
			// icon colour.
			boolean userLovesImage = imageBean.userLovesImage(account.getName());
			if(userLovesImage) favorite.setColorFilter(0xFFFF5177);
			else favorite.setColorFilter(ThemeManager.getIconColor());
			UIManager.setPressAction(favorite);
			// Not logged in opens the login screen with the register flag set. Otherwise the love
			// request is sent and the local state is toggled at once, so the tint and count change
			// without waiting for the server's reply.
			favorite.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					AccountInfo account = new AccountInfo(activity);
					if(!account.isUserLoggedIn()) {
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("REGISTER_NEW_USER_KEY", true);
						activity.startActivity(intent);
					} else {
						new LoveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBean.id);
						imageBean.toggleLove(account.getName());
						boolean userLovesImage = imageBean.userLovesImage(account.getName());
						if(userLovesImage) favorite.setColorFilter(0xFFFF5177);
						else favorite.setColorFilter(ThemeManager.getIconColor());
						loveText.setText(imageBean.getNumberOfLoves() + "");
					}
				}
			});

			View gridContainer = activity.findViewById(R.id.user_uploads_grid_container);
			gridContainer.setBackgroundColor(ThemeManager.getForegroundColor());
			// Consumes every touch on the artist grid container so it never reaches the overlay
			// behind it, whose click handler would hide this grid.
			gridContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			final ImageView moreArtwork = (ImageView) activity.findViewById(R.id.more_artwork_button);
			moreArtwork.setColorFilter(ThemeManager.getIconColor());
			UIManager.setPressAction(moreArtwork);
			// Slides the artist grid container up from the bottom and shows it.
			moreArtwork.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View userGallery = activity.findViewById(R.id.user_uploads_container);
					Animation fromBottom = AnimationUtils.loadAnimation(activity, R.anim.from_bottom);
					userGallery.startAnimation(fromBottom);
					userGallery.setVisibility(View.VISIBLE);
				}
			});

			// Made on every call but attached to the grid only when the artist changed, below.
			final GridAdapter gridAdapter = new GridAdapter(activity, list, mImageFetcher, false);
			final GridView grid = (GridView) activity.findViewById(R.id.user_uploads_grid);
			// This grid has no spacer row, so position indexes list directly. The tapped image
			// replaces the overlay content without a fade, and the container slides down and is
			// hidden once the animation ends.
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					final int index = position;
					if (index >= 0 && index < list.size()) {
						imageBean = (PainterBean) list.get(index);
						showImage((ImageView) view, mImageFetcher, false);
						final View userGallery = activity.findViewById(R.id.user_uploads_container);
						Animation toBottom = AnimationUtils.loadAnimation(activity, R.anim.to_bottom);
						userGallery.startAnimation(toBottom);
						toBottom.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								userGallery.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

						});
					}
				}
			});
			// Works out columns once the grid has a width: floor(width / (size + spacing)).
			// Example: width 1080, size 200, spacing 16 gives 1080 / 216 = 5 columns and a cell of
			// 1080 / 5 - 16 = 200 pixels. The listener removes itself only after a positive count,
			// so a zero-width pass just waits for the next layout.
			grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					if (gridAdapter != null) {
						if (gridAdapter.getNumColumns() == 0) {
							final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing) / 1f);
							if (numColumns > 0) {
								final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
								gridAdapter.setNumColumns(numColumns);
								gridAdapter.setItemHeight(columnWidth);
								grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}
					}
				}
			});
			// For a new artist the button is greyed out and disabled until GetUserUploadsTask
			// finds more than one upload by that artist.
			if(newUser) {
				grid.setAdapter(gridAdapter);
				moreArtwork.setEnabled(false);
				moreArtwork.setAlpha(0.5f);
				new GetUserUploadsTask(moreArtwork, gridAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBean.email);
			}

			final ImageView options = (ImageView) activity.findViewById(R.id.options_button);
			options.setColorFilter(ThemeManager.getIconColor());
			UIManager.setPressAction(options);
			// Owners get a delete entry; everyone else gets a report entry that needs a login. The
			// outer menu dialog is dismissed before the confirmation dialog opens.
			options.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<MenuOption> options = new ArrayList<MenuOption>();
					final CustomDialog d = new CustomDialog(activity);
					if (imageBean.owned) {
						options.add(new MenuOption(Strings.get(R.string.delete), 0, R.drawable.delete) {
							public void onClicked() {
								d.dismiss();
								final CustomDialog d = new CustomDialog(activity);
								d.show();

								d.setMessage(Strings.get(R.string.prompt_delete_upload));
								d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										d.dismiss();
										// delete() has just set the deleted flag, so the check
										// below passes and the bean is dropped from every list,
										// every fragment re-copies and refreshes, and its
										// thumbnail is purged from the cache before the overlay
										// closes.
										imageBean.delete();
										new DeleteImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBean.id);
										if (imageBean.reported || imageBean.deleted) {
											uploads.remove(imageBean);
											myUploads.remove(imageBean);
											popular.remove(imageBean);
											trending.remove(imageBean);
											userUploads.remove(imageBean);
											for(GalleryFragment f : fragments) {
												f.populateGallery();
												if (f.gridAdapter != null)
													f.gridAdapter.notifyDataSetChanged();
											}
											mImageFetcher.purge(imageBean.getThumbUrl());
										}
										ActivityOnlineGallery.dismiss();
									}
								});
								d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										d.dismiss();
									}
								});
							}
						});
					} else {
						options.add(new MenuOption(Strings.get(R.string.report_abuse), 0, R.drawable.error) {
							public void onClicked() {
								d.dismiss();
								AccountInfo account = new AccountInfo(activity);
								if(!account.isUserLoggedIn()) {
									Intent intent = new Intent(activity, LoginActivity.class);
									intent.putExtra("REGISTER_NEW_USER_KEY", true);
									activity.startActivity(intent);
								} else {
									final CustomDialog d = new CustomDialog(activity);
									d.show();
									d.setMessage(Strings.get(R.string.prompt_mark_inappropriate));
									d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											d.dismiss();
											// Same order as delete: mark locally, send the
											// request, remove the bean everywhere, refresh every
											// tab, purge the thumbnail and close the overlay.
											imageBean.report();
											new ReportImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBean.id);
											if (imageBean.reported || imageBean.deleted) {
												uploads.remove(imageBean);
												myUploads.remove(imageBean);
												popular.remove(imageBean);
												trending.remove(imageBean);
												userUploads.remove(imageBean);
												for(GalleryFragment f : fragments) {
													f.populateGallery();
													if (f.gridAdapter != null)
														f.gridAdapter.notifyDataSetChanged();
												}
												mImageFetcher.purge(imageBean.getThumbUrl());
											}
											ActivityOnlineGallery.dismiss();
										}
									});
									d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											d.dismiss();
										}
									});
								}
							}
						});
					}
					d.show();
					d.setOptions(options);
				}
			});
			// Foreground colour at alpha 240, nearly opaque over the gallery.
			View imageDialog = activity.findViewById(R.id.image_dialog);
			int color = ThemeManager.getForegroundColor();
			imageDialog.setBackgroundColor(ColorUtils.getTransparentColor(color, 240));

			if(animate) {
				Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				imageDialog.startAnimation(fadeIn);
			}
			imageDialog.setVisibility(View.VISIBLE);
			// Clicking the overlay only closes the artist grid if it is open; the overlay itself
			// closes through the back key or after a delete or report.
			imageDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View grid = activity.findViewById(R.id.user_uploads_container);
					if (grid.getVisibility() != View.GONE) {
						grid.setVisibility(View.GONE);
						return;
					}
				}
			});

			// Stored so the next showImage call can cancel it.
			loadingTask = new LoadImageTask(image, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBean.getImageUrl());
		}
	}

	/**
	 * Thumbnail grid adapter over a list it shares with its owner. getCount is 0 until a column
	 * count is set, so nothing draws before the first layout. With considerTitleBar, a whole first
	 * row of spacer cells is added under the title cover: with 3 columns and 10 beans the count is
	 * 13, positions 0 to 2 are spacers, and position 5 shows bean 2.
	 */
	private static class GridAdapter extends BaseAdapter {

		private Context mContext;
		private List<Object> list;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private ImageFetcher fetcher;
		private boolean considerTitleBar;

		public GridAdapter(Context context, List<Object> files, ImageFetcher fetcher, boolean considerTitleBar) {
			mContext = context;
			list = files;
			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

			this.fetcher = fetcher;
			this.considerTitleBar = considerTitleBar;
		}

		public int getCount() {

			return getNumColumns() == 0 ? 0 : !considerTitleBar ? list.size() : list.size() + mNumColumns;
		}

		public Object getItem(int position) {
			if(!considerTitleBar) return list.get(position);
			return position < mNumColumns ? null : list.get(position - mNumColumns);
		}

		public long getItemId(int position) {
			// All spacer positions share id 0; image positions use their list index.
			return !considerTitleBar ? position : position < mNumColumns ? 0 : position - mNumColumns;
		}

		@Override
		public int getViewTypeCount() {
			return !considerTitleBar ? 1 : 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (position < mNumColumns) ? 1 : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// The first row is a spacer under the title bar
			if (considerTitleBar && position < mNumColumns) {
				if (convertView == null) {
					convertView = new RecyclingImageView(mContext);
				}
				// Spacer cells take the title cover's height at this moment, so the first image
				// row starts below the translucent title.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, topBar.getHeight()));
				return convertView;
			}
			ImageView imageView;
			if (convertView == null) {
				imageView = new RecyclingImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}
			// Until columns are known a bare view is returned without loading anything.
			if (mNumColumns == 0) {
				return imageView;
			} else {
				// A recycled view may still show an old thumbnail, so the loading drawable is set
				// first and the fetcher then loads the right thumbnail into it asynchronously.
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageResource(R.drawable.loading);
				imageView.setLayoutParams(mImageViewLayoutParams);
				PainterBean bean = (PainterBean) list.get(considerTitleBar ? position - mNumColumns : position);
				fetcher.loadImage(bean.getThumbUrl(), imageView);
			}
			return imageView;
		}

		/**
		 * Sets the item height. Useful for when we know the column width so the height can be set
		 * to match.
		 */
		public void setItemHeight(int height) {
			// A repeated height is a no-op, which keeps layout listeners that call this on every
			// pass from triggering refresh after refresh.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			// Makes the fetcher decode thumbnails at the cell size.
			fetcher.setImageSize(height);
			notifyDataSetChanged();
		}

		/**
		 * Does not refresh the grid; callers follow it with setItemHeight, which does.
		 */
		public void setNumColumns(int numColumns) {

			mNumColumns = numColumns;
		}

		public int getNumColumns() {

			return mNumColumns;
		}
	}

	/**
	 * Base tab: a grid with a spacer row over its own copy of a static list, plus endless
	 * scrolling that calls loadPage. Subclasses choose the data through loadPage, populateGallery
	 * and getTitle.
	 */
	public static class GalleryFragment extends androidx.fragment.app.Fragment {
		private static final String IMAGE_CACHE_DIR = "upload_thumbs";

		protected Bitmap bitmap;
		protected ImageCache.ImageCacheParams cacheParams;
		private int columns;
		public GridView grid;
		protected GridAdapter gridAdapter;
		/**
		 * Endless-scroll state: loading is set while a page request is out, and previousTotal is
		 * the item count seen when the last page arrived.
		 */
		private boolean loading;
		protected ImageFetcher mImageFetcher;
		private int previousTotal;
		protected View progress;
		protected List<Object> list = new ArrayList<Object>();

		/**
		 * Next page number to request; handleScroll passes it to loadPage and then increments it.
		 */
		private int currentPage = 0;

		public GalleryFragment() {
			currentPage = 0;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {

			final View v = inflater.inflate(R.layout.fragment_gallery, null);
			final Activity activity = getActivity();

			cacheParams = new ImageCache.ImageCacheParams(activity, "user_uploads");
			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
																									// app memory

			// The ImageFetcher takes care of loading images into our ImageView
			// children asynchronously
			mImageFetcher = new ImageFetcher(activity, mImageThumbSize, getResources().getDimension(R.dimen.corner_radius));
			// Uses the static fragment manager set in the activity's onCreate.
			mImageFetcher.addImageCache(fragmentManager, cacheParams);

			progress = v.findViewById(R.id.progress);
			gridAdapter = new GridAdapter(activity, list, mImageFetcher, true);
			grid = (GridView) v.findViewById(R.id.grid);
			grid.setBackgroundColor(ThemeManager.getBackgroundColor());
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// Positions include the spacer row, so the column count is subtracted: with 4
					// columns, position 6 is list index 2, and spacer taps give a negative index
					// and are ignored.
					int index = position - grid.getNumColumns();
					if (index >= 0 && index < getList().size()) {
						imageBean = (PainterBean) getList().get(index);
						showImage((ImageView) view, mImageFetcher, true);
					}
				}
			});
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);
				}
			});
			// Runs on every layout pass, so a width change updates the column count; setItemHeight
			// ignores an unchanged height. Example: width 1080, requested spacing 16, thumb size
			// 200 gives 5 columns and a height of 200.
			grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					final int spacing = grid.getRequestedHorizontalSpacing();
					final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + spacing));
					if (numColumns != columns) {
						if (numColumns > 0) {
							final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
							getAdapter().setNumColumns(numColumns);
							getAdapter().setItemHeight(columnWidth);
						}
					}
				}
			});
			grid.setAdapter(getAdapter());

			// Copies whatever the static list already holds, so a rebuilt fragment shows earlier
			// pages before any new fetch.
			populateGallery();
			return v;
		}

		/**
		 * While a request is out, waits until totalItemCount grows past previousTotal. Otherwise,
		 * once the last item is visible, asks for the next page. Example: an empty grid reports 0
		 * of 0, so page 0 is requested at once; when 20 images arrive with 4 spacers the total
		 * becomes 24, loading clears and 24 is kept. A page that adds nothing never raises the
		 * count, so no further page is asked for.
		 */
		protected void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			} else {
				// Load the next page once the end of the grid is visible
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					progress.setVisibility(View.VISIBLE);
					loadPage(currentPage);
					currentPage++;
					loading = true;
				}
			}
		}

		public void loadPage(int currentPage) {
			new GetImagesTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
		}

		public String getTitle() {
			return "";
		}

		public void populateGallery() {};

		public List<Object> getList() {
			return list;
		}

		public GridAdapter getAdapter() {
			return gridAdapter;
		}

		public String getCacheDirectory() {
			return IMAGE_CACHE_DIR + getTitle();
		}

		/**
		 * Only marks the grid as needing layout; the layout listener does the column maths on the
		 * next pass.
		 */
		public void onConfigurationChanged() {
			if (grid != null)
				grid.forceLayout();
		}
	}

	/**
	 * Fire-and-forget POST of the stored email, password and the image id in params[0]; the reply
	 * is ignored.
	 */
	public static class PromoteImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			AccountInfo info = new AccountInfo(activity);
			List<String[]> nameValuePairs = new ArrayList<String[]>(3);
			nameValuePairs.add(new String[] { "email", info.getEmail() });
			nameValuePairs.add(new String[] { "password", info.getPassword() });
			nameValuePairs.add(new String[] { "image", params[0] });
			HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/promote.php", nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the love toggle for the image id in params[0] with the user's credentials; showImage
	 * has already updated the local state, and the reply is ignored.
	 */
	public static class LoveImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			AccountInfo info = new AccountInfo(activity);
			List<String[]> nameValuePairs = new ArrayList<String[]>(3);
			nameValuePairs.add(new String[] { "email", info.getEmail() });
			nameValuePairs.add(new String[] { "password", info.getPassword() });
			nameValuePairs.add(new String[] { "image", params[0] });
			HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/love.php", nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the delete request for the image id in params[0]; the bean has already been removed
	 * locally and the reply is ignored.
	 */
	public static class DeleteImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			AccountInfo info = new AccountInfo(activity);
			List<String[]> nameValuePairs = new ArrayList<String[]>(3);
			nameValuePairs.add(new String[] { "email", info.getEmail() });
			nameValuePairs.add(new String[] { "password", info.getPassword() });
			nameValuePairs.add(new String[] { "image", params[0] });
			HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/delete.php", nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * POSTs the credentials and image id from params[0] to the server's unreport script and
	 * ignores the reply.
	 */
	public static class UnreportImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			AccountInfo info = new AccountInfo(activity);
			List<String[]> nameValuePairs = new ArrayList<String[]>(3);
			nameValuePairs.add(new String[] { "email", info.getEmail() });
			nameValuePairs.add(new String[] { "password", info.getPassword() });
			nameValuePairs.add(new String[] { "image", params[0] });
			HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/unreport.php", nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the report request for the image id in params[0]; showImage has already removed the
	 * bean locally, and the reply is ignored.
	 */
	public static class ReportImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			AccountInfo info = new AccountInfo(activity);
			List<String[]> nameValuePairs = new ArrayList<String[]>(3);
			nameValuePairs.add(new String[] { "email", info.getEmail() });
			nameValuePairs.add(new String[] { "password", info.getPassword() });
			nameValuePairs.add(new String[] { "image", params[0] });
			HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/report.php", nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the uploads of the artist whose email is in prms[0], only when a user is logged in;
	 * otherwise json stays null and nothing changes, leaving the button disabled.
	 */
	public static class GetUserUploadsTask extends AsyncTask<String, Void, Void> {
		JSONObject json;
		View button;
		GridAdapter gridAdapter;

		public GetUserUploadsTask(View b, GridAdapter adapter) {
			button = b;
			gridAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... prms) {
			JSONParser jsonParser = new JSONParser();
			AccountInfo info = new AccountInfo(activity);
			boolean loggedIn = info.isUserLoggedIn();
			if (loggedIn) {
				List<String[]> params = new ArrayList<String[]>();
				params.add(new String[] { "email", info.getEmail() });
				params.add(new String[] { "password", info.getPassword() });
				params.add(new String[] { "user_email", prms[0] });
				json = jsonParser.getJSONFromUrl("https://www.gallery-server.example/users/get.php", params);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (json != null) {
				// Cleared before parsing so the new artist's uploads replace the previous
				// artist's.
				userUploads.clear();
				JSONArray resultArray;
				try {
					resultArray = json.getJSONObject("responseData").getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					if (listImages == null || listImages.isEmpty())
						return;
					else {
						for (Object o : listImages) {
							PainterBean p = (PainterBean) o;
							userUploads.add(p);
						}
					}

					// This nested class has no populateGallery of its own, so this is the
					// activity's static one, which refills the static list that the overlay grid
					// adapter wraps.
					populateGallery();
					if (gridAdapter != null)
						gridAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// More than one upload is needed: an artist whose only upload is the image on
				// screen keeps the button disabled.
				if (userUploads.size() > 1) {
					button.setEnabled(true);
					button.setAlpha(1f);
				}
			}
		}
	}

	/**
	 * Cleared and refilled in place, because the overlay grid adapter holds a reference to this
	 * same list.
	 */
	public static void populateGallery() {
		list.clear();
		for(PainterBean b : userUploads) list.add(b);
	}

	/**
	 * Fetches the logged-in user's own uploads with only their credentials (no user_email), and
	 * only when logged in. The results are appended to myUploads and every tab is refreshed.
	 */
	public static class GetUploadsTask extends AsyncTask<Void, Void, Void> {
		JSONObject json;
		WeakReference<View> progressReference;

		public GetUploadsTask(View progress) {
			progressReference = new WeakReference<View>(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			View progress = progressReference.get();
			if (progress.getVisibility() != View.VISIBLE)
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... prms) {
			JSONParser jsonParser = new JSONParser();
			AccountInfo info = new AccountInfo(activity);
			boolean loggedIn = info.isUserLoggedIn();
			if (loggedIn) {
				List<String[]> params = new ArrayList<String[]>();
				params.add(new String[] { "email", info.getEmail() });
				params.add(new String[] { "password", info.getPassword() });
				json = jsonParser.getJSONFromUrl("https://www.gallery-server.example/users/get.php", params);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			final View progress = progressReference.get();
			if (json == null) {
				if (progress != null)
					progress.setVisibility(View.GONE);
			} else {
				JSONArray resultArray;
				try {
					resultArray = json.getJSONObject("responseData").getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					// An empty or unparsable result hides the spinner and leaves every list
					// unchanged.
					if (listImages == null || listImages.isEmpty()) {
						if (progress != null)
							progress.setVisibility(View.GONE);
						return;
					} else {
						for (Object o : listImages) {
							PainterBean p = (PainterBean) o;
							myUploads.add(p);
						}
					}

					for(GalleryFragment f : fragments) {
						f.populateGallery();
						if (f.gridAdapter != null)
							f.gridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progress != null)
					progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches reported images in one GET asking for 5000 items per page, with no credentials, and
	 * appends them to reportedImages.
	 */
	public static class GetReportedTask extends AsyncTask<Integer, Void, Void> {
		JSONObject json;
		WeakReference<View> progressReference;

		public GetReportedTask(View progress) {
			progressReference = new WeakReference<View>(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			View progress = progressReference.get();
			if (progress.getVisibility() != View.VISIBLE)
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				URL url = new URL("http://www.gallery-server.example/users/listReportedImages.php?page=" + params[0] + "&page_size=5000 ");
				URLConnection connection = url.openConnection();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null)
					builder.append(line);
				json = new JSONObject(builder.toString());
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
			final View progress = progressReference.get();
			if (json == null) {
				if (progress != null)
					progress.setVisibility(View.GONE);
			} else {
				JSONArray resultArray;
				try {
					resultArray = json.getJSONObject("responseData").getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					if (listImages == null || listImages.isEmpty())
						return;
					else {
						for (Object o : listImages) {
							PainterBean p = (PainterBean) o;
							reportedImages.add(p);
						}
					}

					for(GalleryFragment f : fragments) {
						f.populateGallery();
						if (f.gridAdapter != null)
							f.gridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progress != null)
					progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Trending page fetch: a GET for 20 items of the page in params[0] with order value 1. The
	 * results are appended to trending and every tab re-copies its list.
	 */
	public static class GetTrendingImagesTask extends AsyncTask<Integer, Void, Void> {
		JSONObject json;
		WeakReference<View> progressReference;

		public GetTrendingImagesTask(View progress) {
			progressReference = new WeakReference<View>(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			View progress = progressReference.get();
			if (progress.getVisibility() != View.VISIBLE)
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// The whole reply is read line by line into one string before it is parsed as
				// JSON.
				URL url = new URL("http://www.gallery-server.example/users/listImages.php?page=" + params[0] + "&page_size=20&order=1");
				URLConnection connection = url.openConnection();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				try {
					while ((line = reader.readLine()) != null)
						builder.append(line);
				} finally {
					reader.close();
				}
				json = new JSONObject(builder.toString());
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
			final View progress = progressReference.get();
			if (json == null) {
				if (progress != null)
					progress.setVisibility(View.GONE);
			} else {
				JSONArray resultArray;
				try {
					resultArray = json.getJSONObject("responseData").getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					if (listImages == null || listImages.isEmpty()) {
						if (progress != null)
							progress.setVisibility(View.GONE);
						return;
					} else {
						for (Object o : listImages) {
							PainterBean p = (PainterBean) o;
							trending.add(p);
						}
					}

					for(GalleryFragment f : fragments) {
						f.populateGallery();
						if (f.gridAdapter != null)
							f.gridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progress != null)
					progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Popular page fetch: the same as the trending task but with order value 2, appending to
	 * popular.
	 */
	public static class GetPopularImagesTask extends AsyncTask<Integer, Void, Void> {
		JSONObject json;
		WeakReference<View> progressReference;

		public GetPopularImagesTask(View progress) {
			progressReference = new WeakReference<View>(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			View progress = progressReference.get();
			if (progress.getVisibility() != View.VISIBLE)
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				URL url = new URL("http://www.gallery-server.example/users/listImages.php?page=" + params[0] + "&page_size=20&order=2");
				URLConnection connection = url.openConnection();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				try {
					while ((line = reader.readLine()) != null)
						builder.append(line);
				} finally {
					reader.close();
				}
				json = new JSONObject(builder.toString());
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
			final View progress = progressReference.get();
			if (json == null) {
				if (progress != null)
					progress.setVisibility(View.GONE);
			} else {
				JSONArray resultArray;
				try {
					resultArray = json.getJSONObject("responseData").getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					if (listImages == null || listImages.isEmpty()) {
						if (progress != null)
							progress.setVisibility(View.GONE);
						return;
					} else {
						for (Object o : listImages) {
							PainterBean p = (PainterBean) o;
							popular.add(p);
						}
					}

					for(GalleryFragment f : fragments) {
						f.populateGallery();
						if (f.gridAdapter != null)
							f.gridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progress != null)
					progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Newest page fetch: order value 0 with 20 items per page, appending to uploads. The spinner
	 * shows in onPreExecute and hides on every path in onPostExecute except where a WeakReference
	 * has been cleared.
	 */
	public static class GetImagesTask extends AsyncTask<Integer, Void, Void> {
		JSONObject json;
		WeakReference<View> progressReference;

		public GetImagesTask(View progress) {
			progressReference = new WeakReference<View>(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			View progress = progressReference.get();
			if (progress.getVisibility() != View.VISIBLE)
				progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				URL url = new URL("http://www.gallery-server.example/users/listImages.php?page=" + params[0] + "&page_size=20&order=0");
				URLConnection connection = url.openConnection();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				try {
					while ((line = reader.readLine()) != null)
						builder.append(line);
				} finally {
					reader.close();
				}
				json = new JSONObject(builder.toString());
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
			final View progress = progressReference.get();
			if (json == null) {
				if (progress != null)
					progress.setVisibility(View.GONE);
			} else {
				JSONArray resultArray;
				try {
					resultArray = json.getJSONObject("responseData").getJSONArray("results");
					ArrayList<Object> listImages = getImageList(resultArray);
					if (listImages == null || listImages.isEmpty()) {
						if (progress != null)
							progress.setVisibility(View.GONE);
						return;
					} else {
						for (Object o : listImages) {
							PainterBean p = (PainterBean) o;
							uploads.add(p);
						}
					}

					for(GalleryFragment f : fragments) {
						f.populateGallery();
						if (f.gridAdapter != null)
							f.gridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progress != null)
					progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the detail overlay.
	 */
	private static void dismiss() {
		activity.findViewById(R.id.image_dialog).setVisibility(View.GONE);
		Fragment f = pageAdapter.getItem(viewPager.getCurrentItem());
		GalleryFragment fragment = (GalleryFragment) f;
	}

	/**
	 * Back closes the innermost layer first: the artist grid, then the overlay. Only when both are
	 * already hidden does the default handling run.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				View grid = activity.findViewById(R.id.user_uploads_container);
				if (grid.getVisibility() != View.GONE) {
					grid.setVisibility(View.GONE);
					handled = true;
				} else {
					View imageDialog = activity.findViewById(R.id.image_dialog);
					if (imageDialog.getVisibility() != View.GONE) {
						dismiss();
						handled = true;
					}
				}
				break;
		}
		return (handled) ? true : super.onKeyUp(keyCode, event);
	}

	/**
	 * Downloads the URL in params[0] and decodes it as a bitmap. An I/O error or data that does
	 * not decode gives null, which onPostExecute sets and so clears the view. The WeakReference
	 * keeps this task from holding the overlay's view in memory.
	 */
	public static class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private WeakReference<ImageView> imageViewReference;

		public LoadImageTask(ImageView iv, View c) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(iv);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(params[0]);
				InputStream in = url.openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		// Once complete, set the bitmap unless the task was cancelled.
		@Override
		protected void onPostExecute(Bitmap result) {
			// A cancelled task never touches the view, so only the latest showImage call's load
			// can appear.
			if (!isCancelled()) {
				ImageView imageView = imageViewReference.get();
				imageView.setImageBitmap(result);
			}
		}
	}

	/**
	 * Own uploads arrive in a single request: page 0 starts GetUploadsTask, and any later page
	 * only hides the spinner.
	 */
	public static class MyUploadsGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.uploads);
		}
		public void loadPage(int currentPage) {
			if (currentPage == 0) {
				new GetUploadsTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void populateGallery() {
			list.clear();
			for(PainterBean b : myUploads) list.add(b);
		}
	}

	/**
	 * Passes the scroll page number straight to the newest-images task.
	 */
	public static class UploadsGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.newest);
		}
		public void loadPage(int currentPage) {
			new GetImagesTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
		}

		@Override
		public void populateGallery() {
			list.clear();
			for(PainterBean b : uploads) list.add(b);
		}
	}

	/**
	 * Passes the scroll page number straight to the popular-images task.
	 */
	public static class PopularGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.popular);
		}
		public void loadPage(int currentPage) {
			new GetPopularImagesTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
		}

		@Override
		public void populateGallery() {
			list.clear();
			for(PainterBean b : popular) list.add(b);
		}
	}

	/**
	 * Passes the scroll page number straight to the trending-images task.
	 */
	public static class TrendingGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return Strings.get(R.string.trending);
		}
		public void loadPage(int currentPage) {
			new GetTrendingImagesTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
		}

		@Override
		public void populateGallery() {
			list.clear();
			for(PainterBean b : trending) list.add(b);
		}
	}

	/**
	 * Reported images load in one request for page 0; later scroll pages only hide the spinner.
	 */
	public static class ReportedGalleryFragment extends GalleryFragment {
		@Override
		public String getTitle() {
			return "Reported";
		}
		public void loadPage(int currentPage) {
			if (currentPage == 0) {
				new GetReportedTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
			} else {
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void populateGallery() {
			list.clear();
			for(PainterBean b : reportedImages) list.add(b);
		}
	}

	/**
	 * One gallery image. loves holds user names as sent by the server; owned is set once by
	 * getImageList; reported and deleted are set locally before the matching request is sent.
	 */
	public static class PainterBean extends ImageBean {
		public String id;
		public String artist;
		public String email;
		public boolean reported = false;
		public boolean deleted = false;
		public List<String> loves = new ArrayList<String>();
		public boolean owned;
		public String app;
		public void addLove(String user) {
			loves.add(user);
		}

		public int getNumberOfLoves() {
			return loves.size();
		}

		/**
		 * Exact, case-sensitive name match via compareTo.
		 */
		public boolean userLovesImage(String user) {
			return getUserLove(user) != null;
		}

		private String getUserLove(String user) {
			for(String love : loves) {
				if(love.compareTo(user) == 0) return love;
			}
			return null;
		}

		/**
		 * Method to love or unlove the image
		 * @param user name
		 * @return true if now loved, false if now unloved
		 */
		public boolean toggleLove(String user) {
			// Removes only the first matching entry. Example: loves [a, b] and toggling b gives
			// [a] and returns false; toggling c then gives [a, c] and returns true.
			String existing = getUserLove(user);
			if(existing != null) {
				loves.remove(existing);
				return false;
			} else {
				loves.add(user);
				return true;
			}
		}

		public void setId(String s) {
			id = s;
		}

		public void setArtist(String s) {
			artist = s;
		}

		public void setEmail(String s) {
			email = s;
		}

		public void report() {
			reported = true;
		}

		public void delete() {
			deleted = true;
		}

		public void setApp(String appName) {
			app = appName;
		}

		/**
		 * "Painter" maps to the app icon, "Design" to the design icon, and any other name to the
		 * indent drawable.
		 */
		public int getAppIcon() {
			return app.compareTo("Painter") == 0 ? R.drawable.icon : app.compareTo("Design") == 0 ? R.drawable.icon_design : R.drawable.indent;
		}
	}

	/**
	 * Pager adapter that hands back the shared fragment instances, with tab titles taken from each
	 * fragment's getTitle and every page one full width.
	 */
	public static class MyFragmentStatePager extends FragmentStatePagerAdapter{

		private List<GalleryFragment> fragments;
		private Activity activity;

		public MyFragmentStatePager(FragmentManager manager, Activity pageActivity, List<GalleryFragment> pageFragments){
			super(manager);
			activity = pageActivity;
			fragments = pageFragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public String getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}

		@Override
		public float getPageWidth(int position) {
			return 1f;
		}
	}

	/**
	 * Page transform used while swiping tabs: pages within one page-width of centre shrink to no
	 * less than 95% and fade to no less than 80% opacity, and pages further away are hidden.
	 */
	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.95f;
	    private static final float MIN_ALPHA = 0.8f;

	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	        int pageHeight = view.getHeight();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        } else if (position <= 1) { // [-1,1]
	            // Modify the default slide transition to shrink the page as well
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	            // Margins left by scaling, used to shift the page back toward the centre so the
	            // gap between neighbours stays small.
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	            if (position < 0) {
	                // Example at position -0.5: the scale is 0.95, so alpha is 0.8. At position
	                // 0.02 the scale is 0.98 and alpha is 0.8 + (0.03 / 0.05) * 0.2 = 0.92.
	                view.setTranslationX(horzMargin - vertMargin / 2);
	            } else {
	                view.setTranslationX(-horzMargin + vertMargin / 2);
	            }

	            // Scale the page down (between MIN_SCALE and 1)
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	            // Fade the page relative to its size.
	            view.setAlpha(MIN_ALPHA +
	                    (scaleFactor - MIN_SCALE) /
	                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED, which is ignored.
		if(resultCode == 0) return;
		ImageRetriever.handleReturn(this, data, requestCode, new View.OnClickListener() {
			public void onClick(View v) {
				// Decodes the picked image from ImageManager.imageUri and, if it decodes, shows it
				// in the profile view when one exists and sends it to the user's account. Any
				// exception is silently dropped.
				if (ImageManager.imageUri != null) try {
					Bitmap b = BitmapFactory.decodeStream(ActivityOnlineGallery.this.getContentResolver().openInputStream(ImageManager.imageUri));
					if(b != null) {
						if (userProfile != null)
							userProfile.setImageBitmap(b);
						ShareManager.sendUserProfileImageToInfiniteStudioAccount(ActivityOnlineGallery.this, ImageManager.imageUri);
					}
				} catch (Exception e) {
				}
			}
		}, null);
	}

	/**
	 * Posts the logged-in user's credentials as a form and decodes the response body straight into
	 * a bitmap; it returns null when not logged in, on I/O errors, or when the body is not an
	 * image.
	 */
	public class GetUserProfileImageTask extends AsyncTask<Void, Void, Bitmap> {
		private Context activity;
		private WeakReference<ImageView> imageViewReference;

		public GetUserProfileImageTask(Context activity, ImageView imageView) {
			this.activity = activity;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			AccountInfo account = new AccountInfo(activity);
			if (account.isUserLoggedIn()) {
				try {
					List<String[]> nameValuePairs = new ArrayList<String[]>(3);
					nameValuePairs.add(new String[] { "email", account.getEmail() });
					nameValuePairs.add(new String[] { "password", account.getPassword() });
					nameValuePairs.add(new String[] { "user_email", account.getEmail() });
					String charset = "UTF-8";
					String urlParameters = HttpUtil.getParamsString(nameValuePairs);
					// Content-Length must be the byte count of the UTF-8 encoded body, not the
					// character count, since non-ASCII characters take several bytes.
					byte[] postData = urlParameters.getBytes(charset);
					int postDataLength = postData.length;
					URL url = new URL("https://www.gallery-server.example/users/fetch_user_profile.php");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					// Redirects are not followed, so a redirect reply's body reaches the decoder,
					// which yields null unless it is an image.
					conn.setInstanceFollowRedirects(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("charset", "utf-8");
					conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
					conn.setUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					// The form body is written and the stream closed before the response is read;
					// the request is sent with the body at that point.
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, charset));
					writer.write(urlParameters);
					writer.flush();
					writer.close();
					os.close();
					conn.connect();

					InputStream input = conn.getInputStream();
					return BitmapFactory.decodeStream(input);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			// A null result leaves the view's current picture in place.
			if (b != null) {
				final ImageView imageView = imageViewReference.get();
				imageView.setImageBitmap(b);
			}
		}

	}
}
