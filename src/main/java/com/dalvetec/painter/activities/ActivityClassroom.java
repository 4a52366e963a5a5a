/*
 * Fills the shared classroom screen with the painter's help lessons. addClassroomSections adds
 * three sections in order: the untitled main lessons, then "Guest Corner" and "Communities", each
 * built from a fresh list on every call. bindMainContent lets ClassroomActivity build its content
 * first and then attaches quick help to the same view group. The help button opens ActivityHelp
 * after setting ActivityHelp's static type.
 */
package com.dalvetec.painter.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.wGl.gTaDRTgjUJj;

import com.dalvetec.infinitestudio.activities.ClassroomActivity;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.QuickHelp;

import java.util.ArrayList;
import java.util.List;

public class ActivityClassroom extends ClassroomActivity {

    /**
     * Set up in bindMainContent once the parent class has inflated the content.
     */
    private final QuickHelp quickHelp = new QuickHelp();

    /**
     * A single BrowserLesson; the list is rebuilt on every call instead of being cached.
     */
    private List<Lesson> getCommunityLessons() {
        List<Lesson> items = new ArrayList<>();
        items.add(new BrowserLesson(
                "Open Canvas community",
                "A great place to share artwork, bugs, and feature requests.",
                R.drawable.help_infinitestudio,
                "https://www.opencanvas.example/community.php"));
        return items;
    }

    /**
     * Lessons are added in the order they are passed to ClassroomSection. The first is a
     * DialogLesson, built without a URL, while every other entry here is a WebsiteLesson that
     * takes a URL as its fourth argument.
     */
    private List<Lesson> getMainLessons() {
        List<Lesson> items = new ArrayList<>();
        items.add(new DialogLesson(
                "The Basics",
                "Displays when app is first opened. Shows how to use the toolbar.",
                R.drawable.help_eyedropper));
        items.add(new WebsiteLesson(
                "Getting Started",
                "Learn how to navigate the interface.",
                R.drawable.help_interface,
                "https://www.opencanvas.example/painter/help/v6_0/interface/interface.html"));
        items.add(new WebsiteLesson(
                "Managing Projects",
                "Open, edit, group and reorder projects.",
                R.drawable.help_projects,
                "https://www.opencanvas.example/painter/help/v6_0/projects/projects.html"));
        items.add(new WebsiteLesson(
                "Changing Colors",
                "Learn how to change color and manage color palettes.",
                R.drawable.help_colors,
                "https://www.opencanvas.example/painter/help/v6_0/color/color.html"));
        items.add(new WebsiteLesson(
                "Using Layers",
                "Learn how to use layers and the layers bar.",
                R.drawable.help_layers,
                "https://www.opencanvas.example/painter/help/v6_0/layers/layers.html"));
        items.add(new WebsiteLesson(
                "Transform",
                "Move, rotate, scale or distort your artwork.",
                R.drawable.help_transform,
                "https://www.opencanvas.example/painter/help/v6_0/transform/transform.html"));
        items.add(new WebsiteLesson(
                "Fill Tools",
                "Learn how to use the gradient and pattern fill tools.",
                R.drawable.help_fill,
                "https://www.opencanvas.example/painter/help/v6_0/fill/fill.html"));
        items.add(new WebsiteLesson(
                "Symmetry",
                "Create elaborate and beautiful designs.",
                R.drawable.help_symmetry,
                "https://www.opencanvas.example/painter/help/v6_0/symmetry/symmetry.html"));
        items.add(new WebsiteLesson(
                "Selection and Clipping masks",
                "Apply changes to specific parts of your work.",
                R.drawable.help_selection,
                gTaDRTgjUJj.isgtENj));
        items.add(new WebsiteLesson(
                "Cloning",
                "Easily transform your photos into paintings.",
                R.drawable.help_clone,
                "https://www.opencanvas.example/painter/help/v6_0/clone/clone.html"));
        items.add(new WebsiteLesson(
                "Drop Shadows",
                "Create realistic drop shadows using selection masks.",
                R.drawable.help_dropshadow,
                "https://www.opencanvas.example/painter/help/dropshadow/dropshadow.html"));
        items.add(new WebsiteLesson(
                "Draw a Building",
                "Use perspective guides to create a building.",
                R.drawable.help_building,
                "https://www.opencanvas.example/painter/help/building/building.html"));
        return items;
    }

    /**
     * Every entry is a BrowserLesson with an empty description string, so these cards carry only a
     * title, an image and a URL.
     */
    private List<Lesson> getGuestLessons() {
        List<Lesson> items = new ArrayList<>();
        items.add(new BrowserLesson(
                "Quick Tour",
                "",
                R.drawable.help_pk_interface,
                "https://www.youtube.com/watch?v=6hicbBcOkTE"));
        items.add(new BrowserLesson(
                "Gestures",
                "",
                R.drawable.help_pk_gestures,
                "https://www.youtube.com/watch?v=aFXytCbIrhU"));
        items.add(new BrowserLesson(
                "Customizability",
                "",
                R.drawable.help_pk_customizability,
                "https://www.youtube.com/watch?v=BQvOaH4biI8"));
        items.add(new BrowserLesson(
                "Patterns",
                "",
                R.drawable.help_pk_patterns,
                "https://www.youtube.com/watch?v=sl2WbBaCiHw"));
        items.add(new BrowserLesson(
                "Brushes - part 1",
                "",
                R.drawable.help_pk_brushes_1,
                "https://www.youtube.com/watch?v=r7nWMSVrJKI"));
        items.add(new BrowserLesson(
                "Brushes - part 2",
                "",
                R.drawable.help_pk_brushes_2,
                "https://www.youtube.com/watch?v=0oHOyH85esI"));
        items.add(new BrowserLesson(
                "Brush Editor",
                "",
                R.drawable.help_pk_brush_settings,
                "https://www.youtube.com/watch?v=1SpHYj3a7-w"));
        return items;
    }

    /**
     * Sections are added in display order; the main section uses the constructor without a title,
     * while the other two pass their headings as strings.
     */
    @Override
    protected void addClassroomSections(SectionedRecyclerViewAdapter adapter, CollectionViewController.CollectionViewControllerDelegate<Lesson> delegate) {
        Resources res = getResources();
        adapter.addSection(new ClassroomSection(res, getMainLessons(), delegate));
        adapter.addSection(new ClassroomSection(res, "Guest Corner", getGuestLessons(), delegate));
        adapter.addSection(new ClassroomSection(res, "Communities", getCommunityLessons(), delegate));
    }

    @Override
    protected void bindMainContent(ViewGroup viewGroup) {
        // The parent class must inflate its content before quick help is set up on the same view
        // group.
        super.bindMainContent(viewGroup);
        quickHelp.setup(viewGroup, null, PainterLib.showQuickHelp(), PainterLib.visualizeQuickHelpCoverage());
    }

    @Override
    protected void launchHelpDialog() {
        // The value is passed through a static field rather than the Intent, so it must be set
        // before startActivity and stays set for later launches until something changes it.
        ActivityHelp.type = 4;
        startActivity(new Intent(this, ActivityHelp.class));
    }
}
