/*
 * A Robolectric test, backed by ServerRule, walks from the home screen to a challenge project. It
 * switches the home pager to page 1 and taps the shown text matching the challenges string. It
 * waits for the challenge list to fill, taps the first challenge and the dialog's start button,
 * and waits for the renderer's loadProject to be set. A proxy RenderView lets one onDrawFrame run,
 * after which project.json gives the name, challenge type and width to check. find and clickable
 * search views by predicate and climb to an ancestor with a click listener.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.server.ServerRule;
import com.dalvetec.painter.ui.EditorHost;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChallengesViewControllerTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The topmost view that passes the test. */
    private static View find(View view, java.util.function.Predicate<View> test) {
        // The search is depth-first, testing a parent before its children.
        if (test.test(view)) return view;
        // Children are searched last to first, so the later-drawn child wins when several match. A
        // view that is not a ViewGroup starts at -1, which skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    @Test
    public void aChallengeIsDownloadedAndOpensAsAProject() throws Exception {
        EditorHost editor = new EditorHost();
        editor.ui.showHomeScreen(editor.activity, false, 0);
        // The home screen reopens on the tab last shown; its main tab holds the challenges.
        ((ViewPager2) find(editor.ui.getHoverContainer(), v -> v instanceof ViewPager2)).setCurrentItem(1, false);
        editor.layout();
        String challenges = Strings.get(R.string.challenges);
        // isShown() skips matching text in hidden pages, so the tap lands on the visible entry.
        clickable(find(editor.ui.getHoverContainer(), v -> v instanceof TextView
                && challenges.equals(((TextView) v).getText().toString()) && v.isShown())).performClick();

        // The challenges screen, over the home screen, lists the running challenges, the newest first.
        ViewGroup hover = editor.ui.getHoverContainer();
        // The screen added last is the hover container's last child, and the list is searched
        // there.
        RecyclerView list = (RecyclerView) find(hover.getChildAt(hover.getChildCount() - 1), v -> v.getId() == R.id.recycler_view);
        ServerRule.waitFor(() -> {
            editor.layout();
            // Each poll lays out again so that downloaded items become child views; more than one
            // child means the title row plus at least one challenge.
            return list.getChildCount() > 1;
        });
        // Below the title, the first challenge.
        list.getChildAt(1).performClick();
        // The start button is looked up in the dialog Robolectric saw opened most recently.
        clickable(ShadowDialog.getLatestDialog().findViewById(R.id.start_button)).performClick();
        ServerRule.waitFor(() -> PainterGraphicsRenderer.loadProject != null);

        // The renderer opens the project on its next frame.
        PainterGraphicsRenderer.RenderView view = (PainterGraphicsRenderer.RenderView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PainterGraphicsRenderer.RenderView.class},
                (proxy, method, args) -> method.getName().equals("getView") ? new View(editor.activity) : null);
        // The proxy returns a plain View for getView and null for every other method, which is all
        // this frame needs.
        new PainterGraphicsRenderer(view).onDrawFrame(null);
        File project = new File(PainterLib.getUserProjectsDirectory(), PainterLib.getCurrentProjectName());
        // The project settings are read as JSON from project.json in the folder named by the
        // current project.
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(new File(project, "project.json").toPath())));
        assertEquals("Orchard challenge", settings.getString("name"));
        assertEquals(Strings.get(R.string.challenge_type_squint_name), settings.getString("challenge"));
        assertEquals(1024, settings.getInt("width"));
    }
}
