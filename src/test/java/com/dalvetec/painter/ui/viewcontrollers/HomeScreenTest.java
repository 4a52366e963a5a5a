/*
 * Drives the home screen the way a user would, on a program started from its launcher intent, and
 * checks the results both in the views and in the files on disk. Before each test a video encoder
 * is registered, the project store's static instance is cleared, the program is started and the
 * recents tab is tapped. The action helpers tap, long-press or answer a dialog, then settle the
 * current activity. The lookup helpers find views by binding tag, label text or type with a
 * pre-order search of the window. The disk helpers read project.json files and list project
 * folders.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ProjectStore;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.PainterProjectStore;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.ActivityStartup;
import com.dalvetec.painter.fragments.HomeMainFragment;
import com.dalvetec.painter.host.StartProgram;

import libcore.content.type.MimeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The jobs of the home screen, done as a user does them: the program is started to its home
 * screen, and the test taps, long-presses and types in it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The activity that runs the program now. It is replaced when the program is started again
     * with another intent, so later helpers settle and search the new window.
     */
    private Activity main;

    @Before
    public void startToHomeScreen() throws Exception {
        // The device's video encoder, which the timelapse settings of a new canvas ask for.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        // The store is made once a run of the program; each test is a new run with new folders.
        Field store = PainterProjectStore.class.getDeclaredField("instance");
        // setAccessible lets the write go through even if the field is not public. The target is
        // null because the field is static. Clearing it makes getInstance build a new store for
        // this run's folders.
        store.setAccessible(true);
        store.set(null, null);
        // StartProgram.startProgram returns the activity that ends up on screen, and every helper
        // then searches its window.
        main = StartProgram.startProgram(StartProgram.launcherIntent());
        // The home screen reopens on the tab last shown.
        tap(tagged(Strings.get(R.string.mappings_home_recents)));
    }

    @Test
    public void newBlankCanvasOfChosenSizeOpensInTheEditor() throws Exception {
        // Views are found by the binding key tagged on them, read from the string resources,
        // rather than by id.
        tap(tagged(Strings.get(R.string.mappings_project_types_blank)));
        ((EditText) main.findViewById(R.id.width_edit_text)).setText("800");
        ((EditText) main.findViewById(R.id.height_edit_text)).setText("600");
        tap(main.findViewById(R.id.create_button));

        // The size is checked in the engine and then in the project.json of the current project,
        // so both the live canvas and the saved file carry 800.
        assertEquals(800, PainterLib.getCanvasWidth());
        assertEquals(600, PainterLib.getCanvasHeight());
        JSONObject json = projectJson(PainterLib.getCurrentProjectName());
        assertEquals(800, json.getInt("width"));
        // tagged returns null once no view in the window carries the recents key, which shows the
        // home screen has given way to the editor.
        assertNull(tagged(Strings.get(R.string.mappings_home_recents)));
    }

    @Test
    public void lockedCanvasTurnedOnItsSideKeepsItsNewShape() throws Exception {
        // With the ratio locked at 800 by 600, rotating gives 600 by 800, a ratio of 3 to 4.
        // Typing a width of 1200 in the focused field then gives a height of 1200 * 800 / 600 =
        // 1600.
        tap(tagged(Strings.get(R.string.mappings_project_types_blank)));
        ((EditText) main.findViewById(R.id.width_edit_text)).setText("800");
        ((EditText) main.findViewById(R.id.height_edit_text)).setText("600");
        tap(main.findViewById(R.id.lock_ratio_button));
        tap(main.findViewById(R.id.rotate_dimensions_icon));
        EditText width = main.findViewById(R.id.width_edit_text);
        // The width field gets focus first so that the typed value drives the height, and not the
        // other way round.
        width.requestFocus();
        width.setText("1200");
        tap(main.findViewById(R.id.create_button));

        assertEquals(1200, PainterLib.getCanvasWidth());
        assertEquals(1600, PainterLib.getCanvasHeight());
    }

    /**
     * Works on the one project the program starts with, whose tile shows the default project name.
     */
    @Test
    public void renameDuplicateAndDeleteInTheProjectBrowser() throws Exception {
        openProjectsTab();
        // This is the folder name. Renaming changes only the name inside project.json, so the same
        // folder is read back afterwards.
        String name = PainterLib.getCurrentProjectName();

        chooseMenuOption(tile(Strings.get(R.string.project)), R.string.rename);
        answerTextDialog("Sketch");
        assertEquals("Sketch", projectJson(name).getString("name"));
        // tiles counts every shown name label with exactly that text, so duplicates are counted
        // one by one.
        assertEquals(1, tiles("Sketch").size());

        chooseMenuOption(tile("Sketch"), R.string.duplicate);
        assertEquals(2, tiles("Sketch").size());
        // projectFolders counts the folders in the user projects directory other than temp, so the
        // duplicate must exist on disk as well as in the browser.
        assertEquals(2, projectFolders().size());

        // tile takes the first matching label, so only one of the two Sketch projects is deleted.
        // The confirmation alert is answered next.
        chooseMenuOption(tile("Sketch"), R.string.delete);
        answerAlert();
        assertEquals(1, tiles("Sketch").size());
        assertEquals(1, projectFolders().size());
    }

    @Test
    public void newFolderTakesAProjectDroppedOnIt() throws Exception {
        openProjectsTab();
        tap(main.findViewById(R.id.new_folder_button));
        answerTextDialog("Studies");
        // contentEquals compares the label's CharSequence directly, without making it a String
        // first.
        View folder = find(v -> v instanceof TextView && "Studies".contentEquals(((TextView) v).getText()));
        assertNotNull(folder);

        // The drag listener hands a drop on a folder to the adapter; the folder is the first item.
        RecyclerView browser = browser();
        HomeProjectsViewController.ProjectsSectionedRecyclerViewAdapter adapter =
                (HomeProjectsViewController.ProjectsSectionedRecyclerViewAdapter) browser.getAdapter();
        PainterProjectStore.Project project = PainterProjectStore.getInstance().getProject(PainterLib.getCurrentProjectName());
        // Start, drop at the folder's adapter position, then end: the same order of calls that a
        // real drag sends to the adapter.
        adapter.onItemDragStarted();
        adapter.onItemDropped(project, browser.getChildAdapterPosition(itemOf(folder)));
        adapter.onItemDragEnded(project, null, 0, 0);
        StartProgram.settle(main);

        // The folder tree is read from projects.json in the projects path. This shows the drop was
        // saved, not only drawn.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(
                new File(FileManager.getFilePath(FileManager.getProjectsPath(), "projects.json")).toPath()), StandardCharsets.UTF_8));
        // The new folder is the first entry of the projects array, and its project list holds the
        // dropped project's name.
        JSONObject studies = saved.getJSONArray(ProjectStore.JSON_PROJECTS).getJSONObject(0);
        assertEquals("Studies", studies.getString(ProjectStore.JSON_NAME));
        assertEquals(project.name, studies.getJSONArray(ProjectStore.JSON_PROJECT_FOLDER).getJSONObject(0).getString(ProjectStore.JSON_PROJECT));

        // Opening the folder should show exactly one tile with the default project name.
        tap(find(v -> v instanceof TextView && "Studies".contentEquals(((TextView) v).getText())));
        assertEquals(1, tiles(Strings.get(R.string.project)).size());
    }

    @Test
    public void homeScreenDrawsAfterTwoReturnsFromTheEditorInOneFrame() throws Exception {
        // Keeps the last HomeMainFragment found among the activity's fragments.
        HomeMainFragment home = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMainFragment) home = (HomeMainFragment) f;
        }
        home.animateFromEditor();
        home.animateFromEditor();
        // The first frame is skipped for the animation; the next one draws.
        ViewTreeObserver frames = main.getWindow().getDecorView().getViewTreeObserver();
        // dispatchOnPreDraw returns true when a listener cancels the draw. Two calls to
        // animateFromEditor in one frame must cancel exactly one frame, so the second pre-draw
        // goes through.
        assertTrue(frames.dispatchOnPreDraw());
        assertFalse(frames.dispatchOnPreDraw());
    }

    @Test
    public void recentProjectOpensInTheEditor() throws Exception {
        // duplicateProject returns the folder name of the copy. Renaming the copy lets its tile be
        // found by the label Copy.
        String copy = PainterLib.duplicateProject(PainterLib.getUserProjectsDirectory(), PainterLib.getCurrentProjectName());
        PainterProjectStore.getInstance().getProject(copy).rename("Copy");
        openProjectsTab();
        tap(tagged(Strings.get(R.string.mappings_home_recents)));

        // The tap goes to the collection item that holds the label, not to the label itself.
        tap(itemOf(tile("Copy")));
        assertEquals(copy, PainterLib.getCurrentProjectName());
        assertNull(tagged(Strings.get(R.string.mappings_home_recents)));
    }

    @Test
    public void projectSharedAsPntrComesBackWhenOpened() throws Exception {
        // The media store of this device takes only files of a type it knows.
        MimeMap known = MimeMap.getDefault();
        // Keeps every mapping of the default map and adds the app's type under the extension pntr,
        // so the exported file has a type the store accepts.
        MimeMap.setDefaultSupplier(() -> known.buildUpon().addMimeMapping("application/com.dalvetec.painter.pntr", "pntr").build());
        openProjectsTab();
        String name = PainterLib.getCurrentProjectName();
        chooseMenuOption(tile(Strings.get(R.string.project)), R.string.share);
        // The exported file is named after the project's shown name plus .pntr. A length above
        // zero shows something was written.
        File shared = new File(FileManager.getFilePath(FileManager.getExportPath(), Strings.get(R.string.project) + ".pntr"));
        assertTrue(shared.length() > 0);

        Intent open = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(shared), "application/com.dalvetec.painter.pntr")
                .setClass(RuntimeEnvironment.getApplication(), ActivityStartup.class);
        // Starting ActivityStartup with an ACTION_VIEW intent for the file imports it. main is
        // reassigned so that later settles and searches use the new activity.
        main = StartProgram.startProgram(open);

        String opened = PainterLib.getCurrentProjectName();
        // The imported project gets a folder name of its own but keeps the shown name, so there
        // are now two project folders.
        assertTrue(!opened.equals(name));
        assertEquals(Strings.get(R.string.project), projectJson(opened).getString("name"));
        assertEquals(2, projectFolders().size());
    }

    @Test
    public void challengesListTheChallengesOfTheFeed() throws Exception {
        // Three challenges, one of a type the list does not know. Only two cards are expected from
        // it.
        String feed = "{\"responseData\":{\"results\":["
                + "{\"id\":\"c1\",\"type\":\"MIRROR\"},"
                + "{\"id\":\"c2\",\"type\":\"SQUINT\"},"
                + "{\"id\":\"c3\",\"type\":\"UNKNOWN\"}]}}";
        // mkdirs makes the cache folder in case it is missing. The feed is written before the tap
        // that opens the challenges list.
        File cache = new File(FileManager.getFilePath(FileManager.getCachePath(), "challenges.json"));
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(feed.getBytes(StandardCharsets.UTF_8));
        }

        tap(tagged(Strings.get(R.string.mappings_project_types_challenges)));

        // Cards are matched by the display name of each challenge type, taken from the string
        // resources.
        View mirror = find(v -> v instanceof TextView && Strings.get(R.string.challenge_type_mirror_name).contentEquals(((TextView) v).getText()));
        View squint = find(v -> v instanceof TextView && Strings.get(R.string.challenge_type_squint_name).contentEquals(((TextView) v).getText()));
        assertNotNull(mirror);
        assertNotNull(squint);
        // The title above the two known challenges; the one of an unknown type is left out.
        assertEquals(3, ((RecyclerView) itemOf(mirror).getParent()).getAdapter().getItemCount());
    }

    // The user's hands

    private void tap(View view) throws InterruptedException {
        // A missing view fails here as a clear assertion rather than a NullPointerException from
        // performClick.
        assertNotNull(view);
        view.performClick();
        // Every helper settles main after acting. main must therefore be the current activity.
        StartProgram.settle(main);
    }

    private void openProjectsTab() throws InterruptedException {
        tap(tagged(Strings.get(R.string.mappings_projects)));
    }

    /**
     * Long-presses a tile and picks an option of the menu that drops from it.
     */
    private void chooseMenuOption(View tile, int option) throws InterruptedException {
        assertNotNull(tile);
        // The long-press goes to the collection item, which holds the long-click handling, and not
        // to the label.
        itemOf(tile).performLongClick();
        StartProgram.settle(main);
        // The menu is read from the latest popup window that Robolectric recorded for the
        // application.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = find(menu.getContentView(), v -> v instanceof TextView && Strings.get(option).contentEquals(((TextView) v).getText()));
        assertNotNull(row);
        // The matched row label may not take clicks itself, so clickable climbs to the nearest
        // ancestor that does.
        clickable(row).performClick();
        StartProgram.settle(main);
    }

    private void answerTextDialog(String text) throws InterruptedException {
        // Expects the latest dialog to be an androidx AlertDialog with an EditText. The first
        // EditText in its window is filled before the positive button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        edit.setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(main);
    }

    private void answerAlert() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(main);
    }

    // What the user sees

    private RecyclerView browser() {
        // isShown keeps out lists on tabs that are not shown. The cast returns null when no
        // browser is found.
        View tab = find(v -> v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof HomeProjectsViewController.ProjectsSectionedRecyclerViewAdapter);
        return (RecyclerView) tab;
    }

    private View tagged(String key) {
        // Matches the key tagged under ui_binding_key with equals, so a view with no tag never
        // matches.
        return find(v -> key.equals(v.getTag(R.id.ui_binding_key)));
    }

    private View tile(String displayName) {
        List<View> tiles = tiles(displayName);
        return tiles.isEmpty() ? null : tiles.get(0);
    }

    private List<View> tiles(String displayName) {
        List<View> found = new ArrayList<>();
        // The cast to TextView relies on name_label being a TextView. Hidden labels are skipped,
        // so tiles in lists that are not shown do not count.
        collect(main.getWindow().getDecorView(), v -> v.getId() == R.id.name_label && v.isShown()
                && displayName.contentEquals(((TextView) v).getText()), found);
        return found;
    }

    /** The collection item that holds the view. */
    private static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The view must lie inside a RecyclerView. Otherwise the climb reaches a parent that is
        // not a View and the cast fails.
        return view;
    }

    private static View clickable(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // Starts with the view itself and climbs until a clickable view is found. A tree with none
        // fails the same way itemOf does.
        return view;
    }

    private View find(Predicate<View> test) {
        return find(main.getWindow().getDecorView(), test);
    }

    /**
     * Collects every match in pre-order and returns the first, or null when there is none.
     */
    private static View find(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        collect(root, test, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Adds a view before its descendants, so matches come out in drawing order from the root down.
     */
    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (test.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), test, found);
        }
    }

    // What is on disk

    private static JSONObject projectJson(String name) throws Exception {
        // name is the project's folder name under the user projects directory, not its shown name.
        File json = new File(new File(PainterLib.getUserProjectsDirectory(), name), "project.json");
        return new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
    }

    private static List<File> projectFolders() {
        List<File> folders = new ArrayList<>();
        File[] files = new File(PainterLib.getUserProjectsDirectory()).listFiles();
        // temp is skipped because it is not a project. A null listFiles, for a missing directory,
        // gives an empty list.
        if (files != null) for (File f : files) if (f.isDirectory() && !f.getName().equals("temp")) folders.add(f);
        return folders;
    }
}
