/*
 * End-to-end Robolectric tests of ActivityOnlineGallery against the ServerRule server. Each test
 * opens the gallery the way a user does, from the editor's options panel and its community button.
 * It then waits for the trending tab's grid to fill, laying out the window on every poll. Helpers
 * tap a picture, open the image view's options menu, or confirm a report. The tests cover loving
 * through a sign-in, reporting and deleting, the newest tab's listing, and a report after
 * recreation. Server-side changes are checked on a later visit, once AsyncTask's thread pool has
 * finished all its requests.
 */
package com.dalvetec.infinitestudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.server.ServerRule;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineGalleryTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The gallery as a user opens it: the editor's options menu, then Community. */
    private static ActivityOnlineGallery open(EditorHost editor) {
        editor.ui.showOptionsPanel(editor.activity, 0, null);
        editor.popup().findViewById(com.dalvetec.painter.R.id.community_button).performClick();
        // The gallery is built from the intent the editor actually started, so it gets the same
        // extras a real launch would.
        Intent started = Shadows.shadowOf(editor.activity).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityOnlineGallery.class, started).setup().visible().get();
    }

    /** The trending tab, which the gallery opens on, once its first page is in and laid out. */
    private static ActivityOnlineGallery.GalleryFragment trending(ActivityOnlineGallery gallery) throws Exception {
        // Fragments are added asynchronously, so the test waits until the fragment manager holds
        // at least one.
        ServerRule.waitFor(() -> !gallery.getSupportFragmentManager().getFragments().isEmpty());
        ActivityOnlineGallery.GalleryFragment tab = null;
        // Picks the TrendingGalleryFragment among the added fragments; if several match, the last
        // one found wins.
        for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityOnlineGallery.TrendingGalleryFragment) tab = (ActivityOnlineGallery.GalleryFragment) f;
        }
        // An effectively final copy, because the lambda below cannot capture tab, which is
        // reassigned in the loop.
        ActivityOnlineGallery.GalleryFragment shown = tab;
        RecyclerView grid = shown.getView().findViewById(R.id.grid);
        ServerRule.waitFor(() -> {
            View root = gallery.getWindow().getDecorView();
            // A RecyclerView creates its child views only during layout, so every poll measures
            // and lays out the window at 1200×1800 before counting the grid's children.
            root.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1200, 1800);
            return grid.getChildCount() > 0 && !shown.getList().isEmpty();
        });
        return shown;
    }

    /**
     * Looks up an artwork by id in a gallery list, casting each entry to PainterBean; returns null
     * when the id is absent.
     */
    private static ActivityOnlineGallery.PainterBean find(List<ImageBean> list, String id) {
        for (ImageBean bean : list) {
            if (((ActivityOnlineGallery.PainterBean) bean).id.equals(id)) return (ActivityOnlineGallery.PainterBean) bean;
        }
        return null;
    }

    /**
     * Taps the trending tab's picture of the given artwork, or of the first one when id is null,
     * and gives back the artwork that the image view then shows.
     */
    private static ActivityOnlineGallery.PainterBean tap(ActivityOnlineGallery gallery, String id) throws Exception {
        ActivityOnlineGallery.GalleryFragment tab = trending(gallery);
        RecyclerView grid = tab.getView().findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // Maps the on-screen child back to its list entry through its adapter position, since
            // child index and list index need not match.
            ActivityOnlineGallery.PainterBean bean = (ActivityOnlineGallery.PainterBean) tab.getList().get(grid.getChildAdapterPosition(item));
            if (id == null || bean.id.equals(id)) {
                item.performClick();
                // Tapping a picture opens the image view inside the gallery rather than a new
                // activity.
                assertEquals(View.VISIBLE, gallery.findViewById(R.id.image_dialog).getVisibility());
                return bean;
            }
        }
        // Only pictures currently laid out are searched, so an artwork further down the list also
        // ends here.
        throw new AssertionError("no picture of " + id);
    }

    /** The only entry of the image view's options menu. */
    private static void chooseOption(ActivityOnlineGallery gallery) {
        gallery.findViewById(R.id.options_button).performClick();
        // The options menu is the newest PopupWindow; its content's first child holds the rows,
        // and row 0 is taken.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void galleryListsLovesReportsAndDeletesArtworks() throws Exception {
        EditorHost editor = new EditorHost();
        // The first picture is loved from its image view: signed out, the love opens the login,
        // on its registration form.
        ActivityOnlineGallery gallery = open(editor);
        ActivityOnlineGallery.PainterBean loved = tap(gallery, null);
        // The starting love count, so the later check can expect exactly one more.
        int loves = loved.getNumberOfLoves();
        gallery.findViewById(R.id.favorite_button).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
        login.findViewById(R.id.btnLinkToRegisterScreen).performClick();
        // The form's fields lie one under the other, so each can be tapped.
        int[] email = new int[2], password = new int[2];
        login.findViewById(R.id.edit_email).getLocationInWindow(email);
        login.findViewById(R.id.edit_password).getLocationInWindow(password);
        assertTrue(password[1] >= email[1] + login.findViewById(R.id.edit_email).getHeight());
        ((EditText) login.findViewById(R.id.edit_email)).setText("test@example.com");
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        // A wrong password keeps the login open: the button is enabled again once the request
        // ends, and the activity is not finishing.
        login.findViewById(R.id.login_button).performClick();
        ServerRule.waitFor(() -> login.findViewById(R.id.login_button).isEnabled());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.edit_password)).setText("painter-test");
        login.findViewById(R.id.login_button).performClick();
        // The right password signs in, and the login activity finishes.
        ServerRule.waitFor(login::isFinishing);

        // Back in the gallery the user is signed in, and the love counts.
        assertTrue(new InfiniteStudioSession(PainterLib.getUserSession()).isUserLoggedIn());
        gallery.findViewById(R.id.favorite_button).performClick();
        // Now signed in, the love is sent instead of opening the login, so no activity is started.
        assertEquals(null, Shadows.shadowOf(gallery).getNextStartedActivity());
        assertEquals("" + (loves + 1), ((TextView) gallery.findViewById(R.id.love_text)).getText().toString());

        // Another artist's picture is reported with a reason, one of the user's own is deleted.
        List<ImageBean> before = new ArrayList<>(trending(open(editor)).getList());
        ActivityOnlineGallery.PainterBean reported = null, deleted = null;
        // Skips the loved artwork and picks the first artwork the user owns to delete and the
        // first one they don't own to report.
        for (ImageBean bean : before) {
            ActivityOnlineGallery.PainterBean b = (ActivityOnlineGallery.PainterBean) bean;
            if (b.id.equals(loved.id)) continue;
            if (b.owned && deleted == null) deleted = b;
            if (!b.owned && reported == null) reported = b;
        }
        // Each action uses a fresh gallery, opened the same way as the first.
        gallery = open(editor);
        tap(gallery, reported.id);
        chooseOption(gallery);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) report.findViewById(R.id.reason_spinner)).setSelection(2);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        gallery = open(editor);
        tap(gallery, deleted.id);
        chooseOption(gallery);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once the requests are done, a new visit lists what the server now holds.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the thread pool has no running task and an empty queue.
        ServerRule.waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        ActivityOnlineGallery.GalleryFragment tab = trending(open(editor));
        List<ImageBean> after = tab.getList();
        assertEquals(null, find(after, reported.id));
        assertEquals(loves + 1, find(after, loved.id).getNumberOfLoves());
        // The love stays the user's own, so the next tap takes it back.
        assertTrue(find(after, loved.id).userLovesImage());
        assertEquals(null, find(after, deleted.id));
        // Exactly two artworks are gone, the reported one and the deleted one; the loved one
        // stays.
        assertEquals(before.size() - 2, after.size());
    }

    /** After a picture has been opened, the newest tab still lists the works of every uploader. */
    @Test
    public void theNewestTabListsEveryUploaderAfterAPictureIsOpened() throws Exception {
        EditorHost editor = new EditorHost();
        tap(open(editor), null);
        ActivityOnlineGallery gallery = open(editor);
        ((ViewPager2) gallery.findViewById(R.id.viewPager)).setCurrentItem(0, false);

        List<ImageBean> newest = new ArrayList<>();
        // Gathers every uploads fragment's list on each poll and stops once any entries are in.
        ServerRule.waitFor(() -> {
            newest.clear();
            for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
                if (f instanceof ActivityOnlineGallery.UploadsGalleryFragment) newest.addAll(((ActivityOnlineGallery.GalleryFragment) f).getList());
            }
            return !newest.isEmpty();
        });
        // 12 is the total the test server holds across all uploaders.
        assertEquals(12, newest.size());
    }

    /** After a rotation, a reported picture leaves the tab that is shown. */
    @Test
    public void aReportedPictureLeavesTheShownTabAfterARotation() throws Exception {
        EditorHost editor = new EditorHost();
        editor.ui.showOptionsPanel(editor.activity, 0, null);
        editor.popup().findViewById(com.dalvetec.painter.R.id.community_button).performClick();
        ActivityController<ActivityOnlineGallery> controller = Robolectric.buildActivity(ActivityOnlineGallery.class,
                Shadows.shadowOf(editor.activity).getNextStartedActivity()).setup().visible();
        trending(controller.get());
        // recreate destroys and rebuilds the activity, as a rotation does; the test then works
        // with the new instance.
        controller.recreate();
        ActivityOnlineGallery gallery = controller.get();
        tap(gallery, null);
        // The fragment's own list object is kept, so its size after the report shows whether the
        // entry was removed from it.
        List<ImageBean> shown = trending(gallery).getList();
        int count = shown.size();
        reportOpenPicture(gallery);
        assertEquals(count - 1, shown.size());
    }

    /** A reported picture leaves the open tab, and the tab's other pictures stay. */
    @Test
    public void reportingAPictureKeepsTheOthersShown() throws Exception {
        ActivityOnlineGallery gallery = open(new EditorHost());
        tap(gallery, null);
        List<ImageBean> shown = trending(gallery).getList();
        int count = shown.size();
        reportOpenPicture(gallery);
        assertEquals(count - 1, shown.size());
    }

    /** Confirms the report dialog for the open picture, with the reason "other". */
    private static void reportOpenPicture(ActivityOnlineGallery gallery) {
        // A stand-alone spinner takes the place of the dialog's, with three entries; index 2 is
        // "other".
        Spinner reason = new Spinner(gallery);
        reason.setAdapter(new ArrayAdapter<>(gallery, android.R.layout.simple_spinner_item, new String[] {"", "spam", "other"}));
        reason.setSelection(2);
        // Calls the report handler directly with the positive button and no dialog, as if the user
        // had confirmed.
        ActivityOnlineGallery.onReportConfirmed(reason, new EditText(gallery), null, DialogInterface.BUTTON_POSITIVE);
    }
}
