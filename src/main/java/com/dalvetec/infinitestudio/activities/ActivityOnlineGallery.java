/*
 * Runs the community gallery screen: a tabbed ViewPager2 of GalleryFragment pages. Each page
 * fetches server pages of artwork through GetImagesTask into its own list, and renders that list
 * with a CollectionViewController. Tapping an item stores it in the static imageBean, and
 * showImage then fills an in-activity overlay with the full image, artist, love count and action
 * buttons. The love, report and delete handlers all act on imageBean: they send an asynchronous
 * server call and update local state at once. They also remove the bean from the static caches and
 * the tab lists. setupAdapter must run before setTabTitle or refreshFragments, since both index
 * the static fragments list.
 */
package com.dalvetec.infinitestudio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.privacysandbox.ads.adservices.adid.pvlc.lKmNUIs;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioAPI;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.databinding.ActivityOnlineGalleryBinding;
import com.dalvetec.infinitestudio.databinding.FragmentRecyclerviewBinding;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.infinitestudio.ui.PreviewView;
import com.dalvetec.infinitestudio.ui.ScrollPageLoader;
import com.dalvetec.infinitestudio.ui.TabFragment;
import com.dalvetec.infinitestudio.ui.TabFragmentStateAdapter;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.ZoomOutPageTransformer;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerItemAdapter;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.dalvetec.infinitestudio.utils.NetworkUtils;
import com.dalvetec.infinitestudio.utils.Todo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static, so the static nested fragments, tasks and dialog handlers can reach it
 * without holding a reference to an activity instance.
 */
public class ActivityOnlineGallery extends MasterActivity {

    /**
     * The artwork currently shown in the overlay. onItemClick and onUserUploadSelected assign it
     * before calling showImage, and every action handler reads it, so it must be non-null before
     * any overlay button is used.
     */
    private static PainterBean imageBean;
    /**
     * Artist of the previously shown image. showImage compares the new artist against it to decide
     * whether to attach a fresh adapter to the user uploads grid.
     */
    private static String prevUser;

    /**
     * One gallery item as parsed by getImagesFromJSON, adding ownership, love state and local
     * report/delete flags to the URLs held by ImageBean.
     */
    public static class PainterBean extends ImageBean {
        public boolean owned;
        public boolean loved;
        /**
         * Love count excluding the current user's own love. getNumberOfLoves adds one back while
         * loved is true, so toggling changes the shown total by one without touching this field.
         */
        public int numOfLoves = 0;

        public String id;
        public String artist;
        public String userId;
        public String app;

        /**
         * Local flags set by report() and delete(). The confirm handlers test them before dropping
         * the bean from the cached lists.
         */
        public boolean reported = false;
        public boolean deleted = false;

        public void setId(String id) {
            this.id = id;
        }
        public void setArtist(String artist) {
            this.artist = artist;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public void setApp(String app) {
            this.app = app;
        }

        public void report() {
            reported = true;
        }
        public void delete() {
            deleted = true;
        }

        public boolean userLovesImage() {
            return loved;
        }

        /**
         * Matches app exactly and case-sensitively against two names; any other value gets the
         * generic icon. getImagesFromJSON always sets app, because getString fails the whole parse
         * when the key is missing.
         */
        public int getAppIcon() {
            if (app.compareTo("Painter") == 0) {
                return R.drawable.icon_painter;
            } else if (app.compareTo("Design") == 0) {
                return R.drawable.icon_design;
            } else {
                return R.drawable.indent;
            }
        }

        /**
         * Flips the local love state and returns the new value; the server is told separately by
         * onFavoriteClick.
         */
        public boolean toggleLove() {
            loved = !loved;
            return loved;
        }

        /**
         * Example: numOfLoves 4 with loved true gives 5; after toggleLove sets loved to false it
         * gives 4.
         */
        public int getNumberOfLoves() {
            int total = numOfLoves;
            if (loved) total++;
            return total;
        }
    }

    /**
     * The app name passed to every artwork query, so server results are limited to this app's
     * uploads.
     */
    public static String getAppName(Resources resources) {
        return resources.getString(R.string.app_query_name);
    }

    /**
     * Clears list first so repeated calls do not duplicate entries, then copies userUploads in
     * order.
     */
    public static void populateGallery() {
        list.clear();

        for (PainterBean b : userUploads) {
            list.add(b);
        }
    }

    /**
     * Backs the overlay's user uploads GridView. Inside GalleryFragment and its subclasses the
     * name list means the fragment's own field, not this one.
     */
    static protected List<Object> list = new ArrayList<>();


    /**
     * Hides the whole overlay.
     */
    static private void dismiss(Activity activity) {
        activity.findViewById(R.id.image_dialog).setVisibility(View.GONE);
    }

    /**
     * Adapter for the overlay's user uploads grid. getView casts every entry to PainterBean, so
     * the backing list must hold only PainterBean objects.
     */
    static class GridAdapter extends BaseAdapter {

        private Context mContext;
        private List<Object> list;

        public GridAdapter(Context c, List<Object> list, boolean doubleExposure) {
            mContext = c;
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Positions double as ids, which hasStableIds claims to be stable.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Reuses convertView as the ImageView when the grid recycles one, and creates and
         * configures a new view only when nothing is recycled.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView = (ImageView) convertView;
            }
            PainterBean b = (PainterBean) list.get(position);

            // Glide loads the thumbnail into the view. DiskCacheStrategy.DATA caches the
            // downloaded source data, so revisits decode from disk instead of the network.
            Glide.with(imageView).load(b.getThumbUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(imageView);

            return imageView;
        }

    }

    /**
     * The newest tab. It queries without a user filter and passes 0 as the fourth argument, the
     * same value as MyUploadsGalleryFragment; the trending and popular tabs pass 1 and 2.
     */
    public static class UploadsGalleryFragment extends GalleryFragment {
        public UploadsGalleryFragment() { }

        public String getQueryURL(int page) {
            return InfiniteStudioAPI.getArtworkURL(
                    page, scrollPageLoader.getPageSize(), 0, false, getAppName(getResources()));

        }

        @Override
        protected String getUserIdForQuery() {
            // The newest tab lists every uploader's works, whichever image was opened last.
            return null;
        }

        public String getTitle() {
            return Strings.get(R.string.newest);
        }

        /**
         * Copies the static uploads cache into this tab's list before refreshing. onCreateView
         * requests page 0 only when this leaves the list empty.
         */
        public void populateGallery() {
            list.clear();
            for (PainterBean b : uploads) {
                list.add(b);
            }
            refreshCollection();
        }
    }

    public static class TrendingGalleryFragment extends GalleryFragment {
        public TrendingGalleryFragment() { }

        public String getQueryURL(int page) {
            return InfiniteStudioAPI.getArtworkURL(
                    page, scrollPageLoader.getPageSize(), 1, false, getAppName(getResources()));
        }

        public String getTitle() {
            return Strings.get(R.string.trending);
        }

        public void populateGallery() {
            list.clear();
            for (PainterBean b : trending) {
                list.add(b);
            }
            refreshCollection();
        }
    }

    public static class PopularGalleryFragment extends GalleryFragment {
        public PopularGalleryFragment() { }

        public String getQueryURL(int page) {
            return InfiniteStudioAPI.getArtworkURL(
                    page, scrollPageLoader.getPageSize(), 2, false, getAppName(getResources()));
        }

        public String getTitle() {
            return Strings.get(R.string.popular);
        }

        public void populateGallery() {
            list.clear();
            for (PainterBean b : popular) {
                list.add(b);
            }
            refreshCollection();
        }
    }

    /**
     * Uses the same query URL as the newest tab. Its user id makes GetImagesTask post user_id and,
     * since it equals the session's id, show_reported as well.
     */
    public static class MyUploadsGalleryFragment extends GalleryFragment {
        public MyUploadsGalleryFragment() { }

        public String getQueryURL(int page) {
            return InfiniteStudioAPI.getArtworkURL(
                    page, scrollPageLoader.getPageSize(), 0, false, getAppName(getResources()));
        }

        @Override
        protected String getUserIdForQuery() {
            // Dereferences session, so session must be set before a page of this tab loads.
            return session.getUserId();
        }

        public String getTitle() {
            return Strings.get(R.string.uploads);
        }

        public void populateGallery() {
            list.clear();
            for (PainterBean b : myUploads) {
                list.add(b);
            }
            refreshCollection();
        }
    }

    /**
     * Queries reported artwork instead of the normal listing. setupAdapter does not add it to
     * fragments, and its title is a literal string, not a resource.
     */
    public static class ReportedGalleryFragment extends GalleryFragment {
        public ReportedGalleryFragment() { }

        public String getQueryURL(int page) {
            return InfiniteStudioAPI.getReportedArtworkURL(
                    page, scrollPageLoader.getPageSize(), false, getAppName(getResources()));
        }

        public String getTitle() {
            return "Reported";
        }

        public void populateGallery() {
            list.clear();

            for (PainterBean b : reportedImages) {
                list.add(b);
            }
            refreshCollection();
        }
    }

    /**
     * Built by setupAdapter. It is bound to the pager in bindMainContent and again on the refresh
     * key, because the pager keeps showing whatever adapter it was last given.
     */
    static private TabFragmentStateAdapter pageAdapter;
    /**
     * Tab pages in display order. setTabTitle and the pager both index this list by position, so
     * the order here fixes the tab order.
     */
    static private List<TabFragment> fragments = new ArrayList<>();


    /**
     * Every entry must be a GalleryFragment, or the cast throws. Each page repopulates from its
     * static cache.
     */
    static void refreshFragments() {
        for (Fragment f : fragments) {
            ((GalleryFragment) f).populateGallery();
        }
    }

    /**
     * The tab lists are separate copies of the caches, so removing a bean from the caches alone
     * leaves it visible. List.remove is a no-op for a tab that does not hold the bean.
     */
    private static void removeFromFragments(PainterBean bean) {
        for (TabFragment f : fragments) {
            GalleryFragment g = (GalleryFragment) f;
            g.getList().remove(bean);
            g.refreshCollection();
        }
    }

    /**
     * Checks for null first because session is a static field that may not have been assigned.
     */
    private static boolean isUserLoggedIn() {
        return session != null && session.isUserLoggedIn();
    }

    static public InfiniteStudioSession session;

    /**
     * Per-tab caches that the populateGallery overrides copy from. The handlers prune deleted or
     * reported beans from them, so a later repopulate does not bring those beans back.
     */
    static private List<PainterBean> popular = new ArrayList<>();
    static private List<PainterBean> trending = new ArrayList<>();
    static private List<PainterBean> uploads = new ArrayList<>();
    static private List<PainterBean> myUploads = new ArrayList<>();

    static private List<PainterBean> userUploads = new ArrayList<>();
    static private List<PainterBean> reportedImages = new ArrayList<>();

    /**
     * Clears the shared caches and rebuilds four fresh pages in the order newest, trending,
     * popular, uploads. userUploads and reportedImages are left as they are.
     */
    static void setupAdapter(FragmentActivity activity) {
        list.clear();
        uploads.clear();
        myUploads.clear();
        popular.clear();
        trending.clear();
        fragments.clear();
        fragments.add(new UploadsGalleryFragment());
        fragments.add(new TrendingGalleryFragment());
        fragments.add(new PopularGalleryFragment());
        fragments.add(new MyUploadsGalleryFragment());
        // Tabs show text labels only; setTabTitle supplies the text through the TabLayoutMediator.
        pageAdapter = new TabFragmentStateAdapter(activity, fragments) {
            @Override
            public boolean hasTabIcons() {
                return false;
            }

            @Override
            public boolean hasTabLabels() {
                return true;
            }
        };
    }

    /**
     * TabLayoutMediator callback. position must lie within fragments, which setupAdapter fills
     * before the mediator is attached.
     */
    static void setTabTitle(TabLayout.Tab tab, int position) { tab.setText(((GalleryFragment) fragments.get(position)).getTitle()); }

    /**
     * Sends the unreport request without waiting for it. It then removes the bean from the
     * reported cache and the overlay list, notifies the grid adapter so the grid redraws, and
     * closes the overlay.
     */
    private static void onUnreportConfirmed(GridAdapter a, FragmentActivity activity) {
        UserFunctions.callAsync(new UserFunctions.UnreportArtwork(imageBean.id));
        reportedImages.remove(imageBean);
        list.remove(imageBean);
        a.notifyDataSetChanged();
        dismiss(activity);
    }

    /**
     * Marks the bean deleted and drops it from every cached list and from every tab. The server
     * call is fire-and-forget, so the local removal does not wait for its result.
     */
    private static void onAdminDeleteConfirmed(FragmentActivity activity) {
        UserFunctions.callAsync(new UserFunctions.AdminDeleteArtwork(imageBean.id));
        imageBean.delete();
        uploads.remove(imageBean);
        myUploads.remove(imageBean);
        popular.remove(imageBean);
        trending.remove(imageBean);
        userUploads.remove(imageBean);
        reportedImages.remove(imageBean);
        // Without this step the open tabs would still show the bean, because each tab holds its
        // own copy of the list.
        removeFromFragments(imageBean);
        dismiss(activity);
    }

    /**
     * Instead of filtering out the deleted user's beans one by one, it discards every cache and
     * page, rebuilds them and repopulates, then closes the overlay.
     */
    private static void onAdminDeleteUserConfirmed(FragmentActivity activity) {
        UserFunctions.callAsync(new UserFunctions.AdminDeleteUser(imageBean.userId));
        setupAdapter(activity);
        refreshFragments();
        dismiss(activity);
    }

    /**
     * Offers exactly one drop-down entry, chosen by ownership: owners get Delete, everyone else
     * gets Report.
     */
    static void onOptionsClick(FragmentActivity activity, GridAdapter a, View v) {
        List<MenuOption> options = new ArrayList<>();
        CustomDialog dialog = new CustomDialog(activity);
        if (imageBean.owned) {
            options.add(new MenuOption(Strings.get(R.string.delete), R.drawable.delete, w -> showDeleteDialog(activity)));
        } else {
            options.add(new MenuOption(Strings.get(R.string.report_abuse), R.drawable.error, w -> onReportClick(activity)));
        }
        dialog.showDropDown(activity, v, options);
    }

    /**
     * If the user uploads grid is open, the tap only hides it. Otherwise the point in
     * PreviewView's prevX and prevY is mapped through the inverse image matrix into bitmap pixels.
     * For example, if the matrix only scales by 2, a view point of (100, 60) maps to pixel (50,
     * 30). The alpha of that pixel decides whether the overlay closes.
     */
    static void onImageClick(FragmentActivity activity, View background, View view) {
        View grid = activity.findViewById(R.id.user_uploads_container);
        if (grid.getVisibility() != View.GONE) {
            grid.setVisibility(View.GONE);

        } else {
            PreviewView pv = (PreviewView) view;
            ImageView iv = (ImageView) pv;
            BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
            Bitmap bitmap = drawable.getBitmap();

            int alpha = 0;
            if (bitmap != null) {
                Matrix inverse = new Matrix();
                // Inverting the image matrix turns view coordinates into bitmap coordinates,
                // undoing the scale and offset that the scale type applied.
                pv.getImageMatrix().invert(inverse);
                float[] pts = new float[]{pv.prevX, pv.prevY};
                inverse.mapPoints(pts);

                int x = (int) pts[0];
                int y = (int) pts[1];
                // A tap in the empty area around a letterboxed image maps outside the bitmap,
                // where getPixel would throw. Such a tap keeps alpha at 0, so it closes the
                // overlay too.
                if (x >= 0 && x < bitmap.getWidth() && y >= 0 && y < bitmap.getHeight()) {
                    alpha = Color.alpha(bitmap.getPixel(x, y));
                }
            }

            // a tap on a transparent part of the image closes the dialog
            if (alpha == 0) {
                background.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning true consumes every touch on the uploads grid container, so touches do not fall
     * through to the overlay or image behind it.
     */
    static GridView.OnTouchListener onGridTouch = new GridView.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            return true;
        }
    };

    /**
     * Consumes generic motion events such as hover and scroll on the overlay, so they do not reach
     * the views underneath.
     */
    static View.OnGenericMotionListener onDialogGenericMotion = new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View view, MotionEvent motionEvent) {
            return true;
        }
    };

    /**
     * delete() runs first, so the deleted test that follows is true on every call and the removal
     * always happens. The server delete is sent without waiting, and reportedImages is not touched
     * here.
     */
    static void onDeleteConfirmed(DialogInterface dialog, int which) {
        imageBean.delete();
        UserFunctions.callAsync(new UserFunctions.DeleteArtwork(imageBean.id));
        if (imageBean.reported || imageBean.deleted) {
            uploads.remove(imageBean);
            myUploads.remove(imageBean);
            popular.remove(imageBean);
            trending.remove(imageBean);
            userUploads.remove(imageBean);
            removeFromFragments(imageBean);
        }
    }

    /**
     * Asks for confirmation before onDeleteConfirmed runs. The null negative listener leaves only
     * the dialog's default dismissal on Cancel.
     */
    static void showDeleteDialog(FragmentActivity activity) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);

        // set dialog message
        alertDialogBuilder.setMessage(Strings.get(R.string.prompt_delete_upload));
        alertDialogBuilder.setPositiveButton(Strings.get(R.string.delete), (dialog, id) -> onDeleteConfirmed(dialog, id));
        alertDialogBuilder.setNegativeButton(Strings.get(R.string.cancel), null);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Swaps the button row for the edit row, revealing the optional message field in the report
     * dialog.
     */
    static void onReportMessageClick(View buttonRow, View editRow, View v) {
        buttonRow.setVisibility(View.GONE);
        editRow.setVisibility(View.VISIBLE);
    }

    /**
     * Spinner position 0 counts as no reason chosen, so the dialog closes without reporting.
     * Otherwise the position is sent as a string; the third entry, for example, sends "2" along
     * with the typed message.
     */
    static void onReportConfirmed(Spinner spinner, EditText editText, DialogInterface dialog, int which) {
        if (spinner.getSelectedItemPosition() == 0) return;

        imageBean.report();
        UserFunctions.callAsync(new UserFunctions.ReportArtwork(spinner.getSelectedItemPosition() + "", editText.getText().toString(), imageBean.id));

        if (imageBean.reported || imageBean.deleted) {
            uploads.remove(imageBean);
            myUploads.remove(imageBean);
            popular.remove(imageBean);
            trending.remove(imageBean);
            userUploads.remove(imageBean);
            removeFromFragments(imageBean);
        }
    }

    /**
     * Logged-out users are sent to LoginActivity with the register flag and the session's access
     * scope. Logged-in users get the report dialog, whose spinner choice and message are read only
     * when Report is pressed.
     */
    static void onReportClick(FragmentActivity activity) {
        if (!isUserLoggedIn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("REGISTER_NEW_USER_KEY", true);
            intent.putExtra("ACCESS_SCOPE_KEY", session.getAccessScope());
            activity.startActivity(intent);
        } else {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
            View promptsView = activity.getLayoutInflater().inflate(R.layout.report, null);
            View buttons = promptsView.findViewById(R.id.message_button_row);
            View edit = promptsView.findViewById(R.id.message_edit_row);

            Button messageButton = (Button) promptsView.findViewById(R.id.message_button);
            messageButton.setOnClickListener((v) -> onReportMessageClick(buttons, edit, v));

            EditText editText = (EditText) promptsView.findViewById(R.id.edit_message);
            editText.setSelectAllOnFocus(true);
            Spinner spinner = (Spinner) promptsView.findViewById(R.id.reason_spinner);
            SpinnerItemAdapter adapter = new SpinnerItemAdapter(activity, R.array.reportArray);
            spinner.setAdapter(adapter);
            // The selection listener does nothing; onReportConfirmed reads the selected position
            // directly.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                }
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            alertDialogBuilder.setView(promptsView);
            // set dialog message
            alertDialogBuilder.setPositiveButton(Strings.get(R.string.report), (dialog, which) -> onReportConfirmed(spinner, editText, dialog, which));
            alertDialogBuilder.setNegativeButton(Strings.get(R.string.cancel), null);
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    /**
     * Logged-out users are sent to LoginActivity with the register flag and access scope.
     * Otherwise the same LoveArtwork request is sent whether loving or unloving, and the local
     * state flips at once without waiting for the server. The icon tint and the count text are
     * then redrawn from the new state.
     */
    static void onFavoriteClick(FragmentActivity activity, ImageView iv, TextView tv, View v) {
        if (!isUserLoggedIn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("REGISTER_NEW_USER_KEY", true);
            intent.putExtra("ACCESS_SCOPE_KEY", session.getAccessScope());
            activity.startActivity(intent);
        } else {
            UserFunctions.callAsync(new UserFunctions.LoveArtwork(imageBean.id));
            imageBean.toggleLove();
            if (imageBean.userLovesImage()) {
                iv.setColorFilter(0xFFFF5177);
            } else {
                iv.setColorFilter(ThemeManager.getIconColor());
            }
            tv.setText(imageBean.getNumberOfLoves() + "");
        }
    }

    /**
     * The index is checked against list because the grid and the static list can get out of step
     * after removals. The tapped grid cell supplies the placeholder drawable, and doAnimate is
     * false so the overlay does not fade in again.
     */
    static void onUserUploadSelected(FragmentActivity activity, AdapterView<?> a, View v, int i, long l) {
        if (i >= 0 && i < list.size()) {
            imageBean = (PainterBean) list.get(i);
            showImage(activity, (ImageView) v, false);

            final View grid = activity.findViewById(R.id.user_uploads_container);
            Animation b = AnimationUtils.loadAnimation(activity, R.anim.to_bottom);
            grid.startAnimation(b);
            b.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The grid is hidden only at animation end, so the slide-out stays visible;
                    // hiding it earlier would cut the animation off.
                    grid.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * The from_bottom animation is started before the grid is made visible, so it plays from its
     * first frame.
     */
    static void showUserUploads(FragmentActivity activity, View v) {
        View grid = activity.findViewById(R.id.user_uploads_container);
        grid.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.from_bottom));
        grid.setVisibility(View.VISIBLE);
    }

    /**
     * Parses each JSON object into a PainterBean. id is optional, but tbUrl, url, source, user_id
     * and app are required: a single missing key throws, and the method returns null, discarding
     * beans already parsed. Ownership means the logged-in user's id equals user_id. Love data is
     * read only when both love keys are present.
     */
    public static ArrayList<Object> getImagesFromJSON(JSONArray jsonArray) {
        ArrayList<Object> imageBeans = new ArrayList<>();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject image = jsonArray.getJSONObject(index);
                PainterBean bean = new PainterBean();
                if (image.has("id")) bean.setId(image.getString("id"));
                bean.setThumbUrl(image.getString("tbUrl"));
                bean.setImageUrl(image.getString("url"));
                bean.setArtist(image.getString("source"));
                bean.setUserId(image.getString("user_id"));
                bean.setApp(image.getString("app"));
                // Dereferences session, so session must be assigned before any page is parsed.
                bean.owned = session.isUserLoggedIn() && session.getUserId().compareTo(bean.userId) == 0;
                if (image.has("numberOfLoves") && image.has("lovesImage")) {
                    bean.numOfLoves = image.getInt("numberOfLoves");
                    // Any non-empty lovesImage string means the current user loves the image.
                    bean.loved = image.getString("lovesImage").compareTo("") != 0;

                    // the user's own love is added back by getNumberOfLoves()
                    if (bean.loved) bean.numOfLoves--;
                }
                imageBeans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return imageBeans;
    }

    /**
     * The full-size download currently running. showImage cancels it before starting another, and
     * together with the isCancelled check this keeps a slow earlier download from replacing a
     * newer image.
     */
    static private AsyncTask<String, Void, Bitmap> loadingTask;

    /**
     * Downloads and decodes the full image on a pool thread. A WeakReference holds the target view
     * so a pending download does not keep the view alive.
     */
    public static class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<ImageView> imageViewReference;

        public LoadImageTask(ImageView imageView, View progress) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * An IOException or undecodable data leaves bitmap null, and onPostExecute then passes
         * that null to setImageBitmap.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            URL url;
            Bitmap bitmap = null;
            try {
                url = new URL(params[0]);
                try (InputStream in = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task leaves the view alone, because a newer showImage call now owns it.
            if (isCancelled()) {
               return;
            }

            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Fills the overlay from imageBean. The tapped thumbnail's drawable is shown at once, while
     * the full image downloads in the background and replaces it.
     */
    static private void showImage(FragmentActivity activity, ImageView view, boolean doAnimate) {
        if (imageBean == null) return;

        if (loadingTask != null) loadingTask.cancel(true);

        // The comparison uses the old prevUser before it is overwritten. If prevUser was "A" and
        // the new artist is "B", or either is null, the result is true; "A" again gives false and
        // the grid keeps its adapter.
        boolean userMoreArtwork = prevUser == null || imageBean.artist == null || imageBean.artist.compareTo(prevUser) != 0;
        prevUser = imageBean.artist;


        ImageView imageView = (ImageView) activity.findViewById(R.id.image);
        imageView.setImageDrawable(view.getDrawable());
        ImageView appButton = (ImageView) activity.findViewById(R.id.app_button);
        appButton.setImageResource(imageBean.getAppIcon());

        TextView uploadsText = activity.findViewById(R.id.user_uploads_grid_text);
        TextView artistText = (TextView) activity.findViewById(R.id.artist_text);

        // A null artist hides the artist label and leaves the uploads title unchanged.
        if (imageBean.artist == null) {
            artistText.setVisibility(View.GONE);
        } else {
            artistText.setText(imageBean.artist);
            uploadsText.setText(imageBean.artist);
        }

        TextView loveText = (TextView) activity.findViewById(R.id.love_text);
        loveText.setText(imageBean.getNumberOfLoves() + "");
        ImageView favViewButton = (ImageView) activity.findViewById(R.id.favorite_button);
        if (imageBean.userLovesImage()) {
            favViewButton.setColorFilter(0xFFFF5177);
        } else {
            favViewButton.setColorFilter(ThemeManager.getIconColor());
        }
        UIManager.setPressAction(favViewButton);
        favViewButton.setOnClickListener((v) -> onFavoriteClick(activity, favViewButton, loveText, v));


        View userUploadsGridContainer = activity.findViewById(R.id.user_uploads_grid_container);
        userUploadsGridContainer.setBackgroundColor(ThemeManager.getForegroundColor());
        userUploadsGridContainer.setOnTouchListener(onGridTouch);

        ImageView moreArtwork = (ImageView) activity.findViewById(R.id.more_artwork_button);
        moreArtwork.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(moreArtwork);
        moreArtwork.setOnClickListener((v) -> showUserUploads(activity, v));

        // A new adapter over the static list is built on every call, and the options handler
        // receives it. It is attached to the grid only when the artist changed.
        GridAdapter adapter = new GridAdapter(activity, list, false);

        GridView uploadGrid = (GridView) activity.findViewById(R.id.user_uploads_grid);
        uploadGrid.setOnItemClickListener((p, v, i, l) -> onUserUploadSelected(activity, p, v, i, l));


        // On an artist change, the more-artwork button is disabled and drawn at half opacity.
        if (userMoreArtwork) {
            uploadGrid.setAdapter(adapter);

            moreArtwork.setEnabled(false);
            moreArtwork.setAlpha(0.5f);
            Todo.fix("Add user artwork support: recyclerview and getImagesTask");
        }

        ImageView options = (ImageView) activity.findViewById(R.id.options_button);
        options.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(options);
        options.setOnClickListener((v) -> onOptionsClick(activity, adapter, v));

        final View popup = activity.findViewById(R.id.image_dialog);
        popup.setBackgroundColor(ColorUtils.getTransparentColor(ThemeManager.getForegroundColor(), 240));
        // Fades in only for taps from the tab pages; switching images inside the overlay does not
        // fade.
        if (doAnimate) {
            Animation a = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
            popup.startAnimation(a);
        }
        popup.setVisibility(View.VISIBLE);

        popup.findViewById(R.id.image).setOnClickListener((v) -> onImageClick(activity, popup, v));
        popup.setOnGenericMotionListener(onDialogGenericMotion);

        // The download starts last, once the overlay is set up. It runs on THREAD_POOL_EXECUTOR so
        // it goes in parallel with page loads instead of queuing behind them on AsyncTask's
        // default serial executor.
        loadingTask = new LoadImageTask(imageView, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBean.getImageUrl());
    }

    /**
     * Base tab page. It owns a list, a CollectionViewController that renders the list through one
     * ImagesSection, and a ScrollPageLoader that starts a GetImagesTask per page. Subclasses
     * change the query URL, the user filter, the title and the cache that populateGallery copies
     * from.
     */
    public static class GalleryFragment extends TabFragment {
        /**
         * GetImagesTask appends pages to this list. ImagesSection holds the same reference, so
         * refreshCollection shows the appended items.
         */
        protected List<ImageBean> list = new ArrayList<>();

        public List<ImageBean> getList() {
            return list;
        }

        private CollectionViewController<ImageBean> viewController = new CollectionViewController<>();

        private FragmentRecyclerviewBinding binding;

        public String getTitle() {
            return lKmNUIs.BMsTtuLjuoGsgq;
        }

        /**
         * The single section of the grid: image_item cells with thin margins and a span taken from
         * resources.
         */
        static class ImagesSection extends CollectionSection<ImageBean> {

            public ImagesSection(Resources res, List<ImageBean> list, CollectionViewController.CollectionViewControllerDelegate<ImageBean> delegate) {
                super(res, list, delegate, SectionParameters.builder()
                        .itemResourceId(R.layout.image_item)
                        .build());
            }

            @Override
            protected Margin getDefaultMargin() {
                return CollectionMargins.ThinMargins();
            }

            @Override
            protected Span getDefaultSpan() {
                return CollectionSpans.ItemSpan(res);
            }

            @Override
            public RecyclerView.ViewHolder getItemViewHolder(View view) {
                return new ImageViewHolder(view, delegate);
            }

        }

        /**
         * Forwards click, long click and context click to the delegate. update loads only the
         * thumbnail, through Glide with the same disk cache strategy as the overlay grid.
         */
        static class ImageViewHolder extends CollectionItemViewHolder<ImageBean> {

            private final ImageView imageView;

            public ImageViewHolder(View v, CollectionViewController.CollectionViewControllerDelegate<ImageBean> del) {
                super(v, del);
                setItemClickListener();
                setItemLongClickListener();
                setItemContextClickListener();
                this.imageView = v.findViewById(R.id.image_view);
            }

            @Override
            public void update(ImageBean bean) {
                Glide.with(itemView).load(bean.getThumbUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                        .into(imageView);
            }

        }

        /**
         * Null means no user_id parameter is posted; MyUploadsGalleryFragment overrides this.
         */
        protected String getUserIdForQuery() {
            return null;
        }

        /**
         * Each loadPage call starts a GetImagesTask and returns its callback immediately. The task
         * fills the callback in later through pageLoaded.
         */
        protected ScrollPageLoader scrollPageLoader = new ScrollPageLoader() {

            @Override
            public PageFinishedLoadingCallback loadPage(int pageIndex) {
                PageFinishedLoadingCallback callback = new PageFinishedLoadingCallback();
                new GetImagesTask(GalleryFragment.this, callback, pageIndex, getUserIdForQuery()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return callback;
            }

        };

        /**
         * The default query matches the newest tab; subclasses override it.
         */
        public String getQueryURL(int pageIndex) {
            return InfiniteStudioAPI.getArtworkURL(
                    pageIndex, scrollPageLoader.getPageSize(), 0, false, getAppName(getResources()));
        }

        /**
         * With this empty default, a plain GalleryFragment starts empty and onCreateView loads
         * page 0.
         */
        public void populateGallery() {}

        protected void refreshCollection() {
            viewController.refreshCollection();
        }

        /**
         * Both progress methods need binding, which is assigned in onCreateView, so they throw if
         * called before the view exists.
         */
        public void showProgress() {
            binding.progress.setVisibility(View.VISIBLE);
        }

        public void hideProgress() {
            binding.progress.setVisibility(View.GONE);
        }

        /**
         * Builds the page. The grid gets top padding equal to the title cover size, and
         * clipToPadding false lets items scroll under that header area. The view controller is
         * then set up and the loader attached. Last, the list is repopulated from the cache, and
         * the network is asked for page 0 only when nothing was cached.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = FragmentRecyclerviewBinding.inflate(inflater);
            View v = binding.getRoot();
            Resources res = v.getResources();
            binding.grid.setPadding(0, res.getDimensionPixelOffset(R.dimen.title_cover_size), 0, 0);
            binding.grid.setClipToPadding(false);

            viewController.setup(binding.grid, new CollectionViewController.CollectionViewControllerDelegate<ImageBean>() {

                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, ImageBean bean) {
                    // Tab items must be PainterBean objects for this cast; getImagesFromJSON
                    // creates only those.
                    imageBean = (PainterBean) bean;
                    showImage(getActivity(), v.findViewById(R.id.image_view), true);
                }

                @Override
                public boolean onItemLongClick(RecyclerView.Adapter adapter, View v, ImageBean bean) { return false; }

                @Override
                public void addSections(SectionedRecyclerViewAdapter adapter) {
                    // The section receives this fragment's list itself, not a copy.
                    adapter.addSection(new ImagesSection(res, list, this));
                }

            });
            viewController.setScrollListener(scrollPageLoader);

            populateGallery();

            if (list.isEmpty()) {
                scrollPageLoader.loadFirstPage(0);
            }

            return v;
        }

    }

    /**
     * A simple {@link RecyclerView.ViewHolder} that does nothing. Included as a convenience.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        public final View view;
        public SimpleViewHolder(View view)
        {
            super(view);
            this.view = view;
        }
    }

    /**
     * In the background it builds POST parameters, requests the fragment's query URL and parses
     * responseData.results into beans. Back on the UI thread it appends them to the fragment's
     * list, refreshes, hides progress and reports the new list size.
     */
    public static class GetImagesTask extends AsyncTask<Integer, Void, Void> {

        private final WeakReference<GalleryFragment> fragmentRef;
        private final List<ImageBean> images;
        private final ScrollPageLoader.PageFinishedLoadingCallback callback;
        private final int page;
        private final String userId;
        private ArrayList<Object> pageBeans;
        JSONObject json;

        public GetImagesTask(GalleryFragment fragment, ScrollPageLoader.PageFinishedLoadingCallback callback, int page, String userId) {
            this.fragmentRef = new WeakReference<GalleryFragment>(fragment);
            // The list is captured strongly here, so a finished page is still appended after the
            // fragment itself has been collected.
            this.images = fragment.getList();
            this.callback = callback;
            this.page = page;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            GalleryFragment fragment = fragmentRef.get();
            if (fragment == null) return null;

            String urlToHandle = fragment.getQueryURL(page);

            // At most two parameters are ever added.
            List<String[]> args = new ArrayList<>(4);
            if (userId != null) {
                args.add(new String[]{"user_id", userId});
                // Reported items are requested only when the filtered user is the session's own
                // user. This dereferences session.
                if (userId.equals(session.getUserId())) {
                    args.add(new String[]{"show_reported", "1"});
                }

            }

            String jsonStr = HttpUtil.sendRequestToHTTP(urlToHandle, HttpUtil.RequestMethod.POST, HttpUtil.getParamsString(args));

            // With no response body, pageBeans stays null; onPostExecute still hides the progress
            // and reports the unchanged size.
            if (jsonStr == null) return null;

            try {
                json = new JSONObject(jsonStr);
                JSONArray jsonArray = json.getJSONObject("responseData").getJSONArray("results");
                ArrayList<Object> imageBeans = ActivityOnlineGallery.getImagesFromJSON(jsonArray);
                // An empty page or failed parse also leaves pageBeans null, so nothing is
                // appended.
                if (imageBeans == null || imageBeans.isEmpty()) return null;
                pageBeans = imageBeans;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            super.onPostExecute(arg);

            if (pageBeans != null) {
                // The cast through the raw ArrayList compiles because getImagesFromJSON puts only
                // PainterBean objects in the list.
                for (PainterBean b : (ArrayList<PainterBean>) (ArrayList) pageBeans) {
                    images.add(b);
                }
            }

            GalleryFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshCollection();
                fragment.hideProgress();
            }

            // Runs on every completion, even when nothing was added, and passes the total list
            // size rather than the page's count. Example: 20 items plus a page of 20 reports 40.
            callback.pageLoaded(images.size());
        }

        /**
         * Shows the progress indicator on the UI thread before the background request begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            GalleryFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showProgress();
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // One key code triggers a full rebuild: caches cleared, fresh pages created and
        // repopulated, and the new adapter bound. Every other key goes to the default handling.
        switch (keyCode) {
            case 285: {
                // Refresh adapters
                setupAdapter(this);
                refreshFragments();
                // Rebinding is needed because the pager otherwise keeps showing the old adapter's
                // pages.
                binding.viewPager.setAdapter(pageAdapter);
                return true;
            }
            default: {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private ActivityOnlineGalleryBinding binding;

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.community);
    }

    @Override
    protected boolean hasTabs() {
        return true;
    }

    /**
     * Inflates the pager into the content area and builds fresh pages. The fragment manager's
     * restored pages then take their places, before the adapter, starting tab, page transformer
     * and tab titles are set and the network is checked.
     */
    @Override
    protected void bindMainContent(ViewGroup content) {
        this.binding = ActivityOnlineGalleryBinding.inflate(getLayoutInflater(), content);
        TabLayout tabs = getTabs();
        setupAdapter(this);
        // After a recreation the pager shows the pages that super.onCreate restored, so those take
        // the places of the fresh ones and removals reach the pages shown.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragments.size(); i++) {
                // The comparison is by exact class, so a restored PopularGalleryFragment, for
                // example, replaces index 2 and nothing else.
                if (fragments.get(i).getClass() == f.getClass()) fragments.set(i, (TabFragment) f);
            }
        }
        binding.viewPager.setAdapter(pageAdapter);
        // Index 1 is the trending page, given the order setupAdapter uses.
        binding.viewPager.setCurrentItem(1);
        binding.viewPager.setPageTransformer(new ZoomOutPageTransformer());
        // The mediator is attached after setAdapter, because TabLayoutMediator.attach throws when
        // the ViewPager2 has no adapter.
        new TabLayoutMediator(tabs, binding.viewPager,
                ActivityOnlineGallery::setTabTitle
        ).attach();

        NetworkUtils.checkNetworkOrNotifyUser(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
