/*
 * Shows a cover that slowly pans across showcase images from a server, cross-fading to the next
 * image each time a pan completes, and resizes between a small title height and the full screen
 * height by drag, tap or fling. The constructor fades in the last cached image and starts fetching
 * the showcase list, which feeds changeImage; that downloads one image at a time to a disk cache
 * and passes it to fadeIn. draw advances the scroll and fade state every frame and reschedules
 * itself until paused. Height changes go through layout params, and SlideshowListener hears each
 * start, ratio and end.
 */
package com.dalvetec.painter.ui;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.image.ImageCache;
import com.dalvetec.infinitestudio.interpolators.AccelDecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.R;
import com.dalvetec.infinitestudio.activities.ActivityOnlineGallery;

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

/**
 * View that displays a slide show of showcase images
 */

public class SlideshowView extends View  implements GestureDetector.OnGestureListener {

    /**
     * Fling thresholds: at least 120 pixels of vertical travel and 200 pixels per second of
     * vertical velocity, as GestureDetector reports it.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    //Store images from server
    private List<ActivityOnlineGallery.PainterBean> showcases = new ArrayList<ActivityOnlineGallery.PainterBean>();
    //Images to draw - one on top of the other
    private BitmapDrawable image, newImage;
    //Display dimensions
    private int maxWidth, maxHeight;
    /**
     * Bitmap size of the current image, used each frame to compute its cover scale.
     */
    private int imageW, imageH;
    private int newImageW, newImageH;
    //Keep track of swipe position
    private float downY;
    /**
     * Layout height when the drag began; moves add the finger's vertical travel to it.
     */
    private int startHeight;
    //Animator
    private ValueAnimator animator;
    //Callback
    private SlideshowListener listener;
    //Keep track of what part of picture is visible
    private float scroll = 0;
    /**
     * Sign of the per-frame scroll step; -1 moves scroll from 0 toward -1.
     */
    private float direction = -1;
    /**
     * Scroll state of the incoming image, handed to scroll and direction once its fade completes
     * so the pan carries on without a jump.
     */
    private float newScroll = 0, newDirection = -1;
    /**
     * Opacity of the incoming image from 0 to 1, raised by 0.01 per frame, so a fade takes about
     * 100 frames.
     */
    private float fadeIn = 0.0f;
    //Showing view or hiding it
    private boolean showing = true;
    private Interpolator interp = new AccelDecelInterpolator(4f);
    private int index = 0;
    /**
     * Non-null while a download runs; changeImage starts no other until onPostExecute clears it.
     */
    private AsyncTask<String, Void, Bitmap> changingTask;

    private GestureDetectorCompat mDetector;

    private SharedPreferences prefs;
    /**
     * Key under which the file path of the last downloaded image is stored.
     */
    private static final String PREF_SLIDESHOW_LAST = "PREF_SLIDESHOW_LAST";

    private TextView nameView;

    public SlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        maxHeight = dm.heightPixels;
        maxWidth = dm.widthPixels;

        mDetector = new GestureDetectorCompat(context, this);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Showing the last downloaded image right away gives the cover something to draw before
        // the network answers.
        String loc = prefs.getString(PREF_SLIDESHOW_LAST, null);
        if(loc != null){
            Bitmap bitmap = BitmapFactory.decodeFile(loc);
            if(bitmap != null){
                fadeIn(bitmap);
            }
        }

        //Load image URLs
        index = 0;
        // The pool executor lets this run alongside other AsyncTasks instead of waiting in the
        // default serial queue.
        new getShowcaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void draw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        int highlight = Colors.DARK;
        if (image != null) {
            // Cover scale: fit the width, and if that leaves the image shorter than the view, fit
            // the height instead. For a 1080 by 600 view and a 1000 by 1500 image, s is 1.08 and
            // the scaled height 1620 is enough.
            float s = w / (float) imageW;
            if (imageH * s < h) {
                s = h / (float) imageH;
            }
            // dh is the height difference, negative when the image overflows; in the example it is
            // -1020, so startScroll is 408 and maxScroll is -816, and the offset runs from +408
            // toward -408 as the interpolated factor goes from 0 to 1.
            float dh = h - imageH * s;
            float startScroll = -dh * .4f;
            float maxScroll = dh * .4f * 2;

            // Each frame moves scroll by 0.001, so a pass from 0 to -1 takes about 1000 frames.
            scroll += direction * 0.001f;
            // Overshooting 0 clamps and reverses the direction.
            if (scroll > 0) {
                scroll = 0;
                direction *= -1;
            }

            float translate = startScroll + interp.interpolate(1, Math.abs(scroll), 1) * maxScroll;
            // Past -1 the pass is over: scroll restarts at 0 and the next image is requested,
            // while this frame still uses the offset computed above.
            if (scroll < -1) {
                scroll = 0;
                changeImage();
            }

            float cx = w / 2f;
            float cy = h / 2f;
            float iw = imageW * s;
            float ih = imageH * s;
            // The scaled image is centred in the view and then shifted vertically by the pan
            // offset.
            image.setBounds((int) (cx - iw / 2f), (int) (cy - ih / 2f),
                    (int) (cx + iw / 2f), (int) (cy + ih / 2f));
            canvas.save();
            canvas.translate(0, translate);
            image.draw(canvas);
            canvas.restore();
        }else{
            // Until a first image arrives the view is a flat dark fill.
            canvas.drawColor(highlight);
        }
        // The incoming image is drawn over the current one with rising alpha and its own scroll
        // state.
        if (newImage != null) {

            float s = w / (float) newImageW;
            if (newImageH * s < h) {
                s = h / (float) newImageH;
            }
            float dh = h - newImageH * s;
            float startScroll = -dh * .4f;
            float maxScroll = dh * .4f * 2;

            newScroll += newDirection * 0.001f;

            float interpolation = (0.5f - newScroll) / 0.5f;
            Math.abs(interpolation);
            float translate = startScroll + interp.interpolate(1, Math.abs(newScroll), 1) * maxScroll;
            if (newScroll > 0) {
                newScroll = 0;
                newDirection *= -1;
            }
            if(newScroll < maxScroll){
                newScroll = maxScroll;
                newDirection *= -1;
            }

            //Fade in
            fadeIn += 0.01f;
            if(fadeIn > 1){
                fadeIn = 1;
            }

            float cx = w / 2f;
            float cy = h / 2f;
            float iw = newImageW * s;
            float ih = newImageH * s;
            newImage.setBounds((int) (cx - iw / 2f), (int) (cy - ih / 2f),
                    (int) (cx + iw / 2f), (int) (cy + ih / 2f));

            newImage.setAlpha((int) (fadeIn * 255));
            canvas.save();
            canvas.translate(0, translate);
            newImage.draw(canvas);
            canvas.restore();

            // Once fully opaque the incoming image becomes the current one, taking its size and
            // scroll state, and fadeIn resets for the next.
            if(fadeIn >= 1){
                image = newImage;
                imageW = newImageW;
                imageH = newImageH;
                scroll = newScroll;
                direction = newDirection;
                fadeIn = 0;
                newImage = null;
            }
        }

        // Dark overlay whose alpha grows as the view shrinks: the ratio of height to
        // Camera.screen_h is capped at 1, giving alpha 100 at full height and, for example, 120 at
        // half height.
        float alpha = (float)h / Camera.screen_h;
        if(alpha > 1) alpha = 1;
        canvas.drawColor(Color.argb((int)(100 + 40 * (1-alpha)),0,0,0));

        // Invalidating from draw keeps frames coming; pause breaks the loop and play restarts it.
        if(!pause) invalidate();
    }

    private void changeImage(){
        // Nothing happens while a download is in flight or before the showcase list has loaded.
        if(changingTask == null && !showcases.isEmpty()){
            ActivityOnlineGallery.PainterBean showcase = showcases.get(index);
            changingTask = new RetrieveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showcase.getImageUrl());
            // index wraps, so with three showcases the order is 0, 1, 2, 0.
            index++;
            index %= showcases.size();
            // The artist name changes when the download starts, before the image appears.
            if(nameView != null){
                nameView.setText(showcase.artist);
            }
        }
    }

    public void setImageBitmap(Bitmap bitmap){
        // Replaces the current image at once, with no fade; a null bitmap is ignored.
        if(bitmap != null){
            image = new BitmapDrawable(getResources(), bitmap);
            imageW = bitmap.getWidth();
            imageH = bitmap.getHeight();
            postInvalidate();
        }
    }

    public void fadeIn(Bitmap bitmap){
        if(bitmap != null){
            fadeIn = 0;
            newImage = new BitmapDrawable(getResources(), bitmap);
            newImageW = bitmap.getWidth();
            newImageH = bitmap.getHeight();
            // The incoming image pans opposite to the current one and starts at the end of the
            // range it moves away from: 0 when heading toward -1, -1 when heading toward 0.
            newDirection = -direction;
            if(newDirection < 0){
                newScroll = 0;
            }else{
                newScroll = -1;
            }
            // postInvalidate lets this be called off the UI thread.
            postInvalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector goes first; when it consumes the event as a tap or fling, the drag handling
        // below is skipped.
        if (!mDetector.onTouchEvent(event)) {
            int action = event.getAction();
            ViewGroup.LayoutParams params = getLayoutParams();
            // MATCH_PARENT is a negative constant, so it is replaced by the screen height before
            // any height arithmetic.
            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = maxHeight;
            }
            final int minHeight = getResources().getDimensionPixelSize(R.dimen.title_cover_size_small);
            if (action == MotionEvent.ACTION_DOWN) {
                // A running show or hide animation is cancelled so the finger takes over the
                // height.
                if (animator != null) {
                    animator.cancel();
                }
                if (listener != null) {
                    listener.onStart();
                }
                downY = event.getY();
                startHeight = params.height;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The height follows the finger's travel since touch-down, floored at the small
                // title height but not capped above.
                int newHeight = (int) (startHeight + (event.getY() - downY));
                if(newHeight < minHeight) newHeight = minHeight;
                params.height = newHeight;
                if(listener != null){
                    // Ratio example: with a title height of 200 and maxHeight 2000, a height of
                    // 1100 reports 0.5; dragging past maxHeight reports more than 1.
                    listener.onPullDown((params.height - minHeight) / (float) (maxHeight - minHeight));
                }
                setLayoutParams(params);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // On release the view expands if the finger ends below half the screen height and
                // collapses otherwise.
                if (event.getY() > maxHeight / 2f) {
                    show();
                } else {
                    hide();
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unconsumed, so onTouchEvent's own ACTION_DOWN
        // branch records the drag start.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true consumes the tap's up event, so the drag branch does not also decide show
        // or hide.
        if(showing) hide();
        else show();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are left to the drag handling in onTouchEvent.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean swipe = false;
        // Upward swipe collapses, downward expands; a recognized fling consumes the up event so
        // the drag release logic is skipped.
        if((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
            swipe = true;
            hide();
        }else if((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
            swipe = true;
            show();
        }
        return swipe;
    }

    /**
     * Show the view
     */
    public void show(){
        // Does nothing while any height animation, including a hide, is running.
        if(animator == null || !animator.isRunning()){
            if (listener != null) {
                listener.onStart();
            }
            int minHeight = getResources().getDimensionPixelSize(R.dimen.title_cover_size_small);
            showing = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Animates from the current height to the screen height over one second, reporting
            // ratios that reach 1.
            animator = ValueAnimator.ofObject(new FloatEvaluator(), params.height, maxHeight);
            animator.setDuration(1000);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float newHeight = (Float)animator.getAnimatedValue();
                    params.height = (int) newHeight;
                    if (listener != null) {
                        listener.onPullDown((newHeight - minHeight) / (float) (maxHeight - minHeight));
                    }
                    setLayoutParams(params);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel, so onStop follows a touch
                    // that interrupts the animation.
                    if (listener != null) {
                        listener.onStop();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Collapse the view
     */
    public void hide(){
        // Unlike show, hide always starts, replacing any animation already held in the field.
        if (listener != null) {
            listener.onStart();
        }
        final int minHeight = getResources().getDimensionPixelSize(R.dimen.title_cover_size_small);
        showing = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = maxHeight;
        }
        // Animates down to the title height, so the reported ratio ends at 0.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), params.height, minHeight);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float newHeight = (Float)animator.getAnimatedValue();
                params.height = (int) newHeight;
                if(listener != null){
                    listener.onPullDown((newHeight - minHeight) / (float) (maxHeight - minHeight));
                }
                setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(listener != null){
                    listener.onStop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    public void setSlideshowListener(SlideshowListener l){
        listener = l;
    }

    private boolean pause = false;

    /**
     * Stop redrawing the cover
     */
    public void pause(){
        pause = true;
    }

    /**
     * Continue redrawing the cover
     */
    public void play(){
        pause = false;
        // draw stopped rescheduling itself while paused, so one redraw restarts the frame loop.
        postInvalidate();
    }

    /**
     * Adjust view when the display orientation changes
     */
    public void handleConfigurationChange() {
        // Screen size is refreshed only while expanded; a collapsed view keeps the old maxHeight
        // and maxWidth.
        if (showing) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            maxHeight = dm.heightPixels;
            maxWidth = dm.widthPixels;
        }
    }

    public boolean isShowing(){
        return showing;
    }

    //Display callbacks
    public interface SlideshowListener{
        /**
         * Called when a drag or a show or hide animation begins.
         */
        public void onStart();
        /**
         * ratio is 0 at the title height and 1 at the screen height.
         */
        public void onPullDown(float ratio);
        /**
         * Called when a show or hide animation ends.
         */
        public void onStop();
    }

    /**
     * Retrieve showcase images from server as JSON
     */
    public class getShowcaseTask extends AsyncTask<Void, Void, Void> {

        JSONObject json;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL("https://www.gallery-host.example/users/getshowcase.php");
                URLConnection connection = url.openConnection();
                StringBuilder builder = new StringBuilder();
                // The whole response is joined into one string; dropping line breaks does not
                // affect JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    for(String line = reader.readLine(); line != null; line = reader.readLine()){
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }
                // Any failure leaves json null, and onPostExecute then does nothing.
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
            if(json != null){

                try {
                    // Expects an object whose responseData.results is an array of showcase
                    // entries.
                    JSONObject responseObject = json.getJSONObject("responseData");
                    JSONArray resultArray = responseObject.getJSONArray("results");
                    ArrayList<Object> listImages = getImageList(resultArray);
                    // getImageList returns null when any entry is malformed, in which case no
                    // showcase is added.
                    if(listImages != null){
                        for(Object o: listImages){
                            showcases.add((ActivityOnlineGallery.PainterBean) o);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Starts the first download; changeImage returns at once if the list stayed empty.
                changeImage();
            }
        }
    }

    public ArrayList<Object> getImageList(JSONArray resultArray) {
        ArrayList<Object> listImages = new ArrayList<Object>();
        AccountInfo info = new AccountInfo(getContext());
        try {
            for(int i=0;i<resultArray.length();i++) {
                JSONObject jsonObj = resultArray.getJSONObject(i);
                ActivityOnlineGallery.PainterBean headerBean = new ActivityOnlineGallery.PainterBean();
                // id is optional, while tbUrl, url and source are required; a missing one throws
                // and discards the whole list.
                if(jsonObj.has("id")) headerBean.setId(jsonObj.getString("id"));
                headerBean.setThumbUrl(jsonObj.getString("tbUrl"));
                headerBean.setImageUrl(jsonObj.getString("url"));
                headerBean.setArtist(jsonObj.getString("source"));
                // owned is true only when a logged-in user's name equals the artist.
                headerBean.owned = info.isUserLoggedIn() && info.getName().compareTo(headerBean.artist) == 0;
                if(jsonObj.has("loves")){
                    JSONArray loves = jsonObj.getJSONArray("loves");
                    // Example: loves from the user and two others set loved and add 2 to
                    // numOfLoves.
                    for(int l=0;l<loves.length();l++) {
                        String user = loves.getJSONObject(l).getString("user");
                        // The gallery's bean counts the others' loves and keeps the user's own apart.
                        if(user.equals(info.getName())) headerBean.loved = true; else headerBean.numOfLoves++;
                    }
                }
                listImages.add(headerBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listImages=null;
        }
        return listImages;
    }


    class RetrieveImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected Bitmap doInBackground(String... params) {

            String url = params[0];
            // The cache file name is derived from the URL, so a repeated URL reuses the downloaded
            // file.
            String filename = ImageCache.hashKeyForDisk(url);
            String loc = FileManager.getFilePath(FileManager.getExtraPath(), filename);

            // Downloads only on a cache miss.
            if (!FileManager.fileExists(FileManager.getExtraPath(), filename)) {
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
                } catch(Exception ex){
                    ex.printStackTrace();
                    new File(loc).delete();
                }
            }

            //Load image
            Bitmap bitmap = BitmapFactory.decodeFile(loc);

            //Keep track of last loaded image so it can be shown on next start
            prefs.edit().putString(PREF_SLIDESHOW_LAST, loc).commit();

            // The bitmap may be null, since decodeFile returns null for a missing or undecodable
            // file, and fadeIn ignores null; the path is saved regardless, and the constructor
            // checks for a null bitmap on the next start.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Runs on the UI thread, so fadeIn and the field update do not race draw.
            fadeIn(bitmap);

            // Clearing the field lets the next finished pass start another download; after a
            // failure the next showcase is tried, as changeImage already advanced index.
            changingTask = null;
        }

    }

    public void setNameView(TextView tv) {
        // The artist name of each showcase is written into this TextView when its download starts.
        this.nameView = tv;
    }
}
