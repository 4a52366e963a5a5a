/*
 * Walks the home screen's tabs, the blank-project path and the editor's panels on a 360 x 740 dp
 * xhdpi screen. Each control is touched at its centre through the root view, and a global click
 * listener checks that the click reached that control. After each touch every visible text with
 * content and every clickable view is checked for a size and a place inside the window. Problems
 * are collected in a set and reported together in one assertion at the end, so a single run lists
 * all of them.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways in from the start on a small phone (360 x 740 dp), by touch: each control is touched
 * at its centre through the window, as a finger does, and on each screen reached every control
 * and text shown has a size and lies on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SmallPhoneWalkTest {

    private Activity main;
    /**
     * Filled by the global perform-click listener with every view clicked since the last clear.
     */
    private final List<View> clicked = new ArrayList<>();
    private final View.OnClickListener recorder = clicked::add;
    /**
     * A linked set keeps the order in which faults were found and drops repeats, since the same
     * off-screen control is met again on each later screen.
     */
    private final java.util.Set<String> faults = new java.util.LinkedHashSet<>();

    @Test
    public void everyWayInFromTheHomeScreenIsOnTheScreenAndTakesATouch() throws Exception {
        main = StartProgram.startProgram(StartProgram.launcherIntent());
        // The listener is installed only after start-up, so clicks made while the program starts
        // are not recorded.
        ShadowView.addGlobalPerformClickListener(recorder);
        for (int tab : new int[] {R.string.mappings_discover, R.string.mappings_projects, R.string.mappings_home_recents}) {
            touch(tagged(tab));
        }
        touch(tagged(R.string.mappings_project_types_blank));
        touch(main.findViewById(R.id.create_button));
        // The layers panel closes with its button; the other panels are popups, which back closes.
        touch(main.findViewById(R.id.layer_button));
        // Plain tap rather than touch: this only closes the layers panel, and the home screen's
        // checks are not repeated.
        dispatchTap(main.findViewById(R.id.layer_button));
        for (int button : new int[] {R.id.paint_button, R.id.color_button, R.id.options_button, R.id.creative_tools_button}) {
            touch(main.findViewById(button));
            // Each of these panels is a popup, so back closes it before the next button is
            // touched.
            StartProgram.pressBack(main);
            StartProgram.settle(main);
        }
        // The faults are joined with line breaks so the failure message lists every one of them.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @After
    public void stopListening() {
        ShadowView.removeGlobalPerformClickListener(recorder);
    }

    /**
     * Touches the view at its centre and checks that the touch reached it, then that every
     * control and text of the screen that follows is on the screen.
     */
    private void touch(View view) throws InterruptedException {
        assertNotNull(view);
        assertOnScreen(view);
        clicked.clear();
        dispatchTap(view);
        // The view counts as reached only if the listener recorded it; a view lying on top that
        // takes the click instead shows up in the list of clicked views.
        if (!clicked.contains(view)) faults.add(name(view) + " is not reached by a touch at its centre; clicked: " + clicked);
        forEachShown(main.getWindow().getDecorView(), v -> {
            // A label that code leaves without text shows nothing to reach.
            if (v instanceof TextView ? ((TextView) v).length() > 0 : v.hasOnClickListeners()) assertOnScreen(v);
        });
    }

    private void dispatchTap(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at 100,200 that is 80 x 40 px is tapped at 140,220.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, dispatched from the root so the window's own
        // hit testing picks the target.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartProgram.settle(main);
    }

    private void assertOnScreen(View view) {
        // A view that is not shown has no position worth checking, so only that fault is recorded.
        if (!view.isShown()) {
            faults.add(name(view) + " is not shown");
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) faults.add(name(view) + " is 0 px: " + view.getWidth() + "x" + view.getHeight());
        // Items inside scrolling containers skip the bounds check; only their size is checked.
        if (inScrollingList(view)) return;
        View screen = main.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Each edge is compared with the decor view's size, which here stands for the screen.
        if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > screen.getWidth() || at[1] + view.getHeight() > screen.getHeight()) {
            faults.add(name(view) + " is off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        }
    }

    /** Lists scroll their items out of sight by design. */
    private static boolean inScrollingList(View view) {
        // Walks the parents until the chain leaves the view tree, where getParent returns
        // something that is not a View.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView || p instanceof AbsListView || p instanceof ScrollView
                    || p instanceof NestedScrollView || p instanceof HorizontalScrollView) return true;
        }
        return false;
    }

    private View tagged(int key) {
        String binding = Strings.get(key);
        List<View> found = new ArrayList<>();
        forEachShown(main.getWindow().getDecorView(), v -> {
            if (binding.equals(v.getTag(R.id.ui_binding_key))) found.add(v);
        });
        // The first match in depth-first order is used; null when nothing matches, which makes
        // touch fail its assertNotNull.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void forEachShown(View view, java.util.function.Consumer<View> action) {
        // A view that is not VISIBLE is skipped along with its whole subtree, because none of its
        // children can show.
        if (view.getVisibility() != View.VISIBLE) return;
        action.accept(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) forEachShown(group.getChildAt(i), action);
        }
    }

    private static String name(View view) {
        // Only ids whose top byte is 0x7f are looked up as resource entry names; other views get
        // an empty id part.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        return view.getClass().getSimpleName() + " " + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }
}
