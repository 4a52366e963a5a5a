package com.dalvetec.infinitestudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.account.UserFunctions;
import com.dalvetec.infinitestudio.apis.infinitestudio.InfiniteStudioSession;
import com.dalvetec.infinitestudio.image.ImageBean;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.server.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineGalleryTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The trending tab, which the gallery opens on, once its first page is in. */
    private static List<ImageBean> trending() throws Exception {
        ActivityOnlineGallery gallery = Robolectric.buildActivity(ActivityOnlineGallery.class).setup().get();
        ServerRule.waitFor(() -> !gallery.getSupportFragmentManager().getFragments().isEmpty());
        ActivityOnlineGallery.GalleryFragment tab = null;
        for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityOnlineGallery.TrendingGalleryFragment) tab = (ActivityOnlineGallery.GalleryFragment) f;
        }
        ActivityOnlineGallery.GalleryFragment shown = tab;
        ServerRule.waitFor(() -> !shown.getList().isEmpty());
        return new ArrayList<>(shown.getList());
    }

    private static ActivityOnlineGallery.PainterBean find(List<ImageBean> list, String id) {
        for (ImageBean bean : list) {
            if (((ActivityOnlineGallery.PainterBean) bean).id.equals(id)) return (ActivityOnlineGallery.PainterBean) bean;
        }
        return null;
    }

    private static String call(UserFunctions.APICall call) throws Exception {
        String[] reply = new String[1];
        UserFunctions.callAsync(call, result -> reply[0] = result);
        ServerRule.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void galleryListsLovesAndReportsAnArtwork() throws Exception {
        // Signing in, as the settings screen does it: the login screen, then the session.
        InfiniteStudioSession session = new InfiniteStudioSession(PainterLib.getUserSession());
        String scope = InfiniteStudioSession.createAccessScope();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new LoginActivity.LoginUser().createIntent(org.robolectric.RuntimeEnvironment.getApplication(), scope)).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText("test@example.com");
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        ServerRule.waitFor(() -> login.findViewById(R.id.login_button).isEnabled());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.edit_password)).setText("painter-test");
        login.findViewById(R.id.login_button).performClick();
        ServerRule.waitFor(login::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(login);
        LoginActivity.LoginUser.Result result = new LoginActivity.LoginUser().parseResult(shadow.getResultCode(), shadow.getResultIntent());
        session.loginUser(result.userInfo, result.accessScope);
        assertTrue(session.isUserLoggedIn());
        ActivityOnlineGallery.session = session;

        List<ImageBean> before = trending();
        ActivityOnlineGallery.PainterBean loved = (ActivityOnlineGallery.PainterBean) before.get(0);
        ActivityOnlineGallery.PainterBean reported = (ActivityOnlineGallery.PainterBean) before.get(1);

        // What the image dialog's love and report buttons send.
        assertEquals(1, new JSONObject(call(new UserFunctions.LoveArtwork(loved.id))).getInt("success"));
        call(new UserFunctions.ReportArtwork("2", "not art", reported.id));

        List<ImageBean> after = trending();
        assertEquals(loved.getNumberOfLoves() + 1, find(after, loved.id).getNumberOfLoves());
        assertEquals(null, find(after, reported.id));
        assertEquals(before.size() - 1, after.size());
    }
}
