/*
 * An ImageView that loads a list of showcase images as JSON and plays them as a slideshow, with a
 * slow vertical pan and a crossfade. The user can drag or fling it between full screen height and
 * a collapsed title height. The constructor restores the saved index and starts getShowcaseTask,
 * whose onPostExecute fills showcases and calls changeImage. changeImage starts RetrieveImageTask,
 * which downloads or reuses a cached file, decodes it and hands it to fadeIn to be staged as
 * newImage. draw pans both images, swaps newImage in once it is opaque, and calls changeImage each
 * time the pan reaches an end. Height changes are reported to the SlideshowListener.
 */
package com.dalvetec.painter;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.core.view.GestureDetectorCompat;
import androidx.palette.graphics.Palette;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.interpolators.AccelDecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.ActivityOnlineGallery.PainterBean;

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

public class SlideshowView extends ImageView implements GestureDetector.OnGestureListener {
	
	/**
	 * Minimum vertical travel in pixels for a fling to count, and the minimum vertical speed in
	 * pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final String PREF_SLIDESHOW_INDEX = "PREF_SLIDESHOW_INDEX";
	
	private GestureDetectorCompat mDetector;
	private List<PainterBean> showcases = new ArrayList<PainterBean>();
	/**
	 * image is the picture on screen; newImage is the one fading in over it, and is null when no
	 * fade is running.
	 */
	private BitmapDrawable image, newImage;
	/**
	 * This is non-null while a download is running; changeImage starts no second one until
	 * RetrieveImageTask.onPostExecute clears it.
	 */
	private AsyncTask<String, Void, Bitmap> changingTask;
	/**
	 * maxHeight and maxWidth hold the display size; maxHeight is the expanded height.
	 */
	private int imageW, imageH, maxHeight, maxWidth, newImageW, newImageH;
	private ValueAnimator animator;
	private SlideshowListener listener;
	/**
	 * The finger's y position and the view height at ACTION_DOWN; drag moves are measured from
	 * them.
	 */
	private float downY;
	private int startHeight;
	private TextView nameView;
	private SharedPreferences prefs;
	/**
	 * Position of the next showcase to load, saved in preferences so the next launch goes on from
	 * there.
	 */
	private int index = 0;
	private boolean showing;
	
	/**
	 * scroll moves between 0 and -1 by 0.001 each frame, and the sign of direction sets which way;
	 * newScroll and newDirection do the same for newImage, and fadeIn runs from 0 to 1.
	 */
	private float scroll = 0, direction = -1;
	private float newScroll = 0, newDirection = -1, fadeIn = 0;
	
	private Interpolator interp = new AccelDecelInterpolator(4);
	
	Palette palette;
	
	/**
	 * When set, draw stops scheduling the next frame and the animation freezes.
	 */
	private boolean pause = false;

	public SlideshowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showing = true;
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        maxHeight = dm.heightPixels;
        maxWidth = dm.widthPixels;
        mDetector = new GestureDetectorCompat(context,this);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        index = prefs.getInt(PREF_SLIDESHOW_INDEX, 0);
        new getShowcaseTask().execute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	private void changeImage() {
		if(changingTask == null && !showcases.isEmpty()) {
			// The index is wrapped before use because the restored value may be past the end of a
			// shorter list: a stored 7 with 5 showcases loads item 2, then saves 3.
			index %= showcases.size();
			PainterBean showcase = showcases.get(index);
			changingTask = new RetrieveImageTask().execute(showcase.getImageUrl());
			index++;
			index %= showcases.size();
			prefs.edit().putInt(PREF_SLIDESHOW_INDEX, index).commit();
			if(nameView != null) {
				nameView.setText(showcase.artist);
			}
		}
	}
	
	@Override
	public void draw(android.graphics.Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if(image != null) {
			// The image is scaled to cover the view: first it fills the width, and if that is too
			// short it fills the height. For a 1080x1920 view and a 1000x3000 image, percent is
			// 1.08, the scaled height is 3240 and extra is -1320. The pan then goes from +528 to
			// -528, which is 40% of the overflow each way. An image that is too wide has extra 0
			// and does not pan.
			float percent = w / (float)imageW;
			if(imageH * percent < h) {
				percent = h / (float)imageH;
			}
			float extra = h - (percent * imageH);
			float startScroll = -extra * 0.4f;
			float maxScroll = 2 * extra * 0.4f;
			
			// At 0.001 per frame, one full sweep takes about 1000 frames.
			scroll += direction * 0.001f;
			
			float translate = startScroll + (interp.interpolate(1, Math.abs(scroll), 1) * maxScroll);
			// At either end the pan bounces back and the next image is asked for; changeImage does
			// nothing while a download is still running.
			if(scroll > 0) {
				scroll = 0;
				direction *= -1;
				changeImage();
			}
			if(scroll < -1) {
				scroll = -1;
				direction *= -1;
				changeImage();
			}
			
			float cx = w / 2f;
			float cy = h / 2f;
			float sw = percent * imageW;
			float sh = percent * imageH;
			image.setBounds((int)(cx - sw / 2), (int)(cy - sh / 2), (int)(cx + sw / 2), (int)(cy + sh / 2));
			canvas.save();
			canvas.translate(0, translate);
			image.draw(canvas);
			canvas.restore();
			
		} else {
			canvas.drawColor(0xFFFFFFFF);
		}
		// newImage uses the same cover and pan math and is drawn over image; fadeIn grows by 0.01
		// each frame, so the fade takes about 100 frames.
		if(newImage != null) {
			float percent = w / (float)newImageW;
			if(newImageH * percent < h) {
				percent = h / (float)newImageH;
			}
			float extra = h - (percent * newImageH);
			float startScroll = -extra * 0.4f;
			float maxScroll = 2 * extra * 0.4f;
			
			newScroll += newDirection * 0.001f;
			
			float fy = (0.5f - newScroll) / 0.5f;
			
			float translate = startScroll + (interp.interpolate(1, Math.abs(newScroll), 1) * maxScroll);
			if(newScroll > 0) {
				newScroll = 0;
				newDirection *= -1;
			}
			if(newScroll < -1) {
				newScroll = -1;
				newDirection *= -1;
			}

			fadeIn += 0.01f;
			if(fadeIn > 1) {
				fadeIn = 1;
			}
			
			float cx = w / 2f;
			float cy = h / 2f;
			float sw = percent * newImageW;
			float sh = percent * newImageH;
			newImage.setBounds((int)(cx - sw / 2), (int)(cy - sh / 2), (int)(cx + sw / 2), (int)(cy + sh / 2));
			newImage.setAlpha((int)(fadeIn * 255));
			canvas.save();
			canvas.translate(0, translate);
			newImage.draw(canvas);
			canvas.restore();
			
			// Once opaque, newImage becomes image and keeps its pan position and direction, so the
			// motion goes on without a jump.
			if(fadeIn >= 1) {
				image = newImage;
				imageW = newImageW;
				imageH = newImageH;
				scroll = newScroll;
				direction = newDirection;
				fadeIn = 0;
				newImage = null;
			}
		}
		// darken more as the view shrinks below screen height
		float percent = (float) h / Camera.screen_h;
		// The dark overlay's alpha goes from 40 at full screen height up to 140 at height 0; at
		// half height, percent 0.5 gives alpha 90.
		if(percent > 1) percent = 1;
		canvas.drawColor(Color.argb((int)((1 - percent) * 100 + 40), 0, 0, 0));
		
		// Each frame schedules the next, which keeps the animation running; play restarts the loop
		// with postInvalidate.
		if(!pause) {
			invalidate();
		}
	};
	
	/**
	 * Each entry needs tbUrl, url and source, while id and loves are optional. If any entry is
	 * malformed, the whole list comes back as null. owned is true only when a user is logged in
	 * and their name matches source exactly.
	 */
	public ArrayList<Object> getImageList(JSONArray listPictures) {
		ArrayList<Object> listImages = new ArrayList<Object>();
		AccountInfo info = new AccountInfo(getContext());
		try {
			for(int i = 0; i < listPictures.length(); i++) {
				JSONObject juImage = listPictures.getJSONObject(i);
				PainterBean image = new PainterBean();
				if(juImage.has("id")) {
					image.setId(juImage.getString("id"));
				}
				image.setThumbUrl(juImage.getString("tbUrl"));
				image.setImageUrl(juImage.getString("url"));
				image.setArtist(juImage.getString("source"));
				image.owned = info.isUserLoggedIn() && info.getName().compareTo(image.artist) == 0;
				if(juImage.has("loves")) {
					JSONArray loves = juImage.getJSONArray("loves");
					for(int l = 0; l < loves.length(); l++) {
						String user = loves.getJSONObject(l).getString("user");
						image.addLove(user);
					}
				}
				listImages.add(image);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return listImages;
	}
	
	/**
	 * The response lines are joined without line breaks and parsed as one JSON object. Any network
	 * or parse error leaves json null, so onPostExecute does nothing and no slideshow starts.
	 */
	public class getShowcaseTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;
        JSONObject json;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String urlS = "http://www.showcase-server.example/users/getshowcase.php";
                URL url = new URL(urlS);
                URLConnection conn = url.openConnection();
                StringBuilder sb = new StringBuilder();
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));

                try {
                    String line;
                    while ((line = rd.readLine()) != null) {
                            sb.append(line);
                    }
                } finally {
                    rd.close();
                }
                System.out
                                .println("Builder string => " + sb.toString());
                json = new JSONObject(sb.toString());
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
            if(json != null) {
	            try {
		            // The results are expected under responseData.results. If they fail to parse,
		            // showcases stays empty and the changeImage call below returns without doing
		            // anything.
		            JSONArray juResultsArray = json.getJSONObject("responseData").getJSONArray("results");
		            ArrayList<Object> listPictures = getImageList(juResultsArray);
		            if(listPictures != null) {
			            for(Object o: listPictures) {
			            	showcases.add((PainterBean)o);
			            }
		            }
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	            
	            changeImage();
            }
        }

        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }

	}
	
	/**
	 * The file is cached under a name derived from the URL's hash key, and the download happens
	 * only when that file does not exist yet.
	 */
	class RetrieveImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
	    protected Bitmap doInBackground(String... params) {
			String url = params[0];
			String filename = ImageCache.hashKeyForDisk(url);
			String loc = FileManager.getFilePath(FileManager.getExtraPath(), filename);
			if(!FileManager.fileExists(FileManager.getExtraPath(), filename)) {
				try {
					InputStream is = new URL(url).openStream();
					try {
						OutputStream os = new FileOutputStream(new File(loc));
						try {
							// A failed read goes on to the catch, which deletes the half-written file.
							FileManager.copyStream(is, os);
						} finally {
							os.close();
						}
					} finally {
						is.close();
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
					// After a failed download the partial file is removed, so decodeFile finds
					// nothing and returns null.
					new File(loc).delete();
				}
			}
			return BitmapFactory.decodeFile(loc);
		}
		
		 @Override
		protected void onPostExecute(Bitmap bitmap) {
			// changingTask is cleared before fadeIn so the next end of the pan can start another
			// download; a null bitmap leaves the current image on screen.
			changingTask = null;
			fadeIn(bitmap);
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
	/**
	 * The new image pans against the current direction and starts from the matching end: a
	 * negative newDirection starts at 0 and heads toward -1, and a positive one starts at -1. A
	 * call during a fade replaces newImage and restarts the fade from 0.
	 */
	public void fadeIn(Bitmap bitmap) {
		if(bitmap != null) {
			fadeIn = 0;
			newImage = new BitmapDrawable(getResources(), bitmap);
			newImageW = bitmap.getWidth();
			newImageH = bitmap.getHeight();
			newDirection = -direction;
			if(newDirection < 0) {
				newScroll = 0;
			} else {
				newScroll = -1;
			}
			postInvalidate();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm != null) {
			image = new BitmapDrawable(getResources(), bm);
			imageW = bm.getWidth();
			imageH = bm.getHeight();
			postInvalidate();
		}
	}
	
	public void handleConfigurationChange() {
		// The sizes are refreshed only while expanded; when collapsed, the old maxHeight stays.
		if(showing) {
			DisplayMetrics dm = new DisplayMetrics();
	        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	        wm.getDefaultDisplay().getMetrics(dm);
	        maxHeight = dm.heightPixels;
	        maxWidth = dm.widthPixels;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector handles the event (fling or tap), the drag code is skipped for it.
		// onDown returns false, so ACTION_DOWN always reaches the drag code.
		if(!mDetector.onTouchEvent(event)) {
			int action = event.getAction();
			
			ViewGroup.LayoutParams params = getLayoutParams();
			// MATCH_PARENT is a negative constant, so it is replaced with maxHeight to give the
			// drag real pixel heights.
			if(params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				params.height = maxHeight;
			}
			int minHeight = getResources().getDimensionPixelSize(R.dimen.title_cover_size);
			
			if (action == MotionEvent.ACTION_DOWN) {
				if(animator != null) {
					animator.cancel();
				}
				if(listener != null) {
					listener.onStart();
				}
				downY = event.getY();
				startHeight = params.height;
				
			} else if (action == MotionEvent.ACTION_MOVE) {
				float y = event.getY();
				// Example: a start height of 1920 with the finger moving from 800 to 500 gives
				// 1620. The height has a lower limit of minHeight and no upper limit.
				int newHeight = (int)(startHeight + y - downY);
				if(newHeight < minHeight) newHeight = minHeight;
				params.height = newHeight;
				if(listener != null) {
					// The fraction is 0 when collapsed and 1 at screen height.
					listener.onPullDown(((float)(newHeight - minHeight)) / (maxHeight - minHeight));
				}
				setLayoutParams(params);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// On release, the finger's position against half the screen height decides between
				// expanding and collapsing.
				if(event.getY() > maxHeight / 2f) {
					show();
				} else {
					hide();
				}
			}
		
		}

		return true;
	}
	
	/**
	 * Animates the height from its current value to maxHeight over 1000 ms. The listener gets
	 * onStart, then onPullDown on each frame, then onStop at the end. The animator is kept in a
	 * field so a new touch can cancel it.
	 */
	public void show() {
		if(listener != null) {
			listener.onStart();
		}
		final int minHeight = getResources().getDimensionPixelSize(R.dimen.title_cover_size);
		showing = true;
		final ViewGroup.LayoutParams params = getLayoutParams();
		animator = ValueAnimator.ofObject(new FloatEvaluator(), params.height, maxHeight);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator(2));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		  @Override
		  public void onAnimationUpdate(ValueAnimator animator) {
		    float newHeight = (Float) animator.getAnimatedValue();
		    params.height = (int)newHeight;
		    if(listener != null) {
		    	listener.onPullDown((newHeight - minHeight) / ((float) (maxHeight - minHeight)));
		    }
		    setLayoutParams(params);
		  }
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				if(listener != null) {
					listener.onStop();
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		animator.start();
	}
	
	public void hide() {
		if(listener != null) {
			listener.onStart();
		}
		final int minHeight = getResources().getDimensionPixelSize(R.dimen.title_cover_size);
		// showing changes at once, before the animation finishes.
		showing = false;
		final ViewGroup.LayoutParams params = getLayoutParams();
		if(params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			params.height = maxHeight;
		}
		// Same as show, but it heads to the collapsed title height.
		animator = ValueAnimator.ofObject(new FloatEvaluator(), params.height, minHeight);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator(2));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		  @Override
		  public void onAnimationUpdate(ValueAnimator animator) {
		    float newHeight = (Float) animator.getAnimatedValue();
		    params.height = (int)newHeight;
		    if(listener != null) {
		    	listener.onPullDown((newHeight - minHeight) / ((float) (maxHeight - minHeight)));
		    }
		    setLayoutParams(params);
		  }
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				if(listener != null) {
					listener.onStop();
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		animator.start();
	}
	
	public void setSlideshowListener(SlideshowListener l) {
		listener = l;
	}
	
	/**
	 * onPullDown gets the height fraction, from 0 when collapsed to 1 at screen height; onStart
	 * and onStop bracket each drag or animation.
	 */
	public interface SlideshowListener {
		public void onPaletteChanged(Palette palette);
		public void onPullDown(float percent);
		public void onStart();
		public void onStop();
	}
	
	public void setNameView(TextView tv) {
		nameView = tv;
	}
	
	public boolean isShowing() {
		return showing;
	}
	
	
	
	public void pause() {
		pause = true;
	}
	
	public void play() {
		pause = false;
		postInvalidate();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean action = false;
		// e1 is the touch-down point and e2 the current one, so a finger moving up by more than
		// 120 px collapses the view and moving down expands it. Returning true stops onTouchEvent
		// from also running its drag code for the event.
		if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			hide();
			action = true;
        }  else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
        	show();
        	action = true;     
        }
		return action;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap switches between expanded and collapsed.
		if(showing) {
			hide();
		} else {
			show();
		}
		return true;
	}
	
}
